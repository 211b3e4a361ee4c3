package com.raltetor.base.common.widget.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

/**
 * ImageView whose picture can be zoomed with a pinch or a double tap and moved with a drag.
 * The picture first fits the view (by the scale type it was given, FIT_CENTER by default); the
 * user's zoom and drag go on top of that as a second matrix, kept between the minimum scale 1 and
 * the maximum scale (3 unless setMaximumScale says otherwise). A double tap steps through the
 * middle scale, the maximum and back to 1. Inside a ViewPager the drag is handed to the pager
 * once the picture's edge is reached.
 */
public class PhotoView extends ImageView {

    /**
     * Milliseconds.
     */
    private static final int ZOOM_DURATION = 200;

    private float minScale = 1f;
    private float maxScale = 3f;

    /** How the picture fits the view before any zoom; set through setScaleType. */
    private ScaleType fitScaleType;
    private Matrix baseMatrix;
    private Matrix suppMatrix;
    private Matrix drawMatrix;
    private RectF displayRect;
    /**
     * Reused by getScale, which runs on every touch, so no array is made each time.
     */
    private float[] matrixValues;

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private final Interpolator interpolator = new AccelerateDecelerateInterpolator();

    private OnPhotoTapListener photoTapListener;
    private OnMatrixChangedListener matrixChangeListener;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // The ImageView constructor may already have called setScaleType from the layout.
        if (fitScaleType == null) {
            // fitScaleType must have no field initializer. Initializers run after the ImageView
            // constructor and would overwrite a type set there from the layout.
            fitScaleType = ScaleType.FIT_CENTER;
        }
        baseMatrix = new Matrix();
        suppMatrix = new Matrix();
        drawMatrix = new Matrix();
        displayRect = new RectF();
        matrixValues = new float[9];
        // The view always draws through the image matrix; fitting by scale type is done in
        // baseMatrix instead.
        super.setScaleType(ScaleType.MATRIX);

        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // A NaN or infinite factor would spoil suppMatrix for every later frame.
                if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                    return false;
                }
                float scale = getScale();
                // A pinch may go down to 0.75 of the minimum, giving a rubber-band feel; ACTION_UP
                // springs back to minScale. Example: scale 1 with factor 0.5 gives 0.75.
                float target = Math.max(minScale * 0.75f, Math.min(maxScale, scale * factor));
                // postScale multiplies the current scale, so the change is given as a ratio, not
                // as the target.
                float delta = target / scale;
                suppMatrix.postScale(delta, delta, detector.getFocusX(), detector.getFocusY());
                checkAndDisplayMatrix();
                return true;
            }
        });

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Without true on down, the detector reports no scrolls or taps for this gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // While pinching, the scale detector already moves the picture around the focus
                // point.
                if (scaleDetector.isInProgress()) {
                    return false;
                }
                suppMatrix.postTranslate(-distanceX, -distanceY);
                checkAndDisplayMatrix();
                // At the picture's edge a further drag that way belongs to the parent (a pager).
                RectF rect = getDisplayRect();
                ViewParent parent = getParent();
                if (rect != null && parent != null) {
                    // The half-pixel slack covers float rounding left by checkMatrixBounds. A
                    // negative distanceX is a finger moving right.
                    boolean atLeft = rect.left >= -0.5f;
                    boolean atRight = rect.right <= getWidth() - getPaddingRight() + 0.5f;
                    if ((atLeft && distanceX < 0) || (atRight && distanceX > 0)) {
                        parent.requestDisallowInterceptTouchEvent(false);
                    }
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (photoTapListener != null) {
                    RectF rect = getDisplayRect();
                    // An empty rect would divide by zero. Taps on the empty area around a fitted
                    // picture go to performClick.
                    if (rect != null && rect.width() > 0 && rect.height() > 0
                            && rect.contains(e.getX(), e.getY())) {
                        float x = (e.getX() - rect.left) / rect.width();
                        float y = (e.getY() - rect.top) / rect.height();
                        photoTapListener.onPhotoTap(PhotoView.this, x, y);
                        return true;
                    }
                }
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float scale = getScale();
                // With 1 and 3 the middle is 2, so taps go 1, 2, 3, 1. The 0.01 slack absorbs
                // float error from animated steps.
                float midScale = (minScale + maxScale) / 2f;
                float target;
                if (scale < midScale - 0.01f) {
                    target = midScale;
                } else if (scale < maxScale - 0.01f) {
                    target = maxScale;
                } else {
                    target = minScale;
                }
                setScale(target, e.getX(), e.getY(), true);
                return true;
            }
        });
    }

    /**
     * The largest zoom the user can reach; below the minimum scale it is ignored.
     */
    public void setMaximumScale(float maximumScale) {
        // A value not above minScale would leave no zoom range. A current zoom beyond the new
        // maximum is cut back at once.
        if (maximumScale > minScale) {
            maxScale = maximumScale;
            if (getScale() > maxScale) {
                setScale(maxScale, getWidth() / 2f, getHeight() / 2f, false);
            }
        }
    }

    public float getMaximumScale() {
        return maxScale;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        matrixChangeListener = listener;
    }

    /**
     * The user's zoom on top of the fitted picture, 1 when not zoomed.
     */
    public float getScale() {
        suppMatrix.getValues(matrixValues);
        float scaleX = matrixValues[Matrix.MSCALE_X];
        float skewY = matrixValues[Matrix.MSKEW_Y];
        // Taking the length of the first column keeps the value right even if the matrix held a
        // rotation. Example: a pure scale of 2 gives sqrt(4 + 0) = 2.
        return (float) Math.sqrt(scaleX * scaleX + skewY * skewY);
    }

    /**
     * Zooms to scale around the given point of the view, clamped to the allowed range.
     */
    public void setScale(float scale, float focalX, float focalY, boolean animate) {
        scale = Math.max(minScale, Math.min(maxScale, scale));
        if (animate) {
            // Posted so the first step runs from the view's message queue, after the current touch
            // event.
            post(new AnimatedZoom(getScale(), scale, focalX, focalY));
        } else {
            float delta = scale / getScale();
            suppMatrix.postScale(delta, delta, focalX, focalY);
            checkAndDisplayMatrix();
        }
    }

    /**
     * The area the picture covers in view coordinates, or null without a picture.
     */
    public RectF getDisplayRect() {
        Drawable d = getDrawable();
        // displayRect is still null when the ImageView constructor triggers this before init.
        if (d == null || displayRect == null) {
            return null;
        }
        displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getDrawMatrix().mapRect(displayRect);
        return displayRect;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // MATRIX is always used internally. Asking for it, or for null, keeps the previous fit
        // type.
        if (scaleType == null || scaleType == ScaleType.MATRIX) {
            super.setScaleType(ScaleType.MATRIX);
            return;
        }
        fitScaleType = scaleType;
        super.setScaleType(ScaleType.MATRIX);
        updateBaseMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Every new picture is fitted afresh and the user's zoom is dropped.
        updateBaseMatrix();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        updateBaseMatrix();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        updateBaseMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBaseMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without a picture there is nothing to zoom, so plain ImageView handling applies.
        if (getDrawable() == null || gestureDetector == null) {
            return super.onTouchEvent(ev);
        }
        ViewParent parent = getParent();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keep the pager from taking the gesture until the picture's edge is reached.
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Springs back after a pinch below the minimum, allowed in onScale.
                if (getScale() < minScale) {
                    setScale(minScale, getWidth() / 2f, getHeight() / 2f, true);
                }
                break;
            default:
                break;
        }
        scaleDetector.onTouchEvent(ev);
        gestureDetector.onTouchEvent(ev);
        // Claims the whole gesture so later move and up events reach the detectors.
        return true;
    }

    private Matrix getDrawMatrix() {
        drawMatrix.set(baseMatrix);
        // Base goes first and supp after it, so supp works in view coordinates. Zoom focus points
        // and drag distances are view points.
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    private void checkAndDisplayMatrix() {
        // Bounds are corrected before the matrix is shown, so no frame shows a gap.
        checkMatrixBounds();
        setImageMatrix(getDrawMatrix());
        if (matrixChangeListener != null) {
            RectF rect = getDisplayRect();
            if (rect != null) {
                matrixChangeListener.onMatrixChanged(rect);
            }
        }
    }

    /**
     * Keeps the picture on screen: centred along a side where it is smaller than the view,
     * otherwise with no gap at that side's edges.
     */
    private void checkMatrixBounds() {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return;
        }
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float deltaX = 0;
        float deltaY = 0;
        // Example: view 1080 high, picture 600 high with top at 100: deltaY = (1080 - 600) / 2 -
        // 100 = 140, so the top ends at 240.
        if (rect.height() <= viewHeight) {
            deltaY = (viewHeight - rect.height()) / 2f - rect.top;
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < viewHeight) {
            deltaY = viewHeight - rect.bottom;
        }
        if (rect.width() <= viewWidth) {
            deltaX = (viewWidth - rect.width()) / 2f - rect.left;
        } else if (rect.left > 0) {
            deltaX = -rect.left;
        } else if (rect.right < viewWidth) {
            deltaX = viewWidth - rect.right;
        }
        suppMatrix.postTranslate(deltaX, deltaY);
    }

    /**
     * Fits the picture into the view by the scale type and drops the user's zoom.
     */
    private void updateBaseMatrix() {
        if (baseMatrix == null) {
            // Called from the ImageView constructor, before init.
            return;
        }
        Drawable d = getDrawable();
        baseMatrix.reset();
        // Dropping the user's zoom here keeps supp from applying to a picture or size it was not
        // made for.
        suppMatrix.reset();
        float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Before layout the size is 0 and base stays identity; onSizeChanged fits the picture
        // again once the size is known.
        if (d != null && viewWidth > 0 && viewHeight > 0
                && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            int drawableWidth = d.getIntrinsicWidth();
            int drawableHeight = d.getIntrinsicHeight();
            float widthScale = viewWidth / drawableWidth;
            float heightScale = viewHeight / drawableHeight;
            if (fitScaleType == ScaleType.CENTER) {
                baseMatrix.postTranslate((viewWidth - drawableWidth) / 2f, (viewHeight - drawableHeight) / 2f);
            } else if (fitScaleType == ScaleType.CENTER_CROP) {
                float scale = Math.max(widthScale, heightScale);
                baseMatrix.postScale(scale, scale);
                baseMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2f, (viewHeight - drawableHeight * scale) / 2f);
            } else if (fitScaleType == ScaleType.CENTER_INSIDE) {
                // CENTER_INSIDE shrinks but never enlarges, so the scale is at most 1.
                float scale = Math.min(1f, Math.min(widthScale, heightScale));
                baseMatrix.postScale(scale, scale);
                baseMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2f, (viewHeight - drawableHeight * scale) / 2f);
            } else {
                RectF src = new RectF(0, 0, drawableWidth, drawableHeight);
                RectF dst = new RectF(0, 0, viewWidth, viewHeight);
                // Covers FIT_CENTER and any type not listed.
                Matrix.ScaleToFit fit = Matrix.ScaleToFit.CENTER;
                if (fitScaleType == ScaleType.FIT_START) {
                    fit = Matrix.ScaleToFit.START;
                } else if (fitScaleType == ScaleType.FIT_END) {
                    fit = Matrix.ScaleToFit.END;
                } else if (fitScaleType == ScaleType.FIT_XY) {
                    fit = Matrix.ScaleToFit.FILL;
                }
                baseMatrix.setRectToRect(src, dst, fit);
            }
        }
        checkAndDisplayMatrix();
    }

    /**
     * Steps the zoom from one scale to another over ZOOM_DURATION milliseconds.
     */
    private class AnimatedZoom implements Runnable {
        private final float focalX;
        private final float focalY;
        private final long startTime;
        private final float zoomStart;
        private final float zoomEnd;

        AnimatedZoom(float currentZoom, float targetZoom, float focalX, float focalY) {
            this.focalX = focalX;
            this.focalY = focalY;
            this.startTime = SystemClock.uptimeMillis();
            this.zoomStart = currentZoom;
            this.zoomEnd = targetZoom;
        }

        @Override
        public void run() {
            // t comes from elapsed time, so a late frame jumps ahead rather than stretching the
            // zoom. Clamping to 1 makes the last frame land exactly on zoomEnd.
            float t = Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) ZOOM_DURATION);
            t = interpolator.getInterpolation(t);
            float scale = zoomStart + t * (zoomEnd - zoomStart);
            // A ratio to the current scale, because drags or bound corrections may have run
            // between frames.
            float delta = scale / getScale();
            suppMatrix.postScale(delta, delta, focalX, focalY);
            checkAndDisplayMatrix();
            if (t < 1f) {
                // Runs again on the next animation frame until t reaches 1.
                postOnAnimation(this);
            }
        }
    }
}
