// Stand-in for Umeng analytics' MobclickAgent: the Umeng SDK cannot run on a JVM and there is no
// Umeng server here, so page and session events are accepted and nothing is kept or sent. The
// app's own analytics (AnalyzeAgent) is unaffected.
package com.umeng.analytics;

import android.content.Context;

/**
 * Session and page statistics entry points.
 */
public class MobclickAgent {

    public static void setDebugMode(boolean debug) {
    }

    /** Marks an activity as shown. */
    public static void onResume(Context context) {
    }

    /** Marks an activity as hidden. */
    public static void onPause(Context context) {
    }

    /** Marks the start of the named page. */
    public static void onPageStart(String pageName) {
    }

    /** Marks the end of the named page. */
    public static void onPageEnd(String pageName) {
    }
}
