package com.lorlaren.dyrs.life.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorlaren.dyrs.life.AppTestBase;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.ThemeBean;
import com.lorlaren.dyrs.life.pages.attention.AllReplyActivity;
import com.lorlaren.dyrs.life.pages.attention.bean.TopicDetailItemInfo;
import com.lorlaren.dyrs.life.pages.attention.topic.CreateTopicActivity;
import com.lorlaren.dyrs.life.pages.attention.topic.JoinTopicActivity;
import com.lorlaren.dyrs.life.pages.attention.topic.TopicDetailActivity;
import com.lorlaren.dyrs.life.pages.attention.topic.TopicSquareActivity;
import com.lorlaren.dyrs.life.pages.attention.topic.TopicSquareActivityFragment;
import com.lorlaren.dyrs.life.pages.attention.topic.TopicSquareHotFragment;
import com.lorlaren.dyrs.life.pages.attention.topic.TopicSquareNewsFragment;
import com.lorlaren.dyrs.life.pages.attention.topic.TopicThemeDetailActivity;
import com.lorlaren.dyrs.life.pages.attention.topic.TopicThemeDetailNewFragment;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.utils.sputil.LoginUtil;
import com.raltetor.base.common.widget.HeadView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

/** The topic jobs: topic square, follow, create a topic, post/like/reply/pin/delete. */
public class TopicJobsTest extends AppTestBase {

    /** Seed theme 3 "今年最难忘的一件事" of topic 1, created by zhangwei. */
    private static final String THEME = "今年最难忘的一件事";

    /**
     * Runs against the server behind standIn(), so every wait below polls until that server's
     * answer has reached the screen or the adapter data.
     */
    @Test
    public void postWithPhotoLikeReplySeeAllRepliesPinAndDeleteInATheme() throws Exception {
        signIn("zhangwei", "Zw123456");
        TopicSquareActivity square = Robolectric.buildActivity(TopicSquareActivity.class).setup().get();
        RecyclerView news = list(fragment(square, TopicSquareNewsFragment.class).getView());
        // The news list fills asynchronously; row() lays the window out again on each poll, so a
        // row appears only once its data has arrived.
        waitFor(() -> row(news, THEME) != null);
        row(news, THEME).performClick();
        TopicDetailActivity detail = follow(TopicDetailActivity.class);
        waitFor(() -> THEME.equals(text(detail, R.id.tv_topic_title)));

        // post text and a photo
        String content = "晨跑打卡" + System.nanoTime();
        // The content ends in System.nanoTime(), so lookups by content find this run's post only,
        // not one left on the server by an earlier run.
        detail.findViewById(R.id.btn_create_topic).performClick();
        JoinTopicActivity join = follow(JoinTopicActivity.class);
        ((EditText) join.findViewById(R.id.et_post_content)).setText(content);
        pickPhoto(join, join.findViewById(R.id.aigb));
        ((HeadView) join.findViewById(R.id.head_view)).getRightOneTextView().performClick();
        // Sending finishes the join screen; the post then has to reach the detail screen's list,
        // which is still open underneath.
        waitFor(join::isFinishing);
        RecyclerView posts = detail.findViewById(R.id.recycler_view);
        waitFor(() -> row(posts, content) != null);
        TopicDetailItemInfo mine = item(posts, content);
        assertEquals(1, mine.getPic_list().size());
        // An uploaded photo counts only once the server has given its path under "files/" of the
        // base URL.
        assertTrue(mine.getPic_list().get(0).getPath_big().startsWith(standIn().getBaseUrl() + "files/"));

        // like it
        row(posts, content).findViewById(R.id.iv_praise_only_btn).performClick();
        // The data flag and the shown count are both checked, since either can change without the
        // other; a new post starts unliked, so one like shows "1".
        waitFor(() -> item(posts, content).getIs_like() == 1);
        waitFor(() -> "1".equals(((TextView) row(posts, content).findViewById(R.id.tv_praise)).getText().toString()));

        // reply to it, then open all replies from the reply's name
        row(posts, content).findViewById(R.id.tv_comment_num).performClick();
        // Idling first lets the reply dialog show, so getLatestDialog does not return an older
        // dialog.
        idle();
        Dialog reply = ShadowDialog.getLatestDialog();
        ((EditText) reply.findViewById(R.id.et_reply_content)).setText("加油");
        reply.findViewById(R.id.tv_send_reply).performClick();
        // The post is new, so exactly one reply is expected.
        waitFor(() -> item(posts, content).getSub_post().getTotal() == 1);
        TextView replyLine = row(posts, content).findViewById(R.id.tv_reply_content);
        assertTrue(replyLine.getText().toString().contains("加油"));
        ((Spanned) replyLine.getText()).getSpans(0, replyLine.length(), ClickableSpan.class)[0].onClick(replyLine);
        AllReplyActivity all = follow(AllReplyActivity.class);
        RecyclerView replies = all.findViewById(R.id.recycler_view);
        waitFor(() -> row(replies, "加油") != null);

        // pin, then unpin (the theme is mine)
        row(posts, content).findViewById(R.id.iv_more_item).performClick();
        // clickPopup idles first, so the popup opened by the tap above is the one searched.
        clickPopup("置顶");
        waitFor(() -> item(posts, content).getIs_top() == 1);
        assertEquals(View.VISIBLE, row(posts, content).findViewById(R.id.tv_is_top).getVisibility());
        row(posts, content).findViewById(R.id.iv_more_item).performClick();
        clickPopup("取消置顶");
        waitFor(() -> item(posts, content).getIs_top() == 0);

        // delete it
        row(posts, content).findViewById(R.id.tv_topic_delete).performClick();
        // Idling shows the confirm dialog, so the "确定" searched for is that dialog's.
        idle();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // item() reads the adapter's data, so this waits for the data, not only for the row.
        waitFor(() -> item(posts, content) == null);
    }

    @Test
    public void createTopicWithCoverFollowFromTheTabsAndOpenABoard() throws Exception {
        signIn("chenjie", "Cj123456");
        TopicSquareActivity square = Robolectric.buildActivity(TopicSquareActivity.class).setup().get();
        RecyclerView news = list(fragment(square, TopicSquareNewsFragment.class).getView());
        waitFor(() -> row(news, THEME) != null);

        // create a topic with a cover picked from the gallery
        String title = "话题" + (System.nanoTime() % 100000);
        // The title keeps the last five digits of nanoTime: 123456789 gives "话题56789".
        square.findViewById(R.id.btn_create_topic).performClick();
        CreateTopicActivity create = follow(CreateTopicActivity.class);
        ((EditText) create.findViewById(R.id.et_topic_name)).setText(title);
        ((EditText) create.findViewById(R.id.et_topic_intro)).setText("一起聊聊");
        TextView createButton = ((HeadView) create.findViewById(R.id.head_view)).getRightOneTextView();
        // Name and intro are already typed, so the button is still off only because there is no
        // cover yet.
        assertFalse(createButton.isEnabled());
        // Granted before the add-cover tap, so the permissions are already in place when the app
        // checks them.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        create.findViewById(R.id.fl_add_cover).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_from_gallery).performClick();
        Intent gallery = shadowOf(create).getNextStartedActivityForResult().intent;
        // The gallery's answer is a file Uri of a fresh 200x200 PNG.
        shadowOf(create).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png(200, 200))));
        // The button turns on only once the cover is in, so this also waits for the upload.
        waitFor(createButton::isEnabled);
        createButton.performClick();
        waitFor(create::isFinishing);
        waitFor(() -> row(news, title) != null);
        ThemeBean created = theme(news, title);
        assertTrue(created.getCover_img().startsWith(standIn().getBaseUrl() + "files/"));

        // the creator follows it: unfollow it from the news tab
        TextView follow = row(news, title).findViewById(R.id.tv_is_attention);
        // The creator follows a new topic at once.
        assertEquals("已关注", follow.getText().toString());
        follow.performClick();
        waitFor(() -> "关注".equals(((TextView) row(news, title).findViewById(R.id.tv_is_attention)).getText().toString()));
        // follow (or unfollow) a theme on the hot tab, the news tab follows suit; then undo it
        ((RadioButton) square.findViewById(R.id.rb_tab_2)).setChecked(true);
        RecyclerView hot = list(fragment(square, TopicSquareHotFragment.class).getView());
        waitFor(() -> row(hot, THEME) != null);
        // The follow state is read, not assumed, since earlier runs may have left it either way; 1
        // - was flips it: 0 gives 1, 1 gives 0.
        int was = theme(hot, THEME).getIs_follow();
        row(hot, THEME).findViewById(R.id.tv_is_attention).performClick();
        // Polls the news tab's data, so this shows that a change made on the hot tab reaches the
        // other tab.
        waitFor(() -> theme(news, THEME).getIs_follow() == 1 - was);
        assertEquals(was == 0 ? "已关注" : "关注",
                ((TextView) row(hot, THEME).findViewById(R.id.tv_is_attention)).getText().toString());
        row(hot, THEME).findViewById(R.id.tv_is_attention).performClick();
        waitFor(() -> theme(news, THEME).getIs_follow() == was);

        // the activity tab holds the themes of a topic only
        ((RadioButton) square.findViewById(R.id.rb_tab_3)).setChecked(true);
        RecyclerView activity = list(fragment(square, TopicSquareActivityFragment.class).getView());
        waitFor(() -> row(activity, THEME) != null);
        // Checked only after THEME has appeared, so the list has loaded and a missing title means
        // it was left out.
        assertNull(row(activity, title));

        // a board of the top strip opens its page, whose theme opens the theme's page
        RecyclerView boards = square.findViewById(R.id.rv_top);
        waitFor(() -> row(boards, "我的2026") != null);
        row(boards, "我的2026").performClick();
        TopicThemeDetailActivity board = follow(TopicThemeDetailActivity.class);
        waitFor(() -> "我的2026".equals(text(board, R.id.tv_topic_theme_name)));
        waitFor(() -> text(board, R.id.tv_theme_name1).contains(THEME));
        // the board's newest posts: like one and take the like back
        RecyclerView boardPosts = list(fragment(board, TopicThemeDetailNewFragment.class).getView());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // row() matches part of the text, so the prefix is enough here; item() needs the whole
        // content, hence the "！" in liked.
        waitFor(() -> row(boardPosts, "第一次带团队拿下项目") != null);
        String liked = "第一次带团队拿下项目！";
        int likedBefore = item(boardPosts, liked).getIs_like();
        row(boardPosts, liked).findViewById(R.id.iv_praise_only_btn).performClick();
        waitFor(() -> item(boardPosts, liked).getIs_like() == 1 - likedBefore);
        // Three seconds of clock pass the button's 2 s wait, so the second tap counts as a new
        // one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the button waits 2 s
        row(boardPosts, liked).findViewById(R.id.iv_praise_only_btn).performClick();
        waitFor(() -> item(boardPosts, liked).getIs_like() == likedBefore);
        board.findViewById(R.id.iv_child_theme_panel1).performClick();
        TopicDetailActivity detail = follow(TopicDetailActivity.class);
        waitFor(() -> THEME.equals(text(detail, R.id.tv_topic_title)));
    }

    // ---------------------------------------------------------------- helpers

    /** Logs in on the login screen as a user does: agree to the privacy terms, type, log in. */
    static void signIn(String account, String password) {
        // Building the login screen shows the privacy dialog; its right button agrees.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right_btn).performClick();
        idle();
        ((EditText) login.findViewById(R.id.login_input_username)).setText(account);
        ((EditText) login.findViewById(R.id.login_input_password)).setText(password);
        login.findViewById(R.id.login_btn_into).performClick();
        // Login is done once user info is stored.
        waitFor(() -> LoginUtil.getUserInfo(app()) != null);
        // Drops whatever the login started, so the next follow() sees only screens the test starts
        // itself.
        shadowOf(app()).clearNextStartedActivities();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Builds the activity the last click started, checking its class. */
    static <T extends Activity> T follow(Class<T> cls) {
        // Idles so a start posted by the click has happened; getNextStartedActivity then consumes
        // it.
        idle();
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Built from the started intent, so its extras reach the new screen.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls) {
        // Searches only the activity's own fragments, not child fragments; the first one of the
        // class wins.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    static RecyclerView list(View root) {
        // Gives null when the root holds no view with this id.
        return root.findViewById(R.id.recycler_view);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Lays the list's window out and returns the row showing the text (null if none). */
    static View row(RecyclerView rv, String text) {
        // Robolectric does not lay windows out on its own, so the whole window is measured at
        // 1080x1920 to make the list create its rows. Only rows placed in those 1920 px are
        // searched; a row scrolled out gives null.
        View root = rv.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (has(rv.getChildAt(i), text)) {
                return rv.getChildAt(i);
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static TopicDetailItemInfo item(RecyclerView rv, String content) {
        // Searches the adapter's data, so rows off screen count too; every element is cast, so a
        // list holding other types throws. The first exact match wins.
        for (Object o : ((BaseQuickAdapter<Object, ?>) rv.getAdapter()).getData()) {
            if (content.equals(((TopicDetailItemInfo) o).getContent())) {
                return (TopicDetailItemInfo) o;
            }
        }
        return null;
    }

    static boolean has(View view, String text) {
        // A part of the text is enough, and the first match in depth-first order decides.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (has(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static boolean clickText(View view, String text) {
        // The whole text must match. The click goes to the nearest view with a click listener,
        // which may be an ancestor of the text; with none, it goes to the root.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            View target = view;
            while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
                target = (View) target.getParent();
            }
            target.performClick();
            // Idles after the click, so a dialog it opens is showing when this returns.
            idle();
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static void clickPopup(String text) {
        idle();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        View content = popup.getContentView();
        // Popup content is not laid out by itself; it is given at most 600x800 so its items exist.
        content.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        content.layout(0, 0, content.getMeasuredWidth(), content.getMeasuredHeight());
        assertTrue("no " + text + " in the menu", clickText(content, text));
    }

    @SuppressWarnings("unchecked")
    private static ThemeBean theme(RecyclerView rv, String title) {
        for (Object o : ((BaseQuickAdapter<Object, ?>) rv.getAdapter()).getData()) {
            if (title.equals(((ThemeBean) o).getTitle())) {
                return (ThemeBean) o;
            }
        }
        return null;
    }

    static File png(int width, int height) throws Exception {
        File png = new File(app().getCacheDir(), "photo" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality 100 changes nothing.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    /** Picks a photo in the add-image grid as a user does: add tile, "从相册选择", the picker. */
    static void pickPhoto(Activity activity, View grid) throws Exception {
        File png = png(40, 30);
        // The grid is laid out 1080 wide so its add tile exists to be clicked.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 1080, grid.getMeasuredHeight());
        grid.findViewById(R.id.imageView).performClick();
        idle();
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择"));
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        ArrayList<String> photos = new ArrayList<>();
        photos.add(png.getAbsolutePath());
        // The picker answers with a list of absolute file paths under "SELECTED_PHOTOS".
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", photos));
        // Waits until the grid holds a server path under "files/", meaning the upload has
        // finished.
        waitFor(() -> {
            String pics = ((com.lorlaren.dyrs.life.widget.addphoto.AddImageGridLastButton) grid).getPicsObj();
            return pics.contains("files/");
        });
    }
}
