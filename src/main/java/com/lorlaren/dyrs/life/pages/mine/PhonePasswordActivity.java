/*
 * A single screen serving four account flows chosen by an int extra: recovering a password with a
 * phone code, changing a password from the old one, binding a phone, and binding a phone while
 * setting a password. initParams reads the type, looks up only the views that flow needs, and
 * relabels or hides them. onClick then sends field taps to a delayed scroll, the code panel to
 * doGetCode and the submit button to pressSubmit. pressSubmit validates the current flow's fields
 * and hands them to one fetch method, which fills the shared params, calls UserLoginBiz and closes
 * the page when the response code is OK. currentType is set once in onCreate and also picks the
 * analytics page id used in onResume and onPause.
 */
package com.lorlaren.dyrs.life.pages.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.net.UserLoginBiz;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;
import com.lorlaren.dyrs.life.pages.MainActivity;
import com.lorlaren.dyrs.life.utils.Constants;
import com.lorlaren.dyrs.life.utils.sputil.LoginUtil;

import rx.Observer;

/**
 * @describe 登录页面密码相关页面
 */

public class PhonePasswordActivity extends AppBaseActivity implements View.OnClickListener{
    /**
     * 找回密码
     */
    public static final int FIND_PASSWORD = 0;

    /**
     * 重置密码
     */
    public static final int RESET_PASSWORD = 1;

    /**
     * 绑定手机
     */
    public static final int BIND_PHONE = 2;

    /**
     * 绑定手机且设置密码
     */
    public static final int BIND_PHONE_SET_PWD = 3;

    /**
     * type name
     */
    public static final String PASSWORD_PAGE_TYPE = "PASSWORD_PAGE_TYPE";

    /**
     * Result code set by the phone-only bind flow on success; a caller that opened this page
     * through the static startActivity below receives it in onActivityResult.
     */
    public static final int BIND_PHONE_RESULT = 12;

    private HeadView mHeadView;
    private Context mContext;
    /**
     * Created once in initParams and reused by every submit on this page; doGetCode builds its own
     * local instance instead.
     */
    private RequestParams params;

    private ImageView loginInputUsernameIcon;
    /**
     * In the change-password layout this field holds the original password, not a user name; see
     * pressSubmit.
     */
    private EditText loginInputUsername;
    private ImageView loginInputPasswordIcon;
    /**
     * Holds the confirmation of the new password in the change-password layout.
     */
    private EditText loginInputPassword;
    /**
     * Holds the new password in the change-password layout.
     */
    private EditText etInputPasswordAgain;
    private LinearLayout llInputFrame;

    //bind set phone
    private LinearLayout llInputFrameBindPhone;
    /**
     * Phone number input shared by the find-password flow and both bind flows; doGetCode reads it
     * too.
     */
    private EditText loginInputUsername2;
    /**
     * Verification code input for the same three flows.
     */
    private EditText loginInputPassword2;

    /**
     * Tappable panel that requests a code; doGetCode switches its colour and child texts between
     * the idle and countdown states.
     */
    private LinearLayout llLoginRegainPanel;
    private TextView textCountDown;
    private TextView btnRegainCode;

    /**
     * Only one timer runs at a time: doGetCode cancels and drops any earlier one before starting a
     * new 60 second countdown.
     */
    private CountDownTimer countDownTimer;
    /**
     * True while a countdown is running, despite the name; doGetCode returns early while it is
     * set, and onFinish clears it.
     */
    private boolean isCountDownOver;

    private TextView tvPasswordTitle;
    private TextView loginBtnInto;

    // 当前进入是哪个页面的状态
    private int currentType = -1;

    private LinearLayout llContainer;
    private ScrollView svContainer;
    /**
     * Guards scrollToBottom so repeated taps within the delay schedule only one scroll.
     */
    private Boolean isScroll = false;

    //设置登录密码 password1
    private EditText etLoginSetPwd;
    private ImageView ivLoginSetPwdIcon;

    //确认登录密码 input password
    private ImageView ivLoginPwdConfirmIcon;
    private EditText etLoginInputPwdConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_password);
        mContext = this;
        setStatusBar(R.color.color_white,R.color.color_black);
        // initHead runs before initParams because it needs only the head view; the body views are
        // looked up per flow in initParams.
        initHead();
        initParams();
    }

    private void initParams() {
        params = new RequestParams();
        // A missing extra falls back to RESET_PASSWORD. Any value outside the four constants
        // reaches the default branch, which looks up no views and sets no listeners, so no body
        // control responds.
        currentType = getIntent().getIntExtra(PASSWORD_PAGE_TYPE,RESET_PASSWORD);
        switch (currentType){
            case FIND_PASSWORD:
                // Every branch calls initView first, because the title and submit button it finds
                // are relabelled right after.
                initView();
                initBindPhoneView();
                tvPasswordTitle.setText("找回密码");
                loginBtnInto.setText("提交");
                // Find-password uses the bind layout with its phone, code and two password rows;
                // only the icons are hidden and the password hints reworded.
                llInputFrameBindPhone.setVisibility(View.VISIBLE);
                loginInputUsernameIcon.setVisibility(View.GONE);
                loginInputPasswordIcon.setVisibility(View.GONE);
                // 设置登录密码
                ivLoginSetPwdIcon.setVisibility(View.GONE);
                // 再次输入
                ivLoginPwdConfirmIcon.setVisibility(View.GONE);
                etLoginSetPwd.setHint("输入新密码");
                etLoginInputPwdConfirm.setHint("确认新密码");

                break;
            case RESET_PASSWORD:
                initView();
                // Only the change-password branch uses the separate ll_input_frame layout, so the
                // fields found by initBindPhoneView stay null here.
                initResetPwdView();
                tvPasswordTitle.setText("修改密码");
                loginBtnInto.setText("保存密码");
                etInputPasswordAgain.setHint("请设置新密码");
                llInputFrame.setVisibility(View.VISIBLE);
                break;
            case BIND_PHONE:
                initView();
                initBindPhoneView();
                tvPasswordTitle.setText("绑定手机号码");
                loginBtnInto.setText("提交");
                llInputFrameBindPhone.setVisibility(View.VISIBLE);

                // The code field is the last visible input in this flow, so its keyboard action is
                // set to Done.
                loginInputPassword2.setImeOptions(EditorInfo.IME_ACTION_DONE);

                // The phone-only bind hides both password rows and their divider lines;
                // pressSubmit reads no passwords in this flow.
                findViewById(R.id.rl_phone_set_pwd).setVisibility(View.GONE);
                findViewById(R.id.rl_phone_pwd_confirm).setVisibility(View.GONE);
                findViewById(R.id.v_phone_pwd_confirm_line).setVisibility(View.GONE);
                findViewById(R.id.v_phone_set_pwd_line).setVisibility(View.GONE);

                break;
            case BIND_PHONE_SET_PWD:
                initView();
                initBindPhoneView();
                tvPasswordTitle.setText("绑定手机号码并设置密码");
                loginBtnInto.setText("提交");
                llInputFrameBindPhone.setVisibility(View.VISIBLE);
                etLoginSetPwd.setHint("请设置密码");
                etLoginInputPwdConfirm.setHint("再次输入");
                break;
            default:
                break;
        }
    }

    /**
     * 初始化绑定手机布局，包括找回密码和绑定手机号
     */
    private void initBindPhoneView() {
        llInputFrameBindPhone = findViewById(R.id.ll_input_frame_bind_phone);
        loginInputUsernameIcon = findViewById(R.id.login_input_username_icon);
        loginInputUsername2 = findViewById(R.id.login_input_username2);
        loginInputPasswordIcon = findViewById(R.id.login_input_password_icon);
        loginInputPassword2 = findViewById(R.id.login_input_password2);
        llLoginRegainPanel = findViewById(R.id.ll_login_regain_panel);
        textCountDown = findViewById(R.id.text_count_down);
        btnRegainCode = findViewById(R.id.btn_regain_code);
        // Only the panel is clickable, not its inner text views; onClick maps its id to doGetCode.
        llLoginRegainPanel.setOnClickListener(this);

        // 设置密码
        ivLoginSetPwdIcon = (ImageView) findViewById(R.id.iv_login_set_pwd_icon);
        etLoginSetPwd = findViewById(R.id.et_login_set_pwd);
        // 设置密码确认
        ivLoginPwdConfirmIcon = (ImageView) findViewById(R.id.iv_login_pwd_confirm_icon);
        etLoginInputPwdConfirm = findViewById(R.id.et_login_input_pwd_confirm);

        // Taps on the four inputs reach onClick, which only schedules scrollToBottom for them.
        loginInputUsername2.setOnClickListener(this);
        loginInputPassword2.setOnClickListener(this);
        etLoginSetPwd.setOnClickListener(this);
        etLoginInputPwdConfirm.setOnClickListener(this);
    }

    /**
     * 初始化修改密码布局
     */
    private void initResetPwdView() {
        llInputFrame = findViewById(R.id.ll_input_frame);
        loginInputUsername = findViewById(R.id.login_input_username);
        etInputPasswordAgain = findViewById(R.id.et_input_password_again);
        loginInputPassword = findViewById(R.id.login_input_password);

        loginInputUsername.setOnClickListener(this);
        etInputPasswordAgain.setOnClickListener(this);
        loginInputPassword.setOnClickListener(this);

        // Only the original-password field also scrolls on focus change, both when it gains and
        // when it loses focus; posting to the view defers the call until the focus change has been
        // handled.
        loginInputUsername.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, final boolean hasFocus) {
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollToBottom();
                    }
                });
            }
        });
    }

    /**
     * Looks up the views shared by all four flows and wires the submit button; it must run before
     * any branch touches the title or the button.
     */
    private void initView() {
        svContainer = findViewById(R.id.sv_container);
        llContainer = findViewById(R.id.ll_container);
        tvPasswordTitle = findViewById(R.id.tv_password_title);
        loginBtnInto = findViewById(R.id.login_btn_into);
        loginBtnInto.setOnClickListener(this);
    }

    /**
     * Schedules one smooth scroll of svContainer 500 ms later on a Handler for the calling
     * thread's looper. Calls made while one is pending return at once, and the flag clears only
     * after the scroll is issued. ScrollView clamps the y of 10000 to the largest offset its
     * content allows, so the form lands at its bottom.
     */
    private void scrollToBottom(){
        if(isScroll){return;}
        isScroll = true;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                svContainer.smoothScrollTo(0,10000);
                isScroll=false;
            }
        },500);
    }

    /**
     * Styles the shared head bar with a white background, no right buttons and an empty title,
     * since tvPasswordTitle carries the visible title. The close button finishes the page without
     * setting a result.
     */
    private void initHead() {
        mHeadView = findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(R.color.color_white);
        mHeadView.setTitleColor(R.color.color_text_deep);
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();
        mHeadView.setTitle("");

        mHeadView.setLeftBtn(R.mipmap.ic_close, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 重置密码
     *
     * @param originalPwd 原密码
     * @param newPwd      新密码
     */
    private void fetchData(String originalPwd, String newPwd) {
        // The loading dialog is dismissed in both onCompleted and onError, so it closes whichever
        // way the request ends.
        ProgressDialogUtil.showLoadingDialog(PhonePasswordActivity.this, R.string.pwd_changing);

        params.put("old_pwd", originalPwd);
        params.put("new_pwd", newPwd);
        // The confirmation is sent as newPwd again because pressSubmit has already checked that
        // the two entries match.
        params.put("confirm_new_pwd", newPwd);
        UserLoginBiz.getInstance(getApplicationContext()).doResetPwd(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                // The server description is shown for both success and failure; the page closes
                // only when the code equals RESPONSE_OK, so on any other code the user stays on
                // the form.
                ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    finish();
                }
            }
        });
    }

    /**
     * 点击提交按钮事件
     */
    private void pressSubmit() {
        // Each branch trims its fields and checks them in order, stopping at the first failure
        // with a toast, so one message shows per tap. For example, a change with an old password
        // filled, new "abc" and confirm "abd" passes the three empty checks and stops at the
        // mismatch toast.
        switch (currentType) {
            case RESET_PASSWORD:
                // Field names differ from their roles here: loginInputUsername is the old
                // password, etInputPasswordAgain the new one and loginInputPassword the
                // confirmation.
                String originalPwd = loginInputUsername.getText().toString().trim();
                String newPwd = etInputPasswordAgain.getText().toString().trim();
                String confirmPwd = loginInputPassword.getText().toString().trim();

                if (TextUtils.isEmpty(originalPwd)) {
                    ToastView.showAutoDismiss(mContext, "请输入原密码");
                    return;
                } else if (TextUtils.isEmpty(newPwd)) {
                    ToastView.showAutoDismiss(mContext, "请输入新密码");
                    return;
                } else if (TextUtils.isEmpty(confirmPwd)) {
                    ToastView.showAutoDismiss(mContext, "请再次输入新密码");
                    return;
                } else if (!newPwd.equals(confirmPwd)) {
                    ToastView.showAutoDismiss(mContext, "新密码两次输入不一致，请重新输入");
                    return;
                }

                fetchData(originalPwd, newPwd);
                break;
            case BIND_PHONE:
                // The phone is checked for emptiness before its format, then the code only for
                // emptiness; no password is read in this flow.
                String bindPhone = loginInputUsername2.getText().toString().trim();
                String bindTelcode = loginInputPassword2.getText().toString().trim();

                if (TextUtils.isEmpty(bindPhone)) {
                    ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.login_please_input_name));
                    return;
                } else if(!LoginUtil.isPhoneNumberValid(bindPhone)){
                    ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.phone_number_valid));
                    return;
                } else if (TextUtils.isEmpty(bindTelcode)) {
                    ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.login_please_input_telcode));
                    return;
                }

                fetchBindPhoneOnly(bindPhone, bindTelcode);
                break;
            case FIND_PASSWORD:
                String phone = loginInputUsername2.getText().toString().trim();
                String telcode = loginInputPassword2.getText().toString().trim();

                if (TextUtils.isEmpty(phone)) {
                    ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.login_please_input_name));
                    return;
                } else if (!LoginUtil.isPhoneNumberValid(phone)) {
                    ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.phone_number_valid));
                    return;
                } else if (TextUtils.isEmpty(telcode)) {
                    ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.login_please_input_telcode));
                    return;
                }

                // Passwords are checked only after the phone and code pass. Both are trimmed
                // before comparing, so " abc" and "abc" count as equal.
                String setPwd = etLoginSetPwd.getText().toString().trim();
                String confirmedPwd = etLoginInputPwdConfirm.getText().toString().trim();

                if (TextUtils.isEmpty(setPwd)) {
                    ToastView.showAutoDismiss(mContext, "请输入新密码");
                    return;
                } else if (TextUtils.isEmpty(confirmedPwd)) {
                    ToastView.showAutoDismiss(mContext, "请再次输入新密码");
                    return;
                } else if (!setPwd.equals(confirmedPwd)) {
                    ToastView.showAutoDismiss(mContext, "新密码两次输入不一致，请重新输入");
                    return;
                }

                fetchFindPassword(phone,setPwd,telcode);

                break;
            case BIND_PHONE_SET_PWD:
                String bindSetPhone = loginInputUsername2.getText().toString().trim();
                String bindSetTelcode = loginInputPassword2.getText().toString().trim();

                if (TextUtils.isEmpty(bindSetPhone)) {
                    ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.login_please_input_name));
                    return;
                } else if (!LoginUtil.isPhoneNumberValid(bindSetPhone)) {
                    ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.phone_number_valid));
                    return;
                } else if (TextUtils.isEmpty(bindSetTelcode)) {
                    ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.login_please_input_telcode));
                    return;
                }

                String pwd = etLoginSetPwd.getText().toString().trim();
                String confirmPwdagain = etLoginInputPwdConfirm.getText().toString().trim();

                if (TextUtils.isEmpty(pwd)) {
                    ToastView.showAutoDismiss(mContext, "请输入登录密码");
                    return;
                } else if (TextUtils.isEmpty(confirmPwdagain)) {
                    ToastView.showAutoDismiss(mContext, "请输入确认密码");
                    return;
                } else if (!pwd.equals(confirmPwdagain)) {
                    ToastView.showAutoDismiss(mContext, "新密码两次输入不一致，请重新输入");
                    return;
                }

                // Only the trimmed password is sent; the confirmation is used just for the local
                // check.
                fetchBindPhone(bindSetPhone, bindSetTelcode, pwd);

                break;
        }
    }

    /**
     * 绑定手机号
     */
    private void fetchBindPhone(String bindPhone, String bindTelcode, String pwd) {
        // Puts phone, telcode and pwd into the page's shared params before calling
        // doBindPhoneAndPwd; either terminal callback closes the dialog.
        ProgressDialogUtil.showLoadingDialog(this, R.string.phone_binding);
        params.put("phone", bindPhone);
        params.put("telcode", bindTelcode);
        params.put("pwd", pwd);
        UserLoginBiz.getInstance(getApplicationContext()).doBindPhoneAndPwd(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    // After a successful bind plus password set, the bind state is saved as 0.
                    // MainActivity is then started in a cleared task, so the login screen left
                    // open behind this page is dropped too.
                    LoginUtil.saveBindState(PhonePasswordActivity.this, 0);
                    Intent intent = new Intent(PhonePasswordActivity.this,MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    /**
     * 绑定手机号
     */
    private void fetchBindPhoneOnly(String bindPhone, String bindTelcode) {
        // Same request shape as fetchBindPhone without the password, sent through doBindPhone.
        ProgressDialogUtil.showLoadingDialog(this, R.string.phone_binding);
        params.put("phone", bindPhone);
        params.put("telcode", bindTelcode);
        UserLoginBiz.getInstance(getApplicationContext()).doBindPhone(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    // Unlike the password-setting bind, success here returns to the caller with
                    // BIND_PHONE_RESULT instead of opening MainActivity.
                    setResult(BIND_PHONE_RESULT);
                    finish();
                }
            }
        });
    }


    /**
     * 找回密码
     */
    private void fetchFindPassword(String phone,String password,String telcode) {
        ProgressDialogUtil.showLoadingDialog(PhonePasswordActivity.this, R.string.pwd_changing);
        // Find-password names the new password key "password", unlike "new_pwd" in fetchData and
        // "pwd" in fetchBindPhone.
        params.put("phone", phone);
        params.put("password", password);
        params.put("telcode",telcode);
        UserLoginBiz.getInstance(getApplicationContext()).doFindPwd(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse newpwdResponse) {
                ToastView.showAutoDismiss(getApplicationContext(), newpwdResponse.getDescription());
                if (Constants.RESPONSE_OK.equals(newpwdResponse.getCode())) {
                    // On success only this page closes; no login or bind state is saved here.
                    finish();
                }
            }
        });
    }

    /**
     * Requests a verification code for the phone in loginInputUsername2 and locks the code panel
     * for 60 seconds. isBind adds type=bind; onClick sets it for both bind flows and leaves it off
     * for find-password. The phone is not trimmed here, unlike in pressSubmit.
     */
    private void doGetCode(boolean isBind) {
        // Taps during an active countdown are ignored.
        if (isCountDownOver) {
            return;
        }

        String phone = loginInputUsername2.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.login_please_input_name));
            return;
        } else if(!LoginUtil.isPhoneNumberValid(phone)){
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.phone_number_valid));
            return;
        }

        try {
            // Any earlier timer is cancelled and dropped before the request, and a fresh one is
            // built below.
            if (null != countDownTimer) {
                countDownTimer.cancel();
                countDownTimer = null;
            }

            RequestParams params = new RequestParams();
            if(isBind){
                params.put("type", "bind");
            }
            params.put("phone", phone);
            // The callbacks read the countDownTimer field when they run, not at this point, so
            // they act on whatever timer is set by then.
            UserLoginBiz.getInstance(getApplicationContext()).getTelCode(params, new Observer<BaseResponse>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                    // A failed request calls onFinish by hand to restore the idle panel and clear
                    // isCountDownOver, then cancels so the timer stops ticking and does not finish
                    // again.
                    if (countDownTimer != null) {
                        countDownTimer.onFinish();
                        countDownTimer.cancel();
                    }
                }

                @Override
                public void onNext(BaseResponse baseResponse) {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                    // A reply whose code is not RESPONSE_OK unlocks the panel the same way; a
                    // successful reply leaves the countdown running.
                    if (!Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                        if (countDownTimer != null) {
                            countDownTimer.onFinish();
                            countDownTimer.cancel();
                        }
                    }
                }
            });
        } catch (Exception e) {
            // A thrown exception is only logged; the countdown below still starts.
            JLog.e("doGetCode", e.toString());
        }

        // Ticks every 1000 ms for 60000 ms; onTick shows whole seconds left, so 45200 ms prints
        // "45s".
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                textCountDown.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // Back to the idle look: orange panel, countdown text hidden, white prompt text.
                // Clearing the flag lets the next tap request a code again.
                llLoginRegainPanel.setBackgroundColor(getResources().getColor(R.color.color_orange));
                textCountDown.setVisibility(View.GONE);
                btnRegainCode.setText("获取验证码");
                btnRegainCode.setTextColor(Color.WHITE);
                isCountDownOver = false;
            }
        };

        // The panel switches to the waiting look after the timer starts; isCountDownOver is set
        // last and blocks doGetCode until onFinish clears it.
        countDownTimer.start();
        llLoginRegainPanel.setBackgroundColor(getResources().getColor(R.color.color_f2f2f2));
        textCountDown.setVisibility(View.VISIBLE);
        btnRegainCode.setText("后重新发送");
        btnRegainCode.setTextColor(getResources().getColor(R.color.color_text_middle));
        isCountDownOver = true;
    }

    @Override
    public void onClick(View v) {
        // All seven input ids share one branch that only scrolls; ids not listed here get no
        // action.
        switch (v.getId()) {
            case R.id.login_input_username2://输入手机号
            case R.id.login_input_password2://验证码
            case R.id.et_login_set_pwd:
            case R.id.et_login_input_pwd_confirm:
            case R.id.et_input_password_again:
            case R.id.login_input_username:
            case R.id.login_input_password:
                scrollToBottom();
                break;
            case R.id.login_btn_into://按钮事件
                pressSubmit();
                break;
            case R.id.ll_login_regain_panel://验证码获取
                // Bind flows ask for a bind-type code; find-password, the only other flow that
                // shows this panel, does not.
                doGetCode(currentType == BIND_PHONE_SET_PWD || currentType == BIND_PHONE);
                break;
        }
    }

    /**
     * Gives an analytics id only for the set-password bind and change-password flows; the others
     * return null, which makes onResume and onPause skip analytics.
     */
    @Override
    public String getPageId() {
        switch (currentType){
            case BIND_PHONE_SET_PWD:
                return "page_account_bind_phone";
            case RESET_PASSWORD:
                return "page_account_modify_pws";
            default:
                return null;
        }

    }

    /**
     * Starts this page for a result with request code 0 and the given flow type, so it needs an
     * Activity rather than any Context; only fetchBindPhoneOnly sets a result.
     */
    public static void startActivity(Activity context,int pageType){
        Intent intent = new Intent(context,PhonePasswordActivity.class);
        intent.putExtra(PASSWORD_PAGE_TYPE,pageType);
        context.startActivityForResult(intent,0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPageStart takes no id; the id is passed only to onPageEnd, computed again from
        // currentType, which does not change after onCreate.
        if(!TextUtils.isEmpty(getPageId())){
            AnalyzeAgent.getInstance().onPageStart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(!TextUtils.isEmpty(getPageId())){
            AnalyzeAgent.getInstance().onPageEnd(getPageId(),null);
        }
    }
}
