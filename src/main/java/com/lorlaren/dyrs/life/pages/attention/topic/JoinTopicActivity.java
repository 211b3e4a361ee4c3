/*
 * Lets the user post a reply into an existing topic thread. The launching intent, built by
 * startActivity, carries the thread id, the topic title and the user id to reply to. The title is
 * shown wrapped in '#', and the header's right button stays disabled until the trimmed text is
 * non-empty. Pressing it sends a create request with type "2", the content and the image grid's
 * pics. On a success code the screen closes, posts a JoinTopicEvent on EventBus and records an
 * analytics click. Page start and end are reported in onResume and onPause under getPageId.
 */
package com.lorlaren.dyrs.life.pages.attention.topic;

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
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.analyticslib.bean.AnalyEventMap;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.callback.JoinTopicEvent;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;
import com.lorlaren.dyrs.life.utils.AnalyzeUtils;
import com.lorlaren.dyrs.life.utils.Constants;
import com.lorlaren.dyrs.life.widget.addphoto.AddImageGridLastButton;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

public class JoinTopicActivity extends AppBaseActivity {
    /*topicId*/
    private String thread_id;
    /**
     * Read from the intent and shown as "#title#"; a missing extra concatenates as the text
     * "null".
     */
    private String topic_title;
    /**
     * Sent to the server as ref_user_id.
     */
    private String add_user_id;
    private EditText etPostContent;
    private AddImageGridLastButton mAigb;
    private TextView rightOneBtn;
    private TextView tvPostName;

    @Override
    protected void onResume() {
        super.onResume();
        // getPageId here returns a fixed non-empty id, so the page start is reported on every
        // resume.
        if (!TextUtils.isEmpty(getPageId())) {
            AnalyzeAgent.getInstance().onPageStart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!TextUtils.isEmpty(getPageId())) {
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_post);
        // initViews must run after setContentView, because every findViewById inside it looks up
        // views in that layout.
        initViews();
    }

    private void initViews() {
        // Params are read before tvPostName is filled so topic_title is already set. initHeadView
        // runs before the watcher is added so rightOneBtn exists whenever setBtnEnable is called.
        initParams();
        initHeadView();
        etPostContent = findViewById(R.id.et_post_content);
        etPostContent.setHint("说点什么吧");
        mAigb = findViewById(R.id.aigb);
        tvPostName = findViewById(R.id.tv_post_name);
        tvPostName.setText("#" + topic_title + "#");

        etPostContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming makes whitespace-only input count as empty, matching the trimmed
                // content that publishComment sends.
                if (!TextUtils.isEmpty(etPostContent.getText().toString().trim())) {
                    setBtnEnable(true);
                } else {
                    setBtnEnable(false);
                }
            }
        });
    }

    private void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            thread_id = intent.getStringExtra("thread_id");
            topic_title = intent.getStringExtra("topic_title");
            add_user_id = intent.getStringExtra("add_user_id");
        }
    }

    private void initHeadView() {
        HeadView headView = findViewById(R.id.head_view);
        headView.setTitle("参与话题");
        headView.setLeftBtn(R.mipmap.arrow_left_back, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The header's right text view is used as the publish button, and setBtnEnable restyles
        // it.
        rightOneBtn = headView.getRightOneTextView();
        rightOneBtn.setText("发布");
        // The field starts empty and afterTextChanged only fires on edits, so the button has to be
        // disabled explicitly here.
        setBtnEnable(false);
        rightOneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发布
                publishComment();
            }
        });
    }

    private void publishComment() {

        // The loading dialog is dismissed in onCompleted or onError, whichever the observable ends
        // with.
        ProgressDialogUtil.showLoadingDialog(JoinTopicActivity.this, R.string.loading);
        RequestParams params = new RequestParams();
        params.put("thread_id", thread_id);
        // The same "type" value is sent again with the analytics click on success.
        params.put("type", "2");
        /*需要回复的人的userId*/
        params.put("ref_user_id", add_user_id);
        params.put("content", etPostContent.getText().toString().trim());
        // The grid supplies the attached pictures, which are sent under "pics".
        params.put("pics", mAigb.getPicsObj());

        GeneralServiceBiz.getInstance(this).postCreate(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                // The response description is toasted whatever code comes back.
                ToastView.showAutoDismiss(JoinTopicActivity.this, baseResponse.getDescription());
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    // On the success code the screen closes first, then subscribers get a
                    // JoinTopicEvent. The click is logged with thread_id parsed to an int, so
                    // "123" is reported as 123.
                    JoinTopicActivity.this.finish();
                    EventBus.getDefault().post(new JoinTopicEvent());
                    AnalyEventMap params = new AnalyEventMap();
                    params.put("thread_id", Integer.parseInt(thread_id));
                    params.put("type", "2");//参与话题
                    AnalyzeUtils.clickEvent("topic_common", getPageId(), params);
                } else {
                    ToastView.showAutoDismiss(JoinTopicActivity.this, baseResponse.getDescription());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results, such as picked images, are handed to the image grid so it can update its
        // pictures.
        mAigb.setActivityResult(requestCode, resultCode, data);
    }

    /**
     * Both states reapply the same 20dp horizontal and 6dp vertical padding after the background
     * change. This matters because setting a background drawable can replace the view's padding
     * with the drawable's own.
     */
    private void setBtnEnable(boolean enable) {
        if (enable) {
            rightOneBtn.setEnabled(true);
            rightOneBtn.setBackgroundResource(R.drawable.shape_gradient_red_corner_bg);
            rightOneBtn.setTextColor(getResources().getColor(R.color.color_white));
            rightOneBtn.setPadding(DensityUtil.dp2px(this, 20),
                    DensityUtil.dp2px(this, 6),
                    DensityUtil.dp2px(this, 20),
                    DensityUtil.dp2px(this, 6));
        } else {
            rightOneBtn.setEnabled(false);
            rightOneBtn.setBackgroundResource(R.drawable.shape_btn_no_click);
            rightOneBtn.setTextColor(getResources().getColor(R.color.color_text_light));
            rightOneBtn.setPadding(DensityUtil.dp2px(this, 20),
                    DensityUtil.dp2px(this, 6),
                    DensityUtil.dp2px(this, 20),
                    DensityUtil.dp2px(this, 6));
        }
    }

    /**
     * Packs the three extras under the keys that initParams reads back.
     */
    public static void startActivity(Context context, String thread_id, String topic_title, String add_user_id) {
        Intent intent = new Intent();
        intent.putExtra("thread_id", thread_id);
        intent.putExtra("topic_title", topic_title);
        intent.putExtra("add_user_id", add_user_id);
        intent.setClass(context, JoinTopicActivity.class);
        context.startActivity(intent);
    }

    @Override
    public String getPageId() {
        // This id is the key for page start and end and for the click event logged after
        // publishing.
        return "page_topic_add";
    }
}
