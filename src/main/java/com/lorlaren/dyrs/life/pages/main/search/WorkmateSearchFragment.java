/*
 * Searches colleagues by keyword and shows them in a pull-to-refresh list, with a follow button on
 * each row. refresh(String) stores the keyword and loads the first page. A top swipe reloads page
 * 1 and a bottom swipe asks for the next page; both go through fetchData, which keeps the page
 * number in the shared params field between calls. Tapping a row's follow button calls the follow
 * or unfollow service, chosen by the row's is_followed flag. A successful follow flips that flag
 * in place, while a successful unfollow drops the row and posts a ColleagueEvent one second later.
 */
package com.lorlaren.dyrs.life.pages.main.search;

import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseListResponseData;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.callback.ColleagueEvent;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseFragment;
import com.lorlaren.dyrs.life.pages.attention.bean.FollowPersonInfo;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.utils.Constants;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

/**
 * Implements ISearch, whose refresh(String) is how a search keyword reaches this list.
 */
public class WorkmateSearchFragment extends AppBaseFragment implements ISearch {

    private SwipyRefreshLayout mSwipeRefreshLayout;
    private WorkMateSearchAdapter workMateAttentionAdapter;
    private EmptyView emptyView;
    /**
     * Starts empty and is sent unchanged until refresh replaces it; swipes always reuse the last
     * keyword stored.
     */
    private String keyword = "";
    /**
     * Bound to the thread that constructs the fragment and used only to delay the ColleagueEvent
     * post.
     */
    private Handler handler = new Handler();
    /**
     * Reused by every list request, so its "page" entry survives between calls and tells a bottom
     * swipe which page comes next; follow and unfollow build their own local params so they never
     * touch this state.
     */
    private RequestParams params = new RequestParams();

    @Override
    protected void initView(View view) {
        mSwipeRefreshLayout = view.findViewById(R.id.swipy_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // The swipe direction is passed straight through: TOP reloads from page 1, any
                // other direction pages forward.
                fetchData(direction);
            }
        });
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        workMateAttentionAdapter = new WorkMateSearchAdapter();
        emptyView = new EmptyView(mContext);
        emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
        // Placeholder shown before any search; fetchData changes the title to the no-data text
        // when a successful search leaves the list empty.
        emptyView.setEmptyViewTitle("请输入搜索内容");
        workMateAttentionAdapter.setEmptyView(emptyView);
        recyclerView.setAdapter(workMateAttentionAdapter);
        workMateAttentionAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                FollowPersonInfo futureBuxiSingleInfo = workMateAttentionAdapter.getData().get
                        (position);
                // Rows whose id is 0 ignore child taps entirely.
                if (futureBuxiSingleInfo.getId() == 0) {
                    return;
                }
                int id = view.getId();
                if (id == R.id.tv_attention) {
                    // An is_followed value of 0 means not followed, so it follows; any other value
                    // unfollows. The position is passed along so the callback updates the same
                    // row.
                    if (futureBuxiSingleInfo.getIs_followed() == 0) {
                        userFollow(position, workMateAttentionAdapter.getData().get(position)
                                .getUser_id());
                    } else {
                        userUnFollow(position, workMateAttentionAdapter.getData().get(position)
                                .getUser_id());
                    }
                }
            }
        });
    }

    /**
     * 关注
     */
    private void userFollow(final int position, int userId) {
        // The loading dialog is dismissed in onCompleted or onError, whichever ends the call.
        ProgressDialogUtil.showLoadingDialog(getActivity(), R.string.loading);
        RequestParams params = new RequestParams();
        params.put("id", userId + "");
        GeneralServiceBiz.getInstance(mContext).userFollow(params,
                new Observer<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                        ProgressDialogUtil.dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressDialogUtil.dismissLoadingDialog();
                        ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
                    }

                    @Override
                    public void onNext(BaseResponse list) {
                        // The server description is shown whatever the result code.
                        ToastView.showAutoDismiss(mContext.getApplicationContext(), list
                                .getDescription());
                        // Only RESPONSE_OK marks the row as followed, and the adapter is redrawn
                        // to update the button.
                        if (Constants.RESPONSE_OK.equals(list.getCode())) {
                            workMateAttentionAdapter.getData()
                                    .get(position).setIs_followed(1);
                            workMateAttentionAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Posts a fresh ColleagueEvent on the default EventBus after 1000 ms, using the fragment's
     * handler.
     */
    private void runEventBus() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new ColleagueEvent());
            }
        }, 1000);
    }

    /**
     * 取消关注
     */
    private void userUnFollow(final int position, int userId) {
        ProgressDialogUtil.showLoadingDialog(getActivity(), R.string.loading);
        RequestParams params = new RequestParams();
        params.put("id", userId + "");
        GeneralServiceBiz.getInstance(mContext).userUnFollow(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse list) {
                ToastView.showAutoDismiss(mContext.getApplicationContext(), list.getDescription());
                if (Constants.RESPONSE_OK.equals(list.getCode())) {
                    // On success the row is removed from the list rather than flipped, and then
                    // the delayed event is posted.
                    workMateAttentionAdapter.remove(position);
                    runEventBus();
                }
            }
        });
    }

    /**
     * TOP shows the spinner and resets the page to "1"; any other direction reads the stored page
     * and adds one. A bottom swipe therefore relies on an earlier TOP load having stored a page
     * number. For example, after page 1 has loaded, a bottom swipe sends "2".
     */
    private void fetchData(final SwipyRefreshLayoutDirection direction) {
        params.put("page_size", Constants.PAGE_SIZE);
        params.put("keyword", keyword);
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            // Needed when refresh() triggers the load, because only a user swipe has already
            // turned the spinner on.
            if (!mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(true);
            }
            params.put("page", "1");
        } else {
            int curPage = Integer.parseInt(params.get("page"));
            params.put("page", String.valueOf(curPage + 1));
        }
        // Captures the page this request sends, so onError can undo exactly this increment.
        final String requestedPage = params.get("page");
        GeneralServiceBiz.getInstance(mContext)
                .getAppUserList(params,
                        new Observer<BaseResponse<BaseListResponseData<FollowPersonInfo>>>() {
                            @Override
                            public void onCompleted() {
                                mSwipeRefreshLayout.setRefreshing(false);
                            }

                            @Override
                            public void onError(Throwable e) {
                                mSwipeRefreshLayout.setRefreshing(false);
                                if (direction != SwipyRefreshLayoutDirection.TOP) {
                                    // Rolls a forward page back by one, for example from "2" to
                                    // "1", so the next bottom swipe asks for the failed page
                                    // again.
                                    params.replace("page", requestedPage, String.valueOf(Integer.parseInt(requestedPage) - 1));
                                }
                                ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
                                // Makes the empty view show the network error when the list has no
                                // rows.
                                emptyView.setNetErrorView(e);
                            }

                            @Override
                            public void onNext(BaseResponse<BaseListResponseData<FollowPersonInfo>> result) {
                                if (Constants.RESPONSE_OK.equals(result.getCode())) {
                                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                                        // A TOP load replaces the rows; a forward load appends
                                        // them and ends the adapter's load-more state.
                                        workMateAttentionAdapter.setNewData(result.getData().getList
                                                ());
                                    } else {
                                        workMateAttentionAdapter.addData(result.getData().getList
                                                ());
                                        workMateAttentionAdapter.loadMoreComplete();
                                    }
                                    // When the rows held match the server total, only top refresh
                                    // stays enabled. For example, 20 rows of 25 keeps BOTH
                                    // directions so the rest can be fetched.
                                    if (workMateAttentionAdapter.getData().size() == result.getData
                                            ().getTotal()) {
                                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection
                                                .TOP);
                                    } else {
                                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection
                                                .BOTH);
                                    }
                                    // The no-data title replaces the initial input prompt.
                                    if (workMateAttentionAdapter.getData().size() == 0) {
                                        emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
                                        emptyView.setEmptyViewTitle(mContext.getResources().getString(R.string
                                                .app_no_data));
                                    }
                                } else if (Constants.RESPONSE_RELOGIN.equals(result.getCode())) {
                                    ToastView.showAutoDismiss(mContext.getApplicationContext(), result
                                            .getDescription());
                                    // A relogin code shows the message and then forces the login
                                    // screen.
                                    LoginActivity.startActivityForceExit(mContext.getApplicationContext());
                                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(result.getCode())) {
                                    ToastView.showAutoDismiss(mContext.getApplicationContext(), result
                                            .getDescription());
                                } else {
                                    ToastView.showAutoDismiss(mContext.getApplicationContext(), result
                                            .getDescription());
                                }
                            }
                        });
    }

    @Override
    public void refresh(String keyword) {
        // Stored before fetching so that later bottom swipes page through this same search.
        this.keyword = keyword;
        fetchData(SwipyRefreshLayoutDirection.TOP);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_refresh_recycler_view_no_head;
    }

    @Override
    public String getPageId() {
        return null;
    }
}
