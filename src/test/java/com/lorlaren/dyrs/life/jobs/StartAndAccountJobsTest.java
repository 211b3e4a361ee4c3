package com.lorlaren.dyrs.life.jobs;

import static com.lorlaren.dyrs.life.jobs.TopicJobsTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlaren.dyrs.life.AppTestBase;
import com.lorlaren.dyrs.life.JApplication;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.LoginResult;
import com.lorlaren.dyrs.life.bean.User;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.net.UserLoginBiz;
import com.lorlaren.dyrs.life.pages.GuideActivity;
import com.lorlaren.dyrs.life.pages.MainActivity;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.pages.mine.PhonePasswordActivity;
import com.lorlaren.dyrs.life.utils.AppInfoSPUtil;
import com.lorlaren.dyrs.life.utils.RunTimeConstant;
import com.lorlaren.dyrs.life.utils.sputil.LoginUtil;
import com.azhon.appupdate.manager.DownloadManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/** The start and the account jobs: guide, privacy dialog, forced update, log in. */
public class StartAndAccountJobsTest extends AppTestBase {

    @Test
    public void guidePagesTurnAndEnterOpensLoginOrMain() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.guide_pager);
        View enter = guide.findViewById(R.id.bt_guide_in);
        // The guide has four pages, so page 3 is the last.
        assertEquals(4, pager.getAdapter().getCount());
        // The pages turn by themselves every 3 s; the enter button shows on the last one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.GONE, enter.getVisibility());
        // Turning the pager to the last page shows the enter button at once, without idling.
        pager.setCurrentItem(3);
        assertEquals(View.VISIBLE, enter.getVisibility());

        enter.performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // Once logged in, the same enter button leads to MainActivity instead.
        login("zhangwei", "Zw123456");
        GuideActivity again = Robolectric.buildActivity(GuideActivity.class).setup().get();
        again.findViewById(R.id.bt_guide_in).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void privacyDialogDeclineClosesAgreeKeepsFlagAndRunsInitSdk() {
        LoginActivity declined = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_dialog_left_btn).performClick();
        idle();
        assertTrue(declined.isFinishing());
        assertFalse(dialog.isShowing());
        // The default is true, so this passes only if false was actually stored.
        assertFalse(app().getSharedPreferences("version", Context.MODE_PRIVATE).getBoolean("is_agree", true));

        Robolectric.buildActivity(LoginActivity.class).setup();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_dialog_right_btn).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // The default is false, so this passes only if true was actually stored.
        assertTrue(app().getSharedPreferences("version", Context.MODE_PRIVATE).getBoolean("is_agree", false));
        // initSdk ran: the location service is made and the app info is fetched from the stand-in.
        assertNotNull(JApplication.getInstance().locationService);
        waitFor(() -> AppInfoSPUtil.isLatestVersion(app()));

        // Agreed once, the next login screen shows no dialog.
        Robolectric.buildActivity(LoginActivity.class).setup();
        // No new dialog was made, so the latest is still the one agreed to.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void mainShowsForcedUpdateAndDownloadsTheNewVersion() {
        agreeAndLogin("zhangwei", "Zw123456");
        // The app info is saved before MainActivity is built, since the update dialog is read
        // right after setup.
        waitFor(() -> AppInfoSPUtil.isLatestVersion(app()));
        assertEquals("2.1.0", AppInfoSPUtil.getAppInfo(app()).getApp_version());

        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("您需要更新到最新版本才能使用", text(update.findViewById(R.id.tv_dialog_title)));
        TextView updateNow = update.findViewById(R.id.tv_dialog_right_btn);
        assertEquals("立即更新", updateNow.getText().toString());
        updateNow.performClick();
        idle();

        Dialog download = ShadowDialog.getLatestDialog();
        TextView progress = download.findViewById(R.id.tv_progress);
        File apk = new File(DownloadManager.getInstance(app()).getDownloadFolder(),
                RunTimeConstant.APP_NAME + ".apk");
        // Both the file and the 100% text are awaited, as one can come before the other.
        waitFor(() -> apk.isFile() && text(progress).equals("正在下载...100%"));
        assertTrue(apk.length() > 0);
        // Then the system installer is opened on it.
        Intent[] install = new Intent[1];
        // Other starts taken from the queue meanwhile are dropped; only the ACTION_VIEW one is
        // kept.
        waitFor(() -> {
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                install[0] = next;
            }
            return install[0] != null;
        });
        // The MIME type of an APK, which the installer is opened with.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
    }

    @Test
    public void logInWithPasswordAndWithSmsCode() {
        LoginActivity screen = agreedLoginScreen();
        type(screen, R.id.login_input_username, "zhangwei");
        type(screen, R.id.login_input_password, "Zw123456");
        screen.findViewById(R.id.login_btn_into).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("1", LoginUtil.getUserId(app()));
        assertEquals("zhangwei", LoginUtil.getLastUsername(app()));
        // The user info comes in a later request than the login itself.
        waitFor(() -> LoginUtil.getUserInfo(app()) != null);

        // Clears the login but keeps the last username, so the SMS login starts logged out.
        LoginUtil.deleteAllWithoutLastUserName(app());
        screen = agreedLoginScreen();
        screen.findViewById(R.id.rb_tab_2).performClick();
        type(screen, R.id.login_input_username, "13800000004");
        screen.findViewById(R.id.ll_login_regain_panel).performClick();
        // The code exists only once the request for it has reached the backend.
        waitFor(() -> standIn().telcodeOf("13800000004") != null);
        type(screen, R.id.login_input_password, standIn().telcodeOf("13800000004"));
        screen.findViewById(R.id.login_btn_into).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("4", LoginUtil.getUserId(app()));
    }

    @Test
    public void wrongPasswordOrSmsCodeIsRefusedWithTheServersMessage() {
        LoginActivity screen = agreedLoginScreen();
        type(screen, R.id.login_input_username, "zhangwei");
        type(screen, R.id.login_input_password, "wrong-password");
        screen.findViewById(R.id.login_btn_into).performClick();
        waitFor(() -> "账号或密码错误".equals(toastText()));
        assertFalse(LoginUtil.isUserLogin(app()));
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.rb_tab_2).performClick();
        type(screen, R.id.login_input_username, "13800000002");
        type(screen, R.id.login_input_password, "000000x");
        screen.findViewById(R.id.login_btn_into).performClick();
        waitFor(() -> "验证码错误".equals(toastText()));
        assertFalse(LoginUtil.isUserLogin(app()));
        // A refused login starts no screen at all.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void firstLoginSetsPhoneAndPasswordThroughPhonePasswordActivity() {
        LoginActivity screen = agreedLoginScreen();
        type(screen, R.id.login_input_username, "wangfang");
        type(screen, R.id.login_input_password, "Wf123456");
        screen.findViewById(R.id.login_btn_into).performClick();
        Intent bind = nextStarted();
        assertEquals(PhonePasswordActivity.class.getName(), bind.getComponent().getClassName());
        // The default -1 makes a missing extra fail the check.
        assertEquals(PhonePasswordActivity.BIND_PHONE_SET_PWD,
                bind.getIntExtra(PhonePasswordActivity.PASSWORD_PAGE_TYPE, -1));

        PhonePasswordActivity page = Robolectric.buildActivity(PhonePasswordActivity.class, bind).setup().get();
        assertEquals("绑定手机号码并设置密码", text(page.findViewById(R.id.tv_password_title)));
        String phone = "13900000003";
        type(page, R.id.login_input_username2, phone);
        page.findViewById(R.id.ll_login_regain_panel).performClick();
        waitFor(() -> standIn().telcodeOf(phone) != null);
        type(page, R.id.login_input_password2, standIn().telcodeOf(phone));
        type(page, R.id.et_login_set_pwd, "Wf123456");
        type(page, R.id.et_login_input_pwd_confirm, "Wf123456");
        page.findViewById(R.id.login_btn_into).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(0, LoginUtil.getBindState(app()));

        // The stand-in kept the phone: the next login needs no binding.
        LoginResult again = login("wangfang", "Wf123456").getData();
        assertEquals(0, again.getIs_set_pwd_phone());
        assertEquals(phone, again.getPhone());
    }

    @Test
    public void lostPasswordIsResetWithAnSmsCode() {
        LoginActivity screen = agreedLoginScreen();
        screen.findViewById(R.id.login_btn_forget_password_text).performClick();
        Intent find = nextStarted();
        assertEquals(PhonePasswordActivity.FIND_PASSWORD,
                find.getIntExtra(PhonePasswordActivity.PASSWORD_PAGE_TYPE, -1));

        PhonePasswordActivity page = Robolectric.buildActivity(PhonePasswordActivity.class, find).setup().get();
        assertEquals("找回密码", text(page.findViewById(R.id.tv_password_title)));
        type(page, R.id.login_input_username2, "13800000002");
        page.findViewById(R.id.ll_login_regain_panel).performClick();
        // The code's own answer (its toast) is in too, so it cannot land after the reset's toast.
        waitFor(() -> standIn().telcodeOf("13800000002") != null && "验证码已发送".equals(toastText()));
        type(page, R.id.login_input_password2, standIn().telcodeOf("13800000002"));
        // lina's own password again, so the seed stays as other tests know it.
        type(page, R.id.et_login_set_pwd, "Ln123456");
        type(page, R.id.et_login_input_pwd_confirm, "Ln123456");
        page.findViewById(R.id.login_btn_into).performClick();
        waitFor(page::isFinishing);
        assertEquals("密码已重置", toastText());
        // A used code is gone, so it cannot reset the password twice.
        assertNull(standIn().telcodeOf("13800000002"));
    }

    @Test
    public void a1004AnswerSendsTheUserBackToLogIn() {
        agreeAndLogin("zhangwei", "Zw123456");
        LoginResult stale = LoginUtil.getLoginResult(app());
        stale.setToken("a-token-the-backend-never-gave");
        LoginUtil.saveLoginResult(app(), stale);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_operation).performClick();
        Intent[] login = new Intent[1];
        waitFor(() -> {
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && LoginActivity.class.getName().equals(next.getComponent().getClassName())) {
                login[0] = next;
            }
            return login[0] != null;
        });
        assertFalse(LoginUtil.isUserLogin(app()));
        // Logging out on a 1004 keeps the last username for the login screen.
        assertEquals("zhangwei", LoginUtil.getLastUsername(app()));
        // Started from the application context: a phone needs a new task for it.
        assertTrue((login[0].getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    // ---------------------------------------------------------------- helpers

    /** Waits for the next activity the app starts. */
    static Intent nextStarted() {
        Intent[] next = new Intent[1];
        // The array lets the lambda hand the intent out. Each call consumes one start.
        waitFor(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return next[0];
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The text of the latest ToastView toast (its own layout), or null. */
    static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        // A toast without its own view has no toast_text to read.
        if (toast == null || toast.getView() == null) {
            return null;
        }
        return text(toast.getView().findViewById(R.id.toast_text));
    }

    /**
     * Agrees to the privacy terms as the login screen's dialog does, then logs in and keeps the
     * user's info as LoginActivity does.
     */
    static void agreeAndLogin(String account, String password) {
        agreeToTermsAndLogIn(account, password);
        Reply<BaseResponse<User>> info = new Reply<>();
        UserLoginBiz.getInstance(app()).getUserInfo(new RequestParams(), info);
        // await blocks until the reply comes, so the info is saved before the caller goes on.
        LoginUtil.saveUserInfo(app(), info.await().getData());
    }

    static LoginActivity agreedLoginScreen() {
        // The flag is written before the screen is built, so it opens without the privacy dialog.
        app().getSharedPreferences("version", Context.MODE_PRIVATE).edit().putBoolean("is_agree", true).commit();
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }
}
