/*
 * Static helpers that read device identifiers: the installation token, IMEI, Wi-Fi MAC address and
 * Android ID, plus a private UUID transform. getIMEI and getWIFIMac catch their failures and
 * return an empty or previously stored value instead of throwing. getAndroidId maps a null setting
 * to an empty string.
 */
package com.raltetor.base.common.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Locale;

public class DeviceManager {

    private static final String TAG = "DeviceManager";

    /**
     * Holds the last IMEI read. It starts empty and keeps its old value when a later read throws,
     * for example without the phone-state permission.
     */
    private static String sDeviceId = "";

    public static String getDeviceToken(Context context) {
        return Installation.id(context);
    }

    public static String getIMEI(Context context) {
        TelephonyManager mTelephonyMgr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (mTelephonyMgr != null) {
            try {
                sDeviceId = mTelephonyMgr.getDeviceId();
            } catch (Exception e) {
                JLog.e(TAG, e.toString());
            }
        }
        return sDeviceId;
    }

    public static String getWIFIMac() {
        String macSerial = "";
        try {
            String str = "cat /sys/class/net/wlan0/address";
            Process pp = Runtime.getRuntime().exec(str);
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);

            String line = "";
            // readLine returns null at the end of the output, and isEmpty treats null as empty.
            // The continue then falls through to the loop test, which exits with macSerial still
            // empty.
            while (line != null) {
                line = input.readLine();

                if(TextUtils.isEmpty(line)){
                    continue;
                }

                // first non-empty line is the MAC address
                macSerial = line.trim();
                break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return macSerial;
    }

    /** 一个模拟生成硬件唯一id的算法 */
    @SuppressWarnings("unused")
    private static String getSoftwareUUID(String uuid) {
        StringBuilder sb = new StringBuilder();
        // 添加固定前缀
        sb.append("D0");
        // 添加前半截真实uuid
        sb.append(uuid.substring(0, uuid.length() / 2));
        // 根据uuid的第三个字符获取偏移量
        int offset = Integer.parseInt(Character.toString(uuid.charAt(2)), 16);
        for (int i = 0; i < 4; i++) {
            int index = (offset + (8 * i) + 1) % uuid.length();
            sb.append(uuid.charAt(index));
        }
        // 添加后半截
        sb.append(uuid.substring(uuid.length() / 2));
        // 全部大写
        return sb.toString().toUpperCase(Locale.ENGLISH);
    }

    public static String getAndroidId(Context ctx) {
        String id = Settings.System.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
