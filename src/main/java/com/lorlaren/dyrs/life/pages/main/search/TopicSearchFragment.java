/*
 * Lists topics that match a search keyword, page by page, and lets the user follow or unfollow
 * each one. The hosting activity calls refresh with the query, which restarts at page 1, and
 * pulling down does the same. Pulling up or scrolling to the footer asks for the next page. All
 * paging requests share one params field, so the page stored there is what the next load-more
 * increments and what a failed load-more steps back. A follow toggle sends its own request and, on
 * success, changes the item in place and posts the new state on the EventBus.
 */
package com.lorlaren.dyrs.life.pages.main.search;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseListResponseData;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.ThemeBean;
import com.lorlaren.dyrs.life.callback.RefreshHotListEvent;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseFragment;
import com.lorlaren.dyrs.life.pages.attention.adapter.TopicSquareAdapter;
import com.lorlaren.dyrs.life.pages.attention.topic.TopicDetailActivity;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.utils.AnalyzeUtils;
import com.lorlaren.dyrs.life.utils.Constants;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

public class TopicSearchFragment extends AppBaseFragment implements ISearch {

    private SwipyRefreshLayout mSwipeRefreshLayout;
    private TopicSquareAdapter squareAdapter;
    private EmptyView emptyView;
    private String keyword = "";
    /**
     * Holds the shared paging state: keyword, page_size and page are rewritten on each fetch, and
     * page carries over from one call to the next.
     */
    private RequestParams params = new RequestParams();

    @Override
    protected void initView(View inflate) {
        mSwipeRefreshLayout = inflate.findViewById(R.id.swipy_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        // Both swipe directions go through fetchData; a top pull restarts at page 1 and a bottom
        // pull fetches the next page.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                fetchData(direction);
            }
        });
        RecyclerView rListTopic = inflate.findViewById(R.id.recycler_view);
        rListTopic.setLayoutManager(new LinearLayoutManager(mContext));
        squareAdapter = new TopicSquareAdapter();
        emptyView = new EmptyView(mContext);
        emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
        // Before any search the empty view prompts for input. A later request switches it to the
        // no-data or network-error look.
        emptyView.setEmptyViewTitle("请输入搜索内容");
        squareAdapter.setEmptyView(emptyView);
        rListTopic.setAdapter(squareAdapter);
        squareAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                fetchData(SwipyRefreshLayoutDirection.BOTTOM);
            }
        }, rListTopic);
        // Load-more stays off while the first page does not fill the list.
        squareAdapter.disableLoadMoreIfNotFullPage();
        squareAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the follow button child is handled. An is_follow of 0 sends a follow
                // request and any other value sends an unfollow.
                if (view.getId() == R.id.tv_is_attention) {
                    ThemeBean bean = squareAdapter.getData().get(position);
                    if (bean.getIs_follow() == 0) {
                        themeFollowCreate(position);
                    } else {
                        themeFollowCancel(position);
                    }
                }
            }
        });
        squareAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the topic detail with the id turned into a string, plus the topic title.
                TopicDetailActivity.startActivity(mContext, "" + squareAdapter.getData().get(position).getId(),
                        squareAdapter.getData().get(position).getTitle());
            }
        });
    }

    private void fetchData(final SwipyRefreshLayoutDirection direction) {
        params.put("keyword", keyword);
        params.put("page_size", Constants.PAGE_SIZE);
        // A top refresh shows the spinner if it is not already showing, as when refresh is called,
        // and starts at page 1. Any other direction parses the stored page and adds one, so it
        // needs an earlier top request to have stored a page. For example, after page "2" the next
        // request sends "3".
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            if (!mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(true);
            }
            params.put("page", "1");
        } else {
            int page = Integer.parseInt(params.get("page"));
            page++;
            params.put("page", String.valueOf(page));
        }
        // The page is captured for each request, so its callbacks roll back from the page this
        // request asked for, not from whatever a later request wrote.
        final String requestedPage = params.get("page");

        GeneralServiceBiz.getInstance(mContext).getAppThemeList(params,
                new Observer<BaseResponse<BaseListResponseData<ThemeBean>>>() {
                    @Override
                    public void onCompleted() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the spinner stops, a toast shows, the empty view switches to
                        // the network-error look and a load-more is rolled back.
                        mSwipeRefreshLayout.setRefreshing(false);
                        ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
                        emptyView.setEmptyViewImageResource(R.mipmap.def_empty_nework_err);
                        emptyView.setNetErrorView(e);
                        rollbackLoadMore(direction, requestedPage);
                    }

                    @Override
                    public void onNext(BaseResponse<BaseListResponseData<ThemeBean>> baseListResponseDataBaseResponse) {
                        // "1000" marks success. "1004" sends the user to login with a forced exit.
                        // Every other code shows the server's description; any non-1000 code fails a
                        // load-more.
                        if (Constants.RESPONSE_OK.equals(baseListResponseDataBaseResponse.getCode())) {
                            if (direction == SwipyRefreshLayoutDirection.TOP) {
                                // A first page replaces the list, while later pages are appended
                                // and end the footer's loading state.
                                squareAdapter.setNewData(baseListResponseDataBaseResponse.getData().getList());
                            } else {
                                squareAdapter.addData(baseListResponseDataBaseResponse.getData().getList());
                                squareAdapter.loadMoreComplete();
                            }
                            // When the loaded count reaches the server total, the footer shows the
                            // end. With a total of 25, loadMoreEnd runs once the list holds 25
                            // items; at 24 it stays open.
                            if (squareAdapter.getData().size() >= baseListResponseDataBaseResponse.getData().getTotal()) {
                                squareAdapter.loadMoreEnd();
                            }
                            // Fewer than 10 items in all turns load-more off. An empty result also
                            // swaps the input prompt for the no-data title.
                            if (squareAdapter.getData().size() < 10) {
                                squareAdapter.setEnableLoadMore(false);
                            }
                            if (squareAdapter.getData().size() == 0) {
                                emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
                                emptyView.setEmptyViewTitle(mContext.getResources().getString(R.string.app_no_data));
                            }
                        } else if (Constants.RESPONSE_RELOGIN.equals(baseListResponseDataBaseResponse.getCode())) {
                            ToastView.showAutoDismiss(mContext.getApplicationContext(),
                                    baseListResponseDataBaseResponse.getDescription());
                            LoginActivity.startActivityForceExit(mContext);
                        } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(baseListResponseDataBaseResponse.getCode())) {
                            ToastView.showAutoDismiss(mContext.getApplicationContext(),
                                    baseListResponseDataBaseResponse.getDescription());
                        } else {
                            ToastView.showAutoDismiss(mContext.getApplicationContext(),
                                    baseListResponseDataBaseResponse.getDescription());
                        }
                        if (!Constants.RESPONSE_OK.equals(baseListResponseDataBaseResponse.getCode())) {
                            rollbackLoadMore(direction, requestedPage);
                        }
                    }
                });
    }

    /** A failed load-more steps the page back and lets a tap on the footer ask for it again. */
    private void rollbackLoadMore(SwipyRefreshLayoutDirection direction, String requestedPage) {
        if (direction != SwipyRefreshLayoutDirection.TOP) {
            // A failed request for "3" writes "2" back, so the retry asks for "3" again instead of
            // skipping it. A top refresh is not stepped back and keeps page 1.
            params.replace("page", requestedPage, String.valueOf(Integer.parseInt(requestedPage) - 1));
            squareAdapter.loadMoreFail();
        }
    }

    private void themeFollowCreate(final int position) {
        // Uses a separate local params object, so the shared search paging state is untouched.
        RequestParams params = new RequestParams();
        params.put("id", "" + squareAdapter.getData().get(position).getId());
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
                // The server's description is shown for any response code, but only success
                // changes the item.
                ToastView.showAutoDismiss(mContext, baseResponse.getDescription());
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    ThemeBean bean = squareAdapter.getData().get(position);
                    bean.setIs_follow(1);
                    // Subscribers to RefreshHotListEvent receive the topic id and its new follow
                    // flag, which is 1 here and 0 on cancel. The whole list is then redrawn.
                    EventBus.getDefault().post(new RefreshHotListEvent(squareAdapter.getData().get(position).getId(),
                            squareAdapter.getData().get(position).getIs_follow()));
                    squareAdapter.notifyDataSetChanged();
                    AnalyzeUtils.clickEvent("topic_id", bean.getId(), "topic_follow", "page_topic_search_list");
                }
            }
        });
    }

    private void themeFollowCancel(final int position) {
        RequestParams params = new RequestParams();
        params.put("id", "" + squareAdapter.getData().get(position).getId());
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
                ToastView.showAutoDismiss(mContext, baseResponse.getDescription());
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    ThemeBean bean = squareAdapter.getData().get(position);
                    bean.setIs_follow(0);
                    EventBus.getDefault().post(new RefreshHotListEvent(squareAdapter.getData().get(position).getId(),
                            squareAdapter.getData().get(position).getIs_follow()));
                    squareAdapter.notifyDataSetChanged();
                    AnalyzeUtils.clickEvent("topic_id", bean.getId(), "topic_unfollow",
                            "page_topic_search_list");
                }
            }
        });
    }

    @Override
    public String getPageId() {
        return null;
    }

    @Override
    public void refresh(String keyword) {
        this.keyword = keyword;
        fetchData(SwipyRefreshLayoutDirection.TOP);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_refresh_recycler_view_no_head;
    }
}
