/*
 * Shows a paged list of followed people (requested with type 1), with pull-to-refresh from the top
 * and load-more from the bottom, and lets the user follow or unfollow each entry. One
 * RequestParams object keeps page_size, type and the current page across list requests. A top pull
 * resets the page to 1, a bottom pull advances it, and a failed request rolls it back. Follow and
 * unfollow calls send the user id, show a loading dialog, and on success post a ColleagueEvent one
 * second later. Page start and end are reported to analytics in onResume and onPause under the id
 * from getPageId.
 */
package com.lorlaren.dyrs.life.pages.attention;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseListResponseData;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.callback.ColleagueEvent;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;
import com.lorlaren.dyrs.life.pages.attention.adapter.WorkMateAttentionAdapter;
import com.lorlaren.dyrs.life.pages.attention.bean.FollowPersonInfo;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.utils.Constants;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

public class AttentionWorkMateActivity extends AppBaseActivity {

    /**
     * Shared by every list request. getFollowWorkMate writes page_size, type and page into it, and
     * rollBackPage reads and rewrites page, so the page value always carries over from the
     * previous request.
     */
    private RequestParams params = new RequestParams();
    private WorkMateAttentionAdapter workMateAttentionAdapter;
    private SwipyRefreshLayout mSwipaRefreshLayout;
    private EmptyView emptyView;

    /**
     * Created while the activity is being built, so runEventBus posts its delayed events on the
     * thread that built it.
     */
    private Handler handler = new Handler();

    @Override
    protected void onResume() {
        super.onResume();
        // getPageId here returns a fixed non-empty string, so this check always passes and every
        // resume reports a page start.
        if (!TextUtils.isEmpty(getPageId())){
            AnalyzeAgent.getInstance().onPageStart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!TextUtils.isEmpty(getPageId())) {
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attention_workmate);

        setStatusBar(R.color.color_white, R.color.color_black);

        initViews();
    }

    private void initViews() {
        initParams();
        initHeadView();

        mSwipaRefreshLayout = findViewById(R.id.swipy_container);
        mSwipaRefreshLayout.setColorSchemeResources(R.color.color_theme,R.color.color_theme);
        // The direction tells getFollowWorkMate whether to reload from page 1 (TOP) or fetch the
        // next page (any other direction).
        mSwipaRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                getFollowWorkMate(direction);
            }
        });

        RecyclerView mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        workMateAttentionAdapter = new WorkMateAttentionAdapter(this);

        emptyView = new EmptyView(this);
        workMateAttentionAdapter.setEmptyView(emptyView);
        mRecyclerView.setAdapter(workMateAttentionAdapter);

        workMateAttentionAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes straight into the adapter's current data list, and the same
                // index is passed on to the follow or unfollow call.
                FollowPersonInfo followPersonInfo = workMateAttentionAdapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.tv_attention:
                        // 2 means not followed yet: follow; otherwise unfollow
                        if (followPersonInfo.getIs_followed() == 2) {
                            // After a successful follow the row is not changed locally; only the
                            // delayed ColleagueEvent is posted.
                            userFollow(position, workMateAttentionAdapter.getData().get(position).getUser_id());
                        } else {
                            userUnFollow(position, workMateAttentionAdapter.getData().get(position).getUser_id());
                        }
                        break;

                    default:
                        break;
                }
            }
        });

        // Posting to the layout defers the first load, with its refreshing indicator, until the
        // view's message queue runs after onCreate returns. It also sets page to 1 before any
        // bottom pull can parse it.
        mSwipaRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                getFollowWorkMate(SwipyRefreshLayoutDirection.TOP);
            }
        });

    }

    private void initHeadView() {
        HeadView headView = findViewById(R.id.head_view);
        headView.setTitle(getResources().getString(R.string.attention_of_workmate));
        headView.setLeftBtn(R.mipmap.arrow_left_back, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Sends the user id as a string under "id". The dialog is closed on completion or error, and
     * the server description is toasted whatever the code.
     */
    private void userFollow(final int position, int id) {
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);

        RequestParams paramsItem = new RequestParams();
        paramsItem.put("id", id + "");
        GeneralServiceBiz.getInstance(this).userFollow(paramsItem, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(AttentionWorkMateActivity.this, e);
            }

            @Override
            public void onNext(BaseResponse response) {
                ToastView.showAutoDismiss(AttentionWorkMateActivity.this, response.getDescription());
                if (Constants.RESPONSE_OK.equals(response.getCode())) {
                    runEventBus();
                }
            }
        });
    }


    /**
     * Each successful follow or unfollow queues its own post after 1000 ms, so two quick toggles
     * deliver two ColleagueEvents.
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
     * Same request shape as userFollow. On an OK code it also removes the row at the clicked
     * position before the delayed event is queued.
     */
    private void userUnFollow(final int position, int id) {
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        RequestParams paramsItem = new RequestParams();
        paramsItem.put("id", id + "");
        GeneralServiceBiz.getInstance(this).userUnFollow(paramsItem, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(AttentionWorkMateActivity.this, e);
            }

            @Override
            public void onNext(BaseResponse response) {
                ToastView.showAutoDismiss(AttentionWorkMateActivity.this, response.getDescription());
                if (Constants.RESPONSE_OK.equals(response.getCode())){
                    workMateAttentionAdapter.remove(position);
                    runEventBus();
                }
            }
        });

    }

    /**
     * Paging example: the first load sets page to "1". A bottom pull parses "1" and stores "2". If
     * that request fails or returns a non-OK code, rollBackPage restores "1". The bottom branch
     * needs page to already hold a number.
     */
    private void getFollowWorkMate(final SwipyRefreshLayoutDirection direction) {
        // page_size and type are rewritten on every call, so later requests carry the same values
        // as the first.
        params.put("page_size", Constants.PAGE_SIZE);
        params.put("type","1");
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            if (!mSwipaRefreshLayout.isRefreshing()){
                mSwipaRefreshLayout.setRefreshing(true);
            }
            params.put("page", "1");
        } else {
            int page = Integer.parseInt(params.get("page"));
            params.put("page", String.valueOf(++page));
        }
        // Uses the application context both for the service and for the toasts in this observer.
        GeneralServiceBiz.getInstance(getApplicationContext()).getFollowPersonalList(params, new Observer<BaseResponse<BaseListResponseData<FollowPersonInfo>>>() {
            @Override
            public void onCompleted() {
                mSwipaRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                mSwipaRefreshLayout.setRefreshing(false);
                // Only a bottom-pull failure changes the page; the empty view switches to its
                // network-error state for the error.
                rollBackPage(direction);
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                emptyView.setNetErrorView(e);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<FollowPersonInfo>> response) {
                // Any non-OK code undoes a bottom-pull page increment before the code-specific
                // handling below.
                if (!Constants.RESPONSE_OK.equals(response.getCode())) {
                    rollBackPage(direction);
                }
                if (Constants.RESPONSE_OK.equals(response.getCode())) {
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        // A top load replaces the whole list; a bottom load appends to it and ends
                        // the adapter's load-more state.
                        workMateAttentionAdapter.setNewData(response.getData().getList());
                    } else {
                        workMateAttentionAdapter.addData(response.getData().getList());
                        workMateAttentionAdapter.loadMoreComplete();
                    }

                    // Compares loaded rows with the server total. With a total of 25 and 20 rows
                    // after the first page, 20 ≠ 25 enables BOTH directions. After the next page
                    // 25 == 25, so only the top pull stays.
                    if( workMateAttentionAdapter.getData().size() == response.getData().getTotal()){
                        mSwipaRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    }else {
                        mSwipaRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }

                    // Checked after the data is set, so an empty first page shows the no-data
                    // image and title.
                    if (workMateAttentionAdapter.getData().size() == 0){
                        emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
                        emptyView.setEmptyViewTitle(getResources().getString(R.string.app_no_data));
                    }
                } else if (Constants.RESPONSE_RELOGIN.equals(response.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                    LoginActivity.startActivityForceExit(AttentionWorkMateActivity.this);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(response.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                }
            }
        });

    }

    /**
     * Launches the screen with no extras; all state comes from the list request.
     */
    public static void startActivity(Context context){
        Intent intent = new Intent();
        intent.setClass(context,AttentionWorkMateActivity.class);
        context.startActivity(intent);
    }

    private void initParams() {

    }

    /**
     * A failed top refresh needs no rollback because page is already "1".
     */
    private void rollBackPage(SwipyRefreshLayoutDirection direction) {
        if (direction != SwipyRefreshLayoutDirection.TOP) {
            int page = Integer.parseInt(params.get("page"));
            params.put("page", String.valueOf(page - 1));
        }
    }


    /**
     * Fixed id used for both analytics calls, which is why the empty checks above never fail.
     */
    @Override
    public String getPageId(){
        return "page_follow_more_focus";
    }

}
