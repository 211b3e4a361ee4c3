/*
 * Shows a paged, pull-to-refresh list of activities of type "1" and opens a detail screen when an
 * item is tapped. initView builds the list and schedules the first top refresh, and every swipe
 * then goes through fecthData. fecthData sets the page number in the shared params object and
 * requests the list. Its callback either replaces the data (top) or appends it (bottom), and
 * allows pulling up only while fewer items are loaded than the server's total. When a bottom load
 * fails or returns a non-OK code, restorePage rolls the page number back so that the same page is
 * requested again.
 */
package com.lorlaren.dyrs.life.pages.main.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.ActivityBean;
import com.lorlaren.dyrs.life.bean.BaseListResponseData;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseFragment;
import com.lorlaren.dyrs.life.pages.adapter.FunAdapter;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.utils.Constants;
import com.lorlaren.dyrs.life.widget.KvSwipeRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import rx.Observer;

public class FunInProgressFragment extends AppBaseFragment {
    private FunAdapter funAdapter;
    private EmptyView emptyView;
    private RecyclerView recyclerView;
    private KvSwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Kept across requests so that "page" holds the last requested page, and a bottom load works
     * out the next page from it.
     */
    private RequestParams params = new RequestParams();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_fun_in_progress;
    }

    @Override
    protected void initView(View rootView) {

        mSwipeRefreshLayout = rootView.findViewById(R.id.swipy_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                fecthData(direction);
            }
        });
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        funAdapter = new FunAdapter();
        recyclerView.setAdapter(funAdapter);
        emptyView = new EmptyView(mContext);
        funAdapter.setEmptyView(emptyView);
        // The spacer is added as a header view, so it sits above the items and does not count as
        // an item.
        LinearLayout spaceTop = (LinearLayout) LinearLayout.inflate(mContext, R.layout.view_space_top, null);
        funAdapter.addHeaderView(spaceTop);
        funAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The numeric id is turned into a String by concatenating it with an empty string,
                // because the detail screen takes a String id.
                String activityId = funAdapter.getData().get(position).getId() + "";
                FunDetailActivity.startActivity(mContext, activityId);
            }
        });

        // Posting puts the first load after the layout's pending work, so the refresh spinner can
        // show on a view that is already laid out.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                fecthData(SwipyRefreshLayoutDirection.TOP);
            }
        });

    }

    private void fecthData(final SwipyRefreshLayoutDirection direction) {

        // The fixed parameters are put again on every call, so each request carries them whatever
        // happened earlier.
        params.put("page_size", Constants.PAGE_SIZE);
        params.put("type", "1");

        if (direction == SwipyRefreshLayoutDirection.TOP) {
            if (!mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(true);
            }
            // A top refresh always starts over at page "1", which later bottom loads count up
            // from.
            params.put("page", "1");
        } else {
            // A bottom load goes one past the stored page, so "2" becomes "3".
            int page = Integer.parseInt(params.get("page"));
            params.put("page", String.valueOf(page + 1));
        }

        // Saved here so the rollback uses the page of this request, even if params changes before
        // the callback runs.
        final String requestedPage = params.get("page");
        GeneralServiceBiz.getInstance(mContext.getApplicationContext()).getActivityList(params, new Observer<BaseResponse<BaseListResponseData<ActivityBean>>>() {
            @Override
            public void onCompleted() {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                mSwipeRefreshLayout.setRefreshing(false);
                // Only bottom loads are rolled back: a failed request for "3" puts "2" back, so
                // the next pull asks for "3" again.
                restorePage(direction, requestedPage);
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
                emptyView.setEmptyViewImageResource(R.mipmap.def_empty_nework_err);
                emptyView.setNetErrorView(e);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<ActivityBean>> result) {
                // A response with a non-OK code also rolls the page back, just as a network error
                // does.
                if (!Constants.RESPONSE_OK.equals(result.getCode())) {
                    restorePage(direction, requestedPage);
                }
                if (Constants.RESPONSE_OK.equals(result.getCode())) {
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        funAdapter.setNewData(result.getData().getList());
                    } else {
                        funAdapter.addData(result.getData().getList());
                        funAdapter.loadMoreComplete();
                    }

                    // Only allow pulling up for more once not all items are loaded
                    if (funAdapter.getData().size() == result.getData().getTotal()) {
                        // The test is for equality, so 40 items loaded out of a total of 45 keeps
                        // both directions, and the bottom pull goes away only once the count
                        // reaches 45.
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    } else {
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }

                    // An OK response with no items at all turns the empty view into the "no data"
                    // state instead of the error image.
                    if (funAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
                        emptyView.setEmptyViewTitle(mContext.getResources().getString(R.string.app_no_data));
                    }
                } else if (Constants.RESPONSE_RELOGIN.equals(result.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), result.getDescription());
                    // A re-login code shows the server's message first and then sends the user to
                    // the login screen.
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
        if (direction != SwipyRefreshLayoutDirection.TOP) {
            // The page goes down by one from the page that was requested, so "3" becomes "2". A
            // top load is left alone because it is already reset to "1".
            params.replace("page", requestedPage, String.valueOf(Integer.parseInt(requestedPage) - 1));
        }
    }

    @Override
    public String getPageId() {
        return null;
    }
}
