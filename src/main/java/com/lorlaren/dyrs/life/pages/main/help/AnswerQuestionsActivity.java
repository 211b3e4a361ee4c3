/*
 * Lets the user write an answer, optionally with pictures, to the question given by ask_id, and
 * submit it. startActivity passes ask_id as an extra and onCreate reads it back. initHeadView then
 * turns the header's right text view into the publish button that calls createHelp. Picked images
 * reach the AddImageGridLastButton through onActivityResult, and createHelp sends its pictures
 * together with the text. A successful submit notifies EventBus subscribers and closes the screen;
 * any failure keeps the screen open and shows a toast.
 */
package com.lorlaren.dyrs.life.pages.main.help;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raltetor.base.common.utils.DensityUtil;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.callback.AskSuccessEvent;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.utils.Constants;
import com.lorlaren.dyrs.life.widget.addphoto.AddImageGridLastButton;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

public class AnswerQuestionsActivity extends AppBaseActivity {

    private EditText mEt_des;
    private AddImageGridLastButton mAigb;

    /**
     * Stays null when the activity starts without extras, and is then sent as null in the request.
     */
    private String ask_id;

    private TextView rightOneBtn;

    @Override
    public String getPageId() {
        return null;
    }

    /**
     * The ask_id extra set here is the only way the answer is linked to its question.
     */
    public static void startActivity(Context context, String ask_id) {
        Intent intent = new Intent();
        intent.setClass(context, AnswerQuestionsActivity.class);
        intent.putExtra("ask_id", ask_id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_questions);
        if (getIntent().getExtras() != null) {
            ask_id = getIntent().getExtras().getString("ask_id");
        }
        initView();
    }

    private void initView() {
        initHeadView();
        mEt_des = findViewById(R.id.et_des);
        mAigb = findViewById(R.id.aigb);
    }

    private void initHeadView() {
        HeadView headView = findViewById(R.id.head_view);
        headView.setTitle("我来答");
        headView.setLeftBtn(R.mipmap.arrow_left_back, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                AnswerQuestionsActivity.this.finish();
            }
        });
        rightOneBtn = headView.getRightOneTextView();
        rightOneBtn.setBackgroundResource(R.drawable.shape_gradient_red_corner_bg);
        rightOneBtn.setText("发布");
        rightOneBtn.setTextColor(getResources().getColor(R.color.color_white));
        // 10dp left and right and 3dp top and bottom, converted to pixels for the device density.
        rightOneBtn.setPadding(DensityUtil.dp2px(this, 10), DensityUtil.dp2px(this, 3), DensityUtil.dp2px(this, 10), DensityUtil.dp2px(this, 3));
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
        // Every activity result is passed to the image grid along with its request code, so images
        // picked from here can reach it.
        mAigb.setActivityResult(requestCode, resultCode, data);
    }

    private void createHelp() {
        // Whitespace-only input counts as empty; the trimmed text is also what gets sent.
        if (TextUtils.isEmpty(mEt_des.getText().toString().trim())) {
            ToastView.showAutoDismiss(this, "请输入内容");
            return;
        }
        // Disabling the button for the whole request blocks repeated taps from submitting twice;
        // onCompleted and onError both enable it again.
        rightOneBtn.setEnabled(false);
        ProgressDialogUtil.showLoadingDialog(AnswerQuestionsActivity.this, R.string.loading);
        RequestParams params = new RequestParams();
        params.put("answer", mEt_des.getText().toString().trim());
        params.put("ask_id", ask_id);
        // The pictures are read from the grid at submit time, so only the images still in it are
        // sent.
        params.put("pics", mAigb.getPicsObj());
        GeneralServiceBiz.getInstance(getApplicationContext()).SubmitAnswerCreate(params, new rx.Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                rightOneBtn.setEnabled(true);
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable throwable) {
                rightOneBtn.setEnabled(true);
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), throwable);
            }

            @Override
            public void onNext(BaseResponse result) {
                if (Constants.RESPONSE_OK.equals(result.getCode())) {
                    // Success posts AskSuccessEvent so EventBus subscribers can react, then closes
                    // this screen.
                    EventBus.getDefault().post(new AskSuccessEvent());
                    AnswerQuestionsActivity.this.finish();
                } else if (Constants.RESPONSE_RELOGIN.equals(result.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), result.getDescription());
                    LoginActivity.startActivityForceExit(AnswerQuestionsActivity.this);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(result.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), result.getDescription());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), result.getDescription());
                }
            }
        });
    }

}
