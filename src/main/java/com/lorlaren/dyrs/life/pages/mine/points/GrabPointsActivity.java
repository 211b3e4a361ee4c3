/*
 * Runs a timed points giveaway page. The screen fetches the activity's display info and its live
 * status from GeneralServiceBiz, then polls the status on an RxTimer interval whose period the
 * server's heartbeat sets. Each status response carries a version, which later info, status and
 * grab requests send back, and a server timestamp that drives a local CountDownTimer toward the
 * start. initRedPacketStaus maps the activity type to one of four layouts and uses isCanClick to
 * decide whether a tap on the grab button may send a grab request. The grab result is not read
 * from the grab call itself: it appears when a later status response lists the user in the
 * ranking, and the isShowDialog flag then shows a one-time result dialog.
 */
package com.lorlaren.dyrs.life.pages.mine.points;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltetor.base.common.utils.ActivityUtil;
import com.raltetor.base.common.utils.JsonConverter;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.RedPacketInfo;
import com.lorlaren.dyrs.life.bean.RedPacketRankingInfo;
import com.lorlaren.dyrs.life.bean.RedPacketStatus;
import com.lorlaren.dyrs.life.bean.User;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;
import com.lorlaren.dyrs.life.pages.adapter.RedPacketRankingAdapter;
import com.lorlaren.dyrs.life.utils.Constants;
import com.lorlaren.dyrs.life.utils.DateTimeUtils;
import com.lorlaren.dyrs.life.utils.RxTimer;
import com.lorlaren.dyrs.life.utils.ZipUtil;
import com.lorlaren.dyrs.life.utils.image.ImageManager;
import com.lorlaren.dyrs.life.utils.sputil.LoginUtil;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.List;

import rx.Observer;

public class GrabPointsActivity extends AppBaseActivity {

    /**
     * Values of getAcType in the status response, matched in initRedPacketStaus. The switch there
     * has no default, so any other value changes no view and only leaves isCanClick cleared.
     */
    private static final int GRAB_ACTYPE_READY = 1;//准备
    private static final int GRAB_ACTYPE_COUNTDOWN = 2;//抢前
    private static final int GRAB_ACTYPE_IN = 3;//抢中
    private static final int GRAB_ACTYPE_FINISH = 4;//抢后


    /**
     * Set by a click on the grab button, but only while the button shows "开抢". The next status
     * that settles the user's outcome opens the result dialog once and clears the flag, so later
     * polls do not reopen the dialog.
     */
    private boolean isShowDialog = false;

    /**
     * Created once in onCreate and reused for both the win and the miss dialog. Every call site
     * checks isAdded, isVisible and isRemoving first, so the same fragment is not shown twice at
     * once.
     */
    private BingoGrabDialogFragment bingoDialogFragment;

    private NestedScrollView scrollView;
    private ImageView ivHeaderImg;
    private TextView tvActivityDate, tv_finish_text;
    private RelativeLayout rlBtnGrab;
    private TextView tvBtnGrab;
    private LinearLayout ll_rule_title, ll_finish_container;
    private TextView tvGetPoint, tvGetSuccess, tvRuleContent, tvTitlte;
    private View viewBg;

    private RecyclerView rvRankingList;
    private RedPacketRankingAdapter rankingAdapter;
    private ImageView ivHand;
    private ImageView ivPointColourBar;

    private Animation animation;

    HeadView headView;
    private SwipyRefreshLayout mSwipeRefreshLayout;

    /**
     * Activity id from the "id" extra, sent as acid in every request.
     */
    private String acid;
    private User userInfo;
    /**
     * Version from the last applied status response, sent as a string with every info, status and
     * grab request. It starts at 0, and a pull-to-refresh puts it back to 0.
     */
    private long version;
    /**
     * Gate for getRedPacket. It is cleared at the start of every status update and before each
     * grab request. It is set again only in four cases: the countdown finishing, an in-progress
     * status with points left and no score for this user, a failed grab response, or a non-OK grab
     * response.
     */
    private boolean isCanClick;
    /**
     * Created on the first countdown status and reused afterwards. Later countdown statuses only
     * push a new remaining time into its onTick.
     */
    private CountDownTimer countDownTimer;
    /**
     * Remaining-time threshold in the same milliseconds as the countdown ticks. Above it the
     * button shows no seconds; at or below it the seconds appear. initParams uses 10000 when the
     * extra is absent.
     */
    private int maxTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grab_points);

        // Must run before the views and the requests from onResume, which read acid and userInfo.
        initParams();

        // Created before the views exist, so status handling in onResume can already use it.
        bingoDialogFragment = new BingoGrabDialogFragment();

        initHeadView();

        initViews();
    }

    /**
     * Starts this screen with the two extras that initParams reads back: "id" for the activity and
     * "maxTime" for the countdown threshold.
     */
    public static void startActivity(Context context, String acid, int maxTime) {
        Intent intent = new Intent();
        intent.setClass(context, GrabPointsActivity.class);
        intent.putExtra("id", acid);
        intent.putExtra("maxTime", maxTime);
        context.startActivity(intent);
    }

    private void initParams() {
        // getExtras() is used directly, so the screen expects to be opened through startActivity
        // above with its extras present.
        acid = getIntent().getExtras().getString("id");
        maxTime = getIntent().getExtras().getInt("maxTime", 10000);

        // Logged-in user, read once here. getRedPacket adds this user's company name, avatar and
        // name to the grab request when they are non-empty.
        userInfo = LoginUtil.getUserInfo(this);
    }

    private void initHeadView() {
        headView = findViewById(R.id.head_view);
        // The title starts empty and is filled from the activity info in getRedPacketInfo.
        headView.setTitle("");
        headView.setLeftBtn(R.mipmap.arrow_left_back, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initViews() {
        scrollView = findViewById(R.id.scrollView);
        ivHeaderImg = findViewById(R.id.iv_header_img);
        tvActivityDate = findViewById(R.id.tv_activity_date);
        tv_finish_text = findViewById(R.id.tv_finish_text);
        rlBtnGrab = findViewById(R.id.rl_btn_grab);
        tvBtnGrab = findViewById(R.id.tv_btn_grab);
        ll_finish_container = findViewById(R.id.ll_finish_container);
        ll_rule_title = findViewById(R.id.ll_rule_title);
        tvGetPoint = findViewById(R.id.tv_get_point);
        tvGetSuccess = findViewById(R.id.tv_get_success);
        tvTitlte = findViewById(R.id.tv_title);
        tvRuleContent = findViewById(R.id.tv_rule_content);
        viewBg = findViewById(R.id.view_bg);
        rvRankingList = findViewById(R.id.rv_ranking_list);
        ivHand = findViewById(R.id.iv_hand);
        ivPointColourBar = findViewById(R.id.iv_point_colour_bar);

        mSwipeRefreshLayout = findViewById(R.id.swipy_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // Resetting version before refetching makes both requests send 0 instead of the
                // version from the last status.
                version = 0;

                getRedPacketInfo();
                getRedPacketStatus();
            }
        });
        // Pulse for the hand hint. It starts when grabbing becomes possible and is cleared when
        // the layout leaves that state.
        animation = AnimationUtils.loadAnimation(this, R.anim.point_hand_scale);

        rlBtnGrab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any tap hides the hand hint, whether or not a grab request follows.
                if (ivHand.getVisibility() == View.VISIBLE) {
                    ivHand.clearAnimation();
                    ivHand.setVisibility(View.GONE);
                }

                // The dialog flag is armed only when the visible label is exactly "开抢", so taps on
                // "未开始" or on the countdown label never lead to a result dialog. getRedPacket
                // still uses isCanClick to decide whether anything is sent.
                if (tvBtnGrab.getText().toString().equals("开抢") && tvBtnGrab.getVisibility() == View.VISIBLE) {
                    isShowDialog = true;
                }

                getRedPacket();
            }
        });
        // Shrinks the button to 95% while pressed and restores it on release. Returning false
        // leaves the event unconsumed, so the click listener above still fires.
        rlBtnGrab.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        rlBtnGrab.setScaleX(0.95f);
                        rlBtnGrab.setScaleY(0.95f);
                        break;
                    case MotionEvent.ACTION_UP:
                        rlBtnGrab.setScaleX(1.0f);
                        rlBtnGrab.setScaleY(1.0f);
                        break;
                }
                return false;
            }
        });

        rvRankingList.setLayoutManager(new LinearLayoutManager(this));
        rankingAdapter = new RedPacketRankingAdapter();
        rvRankingList.setAdapter(rankingAdapter);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // getPageId returns a fixed non-empty id, so this check passes on every resume.
        if (!TextUtils.isEmpty(getPageId())) {
            AnalyzeAgent.getInstance().onPageStart();
        }

        // Both requests run on every resume. The 1000 period below only holds until the first
        // status response replaces it with the server heartbeat.
        getRedPacketInfo();
        getRedPacketStatus();

        startInterval(1000);
    }

    private void startInterval(long period) {
        // Any running RxTimer interval is cancelled before a new one is set, because this method
        // runs again on every status response.
        RxTimer.cancel();
        RxTimer.interval(period, new Observer<Long>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Long aLong) {
                // Each tick polls only the status; the info request is not repeated.
                getRedPacketStatus();
            }
        });
    }

    /**
     * 抢红包
     */
    private void getRedPacket() {
        // A tap while grabbing is not open returns here, with no request and no feedback.
        if(!isCanClick) {
            return;
        }

        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);

        RequestParams params = new RequestParams();
        params.put("acid", acid);
        params.put("version", "" + version);
        params.put("userid", LoginUtil.getUserId(this));
        // Company name, avatar and name are each added only when userInfo exists and the field is
        // non-empty.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getCompany_name())) {
            params.put("companyName", userInfo.getCompany_name());
        }
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getHead_img())) {
            params.put("avatar", userInfo.getHead_img());
        }
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUser_name())) {
            params.put("name", userInfo.getUser_name());
        }

        // Cleared before the request is sent, so a second tap during the request returns early.
        // The response never changes the layout; the layout changes only through the next status
        // poll.
        isCanClick = false;
        GeneralServiceBiz.getInstance(this).getRedPacket(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                isCanClick = true;
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(GrabPointsActivity.this, e);
            }

            @Override
            public void onNext(BaseResponse redPacketResponse) {
                // An OK code keeps the button locked; any other code unlocks it so the user can
                // try again.
                if (Constants.RESPONSE_OK.equals(redPacketResponse.getCode())) {
                    isCanClick = false;
                } else {
                    isCanClick = true;
                }
            }
        });
    }

    /**
     * 获得抢红包信息
     */
    private void getRedPacketInfo() {
        // Shows a loading dialog, dismissed on completion or error. The status request, which runs
        // on every poll, shows none.
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);

        RequestParams params = new RequestParams();
        params.put("acid", acid);
        params.put("version", "" + version);
        // Both info and status requests send zip 1. Their data comes back as a compressed string
        // that ZipUtil.unzipString turns into JSON before parsing.
        params.put("zip", "1");
        GeneralServiceBiz.getInstance(this).getRedPacketInfo(params, new Observer<BaseResponse<String>>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                mSwipeRefreshLayout.setRefreshing(false);
                ToastView.showNetWorkExceptionAutoDissmiss(GrabPointsActivity.this, e);
            }

            @Override
            public void onNext(BaseResponse<String> redPacketResponse) {
                if (Constants.RESPONSE_OK.equals(redPacketResponse.getCode())) {
                    // A data value of "LATEST" means there is nothing new to apply, so the views
                    // keep what they show.
                    if (redPacketResponse.getData().equals("LATEST")) return;

                    // The cover view is hidden by the first OK response with new data from either
                    // the info or the status request.
                    viewBg.setVisibility(View.GONE);

                    RedPacketInfo redPacketInfo = JsonConverter.parseObjectFromJsonString(ZipUtil.unzipString(redPacketResponse.getData()), RedPacketInfo.class);

                    // A parse result of null leaves the screen unchanged without any message.
                    if (redPacketInfo == null) return;

                    tvActivityDate.setText("活动时间：" + DateTimeUtils.stampToMonthAndDay("" + redPacketInfo.getStart()));

                    // Header height follows the image's aspect ratio at full screen width. On a
                    // screen 1080 wide, a 600 by 800 image gives ratio 0.75 and height 810, and a
                    // 400 by 800 image gives 0.5 and 540. A zero side yields ratio 0, and 0,
                    // infinite or NaN all fall back to 0.75.
                    ViewGroup.LayoutParams headerImageParams = ivHeaderImg.getLayoutParams();
                    headerImageParams.width = ActivityUtil.getScreenWidth(GrabPointsActivity.this);
                    float imgHeight = 0;
                    if (redPacketInfo.getFile_height() == 0 || redPacketInfo.getFile_width() == 0) {
                        imgHeight = 0;
                    } else {
                        imgHeight = Float.valueOf(redPacketInfo.getFile_height()) / Float.valueOf(redPacketInfo.getFile_width());
                    }

                    if (imgHeight == 0 || Float.isInfinite(imgHeight) || Float.isNaN(imgHeight)) {
                        headerImageParams.height = (int)(headerImageParams.width * 0.75);
                    } else {
                        headerImageParams.height = (int)(headerImageParams.width * imgHeight);
                    }

                    ImageManager.getInstance().showImage(GrabPointsActivity.this, redPacketInfo.getFile_path(), ivHeaderImg);

                    headView.setTitle(redPacketInfo.getTitle() + "");
                    // back_color must be a string that Color.parseColor accepts, which otherwise
                    // throws IllegalArgumentException.
                    scrollView.setBackgroundColor(Color.parseColor(redPacketInfo.getBack_color()));

                    tvRuleContent.setText(redPacketInfo.getInfo());
                }
            }
        });
    }

    /**
     * No loading dialog here, since the interval calls this method on every tick.
     */
    private void getRedPacketStatus() {
        RequestParams params = new RequestParams();
        params.put("acid", acid);
        params.put("zip", "1");
        params.put("version", "" + version);
        GeneralServiceBiz.getInstance(this).getRedPacketStatus(params, new Observer<BaseResponse<String>>() {
            @Override
            public void onCompleted() {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                mSwipeRefreshLayout.setRefreshing(false);
                ToastView.showNetWorkExceptionAutoDissmiss(GrabPointsActivity.this, e);
            }

            @Override
            public void onNext(BaseResponse<String> redPacketStatusResponse) {
                if (Constants.RESPONSE_OK.equals(redPacketStatusResponse.getCode())) {
                    // As in getRedPacketInfo, "LATEST" means nothing has changed, so the layout,
                    // timers and ranking are left as they are.
                    if (redPacketStatusResponse.getData().equals("LATEST")) return;

                    viewBg.setVisibility(View.GONE);

                    RedPacketStatus redPacketStatus = JsonConverter.parseObjectFromJsonString(ZipUtil.unzipString(redPacketStatusResponse.getData()), RedPacketStatus.class);

                    if (redPacketStatus == null) return;

                    // The server's time_stamp serves as the current time, so the countdown is
                    // measured against the server clock rather than the device clock. It must
                    // parse as a long.
                    String responseTime = redPacketStatusResponse.getTime_stamp();
                    long currentTime = Long.parseLong(responseTime);

                    initRedPacketStaus(redPacketStatus, currentTime);

                    List<String> companyList = redPacketStatus.getCNameDic();
                    List<RedPacketRankingInfo> rankingInfoList = redPacketStatus.getRank();

                    // Company names and ranking rows are replaced only when the new lists are
                    // non-empty, so an empty or missing list leaves the previous rows on screen.
                    if (companyList != null && companyList.size() > 0) {
                        rankingAdapter.setCompanyList(companyList);
                    }

                    if (rankingInfoList != null && rankingInfoList.size() > 0) {
                        rankingAdapter.setNewData(rankingInfoList);
                    }
                } else {
                    // Unlike the info request, a non-OK status shows the server's description.
                    // Because this runs on every poll, the message can repeat each tick.
                    ToastView.showAutoDismiss(GrabPointsActivity.this, redPacketStatusResponse.getDescription());
                }
            }
        });
    }

    /**
     * 初始化红包界面
     */
    private void initRedPacketStaus(RedPacketStatus redPacketStatus, long currentTime) {
        // The heartbeat of each status becomes the new period passed to startInterval, so the
        // interval restarts on every response.
        startInterval(redPacketStatus.getHeartBeat());

        // Storing the version here is what makes the following info, status and grab requests send
        // it back.
        version = redPacketStatus.getVersion();
        // Cleared on every status, so only the branches below that allow a grab reopen it.
        isCanClick = false;

        switch (redPacketStatus.getAcType()) {
            case GRAB_ACTYPE_READY://未开始
                // Before the countdown the button shows "未开始" and the rules panel replaces the
                // ranking.
                tvBtnGrab.setText("未开始");
                tvBtnGrab.setTextColor(getResources().getColor(R.color.color_white_70));
                tvTitlte.setText("规则介绍");
                tvRuleContent.setVisibility(View.VISIBLE);
                rvRankingList.setVisibility(View.GONE);
                ll_finish_container.setVisibility(View.GONE);
                tvBtnGrab.setVisibility(View.VISIBLE);
                break;
            case GRAB_ACTYPE_COUNTDOWN://即将开抢
                // In the countdown state, a remaining count of 0 shows the finished layout with
                // the ranking, as if the activity were over.
                if (redPacketStatus.getRemainNum() == 0) {
                    isCanClick = false;
                    tvTitlte.setText("排行榜");
                    tvRuleContent.setVisibility(View.GONE);
                    rvRankingList.setVisibility(View.VISIBLE);
                    ivHand.clearAnimation();
                    ivHand.setVisibility(View.GONE);
                    ll_finish_container.setVisibility(View.VISIBLE);
                    tv_finish_text.setVisibility(View.VISIBLE);
                    tvBtnGrab.setVisibility(View.GONE);

                    // A positive score means the user's id is in the ranking. In that case the
                    // points appear in place of the sold-out text.
                    int getScore = getHaveScore(redPacketStatus);
                    if (getScore > 0) {
                        tvGetPoint.setText(getScore + "");
                        ivPointColourBar.setVisibility(View.GONE);
                        tvGetSuccess.setVisibility(View.VISIBLE);
                        //抢到了
                        if (isShowDialog) {
                            if (!bingoDialogFragment.isAdded() && !bingoDialogFragment.isVisible() && !bingoDialogFragment.isRemoving()) {
                                bingoDialogFragment.showBingoYes(getSupportFragmentManager(), "dialog", getScore + "");
                                isShowDialog = false;
                            }
                        }
                    } else {
                        tvGetPoint.setText("已抢光，下次早点哦");
                        tvGetPoint.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        tvGetPoint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                        tvGetPoint.setTextColor(Color.parseColor("#FFFFFF"));

                        //没抢到
                        if (isShowDialog) {
                            if (!bingoDialogFragment.isAdded() && !bingoDialogFragment.isVisible() && !bingoDialogFragment.isRemoving()) {
                                bingoDialogFragment.showBingoYNo(getSupportFragmentManager(), "dialog");
                                isShowDialog = false;
                            }
                        }
                    }
                } else {
                    tvTitlte.setText("规则介绍");
                    tvRuleContent.setVisibility(View.VISIBLE);
                    rvRankingList.setVisibility(View.GONE);
                    ll_finish_container.setVisibility(View.GONE);
                    tvBtnGrab.setVisibility(View.VISIBLE);

                    // Remaining time is rounded up to whole seconds. If the start is 4300 ms after
                    // the server time, 4300 / 1000 is 4.3, the ceiling is 5, and the timer gets
                    // 5000.
                    double m1 = redPacketStatus.getStart() - currentTime;
                    long startTime1 = ((long) Math.ceil(m1 / 1000)) * 1000;
                    // An existing timer only has its label refreshed with the new remaining time
                    // through a direct onTick call. The running timer keeps the schedule it was
                    // started with and still calls onFinish when that schedule runs out.
                    if (countDownTimer != null) {
                        countDownTimer.onTick(startTime1);
                    } else {
                        countDownTimer = new CountDownTimer(startTime1, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // With maxTime 10000, 15000 left shows the label without seconds
                                // and 5000 left shows "(5s)". Math.round turns 4300 into 4.
                                if(maxTime > 0 && millisUntilFinished > maxTime) {
                                    tvBtnGrab.setText("即将开抢");
                                } else {
                                    tvBtnGrab.setText("即将开抢" + "(" + Math.round((double) millisUntilFinished / 1000) + "s)");
                                }
                                tvBtnGrab.setTextColor(getResources().getColor(R.color.color_white));
                            }

                            @Override
                            public void onFinish() {
                                // When the countdown runs out, the button switches to "开抢", the
                                // hand hint starts and grabbing unlocks without waiting for the
                                // next status.
                                tvBtnGrab.setText("开抢");
                                tvBtnGrab.setTextColor(getResources().getColor(R.color.color_bc2df9));
                                ivHand.setVisibility(View.VISIBLE);
                                ivHand.startAnimation(animation);
                                isCanClick = true;
                            }
                        }.start();
                    }
                }
                break;
            case GRAB_ACTYPE_IN://开抢
                tvBtnGrab.setText("开抢");
                tvBtnGrab.setTextColor(getResources().getColor(R.color.color_bc2df9));
                tvTitlte.setText("排行榜");
                tvRuleContent.setVisibility(View.GONE);
                rvRankingList.setVisibility(View.VISIBLE);
                ivHand.clearAnimation();
                ivHand.setVisibility(View.GONE);
                ll_finish_container.setVisibility(View.GONE);
                tvBtnGrab.setVisibility(View.VISIBLE);

                // A score for this user means the grab already succeeded, so the button is
                // replaced by the result. tv_finish_text appears only once no points remain.
                int haveScore = getHaveScore(redPacketStatus);
                if (haveScore > 0) {
                    isCanClick = false;
                    ll_finish_container.setVisibility(View.VISIBLE);
                    tvBtnGrab.setVisibility(View.GONE);
                    tvGetPoint.setText(haveScore + "");
                    ivPointColourBar.setVisibility(View.GONE);
                    if (redPacketStatus.getRemainNum() <= 0) {
                        tv_finish_text.setVisibility(View.VISIBLE);
                    } else {
                        tv_finish_text.setVisibility(View.GONE);
                    }

                    tvGetSuccess.setVisibility(View.VISIBLE);

                    //抢到了
                    if (isShowDialog) {
                        if (!bingoDialogFragment.isAdded() && !bingoDialogFragment.isVisible() && !bingoDialogFragment.isRemoving()) {
                            bingoDialogFragment.showBingoYes(getSupportFragmentManager(), "dialog", haveScore + "");
                            isShowDialog = false;
                        }
                    }
                } else {
                    // With no score yet, grabbing opens only while points remain; otherwise the
                    // sold-out layout is shown with the miss dialog.
                    if (redPacketStatus.getRemainNum() > 0) {
                        isCanClick = true;
                        ivHand.setVisibility(View.VISIBLE);
                        ivHand.startAnimation(animation);
                    } else {
                        isCanClick = false;
                        ll_finish_container.setVisibility(View.VISIBLE);
                        tvBtnGrab.setVisibility(View.GONE);
                        tv_finish_text.setVisibility(View.VISIBLE);
                        tvGetPoint.setText("已抢光，下次早点哦");
                        tvGetPoint.setTextColor(Color.parseColor("#FFFFFF"));

                        ivHand.clearAnimation();
                        ivHand.setVisibility(View.GONE);

                        if (isShowDialog) {
                            if (!bingoDialogFragment.isAdded() && !bingoDialogFragment.isVisible() && !bingoDialogFragment.isRemoving()) {
                                bingoDialogFragment.showBingoYNo(getSupportFragmentManager(), "dialog");
                                isShowDialog = false;
                            }
                        }
                    }
                }
                break;
            case GRAB_ACTYPE_FINISH://已结束
                // After the end, grabbing stays closed and the ranking with the user's result
                // replaces the button, whatever the remaining count.
                isCanClick = false;
                tvTitlte.setText("排行榜");
                tvRuleContent.setVisibility(View.GONE);
                rvRankingList.setVisibility(View.VISIBLE);
                ll_finish_container.setVisibility(View.VISIBLE);
                tv_finish_text.setVisibility(View.VISIBLE);
                tvBtnGrab.setVisibility(View.GONE);

                // Same win or miss split as in the countdown sold-out case, using the user's
                // ranking value.
                int finishScore = getHaveScore(redPacketStatus);
                if (finishScore > 0) {
                    tvGetPoint.setText(finishScore + "");
                    ivPointColourBar.setVisibility(View.GONE);
                    tvGetSuccess.setVisibility(View.VISIBLE);
                    //抢到了
                    if (isShowDialog) {
                        if (!bingoDialogFragment.isAdded() && !bingoDialogFragment.isVisible() && !bingoDialogFragment.isRemoving()) {
                            bingoDialogFragment.showBingoYes(getSupportFragmentManager(), "dialog", finishScore + "");
                            isShowDialog = false;
                        }
                    }
                } else {
                    ivHand.clearAnimation();
                    ivHand.setVisibility(View.GONE);
                    tvGetPoint.setText("已抢光，下次早点哦");
                    tvGetPoint.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    tvGetPoint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    tvGetPoint.setTextColor(Color.parseColor("#FFFFFF"));

                    //没抢到
                    if (isShowDialog) {
                        if (!bingoDialogFragment.isAdded() && !bingoDialogFragment.isVisible() && !bingoDialogFragment.isRemoving()) {
                            bingoDialogFragment.showBingoYNo(getSupportFragmentManager(), "dialog");
                            isShowDialog = false;
                        }
                    }
                }
                break;
        }
    }

    /**
     * 获得抢到积分
     */
    private int getHaveScore(RedPacketStatus redPacketStatus) {
        // Returns the rpValue of the first ranking entry whose userid equals the logged-in user's
        // id. It returns 0 when the ranking is missing, empty or lacks that user. Callers treat
        // any value above 0 as a win.
        if (redPacketStatus.getRank() == null) return 0;
        if (redPacketStatus.getRank().size() == 0) return 0;

        String userId = LoginUtil.getUserId(this);
        for (RedPacketRankingInfo redPacketRankingInfo : redPacketStatus.getRank()) {
            if (userId.equals(redPacketRankingInfo.getUserid())) {
                return redPacketRankingInfo.getRpValue();
            }
        }

        return 0;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!TextUtils.isEmpty(getPageId())) {
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
        }
        // Polling stops while the page is not in front. onResume fetches again and restarts it.
        RxTimer.cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the polling; the countdown timer, if one was created, is cancelled next.
        RxTimer.cancel();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            // After cancelling, onFinish is still run once by hand. It sets the button to "开抢",
            // starts the hand animation and sets isCanClick.
            countDownTimer.onFinish();
        }
    }

    @Override
    public String getPageId() {
        // The fixed id makes the non-empty checks in onResume and onPause pass, so the analytics
        // start and end calls run on every resume and pause.
        return "page_promotion_bonus";
    }
}
