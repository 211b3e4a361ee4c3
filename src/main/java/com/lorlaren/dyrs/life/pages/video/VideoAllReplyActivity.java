/*
 * Shows one video comment with its full reply list. The launcher passes a video id and the comment
 * serialized as JSON. onCreate rebuilds the comment, builds a header view for it, and places that
 * header above a paged RecyclerView of replies. A swipe layout drives loading: a top pull reloads
 * page 1 and a bottom pull appends the next page, and the page number is kept in a shared params
 * field between calls. The header's praise button toggles the like through the service and updates
 * the count and icon only after a success code, and the reply button opens a bottom dialog whose
 * text is posted as a reply and then triggers a reload from page 1.
 */
package com.lorlaren.dyrs.life.pages.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.raltetor.base.common.utils.DateUtils;
import com.raltetor.base.common.utils.JsonConverter;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.pages.video.adapter.VideoAllCommentReplayAdapter;
import com.lorlaren.dyrs.life.pages.video.bean.VideoCommentBean;
import com.lorlaren.dyrs.life.pages.video.bean.VideoCommentReplyResponseData;
import com.lorlaren.dyrs.life.pages.video.view.WJVideoReplyDialogFragment;
import com.lorlaren.dyrs.life.utils.Constants;
import com.lorlaren.dyrs.life.widget.WJUserHeadImage;
import com.lorlaren.dyrs.life.widget.gridimage.GridImageView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import rx.Observer;

/**
 * 全部回复
 */
public class VideoAllReplyActivity extends AppBaseActivity {

    /**
     * Both lifecycle hooks below report to AnalyzeAgent only when this id is non-empty; with the
     * empty string returned here, they skip reporting.
     */
    @Override
    public String getPageId() {
        return "";
    }

    @Override
    protected void onResume() {
        super.onResume();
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

    private String video_id;
    /**
     * The comment whose replies are shown, rebuilt from the JSON extra; its id keys every request,
     * and its is_like flag is the like state that the praise button reads and flips.
     */
    private VideoCommentBean commentBean;

    private TextView tvPraise;
    private HeadView mHeadView;
    private View listHeaderView;
    /**
     * Paging request state shared across getPostMore calls; the page entry survives between
     * requests, so a bottom pull can read the last page and advance from it.
     */
    private RequestParams params = new RequestParams();
    /**
     * Reused for every reply post; each submit overwrites its id and content entries.
     */
    private RequestParams replyParams;
    private SwipyRefreshLayout mSwipeRefreshLayout;
    private VideoAllCommentReplayAdapter replayAdapter;
    /**
     * Created on first use and then kept, so repeated taps on reply reuse one dialog instance.
     */
    private WJVideoReplyDialogFragment bottomDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(R.color.color_f5f5f5);
        setContentView(R.layout.activity_video_all_reply);
        initViews();
    }

    /**
     * Order matters: initParams must run first so commentBean exists for the header, and the
     * header must be inflated before initSwipeRefreshLayout attaches it to the adapter and starts
     * the first load.
     */
    private void initViews() {
        initParams();
        initHeadView();
        initListHeaderView();
        initSwipeRefreshLayout();
    }

    private void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            video_id = intent.getStringExtra("video_id");
            // Reverses the JSON encoding done in startActivity, so the extra keys read here must
            // match the ones written there.
            commentBean = JsonConverter.parseObjectFromJsonString(intent.getStringExtra("comment_bean"), VideoCommentBean.class);
        }
        replyParams = new RequestParams();
    }

    private void initHeadView() {
        mHeadView = findViewById(R.id.head_view);
        mHeadView.setTitle("全部回复");
        mHeadView.setLeftBtn(R.mipmap.arrow_left_back, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initListHeaderView() {
        // Inflated without a parent because the reply adapter, not this layout, hosts it as the
        // list header.
        listHeaderView = LayoutInflater.from(this).inflate(R.layout.layout_video_all_reply_header, null);
        WJUserHeadImage userHeadImage = listHeaderView.findViewById(R.id.user_head_img);
        TextView tvContent = listHeaderView.findViewById(R.id.tv_content);
        GridImageView ivComment = listHeaderView.findViewById(R.id.grid_image);
        TextView tvAddDate = listHeaderView.findViewById(R.id.tv_add_date);
        TextView tvCommentNum = listHeaderView.findViewById(R.id.tv_comment_num);
        // Kept as a field because the like callbacks rewrite its text and icon after the server
        // answers.
        tvPraise = listHeaderView.findViewById(R.id.tv_praise_num);
        View tvReply = listHeaderView.findViewById(R.id.tv_reply);
        tvReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDateDialog(0);
            }
        });
        // The header is filled once from the passed-in comment; later reloads refresh only the
        // reply list and the title, not these fields.
        userHeadImage.setUserInfo(commentBean.getHead_img(), commentBean.getAdd_user_name(), commentBean.getAdd_user_company(), commentBean.getAdd_user_job());
        tvContent.setText(commentBean.getContent());
        tvAddDate.setText(DateUtils.getDay(commentBean.getAdd_date()));
        // The count is rendered as bare digits because the like handlers parse this text back into
        // an int to adjust it.
        tvPraise.setText("" + commentBean.getLike_num());
        //改变点赞按钮状态
        setPraiseStatus();
        tvPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The animation plays on every tap, before any server result and regardless of it.
                Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(VideoAllReplyActivity.this, R.anim.praise_scale);
                view.startAnimation(hyperspaceJumpAnimation);
                // Chooses the request from the local flag: 0 sends a like, and any other value
                // sends a cancel.
                if (commentBean.getIs_like() == 0) {
                    //没有点赞
                    postLikeCreate();
                } else {
                    //已经点过赞
                    postLikeCancel();
                }
            }
        });
    }

    /**
     * 展示编辑框
     */
    private void showDateDialog(int type) {
        if (bottomDialog == null) {
            bottomDialog = new WJVideoReplyDialogFragment();
        }
        // The hint and submit callback are set again on every call, after show, on the same reused
        // dialog.
        bottomDialog.show(getSupportFragmentManager(), "bottom");
        bottomDialog.setFull_hint_str("我来说几句...");
        bottomDialog.setEditTextCallBack(new WJVideoReplyDialogFragment.EditTextCallBack() {
            @Override
            public void backText(String text) {
                submitReplyCreate(text);
            }
        });
    }

    private void submitReplyCreate(String content) {
        // The loading dialog opened here is closed in onCompleted or in onError.
        ProgressDialogUtil.showLoadingDialog(VideoAllReplyActivity.this, R.string.loading);
        replyParams.put("id", commentBean.getId());
        replyParams.put("content", content);
        GeneralServiceBiz.getInstance(this).postVideoCommentReplyCreate(replyParams, new Observer<BaseResponse>() {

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
                // The server description is shown whatever the code; only a success code closes
                // the dialog and reloads from page 1, so the new reply appears at the top of a
                // fresh list.
                ToastView.showAutoDismiss(VideoAllReplyActivity.this, baseResponse.getDescription());
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    //回复成功
                    bottomDialog.dismiss();
                    getPostMore(SwipyRefreshLayoutDirection.TOP);
                }
            }
        });

    }

    /**
     * 改变点赞按钮状态
     */
    private void setPraiseStatus() {
        // Only is_like equal to 1 shows the red icon and theme text color; every other value shows
        // the gray icon and light text.
        if (commentBean.getIs_like() == 1) {
            //已经点过赞
            tvPraise.setTextColor(getResources().getColor(R.color.color_theme));
            Drawable up = getResources().getDrawable(R.mipmap.icon_red_praise);
            tvPraise.setCompoundDrawablesWithIntrinsicBounds(up, null, null, null);
        } else {
            //没有点过赞
            tvPraise.setTextColor(getResources().getColor(R.color.color_text_light));
            Drawable up = getResources().getDrawable(R.mipmap.icon_gray_praise);
            tvPraise.setCompoundDrawablesWithIntrinsicBounds(up, null, null, null);
        }
    }

    /**
     * Sends a like for the header comment. On success it adds one to the count read back from
     * tvPraise, e.g. "5" becomes "6", then sets is_like to 1 and redraws the button. A relogin
     * code shows the message and forces the login screen; other codes only show the server
     * description and leave both the count and the flag unchanged.
     */
    private void postLikeCreate() {
        RequestParams params = new RequestParams();
        params.put("id", commentBean.getId());

        GeneralServiceBiz.getInstance(this).postVideoCommentLikeCreate(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(VideoAllReplyActivity.this, e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    //点赞成功
                    tvPraise.setText(String.valueOf(Integer.valueOf(tvPraise.getText().toString()) + 1));
                    commentBean.setIs_like(1);
                    setPraiseStatus();
                } else if (Constants.RESPONSE_RELOGIN.equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                    LoginActivity.startActivityForceExit(VideoAllReplyActivity.this);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                    //点赞失败
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                }
            }
        });
    }

    /**
     * Mirror of postLikeCreate: success subtracts one from the displayed count, e.g. "6" becomes
     * "5", and sets is_like to 0 before redrawing; failure codes are handled the same way.
     */
    private void postLikeCancel() {
        RequestParams params = new RequestParams();
        params.put("id", commentBean.getId());

        GeneralServiceBiz.getInstance(this).postVideoCommentLikeCancel(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(VideoAllReplyActivity.this, e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    //取消点赞成功
                    tvPraise.setText(String.valueOf(Integer.valueOf(tvPraise.getText().toString()) - 1));
                    commentBean.setIs_like(0);
                    setPraiseStatus();
                } else if (Constants.RESPONSE_RELOGIN.equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                    LoginActivity.startActivityForceExit(VideoAllReplyActivity.this);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                    //取消点赞失败
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                }
            }
        });
    }

    private void initSwipeRefreshLayout() {
        mSwipeRefreshLayout = findViewById(R.id.swipy_container);
        // The same color is passed twice, so the refresh spinner stays a single color.
        mSwipeRefreshLayout.setColorSchemeResources(
                R.color.color_theme,
                R.color.color_theme
        );
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                getPostMore(direction);
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        replayAdapter = new VideoAllCommentReplayAdapter();
        recyclerView.setAdapter(replayAdapter);
        // Attaches the comment header built in initListHeaderView, which is why that method must
        // run before this one.
        replayAdapter.setHeaderView(listHeaderView);
        // The first load is posted rather than called directly, so it runs on a later pass of the
        // main thread after onCreate has returned.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                getPostMore(SwipyRefreshLayoutDirection.TOP);
            }
        });
    }

    /**
     * 获取回复列表数据
     */
    private void getPostMore(final SwipyRefreshLayoutDirection direction) {
        // The spinner is turned on for programmatic loads too; onCompleted and onError turn it
        // off.
        mSwipeRefreshLayout.setRefreshing(true);
        params.put("page_size", Constants.PAGE_SIZE);
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            params.put("page", "1");
        } else {
            // A bottom pull reads the page stored by an earlier load; the first load, posted from
            // initSwipeRefreshLayout, is a top load that sets it to 1.
            String page = params.get("page");
            int currentPage = Integer.valueOf(page);
            // With a page size of 24, after page 1 a bottom pull asks for page 2, covering replies
            // 25 to 48. The page is advanced before the request and is rolled back if the
            // request fails.
            currentPage = currentPage + 1;
            params.put("page", String.valueOf(currentPage));
        }
        params.put("id", commentBean.getId());
        // Snapshot of the page sent, so the callbacks step back from this value rather than from
        // whatever params holds when they run.
        final String requestedPage = params.get("page");
        GeneralServiceBiz.getInstance(this).getVideoCommentReplyList(params, new Observer<BaseResponse<VideoCommentReplyResponseData>>() {

            @Override
            public void onCompleted() {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                mSwipeRefreshLayout.setRefreshing(false);
                if (direction != SwipyRefreshLayoutDirection.TOP) {
                    // A failed bottom load sets the page to one below the page sent, e.g. a failed
                    // request for page 3 leaves page 2, so the next bottom pull asks for page 3
                    // again. A top load needs no rollback because it always sends page 1.
                    params.replace("page", requestedPage, String.valueOf(Integer.valueOf(requestedPage) - 1));
                }
                ToastView.showNetWorkExceptionAutoDissmiss(VideoAllReplyActivity.this, e);
            }

            @Override
            public void onNext(BaseResponse<VideoCommentReplyResponseData> subPostDatas) {
                if (Constants.RESPONSE_OK.equals(subPostDatas.getCode())) {
                    // The title is taken from the server total, not from the number of replies
                    // loaded so far.
                    mHeadView.setTitle(subPostDatas.getData().getTotal() + "条回复");
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        // A top load replaces the list, while a bottom load appends the new page
                        // to it.
                        replayAdapter.setNewData(subPostDatas.getData().getList());
                    } else {
                        replayAdapter.addData(subPostDatas.getData().getList());
                    }
                    //设置刷新方向
                    if (replayAdapter.getData().size() == subPostDatas.getData().getTotal()) {
                        // Once the loaded count equals the server total, only top pulls remain;
                        // e.g. with a total of 30, having all 30 loaded disables the bottom pull,
                        // while 24 of 30 keeps both directions.
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    } else {
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }
                } else {
                    if (direction != SwipyRefreshLayoutDirection.TOP) {
                        // A non-success code gets the same rollback as onError, so the failed page
                        // can be requested again.
                        params.replace("page", requestedPage, String.valueOf(Integer.valueOf(requestedPage) - 1));
                    }
                    ToastView.showAutoDismiss(VideoAllReplyActivity.this, subPostDatas.getDescription());
                }
            }
        });
    }

    /**
     * Entry point for callers: the comment travels as a JSON string under comment_bean and is
     * parsed back in initParams, and the header fills its views from that parsed comment.
     */
    public static void startActivity(Context context, String video_id, VideoCommentBean videoCommentBean) {
        Intent intent = new Intent();
        intent.putExtra("video_id", video_id);
        intent.putExtra("comment_bean", JsonConverter.toJsonString(videoCommentBean));
        intent.setClass(context, VideoAllReplyActivity.class);
        context.startActivity(intent);
    }
}
