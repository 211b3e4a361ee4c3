package com.lorlaren.analyticslib;

import android.util.Log;

import com.lorlaren.analyticslib.bean.AnalyEventMap;
import com.lorlaren.analyticslib.net.OkHttpUtil;
import com.lorlaren.dyrs.life.utils.RunTimeConstant;

/**
 * Entry point of the analytics library. The app calls init once, then reports the app coming to
 * and leaving the foreground, each page's start and end, and custom events; each report becomes
 * an event that GenerateAnalyzeData sends. Calls before init are dropped.
 */
public class AnalyzeAgent {

    private static final String TAG = "AnalyzeAgent";

    /** Path of the collector below the analytics host. */
    private static final String COLLECT_PATH = "app/pv";

    /**
     * Volatile so that a thread reading instance outside the lock in getInstance sees a fully
     * built object.
     */
    private static volatile AnalyzeAgent instance;

    private GenerateAnalyzeData generator;
    private long appStartTime;
    private long pageStartTime;

    private AnalyzeAgent() {
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists yet, and the second
     * check keeps two racing threads from building two.
     */
    public static AnalyzeAgent getInstance() {
        if (instance == null) {
            synchronized (AnalyzeAgent.class) {
                if (instance == null) {
                    instance = new AnalyzeAgent();
                }
            }
        }
        return instance;
    }

    /**
     * Sets the library up; listener gives the current user id for each event. The collector is
     * RunTimeConstant.ANALYZE_HOST + "app/pv" (a server on this machine unless set otherwise).
     */
    public void init(AnalyzelibConfiguration configuration, GenerateAnalyzeData.OnSendEventDataListenr listener) {
        if (configuration == null) {
            return;
        }
        String host = RunTimeConstant.ANALYZE_HOST;
        if (host != null && host.length() > 0) {
            OkHttpUtil.BASE_URL = (host.endsWith("/") ? host : host + "/") + COLLECT_PATH;
        }
        // A second init replaces the generator, and later events use the new configuration and
        // listener.
        generator = new GenerateAnalyzeData(configuration, listener);
    }

    /**
     * The app came to the foreground.
     */
    public void onAppStart() {
        appStartTime = System.currentTimeMillis();
        send(GenerateAnalyzeData.EVENT_APP_START, null, null, appStartTime, appStartTime, null);
    }

    /**
     * The app left the foreground; the event carries the time since onAppStart.
     */
    public void onAppEnd() {
        send(GenerateAnalyzeData.EVENT_APP_END, null, null, appStartTime, System.currentTimeMillis(), null);
        // Zero means no session is running. buildEvent reports duration 0 for a start of 0, so a
        // repeated onAppEnd sends duration 0.
        appStartTime = 0;
    }

    /**
     * A page became visible; the next onPageEnd measures from here.
     */
    public void onPageStart() {
        pageStartTime = System.currentTimeMillis();
    }

    /**
     * The page left the screen; the event carries its id, the time since onPageStart and the
     * page's parameters (may be null).
     */
    public void onPageEnd(String pageId, AnalyEventMap map) {
        send(GenerateAnalyzeData.EVENT_PAGE, null, pageId, pageStartTime, System.currentTimeMillis(), map);
        // Reset for the same reason as appStartTime: an onPageEnd without a new onPageStart
        // reports duration 0.
        pageStartTime = 0;
    }

    /**
     * A custom event, such as a click: tag names it, page is where it happened.
     */
    public void onCustomEvent(String tag, String page, AnalyEventMap map) {
        long now = System.currentTimeMillis();
        // Start and end are equal, so custom events always carry duration 0.
        send(GenerateAnalyzeData.EVENT_CUSTOM, tag, page, now, now, map);
    }

    private void send(String event, String tag, String page, long start, long end, AnalyEventMap map) {
        // Read into a local so the null check and the call use the same generator.
        GenerateAnalyzeData g = generator;
        if (g == null) {
            Log.w(TAG, "not initialised, event dropped: " + event);
            return;
        }
        g.sendEvent(event, tag, page, start, end, map);
    }
}
