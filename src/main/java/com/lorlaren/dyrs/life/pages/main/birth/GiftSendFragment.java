/*
 * Lists the gifts the user has sent, paging through them with pull-down reload and pull-up
 * load-more. initView builds the list, adapter and empty view, registers the swipe listener and
 * posts an initial top fetch once the layout exists. Page state lives in the params field, which
 * fecthData updates before each request and restorePage rolls back after a failed load-more. Each
 * response either replaces or extends the adapter data, then decides whether pulling up may
 * continue by comparing the loaded count with the server total.
 */
package com.lorlaren.dyrs.life.pages.main.birth;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseListResponseData;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.GiftBean;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseFragment;
import com.lorlaren.dyrs.life.pages.adapter.MySendGiftAdapter;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.utils.Constants;
import com.lorlaren.dyrs.life.widget.KvSwipeRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import rx.Observer;

public class GiftSendFragment extends AppBaseFragment {

    private KvSwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView recyclerView;
    private MySendGiftAdapter myGiftAdapter;
    /**
     * Holds the page number across calls to fecthData, so it is created once and never rebuilt per
     * request.
     */
    private RequestParams params = new RequestParams();
    private EmptyView emptyView;

    @Override
    protected void initView(View view) {
        mSwipeRefreshLayout = view.findViewById(R.id.swipy_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // 加载、刷新处理
                fecthData(direction);
            }
        });

        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        myGiftAdapter = new MySendGiftAdapter(R.layout.item_my_send_gift);
        recyclerView.setAdapter(myGiftAdapter);

        emptyView = new EmptyView(mContext);
        // The empty view appears when the adapter has no items; the callbacks set it to a
        // network-error or no-data look.
        myGiftAdapter.setEmptyView(emptyView);

        mSwipeRefreshLayout.post(new Runnable() {// 等待布局初始化完成后，主动触发刷新
            @Override
            public void run() {
                // Besides loading the first page, this call seeds the stored page with 1, which a
                // later bottom pull needs to parse.
                fecthData(SwipyRefreshLayoutDirection.TOP);
            }
        });
    }


    /**
     * TOP requests always reset page to 1; other directions add one to the stored page. Example:
     * with page 4 stored, a bottom pull sends page 5.
     */
    private void fecthData(final SwipyRefreshLayoutDirection direction) {
        params.put("page_size", Constants.PAGE_SIZE);
        params.put("type", "2");// 1为收礼 2为送礼
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            // The posted initial fetch starts without a visible indicator, unlike a user pull, so
            // it is turned on here.
            if (!mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(true);
            }
            params.put("page", "1");
        } else {
            int currentPage = Integer.parseInt(params.get("page"));
            params.put("page", String.valueOf(currentPage + 1));
        }
        // Remembered so a failure can roll back exactly the page this call requested.
        final String requestedPage = params.get("page");
        GeneralServiceBiz.getInstance(mContext.getApplicationContext()).getMyGiftList(params, new rx.Observer<BaseResponse<BaseListResponseData<GiftBean>>>() {
            @Override
            public void onCompleted() {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable throwable) {
                // The page number is rolled back on error, so the failed page is requested
                // again by load-more.
                restorePage(direction, requestedPage);
                mSwipeRefreshLayout.setRefreshing(false);
                emptyView.setEmptyViewImageResource(R.mipmap.def_empty_nework_err);
                emptyView.setNetErrorView(throwable);
                ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), throwable);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<GiftBean>> result) {
                // A non-OK response counts as a failed page and is rolled back before the
                // code-specific handling below.
                if (!Constants.RESPONSE_OK.equals(result.getCode())) {
                    restorePage(direction, requestedPage);
                }
                if (Constants.RESPONSE_OK.equals(result.getCode())) {
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        myGiftAdapter.setNewData(result.getData().getList());
                    } else {
                        myGiftAdapter.addData(result.getData().getList());
                        // Marks the appended page as finished for the adapter; top reloads replace
                        // the data and skip this.
                        myGiftAdapter.loadMoreComplete();
                    }
                    // Pulling up is disabled once the loaded count matches the total. Example:
                    // total 12 with 10 loaded leaves BOTH; when all 12 are loaded the layout
                    // allows TOP only.
                    if (myGiftAdapter.getData().size() == result.getData().getTotal()) {
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    } else {
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }
                    // Shown when nothing was returned, replacing a network-error image left by an
                    // earlier failure.
                    if (myGiftAdapter.getData().size() == 0) {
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
            }
        });
    }

    private void restorePage(SwipyRefreshLayoutDirection direction, String requestedPage) {
        // Top fetches need no rollback, and a null requested page is left alone instead of being
        // parsed. Example: a failed request for page 5 sets page back to 4.
        if (direction != SwipyRefreshLayoutDirection.TOP && requestedPage != null) {
            params.replace("page", requestedPage, String.valueOf(Integer.parseInt(requestedPage) - 1));
        }
    }

    @Override
    protected int getLayoutId() {
        // Reuses the receive screen's layout, which provides the swipy_container and recycler_view
        // ids that initView looks up.
        return R.layout.fragment_gift_receive;
    }

    @Override
    public String getPageId() {
        return null;
    }
}
