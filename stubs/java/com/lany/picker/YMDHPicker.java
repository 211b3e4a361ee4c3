// Stand-in for lany's picker YMDHPicker: a year-month-day-hour picker made of NumberPickers in a
// horizontal LinearLayout, with a half-hour column (index 0 = ":00", 1 = ":30"). The hour and
// half-hour columns show only when setIsShowTime(true). Months are 0-based like Calendar.
package com.lany.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * Picks a date and an hour (and a half hour), never earlier than the minimum date if one is set.
 */
public class YMDHPicker extends LinearLayout {

    /** Told each time the picked value changes. */
    public interface OnDateChangedListener {
        void onDateChanged(YMDHPicker picker, int year, int month, int dayOfMonth, int hourOfDay, int minute);
    }

    private static final int DEFAULT_START_YEAR = 1900;
    private static final int DEFAULT_END_YEAR = 2100;

    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;
    private final NumberPicker hourPicker;
    private final NumberPicker minutePicker;

    private final Calendar current = Calendar.getInstance();
    private Calendar minDate;
    private OnDateChangedListener onDateChangedListener;

    public YMDHPicker(Context context) {
        this(context, null);
    }

    public YMDHPicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YMDHPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        yearPicker = addPicker(context, DEFAULT_START_YEAR, DEFAULT_END_YEAR, null);
        monthPicker = addPicker(context, 0, 11, new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.US, "%02d", value + 1);
            }
        });
        dayPicker = addPicker(context, 1, 31, new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.US, "%02d", value);
            }
        });
        hourPicker = addPicker(context, 0, 23, new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format(Locale.US, "%02d", value);
            }
        });
        minutePicker = addPicker(context, 0, 1, null);
        minutePicker.setDisplayedValues(new String[]{"00", "30"});

        current.set(Calendar.MINUTE, 0);
        current.set(Calendar.SECOND, 0);
        current.set(Calendar.MILLISECOND, 0);
        setIsShowTime(false);
        showCurrent();
    }

    private NumberPicker addPicker(Context context, int min, int max, NumberPicker.Formatter formatter) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        if (formatter != null) {
            picker.setFormatter(formatter);
        }
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                onPickerChanged();
            }
        });
        LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        addView(picker, lp);
        return picker;
    }

    /** Shows or hides the hour and half-hour columns. */
    public void setIsShowTime(boolean showTime) {
        hourPicker.setVisibility(showTime ? VISIBLE : GONE);
        minutePicker.setVisibility(showTime ? VISIBLE : GONE);
    }

    /** The earliest time that can be picked, in milliseconds; the current value moves up to it. */
    public void setMinDate(long minDateMillis) {
        minDate = Calendar.getInstance();
        minDate.setTimeInMillis(minDateMillis);
        yearPicker.setMinValue(minDate.get(Calendar.YEAR));
        yearPicker.setMaxValue(Math.max(DEFAULT_END_YEAR, minDate.get(Calendar.YEAR)));
        clampToMin();
        showCurrent();
    }

    public void setOnDateChangedListener(OnDateChangedListener listener) {
        this.onDateChangedListener = listener;
    }

    /** Sets the shown date and hour (month 0-based); the half hour goes back to ":00". */
    public void updateDate(int year, int month, int dayOfMonth, int hourOfDay) {
        current.set(year, month, 1, hourOfDay, 0, 0);
        current.set(Calendar.DAY_OF_MONTH, Math.min(dayOfMonth, current.getActualMaximum(Calendar.DAY_OF_MONTH)));
        clampToMin();
        showCurrent();
        notifyChanged();
    }

    public int getYear() {
        return current.get(Calendar.YEAR);
    }

    /** 0-based month. */
    public int getMonth() {
        return current.get(Calendar.MONTH);
    }

    public int getDayOfMonth() {
        return current.get(Calendar.DAY_OF_MONTH);
    }

    public int getHourOfDay() {
        return current.get(Calendar.HOUR_OF_DAY);
    }

    /** Index of the half hour: 0 for ":00", 1 for ":30". */
    public int getMinute() {
        return current.get(Calendar.MINUTE) >= 30 ? 1 : 0;
    }

    private void onPickerChanged() {
        int year = yearPicker.getValue();
        int month = monthPicker.getValue();
        current.set(year, month, 1, hourPicker.getValue(), minutePicker.getValue() * 30, 0);
        current.set(Calendar.DAY_OF_MONTH, Math.min(dayPicker.getValue(), current.getActualMaximum(Calendar.DAY_OF_MONTH)));
        clampToMin();
        showCurrent();
        notifyChanged();
    }

    private void clampToMin() {
        if (minDate != null && current.before(minDate)) {
            current.setTimeInMillis(minDate.getTimeInMillis());
            // Rounded up to the next half hour, the finest step the columns can show.
            boolean exact = current.get(Calendar.SECOND) == 0 && current.get(Calendar.MILLISECOND) == 0;
            int minute = current.get(Calendar.MINUTE);
            current.set(Calendar.SECOND, 0);
            current.set(Calendar.MILLISECOND, 0);
            if (exact && (minute == 0 || minute == 30)) {
                return;
            } else if (minute < 30) {
                current.set(Calendar.MINUTE, 30);
            } else {
                current.set(Calendar.MINUTE, 0);
                current.add(Calendar.HOUR_OF_DAY, 1);
            }
        }
    }

    /** Puts the current value into the columns. */
    private void showCurrent() {
        int year = current.get(Calendar.YEAR);
        if (year < yearPicker.getMinValue()) {
            yearPicker.setMinValue(year);
        }
        if (year > yearPicker.getMaxValue()) {
            yearPicker.setMaxValue(year);
        }
        yearPicker.setValue(year);
        monthPicker.setValue(current.get(Calendar.MONTH));
        dayPicker.setMaxValue(current.getActualMaximum(Calendar.DAY_OF_MONTH));
        dayPicker.setValue(current.get(Calendar.DAY_OF_MONTH));
        hourPicker.setValue(current.get(Calendar.HOUR_OF_DAY));
        minutePicker.setValue(getMinute());
    }

    private void notifyChanged() {
        if (onDateChangedListener != null) {
            onDateChangedListener.onDateChanged(this, getYear(), getMonth(), getDayOfMonth(), getHourOfDay(), getMinute());
        }
    }
}
