// Stand-in for Umeng's Huawei push channel: there is no Huawei push service here, so registering
// does nothing and pushes come only through the PushAgent stand-in.
package org.android.agoo.huawei;

import android.app.Application;

/**
 * Registers the Huawei vendor push channel.
 */
public class HuaWeiRegister {

    /**
     * No vendor channel exists here; the call is accepted and nothing happens.
     */
    public static void register(Application application) {
    }
}
