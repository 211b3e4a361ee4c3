package com.lorlaren.dyrs.life.jobs;

import static com.lorlaren.dyrs.life.jobs.RecruitmentJobsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlaren.dyrs.life.AppTestBase;
import com.lorlaren.dyrs.life.JApplication;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.CoinInfo;
import com.lorlaren.dyrs.life.bean.LoginResult;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.MainActivity;
import com.lorlaren.dyrs.life.pages.main.DyHomePageFragment;
import com.lorlaren.dyrs.life.pages.main.SignInActivity;
import com.lorlaren.dyrs.life.pages.main.activity.FunActivity;
import com.lorlaren.dyrs.life.pages.main.activity.FunDetailActivity;
import com.lorlaren.dyrs.life.pages.main.activity.FunFinishFragment;
import com.lorlaren.dyrs.life.pages.main.activity.FunInProgressFragment;
import com.lorlaren.dyrs.life.pages.main.activity.FunSignInDetailActivity;
import com.lorlaren.dyrs.life.pages.main.activity.SignUserListActivity;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.utils.sputil.LoginUtil;
import com.lorlaren.dyrs.life.widget.signin.ZWCalendarView;

import com.uuzuche.lib_zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

/** Daily sign-in, company activities and event check-in, driven through the app's screens. */
public class SignInAndActivityJobsTest extends AppTestBase {

    /**
     * Day names of lit steps take this colour. lit() compares against it.
     */
    private static final int LIT = Color.parseColor("#ff596a");

    @Test
    public void signInOnceFromHomeCalendar() throws Exception {
        Activity main = home("wangfang", "Wf123456"); // no other test signs her in
        ImageView homeCalendar = main.findViewById(R.id.iv_calendar);
        // The home page asks for her sign state 200 ms after it opens and takes her as signed (1)
        // until that answer (0) has come; only then does the sign-in page's result make it ask again.
        waitFor(() -> homeSignStatus(main) == 0);
        // Checked only after that answer, while the icon still follows the first state.
        assertEquals(R.mipmap.rili_not_sign, shadowOf(homeCalendar.getDrawable()).getCreatedFromResId());

        main.findViewById(R.id.ll_calendar).performClick();
        SignInActivity sign = follow(SignInActivity.class);
        TextView button = sign.findViewById(R.id.tv_sign_button);
        waitFor(() -> button.getVisibility() == View.VISIBLE);
        assertEquals("立即签到", button.getText().toString());
        assertEquals(13, steps(sign).getChildCount()); // 7 days joined by 6 lines
        assertFalse(lit(sign, 0));

        button.performClick();
        waitFor(() -> button.getText().toString().startsWith("连续签到"));
        assertEquals("连续签到1天", button.getText().toString());
        // After one day, only the first step is lit.
        assertTrue(lit(sign, 0) && !lit(sign, 1));

        // Back on the home page the calendar icon turns to signed.
        sign.finish();
        // The sign-in page sets result code 16 when it finishes. The home page is handed the same
        // code below.
        assertEquals(16, shadowOf(sign).getResultCode());
        // Takes the for-result start the home page made, to get the intent to reply to.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, 16, null);
        waitFor(() -> shadowOf(homeCalendar.getDrawable()).getCreatedFromResId() == R.mipmap.rili);

        // Opened again, the calendar marks today and the button only shows the streak.
        main.findViewById(R.id.ll_calendar).performClick();
        SignInActivity again = follow(SignInActivity.class);
        TextView button2 = again.findViewById(R.id.tv_sign_button);
        waitFor(() -> button2.getVisibility() == View.VISIBLE);
        assertEquals("连续签到1天", button2.getText().toString());
        Calendar today = Calendar.getInstance();
        // Days are keyed year-month-day, unpadded, with Calendar's 0-based month, so a day in
        // March carries month 2.
        assertTrue(signedDays(again).contains(today.get(Calendar.YEAR) + "-" + today.get(Calendar.MONTH)
                + "-" + today.get(Calendar.DAY_OF_MONTH)));
    }

    @Test
    public void signInRefusalsShowTheServersMessage() {
        // Signed elsewhere after the page loaded: the server refuses and the page says why.
        Activity main = home("lina", "Ln123456");
        main.findViewById(R.id.ll_calendar).performClick();
        SignInActivity sign = follow(SignInActivity.class);
        TextView button = sign.findViewById(R.id.tv_sign_button);
        waitFor(() -> button.getVisibility() == View.VISIBLE);
        // Signs in behind the page's back. The page still offers 立即签到 while the server already
        // holds today's sign.
        Reply<BaseResponse> elsewhere = new Reply<>();
        GeneralServiceBiz.getInstance(app()).submitSign(new RequestParams(), elsewhere);
        assertEquals("1000", elsewhere.await().getCode());
        button.performClick();
        waitFor(() -> "今天已经签到过了".equals(toast()));
        // A refusal leaves the button's label unchanged.
        assertEquals("立即签到", button.getText().toString());

        // A session the server no longer knows (1004) sends the user to log in again.
        LoginResult stale = LoginUtil.getLoginResult(app());
        stale.setToken("expired");
        LoginUtil.saveLoginResult(app(), stale);
        Robolectric.buildActivity(SignInActivity.class).setup();
        waitFor(() -> started(LoginActivity.class) != null);
        assertEquals("登录已失效，请重新登录", toast());
    }

    @Test
    public void signUpForAnActivityAndSeeTheParticipants() {
        Activity main = home("zhangwei", "Zw123456");
        // Read before signing up, so the later checks are relative to it.
        int pointsBefore = points();
        click(main, R.id.ll_btn_yihuodong);
        FunActivity fun = follow(FunActivity.class);
        RecyclerView inProgress = list(fun, FunInProgressFragment.class);
        RecyclerView finished = list(fun, FunFinishFragment.class);
        // Waits for both lists to load. Each activity must then appear in only one of them.
        waitFor(() -> texts(inProgress).contains("2026员工篮球赛") && texts(finished).contains("秋季徒步"));
        assertFalse(texts(inProgress).contains("秋季徒步"));
        assertFalse(texts(finished).contains("2026员工篮球赛"));

        clickItem(inProgress, 1); // below the space header
        FunDetailActivity detail = follow(FunDetailActivity.class);
        TextView signUp = detail.findViewById(R.id.tv_send_schedule);
        waitFor(() -> signUp.getVisibility() == View.VISIBLE);
        assertEquals("2026员工篮球赛", text(detail, R.id.title));
        // One participant before this sign-up. Two are expected on the list afterwards.
        assertEquals("1人", text(detail, R.id.apply_num));

        // The activity costs 20 points: the app asks first, then signs up.
        signUp.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定支付20个东币吗？", text(confirm.findViewById(R.id.tv_dialog_content)));
        confirm.findViewById(R.id.tv_dialog_right_btn).performClick();
        // After a sign-up the button reads 已关注 and is disabled.
        waitFor(() -> "已关注".equals(signUp.getText().toString()));
        assertFalse(signUp.isEnabled());
        // Exactly the 20 points named in the dialog are taken.
        assertEquals(pointsBefore - 20, points());

        detail.findViewById(R.id.head_right_img1).performClick();
        SignUserListActivity users = follow(SignUserListActivity.class);
        RecyclerView people = users.findViewById(R.id.recycler_view);
        waitFor(() -> texts(people).contains("阿伟"));
        assertTrue(texts(people).contains("娜娜"));
        assertEquals("2", text(users, R.id.tv_sign_num));

        // Refused sign-ups show the server's message and cost nothing: a second one (from the
        // page opened again) and one after the deadline.
        for (String[] refused : new String[][] {{"1", "您已报名该活动"}, {"2", "报名已截止"}}) {
            // funId is passed as a string. Each page is opened fresh, so it loads its own state.
            FunDetailActivity page = open(FunDetailActivity.class, new Intent().putExtra("funId", refused[0]));
            TextView button = page.findViewById(R.id.tv_send_schedule);
            waitFor(() -> button.getVisibility() == View.VISIBLE);
            button.performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right_btn).performClick();
            waitFor(() -> refused[1].equals(toast()));
            assertTrue(button.isEnabled());
        }
        // Refused sign-ups leave the total at the one 20-point deduction.
        assertEquals(pointsBefore - 20, points());
    }

    @Test
    public void checkInFromAScannedCode() {
        Activity main = home("wangfang", "Wf123456");
        // The permissions are granted up front, so the click starts CaptureActivity. started()
        // skips component-less intents anyway.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(main, R.id.ll_qrcode);
        Intent scan = started(CaptureActivity.class);
        assertNotNull(scan);
        // Extras as the scanner returns them. The id in the link picks the activity that funId "1"
        // reopens below.
        Intent scanned = new Intent().putExtra("result_type", 1).putExtra("result_string", "dyrs://app/activity_sign?id=1");
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, scanned);

        FunSignInDetailActivity checkIn = follow(FunSignInDetailActivity.class);
        TextView button = checkIn.findViewById(R.id.tv_sign_in);
        // The title stays empty until the check-in detail has loaded.
        waitFor(() -> !text(checkIn, R.id.title).isEmpty());
        assertEquals("立即签到", button.getText().toString());
        assertEquals("年终总结大会签到", text(checkIn, R.id.title));
        assertEquals("总部大会议室", text(checkIn, R.id.tv_address));

        button.performClick();
        waitFor(() -> button.getText().toString().startsWith("已签到"));
        assertFalse(button.isEnabled());
        RecyclerView list = checkIn.findViewById(R.id.recycler_view);
        waitFor(() -> texts(list).contains("王芳"));

        // Opened again, the page shows the stored check-in.
        FunSignInDetailActivity again = open(FunSignInDetailActivity.class, new Intent().putExtra("funId", "1"));
        TextView button2 = again.findViewById(R.id.tv_sign_in);
        // The "已签到 (" form shows the check-in the server stored.
        waitFor(() -> button2.getText().toString().startsWith("已签到 ("));
        RecyclerView list2 = again.findViewById(R.id.recycler_view);
        waitFor(() -> texts(list2).contains("王芳"));
        assertFalse(button2.isEnabled());
    }

    /**
     * The app as a user who agreed to the privacy terms (so JApplication set up its SDKs) and
     * logged in finds it: MainActivity on the home page, its first loads done.
     */
    static Activity home(String account, String password) {
        StartAndAccountJobsTest.agreeAndLogin(account, password);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 600 ms of looper time lets the home page's 200 ms delayed request go out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        return main;
    }

    /**
     * Starts the activity the last click asked for, checking it is the expected screen, and lets
     * the first loads it posts with a delay go out.
     */
    static <A extends Activity> A follow(Class<A> expected) {
        Intent next = started(expected);
        assertNotNull(expected.getSimpleName() + " was not started", next);
        return open(expected, next);
    }

    static <A extends Activity> A open(Class<A> screen, Intent intent) {
        A activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Lets loads the screen posts with a delay of up to 500 ms go out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return activity;
    }

    /**
     * The next intent started for a screen of the app, if it is for that class; intents with
     * no component (the system's permission request) are passed over.
     */
    static Intent started(Class<? extends Activity> expected) {
        Intent next;
        do {
            next = shadowOf(app()).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        if (next != null) {
            assertEquals(expected.getName(), next.getComponent().getClassName());
        }
        return next;
    }

    /** Clicks a view of the screen, or of the header of its home list once that is laid out. */
    static void click(Activity activity, int id) {
        // Waits until the view exists, as header views appear only after the home list is laid
        // out.
        waitFor(() -> activity.findViewById(id) != null);
        activity.findViewById(id).performClick();
    }

    /** Clicks the list's row at this adapter position (headers count), as a tap would. */
    static void clickItem(RecyclerView list, int position) {
        // Lays the list out first, or no view holder exists for the position.
        layout(list);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The texts shown under a view (its rows, for a list), laid out first. */
    static List<String> texts(View view) {
        if (view instanceof RecyclerView) {
            layout((RecyclerView) view);
        }
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Hidden views and their subtrees are left out, so only shown text is listed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
    }

    static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    static String text(View view) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) view).getText().toString();
    }

    /** The logged-in user's points, as the coins page reads them. */
    static int points() {
        Reply<BaseResponse<CoinInfo>> coins = new Reply<>();
        GeneralServiceBiz.getInstance(app()).getCoinsList(new RequestParams(), coins);
        return coins.await().getData().getUser_points();
    }

    static RecyclerView list(FragmentActivity activity, Class<? extends Fragment> tab) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // isInstance also matches subclasses. The first match wins.
            if (tab.isInstance(f)) {
                return f.getView().findViewById(R.id.recycler_view);
            }
        }
        throw new AssertionError(tab.getSimpleName() + " not shown");
    }

    private static ViewGroup steps(Activity sign) {
        return sign.findViewById(R.id.ll_sign_record);
    }

    /** Whether the streak's step (0 = first day) is lit: its day name in the theme colour. */
    private static boolean lit(Activity sign, int step) {
        // Day columns alternate with joining lines, so step n is child 2n. Child 1 of a column is
        // the day name.
        ViewGroup column = (ViewGroup) steps(sign).getChildAt(step * 2);
        return ((TextView) column.getChildAt(1)).getCurrentTextColor() == LIT;
    }

    /** The home page's sign state: 1 (signed, also its value before its sign info has come) or 0. */
    static int homeSignStatus(Activity main) throws Exception {
        // Read by reflection, so renaming the field breaks this at run time.
        Field field = DyHomePageFragment.class.getDeclaredField("signStatus");
        field.setAccessible(true);
        return field.getInt(TopicJobsTest.fragment((FragmentActivity) main, DyHomePageFragment.class));
    }

    @SuppressWarnings("unchecked")
    private static Set<String> signedDays(Activity sign) throws Exception {
        Field field = ZWCalendarView.class.getDeclaredField("signedDays");
        field.setAccessible(true);
        // The same year-month-day keys as built in the test, with the month 0-based.
        return (Set<String>) field.get(sign.findViewById(R.id.calendarView));
    }
}
