package com.lorlaren.dyrs.life.widget;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A LinkMovementMethod that handles only touches on a clickable span: a tap elsewhere on the
 * text is left to the views around it (the comment row's own click), instead of being eaten.
 */
public class CustomLinkMovementMethod extends LinkMovementMethod {

    /**
     * Created on first use and then shared by every caller.
     */
    private static CustomLinkMovementMethod instance;

    public static CustomLinkMovementMethod getInstance() {
        if (instance == null) {
            instance = new CustomLinkMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        // Moves and cancels keep the base class handling; only down and up are checked for a span.
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            return super.onTouchEvent(widget, buffer, event);
        }
        // Touch point in layout coordinates: the padding is taken off and the scroll added back,
        // since the layout measures from its own origin.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null) {
            return false;
        }
        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = buffer.getSpans(offset, offset, ClickableSpan.class);
        // A touch right of a short line's end still maps to that line's last offset; this check
        // keeps the blank space from hitting a span that ends there.
        boolean onText = x <= layout.getLineRight(line);
        if (spans.length == 0 || !onText) {
            return false;
        }
        // Down also returns true so the matching up comes to this view; the click fires only on
        // up.
        if (action == MotionEvent.ACTION_UP) {
            spans[0].onClick(widget);
        }
        return true;
    }
}
