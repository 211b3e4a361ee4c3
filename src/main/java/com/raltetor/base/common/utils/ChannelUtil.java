package com.raltetor.base.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * The distribution channel the app was packaged for.
 */
public class ChannelUtil {

    /** Name of the manifest meta-data that holds the channel. */
    public static final String CHANNEL_KEY = "UMENG_CHANNEL";
    /** Channel used when the manifest names none. */
    public static final String DEFAULT_CHANNEL = "official";

    /**
     * Cached for the life of the process and never reset. Two first calls at once both read the
     * manifest and store the same value.
     */
    private static String sChannel;

    /**
     * The channel from the application's meta-data UMENG_CHANNEL, or "official" when it is not
     * set. Read once and kept.
     */
    public static String getChannel(Context context) {
        if (!TextUtils.isEmpty(sChannel)) {
            return sChannel;
        }
        String channel = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null) {
                Object value = metaData.get(CHANNEL_KEY);
                if (value != null) {
                    // String.valueOf is used because a numeric meta-data value, e.g. 1001, comes
                    // out of the Bundle as an Integer, not a String.
                    channel = String.valueOf(value);
                }
            }
        } catch (Exception e) {
            JLog.e("ChannelUtil", e.toString());
        }
        // The default is cached too, so a failed read is not retried.
        sChannel = TextUtils.isEmpty(channel) ? DEFAULT_CHANNEL : channel;
        return sChannel;
    }
}
