/*
 * Collects a driver's ride offer and submits it as type "1": start, destination, departure time,
 * seat count, and either free or a price. initView wires up the date picker, the start/destination
 * swap, the free/paid toggle and the submit button. SubmitSchedule checks the fields in order,
 * locks the button behind a loading dialog, and builds params that include the host activity's
 * city before sending them through GeneralServiceBiz. On a success code it posts a ScheduleEvent
 * and closes the host activity. Other codes show the server's description, and the relogin code
 * also opens the login screen.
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
 * 司机
 */
public class SendScheduleDriverFragment extends AppBaseFragment {

    private EditText etAddressUp;
    private EditText etAddressDown;
    /**
     * A TextView rather than an EditText, because it is filled only by the date dialog.
     */
    private TextView etStartTime;
    private EditText etNum;
    private TextView tvSendSchedule;
    private ImageView iv_change;
    private ImageView ivHitchFree;
    private ImageView ivHitchPrice;
    /**
     * Pricing mode, starting as paid. When false, a non-empty price is required at submit; when
     * true, "0" is sent. The two image buttons below toggle it.
     */
    private Boolean isFree = false;
    private EditText etPrice;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_send_schedule_driver;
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
        ivHitchFree = view.findViewById(R.id.iv_hitch_free);
        ivHitchPrice = view.findViewById(R.id.iv_hitch_price);
        etPrice = view.findViewById(R.id.et_price);
        etStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is created on each tap. The chosen string is written into the field
                // unchanged and later sent, trimmed, as start_date.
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
                // Both texts are read before either field is set. Otherwise the second setText
                // would copy the value that was just overwritten. For example, "A" and "B" become
                // "B" and "A".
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


        ivHitchFree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Free mode disables the price field. Any text left in it is ignored, because
                // submit sends "0".
                isFree = true;
                ivHitchFree.setImageResource(R.mipmap.icon_hitch_price);
                ivHitchPrice.setImageResource(R.mipmap.icon_hitch_free);
                etPrice.setEnabled(false);
            }
        });

        ivHitchPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Paid mode re-enables the price field, and submit then refuses an empty price.
                isFree = false;
                ivHitchFree.setImageResource(R.mipmap.icon_hitch_free);
                ivHitchPrice.setImageResource(R.mipmap.icon_hitch_price);
                etPrice.setEnabled(true);
            }
        });
    }


    /**
     * Validates the form, sends it once, and lets the observer restore the UI. Each early return
     * happens before the button is disabled, so the user can correct the field and tap again.
     */
    private void SubmitSchedule() {


        // Fields are checked top to bottom. Only the first empty one gets a toast, and
        // whitespace-only input counts as empty.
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
            ToastView.showAutoDismiss(mContext, "请输入座位数");
            return;
        }

        // The price is "0" in free mode, or else the trimmed input. For example, "  15 " is sent
        // as "15".
        String price;
        if (isFree) {
            price = "0";
        } else {

            if (TextUtils.isEmpty(etPrice.getText().toString().trim())) {
                ToastView.showAutoDismiss(mContext, "请输入金额");
                return;
            }else {
                price= etPrice.getText().toString().trim();
            }
        }

        //禁用按钮
        tvSendSchedule.setEnabled(false);

        //出现等待框
        ProgressDialogUtil.showLoadingDialog(getActivity(), R.string.loading);

        // Just before this, the button was disabled and the loading dialog shown, so further taps
        // do nothing until onCompleted or onError turns it back on.
        RequestParams params = new RequestParams();
        params.put("type", "1");
        params.put("area_start", etAddressUp.getText().toString().trim());
        params.put("area_end", etAddressDown.getText().toString().trim());
        params.put("start_date", etStartTime.getText().toString().trim());
        params.put("num", etNum.getText().toString().trim());
        // Both casts require this fragment to be hosted by SendScheduleActivity, since any other
        // host throws ClassCastException here.
        params.put("city_id", ((SendScheduleActivity) getActivity()).getCityId());
        params.put("city_name", ((SendScheduleActivity) getActivity()).getCityName());
        params.put("price", price);

        // Under the RxJava Observer contract, the stream ends with either onCompleted or onError,
        // and both of them re-enable the button and dismiss the dialog.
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

                // Success posts an event and closes the host activity, which also closes the
                // passenger tab and discards anything typed there.
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    // The event carries "1", the same value sent as type, so subscribers can tell
                    // a driver post from a passenger post.
                    EventBus.getDefault().post(new ScheduleEvent("1"));
                    ((Activity) mContext).finish();
                } else if (Constants.RESPONSE_RELOGIN.equals(baseResponse.getCode())) {
                    // The relogin code shows the server message and then forces a move to the
                    // login screen.
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(baseResponse.getCode())) {
                    // A no-permission code and any unknown code are handled the same way: the
                    // server description is shown and the form stays open for another try.
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription());
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription());
                }
            }
        });
    }
}
