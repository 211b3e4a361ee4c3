// Stand-in for Umeng push's PushAgent: the Umeng SDK cannot run on a JVM and there is no Umeng
// push server here. register() makes a device token on the device (a random UUID kept in the
// "umeng_push" SharedPreferences) and reports it through onSuccess on the main thread. The message
// and click handlers are kept so that whoever plays the push service can hand them a UMessage
// (getMessageHandler().handleMessage(...), getNotificationClickHandler().handleMessage(...)).
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Push registration and handler holder, one per process.
 */
public class PushAgent {

    private static final String PREFS = "umeng_push";
    private static final String KEY_TOKEN = "device_token";

    private static PushAgent instance;

    private final Context context;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler();
    private int notificationPlaySound;
    private int notificationPlayLights;
    private int notificationPlayVibrate;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    /**
     * Reports this install's device token to the callback; the same token on every call.
     */
    public void register(final IUmengRegisterCallback callback) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = sp.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_TOKEN, token).apply();
        }
        final String deviceToken = token;
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(deviceToken);
                }
            });
        }
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        this.messageHandler = handler;
    }

    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        this.notificationClickHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }

    /** Sound setting for notifications (kept, not applied by the default handler). */
    public void setNotificationPlaySound(int mode) {
        this.notificationPlaySound = mode;
    }

    /** Lights setting for notifications (kept, not applied by the default handler). */
    public void setNotificationPlayLights(int mode) {
        this.notificationPlayLights = mode;
    }

    /** Vibration setting for notifications (kept, not applied by the default handler). */
    public void setNotificationPlayVibrate(int mode) {
        this.notificationPlayVibrate = mode;
    }
}
