/*
 * Shows one product's details and lets the user pick a quantity before buying. onCreate wires the
 * views and click handlers and reads the product id from the launching Intent. Each onResume
 * schedules fetchData half a second later, and its success callback fills in the name, price, sale
 * styling, stock, HTML description, image banner, purchase limit and rating. The chosen quantity
 * lives in productCount and is capped by limit_num only while showLimit is true. The buy button
 * hands the fetched ProductDetail, productCount and any active limit to DyProductDialogFragment,
 * and analytics page start and end are reported on resume and pause.
 */
package com.lorlaren.dyrs.life.pages.mall;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.azhon.appupdate.utils.ScreenUtil;
import com.raltetor.base.common.pages.banner.ConvenientBanner;
import com.raltetor.base.common.pages.banner.holder.CBViewHolderCreator;
import com.raltetor.base.common.pages.banner.listener.OnItemClickListener;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.MyWebView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BannerItemBean;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.ProductDetail;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.utils.Constants;
import com.lorlaren.dyrs.life.utils.DateTimeUtils;
import com.lorlaren.dyrs.life.widget.DecimalRatingBar;
import com.lorlaren.dyrs.life.widget.banner.NetworkImageHolderViewWithNoCor;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

/**
 * 商品详情
 */
public class ProductDetailActivity extends AppBaseActivity {

    /**
     * PRODUCT_ID has the same text as the literal "product_id" used by startActivity and initView;
     * the three bundle keys name the arguments passed to DyProductDialogFragment by the buy
     * button.
     */
    public static final String PRODUCT_ID = "product_id";
    public static final String PRODUCT_BUNDLE_KEY = "product_bundle_key";
    public static final String COUNT_BUNDLE_KEY = "count_bundle_key";
    public static final String COUNT_LIMIT_KEY = "count_limit_key";

    private Context mContext;
    private MyWebView myWebView;

    private ConvenientBanner convenientBanner;
    /**
     * Holds the last product from a successful response and stays null until the first one
     * arrives; the buy button puts whatever it holds into the dialog's bundle.
     */
    private ProductDetail data;
    private NestedScrollView svContainer;
    private RelativeLayout rlPriceTop;
    private TextView tvFlashSaleFlag;
    private TextView tvDiscountFlag;
    private RelativeLayout rlConvenient;
    private TextView tvProductName;
    private ImageView tvProductCoinsIcon;
    private TextView tvProductPrice;
    private TextView tvProductDescribe;
    private ImageView tvProductBtnSubtract;
    private TextView tvProductCount;
    private ImageView tvProductBtnPlus;
    private TextView tvProductBtnBuy;
    private TextView tvMallLoopCount;
    private TextView tvProductInventory;
    private TextView tvProductSold;
    private TextView tvProductBtnInventory;
    private View rlProductBtnPanel;
    private DecimalRatingBar ratingBar;
    private TextView tvGrade;
    private TextView tvGradeNum;

    /**
     * Quantity shown in tvProductCount. It starts at 1, and the minus and plus handlers keep it
     * between 1 and 99. It is not reset when the page refetches on resume.
     */
    private int productCount = 1;
    private int productId;

    /**
     * limit_num is read by the plus button and the buy button only while showLimit is true, and
     * both are recomputed from each successful response.
     */
    private int limit_num = 0;
    private boolean showLimit = false;
    private LinearLayout llLimit;
    private TextView tvLimit;
    private LinearLayout llGrade;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On API 23 and up, content is laid out behind a transparent status bar, and the
        // light-status-bar flag switches the status icons to a dark colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //6.0
            getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        setContentView(R.layout.activity_dy_mall_detail);
        mContext = this;
        initHead();
        initView();
    }

    private void initView() {

        convenientBanner = findViewById(R.id.convenientBanner);
        convenientBanner.setCanLoop(false);
        svContainer = findViewById(R.id.sv_container);
        rlPriceTop = findViewById(R.id.rl_price_top);
        tvFlashSaleFlag = findViewById(R.id.tv_flash_sale_flag);
        tvDiscountFlag = findViewById(R.id.tv_discount_flag);
        rlConvenient = findViewById(R.id.rl_convenient);
        ViewGroup.LayoutParams layoutParams = rlConvenient.getLayoutParams();
        // Example: on a screen 1080 pixels wide, the banner container gets 1080 * 3 / 4 = 810
        // pixels of height.
        layoutParams.height = ScreenUtil.getWith(this) * 3 / 4;
        rlConvenient.setLayoutParams(layoutParams);//横幅高度为屏幕宽度的3/4
        tvProductName = (TextView) findViewById(R.id.tv_product_name);
        tvProductPrice = findViewById(R.id.tv_product_price);
        tvProductDescribe = findViewById(R.id.tv_product_describe);
        tvProductBtnSubtract = findViewById(R.id.iv_product_btn_subtract);
        tvProductCount = findViewById(R.id.tv_product_count);
        tvProductBtnPlus = findViewById(R.id.iv_product_btn_plus);
        tvProductBtnBuy = findViewById(R.id.tv_product_btn_buy);
        tvMallLoopCount = findViewById(R.id.tv_mall_loop_count);
        tvProductCoinsIcon = findViewById(R.id.tv_product_coins_icon);
        tvProductInventory = findViewById(R.id.tv_product_inventory);
        tvProductSold = findViewById(R.id.tv_product_sold);
        tvProductBtnInventory = findViewById(R.id.tv_product_btn_inventory);
        rlProductBtnPanel = findViewById(R.id.rl_product_btn_panel);
        llLimit = findViewById(R.id.ll_limit);
        tvLimit = findViewById(R.id.tv_limit);
        ratingBar = findViewById(R.id.rating_bar);
        // Returning true consumes every touch, so the rating bar only displays the score and the
        // user cannot change it.
        ratingBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        tvGrade = findViewById(R.id.tv_grade);
        tvGradeNum = findViewById(R.id.tv_grade_num);
        llGrade = findViewById(R.id.ll_grade);

        tvProductBtnSubtract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At 1 the minus button only shows a toast. Otherwise the pre-decrement changes
                // the field before its new value is displayed.
                if (productCount == 1) {
                    ToastView.showAutoDismiss(mContext, "最少一个哦");
                    return;
                }

                tvProductCount.setText(String.valueOf(--productCount));
            }
        });
        tvProductBtnPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps at 99 do nothing and show no message. While a limit is active, the plus
                // button also refuses once the count reaches limit_num. Example: with limit_num 3
                // and a count of 3, a toast appears and the count stays at 3.
                if (productCount < 99) {
                    if (showLimit) {
                        if (productCount >= limit_num) {
                            ToastView.showAutoDismiss(mContext, "已达最大限购数量");
                        } else {
                            tvProductCount.setText(String.valueOf(++productCount));
                        }
                    } else {
                        tvProductCount.setText(String.valueOf(++productCount));
                    }
                }
            }
        });
        tvProductBtnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DyProductDialogFragment dyProductDialogFragment = new DyProductDialogFragment();

                Bundle mBundle = new Bundle();
                mBundle.putSerializable(PRODUCT_BUNDLE_KEY, data);
                mBundle.putInt(COUNT_BUNDLE_KEY, productCount);
                // COUNT_LIMIT_KEY is put in the bundle only while a limit is active, so the bundle
                // lacks that key when no limit applies.
                if (showLimit)
                    mBundle.putInt(COUNT_LIMIT_KEY, limit_num);
                dyProductDialogFragment.setArguments(mBundle);
                dyProductDialogFragment.show(getSupportFragmentManager(), "bottomDialog");
            }
        });

        llGrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens this product's comment list and passes the id as a string.
                ProductCommentListActivity.startActivity(ProductDetailActivity.this, String.valueOf(productId));
            }
        });

        myWebView = findViewById(R.id.myWebView);

        // If the extra is missing, the id is 0, and fetchData then requests id "0".
        productId = getIntent().getIntExtra("product_id", 0);

        myWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // After the HTML finishes loading, the web view is measured with unspecified width
                // and height, so its size comes from its content rather than from parent
                // constraints.
                int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                myWebView.measure(w, h);
            }

        });
    }

    /**
     * Meant to be called from page JavaScript, which runs off the UI thread, so the layout change
     * is posted with runOnUiThread. The height is scaled by screen density: a height of 500 at
     * density 3 gives 1500 pixels. The width is the full screen width, and the margins are raw
     * pixels.
     */
    @JavascriptInterface
    public void resize(final float height) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, (int) (height * getResources().getDisplayMetrics().density));
                params.setMargins(15, 0, 10, 0);
                myWebView.setLayoutParams(params);
            }
        });
    }

    private void initHead() {
        // The back arrow simply closes the page.
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Binds the picture list to the banner, rendering each page with
     * NetworkImageHolderViewWithNoCor. The two indicator drawables are for unselected and selected
     * dots. Looping was switched off in initView, and the click and page-change callbacks here do
     * nothing.
     */
    public void initBanner(final List<BannerItemBean> datas) {

        //设置图片加载器
        convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderViewWithNoCor>() {
            @Override
            public NetworkImageHolderViewWithNoCor createHolder() {
                return new NetworkImageHolderViewWithNoCor();
            }
        }, datas)
                //设置指示器图片
                .setPageIndicator(new int[]{R.drawable.shape_bg_white_dot_alpha, R.drawable.shape_bg_red_dot})
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {

                    }
                })
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
    }


    /**
     * Shows a loading dialog and requests the product by id. The dialog is dismissed in both
     * onCompleted and onError. A network error shows a toast, and only a RESPONSE_OK code changes
     * the page.
     */
    private void fetchData() {
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", String.valueOf(productId));
        GeneralServiceBiz.getInstance(mContext).getProductInfo(requestParams, new Observer<BaseResponse<ProductDetail>>() {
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
            public void onNext(BaseResponse<ProductDetail> response) {
                if (Constants.RESPONSE_OK.equals(response.getCode())) {
                    // The button panel is set visible only here, after a successful response.
                    rlProductBtnPanel.setVisibility(View.VISIBLE);
                    data = response.getData();
                    tvProductName.setText(data.getName());
                    tvProductCoinsIcon.setVisibility(View.VISIBLE);
                    tvProductPrice.setText(String.valueOf(data.getPrice_real()));
                    // Flash sale wins over discount: when both flags are 1, only the flash-sale
                    // styling applies. Either style turns the price texts white and shows the
                    // source price struck through. When neither flag is 1, the price area keeps
                    // its layout defaults.
                    if (data.getIs_flash_sale() == 1) {
                        tvFlashSaleFlag.setVisibility(View.VISIBLE);
                        rlPriceTop.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                        tvProductPrice.setTextColor(getResources().getColor(R.color.white));
                        tvProductInventory.setTextColor(getResources().getColor(R.color.white));
                        tvProductSold.setTextColor(getResources().getColor(R.color.white));
                        tvProductDescribe.setVisibility(View.VISIBLE);
                        tvProductDescribe.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        tvProductDescribe.getPaint().setAntiAlias(true);
                        tvProductDescribe.setText(String.format("东币%1$s", data.getPrice_source()));
                    } else if (data.getIs_discount() == 1) {
                        tvDiscountFlag.setVisibility(View.VISIBLE);
                        rlPriceTop.setBackgroundColor(getResources().getColor(R.color.color_fa8e1c));
                        tvProductPrice.setTextColor(getResources().getColor(R.color.white));
                        tvProductInventory.setTextColor(getResources().getColor(R.color.white));
                        tvProductSold.setTextColor(getResources().getColor(R.color.white));
                        tvProductDescribe.setVisibility(View.VISIBLE);
                        tvProductDescribe.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        tvProductDescribe.getPaint().setAntiAlias(true);
                        tvProductDescribe.setText(String.format("东币%1$s", data.getPrice_source()));
                    }

                    // The same stock text goes in both the price area and the button panel. The
                    // sold count is written only when it is nonzero, and a stock of 0 disables the
                    // buy button and recolours it.
                    int stock = data.getStock();
                    tvProductInventory.setText(String.format("库存：%1$s件", stock));
                    tvProductBtnInventory.setText(String.format("库存：%1$s件", stock));
                    if (data.getSale_num() != 0) {
                        tvProductSold.setText(String.format("已兑：%1$s件", data.getSale_num()));
                    }
                    if (stock == 0) {
                        tvProductBtnBuy.setEnabled(false);
                        tvProductBtnBuy.setText("没有库存了");
                        tvProductBtnBuy.setTextColor(getResources().getColor(R.color.color_text_light));
                        tvProductBtnBuy.setBackgroundColor(getResources().getColor(R.color.color_d5d5d5));
                    }

                    //详情图片宽度不超过页面
                    String baseUrl = null;
                    String mimeType = "text/html; charset=UTF-8";
                    String encoding = "UTF-8";
                    String historyUrl = null;
                    // The product's HTML is wrapped in a div whose inline style limits images to
                    // the view's width and keeps their aspect ratio. It is loaded with no base URL
                    // or history URL.
                    String content = "<div class=\"content-box\">" + response.getData().getInfo() + "</div><style>.content-box img{max-width:100%;height:auto}</style>";
                    myWebView.loadDataWithBaseURL(baseUrl, content, mimeType, encoding, historyUrl);

                    List<BannerItemBean> bannerItemBeen = new ArrayList<>();
                    // Each picture's large path is used as both the banner image and its link.
                    for (ProductDetail.PicsBean picsBean : ProductDetailActivity.this.data.getPics()) {
                        BannerItemBean bannerItemBean = new BannerItemBean();
                        bannerItemBean.setPic(picsBean.getPath_big());
                        bannerItemBean.setApp_url(picsBean.getPath_big());
                        bannerItemBeen.add(bannerItemBean);
                    }

                    initBanner(bannerItemBeen);
                    bannerItemBeen.size();

                    // A limit applies only when the current time lies within the start and end
                    // timestamps, both inclusive, and the limit is above 0. Example: with a limit
                    // of 2 inside the window, llLimit shows "2" and the plus button stops at 2.
                    // Outside the window, limit_num keeps its old value but is not read.
                    long now_time = System.currentTimeMillis();
                    long limit_date_start_time = DateTimeUtils.getTimestampByDate(data.getLimit_date_start());
                    long limit_date_end_time = DateTimeUtils.getTimestampByDate(data.getLimit_date_end());
                    showLimit = now_time >= limit_date_start_time && now_time <= limit_date_end_time && ProductDetailActivity.this.data.getLimit_num() > 0;
                    if (showLimit) {
                        llLimit.setVisibility(View.VISIBLE);
                        limit_num = ProductDetailActivity.this.data.getLimit_num();
                        tvLimit.setText(String.valueOf(limit_num));
                    } else {
                        llLimit.setVisibility(View.GONE);
                    }


                    ratingBar.setIntegerMark(false);
                    // The grade string is parsed as a float. The stars get half its value, and the
                    // text shows it to one decimal: "8.6" gives 4.3 stars and the text "8.6". A
                    // non-numeric grade makes Float.valueOf throw NumberFormatException.
                    ratingBar.setStarMark(Float.valueOf(data.getGrade()) / 2);
                    tvGrade.setText(String.format("%.1f", Float.valueOf(data.getGrade())));
                    tvGradeNum.setText(String.format("评论(%s)", data.getGrade_num()));
                } else if (Constants.RESPONSE_RELOGIN.equals(response.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(response.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
                }
            }
        });
    }


    /**
     * Puts the id under the same key that initView reads back with getIntExtra.
     */
    public static void startActivity(Context context, int productId) {
        Intent intent = new Intent(context, ProductDetailActivity.class);
        intent.putExtra("product_id", productId);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fetch is posted 500 ms after every resume, so the page reloads each time the user
        // comes back to it, for example from the comment list.
        rlConvenient.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchData();
            }
        }, 500);


        // getPageId always returns a non-empty id here, so page start and page end are both
        // reported.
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
        return "page_shop_detail";
    }
}
