/*
 * Exposes methods to page JavaScript in an Android WebView; each @JavascriptInterface method can
 * be called from script once a WebView registers an instance. logEvent and jumpTo both parse their
 * JSON string into a Map with JsonConverter and walk its entries only when that map is non-null
 * and non-empty. jumpTo also parses the value of a matching key as a nested JSON object.
 */
package com.lorlaren.dyrs.life.callback;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.raltetor.base.common.utils.JsonConverter;

import java.util.Map;
import java.util.Set;

public class WjAppJavascriptInterface {

    private Activity activity;

    /**
     * A Boolean wrapper that defaults to false; the one-argument constructor leaves it that way.
     */
    private Boolean isFinishPage = false;

    public WjAppJavascriptInterface(Activity activity) {
        this.activity = activity;
    }

    public WjAppJavascriptInterface(Activity activity, Boolean isFinishPage) {
        this.activity = activity;
        this.isFinishPage = isFinishPage;
    }

    @JavascriptInterface
    public void logEvent(String jsonStr) {
        Map<String, Object> eventMap = (Map<String, Object>) JsonConverter.parseObjectFromJsonString(jsonStr, Map.class);
        if (eventMap != null && !eventMap.isEmpty()) {
            Set<Map.Entry<String, Object>> entrySet = eventMap.entrySet();
            for (Map.Entry<String, Object> eventEntry : entrySet) {
            }
        }
    }

    @JavascriptInterface
    public void jumpTo(String jsonStr) {
        Map<String, Object> eventMap = (Map<String, Object>) JsonConverter.parseObjectFromJsonString(jsonStr, Map.class);
        if (eventMap != null && !eventMap.isEmpty()) {
            Set<Map.Entry<String, Object>> entrySet = eventMap.entrySet();
            for (Map.Entry<String, Object> entry : entrySet) {
                // The literal is the receiver of contains, so a key matches when it is any
                // substring of it, such as "open" or "native", not only the whole string.
                if ("wjapp_open_native".contains(entry.getKey().toString())) {
                    Map<String, Object> jsonObj = (Map<String, Object>) JsonConverter.parseObjectFromJsonString(entry.getValue().toString(),
                            Map.class);
                }
            }
        }
    }
}
