/*
 * Collects a passenger's ride request and submits it as type "2", with the fields being start,
 * destination, departure time and number of riders. initView wires the date picker, the
 * start/destination swap and the submit button, and SubmitSchedule then validates, sends and
 * reacts to the response. It follows the driver form except that it has no pricing, and it always
 * sends an empty price. City id and name come from the host SendScheduleActivity at submit time. A
 * success code posts a ScheduleEvent and closes the host activity.
 */
package com.lorlaren.dyrs.life.pages.main.hitchhiking;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.callback.ScheduleEvent;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseFragment;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.utils.Constants;
import com.lorlaren.dyrs.life.widget.WJDateDialogSimple;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

/**
 * 乘客
 */
public class SendSchedulePassengersFragment extends AppBaseFragment {

    private EditText etAddressUp;
    private EditText etAddressDown;
    /**
     * Filled only through the date dialog, so it is a TextView rather than an EditText.
     */
    private TextView etStartTime;
    private EditText etNum;
    private TextView tvSendSchedule;
    private ImageView iv_change;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_send_schedule_passengers;
    }

    @Override
    public String getPageId() {
        return null;
    }

    @Override
    protected void initView(View view) {


        etAddressUp = view.findViewById(R.id.et_address_up);
        etAddressDown = view.findViewById(R.id.et_address_down);
        etStartTime = view.findViewById(R.id.et_start_time);
        etNum = view.findViewById(R.id.et_num);
        tvSendSchedule = view.findViewById(R.id.tv_send_schedule);
        iv_change = view.findViewById(R.id.iv_change);
        etStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap opens a new dialog whose chosen string is written into the field
                // unchanged and sent trimmed as start_date.
                WJDateDialogSimple dialog = new WJDateDialogSimple(mContext);
                dialog.show(true, new WJDateDialogSimple.WJOnDateCheck() {
                    @Override
                    public void onSelectItem(String content) {
                        etStartTime.setText(content);
                    }
                });

            }
        });


        iv_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both texts are captured before either field is written, so the swap does not
                // lose one side. For example, "A" and "B" become "B" and "A".
                String etUp = etAddressUp.getText().toString();
                String etDown = etAddressDown.getText().toString();
                etAddressUp.setText(etDown);
                etAddressDown.setText(etUp);
            }
        });

        tvSendSchedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubmitSchedule();
            }
        });


    }


    /**
     * Same flow as the driver form without the price step. An early return leaves the button
     * enabled, and once the request is sent, only the observer's terminal callbacks re-enable it.
     */
    private void SubmitSchedule() {


        // Fields are checked in order, and a whitespace-only value counts as missing. Only the
        // first missing field is reported.
        if (TextUtils.isEmpty(etAddressUp.getText().toString().trim())) {
            ToastView.showAutoDismiss(mContext, "请输入出发地");
            return;
        }

        if (TextUtils.isEmpty(etAddressDown.getText().toString().trim())) {
            ToastView.showAutoDismiss(mContext, "请输入目的地");
            return;
        }

        if (TextUtils.isEmpty(etStartTime.getText().toString().trim())) {
            ToastView.showAutoDismiss(mContext, "请输入出发时间");
            return;
        }
        if (TextUtils.isEmpty(etNum.getText().toString().trim())) {
            ToastView.showAutoDismiss(mContext, "请输入乘车人数");
            return;
        }


        //禁用按钮
        tvSendSchedule.setEnabled(false);

        //出现等待框
        ProgressDialogUtil.showLoadingDialog(getActivity(), R.string.loading);

        // The button was disabled and the loading dialog shown just above, so repeated taps send
        // nothing while this request is in flight.
        RequestParams params = new RequestParams();
        params.put("type", "2");
        params.put("area_start", etAddressUp.getText().toString().trim());
        params.put("area_end", etAddressDown.getText().toString().trim());
        params.put("start_date", etStartTime.getText().toString().trim());
        params.put("num", etNum.getText().toString().trim());
        // These casts require SendScheduleActivity as the host, and any other activity throws
        // ClassCastException here.
        params.put("city_id", ((SendScheduleActivity) getActivity()).getCityId());
        params.put("city_name", ((SendScheduleActivity) getActivity()).getCityName());
        // Passengers never set a price, so the key is always sent with an empty value.
        params.put("price", "");
        // Either onCompleted or onError ends the stream, and both restore the button and close the
        // dialog.
        GeneralServiceBiz.getInstance(mContext.getApplicationContext()).SubmitSchedule(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                //启用按钮
                tvSendSchedule.setEnabled(true);
                //关闭等待框
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                //启用按钮
                tvSendSchedule.setEnabled(true);
                //关闭等待框
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    // The "2" matches the type param above, letting subscribers tell this post
                    // apart from a driver post.
                    EventBus.getDefault().post(new ScheduleEvent("2"));
                    ((Activity) mContext).finish();
                } else if (Constants.RESPONSE_RELOGIN.equals(baseResponse.getCode())) {
                    // The relogin code shows the server message and then sends the user to login.
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(baseResponse.getCode())) {
                    // A no-permission code and any unknown code both show only the server's
                    // description, and the form stays open.
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription());
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription());
                }
            }
        });
    }
}
