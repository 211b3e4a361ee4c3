/*
 * Presents a year-month-day-hour picker in the shared dialog and reports the chosen value as text.
 * Construction inflates the picker into this view and sets its earliest selectable date. show then
 * sets whether the time part is included, stores the callback and opens the dialog. Confirm
 * formats the picker's current values, passes the text to the callback and closes the dialog;
 * cancel only closes it.
 */
package com.lorlaren.dyrs.life.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltetor.base.common.utils.DateUtils;
import com.raltetor.base.common.widget.AlertDialogUtil;
import com.lorlaren.dyrs.life.R;
import com.lany.picker.YMDHPicker;

import java.util.Calendar;
import java.util.Date;

public class WJDateDialogSimple extends LinearLayout {
    public interface WJOnDateCheck {
        void onSelectItem(String selectItem);
    }

    private WJOnDateCheck listener;

    private YMDHPicker ymdhPicker;

    private boolean isShowTimePicker;
    /**
     * Indexed by minute % 2, so only "00" and "30" ever appear: an even minute gives "00" and an
     * odd one gives "30". The last two entries are never reached.
     */
    private String[] minuts = {"00", "30", "00", "30"};

    public WJDateDialogSimple(final Context context) {
        super(context);
        init(context, 0);
    }

    /**
     * year is an offset in years from now, applied to the minimum date. The other constructors
     * pass 0, which makes the minimum the current moment.
     */
    public WJDateDialogSimple(final Context context, int year) {
        super(context);
        init(context, year);
    }

    public WJDateDialogSimple(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, 0);
    }

    public WJDateDialogSimple(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, 0);
    }

    private void init(final Context context, int year) {
        inflate(context, R.layout.layout_ymdhpicker, this);
        ymdhPicker = findViewById(R.id.ymdhpicker);
        Calendar calendar = Calendar.getInstance();
        // Example: a year of 1 moves the earliest selectable date one year past now, and a
        // negative value moves it into the past.
        calendar.add(Calendar.YEAR, year);
        ymdhPicker.setMinDate(calendar.getTimeInMillis());
        ymdhPicker.setOnDateChangedListener(new YMDHPicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(YMDHPicker picker, int year, int month, int dayOfMonth, int hourOfDay, int minute) {
                StringBuilder sb = new StringBuilder();
                sb.append(year);
                sb.append("-");
                if (month + 1 < 10) {
                    sb.append("0");
                    sb.append(month + 1);
                } else {
                    sb.append(month + 1);
                }
                sb.append("-");
                if (dayOfMonth < 10) {
                    sb.append("0");
                    sb.append(dayOfMonth);
                } else {
                    sb.append(dayOfMonth);
                }
                if (isShowTimePicker) {
                    sb.append(" ").append(hourOfDay).append(":").append(minuts[minute % 2]);
                }
            }
        });

        TextView confirm = findViewById(R.id.dialog_right_btn);
        TextView cancel = findViewById(R.id.dialog_left_btn);

        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker's month is zero-based, hence the +1. Month and day are padded to two
                // digits, but the hour is not. Example: month 2, day 5, hour 9 and minute 1, with
                // time shown, give "-03-05 9:30" after the year.
                StringBuilder sb = new StringBuilder();
                sb.append(ymdhPicker.getYear());
                sb.append("-");
                if ((ymdhPicker.getMonth() + 1) < 10) {
                    sb.append("0");
                    sb.append(ymdhPicker.getMonth() + 1);
                } else {
                    sb.append(ymdhPicker.getMonth() + 1);
                }
                sb.append("-");
                if (ymdhPicker.getDayOfMonth() < 10) {
                    sb.append("0");
                    sb.append(ymdhPicker.getDayOfMonth());
                } else {
                    sb.append(ymdhPicker.getDayOfMonth());
                }
                if (isShowTimePicker) {
                    sb.append(" ");
                    sb.append(ymdhPicker.getHourOfDay());
                    sb.append(":");
                    sb.append(minuts[ymdhPicker.getMinute() % 2]);
                }

                if (listener != null) {
                    listener.onSelectItem(sb.toString());
                }
                AlertDialogUtil.dismissDialog();
            }
        });
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialogUtil.dismissDialog();
            }
        });
    }

    /**
     * isShowTimePicker is only set here, so confirm formats the date alone unless show was called
     * with true.
     */
    public void show( boolean showTimePicker, WJOnDateCheck listener) {
        this.isShowTimePicker = showTimePicker;
        this.listener = listener;
        ymdhPicker.setIsShowTime(showTimePicker);
        AlertDialogUtil.showCustomViewDialog(getContext(), this);
    }

    /**
     * Expects text in the "yyyy-MM-dd HH:mm:ss" form. Only year, month, day and hour are passed to
     * the picker, so the minutes and seconds in the text are not applied.
     */
    public void updateDate(String date){
        if (ymdhPicker!=null){
            Date dateTime = DateUtils.parse(date, "yyyy-MM-dd HH:mm:ss");
            Calendar calendar= Calendar.getInstance();
            calendar.setTime(dateTime);
            ymdhPicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY));
        }
    }
}
