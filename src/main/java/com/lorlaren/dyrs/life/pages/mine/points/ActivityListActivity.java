/*
 * Lists member activities, polling the server while the screen is in the foreground, and opens the
 * matching game screen when an item is tapped. onResume resets the stored version and starts a
 * single-thread schedule that calls fecthData. Each response either reports that the list is
 * unchanged or carries a zipped JSON list. That list replaces the adapter data, with unfinished
 * items ahead of finished ones, and restarts the schedule at the server's heartbeat. The lifecycle
 * methods, the polling task and the response observer share version, maxTime and the executor;
 * shutdown in onPause, onDestroy and finish stops polling.
 */
package com.lorlaren.dyrs.life.pages.mine.points;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.utils.JsonConverter;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.ActivityListBean;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.RedBagItemBean;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;
import com.lorlaren.dyrs.life.utils.Constants;
import com.lorlaren.dyrs.life.utils.ZipUtil;
import com.lorlaren.dyrs.life.widget.KvSwipeRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observer;

public class ActivityListActivity extends AppBaseActivity {
    private KvSwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView recyclerView;
    private EmptyView emptyView;
    private AnnualMeetingAdapter adapter;
    /**
     * Reused for every request; fecthData overwrites its version and zip entries each time.
     */
    private RequestParams params = new RequestParams();
    /**
     * Version of the last full list received; it is sent with each request and reset to 0 on
     * resume and on pull-to-refresh.
     */
    private long version;

    /**
     * Scratch lists that split a response into finished and unfinished items; both are cleared
     * before each full response is sorted.
     */
    private List<RedBagItemBean> finishReds = new ArrayList<>();
    private List<RedBagItemBean> unFinishReds = new ArrayList<>();
    /**
     * Non-null only while polling runs; shutdown sets it to null, which also tells the response
     * handler not to restart the schedule.
     */
    private ScheduledExecutorService mScheduledExecutorService;
    /**
     * Taken from the latest full response and passed to whichever game screen an item click opens.
     */
    private int maxTime = 0;

    public static void startActivity(Context context){
        Intent intent = new Intent();

        intent.setClass(context, ActivityListActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_activity);
        initHeadView();
        initView();
    }

    private void initHeadView() {
        HeadView head_view = findViewById(R.id.head_view);
        head_view.setTitle("示例会员活动");
        head_view.setLeftBtn(R.mipmap.arrow_left_back, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    private void initView() {
        mSwipeRefreshLayout = findViewById(R.id.swipy_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection swipyRefreshLayoutDirection) {
                // Clearing the version makes the next request carry 0 instead of the version of
                // the list on screen.
                version = 0;
                fecthData();
            }
        });
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AnnualMeetingAdapter();
        recyclerView.setAdapter(adapter);
        emptyView = new EmptyView(this);
        adapter.setEmptyView(emptyView);

        LinearLayout headerView = (LinearLayout)LinearLayout.inflate(this, R.layout.view_space_top, null);
        adapter.addHeaderView(headerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item's actype picks the game screen: 1 opens GrabPointsActivity, 2 opens
                // ShakeAwardActivity, and any other value does nothing. Both screens receive the
                // activity id as a string and the current maxTime.
                String acid = ""+ActivityListActivity.this.adapter.getData().get(position).getAcid();
                int acctype = ActivityListActivity.this.adapter.getData().get(position).getActype();
                if(acctype == 1){
                    GrabPointsActivity.startActivity(ActivityListActivity.this, acid, maxTime);
                }else if(acctype == 2){
                    ShakeAwardActivity.startActivity(ActivityListActivity.this, acid, maxTime);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!TextUtils.isEmpty(getPageId())) {
            AnalyzeAgent.getInstance().onPageStart();
        }
        // Polling starts with a 1 s period; the first full response replaces it with the server's
        // heartbeat.
        version = 0;
        startInterval(1000);
    }

    /**
     * 开启轮序
     */
    private void startInterval(long heartBeat) {
        // The earlier executor is stopped first, so calls from onResume and onNext never leave two
        // schedules running side by side.
        shutdown();
        mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // The first run comes after 1 ms, then one every heartBeat ms; for example, a heartbeat of
        // 3000 polls every 3 s. The period must be positive, because scheduleAtFixedRate throws
        // IllegalArgumentException for zero or less.
        mScheduledExecutorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                fecthData();
            }
        }, 1, heartBeat, TimeUnit.MILLISECONDS);
    }

    private void fecthData() {
        // onNext treats any data other than LATEST as a compressed string and unzips it with
        // ZipUtil before parsing.
        params.put("version", "" + version);
        params.put("zip", "1");
        GeneralServiceBiz.getInstance(getApplicationContext()).getAnnualMeetingList(params, new Observer<BaseResponse<String>>() {
            @Override
            public void onCompleted() {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                mSwipeRefreshLayout.setRefreshing(false);
                // An HttpException shows the empty-data image with no toast; any other error shows
                // the network-error image and a toast.
                emptyView.setNetErrorView(e);
                if (e instanceof HttpException) {
                    emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
                } else {
                    emptyView.setEmptyViewImageResource(R.mipmap.def_empty_nework_err);
                    ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                }
            }

            @Override
            public void onNext(BaseResponse<String> stringBaseResponse) {
                if (Constants.RESPONSE_OK.equals(stringBaseResponse.getCode())) {
                    // A LATEST reply leaves the list, version, maxTime and polling period
                    // untouched.
                    if (stringBaseResponse.getData().equals("LATEST")){
                        return;
                    }
                    finishReds.clear();
                    unFinishReds.clear();
                    String compress = stringBaseResponse.getData();
                    ActivityListBean listbean = JsonConverter.parseObjectFromJsonString(ZipUtil.unzipString(compress),
                            ActivityListBean.class);
                    maxTime = listbean.getMaxTime();
                    // The schedule restarts only while polling is active: after onPause the
                    // executor is null, and a late response must not start polling again.
                    if (mScheduledExecutorService != null) {
                        startInterval(listbean.getHeartBeat());
                    }
                    // The stored version goes out with the next poll.
                    version = listbean.getVersion();
                    List<RedBagItemBean> tempList = new ArrayList<>();
                    for (RedBagItemBean bean : listbean.getList()){
                        if (bean.getIs_finish() == 1){
                            finishReds.add(bean);
                        }else {
                            unFinishReds.add(bean);
                        }
                    }
                    // Unfinished activities come first, then finished ones, each group in response
                    // order.
                    tempList.addAll(unFinishReds);
                    tempList.addAll(finishReds);
                    adapter.setNewData(tempList);
                    if(adapter.getData().size()==listbean.getList().size()) {
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    }else {
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }
                    // An empty list gets the empty-data image and the no-data title.
                    if(adapter.getData().size()==0){
                        emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
                        emptyView.setEmptyViewTitle(getResources().getString(R.string.app_no_data));
                    }
                } else {
                    // A non-OK code only toasts the server description; the list and polling stay
                    // as they are.
                    ToastView.showAutoDismiss(getApplicationContext(), stringBaseResponse.getDescription());
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!TextUtils.isEmpty(getPageId())) {
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
        }
        // Polling stops whenever the screen leaves the foreground, and onResume starts it again.
        shutdown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        shutdown();
    }

    @Override
    public void finish() {
        super.finish();
        // Shutting down here stops further polls as soon as the screen starts closing, before
        // onPause runs.
        shutdown();
    }

    /**
     * 停止轮序
     */
    private void shutdown() {
        // Nulling after shutdown makes repeated calls from onPause, finish and onDestroy do
        // nothing. It also signals onNext not to restart polling. ExecutorService.shutdown lets no
        // new periodic runs start.
        if (mScheduledExecutorService != null) {
            mScheduledExecutorService.shutdown();
            mScheduledExecutorService = null;
        }
    }

    @Override
    public String getPageId() {
        return "page_promotion_list";
    }
}
