/*
 * Shows paged search results for comments in a pull-to-refresh list. refresh stores a keyword and
 * loads page one. Further pages come only from a pull at the list bottom, which the swipe layout
 * allows until the rows held equal the server's total. getPostList keeps keyword, page size and
 * current page in one params object across calls, and steps the page back when a next-page request
 * fails. Tapping a row opens a thread or a topic post, depending on the comment's thread type.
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
import com.lorlaren.dyrs.life.pages.attention.topic.TopicDetailActivity;
import com.lorlaren.dyrs.life.pages.attention.tribe.ContentDetailActivity;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.utils.Constants;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import rx.Observer;

/**
 * 评论搜索
 */
public class CommentSearchFragment extends AppBaseFragment implements ISearch {
    private SwipyRefreshLayout mSwipeRefreshLayout;
    private CommentSearchAdapter detailAdapter;
    private EmptyView emptyView;
    private String keyword = "";
    /**
     * Holds the last requested page between calls; getPostList reads it to compute the next page.
     */
    private RequestParams params = new RequestParams();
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
                getPostList(direction);
            }
        });
        detailAdapter = new CommentSearchAdapter();
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        emptyView = new EmptyView(mContext);
        emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
        emptyView.setEmptyViewTitle("请输入搜索内容");
        detailAdapter.setEmptyView(emptyView);
        // No adapter load-more listener is set, so paging is driven only by the swipe layout's
        // bottom pull.
        recyclerView.setAdapter(detailAdapter);
        detailAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Type 1 opens the thread detail by thread id as a string, and type 2 opens the
                // topic detail at the comment's post; any other type does nothing.
                int type = detailAdapter.getData().get(position).getThread_type();
                if(type==1){
                    ContentDetailActivity.startActivity(mContext,detailAdapter.getData().get(position).getThread_id()+"");
                }else if(type==2){
                    TopicDetailActivity.startActivity(mContext,detailAdapter.getData().get(position).getThread_id(),detailAdapter.getData().get(position).getPost_id());
                }
            }
        });
    }

    private void getPostList(final SwipyRefreshLayoutDirection direction) {
        params.put("page_size", Constants.PAGE_SIZE);
        params.put("keyword",keyword);
        if(direction==SwipyRefreshLayoutDirection.TOP){
            if (!mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(true);
            }
            params.put("page","1");
        }else{
            // The next page is the stored page plus one, so "1" becomes "2"; this relies on a top
            // refresh having stored a page first.
            int page = Integer.parseInt(params.get("page"));
            params.put("page",String.valueOf(page+1));
        }
        // Kept for each request so a failure restores the page this call asked for.
        final String requestedPage = params.get("page");
        GeneralServiceBiz.getInstance(mContext).getAppPostSearch(params,new Observer<BaseResponse<BaseListResponseData<Comment>>>() {
            @Override
            public void onCompleted() {
                // onCompleted and onError each end a stream and never both occur, so each one
                // stops the spinner.
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                restorePage(direction, requestedPage);
                ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
                mSwipeRefreshLayout.setRefreshing(false);
                emptyView.setNetErrorView(e);
                emptyView.setGravity(0);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<Comment>> result) {
                if (Constants.RESPONSE_OK.equals(result.getCode())) {
                    // Top results replace the list, while bottom results are appended and close
                    // the adapter's load-more state.
                    if(direction==SwipyRefreshLayoutDirection.TOP){
                        detailAdapter.setNewData(result.getData().getList());
                    }else{
                        detailAdapter.addData(result.getData().getList());
                        detailAdapter.loadMoreComplete();
                    }
                    // When all rows are held, for example 20 of 20, the direction is limited to
                    // TOP so no bottom pull can start; otherwise BOTH keeps paging open. Only
                    // exact equality switches.
                    if(detailAdapter.getData().size()==result.getData().getTotal()){
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    }else{
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }
                    // A successful empty search swaps the initial prompt for the no-data text.
                    if(detailAdapter.getData().size()==0){
                        emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
                        emptyView.setEmptyViewTitle(mContext.getResources().getString(R.string.app_no_data));
                    }
                }else if (Constants.RESPONSE_RELOGIN.equals(result.getCode())){
                    restorePage(direction, requestedPage);
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), result.getDescription());
                    LoginActivity.startActivityForceExit(mContext.getApplicationContext());
                } else{
                    restorePage(direction, requestedPage);
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), result.getDescription());
                    emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
                    emptyView.setEmptyViewTitle(mContext.getResources().getString(R.string.app_no_data));
                }
            }
        });
    }

    /**
     * Only a non-top request advanced the page, so only that is undone: a requested "4" goes back
     * to "3". No adapter failure state is shown here.
     */
    private void restorePage(SwipyRefreshLayoutDirection direction, String requestedPage) {
        if (direction != SwipyRefreshLayoutDirection.TOP) {
            params.replace("page", requestedPage, String.valueOf(Integer.parseInt(requestedPage) - 1));
        }
    }

    @Override
    public void refresh(String keyword) {
        this.keyword = keyword;
        getPostList(SwipyRefreshLayoutDirection.TOP);
    }
}
