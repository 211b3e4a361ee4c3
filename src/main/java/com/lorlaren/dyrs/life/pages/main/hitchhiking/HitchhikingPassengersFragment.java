/*
 * Shows hitchhiking posts of type "2" for the city chosen in the host HitchhikingActivity as a
 * pull-to-refresh list, and lets the user call the number on an entry. Each load runs through
 * fecthData, which keeps one shared params object so the page number carries from one pull-up load
 * to the next. Loads start on first layout, on setRefresh, when the page becomes visible after the
 * city has changed, and on a ScheduleEvent of type "2". A successful load either replaces or
 * extends the list and then decides whether pull-up paging stays enabled.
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
import com.lorlaren.dyrs.life.widget.KvSwipeRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

/**
 * 顺风车fragment  -乘客界面
 */

public class HitchhikingPassengersFragment extends AppBaseFragment {

    private HitchhikingAdapter hitchhikingAdapter;
    private SwipyRefreshLayout mSwipeRefreshLayout;
    private EmptyView emptyView;
    /**
     * Kept between requests so the page number set by one load is the base for the next pull-up
     * load.
     */
    private RequestParams params = new RequestParams();
    /**
     * City of the last request, compared on visibility to skip reloading when the city has not
     * changed.
     */
    private String cityId = "";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hitchhiking_passengers;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        hitchhikingAdapter = new HitchhikingAdapter("2");
        recyclerView.setAdapter(hitchhikingAdapter);
        emptyView = new EmptyView(mContext);
        hitchhikingAdapter.setEmptyView(emptyView);
        // Deferred with post so the first load and its spinner run after the layout is attached.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                fecthData(SwipyRefreshLayoutDirection.TOP);
            }
        });
        hitchhikingAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Entries without a phone number only show a toast; there is no rating dialog on
                // this list.
                String phone = hitchhikingAdapter.getData().get(position).getPhone();
                if (!TextUtils.isEmpty(phone)) {
                    AppUtils.callPhone(mContext, phone);
                } else {
                    ToastView.showAutoDismiss(mContext, "电话号码为空，无法拨打");
                }
            }
        });
    }

    public void setRefresh() {
        fecthData(SwipyRefreshLayoutDirection.TOP);
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        if (isVisibleToUser) {//可见且城市已切换时，刷新数据
            // The null check skips the reload while detached, since the cast below needs the host
            // activity.
            if (null != getActivity() && !cityId.equals(((HitchhikingActivity) getActivity()).getCityId())) {
                fecthData(SwipyRefreshLayoutDirection.TOP);
            }
        }
    }

    /**
     * Like the history list, except that it also sends type "2" and calls the plain list endpoint;
     * the casts need the fragment to be attached to a HitchhikingActivity.
     */
    private void fecthData(final SwipyRefreshLayoutDirection direction) {
        cityId = ((HitchhikingActivity) getActivity()).getCityId();
        params.put("page_size", Constants.PAGE_SIZE);
        params.put("type", "2");
        params.put("city_id", ((HitchhikingActivity) getActivity()).getCityId());
        // Pull-down always resets to page 1, turning the spinner on only if the gesture has not
        // already done so.
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            if (!mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(true);
            }
            params.put("page", "1");
        } else {
            // Incremented before the call and stepped back if the request fails, so a retry asks
            // for the same page again.
            int page = Integer.parseInt(params.get("page"));
            page++;
            params.put("page", String.valueOf(page));
        }
        // Saved so that, on failure, the page goes back to one less than what was sent; for
        // example "4" becomes "3".
        final String requestedPage = params.get("page");
        GeneralServiceBiz.getInstance(mContext).getHitchhikingList(params, new Observer<BaseResponse<BaseListResponseData<HitchhikingBean>>>() {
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
                // Errors show the network-error image in the empty view, which is visible only
                // when the list has no items.
                emptyView.setEmptyViewImageResource(R.mipmap.def_empty_nework_err);
                emptyView.setNetErrorView(e);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<HitchhikingBean>> basePageResponse) {
                if (Constants.RESPONSE_OK.equals(basePageResponse.getCode())) {
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        hitchhikingAdapter.setNewData(basePageResponse.getData().getList());
                    } else {
                        hitchhikingAdapter.addData(basePageResponse.getData().getList());
                        hitchhikingAdapter.loadMoreComplete();
                    }
                    // Compares the loaded count with the server total; while fewer are loaded,
                    // BOTH keeps pull-up paging enabled, and once they match only pull-down is
                    // left.
                    if (hitchhikingAdapter.getData().size() == basePageResponse.getData().getTotal()) {
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    } else {
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);

                    }
                    // Checked after setNewData or addData, so the no-data image appears only when
                    // the combined list is empty.
                    if (hitchhikingAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
                        emptyView.setEmptyViewTitle(mContext.getResources().getString(R.string.app_no_data));
                    }
                } else if (Constants.RESPONSE_RELOGIN.equals(basePageResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), basePageResponse.getDescription());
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
        // Reacts only to type "2" events and always reloads from page 1.
        if ("2".equals(scheduleEvent.getType())) {
            fecthData(SwipyRefreshLayoutDirection.TOP);
        }
    }
}
