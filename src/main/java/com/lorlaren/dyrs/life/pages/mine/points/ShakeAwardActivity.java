/*
 * Runs a timed prize-draw event page: it loads the event details (header image, prize batches,
 * rules, dates), asks the server whether the user has signed up, and then polls a compressed
 * status feed to decide the action button's text, colour and clickability, the ranking list and
 * the win or lose dialogs. The details response fills shakeAwardInfo and giftMap, and the sign-up
 * response fills isApply; both must be present before a status can be applied. The sign-up check
 * triggers the first status request and starts a one-second poll. Each applied status then
 * restarts the poll at its own heartbeat and may start a countdown to the draw. Pausing stops the
 * poll, and destroying stops both the poll and the countdown.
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
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.raltetor.base.common.utils.ActivityUtil;
import com.raltetor.base.common.utils.JsonConverter;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.ShakeAwardInfoBean;
import com.lorlaren.dyrs.life.bean.ShakeAwardStatusBean;
import com.lorlaren.dyrs.life.bean.User;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;
import com.lorlaren.dyrs.life.pages.adapter.ShakeAwardRankingAdapter;
import com.lorlaren.dyrs.life.utils.Constants;
import com.lorlaren.dyrs.life.utils.DateTimeUtils;
import com.lorlaren.dyrs.life.utils.RxTimer;
import com.lorlaren.dyrs.life.utils.ZipUtil;
import com.lorlaren.dyrs.life.utils.image.ImageManager;
import com.lorlaren.dyrs.life.utils.sputil.LoginUtil;
import com.lorlaren.dyrs.life.widget.AutoScaleTextView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;

/**
 * Screen state lives in fields shared by the three network callbacks, so the last response to
 * arrive decides what the views show.
 */
public class ShakeAwardActivity extends AppBaseActivity {

    private ImageView ivHeaderImg;
    private TextView tvTakeTimeTitle;
    private TextView tvTakeTimeDur;
    private LinearLayout llTakeAward;
    private TextView tvRules;
    private RadioGroup rgTab;
    private TextView tvRound;
    private AutoScaleTextView tvTip;
    private TextView tvCode;

    private HeadView headView;
    private SwipyRefreshLayout mSwipeRefreshLayout;
    /**
     * Event id taken from the "id" extra and sent as "acid" in every request.
     */
    private String acid;

    private ShakeAwardInfoBean shakeAwardInfo;
    /**
     * Last parsed status. It is kept when a poll replies with the unchanged marker, so the same
     * status is applied again with the newer server time.
     */
    private ShakeAwardStatusBean redPacketStatus;
    /**
     * Set by the sign-up check and by the sign-up call; it picks the main branch in
     * initRedPacketStaus.
     */
    private boolean isApply;
    /**
     * Set to true only in checkBingo and never set back to false here, so after a win later polls
     * only refresh the join count and the ranking.
     */
    private boolean isBingo = false;

    private RecyclerView rvRankingList;
    private ShakeAwardRankingAdapter rankingAdapter;
    /**
     * Maps "batchId-giftId" to the gift title; for example batch 3 gift 7 is stored under "3-7".
     * Entries are only added, never cleared, and the same map is passed to the ranking adapter.
     */
    private Map<String, String> giftMap = new HashMap<>();

    private User userInfo;
    /**
     * Sent with status and details requests and updated from each applied status; it starts at 0
     * and a pull refresh resets it to 0.
     */
    private long version;
    private TextView tv_member_num;
    private BingoDialogFragment bingoDialogFragment;
    /**
     * The user's winning rank entry, which the countdown's onFinish reads for the gift title and
     * the redeem code.
     */
    private ShakeAwardStatusBean.RankBean bingoIfo;
    private View viewBg;
    private AwardShowView awardShow;

    /**
     * Millisecond threshold for the countdown text: above it only the waiting text shows, and at
     * or below it the seconds are appended. initParams sets it to 10000 when the extra is missing.
     */
    private int maxTime = 0;

    /**
     * Extras are written under "id" and "maxTime", the same keys that initParams reads.
     */
    public static void startActivity(Context context, String acid, int
            maxTime) {
        Intent intent = new Intent();
        intent.setClass(context, ShakeAwardActivity.class);
        intent.putExtra("id", acid);
        intent.putExtra("maxTime", maxTime);
        context.startActivity(intent);
    }

    private NestedScrollView scrollView;
    private TextView tvRuleContent;
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shake_award);
        // Must run before any request, because every request sends acid.
        initParams();
        // One dialog instance is reused for every result, which is why each show is guarded by
        // isAdded, isVisible and isRemoving.
        bingoDialogFragment = new BingoDialogFragment();
        initHeadView();
        initView();
    }

    private void initHeadView() {
        headView = findViewById(R.id.head_view);
        headView.setTitle("");
        headView.setLeftBtn(R.mipmap.arrow_left_back, view -> ShakeAwardActivity
                .this.finish());
    }

    /**
     * Reads the launch extras and the stored user info; the activity expects to be started through
     * startActivity.
     */
    private void initParams() {
        Bundle extras = getIntent().getExtras();
        acid = extras.getString("id");
        maxTime = extras.getInt("maxTime", 10000);
        userInfo = LoginUtil.getUserInfo(this);
    }


    private void initView() {
        mSwipeRefreshLayout = findViewById(R
                .id.swipy_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R
                .color.color_theme);
        // Pull refresh sets version back to its starting value of 0 and repeats the same two
        // requests as onResume.
        mSwipeRefreshLayout.setOnRefreshListener(direction -> {
            version = 0;
            getShakeAwardInfo();
            getShakeAwardIsApply();
        });

        scrollView = findViewById(R.id.scrollView);
        headView = findViewById(R.id.head_view);
        ivHeaderImg = findViewById(R.id.iv_header_img);
        tvTakeTimeTitle = findViewById(R.id.tv_take_time_title);
        tvTakeTimeDur = findViewById(R.id.tv_take_time_dur);
        llTakeAward = findViewById(R.id.ll_take_award);
        tvRules = findViewById(R.id.tv_rules);
        rgTab = findViewById(R.id.rg_tab);
        tvRound = findViewById(R.id.tv_round);
        tvTip = findViewById(R.id.tv_tip);
        tvCode = findViewById(R.id.tv_code);
        tv_member_num = findViewById(R.id.tv_member_num);
        viewBg = findViewById(R.id.view_bg);
        awardShow = findViewById(R.id.award_show);
        rvRankingList = findViewById(R.id.rv_ranking_list);
        tvRuleContent = findViewById(R.id.tv_rule_content);

        // The ranking list is filled later from status ranks through setNewData.
        rvRankingList.setLayoutManager(new LinearLayoutManager(this));
        rankingAdapter = new ShakeAwardRankingAdapter();
        rvRankingList.setAdapter(rankingAdapter);

        // Each tab shows exactly one of the three panels (prize display, winner list, rules) and
        // hides the other two.
        rgTab.setOnCheckedChangeListener((radioGroup, i) -> {
            switch (i) {
                case R.id.rb_tab_1://大奖公示
                    awardShow.setVisibility(View.VISIBLE);
                    rvRankingList.setVisibility(View.GONE);
                    tvRuleContent.setVisibility(View.GONE);
                    break;
                case R.id.rb_tab_2://中奖名单
                    awardShow.setVisibility(View.GONE);
                    rvRankingList.setVisibility(View.VISIBLE);
                    tvRuleContent.setVisibility(View.GONE);
                    break;
                case R.id.rb_tab_3://活动规则
                    awardShow.setVisibility(View.GONE);
                    rvRankingList.setVisibility(View.GONE);
                    tvRuleContent.setVisibility(View.VISIBLE);
                    break;
            }
        });

        // Clicks only arrive while setLlTakeAwardEnable(true) is in effect, which happens only in
        // the open-sign-up state and after a failed sign-up.
        llTakeAward.setOnClickListener(view -> {
            getShakeAwardSignIn();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Paired with the onPageEnd call in onPause.
        if (!TextUtils.isEmpty(getPageId())) {
            AnalyzeAgent.getInstance().onPageStart();
        }

        // Each resume reloads the details and the sign-up state. The sign-up response restarts the
        // polling that onPause stopped.
        getShakeAwardInfo();
        getShakeAwardIsApply();
    }

    /**
     * time_stamp is the server time from the response, and it is compared with the status's
     * apply-start, apply-end and draw times. Branches run in order: sign-up not yet open, then
     * signed up (wait for the draw or check the result), then not signed up (ended, missed, or
     * open).
     */
    private void initRedPacketStaus(final ShakeAwardStatusBean redPacketStatus,
                                    long time_stamp) {
        // The status is read against the info (batches, gifts); the next poll comes back to it.
        if (redPacketStatus == null || shakeAwardInfo == null)
            return;
        // Restarts polling at the server-given heartbeat. startInterval cancels the previous timer
        // first, so only one poll runs.
        startInterval(redPacketStatus.getHeartBeat());
        // Stored so the next status poll sends it back.
        version = redPacketStatus.getVersion();
        String str = "- 已有<font color=\"#FBFB01\">" + redPacketStatus
                .getApplyNum() + "</font>人参加 -";
        tv_member_num.setText(Html.fromHtml(str));
        List<ShakeAwardStatusBean.RankBean> rank = redPacketStatus.getRank();
        // The ranking is shown here only once the draw time has passed on the server clock. While
        // the draw is still ahead, the signed-up branch below may show it earlier.
        if (rank != null && rank.size() > 0 && redPacketStatus.getDrawTime() <
                time_stamp) {
            rankingAdapter.setNewData(rank);
        }
        // After a win, the rest of the state logic is skipped so the win text and code stay on
        // screen.
        if (isBingo) {
            return;
        }

        //===== 报名未开始 =====
        if (redPacketStatus.getStartApplyTime() > time_stamp) {
            tvRound.setVisibility(View.GONE);
            tvCode.setVisibility(View.GONE);
            tvTip.setText("活动未开始");
            setLlTakeAwardEnable(false);
            tvTip.setTextColor(Color.parseColor("#595959"));
            llTakeAward.setBackgroundResource(R.mipmap
                    .shake_award_bg_gray);
            return;
        }
        //===== 已报名 =====
        if (isApply) {
            tvRound.setVisibility(View.GONE);
            tvCode.setVisibility(View.GONE);
            setLlTakeAwardEnable(false);
            tvTip.setTextColor(Color.parseColor("#595959"));
            llTakeAward.setBackgroundResource(R.mipmap
                    .shake_award_bg_yellow);
            // Draw time is still ahead.
            if (redPacketStatus.getDrawTime() > time_stamp) {//========未开奖时间===========
                // A false result means the user is in the rank under a batch other than the
                // current batchId. In that case the result is decided now, without a countdown.
                if (!isCurrentBingoOrNotBingo(redPacketStatus)) {//判断当前轮次是否有未开奖的
                    if (rank != null && rank.size() > 0) {
                        rankingAdapter.setNewData(rank);
                    }
                    checkBingo(redPacketStatus.getRank());//当前轮次没有未开奖的，判断是否中奖
                } else {
                    // Each poll replaces the countdown with one built from fresh server time, so
                    // timers do not stack.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }

                    // Rounds the remaining time up to whole seconds. For example, a draw 4300 ms
                    // away gives ceil(4.3) = 5, so the timer runs 5000 ms and ticks every 1000 ms.
                    long intervalValue = (long) Math.ceil((redPacketStatus.getDrawTime() - time_stamp) / 1000d) * 1000;
                    countDownTimer = new CountDownTimer(intervalValue, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // With maxTime 10000, a tick at 15000 ms shows the plain waiting text
                            // and a tick at 8000 ms shows "(8s)". With maxTime 0, seconds always
                            // show.
                            if (maxTime > 0 && millisUntilFinished > maxTime) {
                                tvTip.setText("等待开奖");
                            } else {
                                tvTip.setText("等待开奖(" + Math.round((double)
                                        millisUntilFinished / 1000) + "s)");
                            }
                            setLlTakeAwardEnable(false);
                        }

                        @Override
                        public void onFinish() {
                            // redPacketStatus here is the final parameter captured when the timer
                            // was built. checkBingo itself reads the field for the batch queue.
                            checkBingo(redPacketStatus.getRank());
                            if (isBingo) {
                                if (!bingoDialogFragment.isAdded() && !bingoDialogFragment
                                        .isVisible() && !bingoDialogFragment
                                        .isRemoving()) {
                                    // The gift title is looked up by the same "batchId-giftId" key
                                    // that the details response filled.
                                    bingoDialogFragment.showBingoYes
                                            (getSupportFragmentManager(), "dialog",
                                                    giftMap.get(bingoIfo
                                                            .getBatchid() + "-" +
                                                            bingoIfo.getGiftid()),
                                                    bingoIfo.getCode
                                                            ());
                                }
                            } else {
                                // When every batch has been drawn, the end-of-event dialog is
                                // shown; otherwise the plain no-win dialog is shown.
                                if (activityIsEnd(redPacketStatus
                                        .getBatchIdQueue())) {
                                    if (!bingoDialogFragment.isAdded() &&
                                            !bingoDialogFragment.isVisible()
                                            && !bingoDialogFragment
                                            .isRemoving()) {
                                        bingoDialogFragment
                                                .showBingoYNoEnd
                                                        (getSupportFragmentManager(),
                                                                "dialog");
                                    }
                                } else {
                                    if (!bingoDialogFragment.isAdded() &&
                                            !bingoDialogFragment.isVisible()
                                            && !bingoDialogFragment
                                            .isRemoving()) {
                                        bingoDialogFragment
                                                .showBingoYNo
                                                        (getSupportFragmentManager(),
                                                                "dialog");
                                    }
                                }
                                tvTip.setTextColor(Color.parseColor
                                        ("#595959"));
                            }
                        }
                    };
                    countDownTimer.start();
                }
            } else {//==========开奖时间===========
                // Draw time has passed, so the result is decided straight from the rank.
                checkBingo(redPacketStatus.getRank());
            }
            //===== 始终未报名 =====
        } else {
            //===== 报名已结束 =====
            if (time_stamp > redPacketStatus.getEndApplyTime()) {
                setLlTakeAwardEnable(false);
                // === 没有开奖 ===
                if (redPacketStatus.getBatchIdQueue().size() <= 0) {
                    tvRound.setVisibility(View.GONE);
                    tvCode.setVisibility(View.GONE);
                    tvTip.setText("报名已结束");
                    tvTip.setTextColor(Color.parseColor("#595959"));
                    llTakeAward.setBackgroundResource(R.mipmap
                            .shake_award_bg_gray);
                    return;
                }
            }
            if (redPacketStatus.getBatchIdQueue().size() > 0) {
                // Every batch has been drawn, so the event is shown as over.
                if (activityIsEnd(redPacketStatus.getBatchIdQueue())
                        && !isApply) {
                    tvRound.setVisibility(View.GONE);
                    tvCode.setVisibility(View.GONE);
                    tvTip.setText("活动已结束");
                    llTakeAward.setBackgroundResource(R.mipmap
                            .shake_award_bg_gray);
                    setLlTakeAwardEnable(false);
                    tvTip.setTextColor(Color.parseColor("#595959"));
                    return;
                }
                // Some batches have been drawn but not all, so the page tells the user they did
                // not sign up.
                tvRound.setVisibility(View.GONE);
                tvCode.setVisibility(View.GONE);
                tvTip.setText("您没有报名哦");
                setLlTakeAwardEnable(false);
                tvTip.setTextColor(Color.parseColor("#595959"));
                llTakeAward.setBackgroundResource(R.mipmap
                        .shake_award_bg_gray);

            } else {
                // Reached only when no batch has been drawn and the sign-up window is still open
                // (a closed window with an empty queue returned earlier). This is the one branch
                // that enables the button.
                tvRound.setVisibility(View.GONE);
                tvCode.setVisibility(View.GONE);
                tvTip.setText("报名");
                setLlTakeAwardEnable(true);
                tvTip.setTextColor(Color.parseColor("#EE5723"));
                llTakeAward.setBackgroundResource(R.mipmap
                        .shake_award_bg_yellow);
            }
        }
    }

    /**
     * Scans the whole rank; if the user appears more than once, the last match sets batchid.
     * Returns true when the user is absent, or when the user's batch equals the current batchId.
     * For example, a user ranked in batch 2 while the current batch is 3 gets false.
     */
    private boolean isCurrentBingoOrNotBingo(ShakeAwardStatusBean
                                                     redPacketStatus) {
        String userId = LoginUtil.getUserId(this);
        int batchid = 0;
        boolean flag = false;
        for (ShakeAwardStatusBean.RankBean bean : redPacketStatus.getRank())
            if (userId.equals(bean.getUserid() + "")) {
                batchid = bean.getBatchid();
                flag = true;
            }
        if (!flag) {
            return true;
        } else {
            return batchid == redPacketStatus
                    .getBatchId();
        }
    }

    private void checkBingo(List<ShakeAwardStatusBean.RankBean>
                                    rankBeans) {
        // Reads the redPacketStatus field, not the list argument. An empty queue means nothing has
        // been drawn yet.
        if (redPacketStatus.getBatchIdQueue().size() <= 0) {
            tvRound.setVisibility(View.GONE);
            tvCode.setVisibility(View.GONE);
            tvTip.setText("等待开奖");
            return;
        }
        String userId = LoginUtil.getUserId(this);
        // User ids are compared as strings, with the rank's id converted through string
        // concatenation.
        for (ShakeAwardStatusBean.RankBean bean : rankBeans) {
            if (userId.equals(bean.getUserid() + "")) {
                isBingo = true;
                tvRound.setVisibility(View.VISIBLE);
                tvCode.setVisibility(View.VISIBLE);
                // Shows the title of the batch the user won in, with the user's code.
                if (shakeAwardInfo.getBatchs() != null) {
                    // Finds the info batch whose id matches the rank entry's batch to get the
                    // round title.
                    for (int i = 0; i < shakeAwardInfo.getBatchs().size(); i++) {
                        if (shakeAwardInfo.getBatchs().get(i).getId() == bean
                                .getBatchid()) {
                            tvRound.setText(shakeAwardInfo.getBatchs()
                                    .get(i).getTitle());
                            tvCode.setText("兑换码 " + bean
                                    .getCode());
                        }
                    }
                }
                // The win text is set only when the details response has supplied this gift's key;
                // otherwise the tip keeps its previous text.
                if (giftMap.containsKey(bean.getBatchid() + "-" + bean
                        .getGiftid())) {
                    tvTip.setText("恭喜中得" + giftMap.get(bean
                            .getBatchid() + "-" + bean.getGiftid()));
                    setLlTakeAwardEnable(false);
                    tvTip.setTextColor(Color.parseColor("#EE5723"));
                }
                // Every matching entry overwrites this, so the last match is the one the dialog
                // uses.
                bingoIfo = bean;
            }
        }

        // User not in the rank: either every batch has been drawn (event over) or the user waits
        // for the next round.
        if (!isBingo) {
            tvRound.setVisibility(View.VISIBLE);
            tvCode.setVisibility(View.GONE);
            if (activityIsEnd(redPacketStatus.getBatchIdQueue())) {
                tvRound.setText("真遗憾，差点就中奖了");
                tvTip.setText("所有奖项均已开完，活动结束");
                llTakeAward.setBackgroundResource(R.mipmap
                        .shake_award_bg_gray);
                setLlTakeAwardEnable(false);
            } else {
                tvRound.setText("本轮未中奖");
                tvTip.setText("等待下一轮");
                setLlTakeAwardEnable(false);
                llTakeAward.setBackgroundResource(R.mipmap
                        .shake_award_bg_yellow);
            }
            tvTip.setTextColor(Color.parseColor("#595959"));
        }
    }


    /**
     * Any running interval is cancelled before a new one starts, so the heartbeat value replaces
     * the old period. Each tick fires one status request, and timer errors are ignored.
     */
    private void startInterval(long heartBeat) {
        RxTimer.cancel();
        RxTimer.interval(heartBeat, new Observer<Long>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Long aLong) {
                getShakeAwardStatus();
            }
        });
    }

    /**
     * 获取摇奖动态信息
     */
    private void getShakeAwardStatus() {
        // Sends the stored version, so the server can reply with the unchanged marker instead of a
        // full payload.
        RequestParams params = new RequestParams();
        params.put("acid", acid);
        params.put("zip", "1");
        params.put("version", version + "");
        GeneralServiceBiz.getInstance(this)
                .getShakeAwardStatus(params, new Observer<BaseResponse<String>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastView.showNetWorkExceptionAutoDissmiss(
                                ShakeAwardActivity.this, e);
                    }

                    @Override
                    public void onNext(BaseResponse<String>
                                               redPacketStatusResponse) {
                        if (Constants.RESPONSE_OK.equals(redPacketStatusResponse.getCode())) {
                            // When data is the literal "LATEST", decompression and parsing are
                            // skipped and the previous status is applied again.
                            if (!redPacketStatusResponse.getData().equals
                                    ("LATEST")) {
                                // Hides the placeholder background once real status data arrives.
                                viewBg.setVisibility(View.GONE);
                                String data = ZipUtil.unzipString
                                        (redPacketStatusResponse.getData());
                                redPacketStatus = JsonConverter
                                        .parseObjectFromJsonString(
                                                data, ShakeAwardStatusBean
                                                        .class);
                            }

                            // Server time from the response is used for every time comparison,
                            // rather than the device clock.
                            long time_stamp = Long.parseLong(redPacketStatusResponse.getTime_stamp());
                            initRedPacketStaus(redPacketStatus, time_stamp);
                        } else {
                            ToastView.showAutoDismiss
                                    (ShakeAwardActivity.this,
                                            redPacketStatusResponse
                                                    .getDescription());
                        }
                    }
                });
    }


    /**
     * 获取摇奖活动信息
     */
    private void getShakeAwardInfo() {
        // The loading dialog shown here is dismissed in both onCompleted and onError.
        ProgressDialogUtil.showLoadingDialog(ShakeAwardActivity.this, R.string
                .loading);
        RequestParams params = new RequestParams();
        params.put("acid", acid);
        params.put("version", version + "");
        params.put("zip", "1");
        GeneralServiceBiz.getInstance(this)
                .getShakeAwardInfo(params, new Observer<BaseResponse<String>>() {
                    @Override
                    public void onCompleted() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        ProgressDialogUtil.dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        ProgressDialogUtil.dismissLoadingDialog();
                        ToastView.showNetWorkExceptionAutoDissmiss(
                                ShakeAwardActivity.this, e);
                    }

                    @Override
                    public void onNext(BaseResponse<String> baseResponse) {
                        if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                            String data = ZipUtil.unzipString
                                    (baseResponse.getData());
                            shakeAwardInfo = JsonConverter.parseObjectFromJsonString
                                    (data, ShakeAwardInfoBean.class);
                            // If parsing yields nothing, no views are touched and they keep their
                            // previous state.
                            if (shakeAwardInfo == null) return;

                            viewBg.setVisibility(View.GONE);
                            //设置顶部活动图片
                            ViewGroup.LayoutParams imgLayoutParams =
                                    ivHeaderImg.getLayoutParams();
                            // The header fills the screen width, and its height follows the
                            // image's aspect ratio. For example, a 1200×600 file gives a ratio of
                            // 0.5, so a 1080 px screen gets 540 px. If either dimension is 0, the
                            // 0.75 fallback gives 810 px.
                            imgLayoutParams.width = ActivityUtil.getScreenWidth
                                    (ShakeAwardActivity.this);
                            float ratio = 0;
                            if (shakeAwardInfo.getFile_height() != 0 &&
                                    shakeAwardInfo.getFile_width() != 0)
                                ratio = Float.valueOf(shakeAwardInfo.getFile_height())
                                        / Float.valueOf(shakeAwardInfo
                                        .getFile_width());
                            // Rejects a zero, infinite or NaN ratio, so the 0.75 fallback is used
                            // for any unusable dimensions.
                            if (ratio != 0 && !Float.isInfinite(ratio) && !Float
                                    .isNaN(ratio)) {
                                imgLayoutParams.height = (int) (imgLayoutParams
                                        .width * ratio);
                            } else {
                                imgLayoutParams.height = (int) (imgLayoutParams
                                        .width * 0.75d);
                            }

                            ImageManager.getInstance().showImage
                                    (ShakeAwardActivity.this, shakeAwardInfo
                                            .getFile_path(), ivHeaderImg);

                            //设置奖项展示
                            if (shakeAwardInfo.getBatchs() != null && shakeAwardInfo.getBatchs().size() > 0) {
                                // Builds the "batchId-giftId" keys that checkBingo, the adapter
                                // and the win dialog all use.
                                for (ShakeAwardInfoBean.BatchsBean bean : shakeAwardInfo.getBatchs()) {
                                    for (ShakeAwardInfoBean.BatchsBean.GiftsBean gifts : bean.getGifts())
                                        giftMap.put(bean.getId() + "-" + gifts.getId(), gifts.getTitle());
                                }
                                rankingAdapter.setCompanyList(giftMap);
                                awardShow.setData(shakeAwardInfo.getBatchs());
                            }

                            //设置标题
                            headView.setTitle(shakeAwardInfo.getTitle() + "");
                            //设置活动规则
                            tvRuleContent.setText(shakeAwardInfo.getInfo() + "");
                            //设置顶部活动时间段
                            tvTakeTimeDur.setText(DateTimeUtils
                                    .stampToMonthAndDay(shakeAwardInfo.getStart() + "")
                                    + " - " + DateTimeUtils.stampToMonthAndDay
                                    (shakeAwardInfo.getEnd() + ""));

                            // A colour string that Color.parseColor rejects leaves the current
                            // background unchanged.
                            try {
                                scrollView.setBackgroundColor(Color.parseColor
                                        (shakeAwardInfo.getBack_color()));
                            } catch (Exception e) {
                                //颜色格式化异常
                            }
                        }
                    }
                });
    }

    /**
     * 报名摇奖
     */
    private void getShakeAwardSignIn() {
        // Returns early when the user is already signed up and the tip no longer shows the sign-up
        // label.
        if (!"报名".equals(tvTip.getText().toString()) && isApply) {
            return;
        }
        ProgressDialogUtil.showLoadingDialog(ShakeAwardActivity.this, R.string
                .loading);

        RequestParams params = new RequestParams();
        params.put("acid", acid);
        params.put("userid", LoginUtil.getUserId(this));
        GeneralServiceBiz.getInstance(this)
                .getShakeAwardSignIn(params, new Observer<BaseResponse<Boolean>>() {
                    @Override
                    public void onCompleted() {
                        ProgressDialogUtil.dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed call re-enables the button so the user can tap it again to
                        // retry.
                        tvTip.setText("报名失败，点击重新报名");
                        setLlTakeAwardEnable(true);
                        ProgressDialogUtil.dismissLoadingDialog();
                        ToastView.showNetWorkExceptionAutoDissmiss
                                (ShakeAwardActivity.this, e);
                    }

                    @Override
                    public void onNext(BaseResponse<Boolean> baseResponse) {
                        if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                            // The boolean in data is the sign-up result; true switches the page to
                            // waiting for the draw.
                            isApply = baseResponse.getData();
                            if (isApply) {
                                bingoDialogFragment.showSignInSucceed
                                        (getSupportFragmentManager(), "dialog");
                                tvTip.setText("等待开奖");
                                setLlTakeAwardEnable(false);
                                tvTip.setTextColor(Color.parseColor("#595959"));
                            } else {
                                // A refused sign-up after the apply-end time, judged by this
                                // response's server time, is shown as closed. This needs a status
                                // already loaded; otherwise the retry text is shown.
                                if (redPacketStatus != null && Long.parseLong(baseResponse
                                        .getTime_stamp()) > redPacketStatus
                                        .getEndApplyTime()) {
                                    tvRound.setVisibility(View.GONE);
                                    tvTip.setText("报名已结束");
                                    llTakeAward.setBackgroundResource(R.mipmap
                                            .shake_award_bg_gray);
                                    setLlTakeAwardEnable(false);
                                    tvTip.setTextColor(Color.parseColor("#595959"));
                                    return;
                                }
                                tvTip.setText("报名失败，点击重新报名");
                                setLlTakeAwardEnable(true);
                                tvTip.setTextColor(Color.parseColor
                                        ("#595959"));
                            }
                        } else {
                            ToastView.showAutoDismiss(
                                    ShakeAwardActivity.this, baseResponse
                                            .getDescription());
                        }
                    }
                });
    }

    /**
     * 检查是否已报名
     */
    private void getShakeAwardIsApply() {
        // Result feeds isApply before any status is applied, so initRedPacketStaus picks the right
        // branch on the first poll.
        ProgressDialogUtil.showLoadingDialog(ShakeAwardActivity.this, R.string
                .loading);
        RequestParams params = new RequestParams();
        params.put("acid", acid);
        params.put("userid", LoginUtil.getUserId(this));
        GeneralServiceBiz.getInstance(this)
                .getShakeAwardIsApply(params, new Observer<BaseResponse<Boolean>>() {
                    @Override
                    public void onCompleted() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        ProgressDialogUtil.dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        mSwipeRefreshLayout.setRefreshing(true);
                        ProgressDialogUtil.dismissLoadingDialog();
                        ToastView.showNetWorkExceptionAutoDissmiss(
                                ShakeAwardActivity.this, e);
                    }

                    @Override
                    public void onNext(BaseResponse<Boolean> baseResponse) {
                        if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                            isApply = baseResponse.getData();
                            getShakeAwardStatus();
                            // Polls every 1000 until the first applied status replaces the period
                            // with its heartbeat.
                            startInterval(1000);
                        } else {
                            ToastView.showAutoDismiss(
                                    ShakeAwardActivity.this, baseResponse
                                            .getDescription());
                        }
                    }
                });
    }

    /**
     * True when the number of drawn batch ids equals the number of batches in the details. For
     * example, 3 batches and a queue of [1,2,3] give true. Without details it returns false.
     */
    private boolean activityIsEnd(List<Integer> batchIdQueue) {
        if (shakeAwardInfo == null || shakeAwardInfo.getBatchs() == null) {
            return false;
        }
        return batchIdQueue.size() == shakeAwardInfo.getBatchs().size();
    }

    /**
     * Enabled and clickable are always switched together.
     */
    private void setLlTakeAwardEnable(boolean enable) {
        if (enable) {
            llTakeAward.setEnabled(true);
            llTakeAward.setClickable(true);
        } else {
            llTakeAward.setEnabled(false);
            llTakeAward.setClickable(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (!TextUtils.isEmpty(getPageId())) {
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
        }

        // Only the poll stops here; a running draw countdown keeps ticking until onDestroy.
        RxTimer.cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops both the poll and the countdown, so neither can fire after the activity is
        // destroyed.
        RxTimer.cancel();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }


    /**
     * Constant id for the analytics start and end calls, so the empty checks around those calls
     * always pass.
     */
    @Override
    public String getPageId() {
        return "page_promotion_lottery";
    }
}
