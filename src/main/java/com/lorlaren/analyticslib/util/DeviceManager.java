package com.lorlaren.analyticslib.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.raltetor.base.common.utils.Installation;

import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class DeviceManager {

    private static final String TAG = "DeviceManager";
    /**
     * The value is shared across calls. If getDeviceId throws, the last value read, or "", is
     * returned.
     */
    private static String sDeviceId = "";

    public static String getDeviceToken(Context context) {
        return Installation.id(context);
    }

    public static String getIMEI(Context context) {

        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            try {
                sDeviceId = tm.getDeviceId();
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
        return sDeviceId;
    }

    /**
     * Takes the first non-empty line the command prints, trimmed. It returns "" if there is none
     * or if starting the process fails.
     */
    public static String getWIFIMac() {
        String mac = "";
        try {
            Process pp = Runtime.getRuntime().exec(
                    "cat /sys/class/net/wlan0/address");
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);
            String line = "";
            while (line != null) {
                line = input.readLine();
                if (!TextUtils.isEmpty(line)) {
                    mac = line.trim();
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mac;
    }


    /**
     * Concatenates the IMEI and ANDROID_ID. Empty parts are replaced by 15 and 16 zeros
     * respectively, so the result is at least 31 characters, for example "000000000000000" +
     * "0000000000000000".
     */
    public static String getUuid(Context context) {
        String uuid = null;
        StringBuilder _uuid = new StringBuilder();
        String imei = getIMEI(context);
        if (isEmpty(imei)) {
            imei = "000000000000000";
        }
        _uuid.append(imei);
        String android_id = android.provider.Settings.System.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        if (isEmpty(android_id)) {
            android_id = "0000000000000000";
        }
        _uuid.append(android_id);
        uuid = _uuid.toString();
        return uuid;
    }

    /**
     * Copies every static String or String[] field of Build by field name. Arrays are joined with
     * commas, so {"arm64-v8a","armeabi"} becomes "arm64-v8a,armeabi".
     */
    public static Map<String, String> getDeviceInfo(Context context) {
        Map<String, String> deviceInfo = new HashMap<String, String>();
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            field.setAccessible(true);

            try {
                // field.get(null) only works on static fields. Instance fields throw
                // IllegalArgumentException, which is caught here, and are skipped.
                if (field.get(null) instanceof String[]) {
                    String[] strarr = (String[]) field.get(null);
                    deviceInfo.put(field.getName(), TextUtils.join(",", strarr));
                } else if (field.get(null) instanceof String) {
                    deviceInfo.put(field.getName(), field.get(null).toString());
                }

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // These entries are put after the Build fields, so they replace any Build field with the
        // same name.
        deviceInfo.put("uuid", getDeviceToken(context));
        deviceInfo.put("imei", getIMEI(context));
        deviceInfo.put("android_id", android.provider.Settings.System.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID));
        deviceInfo.put("wlan_address", getWLANMACAddress(context));
        deviceInfo.put("bluetooth_address", getBTMACAddress());
        return deviceInfo;
    }


    /**
     * Returns null on any exception, including when the WiFi service is missing.
     */
    public static String getWLANMACAddress(Context context) {
        String macAddress = null;
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            macAddress = info.getMacAddress();
        } catch (Exception e) {
        }
        return macAddress;
    }

    /**
     * Returns null on any exception, including when the device has no Bluetooth adapter.
     */
    public static String getBTMACAddress() {
        String macAddress = null;
        try {
            BluetoothAdapter adt = BluetoothAdapter.getDefaultAdapter();
            macAddress = adt.getAddress();
        } catch (Exception e) {
        }
        return macAddress;
    }

    private static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

}
