package com.lorlaren.dyrs.life.pages.mall;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.CoinInfo;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;
import com.lorlaren.dyrs.life.pages.mall.adapter.DongCoinsAdapter;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.dyrs.life.utils.AppEventsUtil;
import com.lorlaren.dyrs.life.utils.Constants;

import rx.Observer;

/**
 * 我的东币: my points and their history, what came in (type 1) and what was spent (type 2).
 */
public class DongCoinsActivity extends AppBaseActivity {

    private TextView tvCoinsTotal;
    private SwipyRefreshLayout swipyContainer;
    private DongCoinsAdapter adapter;
    private EmptyView emptyView;
    /**
     * One shared instance across requests. "page" must survive between calls so load-more can step
     * it. A TOP fetch must come first, because BOTTOM parses the stored page; onCreate does that.
     */
    private RequestParams params = new RequestParams();
    /**
     * 1 lists income, 2 lists spending. It starts on 1, the first tab.
     */
    private int type = 1;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, DongCoinsActivity.class);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dong_coins);
        HeadView headView = findViewById(R.id.head_view);
        headView.setTitle("我的东币");
        headView.setBackgroundColor(Color.parseColor("#ffffff"));
        headView.setLeftBtn(R.mipmap.arrow_left_back, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvCoinsTotal = findViewById(R.id.tv_coins_total);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DongCoinsAdapter();
        // Kept in step with type here and on every tab change.
        adapter.setCurrentState(type);
        recyclerView.setAdapter(adapter);
        emptyView = new EmptyView(this);
        adapter.setEmptyView(emptyView);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                fetchData(SwipyRefreshLayoutDirection.BOTTOM);
            }
        }, recyclerView);

        swipyContainer = findViewById(R.id.swipy_container);
        swipyContainer.setColorSchemeResources(R.color.color_theme, R.color.color_import_yellow);
        swipyContainer.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                fetchData(direction);
            }
        });

        ((RadioGroup) findViewById(R.id.rg_detail_tab_panel)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than rb_tab_2 means income.
                type = checkedId == R.id.rb_tab_2 ? 2 : 1;
                adapter.setCurrentState(type);
                // A tab change restarts at page 1 and replaces the list instead of appending.
                fetchData(SwipyRefreshLayoutDirection.TOP);
            }
        });
        fetchData(SwipyRefreshLayoutDirection.TOP);
    }

    private void fetchData(final SwipyRefreshLayoutDirection direction) {
        params.put("type", String.valueOf(type));
        params.put("page_size", "20");
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            params.put("page", "1");
        } else {
            // Next page from the stored one, e.g. "3" becomes "4".
            params.put("page", String.valueOf(Integer.parseInt(params.get("page")) + 1));
        }
        GeneralServiceBiz.getInstance(this).getCoinsList(params, new Observer<BaseResponse<CoinInfo>>() {
            @Override
            public void onCompleted() {
                // The spinner is cleared on both completion and error, whichever direction started
                // it.
                swipyContainer.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                swipyContainer.setRefreshing(false);
                emptyView.setNetErrorView(e);
                if (direction != SwipyRefreshLayoutDirection.TOP) {
                    // Steps the page back so the next load-more asks for the same page again. For
                    // example, 4 fails, the stored page returns to 3, and the retry asks for 4. A
                    // failed TOP leaves page at 1.
                    params.put("page", String.valueOf(Integer.parseInt(params.get("page")) - 1));
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void onNext(BaseResponse<CoinInfo> response) {
                if (Constants.RESPONSE_OK.equals(response.getCode())) {
                    // The total is refreshed from every successful page, not only the first.
                    tvCoinsTotal.setText(String.valueOf(response.getData().getUser_points()));
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        adapter.setNewData(response.getData().getList());
                    } else {
                        adapter.addData(response.getData().getList());
                        adapter.loadMoreComplete();
                    }
                    // Only an empty or null page ends load-more. A short page of fewer than 20
                    // rows does not, so one more request is made.
                    if (response.getData().getList() == null || response.getData().getList().isEmpty()) {
                        adapter.loadMoreEnd();
                        emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
                        emptyView.setEmptyViewTitle(getString(R.string.app_no_data));
                    }
                } else if (Constants.RESPONSE_RELOGIN.equals(response.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                    LoginActivity.startActivityForceExit(getApplicationContext());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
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
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!TextUtils.isEmpty(getPageId())) {
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
        }
    }

    @Override
    public String getPageId() {
        return AppEventsUtil.PAGE_COIN_DETAIL;
    }
}
