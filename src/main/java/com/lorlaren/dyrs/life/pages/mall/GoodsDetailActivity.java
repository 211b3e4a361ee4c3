/*
 * Shows one second-hand goods listing, identified by a product id passed in the starting intent.
 * onCreate sets up the title bar, the price views and a RecyclerView whose header holds the title,
 * date, description and seller. 400 ms later a single request fills them all. The response code
 * decides whether the page is filled, the user is sent to log in again, only a toast is shown, or
 * the empty view is set up. onResume and onPause report page start and page end to the analytics
 * agent, and the end event is tagged with the product id.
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

import com.raltetor.base.common.utils.AppUtils;
import com.raltetor.base.common.utils.DateUtils;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.analyticslib.bean.AnalyEventMap;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.GoodsInfo;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;
import com.lorlaren.dyrs.life.pages.mall.adapter.GoodsDetailAdapter;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.utils.Constants;
import com.lorlaren.dyrs.life.utils.NumberUtils;
import com.lorlaren.dyrs.life.utils.image.ImageManager;
import com.lorlaren.dyrs.life.utils.sputil.LoginUtil;

import java.util.List;

import rx.Observer;

/**
 * 商品详情
 */
public class GoodsDetailActivity extends AppBaseActivity {
    /**
     * Intent extra key: startActivity writes it and initView reads it back.
     */
    public static final String PRODUCT_ID = "product_id";//商品ID
    /**
     * Stays 0 when the extra is missing, and 0 is then still sent to the server as the id "0".
     */
    private int productId; //商品ID
    private Context mContext;
    private TextView tvGoodsDetailPrice;
    private TextView tvGoodsItemPriceUnit;
    private TextView tvGoodsDetailDiscount;
    private TextView tvHeadTitle;
    private TextView tvHeadDate;
    private TextView tvHeadInfo;
    private ImageView ivHeadImg;
    private TextView tvName;
    private TextView tvCompanyName;
    private TextView tvUnusedBtnCall;
    private View rlGoodsDetailUser;
    private RecyclerView recyclerView;
    private GoodsDetailAdapter adapter;
    private HeadView mHeadView;
    private EmptyView emptyView;
    /**
     * Created in initView and given its sale_id entry in onPause, just before the page-end event
     * is reported.
     */
    private AnalyEventMap eventData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The init order matters: initHead must run before the delayed post that uses mHeadView,
        // and initView must run before initRecyclerViewHead, which needs the adapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);
        setStatusBar(R.color.color_white, R.color.color_black);
        mContext = this;
        initHead();
        initView();
        initRecyclerViewHead();

        // Posting through mHeadView runs fetchData on the main thread 400 ms after creation
        // instead of inside onCreate.
        mHeadView.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchData();
            }
        }, 400);
    }

    @Override
    public String getPageId() {
        return "page_sale_detail";
    }

    private void initView() {
        tvGoodsDetailPrice = findViewById(R.id.tv_goods_detail_price);
        tvGoodsItemPriceUnit = findViewById(R.id.tv_goods_item_price_unit);
        tvGoodsDetailDiscount = findViewById(R.id.tv_goods_detail_discount);
        tvUnusedBtnCall = findViewById(R.id.tv_unused_btn_call);


        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        adapter = new GoodsDetailAdapter(this);
        recyclerView.setAdapter(adapter);
        // The empty view keeps its default look until fetchData's error branch or no-data branch
        // sets its image and title.
        emptyView = new EmptyView(mContext);
        adapter.setEmptyView(emptyView);
        productId = getIntent().getIntExtra(PRODUCT_ID, 0);

        eventData = new AnalyEventMap();
    }


    private void initRecyclerViewHead() {
        // Inflated with no parent and added as the adapter header, so it scrolls with the picture
        // list; its views are kept in fields for onNext to fill.
        LinearLayout layoutHead = (LinearLayout) LinearLayout.inflate(mContext, R.layout.layout_goods_detail_head, null);
        tvHeadTitle = layoutHead.findViewById(R.id.tv_goods_detail_head_title);
        tvHeadDate = layoutHead.findViewById(R.id.tv_goods_detail_head_date);
        tvHeadInfo = layoutHead.findViewById(R.id.tv_goods_detail_head_info);
        ivHeadImg = layoutHead.findViewById(R.id.iv_head_img);
        tvName = layoutHead.findViewById(R.id.tv_name);
        tvCompanyName = layoutHead.findViewById(R.id.tv_company_name);
        rlGoodsDetailUser = layoutHead.findViewById(R.id.rl_goods_detail_user);
        adapter.addHeaderView(layoutHead);
    }

    private void initHead() {
        mHeadView = findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(R.color.color_white);
        mHeadView.setTitleColor(R.color.color_text_deep);
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();
        mHeadView.setTitle("商品详情");
        // The back arrow only finishes this activity; nothing is saved.
        mHeadView.setLeftBtn(R.mipmap.arrow_left_back, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void fetchData() {

        // The loading dialog is closed either in onCompleted or in onError.
        ProgressDialogUtil.showLoadingDialog(GoodsDetailActivity.this, R.string.loading);
        RequestParams requestParams = new RequestParams();
        // The id is sent as text, so product 12 becomes "12".
        requestParams.put("id", String.valueOf(productId));
        GeneralServiceBiz.getInstance(mContext).getUnusedGoodsInfo(requestParams, new Observer<BaseResponse<GoodsInfo>>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
                emptyView.setEmptyViewImageResource(R.mipmap.def_empty_nework_err);
                emptyView.setNetErrorView(e);
            }

            @Override
            public void onNext(final BaseResponse<GoodsInfo> result) {
                // Only the OK code fills the page; every other code leaves the header views as
                // they were inflated.
                if (Constants.RESPONSE_OK.equals(result.getCode())) {
                    GoodsInfo data = result.getData();
                    String userId = LoginUtil.getUserId(GoodsDetailActivity.this);


                    // Owner check: the poster id is turned into a string and compared with the
                    // stored user id, so 1024 becomes "1024" and matches "1024". On a match the
                    // call button is hidden, and INVISIBLE keeps its space in the layout.
                    if (String.valueOf(data.getAdd_user_id()).equals(userId)) {
                        tvUnusedBtnCall.setVisibility(View.INVISIBLE);
                    } else {
                        tvUnusedBtnCall.setVisibility(View.VISIBLE);
                        // is_show of 0 marks the item as sold: the button is disabled, greyed out
                        // and relabelled, and it gets no click listener.
                        if (result.getData().getIs_show() == 0) {
                            tvUnusedBtnCall.setEnabled(false);
                            tvUnusedBtnCall.setBackgroundResource(R.drawable.shape_gradient_gray_corner_bg);
                            tvUnusedBtnCall.setTextColor(getResources().getColor(R.color.color_text_light));
                            tvUnusedBtnCall.setText("已售出");
                        } else {
                            // The listener keeps a reference to the response and reads the phone
                            // number when it is clicked, so an empty number produces a toast
                            // instead of a dial attempt.
                            tvUnusedBtnCall.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    if (TextUtils.isEmpty(result.getData().getPhone())) {
                                        ToastView.showAutoDismiss(mContext, "电话号码为空，无法拨打");
                                    } else {
                                        AppUtils.callPhone(mContext, result.getData().getPhone());

                                    }
                                }
                            });
                        }


                    }

                    // The seller block is only shown after a successful response.
                    rlGoodsDetailUser.setVisibility(View.VISIBLE);
                    ImageManager.getInstance().showImageCircle(mContext, data.getHead_img(), ivHeadImg);
                    tvName.setText(data.getNickname());
                    String userName = data.getUser_name();
                    // With a user name present, the line reads the company name, then three
                    // spaces, then the user name; otherwise it shows only the company name.
                    if (TextUtils.isEmpty(userName)) {
                        tvCompanyName.setText(data.getCompany_name());
                    } else {
                        tvCompanyName.setText(data.getCompany_name() + "   " + userName);
                    }


                    tvGoodsItemPriceUnit.setVisibility(View.VISIBLE);
                    // The real price is shown as-is. The discount label is worked out by
                    // NumberUtils from the real price and the source price.
                    tvGoodsDetailPrice.setText(String.valueOf(data.getPrice_real()));
                    tvGoodsDetailDiscount.setText(NumberUtils.calculateDiscount(data.getPrice_real(), data.getPrice_source()));
                    tvHeadTitle.setText(data.getName());
                    String day = DateUtils.getDay(data.getAdd_date());
                    tvHeadDate.setText(day);
                    tvHeadInfo.setText(data.getInfo());

                    List<GoodsInfo.PicsBean> pics = data.getPics();
                    // Pictures replace the adapter data only when the list is non-null and
                    // non-empty; otherwise the adapter stays empty and the empty view keeps
                    // showing.
                    if (pics != null && pics.size() > 0) {
                        adapter.setNewData(data.getPics());
                    }
                } else if (Constants.RESPONSE_RELOGIN.equals(result.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), result.getDescription());
                    // A re-login code shows the server message on the application context and then
                    // hands over to LoginActivity's forced-exit start.
                    LoginActivity.startActivityForceExit(mContext);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(result.getCode())) {
                    // A missing-permission response only shows a toast; the empty view and header
                    // stay untouched.
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), result.getDescription());
                } else {
                    // Any other code shows the server message and turns the empty view into a
                    // no-data notice.
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), result.getDescription());
                    emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
                    emptyView.setEmptyViewTitle(getResources().getString(R.string.app_no_data));
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The id is added as a string, for example 12 becomes "12", and it overwrites any earlier
        // sale_id each time the page pauses.
        eventData.put("sale_id", productId + "");
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getPageId returns a fixed non-empty id, so this check always passes and page start is
        // reported on every resume.
        if (!TextUtils.isEmpty(getPageId())) {
            AnalyzeAgent.getInstance().onPageStart();
        }
    }

    /**
     * Launcher used by other screens: it puts the product id under PRODUCT_ID so that initView can
     * read it back.
     */
    public static void startActivity(Context context, int productId) {
        Intent starter = new Intent(context, GoodsDetailActivity.class);
        starter.putExtra(PRODUCT_ID, productId);
        context.startActivity(starter);
    }
}
