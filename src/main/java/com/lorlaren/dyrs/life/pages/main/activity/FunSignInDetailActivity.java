/*
 * Shows one sign-in event: its cover, dates, address, sign-up count, avatar pile, description, a
 * paged list of signed-in users, and a button that signs the current user in. onCreate reads the
 * event id from the intent, binds views, then posts a first fetchData; fetchData's reply drives
 * fillView, initPraises and the first page of the adapter. Pulling down reloads the details, and
 * pulling up calls signList, which walks the shared signListParams page counter forward and steps
 * it back through rollbackPage when a page fails. submitSignFun posts the sign-in and, on success,
 * adds the user to the top of the list locally instead of reloading.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltetor.base.common.utils.ActivityUtil;
import com.raltetor.base.common.utils.DateUtils;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.AlertDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseListResponseData;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.SignActivityDetailBean;
import com.lorlaren.dyrs.life.bean.SignListBean;
import com.lorlaren.dyrs.life.bean.User;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;
import com.lorlaren.dyrs.life.pages.adapter.SignInAdapter;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.utils.Constants;
import com.lorlaren.dyrs.life.utils.image.ImageManager;
import com.lorlaren.dyrs.life.utils.sputil.LoginUtil;
import com.lorlaren.dyrs.life.widget.KvSwipeRefreshLayout;
import com.lorlaren.dyrs.life.widget.pilelayout.PileLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import rx.Observer;

public class FunSignInDetailActivity extends AppBaseActivity {

    private RecyclerView recyclerView;
    private SignInAdapter signInAdapter;

    private View cardView;
    private KvSwipeRefreshLayout mSwipeRefreshLayout;
    private ImageView ivCoverImg;
    private TextView tvStartDate;
    private TextView tvSignStartDate;
    private TextView tvAddress;
    private TextView applyNum;
    private TextView tvIntroduce;
    private TextView tvSendSchedule;
    private PileLayout pileLayout;
    private View ll_sign_in;
    private View tv_intro_txt;
    private TextView title;
    /**
     * Paging state shared by onRefresh, the posted first load, signList and rollbackPage; its
     * "page" entry holds the last page asked for, so a pull-up reads it and adds one.
     */
    RequestParams signListParams = new RequestParams();

    /**
     * Stays null when the intent has no extras, in which case every request here sends a null id.
     */
    private String funId;
    private LinearLayout ll_fun_date;
    private LinearLayout ll_sign_date;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this from a non-Activity context; the "funId"
     * extra key must match the one initParam reads.
     */
    public static void startActivity(Context context, String id) {
        Intent intent = new Intent();
        intent.setClass(context, FunSignInDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("funId", id);
        context.startActivity(intent);
    }

    private void initParam() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            funId = bundle.getString("funId");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getPageId in this class always returns a non-empty constant, so this check and the one
        // in onPause always pass and every resume/pause pair is reported.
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
        setContentView(R.layout.activity_fun_sign_in_detail);
        // initParam must run before initView, because the posted first load reads funId.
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
                // A pull-down reloads the whole detail, and the adapter is reset from its
                // sign_list; the page is reset to "1" so the next pull-up asks for page 2.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    fetchData();
                    signListParams.put("page", "1");
                } else {
                    signList(SwipyRefreshLayoutDirection.BOTTOM);
                }
                // Runs before any reply arrives, so bottom pulling is re-enabled first and
                // signList's reply can narrow it back to TOP once the list is exhausted.
                mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
            }
        });

        cardView = findViewById(R.id.card_view);
        ivCoverImg = findViewById(R.id.iv_cover_img);
        title = findViewById(R.id.title);
        tvStartDate = findViewById(R.id.tv_start_date);
        tvSignStartDate = findViewById(R.id.tv_sign_start_date);
        tvAddress = findViewById(R.id.tv_address);
        applyNum = findViewById(R.id.apply_num);
        pileLayout = findViewById(R.id.pile_layout);
        tvIntroduce = findViewById(R.id.tv_introduce);
        recyclerView = findViewById(R.id.recycler_view);
        tvSendSchedule = findViewById(R.id.tv_sign_in);
        ll_sign_in = findViewById(R.id.ll_sign_in);
        tv_intro_txt = findViewById(R.id.tv_intro_txt);
        ll_fun_date = findViewById(R.id.ll_fun_date);
        ll_sign_date = findViewById(R.id.ll_sign_date);

        recyclerView.setNestedScrollingEnabled(false);
        // Nested scrolling is turned off so the list scrolls with the surrounding refresh
        // container instead of on its own.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        signInAdapter = new SignInAdapter();
        recyclerView.setAdapter(signInAdapter);
        tvSendSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitBuy();
            }
        });

        // The first load runs 300 ms later on the UI thread through the refresh layout's message
        // queue, and seeds page "1" so signList's first increment yields page 2.
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchData();
                signListParams.put("page", "1");
            }
        }, 300);
    }

    /**
     * 签到成功的Dialog
     */
    private void showSuccessDialog() {
        // Inflated with a null parent, so layout params from the XML root are not applied; the
        // close icon is the only control given a listener.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_sign,
                null);
        MyOnClickListener listener = new MyOnClickListener();
        view.findViewById(R.id.iv_close).setOnClickListener(listener);

        AlertDialogUtil.showCustomViewDialog(this, view);
    }

    /**
     * 填充控件
     *
     * @param data
     */
    private void fillView(SignActivityDetailBean data) {

        // Card and intro label become visible only once details have loaded, so an empty screen
        // shows neither.
        cardView.setVisibility(View.VISIBLE);
        tv_intro_txt.setVisibility(View.VISIBLE);

        ViewGroup.LayoutParams layoutParams = ivCoverImg.getLayoutParams();
        // Cover height follows a 1.33 width-to-height ratio: a 1080-pixel screen gives 1080 / 1.33
        // = 812.03, truncated to 812.
        layoutParams.width = ActivityUtil.getScreenWidth(this);
        layoutParams.height = (int) (layoutParams.width / 1.33f);
        ivCoverImg.setLayoutParams(layoutParams);

        ImageManager.getInstance().showImage(this, data.getBig_pic(), ivCoverImg);
        title.setText(data.getTitle());
        // The sign-in row shows the start alone when only a start date exists, "start—end" when
        // both exist, and is hidden when the start date is empty.
        if (!TextUtils.isEmpty(data.getSign_start_date())) {
            ll_sign_date.setVisibility(View.VISIBLE);
            String signDate = DateUtils.getShowSignDate(data.getSign_start_date());

            tvSignStartDate.setText(signDate);
            if (!TextUtils.isEmpty(data.getSign_end_date())) {
                String funEndDate = DateUtils.getShowSignDate(data.getSign_end_date());
                CharSequence txt = TextUtils.concat(signDate + "—" + funEndDate);
                tvSignStartDate.setText(txt);
            }
        } else {
            ll_sign_date.setVisibility(View.GONE);
        }

        // Same rule for the event dates, but formatted with getDotYear rather than
        // getShowSignDate.
        if (!TextUtils.isEmpty(data.getStart_date())) {
            ll_fun_date.setVisibility(View.VISIBLE);
            String showFunDate = DateUtils.getDotYear(data.getStart_date());
            tvStartDate.setText(showFunDate);
            if (!TextUtils.isEmpty(data.getEnd_date())) {
                String end = DateUtils.getDotYear(data.getEnd_date());
                CharSequence txt = TextUtils.concat(showFunDate + "—" + end);
                tvStartDate.setText(txt);
            }
        } else {
            ll_fun_date.setVisibility(View.GONE);
        }


        tvAddress.setText(data.getAddress());
        // Sign-up count is shown with a person-count suffix appended.
        applyNum.setText(TextUtils.concat(data.getSign_num() + "人"));
        tvIntroduce.setText(data.getInfo());
        ll_sign_in.setVisibility(View.VISIBLE);
        //判断是否开始1，现在时间未到开始时间，2开始时间到结束时间，3，超过结束时间。按钮分别置灰，,已签到，已结束
        if (1 == DateUtils.compareDateWithNow(DateUtils.dateToUnixTimestamp(data.getSign_start_date()))) {
            tvSendSchedule.setEnabled(false);
            tvSendSchedule.setBackgroundResource(R.drawable.shape_666_round_5);
            tvSendSchedule.setText("活动未开始");
        } else if (-1 == DateUtils.compareDateWithNow(DateUtils.dateToUnixTimestamp(data.getSign_end_date()))) {
            // A sign_status of 1 means the current user already signed in, and only then is
            // getSign_login_user read for the time shown.
            if (data.getSign_status() == 1) {
                tvSendSchedule.setEnabled(false);
                tvSendSchedule.setBackgroundResource(R.drawable.shape_999_round_5);
                tvSendSchedule.setText("已签到" + " (" + DateUtils.getSignDate(data.getSign_login_user().getAdd_date()) + ")");
            } else {
                tvSendSchedule.setEnabled(false);
                tvSendSchedule.setBackgroundResource(R.drawable.shape_999_round_5);
                tvSendSchedule.setText("活动已结束");
            }
        } else {
            if (data.getSign_status() == 1) {
                tvSendSchedule.setEnabled(false);
                tvSendSchedule.setBackgroundResource(R.drawable.shape_999_round_5);
                tvSendSchedule.setText("已签到" + " (" + DateUtils.getSignDate(data.getSign_login_user().getAdd_date()) + ")");
            } else {
                tvSendSchedule.setEnabled(true);
                tvSendSchedule.setBackgroundResource(R.drawable.shape_gradient_red_corner_bg);
                tvSendSchedule.setText("立即签到");
            }
        }
    }

    private void initHeadView() {
        HeadView head_view = findViewById(R.id.head_view);
        head_view.setTitle("活动详情");
        head_view.setLeftBtn(R.mipmap.arrow_left_back, new HeadView.OnButtonClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Loads one page of signed-in users; TOP resets the counter to "1" and shows the spinner, any
     * other direction increments it, for example "2" becomes "3" and page 3 is requested.
     */
    private void signList(final SwipyRefreshLayoutDirection direction) {
        signListParams.put("id", funId);

        if (direction == SwipyRefreshLayoutDirection.TOP) {
            if (!mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(true);
            }
            signListParams.put("page", "1");
        } else {
            // Assumes "page" already holds a number; the posted first load and every pull-down
            // store "1" before any pull-up can run.
            int page = Integer.parseInt(signListParams.get("page"));
            signListParams.put("page", String.valueOf(page + 1));
        }
        // Captured after the counter changes so rollbackPage can tell whether a later reset has
        // overwritten it.
        final String requestedPage = signListParams.get("page");

        GeneralServiceBiz.getInstance(getApplicationContext()).getSignList(signListParams, new Observer<BaseResponse<BaseListResponseData<SignListBean>>>() {
            @Override
            public void onCompleted() {
                // In RxJava 1 onCompleted is not called after onError, so each path clears the
                // spinner itself.
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable throwable) {
                mSwipeRefreshLayout.setRefreshing(false);
                signInAdapter.loadMoreEnd();
                if (direction != SwipyRefreshLayoutDirection.TOP) {
                    // A failed pull-up steps the counter back so the next pull-up asks for the
                    // same page again; a TOP failure keeps page "1".
                    rollbackPage(requestedPage);
                }
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<SignListBean>> result) {
                if (!Constants.RESPONSE_OK.equals(result.getCode()) && direction != SwipyRefreshLayoutDirection.TOP) {
                    rollbackPage(requestedPage);
                }
                if (Constants.RESPONSE_OK.equals(result.getCode())) {

                    // TOP replaces the adapter contents; any other direction appends the new page.
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        signInAdapter.setNewData(result.getData().getList());
                    } else {
                        signInAdapter.addData(result.getData().getList());
                        signInAdapter.notifyDataSetChanged();
                    }

                    // Bottom pulling stops once the adapter holds at least the server total, or
                    // when a page comes back with fewer than 24 items.
                    if (signInAdapter.getData().size() >= result.getData().getTotal()) {
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    }

                    if (result.getData().getList().size() < 24) {
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    }

                    signInAdapter.getData().size();

                } else if (Constants.RESPONSE_RELOGIN.equals(result.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), result.getDescription());
                    // A re-login code sends the user to the login screen through its forced-exit
                    // entry.
                    LoginActivity.startActivityForceExit(getApplicationContext());
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(result.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), result.getDescription());
                }
            }
        });
    }

    /**
     * Steps the page counter back when the requested page was not loaded, unless it was reset
     * meanwhile.
     */
    private void rollbackPage(String requestedPage) {
        if (requestedPage != null) {
            // With a request for page "3", the counter goes from "3" back to "2"; if a pull-down
            // has meanwhile set it to "1", nothing changes.
            signListParams.replace("page", requestedPage, String.valueOf(Integer.parseInt(requestedPage) - 1));
        }
    }

    /**
     * 获取数据
     */
    private void fetchData() {
        // Spinner is shown here for both the first load and pull-down reloads; it is cleared in
        // onCompleted or onError.
        mSwipeRefreshLayout.setRefreshing(true);

        // A fresh parameter set is used, so the detail request never carries the "page" entry kept
        // in signListParams.
        RequestParams params = new RequestParams();
        params.put("id", funId);

        GeneralServiceBiz.getInstance(getApplicationContext()).getSignActivityDetail(params, new Observer<BaseResponse<SignActivityDetailBean>>() {
            @Override
            public void onCompleted() {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable throwable) {
                mSwipeRefreshLayout.setRefreshing(false);
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), throwable);
            }

            @Override
            public void onNext(BaseResponse<SignActivityDetailBean> result) {

                if (Constants.RESPONSE_OK.equals(result.getCode())) {
                    fillView(result.getData());
                    // A null sign_list leaves both the avatar pile and the adapter as they were,
                    // while a non-null empty list clears the pile and ends loading more.
                    if (result.getData().getSign_list() != null) {
                        //设置报名人
                        initPraises(result.getData().getSign_list(), result.getData().getSign_num());
                        if (result.getData().getSign_list().size() > 0) {
                            // The detail reply doubles as the first page of signed-in users, which
                            // is why signList's first increment starts from page 1.
                            signInAdapter.setNewData(result.getData().getSign_list());
                            signInAdapter.loadMoreComplete();
                            // Fewer than 24 users means no more pages, so load-more is ended right
                            // away.
                            if (result.getData().getSign_list().size() < 24) {
                                signInAdapter.loadMoreEnd();
                            }
                        } else {
                            signInAdapter.loadMoreEnd();
                        }
                    }
                } else if (Constants.RESPONSE_RELOGIN.equals(result.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), result.getDescription());
                    LoginActivity.startActivityForceExit(FunSignInDetailActivity.this);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(result.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), result.getDescription());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), result.getDescription());
                }
            }
        });
    }


    /**
     * Shows the loading dialog before sending, and submitSignFun's callbacks dismiss it.
     */
    private void submitBuy() {
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        submitSignFun();
    }

    /**
     * 提交签到
     */
    private void submitSignFun() {
        // Disabled before sending so repeated taps cannot post duplicate sign-ins; every failure
        // branch below re-enables it, while success leaves it disabled.
        tvSendSchedule.setEnabled(false);
        RequestParams params = new RequestParams();
        params.put("id", funId);
        GeneralServiceBiz.getInstance(getApplicationContext()).signSignActivity(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                // Covers the success path; onError dismisses the dialog itself because onCompleted
                // does not follow it.
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable throwable) {
                tvSendSchedule.setEnabled(true);
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), throwable);
            }

            @Override
            public void onNext(BaseResponse result) {
                if (Constants.RESPONSE_OK.equals(result.getCode())) {
                    // The local time and stored user profile stand in for a server reply, so the
                    // new entry appears without reloading the list.
                    String nowTime = DateUtils.getNowTime();
                    User userInfo = LoginUtil.getUserInfo(getApplicationContext());
                    tvSendSchedule.setEnabled(false);
                    tvSendSchedule.setBackgroundResource(R.drawable.shape_gradient_gray_corner_bg);
                    tvSendSchedule.setText("已签到" + " (" + nowTime + ")");
                    SignListBean signBean = new SignListBean();
                    signBean.setAdd_date(nowTime);
                    signBean.setHead_img_m(userInfo.getHead_img());
                    signBean.setCode(userInfo.getCode());
                    signBean.setName(userInfo.getName());
                    signBean.setCompany_name(userInfo.getCompany_name());
                    signBean.setJob(userInfo.getJob());
                    // Inserted at position 0 so the current user heads the list.
                    signInAdapter.addData(0, signBean);
                    signInAdapter.notifyItemChanged(0);
                    showSuccessDialog();

                } else if (Constants.RESPONSE_RELOGIN.equals(result.getCode())) {
                    tvSendSchedule.setEnabled(true);
                    ToastView.showAutoDismiss(getApplicationContext(), result.getDescription());
                    LoginActivity.startActivityForceExit(FunSignInDetailActivity.this);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(result.getCode())) {
                    tvSendSchedule.setEnabled(true);
                    ToastView.showAutoDismiss(getApplicationContext(), result.getDescription());

                } else {
                    tvSendSchedule.setEnabled(true);
                    ToastView.showAutoDismiss(getApplicationContext(), result.getDescription());
                }
            }
        });
    }

    /**
     * Fills the avatar pile with at most five slots from the first users in the list; a tap on the
     * pile opens the full user list for this event.
     */
    public void initPraises(final List<SignListBean> signListBeans, final int sign_num) {
        pileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SignUserListActivity.startActivity(FunSignInDetailActivity.this, funId);
            }
        });
        // Cleared first because fetchData calls this on every reload, and views would otherwise
        // pile up.
        pileLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        int size = signListBeans.size();
        if (signListBeans.size() >= 5) {
            size = 5;
        }
        for (int i = 0; i < size; i++) {
            View view = inflater.inflate(R.layout.item_praise_support, pileLayout, false);
            CircleImageView circleView = view.findViewById(R.id.circle_view);
            TextView praiseNumView = view.findViewById(R.id.tv_praise_num);
            // The last slot shows the total count instead of an avatar, but only when five slots
            // are drawn: eight users with sign_num 8 give four avatars then "8", while three users
            // give three avatars and no count.
            if (i == size - 1 && size == 5) {
                praiseNumView.setVisibility(View.VISIBLE);
                praiseNumView.setText(String.valueOf(sign_num));
            } else {
                praiseNumView.setVisibility(View.GONE);
                ImageManager.getInstance().showImageCircle(this, signListBeans.get(i).getHead_img_m(), circleView);
            }
            pileLayout.addView(view);
        }
    }

    @Override
    public String getPageId() {
        return "page_activity_detail";
    }

    /**
     * Close-icon handler for the success dialog; it dismisses that dialog through AlertDialogUtil.
     */
    private class MyOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            AlertDialogUtil.dismissDialog();
        }
    }
}
