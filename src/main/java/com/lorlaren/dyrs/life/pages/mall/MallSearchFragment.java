/*
 * Searches products by keyword and shows the results in a two-column grid with pull-to-refresh and
 * load-more paging. A call to refresh stores the keyword and starts a first-page fetch. Swiping or
 * scrolling to the end calls fetchData with a direction, which writes the keyword, page size and
 * page number into the shared params object and asks the product service for that page. The
 * observer callbacks then replace or append adapter data, stop the spinner, and switch the empty
 * view between its no-data and network-error states.
 */
package com.lorlaren.dyrs.life.pages.mall;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.utils.DensityUtil;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.ProductInfo;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseFragment;
import com.lorlaren.dyrs.life.pages.main.search.ISearch;
import com.lorlaren.dyrs.life.pages.mall.adapter.MallAdapter;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.utils.Constants;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;

import rx.Observer;

public class MallSearchFragment extends AppBaseFragment implements ISearch {
    
    private MallAdapter adapter;

    private EmptyView emptyView;

    //下拉刷新
    private SwipyRefreshLayout mSwipeRefreshLayout;

    private RecyclerView mRecyclerView;

    private String keyword = "";

    /**
     * Reused across requests, so it carries the current page number, stored as a string, from one
     * fetch to the next; fetchData and onLoadMoreFailed both read and rewrite its page entry.
     */
    private RequestParams params = new RequestParams();

    @Override
    protected int getLayoutId() {
        return R.layout.layout_refresh_recycler_view_no_head;
    }


    @Override
    protected void initView(View view) {
        mSwipeRefreshLayout = view.findViewById(R.id.swipy_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                fetchData(direction);
            }
        });

        mRecyclerView = view.findViewById(R.id.recycler_view);
        // Two spans per row; MallRecyclerDecoration depends on this count when it picks offsets by
        // even or odd position.
        GridLayoutManager manager = new GridLayoutManager(mContext, 2);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new MallRecyclerDecoration());
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setHasFixedSize(true);

        adapter = new MallAdapter(getActivity(), new ArrayList<ProductInfo.Product>());
        mRecyclerView.setAdapter(adapter);

        emptyView = new EmptyView(mContext);
        emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
        // Title shown before any search; fetchData later overwrites the image and message after an
        // empty result or a failed request.
        emptyView.setEmptyViewTitle("请输入搜索内容");
        adapter.setEmptyView(emptyView);
        adapter.disableLoadMoreIfNotFullPage(mRecyclerView);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                fetchData(SwipyRefreshLayoutDirection.BOTTOM);
            }
        }, mRecyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The listener's adapter parameter is raw, so the item is cast to the product type
                // before its id goes to the detail screen.
                ProductInfo.Product product = (ProductInfo.Product) adapter.getData().get(position);
                ProductDetailActivity.startActivity(mContext, product.getId());
            }
        });
    }

    /**
     * The null check covers calls made before initView has found the layout.
     */
    public void setSwipeRefreshLayoutEnable(boolean isEnable){
        if(mSwipeRefreshLayout != null){
            mSwipeRefreshLayout.setEnabled(isEnable);
            mSwipeRefreshLayout.setFocusableInTouchMode(isEnable);
            mSwipeRefreshLayout.setFocusable(isEnable);
        }
    }

    class MallRecyclerDecoration extends RecyclerView.ItemDecoration {

        /**
         * A 13 dp gap converted to pixels, read once when the decoration is built, so mContext
         * must already be set by then.
         */
        private int itemSpace = DensityUtil.dp2px(mContext, 13.0F);

        public MallRecyclerDecoration() {}

        /**
         * Example: position 2 is even and gets itemSpace on the left, right and bottom; position 3
         * is odd and gets it only on the right and bottom, so the gutter between the columns is
         * one itemSpace wide, the same as each outer edge.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // right column gets no left offset, left column gets both
            if (parent.getChildLayoutPosition(view) % 2 != 0) {
                outRect.set(0, 0, itemSpace, itemSpace);
            } else {
                outRect.set(itemSpace, 0, itemSpace, itemSpace);
            }
        }
    }

    /**
     * TOP restarts at page 1 and shows the spinner; any other direction advances the stored page
     * by one, so a load-more depends on an earlier TOP call having put a page value into params.
     * Example: after a refresh page is 1, and the first load-more sends 2.
     */
    private void fetchData(final SwipyRefreshLayoutDirection direction) {

        params.put("key_word", keyword);
        params.put("page_size", Constants.PAGE_SIZE);
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            if (!mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(true);
            }
            params.put("page", "1");
        } else {
            int page = Integer.parseInt(params.get("page"));
            params.put("page", String.valueOf(page + 1));
        }

        params.put("has_wealth_list", "0");
        GeneralServiceBiz.getInstance(mContext).getProductList(params, new Observer<BaseResponse<ProductInfo>>() {
            @Override
            public void onCompleted() {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                mSwipeRefreshLayout.setRefreshing(false);
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
                // Only a non-TOP request counts a failure against the page counter; a failed first
                // page leaves page at 1.
                if (direction != SwipyRefreshLayoutDirection.TOP) {
                    onLoadMoreFailed();
                }
                emptyView.setEmptyViewImageResource(R.mipmap.def_empty_nework_err);
                emptyView.setNetErrorView(e);
                mRecyclerView.setBackgroundResource(R.color.color_white);
            }

            @Override
            public void onNext(BaseResponse<ProductInfo> result) {
                if (Constants.RESPONSE_OK.equals(result.getCode())) {

                    mRecyclerView.setBackgroundResource(R.color.color_f5f5f5);

                    // A first page replaces the list; later pages append and tell the adapter the
                    // pending load-more has finished.
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        adapter.setNewData(result.getData().getList());
                    } else {
                        adapter.addData(result.getData().getList());
                        adapter.loadMoreComplete();
                    }

                    // Stops paging once the adapter holds as many items as the server's total; for
                    // example, 12 items held with a total of 12 ends load-more.
                    if (adapter.getData().size() >= result.getData().getTotal()) {
                        adapter.loadMoreEnd();
                    }

                    // With fewer than 10 items held, load-more is switched off entirely.
                    if (adapter.getData().size() < 10) {
                        adapter.setEnableLoadMore(false);
                    }

                    // An empty result puts back the no-data image and title in place of any
                    // earlier network-error state.
                    if (adapter.getData().size() == 0) {
                        mRecyclerView.setBackgroundResource(R.color.color_white);
                        emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
                        emptyView.setEmptyViewTitle(mContext.getResources().getString(R.string.app_no_data));
                    }
                } else if (Constants.RESPONSE_RELOGIN.equals(result.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), result.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(result.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), result.getDescription());
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), result.getDescription());
                }
                // Any non-OK code on a load-more rolls the page back, the same as a network error
                // does.
                if (!Constants.RESPONSE_OK.equals(result.getCode()) && direction != SwipyRefreshLayoutDirection.TOP) {
                    onLoadMoreFailed();
                }
            }
        });
    }

    /**
     * Undoes the increment made by fetchData and marks the load-more as failed, so the retry asks
     * for the same page: a failed page 3 sets the counter back to 2, and the next load-more sends
     * 3 again.
     */
    private void onLoadMoreFailed() {
        int page = Integer.parseInt(params.get("page"));
        params.put("page", String.valueOf(page - 1));
        adapter.loadMoreFail();
    }

    /**
     * Each new keyword restarts the results from page 1.
     */
    @Override
    public void refresh(String keyword) {
        this.keyword = keyword;
        fetchData(SwipyRefreshLayoutDirection.TOP);
    }


    @Override
    public String getPageId() {
        return null;
    }

}
