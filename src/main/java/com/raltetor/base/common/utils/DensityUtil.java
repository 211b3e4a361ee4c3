package com.raltetor.base.common.utils;

import android.content.Context;

/**
 * Converts between dp, sp and pixels with the display metrics of the given context.
 */
public class DensityUtil {

    /**
     * dp to pixels, rounded to the nearest pixel: 20 dp on a density-3 screen gives 60 px.
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 and truncating rounds half up for positive values: 1.5 dp at density 1.5 is
        // 2.25, giving 2 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Pixels to dp, rounded to the nearest dp.
     */
    public static int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * sp to pixels, following the user's font scale.
     */
    public static int sp2px(Context context, float spValue) {
        // scaledDensity is density times the user's font scale. At density 3 and font scale 1.15,
        // 14 sp is 48.3, giving 48 px.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }
}
