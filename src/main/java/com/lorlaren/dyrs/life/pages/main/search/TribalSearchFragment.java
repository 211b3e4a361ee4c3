/*
 * Searches tribes by keyword and shows them as cards in a two-column staggered grid.
 * refresh(keyword) from ISearch stores the keyword and loads page 1, replacing the grid; a bottom
 * pull on the SwipyRefreshLayout loads the next page and appends it. The shared params object
 * keeps the last requested "page" between calls, and fetchData records the previous value so a
 * network failure during load-more can put it back. A relogin reply sends the user to the login
 * screen; other failure codes only show the server's description.
 */
package com.lorlaren.dyrs.life.pages.main.search;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.utils.DensityUtil;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseListResponseData;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseFragment;
import com.lorlaren.dyrs.life.pages.attention.adapter.TribalSquareAdapter;
import com.lorlaren.dyrs.life.pages.attention.bean.TribalSquareItemInfo;
import com.lorlaren.dyrs.life.pages.attention.tribe.TribalDetailActivity;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.utils.Constants;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import rx.Observer;

public class TribalSearchFragment extends AppBaseFragment implements ISearch {

    private String keyword = "";

    private TribalSquareAdapter squareAdapter;
    /**
     * Reused across fetches so "page" survives between calls; keyword and page_size are rewritten
     * each time.
     */
    private RequestParams params = new RequestParams();
    /**
     * Pixel values of 15dp and 5dp, computed once in initView from the device density.
     */
    private int dp15;
    private int dp5;

    private SwipyRefreshLayout mSwipeRefreshLayout;

    private EmptyView emptyView;
    private RecyclerView rvWaterfallView;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_refresh_recycler_view_no_head;
    }

    @Override
    protected void initView(View view) {
        dp15 = DensityUtil.dp2px(mContext, 15);
        dp5 = DensityUtil.dp2px(mContext, 5);

        mSwipeRefreshLayout = view.findViewById(R.id.swipy_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                fetchData(direction);
            }
        });

        rvWaterfallView = view.findViewById(R.id.recycler_view);
        // 15dp on the left and 5dp on the right, with no vertical padding.
        rvWaterfallView.setPadding(dp15, 0, dp5, 0);
        // Nested scrolling is turned off and a fixed size declared, so content changes don't make
        // the RecyclerView re-measure itself.
        rvWaterfallView.setNestedScrollingEnabled(false);
        rvWaterfallView.setHasFixedSize(true);
        // Two columns stacked vertically; cards of different heights fill each column
        // independently.
        StaggeredGridLayoutManager waterfallLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        rvWaterfallView.setLayoutManager(waterfallLayoutManager);
        squareAdapter = new TribalSquareAdapter(mContext);
        rvWaterfallView.setAdapter(squareAdapter);

        emptyView = new EmptyView(mContext);
        emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
        emptyView.setEmptyViewTitle("请输入搜索内容");
        squareAdapter.setEmptyView(emptyView);

        // A spacer layout added above the first row of cards.
        LinearLayout headerView = (LinearLayout)LinearLayout.inflate(mContext, R.layout.view_space_top, null);
        squareAdapter.addHeaderView(headerView);
        squareAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the item from squareAdapter's own list and passes its id as a string, e.g.
                // 7 becomes "7".
                TribalDetailActivity.startActivity(mContext, "" + squareAdapter.getData().get(position).getId());
            }
        });
    }

    private void fetchData(final SwipyRefreshLayoutDirection direction) {
        // The spinner is forced on for both directions, including a bottom pull.
        mSwipeRefreshLayout.setRefreshing(true);
        params.put("keyword", keyword);
        params.put("page_size", Constants.PAGE_SIZE);
        // Read before "page" is overwritten, so it holds the page of the previous request, or null
        // if none has been made.
        final String lastPage = params.get("page");
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            params.put("page", "1");
        } else {
            // Without a previous TOP fetch having stored "page", this starts from page 1.
            Integer page = lastPage == null ? 0 : Integer.valueOf(lastPage);
            // E.g. lastPage "2" gives page "3".
            params.put("page", String.valueOf(page + 1));
        }
        GeneralServiceBiz.getInstance(mContext).getAppBoardList(params, new Observer<BaseResponse<BaseListResponseData<TribalSquareItemInfo>>>() {
            @Override
            public void onCompleted() {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                mSwipeRefreshLayout.setRefreshing(false);
                if (direction != SwipyRefreshLayoutDirection.TOP) {
                    // Restores the previous page; with no previous page it stores "0", so the next
                    // bottom pull again asks for page 1.
                    params.put("page", lastPage == null ? "0" : lastPage);
                }
                emptyView.setNetErrorView(e);
                // White background so the error view is shown on white rather than the grid's
                // background.
                rvWaterfallView.setBackgroundResource(R.color.color_white);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<TribalSquareItemInfo>> tribalDatas) {
                if (Constants.RESPONSE_OK.equals(tribalDatas.getCode())) {
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        // A TOP reply replaces all cards; a bottom reply appends and then closes
                        // the adapter's load-more state.
                        squareAdapter.setNewData(tribalDatas.getData().getList());
                    } else {
                        squareAdapter.addData(tribalDatas.getData().getList());
                        squareAdapter.loadMoreComplete();
                    }

                    // An empty grid switches the empty view from its initial prompt to the no-data
                    // message on white.
                    if (squareAdapter.getData().size() == 0) {
                        rvWaterfallView.setBackgroundResource(R.color.color_white);
                        emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
                        emptyView.setEmptyViewTitle(mContext.getResources().getString(R.string.app_no_data));
                    }
                } else if (Constants.RESPONSE_RELOGIN.equals(tribalDatas.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), tribalDatas.getDescription());
                    // Uses the application context to open the login screen once the toast is
                    // shown.
                    LoginActivity.startActivityForceExit(mContext.getApplicationContext());
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(tribalDatas.getCode())) {
                    // No-permission and any other code only toast the server's description; the
                    // advanced page is kept, since only onError restores it.
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), tribalDatas.getDescription());
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), tribalDatas.getDescription());
                }
            }
        });
    }

    @Override
    public void refresh(String keyword) {
        this.keyword = keyword;
        // The stored keyword is reused by every later bottom pull until refresh is called again.
        fetchData(SwipyRefreshLayoutDirection.TOP);
    }

    @Override
    public String getPageId() {
        // Returns null; this fragment supplies no page id.
        return null;
    }
}
