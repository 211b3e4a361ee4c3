/*
 * Shows one discussion topic: a header with cover, title, heat, follow state, creator and follower
 * avatars, and below it a paged list of posts where the user can follow, like, reply, delete, pin
 * and change the sort order. The launch extras give thread_id and, optionally, post_id. After the
 * layout is built, a posted Runnable calls fetchData for the header. It then calls either
 * getPositionInfo, which opens the list at the page holding post_id, or getPostList from page 1.
 * The shared listParams holds the last loaded page; isPosition, positionPage and positionPageSize
 * let the end-of-list check count pages that were skipped. Every request goes through
 * GeneralServiceBiz with an RxJava Observer whose onNext branches on the response code, and
 * themeInfo, filled by fetchData, is read later by the follow, like and join handlers.
 */
package com.lorlaren.dyrs.life.pages.attention.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.utils.ActivityUtil;
import com.raltetor.base.common.utils.AppUtils;
import com.raltetor.base.common.utils.DensityUtil;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.AlertDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.analyticslib.bean.AnalyEventMap;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseListResponseData;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.DialogMoreItem;
import com.lorlaren.dyrs.life.bean.FollowListBean;
import com.lorlaren.dyrs.life.callback.JoinTopicEvent;
import com.lorlaren.dyrs.life.callback.OnClickReplyItemListner;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;
import com.lorlaren.dyrs.life.pages.attention.AllReplyActivity;
import com.lorlaren.dyrs.life.pages.attention.adapter.DetailListAdapter;
import com.lorlaren.dyrs.life.pages.attention.bean.ThemeInfo;
import com.lorlaren.dyrs.life.pages.attention.bean.TopicDetailItemInfo;
import com.lorlaren.dyrs.life.pages.attention.bean.TopicDetailItemInfoPosition;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.utils.AnalyzeUtils;
import com.lorlaren.dyrs.life.utils.Constants;
import com.lorlaren.dyrs.life.utils.image.ImageManager;
import com.lorlaren.dyrs.life.utils.sputil.LoginUtil;
import com.lorlaren.dyrs.life.widget.WJBtnDialogView;
import com.lorlaren.dyrs.life.widget.WJMoreItemPopWindow;
import com.lorlaren.dyrs.life.widget.WJReplyDialogFragment;
import com.lorlaren.dyrs.life.widget.pilelayout.PileLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

/**
 * The activity is its own click listener for the join button and the two sort tabs, which onClick
 * routes by view id. Every other view sets its own listener in initViews or initListHeaderView.
 */
public class TopicDetailActivity extends AppBaseActivity implements View.OnClickListener {
    private HeadView headView;
    private SwipyRefreshLayout mSwipeRefreshLayout;
    /**
     * Shared parameters for the main list request. Its "page" entry is the last page requested,
     * set by a top load or by getPositionInfo. A bottom load-more reads it back and increments it,
     * so the entry carries paging state between calls.
     */
    private RequestParams listParams = new RequestParams();
    private RecyclerView rvTopicList;
    private DetailListAdapter detailAdapter;
    private ImageView ivCoverImg;
    private TextView tvTopicTitle;
    private TextView tvReplyAndView;
    private TextView tvIsAttention;
    private TextView tvContent;
    private PileLayout pileLayout;
    private LinearLayout llCircleContainer;
    private View flDetailHeadTitle;
    private View btnCreateTopic;
    private NestedScrollView nestedScrollView;
    private WJReplyDialogFragment bottomDialog;
    /**
     * Sort key sent with every list request: "1" for the first tab, "2" for the second. Only
     * onClick changes it, and each change is followed by a reload from page 1.
     */
    private String order = "1";
    private RadioButton rb_tab_1;
    private RadioButton rb_tab_2;
    private View rlDetailTop;
    private View tvTopicDetailSeeMore;
    /**
     * True after getPositionInfo opened the list at a located page. Any successful top reload in
     * getPostList sets it back to false. While true, the end-of-list check adds the rows of the
     * pages before positionPage that were never loaded.
     */
    private boolean isPosition = false;
    private RadioGroup rgDetailTabPanel;
    /**
     * Header data from the last successful fetchData, and null until that call succeeds. Follow,
     * like analytics, initPraises and the join button read it, and the follow handlers change its
     * is_follow, follow_list and follow_num locally.
     */
    private ThemeInfo themeInfo;
    /**
     * One map reused for every reply. A click handler writes thread_id, type, parent_post_id and
     * ref_user_id, and submitReplyCreate adds content. Both reply paths rewrite all four keys, so
     * values from an earlier reply never leak into a new one.
     */
    private RequestParams replyParams;
    /**
     * Topic id from the launch intent, kept as a string. It is sent as "id" or "thread_id" in
     * requests and parsed to an int for the reply analytics event.
     */
    private String thread_id;
    /**
     * Post to jump to. It is 0 when the intent has no post_id extra, and only a value above 0
     * makes the first load use getPositionInfo instead of page 1.
     */
    private int postId;
    private String cover_img;
    /**
     * Filled with topic_id in onPause and sent with the page-end analytics event.
     */
    private AnalyEventMap eventData;//统计事件参数

    /**
     * Constant page key used for the page start and end analytics and passed to every click event
     * this screen logs.
     */
    @Override
    public String getPageId() {
        return "page_topic_detail";
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_topic_detail);
        initViews();
    }

    /**
     * initParams must run first because the listeners set up below and the posted first load read
     * thread_id, postId and replyParams. initListHeaderView must run before fetchData can fill the
     * header views.
     */
    private void initViews() {
        initParams();
        initHeadView();
        initListHeaderView();
        mSwipeRefreshLayout = findViewById(R.id.swipy_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        // Both pull directions refetch the header as well. A pull from the top reloads page 1,
        // while a pull from the bottom appends the next page. The layout only allows the bottom
        // pull once getPostList or getPositionInfo has set the direction to BOTH.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final SwipyRefreshLayoutDirection direction) {
                fetchData();
                getPostList(direction);
            }
        });
        rb_tab_1 = findViewById(R.id.rb_tab_1);
        rb_tab_2 = findViewById(R.id.rb_tab_2);
        // The first tab is styled as selected to match the initial order "1"; the checked state
        // itself comes from the layout.
        setTxtStytle(R.id.rb_tab_1);

        // The sort panel stays hidden until a list request succeeds; both getPostList and
        // getPositionInfo make it visible on an OK response.
        rgDetailTabPanel = findViewById(R.id.rg_detail_tab_panel);
        //最新最热
        rgDetailTabPanel.setVisibility(View.GONE);
        findViewById(R.id.rb_tab_1).setOnClickListener(this);
        findViewById(R.id.rb_tab_2).setOnClickListener(this);
        nestedScrollView = findViewById(R.id.nsv_detail_root);
        rvTopicList = findViewById(R.id.recycler_view);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        rvTopicList.setLayoutManager(manager);
        // Nested scrolling is turned off so the outer NestedScrollView moves the header and the
        // list as one. startScroll depends on this, because it computes a scroll offset in the
        // outer view from the heights of the list's children.
        rvTopicList.setHasFixedSize(true);
        rvTopicList.setNestedScrollingEnabled(false);
        // Every position-based handler below indexes into this adapter's getData() list, so a
        // position is only valid for the data the adapter holds when the handler runs.
        detailAdapter = new DetailListAdapter(R.layout.item_topic_detail_rv, "topic_detail");
        rvTopicList.setAdapter(detailAdapter);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            nestedScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(final View v, final int scrollX, final int scrollY, final int oldScrollX, final int oldScrollY) {
                    // The scroll value is in pixels. Past 80 the status bar turns white with black
                    // content and the header gets a bottom line. At 80 or less both go back to
                    // transparent, so the header only overlays the cover near the top. For
                    // example, scrollY 81 switches to white and 80 switches back.
                    if (scrollY > 80) {
                        setStatusBar(R.color.color_white, R.color.color_black);
                        headView.setBackgroundResource(R.drawable.bottom_gray_line);
                    } else {
                        setStatusBar(R.color.transparent, R.color.transparent);
                        headView.setBackgroundColor(0);
                    }
                }

            });
        }
        // A long press on a post's text opens a dialog showing that post's full content; long
        // presses on other child views do nothing here.
        detailAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(final BaseQuickAdapter adapter, final View view, final int position) {
                if (view.getId() == R.id.tv_content) {
                    TopicDetailItemInfo topicDetailItemInfo =
                            detailAdapter.getData().get(position);
                    WJBtnDialogView wjBtnDialogView = new WJBtnDialogView(TopicDetailActivity.this);
                    wjBtnDialogView.show(topicDetailItemInfo.getContent());
                }
                return false;
            }
        });
        // Dispatches on the id of the tapped child view, where position is the row index in
        // detailAdapter's data. Only the like, comment, delete and more buttons are handled.
        detailAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(final BaseQuickAdapter adapter, final View view, final int position) {
                TopicDetailItemInfo topicDetailItemInfo =
                        detailAdapter.getData().get(position);
                if (view.getId() == R.id.iv_praise_only_btn) {
                    //点赞
                    setPraise(position,view);
                } else if (view.getId() == R.id.tv_comment_num) {
                    //评论
                    showDateDialog(topicDetailItemInfo.getAdd_user_name(), position);
                    // The comment button prepares a type 3 reply to the post itself:
                    // parent_post_id is the post's id and ref_user_id is its author. The dialog is
                    // shown first, but these keys are written within the same click, before any
                    // text can be submitted.
                    replyParams.put("thread_id", "" + topicDetailItemInfo.getThread_id());
                    replyParams.put("type", "3");
                    replyParams.put("parent_post_id", "" + topicDetailItemInfo.getId());
                    replyParams.put("ref_user_id", "" + topicDetailItemInfo.getAdd_user_id());
                } else if (view.getId() == R.id.tv_topic_delete) {
                    //删除
                    deletePost(topicDetailItemInfo.getId(), position);
                } else if (view.getId() == R.id.iv_more_item) {
                    // 置顶（取消置顶
                    showPop(view, position);
                }
            }
        });
        detailAdapter.setOnClickReplyItemListner(new OnClickReplyItemListner() {
            @Override
            public void onClickMoreReply(final int position) {
                // Tapping "more replies" and tapping a user name both open the full reply list for
                // this post, passing its id and the item with the same final argument.
                AllReplyActivity.startActivity(TopicDetailActivity.this,
                        "" + detailAdapter.getData().get(position).getId(),
                        detailAdapter.getData().get(position), 2);
            }

            @Override
            public void onItemUserClick(final int position, final int addUserId) {
                AllReplyActivity.startActivity(TopicDetailActivity.this,
                        "" + detailAdapter.getData().get(position).getId(),
                        detailAdapter.getData().get(position), 2);
            }

            // Tapping a referenced user in a reply is deliberately left without an action.
            @Override
            public void onItemRefClick(final int position, final int refUserId) {
            }

            @Override
            public void onItemClickContent(final int position, final int parentUserId,
                                           final int addUserId, final String addUserName) {
                // Replying to a reply is type 4. parent_post_id comes from the parentUserId
                // argument and ref_user_id from the tapped reply's author, while thread_id still
                // comes from the row at position.
                showDateDialog(addUserName, position);
                replyParams.put("thread_id", "" + detailAdapter.getData().get(position).getThread_id());
                replyParams.put("type", "4");
                replyParams.put("parent_post_id", "" + parentUserId);
                replyParams.put("ref_user_id", "" + addUserId);
            }
        });

        btnCreateTopic = findViewById(R.id.btn_create_topic);
        btnCreateTopic.setOnClickListener(this);

        // Posted to the refresh layout so the first requests start after the view is attached. The
        // header request and the list request run in parallel, each with its own observer.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                fetchData();
                // A post_id above 0 opens the list at the page holding that post instead of page
                // 1.
                if (postId > 0) {
                    getPositionInfo();
                } else {
                    //获取列表数据
                    getPostList(SwipyRefreshLayoutDirection.TOP);
                }
            }
        });
        rlDetailTop = findViewById(R.id.rl_detail_top);
        tvTopicDetailSeeMore = findViewById(R.id.tv_topic_detail_see_more);
        // Shown only when the list was opened at a later page. Loading page 1 replaces the located
        // page, clears isPosition, and the success path hides this view again.
        tvTopicDetailSeeMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                getPostList(SwipyRefreshLayoutDirection.TOP);
            }
        });
        // Both animations are loaded once here and reused by startAnimation for every like tap.
        scaleAnim = AnimationUtils.loadAnimation(this, R.anim.praise_scale_alpha);
        rotateAnim = AnimationUtils.loadAnimation(this, R.anim.praise_scale_rotate);
    }
    /**
     * Runs on the main thread and is used only to re-enable the like button two seconds after a
     * tap.
     */
    private Handler handlerClick = new Handler();
    private Animation scaleAnim = null;
    private Animation rotateAnim = null;

    /**
     * Disables the tapped button for 2000 ms so quick repeat taps cannot send overlapping
     * requests. The choice uses the item's is_like at tap time: 0 plays the animation immediately
     * and sends a like, any other value sends an unlike without animation. Counts change only when
     * the server answers.
     */
    private void setPraise(final int position,final View view) {

        view.setEnabled(false);
        handlerClick.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        },2000);

        TopicDetailItemInfo topicDetailItemInfo =
                detailAdapter.getData().get(position);
        if (topicDetailItemInfo.getIs_like() == 0) {
            //点赞
            startAnimation(view);
            postLikeCreate(position);
        } else {
            //取消点赞
            postLikeCancel(position);
        }
    }

    private void startAnimation(View view) {
        // Expects the button's parent to contain iv_praise_red_effect. The solid red icon is set
        // before the server replies, and the next notifyDataSetChanged redraws the row from
        // is_like.
        View fl_praise = (View)view.getParent();
        ImageView ivEffect = fl_praise.findViewById(R.id.iv_praise_red_effect);
        ivEffect.startAnimation(scaleAnim);

        ImageView imageView = (ImageView)view;
        imageView.setImageResource(R.mipmap.icon_red_praise_solid);
        imageView.startAnimation(rotateAnim);
    }

    /**
     * Without extras, thread_id stays null and postId stays 0, so the first load goes down the
     * plain page 1 path.
     */
    private void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            thread_id = intent.getStringExtra("thread_id");
            cover_img = intent.getStringExtra("cover_img");
            postId = intent.getIntExtra("post_id",0);
        }
        replyParams = new RequestParams();

        eventData = new AnalyEventMap();
    }

    /**
     * The title starts empty and is filled by fetchData: with the topic title on success, or with
     * a default on error or an unrecognised code. The right button is given an empty listener and
     * hidden straight away.
     */
    private void initHeadView() {
        headView = findViewById(R.id.head_view);
        headView.setTitle("");
        headView.setLeftBtn(R.mipmap.arrow_left_back, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(final View view) {
                finish();
            }
        });
        headView.setRightOneBtn(R.mipmap.icon_more_item, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(final View view) {

            }
        });
        //初始化时设置为隐藏
        headView.setRightOneBtnGone();

    }

    private void initListHeaderView() {
        flDetailHeadTitle = findViewById(R.id.fl_detail_head_title);
        // INVISIBLE rather than GONE keeps the header's space reserved until fetchData makes it
        // visible.
        flDetailHeadTitle.setVisibility(View.INVISIBLE);
        ivCoverImg = findViewById(R.id.iv_cover_img);
        tvTopicTitle = findViewById(R.id.tv_topic_title);
        tvReplyAndView = findViewById(R.id.tv_reply_and_view);
        tvIsAttention = findViewById(R.id.tv_is_attention);
        tvContent = findViewById(R.id.tv_content);
        pileLayout = findViewById(R.id.pile_layout);
        llCircleContainer = findViewById(R.id.ll_circle_container);

        //控制封面图的大小
        ViewGroup.LayoutParams layoutParams = ivCoverImg.getLayoutParams();
        // The cover fills the screen width, and its height is that width divided by 1.33. For
        // example, a 1080 px wide screen gives (int)(1080 / 1.33f) = 812 px.
        layoutParams.width = AppUtils.getScreenWidth(getApplicationContext());
        layoutParams.height = (int)(layoutParams.width / 1.33f);
        ivCoverImg.setLayoutParams(layoutParams);
        // 关注话题
        tvIsAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Reads themeInfo.is_follow at tap time. A value of 1 asks for confirmation and
                // unfollows only on the right button; any other value follows at once without a
                // dialog.
                if (themeInfo.getIs_follow() == 1) {
                    // 取消关注
                    new AlertDialogUtil.AlertDialogBuilder()
                            .setContent(getResources().getString(R.string.confirm_cancel_follow))
                            .setLeftBtnStr("取消").setRightBtnStr("确定")
                            .showAlertDialog(TopicDetailActivity.this,
                                    new AlertDialogUtil.OnClickListener() {
                                        @Override
                                        public void onRightButtonClickListener() {
                                            themeFollowCancel();
                                        }

                                        @Override
                                        public void onLeftButtonClickListener() {

                                        }
                                    });
                } else {
                    // 关注
                    themeFollowCreate();
                }
            }
        });
    }

    /**
     * One dialog fragment is created lazily and reused. Its callback is replaced on every call so
     * submitted text goes with the latest position. The hint shows the name of the user being
     * replied to.
     */
    private void showDateDialog(String hintName, final int position) {
        if (bottomDialog == null) {
            bottomDialog = new WJReplyDialogFragment();
        }
        bottomDialog.show(getSupportFragmentManager(), "bottom");
        bottomDialog.setEtHint(hintName);
        bottomDialog.setEditTextCallBack(new WJReplyDialogFragment.EditTextCallBack() {
            @Override
            public void backText(final String text) {
                submitReplyCreate(text, position);
            }
        });
    }

    /**
     * 回复评论/回复回复
     */
    private void submitReplyCreate(String content, final int position) {
        // The loading dialog is dismissed in both onCompleted and onError, so it closes whether or
        // not the request succeeds.
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        replyParams.put("content", content);
        GeneralServiceBiz.getInstance(this).postCreate(replyParams, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(final Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onNext(final BaseResponse baseResponse) {
                ToastView.showAutoDismiss(TopicDetailActivity.this, baseResponse.getDescription());
                // On success the dialog closes and the page holding the post is reloaded to show
                // the new reply. The analytics event needs thread_id as an int, so it is parsed
                // from the string extra.
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    bottomDialog.dismiss();
                    getPostList4Comment(position);
                    //统计事件
                    TopicDetailItemInfo topicDetailItemInfo =
                            detailAdapter.getData().get(position);
                    AnalyEventMap map = new AnalyEventMap();
                    map.put("thread_id", Integer.parseInt(thread_id));
                    map.put("parent_post_id", topicDetailItemInfo.getId());
                    map.put("ref_user_id", topicDetailItemInfo.getAdd_user_id());
                    map.put("type", "3");
                    AnalyzeUtils.clickEvent("topic_common", getPageId(), map);
                }
            }
        });
    }

    /**
     * On an OK response the header is updated locally instead of refetched. is_follow becomes 1,
     * the button gets the followed style, the current user is inserted first in follow_list
     * (created if null), follow_num goes up by one, and the avatar pile is redrawn.
     */
    private void themeFollowCreate() {
        RequestParams params = new RequestParams();
        params.put("id", thread_id);
        GeneralServiceBiz.getInstance(this).themeFollowCreate(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(final Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(TopicDetailActivity.this, e);
            }

            @Override
            public void onNext(final BaseResponse baseResponse) {
                ToastView.showAutoDismiss(TopicDetailActivity.this, baseResponse.getDescription());
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    themeInfo.setIs_follow(1);
                    tvIsAttention.setText("已关注");
                    tvIsAttention.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_attentioned), null, null, null);
                    tvIsAttention.setBackgroundResource(R.drawable.shape_f2f2f2_stroke_corner_20dp);
                    tvIsAttention.setPadding(DensityUtil.dp2px(TopicDetailActivity.this, 11f),
                            DensityUtil.dp2px(TopicDetailActivity.this, 4f),
                            DensityUtil.dp2px(TopicDetailActivity.this, 11f),
                            DensityUtil.dp2px(TopicDetailActivity.this, 4f));
                    tvIsAttention.setTextColor(getResources().getColor(R.color.color_999999));
                    FollowListBean followListBean = new FollowListBean();
                    // The stored user id is a string and is parsed to an Integer for the follower
                    // entry.
                    followListBean.setUser_id(Integer.valueOf(LoginUtil.getUserId(TopicDetailActivity.this)));
                    followListBean.setHead_img(LoginUtil.getUserInfo(TopicDetailActivity.this).getHead_img());
                    if (themeInfo.getFollow_list() == null) {
                        themeInfo.setFollow_list(new ArrayList<FollowListBean>());
                    }
                    themeInfo.getFollow_list().add(0, followListBean);
                    themeInfo.setFollow_num(themeInfo.getFollow_num() + 1);
                    initPraises(themeInfo.getFollow_list());
                    //统计事件
                    AnalyzeUtils.clickEvent("topic_id", themeInfo.getId(),
                            "topic_follow", getPageId());
                }
            }
        });
    }

    /**
     * Mirror of themeFollowCreate. On an OK response is_follow becomes 0, the button gets the
     * follow style, entries for the current user are removed from follow_list, follow_num goes
     * down by one, and the pile is redrawn.
     */
    private void themeFollowCancel() {
        RequestParams params = new RequestParams();
        params.put("id", thread_id);
        GeneralServiceBiz.getInstance(this).themeFollowCancel(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(final Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(TopicDetailActivity.this, e);
            }

            @Override
            public void onNext(final BaseResponse baseResponse) {
                ToastView.showAutoDismiss(TopicDetailActivity.this, baseResponse.getDescription());
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    themeInfo.setIs_follow(0);
                    tvIsAttention.setText("关注");
                    tvIsAttention.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_add_attention), null, null, null);
                    tvIsAttention.setBackgroundResource(R.drawable.shape_red_ff5254_corner_20);
                    tvIsAttention.setPadding(DensityUtil.dp2px(TopicDetailActivity.this, 11f),
                            DensityUtil.dp2px(TopicDetailActivity.this, 4f),
                            DensityUtil.dp2px(TopicDetailActivity.this, 11f),
                            DensityUtil.dp2px(TopicDetailActivity.this, 4f));
                    tvIsAttention.setTextColor(getResources().getColor(R.color.color_white));
                    //统计事件
                    AnalyzeUtils.clickEvent("topic_id", themeInfo.getId(),
                            "topic_unfollow", getPageId());
                    // Entries are removed through the iterator because removing from the list
                    // during a for-each loop would throw ConcurrentModificationException. The
                    // match compares user_id as a string with the stored user id.
                    for (Iterator<FollowListBean> it = themeInfo.getFollow_list().iterator(); it.hasNext();) {
                        FollowListBean s = it.next();
                        if (TextUtils.equals(String.valueOf(s.getUser_id()), LoginUtil.getUserId(TopicDetailActivity.this))) {
                            it.remove();
                        }
                    }
                    themeInfo.setFollow_num(themeInfo.getFollow_num() - 1);
                    initPraises(themeInfo.getFollow_list());
                }
            }
        });
    }

    /**
     * Runs on first load and on every pull. A loading dialog covers the request and closes on
     * complete or error. An OK response fills the header and themeInfo; a relogin code forces a
     * return to login; a no-permission code only shows a toast; any other code shows a toast and
     * the default title.
     */
    private void fetchData() {
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        RequestParams params = new RequestParams();
        params.put("id", thread_id);
        GeneralServiceBiz.getInstance(this).getThemeInfo(params, new Observer<BaseResponse<ThemeInfo>>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(final Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(TopicDetailActivity.this, e);
                headView.setTitle("话题详情");
            }

            @Override
            public void onNext(final BaseResponse<ThemeInfo> themeInfoBaseResponse) {
                if (Constants.RESPONSE_OK.equals(themeInfoBaseResponse.getCode())) {
                    themeInfo = themeInfoBaseResponse.getData();
                    // 头像,标题,内容
                    ImageManager.getInstance().showImage(TopicDetailActivity.this, themeInfo.getCover_img(), ivCoverImg);
                    flDetailHeadTitle.setVisibility(View.VISIBLE);
                    tvTopicTitle.setText(themeInfo.getTitle());
                    //热度
                    tvReplyAndView.setText("热度" + themeInfo.getView_num());
                    headView.setTitle(themeInfo.getTitle());
                    //关注状态
                    int is_follow = themeInfo.getIs_follow();
                    tvIsAttention.setVisibility(View.VISIBLE);
                    if (is_follow == 0) {
                        tvIsAttention.setText("关注");
                        tvIsAttention.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_add_attention), null, null, null);
                        tvIsAttention.setBackgroundResource(R.drawable.shape_red_ff5254_corner_20);
                        tvIsAttention.setPadding(DensityUtil.dp2px(TopicDetailActivity.this, 11f),
                                DensityUtil.dp2px(TopicDetailActivity.this, 4f),
                                DensityUtil.dp2px(TopicDetailActivity.this, 11f),
                                DensityUtil.dp2px(TopicDetailActivity.this, 4f));
                        tvIsAttention.setTextColor(getResources().getColor(R.color.color_white));
                    } else {
                        tvIsAttention.setText("已关注");
                        tvIsAttention.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_attentioned), null, null, null);
                        tvIsAttention.setBackgroundResource(R.drawable.shape_f2f2f2_stroke_corner_20dp);
                        tvIsAttention.setPadding(DensityUtil.dp2px(TopicDetailActivity.this, 11f),
                                DensityUtil.dp2px(TopicDetailActivity.this, 4f),
                                DensityUtil.dp2px(TopicDetailActivity.this, 11f),
                                DensityUtil.dp2px(TopicDetailActivity.this, 4f));
                        tvIsAttention.setTextColor(getResources().getColor(R.color.color_999999));
                    }
                    // Empty or null content hides the text view entirely, so no blank gap stays
                    // under the title.
                    if (TextUtils.isEmpty(themeInfo.getContent())) {
                        tvContent.setVisibility(View.GONE);
                    } else {
                        tvContent.setVisibility(View.VISIBLE);
                        tvContent.setText(themeInfo.getContent());
                    }
                    //话题-社群圈主
                    themeInfo.getOwners();

                    // Cleared first because fetchData runs again on every pull, and without this
                    // the creator's avatar and name would be added again each time.
                    llCircleContainer.removeAllViews();
                    //话题创建者头像
                    View circleView = LayoutInflater.from(TopicDetailActivity.this).inflate(R.layout.layout_circle_view, null);
                    CircleImageView circleImageView = circleView.findViewById(R.id.circle_view);
                    ImageManager.getInstance().showImageCircle(TopicDetailActivity.this, themeInfo.getAdd_head_img(), circleImageView);
                    llCircleContainer.addView(circleView);
                    //话题创建者昵称
                    TextView textView = new TextView(TopicDetailActivity.this);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                    textView.setTextColor(getResources().getColor(R.color.color_text_deep));
                    textView.setText(themeInfo.getAdd_user_name());
                    llCircleContainer.addView(textView);
                    //点赞头像
                    initPraises(themeInfo.getFollow_list());

                    // A reply status of 0 hides the join button; any other value shows it. It is
                    // checked on every header refresh.
                    if (themeInfo.getBtn_reply_status() == 0) {
                        btnCreateTopic.setVisibility(View.GONE);
                    } else {
                        btnCreateTopic.setVisibility(View.VISIBLE);
                    }
                } else if (Constants.RESPONSE_RELOGIN.equals(themeInfoBaseResponse.getCode())) {
                    //在其他地方登录
                    ToastView.showAutoDismiss(TopicDetailActivity.this, themeInfoBaseResponse.getDescription());
                    LoginActivity.startActivityForceExit(TopicDetailActivity.this);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(themeInfoBaseResponse.getCode())) {
                    //帖子不存在或已删除
                    ToastView.showAutoDismiss(TopicDetailActivity.this, themeInfoBaseResponse.getDescription());
                } else {
                    //暂无数据
                    ToastView.showAutoDismiss(TopicDetailActivity.this, themeInfoBaseResponse.getDescription());
                    headView.setTitle("话题详情");
                }
            }
        });
    }

    /**
     * Draws at most five circles. With five or more followers, the fifth circle shows the total
     * follow_num instead of an avatar, capped as "99+". For example, 7 followers give four avatars
     * and a fifth reading 7, and follow_num 150 reads 99+. With 3 followers, three avatars and no
     * count. themeInfo must be set before this is called.
     */
    public void initPraises(List<FollowListBean> followListBeans) {
        pileLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        int size = followListBeans.size();
        if (followListBeans.size() >= 5) {
            size = 5;
        }
        for (int i = 0; i < size; i++) {
            View view = inflater.inflate(R.layout.item_praise_support, pileLayout, false);
            CircleImageView circleImage = view.findViewById(R.id.circle_view);
            TextView tv_praise_num = view.findViewById(R.id.tv_praise_num);
            if (i == size - 1 && size == 5) {
                tv_praise_num.setVisibility(View.VISIBLE);
                int followNum = themeInfo.getFollow_num();
                if (followNum > 99) {
                    tv_praise_num.setText("99+");
                } else {
                    tv_praise_num.setText(String.valueOf(followNum));
                }
            } else {
                tv_praise_num.setVisibility(View.GONE);
                ImageManager.getInstance().showImageCircle(this, followListBeans.get(i).getHead_img(), circleImage);
            }
            pileLayout.addView(view);
        }
    }

    /**
     * 重新获取评论所在页，刷新该评论的回复
     */
    private void getPostList4Comment(final int position) {
        // Reloads only the page holding the commented item to refresh its replies. Example:
        // position 30 with 24 per page gives page 30/24+1 = 2. In positioned mode the rows of the
        // pages before the start page are counted first. A local listParams keeps the shared
        // page that the next bottom load-more counts from.
        RequestParams listParams = new RequestParams();
        listParams.put("page_size", Constants.PAGE_SIZE);
        int commentPage = ((isPosition ? (positionPage - 1) * positionPageSize : 0) + position) / 24 + 1;
        listParams.put("page", String.valueOf(commentPage));

        listParams.put("thread_id", thread_id);
        listParams.put("order", order);
        // Only the matched post is patched; an error shows a toast and leaves the adapter rows as
        // they were.
        GeneralServiceBiz.getInstance(this).getPostList(listParams,
                new Observer<BaseResponse<BaseListResponseData<TopicDetailItemInfo>>>() {
                    @Override
                    public void onCompleted() {
                        // Stops the refresh indicator even though this request did not start it,
                        // so a running pull is also ended.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(final Throwable e) {
                        ToastView.showNetWorkExceptionAutoDissmiss(TopicDetailActivity.this, e);
                    }

                    @Override
                    public void onNext(final BaseResponse<BaseListResponseData<TopicDetailItemInfo>> detailDatas) {
                        // The reloaded page is searched by post id, not by position, because the
                        // server's page may order rows differently. If the post is not found, the
                        // local row keeps its old replies, but the list is still redrawn.
                        if (Constants.RESPONSE_OK.equals(detailDatas.getCode())) {
                            //回显的数据应和当前评论的id一致
                            TopicDetailItemInfo topicDetailItemInfo1 =
                                    detailAdapter.getData().get(position);
                            TopicDetailItemInfo topicDetailItemInfo2 = null;
                            for (TopicDetailItemInfo temp : detailDatas.getData().getList()) {
                                if (temp.getId() == topicDetailItemInfo1.getId()) {
                                    topicDetailItemInfo2 = temp;
                                    break;
                                }
                            }
                            if (topicDetailItemInfo2 != null) {
                                //回显回复回复及：更多回复xx条
                                topicDetailItemInfo1.setSub_post(topicDetailItemInfo2.getSub_post());
                                topicDetailItemInfo1.setReply_num(topicDetailItemInfo2.getReply_num());
                            }
                            detailAdapter.notifyDataSetChanged();
                        } else if (Constants.RESPONSE_RELOGIN.equals(detailDatas.getCode())) {
                            //在其他地方登录
                            ToastView.showAutoDismiss(TopicDetailActivity.this, detailDatas.getDescription());
                            LoginActivity.startActivityForceExit(TopicDetailActivity.this);
                        } else {
                            ToastView.showAutoDismiss(TopicDetailActivity.this, detailDatas.getDescription());
                        }
                    }
                });
    }

    /**
     * TOP resets the page to 1; any other direction increments the page held in listParams.
     * finalPage keeps the requested page (0 for TOP) so a failed load-more can roll back. For
     * example, page "2" sends "3" and finalPage is 3; on error or a non-OK code, page 3 is
     * replaced by 2, so the next bottom pull asks for 3 again.
     */
    private void getPostList(final SwipyRefreshLayoutDirection direction) {
        mSwipeRefreshLayout.setRefreshing(true);
        listParams.put("page_size", Constants.PAGE_SIZE);
        int nextPage = 0;
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            listParams.put("page", "1");
        } else {
            int currentPage = Integer.valueOf(listParams.get("page"));
            listParams.put("page", String.valueOf(++currentPage));
            nextPage = currentPage;
        }

        listParams.put("thread_id", thread_id);
        listParams.put("order", order);
        final int finalPage = nextPage;
        GeneralServiceBiz.getInstance(this).getPostList(listParams,
                new Observer<BaseResponse<BaseListResponseData<TopicDetailItemInfo>>>() {
                    @Override
                    public void onCompleted() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(final Throwable e) {
                        ToastView.showNetWorkExceptionAutoDissmiss(TopicDetailActivity.this, e);
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (finalPage > 0) {
                            listParams.replace("page", String.valueOf(finalPage), String.valueOf(finalPage - 1));
                        }
                    }

                    @Override
                    public void onNext(final BaseResponse<BaseListResponseData<TopicDetailItemInfo>> detailDatas) {
                        // Rolls the page back on any non-OK code as well as on onError, so
                        // listParams never points past the last page that actually loaded.
                        if (!Constants.RESPONSE_OK.equals(detailDatas.getCode()) && finalPage > 0) {
                            listParams.replace("page", String.valueOf(finalPage), String.valueOf(finalPage - 1));
                        }
                        if (Constants.RESPONSE_OK.equals(detailDatas.getCode())) {
                            rgDetailTabPanel.setVisibility(View.VISIBLE);
                            tvTopicDetailSeeMore.setVisibility(View.GONE);
                            if (direction == SwipyRefreshLayoutDirection.TOP) {
                                // A top load replaces all rows and leaves located mode, so later
                                // counts no longer add skipped pages. A bottom load appends and
                                // ends the adapter's load-more state.
                                detailAdapter.setNewData(detailDatas.getData().getList());
                                isPosition = false;
                            } else {
                                detailAdapter.addData(detailDatas.getData().getList());
                                detailAdapter.notifyDataSetChanged();
                                detailAdapter.loadMoreComplete();
                            }
                            int size = detailAdapter.getData().size();
                            // Same adjustment as in getPositionInfo, using the start page. Example:
                            // positionPageSize 24, start page 4, 30 items held gives 30 + 3*24 = 102.
                            if (isPosition) {
                                //定位消息要加上gone的条目数
                                if (positionPage > 1) {
                                    size += (positionPage - 1) * positionPageSize;
                                }
                            }
                            // When the rows counted reach the server total, only the pull-down is
                            // left enabled; otherwise both directions stay on so a bottom pull
                            // fetches the next page. For example, total 50 with 24 per page gives
                            // 48 < 50 after page 2, so BOTH; after page 3 the count is 50, so TOP.
                            if (size >= detailDatas.getData().getTotal()) {
                                mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                            } else {
                                mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                            }
                            detailAdapter.getData().size();
                        } else if (Constants.RESPONSE_RELOGIN.equals(detailDatas.getCode())) {
                            //在其他地方登录
                            ToastView.showAutoDismiss(TopicDetailActivity.this, detailDatas.getDescription());
                            LoginActivity.startActivityForceExit(TopicDetailActivity.this);
                        } else {
                            ToastView.showAutoDismiss(TopicDetailActivity.this, detailDatas.getDescription());
                        }
                    }
                });
    }

    /**
     * The row is looked up again when the response arrives. OK sets is_like to 1, adds one to
     * like_num and redraws. A relogin code forces login. Any other code sets is_like back to 0 and
     * redraws, replacing the solid icon that startAnimation set early.
     */
    private void postLikeCreate(final int position) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", "" + detailAdapter.getData().get(position).getId());
        GeneralServiceBiz.getInstance(this).postLikeCreate(requestParams, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(final Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(TopicDetailActivity.this, e);
            }

            @Override
            public void onNext(final BaseResponse baseResponse) {
                TopicDetailItemInfo topicDetailItemInfo =
                        detailAdapter.getData().get(position);
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    topicDetailItemInfo.setIs_like(1);
                    topicDetailItemInfo.setLike_num(topicDetailItemInfo.getLike_num() + 1);
                    detailAdapter.notifyDataSetChanged();
                    //统计事件
                    AnalyzeUtils.clickEvent("topic_id", themeInfo.getId(),
                            "comment_id", topicDetailItemInfo.getId(),
                            "topic_common_like", TopicDetailActivity.this.getPageId());
                } else if (Constants.RESPONSE_RELOGIN.equals(baseResponse.getCode())) {
                    //在其他地方登录
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                    LoginActivity.startActivityForceExit(TopicDetailActivity.this);
                } else {
                    topicDetailItemInfo.setIs_like(0);
                    detailAdapter.notifyDataSetChanged();
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                }
            }
        });

    }

    /**
     * OK sets is_like to 0 and lowers like_num only while it is above 0, so the count never goes
     * negative. Failures only show a toast, and the row keeps its liked state.
     */
    private void postLikeCancel(final int position) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", "" + detailAdapter.getData().get(position).getId());
        GeneralServiceBiz.getInstance(this).postLikeCancel(requestParams, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(final Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(TopicDetailActivity.this, e);
            }

            @Override
            public void onNext(final BaseResponse baseResponse) {
                TopicDetailItemInfo topicDetailItemInfo =
                        detailAdapter.getData().get(position);
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    topicDetailItemInfo.setIs_like(0);
                    if (topicDetailItemInfo.getLike_num() > 0) {
                        topicDetailItemInfo.setLike_num(topicDetailItemInfo.getLike_num() - 1);
                    }
                    detailAdapter.notifyDataSetChanged();
                    //统计事件
                    AnalyzeUtils.clickEvent("topic_id", themeInfo.getId(),
                            "comment_id", topicDetailItemInfo.getId(),
                            "topic_common_cancel_like", TopicDetailActivity.this.getPageId());
                } else if (Constants.RESPONSE_RELOGIN.equals(baseResponse.getCode())) {
                    //在其他地方登录
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                    LoginActivity.startActivityForceExit(TopicDetailActivity.this);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(baseResponse.getCode())) {
                    //该帖子不存在
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                }
            }
        });
    }

    /**
     * Nothing is sent until the user confirms with the right button; the left button only closes
     * the dialog.
     */
    private void deletePost(final int postId, final int position) {
        new AlertDialogUtil.AlertDialogBuilder()
                .setContent(getResources().getString(R.string.confirm_cancel_post))
                .setLeftBtnStr("取消").setRightBtnStr("确定")
                .showAlertDialog(this,
                        new AlertDialogUtil.OnClickListener() {
                            @Override
                            public void onRightButtonClickListener() {
                                topicPostDelete(postId, position);
                            }

                            @Override
                            public void onLeftButtonClickListener() {

                            }
                        });
    }

    private void topicPostDelete(final int postId,
                                 final int position) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", String.valueOf(postId));
        GeneralServiceBiz.getInstance(this).postDelete(requestParams, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(final Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(TopicDetailActivity.this, e);
            }

            @Override
            public void onNext(final BaseResponse baseResponse) {
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    // The row is removed by the position captured at tap time, without reloading
                    // the list or changing its total.
                    detailAdapter.remove(position);
                } else if (Constants.RESPONSE_RELOGIN.equals(baseResponse.getCode())) {
                    //在其他地方登录
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                    LoginActivity.startActivityForceExit(TopicDetailActivity.this);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(baseResponse.getCode())) {
                    //该帖子不存在
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());

                }
            }
        });
    }

    /**
     * Asks the server for the page that holds postId. The response carries that page's rows, the
     * post's index within them, the page number, the page size and the total. The page number is
     * stored in listParams so the next bottom pull requests the page after it, and positionPage
     * and positionPageSize record the skipped pages for later counts.
     */
    private void getPositionInfo() {
        mSwipeRefreshLayout.setRefreshing(true);
        RequestParams params = new RequestParams();
        params.put("page_size", Constants.PAGE_SIZE);
        params.put("thread_id", thread_id);
        params.put("post_id", String.valueOf(postId));
        params.put("order", order);
        GeneralServiceBiz.getInstance(this).getPositionInfo(params,
                new Observer<BaseResponse<TopicDetailItemInfoPosition<TopicDetailItemInfo>>>() {
                    @Override
                    public void onCompleted() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(final Throwable e) {
                        ToastView.showNetWorkExceptionAutoDissmiss(TopicDetailActivity.this, e);
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onNext(final BaseResponse<TopicDetailItemInfoPosition<TopicDetailItemInfo>> baseResponse) {
                        if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                            rgDetailTabPanel.setVisibility(View.VISIBLE);
                            int index = baseResponse.getData().getIndex();
                            int page = baseResponse.getData().getPage();
                            positionPageSize = baseResponse.getData().getPage_size();
                            positionPage = page;
                            listParams.put("page", String.valueOf(page));
                            detailAdapter.setNewData(baseResponse.getData().getList());
                            // Pages before the located one were never loaded, so "see more" is
                            // offered to reload from page 1.
                            if (page > 1) {
                                tvTopicDetailSeeMore.setVisibility(View.VISIBLE);
                            }
                            startScroll(index);
                            isPosition = true;
                            int size = detailAdapter.getData().size();
                            // For example, page 3 with 24 per page and 10 rows held counts 10 + 2
                            // * 24 = 58. Against a total of 60 that keeps BOTH, so the bottom pull
                            // can fetch page 4.
                            if (page > 1) {
                                //定位消息要加上前面gone的条目
                                size += (page - 1) * positionPageSize;
                            }
                            if (size >= baseResponse.getData().getTotal()) {
                                mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                            } else {
                                mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                            }
                        } else if (Constants.RESPONSE_RELOGIN.equals(baseResponse.getCode())) {
                            //在其他地方登录
                            ToastView.showAutoDismiss(TopicDetailActivity.this, baseResponse.getDescription());
                            LoginActivity.startActivityForceExit(TopicDetailActivity.this);
                        } else {
                            ToastView.showAutoDismiss(TopicDetailActivity.this, baseResponse.getDescription());
                        }
                    }
                });
    }

    /**
     * Page size reported by the server in the located response, used only to count the rows of
     * skipped pages.
     */
    private int positionPageSize;
    // The page getPositionInfo opened the list at.
    private int positionPage;
    /**
     * 滚动到指定条目
     */
    private void startScroll(final int index) {
        // Waits 500 ms so the new rows can be laid out, then scrolls the outer view to the header
        // height plus the heights of the rows before index. For example, a 600 px header and two
        // earlier rows of 300 and 250 px scroll to 1150.
        nestedScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                int headHeight = rlDetailTop.getMeasuredHeight();
                int itemHeight = 0;
                for (int i = 0; i < index; i++) {
                    View child = rvTopicList.getChildAt(i);
                    itemHeight += child.getMeasuredHeight();
                }
                nestedScrollView.smoothScrollTo(0, headHeight + itemHeight);
            }
        }, 500);
    }

    /**
     * 启动此Activity
     */
    public static void startActivity(final Context activity,
                                     final String thread_id,
                                     final String cover_img) {
        // Plain entry point with no post_id extra, so postId stays 0 and the list starts at page
        // 1. cover_img is put in the intent and read back in initParams.
        Intent intent = new Intent();
        intent.putExtra("thread_id", thread_id);
        intent.putExtra("cover_img", cover_img);
        intent.setClass(activity, TopicDetailActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 启动此Activity,带回帖的位置
     */
    public static void startActivity(final Context activity,
                                     final int thread_id,
                                     final int post_id) {
        Intent intent = new Intent();
        // The int id is stored as a string so initParams reads thread_id the same way for both
        // entry points. A post_id above 0 selects the located first load.
        intent.putExtra("thread_id", String.valueOf(thread_id));
        intent.putExtra("post_id", post_id);
        intent.setClass(activity, TopicDetailActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The topic id is added just before the page-end event so it is sent with every pause.
        eventData.put("topic_id", "" + thread_id);
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page-start event is sent only when getPageId returns a non-empty key, and this class
        // returns a constant one.
        if (!TextUtils.isEmpty(getPageId())) {
            AnalyzeAgent.getInstance().onPageStart();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration in onCreate so EventBus keeps no reference to the finished
        // activity.
        EventBus.getDefault().unregister(this);
    }


    /**
     * Delivered by EventBus after a post is added to the topic. Reloading page 1 shows the new
     * post and leaves located mode.
     */
    @Subscribe
    public void joinSuccess(final JoinTopicEvent joinTopicEvent) {
        //加入话题成功
        getPostList(SwipyRefreshLayoutDirection.TOP);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            // Joining needs the topic id, title and creator id from themeInfo, so the tap is
            // ignored until fetchData has succeeded once.
            case R.id.btn_create_topic:
                //参与话题
                if (themeInfo != null) {
                    JoinTopicActivity.startActivity(this, "" + themeInfo.getId(),
                            themeInfo.getTitle(), "" + themeInfo.getAdd_user_id());
                }
                break;
            case R.id.rb_tab_1:
                //最新排序
                order = "1";
                // The tab click changes the order, reloads from page 1 so rows of the two orders
                // are never mixed, then restyles the tabs.
                getPostList(SwipyRefreshLayoutDirection.TOP);
                setTxtStytle(R.id.rb_tab_1);
                break;
            case R.id.rb_tab_2:
                //最热排序
                order = "2";
                getPostList(SwipyRefreshLayoutDirection.TOP);
                setTxtStytle(R.id.rb_tab_2);
                break;
            default:
                break;
        }
    }

    /**
     * The menu entries, and the offX used to place the popup, both come from initDialogList. Space
     * below the button is screen height minus its window y minus the popup height. If that is
     * above 0 the popup opens just below with y offset -15, otherwise it shifts up with -200. For
     * example, 1920 - 1700 - 300 = -80 places it higher.
     */
    private void showPop(View v, final int pos) {
        WJMoreItemPopWindow moreItemPopWindow = new WJMoreItemPopWindow(this);
        moreItemPopWindow.setData(initDialogList(pos));
        moreItemPopWindow.setOnClickMore(new WJMoreItemPopWindow.OnClickMore() {
            @Override
            public void onClickItem(final int position) {
                // Reads the items field that initDialogList filled for this popup, and matches on
                // the entry's label rather than its index.
                String itemName = items.get(position).getItemName();
                if (itemName.equals("置顶")) {
                    threadModify(pos, "1");
                } else if (itemName.equals("取消置顶")) {
                    threadModify(pos, "0");
                }
            }
        });

        moreItemPopWindow.init();
        int[] location = new int[2];
        //获取在窗口内的坐标，location[0]是x坐标，location[1]是y坐标
        v.getLocationInWindow(location);
        int sHeight = ActivityUtil.getScreenHeight(this);
        //弹窗高度
        int popHeight = moreItemPopWindow.getPopHeight();
        //屏幕高度-view坐标-弹窗高度
        int maxHeight = sHeight - (location[1]) - popHeight;
        moreItemPopWindow.setVisib(maxHeight > 0 );
        if (maxHeight > 0 ) {
            //下方放得下弹窗
            moreItemPopWindow.show(v, offX, -15);
        } else {
            moreItemPopWindow.show(v, offX, -200);
        }
    }
    /**
     * Last menu built by initDialogList; the popup's click callback reads it by index.
     */
    List<DialogMoreItem> items;
    /**
     * Horizontal offset for the popup: 65 for the pin entry and 95 for the unpin entry, set
     * together with the list.
     */
    int offX = 65;
    /**
     * Adds an entry only when the post's delete_enable is 1, otherwise the list is empty. An
     * is_top of 0 offers pinning, and any other value offers unpinning.
     */
    private List<DialogMoreItem> initDialogList(int pos) {
        items = new ArrayList<>();
        TopicDetailItemInfo info = detailAdapter.getData().get(pos);
        if (info.getDelete_enable() == 1) {
            if (info.getIs_top() == 0) {
                offX = 65;
                items.add(new DialogMoreItem(R.mipmap.icon_stick, "置顶"));
            } else {
                offX = 95;
                items.add(new DialogMoreItem(R.mipmap.icon_quxiao, "取消置顶"));
            }
        }
        return items;
    }

    /**
     * is_top "1" pins the post and "0" unpins it. An OK response reloads page 1 so the pinned
     * order comes from the server. The description toast is shown for every response, so a relogin
     * code shows it twice.
     */
    private void threadModify(final int pos, final String is_top) {
        int id = detailAdapter.getData().get(pos).getId();
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", "" + id);
        requestParams.put("is_top", is_top);
        GeneralServiceBiz.getInstance(this).postSetIsTop(requestParams, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(final Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(TopicDetailActivity.this, e);
            }

            @Override
            public void onNext(final BaseResponse baseResponse) {
                ToastView.showAutoDismiss(TopicDetailActivity.this, baseResponse.getDescription());
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    getPostList(SwipyRefreshLayoutDirection.TOP);
                } else if (Constants.RESPONSE_RELOGIN.equals(baseResponse.getCode())) {
                    //在其他地方登录
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                    LoginActivity.startActivityForceExit(TopicDetailActivity.this);
                }
            }
        });

    }

    /**
     * Both tabs are reset to 15 sp normal text, then the chosen tab is raised to 20 sp and bold.
     * An id that matches neither tab leaves both at the normal style.
     */
    private void setTxtStytle(final int checkedId) {
        // 关闭所有粗体
        rb_tab_1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rb_tab_2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // setTextAppearance with only a style id exists from API 23, so older devices get the size
        // change but no bold style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            rb_tab_1.setTextAppearance(R.style.txt_nomal);
            rb_tab_2.setTextAppearance(R.style.txt_nomal);
        }

        switch (checkedId) {
            case R.id.rb_tab_1:
                rb_tab_1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    rb_tab_1.setTextAppearance(R.style.txt_bold);
                }
                break;
            case R.id.rb_tab_2:
                rb_tab_2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    rb_tab_2.setTextAppearance(R.style.txt_bold);
                }
                break;
            default:
                break;
        }
    }
}
