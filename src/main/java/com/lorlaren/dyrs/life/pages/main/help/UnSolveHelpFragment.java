/*
 * Paged list of help requests fetched with is_finish "0", following the same page handling as
 * SolveHelpFragment but without lazy loading. Page 1 is reloaded on every onResume, whenever an
 * AskEvent arrives (posted after a successful submit), and whenever an AskDeleteEvent arrives.
 * fecthData keeps the current page in the shared params; its observer replaces or appends adapter
 * data, steps the page back when a load-more fails, and switches the swipe direction to TOP once
 * every item is shown. The fragment registers on EventBus in onCreate and unregisters in
 * onDestroy.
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
import com.lorlaren.dyrs.life.callback.AskEvent;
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

public class UnSolveHelpFragment extends AppBaseFragment {

    /**
     * Its direction is set to TOP or BOTH after each successful load, which decides whether
     * pull-up paging is offered.
     */
    private SwipyRefreshLayout mSwipeRefreshLayout;
    private SolveHelpAdapter solveHelpAdapter;
    private EmptyView emptyView;

    /**
     * Shared by every fetch so the "page" entry survives between calls and load-more can continue
     * from it.
     */
    private RequestParams params = new RequestParams();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_unsolve_help;

    }

    @Override
    protected void initView(View contentView) {
        // The cast requires swipy_container in this layout to be a KvSwipeRefreshLayout.
        mSwipeRefreshLayout = (KvSwipeRefreshLayout) contentView.findViewById(R.id.swipy_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // TOP restarts at page 1; any other direction requests the page after the one
                // stored in params.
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
                // Opens the detail screen with the item id as a string and "0" for this list; the
                // solved list passes "1".
                AskHelpDetailActivity.startActivity(mContext, solveHelpAdapter.getData().get(position).getId() + "",
                        "0");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 each time the fragment resumes, so returning from the post screen can
        // trigger both this load and the AskEvent load.
        fecthData(SwipyRefreshLayoutDirection.TOP);//每次都刷新
    }

    private void fecthData(final SwipyRefreshLayoutDirection direction) {
        // Page size and the is_finish filter are rewritten on every call, so the shared params
        // always carry them.
        params.put("page_size", Constants.PAGE_SIZE);
        params.put("is_finish", "0");
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            // Starts the spinner only when the load did not come from a user pull, which has
            // already started it.
            if (!mSwipeRefreshLayout.isRefreshing()){
                mSwipeRefreshLayout.setRefreshing(true);
            }
            params.put("page", "1");

        } else {
            // Assumes a previous top load stored "page"; for example "2" becomes "3".
            int page = Integer.parseInt(params.get("page"));
            params.put("page", String.valueOf(page + 1));
        }

        // Holds the page this call asked for, so a later failure steps back from that value rather
        // than from whatever params holds by then.
        final String requestedPage = params.get("page");
        GeneralServiceBiz.getInstance(mContext).getAskHelpList(params, new Observer<BaseResponse<BaseListResponseData<AskHelpBean>>>() {
            @Override
            public void onCompleted() {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                mSwipeRefreshLayout.setRefreshing(false);
                if (direction != SwipyRefreshLayoutDirection.TOP) {
                    // A failed load-more moves the page back by one (for example "3" to "2"), so
                    // the next pull-up retries page 3. The requested page is passed as the
                    // expected current value.
                    params.replace("page", requestedPage, String.valueOf(Integer.parseInt(requestedPage) - 1));
                }
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
                emptyView.setEmptyViewImageResource(R.mipmap.def_empty_nework_err);
                emptyView.setNetErrorView(e);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<AskHelpBean>> dataResponse) {
                // The same step-back applies when the server answers with a non-OK code on a
                // load-more.
                if (!Constants.RESPONSE_OK.equals(dataResponse.getCode()) && direction != SwipyRefreshLayoutDirection.TOP) {
                    params.replace("page", requestedPage, String.valueOf(Integer.parseInt(requestedPage) - 1));
                }
                if (Constants.RESPONSE_OK.equals(dataResponse.getCode())) {
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        // A refresh replaces the whole list; a load-more appends the new items and
                        // ends the adapter's loading state.
                        solveHelpAdapter.setNewData(dataResponse.getData().getList());
                    } else {
                        //上拉加载更多
                        solveHelpAdapter.addData(dataResponse.getData().getList());
                        solveHelpAdapter.loadMoreComplete();//完成加载更多
                    }
                    // Exact equality with the total decides paging. For example, 35 shown of 35
                    // leaves only pull-down, while 20 shown of 35 also allows pull-up.
                    if (solveHelpAdapter.getData().size() == dataResponse.getData().getTotal()) {
                        //没有更多数据
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    } else {
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }
                    // The empty-data image and title are set only after a successful response
                    // leaves the list empty.
                    if (solveHelpAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
                        emptyView.setEmptyViewTitle(mContext.getResources().getString(R.string.app_no_data));
                    }
                } else if (Constants.RESPONSE_RELOGIN.equals(dataResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), dataResponse.getDescription());
                    // Shows the server's message, then starts the forced login flow.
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
        // Registering here, paired with unregistering in onDestroy, keeps both subscriber methods
        // active for the fragment's lifetime.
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
     * 创建成功触发的EventBus
     */
    @Subscribe
    public void createAskSuccess(AskEvent askEvent) {
        // A new request from the post screen reloads page 1 so it appears in this list.
        fecthData(SwipyRefreshLayoutDirection.TOP);
    }

    /**
     * 删除成功触发的EventBus
     */
    @Subscribe
    public void askDeleteSuccess(AskDeleteEvent askDeleteEvent) {
        // A delete reloads page 1, which also resets the page counter and the refresh direction.
        fecthData(SwipyRefreshLayoutDirection.TOP);
    }

}
