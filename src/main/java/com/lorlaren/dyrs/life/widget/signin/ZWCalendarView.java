package com.lorlaren.dyrs.life.widget.signin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.lorlaren.dyrs.life.utils.DateTimeUtils;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The sign-in page's month grid: a week header (日 to 六) over six week rows of day numbers.
 * Signed days (setSignRecords) are drawn on a filled circle, today in the theme colour. It opens
 * on the current month; showPreviousMonth/showNextMonth page it, telling the listener's change
 * (month 1-12), and a tapped day of the month is told to select.
 */
public class ZWCalendarView extends View {

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};
    private static final int THEME = Color.parseColor("#ff596a");
    private static final int ROWS = 6;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Set<String> signedDays = new HashSet<>();
    private final Calendar month = Calendar.getInstance();
    private SelectListener selectListener;
    private float downX;
    private float downY;

    public ZWCalendarView(Context context) {
        this(context, null);
    }

    public ZWCalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZWCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        circlePaint.setColor(THEME);
        month.set(Calendar.DAY_OF_MONTH, 1);
    }

    /** Told the tapped day and the month shown; change is told at once for the current month. */
    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
        notifyChange();
    }

    /** Marks these days as signed; each is a date text or timestamp (see DateTimeUtils). */
    public void setSignRecords(List<String> records) {
        signedDays.clear();
        if (records != null) {
            Calendar c = Calendar.getInstance();
            for (String record : records) {
                long millis = DateTimeUtils.getTimestampByDate(record);
                if (millis >= 0) {
                    c.setTimeInMillis(millis);
                    signedDays.add(key(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)));
                }
            }
        }
        invalidate();
    }

    public void showPreviousMonth() {
        month.add(Calendar.MONTH, -1);
        notifyChange();
        invalidate();
    }

    public void showNextMonth() {
        month.add(Calendar.MONTH, 1);
        notifyChange();
        invalidate();
    }

    private void notifyChange() {
        if (selectListener != null) {
            selectListener.change(month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1);
        }
    }

    private static String key(int year, int monthIndex, int day) {
        return year + "-" + monthIndex + "-" + day;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = (width - getPaddingLeft() - getPaddingRight()) / 7;
        int height = getPaddingTop() + getPaddingBottom() + cell * (ROWS + 1);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 7f;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) (ROWS + 1);
    }

    /** Column of the first day of the shown month (0 for Sunday). */
    private int firstColumn() {
        return month.get(Calendar.DAY_OF_WEEK) - 1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cw = cellWidth();
        float ch = cellHeight();
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float textOffset = -(fm.ascent + fm.descent) / 2;
        textPaint.setColor(Color.parseColor("#999999"));
        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEK[i], getPaddingLeft() + cw * (i + 0.5f), getPaddingTop() + ch / 2 + textOffset, textPaint);
        }
        Calendar today = Calendar.getInstance();
        int year = month.get(Calendar.YEAR);
        int monthIndex = month.get(Calendar.MONTH);
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        int first = firstColumn();
        float radius = Math.min(cw, ch) * 0.38f;
        for (int day = 1; day <= days; day++) {
            int index = first + day - 1;
            float cx = getPaddingLeft() + cw * (index % 7 + 0.5f);
            float cy = getPaddingTop() + ch * (index / 7 + 1.5f);
            boolean signed = signedDays.contains(key(year, monthIndex, day));
            boolean isToday = today.get(Calendar.YEAR) == year && today.get(Calendar.MONTH) == monthIndex
                    && today.get(Calendar.DAY_OF_MONTH) == day;
            if (signed) {
                canvas.drawCircle(cx, cy, radius, circlePaint);
                textPaint.setColor(Color.WHITE);
            } else {
                textPaint.setColor(isToday ? THEME : Color.parseColor("#333333"));
            }
            canvas.drawText(String.valueOf(day), cx, cy + textOffset, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = Math.round(10 * getResources().getDisplayMetrics().density);
                if (Math.abs(event.getX() - downX) < slop && Math.abs(event.getY() - downY) < slop) {
                    onTap(event.getX(), event.getY());
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void onTap(float x, float y) {
        int column = (int) ((x - getPaddingLeft()) / cellWidth());
        int row = (int) ((y - getPaddingTop()) / cellHeight()) - 1;
        if (row < 0 || column < 0 || column > 6) {
            return;
        }
        int day = row * 7 + column - firstColumn() + 1;
        if (day < 1 || day > month.getActualMaximum(Calendar.DAY_OF_MONTH) || selectListener == null) {
            return;
        }
        selectListener.select(month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1, day, column);
    }

    public interface SelectListener {
        /** A day was tapped: month 1-12, week 0 (Sunday) to 6. */
        void select(int year, int month, int day, int week);

        /** The grid now shows this month (1-12). */
        void change(int year, int month);
    }
}
