/*
 * Shows the mall's product list in a RecyclerView whose adapter header holds the points total, a
 * news marquee, the newest comment, the filter tabs, a sort control and a grid/list toggle.
 * Product pages come from fetchData, which writes the current page, sort order and tab filters
 * into the shared params object; each result either replaces the adapter data (TOP) or is appended
 * to it (BOTTOM). A TOP reload and a layout toggle both go through changeLayoutManger, which
 * stamps the current layout type on every product and rebuilds the layout manager. The activity
 * listens for exchange events on EventBus between onCreate and onDestroy, and reloads page one
 * when one arrives.
 */
package com.lorlaren.dyrs.life.pages.mall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.utils.ActivityUtil;
import com.raltetor.base.common.utils.DensityUtil;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseListResponseData;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.DialogMoreItem;
import com.lorlaren.dyrs.life.bean.MallCommentListBean;
import com.lorlaren.dyrs.life.bean.MallCommentListWrapper;
import com.lorlaren.dyrs.life.bean.NewsBean;
import com.lorlaren.dyrs.life.bean.ProductInfo;
import com.lorlaren.dyrs.life.callback.ExchangeSuccess;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;
import com.lorlaren.dyrs.life.pages.mall.adapter.MallAdapter;
import com.lorlaren.dyrs.life.pages.mall.adapter.MallCoinsAdapter;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.pages.work.NewsDetailActivity;
import com.lorlaren.dyrs.life.pages.work.NewsListActivity;
import com.lorlaren.dyrs.life.utils.Constants;
import com.lorlaren.dyrs.life.utils.image.ImageManager;
import com.lorlaren.dyrs.life.widget.DyrsHomeNewsView;
import com.lorlaren.dyrs.life.widget.DyrsNewsMarqueeView;
import com.lorlaren.dyrs.life.widget.SimpleItemDecoration;
import com.lorlaren.dyrs.life.widget.WJMoreItemPopWindow;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

public class DyMallActivity extends AppBaseActivity {

    /**
     * Holds the activity itself, set in onCreate; showPop casts it back to Activity, and
     * MallRecyclerDecoration reads it to convert dp to pixels.
     */
    private Context mContext;

    private RecyclerView recyclerView;
    private HeadView mHeadView;
    private EmptyView emptyView;
    private SwipyRefreshLayout swipyContainer;

    /**
     * mallAdapter drives the product list, while adapter drives the smaller vertical list inflated
     * inside the header.
     */
    private MallAdapter mallAdapter;
    private MallCoinsAdapter adapter;
    private LinearLayout layoutMallHead;
    private TextView tvMallCoinSort;
    private ImageView ivLayoutType, ivMallCoinSort;

    /**
     * Passed to the server as the "order" parameter on each product request; only the item picked
     * in showPop changes it.
     */
    private int order = 0; //排序状态  0-默认 1-价格升序  2-价格降序  3-热门商品 4-最新上架 一进来是默认

    private TextView tvMallCoinsTotal,tvMallCoinsRankDate;
    private View rlMallCoinTitle, llMallProductSortPanel, llHomeSearchPanel;

    /**
     * A single instance is kept so that changeLayoutManger can remove it before adding it back,
     * which keeps item offsets from stacking up across toggles.
     */
    private MallRecyclerDecoration mallRecyclerDecoration;

    /**
     * Flipped by the ivLayoutType button and copied into each product's item type, which the
     * adapter reads to choose the cell form.
     */
    private int layout_manger_type = 0;//布局管理器类型 0网格布局  1线性布局

    /**
     * Shared by every product request, and its "page" entry carries the current page number from
     * one load-more call to the next. A BOTTOM fetch parses that entry, so a TOP fetch must have
     * set it first.
     */
    private RequestParams params = new RequestParams();
    /**
     * Becomes true once the scroll listener is attached. It stops the listener from being added
     * again on each successful load and also limits the initial status bar tint in onNext to loads
     * before that point.
     */
    private boolean isFirst = false;

    private RadioGroup rgTab;
    RadioButton rb_1, rb_2, rb_3;
    /**
     * Set in setSelectTextSize. Each tab leaves at most one of these two flags at 1: the first tab
     * sets both to -1, the second sets only the flash flag, the third sets only the discount flag.
     */
    private int is_flash_sale = -1;// 是否秒杀商品 -1 全部商品 1秒杀列表
    private int is_discount = -1;  //是否折扣商品 -1全部商品 1折扣

    private RelativeLayout rlComment;
    private CircleImageView circleAvator;
    private TextView tvCommentUserName,tvCommentDetail;

    private RelativeLayout rlTop;
    private DyrsHomeNewsView viewNews;
    private TextView tvGoNotoiceDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dy_mall);
        // The matching unregister is in onDestroy, so exchangeSuccess is delivered only while the
        // activity exists.
        EventBus.getDefault().register(this);
        mContext = this;
        // initHead runs first because the scroll listener and initEmptyData restyle mHeadView.
        // initView must come before the news and comment requests because their callbacks write
        // into header views that initView inflates.
        initHead();
        initView();
        getNewsData();
        getCommentData();
    }

    private void initView() {
        recyclerView = findViewById(R.id.recycler_view_mall);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        // Starts as a plain two-column grid with no span lookup and no decoration; the first
        // successful TOP load calls changeLayoutManger, which adds the full-width header span and
        // the item spacing.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext,2);
        recyclerView.setLayoutManager(layoutManager);
        mallRecyclerDecoration = new MallRecyclerDecoration();

        // Starts empty. fetchData fills it through setNewData on a reload and addData on
        // load-more.
        mallAdapter = new MallAdapter(DyMallActivity.this, new ArrayList<ProductInfo.Product>());
        recyclerView.setAdapter(mallAdapter);

        // onError and initEmptyData replace this view's image and text; it stays visible under the
        // header because of setHeaderAndEmpty(true).
        emptyView = new EmptyView(mContext);
        mallAdapter.setEmptyView(emptyView);
        // Must follow the adapter's creation, since the header is attached to mallAdapter.
        initRecyclerViewHead();
        mallAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ProductInfo.Product todayNew = (ProductInfo.Product) adapter.getData().get(position);
                ProductDetailActivity.startActivity(mContext,todayNew.getId());
            }
        });
        // Load-more always asks for the next page (BOTTOM), using whatever sort order is current
        // at that moment.
        mallAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                fetchData(SwipyRefreshLayoutDirection.BOTTOM, order);
            }
        }, recyclerView);

        swipyContainer = findViewById(R.id.swipy_container);
        swipyContainer.setColorSchemeResources(R.color.color_theme, R.color.color_import_yellow);
        // A pull from the top reloads page one and a pull from the bottom loads the next page,
        // because fetchData branches on the direction passed here.
        swipyContainer.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                fetchData(direction, order);

            }
        });
        // fetchData touches swipyContainer, so the first load is posted only after that field is
        // assigned. The delayed run loads page one and also requests the news and the comment
        // again, after the calls already made in onCreate.
        swipyContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchData(SwipyRefreshLayoutDirection.TOP, order);
                getNewsData();
                getCommentData();
            }
        }, 500);
    }

    /**
     * Attaches the scroll listener once, on the first successful product load.
     */
    private void initRecyclerViewScroll(){
        if (isFirst){
            return;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Layout position 0 is the header. While it is on screen, its top offset decides
                // the bar style: a top of -80 px gives 80 > 50, which selects the white bar with a
                // gray line, while -30 px keeps the tinted bar and a transparent head. Once the
                // header has scrolled away the lookup returns null and the last style stays in
                // place.
                View item = recyclerView.getLayoutManager().findViewByPosition(0);
                if (item!=null) {
                    if (Math.abs(item.getTop()) > 50) {
                        setStatusBar(R.color.color_white,R.color.color_black);
                        mHeadView.setBackgroundResource(R.drawable.bottom_gray_line);
                    } else {
                        setStatusBar(R.color.color_efdde1,R.color.color_white);
                        mHeadView.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
            }
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }
        });
        isFirst = true;
    }

    /**
     * The back button closes the screen and the first right button opens product search.
     */
    private void initHead(){
        mHeadView = findViewById(R.id.head_view);
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();
        mHeadView.setTitle("易商城");
        mHeadView.setLeftBtn(R.mipmap.arrow_left_back, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mHeadView.setRightOneBtn(R.mipmap.icon_search, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                MallSearchActivity.startActivity(DyMallActivity.this);
            }
        });
    }

    //初始化recycler view Head
    private void initRecyclerViewHead() {
        // The header is inflated once and becomes adapter position 0; every header view field
        // below is looked up inside it.
        layoutMallHead = (LinearLayout) LinearLayout.inflate(mContext, R.layout.layout_mall_head, null);
        // This local variable shadows the recyclerView field, so the settings below apply only to
        // the inner list in the header.
        RecyclerView recyclerView = layoutMallHead.findViewById(R.id.recycler_view);
        recyclerView.setFocusable(false);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.addItemDecoration(new SimpleItemDecoration(mContext));
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        adapter = new MallCoinsAdapter();
        recyclerView.setAdapter(adapter);

        rlComment = layoutMallHead.findViewById(R.id.rl_comment);
        // Tapping the comment block opens the full comment list.
        rlComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MallCommentListActivity.startActivity(DyMallActivity.this);
            }
        });
        circleAvator = layoutMallHead.findViewById(R.id.circle_avator);
        tvCommentUserName = layoutMallHead.findViewById(R.id.tv_comment_user_name);
        tvCommentDetail = layoutMallHead.findViewById(R.id.tv_comment_detail);


        llMallProductSortPanel = layoutMallHead.findViewById(R.id.ll_mall_product_sort_panel);
        llMallProductSortPanel.setVisibility(View.GONE);

        rlTop = layoutMallHead.findViewById(R.id.rl_top);
        tvGoNotoiceDetail = layoutMallHead.findViewById(R.id.tv_go_notoice_detail);
        tvGoNotoiceDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DongCoinsActivity.startActivity(mContext);
            }
        });
        viewNews = layoutMallHead.findViewById(R.id.dyrs_home_news_view);
        // Restyles the shared news view for this screen with its own background, a 24 dp square
        // logo and the mall notice icon.
        viewNews.getLlBg().setBackground(getResources().getDrawable(R.drawable.shape_fa8e1c_cor8));
        LinearLayout.LayoutParams logoParams = (LinearLayout.LayoutParams) viewNews.getIvHomeNewLogo().getLayoutParams();
        logoParams.width = DensityUtil.dp2px(this,24);
        logoParams.height = DensityUtil.dp2px(this,24);
        viewNews.getIvHomeNewLogo().setLayoutParams(logoParams);
        viewNews.setLogoRes(R.mipmap.icon_mall_notice);

        tvMallCoinsTotal = layoutMallHead.findViewById(R.id.tv_mall_coins_total);
        tvMallCoinsRankDate = layoutMallHead.findViewById(R.id.tv_mall_coins_rank_date);

        tvMallCoinSort = layoutMallHead.findViewById(R.id.tv_mall_coin_sort);
        ivMallCoinSort = layoutMallHead.findViewById(R.id.iv_mall_coin_sort);
        rlMallCoinTitle = layoutMallHead.findViewById(R.id.rl_mall_coin_title);
        tvMallCoinSort.setText("默认排序");
        // The sort label and the arrow both open the same popup, anchored at the arrow in both
        // cases.
        layoutMallHead.findViewById(R.id.tv_mall_coin_sort).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPop(ivMallCoinSort);
            }
        });
        layoutMallHead.findViewById(R.id.iv_mall_coin_sort).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPop(ivMallCoinSort);
            }
        });

        layoutMallHead.findViewById(R.id.iv_mall_coin_rules).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 洞币规则界面
                DongCoinRulesActivity.startActivity(DyMallActivity.this);
            }
        });

        mallAdapter.setHeaderView(layoutMallHead);
        // Keeps the header shown when the list is empty, so the tabs and the sort control stay
        // reachable on an empty result.
        mallAdapter.setHeaderAndEmpty(true);
        rgTab = layoutMallHead.findViewById(R.id.rg_tab);
        rb_1 = layoutMallHead.findViewById(R.id.rb_1);
        rb_2 = layoutMallHead.findViewById(R.id.rb_2);
        rb_3 = layoutMallHead.findViewById(R.id.rb_3);

        // i is the id of the newly checked button; setSelectTextSize restyles the tabs and
        // reloads.
        rgTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                setSelectTextSize(i);
            }
        });

        ivLayoutType = layoutMallHead.findViewById(R.id.iv_layout_type);
        // Switches between grid (0) and list (1) and swaps the icon, then rebuilds the layout
        // manager around the data already loaded.
        ivLayoutType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (layout_manger_type == 0){
                    layout_manger_type = 1;//设置成列表形式
                    ivLayoutType.setImageResource(R.mipmap.iv_mall_list);
                }else {
                    layout_manger_type = 0;
                    ivLayoutType.setImageResource(R.mipmap.iv_mall_grid);
                }
                changeLayoutManger();
            }
        });
    }

    /**
     * Also called after each successful TOP load, because setNewData does not set item types on
     * fresh products; the loops here stamp them.
     */
    private void changeLayoutManger(){
        recyclerView.removeItemDecoration(mallRecyclerDecoration);//移除网格布局的ItemDecoration
        // List mode uses no decoration and gives every product item type 1, so the adapter binds
        // the list cell on the full rebind.
        if (1 == layout_manger_type){
            LinearLayoutManager mLayoutManger = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(mLayoutManger);
            mallAdapter.setLayoutMangerType(layout_manger_type);
            List<ProductInfo.Product> products= mallAdapter.getData();
            for (ProductInfo.Product product : products){
                product.setItemType(layout_manger_type);
            }
            mallAdapter.notifyDataSetChanged();
        }  else {
            mallAdapter.setLayoutMangerType(layout_manger_type);
            GridLayoutManager layoutManager = new GridLayoutManager(mContext,2);
            // Position 0 is the header and takes both spans, so it stays full width; each product
            // takes one span, which gives two products per row.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (position == 0){
                        return 2;
                    }else {
                        return 1;
                    }
                }
            });
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.addItemDecoration(mallRecyclerDecoration);//网格布局的ItemDecoration
            List<ProductInfo.Product> products= mallAdapter.getData();
            for (ProductInfo.Product product : products){
                product.setItemType(layout_manger_type);
            }
            mallAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The checked tab gets 18 sp dark text and the other two get 13 sp lighter text. The tab also
     * sets the filter flags and the adapter's tab type, and page one is then reloaded with the
     * current sort order. An id matching no tab only triggers the reload.
     */
    private void setSelectTextSize(int i) {
        if(i==R.id.rb_1){
            rb_1.setTextSize(TypedValue.COMPLEX_UNIT_SP,18f);
            rb_2.setTextSize(TypedValue.COMPLEX_UNIT_SP,13f);
            rb_3.setTextSize(TypedValue.COMPLEX_UNIT_SP,13f);

            rb_1.setTextColor(0xff333333);
            rb_2.setTextColor(0xff666666);
            rb_3.setTextColor(0xff666666);

            is_flash_sale = -1;
            is_discount = -1;
            mallAdapter.setTab_type(MallAdapter.MALL_GOODS_PAGE_ALL);

        }else if(i==R.id.rb_2){
            rb_1.setTextSize(TypedValue.COMPLEX_UNIT_SP,13f);
            rb_2.setTextSize(TypedValue.COMPLEX_UNIT_SP,18f);
            rb_3.setTextSize(TypedValue.COMPLEX_UNIT_SP,13f);

            rb_1.setTextColor(0xff666666);
            rb_2.setTextColor(0xff333333);
            rb_3.setTextColor(0xff666666);

            is_flash_sale = 1;
            is_discount = -1;
            mallAdapter.setTab_type(MallAdapter.MALL_GOODS_PAGE_FLASH);


        }else if(i==R.id.rb_3){
            rb_1.setTextSize(TypedValue.COMPLEX_UNIT_SP,13f);
            rb_2.setTextSize(TypedValue.COMPLEX_UNIT_SP,13f);
            rb_3.setTextSize(TypedValue.COMPLEX_UNIT_SP,18f);

            rb_1.setTextColor(0xff666666);
            rb_2.setTextColor(0xff666666);
            rb_3.setTextColor(0xff333333);

            is_flash_sale = -1;
            is_discount = 1;
            mallAdapter.setTab_type(MallAdapter.MALL_GOODS_PAGE_DISC);

        }
        fetchData(SwipyRefreshLayoutDirection.TOP, order);

    }

    /**
     * The order parameter shadows the field; every caller here passes the field itself.
     */
    private void fetchData(final SwipyRefreshLayoutDirection direction, int order) {
        params.put("page_size", Constants.PAGE_SIZE);
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            // A pull gesture has already started the spinner, so it is started here only for calls
            // from code, such as a tab change or a sort change.
            if(!swipyContainer.isRefreshing()){
                swipyContainer.setRefreshing(true);
            }
            params.put("page", "1");
        } else {
            int page = Integer.parseInt(params.get("page"));
            // The page number moves forward before the request is sent and is rolled back in
            // onError. After a failed load-more, the next attempt asks for the same page again.
            params.put("page", String.valueOf(page + 1));
        }
        params.put("has_wealth_list", "1");
        params.put("order", String.valueOf(order));
        params.put("is_flash_sale", String.valueOf(is_flash_sale));
        params.put("is_discount", String.valueOf(is_discount));
        GeneralServiceBiz.getInstance(getApplicationContext()).getProductList(params, new Observer<BaseResponse<ProductInfo>>() {
            @Override
            public void onCompleted() {
                // onError stops the spinner itself, so the spinner stops whether the request
                // succeeds or fails.
                swipyContainer.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                swipyContainer.setRefreshing(false);
                if (direction != SwipyRefreshLayoutDirection.TOP) {
                    params.put("page", String.valueOf(Integer.parseInt(params.get("page")) - 1));
                    mallAdapter.loadMoreFail();
                }
                // The error image and the white background are visible only when the adapter has
                // no rows, because the empty view appears only then.
                ToastView.showNetWorkExceptionAutoDissmiss(DyMallActivity.this.getApplicationContext(), e);
                setStatusBar(R.color.color_black, R.color.color_white);
                emptyView.setEmptyViewImageResource(R.mipmap.def_empty_nework_err);
                emptyView.setNetErrorView(e);
                recyclerView.setBackgroundResource(R.color.color_white);
            }

            @Override
            public void onNext(BaseResponse<ProductInfo> result) {
                if (Constants.RESPONSE_OK.equals(result.getCode())) {
                    // Before the scroll listener exists, the tinted status bar is set here; after
                    // that, the listener picks the style.
                    if (!isFirst){
                        setStatusBar(R.color.color_efdde1,R.color.color_white);
                    }
                    recyclerView.setBackgroundResource(R.color.color_f5f5f5);
                    initRecyclerViewScroll();//开始滚动监听
                    // The user's points total arrives with every product page, and its title row
                    // is revealed on the first success.
                    tvMallCoinsTotal.setText(String.valueOf(result.getData().getUser_points()));
                    rlMallCoinTitle.setVisibility(View.VISIBLE);
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        // The new page replaces the list, and changeLayoutManger then types the
                        // items and rebuilds the manager for the current mode.
                        mallAdapter.setNewData(result.getData().getList());
                        changeLayoutManger();
                    } else {
                        // Appended products get the current layout type before addData, so new
                        // rows use the same cell form as the rows already shown.
                        if (1 == layout_manger_type){
                            for (ProductInfo.Product product : result.getData().getList()){
                                product.setItemType(layout_manger_type);
                            }
                        }else {
                            for (ProductInfo.Product product : result.getData().getList()){
                                product.setItemType(layout_manger_type);
                            }
                        }
                        mallAdapter.addData(result.getData().getList());
                        mallAdapter.loadMoreComplete();//表示当前页数据加载成功
                    }

                    // Ends paging once the loaded count reaches the server total; with a total of
                    // 25 and 25 rows loaded, no further page is requested.
                    if (mallAdapter.getData().size() >= result.getData().getTotal()) {
                        mallAdapter.loadMoreEnd();
                    }
                    // Runs after the total check. Any result with fewer than 10 rows overall, such
                    // as a filter that returns 6 products, turns load-more off completely.
                    if (mallAdapter.getData().size() < 10) {
                        mallAdapter.setEnableLoadMore(false);
                    }
                    if (mallAdapter.getData().size() == 0) {
                        recyclerView.setBackgroundResource(R.color.color_white);
                        initEmptyData();
                    }
                } else if (Constants.RESPONSE_RELOGIN.equals(result.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), result.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(result.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), result.getDescription());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), result.getDescription());
                    initEmptyData();
                }
            }
        });
    }

    /**
     * Switches the head to dark content on a white bar and gives the empty view its no-data image
     * and title.
     */
    private void initEmptyData() {
        setStatusBar(R.color.color_white,R.color.color_black);
        mHeadView.getRightOneTextView().setTextColor(Color.BLACK);
        mHeadView.getLeftBtn().setColorFilter(Color.BLACK);
        mHeadView.setTitleColor(R.color.color_black);
        emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
        emptyView.setEmptyViewTitle(getResources().getString(R.string.app_no_data));
    }

    /**
     * 排序弹窗
     *
     * @param view
     */
    private void showPop(View view) {
        // A new popup is built on each tap. initDialogList refills the items field, which the
        // click callback reads by position, so the popup rows and that list must stay in the same
        // order.
        final WJMoreItemPopWindow popWindow = new WJMoreItemPopWindow((Activity) mContext);
        popWindow.setData(initDialogList());
        popWindow.setOnClickMore(new WJMoreItemPopWindow.OnClickMore() {
            @Override
            public void onClickItem(int position) {
                // The chosen name maps to a sort code: default 0, price ascending 1, price
                // descending 2, popular 3, newest 4. The label and arrow icon follow the choice,
                // and page one is reloaded with it.
                String itemName = items.get(position).getItemName();
                if (itemName.equals("最新上架")) {
                    tvMallCoinSort.setText("最新上架");
                    order = 4;
                } else if (itemName.equals("热门商品")) {
                    tvMallCoinSort.setText("热门商品");
                    order = 3;
                } else if (itemName.equals("价格降序")) {
                    tvMallCoinSort.setText("价格降序");
                    order = 2;
                } else if (itemName.equals("价格升序")) {
                    tvMallCoinSort.setText("价格升序");
                    order = 1;
                } else if (itemName.equals("默认排序")) {
                    tvMallCoinSort.setText("默认排序");
                    order = 0;
                }
                ivMallCoinSort.setImageDrawable(getResources().getDrawable(items.get(position).getImgId()));
                fetchData(SwipyRefreshLayoutDirection.TOP, order);
            }
        });
        // The popup is initialized before its height is read and before it is shown.
        popWindow.init();
        int[] location = new int[2];
        view.getLocationInWindow(location);
        int screenY = ActivityUtil.getScreenHeight(mContext);
        int popHeight = popWindow.getPopHeight();
        // location[1] is the anchor's top y in the window, so x is the room left below it for the
        // popup. With a screen height of 1920, an anchor at 1500 and a popup height of 500, x is
        // -80, so the popup is shown with a y offset of -150 instead of -15.
        int x = screenY - location[1] - popHeight;
        popWindow.setVisib(x > 0);
        if (x > 0) {
            popWindow.show(view, 95,-15);
        } else {
            popWindow.show(view, 95,-150);
        }
    }

    /**
     * Pop list data
     */
    private List<DialogMoreItem> items;

    /**
     * Rebuilt on every call. Indices 0 to 4 are the popup positions that onClickItem reads back.
     */
    private List<DialogMoreItem> initDialogList() {
        items = new ArrayList<>();
        items.add(new DialogMoreItem(R.mipmap.ic_mall_sort_default, "默认排序"));
        items.add(new DialogMoreItem(R.mipmap.ic_mall_sort_fire, "热门商品"));
        items.add(new DialogMoreItem(R.mipmap.ic_mall_sort_high, "价格降序"));
        items.add(new DialogMoreItem(R.mipmap.ic_mall_sort_low, "价格升序"));
        items.add(new DialogMoreItem(R.mipmap.ic_mall_sort_last, "最新上架"));
        return items;
    }

    /**
     * Start activity
     *
     * @param context
     */
    public static void startActivity(Context context) {
        // Opens the mall screen from any context.
        context.startActivity(new Intent(context, DyMallActivity.class));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 兑换成功 重新获取列表
     *
     * @param exchangeSuccess
     */
    @Subscribe
    public void exchangeSuccess(ExchangeSuccess exchangeSuccess) {
        // Any ExchangeSuccess event reloads page one with the current sort and tab. With no
        // threadMode given, EventBus runs this on the thread that posts the event.
        fetchData(SwipyRefreshLayoutDirection.TOP, order);
    }

    /**
     * Spaces the grid cells; changeLayoutManger adds it only in grid mode.
     */
    class MallRecyclerDecoration extends RecyclerView.ItemDecoration {

        /**
         * Computed from mContext when the decoration is constructed in initView, which happens
         * after onCreate has set mContext.
         */
        private int itemSpace = DensityUtil.dp2px(mContext, 10);

        public MallRecyclerDecoration() {
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Each product gets a 10 dp top gap. Position 1 (left column) gets 10 dp left and 5 dp
            // right, and position 2 (right column) gets 5 dp left and 10 dp right, so the outer
            // edges get 10 dp and the two inner halves add up to a 10 dp gap.
            if (parent.getChildLayoutPosition(view) == 0){//如果是头布局那么就不处理
                return;
            }
            outRect.top = itemSpace;
            if (parent.getChildLayoutPosition(view)%2 == 0){ //偶数  > rightMargin
                outRect.left = itemSpace/2;
                outRect.right = itemSpace;
            }else {//奇数  > leftMargin
                outRect.left = itemSpace;
                outRect.right = itemSpace/2;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page start here and the page end in onPause bracket each visible period for
        // analytics under the id from getPageId.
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
        // Fixed and non-empty, so the analytics calls in onResume and onPause always run.
        return "page_shop_list";
    }

    /**
     * Uses its own local params, so the shared product request state is untouched. The same type 7
     * is passed on to the news detail and news list screens in initNews.
     */
    private void getNewsData() {
        final RequestParams params = new RequestParams();
        params.put("type", "7");
        GeneralServiceBiz.getInstance(mContext).getNewsData(params, new Observer<BaseResponse<BaseListResponseData<NewsBean>>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<NewsBean>> result) {
                if (Constants.RESPONSE_OK.equals(result.getCode())) {
                    initNews(result.getData().getList());
                } else if (Constants.RESPONSE_RELOGIN.equals(result.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), result.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(result.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), result.getDescription());
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), result.getDescription());
                }
            }
        });
    }

    /**
     * A non-empty list shows the marquee and sets the header's top block to 260 dp; a null or
     * empty list hides it and sets the block to 160 dp. A marquee click passes its index into the
     * captured list.
     */
    private void initNews(final List<NewsBean> list) {
        if(null!=list && list.size()>0){
            viewNews.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams top = (LinearLayout.LayoutParams) rlTop.getLayoutParams();
            top.height = DensityUtil.dp2px(this,260);
            rlTop.setLayoutParams(top);

            viewNews.setData(list);
            viewNews.setOnMarqueeClick(new DyrsNewsMarqueeView.OnMarqueeClick() {
                @Override
                public void onClick(int pos) {
                    NewsBean newsBean = list.get(pos);
                    NewsDetailActivity.startActivity(DyMallActivity.this,String.valueOf(newsBean.getId()), 7);
                }
            });
            viewNews.setLogoClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewsListActivity.startActivity(DyMallActivity.this, 7);
                }
            });
        }else{
            viewNews.setVisibility(View.GONE);
            LinearLayout.LayoutParams top = (LinearLayout.LayoutParams) rlTop.getLayoutParams();
            top.height = DensityUtil.dp2px(this,160);
            rlTop.setLayoutParams(top);
        }

    }

    /**
     * Requests only the newest comment of type 1 (one item, page one) for the header preview. A
     * failed request or an empty list hides the block, and a non-OK response code leaves its
     * visibility unchanged.
     */
    private void getCommentData() {
        RequestParams params = new RequestParams();
        params.put("page_size", "1");
        params.put("page", "1");
        params.put("type","1");
        GeneralServiceBiz.getInstance(getApplicationContext()).getCommentList(params, new Observer<BaseResponse<MallCommentListWrapper>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                rlComment.setVisibility(View.GONE);
                e.printStackTrace();
            }

            @Override
            public void onNext(BaseResponse<MallCommentListWrapper> result) {
                if (null != result && null != result.getData() && Constants.RESPONSE_OK.equals(result.getCode())) {
                    if (null != result.getData().getList() && result.getData().getList().size() > 0) {
                        rlComment.setVisibility(View.VISIBLE);
                        MallCommentListBean comment = result.getData().getList().get(0);
                        ImageManager.getInstance().showImageCircle(mContext,comment.getHead_img(),circleAvator);
                        tvCommentUserName.setText(comment.getAdd_nickname());
                        tvCommentDetail.setText(comment.getContent());
                    } else {
                        rlComment.setVisibility(View.GONE);
                    }
                }
            }
        });
    }
}
