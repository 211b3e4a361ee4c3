/*
 * Shows a two-column staggered feed of posts together with a horizontal strip of the user's
 * followed tribes, which is built as a nested header above the feed. Pulling down reloads both
 * lists from page 1, and pulling up requests the next feed page. The page number lives in the
 * shared requestParams field and is stepped back when a load-more request fails. Like buttons send
 * create or cancel requests and update the captured item in place. EventBus events trigger reloads
 * of one list or the other.
 */
package com.lorlaren.dyrs.life.pages.attention.tribe;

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
import com.lorlaren.dyrs.life.callback.ContentLikeSuccess;
import com.lorlaren.dyrs.life.callback.CreateBlogSuccess;
import com.lorlaren.dyrs.life.callback.TribalEvent;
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

/**
 * @类名: AttentionTribeFragment
 * @功能描述: 关注专题部落
 */
public class AttentionTribeFragment extends AppBaseFragment {

    /**
     * Two-column staggered feed; its adapter holds the posts and uses headerView as its header.
     */
    private RecyclerView rvWaterfallView;

    private RecyclerView rvTopView;
    private KvSwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Paging state for the feed request: page_size stays fixed, while "page" is kept as a string
     * that fecthData resets, increments and rollBackPage decrements.
     */
    private RequestParams requestParams;

    private AttentionTopAdapter topAdapter;
    private AttentionWaterfallAdapter waterfallAdapter;

    private View headerView;
    private View topListHeaderView;

    private EmptyView emptyView;

    /**
     * Used only to re-enable a like button 1500 ms after it is tapped.
     */
    private Handler handlerClick = new Handler();

    // 点赞动画
    private Animation scaleAnim = null;
    /**
     * Loaded once in initView and shared by every item's like button, so both must be loaded
     * before any like tap.
     */
    private Animation rotateAnim = null;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_attention_topic_tribal;
    }

    @Override
    protected void initView(View view) {

        // Must run first because fecthData reads and parses the "page" entry, which would
        // otherwise be missing.
        initParams();

        // The tribe-square header must exist before initHeaderView attaches it to topAdapter, so
        // these two calls cannot be swapped.
        initTopListHeader();
        initHeaderView();

        mSwipeRefreshLayout = view.findViewById(R.id.swipy_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        // Both swipe directions reload the tribe strip; only fecthData tells a pull-down refresh
        // from a pull-up load-more.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                fecthTopData();
                fecthData(direction);
            }
        });

        rvWaterfallView = view.findViewById(R.id.rv_waterfall_view);
        rvWaterfallView.setNestedScrollingEnabled(false);

        rvWaterfallView.setHasFixedSize(true);

        // Two columns, scrolling vertically.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        rvWaterfallView.setLayoutManager(layoutManager);

        rvWaterfallView.addItemDecoration(new StaggeredItemDecoration(mContext, 15));

        waterfallAdapter = new AttentionWaterfallAdapter(mContext, "page_tribe");
        rvWaterfallView.setAdapter(waterfallAdapter);

        emptyView = new EmptyView(mContext);
        waterfallAdapter.setEmptyView(emptyView);

        waterfallAdapter.setHeaderView(headerView);

        waterfallAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's data list, and the thread id is turned into a
                // string by concatenation.
                ContentDetailActivity.startActivity(mContext, waterfallAdapter.getData().get(position).getThread_id() + "");
            }
        });

        waterfallAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter,  View view, int position) {
                // The avatar and the name lead to the same user jump, keyed by the post author's
                // id.
                switch (view.getId()) {
                    case R.id.iv_avater:
                    case R.id.tv_name:
                        JumpUtil.avatarNameJump(mContext, waterfallAdapter.getData().get(position).getAdd_user_id());
                        break;
                    case R.id.iv_praise_only_btn:
                        setPraise(position, view);

                        break;
                    case R.id.iv_waterfall_photo:

                        // Only the large image path is copied, so the photo viewer opens a
                        // single-image list at index 0.
                        AttentionWaterfallItemBean attentionWaterfallItemBean = waterfallAdapter.getData().get(position);

                        List<ImageModel> imageModels = new ArrayList<ImageModel>();
                        ImageModel model = new ImageModel();

                        model.setPath_big(attentionWaterfallItemBean.getPath_big());

                        imageModels.add(model);

                        PhotoPageActivity.startActivity(mContext, imageModels, 0, false);
                        break;
                }
            }
        });


        //网络请求加入到消息循环中执行
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                // The first load is treated as a pull-down refresh, so it resets the page to 1 and
                // shows the spinner.
                fecthTopData();
                fecthData(SwipyRefreshLayoutDirection.TOP);
            }
        });

        scaleAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.praise_scale_alpha);
        rotateAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.praise_scale_rotate);

    }


    /**
     * Disabling the tapped button for 1500 ms keeps rapid taps from sending overlapping like and
     * cancel requests. An is_like of 0 means not yet liked, so it plays the animation and creates
     * a like. Any other value cancels the like, with no animation.
     */
    private void setPraise(int position, final View view) {

        view.setEnabled(false);

        handlerClick.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, 1500);

        if (waterfallAdapter.getData().get(position).getIs_like() == 0) {
            startAnimation(view);
            threadLikeCreate(position);
        } else {
            threadLikeCancel(position);
        }
    }

    /**
     * Expects the tapped view to be an ImageView whose parent also contains iv_praise_red_effect.
     * The icon switches to the solid red one before the server answers.
     */
    private void startAnimation(View view) {
        View iv_praise_red_effect = ((View) view.getParent()).findViewById(R.id.iv_praise_red_effect);

        iv_praise_red_effect.startAnimation(scaleAnim);

        ImageView imageView = (ImageView) view;
        imageView.setImageResource(R.mipmap.icon_red_praise_solid);
        imageView.startAnimation(rotateAnim);
    }

    private void initHeaderView() {
        // Inflated with no parent and handed to the feed adapter as its header, so the tribe strip
        // scrolls away with the feed.
        headerView = LayoutInflater.from(mContext).inflate(R.layout.view_head_attention_topic_tribal, null);

        rvTopView = headerView.findViewById(R.id.rv_top_view);

        LinearLayoutManager mainManager = new LinearLayoutManager(mContext);
        mainManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        rvTopView.setLayoutManager(mainManager);

        topAdapter = new AttentionTopAdapter(R.layout.item_attention_top_topic, 1);
        rvTopView.setAdapter(topAdapter);

        // The tribe-square entry from initTopListHeader is placed at the front of the horizontal
        // strip, ahead of the followed tribes.
        topAdapter.setHeaderView(topListHeaderView,0,0);




        topAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // The cast is needed because the listener receives the adapter with a raw type.
                AttentionTopInfo attentionTopInfo = (AttentionTopInfo) adapter.getData().get(position);

                TribalDetailActivity.startActivity(mContext, String.valueOf(attentionTopInfo.getItem_id()));
            }
        });

    }

    private void initTopListHeader() {
        topListHeaderView = LayoutInflater.from(mContext).inflate(R.layout.layout_attention_top_header_header, null);

        View ivMoreTribal = topListHeaderView.findViewById(R.id.iv_more_tribal);
        // The "more" arrow is made visible and the title is set to the tribe-square text, so this
        // shared header layout reads as a link to the square.
        ivMoreTribal.setVisibility(View.VISIBLE);
        ((TextView) topListHeaderView.findViewById(R.id.tv_type)).setText(mContext.getResources().getString(R.string.tribal_square));

        topListHeaderView.findViewById(R.id.fl_shadow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TribalSquareActivity.startActivity(mContext);
            }
        });
    }

    private void initParams() {

        // Page starts at "1"; the same object is reused by every feed request.
        requestParams = new RequestParams();

        requestParams.put("page_size", Constants.PAGE_SIZE);
        requestParams.put("page", "1");
    }

    /**
     * 创建 点赞
     */
    private void threadLikeCreate(final int position) {

        // A local RequestParams shadows the field, so this request never touches the feed's paging
        // state.
        RequestParams requestParams = new RequestParams();
        final AttentionWaterfallItemBean clickedBean = waterfallAdapter.getData().get(position);
        final int thread_id = clickedBean.getThread_id();
        requestParams.put("id", thread_id + "");

        GeneralServiceBiz.getInstance(mContext)
                .threadLikeCreate(requestParams,
                        new Observer<BaseResponse>() {


            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {

                // The item is the one captured when the request was sent, so a list replaced or
                // reloaded in the meantime cannot redirect the update to a different item.
                AttentionWaterfallItemBean bean = clickedBean;

                // On success the like flag and count are changed on the item itself.
                // notifyDataSetChanged then redraws every visible item, so the red icon and the
                // new count come from the data.
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    bean.setIs_like(1);

                    bean.setLike_num(bean.getLike_num() + 1);
                    waterfallAdapter.notifyDataSetChanged();

                    // 点赞成功埋点
                    AnalyzeUtils.clickEvent("board_id", bean.getBoard_id(), "post_id", thread_id, "post_like", "page_tribe_list");
                } else if (Constants.RESPONSE_RELOGIN.equals(baseResponse.getCode())) {// 登录失效
                    // An expired session shows the server's message, then forces a return to
                    // login.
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


    /**
     * 取消 点赞
     */
    private void threadLikeCancel(final int position) {

        // Same flow as threadLikeCreate, with the opposite changes to the flag and the count.
        RequestParams requestParams = new RequestParams();
        final AttentionWaterfallItemBean clickedBean = waterfallAdapter.getData().get(position);
        final int thread_id = clickedBean.getThread_id();
        requestParams.put("id", thread_id + "");

        GeneralServiceBiz.getInstance(mContext)
                .threadLikeCancel(requestParams,
                        new Observer<BaseResponse>() {


            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {

                AttentionWaterfallItemBean bean = clickedBean;

                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    bean.setIs_like(0);
                    // Example: a count of 5 becomes 4. The local state is changed only when the
                    // server answers OK.
                    bean.setLike_num(bean.getLike_num() - 1);
                    waterfallAdapter.notifyDataSetChanged();

                    // 取消点赞成功埋点
                    AnalyzeUtils.clickEvent("board_id", bean.getBoard_id(), "post_id", thread_id, "post_cancel_like", "page_tribe_list");
                } else if (Constants.RESPONSE_RELOGIN.equals(baseResponse.getCode())) {// 登录失效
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


    /**
     * 获取部落列表
     */
    private void fecthTopData() {

        // Type "1" selects the follow list that fills the tribe strip. Only the feed uses paging.
        RequestParams requestParams = new RequestParams();

        requestParams.put("type", "1");

        GeneralServiceBiz.getInstance(mContext)
                .getFollowList(requestParams,
                        new Observer<BaseResponse<BaseListResponseData<AttentionTopInfo>>>() {


            @Override
            public void onCompleted() {
                // The spinner is shared with fecthData, so it is cleared by whichever of the two
                // requests ends first.
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<AttentionTopInfo>> topInfos) {


                if (Constants.RESPONSE_OK.equals(topInfos.getCode())) {
                    // Replaces the whole strip and scrolls back to its start, so a refresh always
                    // shows the first entries.
                    topAdapter.setNewData(topInfos.getData().getList());
                    rvTopView.scrollToPosition(0);
                } else if (Constants.RESPONSE_RELOGIN.equals(topInfos.getCode())) {// 登录失效
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), topInfos.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(topInfos.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), topInfos.getDescription());
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), topInfos.getDescription());
                }
            }
        });

    }


    private void fecthData(final SwipyRefreshLayoutDirection direction) {

        // A pull-down refresh shows the spinner if it is not already showing and restarts at page
        // 1. Any other direction advances the page: "2" is parsed, pre-incremented and stored as
        // "3".
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            if (!mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(true);
            }

            requestParams.put("page", "1");
        } else {
            Integer page = Integer.parseInt(requestParams.get("page"));
            requestParams.put("page", String.valueOf(++page));
        }
        // The page actually sent is kept, so rollBackPage can undo exactly this step if the
        // request fails.
        final String requestedPage = requestParams.get("page");

        GeneralServiceBiz.getInstance(mContext)
                .getBoardDynamicList(requestParams,
                new Observer<BaseResponse<BaseListResponseData<AttentionWaterfallItemBean>>>() {

            @Override
            public void onCompleted() {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                rollBackPage(direction, requestedPage);
                mSwipeRefreshLayout.setRefreshing(false);
                // A network failure turns the empty view into an error view; it is only visible
                // when the list is empty.
                emptyView.setNetErrorView(e);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<AttentionWaterfallItemBean>> dataResponse) {
                // Any code other than OK undoes the page increase before the code is handled
                // below.
                if (!Constants.RESPONSE_OK.equals(dataResponse.getCode())) {
                    rollBackPage(direction, requestedPage);
                }
                if (Constants.RESPONSE_OK.equals(dataResponse.getCode())) {

                    // A refresh replaces the list, while a load-more appends to it and marks the
                    // load as finished.
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        waterfallAdapter.setNewData(dataResponse.getData().getList());
                    } else {
                        waterfallAdapter.addData(dataResponse.getData().getList());
                        waterfallAdapter.loadMoreComplete();
                    }

                    // When all items are loaded, pull-up is turned off. Example: a total of 45
                    // with 45 items loaded allows only pull-down, while 40 of 45 keeps both
                    // directions.
                    if (waterfallAdapter.getData().size() >= dataResponse.getData().getTotal()) {
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    } else {
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }

                    // An empty result gets the no-data image and title instead of the error view.
                    if (waterfallAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
                        emptyView.setEmptyViewTitle(mContext.getResources().getString(R.string.app_no_data));
                    }

                } else if (Constants.RESPONSE_RELOGIN.equals(dataResponse.getCode())) {// 登录失效
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), dataResponse.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(dataResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), dataResponse.getDescription());
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), dataResponse.getDescription());
                }

            }
        });

    }


    /**
     * Only a load-more moved the page, so only it is stepped back. Example: a failed request for
     * "3" sets the page to "2", and the next pull-up asks for page 3 again.
     */
    private void rollBackPage(SwipyRefreshLayoutDirection direction, String requestedPage) {
        if (direction != SwipyRefreshLayoutDirection.TOP) {
            requestParams.replace("page", requestedPage, String.valueOf(Integer.parseInt(requestedPage) - 1));
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole lifetime, from onCreate to onDestroy, so events are
        // received even while the fragment is not visible.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Subscribe
    public void attentionSuccess(TribalEvent tribalEvent) {

        fecthTopData();
    }

    @Subscribe
    public void createBlogOk(CreateBlogSuccess createBlogSuccess) {
        fecthData(SwipyRefreshLayoutDirection.TOP);
    }

    @Subscribe
    public void contentLikeOk(ContentLikeSuccess contentLikeSuccess) {
        fecthData(SwipyRefreshLayoutDirection.TOP);
    }


    /**
     * Can be called from outside before initView has run, hence the null check.
     */
    public void scrollTop() {

        if (rvWaterfallView != null) {
            rvWaterfallView.scrollToPosition(0);
        }

    }


    @Override
    public String getPageId() {
        return null;
    }
}
