/*
 * A SwipyRefreshLayout that stops intercepting a gesture once it turns mainly horizontal, so
 * children that scroll sideways keep receiving the touch events instead of the refresh pull taking
 * them. The decision is made at most once per gesture and is reset on the next down event or on
 * cancel.
 */
package com.lorlaren.dyrs.life.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;

public class KvSwipeRefreshLayout extends SwipyRefreshLayout {

    private float       startY;
    private float       startX;
    /**
     * Minimum travel in pixels before a move counts as a drag, taken from the platform's scaled
     * touch slop.
     */
    private final int   mTouchSlop;
    private boolean     mIsViewDragger;

    public KvSwipeRefreshLayout(final Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public KvSwipeRefreshLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                mIsViewDragger = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a gesture is classed as horizontal, every later move in it returns false
                // without measuring again.
                if (mIsViewDragger) {
                    return false;
                }
                float endX = ev.getX();
                float endY = ev.getY();
                float distanceX = Math.abs(startX - endX);
                float distanceY = Math.abs(startY - endY);
                // Horizontal wins only when it passes the slop and beats vertical travel: with a
                // slop of 16, dx 20 and dy 10 stops intercepting, while dx 20 and dy 25 falls
                // through to the parent's logic.
                if (distanceX > mTouchSlop && distanceX > distanceY) {
                    mIsViewDragger = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mIsViewDragger = false;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
