/*
 * Lists orders from the order service in a vertical list with pull-to-refresh and load-more
 * paging. Every onResume schedules a first-page fetch 500 ms later, so the list reloads each time
 * the screen returns to the front. onResume and onPause bracket each visit with analytics page
 * start and end calls. fetchData keeps the page number as a string in the shared params object; it
 * advances the number for a load-more, and rollBackPage steps it back when that load fails.
 */
package com.lorlaren.dyrs.life.pages.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.utils.ClipBoardUtil;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseListResponseData;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.Order;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;
import com.lorlaren.dyrs.life.pages.mall.adapter.MyOrderAdapter;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.utils.Constants;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import rx.Observer;

public class MyOrderActivity extends AppBaseActivity {
    private Context mContext;
    private HeadView mHeadView;
    private SwipyRefreshLayout swipyContainer;
    private RecyclerView recyclerView;

    private MyOrderAdapter adapter;

    private EmptyView emptyView;
    /**
     * Reused for every request so the page value survives between fetches; only fetchData and
     * rollBackPage touch its page entry.
     */
    private RequestParams params = new RequestParams();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_refresh_recycler_view);
        setStatusBar(R.color.color_white, R.color.color_black);
        // Set before initView, which reads it while building the list and empty view.
        mContext = this;
        initHead();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(!TextUtils.isEmpty(getPageId())){
            AnalyzeAgent.getInstance().onPageStart();
        }
        // Posted on the head view, so the fetch runs on the UI thread after a 500 ms delay;
        // because this sits in onResume, coming back from the comment screen reloads page 1.
        mHeadView.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchData(SwipyRefreshLayoutDirection.TOP);
            }
        }, 500);
    }

    private void initView() {
        swipyContainer = findViewById(R.id.swipy_container);
        swipyContainer.setColorSchemeResources(R.color.color_theme, R.color.color_import_yellow);
        swipyContainer.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                fetchData(direction);
            }
        });

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(manager);

        adapter = new MyOrderAdapter();
        adapter.disableLoadMoreIfNotFullPage(recyclerView);
        recyclerView.setAdapter(adapter);
        emptyView = new EmptyView(mContext);
        adapter.setEmptyView(emptyView);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                fetchData(SwipyRefreshLayoutDirection.BOTTOM);
            }
        }, recyclerView);

        adapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                Order order = (Order) adapter.getData().get(position);
                // Copies the order's code and confirms with a toast; the listener returns false,
                // reporting the long press as not consumed.
                ClipBoardUtil.setDataToClipBoard(mContext, "copy", order.getCode());
                ToastView.showAutoDismiss(mContext, "兑换码已复制");
                return false;
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // Only the tv_appraise child reacts; the typed adapter field is used instead of
                // the raw parameter, so the order id needs no cast before it is passed as a
                // string.
                if(view.getId() == R.id.tv_appraise){
                    ProductAddCommentActivity.startActivity(MyOrderActivity.this, String.valueOf(adapter.getData().get(position).getId()));
                }
            }
        });

        // Inflated without a parent and added as a header above the orders; the cast requires
        // view_space_top to have a LinearLayout root.
        LinearLayout lyt = (LinearLayout) LinearLayout.inflate(mContext, R.layout.view_space_top, null);
        adapter.addHeaderView(lyt);
    }

    private void initHead() {
        mHeadView = findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(R.color.color_white);
        mHeadView.setTitleColor(R.color.color_text_deep);
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();
        mHeadView.setTitle("我的订单");
        mHeadView.setLeftBtn(R.mipmap.arrow_left_back, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * TOP resets page to 1 and shows the spinner, and other directions advance page by one, so a
     * load-more relies on the TOP fetch from onResume having stored a page value first.
     */
    private void fetchData(final SwipyRefreshLayoutDirection direction) {

        params.put("page_size", Constants.PAGE_SIZE);
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            if (!swipyContainer.isRefreshing()) {
                swipyContainer.setRefreshing(true);
            }
            params.put("page", "1");
        } else {
            int page = Integer.parseInt(params.get("page"));
            params.put("page", String.valueOf(page + 1));
        }

        GeneralServiceBiz.getInstance(mContext).getMyOrderList(params, new Observer<BaseResponse<BaseListResponseData<Order>>>() {
            @Override
            public void onCompleted() {
                swipyContainer.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                swipyContainer.setRefreshing(false);
                // Only a BOTTOM request steps the page back and marks the load-more as failed.
                if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    rollBackPage();
                    adapter.loadMoreFail();
                }
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
                emptyView.setEmptyViewImageResource(R.mipmap.def_empty_nework_err);
                emptyView.setNetErrorView(e);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<Order>> result) {
                // Checked before the branches below, so every non-OK code on a load-more undoes
                // the page step, whatever message is shown afterwards.
                if (!Constants.RESPONSE_OK.equals(result.getCode()) && direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    rollBackPage();
                    adapter.loadMoreFail();
                }
                if (Constants.RESPONSE_OK.equals(result.getCode())) {

                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        adapter.setNewData(result.getData().getList());
                    } else {
                        adapter.addData(result.getData().getList());
                    }
                    // Runs after a refresh as well as after an append.
                    adapter.loadMoreComplete();

                    // Example: a total of 23 with 23 orders held ends paging; getData counts
                    // orders only, not the header view.
                    if (adapter.getData().size() >= result.getData().getTotal()) {
                        adapter.loadMoreEnd();
                    }

                    // With fewer than 10 orders held, load-more is turned off entirely.
                    if (adapter.getData().size() < 10) {
                        adapter.setEnableLoadMore(false);
                    }

                    if (adapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
                        emptyView.setEmptyViewTitle(getResources().getString(R.string.app_no_data));
                    }


                } else if (Constants.RESPONSE_RELOGIN.equals(result.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), result.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(result.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), result.getDescription());
                } else {
                    // Other codes also reset the empty view to its no-data image and title,
                    // replacing any earlier network-error state.
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), result.getDescription());
                    emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
                    emptyView.setEmptyViewTitle(getResources().getString(R.string.app_no_data));
                }
            }
        });
    }

    /**
     * Steps back the page that a failed load-more advanced, never going below 1: page 3 becomes 2,
     * so the retry asks for 3 again, while page 1 stays 1.
     */
    private void rollBackPage() {
        int page = Integer.parseInt(params.get("page"));
        if (page > 1) {
            params.put("page", String.valueOf(page - 1));
        }
    }

    /**
     * Starts this screen with a plain intent; the list reads no extras.
     */
    public static void startActivity(Context context){
        Intent intent = new Intent(context, MyOrderActivity.class);
        context.startActivity(intent);
    }

    /**
     * Closes the analytics visit that onResume opened; getPageId returns a fixed non-empty id
     * here, so both the start and end calls run.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(!TextUtils.isEmpty(getPageId())){
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
        }
    }

    @Override
    public String getPageId() {
        return "page_my_order_list";
    }

}
