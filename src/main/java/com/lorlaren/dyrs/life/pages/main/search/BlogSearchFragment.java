/*
 * Shows paged search results for tribe threads in a pull-to-refresh list. refresh passes in a
 * keyword and loads page one; a pull from the top reloads page one, and reaching the list bottom
 * asks for the next page. Every request goes through fetchData, which keeps keyword, page size and
 * current page in the one listParams object across calls, so each next page is derived from the
 * last stored one. Responses replace or append rows and decide when load-more ends. A failed
 * next-page request steps the stored page back, so a retry asks for the same page.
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
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseFragment;
import com.lorlaren.dyrs.life.pages.attention.bean.TribalDetailListInfo;
import com.lorlaren.dyrs.life.pages.attention.tribe.ContentDetailActivity;
import com.lorlaren.dyrs.life.utils.Constants;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import rx.Observer;

/**
 * 日志搜索
 */
public class BlogSearchFragment extends AppBaseFragment implements ISearch {

    private SwipyRefreshLayout mSwipeRefreshLayout;
    private BlogSearchAdapter adapter;
    private EmptyView emptyView;
    /**
     * Starts empty, so a fetch before refresh sends an empty keyword.
     */
    private String keyword = "";
    /**
     * Reused for every request; its "page" entry is the only record of which page was last
     * requested.
     */
    private RequestParams listParams = new RequestParams();


    @Override
    protected int getLayoutId() {
        return R.layout.layout_refresh_recycler_view_no_head;
    }

    @Override
    public String getPageId() {
        return null;
    }

    protected void initView(View view) {
        mSwipeRefreshLayout = view.findViewById(R.id.swipy_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // The swipe direction picks the mode: TOP reloads page one, and any other
                // direction loads the next page.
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
        // Turns load-more off while the loaded rows don't fill the screen, so a short result list
        // does not keep asking for pages.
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
                // The adapter holds the TribalDetailListInfo rows set in fetchData, so the cast
                // holds; the id is passed on as a string.
                TribalDetailListInfo info = (TribalDetailListInfo) adapter.getData().get(position);
                ContentDetailActivity.startActivity(mContext, info.getId() + "");
            }
        });
    }

    public void setSwipeRefreshLayoutEnable(boolean isEnable) {
        // mSwipeRefreshLayout is assigned only in initView, so a call made before the view exists
        // does nothing.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(isEnable);
            mSwipeRefreshLayout.setFocusableInTouchMode(isEnable);
            mSwipeRefreshLayout.setFocusable(isEnable);
        }
    }

    private void fetchData(final SwipyRefreshLayoutDirection direction) {

        listParams.put("keyword", keyword);
        listParams.put("page_size", Constants.PAGE_SIZE);
        if (direction == SwipyRefreshLayoutDirection.TOP){
            if (!mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(true);
            }
            listParams.put("page", "1");
        } else {
            // The next page is the stored page plus one, so a stored "2" becomes "3"; this relies
            // on an earlier top refresh having stored a page.
            int nextPage = Integer.parseInt(listParams.get("page"));
            listParams.put("page", String.valueOf(nextPage + 1));
        }
        // Captured for each request so the callbacks roll back exactly the page this call asked
        // for.
        final String requestedPage = listParams.get("page");

        GeneralServiceBiz.getInstance(mContext).getAppThreadList(listParams, new Observer<BaseResponse<BaseListResponseData<TribalDetailListInfo>>>() {
            @Override
            public void onCompleted() {
                // Under the Rx Observer contract a stream ends with either onCompleted or onError,
                // so both reset the spinner.
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                mSwipeRefreshLayout.setRefreshing(false);
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
                rollbackLoadMore(direction, requestedPage);
                emptyView.setEmptyViewImageResource(R.mipmap.def_empty_nework_err);
                emptyView.setNetErrorView(e);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<TribalDetailListInfo>> result) {
                // Only "1000" counts as success; every other code shows the server description,
                // leaves the list unchanged and fails a load-more.
                if (Constants.RESPONSE_OK.equals(result.getCode())) {
                    if (direction == SwipyRefreshLayoutDirection.TOP){
                        adapter.setNewData(result.getData().getList());
                    }else{
                        adapter.addData(result.getData().getList());
                    }
                    // Load-more is marked complete first, then ended when every row is loaded or
                    // fewer than 10 are held. With a total of 25 it ends once 25 rows are held,
                    // and a first result of 7 rows ends it at once.
                    adapter.loadMoreComplete();
                    if(adapter.getData().size() >= result.getData().getTotal()){
                        adapter.loadMoreEnd();
                    }
                    if(adapter.getData().size()<10){
                        adapter.loadMoreEnd();
                    }
                    // A successful search with no rows swaps the initial prompt for the no-data
                    // text.
                    if(adapter.getData().size()==0){
                        emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
                        emptyView.setEmptyViewTitle(mContext.getResources().getString(R.string.app_no_data));
                    }
                }else if (Constants.RESPONSE_RELOGIN.equals(result.getCode())){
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
     * Only non-top requests moved the page forward, so only they are undone: a requested "3" is
     * put back to "2", and the adapter shows its load-more failure state so the user can retry.
     */
    private void rollbackLoadMore(SwipyRefreshLayoutDirection direction, String requestedPage) {
        if (direction != SwipyRefreshLayoutDirection.TOP) {
            listParams.replace("page", requestedPage, String.valueOf(Integer.parseInt(requestedPage) - 1));
            adapter.loadMoreFail();
        }
    }

    @Override
    public void refresh(String keyword) {
        this.keyword = keyword;
        fetchData(SwipyRefreshLayoutDirection.TOP);
    }
}
