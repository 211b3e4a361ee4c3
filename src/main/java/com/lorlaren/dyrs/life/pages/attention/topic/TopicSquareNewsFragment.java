/*
 * Shows a pull-to-refresh, paged list of topics fetched with order "1", and lets the user follow
 * or unfollow each topic from its row. getThemeList reloads page 1 for TOP, meaning the first
 * posted load or a pull-down, and appends the next page for any other direction. The page number
 * lives in the shared pageParams; the value held before each request is kept so onLoadMoreFailed
 * can restore it when an append fails. A successful follow change updates the tapped item and
 * posts a RefreshHotListEvent, while incoming RefreshNewstListEvent posts update matching rows
 * while the fragment is registered, from onCreate until onDestroy.
 */
package com.lorlaren.dyrs.life.pages.attention.topic;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.utils.DensityUtil;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseListResponseData;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.ThemeBean;
import com.lorlaren.dyrs.life.callback.RefreshHotListEvent;
import com.lorlaren.dyrs.life.callback.RefreshNewstListEvent;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseFragment;
import com.lorlaren.dyrs.life.pages.attention.adapter.TopicSquareAdapter;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.utils.AnalyzeUtils;
import com.lorlaren.dyrs.life.utils.Constants;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

public class TopicSquareNewsFragment extends AppBaseFragment {
    /**
     * Holds order, page_size and page between requests, so each request starts from the page the
     * last one left.
     */
    private RequestParams pageParams = new RequestParams();
    private SwipyRefreshLayout mSwipeRefreshLayout;
    private TopicSquareAdapter squareAdapter;
    private EmptyView emptyView;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_refresh_recycler_view_no_head;
    }

    @Override
    protected void initView(View rootView) {
        mSwipeRefreshLayout = rootView.findViewById(R.id.swipy_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        // The 10 dp pull distance is converted to pixels for the current screen density.
        mSwipeRefreshLayout.setDistanceToTriggerSync(DensityUtil.dp2px(mContext, 10));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // The library reports which edge was pulled: TOP reloads, and any other edge asks
                // for the next page.
                getThemeList(direction);
            }
        });
        RecyclerView mRecyclerView = rootView.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        squareAdapter = new TopicSquareAdapter();
        emptyView = new EmptyView(mContext);
        squareAdapter.setEmptyView(emptyView);
        mRecyclerView.setAdapter(squareAdapter);

        squareAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The adapter's end-of-list trigger uses the same BOTTOM path as a pull-up.
                getThemeList(SwipyRefreshLayoutDirection.BOTTOM);
            }
        }, mRecyclerView);

        // The first TOP load is queued on the layout so it runs after initView returns, and it
        // stores "page" before any append needs it.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                getThemeList(SwipyRefreshLayoutDirection.TOP);
            }
        });

        squareAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    case R.id.tv_is_attention:
                        // An is_follow of 0 sends a follow request; every other value sends an
                        // unfollow request.
                        if(squareAdapter.getData().get(position).getIs_follow() == 0){
                            themeFollowCreate(position);
                        }else {
                            themeFollowCancel(position);
                        }
                        break;
                }
            }
        });
        squareAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The topic id is passed to the detail screen as a string.
                TopicDetailActivity.startActivity(mContext, squareAdapter.getData().get(position).getId()+"", squareAdapter.getData().get(position).getTitle());
            }
        });
    }

    @Override
    public String getPageId() {
        return null;
    }

    private void themeFollowCancel(final int position){
        RequestParams params = new RequestParams();
        // The item is read at tap time; its numeric id goes into the request as a string.
        final ThemeBean tapped = squareAdapter.getData().get(position);
        params.put("id", tapped.getId()+"");

        GeneralServiceBiz.getInstance(mContext).themeFollowCancel(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                // The server's description is shown for every response, successful or not.
                ToastView.showAutoDismiss(mContext, baseResponse.getDescription());
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    // The item is taken at tap time, so a refresh before the response arrives
                    // cannot make this change another topic.
                    ThemeBean bean = tapped;
                    bean.setIs_follow(0);
                    // Posts the new state so the hot-topics list can update its own copy of this
                    // topic.
                    EventBus.getDefault().post(new RefreshHotListEvent(bean.getId(), bean.getIs_follow()));
                    // The full list is redrawn because the tapped item may no longer be at the
                    // tapped position.
                    squareAdapter.notifyDataSetChanged();
                    AnalyzeUtils.clickEvent("topic_id", bean.getId(), "topic_unfollow", "page_topic_ground");
                }
            }
        });
    }

    private void themeFollowCreate(final int position){
        RequestParams params = new RequestParams();
        final ThemeBean tapped = squareAdapter.getData().get(position);
        params.put("id", tapped.getId()+"");

        GeneralServiceBiz.getInstance(mContext).themeFollowCreate(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                ToastView.showAutoDismiss(mContext, baseResponse.getDescription());
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    // The captured item is the one updated, whatever the list holds when the
                    // response arrives.
                    ThemeBean bean = tapped;
                    bean.setIs_follow(1);
                    EventBus.getDefault().post(new RefreshHotListEvent(bean.getId(), bean.getIs_follow()));
                    squareAdapter.notifyDataSetChanged();
                    AnalyzeUtils.clickEvent("topic_id", bean.getId(), "topic_follow", "page_topic_ground");
                }
            }
        });
    }

    public void getThemeList(final SwipyRefreshLayoutDirection direction) {
        // Every call sets the same order and page size before the page is chosen.
        pageParams.put("order", "1");
        pageParams.put("page_size", Constants.PAGE_SIZE);
        // The page held before this request is saved, so a failed append restores that exact
        // string instead of doing arithmetic on it. For example, saved "2" becomes "3" here and
        // goes back to "2" on failure.
        final String previousPage = pageParams.get("page");
        if(direction == SwipyRefreshLayoutDirection.TOP) {
            pageParams.put("page", "1");
        }else {
            // Needs a page stored by an earlier request; the first posted TOP load provides "1".
            Integer page = Integer.valueOf(pageParams.get("page"));
            pageParams.put("page", String.valueOf(page + 1));
        }

        GeneralServiceBiz.getInstance(mContext).getThemeList(pageParams, new Observer<BaseResponse<BaseListResponseData<ThemeBean>>>() {
            @Override
            public void onCompleted() {
                // The spinner is stopped on completion and on error alike.
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                mSwipeRefreshLayout.setRefreshing(false);
                emptyView.setNetErrorView(e);
                // Only an append has a page to roll back; a TOP request stays at "1".
                if (direction != SwipyRefreshLayoutDirection.TOP) {
                    onLoadMoreFailed(previousPage);
                }
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<ThemeBean>> result) {
                if (Constants.RESPONSE_OK.equals(result.getCode())) {
                    if(direction == SwipyRefreshLayoutDirection.TOP) {
                        // A reload replaces the rows; an append adds them and ends the adapter's
                        // loading state.
                        squareAdapter.setNewData(result.getData().getList());
                    }else {
                        squareAdapter.addData(result.getData().getList());
                        squareAdapter.loadMoreComplete();
                    }
                    // Paging ends when the row count reaches the server total. For example, with
                    // total 12, pages of 10 give 10 and then 12, and 12 >= 12 ends paging.
                    if (squareAdapter.getData().size() >= result.getData().getTotal()) {
                        squareAdapter.loadMoreEnd();
                    }
                    // Fewer than 10 rows, a fixed number that does not depend on PAGE_SIZE,
                    // disables load-more.
                    if(squareAdapter.getData().size() < 10){
                        squareAdapter.setEnableLoadMore(false);
                    }
                    // With no rows at all, the empty view shows the no-data image and title.
                    if (squareAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
                        emptyView.setEmptyViewTitle(mContext.getResources().getString(R.string.app_no_data));
                    }
                } else if (Constants.RESPONSE_RELOGIN.equals(result.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), result.getDescription());
                    // The relogin code also opens the login screen; the other non-OK codes only
                    // show the description.
                    LoginActivity.startActivityForceExit(mContext);
                }else if (Constants.RESPONSE_NO_PERMISSIONS.equals(result.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), result.getDescription());
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), result.getDescription());
                }
                // Every non-OK code is handled in this one check, so a failed append restores its
                // page whichever branch ran above.
                if (!Constants.RESPONSE_OK.equals(result.getCode()) && direction != SwipyRefreshLayoutDirection.TOP) {
                    onLoadMoreFailed(previousPage);
                }
            }
        });
    }

    private void onLoadMoreFailed(String previousPage) {
        // Puts back the saved string exactly, then marks the adapter's load-more as failed so it
        // can be retried.
        pageParams.put("page", previousPage);
        squareAdapter.loadMoreFail();
    }

    /**
     * 启用或禁用下拉刷新
     */
    public void setSwipeRefreshLayoutEnable(boolean isEnable) {
        // Does nothing if called before initView has created the layout.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(isEnable);
            mSwipeRefreshLayout.setFocusableInTouchMode(isEnable);
            mSwipeRefreshLayout.setFocusable(isEnable);
        }
    }

    /**
     *  注册EventBus，接收关注状态变化并刷新最新列表
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered from onCreate to onDestroy, so posts made while the view is destroyed still
        // arrive.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void RefreshNewstListEvent(RefreshNewstListEvent refreshNewstListEvent) {
        List<ThemeBean> data = squareAdapter.getData();
        int is_follow = refreshNewstListEvent.getIsFollow();
        int topicId = refreshNewstListEvent.getTopicId();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).getId() == topicId) {
                data.get(i).setIs_follow(is_follow);
                squareAdapter.notifyDataSetChanged();
            }
        }
    }
}
