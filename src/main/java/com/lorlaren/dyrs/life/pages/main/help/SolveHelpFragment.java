/*
 * Paged list of help requests fetched with is_finish "1". Loading is lazy: initView sets
 * isInitView, and the first time the fragment becomes visible after that, lazyLoad fetches page 1
 * once. Later loads come from the swipe layout (pulling down refreshes, pulling up loads more) or
 * from an AskDeleteEvent. Every load goes through fecthData, which keeps the current page number
 * in the shared params. Its observer replaces or appends adapter data, steps the page back when a
 * load-more fails, and allows pull-up only while items remain. The fragment registers on EventBus
 * in onCreate and unregisters in onDestroy.
 */
package com.lorlaren.dyrs.life.pages.main.help;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.AskHelpBean;
import com.lorlaren.dyrs.life.bean.BaseListResponseData;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.callback.AskDeleteEvent;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseFragment;
import com.lorlaren.dyrs.life.pages.adapter.SolveHelpAdapter;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.utils.Constants;
import com.lorlaren.dyrs.life.widget.KvSwipeRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

public class SolveHelpFragment extends AppBaseFragment {

    /**
     * The refresh direction is switched between TOP and BOTH after each successful load, which
     * controls whether pull-up paging is offered.
     */
    private SwipyRefreshLayout mSwipeRefreshLayout;

    private SolveHelpAdapter solveHelpAdapter;
    private EmptyView emptyView;

    /**
     * Kept across calls so its "page" entry remembers the last page loaded; load-more reads it and
     * adds one.
     */
    private RequestParams params = new RequestParams();

    /**
     * Cleared on the first lazy load so later visibility changes do not fetch again.
     */
    boolean isFirstLoad = true;//是否是第一次加载
    /**
     * Set only at the end of initView, so lazyLoad never touches views that do not exist yet.
     */
    boolean isInitView = false;//是否初始化界面

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_solve_help;
    }

    @Override
    protected void initView(View contentView) {
        // The cast requires the layout's swipy_container to be a KvSwipeRefreshLayout.
        mSwipeRefreshLayout = (KvSwipeRefreshLayout) contentView.findViewById(R.id.swipy_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // TOP means a pull-down refresh of page 1; any other direction means a pull-up for
                // the next page.
                fecthData(direction);
            }
        });

        RecyclerView rv = contentView.findViewById(R.id.recycler_view);
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        solveHelpAdapter = new SolveHelpAdapter();
        rv.setAdapter(solveHelpAdapter);
        emptyView = new EmptyView(mContext);

        solveHelpAdapter.setEmptyView(emptyView);
        solveHelpAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Opens the detail screen with the item id as a string and "1" for this list; the
                // unsolved list passes "0".
                AskHelpDetailActivity.startActivity(mContext, solveHelpAdapter.getData().get(position).getId() + "",
                        "1");
            }
        });
        isInitView = true;//初始化界面后才走lazyLoad进行加载数据
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // If this arrives before initView, lazyLoad does nothing and isFirstLoad stays true, so
        // the next visible call does the load.
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    /**
     * 界面已初始化且第一次可见时才加载数据，只加载一次
     */
    private void lazyLoad() {
        if (isInitView && isFirstLoad) {
            isFirstLoad = false;//第一次加载时变为false
            fecthData(SwipyRefreshLayoutDirection.TOP);
        }

    }

    private void fecthData(final SwipyRefreshLayoutDirection direction) {
        // Page size and the is_finish filter are written on every call, so the shared params
        // always carry them.
        params.put("page_size", Constants.PAGE_SIZE);
        params.put("is_finish", "1");
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            // Starts the spinner only for programmatic loads; a user pull has already started it.
            if (!mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(true);
            }
            params.put("page", "1");

        } else {
            // Relies on an earlier top load having stored "page"; for example "1" becomes "2".
            int page = Integer.parseInt(params.get("page"));
            params.put("page", String.valueOf(page + 1));
        }

        // Captured so the callbacks step back from exactly the page this call requested, even if
        // params changes before they run.
        final String requestedPage = params.get("page");
        GeneralServiceBiz.getInstance(mContext.getApplicationContext()).getAskHelpList(params, new Observer<BaseResponse<BaseListResponseData<AskHelpBean>>>() {
            @Override
            public void onCompleted() {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                mSwipeRefreshLayout.setRefreshing(false);
                if (direction != SwipyRefreshLayoutDirection.TOP) {
                    // A failed load-more steps the page back by one (for example "3" to "2"), so
                    // the next pull-up asks for page 3 again. The requested page is passed as the
                    // expected current value.
                    params.replace("page", requestedPage, String.valueOf(Integer.parseInt(requestedPage) - 1));
                }
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
                emptyView.setEmptyViewImageResource(R.mipmap.def_empty_nework_err);
                emptyView.setNetErrorView(e);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<AskHelpBean>> dataResponse) {
                // Any non-OK code gets the same step-back for load-more; a top refresh needs none
                // because it always restarts at "1".
                if (!Constants.RESPONSE_OK.equals(dataResponse.getCode()) && direction != SwipyRefreshLayoutDirection.TOP) {
                    params.replace("page", requestedPage, String.valueOf(Integer.parseInt(requestedPage) - 1));
                }
                if (Constants.RESPONSE_OK.equals(dataResponse.getCode())) {
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        // A refresh replaces all items; a load-more appends them to the ones
                        // already shown.
                        solveHelpAdapter.setNewData(dataResponse.getData().getList());
                    } else {
                        //上拉加载更多
                        solveHelpAdapter.addData(dataResponse.getData().getList());
                        solveHelpAdapter.loadMoreComplete();//完成加载更多
                    }
                    // Uses exact equality with the server total. For example, 20 items shown of 20
                    // allows only pull-down, while 20 of 45 also allows pull-up.
                    if (solveHelpAdapter.getData().size() == dataResponse.getData().getTotal()) {
                        //没有更多数据
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    } else {
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }
                    // Shows the empty-data image and title only when a successful response leaves
                    // the list empty.
                    if (solveHelpAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
                        emptyView.setEmptyViewTitle(mContext.getResources().getString(R.string.app_no_data));
                    }
                } else if (Constants.RESPONSE_RELOGIN.equals(dataResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), dataResponse.getDescription());
                    // Sends the user to the forced login flow after showing the server's message.
                    LoginActivity.startActivityForceExit(mContext);

                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(dataResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), dataResponse.getDescription());

                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), dataResponse.getDescription());
                }
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration happens here and unregistration in onDestroy, so the subscriber methods get
        // events for the fragment's whole lifetime.
        super.onCreate(savedInstanceState);
        //注册
        EventBus.getDefault().register(this);
    }

    @Override
    public String getPageId() {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //反注册
        EventBus.getDefault().unregister(this);
    }

    /**
     * 删除成功触发的EventBus
     */
    @Subscribe
    public void askDeleteSuccess(AskDeleteEvent askDeleteEvent) {
        // A delete reloads from page 1, which also resets paging and the refresh direction.
        fecthData(SwipyRefreshLayoutDirection.TOP);
    }
}
