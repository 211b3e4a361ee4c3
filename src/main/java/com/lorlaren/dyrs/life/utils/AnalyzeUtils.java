/*
 * Sends custom analytics events through the AnalyzeAgent singleton and passes tag and page through
 * unchanged. The two int overloads first wrap one or two key-value pairs in a new AnalyEventMap,
 * while the third forwards a map the caller built.
 */
package com.lorlaren.dyrs.life.utils;

import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.analyticslib.bean.AnalyEventMap;

public class AnalyzeUtils {

    public static void clickEvent(String key, int value, String tag, String page) {
        AnalyEventMap map = new AnalyEventMap();
        map.put(key, value);
        AnalyzeAgent.getInstance().onCustomEvent(tag, page, map);
    }

    public static void clickEvent(String key1, int value1, String key2, int value2, String tag, String page) {
        AnalyEventMap map = new AnalyEventMap();
        map.put(key1, value1);
        map.put(key2, value2);
        AnalyzeAgent.getInstance().onCustomEvent(tag, page, map);
    }

    public static void clickEvent(String tag, String page, AnalyEventMap map) {
        AnalyzeAgent.getInstance().onCustomEvent(tag, page, map);
    }
}
