/*
 * Runs a login screen with two modes, account plus password and phone plus SMS code, which share
 * the same two input fields. A tab click sets isPasswordLogin and calls changeLoginUI to swap the
 * icons, hints and input types. The login button validates the fields in fetchData and sends them
 * through UserLoginBiz. The shared loginObserver stores the result, requests the user profile, and
 * then opens either the binding page or the main screen. A code request starts a 60-second
 * countdown that blocks repeat requests, and until agreement is stored in the "version"
 * preferences a privacy dialog is shown on creation.
 */
package com.lorlaren.dyrs.life.pages.mine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.raltetor.base.common.utils.AppUtils;
import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.AlertDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.MyWebView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.dyrs.life.JApplication;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.LoginResult;
import com.lorlaren.dyrs.life.bean.User;
import com.lorlaren.dyrs.life.callback.ChangeUserEvent;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.net.UserLoginBiz;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;
import com.lorlaren.dyrs.life.pages.MainActivity;
import com.lorlaren.dyrs.life.utils.Constants;
import com.lorlaren.dyrs.life.utils.sputil.LoginUtil;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

/**
 * One onClick switch handles every view registered in initView, dispatching on the view id.
 */
public class LoginActivity extends AppBaseActivity implements View.OnClickListener {
    /**
     * Holds true in account/password mode and false in phone/code mode. It selects the hint,
     * validation and request in fetchData and the layout in changeLoginUI, and it starts in
     * password mode.
     */
    private boolean isPasswordLogin = true;
    /**
     * Guards scrollToBottom so only one delayed scroll is pending at a time. It is set when the
     * runnable is posted and cleared when the runnable runs.
     */
    private Boolean isScroll = false;

    private ScrollView svContainer;
    private ImageView loginTopIcon;
    private RadioGroup rgLoginTabPanel;
    private RadioButton rbTab1;
    private RadioButton rbTab2;
    private EditText loginInputUsername;
    private ImageView loginInputUsernameIcon;
    private ImageView ivClearLoginName;
    private EditText loginInputPassword;
    private ImageView loginInputPasswordIcon;
    private LinearLayout llInputFrame;
    private ImageView ivClearLoginPwd;
    private TextView loginBtnForgetPasswordText;
    private TextView loginBtnInto;
    private LinearLayout llLoginRegainPanel;
    /**
     * Holds true while the password field shows plain text, and it is flipped by each click on the
     * eye icon.
     */
    private boolean isPwdVisible;
    private HeadView mHeadView;
    private RelativeLayout llPassword;
    private RelativeLayout llPhone;
    private ImageView ivClearRegainCode;
    /**
     * Holds the current resend timer, which doGetCode cancels and replaces on each accepted
     * request.
     */
    private CountDownTimer countDownTimer;
    /**
     * Holds true from the moment a countdown starts until its onFinish runs, and doGetCode returns
     * at once while it is true.
     */
    private boolean isCountDownOver;
    private TextView textCountDown;
    private TextView btnRegainCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setStatusBar(R.color.color_white, R.color.color_black);
        initHead();
        initView();
        // Shows the privacy dialog only when no agreement is stored yet.
        showProtocolDialog();
    }


    private void initView() {
        svContainer = findViewById(R.id.sv_container);
        loginTopIcon = findViewById(R.id.login_top_icon);
        rgLoginTabPanel = findViewById(R.id.rg_login_tab_panel);
        rbTab1 = findViewById(R.id.rb_tab_1);
        rbTab2 = findViewById(R.id.rb_tab_2);
        llInputFrame = findViewById(R.id.ll_input_frame);
        llPhone = findViewById(R.id.ll_phone);
        loginInputUsernameIcon = findViewById(R.id.login_input_username_icon);
        loginInputUsername = findViewById(R.id.login_input_username);
        ivClearLoginName = findViewById(R.id.iv_clear_login_name);
        llPassword = findViewById(R.id.ll_password);
        loginInputPasswordIcon = findViewById(R.id.login_input_password_icon);
        loginInputPassword = findViewById(R.id.login_input_password);
        ivClearLoginPwd = findViewById(R.id.iv_clear_login_pwd);
        ivClearRegainCode = findViewById(R.id.iv_clear_regain_code);
        loginBtnInto = findViewById(R.id.login_btn_into);
        loginBtnForgetPasswordText = findViewById(R.id.login_btn_forget_password_text);
        llLoginRegainPanel = findViewById(R.id.ll_login_regain_panel);
        textCountDown = findViewById(R.id.text_count_down);
        btnRegainCode = findViewById(R.id.btn_regain_code);

        // Both input fields also route clicks here, so tapping an already focused field still
        // scrolls the container.
        rbTab1.setOnClickListener(this);
        rbTab2.setOnClickListener(this);
        loginBtnForgetPasswordText.setOnClickListener(this);
        loginBtnInto.setOnClickListener(this);
        ivClearLoginPwd.setOnClickListener(this);
        llLoginRegainPanel.setOnClickListener(this);
        loginInputUsername.setOnClickListener(this);
        loginInputPassword.setOnClickListener(this);

        // A single listener instance serves both fields, and it scrolls whether focus is gained or
        // lost because hasFocus is ignored.
        DyFocusListener dyFocusListener = new DyFocusListener();
        loginInputUsername.setOnFocusChangeListener(dyFocusListener);
        loginInputPassword.setOnFocusChangeListener(dyFocusListener);

    }

    private void initHead() {
        mHeadView = findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(R.color.color_white);
        mHeadView.setTitleColor(R.color.color_text_deep);
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();
        mHeadView.setTitle("");

        // The close icon finishes the screen without logging in.
        mHeadView.setLeftBtn(R.mipmap.ic_close, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.this.finish();
            }
        });
    }

    /**
     * Checks run in this order: an empty first field, then the phone format (in code mode only),
     * then an empty second field. The first failure shows a toast and returns before any request
     * is sent.
     */
    private void fetchData() {
        String username = loginInputUsername.getText().toString().trim();
        String password = loginInputPassword.getText().toString().trim();


        if (TextUtils.isEmpty(username)) {
            // The empty-field hint depends on the mode, asking for the account in password mode
            // and for the phone number in code mode.
            String hint = (isPasswordLogin ? "请输入OA账号" : getString(R.string.login_please_input_name));
            ToastView.showAutoDismiss(getApplicationContext(), hint);
            return;
        }
        if (!isPasswordLogin && !LoginUtil.isPhoneNumberValid(username)) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.phone_number_valid));
            return;
        }
        // In code mode the second field holds the SMS code, so both branches require it to be
        // non-empty but show different toasts.
        if (isPasswordLogin) {
            if (TextUtils.isEmpty(password)) {
                ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.login_please_input_password));
                return;
            }
            doNormalLogin(username,
                    loginInputPassword.getText().toString());
        } else {
            if (TextUtils.isEmpty(password)) {
                ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.login_please_input_telcode));
                return;
            }
            doFastLogin(
                    username,
                    loginInputPassword.getText().toString());
        }
    }

    /**
     * Shows the loading dialog and posts "phone" and "telcode". loginObserver dismisses the dialog
     * on completion or error.
     */
    private void doFastLogin(final String username, String telcode) {
        ProgressDialogUtil.showLoadingDialog(LoginActivity.this, R.string.new_login);

        RequestParams requestParams = new RequestParams();
        requestParams.put("phone", username);
        requestParams.put("telcode", telcode);
        UserLoginBiz.getInstance(getApplicationContext()).doFastLogin(requestParams, loginObserver);
    }

    /**
     * The account name is sent under the key "code" together with "password", and this request
     * also reports to loginObserver.
     */
    private void doNormalLogin(final String username, String userPassword) {
        ProgressDialogUtil.showLoadingDialog(LoginActivity.this, R.string.new_login);

        RequestParams requestParams = new RequestParams();
        requestParams.put("code", username);
        requestParams.put("password", userPassword);
        UserLoginBiz.getInstance(getApplicationContext()).doNormalLogin(requestParams, loginObserver);
    }

    /**
     * Shows the server message with two buttons. The right button dials the given phone only when
     * it is non-empty, and the left button just closes the dialog.
     */
    private void doCallManager(final String phone, String msgTip) {
        new AlertDialogUtil.AlertDialogBuilder()
                .setContent(msgTip)
                .setLeftBtnStr("取消")
                .setRightBtnStr("联系管理员")
                .showAlertDialog(this, new AlertDialogUtil.OnClickListener() {
                    @Override
                    public void onRightButtonClickListener() {
                        if (TextUtils.isEmpty(phone)) {
                            return;
                        }
                        AppUtils.callPhone(LoginActivity.this, phone);
                    }

                    @Override
                    public void onLeftButtonClickListener() {

                    }
                });
    }

    /**
     * Shared by both login paths, so success handling and navigation are the same whichever mode
     * sent the request.
     */
    private Observer<BaseResponse<LoginResult>> loginObserver = new Observer<BaseResponse<LoginResult>>() {
        @Override
        public void onCompleted() {
            ProgressDialogUtil.dismissLoadingDialog();
        }

        @Override
        public void onError(Throwable e) {
            ProgressDialogUtil.dismissLoadingDialog();
            ToastView.showNetWorkExceptionAutoDissmiss(LoginActivity.this.getApplicationContext(), e);

            ProgressDialogUtil.dismissLoadingDialog();
            JLog.e("message", "" + e.toString());
        }

        @Override
        public void onNext(BaseResponse<LoginResult> loginResultBaseResponse) {
            JLog.e("message", loginResultBaseResponse.getCode() + "===" + loginResultBaseResponse.getDescription());
            // On success the field text is saved as the last username, so startActivity can later
            // keep it. The login result is saved before fetchUserInfo, so the profile request runs
            // after it is stored.
            if (Constants.RESPONSE_OK.equals(loginResultBaseResponse.getCode())) {
                LoginUtil.saveLastUsername(LoginActivity.this, loginInputUsername.getText().toString());
                //登录成功之后的一此操作
                LoginUtil.saveLoginResult(getApplicationContext(), loginResultBaseResponse.getData());
                LoginUtil.getLoginResult(getApplicationContext()).getToken();
                LoginUtil.getLoginResult(getApplicationContext()).getUser_id();
                // The profile request is asynchronous and navigation below does not wait for it;
                // its outcome reaches other screens through ChangeUserEvent.
                fetchUserInfo();

                // The bind state is stored first. A value of 1 opens PhonePasswordActivity with
                // mode 3 and leaves this screen in place, while any other value starts
                // MainActivity and finishes this screen.
                int is_set_pwd_phone = loginResultBaseResponse.getData().getIs_set_pwd_phone();
                LoginUtil.saveBindState(LoginActivity.this,is_set_pwd_phone);
                if(is_set_pwd_phone == 1){
                    //跳转至绑定界面
                    PhonePasswordActivity.startActivity(LoginActivity.this,3);
                }else{
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            }else if("2001".equals(loginResultBaseResponse.getCode())){
                doCallManager(loginResultBaseResponse.getData().getPhone(),loginResultBaseResponse.getDescription());
            }else {
                // Any other code hides the loading dialog and shows the server description as a
                // toast.
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showAutoDismiss(getApplicationContext(), loginResultBaseResponse.getDescription());
            }
        }
    };

    /**
     * Sends an empty parameter set. On an OK code it saves the user and posts ChangeUserEvent so
     * subscribers can refresh; otherwise the description or network error is shown as a toast.
     */
    private void fetchUserInfo() {

        RequestParams requestParams = new RequestParams();
        UserLoginBiz.getInstance(getApplicationContext()).getUserInfo(requestParams,
                new Observer<BaseResponse<User>>() {
                    @Override
                    public void onError(Throwable e) {
                        ToastView.showNetWorkExceptionAutoDissmiss(LoginActivity.this
                                .getApplicationContext(), e);
                    }

                    @Override
                    public void onNext(BaseResponse<User> userBaseResponse) {
                        if(Constants.RESPONSE_OK.equals(userBaseResponse.getCode())){
                            LoginUtil.saveUserInfo(LoginActivity.this.getApplicationContext(),
                                    userBaseResponse.getData());
                            EventBus.getDefault().post(new ChangeUserEvent());
                        }else{
                            ToastView.showAutoDismiss(LoginActivity.this.getApplicationContext(),
                                    userBaseResponse.getDescription());
                        }
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    /**
     * Both fields are cleared on every call, even when the already selected tab is tapped again.
     * Password mode shows the eye icon and hides the code panel, and code mode does the reverse
     * and gives the code field a phone keypad.
     */
    private void changeLoginUI() {
        if (isPasswordLogin) {
            loginInputUsernameIcon.setImageResource(R.mipmap.ic_login_user_name);
            loginInputPasswordIcon.setImageResource(R.mipmap.ic_login_password);
            loginInputUsername.setText("");
            loginInputPassword.setText("");
            loginInputUsername.setHint("请输入OA账号");
            loginInputPassword.setHint("请输入密码");
            ivClearLoginPwd.setVisibility(View.VISIBLE);
            llLoginRegainPanel.setVisibility(View.GONE);
            loginInputPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        } else {
            loginInputUsernameIcon.setImageResource(R.mipmap.ic_login_phone);
            loginInputPasswordIcon.setImageResource(R.mipmap.ic_login_verify);
            loginInputUsername.setText("");
            loginInputPassword.setText("");
            loginInputUsername.setHint("请输入手机号");
            loginInputPassword.setHint("请输入验证码");
            ivClearLoginPwd.setVisibility(View.GONE);
            llLoginRegainPanel.setVisibility(View.VISIBLE);
            loginInputPassword.setInputType(InputType.TYPE_CLASS_PHONE);
        }
    }

    @Override
    public String getPageId() {
        // Returns null; this screen supplies no page id.
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_tab_1:
                isPasswordLogin = true;
                changeLoginUI();
                break;
            case R.id.rb_tab_2:
                isPasswordLogin = false;
                changeLoginUI();
                break;
            case R.id.login_btn_forget_password_text:
                PhonePasswordActivity.startActivity(LoginActivity.this, 0);
                break;
            case R.id.login_input_username:
            case R.id.login_input_password:
                scrollToBottom();
                break;
            case R.id.login_btn_into:
                fetchData();
                break;
            case R.id.iv_clear_login_pwd:
                // The text length is read before the input type changes because changing it can
                // move the caret. Setting the selection back to the length keeps the caret at the
                // end, for example at 6 for a 6-character password.
                int selectionStart = loginInputPassword.length();
                if (isPwdVisible) {
                    loginInputPassword.setInputType(
                            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    loginInputPassword.setSelection(selectionStart);
                    ivClearLoginPwd.setImageResource(R.mipmap.ic_login_pwd_visible);
                    isPwdVisible = false;
                } else {
                    loginInputPassword.setInputType(
                            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    loginInputPassword.setSelection(selectionStart);
                    ivClearLoginPwd.setImageResource(R.mipmap.ic_login_pwd_visible_encode);
                    isPwdVisible = true;
                }
                break;
            case R.id.ll_login_regain_panel:
                doGetCode();
                break;
        }
    }

    /**
     * Waits 500 ms, then scrolls to y 10000. ScrollView clamps this to its maximum scroll, so the
     * content end is reached for any height up to that value.
     */
    private void scrollToBottom() {
        if (isScroll) {
            return;
        }
        isScroll = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                svContainer.smoothScrollTo(0, 10000);
                isScroll = false;
            }
        }, 500);
    }

    /**
     * Returns while a countdown is running, then checks that the phone field is non-empty and
     * valid, using the same messages as fetchData.
     */
    private void doGetCode() {
        if (isCountDownOver) {
            return;
        }
        // 手机号
        final String phone = loginInputUsername.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.login_please_input_name));
            return;
        }
        if (!LoginUtil.isPhoneNumberValid(phone)) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.phone_number_valid));
            return;
        }
        // The countdown below starts right after the request is sent, without waiting for its
        // response. An exception while sending is only logged, and the timer still starts.
        try {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            // 调用发送验证码接口
            RequestParams params = new RequestParams();
            params.put("phone", phone);
            UserLoginBiz.getInstance(getApplicationContext()).getTelCode(params,
                    new Observer<BaseResponse>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                            // onFinish is called directly to restore the button, colours and flag,
                            // so the user can retry at once. cancel then stops the pending ticks.
                            if (countDownTimer != null) {
                                countDownTimer.onFinish();
                                countDownTimer.cancel();
                            }
                        }

                        @Override
                        public void onNext(BaseResponse loginResultBaseResponse) {
                            // Any server reply, success or not, is only shown as a toast, and the
                            // countdown keeps running.
                            ToastView.showAutoDismiss(getApplicationContext(), loginResultBaseResponse.getDescription());
                        }
                    });
        } catch (Exception ex) {
            JLog.e("doGetCode", ex.toString());
        }

        // Runs for 60000 ms with a tick every 1000 ms. Integer division gives whole seconds, so
        // for example 59500 ms left shows "59s".
        countDownTimer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                textCountDown.setText((millisUntilFinished / 1000 + "s"));
            }

            @Override
            public void onFinish() {
                llLoginRegainPanel.setBackgroundColor(
                        getResources().getColor(R.color.color_orange));
                textCountDown.setVisibility(View.GONE);
                btnRegainCode.setText("获取验证码");
                btnRegainCode.setTextColor(Color.WHITE);
                isCountDownOver = false;
            }
        };
        countDownTimer.start();
        // The panel is greyed and the countdown label shown until onFinish restores the orange
        // panel and the white text.
        llLoginRegainPanel.setBackgroundColor(
                getResources().getColor(R.color.color_f2f2f2));
        textCountDown.setVisibility(View.VISIBLE);
        btnRegainCode.setText("后重新发送");
        btnRegainCode.setTextColor(
                getResources().getColor(R.color.color_text_middle));
        isCountDownOver = true;

    }

    /**
     * The scroll is posted to the view's queue, so it runs after the focus change has been
     * processed.
     */
    class DyFocusListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(final View view, boolean hasFocus) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    scrollToBottom();
                }
            });
        }
    }

    /**
     * Does nothing when no login result, token or user id is stored. Otherwise it reports the
     * logout, and the login screen is opened from onCompleted or onError, whichever terminates the
     * call.
     */
    public static void startActivityForceExit(final Context context) {
        LoginResult loginResult = LoginUtil.getLoginResult(context);
        if (loginResult == null
                || loginResult.getToken() == null
                || loginResult.getUser_id() == null) {
            return;
        }
        UserLoginBiz.getInstance(context).userLogoutPushOut(
                new Observer<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                        LoginActivity.startActivity(context);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoginActivity.startActivity(context);
                    }

                    @Override
                    public void onNext(BaseResponse loginResultBaseResponse) {

                    }
                });

    }

    /**
     * Clears all stored login data except the last username, so the account field can be
     * prefilled. The forced logout calls this with the application context, so the task is
     * started new (and cleared) here.
     */
    public static void startActivity(Context context) {
        // Stored login data is removed before the screen starts, so the new instance sees no
        // previous session.
        LoginUtil.deleteAllWithoutLastUserName(context);
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Only delegates to whetherAgree.
     */
    private void showProtocolDialog() {
        whetherAgree();
    }

    /**
     * Reads "is_agree" from the "version" preferences, where a missing key means false. Without
     * agreement it shows a dialog whose web view loads the address held in the privacy_agreement
     * string resource.
     */
    private void whetherAgree() {
        SharedPreferences preferences = getSharedPreferences("version", MODE_PRIVATE);
        boolean is_agree = preferences.getBoolean("is_agree", false);
        if (is_agree) {
            return;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.alert_rules_privacy_dialog, null);
        MyWebView tvDialogContent = view.findViewById(R.id.tv_dialog_content);
        tvDialogContent.loadUrl(getResources().getString(R.string.privacy_agreement));
        View tvDialogLeftBtn = view.findViewById(R.id.tv_dialog_left_btn);
        View tvDialogRightBtn = view.findViewById(R.id.tv_dialog_right_btn);
        // Rejecting stores false, closes the dialog and finishes this screen, so the dialog is
        // shown again on the next start.
        tvDialogLeftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 不同意协议，应退出app
                writeFlag(false);
                AlertDialogUtil.dismissDialog();
                LoginActivity.this.finish();
            }
        });

        // Agreeing stores true and calls initSdk before closing the dialog, and later starts skip
        // the dialog.
        tvDialogRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 同意协议，app开始初始化
                writeFlag(true);
                JApplication.getInstance().initSdk();
                AlertDialogUtil.dismissDialog();
            }
        });
        AlertDialogUtil.showCustomViewDialog(this, view);
    }

    /**
     * Created during field initialisation on the main thread; writeFlag posts its work here.
     */
    private Handler handler = new Handler();

    /**
     * The write is posted and runs after the current click handler returns. commit writes
     * synchronously, so the value is on disk once the posted runnable finishes.
     */
    private void writeFlag(final boolean isAgree) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                SharedPreferences.Editor editor = getSharedPreferences("version", MODE_PRIVATE).edit();
                editor.putBoolean("is_agree", isAgree);
                editor.commit();
            }
        });
    }

}
