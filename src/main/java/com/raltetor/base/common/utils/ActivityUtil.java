package com.raltetor.base.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Screen sizes, permission checks and the soft keyboard.
 */
public class ActivityUtil {

    /**
     * Screen width in pixels.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * Screen height in pixels (the area apps can use, without the navigation bar).
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * Whether the app holds the given permission, e.g. Manifest.permission.CAMERA.
     */
    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Hides the soft keyboard of the view that has the focus in this activity.
     */
    public static void hideSoft(Activity activity) {
        // A null activity is a no-op.
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With nothing focused, the decor view's token is used. It belongs to the same window,
            // so the keyboard is still hidden.
            view = activity.getWindow().getDecorView();
        }
        if (imm != null) {
            // Flags 0 hide the keyboard however it was opened; HIDE_IMPLICIT_ONLY would leave an
            // explicitly shown keyboard up.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
