package com.lorlaren.dyrs.life.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorlaren.dyrs.life.AppTestBase;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.net.UserLoginBiz;
import com.lorlaren.dyrs.life.pages.GuideActivity;
import com.lorlaren.dyrs.life.pages.MainActivity;
import com.lorlaren.dyrs.life.pages.attention.bean.TribalDetailListInfo;
import com.lorlaren.dyrs.life.pages.attention.topic.TopicDetailActivity;
import com.lorlaren.dyrs.life.pages.attention.topic.TopicThemeDetailActivity;
import com.lorlaren.dyrs.life.pages.main.DyHomePageFragment;
import com.lorlaren.dyrs.life.pages.main.SignInActivity;
import com.lorlaren.dyrs.life.pages.main.activity.FunSignInDetailActivity;
import com.lorlaren.dyrs.life.pages.main.birth.BirthDayActivity;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.pages.web.WebViewActivity;
import com.lorlaren.dyrs.life.pages.work.NewsDetailActivity;
import com.lorlaren.dyrs.life.pages.work.subcompany.SubCompanyActivity;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

/** Home page (tab 1) and the QR scan from it, from the start of the app against the stand-in. */
public class HomeJobsTest extends AppTestBase {

    @Test
    public void homeSectionsOpenTheirScreens() {
        // The topic title carries a number from this run, so topics left by earlier runs are not
        // matched.
        String hot = "热议" + System.nanoTime();
        BirthdayJobsTest.bornOn("lina", "Ln123456", 0);
        send("createTheme", "title", hot, "content", "聊聊");
        MainActivity main = startLoggedIn("zhangwei", "Zw123456");
        View home = home(main).getView();
        android.widget.ViewFlipper marquee = home.findViewById(R.id.marquee_view);
        ViewPager pager = first(home.findViewById(R.id.convenientBanner), ViewPager.class);
        // Each section answers its own request, in any order: wait for all that are clicked below.
        settle(() -> marquee.getChildCount() > 0 && text(home.findViewById(R.id.view_birthday), "娜娜") != null
                && text(home, "#" + hot + "#") != null && text(home, "集团要闻") != null
                && text(home, "我的2026") != null && pager.getChildCount() > 0);

        // Banner: the app route opens the sign-in screen, the h5 address the web page.
        Set<String> opened = new HashSet<>();
        String url = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            // click clears the started screens first, so each intent belongs to this banner page.
            Intent next = click(pager.getChildAt(i));
            opened.add(next.getComponent().getClassName());
            if (next.getStringExtra("url") != null) {
                url = next.getStringExtra("url");
            }
        }
        assertTrue(opened.contains(SignInActivity.class.getName()));
        assertTrue(opened.contains(WebViewActivity.class.getName()));
        assertTrue(url, url.endsWith("web/annual-meeting"));

        // News marquee, subsidiaries strip, topic discussions, birthdays.
        Intent news = click(marquee.getCurrentView().findViewById(R.id.tv_news_title));
        assertEquals(NewsDetailActivity.class.getName(), news.getComponent().getClassName());
        assertEquals(4, news.getIntExtra("pageType", 0));
        assertEquals(SubCompanyActivity.class.getName(), click(parentRow(text(home, "集团要闻"))).getComponent().getClassName());
        assertEquals(TopicThemeDetailActivity.class.getName(), click(parentRow(text(home, "我的2026"))).getComponent().getClassName());
        Intent theme = click(text(home, "#" + hot + "#"));
        assertEquals(TopicDetailActivity.class.getName(), theme.getComponent().getClassName());
        assertNotNull(theme.getStringExtra("thread_id"));
        assertEquals(BirthDayActivity.class.getName(), click(parentRow(text(home.findViewById(R.id.view_birthday), "娜娜"))).getComponent().getClassName());
    }

    @Test
    public void feedTabsLikePostsAndThreadsAndFollowTopics() {
        // Another colleague writes a tribe thread, a post in a topic and a new topic.
        assertEquals("1000", login("lina", "Ln123456").getCode());
        String tag = String.valueOf(System.nanoTime());
        send("threadCreate", "board_id", "1", "title", "跑步打卡" + tag, "content", "今天5公里" + tag);
        send("postCreate", "thread_id", "3", "content", "拿到了年度优秀" + tag);
        send("createTheme", "title", "新话题" + tag, "content", "聊聊" + tag, "topic_id", "2");

        MainActivity main = startLoggedIn("zhangwei", "Zw123456");
        View home = home(main).getView();
        RecyclerView list = home.findViewById(R.id.recycler_view);
        View tab2 = home.findViewById(R.id.rb_tab_2);
        View tab3 = home.findViewById(R.id.rb_tab_3);

        // Tab 1 mixes tribe threads and topic posts: like one of each.
        settle(() -> row(list, "跑步打卡" + tag, null) != null);
        // Matched by both the topic title and the content, since many posts share the topic title.
        View post = row(list, "#今年最难忘的一件事", "拿到了年度优秀" + tag);
        click(post.findViewById(R.id.iv_praise_only_btn));
        View thread = row(list, "跑步打卡" + tag, null);
        click(thread.findViewById(R.id.iv_praise_only_btn));
        // Each like answers on its own, so wait until both counts read "1".
        settle(() -> "1".equals(textOf(row(list, "#今年最难忘的一件事", "拿到了年度优秀" + tag), R.id.tv_praise))
                && "1".equals(textOf(row(list, "跑步打卡" + tag, null), R.id.tv_praise)));

        // Tab 2 lists the tribe threads: the like is stored, so it shows there too; cancel it.
        // Tab 1's list holds the thread too: wait until tab 2's own list has replaced it.
        click(tab2);
        settle(() -> row(list, "拿到了年度优秀" + tag, null) == null && row(list, "跑步打卡" + tag, null) != null);
        // Unliking here must bring the count back to "0".
        click(row(list, "跑步打卡" + tag, null).findViewById(R.id.iv_praise_only_btn));
        settle(() -> "0".equals(textOf(row(list, "跑步打卡" + tag, null), R.id.tv_praise)));

        // Tab 3 lists the topics of the topic boards: follow the new one.
        click(tab3);
        settle(() -> row(list, "#新话题" + tag + "#", null) != null);
        TextView follow = row(list, "#新话题" + tag + "#", null).findViewById(R.id.tv_is_attention);
        assertEquals("关注", follow.getText().toString());
        click(follow);
        settle(() -> "已关注".equals(textOf(row(list, "#新话题" + tag + "#", null), R.id.tv_is_attention)));

        // What the stand-in stored, read back as a fresh start of the home page sees it.
        main.finish();
        // A new start loads from the server, so the checks below read what was stored, not views
        // this run changed.
        View again = home(startLoggedIn("zhangwei", "Zw123456")).getView();
        RecyclerView list2 = again.findViewById(R.id.recycler_view);
        View again3 = again.findViewById(R.id.rb_tab_3);
        settle(() -> row(list2, "跑步打卡" + tag, null) != null);
        assertEquals("1", textOf(row(list2, "#今年最难忘的一件事", "拿到了年度优秀" + tag), R.id.tv_praise));
        assertEquals("0", textOf(row(list2, "跑步打卡" + tag, null), R.id.tv_praise));
        click(again3);
        settle(() -> row(list2, "#新话题" + tag + "#", null) != null);
        assertEquals("已关注", textOf(row(list2, "#新话题" + tag + "#", null), R.id.tv_is_attention));
    }

    @Test
    public void likeOfAThreadDeletedMeanwhileIsTakenBack() {
        String tag = String.valueOf(System.nanoTime());
        assertEquals("1000", login("zhangwei", "Zw123456").getCode());
        send("threadCreate", "board_id", "1", "title", "马上删除" + tag, "content", "内容");
        MainActivity main = startLoggedIn("zhangwei", "Zw123456");
        View home = home(main).getView();
        RecyclerView list = home.findViewById(R.id.recycler_view);
        settle(() -> row(list, "马上删除" + tag, null) != null);

        // Deleted from another phone while this list still shows it.
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // Finds the thread's id in the adapter data; if several items match, the last one wins.
        int id = 0;
        for (Object item : adapter.getData()) {
            if (("马上删除" + tag).equals(((TribalDetailListInfo) item).getTitle())) {
                id = ((TribalDetailListInfo) item).getThread_id();
            }
        }
        send("threadDelete", "id", String.valueOf(id));

        // A like on a thread the server no longer has.
        click(row(list, "马上删除" + tag, null).findViewById(R.id.iv_praise_only_btn));
        settle(() -> "内容不存在或已删除".equals(toast()));
        View row = row(list, "马上删除" + tag, null);
        // The like is taken back: the count is "0" again and the icon is the gray one.
        assertEquals("0", textOf(row, R.id.tv_praise));
        assertEquals(R.mipmap.icon_gray_praise, iconOf((ImageView) row.findViewById(R.id.iv_praise_only_btn)));
    }

    @Test
    public void signInIconShowsTodaysSignIn() throws Exception {
        MainActivity main = startLoggedIn("chenjie", "Cj123456");
        View home = home(main).getView();
        ImageView icon = home.findViewById(R.id.iv_calendar);
        // Until the home page's own sign answer (0) has come it takes the user as signed and would
        // not ask again when the sign-in page answers.
        settle(() -> SignInAndActivityJobsTest.homeSignStatus(main) == 0);

        home.findViewById(R.id.ll_calendar).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult forResult = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SignInActivity.class.getName(), forResult.intent.getComponent().getClassName());
        SignInActivity sign = Robolectric.buildActivity(SignInActivity.class, forResult.intent).setup().get();
        TextView button = sign.findViewById(R.id.tv_sign_button);
        // The button ignores taps until today's state has loaded, and after signing.
        settle(() -> {
            // Tap only while the button reads "立即签到". Each 100 ms poll checks again until the text
            // turns to "连续签到…".
            if (button.getText().toString().equals("立即签到")) {
                click(button);
            }
            return button.getText().toString().startsWith("连续签到");
        });
        sign.finish();
        // Hands the sign page's result to the main screen, which updates the calendar icon from
        // it.
        shadowOf(main).receiveResult(forResult.intent, shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());
        settle(() -> iconOf(icon) == R.mipmap.rili);
    }

    @Test
    public void scanQrCodeOpensTheScreenItNames() {
        // Location was allowed at an earlier start, so no other permission request is pending.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainActivity main = startLoggedIn("zhangwei", "Zw123456");
        View home = home(main).getView();

        // The first tap asks for the camera; once granted the scanner opens.
        home.findViewById(R.id.ll_qrcode).performClick();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertNotNull("the camera permission is asked", asked);
        shadowOf(app()).grantPermissions(asked.requestedPermissions);
        // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so every
        // permission counts as granted.
        int[] granted = new int[asked.requestedPermissions.length];
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        // The answer to the camera request must not end in the location-permission toast.
        assertNotEquals(main.getString(R.string.no_location_permission), toast());
        org.robolectric.shadows.ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());

        Intent opened = scan(main, scan, "dyrs://app/topic_detail?id=3");
        assertEquals(TopicDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("3", opened.getStringExtra("thread_id"));
    }

    @Test
    public void scannedTextsAreRouted() {
        MainActivity main = startLoggedIn("zhangwei", "Zw123456");
        View home = home(main).getView();
        // Granted up front, so each tap starts the scanner without asking.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // An event check-in code, a web address, an unknown text, an unreadable code.
        home.findViewById(R.id.ll_qrcode).performClick();
        Intent sign = scan(main, shadowOf(main).getNextStartedActivityForResult(), "https://corp.example/sign/activity?id=1");
        assertEquals(FunSignInDetailActivity.class.getName(), sign.getComponent().getClassName());
        assertEquals("1", sign.getStringExtra("funId"));

        home.findViewById(R.id.ll_qrcode).performClick();
        Intent web = scan(main, shadowOf(main).getNextStartedActivityForResult(), standIn().getBaseUrl() + "web/care");
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());

        home.findViewById(R.id.ll_qrcode).performClick();
        // An unknown text starts no screen and only shows a toast.
        assertEquals(null, scan(main, shadowOf(main).getNextStartedActivityForResult(), "hello world"));
        assertEquals("无法识别的二维码", toast());

        home.findViewById(R.id.ll_qrcode).performClick();
        // An empty result counts as a code that could not be read.
        assertEquals(null, scan(main, shadowOf(main).getNextStartedActivityForResult(), ""));
        assertEquals("解析二维码失败", toast());
    }

    @Test
    public void expiredLoginSendsHomeToLogin() {
        agreeToTermsAndLogIn("zhangwei", "Zw123456");
        // The token is dropped on the server (a login on another phone, a logout elsewhere).
        Reply<BaseResponse> out = new Reply<>();
        UserLoginBiz.getInstance(app()).userLogout(out);
        out.await();
        // The main screen's first requests meet the dropped token.
        Robolectric.buildActivity(MainActivity.class).setup();
        settle(() -> {
            // Started screens are taken one per poll, and others are dropped until LoginActivity
            // comes.
            Intent next = shadowOf(app()).getNextStartedActivity();
            return next != null && next.getComponent() != null
                    && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        });
        assertEquals("登录已失效，请重新登录", toast());
    }

    // ---------------------------------------------------------------- helpers, also used by the other jobs tests

    /**
     * The app's start for a user who agreed to the terms at an earlier start and logged in: the
     * launcher (GuideActivity), its enter button, and the MainActivity it opens.
     */
    static MainActivity startLoggedIn(String account, String password) {
        agreeToTermsAndLogIn(account, password);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        Intent next = click(guide.findViewById(R.id.bt_guide_in));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Forgets the guide's start of MainActivity, so later reads only see what the test itself
        // starts.
        shadowOf(app()).clearNextStartedActivities();
        return main;
    }

    static DyHomePageFragment home(MainActivity main) {
        // Relies on the home page being the first fragment the main screen added.
        return (DyHomePageFragment) main.getSupportFragmentManager().getFragments().get(0);
    }

    /**
     * Runs the main looper, moving its clock on 100 ms at a time (the home page staggers its first
     * loads with postDelayed), until the condition holds; fails after about 20 s.
     */
    static void settle(java.util.concurrent.Callable<Boolean> condition) {
        waitFor(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return condition.call();
        });
    }

    /** Clicks the view, runs the main looper and returns the screen the click started (or null). */
    static Intent click(View view) {
        assertNotNull("view to click", view);
        // Cleared first, so a null return means the click started no screen.
        shadowOf(app()).clearNextStartedActivities();
        view.performClick();
        // One 100 ms step of the looper.
        settle(() -> true);
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Sends a GeneralServiceBiz request by its method name and asserts it succeeded. */
    static void send(String method, String... keyValues) {
        RequestParams params = new RequestParams();
        // Arguments come in key/value pairs; an odd count throws ArrayIndexOutOfBoundsException on
        // the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            params.put(keyValues[i], keyValues[i + 1]);
        }
        Reply<BaseResponse> reply = new Reply<>();
        try {
            // The method must take exactly (RequestParams, rx.Observer); the Reply is passed as
            // the observer.
            GeneralServiceBiz.class.getMethod(method, RequestParams.class, rx.Observer.class)
                    .invoke(GeneralServiceBiz.getInstance(app()), params, reply);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // On failure the message is the server's description.
        assertEquals(reply.await().getDescription(), "1000", reply.value.getCode());
    }

    /** Types the text into the scanner stand-in, confirms, hands its result back; returns what opened. */
    private static Intent scan(MainActivity main, org.robolectric.shadows.ShadowActivity.IntentForResult scan, String text) {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        // The scanner screen is driven through its first EditText and its first Button.
        first(capture.getWindow().getDecorView(), EditText.class).setText(text);
        first(capture.getWindow().getDecorView(), android.widget.Button.class).performClick();
        assertTrue(capture.isFinishing());
        // Cleared so only a screen started by handling the result is returned.
        shadowOf(app()).clearNextStartedActivities();
        shadowOf(main).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        settle(() -> true);
        return shadowOf(app()).getNextStartedActivity();
    }

    /**
     * The list row (bound after scrolling to it) that shows the first text, and the second too
     * when given; null if the adapter holds none.
     */
    static View row(RecyclerView list, String text, String text2) {
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        for (int i = 0; i < adapter.getData().size(); i++) {
            // Adapter positions count the header rows, so data index i is at i + header count.
            int at = i + adapter.getHeaderLayoutCount();
            // Scrolling there binds the row; for an unbound position
            // findViewHolderForAdapterPosition is null.
            list.scrollToPosition(at);
            settle(() -> true);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(at);
            if (holder != null && text(holder.itemView, text) != null
                    && (text2 == null || text(holder.itemView, text2) != null)) {
                return holder.itemView;
            }
        }
        return null;
    }

    /** The shown TextView with exactly this text, or null. */
    static TextView text(View view, String text) {
        // Exact match, and EditTexts count too, unlike GoodsJobsTest.text.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = text(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view of the type in the tree. */
    static <T extends View> T first(View view, Class<T> type) {
        // Pre-order: the view itself is checked before its children.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view itself or the nearest parent that takes clicks. */
    static View clickable(View view) {
        assertNotNull(view);
        View v = view;
        // Climbs until a view with a click listener. Past the root view the parent is no longer a
        // View, and the cast fails.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The item view of a RecyclerView that holds the view. */
    static View parentRow(View view) {
        assertNotNull(view);
        View v = view;
        // Climbs until the parent is a RecyclerView; a view outside any list fails the same way as
        // clickable.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The text of the TextView with this id in the row. */
    static String textOf(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The text of the last toast (ToastView shows its own layout). */
    static String toast() {
        android.widget.Toast last = ShadowToast.getLatestToast();
        // Without a custom view the shadow's text is used. Otherwise the text is read from the
        // toast layout's toast_text.
        if (last == null || last.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return ((TextView) last.getView().findViewById(R.id.toast_text)).getText().toString();
    }

    private static int iconOf(ImageView icon) {
        // The id of the resource the drawable was loaded from, so it can be compared with R.mipmap
        // values.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }
}
