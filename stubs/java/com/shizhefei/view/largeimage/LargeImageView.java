// Stand-in for shizhefei's LargeImageView: an ImageView for tall images. The image is scaled to
// the view's width and a vertical drag scrolls it.
package com.shizhefei.view.largeimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows an image fitted to its width, scrolled vertically by dragging.
 */
public class LargeImageView extends ImageView {

    private final GestureDetector gestureDetector;
    private float scrollY;

    public LargeImageView(Context context) {
        this(context, null);
    }

    public LargeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LargeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.MATRIX);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrollY += distanceY;
                updateMatrix();
                return true;
            }
        });
    }

    /** Shows the drawable from the top. */
    public void setImage(Drawable drawable) {
        scrollY = 0;
        setImageDrawable(drawable);
        updateMatrix();
    }

    /** Shows the bitmap from the top. */
    public void setImage(Bitmap bitmap) {
        setImage(new BitmapDrawable(getResources(), bitmap));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        // super keeps click and long click working.
        return super.onTouchEvent(event) || handled;
    }

    /** Scales the image to the view's width, centres it if short, and applies the scroll. */
    private void updateMatrix() {
        Drawable d = getDrawable();
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        if (d == null || vw <= 0 || vh <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        float scale = (float) vw / d.getIntrinsicWidth();
        float imageHeight = d.getIntrinsicHeight() * scale;
        float imageWidth = d.getIntrinsicWidth() * scale;
        float maxScroll = Math.max(0, imageHeight - vh);
        scrollY = Math.max(0, Math.min(scrollY, maxScroll));
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        float dx = (vw - imageWidth) / 2f;
        // An image shorter than the view is centred and does not scroll.
        float dy = imageHeight < vh ? (vh - imageHeight) / 2f : -scrollY;
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }
}
