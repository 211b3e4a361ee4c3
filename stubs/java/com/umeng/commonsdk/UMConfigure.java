// Stand-in for Umeng's UMConfigure: the Umeng SDK cannot run on a JVM and there is no Umeng
// server here, so set-up is accepted and nothing is sent anywhere.
package com.umeng.commonsdk;

import android.content.Context;

/**
 * Umeng SDK set-up.
 */
public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    /**
     * Light set-up run on every launch, before the user has agreed to the privacy terms.
     */
    public static void preInit(Context context, String appkey, String channel) {
    }

    /**
     * Full set-up, run once the user has agreed.
     */
    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
    }
}
