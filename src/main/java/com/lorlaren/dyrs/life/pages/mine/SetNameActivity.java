/*
 * Edits one text field of a user profile, either nickname, email, QQ number or WeChat id, chosen
 * by the MODIFY_KEY extra. startActivity passes the User and the key. initView fills the edit box
 * from the matching getter, keeps that value in userName and sets the title. Tapping the right
 * header text runs saveNickname, which skips unchanged or empty input, puts one request parameter
 * named for the field and submits it. A success code sets isInfoModified, so finish() returns
 * MODIFY_INFO_RESULT to the caller.
 */
package com.lorlaren.dyrs.life.pages.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.User;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.net.UserLoginBiz;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;
import com.lorlaren.dyrs.life.utils.Constants;

import rx.Observer;

public class SetNameActivity extends AppBaseActivity {

    public static final String MODIFY_KEY    = "MODIFY_KEY";
    /**
     * Result code that finish sets only after a successful submit; the caller receives it through
     * startActivityForResult.
     */
    public static final int    MODIFY_INFO_RESULT = 14;

    /**
     * Values for the MODIFY_KEY extra. Any other value, such as the default 0 when the extra is
     * absent, leaves the title blank and puts no field into the request.
     */
    public static final int    MODIFY_NAME   = 16;
    public static final int    MODIFY_MAIL = 17;
    public static final int    MODIFY_QQ   = 18;
    public static final int    MODIFY_WECHAT      = 19;

    private HeadView mHeadView;

    /**
     * Read from the intent in initView before pullViewData runs, because pullViewData switches on
     * it.
     */
    int modifyKey;

    private User               user;
    private EditText etNickname;
    private ImageView ivSetNameBtnDelete;
    private Context            mContext;
    /**
     * Set only when the server answers with Constants.RESPONSE_OK; finish reads it to choose the
     * result code.
     */
    private boolean isInfoModified;
    /**
     * The field's value before editing, used to detect unchanged input. It stays null when no User
     * was passed or the key is unknown.
     */
    private String userName;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_name);
        mContext = this;
        setStatusBar(R.color.color_white, R.color.color_black);
        initView();
    }

    private void initView() {
        initHead();
        etNickname = findViewById(R.id.tv_set_nickname);
        ivSetNameBtnDelete = findViewById(R.id.iv_set_name_btn_delete);
        // The watcher is attached before pullViewData fills the box, so the prefilled value
        // already sets the delete button's visibility. The check trims, so text of only spaces
        // hides the button.
        etNickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(etNickname.getText().toString().trim())) {
                    ivSetNameBtnDelete.setVisibility(View.GONE);
                }else {
                    ivSetNameBtnDelete.setVisibility(View.VISIBLE);
                }
            }
        });
        ivSetNameBtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which hides the delete button again.
                etNickname.setText("");
            }
        });
        // The User is read back under the same USER_KEY name that startActivity writes. When it is
        // null, the box stays empty and userName stays null.
        user = (User) getIntent().getSerializableExtra("USER_KEY");
        modifyKey = getIntent().getIntExtra(MODIFY_KEY, 0);
        if( user != null ) {
            pullViewData(user);
        }
        // initHead cleared the title, so it is set here once the key is known. Only the QQ case
        // limits the input type, to digits.
        switch (modifyKey){
                  case MODIFY_NAME:
                      mHeadView.setTitle("设置昵称");
                      break;
                  case MODIFY_MAIL:
                      mHeadView.setTitle("设置邮箱");
                      break;
                  case MODIFY_QQ:
                      mHeadView.setTitle("设置QQ号");
                      etNickname.setInputType(InputType.TYPE_CLASS_NUMBER);
                      break;
                  case MODIFY_WECHAT:
                      mHeadView.setTitle("设置微信号");
                      break;
        }
    }

    private void pullViewData( User user ){
        if( null != user ){
            switch (modifyKey){
                case MODIFY_NAME:
                    etNickname.setText(user.getNickname());
                    userName = user.getNickname();
                    break;
                case MODIFY_MAIL:
                    etNickname.setText(user.getEmail());
                     userName = user.getEmail();
                    break;
                case MODIFY_QQ:
                    etNickname.setText(user.getQq());
                     userName = user.getQq();
                    break;
                case MODIFY_WECHAT:
                    etNickname.setText(user.getWeixin());
                     userName = user.getWeixin();
                    break;
            }
        }
    }
    private void initHead() {
        mHeadView = findViewById(R.id.head_view);

        mHeadView.setBackgroundResource(R.color.color_white);

        //设置标题文字颜色
        mHeadView.setTitleColor(R.color.color_text_deep);

        //设置右侧按钮为GONE
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();

        //设置头部居中文案
        mHeadView.setTitle("");

        //设置左侧图标
        mHeadView.setLeftBtn(R.mipmap.ic_close, new HeadView.OnButtonClickListener() {
            @Override public void onClick( View view ) {
                SetNameActivity.this.finish();
            }
        });
        mHeadView.getRightOneTextView().setTextColor(getResources().getColor(R.color.color_26B81F));
        mHeadView.setRightText("完成", new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                saveNickname();
            }
        });
    }



    /**
     * Neither check trims. For example, an original "Tom" edited to "Tom " counts as changed and
     * is sent, and text of only spaces passes the empty check. Because the unchanged check runs
     * first, an empty original left empty returns silently without the toast.
     */
    private void saveNickname() {
        // Nothing to submit when the value is unchanged
        if (etNickname.getText().toString().equals(userName)) {
            return;
        }

        if (TextUtils.isEmpty(etNickname.getText().toString())) {
            ToastView.showAutoDismiss(this, "请输入内容");
            return;
        }
        // Each request carries exactly one key, named after the field being edited.
        RequestParams params = new RequestParams();
        switch (modifyKey) {
            case MODIFY_NAME:
                params.put("nickname", etNickname.getText().toString());
                break;
            case MODIFY_MAIL:
                params.put("email", etNickname.getText().toString());
                break;
            case MODIFY_QQ:
                params.put("qq", etNickname.getText().toString());
                break;
            case MODIFY_WECHAT:
                params.put("weixin", etNickname.getText().toString());
                break;
        }
        submitData(params);
    }

    private void submitData( RequestParams params ) {
        // The dialog is dismissed in onCompleted or onError.
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        // The business object is fetched with the application context, so it does not hold this
        // activity.
        UserLoginBiz.getInstance(getApplicationContext())
                    .submitUserInfo(params, new Observer<BaseResponse>() {
                        @Override public void onCompleted( ) {
                            ProgressDialogUtil.dismissLoadingDialog();
                        }

                        @Override public void onError( Throwable e ) {
                            ProgressDialogUtil.dismissLoadingDialog();
                            ToastView.showNetWorkExceptionAutoDissmiss(
                                    getApplicationContext(), e);
                        }

                        // The server's description is shown for every response. Only RESPONSE_OK
                        // marks the change and closes the screen; any other code leaves the screen
                        // open so the user can try again.
                        @Override public void onNext( BaseResponse baseResponse ) {
                            ToastView.showAutoDismiss(
                                    getApplicationContext(), baseResponse.getDescription());
                            if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                                isInfoModified = true;
                                finish();
                            }
                        }
                    });
    }

    /**
     * The result is set just before closing, so leaving through the close icon without a
     * successful save leaves the result code unset.
     */
    @Override public void finish() {
        if (isInfoModified) {
            setResult(MODIFY_INFO_RESULT);
        }
        super.finish();
    }

    /**
     * Uses request code 0. The caller should check for MODIFY_INFO_RESULT to know when to refresh
     * the profile.
     */
    public static void startActivity( Activity activity, User user, int modifyKey ) {
        Intent intent = new Intent(activity, SetNameActivity.class);
        intent.putExtra("USER_KEY", user);
        intent.putExtra(MODIFY_KEY, modifyKey);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * Pairs with onPause so analytics records when the page starts and ends. The guard always
     * passes here, because getPageId returns a fixed non-empty id.
     */
    @Override protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(getPageId())) {
            AnalyzeAgent.getInstance().onPageStart();
        }

    }

    @Override protected void onPause() {
        super.onPause();
        if (!TextUtils.isEmpty(getPageId())) {
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
        }

    }

    /**
     * Page id that onResume and onPause pass to analytics.
     */
    @Override public String getPageId() {
        return "page_account_edit_userinfo";
    }
}
