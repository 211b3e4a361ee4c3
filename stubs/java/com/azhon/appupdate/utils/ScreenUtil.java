// Stand-in for appupdate's ScreenUtil: the screen size from the display metrics.
package com.azhon.appupdate.utils;

import android.content.Context;

public final class ScreenUtil {

    private ScreenUtil() {
    }

    /** Screen width in pixels. */
    public static int getWith(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Screen height in pixels. */
    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
