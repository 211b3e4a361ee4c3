package com.lorlaren.dyrs.life.widget.selectcity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The city list's side bar of index letters. It shows the letters that have cities ("定位" first,
 * then A-Z); touching or sliding over it tells the listener the letter under the finger and shows
 * that letter in the overlay text view while the finger is down.
 */
public class SelectCitySideLetterBar extends View {

    private static final String LOCATE = "定位";

    /**
     * Until setIndexLetters runs, all 27 entries show: 定位 followed by A–Z.
     */
    private final List<String> letters = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no letter is highlighted; any other value is an index into letters.
     */
    private int choose = -1;
    private TextView overlay;
    private OnLetterChangedListener onLetterChangedListener;

    public SelectCitySideLetterBar(Context context) {
        this(context, null);
    }

    public SelectCitySideLetterBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectCitySideLetterBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        letters.add(LOCATE);
        for (char c = 'A'; c <= 'Z'; c++) {
            letters.add(String.valueOf(c));
        }
    }

    /** The text view that shows the touched letter, hidden while nothing is touched. */
    public void setOverlay(TextView overlay) {
        this.overlay = overlay;
        if (overlay != null) {
            overlay.setVisibility(GONE);
        }
    }

    /** Shows only the letters of the map (letter to first list index), "定位" first. */
    public void setIndexLetters(Map<String, Integer> letterIndexes) {
        letters.clear();
        if (letterIndexes != null) {
            // Only the keys are used here; the list indexes in the map are ignored by this view.
            letters.addAll(letterIndexes.keySet());
        }
        // 定位 sorts first and the rest by String.compareTo. If the map has no 定位 key, it is not
        // shown.
        Collections.sort(letters, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                if (LOCATE.equals(a)) return LOCATE.equals(b) ? 0 : -1;
                if (LOCATE.equals(b)) return 1;
                return a.compareTo(b);
            }
        });
        // The highlight is reset because old indexes may point at different letters now.
        choose = -1;
        invalidate();
    }

    public void setOnLetterChangedListener(OnLetterChangedListener listener) {
        this.onLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.isEmpty()) {
            return;
        }
        int width = getWidth();
        // Letters share the height equally: 27 letters on 540 px give 20 px each.
        float cell = (float) getHeight() / letters.size();
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == choose ? Color.parseColor("#ff596a") : Color.parseColor("#777777"));
            paint.setFakeBoldText(i == choose);
            // Ascent is negative, so subtracting half of ascent plus descent centres the glyphs on
            // the cell's middle.
            float baseline = cell * i + cell / 2 - (fm.ascent + fm.descent) / 2;
            canvas.drawText(letters.get(i), width / 2f, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no letters, the touch is not taken, so it passes to views below.
        if (letters.isEmpty()) {
            return false;
        }
        // For example, y 250 on 540 px with 27 letters gives 12.5, truncated to 12, which is L.
        // The clamp covers a finger dragged above or below the bar.
        int index = (int) (event.getY() / getHeight() * letters.size());
        index = Math.max(0, Math.min(index, letters.size() - 1));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // The listener and overlay update only when the letter under the finger changes,
                // not on every move.
                if (index != choose) {
                    choose = index;
                    String letter = letters.get(index);
                    if (onLetterChangedListener != null) {
                        onLetterChangedListener.onLetterChanged(letter);
                    }
                    if (overlay != null) {
                        overlay.setText(letter);
                        overlay.setVisibility(VISIBLE);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                if (overlay != null) {
                    overlay.setVisibility(GONE);
                }
                invalidate();
                return true;
            default:
                // Every action is consumed, so the bar keeps getting the moves and the final up or
                // cancel.
                return true;
        }
    }

    public interface OnLetterChangedListener {
        void onLetterChanged(String letter);
    }
}
