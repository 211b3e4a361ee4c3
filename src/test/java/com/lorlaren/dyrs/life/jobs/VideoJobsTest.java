package com.lorlaren.dyrs.life.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorlaren.dyrs.life.AppTestBase;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.LoginResult;
import com.lorlaren.dyrs.life.pages.MainActivity;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.pages.video.CameraRecordVideoActivity;
import com.lorlaren.dyrs.life.pages.video.DyVideoFragment;
import com.lorlaren.dyrs.life.pages.video.SendVideoActivity;
import com.lorlaren.dyrs.life.pages.video.VideoAllFragment;
import com.lorlaren.dyrs.life.pages.video.VideoAllReplyActivity;
import com.lorlaren.dyrs.life.pages.video.VideoDetailActivity;
import com.lorlaren.dyrs.life.pages.video.VideoSearchActivity;
import com.lorlaren.dyrs.life.pages.video.view.AddVideoGridView;
import com.lorlaren.dyrs.life.widget.addphoto.PhotoPageActivity;
import com.lorlaren.dyrs.life.utils.sputil.LoginUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** The video tab: lists, likes, playing, comments, uploading and searching videos. */
public class VideoJobsTest extends AppTestBase {

    /**
     * The seed video is expected in all four lists and in search results for "彩排".
     */
    private static final String SEED_TITLE = "年会节目彩排花絮";

    @Test
    public void listsLikeDetailAndComments() {
        MainActivity main = startMain("zhangwei", "Zw123456");
        DyVideoFragment tab = videoTab(main);

        // the latest, hottest, recommended and "my" lists show the seed video zhangwei posted
        waitForRow(main, list(tab, 0), SEED_TITLE);
        click(main, R.id.rb_tab_2, tab.getView());
        waitForRow(main, list(tab, 1), SEED_TITLE);
        click(main, R.id.rb_tab_3, tab.getView());
        waitForRow(main, list(tab, 2), SEED_TITLE);
        click(main, R.id.rb_tab_4, tab.getView());
        waitForRow(main, list(tab, 3), SEED_TITLE);

        // liking from the card (the page was rebuilt when it went off screen); the like is taken
        // back on the detail page below
        click(main, R.id.rb_tab_1, tab.getView());
        RecyclerView latest = list(tab, 0);
        View card = waitForRow(main, latest, SEED_TITLE);
        int likes = Integer.parseInt(text(card, R.id.tv_praise));
        card.findViewById(R.id.iv_praise_only_btn).performClick();
        // For example, a card showing 7 likes must show 8 after the click.
        int expected = likes + 1;
        // Waiting for the refresh to end keeps rows of a list still loading from being read. text
        // gives "" for a missing row, so the wait simply goes on.
        waitFor(() -> settled(main, latest)
                && text(row(latest, SEED_TITLE), R.id.tv_praise).equals(String.valueOf(expected)));

        // the card opens the detail page, which plays the video at its play address
        row(latest, SEED_TITLE).performClick();
        // getNextStartedActivity consumes the intent. The later call at the reply step sees only
        // later starts.
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), next.getComponent().getClassName());
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, next).setup().get();
        VideoView video = detail.findViewById(R.id.video_view);
        waitFor(() -> shadowOf(video).getVideoURIString() != null);
        assertTrue(shadowOf(video).getVideoURIString().endsWith("files/video1.mp4"));
        assertEquals(String.valueOf(expected), text(detail.getWindow().getDecorView(), R.id.tv_video_like_num));
        detail.findViewById(R.id.iv_video_praise).performClick();
        // Taking the like back on the detail page returns the count to its value before the card's
        // like.
        waitFor(() -> text(detail.getWindow().getDecorView(), R.id.tv_video_like_num).equals(String.valueOf(likes)));
        // the list that opened it shows the like taken back too
        waitFor(() -> settled(main, latest) && text(row(latest, SEED_TITLE), R.id.tv_praise).equals(String.valueOf(likes)));

        // comments: add one, reply to it, like it, open all its replies, then delete it
        detail.findViewById(R.id.tv_video_comment).performClick();
        // The comment sheet is the dialog fragment tagged "comment". Its list lives in the
        // dialog's own window.
        DialogFragment comments = dialog(detail, "comment");
        View sheet = comments.getDialog().getWindow().getDecorView();
        RecyclerView commentList = sheet.findViewById(R.id.recycler_view);
        waitForRow(detail, commentList, "期待正式演出！");
        String mineText = "好看 " + System.nanoTime();
        sheet.findViewById(R.id.ll_bottom_comment).performClick();
        send(detail, mineText);
        View myComment = waitForRow(detail, commentList, mineText);
        // The more button shows only on comments of the signed-in user. The seed comment is
        // someone else's, so it has none.
        assertEquals(View.VISIBLE, myComment.findViewById(R.id.iv_more).getVisibility());
        assertEquals(View.GONE, row(commentList, "期待正式演出！").findViewById(R.id.iv_more).getVisibility());

        myComment.findViewById(R.id.tv_reply).performClick();
        send(detail, "回复一下");
        waitFor(() -> {
            // The result is ignored here; the call is made for its tick and layout, which bring in
            // the new reply.
            settled(detail, commentList);
            View r = row(commentList, mineText);
            // Replies are listed in a nested list inside the comment's row.
            return r != null && row((RecyclerView) r.findViewById(R.id.replay_recycler), "回复一下") != null;
        });

        row(commentList, mineText).findViewById(R.id.iv_like).performClick();
        waitFor(() -> settled(detail, commentList) && "1".equals(text(row(commentList, mineText), R.id.tv_good_num)));

        // "all replies" (shown past 10 replies) opens VideoAllReplyActivity for the comment
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) commentList.getAdapter();
        View allReply = row(commentList, mineText).findViewById(R.id.tv_all_reply);
        adapter.getOnItemChildClickListener().onItemChildClick(adapter, allReply,
                commentList.getChildAdapterPosition(row(commentList, mineText)));
        next = shadowOf(app()).getNextStartedActivity();
        assertEquals(VideoAllReplyActivity.class.getName(), next.getComponent().getClassName());
        VideoAllReplyActivity replies = Robolectric.buildActivity(VideoAllReplyActivity.class, next).setup().get();
        RecyclerView replyList = replies.findViewById(R.id.recycler_view);
        waitForRow(replies, replyList, "回复一下");
        replies.findViewById(R.id.tv_reply).performClick();
        send(replies, "第二条回复");
        waitForRow(replies, replyList, "第二条回复");
        // The header counts both replies: the one from the sheet and the one added here.
        assertEquals("2条回复", text(replies.getWindow().getDecorView(), R.id.head_text_title));
        TextView praise = replies.findViewById(R.id.tv_praise_num);
        // The comment's one like from above is shown here, and clicking takes it back to 0.
        assertEquals("1", praise.getText().toString());
        praise.performClick();
        waitFor(() -> "0".equals(praise.getText().toString()));

        row(commentList, mineText).findViewById(R.id.iv_more).performClick();
        PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
        RecyclerView menu = pop.getContentView().findViewById(R.id.recycerview);
        // The menu list has no rows to search until it is measured and laid out.
        layout(menu, 300, 600);
        row(menu, "删除").performClick();
        // Only the new comment goes; the seed comment must stay.
        waitFor(() -> settled(detail, commentList) && row(commentList, mineText) == null
                && row(commentList, "期待正式演出！") != null);
    }

    @Test
    public void uploadPickedVideoListsAmongMine() throws Exception {
        MainActivity main = startMain("chenjie", "Cj123456");
        DyVideoFragment tab = videoTab(main);
        tab.getView().findViewById(R.id.tv_send_video).performClick();
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(SendVideoActivity.class.getName(), next.getComponent().getClassName());
        SendVideoActivity send = Robolectric.buildActivity(SendVideoActivity.class, next).setup().get();

        // pick a 6 s clip from the gallery
        File clip = clip("picked.mp4", "picked video bytes");
        DataSource source = DataSource.toDataSource(clip.getAbsolutePath());
        // 6000 ms is 6 s, under the 15 s limit checked in uploadRules.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "6000");
        ShadowMediaMetadataRetriever.addFrame(source, 0, Bitmap.createBitmap(36, 64, Bitmap.Config.ARGB_8888));
        // Permissions are granted before the add cell is tapped.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        clickAddCell(send);
        option(send, "从相册选择").performClick();
        Intent chooser = shadowOf(send).getNextStartedActivityForResult().intent;
        shadowOf(send).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        // Preview and publish need the upload to have finished.
        waitFor(() -> ((AddVideoGridView) send.findViewById(R.id.avgv)).isFinishUpLoad());

        // tapping the uploaded tile previews it: a video page plays the picked clip
        layout(send);
        ((AddVideoGridView) send.findViewById(R.id.avgv)).grid_view.getChildAt(0).findViewById(R.id.imageView).performClick();
        Intent preview = shadowOf(app()).getNextStartedActivity();
        PhotoPageActivity pages = Robolectric.buildActivity(PhotoPageActivity.class, preview).setup().get();
        // Lets the page set its video URI before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        VideoView player = pages.findViewById(R.id.video_view);
        assertTrue(shadowOf(player).getVideoURIString().endsWith("picked.mp4"));
        pages.finish();

        String title = "上传的视频 " + System.nanoTime();
        ((EditText) send.findViewById(R.id.et_post_content)).setText(title);
        TextView publish = send.findViewById(R.id.head_right_text);
        // Publishing is enabled once a video is uploaded and a text is typed.
        assertTrue(publish.isEnabled());
        publish.performClick();
        waitFor(send::isFinishing);

        // it lists among my videos, and its play address gives the uploaded file
        click(main, R.id.rb_tab_4, tab.getView());
        RecyclerView mine = list(tab, 3);
        waitForRow(main, mine, title).performClick();
        next = shadowOf(app()).getNextStartedActivity();
        VideoDetailActivity detail = Robolectric.buildActivity(VideoDetailActivity.class, next).setup().get();
        VideoView video = detail.findViewById(R.id.video_view);
        waitFor(() -> shadowOf(video).getVideoURIString() != null);
        // Fetching the play address must return exactly the bytes written to the picked file.
        assertEquals("picked video bytes", fetch(shadowOf(video).getVideoURIString()));
    }

    @Test
    public void uploadRules() throws Exception {
        login("chenjie", "Cj123456");
        SendVideoActivity send = Robolectric.buildActivity(SendVideoActivity.class).setup().get();
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // no video yet: publishing is refused
        ((EditText) send.findViewById(R.id.et_post_content)).setText("没有视频");
        send.findViewById(R.id.head_right_text).performClick();
        // With no uploaded video, publishing stops at a toast.
        assertEquals("未上传视频", lastToast());

        // a clip over 15 s is refused
        File clip = clip("long.mp4", "long");
        DataSource source = DataSource.toDataSource(clip.getAbsolutePath());
        // 16000 ms is 16 s, one second over the 15 s limit.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "16000");
        clickAddCell(send);
        option(send, "从相册选择").performClick();
        Intent chooser = shadowOf(send).getNextStartedActivityForResult().intent;
        shadowOf(send).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        assertEquals("视频不能大于15秒，请重新选择", lastToast());
        // The refused clip is not kept in the grid's video map.
        assertTrue(((AddVideoGridView) send.findViewById(R.id.avgv)).getVideoMap().isEmpty());

        // the camera stand-in records the clip the setting names, and it is uploaded too
        System.setProperty("dyrs.camera.clip", clip("camera.mp4", "camera bytes").getAbsolutePath());
        // The property is cleared in finally, so other tests never see it, even when an assertion
        // fails.
        try {
            clickAddCell(send);
            option(send, "拍摄").performClick();
            Intent camera = shadowOf(app()).getNextStartedActivity();
            assertEquals(CameraRecordVideoActivity.class.getName(), camera.getComponent().getClassName());
            Activity recorder = Robolectric.buildActivity(CameraRecordVideoActivity.class, camera).setup().get();
            ViewGroup root = (ViewGroup) ((ViewGroup) recorder.findViewById(android.R.id.content)).getChildAt(0);
            // The recorder's first view is clicked, and the recorder finishes on it.
            root.getChildAt(0).performClick();
            assertTrue(recorder.isFinishing());
            waitFor(() -> ((AddVideoGridView) send.findViewById(R.id.avgv)).isFinishUpLoad());
        } finally {
            System.clearProperty("dyrs.camera.clip");
        }
    }

    @Test
    public void searchFromTheVideoTab() {
        MainActivity main = startMain("lina", "Ln123456");
        DyVideoFragment tab = videoTab(main);
        tab.getView().findViewById(R.id.iv_search).performClick();
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(VideoSearchActivity.class.getName(), next.getComponent().getClassName());
        VideoSearchActivity search = Robolectric.buildActivity(VideoSearchActivity.class, next).setup().get();
        View root = search.getWindow().getDecorView();
        RecyclerView results = root.findViewById(R.id.rv_waterfall_view);

        ((EditText) root.findViewById(R.id.et_search_input)).setText("彩排");
        waitForRow(search, results, SEED_TITLE);
        // "my" videos of lina hold no such video
        click(search, R.id.rb_tab_4, root);
        // lina's own videos do not include the seed video, so the results end without it.
        waitFor(() -> settled(search, results) && row(results, SEED_TITLE) == null);
        click(search, R.id.rb_tab_1, root);
        waitForRow(search, results, SEED_TITLE);
        ((EditText) root.findViewById(R.id.et_search_input)).setText("没有这个视频");
        // A query with no match must show the no-data text, not just an empty list.
        waitFor(() -> settled(search, results) && row(results, SEED_TITLE) == null
                && viewWithText(results, search.getString(R.string.app_no_data)) != null);
    }

    @Test
    public void expiredLoginGoesBackToLogin() {
        MainActivity main = startMain("lina", "Ln123456");
        LoginResult stale = LoginUtil.getLoginResult(app());
        stale.setToken("expired");
        LoginUtil.saveLoginResult(app(), stale);
        videoTab(main);
        waitFor(() -> {
            // Each pass lets delayed requests run. The inner loop drains all recorded starts,
            // since other activities may be started before LoginActivity.
            tick();
            for (Intent i = shadowOf(app()).getNextStartedActivity(); i != null; i = shadowOf(app()).getNextStartedActivity()) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(LoginActivity.class.getName())) {
                    return true;
                }
            }
            return false;
        });
        assertEquals("登录已失效，请重新登录", lastToast());
        // Sending the user to log in also clears the saved login.
        assertNull(LoginUtil.getLoginResult(app()));
    }

    // ---------------------------------------------------------------- helpers (NewsJobsTest uses them too)

    /** Agrees to the privacy terms as LoginActivity's dialog does, logs in and opens MainActivity. */
    static MainActivity startMain(String account, String password) {
        agreeToTermsAndLogIn(account, password);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static DyVideoFragment videoTab(MainActivity main) {
        // The tab's fragment may be created after the click, so it is waited for until it has a
        // view.
        main.findViewById(R.id.rb_video).performClick();
        waitFor(() -> {
            layout(main);
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof DyVideoFragment && f.getView() != null) {
                    return true;
                }
            }
            return false;
        });
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DyVideoFragment) {
                return (DyVideoFragment) f;
            }
        }
        // Reached only if the fragment disappears between the wait and the search.
        throw new AssertionError("no video tab");
    }

    /** The list of the video tab's page: 0 latest, 1 hottest, 2 recommended, 3 mine. */
    static RecyclerView list(DyVideoFragment tab, int page) {
        waitFor(() -> {
            layout(tab.getActivity());
            return page(tab, page) != null;
        });
        return page(tab, page).getView().findViewById(R.id.rv_waterfall_view);
    }

    static Fragment page(DyVideoFragment tab, int page) {
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f instanceof VideoAllFragment && f.getView() != null && f.getArguments() != null) {
                // Page 3 matches on is_my and page 2 on is_recommend. Pages 0 and 1 match order
                // "1" and "2", for example page 1 looks for order "2".
                boolean match = page == 3 ? f.getArguments().getBoolean("is_my")
                        : page == 2 ? f.getArguments().getBoolean("is_recommend")
                        : String.valueOf(page + 1).equals(f.getArguments().getString("order"));
                if (match) {
                    return f;
                }
            }
        }
        return null;
    }

    static void click(Activity activity, int id, View root) {
        root.findViewById(id).performClick();
        // The layout after the click lets the newly shown page create its views.
        layout(activity);
    }

    static void clickAddCell(SendVideoActivity send) {
        layout(send);
        GridView grid = ((AddVideoGridView) send.findViewById(R.id.avgv)).grid_view;
        // The add cell is always the grid's last child, after any uploaded tiles.
        View cell = grid.getChildAt(grid.getChildCount() - 1);
        cell.findViewById(R.id.imageView).performClick();
        // Lets the picker dialog show before option searches it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** An option of the picker dialog (gallery or camera). */
    static View option(FragmentActivity activity, String label) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
                View found = viewWithText(((DialogFragment) f).getDialog().getWindow().getDecorView(), label);
                if (found != null) {
                    return found;
                }
            }
        }
        // Fails when no shown dialog fragment holds the label.
        throw new AssertionError("no option " + label);
    }

    /** Types into the reply dialog now shown and sends it. */
    static void send(FragmentActivity activity, String text) {
        DialogFragment input = dialog(activity, "bottom");
        View view = input.getDialog().getWindow().getDecorView();
        ((EditText) view.findViewById(R.id.et_reply_content)).setText(text);
        // the screens drop a send within 1.5 s of the last one (by the uptime clock)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        view.findViewById(R.id.tv_send_reply).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static DialogFragment dialog(FragmentActivity activity, String tag) {
        waitFor(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
            // The tag alone is not enough: the fragment must be a dialog that is showing.
            return f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                    && ((DialogFragment) f).getDialog().isShowing();
        });
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    static View waitForRow(Activity activity, RecyclerView list, String text) {
        waitFor(() -> {
            tick();
            layout(activity);
            // A list inside a dialog sits in another window than the activity, so its own root is
            // laid out too.
            layout(list.getRootView());
            return row(list, text) != null;
        });
        return row(list, text);
    }

    /** True once the list's refresh has ended (no spinner) and it is laid out. */
    static boolean settled(Activity activity, RecyclerView list) {
        tick();
        layout(activity);
        layout(list.getRootView());
        View parent = (View) list.getParent();
        // A list not inside a SwipyRefreshLayout counts as settled once laid out.
        return !(parent instanceof com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout)
                || !((com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout) parent).isRefreshing();
    }

    /** The child row of the list that shows the text. */
    static View row(RecyclerView list, String text) {
        // Only attached child views are searched, so a row scrolled out of view is not found. The
        // direct child row is returned, not the text view.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (viewWithText(list.getChildAt(i), text) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static View viewWithText(View view, String text) {
        // The match is on the whole text, depth first, and the first match wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets the clock of the main looper go on, so delayed first loads run. */
    static void tick() {
        // Advances the main looper's clock by 100 ms per call.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    static String text(View root, int id) {
        // Gives "" for a null root, so waits can compare without a null check.
        return root == null ? "" : ((TextView) root.findViewById(id)).getText().toString();
    }

    static void layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Lays out at the full display size.
        layout(decor, decor.getResources().getDisplayMetrics().widthPixels,
                decor.getResources().getDisplayMetrics().heightPixels);
    }

    static void layout(View view) {
        layout(view, view.getResources().getDisplayMetrics().widthPixels,
                view.getResources().getDisplayMetrics().heightPixels);
    }

    static void layout(View view, int width, int height) {
        // Both sides are measured EXACTLY, so the view takes the given size at the origin.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    static String lastToast() {
        // Pending posts run first, so a toast shown by them counts. The latest toast must use the
        // layout holding toast_text.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    static File clip(String name, String content) throws Exception {
        // The nanoTime prefix keeps file names in the cache directory apart across calls.
        File file = new File(app().getCacheDir(), System.nanoTime() + "-" + name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes("UTF-8"));
        }
        return file;
    }

    static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (java.io.InputStream in = connection.getInputStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Reads until the stream returns no bytes and decodes as UTF-8, matching how clip
            // wrote the content.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
