package com.lorlaren.dyrs.life.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A PopupWindow made through a builder: the content view is measured when it is created, so the
 * popup's size (getHeight) is known before it is shown, e.g. to place it above its anchor. It is
 * focusable and closes on a touch outside.
 */
public class CustomPopWindow {

    private final PopupWindow popupWindow;
    private final int width;
    private final int height;

    /**
     * contentView must be set, or measuring it throws. It is measured without bounds both ways so
     * getWidth and getHeight hold real sizes before the popup is shown.
     */
    private CustomPopWindow(PopupWindowBuilder builder) {
        View view = builder.contentView;
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // A builder size of 0 or less means wrap content: the measured size is reported and the
        // window gets WRAP_CONTENT.
        width = builder.width > 0 ? builder.width : view.getMeasuredWidth();
        height = builder.height > 0 ? builder.height : view.getMeasuredHeight();
        // The last argument makes the window focusable, so it takes key events such as back.
        popupWindow = new PopupWindow(view,
                builder.width > 0 ? builder.width : ViewGroup.LayoutParams.WRAP_CONTENT,
                builder.height > 0 ? builder.height : ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // On older platform versions an outside touch closes a popup only when it has a
        // background; a transparent one changes nothing visible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        // 0 keeps the platform's default animation.
        if (builder.animationStyle != 0) {
            popupWindow.setAnimationStyle(builder.animationStyle);
        }
        if (builder.onDismissListener != null) {
            popupWindow.setOnDismissListener(builder.onDismissListener);
        }
    }

    public CustomPopWindow showAsDropDown(View anchor, int xOff, int yOff) {
        popupWindow.showAsDropDown(anchor, xOff, yOff);
        return this;
    }

    public CustomPopWindow showAsDropDown(View anchor) {
        popupWindow.showAsDropDown(anchor);
        return this;
    }

    public CustomPopWindow showAtLocation(View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
        return this;
    }

    /**
     * Does nothing when the popup is not showing, so calling it twice is harmless.
     */
    public void dissmiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /** The popup's width in pixels, as measured on create unless a size was set. */
    public int getWidth() {
        return width;
    }

    /** The popup's height in pixels, as measured on create unless a size was set. */
    public int getHeight() {
        return height;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public static class PopupWindowBuilder {
        private final Context context;
        private View contentView;
        private int width;
        private int height;
        private int animationStyle;
        private PopupWindow.OnDismissListener onDismissListener;

        public PopupWindowBuilder(Context context) {
            this.context = context;
        }

        public PopupWindowBuilder setView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        /**
         * Inflated without a parent, so the root's layout size attributes are dropped; use size()
         * for a fixed size.
         */
        public PopupWindowBuilder setView(int layoutId) {
            this.contentView = View.inflate(context, layoutId, null);
            return this;
        }

        public PopupWindowBuilder size(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public PopupWindowBuilder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        public PopupWindowBuilder setOnDissmissListener(PopupWindow.OnDismissListener listener) {
            this.onDismissListener = listener;
            return this;
        }

        /**
         * Each call builds a new window from the builder's current values.
         */
        public CustomPopWindow create() {
            return new CustomPopWindow(this);
        }
    }
}
