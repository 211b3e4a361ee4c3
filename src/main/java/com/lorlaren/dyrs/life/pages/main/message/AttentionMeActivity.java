/*
 * Shows a paged, pull-to-refresh list of FollowPersonInfo rows fetched from getFollowPersonalList
 * with type "2", where each row's tv_attention button follows or unfollows that row's user.
 * initView wires the swipe layout and the adapter, then schedules a first page-1 load. Later
 * swipes call fecthData, which edits the shared params field's "page" value before each request,
 * and rollBackPage undoes that edit on failure. A successful follow or unfollow reloads from page
 * 1 and, a second later, posts a ColleagueEvent on the default EventBus. A page-1 request must
 * have stored "page" before any load-more, because the load-more branch parses the stored value.
 */
package com.lorlaren.dyrs.life.pages.main.message;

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
import com.lorlaren.dyrs.life.widget.KvSwipeRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

/**
 * 关注我的人
 */
public class AttentionMeActivity extends AppBaseActivity {

    /**
     * Drives both kinds of fetch: TOP means a pull-down refresh and any other direction means
     * loading the next page. Its allowed direction is switched after each successful load.
     */
    private KvSwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Paging state kept across requests. page_size and type are rewritten on every fetch, while
     * "page" persists as a string so load-more can increment it. Follow and unfollow build their
     * own local params, so they never change this one.
     */
    private RequestParams params = new RequestParams();
    private WorkMateAttentionAdapter attentionMeAdapter; // 列表适配器
    private EmptyView emptyView; //空布局
    private HeadView headView;
    /**
     * Created during construction with the main thread's Looper, so the delayed EventBus post in
     * runEventBus runs on the main thread.
     */
    private Handler handler = new Handler();

    /**
     * Launches this screen with an explicit intent that carries no extras.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, AttentionMeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(getPageId())) {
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
        setContentView(R.layout.activity_attention_me);
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        initHeadView();

        mSwipeRefreshLayout = this.findViewById(R.id.swipy_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // The gesture reports its direction: fecthData treats TOP as a reload of page 1
                // and anything else as the next page.
                fecthData(direction);
            }
        });
        RecyclerView recyclerView = this.findViewById(R.id.recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        attentionMeAdapter = new WorkMateAttentionAdapter(48);
        recyclerView.setAdapter(attentionMeAdapter);
        attentionMeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                FollowPersonInfo info = attentionMeAdapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.tv_attention:
                        // Only the tv_attention child is handled. An is_followed of 0 sends a
                        // follow request and any other value sends an unfollow, both for the
                        // tapped row's user_id.
                        if (info.getIs_followed()==0) {
                            userFollow(position, attentionMeAdapter.getData().get(position).getUser_id());
                        } else {
                            userUnFollow(position, attentionMeAdapter.getData().get(position).getUser_id());
                        }
                        break;
                }
            }
        });
        // The adapter shows this view when it has no rows. fecthData later sets its image and
        // title to tell a network error apart from an empty result.
        emptyView = new EmptyView(this);
        attentionMeAdapter.setEmptyView(emptyView);

        // Posting defers the first load to the view's message queue so it runs after onCreate
        // returns. It starts with TOP so "page" is set to "1" before any load-more tries to parse
        // it.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                fecthData(SwipyRefreshLayoutDirection.TOP);
            }
        });
    }

    /**
     * 初始化头部
     */
    private void initHeadView() {
        headView = this.findViewById(R.id.head_view);
        headView.setTitle("关注我的人");
        headView.setLeftBtn(R.mipmap.arrow_left_back, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 关注用户
     */
    private void userFollow(final int position, int userId) {
        // The dialog is closed in onCompleted after a normal response or in onError on failure.
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        RequestParams params = new RequestParams();
        params.put("id", "" + userId);
        GeneralServiceBiz.getInstance(this).userFollow(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(AttentionMeActivity.this, e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                // The server's description is shown whatever the code is. Only RESPONSE_OK
                // triggers the page-1 reload, which replaces any pages added by load-more, and the
                // delayed event.
                ToastView.showAutoDismiss(AttentionMeActivity.this, baseResponse.getDescription());
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
//                 重新加载
                    fecthData(SwipyRefreshLayoutDirection.TOP);
                    runEventBus();
                }
            }
        });
    }
    private void runEventBus() {
        // Posts a ColleagueEvent to the default EventBus 1000 ms later. Each call schedules its
        // own post, so two quick toggles send two events.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                EventBus.getDefault().post(new ColleagueEvent());
            }
        },1000);
    }
    /**
     * 取消关注用户
     */
    private void userUnFollow(final int position, int userId) {
        // Mirrors userFollow with the unfollow endpoint: the same id parameter built from userId,
        // the same dialog handling, and the same reload plus delayed event on RESPONSE_OK.
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        RequestParams params = new RequestParams();
        params.put("id", "" + userId);
        GeneralServiceBiz.getInstance(this).userUnFollow(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(AttentionMeActivity.this, e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                ToastView.showAutoDismiss(AttentionMeActivity.this, baseResponse.getDescription());
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
//                 重新加载
                    fecthData(SwipyRefreshLayoutDirection.TOP);
                    runEventBus();
                }

            }
        });
    }

    /**
     * 请求数据
     * direction 刷新数据还是加载更多数据
     */
    private void fecthData(final SwipyRefreshLayoutDirection direction) {
        // page_size and type are put on every call, so they are present even though params is
        // reused. type is "2" for every list request from this screen.
        params.put("page_size", Constants.PAGE_SIZE);
        params.put("type", "2");
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            // A pull-down gesture already shows the spinner, while the programmatic first load has
            // to turn it on itself.
            if (!mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(true);
            }
            params.put("page", "1");
        } else {
            // The page is advanced before the request is sent and is rolled back if the request
            // fails, so a failed "load more" asks for the same page the next time.
            int page = Integer.parseInt(params.get("page"));
            params.put("page", String.valueOf(page + 1));
        }
        // The callbacks close over direction, so each response is applied as a refresh or an
        // append according to the gesture that started it.
        GeneralServiceBiz.getInstance(this.getApplicationContext())
                .getFollowPersonalList(params, new Observer<BaseResponse<BaseListResponseData<FollowPersonInfo>>>() {
                    @Override
                    public void onCompleted() {
                        // Clears the spinner on normal completion. onError clears it itself,
                        // because onCompleted does not follow an error.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        // Only load-more failures move the page back, so a failed refresh keeps
                        // page "1". The empty view then switches to the network-error image, which
                        // the adapter shows when it has no rows.
                        rollBackPage(direction);
                        ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                        emptyView.setEmptyViewImageResource(R.mipmap.def_empty_nework_err);
                        emptyView.setNetErrorView(e);
                    }

                    @Override
                    public void onNext(BaseResponse<BaseListResponseData<FollowPersonInfo>> result) {
                        // Any non-OK code undoes a load-more's increment before the code is
                        // handled below. For example, a failed request for page 3 leaves page at
                        // 2, so the next pull asks for 3 again.
                        if (!Constants.RESPONSE_OK.equals(result.getCode())) {
                            rollBackPage(direction);
                        }
                        if (Constants.RESPONSE_OK.equals(result.getCode())) {
                            if (direction == SwipyRefreshLayoutDirection.TOP) {
                                attentionMeAdapter.setNewData(result.getData().getList());
                            } else {
                                attentionMeAdapter.addData(result.getData().getList());
                                attentionMeAdapter.loadMoreComplete();
                            }
                            // Compares the loaded rows with the server's total. For example, with
                            // a total of 25 and 10 rows loaded, BOTH keeps pull-up enabled; once
                            // all 25 are loaded, only pull-down remains.
                            if (attentionMeAdapter.getData().size() == result.getData().getTotal()) {
                                // 没有更多的数据了
                                mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                            } else {
                                mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                            }
                            // An empty successful result swaps the empty view from any earlier
                            // network-error image to the no-data image and title.
                            if (attentionMeAdapter.getData().size() == 0) {
                                emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
                                emptyView.setEmptyViewTitle(getResources().getString(R.string.app_no_data));
                            }
                        } else if (Constants.RESPONSE_RELOGIN.equals(result.getCode())) {
                            ToastView.showAutoDismiss(getApplicationContext(), result.getDescription());
                            LoginActivity.startActivityForceExit(AttentionMeActivity.this);
                        } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(result.getCode())) {
                            ToastView.showAutoDismiss(getApplicationContext(), result.getDescription());
                        } else {
                            ToastView.showAutoDismiss(getApplicationContext(), result.getDescription());
                        }
                    }
                });
    }

    private void rollBackPage(SwipyRefreshLayoutDirection direction) {
        // Reverses fecthData's increment for load-more requests only, and is clamped so page never
        // drops below 1: "3" becomes "2" and "1" stays "1".
        if (direction != SwipyRefreshLayoutDirection.TOP) {
            int page = Integer.parseInt(params.get("page"));
            params.put("page", String.valueOf(Math.max(1, page - 1)));
        }
    }

    @Override
    public String getPageId() {
        // Fixed analytics page id used by onResume and onPause.
        return "page_follow_me";
    }
}
