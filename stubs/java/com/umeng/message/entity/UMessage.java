// Stand-in for Umeng push's UMessage: a push message with the fields the app reads, built empty
// or from the JSON body of a push ({"msg_id", "body": {"title", "text", "custom", ...},
// "extra": {...}}, or the same keys at the top level).
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * One push message.
 */
public class UMessage {

    public String msg_id;
    public String title;
    public String text;
    /** Free text set by the sender; this app puts PushBean JSON here. */
    public String custom;
    /** What a click should do: "go_app", "go_url", "go_activity" or "go_custom". */
    public String after_open;
    public Map<String, String> extra = new HashMap<>();

    public UMessage() {
    }

    public UMessage(JSONObject json) throws JSONException {
        msg_id = json.optString("msg_id", null);
        JSONObject body = json.optJSONObject("body");
        if (body == null) {
            body = json;
        }
        title = body.optString("title", null);
        text = body.optString("text", null);
        custom = body.optString("custom", null);
        after_open = body.optString("after_open", null);
        JSONObject ex = json.optJSONObject("extra");
        if (ex != null) {
            Iterator<String> keys = ex.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                extra.put(key, ex.getString(key));
            }
        }
    }
}
