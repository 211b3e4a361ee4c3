/*
 * Shows the user's meal orders as a pull-to-refresh, paged list grouped under month headers. Above
 * the list, a header panel offers two meal options, and a bottom button places today's order. On
 * creation the views are built; half a second later the meal options are requested, and their
 * callback fills the two panels, picks the first option's id and starts the first page load. The
 * shared params field holds the paging state, and the month field carries the last header month
 * across pages. An order passes through a confirmation dialog and a create request, then the list
 * reloads from page one; the panels and button lock when the first order of a received page is
 * dated today.
 */
package com.lorlaren.dyrs.life.pages.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.utils.DateUtils;
import com.raltetor.base.common.widget.AlertDialogUtil;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseListResponseData;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.Meal;
import com.lorlaren.dyrs.life.bean.MealConfig;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;
import com.lorlaren.dyrs.life.pages.mall.adapter.MyOrderMealAdapter;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.utils.Constants;
import com.lorlaren.dyrs.life.utils.DateTimeUtils;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observer;

public class MyOrderMealActivity extends AppBaseActivity {

    /**
     * The activity itself, used for toasts, service lookups and view creation.
     */
    private Context mContext;
    /**
     * Shared request parameters: fetchData stores the current "page" and "page_size" here between
     * calls so a load-more can step from the last requested page, and fetchConfig sends this same
     * object.
     */
    private RequestParams params = new RequestParams();

    private HeadView mHeadView;
    /**
     * Month number (1 to 12) of the last month header built; it persists across pages, so a
     * load-more page that continues the same month adds no new header. The start value 0 matches
     * no month.
     */
    private int month = 0;
    private SwipyRefreshLayout swipyContainer;
    private RecyclerView recyclerView;
    private MyOrderMealAdapter adapter;
    private TextView tvBtnBottom;
    private EmptyView emptyView;
    /**
     * Option id sent when ordering; it stays 0 until a config response with at least two options
     * sets it, and panel taps change it afterwards.
     */
    private int meal_id = 0;
    /**
     * Views from the list header layout, bound in initRecyclerViewHead; suffix 1 belongs to the
     * first config entry and suffix 2 to the second.
     */
    private View rlMealHeadPanel1;
    private View rlMealHeadPanel2;
    private ImageView ivMealHeadCheck1;
    private ImageView ivMealHeadCheck2;
    private View tvMealHeadTag1;
    private View tvMealHeadTag2;
    private TextView tvMealHeadName1;
    private TextView tvMealHeadName2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_refresh_recycler_view_and_btn2);
        setStatusBar(R.color.color_white, R.color.color_black);

        mContext = this;

        // initView must run before initRecyclerViewHead, because the adapter that receives the
        // header view is created in initView.
        initHead();
        initView();

        initRecyclerViewHead();

        // The config is requested half a second later through the head view's message queue; the
        // list itself is only loaded from the config callback, so no page is fetched before then.
        mHeadView.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchConfig();
            }
        }, 500);
    }


    private void initView() {
        swipyContainer = findViewById(R.id.swipy_container);
        swipyContainer.setColorSchemeResources(R.color.color_theme, R.color.color_import_yellow);
        // Both pull directions go to fetchData: TOP reloads page one, BOTTOM asks for the next
        // page.
        swipyContainer.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                fetchData(direction);
            }
        });
        // recyclerView
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new MyOrderMealAdapter();
        adapter.disableLoadMoreIfNotFullPage(recyclerView);
        recyclerView.setAdapter(adapter);
        emptyView = new EmptyView(mContext);
        adapter.setEmptyView(emptyView);
        // Reaching the end of the list also loads the next page, the same as pulling up.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                fetchData(SwipyRefreshLayoutDirection.BOTTOM);
            }
        }, recyclerView);
        tvBtnBottom = findViewById(R.id.tv_btn_bottom);
        tvBtnBottom.setText("下单");
        tvBtnBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doSubmit();
            }
        });
    }


    private void initHead(){
        mHeadView = findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(R.color.color_white);
        mHeadView.setTitleColor(R.color.color_text_deep);
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();
        mHeadView.setTitle("我的订餐");
        mHeadView.setLeftBtn(R.mipmap.arrow_left_back, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initRecyclerViewHead(){
        // Inflated without a parent, since the adapter takes it over as its header view.
        LinearLayout inflate = (LinearLayout) LinearLayout.inflate(mContext, R.layout.layout_meal_head, null);
        rlMealHeadPanel1 = inflate.findViewById(R.id.rl_meal_head_panel1);
        rlMealHeadPanel2 = inflate.findViewById(R.id.rl_meal_head_panel2);
        ivMealHeadCheck1 = inflate.findViewById(R.id.iv_meal_head_check1);
        ivMealHeadCheck2 = inflate.findViewById(R.id.iv_meal_head_check2);
        tvMealHeadName1 = inflate.findViewById(R.id.tv_meal_head_name1);
        tvMealHeadName2 = inflate.findViewById(R.id.tv_meal_head_name2);
        tvMealHeadTag1 = inflate.findViewById(R.id.tv_meal_head_tag1);
        tvMealHeadTag2 = inflate.findViewById(R.id.tv_meal_head_tag2);
        adapter.setHeaderView(inflate);
        // Keeps the header shown together with the empty view, so the meal choice stays visible
        // when there are no orders.
        adapter.setHeaderAndEmpty(true);
    }


    private void submitMealCreate() {
        // A local params object, separate from the paging field, so no page number is sent or
        // changed by ordering.
        RequestParams params = new RequestParams();
        // Sent as a string; if no config was applied it is "0".
        params.put("meal_id", "" + meal_id);
        GeneralServiceBiz.getInstance(mContext).submitMealCreate(params, new Observer<BaseResponse>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                // The server description is toasted for every response before the code is checked,
                // so a success shows two toasts.
                ToastView.showAutoDismiss(mContext, baseResponse.getDescription());
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), "下单成功");
                    // Reloading page one lets fetchData find today's order and lock the button and
                    // panels.
                    fetchData(SwipyRefreshLayoutDirection.TOP);
                } else if (Constants.RESPONSE_RELOGIN.equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription());
                    // A relogin code sends the user to the login screen via the force-exit path,
                    // as in the other callbacks.
                    LoginActivity.startActivityForceExit(mContext);
                }
            }
        });
    }


    private void fetchConfig(){
        // Sends the shared params; on the first call they hold no page yet.
        GeneralServiceBiz.getInstance(mContext).getMealConfigList(params, new Observer<BaseResponse<List<MealConfig>>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
            }

            @Override
            public void onNext(final BaseResponse<List<MealConfig>> result) {
                if (Constants.RESPONSE_OK.equals(result.getCode())) {
                    List<MealConfig> data = result.getData();
                    // Panels are filled only when there are at least two options, and entries
                    // after index 1 are ignored; with fewer, meal_id keeps its value and the
                    // panels are not touched.
                    if (data != null && data.size() > 1) {
                        rlMealHeadPanel1.setVisibility(View.VISIBLE);
                        rlMealHeadPanel2.setVisibility(View.VISIBLE);
                    tvMealHeadName1.setText(result.getData().get(0).getName());
                    tvMealHeadName2.setText(result.getData().get(1).getName());
                    // The first option becomes the default id, but no highlight is applied here.
                    meal_id = result.getData().get(0).getId();
                    rlMealHeadPanel1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectMealHeadPanel1();
                            // Each listener reads the response captured as final, so a tap maps to
                            // that response's option ids.
                            meal_id = result.getData().get(0).getId();
                        }
                    });
                    rlMealHeadPanel2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectMealHeadPanel2();
                            meal_id = result.getData().get(1).getId();
                        }
                    });
                    }

                    // The list loads after any OK response, even one with fewer than two options.
                    fetchData(SwipyRefreshLayoutDirection.TOP);
                } else if (Constants.RESPONSE_RELOGIN.equals(result.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), result.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), result.getDescription());
                    emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
                    emptyView.setEmptyViewTitle(getResources().getString(R.string.app_no_data));
                }

            }
        });
    }


    /**
     * Marks panel 1 with the checked icon and gives panel 2 the unselected background;
     * selectMealHeadPanel2 uses a different pair of drawables for its two panels.
     */
    private void selectMealHeadPanel1() {
        rlMealHeadPanel1.setBackgroundResource(R.drawable.shape_round_dynamic_shadow_s_orange);
        rlMealHeadPanel2.setBackgroundResource(R.drawable.shape_round_dynamic_shadow_s_orange3);
        ivMealHeadCheck1.setImageResource(R.mipmap.icon_order_meal_checked);
        ivMealHeadCheck2.setImageResource(R.mipmap.icon_order_meal_normal);
    }

    /**
     * The mirror of selectMealHeadPanel1, with panel 2 selected.
     */
    private void selectMealHeadPanel2() {
        rlMealHeadPanel1.setBackgroundResource(R.drawable.shape_round_dynamic_shadow_s_orange1);
        rlMealHeadPanel2.setBackgroundResource(R.drawable.shape_round_dynamic_shadow_s_orange2);
        ivMealHeadCheck1.setImageResource(R.mipmap.icon_order_meal_normal);
        ivMealHeadCheck2.setImageResource(R.mipmap.icon_order_meal_checked);
    }

    /**
     * Counts real orders, skipping the month header rows that the adapter data also holds, so the
     * count can be compared with the server total.
     */
    private int countOrders() {
        int count = 0;
        for (Meal meal : adapter.getData()) {
            if (!meal.isHeader) {
                count++;
            }
        }
        return count;
    }


    /**
     * Loads one page of orders: TOP restarts at page one and replaces the list, any other
     * direction requests the next page and appends; both rebuild month headers and update the
     * order button.
     */
    private void fetchData(final SwipyRefreshLayoutDirection direction) {
        params.put("page_size", Constants.PAGE_SIZE);
        // A pull already shows the spinner; a TOP call from code needs it turned on here.
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            if (!swipyContainer.isRefreshing()) {
                swipyContainer.setRefreshing(true);
            }
            params.put("page", "1");
        } else {
            // Steps the stored page, for example "2" to "3"; it expects a page set by an earlier
            // load.
            int parseInt = Integer.parseInt(params.get("page"));
            params.put("page", String.valueOf((parseInt + 1)));
        }
        // The page this request asked for, so a failure rolls back exactly this step.
        final String requestedPage = params.get("page");
        GeneralServiceBiz.getInstance(mContext).getMealList(params, new Observer<BaseResponse<BaseListResponseData<Meal>>>() {

            @Override
            public void onCompleted() {
                // The spinner is cleared here or in onError; the success path of onNext does not
                // clear it.
                swipyContainer.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                swipyContainer.setRefreshing(false);
                rollbackLoadMore(direction, requestedPage);
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
                emptyView.setEmptyViewImageResource(R.mipmap.def_empty_nework_err);
                emptyView.setNetErrorView(e);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<Meal>> result) {
                // Any non-OK code undoes a load-more step before the code is handled below.
                if (!Constants.RESPONSE_OK.equals(result.getCode())) {
                    rollbackLoadMore(direction, requestedPage);
                }
                if (Constants.RESPONSE_OK.equals(result.getCode())) {
                    List<Meal> list = result.getData().getList();
                    ArrayList<Meal> items = new ArrayList<>();
                    // On a refresh, a header for the first item's month goes first and month is
                    // set to it, so the loop adds no second header for that month. Date.getMonth
                    // is zero-based and getYear counts from 1900, so getMonth 2 gives month 3.
                    if (direction == SwipyRefreshLayoutDirection.TOP && list.size() > 0) {
                        Date parse = DateUtils.parse(list.get(0).getAdd_date());
                        month = parse.getMonth() + 1;
                        Meal temp = new Meal();
                        temp.header = String.format("%1$s年%2$s月记录", parse.getYear() + 1900, month);
                        temp.isHeader = true;
                        // The header shows the month_total of the first order of that month in
                        // this page.
                        temp.setMonth_total(list.get(0).getMonth_total());
                        items.add(0, temp);
                    }

                    for (final Meal item : list) {
                        Date itemDate = DateUtils.parse(item.getAdd_date());
                        int intMonth = itemDate.getMonth() + 1;
                        // With month 3 and items dated in months 3, 3, 2, rows become 3, 3, header
                        // of 2, 2. On a later page whose first item is again month 2, no header is
                        // added.
                        if (intMonth != month) {
                            Meal temp = new Meal();
                            temp.header = String.format("%1$s年%2$s月记录", itemDate.getYear() + 1900, intMonth);
                            temp.isHeader = true;
                            temp.setMonth_total(item.getMonth_total());
                            items.add(temp);
                            month = intMonth;// 已经生成了当月头,更新标识
                        }

                        items.add(item);
                    }

                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        adapter.setNewData(items);
                    } else {
                        adapter.addData(items);
                    }
                    adapter.loadMoreComplete();
                    // Only the first order of the page just received is checked; if it is dated
                    // today, today's order counts as placed.
                    if (list != null && list.size() > 0) {
                        Meal meal = list.get(0);
                        if (DateTimeUtils.isToday(meal.getAdd_date())) {
                            // The price string is parsed as an integer: 28 shows panel 1's tag and
                            // selects panel 1, any other price selects panel 2.
                            if (Integer.valueOf(meal.getMeal_price()).intValue() == 28) {
                                tvMealHeadTag1.setVisibility(View.VISIBLE);
                                tvMealHeadTag2.setVisibility(View.INVISIBLE);
                                selectMealHeadPanel1();
                            } else {
                                tvMealHeadTag1.setVisibility(View.INVISIBLE);
                                tvMealHeadTag2.setVisibility(View.VISIBLE);
                                selectMealHeadPanel2();
                            }
                            // The button is disabled and the panel listeners removed, so meal_id
                            // can no longer change on this screen.
                            tvBtnBottom.setEnabled(false);
                            tvBtnBottom.setText("今日已订");
                            tvBtnBottom.setTextColor(getResources().getColor(R.color.color_text_light));
                            tvBtnBottom.setBackgroundResource(R.drawable.shape_gradient_gray_corner_bg);
                            rlMealHeadPanel1.setOnClickListener(null);
                            rlMealHeadPanel2.setOnClickListener(null);
                        }
                    }
                    // Load-more stops once the adapter holds at least as many orders as the server
                    // total.
                    if (countOrders() >= result.getData().getTotal()) {
                        // Headers are not counted: with a total of 25, 25 orders plus two headers
                        // end load-more, while 23 orders would not.
                        adapter.loadMoreEnd();
                    }
                    // This size includes header rows; under 10 rows turns load-more off entirely.
                    if (adapter.getData().size() < 10) {
                        adapter.setEnableLoadMore(false);
                    }
                    // Refresh with no orders: the empty view shows the no-data image and title.
                    if (adapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
                        emptyView.setEmptyViewTitle(getResources().getString(R.string.app_no_data));
                    }
                } else if (Constants.RESPONSE_RELOGIN.equals(result.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), result.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), result.getDescription());
                    emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
                    emptyView.setEmptyViewTitle(getResources().getString(R.string.app_no_data));
                }
            }
        });
    }


    /** A failed load-more steps the page back, unless reset meanwhile, and fails the footer. */
    private void rollbackLoadMore(SwipyRefreshLayoutDirection direction, String requestedPage) {
        if (direction != SwipyRefreshLayoutDirection.TOP) {
            // A failed request for page "3" sets the page back to "2", so the next load-more asks
            // for page 3 again.
            params.replace("page", requestedPage, String.valueOf(Integer.parseInt(requestedPage) - 1));
            adapter.loadMoreFail();
        }
    }

    private void doSubmit() {
        AlertDialogUtil.AlertDialogBuilder builder = new AlertDialogUtil.AlertDialogBuilder()
                .setContent("订餐后不可取消，请确认")
                .setLeftBtnStr("取消")
                .setRightBtnStr("确定");
        // Only the right button sends the order; the left button's handler does nothing.
        builder.showAlertDialog(this, new AlertDialogUtil.OnClickListener() {
            @Override
            public void onRightButtonClickListener() {
                submitMealCreate();
            }

            @Override
            public void onLeftButtonClickListener() {

            }
        });
    }


    /**
     * Opens the screen with a plain intent and no extras; all its data comes from server requests.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MyOrderMealActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page timing is reported only when the page id is non-empty, which the constant below
        // satisfies.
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
    public String getPageId() {
        // The analytics page id passed to onPageEnd in onPause.
        return "page_my_order_list";
    }

}
