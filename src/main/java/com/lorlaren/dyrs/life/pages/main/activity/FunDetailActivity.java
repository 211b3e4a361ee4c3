/*
 * Shows one activity's details, identified by a "funId" extra, and lets the user sign up for it.
 * onCreate reads the id, binds the views and schedules a first fetch 300 ms later; pull-to-refresh
 * runs the same fetch. Each successful fetch stores the points price and app_url, fills the card
 * and rebuilds the avatar pile. The sign-up button either jumps to app_url or goes through
 * submitBuy, which confirms a non-zero price before submitSignFun posts the sign-up. In both
 * requests a re-login response shows a toast and forces the login screen.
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
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltetor.base.common.utils.ActivityUtil;
import com.raltetor.base.common.utils.DateUtils;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.AlertDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.ActivityDetailBean;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.ImageModel;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;
import com.lorlaren.dyrs.life.pages.adapter.ImageAdapter;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.utils.Constants;
import com.lorlaren.dyrs.life.utils.ModularJumpUtil;
import com.lorlaren.dyrs.life.utils.image.ImageManager;
import com.lorlaren.dyrs.life.widget.KvSwipeRefreshLayout;
import com.lorlaren.dyrs.life.widget.pilelayout.PileLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import rx.Observer;

public class FunDetailActivity extends AppBaseActivity {

    private KvSwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Points cost from the last successful fetch. It stays 0 until then, and 0 makes submitBuy
     * skip the confirmation dialog.
     */
    private int submitPrice = 0;

    private View cardView;
    private TextView title;
    private TextView tvStartDate;
    private TextView tvEndDate;
    private TextView applyNum;
    private PileLayout pileLayout;
    private TextView tvIntroduce;
    private RecyclerView recyclerView;
    private TextView tvSendSchedule;
    private View ll_sign_in;
    private ImageAdapter imageAdapter;

    private ImageView ivCoverImg;
    /**
     * Link from the last successful fetch. It is null until then, and null or empty sends sign-up
     * to submitBuy instead of a jump.
     */
    private String app_url;

    /**
     * Read from the intent in initParam. It stays null when the intent has no extras and is passed
     * on unchanged as the "id" request parameter and to SignUserListActivity.
     */
    private String funId;

    /**
     * NEW_TASK lets a non-activity context, such as an application context, start this screen. The
     * id travels as the "funId" extra that initParam reads back.
     */
    public static void startActivity(Context context, String funId) {
        Intent intent = new Intent();
        intent.setClass(context, FunDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("funId", funId);
        context.startActivity(intent);
    }

    private void initParam() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            funId = bundle.getString("funId");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //统计每页浏览量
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
        setContentView(R.layout.activity_fun_detail);
        // Must run before initView, because the delayed first fetch and both user-list buttons
        // read funId.
        initParam();
        initView();
    }

    private void initView() {
        initHeadView();
        mSwipeRefreshLayout = findViewById(R.id.swipy_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                fetchData();
            }
        });

        cardView = findViewById(R.id.card_view);
        ivCoverImg = findViewById(R.id.iv_cover_img);
        title = findViewById(R.id.title);
        tvStartDate = findViewById(R.id.tv_start_date);
        tvEndDate = findViewById(R.id.tv_end_date);
        applyNum = (TextView) findViewById(R.id.apply_num);
        pileLayout = findViewById(R.id.pile_layout);
        tvIntroduce = findViewById(R.id.tv_introduce);
        recyclerView = findViewById(R.id.recycler_view);
        ll_sign_in = findViewById(R.id.ll_sign_in);
        tvSendSchedule = findViewById(R.id.tv_send_schedule);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        imageAdapter = new ImageAdapter();
        recyclerView.setAdapter(imageAdapter);

        // Until a fetch succeeds, app_url is null and submitPrice is 0, so a tap here goes
        // straight to submitSignFun without a dialog.
        tvSendSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goFunLink();
            }
        });

        // The first load is queued on the refresh layout 300 ms after initView, and fetchData then
        // turns on the same spinner a pull-to-refresh shows.
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchData();
            }
        }, 300);
    }

    private void goFunLink() {
        // An activity with an app_url signs up through that link; one without signs up here.
        if (!TextUtils.isEmpty(app_url)) {
            ModularJumpUtil.modularJump(this, app_url);
        } else {
            submitBuy();
        }
    }

    private void showSuccessDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_activity_apply_dialog, null);
        final MyOnClickListener clickListener = new MyOnClickListener();
        dialogView.findViewById(R.id.iv_btn_apply_close).setOnClickListener(clickListener);
        dialogView.findViewById(R.id.tv_btn_i_see).setOnClickListener(clickListener);

        AlertDialogUtil.showCustomViewDialog(this, dialogView);
    }

    private void fillView(ActivityDetailBean data) {
        // The card becomes visible only on the first successful response, because this method is
        // called only from the OK branch of fetchData.
        cardView.setVisibility(View.VISIBLE);

        // The cover takes the full screen width and a height of width / 1.33. For example, 1080 px
        // wide gives 1080 / 1.33 = 812.03, which truncates to 812 px high.
        ViewGroup.LayoutParams layoutParams = ivCoverImg.getLayoutParams();
        layoutParams.width = ActivityUtil.getScreenWidth(this);
        layoutParams.height = (int) (layoutParams.width / 1.33f);
        ivCoverImg.setLayoutParams(layoutParams);
        ImageManager.getInstance().showImage(this, data.getBig_pic(), ivCoverImg);

        title.setText(data.getTitle());


        // Four dates are formatted. The sign-up window goes into tvStartDate and the activity's
        // own start–end range into tvEndDate.
        String signStartDate = DateUtils.getDotYear(data.getSign_start_date());

        String signEndDate = DateUtils.getDotYear(data.getSign_end_date());

        String startDate = DateUtils.getDotYear(data.getStart_date());

        String endDate = DateUtils.getDotYear(data.getEnd_date());

        tvStartDate.setText(TextUtils.concat(signStartDate + "—" + signEndDate));

        tvEndDate.setText(TextUtils.concat(startDate + "—" + endDate));

        // The sign-up count is shown with a "人" suffix, for example 12 becomes "12人".
        applyNum.setText(TextUtils.concat(data.getSign_num() + "人"));

        tvIntroduce.setText(data.getInfo());

        // The sign-up button shows once the activity is loaded, with or without an app_url.
        tvSendSchedule.setVisibility(View.VISIBLE);

        // A delay_flag of exactly 1 hides ll_sign_in; any other value shows it, and the visibility
        // is set again on every refresh.
        if (data.getDelay_flag() == 1) {
            ll_sign_in.setVisibility(View.GONE);
        } else {
            ll_sign_in.setVisibility(View.VISIBLE);
        }

        List<ImageModel> pics = data.getPic_list();

        imageAdapter.setNewData(pics);
    }

    /**
     * The right button opens the signed-up user list for funId, the same target as tapping the
     * avatar pile in initPraises.
     */
    private void initHeadView() {
        // 设置标题栏
        HeadView headView = findViewById(R.id.head_view);
        headView.setTitle("活动详情");


        // 设置左按钮
        headView.setLeftBtn(R.mipmap.arrow_left_back, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 设置右按钮
        headView.setRightOneBtn(R.mipmap.icon_more_item, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                SignUserListActivity.startActivity(FunDetailActivity.this, funId);
            }
        });
    }


    /**
     * The spinner turns on here and off in both onCompleted and onError. On an OK code, price and
     * app_url are stored before fillView, so the sign-up button reads fresh values. The avatar
     * pile is rebuilt only when sign_user_list is non-null; otherwise the previous avatars stay.
     * Apart from re-login, every other code just shows the server's description as a toast.
     */
    private void fetchData() {
        mSwipeRefreshLayout.setRefreshing(true);
        RequestParams params = new RequestParams();
        params.put("id", funId);

        GeneralServiceBiz.getInstance(getApplicationContext()).getActivityInfo(params, new Observer<BaseResponse<ActivityDetailBean>>() {
            @Override
            public void onCompleted() {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                mSwipeRefreshLayout.setRefreshing(false);
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse<ActivityDetailBean> result) {
                if (Constants.RESPONSE_OK.equals(result.getCode())) {
                    submitPrice = result.getData().getPoints();

                    app_url = result.getData().getApp_url();

                    fillView(result.getData());

                    if (result.getData().getSign_user_list() != null) {
                        initPraises(result.getData().getSign_user_list(), result.getData().getSign_num());
                    }
                } else if (Constants.RESPONSE_RELOGIN.equals(result.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), result.getDescription());
                    // Forces the login screen after the toast, using this activity as the context.
                    LoginActivity.startActivityForceExit(FunDetailActivity.this);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(result.getCode())) {
                    // 返回异常错误
                    ToastView.showAutoDismiss(getApplicationContext(), result.getDescription());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), result.getDescription());
                }
            }
        });
    }

    /**
     * With a price of 0, sign-up is sent at once. Otherwise the confirm_buy string is formatted
     * with the price (for example 50 gives "50") and sign-up waits for the right button. The left
     * button does nothing, so cancelling leaves the button enabled.
     */
    private void submitBuy() {
        if (submitPrice == 0) {
            submitSignFun();
            return;
        }
        String content = getResources().getString(R.string.confirm_buy, String.valueOf(submitPrice));
        new AlertDialogUtil.AlertDialogBuilder()
                .setContent(content)
                .setLeftBtnStr("取消")
                .setRightBtnStr("确定")
                .showAlertDialog(this, new AlertDialogUtil.OnClickListener() {
                    @Override
                    public void onRightButtonClickListener() {
                        // 提交购买
                        submitSignFun();
                    }

                    @Override
                    public void onLeftButtonClickListener() {

                    }
                });
    }


    private void submitSignFun() {
        // Disabled before the request so repeated taps cannot send more sign-ups while one is
        // pending. Every failure path below enables it again; only the OK path keeps it off.
        tvSendSchedule.setEnabled(false);
        RequestParams params = new RequestParams();
        params.put("id", funId);
        GeneralServiceBiz.getInstance(getApplicationContext()).submitSignFun(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                tvSendSchedule.setEnabled(true);
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse result) {
                if (Constants.RESPONSE_OK.equals(result.getCode())) {
                    // After a successful sign-up, the button stays disabled with a grey background
                    // and the text "已关注" until the activity is reopened, since fillView does not
                    // reset it.
                    tvSendSchedule.setEnabled(false);
                    tvSendSchedule.setBackgroundResource(R.drawable.shape_gradient_gray_corner_bg);
                    tvSendSchedule.setText("已关注");
                    showSuccessDialog();
                } else if (Constants.RESPONSE_RELOGIN.equals(result.getCode())) {
                    tvSendSchedule.setEnabled(true);
                    ToastView.showAutoDismiss(getApplicationContext(), result.getDescription());
                    LoginActivity.startActivityForceExit(FunDetailActivity.this);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(result.getCode())) {
                    tvSendSchedule.setEnabled(true);
                    // 返回异常错误
                    ToastView.showAutoDismiss(getApplicationContext(), result.getDescription());
                } else {
                    tvSendSchedule.setEnabled(true);
                    ToastView.showAutoDismiss(getApplicationContext(), result.getDescription());
                }

            }
        });
    }

    /**
     * The pile is cleared, then at most five items are inflated. With 3 names, it shows 3 avatars
     * and no count. With 8 names and applyNum 8, indices 0–3 show avatars and the fifth slot shows
     * "8" instead of a fifth avatar. With exactly 5 names, the fifth slot also shows the count.
     * The click listener is reattached on each call.
     */
    public void initPraises(List<String> praises, int applyNum) {
        pileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SignUserListActivity.startActivity(FunDetailActivity.this, funId);
            }
        });
        pileLayout.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(this);
        int wmnum = 5;
        if (praises.size() < 5) {
            wmnum = praises.size();
        }
        View itemView;
        for (int x = 0; x < wmnum; x++) {
            itemView = inflater.inflate(R.layout.item_praise_support, pileLayout, false);
            CircleImageView imageView = itemView.findViewById(R.id.circle_view);
            TextView numView = itemView.findViewById(R.id.tv_praise_num);
            // Only the last slot of a full five-item pile shows the number; in that slot the
            // avatar image is not loaded.
            if (x == wmnum - 1 && wmnum == 5) {
                numView.setVisibility(View.VISIBLE);
                numView.setText(applyNum + "");
            } else {
                numView.setVisibility(View.GONE);
                ImageManager.getInstance().showImageCircle(this, praises.get(x), imageView);
            }
            pileLayout.addView(itemView);
        }
    }

    /**
     * Shared by both buttons of the success dialog.
     */
    private class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            AlertDialogUtil.dismissDialog();
        }
    }

    @Override
    public String getPageId() {
        // Fixed id used by the onResume and onPause analytics calls.
        return "page_activity_detail";
    }
}
