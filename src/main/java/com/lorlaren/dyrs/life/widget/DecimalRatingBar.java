package com.lorlaren.dyrs.life.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of drawn stars (five by default) showing a mark such as 3.5: whole stars filled, the
 * part of a star filled by the fraction, or rounded up to whole stars in integer mode.
 * Size follows the view's height (and width); stars are spaced by a fifth of their size.
 */
public class DecimalRatingBar extends View {

    /**
     * ARGB colors: the filled part, and the gray star drawn under every star.
     */
    private static final int FILLED = 0xFFFFB400;
    private static final int EMPTY = 0xFFE0E0E0;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    private int starCount = 5;
    private float starMark = 0;
    private boolean integerMark = false;

    public DecimalRatingBar(Context context) {
        super(context);
    }

    public DecimalRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DecimalRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Whether a mark is shown rounded up to whole stars (3.2 shows as 4). */
    public void setIntegerMark(boolean integerMark) {
        this.integerMark = integerMark;
        invalidate();
    }

    /** The mark shown, from 0 to the number of stars. */
    public void setStarMark(float mark) {
        // Clamped to [0, starCount]; with five stars, 7 stores 5 and -1 stores 0.
        starMark = Math.max(0, Math.min(mark, starCount));
        invalidate();
    }

    public float getStarMark() {
        // Rounding happens on read, so the stored fraction comes back if integer mode is turned
        // off; 3.2 reads as 4.
        return integerMark ? (float) Math.ceil(starMark) : starMark;
    }

    /** How many stars the row has. */
    protected void setStarCount(int count) {
        // A negative count becomes 0 and the mark is cut to fit. The width depends on the count,
        // so the view is laid out again.
        starCount = Math.max(0, count);
        if (starMark > starCount) {
            starMark = starCount;
        }
        requestLayout();
        invalidate();
    }

    protected int getStarCount() {
        return starCount;
    }

    /**
     * Star size in pixels: the content height (16 dp when the height is open), made smaller when
     * the stars and their gaps would not fit the width.
     */
    protected int starSize() {
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        int size = h > 0 ? h : Math.round(16 * getResources().getDisplayMetrics().density);
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        if (w > 0 && starCount > 0) {
            // The width must hold starCount sizes plus starCount-1 gaps of a fifth of a size; with
            // w=300 and 5 stars, 300/5.8 gives 51 px.
            int fit = (int) (w / (starCount + (starCount - 1) / 5f));
            size = Math.min(size, fit);
        }
        return size;
    }

    protected int starGap() {
        return starSize() / 5;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without an exact height the stars are 16 dp, with one they take the content height.
        // resolveSize then lets the parent's limits win.
        int size = Math.round(16 * getResources().getDisplayMetrics().density);
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            size = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        }
        int gap = size / 5;
        int width = getPaddingLeft() + getPaddingRight() + starCount * size + Math.max(0, starCount - 1) * gap;
        int height = getPaddingTop() + getPaddingBottom() + size;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Recomputed on every draw from the laid-out size, which can be smaller than measured when
        // the width is short.
        int size = starSize();
        int gap = starGap();
        float mark = getStarMark();
        for (int i = 0; i < starCount; i++) {
            float left = getPaddingLeft() + i * (size + gap);
            float top = getPaddingTop();
            buildStar(left, top, size);
            paint.setColor(EMPTY);
            canvas.drawPath(star, paint);
            // Fill of star i: with mark 3.5, stars 0 to 2 get 1, star 3 gets 0.5 and star 4 gets
            // 0.
            float fill = Math.max(0, Math.min(1, mark - i));
            if (fill > 0) {
                // The clip keeps only the left part of the star, so the color covers that much of
                // the gray. Restore drops the clip before the next star.
                canvas.save();
                canvas.clipRect(left, top, left + size * fill, top + size);
                paint.setColor(FILLED);
                canvas.drawPath(star, paint);
                canvas.restore();
            }
        }
    }

    /**
     * Ten points alternate outer and inner radius (inner is 0.4 of outer), starting at the top.
     * The points reach a full outer radius above the centre but only about 0.81 below it, so the
     * path is moved down a tenth of outer.
     */
    private void buildStar(float left, float top, float size) {
        star.reset();
        float cx = left + size / 2;
        float cy = top + size / 2;
        float outer = size / 2;
        float inner = outer * 0.4f;
        for (int k = 0; k < 10; k++) {
            double angle = Math.PI / 5 * k - Math.PI / 2;
            float r = k % 2 == 0 ? outer : inner;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy + r * Math.sin(angle) + outer * 0.1f);
            if (k == 0) {
                star.moveTo(x, y);
            } else {
                star.lineTo(x, y);
            }
        }
        star.close();
    }
}
