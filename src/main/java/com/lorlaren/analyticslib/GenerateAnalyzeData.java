package com.lorlaren.analyticslib;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.lorlaren.analyticslib.bean.AnalyEventMap;
import com.lorlaren.analyticslib.net.OkHttpUtil;
import com.lorlaren.analyticslib.util.DeviceManager;
import com.lorlaren.analyticslib.util.DistinguishRom;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds analytics events and posts them to the collector. Each event is one JSON object: the
 * app id and channel from the configuration, the event type, tag and page, start and end time and
 * duration in milliseconds, the user id the app's listener gives at that moment, the device facts
 * of DeviceManager (read once) and the event's own parameters under "params". It is posted with
 * OkHttpUtil (form field "data") to OkHttpUtil.BASE_URL.
 */
public class GenerateAnalyzeData {

    private static final String TAG = "GenerateAnalyzeData";

    /** Event types. */
    public static final String EVENT_APP_START = "app_start";
    public static final String EVENT_APP_END = "app_end";
    public static final String EVENT_PAGE = "page";
    public static final String EVENT_CUSTOM = "custom";

    /**
     * Gives the id of the user logged in now, or an empty value when nobody is.
     */
    public interface OnSendEventDataListenr {
        String getUserId();
    }

    /**
     * Told when an event could not be delivered.
     */
    public interface AnalyzeCallBack {
        void fail();
    }

    private final AnalyzelibConfiguration configuration;
    private final OnSendEventDataListenr listener;
    /**
     * Filled on the first event under this object's lock, then kept for the object's lifetime and
     * never re-read.
     */
    private Map<String, String> deviceFacts;

    public GenerateAnalyzeData(AnalyzelibConfiguration configuration, OnSendEventDataListenr listener) {
        this.configuration = configuration;
        this.listener = listener;
    }

    /**
     * Builds the event and posts it in the background.
     */
    public void sendEvent(String event, String tag, String page, long startTime, long endTime, AnalyEventMap params) {
        // If building fails, the event is dropped after an error log. Nothing is posted and no
        // callback runs.
        final String data;
        try {
            data = buildEvent(event, tag, page, startTime, endTime, params).toString();
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
            return;
        }
        if (configuration.isDebugEnable()) {
            Log.d(TAG, "event: " + data);
        }
        // The callback only logs, and only when debug is on. An undelivered event is not retried
        // or kept.
        OkHttpUtil.getInstance().doRequestAsync(data, new AnalyzeCallBack() {
            @Override
            public void fail() {
                if (configuration.isDebugEnable()) {
                    Log.d(TAG, "event not delivered: " + data);
                }
            }
        });
    }

    JSONObject buildEvent(String event, String tag, String page, long startTime, long endTime, AnalyEventMap params) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("app_id", configuration.getAppId());
        json.put("channel", configuration.getChannel());
        json.put("event", event);
        json.put("tag", tag == null ? "" : tag);
        json.put("page_id", page == null ? "" : page);
        json.put("start_time", startTime);
        json.put("end_time", endTime);
        // The duration is 0 when no start was recorded (0) or when the end is before the start.
        // For example, start 1000 and end 4500 give 3500.
        json.put("duration", startTime > 0 && endTime >= startTime ? endTime - startTime : 0);
        // Build time of the JSON, which is separate from end_time. For custom events the two
        // differ by the build delay.
        json.put("timestamp", System.currentTimeMillis());
        String userId = null;
        if (listener != null) {
            // An exception from the app's listener does not lose the event. user_id is then sent
            // as empty text.
            try {
                userId = listener.getUserId();
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
        json.put("user_id", userId == null ? "" : userId);
        // The device facts sit at the top level beside the event fields, not nested. Their keys
        // differ from the event's own keys, so nothing is overwritten. Null values become empty
        // text.
        for (Map.Entry<String, String> fact : getDeviceFacts().entrySet()) {
            json.put(fact.getKey(), fact.getValue() == null ? "" : fact.getValue());
        }
        JSONObject paramJson = new JSONObject();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Entries with a null name are skipped, because JSONObject does not accept null
                // names.
                if (entry.getKey() == null) {
                    continue;
                }
                // wrap converts collections, maps and arrays into JSON types. A null result is
                // stored as JSONObject.NULL because put with a null value removes the key instead
                // of keeping it.
                Object value = JSONObject.wrap(entry.getValue());
                paramJson.put(entry.getKey(), value == null ? JSONObject.NULL : value);
            }
        }
        // "params" is always present. It is an empty object when params is null or empty.
        json.put("params", paramJson);
        return json;
    }

    /**
     * The device facts, read once: installation id, IMEI, Android id, WLAN MAC, maker, model,
     * Android version, ROM and the app's version.
     */
    private synchronized Map<String, String> getDeviceFacts() {
        if (deviceFacts == null) {
            Context context = configuration.getContext();
            Map<String, String> facts = new LinkedHashMap<>();
            facts.put("uuid", DeviceManager.getDeviceToken(context));
            facts.put("imei", DeviceManager.getIMEI(context));
            facts.put("android_id", android.provider.Settings.System.getString(
                    context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID));
            facts.put("wlan_address", DeviceManager.getWLANMACAddress(context));
            facts.put("brand", Build.BRAND);
            facts.put("model", Build.MODEL);
            facts.put("os", "android");
            facts.put("os_version", Build.VERSION.RELEASE);
            facts.put("rom_name", DistinguishRom.getRomName());
            facts.put("rom_version", DistinguishRom.getRomVersion());
            // Stays empty when the package lookup throws. A null versionName is sent as empty text
            // by buildEvent.
            String appVersion = "";
            try {
                appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
            facts.put("app_version", appVersion);
            deviceFacts = facts;
        }
        return deviceFacts;
    }
}
