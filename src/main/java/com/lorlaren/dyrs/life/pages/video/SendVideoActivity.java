/*
 * Lets the user enter a title, attach one video through AddVideoGridView, and publish it with
 * GeneralServiceBiz.postVideoSave. The publish button is enabled only while the title has
 * non-blank text, which the activity checks as its own TextWatcher. EventBus registration lasts
 * from onCreate to onDestroy, so an OnSetVideoEvent hands a video to the grid. onActivityResult
 * results are forwarded to the grid as well. When the server returns the success code, an
 * OnRefreshVideoListEvent is posted and the screen closes.
 */
package com.lorlaren.dyrs.life.pages.video;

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
import com.lorlaren.dyrs.life.pages.video.bean.VideoItem;
import com.lorlaren.dyrs.life.pages.video.callback.OnRefreshVideoListEvent;
import com.lorlaren.dyrs.life.pages.video.callback.OnSetVideoEvent;
import com.lorlaren.dyrs.life.pages.video.view.AddVideoGridView;
import com.lorlaren.dyrs.life.utils.Constants;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

public class SendVideoActivity extends AppBaseActivity implements TextWatcher {

    private TextView rightOneBtn;

    private EditText etPostContent;

    private AddVideoGridView avgv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onSetVideoEvent uses avgv, which initViews assigns after this registration.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_send_video);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        initParam();
        initHeadView();
        etPostContent = findViewById(R.id.et_post_content);
        avgv = findViewById(R.id.avgv);
        etPostContent.addTextChangedListener(this);
        // Limits the grid to a single video.
        avgv.setMaximage(1);

    }

    private void initHeadView() {
        HeadView headView = findViewById(R.id.head_view);
        headView.setTitle("发布视频");
        headView.setLeftBtn(R.mipmap.arrow_left_back, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rightOneBtn = headView.getRightOneTextView();
        rightOneBtn.setText("发布");
        // Publishing starts disabled until afterTextChanged sees non-blank text.
        setBtnEnable(false);
        rightOneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publishComment();
            }
        });
    }

    private void initParam() {
        getIntent();

    }

    private void publishComment() {

        // The loading dialog is shown first. The no-video branch dismisses it at once; for the
        // request, onCompleted or onError dismisses it.
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        RequestParams params = new RequestParams();


        // The loop leaves videoItem set to the last value the key iteration yields. With one entry
        // that is the entry itself, and an empty map leaves null.
        VideoItem videoItem = null;
        Map<String, VideoItem> videoMap = avgv.getVideoMap();
        for (String key : videoMap.keySet()) {
            videoItem = videoMap.get(key);
        }

        // Requires both a video entry and the grid reporting that its upload has finished;
        // otherwise the user gets a toast and no request is sent.
        if (videoItem != null && avgv.isFinishUpLoad()) {
            params.put("third_id", videoItem.getVideoResId());
            params.put("title", etPostContent.getText().toString());
            // res_type "3", the mime string and is_auth_access "1" are fixed for every publish.
            // The other fields come from the chosen VideoItem.
            params.put("res_type", "3");
            params.put("mime", "video.mp4");
            params.put("path", videoItem.getVideoPath());
            params.put("name", videoItem.getName());
            params.put("size", videoItem.getLength()+"");
            params.put("height", String.valueOf(videoItem.getHeight()));
            params.put("width", String.valueOf(videoItem.getWidth()));
            params.put("is_auth_access", "1");
            GeneralServiceBiz.getInstance(this).postVideoSave(params, new Observer<BaseResponse>() {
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
                    ToastView.showAutoDismiss(SendVideoActivity.this, baseResponse.getDescription());
                    // The server's description is toasted before this check whatever the result.
                    // Success is decided only by comparing the response code with
                    // Constants.RESPONSE_OK.
                    if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                        EventBus.getDefault().post(new OnRefreshVideoListEvent());
                        finish();
                    } else {
                        ToastView.showAutoDismiss(SendVideoActivity.this, baseResponse.getDescription());
                    }
                }
            });

        } else {
            ToastView.showAutoDismiss(this, "未上传视频");
            ProgressDialogUtil.dismissLoadingDialog();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes picker results on to the grid after the base handling.
        avgv.setActivityResult(requestCode, resultCode, data);
    }

    /**
     * Both states use the same 20dp horizontal and 6dp vertical padding. The padding is set after
     * the background because a new background drawable can replace the view's padding.
     */
    private void setBtnEnable(boolean enable) {
        if (enable) {
            rightOneBtn.setEnabled(true);
            rightOneBtn.setBackgroundResource(R.drawable.shape_gradient_red_corner_bg);
            rightOneBtn.setTextColor(getResources().getColor(R.color.color_white));
            rightOneBtn.setPadding(DensityUtil.dp2px(this, 20f), DensityUtil.dp2px(this, 6f)
                    , DensityUtil.dp2px(this, 20f), DensityUtil.dp2px(this, 6f));
        } else {
            rightOneBtn.setEnabled(false);
            rightOneBtn.setBackgroundResource(R.drawable.shape_btn_no_click);
            rightOneBtn.setTextColor(getResources().getColor(R.color.color_text_light));
            rightOneBtn.setPadding(DensityUtil.dp2px(this, 20f), DensityUtil.dp2px(this, 6f)
                    , DensityUtil.dp2px(this, 20f), DensityUtil.dp2px(this, 6f));
        }
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SendVideoActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Trimming keeps the button disabled for a title made only of spaces. The text is read
        // from etPostContent, the only field this watcher is attached to.
        if (!TextUtils.isEmpty(etPostContent.getText().toString().trim())) {
            setBtnEnable(true);
        } else {
            setBtnEnable(false);
        }
    }


    /**
     * With EventBus's default thread mode, this runs on the thread that posted the event.
     */
    @Subscribe
    public void onSetVideoEvent(OnSetVideoEvent event){
        avgv.setVideo(event.getVideoItem(),false);
    }

    @Override
    public String getPageId() {
        return null;
    }
}
