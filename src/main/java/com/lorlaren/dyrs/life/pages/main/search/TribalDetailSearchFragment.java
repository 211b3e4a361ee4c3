/*
 * Searches the content of one tribe by keyword and shows the results in a paged list that grows by
 * pull-down refresh and by load-more. The host calls refresh(keyword) through ISearch, which
 * stores the keyword and fetches page 1; a bottom pull or reaching the end of the list fetches the
 * next page with the same keyword and tribe. Request state lives in the shared listParams, whose
 * "page" entry is advanced before each load-more and stepped back by rollbackLoadMore when that
 * request fails. initView must run before any fetch, since fetchData and its callbacks use the
 * views and adapter it creates.
 */
package com.lorlaren.dyrs.life.pages.main.search;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseListResponseData;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseFragment;
import com.lorlaren.dyrs.life.pages.attention.bean.TribalDetailListInfo;
import com.lorlaren.dyrs.life.pages.attention.tribe.ContentDetailActivity;
import com.lorlaren.dyrs.life.utils.Constants;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import rx.Observer;

public class TribalDetailSearchFragment extends AppBaseFragment implements ISearch {
    private RelativeLayout headerView;
    private TextView tvSearchKeyword;
    /**
     * Starts empty and is changed only by refresh; every request, including load-more, sends
     * whatever value it holds at that moment.
     */
    private String keyword = "";
    // 部落ID（部落内内容搜索使用，作为 board_id 提交）
    private int tribalId = 0;
    private BlogSearchAdapter adapter;
    private EmptyView emptyView;

    private SwipyRefreshLayout mSwipeRefreshLayout;

    /**
     * Reused for every request, so "page" carries over from one fetch to the next; keyword,
     * page_size and board_id are rewritten on each fetch.
     */
    private RequestParams listParams = new RequestParams();

    @Override
    protected int getLayoutId() {
        return R.layout.layout_refresh_recycler_view_no_head;
    }

    @Override
    protected void initView(View view) {
        // With no arguments, or no "tribalId" key, tribalId stays 0 and is sent as board_id "0".
        Bundle data = getArguments();
        if (data != null) {
            tribalId = data.getInt("tribalId", 0);
        }

        mSwipeRefreshLayout = view.findViewById(R.id.swipy_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        // The gesture's direction goes straight to fetchData: TOP reloads page 1 and replaces the
        // list, BOTTOM appends the next page.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                fetchData(direction);
            }
        });

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new BlogSearchAdapter();
        recyclerView.setAdapter(adapter);

        emptyView = new EmptyView(mContext);
        emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
        emptyView.setEmptyViewTitle("请输入搜索内容");
        adapter.setEmptyView(emptyView);
        // Holds back load-more while the loaded items don't fill the RecyclerView, so a short
        // first page doesn't trigger an immediate page 2 request.
        adapter.disableLoadMoreIfNotFullPage(recyclerView);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                fetchData(SwipyRefreshLayoutDirection.BOTTOM);
            }
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The listener receives the raw adapter, so the item is cast; its id becomes a
                // string by concatenation, e.g. id 42 gives "42".
                TribalDetailListInfo tribalInfo = (TribalDetailListInfo)adapter.getData().get(position);
                ContentDetailActivity.startActivity(mContext, "" + tribalInfo.getId());
            }
        });
        // Inflated without a parent and attached as the list header; it shows the searched keyword
        // and is made visible only by a successful reply.
        headerView = (RelativeLayout) LinearLayout.inflate(getContext(), R.layout.layout_tribal_detail_header_view, null);
        tvSearchKeyword = headerView.findViewById(R.id.tv_search_keyword);
        adapter.setHeaderView(headerView);
    }

    /**
     * Does nothing until initView has assigned the layout; gesture and focus are switched
     * together.
     */
    public void setSwipeRefreshLayoutEnable(boolean sign) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(sign);
            mSwipeRefreshLayout.setFocusableInTouchMode(sign);
            mSwipeRefreshLayout.setFocusable(sign);
        }
    }

    private void fetchData(final SwipyRefreshLayoutDirection direction) {
        listParams.put("keyword", keyword);
        listParams.put("page_size", Constants.PAGE_SIZE);
        listParams.put("board_id", String.valueOf(tribalId));
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            // A pull gesture already shows the spinner; a call from refresh() does not, so it is
            // turned on here only when it isn't running.
            if (!mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(true);
            }
            listParams.put("page", "1");
        } else {
            // Reads the page this fragment last requested, e.g. "2", so the new request asks for
            // page 3.
            int current_page = Integer.parseInt(listParams.get("page"));
            // Advanced before the response comes back; a failed reply steps it back so the failed
            // page is requested again by the next load-more.
            listParams.put("page", String.valueOf(current_page + 1));
        }
        // Captured per request so the callbacks roll back the page this request asked for, even if
        // a later fetch has since changed listParams.
        final String requestedPage = listParams.get("page");

        GeneralServiceBiz.getInstance(mContext).getAppThreadList(listParams,
                new Observer<BaseResponse<BaseListResponseData<TribalDetailListInfo>>>() {
                    @Override
                    public void onCompleted() {
                        // The spinner is also stopped in onError, since a failing request may not
                        // reach onCompleted.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        // Only a load-more is rolled back; a failed TOP refresh leaves "page" at
                        // "1".
                        rollbackLoadMore(direction, requestedPage);
                        ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
                        // The error image and message appear only while the adapter has no items
                        // to show.
                        emptyView.setEmptyViewImageResource(R.mipmap.def_empty_nework_err);
                        emptyView.setNetErrorView(e);
                    }

                    @Override
                    public void onNext(BaseResponse<BaseListResponseData<TribalDetailListInfo>> result) {
                        // Only code 1000 updates the list; every other code shows the server's
                        // description and fails a load-more.
                        if (Constants.RESPONSE_OK.equals(result.getCode())) {
                            // Shown before the list is updated; hidden again below if the result
                            // turns out empty.
                            headerView.setVisibility(View.VISIBLE);
                            tvSearchKeyword.setText(keyword);
                            if (direction == SwipyRefreshLayoutDirection.TOP) {
                                adapter.setNewData(result.getData().getList());
                            } else {
                                adapter.addData(result.getData().getList());
                            }
                            // Marks this load as done first; the two checks below may then end
                            // load-more for good.
                            adapter.loadMoreComplete();
                            // Stops paging once everything the server reports is loaded, e.g. 20
                            // items shown with a total of 20.
                            if (adapter.getData().size() >= result.getData().getTotal()) {
                                adapter.loadMoreEnd();
                            }

                            // Under 10 items in the whole list also ends load-more, even when
                            // total is larger, e.g. 7 items with a total of 30.
                            if (adapter.getData().size() < 10) {
                                adapter.loadMoreEnd();
                            }

                            // An empty result hides the keyword header and turns the empty view
                            // from its prompt into the no-data message.
                            if (adapter.getData().size() == 0) {
                                headerView.setVisibility(View.GONE);
                                emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
                                emptyView.setEmptyViewTitle(mContext.getResources().getString(R.string.app_no_data));
                            }
                        } else if (Constants.RESPONSE_RELOGIN.equals(result.getCode())) {
                            // A relogin code is handled like any other failure here: toast and
                            // rollback, with no move to a login screen.
                            ToastView.showAutoDismiss(mContext.getApplicationContext(), result.getDescription());
                            rollbackLoadMore(direction, requestedPage);
                        } else {
                            ToastView.showAutoDismiss(mContext.getApplicationContext(), result.getDescription());
                            rollbackLoadMore(direction, requestedPage);
                        }
                    }
                });
    }

    /**
     * For a load-more, sets "page" to one less than the requested page, e.g. "3" becomes "2", and
     * puts the adapter's load-more footer into its failed state; TOP requests are left alone.
     */
    private void rollbackLoadMore(SwipyRefreshLayoutDirection direction, String requestedPage) {
        if (direction != SwipyRefreshLayoutDirection.TOP) {
            listParams.replace("page", requestedPage, String.valueOf(Integer.parseInt(requestedPage) - 1));
            adapter.loadMoreFail();
        }
    }

    @Override
    public void refresh(String keyword) {
        // The new keyword takes effect for this and every later request, including load-more.
        this.keyword = keyword;

        fetchData(SwipyRefreshLayoutDirection.TOP);
    }

    @Override
    public String getPageId() {
        // Returns null; this fragment supplies no page id.
        return null;
    }
}
