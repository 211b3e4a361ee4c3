/*
 * Shows the signed-in user's profile and sends each edit to the server as a separate request. The
 * screen is first filled from the User passed in the launch intent. Each change (sex, hide-info
 * switch, avatar) posts only the changed keys through submitData. A successful post triggers
 * fetchData, which reloads the profile, redraws the fields, saves it through LoginUtil and marks
 * the screen as modified. On finish that flag becomes result code 14 for the caller, and logout
 * sends the user to a fresh LoginActivity task.
 */
package com.lorlaren.dyrs.life.pages.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.utils.imageCompression.CompressHelper;
import com.raltetor.base.common.widget.AlertDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.UploadPhotoBean;
import com.lorlaren.dyrs.life.bean.User;
import com.lorlaren.dyrs.life.callback.OnSelectCoverLisntener;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.net.UserLoginBiz;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;
import com.lorlaren.dyrs.life.utils.Constants;
import com.lorlaren.dyrs.life.utils.image.ImageManager;
import com.lorlaren.dyrs.life.utils.sputil.LoginUtil;
import com.lorlaren.dyrs.life.widget.SelectCoverForTopicDialogFragment;
import com.lorlaren.dyrs.life.widget.SelectHideOrShowDialogFragment;
import com.lorlaren.dyrs.life.widget.SelectSexDialogFragment;

import java.io.File;
import java.util.List;

import rx.Observer;

public class UserInfoActivity extends AppBaseActivity implements View.OnClickListener {
    /**
     * Result code with two uses: finish returns it to the caller after a successful reload, and
     * onActivityResult treats it, like 12, as a sign to reload.
     */
    public static final int MODIFY_INFO_RESULT = 14;
    private Context mContext;
    private HeadView mHeadView;
    private View llUserLogo;
    private ImageView imgUserLogo;
    private EditText tvNickname;
    private EditText tvPhone;
    private EditText etRealName;
    private EditText etSex;
    private EditText etBirthday;
    private EditText etCompany;
    private RelativeLayout rlModifyPwdPanel;
    private TextView tvBtnLogout;
    private SwitchCompat scHideInfo;
    private EditText etJoinDate;
    private EditText etMail;
    private EditText etQq;
    private EditText etWechat;
    private SelectCoverForTopicDialogFragment selectCoverFragment;
    private String userName;
    /**
     * The latest profile, from the intent or from the newest successful fetchData; it is passed to
     * SetNameActivity so that screen receives current values.
     */
    private User user;
    /**
     * Cached sex code, 0, 1 or 2 as shown in pullViewData; saveSex compares against it to skip
     * posting an unchanged choice.
     */
    private int userSex;
    /**
     * 1 means the real name is masked on screen; pullViewData refreshes it from the server
     * profile.
     */
    private int hide_name;
    private SelectHideOrShowDialogFragment nameHideDialogFragment;
    private SelectHideOrShowDialogFragment companyHideDialogFragment;
    private UploadPhotoBean uploadPhotoBean;
    /**
     * Set only by a successful reload in fetchData; once true it stays true, so finish reports 14
     * even after later failures.
     */
    private boolean isInfoModified;
    private RelativeLayout rl_protocol;
    private SelectSexDialogFragment selectSexDialogFragment;
    /**
     * 1 means the company name is masked, the same convention as hide_name.
     */
    private int hide_company;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        mContext = this;
        setStatusBar(R.color.color_white, R.color.color_black);
        initView();
    }

    private void initView() {
        initHead();
        llUserLogo = findViewById(R.id.ll_user_logo);
        imgUserLogo = findViewById(R.id.img_user_logo);
        tvNickname = findViewById(R.id.tv_nickname);
        tvPhone = findViewById(R.id.tv_phone);
        etRealName = findViewById(R.id.et_real_name);
        etSex = findViewById(R.id.et_sex);
        etBirthday = findViewById(R.id.et_birthday);
        etCompany = findViewById(R.id.et_company);
        rlModifyPwdPanel = findViewById(R.id.rl_modify_pwd_panel);
        rl_protocol = findViewById(R.id.rl_protocol);
        tvBtnLogout = findViewById(R.id.tv_btn_logout);
        scHideInfo = findViewById(R.id.sc_hide_info);
        etJoinDate = findViewById(R.id.et_join_date);
        etMail = findViewById(R.id.et_mail);
        etQq = findViewById(R.id.et_qq);
        etWechat = findViewById(R.id.et_wechat);

        tvBtnLogout.setOnClickListener(this);
        rlModifyPwdPanel.setOnClickListener(this);
        rl_protocol.setOnClickListener(this);
        llUserLogo.setOnClickListener(this);
        tvNickname.setOnClickListener(this);
        tvPhone.setOnClickListener(this);
        etSex.setOnClickListener(this);
        etRealName.setOnClickListener(this);
        etCompany.setOnClickListener(this);
        etMail.setOnClickListener(this);
        etQq.setOnClickListener(this);
        etWechat.setOnClickListener(this);

        // Null when the intent has no such extra; the fields then stay empty until a reload fills
        // them.
        User userTemp = (User) getIntent().getSerializableExtra("USER_KEY");
        this.user = userTemp;
        // The fill runs before the switch listener below is attached, so setting the switch from
        // the stored flags does not post a hide-info request.
        if (userTemp != null)
            pullViewData(userTemp);
        scHideInfo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                saveHideInfo(isChecked);
            }
        });
    }

    /**
     * Copies the profile into the cached flags and the views; it runs on the first fill and after
     * every successful fetchData.
     */
    private void pullViewData(User userTemp) {
        if (userTemp != null) {
            userName = userTemp.getNickname();
            userSex = userTemp.getSex();
            hide_name = userTemp.getHide_name();
            hide_company = userTemp.getHide_company();
            ImageManager.getInstance().showImageCircle(mContext, userTemp.getHead_img(), imgUserLogo);
            tvNickname.setText(userTemp.getNickname());
            tvPhone.setText(userTemp.getPhone());
            // Masked values replace the real text only on screen; the real name stays in the User
            // object.
            if (hide_name == 1)
                etRealName.setText("**");
            else
                etRealName.setText(userTemp.getUser_name());
            if (hide_company == 1)
                etCompany.setText("****");
            else
                etCompany.setText(userTemp.getCompany_name());
            // The switch shows as on only when both flags are 1; for example hide_name 1 with
            // hide_company 0 shows it off. Once the listener is attached, setChecked calls it only
            // when the checked state actually changes.
            if (hide_name == 1 && hide_company == 1)
                scHideInfo.setChecked(true);
            else
                scHideInfo.setChecked(false);
            // Codes outside 0 to 2 match no case and leave the sex field's previous text in place.
            switch (userTemp.getSex()) {
                case 0:
                    etSex.setText("保密");
                    break;
                case 1:
                    etSex.setText("男");
                    break;
                case 2:
                    etSex.setText("女");
                    break;
            }
            etBirthday.setText(userTemp.getBirth_date());
            etJoinDate.setText(userTemp.getJoin_date());
            etMail.setText(userTemp.getEmail());
            etQq.setText(userTemp.getQq());
            etWechat.setText(userTemp.getWeixin());
        }
    }

    private void initHead() {
        mHeadView = findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(R.color.color_white);
        mHeadView.setTitleColor(R.color.color_text_deep);
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();
        mHeadView.setTitle(getString(R.string.text_user_info));
        // Back arrow goes through the overridden finish, so the modified result is still set.
        mHeadView.setLeftBtn(R.mipmap.arrow_left_back, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Nickname, mail, QQ and WeChat all open SetNameActivity and differ only in the integer
        // passed; phone and password share PhonePasswordActivity the same way. Their results
        // return through onActivityResult.
        switch (v.getId()) {
            case R.id.ll_user_logo:
                showPhotoDialog();
                break;
            case R.id.tv_nickname:
                SetNameActivity.startActivity(this, this.user, 16);
                break;
            case R.id.tv_phone:
                PhonePasswordActivity.startActivity(this, 2);
                break;
            case R.id.et_sex:
                // A new dialog is created on each tap and kept in a field so saveSex can dismiss
                // it after a choice.
                selectSexDialogFragment = SelectSexDialogFragment.newIntance();
                selectSexDialogFragment.setOnSelectLisntener(new SelectSexDialogFragment.OnSelectListener() {
                    @Override
                    public void selectItem(int type) {
                        saveSex(type);
                    }
                });
                selectSexDialogFragment.show(getSupportFragmentManager(), "");
                break;
            case R.id.rl_modify_pwd_panel:
                PhonePasswordActivity.startActivity(this, 1);
                break;
            case R.id.rl_protocol:
                ProtocolActivity.startActivity(this);
                break;
            case R.id.tv_btn_logout:
                doLogout();
                break;
            case R.id.et_mail:
                SetNameActivity.startActivity(this, this.user, 17);
                break;
            case R.id.et_qq:
                SetNameActivity.startActivity(this, this.user, 18);
                break;
            case R.id.et_wechat:
                SetNameActivity.startActivity(this, this.user, 19);
                break;
        }
    }

    /**
     * The picker dialog is kept in a field because onActivityResult forwards results to it while
     * it exists.
     */
    private void showPhotoDialog() {
        //更换头像
        selectCoverFragment = SelectCoverForTopicDialogFragment.newIntance(true);
        selectCoverFragment.setOnSelectedCover(new OnSelectCoverLisntener() {
            @Override
            public void onSelectedSuccess(final String path) {

                // Starts compression and upload before the dialog is dismissed; the upload itself
                // runs asynchronously.
                doUpdateCover(path);
                selectCoverFragment.dismissAllowingStateLoss();
            }

            @Override
            public void onSelectedFailed() {
                selectCoverFragment.dismissAllowingStateLoss();
                ToastView.showAutoDismiss(getApplicationContext(), "未能成功选择图片");
            }
        });
        selectCoverFragment.show(getSupportFragmentManager(), "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //刷新数据
        if (resultCode == 12 || resultCode == MODIFY_INFO_RESULT) {
            fetchData();
        }
        // Forwarded for every request code once the picker has been shown at least once, so the
        // picker receives results that arrive through this activity.
        if (selectCoverFragment != null) {
            selectCoverFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void saveSex(int type) {
        // Example: current 1, choice 1 only closes the dialog; choice 2 posts sex="2", and after
        // an OK reply the reload shows the new label and sets userSex to 2.
        if (type == userSex) {
            if (selectSexDialogFragment != null)
                selectSexDialogFragment.dismiss();
            return;
        }
        RequestParams param = new RequestParams();
        param.put("sex", String.valueOf(type));
        submitData(param);
        if (selectSexDialogFragment != null)
            selectSexDialogFragment.dismiss();
    }

    /**
     * Posts both flags together from the switch state. Checking masks both fields at once.
     * Unchecking leaves the masks until the reload after an OK reply puts back the real values,
     * and the fields stay masked if the post fails.
     */
    private void saveHideInfo(boolean isChecked) {
        RequestParams param = new RequestParams();
        if (isChecked) {
            hide_name = 1;
            hide_company = 1;
            etRealName.setText("**");
            etCompany.setText("****");
            param.put("hide_name", "1");
            param.put("hide_company", "1");
        } else {
            hide_name = 0;
            hide_company = 0;
            param.put("hide_name", "0");
            param.put("hide_company", "0");
        }
        submitData(param);
    }

    /**
     * Posts only a changed name flag and skips an unchanged one, like saveSex.
     */
    private void saveHideName(int type) {
        if (type == hide_name) {
            if (nameHideDialogFragment != null)
                nameHideDialogFragment.dismiss();
            return;
        }
        RequestParams param = new RequestParams();
        param.put("hide_name", String.valueOf(type));
        submitData(param);
        etRealName.setText("**");
        if (nameHideDialogFragment != null)
            nameHideDialogFragment.dismiss();
    }

    /**
     * Same pattern as saveHideName, applied to the company flag and field.
     */
    private void saveHideCompany(int type) {
        if (type == hide_company) {
            if (companyHideDialogFragment != null)
                companyHideDialogFragment.dismiss();
            return;
        }
        RequestParams param = new RequestParams();
        param.put("hide_company", String.valueOf(type));
        submitData(param);
        etCompany.setText("****");
        if (companyHideDialogFragment != null)
            companyHideDialogFragment.dismiss();
    }

    /**
     * Shared path for every profile edit. The loading dialog is closed in onCompleted or onError,
     * and only a reply whose code equals Constants.RESPONSE_OK starts the reload that updates the
     * screen.
     */
    private void submitData(RequestParams params) {
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        UserLoginBiz.getInstance(getApplicationContext()).submitUserInfo(params, new Observer<BaseResponse>() {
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
                // The server description is shown for success and failure alike, so the user sees
                // the server's own message.
                ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode()))
                    fetchData();
            }
        });
    }

    /**
     * Sends an empty parameter set and relies on the request itself to identify the user. It is
     * the only place that marks the screen as modified.
     */
    private void fetchData() {
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        RequestParams params = new RequestParams();
        UserLoginBiz.getInstance(mContext)
                .getUserInfo(params, new Observer<BaseResponse<User>>() {

                    @Override
                    public void onCompleted() {
                        ProgressDialogUtil.dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressDialogUtil.dismissLoadingDialog();
                        ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);

                    }

                    @Override
                    public void onNext(BaseResponse<User> userBaseResponse) {
                        //拿到数据成功
                        if (Constants.RESPONSE_OK.equals(userBaseResponse.getCode())) {
                            // Replaces the cached user first, so later SetNameActivity launches
                            // get the refreshed profile.
                            user = userBaseResponse.getData();
                            isInfoModified = true;
                            pullViewData(user);
                            //保存用户信息
                            LoginUtil.saveUserInfo(mContext, userBaseResponse.getData());
                        } else if (Constants.RESPONSE_RELOGIN.equals(userBaseResponse.getCode())) {
                            ToastView.showAutoDismiss(mContext.getApplicationContext(), userBaseResponse.getDescription());
                        } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(userBaseResponse.getCode())) {
                            ToastView.showAutoDismiss(mContext.getApplicationContext(), userBaseResponse.getDescription());
                        } else {
                            ToastView.showAutoDismiss(mContext.getApplicationContext(), userBaseResponse.getDescription());
                        }

                    }
                });

    }

    /**
     * Runs three requests in a chain: upload the compressed file, post its returned path as
     * head_img through submitData, then reload, which draws the new avatar.
     */
    private void doUpdateCover(String path) {
        File cacheFile = new File(path);
        File compressFile = CompressHelper.getDefault(this).compressToFile(cacheFile);
        // Checks that the compressed file exists on disk before uploading; if it does not, the
        // user sees a toast and nothing is sent.
        if (!compressFile.exists()) {
            ToastView.showAutoDismiss(getApplicationContext(), "上传图片失败，请稍后重试");
            return;
        }
        ProgressDialogUtil.showLoadingDialog(this, R.string.updating);
        RequestParams param = new RequestParams();
        // The upload is tagged with module "company" even though the result is used as the avatar.
        param.put("module", "company");
        UserLoginBiz.getInstance(getApplicationContext()).uploadImg(param, compressFile.getAbsolutePath(), new Observer<BaseResponse<List<UploadPhotoBean>>>() {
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
            public void onNext(BaseResponse<List<UploadPhotoBean>> baseResponse) {
                // When the code is not OK, nothing is shown apart from the loading dialog closing
                // in onCompleted.
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    // Uses only the first uploaded entry, so the returned list must hold at least
                    // one item.
                    uploadPhotoBean = baseResponse.getData().get(0);
                    RequestParams param = new RequestParams();
                    param.put("head_img", uploadPhotoBean.getFile_path());
                    submitData(param);
                }
            }
        });
    }

    /**
     * Asks for confirmation first; only the right button starts the logout, and the left button
     * does nothing.
     */
    private void doLogout() {

        new AlertDialogUtil.AlertDialogBuilder()
                .setContent("确定退出登录？")
                .setLeftBtnStr("取消")
                .setRightBtnStr("确定")
                .showAlertDialog(this, new AlertDialogUtil.OnClickListener() {
                    @Override
                    public void onRightButtonClickListener() {
                        requestLogout();
                    }

                    @Override
                    public void onLeftButtonClickListener() {

                    }
                });
    }

    private void requestLogout() {
        // Both outcomes end at LoginActivity, so the user is never left signed in on this screen.
        UserLoginBiz.getInstance(getApplicationContext()).userLogout(new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                //清空user表
                LoginUtil.deleteAllWithoutLastUserName(mContext);
                // Push logout runs in the background; the activity does not wait for it, and only
                // its error is reported.
                UserLoginBiz.getInstance(mContext).userLogoutPushOut(new Observer<BaseResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {
                    }
                });
                Intent intent = new Intent(UserInfoActivity.this, LoginActivity.class);
                // NEW_TASK together with CLEAR_TASK drops every activity in the task, so Back
                // cannot return to signed-in screens.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }

            @Override
            public void onError(Throwable e) {
                // On failure the screen still moves to login without clearing the stored user
                // data.
                Intent intent = new Intent(UserInfoActivity.this, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }

            @Override
            public void onNext(BaseResponse baseResponse) {

            }
        });
    }

    private void saveNickname() {


    }

    @Override
    public void finish() {
        if (isInfoModified) {
            setResult(MODIFY_INFO_RESULT);
        }
        super.finish();
    }

    @Override
    public String getPageId() {
        // Fixed id for analytics; because it is never empty, the checks in onResume and onPause
        // always pass.
        return "page_account_edit";
    }

    /**
     * Launches with request code 0 and startActivityForResult, so the caller's onActivityResult
     * receives code 14 after a modifying session.
     */
    public static void startActivity(Activity context, User userinfoes) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        // The User is sent as a Serializable extra under USER_KEY, the key that initView reads
        // back.
        intent.putExtra("USER_KEY", userinfoes);
        context.startActivityForResult(intent, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and page end are recorded in pairs around each visible period of this screen.
        if (!TextUtils.isEmpty(getPageId())) {
            AnalyzeAgent.getInstance().onPageStart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!TextUtils.isEmpty(getPageId())) {
            // The end event carries the page id and null as its second argument.
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
        }
    }
}
