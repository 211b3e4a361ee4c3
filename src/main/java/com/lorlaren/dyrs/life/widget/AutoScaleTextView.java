package com.lorlaren.dyrs.life.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A one-line TextView whose text shrinks until it fits the width, down to a third of the size
 * set; short text keeps the set size.
 */
public class AutoScaleTextView extends TextView {

    private float preferredSize;
    private final Paint measurePaint = new Paint();

    public AutoScaleTextView(Context context) {
        this(context, null);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AutoScaleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The size from the layout or style is the largest the text will take.
        preferredSize = getTextSize();
        setSingleLine(true);
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // A size set by code becomes the new largest size. refit calls super so it does not
        // overwrite this.
        preferredSize = getTextSize();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        refit(getText().toString(), w);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // TextView's constructor can call this before preferredSize and measurePaint are set;
        // refit's preferredSize check returns first then.
        refit(text.toString(), getWidth());
    }

    private void refit(String text, int viewWidth) {
        if (viewWidth <= 0 || preferredSize <= 0) {
            return;
        }
        int available = viewWidth - getPaddingLeft() - getPaddingRight();
        float size = preferredSize;
        // Example: a 36 px size never shrinks below about 12 px, so long text may still be cut
        // off.
        float min = preferredSize / 3;
        // Measured with a copy of the view's paint, so typeface and other settings match and the
        // view's own paint is not changed while trying sizes.
        measurePaint.set(getPaint());
        measurePaint.setTextSize(size);
        while (size > min && measurePaint.measureText(text) > available) {
            size -= 1;
            measurePaint.setTextSize(size);
        }
        // Pixel units because size came from getTextSize, which is in pixels.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
