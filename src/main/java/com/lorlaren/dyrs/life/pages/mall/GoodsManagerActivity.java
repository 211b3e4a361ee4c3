/*
 * Shows a paged, pull-to-refresh list of goods fetched from the server, where each row can be
 * switched between shown and hidden, edited or deleted, and a bottom button opens the create
 * screen. fetchData keeps the current page number in the shared params object. A top pull resets
 * it to 1 and replaces the adapter data, while a bottom pull increments it and appends.
 * restorePage steps it back when a bottom request fails. Toggling, deleting, and a
 * PUTAWAY_SUCCESS_RESULT from a child screen all set isPutaway, which finish turns into that same
 * result code for the screen that opened this one.
 */
package com.lorlaren.dyrs.life.pages.mall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.AlertDialogUtil;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseListBoardResponseData;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.GoodsEdit;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;
import com.lorlaren.dyrs.life.pages.mall.adapter.GoodsManagerAdapter;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.utils.Constants;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import rx.Observer;

public class GoodsManagerActivity extends AppBaseActivity {

    private HeadView mHeadView;

    /**
     * Shared query for the list request. Its "page" entry holds the last requested page between
     * fetchData calls, so a bottom pull can derive the next page from it.
     */
    private RequestParams params = new RequestParams();
    private RecyclerView recyclerView;
    private GoodsManagerAdapter adapter;
    private SwipyRefreshLayout swipyContainer;
    private EmptyView emptyView;

    private Context mContext;
    private TextView tvUnusedBtnCreate;
    /**
     * Set when a listing changes here (toggle, delete, or a child screen returning
     * PUTAWAY_SUCCESS_RESULT). finish reads it to decide whether to hand that result code back to
     * the caller.
     */
    private boolean isPutaway = false;

    /**
     * Result code used in both directions: a child screen returning it triggers a reload here, and
     * this screen returns it from finish when isPutaway is set.
     */
    public static final int PUTAWAY_SUCCESS_RESULT = 17;

    /**
     * Started for a result, with request code 0, so the caller's onActivityResult can receive
     * PUTAWAY_SUCCESS_RESULT when this screen finishes.
     */
    public static void startActivity(Activity context) {
        context.startActivityForResult(new Intent(context, GoodsManagerActivity.class), 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_refresh_recycler_view_and_btn2);
        setStatusBar(R.color.color_white, R.color.color_black);
        mContext = this;
        initHead();
        initView();
        // The first load is posted on the header view with a 500 ms delay, so it runs after
        // onCreate returns. It is a TOP fetch, which also stores page 1; later bottom pulls depend
        // on that stored page.
        mHeadView.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchData(SwipyRefreshLayoutDirection.TOP);
            }
        }, 500);
    }

    private void initView() {
        tvUnusedBtnCreate = findViewById(R.id.tv_btn_bottom);
        tvUnusedBtnCreate.setText("发布");
        swipyContainer = findViewById(R.id.swipy_container);
        swipyContainer.setColorSchemeResources(R.color.color_theme,
                R.color.color_import_yellow);
        // The TOP direction reloads from page 1 and the other direction loads the next page; both
        // go through fetchData.
        swipyContainer.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                fetchData(direction);
            }
        });
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setBackgroundResource(R.color.color_f2f2f2);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new GoodsManagerAdapter();
        recyclerView.setAdapter(adapter);
        emptyView = new EmptyView(mContext);
        adapter.setEmptyView(emptyView);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                GoodsEdit goods = (GoodsEdit) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.tv_goods_manager_btn_remove://上下架
                        // The current is_show value picks the new state: 0 sends 1, and any other
                        // value sends 0.
                        if (goods.getIs_show() == 0) {//下架状态点击上架
                            submitEdit(goods.getId(), 1);
                        } else {
                            submitEdit(goods.getId(), 0);
                        }
                        break;
                    case R.id.tv_goods_manager_btn_edit: //编辑
                        // Edit passes the goods id, while the create button below passes -1
                        // instead.
                        GoodsCreateActivity.startActivity(GoodsManagerActivity.this, goods.getId());
                        break;
                    case R.id.tv_goods_manager_btn_delete://删除
                        // Deletion asks for confirmation first. The row leaves the list only after
                        // the server answers OK.
                        doDelete(goods.getId(), position);
                        break;
                }

            }
        });
        tvUnusedBtnCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoodsCreateActivity.startActivity(GoodsManagerActivity.this, -1);
            }
        });
        // Header row inflated without a parent and shown above the list items.
        LinearLayout linearLayout = (LinearLayout) LinearLayout.inflate(mContext, R.layout.view_space_top, null);
        adapter.setHeaderView(linearLayout);
    }

    /**
     * Only the right (confirm) button sends the delete request; the left (cancel) button just
     * closes the dialog with no action.
     */
    private void doDelete(final int id, final int position) {
        new AlertDialogUtil.AlertDialogBuilder().setContent("确定删除吗？").
                setLeftBtnStr("取消").setRightBtnStr("确定").showAlertDialog(GoodsManagerActivity.this, new AlertDialogUtil.OnClickListener() {
            @Override
            public void onRightButtonClickListener() {
                submitDelete(id, position);
            }

            @Override
            public void onLeftButtonClickListener() {

            }
        });
    }

    private void initHead() {
        mHeadView = findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(R.color.color_white);
        mHeadView.setTitleColor(R.color.color_text_deep);
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();
        mHeadView.setTitle("我的闲置物");
        mHeadView.setLeftBtn(R.mipmap.arrow_left_back, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * On an OK response the row at position is removed locally instead of reloading the list. That
     * position was taken when the row was tapped, so it must still match the adapter data when the
     * response arrives.
     */
    private void submitDelete(int id, final int position) {
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", String.valueOf(id));

        GeneralServiceBiz.getInstance(mContext).submitUnusedGoodsDelete(requestParams, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                // Every branch shows the server's description. RELOGIN also forces the login
                // screen, and only OK changes the list.
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription());
                    adapter.remove(position);
                    isPutaway = true;
                } else if (Constants.RESPONSE_RELOGIN.equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription());
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription());
                }
            }
        });
    }

    /**
     * TOP shows the spinner if it is not already showing and sets page to 1. Any other direction
     * reads the stored page and adds 1, so a stored 3 sends a request for 4. A prior TOP fetch
     * must have stored a page, or parseInt has nothing to parse.
     */
    private void fetchData(final SwipyRefreshLayoutDirection direction) {
        params.put("page_size", Constants.PAGE_SIZE);
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            if (!swipyContainer.isRefreshing()) {
                swipyContainer.setRefreshing(true);
            }
            params.put("page", "1");
        } else {
            int page = Integer.parseInt(params.get("page")) + 1;
            params.put("page", String.valueOf(page));
        }
        // The page actually sent is captured here so restorePage can roll back this exact request;
        // for example, a failed request for page 4 leaves 3 stored.
        final String requestedPage = params.get("page");

        GeneralServiceBiz.getInstance(mContext).getMyUnusedGoodsList(params, new Observer<BaseResponse<BaseListBoardResponseData<GoodsEdit>>>() {
            @Override
            public void onCompleted() {
                swipyContainer.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                swipyContainer.setRefreshing(false);
                // A failed bottom load must not leave the page advanced, or the next pull would
                // skip a page.
                restorePage(direction, requestedPage);
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
                emptyView.setEmptyViewImageResource(R.mipmap.def_empty_nework_err);
                emptyView.setNetErrorView(e);
            }

            @Override
            public void onNext(BaseResponse<BaseListBoardResponseData<GoodsEdit>> baseResponse) {
                // Any non-OK code rolls the page back first; the branches below then decide what
                // to show.
                if (!Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    restorePage(direction, requestedPage);
                }
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        // TOP replaces the list contents, while a bottom load appends the new page
                        // to them.
                        adapter.setNewData(baseResponse.getData().getList());
                    } else {
                        adapter.addData(baseResponse.getData().getList());
                    }
                    adapter.loadMoreComplete();
                    // Once the loaded count reaches the server's total (for example 20 of 20), the
                    // adapter is told there is nothing more to load.
                    if (adapter.getData().size() >= baseResponse.getData().getTotal()) {
                        adapter.loadMoreEnd();
                    }
                    // With fewer than 10 rows loaded, load-more is switched off entirely.
                    if (adapter.getData().size() < 10) {
                        adapter.setEnableLoadMore(false);
                    }
                    // An empty result swaps the empty view from any earlier network-error state to
                    // the no-data image and title.
                    if (adapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
                        emptyView.setEmptyViewTitle(getResources().getString(R.string.app_no_data));
                    }
                } else if (Constants.RESPONSE_RELOGIN.equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription());
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription());
                    emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
                    emptyView.setEmptyViewTitle(getResources().getString(R.string.app_no_data));
                }
            }
        });
    }

    /**
     * Only bottom loads advanced the page, so only they are rolled back. The call passes the
     * requested page as the expected current value and one less as the new value, so 4 becomes 3.
     */
    private void restorePage(SwipyRefreshLayoutDirection direction, String requestedPage) {
        if (direction != SwipyRefreshLayoutDirection.TOP) {
            params.replace("page", requestedPage, String.valueOf(Integer.parseInt(requestedPage) - 1));
        }
    }

    /**
     * Sends the new is_show value (1 or 0, chosen by the click handler) for one goods id. On OK
     * the whole list is reloaded from page 1 so the row shows its new state, and isPutaway is set.
     */
    private void submitEdit(int id, final int is_show) {
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", String.valueOf(id));
        requestParams.put("is_show", String.valueOf(is_show));

        GeneralServiceBiz.getInstance(mContext).submitUnusedGoodsEdit(requestParams, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription());
                    //重新获取数据
                    fetchData(SwipyRefreshLayoutDirection.TOP);
                    isPutaway = true;
                } else if (Constants.RESPONSE_RELOGIN.equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription());
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only PUTAWAY_SUCCESS_RESULT from a screen started here sets isPutaway and reloads the
        // list from page 1; other result codes change nothing.
        if (resultCode == PUTAWAY_SUCCESS_RESULT) {
            isPutaway = true;
            fetchData(SwipyRefreshLayoutDirection.TOP); //刷新列表
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    @Override
    public void finish() {
        // setResult has to come before super.finish for the caller to receive the code. Without
        // isPutaway no result is set here.
        if (isPutaway) {
            setResult(PUTAWAY_SUCCESS_RESULT);
        }
        super.finish();
    }

    @Override
    public String getPageId() {
        return "page_my_sale_list";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getPageId here always returns a non-empty id, so both the page start and page end are
        // always reported to analytics.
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
}
