/*
 * Shows a tab of followed topics. A horizontal strip of followed topics sits at the top and is
 * filled by fecthTopData. Below it, a two-column staggered feed of posts is filled page by page by
 * fecthData. Both lists load once after the view is built and again on each pull; a pull-up asks
 * for the next page using the page number kept in the shared requestParams, and a failed request
 * steps that number back. Tapping a post's praise button sends a like or unlike request, and a
 * successful reply updates the clicked bean in place and redraws the feed. EventBus events reload
 * the strip after a follow and the feed after joining a topic.
 */
package com.lorlaren.dyrs.life.pages.attention.topic;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseListResponseData;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.ImageModel;
import com.lorlaren.dyrs.life.callback.AttentionEvent;
import com.lorlaren.dyrs.life.callback.JoinTopicEvent;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseFragment;
import com.lorlaren.dyrs.life.pages.attention.adapter.AttentionTopAdapter;
import com.lorlaren.dyrs.life.pages.attention.adapter.AttentionWaterfallAdapter;
import com.lorlaren.dyrs.life.pages.attention.bean.AttentionTopInfo;
import com.lorlaren.dyrs.life.pages.attention.bean.AttentionWaterfallItemBean;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.utils.AnalyzeUtils;
import com.lorlaren.dyrs.life.utils.Constants;
import com.lorlaren.dyrs.life.utils.JumpUtil;
import com.lorlaren.dyrs.life.utils.StaggeredItemDecoration;
import com.lorlaren.dyrs.life.widget.KvSwipeRefreshLayout;
import com.lorlaren.dyrs.life.widget.addphoto.PhotoPageActivity;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

/*
  关注 话题列表
 */
public class AttentionTopicFragment extends AppBaseFragment {
    /**
     * Adapter for the horizontal strip; created in initHeaderView and refilled whole by each
     * fecthTopData reply.
     */
    private AttentionTopAdapter topAdapter;
    /**
     * Feed adapter; its data list is the one source that click handlers, like requests and the
     * paging size check read by position.
     */
    private AttentionWaterfallAdapter waterfallAdapter;
    private RecyclerView rvWaterfallView;
    /**
     * Header row of the feed that holds the horizontal strip; it must be inflated before
     * waterfallAdapter.setHeaderView uses it.
     */
    private View headerView;
    private KvSwipeRefreshLayout mSwipeRefreshLayout;
    private EmptyView emptyView;
    /**
     * Paging state shared by every fecthData call: "page" holds the last page sent as a decimal
     * string, and is set to "1" by initParams and by each TOP load.
     */
    private RequestParams requestParams;
    /**
     * Leading item of the strip that opens the topic square; built by initTopListHeader before
     * initHeaderView attaches it.
     */
    private View topListHeaderView;
    private List<AttentionWaterfallItemBean> waterfallItemBeanList;
    /**
     * Runs the delayed re-enable of a praise button 1500 ms after each tap.
     */
    private Handler handlerClick = new Handler();
    /**
     * Both animations are loaded once at the end of initView and reused by every startAnimation
     * call, so a praise tap before initView finishes would have none.
     */
    private Animation scaleAnim = null;
    private Animation rotateAnim = null;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_attention_topic_tribal;
    }

    @Override
    protected void initView(View view) {
        // Order matters: requestParams must exist before any fetch, and the strip's leading item
        // is built before initHeaderView attaches it to topAdapter.
        initParams();
        initTopListHeader();
        initHeaderView();
        mSwipeRefreshLayout = view.findViewById(R.id.swipy_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final SwipyRefreshLayoutDirection direction) {
                // Refresh starts both requests, and whichever one completes first turns the
                // spinner off in its onCompleted or onError. Because it is already refreshing
                // here, a TOP call to fecthData skips its own setRefreshing.
                mSwipeRefreshLayout.setRefreshing(true);
                fecthTopData();
                // direction is TOP for a pull-down, so it reloads page 1, and any other value for
                // a pull-up, which loads the next page.
                fecthData(direction);
            }
        });
        rvWaterfallView = view.findViewById(R.id.rv_waterfall_view);
        rvWaterfallView.setNestedScrollingEnabled(false);// 禁止滑动冲突
        rvWaterfallView.setHasFixedSize(true);
        final StaggeredGridLayoutManager staggeredGridLayoutManager
                = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        rvWaterfallView.setLayoutManager(staggeredGridLayoutManager);

        rvWaterfallView.addItemDecoration(new StaggeredItemDecoration(mContext, 15));
        waterfallAdapter = new AttentionWaterfallAdapter(mContext, "page_topic");
        // waterfallItemBeanList is not assigned in this class, so the feed starts with no posts
        // until the first reply arrives.
        waterfallAdapter.setNewData(waterfallItemBeanList);
        rvWaterfallView.setAdapter(waterfallAdapter);
        emptyView = new EmptyView(mContext);
        // The empty view appears while the feed has no posts; fecthData later switches it to a
        // net-error or no-data look.
        waterfallAdapter.setEmptyView(emptyView);
        waterfallAdapter.setHeaderView(headerView);
        waterfallAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the post's topic detail from its thread id and post id, both read from the
                // adapter's current list at the tapped position.
                TopicDetailActivity.startActivity(mContext,
                        waterfallAdapter.getData().get(position).getThread_id(),
                        waterfallAdapter.getData().get(position).getPost_id());
            }
        });
        waterfallAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_praise_only_btn:
                        // The view passed in is the praise button itself, so setPraise can disable
                        // it and animate it.
                        setPraise(position, view);
                        break;
                    case R.id.iv_avater:
                    case R.id.tv_name:
                        // The avatar and the name both lead to the same target, keyed by the user
                        // who added the post.
                        JumpUtil.avatarNameJump(mContext,
                                waterfallAdapter.getData().get(position).getAdd_user_id());
                        break;
                    case R.id.iv_waterfall_photo: {
                        // Builds a one-image list from the post's large image path and opens the
                        // photo pager at index 0.
                        AttentionWaterfallItemBean attentionWaterfallItemBean = waterfallAdapter.getData().get(position);
                        List<ImageModel> imageModelList = new ArrayList<>();
                        ImageModel imageModel = new ImageModel();
                        imageModel.setPath_big(attentionWaterfallItemBean.getPath_big());
                        imageModelList.add(imageModel);
                        PhotoPageActivity.startActivity(mContext, imageModelList, 0, false);
                    }
                    break;
                    default:
                        break;
                }
            }
        });
        // Posted to the refresh layout's queue so that the first load of both lists runs after
        // initView has returned and the views are in place.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                fecthTopData();
                fecthData(SwipyRefreshLayoutDirection.TOP);
            }
        });
        scaleAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.praise_scale_alpha);
        rotateAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.praise_scale_rotate);
    }

    private void setPraise(final int position, final View photoView) {
        // The button stays disabled for 1500 ms, so a double tap cannot send two like or unlike
        // requests for one post.
        photoView.setEnabled(false);// 防止重复点击
        handlerClick.postDelayed(new Runnable() {
            @Override
            public void run() {
                photoView.setEnabled(true);
            }
        }, 1500);
        AttentionWaterfallItemBean dataTemp = waterfallAdapter.getData().get(position);
        // is_like 0 means not yet liked, so the tap likes the post and plays the animation; any
        // other value cancels the like, with no animation.
        if (dataTemp.getIs_like() == 0) {
            startAnimation(photoView);
            postLikeCreate(position);
        } else {
            postLikeCancel(position);
        }
    }

    /**
     * 赞的放大变小，透明度变化
     *
     * @param photoView
     */
    private void startAnimation(View photoView) {
        ((View) photoView.getParent()).findViewById(R.id.iv_praise_red_effect).startAnimation(scaleAnim);
        ((ImageView) photoView).setImageResource(R.mipmap.icon_red_praise_solid);
        // Rotation plays on the button while the scale-alpha effect plays on its sibling.
        photoView.startAnimation(rotateAnim);
    }

    private void initHeaderView() {
        // Inflated with no parent; it becomes the feed's header in initView.
        headerView = LayoutInflater.from(mContext).inflate(R.layout.view_head_attention_topic_tribal, null);
        RecyclerView rvTopicView = headerView.findViewById(R.id.rv_top_view);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvTopicView.setLayoutManager(manager);
        // Each item is laid out by item_attention_top_topic.
        topAdapter = new AttentionTopAdapter(R.layout.item_attention_top_topic, 1);
        rvTopicView.setAdapter(topAdapter);
        topAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                AttentionTopInfo attentionTopInfo = (AttentionTopInfo) adapter.getData().get(position);
                // item_id is turned into a String for the detail page, which is given the cover
                // image in place of a post id.
                TopicDetailActivity.startActivity(getContext(), attentionTopInfo.getItem_id() + "", attentionTopInfo.getCover_img());
            }
        });
        // Puts the topic-square entry at index 0, ahead of the followed topics in the strip.
        topAdapter.setHeaderView(topListHeaderView, 0, 0);
    }

    private void initTopListHeader() {
        topListHeaderView = LayoutInflater.from(mContext).inflate(R.layout.layout_attention_top_header_header, null);
        // The more-topics arrow is shown only in this use of the shared header layout.
        topListHeaderView.findViewById(R.id.iv_more_topic).setVisibility(View.VISIBLE);
        TextView tvType = (topListHeaderView.findViewById(R.id.tv_type));
        tvType.setText(mContext.getResources().getString(R.string.topic_square));
        // The whole shadow frame is the tap target that opens the topic square.
        topListHeaderView.findViewById(R.id.fl_shadow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TopicSquareActivity.startActivity(mContext);
            }
        });
    }

    private void postLikeCreate(final int position) {
        RequestParams params = new RequestParams();
        // The bean is captured before the request goes out, and its post id is sent as the "id"
        // parameter.
        final AttentionWaterfallItemBean clickedBean = waterfallAdapter.getData().get(position);
        final int post_id = clickedBean.getPost_id();
        params.put("id", post_id + "");
        GeneralServiceBiz.getInstance(mContext).postLikeCreate(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                // The row is the one captured when the request was sent, so a list refreshed or
                // reordered meanwhile cannot redirect the like state and count to another item.
                AttentionWaterfallItemBean dataTemp = clickedBean;
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    dataTemp.setIs_like(1);
                    dataTemp.setLike_num(dataTemp.getLike_num() + 1);
                    // The bean was changed in place, so a full redraw is needed to show the new
                    // like state and count.
                    waterfallAdapter.notifyDataSetChanged();
                    // Records the like for analytics with the topic and post ids.
                    AnalyzeUtils.clickEvent("topic_id", dataTemp.getThread_id(), "comment_id", post_id, "topic_common_like", "page_follow_topic_list");
                } else if (Constants.RESPONSE_RELOGIN.equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription());
                    // A re-login code also forces the user out to the login screen, after the
                    // server's message is shown.
                    LoginActivity.startActivityForceExit(mContext);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription());
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription());
                }


            }
        });
    }

    private void postLikeCancel(final int position) {
        RequestParams params = new RequestParams();
        // Same capture as postLikeCreate: the reply updates this bean even if the list changes
        // meanwhile.
        final AttentionWaterfallItemBean clickedBean = waterfallAdapter.getData().get(position);
        final int post_id = clickedBean.getPost_id();
        params.put("id", post_id + "");
        GeneralServiceBiz.getInstance(mContext).postLikeCancel(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                AttentionWaterfallItemBean dataTemp = clickedBean;
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    // Mirror of the like path: marks the post unliked and lowers its count by one,
                    // for example from 5 to 4.
                    dataTemp.setIs_like(0);
                    dataTemp.setLike_num(dataTemp.getLike_num() - 1);
                    waterfallAdapter.notifyDataSetChanged();
                    AnalyzeUtils.clickEvent("topic_id", dataTemp.getThread_id(), "comment_id", post_id, "topic_common_cancel_like", "page_follow_topic_list");
                } else if (Constants.RESPONSE_RELOGIN.equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription());
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription());
                }
            }
        });
    }

    private void initParams() {
        requestParams = new RequestParams();
        // Sets the page size once; only "page" changes after this.
        requestParams.put("page_size", Constants.PAGE_SIZE);
        requestParams.put("page", "1");
    }

    /**
     * 列表头部的数据
     */
    private void fecthTopData() {
        // A fresh params object each time, so the strip request never touches the feed's paging
        // state.
        RequestParams params = new RequestParams();
        params.put("type", "2");
        GeneralServiceBiz.getInstance(mContext).getFollowList(params, new Observer<BaseResponse<BaseListResponseData<AttentionTopInfo>>>() {
            @Override
            public void onCompleted() {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<AttentionTopInfo>> baseResponse) {
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    // Replaces the whole strip with the returned list; there is no paging for the
                    // strip.
                    topAdapter.setNewData(baseResponse.getData().getList());
                } else if (Constants.RESPONSE_RELOGIN.equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription());
                    // On a re-login code the strip is left as it was and the user is sent to
                    // login.
                    LoginActivity.startActivityForceExit(mContext);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription());
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription());
                }
            }
        });
    }

    /**
     * TOP resets the shared requestParams to page 1; any other direction reads the last page sent
     * and asks for the next one, so "page" must always hold a decimal string or parseInt throws. A
     * failed load-more steps the counter back, so the next pull asks for that page again.
     */
    private void fecthData(final SwipyRefreshLayoutDirection direction) {
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            if (!mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(true);
            }
            // A pull-down always starts again from page 1, so the list is rebuilt in full rather
            // than merged.
            requestParams.put("page", "1");
        } else {
            // Example: if the last page sent was "2", this sends "3".
            int page = Integer.parseInt(requestParams.get("page"));
            //上拉加载更多
            requestParams.put("page", String.valueOf(++page));
        }
        // The page sent is kept in a local so callbacks roll back the page this request asked for,
        // even if a later call has changed requestParams in the meantime.
        final String requestedPage = requestParams.get("page");
        GeneralServiceBiz.getInstance(mContext).getTopicDynamicList(requestParams, new Observer<BaseResponse<BaseListResponseData<AttentionWaterfallItemBean>>>() {
                    @Override
                    public void onCompleted() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network failure on load-more steps the page back and shows the
                        // net-error look in the empty view, which is seen only when the feed is
                        // empty.
                        rollBackPage(direction, requestedPage);
                        mSwipeRefreshLayout.setRefreshing(false);
                        emptyView.setNetErrorView(e);
                    }

                    @Override
                    public void onNext(BaseResponse<BaseListResponseData<AttentionWaterfallItemBean>> baseResponse) {
                        if (!Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                            // Any reply code other than OK also undoes the page step before the
                            // branches below handle the message.
                            rollBackPage(direction, requestedPage);
                        }
                        if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                            if (direction == SwipyRefreshLayoutDirection.TOP) {
                                // TOP replaces all posts with page 1; a pull-up appends the new
                                // page to what is already shown.
                                waterfallAdapter.setNewData(baseResponse.getData().getList());
                            } else {
                                waterfallAdapter.addData(baseResponse.getData().getList());
                                waterfallAdapter.loadMoreComplete();
                            }
                            // Once every post the server counts is loaded, only pull-down stays
                            // on. Example: with a total of 25, holding 20 posts keeps BOTH, and
                            // after the next page brings 25, pull-up is turned off.
                            if (waterfallAdapter.getData().size() >= baseResponse.getData().getTotal()) {
                                mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                            } else {
                                mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                            }
                            // Sets the no-data image and title so an empty feed shows a
                            // blank-state message rather than a bare view.
                            if (waterfallAdapter.getData().size() == 0) {
                                emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
                                emptyView.setEmptyViewTitle(mContext.getResources().getString(R.string.app_no_data));
                            }
                        } else if (Constants.RESPONSE_RELOGIN.equals(baseResponse.getCode())) {
                            ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription());
                            LoginActivity.startActivityForceExit(mContext);
                        } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(baseResponse.getCode())) {
                            ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription());
                        } else {
                            ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription());
                            // A failed reply also switches the empty view to its no-data look.
                            emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
                            emptyView.setEmptyViewTitle(mContext.getResources().getString(R.string.app_no_data));
                        }
                    }
                }
        );
    }

    /**
     * Only load-more requests move the page counter, so a TOP request has nothing to undo.
     */
    private void rollBackPage(SwipyRefreshLayoutDirection direction, String requestedPage) {
        if (direction != SwipyRefreshLayoutDirection.TOP) {
            // Passes the page that was sent together with one less. For example, a failed request
            // for "3" leaves "2", so the next pull-up asks for "3" again.
            requestParams.replace("page", requestedPage, String.valueOf(Integer.parseInt(requestedPage) - 1));
        }
    }

    @Override
    public String getPageId() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration here and unregistration in onDestroy keep the subscriptions for the
        // fragment's whole life.
        super.onCreate(savedInstanceState);
        //注册
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //反注册
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void attentionSuccess(AttentionEvent attentionEvent) {
        fecthTopData();
    }

    @Subscribe
    public void joinSuccess(JoinTopicEvent joinTopicEvent) {
        fecthData(SwipyRefreshLayoutDirection.TOP);
    }

    public void scrollTop() {
        // The null check covers calls made before initView has built the feed.
        if (rvWaterfallView != null) {
            rvWaterfallView.scrollToPosition(0);
        }
    }
}
