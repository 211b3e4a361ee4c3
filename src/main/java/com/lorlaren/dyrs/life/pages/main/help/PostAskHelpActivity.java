/*
 * Screen for writing a help request with a text description, a reward amount and optional
 * pictures, then submitting it. The activity is the TextWatcher for both input fields, and it
 * enables the header's submit button only while both fields hold non-blank text. Submitting checks
 * the input, disables the button, shows a loading dialog and sends info, points and pics through
 * GeneralServiceBiz. The observer re-enables the button and closes the dialog when the request
 * completes or fails. On a success code the screen finishes and posts an AskEvent on the default
 * EventBus.
 */
package com.lorlaren.dyrs.life.pages.main.help;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.raltetor.base.common.utils.DensityUtil;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.callback.AskEvent;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.utils.Constants;
import com.lorlaren.dyrs.life.widget.addphoto.AddImageGridLastButton;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

/**
 * One TextWatcher instance serves both fields, and afterTextChanged rechecks both fields whichever
 * one changed, so the button state always reflects the pair.
 */
public class PostAskHelpActivity extends AppBaseActivity implements TextWatcher {

    /**
     * mEt_des supplies the "info" parameter and mEt_dong_money supplies the "points" parameter,
     * both trimmed before use.
     */
    private EditText mEt_des, mEt_dong_money;
    private AddImageGridLastButton mAigb;
    /**
     * The header's right text view is reused as the submit button; setBtnEnable and the request
     * callbacks both change its enabled state.
     */
    private TextView rightOneBtn;

    /**
     * Uses an explicit intent with no extras, so the screen always opens empty.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, PostAskHelpActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_ask_help);
        // Must run after setContentView, because initView looks up views in that layout.
        initView();
        //进入页面时隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private void initView() {
        initHeadView();
        mEt_des = findViewById(R.id.et_des);
        mEt_dong_money = findViewById(R.id.et_dong_money);
        mAigb = findViewById(R.id.aigb);
        mEt_des.addTextChangedListener(this);
        mEt_dong_money.addTextChangedListener(this);
    }

    private void initHeadView() {
        HeadView headView = findViewById(R.id.head_view);
        headView.setTitle("发布易求人信息");
        headView.setLeftBtn(R.mipmap.arrow_left_back, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rightOneBtn = headView.getRightOneTextView();
        rightOneBtn.setText("发布");
        // The button starts disabled because both fields are empty on entry; afterTextChanged
        // enables it once both have text.
        setBtnEnable(false);
        rightOneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createHelp();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is handed to the photo grid unfiltered, so images picked from
        // other screens reach it; createHelp later reads them through getPicsObj.
        mAigb.setActivityResult(requestCode, resultCode, data);
    }

    /**
     * Besides the enabled flag, this swaps the background and text colour. Padding is set again in
     * both branches with the same 20dp by 6dp values, because setBackgroundResource can replace
     * the view's padding with the drawable's own padding.
     */
    private void setBtnEnable(boolean e) {
        if (e) {
            rightOneBtn.setEnabled(true);
            rightOneBtn.setBackgroundResource(R.drawable.shape_gradient_red_corner_bg);
            rightOneBtn.setTextColor(getResources().getColor(R.color.color_white));
            rightOneBtn.setPadding(DensityUtil.dp2px(this, 20), DensityUtil.dp2px(this, 6), DensityUtil.dp2px(this, 20), DensityUtil.dp2px(this, 6));
        } else {
            rightOneBtn.setEnabled(false);
            rightOneBtn.setBackgroundResource(R.drawable.shape_btn_no_click);
            rightOneBtn.setTextColor(getResources().getColor(R.color.color_text_light));
            rightOneBtn.setPadding(DensityUtil.dp2px(this, 20), DensityUtil.dp2px(this, 6), DensityUtil.dp2px(this, 20), DensityUtil.dp2px(this, 6));
        }
    }

    /**
     * Checks run in order: non-blank description, non-blank amount, then amount at most 100. Each
     * failed check shows a toast and sends nothing.
     */
    private void createHelp() {
        if (TextUtils.isEmpty(mEt_des.getText().toString().trim())) {
            ToastView.showAutoDismiss(this, "请输入内容");
            return;
        }
        if (TextUtils.isEmpty(mEt_dong_money.getText().toString().trim())) {
            ToastView.showAutoDismiss(this, "请输入数量");
            return;
        }
        try {
            // For example, "150" parses to 150, which is over 100, so the method stops; "100"
            // passes. Text that Integer.valueOf cannot parse throws, the catch ignores it, and the
            // request is sent with the raw text.
            if (Integer.valueOf(mEt_dong_money.getText().toString().trim())>100){
                ToastView.showAutoDismiss(this, "悬赏不能超过100东币");
                return;
            }
        }catch (Exception e){

        }

        // Disabled before the request starts so further taps cannot send it again; onCompleted or
        // onError turns it back on.
        rightOneBtn.setEnabled(false);
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        RequestParams params = new RequestParams();
        params.put("info", mEt_des.getText().toString().trim());
        params.put("points", mEt_dong_money.getText().toString().trim());
        // The picture data comes from whatever the photo grid has collected through
        // setActivityResult.
        params.put("pics", mAigb.getPicsObj());
        GeneralServiceBiz.getInstance(getApplicationContext()).SubmitAskCreate(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                rightOneBtn.setEnabled(true);
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                rightOneBtn.setEnabled(true);
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse result) {
                // On success the screen closes, and the AskEvent it posts makes
                // UnSolveHelpFragment reload its first page.
                if (Constants.RESPONSE_OK.equals(result.getCode())) {
                    finish();
                    EventBus.getDefault().post(new AskEvent());
                } else if (Constants.RESPONSE_RELOGIN.equals(result.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), result.getDescription());
                    // A re-login code shows the server's message first and then hands over to the
                    // forced login flow.
                    LoginActivity.startActivityForceExit(PostAskHelpActivity.this);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(result.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), result.getDescription());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), result.getDescription());
                }
            }
        });
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Whitespace-only input counts as empty, so "  " in either field keeps the button
        // disabled.
        if (!TextUtils.isEmpty(mEt_des.getText().toString().trim())
                && !TextUtils.isEmpty(mEt_dong_money.getText().toString().trim())) {
            setBtnEnable(true);
        } else {
            setBtnEnable(false);
        }
    }

    @Override
    public String getPageId() {
        // This page reports no page id.
        return null;

    }

}
