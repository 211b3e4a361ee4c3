package com.raltetor.base.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * Log wrapper. Debug and verbose lines are written only when the app is debuggable (decided once
 * by init); errors are always written.
 */
public class JLog {

    /**
     * False until init runs, so debug and verbose lines logged before init are dropped.
     */
    private static boolean isDebug = false;

    /**
     * Turns debug logging on when the application is built debuggable.
     */
    public static void init(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            // Follows the installed app's debuggable flag, read from ApplicationInfo.
            isDebug = info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            isDebug = false;
        }
    }

    public static boolean isDebug() {
        return isDebug;
    }

    public static void v(String tag, String msg) {
        if (isDebug) {
            // A null message is written as the text "null".
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    /**
     * The throwable may be null, in which case only the message is written.
     */
    public static void d(String tag, String msg, Throwable tr) {
        if (isDebug) {
            Log.d(tag, String.valueOf(msg), tr);
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }
}
