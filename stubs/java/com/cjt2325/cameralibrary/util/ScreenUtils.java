// Stand-in for JCameraView's ScreenUtils: size conversions from the display metrics.
package com.cjt2325.cameralibrary.util;

import android.content.Context;

/**
 * Screen size helpers read from the context's display metrics.
 */
public class ScreenUtils {

    /**
     * Converts dp to whole pixels at the screen's density, rounded to the nearest pixel.
     */
    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
