/*
 * Shows a paged list of users who signed up for the item whose id arrives as the "funId" Intent
 * extra, under a header with the server's total count and points. The first load and every swipe
 * go through fecthData: a pull from the top resets the shared params to page 1 and replaces the
 * rows, and a pull from the bottom advances the page and appends. Each successful response
 * compares the rows held with the server total to decide whether bottom pulls stay enabled.
 * Because params lives across requests, a top load must set "page" before any bottom load parses
 * it.
 */
package com.lorlaren.dyrs.life.pages.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.SignUsersBean;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;
import com.lorlaren.dyrs.life.pages.adapter.SignUsersAdapter;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.utils.Constants;
import com.lorlaren.dyrs.life.widget.KvSwipeRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import rx.Observer;

public class SignUserListActivity extends AppBaseActivity {
    private EmptyView emptyView;
    private SignUsersAdapter funAdapter;
    /**
     * Kept for the life of the screen, so the page number carries over from one pull to the next;
     * each fetch writes page_size, id and page into it.
     */
    private RequestParams params = new RequestParams();
    private String funId;
    private KvSwipeRefreshLayout mSwipeRefreshLayout;

    private RecyclerView recyclerView;
    private View signUsersHeaderView;
    private TextView tvSignNum, tvmoney;

    /**
     * The id passed here is stored under the same "funId" key that initParam reads back, and
     * fecthData later sends it as the "id" parameter.
     */
    public static void startActivity(Context context, String funId) {
        Intent intent = new Intent();
        intent.setClass(context, SignUserListActivity.class);
        intent.putExtra("funId", funId);
        context.startActivity(intent);
    }

    /**
     * A non-empty constant, so the checks in onResume and onPause always pass and analytics page
     * start and end are reported on every visit.
     */
    @Override public String getPageId() {
        return "page_activity_sign_up_user";
    }

    @Override protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(getPageId())) {
            AnalyzeAgent.getInstance().onPageStart();
        }
    }

    @Override protected void onPause() {
        super.onPause();
        if (!TextUtils.isEmpty(getPageId())) {
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
        }
    }

    /**
     * With no extras funId stays null; nothing here rejects that before it is used for the id
     * parameter.
     */
    private void initParam() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            funId = bundle.getString("funId");
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_fun_users);
        // Runs before initView so funId is already set when the first fetch scheduled there runs.
        initParam();
        initView();
    }

    private void initView() {
        initHeadView();
        mSwipeRefreshLayout = findViewById(R.id.swipy_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipyRefreshLayout.OnRefreshListener() {
                    @Override public void onRefresh(SwipyRefreshLayoutDirection direction) {
                        fecthData(direction);
                    }
                });
        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        funAdapter = new SignUsersAdapter();
        recyclerView.setAdapter(funAdapter);
        emptyView = new EmptyView(this);
        funAdapter.setEmptyView(emptyView);
        funAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        // Inflated with no parent and added as an adapter header, so the count and points scroll
        // with the list and stay in place when setNewData replaces the rows.
        signUsersHeaderView =
                LayoutInflater.from(this).inflate(R.layout.layout_sign_users_header_view, null);
        tvSignNum = signUsersHeaderView.findViewById(R.id.tv_sign_num);
        tvmoney = signUsersHeaderView.findViewById(R.id.tvmoney);
        funAdapter.addHeaderView(signUsersHeaderView);
        // The first load is posted to the refresh layout rather than called directly, and it is a
        // TOP load, so "page" is set to 1 before any bottom pull can parse it.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override public void run() {
                fecthData(SwipyRefreshLayoutDirection.TOP);
            }
        });
    }

    private void initHeadView() {
        HeadView headView = findViewById(R.id.head_view);
        headView.setTitle("关注用户");
        headView.setLeftBtn(R.mipmap.arrow_left_back, new HeadView.OnButtonClickListener() {
            @Override public void onClick(View view) {
                finish();
            }
        });
    }

    private void fecthData(final SwipyRefreshLayoutDirection direction) {
        params.put("page_size", Constants.PAGE_SIZE);
        params.put("id", funId);
        // TOP covers both the first load and pull-to-refresh; the spinner is switched on only when
        // the gesture has not already done so.
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            if (!mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(true);
            }
            params.put("page", "1");
        } else {
            // Example: after pages 1 and 2 have loaded, "page" holds "2" and this request asks for
            // "3". The counter moves on before the request and is moved back if the request
            // fails, so the next pull asks for that page again.
            int page = Integer.parseInt(params.get("page"));
            page++;
            params.put("page", String.valueOf(page));
        }
        // Captured when the request is made, so the error handler works from the page this call
        // asked for rather than whatever params holds when the callback runs.
        final String requestedPage = params.get("page");
        GeneralServiceBiz.getInstance(getApplicationContext())
                .getUserSignList(params, new Observer<BaseResponse<SignUsersBean>>() {
                    @Override public void onCompleted() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override public void onError(Throwable e) {
                        // Top loads always ask for page 1, so only bottom loads roll the counter
                        // back.
                        if (direction != SwipyRefreshLayoutDirection.TOP) {
                            params.replace("page", requestedPage, String.valueOf(Integer.parseInt(requestedPage) - 1));
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
                        // The empty view switches to the network error image and state; it is seen
                        // only while the list has no rows.
                        emptyView.setEmptyViewImageResource(R.mipmap.def_empty_nework_err);
                        emptyView.setNetErrorView(e);
                        ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                    }

                    @Override public void onNext(BaseResponse<SignUsersBean> result) {
                        if (Constants.RESPONSE_OK.equals(result.getCode())) {
                            // The header total and points are refreshed on every successful page,
                            // bottom loads included.
                            tvSignNum.setText(result.getData().getTotal() + "");
                            tvmoney.setText(result.getData().getPoints() + "");
                            if (direction == SwipyRefreshLayoutDirection.TOP) {
                                funAdapter.setNewData(result.getData().getList());
                            } else {
                                funAdapter.addData(result.getData().getList());
                                funAdapter.loadMoreComplete();
                            }
                            // Example: with a total of 25 and a page size of 20, after page 1 the
                            // adapter holds 20 rows, so BOTH keeps the bottom pull; after page 2
                            // it holds 25 and only TOP stays. getData() holds only the rows, not
                            // the header.
                            if (funAdapter.getData().size() == result.getData().getTotal()) {
                                mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                            } else {
                                mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                            }
                            // Set only when nothing has loaded, replacing any network-error image
                            // left by an earlier failure.
                            if (funAdapter.getData().size() == 0) {
                                emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
                                emptyView.setEmptyViewTitle(
                                        getResources().getString(R.string.app_no_data));
                            }
                        } else if (Constants.RESPONSE_RELOGIN.equals(result.getCode())) {
                            //被挤下线了
                            ToastView.showAutoDismiss(getApplicationContext(),
                                    result.getDescription());
                            LoginActivity.startActivityForceExit(SignUserListActivity.this);
                        } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(result.getCode())) {
                            ToastView.showAutoDismiss(getApplicationContext(),
                                    result.getDescription());
                        } else {
                            ToastView.showAutoDismiss(getApplicationContext(),
                                    result.getDescription());
                        }
                    }
                });
    }
}
