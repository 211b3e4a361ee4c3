package com.lorlaren.dyrs.life.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Home page slot for the stories block. The home page keeps a field for it but gives it no data
 * and sets nothing on it, so it is an empty vertical LinearLayout holding whatever its layout
 * places inside.
 */
public class DyrsHomeStoryView extends LinearLayout {

    public DyrsHomeStoryView(Context context) {
        this(context, null);
    }

    public DyrsHomeStoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Vertical, so children placed in the layout stack top to bottom.
        setOrientation(VERTICAL);
    }
}
