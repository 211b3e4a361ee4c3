/*
 * Shows one thread with a header (title, author, body text, pictures, like avatars, reward list,
 * cover image) above a pull-to-load list of its posts. Users can like, reward, comment on, reply
 * to and delete items here. initViews builds the views, then a posted runnable fetches the thread
 * into contentInfoData and loads posts, either from page 1 or, when a positive post_id extra is
 * given, from the page holding that post via getPositionInfo. The shared postParams keeps the
 * current page, and isPosition, positionPage and positionPageSize let the row count include pages
 * skipped in position mode. Server replies arrive through RxJava Observers, and successful ones
 * change adapter rows or contentInfoData in place before redrawing.
 */
package com.lorlaren.dyrs.life.pages.attention.tribe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.AlertDialogUtil;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.analyticslib.bean.AnalyEventMap;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseListResponseData;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.callback.ContentLikeSuccess;
import com.lorlaren.dyrs.life.callback.OnClickReplyItemListner;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;
import com.lorlaren.dyrs.life.pages.attention.AllReplyActivity;
import com.lorlaren.dyrs.life.pages.attention.CommentActivity;
import com.lorlaren.dyrs.life.pages.attention.adapter.DetailListAdapter;
import com.lorlaren.dyrs.life.pages.attention.adapter.RewardInfoAdapter;
import com.lorlaren.dyrs.life.pages.attention.bean.ContentThreadInfo;
import com.lorlaren.dyrs.life.pages.attention.bean.TopicDetailItemInfo;
import com.lorlaren.dyrs.life.pages.attention.bean.TopicDetailItemInfoPosition;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.utils.AnalyzeUtils;
import com.lorlaren.dyrs.life.utils.Constants;
import com.lorlaren.dyrs.life.utils.DateTimeUtils;
import com.lorlaren.dyrs.life.utils.image.ImageManager;
import com.lorlaren.dyrs.life.utils.sputil.LoginUtil;
import com.lorlaren.dyrs.life.widget.RewardMoneyDialogFragment;
import com.lorlaren.dyrs.life.widget.WJBtnDialogView;
import com.lorlaren.dyrs.life.widget.WJReplyDialogFragment;
import com.lorlaren.dyrs.life.widget.WJUserHeadImage;
import com.lorlaren.dyrs.life.widget.gridimage.GridImageView;
import com.lorlaren.dyrs.life.widget.pilelayout.PileLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

/**
 * 小圈子话题帖子列表
 */
public class ContentDetailActivity extends AppBaseActivity {


    /**
     * Gates the header like button so only one thread like or unlike request is sent per tap
     * cycle. The click handler clears it, and only setHeaderData sets it back to true, which
     * happens after a successful like change or thread fetch.
     */
    private boolean praise_flag = true;
    private HeadView headView;

    /**
     * String id from the intent extra. It is sent as "id" or "thread_id" in the thread, like and
     * post-list requests.
     */
    private String thread_id;


    private EmptyView emptyView;
    /**
     * Reused reply request. Both reply paths set thread_id, type, parent_post_id and ref_user_id
     * before the dialog sends it, and submitReplyCreate adds content, so every key is overwritten
     * on each reply.
     */
    private RequestParams replyParams;
    /**
     * Page-end analytics payload. onPause fills it and reuses it, so a board_id written on an
     * earlier pause stays in it.
     */
    private AnalyEventMap eventData;

    /**
     * header
     */
    private View listHeaderView;//headerView
    private WJUserHeadImage userHeadImg;
    private TextView tvAddDate, tvContent;
    private ImageView ivPraise, ivReward, backDrop;
    private TextView tvPraiseNum;
    /**
     * Null until the first successful fetchThreadInfo. The comment, reward, reward-list and header
     * like handlers check it before use.
     */
    private ContentThreadInfo contentInfoData;
    private RecyclerView rvVipList;
    private RewardInfoAdapter rewardInfoAdapter;

    private PileLayout pileLayout;

    private GridImageView gridImageView;
    private TextView tvTitle;
    /**
     * header end
     */
    private SwipyRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private DetailListAdapter detailAdapter;
    /**
     * Main-thread Handler used by setPraise to re-enable a post's like button 1500 ms after a tap.
     */
    private Handler handlerClick = new Handler();
    /**
     * List request shared by fecthData calls. Its "page" entry is the last page asked for, so a
     * bottom pull reads it and adds one. getPositionInfo writes its start page here so bottom
     * pulls continue from that page.
     */
    private RequestParams postParams = new RequestParams();
    private View llContentBtnVisible;
    /**
     * Loaded once at the end of initViews and reused by startAnimation for every post like tap.
     */
    private Animation scaleAnim = null;
    private Animation rotateAnim = null;

    /**
     * Created on first use and reused for every reply. Its callback is replaced on each show.
     */
    private WJReplyDialogFragment bottomDialog;//评论
    private View vHeadBetweenList;

    /**
     * Shown when the list starts past page 1. Tapping it reloads from page 1.
     */
    private View tvTopicDetailSeeMore;
    /**
     * Post to open the list at. The default of 0 means no position mode.
     */
    private int postId = 0;
    /**
     * Page size reported by getPositionInfo. It is used to count the rows of pages before the
     * start page that were never loaded.
     */
    private int positionPageSize;
    // The page getPositionInfo opened the list at.
    private int positionPage;
    /**
     * Set after getPositionInfo fills the list. A top reload in fecthData clears it, and
     * getPostList4Comment reads it to find the page of a row.
     */
    private boolean isPosition = false;

    /**
     * Blocks a second reward request while one is in flight. It is cleared in onNext and onError
     * of that request.
     */
    private boolean isClick = false;

    /**
     * All view setup and the first load happen in initViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_refresh_recycler_view_and_btn2);
        initViews();
    }

    /**
     * post_id defaults to 0, so position mode starts only when the caller passed a positive id.
     * replyParams and eventData are created here, so this must run before any click or pause uses
     * them.
     */
    private void initParams() {

        Intent intent = getIntent();
        if (intent != null) {
            thread_id = intent.getStringExtra("thread_id");
            postId = intent.getIntExtra("post_id", 0);
        }
        replyParams = new RequestParams();
        eventData = new AnalyEventMap();
    }

    /**
     * Order matters here. initAdapterHeader inflates listHeaderView and must run before
     * setHeaderView below, and initParams must set thread_id before the posted first load reads
     * it.
     */
    private void initViews() {
        initParams();
        initHeadView();
        initAdapterHeader();
        /**
         * 底部按钮
         */
        TextView tv_btn_bottom = findViewById(R.id.tv_btn_bottom);
        tv_btn_bottom.setText("评论");
        tv_btn_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // contentInfoData is set only after fetchThreadInfo succeeds. Until then, this
                // handler and the reward handlers do nothing.
                if (contentInfoData == null) {
                    return;
                }
                // Passes the board id, thread id and author id as strings.
                CommentActivity.startActivity(ContentDetailActivity.this, contentInfoData.getBoard_id() + "", contentInfoData.getId() + "", contentInfoData.getAdd_user_id() + "");
            }
        });
        mSwipeRefreshLayout = findViewById(R.id.swipy_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        // A pull in either direction also refreshes the header. The direction decides whether
        // fecthData loads page 1 or the next page.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                fetchThreadInfo();
                fecthData(direction);
            }
        });

        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        detailAdapter = new DetailListAdapter(R.layout.item_content_detail_rv, "content_detail");
        mRecyclerView.setAdapter(detailAdapter);
        emptyView = new EmptyView(this);
        detailAdapter.setEmptyView(emptyView);
        detailAdapter.setHeaderView(listHeaderView);
        // Keeps the thread header visible above the empty view when the post list is empty.
        detailAdapter.setHeaderAndEmpty(true);
        // Long-pressing a post's text opens a WJBtnDialogView with that post's content.
        detailAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.tv_content) {
                    TopicDetailItemInfo topicDetailItemInfo = detailAdapter.getData().get(position);
                    new WJBtnDialogView(ContentDetailActivity.this).show(topicDetailItemInfo.getContent());
                }
                return false;
            }
        });
        detailAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The like button toggles through setPraise, which picks like or unlike from the
                // row's is_like.
                if (view.getId() == R.id.iv_praise_only_btn) {
                    setPraise(position, view);

                } else if (view.getId() == R.id.tv_comment_num) {
                    showDateDialog(detailAdapter.getData().get(position).getAdd_user_name(), position);
                    replyParams.put("thread_id", detailAdapter.getData().get(position).getThread_id() + "");
                    replyParams.put("type", "3");
                    replyParams.put("parent_post_id", detailAdapter.getData().get(position).getId() + "");
                    replyParams.put("ref_user_id", detailAdapter.getData().get(position).getAdd_user_id() + "");
                } else if (view.getId() == R.id.tv_topic_delete) {
                    // Goes through a confirmation dialog before any request is sent.
                    deletePost(detailAdapter.getData().get(position).getId(), position);
                }
            }
        });
        detailAdapter.setOnClickReplyItemListner(new OnClickReplyItemListner() {
            @Override
            public void onClickMoreReply(int position) {
                // Opens all replies of the row at position - 1, passing that row's id as a string,
                // the row itself and 1.
                AllReplyActivity.startActivity(ContentDetailActivity.this, detailAdapter.getData().get(position - 1).getId() + "", detailAdapter.getData().get(position - 1), 1);
            }

            @Override
            public void onItemUserClick(int position, int add_user_id) {
                // Does the same as onClickMoreReply, and the add_user_id argument is not used.
                AllReplyActivity.startActivity(ContentDetailActivity.this, detailAdapter.getData().get(position - 1).getId() + "", detailAdapter.getData().get(position - 1), 1);
            }

            @Override
            public void onItemClickContent(int position, int parentUserId, int add_user_id, String nickName) {
                // Replying to a reply sets type "4", puts the parentUserId argument in
                // parent_post_id and the replied user's id in ref_user_id. The dialog hint shows
                // nickName.
                showDateDialog(nickName, position);
                replyParams.put("thread_id", detailAdapter.getData().get(position).getThread_id() + "");
                replyParams.put("type", "4");
                replyParams.put("parent_post_id", parentUserId + "");
                replyParams.put("ref_user_id", add_user_id + "");

            }

            // Taps on a referenced user do nothing here.
            @Override
            public void onItemRefClick(int position, int refUserId) {

            }
        });


        // Runs the first load from the refresh layout's message queue. fecthData then shows the
        // refresh spinner on this layout. With a post id, getPositionInfo loads the page holding
        // that post instead of page 1, and the header is fetched in both cases.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                fetchThreadInfo();
                if (postId > 0) {
                    getPositionInfo();
                } else {
                    fecthData(SwipyRefreshLayoutDirection.TOP);
                }
            }
        });
        /**
         * RecyclerView不获取焦点
         */
        mRecyclerView.setFocusable(false);
        mRecyclerView.setFocusableInTouchMode(false);

        // These animations are only started on later like taps, so loading them after the list is
        // set up is early enough.
        scaleAnim = AnimationUtils.loadAnimation(this, R.anim.praise_scale_alpha);
        rotateAnim = AnimationUtils.loadAnimation(this, R.anim.praise_scale_rotate);
    }

    /**
     * Disables the tapped button for 1500 ms so repeated taps in that window send no extra
     * requests. is_like 0 plays the like animation and sends a like, and any other value sends an
     * unlike with no animation.
     */
    private void setPraise(int position, View viewRoot) {
        viewRoot.setEnabled(false);
        handlerClick.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewRoot.setEnabled(true);
            }
        }, 1500);
        if (detailAdapter.getData().get(position).getIs_like() == 0) {//点赞
            startAnimation(viewRoot);
            postLikeCreate(position);
        } else {
            postLikeCancel(position);//取消点赞
        }
    }

    /**
     * Assumes the tapped view is an ImageView whose parent holds iv_praise_red_effect. It plays
     * the scale effect on that view, switches the icon to solid red before the server answers, and
     * rotates the button.
     */
    private void startAnimation(View viewRoot) {
        ImageView imageView = (ImageView) viewRoot;
        ((View) viewRoot.getParent()).findViewById(R.id.iv_praise_red_effect).startAnimation(scaleAnim);
        ((ImageView) viewRoot).setImageResource(R.mipmap.icon_red_praise_solid);
        imageView.startAnimation(rotateAnim);
    }

    /**
     * The back button finishes the activity and both right buttons are hidden. The title is
     * replaced by the thread title in setHeaderData.
     */
    private void initHeadView() {

        headView = findViewById(R.id.head_view);
        headView.setTitle("内容详情");
        headView.setLeftBtn(R.mipmap.arrow_left_back, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headView.setRightOneBtnGone();
        headView.setRightTwoBtnGone();
    }

    private void initAdapterHeader() {
        // Inflated with no parent because the adapter attaches it as its header view.
        listHeaderView = LayoutInflater.from(this).inflate(R.layout.layout_content_detail_header_view, null);
        rvVipList = listHeaderView.findViewById(R.id.rv_vip_list);
        tvTitle = listHeaderView.findViewById(R.id.tv_title);
        userHeadImg = listHeaderView.findViewById(R.id.user_head_img);
        tvAddDate = listHeaderView.findViewById(R.id.tv_add_date);
        tvContent = listHeaderView.findViewById(R.id.tv_content);
        llContentBtnVisible = listHeaderView.findViewById(R.id.ll_content_btn_visible);
        gridImageView = listHeaderView.findViewById(R.id.grid_image);
        ivPraise = listHeaderView.findViewById(R.id.iv_praise);
        ivReward = listHeaderView.findViewById(R.id.iv_reward);
        tvPraiseNum = listHeaderView.findViewById(R.id.tv_praise_num);
        // Shows rewarders three per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        rvVipList.setLayoutManager(gridLayoutManager);
        rewardInfoAdapter = new RewardInfoAdapter();
        rvVipList.setAdapter(rewardInfoAdapter);
        rvVipList.setFocusable(false);
        rvVipList.setFocusableInTouchMode(false);

        pileLayout = listHeaderView.findViewById(R.id.pile_layout);
        TextView tvRewardTheList = listHeaderView.findViewById(R.id.tv_reward_the_list);
        // Rewarding needs the loaded thread, because the dialog reads its all_points and the
        // request sends its id.
        ivReward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentInfoData == null) {
                    return;
                }
                showSelectDialog();
            }
        });
        tvRewardTheList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentInfoData == null) {
                    return;
                }
                RewardListActivity.startActivity(ContentDetailActivity.this, contentInfoData.getId() + "");
            }
        });


        ivPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing praise_flag blocks further taps until setHeaderData runs again. On a
                // failed request it stays false until the next successful header refresh.
                if (praise_flag && contentInfoData != null) {
                    praise_flag = false;
                    if (contentInfoData.getIs_like() == 0) {//点赞
                        threadLikeCreate();
                    } else {
                        threadLikeCancel();
                    }
                }

            }
        });
        backDrop = listHeaderView.findViewById(R.id.backdrop);
        vHeadBetweenList = listHeaderView.findViewById(R.id.v_head_between_list);

        tvTopicDetailSeeMore = listHeaderView.findViewById(R.id.tv_topic_detail_see_more);
        tvTopicDetailSeeMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A top load replaces the partial list with page 1, clears isPosition, shows the
                // divider again and hides this link.
                fecthData(SwipyRefreshLayoutDirection.TOP);
            }
        });

    }

    /**
     * Reuses one dialog and shows it with the tag "bottom", using the user name as the hint. The
     * callback is replaced on each call so the text is sent for the latest position.
     */
    private void showDateDialog(String add_user_name, final int position) {

        if (bottomDialog == null) {
            bottomDialog = new WJReplyDialogFragment();
        }
        bottomDialog.show(getSupportFragmentManager(), "bottom");
        bottomDialog.setEtHint(add_user_name);
        bottomDialog.setEditTextCallBack(new WJReplyDialogFragment.EditTextCallBack() {
            @Override
            public void backText(String text) {
                submitReplyCreate(text, position);
            }
        });

    }

    /**
     * A result code of 34 from any started activity, whatever the request code, reloads the header
     * and the list from page 1.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 34) {
            fetchThreadInfo();
            fecthData(SwipyRefreshLayoutDirection.TOP);
        }
    }

    /**
     * The loading dialog is closed in onCompleted or onError. On success the reply is logged for
     * the row at position, the input dialog is closed, and that row's page is fetched again to
     * refresh its sub posts. On failure the toast shows the server description and the input
     * dialog stays open.
     */
    private void submitReplyCreate(String content, final int position) {
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        replyParams.put("content", content);
        GeneralServiceBiz.getInstance(this).postCreate(replyParams, new Observer<BaseResponse>() {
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
                ToastView.showAutoDismiss(ContentDetailActivity.this, baseResponse.getDescription());
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    AnalyEventMap eventMap = new AnalyEventMap();
                    eventMap.put("parent_post_id", detailAdapter.getData().get(position).getId() + "");
                    eventMap.put("ref_user_id", detailAdapter.getData().get(position).getAdd_user_id() + "");
                    eventMap.put("tribe_id", detailAdapter.getData().get(position).getBoard_id() + "");
                    eventMap.put("thread_id", detailAdapter.getData().get(position).getThread_id() + "");
                    eventMap.put("type", "3");
                    AnalyzeUtils.clickEvent("post_common", getPageId(), eventMap);

                    bottomDialog.dismiss();
                    getPostList4Comment(position);
                }
            }
        });
    }


    /**
     * post_id is read when the request starts, for analytics. The reply updates whatever row is at
     * position when it arrives. On OK the row is marked liked, its count goes up by one and the
     * list redraws. A relogin code forces the login screen, and every other code only toasts the
     * server description.
     */
    private void postLikeCreate(final int position) {
        RequestParams requestParams = new RequestParams();
        final int post_id = detailAdapter.getData().get(position).getId();
        requestParams.put("id", post_id + "");
        GeneralServiceBiz.getInstance(this).postLikeCreate(requestParams, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(ContentDetailActivity.this, e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                TopicDetailItemInfo topicDetailItemInfo = detailAdapter.getData().get(position);
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    topicDetailItemInfo.setIs_like(1);
                    topicDetailItemInfo.setLike_num(topicDetailItemInfo.getLike_num() + 1);
                    detailAdapter.notifyDataSetChanged();
                    AnalyEventMap eventMap = new AnalyEventMap();
                    // Reads contentInfoData for the board and thread ids, so the thread must have
                    // been fetched by the time this reply arrives.
                    eventMap.put("board_id", contentInfoData.getBoard_id());
                    eventMap.put("comment_id", post_id);
                    eventMap.put("post_id", contentInfoData.getId());
                    AnalyzeUtils.clickEvent("post_common_like", getPageId(), eventMap);
                } else if (Constants.RESPONSE_RELOGIN.equals(baseResponse.getCode())) {//没登录
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                    LoginActivity.startActivityForceExit(ContentDetailActivity.this);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                } else {

                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                }
            }
        });
    }

    /**
     * Mirrors postLikeCreate. On OK it sets is_like back to 0 and lowers the row's like count by
     * one.
     */
    private void postLikeCancel(final int position) {
        RequestParams requestParams = new RequestParams();
        final int post_id = detailAdapter.getData().get(position).getId();
        requestParams.put("id", post_id + "");
        GeneralServiceBiz.getInstance(this).postLikeCancel(requestParams, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(ContentDetailActivity.this, e);

            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                TopicDetailItemInfo topicDetailItemInfo = detailAdapter.getData().get(position);
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    topicDetailItemInfo.setIs_like(0);
                    topicDetailItemInfo.setLike_num(topicDetailItemInfo.getLike_num() - 1);
                    detailAdapter.notifyDataSetChanged();
                    AnalyEventMap eventMap = new AnalyEventMap();
                    eventMap.put("board_id", contentInfoData.getBoard_id());
                    eventMap.put("comment_id", post_id);
                    eventMap.put("post_id", contentInfoData.getId());
                    AnalyzeUtils.clickEvent("post_common_cancel_like", getPageId(), eventMap);
                } else if (Constants.RESPONSE_RELOGIN.equals(baseResponse.getCode())) {//没登录
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                    LoginActivity.startActivityForceExit(ContentDetailActivity.this);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                } else {

                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                }
            }
        });
    }


    //发布点赞
    private void threadLikeCreate() {
        // On OK it marks the thread liked and puts an entry for the current user at the front of
        // like_list, creating the list if it is null. It then adds one to the count and redraws
        // through setHeaderData, which also resets praise_flag. A ContentLikeSuccess event is
        // posted for any EventBus subscribers. On other codes only a toast is shown, and
        // praise_flag stays false.
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", thread_id + "");
        GeneralServiceBiz.getInstance(this).threadLikeCreate(requestParams, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(ContentDetailActivity.this, e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    contentInfoData.setIs_like(1);
                    if (contentInfoData.getLike_list() == null) {
                        contentInfoData.setLike_list(new ArrayList<ContentThreadInfo.LikeListBean>());
                    }
                    ContentThreadInfo.LikeListBean bean = new ContentThreadInfo.LikeListBean();
                    // The stored user id is a string, so it is parsed with Integer.valueOf to fill
                    // the entry.
                    bean.setUser_id(Integer.valueOf(LoginUtil.getUserId(ContentDetailActivity.this)));
                    bean.setHead_img(LoginUtil.getUserInfo(ContentDetailActivity.this).getHead_img());
                    contentInfoData.getLike_list().add(0, bean);
                    contentInfoData.setLike_num(contentInfoData.getLike_num() + 1);
                    setHeaderData(contentInfoData);
                    EventBus.getDefault().post(new ContentLikeSuccess());

                    if (contentInfoData != null) {
                        AnalyzeUtils.clickEvent("board_id", contentInfoData.getBoard_id(), "post_id", contentInfoData.getId(), "post_like", "page_tribe_content_detail");
                    }

                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                }
            }
        });
    }

    //取消点赞
    private void threadLikeCancel() {
        // Mirrors threadLikeCreate. On OK it removes the current user's entries from like_list and
        // lowers the count by one.
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", thread_id + "");
        GeneralServiceBiz.getInstance(this).threadLikeCancel(requestParams, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(ContentDetailActivity.this, e);

            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    contentInfoData.setIs_like(0);
                    // Iterator.remove is used so matching entries can be dropped during the walk
                    // without a ConcurrentModificationException. Every entry with the current
                    // user's id is removed.
                    Iterator<ContentThreadInfo.LikeListBean> iterator = contentInfoData.getLike_list().iterator();
                    while (iterator.hasNext()) {
                        ContentThreadInfo.LikeListBean item = iterator.next();
                        if (Integer.valueOf(LoginUtil.getUserId(ContentDetailActivity.this)) == item.getUser_id()) {
                            iterator.remove();
                        }
                    }
                    // The count drops by exactly one, however many entries were removed above.
                    contentInfoData.setLike_num(contentInfoData.getLike_num() - 1);
                    setHeaderData(contentInfoData);
                    EventBus.getDefault().post(new ContentLikeSuccess());
                    if (contentInfoData != null) {
                        AnalyzeUtils.clickEvent("board_id", contentInfoData.getBoard_id(), "post_id", contentInfoData.getId(), "post_cancel_like", "page_tribe_content_detail");
                    }
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                }
            }
        });
    }


    /**
     * The right button sends the delete, and the left button only closes the dialog. The postId
     * parameter shadows the field of the same name.
     */
    private void deletePost(int postId, int position) {
        new AlertDialogUtil.AlertDialogBuilder().setContent(getResources().getString(R.string.confirm_cancel_post))
                .setLeftBtnStr("取消").setRightBtnStr("确定")
                .showAlertDialog(this, new AlertDialogUtil.OnClickListener() {
                    @Override
                    public void onRightButtonClickListener() {
                        contentPostDelete(postId, position);
                    }

                    @Override
                    public void onLeftButtonClickListener() {
                    }
                });
    }

    /**
     * 删除
     *
     * @param postId
     */
    private void contentPostDelete(int postId, final int position) {
        // On OK the row at position is removed from the adapter with no reload. A relogin code
        // forces the login screen, and every other code toasts the server description.
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", String.valueOf(postId));
        GeneralServiceBiz.getInstance(this).postDelete(requestParams, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(ContentDetailActivity.this, e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    detailAdapter.remove(position);

                } else if (Constants.RESPONSE_RELOGIN.equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                    LoginActivity.startActivityForceExit(ContentDetailActivity.this);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                }
            }
        });
    }


    /**
     * 赏金
     */
    private void showSelectDialog() {
        // The dialog is given the thread's all_points. Picking an amount goes through a
        // confirmation in submitBuy before anything is sent.
        final RewardMoneyDialogFragment rewardMoneyDialogFragment = RewardMoneyDialogFragment.newIntance();
        rewardMoneyDialogFragment.setData(contentInfoData.getAll_points());
        rewardMoneyDialogFragment.setOnSelectItemListener(new RewardMoneyDialogFragment.OnSelectItem() {
            @Override
            public void onCloseDialog() {
                rewardMoneyDialogFragment.dismiss();
            }

            @Override
            public void onReward(long number) {
                submitBuy(rewardMoneyDialogFragment, number);
            }
        });
        rewardMoneyDialogFragment.show(getSupportFragmentManager(), "select");
    }

    private void submitBuy(final RewardMoneyDialogFragment rewardMoneyDialogFragment, final long number) {
        // The chosen amount is put into the confirm_buy text, so picking 10 shows that string with
        // "10" filled in.
        String content = getString(R.string.confirm_buy, String.valueOf(number));
        new AlertDialogUtil.AlertDialogBuilder().setContent(content).setLeftBtnStr("取消")
                .setRightBtnStr("确定").showAlertDialog(this, new AlertDialogUtil.OnClickListener() {
            @Override
            public void onRightButtonClickListener() {
                threadRewardCreate(rewardMoneyDialogFragment, number);
            }

            @Override
            public void onLeftButtonClickListener() {

            }
        });
    }

    /**
     * isClick drops a second confirmation while a request is pending. The thread id sent is
     * contentInfoData's id, not the thread_id field. On OK the reward dialog closes and the header
     * is fetched again, which redraws the reward list. isClick is cleared on every reply and on
     * error.
     */
    private void threadRewardCreate(final RewardMoneyDialogFragment rewardMoneyDialogFragment, long number) {
        if (isClick) {
            return;
        }
        isClick = true;
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        RequestParams requestParams = new RequestParams();
        requestParams.put("thread_id", contentInfoData.getId() + "");
        requestParams.put("point", number + "");

        GeneralServiceBiz.getInstance(this).threadRewardCreate(requestParams, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(ContentDetailActivity.this, e);
                isClick = false;
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                ToastView.showAutoDismiss(ContentDetailActivity.this, baseResponse.getDescription());
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    rewardMoneyDialogFragment.dismiss();
                    fetchThreadInfo();

                }
                isClick = false;
            }
        });
    }


    /**
     * Errors are ignored, so the header keeps its previous data. On OK the result is stored in
     * contentInfoData before setHeaderData draws it, which the click handlers depend on.
     */
    private void fetchThreadInfo() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", thread_id);
        GeneralServiceBiz.getInstance(this).getThreadInfo(requestParams, new Observer<BaseResponse<ContentThreadInfo>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseResponse<ContentThreadInfo> contentInfoBaseResponse) {
                if (Constants.RESPONSE_OK.equals(contentInfoBaseResponse.getCode())) {
                    contentInfoData = contentInfoBaseResponse.getData();
                    setHeaderData(contentInfoBaseResponse.getData());
                } else {
                    ToastView.showAutoDismiss(ContentDetailActivity.this, contentInfoBaseResponse.getDescription());
                }
            }
        });
    }

    /**
     * Redraws the whole header from the given thread and resets praise_flag, so this is the only
     * path that re-enables the header like button. The parameter shadows the field of the same
     * name.
     */
    private void setHeaderData(final ContentThreadInfo contentInfoData) {
        praise_flag = true;
        headView.setTitle(contentInfoData.getTitle());
        tvTitle.setText(contentInfoData.getTitle());
        userHeadImg.setUserInfo(contentInfoData.getHead_img(), contentInfoData.getAdd_nickname(), contentInfoData.getAdd_user_company(), contentInfoData.getAdd_user_name());
        tvAddDate.setText(DateTimeUtils.getRencentTime(contentInfoData.getAdd_date()));

        tvContent.setText(contentInfoData.getContent());
        // Text over 9 lines is cut to 8 and the expand control is shown. Tapping that control
        // hides itself and removes the line cap.
        if (tvContent.getLineCount() > 9) {
            tvContent.setMaxLines(8);
            llContentBtnVisible.setVisibility(View.VISIBLE);
        }
        llContentBtnVisible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llContentBtnVisible.setVisibility(View.GONE);
                tvContent.setMaxLines(Integer.MAX_VALUE);
            }
        });
        // Pictures show three per row. The grid is hidden when the list is null or empty.
        if (contentInfoData.getPic_list() != null && contentInfoData.getPic_list().size() > 0) {
            gridImageView.setVisibility(View.VISIBLE);
            gridImageView.setAlways_column(3);
            gridImageView.setUrlList(contentInfoData.getPic_list());
        } else {
            gridImageView.setVisibility(View.GONE);
        }

        if (contentInfoData.getIs_like() == 1) {
            ivPraise.setImageResource(R.mipmap.icon_praise_red);
        } else {
            ivPraise.setImageResource(R.mipmap.icon_praise_gray);
        }
        // With no rewards only the grid is hidden, and the adapter keeps the data it held before.
        if (contentInfoData.getReward_list().size() > 0) {
            rewardInfoAdapter.setNewData(contentInfoData.getReward_list());
            rvVipList.setVisibility(View.VISIBLE);
        } else {
            rvVipList.setVisibility(View.GONE);
        }
        tvPraiseNum.setText("" + contentInfoData.getLike_num());
        // Redraws the stacked like avatars from the thread's like list.
        initPraises(contentInfoData.getLike_list());
        // The cover image shows only when its URL is non-empty, and the view is hidden otherwise.
        if (!TextUtils.isEmpty(contentInfoData.getCover_img())) {
            backDrop.setVisibility(View.VISIBLE);
            ImageManager.getInstance().showImage(this, contentInfoData.getCover_img(), backDrop);
        } else {
            backDrop.setVisibility(View.GONE);
        }

    }

    /**
     * Clears the pile first so redraws do not stack, then shows up to 5 entries. With 5 or more
     * likes, the fifth slot shows the thread's total like count instead of an avatar, capped at
     * "99+". Example: 7 entries and like_num 120 give four avatars and "99+". With 3 entries there
     * are three avatars and no count. The total is read from the contentInfoData field, not from
     * the argument.
     */
    public void initPraises(List<ContentThreadInfo.LikeListBean> like_list) {

        pileLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        int size = like_list.size();
        if (like_list.size() >= 5) {
            size = 5;
        }
        for (int i = 0; i < size; i++) {
            View view = inflater.inflate(R.layout.item_praise_support, pileLayout, false);

            CircleImageView avatar = view.findViewById(R.id.circle_view);
            TextView tv_praise_num = view.findViewById(R.id.tv_praise_num);
            if (i == size - 1 && size == 5) {
                int like_num = contentInfoData.getLike_num();
                tv_praise_num.setVisibility(View.VISIBLE);
                if(like_num>99){
                    tv_praise_num.setText("99+");
                }else{
                    tv_praise_num.setText(String.valueOf(like_num));
                }

            } else {
                tv_praise_num.setVisibility(View.GONE);
                ImageManager.getInstance().showImageCircle(this, like_list.get(i).getHead_img(), avatar);
            }
            pileLayout.addView(view);
        }
    }

    /**
     * 更新评论列表
     * @param position
     */
    private void getPostList4Comment(final int position){
        // A local postParams keeps the page set here out of the one a later bottom pull counts
        // from.
        RequestParams postParams = new RequestParams();
        postParams.put("page_size", Constants.PAGE_SIZE);
        // Finds the page of 24 that holds the row so only that page is fetched again. Example:
        // position 30 gives 30 / 24 + 1 = 2. In position mode the rows of the pages before the
        // start page are counted first.
        int page = ((isPosition ? (positionPage - 1) * positionPageSize : 0) + position) / 24 + 1;

        postParams.put("page", String.valueOf(page));
        postParams.put("thread_id", thread_id);
        // The spinner is stopped on completion or error. An error also puts the network-error
        // state on the empty view.
        GeneralServiceBiz.getInstance(this).getPostList(postParams, new Observer<BaseResponse<BaseListResponseData<TopicDetailItemInfo>>>() {
            @Override
            public void onCompleted() {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                mSwipeRefreshLayout.setRefreshing(false);
                emptyView.setNetErrorView(e);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<TopicDetailItemInfo>> postListDatas) {
                if (Constants.RESPONSE_OK.equals(postListDatas.getCode())) {
                    // Looks in the returned page for the row with the same id as the one at
                    // position and copies only its sub_post list. If several rows match, the last
                    // one wins. If none matches, the row is left as it was, but the list still
                    // redraws.
                    TopicDetailItemInfo detailItem = detailAdapter.getData().get(position);
                    TopicDetailItemInfo detailItemResult = null;
                    for(TopicDetailItemInfo subItem:postListDatas.getData().getList()){
                        if(subItem.getId()==detailItem.getId()){
                            detailItemResult = subItem;
                        }
                    }
                    if(detailItemResult!=null){
                        detailItem.setSub_post(detailItemResult.getSub_post());
                    }

                    detailAdapter.notifyDataSetChanged();
                } else {
                    ToastView.showAutoDismiss(ContentDetailActivity.this, postListDatas.getDescription());
                }
            }
        });
    }
    /**
     * A top pull asks for page 1. Any other direction asks for the stored page plus one, so after
     * page 2 a bottom pull asks for page 3. page_size and thread_id are set again on every call.
     */
    private void fecthData(final SwipyRefreshLayoutDirection direction) {
        mSwipeRefreshLayout.setRefreshing(true);
        postParams.put("page_size", Constants.PAGE_SIZE);
        int page = 0;
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            page = 1;
            postParams.put("page", "1");
        } else {
            page = Integer.valueOf(postParams.get("page")) + 1;
            postParams.put("page", String.valueOf(page));
        }

        postParams.put("thread_id", thread_id);
        final int finalPage = page;
        GeneralServiceBiz.getInstance(this).getPostList(postParams, new Observer<BaseResponse<BaseListResponseData<TopicDetailItemInfo>>>() {
            @Override
            public void onCompleted() {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                mSwipeRefreshLayout.setRefreshing(false);
                emptyView.setNetErrorView(e);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<TopicDetailItemInfo>> postListDatas) {
                if (Constants.RESPONSE_OK.equals(postListDatas.getCode())) {
                    // After any successful load the divider shows and the see-more link hides.
                    vHeadBetweenList.setVisibility(View.VISIBLE);
                    tvTopicDetailSeeMore.setVisibility(View.GONE);
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        // A top load replaces all rows and leaves position mode, while a bottom
                        // load appends the new rows.
                        detailAdapter.setNewData(postListDatas.getData().getList());
                        isPosition = false;
                    } else {
                        detailAdapter.addData(postListDatas.getData().getList());
                    }
                    int currentCount =detailAdapter.getData().size();
                    if (isPosition && positionPage > 1) {
                        // In position mode the list begins at a page past the first, so earlier
                        // pages were never loaded. Their rows are added as (start page - 1) *
                        // positionPageSize so the total check works. Example: starting at page 3
                        // with a page size of 24 and 30 rows loaded gives 30 + 48 = 78.
                        currentCount = currentCount + (positionPage - 1) * positionPageSize;
                    }
                    // Once the counted rows reach the server total, only top pulls are allowed.
                    // Example: total 50 with 48 rows counted allows both directions, and the next
                    // page of 2 brings the count to 50, so only top pulls remain.
                    if (currentCount >= postListDatas.getData().getTotal()) {
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    } else {
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }
                    // Sets the no-data image and title when the list has no rows.
                    if (detailAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
                        emptyView.setEmptyViewTitle(getResources().getString(R.string.app_no_data));
                    }
                } else {
                    // On a non-OK code only a toast is shown, and the rows already loaded stay.
                    ToastView.showAutoDismiss(ContentDetailActivity.this, postListDatas.getDescription());
                }
            }
        });
    }

    /**
     * Turns pulling on or off together with focusability. It does nothing while the layout is
     * still null.
     */
    public void setSwipeRefreshLayoutEnable(boolean isEnable) {
        //刷新的View使能
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(isEnable);
            mSwipeRefreshLayout.setFocusableInTouchMode(isEnable);
            mSwipeRefreshLayout.setFocusable(isEnable);
        }
    }

    /**
     * Asks the server for the page holding postId. The reply gives that page's rows, its number
     * and size, the post's index and the total. The page is stored in postParams so a bottom pull
     * loads the page after it. When it is past page 1, the divider hides and the see-more link
     * appears so page 1 can be loaded. A relogin code forces the login screen.
     */
    private void getPositionInfo() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("page_size", Constants.PAGE_SIZE);
        requestParams.put("thread_id", thread_id);
        requestParams.put("post_id", String.valueOf(postId));
        GeneralServiceBiz.getInstance(this).getPositionInfo(requestParams, new Observer<BaseResponse<TopicDetailItemInfoPosition<TopicDetailItemInfo>>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(ContentDetailActivity.this, e);

            }

            @Override
            public void onNext(BaseResponse<TopicDetailItemInfoPosition<TopicDetailItemInfo>> baseResponse) {
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    int realPosition = baseResponse.getData().getIndex();
                    int page = baseResponse.getData().getPage();
                    positionPageSize = baseResponse.getData().getPage_size();
                    positionPage = page;
                    postParams.put("page", String.valueOf(page));
                    detailAdapter.setNewData(baseResponse.getData().getList());
                    if (page > 1) {
                        vHeadBetweenList.setVisibility(View.GONE);
                        tvTopicDetailSeeMore.setVisibility(View.VISIBLE);
                    }
                    // One is added because the adapter's header view takes position 0, so the
                    // index of the returned post is shifted by one row.
                    startScroll(realPosition + 1);
                    isPosition = true;
                    int currentCount =detailAdapter.getData().size();
                    if (page > 1) {
                        // Counts the rows of skipped earlier pages the same way fecthData does.
                        // Example: page 2 with a page size of 24 and 10 rows gives 10 + 24 = 34,
                        // which is then compared with the total.
                        currentCount = currentCount + (page - 1) * positionPageSize;
                    }
                    if (currentCount >= baseResponse.getData().getTotal()) {
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    } else {
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }
                } else if (Constants.RESPONSE_RELOGIN.equals(baseResponse.getCode())) {//没登录
                    ToastView.showAutoDismiss(ContentDetailActivity.this, baseResponse.getDescription());
                    LoginActivity.startActivityForceExit(ContentDetailActivity.this);
                } else {
                    ToastView.showAutoDismiss(ContentDetailActivity.this, baseResponse.getDescription());
                }
            }
        });
    }

    /**
     * Waits 500 ms after the new rows are set before smooth-scrolling to index.
     */
    private void startScroll(final int index) {

        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.smoothScrollToPosition(index);
            }
        }, 500);
    }

    /**
     * Page id used by the analytics events and by the page-end call in onPause.
     */
    @Override
    public String getPageId() {
        return "page_tribe_content_detail";
    }

    /**
     * Ends page timing with the thread id, and with the board id once the thread info has loaded.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (contentInfoData != null) {
            eventData.put("board_id", contentInfoData.getBoard_id() + "");
        }
        eventData.put("post_id", thread_id + "");
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
    }


    /**
     * The thread id is sent as a String because initParams reads a string extra. A positive
     * post_id opens the list at that post's page.
     */
    public static void startActivity(Context context, int thread_id, int post_id) {
        Intent intent = new Intent();
        intent.putExtra("thread_id", String.valueOf(thread_id));
        intent.putExtra("post_id", post_id);
        intent.setClass(context, ContentDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     * With no post_id extra, initParams reads 0, so the list loads from page 1.
     */
    public static void startActivity(Context context, String thread_id) {
        Intent intent = new Intent();
        intent.putExtra("thread_id", thread_id);
        intent.setClass(context, ContentDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     * Starts page timing on each resume. This class's getPageId returns a non-empty constant, so
     * the check passes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(getPageId())) {
            AnalyzeAgent.getInstance().onPageStart();
        }
    }
}
