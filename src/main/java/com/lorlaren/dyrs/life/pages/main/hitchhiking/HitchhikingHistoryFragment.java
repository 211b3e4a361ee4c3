/*
 * Shows the signed-in user's hitchhiking trip history as a pull-to-refresh list and lets the user
 * call the contact on an entry. Every load goes through fecthData, which reads the city from the
 * host HitchhikingActivity and reuses one shared params object so the page number carries over
 * between pull-down and pull-up loads. For entries of type 1, tapping the call control also opens
 * a rating dialog, whose result is submitted by submitResult and followed by a reload from page 1.
 * Loads are also triggered on first layout, by setRefresh, by a city change when the page becomes
 * visible, and by a ScheduleEvent of type "3".
 */
package com.lorlaren.dyrs.life.pages.main.hitchhiking;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.utils.AppUtils;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseListResponseData;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.HitchhikingBean;
import com.lorlaren.dyrs.life.callback.ScheduleEvent;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseFragment;
import com.lorlaren.dyrs.life.pages.adapter.HitchhikingAdapter;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.utils.Constants;
import com.lorlaren.dyrs.life.widget.HitchhikingDialogFragment;
import com.lorlaren.dyrs.life.widget.KvSwipeRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

public class HitchhikingHistoryFragment extends AppBaseFragment {

    private HitchhikingAdapter hitchhikingAdapter;
    private SwipyRefreshLayout mSwipeRefreshLayout;
    private EmptyView emptyView;
    /**
     * Kept across requests so a pull-up load can read and advance the page stored by the previous
     * request.
     */
    private RequestParams params = new RequestParams();
    /**
     * City id used by the most recent request; compared with the activity's current city to decide
     * whether a reload is needed when the page becomes visible.
     */
    private String cityId = "";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hitchhiking_passengers;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered from onCreate to onDestroy so that hitchhikingEvent receives events for the
        // whole life of the fragment, not just while its view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView(View view) {
        mSwipeRefreshLayout = (KvSwipeRefreshLayout) view.findViewById(R.id.swipy_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                fecthData(direction);
            }
        });
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        hitchhikingAdapter = new HitchhikingAdapter("2", true);
        recyclerView.setAdapter(hitchhikingAdapter);
        emptyView = new EmptyView(mContext);
        hitchhikingAdapter.setEmptyView(emptyView);
        // Posted rather than called directly so the first load, and its refresh spinner, start
        // only after the layout has been attached.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                fecthData(SwipyRefreshLayoutDirection.TOP);
            }
        });
        hitchhikingAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Position comes from the adapter, so it indexes the same list that fecthData
                // replaces or appends to.
                String phone = hitchhikingAdapter.getData().get(position).getPhone();
                if (!TextUtils.isEmpty(phone)) {
                    // The rating dialog is opened and the phone call is still started right after,
                    // so both happen on the same tap.
                    if (hitchhikingAdapter.getData().get(position).getType() == 1) {
                        showSelectDialog(hitchhikingAdapter.getData().get(position).getId(), position);
                    }
                    AppUtils.callPhone(mContext, phone);
                } else {
                    ToastView.showAutoDismiss(mContext, "电话号码为空，无法拨打");
                }
            }
        });
    }

    /**
     * Passes the trip id and list position into the dialog callbacks; choosing a rating submits it
     * and closes the dialog, closing alone only dismisses it.
     */
    private void showSelectDialog(final int id, final int position) {
        final HitchhikingDialogFragment dialogFragment = HitchhikingDialogFragment.newIntance();
        dialogFragment.setOnSelectItemListener(new HitchhikingDialogFragment.OnSelectItem() {
            @Override
            public void onCloseDialog() {
                dialogFragment.dismiss();
            }

            @Override
            public void onReward(String content, int count) {
                submitResult(id, content, count, position);
                dialogFragment.dismiss();
            }
        });
        // The dialog needs the activity's fragment manager, so nothing is shown once the fragment
        // is detached.
        if(null!=getActivity())
        dialogFragment.show(getActivity().getSupportFragmentManager(), "select");
    }

    /**
     * Sends the rating as trip_id, info and star, with the star count sent as a string, such as 4
     * sent as "4".
     */
    private void submitResult(int trip_id, String content, int count, int position) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("trip_id", String.valueOf(trip_id));
        requestParams.put("info", content);
        requestParams.put("star", String.valueOf(count));
        GeneralServiceBiz.getInstance(mContext).submitResultCreate(requestParams, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                mSwipeRefreshLayout.setRefreshing(false);
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
                // A failed submit also switches the empty view to the network-error image, which
                // is only seen while the list is empty.
                emptyView.setEmptyViewImageResource(R.mipmap.def_empty_nework_err);
                emptyView.setNetErrorView(e);
            }

            @Override
            public void onNext(BaseResponse basePageResponse) {
                if (Constants.RESPONSE_OK.equals(basePageResponse.getCode())) {
                    // Reloads from page 1 so the rated entry shows its updated state.
                    fecthData(SwipyRefreshLayoutDirection.TOP);
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), basePageResponse.getDescription());
                } else if (Constants.RESPONSE_RELOGIN.equals(basePageResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), basePageResponse.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), basePageResponse.getDescription());
                }
            }
        });
    }

    /**
     * Public entry point for the host to force a reload from page 1.
     */
    public void setRefresh() {
        fecthData(SwipyRefreshLayoutDirection.TOP);
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        if (isVisibleToUser) {//可见且城市已切换时，刷新数据
            if (null != getActivity() && !cityId.equals(((HitchhikingActivity)getActivity()).getCityId())) {
                fecthData(SwipyRefreshLayoutDirection.TOP);
            }
        }
    }

    /**
     * Both casts need the fragment to be attached to a HitchhikingActivity; a detached fragment or
     * another host makes the call throw.
     */
    private void fecthData(final SwipyRefreshLayoutDirection direction) {
        cityId = ((HitchhikingActivity) getActivity()).getCityId();
        params.put("page_size", Constants.PAGE_SIZE);
        params.put("city_id", ((HitchhikingActivity) getActivity()).getCityId());
        // A pull-down load always restarts at page 1 and shows the spinner if the swipe gesture
        // has not already shown it.
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            if (!mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(true);
            }
            params.put("page", "1");
        } else {
            // The page is advanced before the request and restored on error, so a failed
            // load-more retries that page on the next try.
            int page = Integer.parseInt(params.get("page"));
            page++;
            params.put("page", String.valueOf(page));
        }
        // Captured before the call so the error handler steps back from the page this request
        // sent; for example "3" is turned back into "2".
        final String requestedPage = params.get("page");
        GeneralServiceBiz.getInstance(mContext).gethitchhikingHistoryList(params, new Observer<BaseResponse<BaseListResponseData<HitchhikingBean>>>() {
            @Override
            public void onCompleted() {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                mSwipeRefreshLayout.setRefreshing(false);
                if (direction != SwipyRefreshLayoutDirection.TOP) {
                    params.replace("page", requestedPage, String.valueOf(Integer.parseInt(requestedPage) - 1));
                }
                emptyView.setEmptyViewImageResource(R.mipmap.def_empty_nework_err);
                emptyView.setNetErrorView(e);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<HitchhikingBean>> basePageResponse) {
                if (Constants.RESPONSE_OK.equals(basePageResponse.getCode())) {
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        // A page-1 result replaces the list; a pull-up result is appended to it.
                        hitchhikingAdapter.setNewData(basePageResponse.getData().getList());
                    } else {
                        hitchhikingAdapter.addData(basePageResponse.getData().getList());
                        hitchhikingAdapter.loadMoreComplete();
                    }
                    // Pull-up is turned off once every item the server counts is loaded; for
                    // example 20 of 25 leaves BOTH enabled, and the next page bringing the total
                    // to 25 sets TOP only.
                    if (hitchhikingAdapter.getData().size() == basePageResponse.getData().getTotal()) {
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    } else {
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);

                    }
                    // An empty result switches the empty view from any earlier network-error image
                    // to the no-data image and title.
                    if (hitchhikingAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
                        emptyView.setEmptyViewTitle(mContext.getResources().getString(R.string.app_no_data));
                    }
                } else if (Constants.RESPONSE_RELOGIN.equals(basePageResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), basePageResponse.getDescription());
                    // A relogin code shows the server message and sends the user to the login
                    // screen.
                    LoginActivity.startActivityForceExit(mContext);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(basePageResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), basePageResponse.getDescription());
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), basePageResponse.getDescription());
                }
            }
        });
    }

    @Override
    public String getPageId() {
        return null;
    }

    @Subscribe
    public void hitchhikingEvent(ScheduleEvent scheduleEvent) {
        // Only events of type "3" reload this list; the passengers list reacts to type "2".
        if ("3".equals(scheduleEvent.getType())) {
            fecthData(SwipyRefreshLayoutDirection.TOP);
        }
    }
}
