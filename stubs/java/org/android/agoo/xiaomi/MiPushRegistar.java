// Stand-in for Umeng's Xiaomi push channel: there is no MiPush service here, so registering does
// nothing and pushes come only through the PushAgent stand-in.
package org.android.agoo.xiaomi;

import android.content.Context;

/**
 * Registers the Xiaomi vendor push channel.
 */
public class MiPushRegistar {

    /**
     * No vendor channel exists here; the call is accepted and nothing happens.
     */
    public static void register(Context context, String appId, String appKey) {
    }
}
