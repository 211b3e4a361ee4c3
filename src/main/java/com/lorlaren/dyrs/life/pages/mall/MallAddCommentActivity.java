/*
 * Screen for writing a text comment, optionally with images, and posting it to the server. The
 * header's right text button is the submit button. A text watcher enables it only while the
 * trimmed text is non-empty, and postComment disables it for the duration of the request. Image
 * picker results are forwarded to the image grid, and the grid's file paths are sent with the
 * comment.
 */
package com.lorlaren.dyrs.life.pages.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raltetor.base.common.utils.DensityUtil;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.utils.Constants;
import com.lorlaren.dyrs.life.widget.addphoto.AddImageGridLastButton;

import rx.Observer;

public class MallAddCommentActivity extends AppBaseActivity {

    private HeadView mHeadView;
    private TextView rightOneBtn;
    private EditText etDes;
    private AddImageGridLastButton mAigb;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MallAddCommentActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_add_comment);
        initHeader();
        initViews();
    }

    private void initViews() {
        etDes = findViewById(R.id.et_des);
        mAigb = findViewById(R.id.aigb);
        // Enablement is rechecked on every change against the trimmed text, so input made only of
        // spaces keeps the button disabled.
        etDes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (TextUtils.isEmpty(charSequence.toString().trim())) {
                    setBtnEnable(false);
                } else {
                    setBtnEnable(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded to the image grid, which needs it to receive the
        // images picked from it.
        mAigb.setActivityResult(requestCode, resultCode, data);
    }

    private void initHeader() {
        mHeadView = findViewById(R.id.head_view);
        mHeadView.setTitle("评论");
        mHeadView.setLeftBtn(R.mipmap.arrow_left_back, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rightOneBtn = mHeadView.getRightOneTextView();
        rightOneBtn.setText("发布");
        // Starts disabled because the text field begins empty; the watcher turns the button on
        // once text appears.
        setBtnEnable(false);
        rightOneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postComment();
            }
        });
    }

    /**
     * Posts a comment of type "1" with the trimmed text and the grid's file path value as pics.
     * The button stays disabled while the request runs, which blocks a second submit, and is
     * re-enabled on completion or on error.
     */
    private void postComment() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("type", "1");
        requestParams.put("content", etDes.getText().toString().trim());
        requestParams.put("pics", mAigb.getFilePath());

        rightOneBtn.setEnabled(false);
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        GeneralServiceBiz.getInstance(this).postMalltcomment(requestParams, new Observer<BaseResponse>() {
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
            public void onNext(BaseResponse baseResponse) {
                // Only OK closes the screen. Any other code shows the server description and keeps
                // the typed text for another try, and RELOGIN also forces the login screen.
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    finish();
                } else if (Constants.RESPONSE_RELOGIN.equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                    LoginActivity.startActivityForceExit(MallAddCommentActivity.this);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String getPageId() {
        return "";
    }

    /**
     * 设置btn是否可以点击
     *
     * @param isEnable isEnable
     */
    private void setBtnEnable(boolean isEnable) {
        // The two states differ only in enabled flag, background and text color. The same padding
        // of 20 dp on the sides and 6 dp top and bottom is set again after each background change.
        if (isEnable) {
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
}
