package com.lorlaren.dyrs.life.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Whole-star rating: shows count filled stars out of maxCount (five by default). With click
 * rating on, a tap or drag picks the count (at least one) and tells the listener.
 */
public class RatingBar extends DecimalRatingBar {

    private boolean clickRating = false;
    private OnRatingChangeListener onRatingChangeListener;

    public RatingBar(Context context) {
        super(context);
        // Every constructor turns on integer mode, so marks round up to whole stars.
        setIntegerMark(true);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIntegerMark(true);
    }

    public RatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIntegerMark(true);
    }

    /** The number of filled stars. */
    public void setCount(int count) {
        setStarMark(count);
    }

    public int getCount() {
        // Integer mode makes the mark a whole number before the cast.
        return (int) getStarMark();
    }

    /** The number of stars in the row. */
    public void setMaxCount(int maxCount) {
        setStarCount(maxCount);
    }

    /** Whether the user can pick the count by touch. */
    public void setClickRating(boolean clickRating) {
        this.clickRating = clickRating;
        // Clickable follows the setting.
        setClickable(clickRating);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.onRatingChangeListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!clickRating) {
            return super.onTouchEvent(event);
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            int step = starSize() + starGap();
            // One step is a star plus its gap. With size 50 and gap 10, x=125 past the padding
            // gives 125/60 = 2, so the third star. Touches left of the padding give 0 and are
            // raised to 1.
            int picked = (int) ((event.getX() - getPaddingLeft()) / step) + 1;
            picked = Math.max(1, Math.min(picked, getStarCount()));
            int previous = getCount();
            // The listener hears only real changes, so a drag across one star fires once.
            if (picked != previous) {
                setCount(picked);
                if (onRatingChangeListener != null) {
                    onRatingChangeListener.onChange(this, previous, picked);
                }
            }
            // Up counts as a click for click listeners and accessibility.
            if (action == MotionEvent.ACTION_UP) {
                performClick();
            }
            // Down is consumed so the move and up events follow.
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public interface OnRatingChangeListener {
        /** The count went from preCount to curCount by the user's touch. */
        void onChange(RatingBar ratingBar, int preCount, int curCount);
    }
}
