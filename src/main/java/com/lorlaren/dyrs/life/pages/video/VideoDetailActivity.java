package com.lorlaren.dyrs.life.pages.video;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.raltetor.base.common.utils.JsonConverter;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.pages.video.bean.VideoInfo;
import com.lorlaren.dyrs.life.pages.video.bean.VideoListBean;
import com.lorlaren.dyrs.life.pages.video.callback.OnRefreshVideoLikeListEvent;
import com.lorlaren.dyrs.life.pages.video.view.WJVideoCommentListDialogFragment;
import com.lorlaren.dyrs.life.utils.Constants;
import com.lorlaren.dyrs.life.utils.image.ImageManager;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

/**
 * 视频详情: plays the video given as JSON (its play address comes from the video's play info),
 * with its author, like and the comments dialog.
 */
public class VideoDetailActivity extends AppBaseActivity {

    private VideoListBean video;
    private VideoView videoView;
    private ImageView ivPraise;
    private TextView tvLikeNum;

    /**
     * videoJson must be a VideoListBean in JSON, as onCreate parses it back into one.
     */
    public static void startActivity(Context context, String videoJson) {
        Intent intent = new Intent(context, VideoDetailActivity.class);
        intent.putExtra("video", videoJson);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_detail);
        setStatusBar(R.color.color_black);
        // Everything below reads video, so the extra must hold a parsable VideoListBean.
        video = JsonConverter.parseObjectFromJsonString(getIntent().getStringExtra("video"), VideoListBean.class);

        videoView = findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        ivPraise = findViewById(R.id.iv_video_praise);
        tvLikeNum = findViewById(R.id.tv_video_like_num);
        ((TextView) findViewById(R.id.tv_video_title)).setText(video.getTitle());
        ((TextView) findViewById(R.id.tv_video_name)).setText(video.getAdd_nickname());
        ImageManager.getInstance().showImage(this, video.getHead_img(), (ImageView) findViewById(R.id.iv_video_head));
        // The like state and count from the JSON show until a like request succeeds.
        showLike();

        findViewById(R.id.iv_video_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // is_like 0 means not liked, so a tap creates a like; any other value cancels it.
                like(video.getIs_like() == 0);
            }
        });
        findViewById(R.id.tv_video_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WJVideoCommentListDialogFragment commentDialog = new WJVideoCommentListDialogFragment();
                // The dialog needs the video id and whether comments are open.
                commentDialog.setVideo_id(video.getId());
                commentDialog.setIs_open_comment(video.getIs_open_comment());
                commentDialog.show(getSupportFragmentManager(), "comment");
            }
        });
        // The JSON carries no play address; it is fetched by the video id, and playback starts
        // only when it arrives.
        fetchPlayInfo();
    }

    private void fetchPlayInfo() {
        RequestParams params = new RequestParams();
        params.put("id", video.getId());
        GeneralServiceBiz.getInstance(this).getVideoPlayInfo(params, new Observer<BaseResponse<VideoInfo>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse<VideoInfo> response) {
                // Playback starts only with RESPONSE_OK, data and a non-empty play_url; anything
                // else shows the server's description.
                if (Constants.RESPONSE_OK.equals(response.getCode()) && response.getData() != null
                        && !TextUtils.isEmpty(response.getData().getPlay_url())) {
                    videoView.setVideoURI(Uri.parse(response.getData().getPlay_url()));
                    videoView.start();
                } else if (Constants.RESPONSE_RELOGIN.equals(response.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                    LoginActivity.startActivityForceExit(getApplicationContext());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                }
            }
        });
    }

    /**
     * Likes or takes the like back; the count changes only after the server says "1000".
     */
    private void like(final boolean create) {
        // Both calls send only the video id; create picks the endpoint.
        RequestParams params = new RequestParams();
        params.put("id", video.getId());
        Observer<BaseResponse> observer = new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse response) {
                if (Constants.RESPONSE_OK.equals(response.getCode())) {
                    // State changes only on success, so a failed request leaves icon and count as
                    // they were. With like_num 12, a like makes 13 and a cancel 12 again.
                    video.setIs_like(create ? 1 : 0);
                    video.setLike_num(video.getLike_num() + (create ? 1 : -1));
                    showLike();
                    // The lists that opened this video show the new like state too.
                    EventBus.getDefault().post(new OnRefreshVideoLikeListEvent(video.getId(), video.getIs_like(), video.getLike_num()));
                } else if (Constants.RESPONSE_RELOGIN.equals(response.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                    LoginActivity.startActivityForceExit(getApplicationContext());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                }
            }
        };
        // The same observer serves both requests, with create fixing which way the count moves.
        if (create) {
            GeneralServiceBiz.getInstance(this).videoLikeCreate(params, observer);
        } else {
            GeneralServiceBiz.getInstance(this).videoLikeCancel(params, observer);
        }
    }

    private void showLike() {
        // Only 1 shows the red icon; every other value shows gray.
        ivPraise.setImageResource(video.getIs_like() == 1 ? R.mipmap.icon_praise_red : R.mipmap.icon_praise_gray);
        tvLikeNum.setText(String.valueOf(video.getLike_num()));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The video pauses whenever the screen is left.
        videoView.pause();
    }

    @Override
    public String getPageId() {
        return "page_video_detail";
    }
}
