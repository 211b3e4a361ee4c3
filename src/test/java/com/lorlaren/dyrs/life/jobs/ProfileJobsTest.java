package com.lorlaren.dyrs.life.jobs;

import static com.lorlaren.dyrs.life.jobs.StartAndAccountJobsTest.agreeAndLogin;
import static com.lorlaren.dyrs.life.jobs.StartAndAccountJobsTest.nextStarted;
import static com.lorlaren.dyrs.life.jobs.StartAndAccountJobsTest.text;
import static com.lorlaren.dyrs.life.jobs.StartAndAccountJobsTest.toastText;
import static com.lorlaren.dyrs.life.jobs.StartAndAccountJobsTest.type;
import static com.lorlaren.dyrs.life.jobs.TopicJobsTest.idle;
import static com.lorlaren.dyrs.life.jobs.VideoJobsTest.viewWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.lorlaren.dyrs.life.AppTestBase;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.LoginResult;
import com.lorlaren.dyrs.life.bean.User;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.net.UserLoginBiz;
import com.lorlaren.dyrs.life.pages.MainActivity;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.pages.mine.PhonePasswordActivity;
import com.lorlaren.dyrs.life.pages.mine.ProtocolActivity;
import com.lorlaren.dyrs.life.pages.mine.SetNameActivity;
import com.lorlaren.dyrs.life.pages.mine.UserInfoActivity;
import com.lorlaren.dyrs.life.utils.sputil.LoginUtil;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** My profile: the mine tab's UserInfoActivity and the screens it opens (user chenjie). */
public class ProfileJobsTest extends AppTestBase {

    /**
     * Bound again by restorePhone, and expected on the profile screen.
     */
    private static final String PHONE = "13800000004";
    private static final String PASSWORD = "Cj123456";

    /** Puts chenjie back as the seed has him, so other tests see the seed. */
    @After
    public void restoreSeedUser() {
        // The logout test leaves no session, and the update below needs one.
        if (!LoginUtil.isUserLogin(app())) {
            login("chenjie", PASSWORD);
        }
        // Nickname, sex 2 and both hide flags at 0 are the values every test starts from.
        RequestParams seed = new RequestParams();
        seed.put("nickname", "杰哥");
        seed.put("sex", "2");
        seed.put("hide_name", "0");
        seed.put("hide_company", "0");
        // As an @After method this runs even when the test failed midway.
        send(seed, "update");
    }

    @Test
    public void profileFromTheMineTabEditsNicknameSexHidingAndAvatar() throws Exception {
        agreeAndLogin("chenjie", PASSWORD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_operation).performClick();
        // The mine tab fills in the name after its request answers.
        waitFor(() -> "杰哥".equals(text(main.findViewById(R.id.tv_mine_name))));

        main.findViewById(R.id.ll_mine_user).performClick();
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, nextStarted()).setup().get();
        assertEquals("杰哥", text(info.findViewById(R.id.tv_nickname)));
        assertEquals(PHONE, text(info.findViewById(R.id.tv_phone)));

        // Nickname through SetNameActivity; its result makes the profile fetch again.
        info.findViewById(R.id.tv_nickname).performClick();
        Intent setNameIntent = nextStarted();
        SetNameActivity setName = Robolectric.buildActivity(SetNameActivity.class, setNameIntent).setup().get();
        assertEquals("杰哥", text(setName.findViewById(R.id.tv_set_nickname)));
        type(setName, R.id.tv_set_nickname, "阿杰");
        setName.findViewById(R.id.head_right_text).performClick();
        waitFor(setName::isFinishing);
        assertEquals(SetNameActivity.MODIFY_INFO_RESULT, shadowOf(setName).getResultCode());
        // Robolectric does not pass results between built activities. Handing the result code to
        // info by hand is what makes it fetch the profile again.
        shadowOf(info).receiveResult(setNameIntent, SetNameActivity.MODIFY_INFO_RESULT, null);
        waitFor(() -> "阿杰".equals(text(info.findViewById(R.id.tv_nickname))));

        // Sex from its dialog.
        info.findViewById(R.id.et_sex).performClick();
        // Lets the sex dialog show before getLatestDialog reads it.
        idle();
        optionNamed(ShadowDialog.getLatestDialog(), "男").performClick();
        waitFor(() -> "男".equals(text(info.findViewById(R.id.et_sex))));

        // Hiding name and company with the switch.
        info.findViewById(R.id.sc_hide_info).performClick();
        // One switch sets both hide flags, saved after the server answers.
        waitFor(() -> LoginUtil.getUserInfo(app()).getHide_name() == 1);
        assertEquals(1, LoginUtil.getUserInfo(app()).getHide_company());
        assertEquals("**", text(info.findViewById(R.id.et_real_name)));
        assertEquals("****", text(info.findViewById(R.id.et_company)));

        // Avatar: picked from the gallery, through the picker's crop, uploaded, kept as head_img.
        String oldHead = LoginUtil.getUserInfo(app()).getHead_img();
        // Granted first so the gallery pick does not stop at a permission request.
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        info.findViewById(R.id.ll_user_logo).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_from_gallery).performClick();
        Intent gallery = nextStarted();
        assertEquals("image/*", gallery.getType());
        // A real 64×48 PNG on disk, so the crop and upload have image data to read.
        File picture = new File(app().getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Stands for the gallery returning the picked file's Uri.
        shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitFor(() -> !oldHead.equals(LoginUtil.getUserInfo(app()).getHead_img()));
        assertTrue(LoginUtil.getUserInfo(app()).getHead_img().startsWith(standIn().getBaseUrl() + "files/"));
    }

    @Test
    public void phoneAndPasswordChangesFromTheProfile() {
        agreeAndLogin("chenjie", PASSWORD);
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // Restored in the finally block, because other tests log in with the seed phone and
        // password.
        String newPhone = "13900000004";
        try {
            info.findViewById(R.id.tv_phone).performClick();
            Intent bindIntent = nextStarted();
            PhonePasswordActivity bind = Robolectric.buildActivity(PhonePasswordActivity.class, bindIntent).setup().get();
            assertEquals("绑定手机号码", text(bind.findViewById(R.id.tv_password_title)));
            type(bind, R.id.login_input_username2, newPhone);
            bind.findViewById(R.id.ll_login_regain_panel).performClick();
            // telcodeOf stays null until the code request has been answered.
            waitFor(() -> standIn().telcodeOf(newPhone) != null);
            type(bind, R.id.login_input_password2, standIn().telcodeOf(newPhone));
            bind.findViewById(R.id.login_btn_into).performClick();
            waitFor(bind::isFinishing);
            assertEquals(PhonePasswordActivity.BIND_PHONE_RESULT, shadowOf(bind).getResultCode());
            shadowOf(info).receiveResult(bindIntent, PhonePasswordActivity.BIND_PHONE_RESULT, null);
            waitFor(() -> newPhone.equals(text(info.findViewById(R.id.tv_phone))));

            info.findViewById(R.id.rl_modify_pwd_panel).performClick();
            PhonePasswordActivity change = Robolectric.buildActivity(PhonePasswordActivity.class, nextStarted()).setup().get();
            assertEquals("修改密码", text(change.findViewById(R.id.tv_password_title)));
            // A wrong old password is refused with the server's message.
            type(change, R.id.login_input_username, "not-the-password");
            type(change, R.id.et_input_password_again, "Cj654321");
            type(change, R.id.login_input_password, "Cj654321");
            change.findViewById(R.id.login_btn_into).performClick();
            waitFor(() -> "原密码错误".equals(toastText()));
            // A refused change keeps the screen open for another try.
            assertFalse(change.isFinishing());
            type(change, R.id.login_input_username, PASSWORD);
            change.findViewById(R.id.login_btn_into).performClick();
            waitFor(change::isFinishing);
            assertEquals("密码修改成功", toastText());
            // Logging in with the new password proves the change took effect.
            assertEquals("1000", login("chenjie", "Cj654321").getCode());
        } finally {
            // old_pwd is the new password, so this resets only if the change went through. send
            // does not check the answer code.
            RequestParams pwd = new RequestParams();
            pwd.put("old_pwd", "Cj654321");
            pwd.put("new_pwd", PASSWORD);
            pwd.put("confirm_new_pwd", PASSWORD);
            send(pwd, "password");
            restorePhone();
        }
    }

    @Test
    public void protocolPageAndLoggingOut() {
        agreeAndLogin("chenjie", PASSWORD);
        // Kept so it can be replayed after logout.
        String token = LoginUtil.getAppToken(app());
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();

        info.findViewById(R.id.rl_protocol).performClick();
        ProtocolActivity protocol = Robolectric.buildActivity(ProtocolActivity.class, nextStarted()).setup().get();
        assertEquals("隐私政策", text(protocol.findViewById(R.id.head_text_title)));

        info.findViewById(R.id.tv_btn_logout).performClick();
        idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定退出登录？", text(confirm.findViewById(R.id.tv_dialog_content)));
        confirm.findViewById(R.id.tv_dialog_right_btn).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(info.isFinishing());
        assertFalse(LoginUtil.isUserLogin(app()));
        // Logout clears the session but keeps the last username.
        assertEquals("chenjie", LoginUtil.getLastUsername(app()));

        // The stand-in dropped the token: a request with it is answered 1004.
        LoginResult old = new LoginResult();
        // Saves the old token as though the user were still logged in.
        old.setUser_id("4");
        old.setToken(token);
        LoginUtil.saveLoginResult(app(), old);
        Reply<BaseResponse<User>> reply = new Reply<>();
        UserLoginBiz.getInstance(app()).getUserInfo(new RequestParams(), reply);
        assertEquals("1004", reply.await().getCode());
        // Clears it again, so only @After logs back in.
        LoginUtil.deleteAllWithoutLastUserName(app());
    }

    // ---------------------------------------------------------------- helpers

    private static View optionNamed(Dialog dialog, String name) {
        // The dialog's content root, which holds the option texts.
        ViewGroup root = dialog.findViewById(android.R.id.content);
        return viewWithText(root, name);
    }

    /** Binds chenjie's seed phone again (the stand-in wants an SMS code for it). */
    private static void restorePhone() {
        if (!LoginUtil.isUserLogin(app())) {
            login("chenjie", PASSWORD);
        }
        RequestParams code = new RequestParams();
        code.put("type", "bind");
        code.put("phone", PHONE);
        // Asking for a bind code tells whether the seed phone is still free to bind.
        Reply<BaseResponse> sent = new Reply<>();
        UserLoginBiz.getInstance(app()).getTelCode(code, sent);
        if (!"1000".equals(sent.await().getCode())) {
            return; // still bound to the seed phone
        }
        RequestParams bind = new RequestParams();
        bind.put("phone", PHONE);
        // The code recorded for PHONE by the request above.
        bind.put("telcode", standIn().telcodeOf(PHONE));
        Reply<BaseResponse> bound = new Reply<>();
        UserLoginBiz.getInstance(app()).doBindPhone(bind, bound);
        assertEquals("1000", bound.await().getCode());
    }

    /**
     * "update" submits user info; any other value resets the password. The answer code is awaited
     * but not checked.
     */
    private static void send(RequestParams params, String what) {
        Reply<BaseResponse> reply = new Reply<>();
        if (what.equals("update")) {
            UserLoginBiz.getInstance(app()).submitUserInfo(params, reply);
        } else {
            UserLoginBiz.getInstance(app()).doResetPwd(params, reply);
        }
        reply.await();
    }
}
