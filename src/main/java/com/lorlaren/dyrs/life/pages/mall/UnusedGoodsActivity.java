/*
 * Shows a paged, two-column waterfall list of second-hand goods, with pull-to-refresh at the top
 * and load-more at the bottom. Every load goes through fetchData. It keeps the current page number
 * inside the shared params object and asks GeneralServiceBiz for that page. Its RxJava observer
 * then replaces or appends the adapter's data, ends paging once the server's total is reached, and
 * switches the empty view between a no-data state and a network-error state. The header opens the
 * management screen, the bottom button opens the create screen, and coming back with result code
 * 17 reloads from page one.
 */
package com.lorlaren.dyrs.life.pages.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseListBoardResponseData;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.GoodsList;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;
import com.lorlaren.dyrs.life.pages.mall.adapter.GoodsWaterfallAdapter;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.utils.Constants;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import rx.Observer;

public class UnusedGoodsActivity extends AppBaseActivity {
    private GoodsWaterfallAdapter adapter;
    private RecyclerView recyclerView;
    private TextView tvUnusedBtnCreate;
    private SwipyRefreshLayout swipyContainer;
    private HeadView mHeadView;
    /**
     * Reused by every fetch. Besides page_size it holds the last requested page, which is the only
     * paging state the activity keeps.
     */
    private RequestParams params = new RequestParams();
    private Context mContext;
    private EmptyView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_refresh_recycler_view_and_btn);
        setStatusBar(R.color.color_white, R.color.color_black);
        mContext = this;
        initHead();
        initView();
        // The first load is posted half a second after the views are built. It is a TOP fetch, so
        // it also writes page 1 into params before any load-more reads it.
        swipyContainer.postDelayed(new Runnable() {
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
        swipyContainer.setColorSchemeResources(R.color.color_theme, R.color.color_import_yellow);
        // Both swipe directions go straight into fetchData, so a bottom swipe loads the next page
        // just as the adapter's load-more callback does.
        swipyContainer.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                fetchData(direction);
            }
        });
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        // Two vertical columns. GoodsWaterfallAdapter sizes each cell to half the usable screen
        // width to match.
        StaggeredGridLayoutManager layoutManger = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManger);
        adapter = new GoodsWaterfallAdapter(this);
        recyclerView.setAdapter(adapter);
        emptyView = new EmptyView(mContext);
        // fetchData later switches this same EmptyView instance between its no-data and
        // network-error states.
        adapter.setEmptyView(emptyView);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                fetchData(SwipyRefreshLayoutDirection.BOTTOM);
            }
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                GoodsList goodsList = (GoodsList) adapter.getData().get(position);
                GoodsDetailActivity.startActivity(UnusedGoodsActivity.this, goodsList.getId());
            }
        });
        // A spacer layout is added as a list header, which leaves a gap above the first row of the
        // grid.
        LinearLayout lin = (LinearLayout) LinearLayout.inflate(mContext, R.layout.view_space_top, null);
        adapter.addHeaderView(lin);
        tvUnusedBtnCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the create screen, passing -1 as the goods id argument.
                GoodsCreateActivity.startActivity(UnusedGoodsActivity.this, -1);
            }
        });
    }

    private void initHead() {
        mHeadView = findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(R.color.color_white);
        mHeadView.setTitleColor(R.color.color_text_deep);
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();
        mHeadView.setTitle("易置区");
        mHeadView.setLeftBtn(R.mipmap.arrow_left_back, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mHeadView.getRightOneTextView().setTextColor(getResources().getColor(R.color.color_text_deep));
        // The right text button opens the screen where the user manages their own goods.
        mHeadView.setRightText("管理", new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                GoodsManagerActivity.startActivity(UnusedGoodsActivity.this);
            }
        });
    }

    /**
     * Loads one page. TOP restarts at page 1 and shows the spinner. Any other direction reads the
     * page stored by the previous call and requests the next one, so a TOP fetch must have run
     * first. For example, after pages 1 and 2 have loaded, a bottom pull stores and requests page
     * 3. The new page is written into params before the request goes out.
     */
    private void fetchData(final SwipyRefreshLayoutDirection direction) {
        params.put("page_size", Constants.PAGE_SIZE);
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            // Skips setRefreshing when the user's own pull is already showing the spinner.
            if (!swipyContainer.isRefreshing()) {
                swipyContainer.setRefreshing(true);
            }
            params.put("page", "1");
        } else {
            String pageStr = params.get("page");
            int page = Integer.parseInt(pageStr);
            params.put("page", String.valueOf(page + 1));
        }
        GeneralServiceBiz.getInstance(mContext).getUnusedGoodsList(params, new Observer<BaseResponse<BaseListBoardResponseData<GoodsList>>>() {
            @Override
            public void onCompleted() {
                // Stops the spinner, whichever direction started the load.
                swipyContainer.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                swipyContainer.setRefreshing(false);
                // Ends paging and turns the empty view into a network-error image and message. The
                // adapter displays that view when it holds no items.
                adapter.loadMoreEnd();
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
                recyclerView.setBackgroundResource(R.color.color_white);
                emptyView.setEmptyViewImageResource(R.mipmap.def_empty_nework_err);
                emptyView.setNetErrorView(e);
            }

            @Override
            public void onNext(BaseResponse<BaseListBoardResponseData<GoodsList>> goodsList) {
                // On success, a TOP result replaces the list and any other direction appends to
                // it. loadMoreComplete then re-arms load-more before the size checks below decide
                // whether to stop it.
                if (Constants.RESPONSE_OK.equals(goodsList.getCode())) {
                    recyclerView.setBackgroundResource(R.color.color_f2f2f2);
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        adapter.setNewData(goodsList.getData().getList());
                    } else {
                        adapter.addData(goodsList.getData().getList());
                    }
                    adapter.loadMoreComplete();
                    // Paging stops once the loaded count reaches the server's total. For example,
                    // with a total of 25, an append that brings the list to 25 items calls
                    // loadMoreEnd.
                    if (adapter.getData().size() >= goodsList.getData().getTotal()) {
                        adapter.loadMoreEnd();
                    }
                    // Fewer than 10 loaded items also disables load-more, so a short first page
                    // never triggers a bottom fetch.
                    if (adapter.getData().size() < 10) {
                        adapter.setEnableLoadMore(false);
                    }
                    // An empty successful result sets a white background and puts the empty view
                    // into its no-data state.
                    if (adapter.getData().size() == 0) {
                        recyclerView.setBackgroundResource(R.color.color_white);
                        emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
                        emptyView.setEmptyViewTitle(getResources().getString(R.string.app_no_data));
                    }
                } else if (Constants.RESPONSE_RELOGIN.equals(goodsList.getCode())) {     //token过期
                    // Shows the server's message, then sends the user to login through
                    // startActivityForceExit.
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), goodsList.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(goodsList.getCode())) {
                    // A no-permission code only shows the message and leaves the list as it was.
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), goodsList.getDescription());
                } else {
                    // Any other code puts the empty view into the no-data state and shows the
                    // server's description.
                    recyclerView.setBackgroundResource(R.color.color_white);
                    emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
                    emptyView.setEmptyViewTitle(getResources().getString(R.string.app_no_data));
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), goodsList.getDescription());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 17 from a started screen triggers a TOP reload, and the list is scrolled
        // back to its first position.
        if (resultCode == 17) {
            fetchData(SwipyRefreshLayoutDirection.TOP);
        }
        if (resultCode == 17) {
            fetchData(SwipyRefreshLayoutDirection.TOP);
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Starts this screen without extras, since it reads no input.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, UnusedGoodsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports page start and page end to the analytics agent around the time the screen is
        // visible. With this class's fixed page id, both checks pass.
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
        // A non-empty id, used as the analytics page name in onPause.
        return "page_sale_list";
    }
}
