package com.lorlaren.dyrs.life.widget.pilelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children (avatars) in one overlapping row: each child starts a pile width (10 dp)
 * before the end of the previous one and is drawn over it. Children are centred vertically;
 * their margins are kept.
 */
public class PileLayout extends ViewGroup {

    private int pileWidth;

    public PileLayout(Context context) {
        this(context, null);
    }

    public PileLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PileLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The default overlap is 10 dp, for example 30 px at density 3.
        pileWidth = Math.round(10 * context.getResources().getDisplayMetrics().density);
    }

    /** How many pixels each child overlaps the one before it. */
    public void setPileWidth(int pileWidth) {
        this.pileWidth = pileWidth;
        // Both measuring and layout use this value, so a full layout pass is needed.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        int shown = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each child is measured as if it had the whole row, because the total overlap is not
            // known until all are counted.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            width += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            // The overlap applies only between visible children. Three 40 px children with a 10 px
            // pile measure 40 + 30 + 30 = 100 px. GONE children add nothing and do not count.
            if (shown > 0) {
                width -= pileWidth;
            }
            height = Math.max(height, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            shown++;
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        // An exact or at-most spec narrower than the pile cuts it, and children past the edge are
        // clipped.
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        int shown = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            if (shown > 0) {
                // This must match the subtraction in onMeasure, or the laid-out row would differ
                // from the measured width.
                left -= pileWidth;
            }
            int childLeft = left + lp.leftMargin;
            int childHeight = child.getMeasuredHeight();
            int top = getPaddingTop() + lp.topMargin
                    + (contentHeight - childHeight - lp.topMargin - lp.bottomMargin) / 2;
            child.layout(childLeft, top, childLeft + child.getMeasuredWidth(), top + childHeight);
            // Later children are laid out and drawn after earlier ones, so each covers the end of
            // the one before.
            left = childLeft + child.getMeasuredWidth() + lp.rightMargin;
            shown++;
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Children added with other params are converted through
        // generateLayoutParams(LayoutParams), so the casts above hold.
        return p instanceof MarginLayoutParams;
    }
}
