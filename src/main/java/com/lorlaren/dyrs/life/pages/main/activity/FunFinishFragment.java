/*
 * Shows a paged list from getActivityList requested with type "2" in a pull-to-refresh
 * RecyclerView, reusing the in-progress fragment's layout. The params field keeps the current page
 * between requests. A pull from the top reloads page 1 and replaces the data. A pull from the
 * bottom requests the next page and appends it, and that page step is undone if the request fails.
 * Once the loaded count equals the server's total, only top pulls stay enabled. Tapping a row
 * opens FunDetailActivity with that row's id.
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

public class FunFinishFragment extends AppBaseFragment {

    private KvSwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView recyclerView;

    private EmptyView emptyView;
    private FunAdapter funAdapter;
    /**
     * Kept across calls so "page" persists. A bottom fetch parses the stored value, so a top fetch
     * must have set it to "1" first.
     */
    private RequestParams params = new RequestParams();

    @Override
    protected int getLayoutId() {
        // The layout is shared with the in-progress fragment, so both need the same
        // swipy_container and recycler_view ids.
        return R.layout.fragment_fun_in_progress;
    }

    @Override
    protected void initView(View root) {
        mSwipeRefreshLayout = root.findViewById(R.id.swipy_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                fecthData(direction);
            }
        });

        recyclerView = root.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        funAdapter = new FunAdapter();
        recyclerView.setAdapter(funAdapter);

        emptyView = new EmptyView(mContext);
        funAdapter.setEmptyView(emptyView);

        LinearLayout headView = (LinearLayout) LinearLayout.inflate(mContext, R.layout.view_space_top, null);
        funAdapter.addHeaderView(headView);

        funAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The numeric id is turned into a string because FunDetailActivity takes funId as
                // a String extra.
                String funId = funAdapter.getData().get(position).getId() + "";
                FunDetailActivity.startActivity(mContext, funId);
            }
        });

        // The first load is queued on the refresh layout and uses the top direction, so it
        // requests page 1 and replaces any data.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                fecthData(SwipyRefreshLayoutDirection.TOP);
            }
        });
    }

    /**************
     * 网络请求
     **************/

    private void fecthData(final SwipyRefreshLayoutDirection direction) {
        // page_size and type are written on every call; only "page" changes between calls.
        params.put("page_size", Constants.PAGE_SIZE);

        params.put("type", "2");

        if (direction == SwipyRefreshLayoutDirection.TOP) {
            // A pull gesture has already started the spinner, so it is only turned on here for the
            // programmatic first load.
            if (!mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(true);
            }
            params.put("page", "1");
        } else {
            // Advances the stored page, for example "2" becomes "3".
            int page = Integer.parseInt(params.get("page"));
            params.put("page", String.valueOf(page + 1));
        }

        GeneralServiceBiz.getInstance(mContext.getApplicationContext()).getActivityList(params, new Observer<BaseResponse<BaseListResponseData<ActivityBean>>>() {
            @Override
            public void onCompleted() {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                mSwipeRefreshLayout.setRefreshing(false);
                // A failed bottom fetch steps the page back, for example "3" becomes "2", so the
                // next bottom pull asks for the same page again.
                if (direction != SwipyRefreshLayoutDirection.TOP) {
                    int page = Integer.parseInt(params.get("page"));
                    params.put("page", String.valueOf(page - 1));
                }
                // The empty view switches to the network-error image; it appears only while the
                // adapter holds no rows.
                emptyView.setEmptyViewImageResource(R.mipmap.def_empty_nework_err);
                emptyView.setNetErrorView(e);
                ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<ActivityBean>> result) {
                if (Constants.RESPONSE_OK.equals(result.getCode())) {
                    // A top fetch replaces the rows and a bottom fetch appends them, then ends the
                    // adapter's load-more state.
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        funAdapter.setNewData(result.getData().getList());
                    } else {
                        funAdapter.addData(result.getData().getList());
                        funAdapter.loadMoreComplete();
                    }
                    // If the server reports a total of 25 and the adapter now holds 25 rows, only
                    // top pulls stay enabled. Holding 20 of 25 enables both directions, so a
                    // bottom pull can fetch the rest.
                    if (funAdapter.getData().size() == result.getData().getTotal()) {
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    } else {
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }
                    // An OK response with no rows switches the empty view to the no-data image and
                    // title.
                    if (funAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
                        emptyView.setEmptyViewTitle(mContext.getResources().getString(R.string.app_no_data));
                    }
                } else if (Constants.RESPONSE_RELOGIN.equals(result.getCode())) {
                    // 登录失效，重新登录
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), result.getDescription());
                    // Forces the login screen with the fragment's context after the toast.
                    LoginActivity.startActivityForceExit(mContext);

                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(result.getCode())) {
                    // 返回异常错误
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), result.getDescription());
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), result.getDescription());
                }
            }
        });
    }

    @Override
    public String getPageId() {
        // Returns null; unlike the two activities, this class makes no analytics calls of its own.
        return null;
    }
}
