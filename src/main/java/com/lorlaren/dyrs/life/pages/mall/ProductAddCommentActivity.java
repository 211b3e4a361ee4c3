/*
 * Lets the user rate a product, write a comment and attach photos, then posts all of it in one
 * request. onCreate reads the "id" extra, builds the header, whose right-hand "发布" button starts
 * the post, and wires up the rating bar, the text box and the image grid. The post button stays
 * disabled until the description has non-blank text. Activity results are passed to the grid so
 * that it receives picked images. postComment sends the displayed score, the trimmed text and the
 * grid's file paths, and closes the screen when the server returns a success code.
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
import com.lorlaren.dyrs.life.widget.RatingBar;
import com.lorlaren.dyrs.life.widget.addphoto.AddImageGridLastButton;

import rx.Observer;

public class ProductAddCommentActivity extends AppBaseActivity {
    private AddImageGridLastButton mAigb;
    private HeadView mHeadView;
    private TextView rightOneBtn;
    private RatingBar ratingBar;
    private TextView tvRatingNum;
    private EditText etDes;
    /**
     * Item id from the launching intent, sent as the "id" request parameter; it stays null if the
     * intent has no such extra.
     */
    private String id;

    /**
     * Static launcher that puts the id in the "id" extra, which onCreate reads back.
     */
    public static void startActivity(Context context, String id) {
        Intent intent = new Intent(context, ProductAddCommentActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_add_comment);
        if (getIntent() != null) {
            id = getIntent().getStringExtra("id");
        }
        initHeader();
        initViews();
    }

    private void initViews() {
        ratingBar = findViewById(R.id.rating_bar);
        tvRatingNum = findViewById(R.id.tv_rating_num);
        etDes = findViewById(R.id.et_des);
        ratingBar.setClickRating(true);
        ratingBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onChange(RatingBar ratingBar, int preCount, int curCount) {
                // The shown score is twice the star count: 4 stars display "8". postComment sends
                // this text as comment_grade, so the label is the only record of the rating.
                tvRatingNum.setText(String.valueOf(curCount * 2));
            }
        });

        mAigb = findViewById(R.id.aigb);
        etDes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text is trimmed first, so input of only spaces keeps the post button disabled
                // just like empty input.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    setBtnEnable(false);
                } else {
                    setBtnEnable(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the image grid so that photos picked through it reach the
        // grid.
        mAigb.setActivityResult(requestCode, resultCode, data);
    }

    private void initHeader() {
        mHeadView = findViewById(R.id.head_view);
        mHeadView.setTitle("评论");
        mHeadView.setLeftBtn(R.mipmap.arrow_left_back, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightOneBtn = mHeadView.getRightOneTextView();
        rightOneBtn.setText("发布");
        // Starts disabled because the description box starts empty; the text watcher in initViews
        // enables it once text is typed.
        setBtnEnable(false);
        rightOneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postComment();
            }
        });
    }

    private void postComment() {
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("comment_grade", tvRatingNum.getText().toString());
        params.put("comment_info", etDes.getText().toString().trim());
        params.put("comment_pics", mAigb.getFilePath());

        // Disabled for the length of the request so repeated taps don't post twice; onCompleted or
        // onError enables it again and closes the loading dialog.
        rightOneBtn.setEnabled(false);
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        GeneralServiceBiz.getInstance(this).postProductcomment(params, new Observer<BaseResponse>() {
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
                // Only the success code closes the screen. The relogin code shows the server
                // message and sends the user to the login page, and any other code only shows the
                // server description, leaving the screen open for another try.
                if (Constants.RESPONSE_OK.equals(result.getCode())) {
                    finish();
                } else if (Constants.RESPONSE_RELOGIN.equals(result.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), result.getDescription());
                    LoginActivity.startActivityForceExit(ProductAddCommentActivity.this);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(result.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), result.getDescription());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), result.getDescription());
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 设置按钮的状态（是否可用）
     */
    private void setBtnEnable(boolean isEnable) {
        // Apart from the enabled flag, each branch swaps the background and text colour so a
        // disabled button looks different. setBackgroundResource can replace the padding with the
        // drawable's own padding, so the same 20dp by 6dp padding is set again in both branches.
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

    @Override
    public String getPageId() {
        return "";
    }
}
