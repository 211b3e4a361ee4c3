/*
 * Shows the user's received gifts as a paged list: pulling down reloads from the start, and
 * pulling up appends the next page. initView wires the swipe layout, RecyclerView, adapter and
 * empty view, then posts the first fetch. Every later fetch comes from the refresh listener.
 * fecthData keeps the page number in the shared params object, so successive load-more calls build
 * on each other, and restorePage steps it back when a request fails. Each successful response
 * replaces or appends adapter data, and pulling up stays enabled only while fewer items are loaded
 * than the server total.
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
import com.lorlaren.dyrs.life.pages.adapter.MyReceiveGiftAdapter;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.utils.Constants;
import com.lorlaren.dyrs.life.widget.KvSwipeRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import rx.Observer;

public class GiftReceiveFragment extends AppBaseFragment {

    private KvSwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView recyclerView;
    private MyReceiveGiftAdapter myGiftAdapter;
    /**
     * Kept for the fragment's lifetime because it carries the current page between fetches;
     * recreating it per request would lose that count.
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
        myGiftAdapter = new MyReceiveGiftAdapter(R.layout.item_my_receive_gift);
        recyclerView.setAdapter(myGiftAdapter);

        emptyView = new EmptyView(mContext);
        // The adapter shows this view while its data is empty; onNext and onError switch its image
        // between the no-data and network-error states.
        myGiftAdapter.setEmptyView(emptyView);

        mSwipeRefreshLayout.post(new Runnable() {// 等待布局初始化完成后，主动触发刷新
            @Override
            public void run() {
                // This first top fetch also stores page 1, which the load-more branch of fecthData
                // later parses, so load-more relies on it having run.
                fecthData(SwipyRefreshLayoutDirection.TOP);
            }
        });
    }


    /**
     * page_size and type are rewritten on every call, while page is reset to 1 for TOP or
     * incremented from the stored value otherwise. Example: after pages 1 and 2 have loaded, a
     * bottom pull stores and requests 3.
     */
    private void fecthData(final SwipyRefreshLayoutDirection direction) {
        params.put("page_size", Constants.PAGE_SIZE);
        params.put("type", "1");// 1为收礼 2为送礼
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            // A user's pull already shows the indicator, but the posted first fetch does not, so
            // it is switched on here.
            if (!mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(true);
            }
            params.put("page", "1");
        } else {
            int currentPage = Integer.parseInt(params.get("page"));
            params.put("page", String.valueOf(currentPage + 1));
        }
        // Captured before the call so the callbacks know which page this request asked for.
        final String requestedPage = params.get("page");
        GeneralServiceBiz.getInstance(mContext.getApplicationContext()).getMyGiftList(params, new rx.Observer<BaseResponse<BaseListResponseData<GiftBean>>>() {
            @Override
            public void onCompleted() {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable throwable) {
                // On failure the page counter is stepped back, so a later load-more asks for
                // that page again.
                restorePage(direction, requestedPage);
                mSwipeRefreshLayout.setRefreshing(false);
                emptyView.setEmptyViewImageResource(R.mipmap.def_empty_nework_err);
                emptyView.setNetErrorView(throwable);
                ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), throwable);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<GiftBean>> result) {
                // Any non-OK code rolls the page back just as a network error does.
                if (!Constants.RESPONSE_OK.equals(result.getCode())) restorePage(direction, requestedPage);
                if (Constants.RESPONSE_OK.equals(result.getCode())) {
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        myGiftAdapter.setNewData(result.getData().getList());
                    } else {
                        myGiftAdapter.addData(result.getData().getList());
                        myGiftAdapter.loadMoreComplete();
                    }
                    // Once the adapter holds as many items as the server total, only pull-down
                    // stays enabled. Example: total 25 with 20 loaded keeps BOTH; after the next
                    // page brings it to 25 it becomes TOP.
                    if (myGiftAdapter.getData().size() == result.getData().getTotal()) {
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    } else {
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }
                    // An empty result swaps any earlier network-error image for the no-data image
                    // and title.
                    if (myGiftAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
                        emptyView.setEmptyViewTitle(mContext.getResources().getString(R.string.app_no_data));
                    }
                } else if (Constants.RESPONSE_RELOGIN.equals(result.getCode())){
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), result.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(result.getCode())){
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), result.getDescription());
                } else{
                    ToastView.showAutoDismiss(mContext.getApplicationContext(),result.getDescription());
                }
            }
        });
    }

    /**
     * Only load-more requests are rolled back, because a top fetch resets page to 1 anyway. The
     * new value comes from the captured requestedPage, so a failed bottom request for page 3
     * stores 2.
     */
    private void restorePage(SwipyRefreshLayoutDirection direction, String requestedPage) {
        if (direction != SwipyRefreshLayoutDirection.TOP) {
            params.replace("page", requestedPage, String.valueOf(Integer.parseInt(requestedPage) - 1));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gift_receive;
    }

    @Override
    public String getPageId() {
        return null;
    }
}
