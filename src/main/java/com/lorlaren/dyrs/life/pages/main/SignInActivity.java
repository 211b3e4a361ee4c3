/*
 * Shows the user's daily sign-in screen: a three-digit image counter of total sign-in days, a step
 * view of consecutive days, a month calendar marking signed dates, and one sign button. onCreate
 * binds the views and then calls getSignInfo, whose response fills signInfoBean and signStatus.
 * Those two fields are shared by the button listener, submitSign and finish. The button submits
 * only while signStatus is 0, and a successful submit sets it to 1 and redraws the counters from
 * the stored signInfoBean plus one day. When the screen closes with signStatus 1, the caller that
 * used startActivity receives result code 16.
 */
package com.lorlaren.dyrs.life.pages.main;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.SignInfoBean;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.utils.Constants;
import com.lorlaren.dyrs.life.widget.signin.ZWCalendarView;
import com.lorlaren.dyrs.life.widget.signin.step.SignStepView;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;

public class SignInActivity extends AppBaseActivity {

    private HeadView headView;
    private TextView tvText;
    private ImageView ivSignDay1, ivSignDay2, ivSignDay3;
    private TextView tvSignButton;
    private ZWCalendarView calendarView;
    private SignStepView llSignRecord;
    private TextView show;

    /**
     * Sign state from the server: -1 until getSignInfo succeeds, so the button does nothing before
     * data arrives. 0 lets the button submit, and 1 means today is signed and makes finish set the
     * result code.
     */
    private int signStatus = -1;
    /**
     * Last successful sign-info payload, kept so submitSign can derive the new counts (stored
     * continue_days + 1 and sign_days + 1).
     */
    private SignInfoBean signInfoBean;

    @Override
    protected void onResume() {
        super.onResume();
        // Page timing is reported only when getPageId returns a non-empty id; this class returns
        // page_sign, so both hooks fire.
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

    /**
     * Starts this screen for a result with request code 0, so the caller can react to the result
     * code set in finish.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, SignInActivity.class);
        activity.startActivityForResult(intent, 0);
    }

    /**
     * The result must be set before super.finish to be delivered. Code 16 is set only once the
     * user has signed, either earlier per the server or through submitSign; otherwise the default
     * cancelled result is returned.
     */
    public void finish() {
        if (signStatus == 1) {
            setResult(16);
        }
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        // Views must be bound before getSignInfo, because its callback writes into the button,
        // step view and calendar.
        initView();
        getSignInfo();
    }

    private void initView() {
        initHeadView();
        initSignInCalendar();
        headView = findViewById(R.id.head_view);
        tvText = findViewById(R.id.tv_text);
        ivSignDay1 = findViewById(R.id.iv_sign_day1);
        ivSignDay2 = findViewById(R.id.iv_sign_day2);
        ivSignDay3 = findViewById(R.id.iv_sign_day3);
        tvSignButton = findViewById(R.id.tv_sign_button);
        llSignRecord = findViewById(R.id.ll_sign_record);

        tvSignButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while status is -1 (not loaded) or 1 (already signed), so
                // repeated taps after success send nothing.
                if (signStatus == 0)
                    submitSign();
            }
        });
    }

    /**
     * 显示天数
     */
    private void showTotalDayNum(int dayNum) {
        //个位
        System.out.println("个位为：" + dayNum % 10);
        // Splits the count into ones, tens and hundreds digits, right to left across three image
        // views. For example, 127 puts 7 in ivSignDay3, 2 in ivSignDay2 and 1 in ivSignDay1, and
        // 1234 shows as 234 because only three digits are kept.
        ivSignDay3.setImageResource(getDayImage(dayNum % 10));

        //十位
        ivSignDay2.setImageResource(getDayImage(dayNum / 10 % 10));

        //百位
        ivSignDay1.setImageResource(getDayImage(dayNum / 10 / 10 % 10));
    }

    /**
     * 获取数字图片
     */
    private int getDayImage(int key) {
        // Maps each digit 0–9 to its drawable; the map is rebuilt on every call.
        Map<Integer, Integer> imageMap = new HashMap<>();
        imageMap.put(0, R.mipmap.sign_day_0);
        imageMap.put(1, R.mipmap.sign_day_1);
        imageMap.put(2, R.mipmap.sign_day_2);
        imageMap.put(3, R.mipmap.sign_day_3);
        imageMap.put(4, R.mipmap.sign_day_4);
        imageMap.put(5, R.mipmap.sign_day_5);
        imageMap.put(6, R.mipmap.sign_day_6);
        imageMap.put(7, R.mipmap.sign_day_7);
        imageMap.put(8, R.mipmap.sign_day_8);
        imageMap.put(9, R.mipmap.sign_day_9);

        // Any key outside 0–9, such as a negative remainder from a negative count (-5 % 10 is -5),
        // falls back to the zero image.
        int value =imageMap.containsKey(key) ? imageMap.get(key) : imageMap.get(0);
        return value;
    }

    @Override
    public String getPageId() {
        return "page_sign";
    }

    /**
     * White title bar whose back button goes through finish, so the result-code logic there also
     * applies to this button.
     */
    private void initHeadView() {
        HeadView headView = findViewById(R.id.head_view);
        headView.setTitle("签到");
        headView.setBackgroundColor(Color.parseColor("#ffffff"));
        headView.setLeftBtn(R.mipmap.arrow_left_back, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The change callback updates the year—month caption on each month switch, and day selection
     * is ignored. The previous and next buttons only page the calendar; they fetch no data.
     */
    private void initSignInCalendar() {
        calendarView = findViewById(R.id.calendarView);
        show = findViewById(R.id.tv_calendar_show);
        calendarView.setSelectListener(new ZWCalendarView.SelectListener() {

            @Override
            public void select(int year, int month, int day, int week) {

            }

            @Override
            public void change(int year, int month) {
                show.setText(String.format("%s—%s ", year, month));
            }
        });

        findViewById(R.id.calendar_previous).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarView.showPreviousMonth();
            }
        });
        findViewById(R.id.calendar_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarView.showNextMonth();
            }
        });
    }

    private void getSignInfo() {
        // The loading dialog is dismissed in onCompleted or onError, whichever ends the stream.
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        RequestParams params = new RequestParams();
        GeneralServiceBiz.getInstance(getApplicationContext()).getSignInfo(params, new Observer<BaseResponse<SignInfoBean>>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse<SignInfoBean> baseResponse) {
                // On success the payload is stored before any view is filled, so submitSign can
                // later build on it.
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    signInfoBean = baseResponse.getData();
                    signStatus = baseResponse.getData().getStatus();
                    showTotalDayNum(baseResponse.getData().getSign_days());
                    llSignRecord.setSignNum(baseResponse.getData().getContinue_days(), baseResponse.getData().getContinuity_info());
                    // Calendar records are set only for a non-empty list; a null or empty list
                    // leaves the calendar as it was.
                    if (baseResponse.getData().getSign_date_list() != null && baseResponse.getData().getSign_date_list().size() > 0) {
                        calendarView.setSignRecords(baseResponse.getData().getSign_date_list());
                    }
                    // The button is shown here, only after a successful load. Status 1 gets the
                    // signed style with the streak length; any other status gets the red
                    // call-to-action, which submits only when status is 0.
                    tvSignButton.setVisibility(View.VISIBLE);
                    if (1 == baseResponse.getData().getStatus()) {
                        tvSignButton.setBackgroundResource(R.drawable.shape_sign_button);
                        tvSignButton.setText("连续签到" + baseResponse.getData().getContinue_days() + "天");
                    } else {
                        tvSignButton.setBackgroundResource(R.drawable.shape_gradient_red_corner_bg);
                        tvSignButton.setText("立即签到");
                    }
                } else if (Constants.RESPONSE_RELOGIN.equals(baseResponse.getCode())) {
                    // A relogin code shows the server message and sends the user to login via
                    // startActivityForceExit; the other failure codes only show the message.
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                    LoginActivity.startActivityForceExit(SignInActivity.this);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                }
            }
        });
    }

    /**
     * Sends a sign request with empty parameters; on success the screen is updated locally instead
     * of reloading the sign info.
     */
    private void submitSign() {
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);

        RequestParams params = new RequestParams();
        GeneralServiceBiz.getInstance(getApplicationContext()).submitSign(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    // Status 1 blocks further submits and makes finish report result 16.
                    signStatus = 1;
                    tvSignButton.setBackgroundResource(R.drawable.shape_sign_button);
                    // The new streak is the stored continue_days + 1, or 1 when no info was
                    // loaded; for example, a stored 4 shows as 5 days.
                    int continueDays = signInfoBean == null ? 1 : signInfoBean.getContinue_days() + 1;
                    // Only the count is passed here, whereas the load path also passes the
                    // continuity info.
                    llSignRecord.setSignNum(continueDays);
                    tvSignButton.setText("连续签到" + continueDays + "天");
                    // The total grows by one from the stored sign_days; for example, 99 becomes
                    // 100 and fills all three digit images.
                    showTotalDayNum(signInfoBean.getSign_days() + 1);
                } else if (Constants.RESPONSE_RELOGIN.equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                    LoginActivity.startActivityForceExit(SignInActivity.this);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
                }
            }
        });
    }
}
