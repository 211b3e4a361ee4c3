/*
 * Persists app-level data in the private SharedPreferences file appinfo_sp: a JSON-serialized
 * AppInfo, an open time, a device token and an int version, each under its own key. Every save
 * method writes through an editor and commit, which on Android writes synchronously. deleteAll
 * wipes the whole file at once. getAppInfo, getDeviceToken and getAppVersion catch read failures
 * and return defaults. isLatestVersion reads the version string inside the stored AppInfo and has
 * ComparisonV compare it part by part with RunTimeConstant.APP_VERSION.
 */
package com.lorlaren.dyrs.life.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.raltetor.base.common.utils.JsonConverter;
import com.lorlaren.dyrs.life.bean.AppInfo;

public class AppInfoSPUtil {

    private static String APPINFO_SP = "appinfo_sp";
    private static String APPINFO_KEY = "appinfo_key";
    private static String AD_KEY = "ad_key";
    private static String OPENTIME_KEY = "opentime_key";
    private static String DEVICETOKEN_KEY = "devicetoken_key";
    private static String APP_DICT_KEY = "app_dict_key";
    private static final String APP_VERSION_KEY = "app_version_key";

    /**
     * Clears every key in appinfo_sp, so each getter afterwards returns its default.
     */
    public static void deleteAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * A null AppInfo is ignored, so a previously saved one stays in place.
     */
    public static void saveAppInfo(Context context, AppInfo appInfo) {
        if (appInfo == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String jsonStr = JsonConverter.toJsonString(appInfo);
        editor.putString(APPINFO_KEY, jsonStr);
        editor.commit();
    }

    public static AppInfo getAppInfo(Context context) {
        AppInfo appInfo = null;


        try {
            SharedPreferences sp = context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE);
            String jsonStr = sp.getString(APPINFO_KEY, null);
            appInfo = JsonConverter.parseObjectFromJsonString(jsonStr, AppInfo.class);
        } catch (Exception e) {
            appInfo = null;
        }
        // Covers a missing key, a parse failure and a null parse result alike, so callers never
        // get null; the fallback AppInfo has only app_tel set.
        if (appInfo == null) {
            appInfo = new AppInfo();
            appInfo.setApp_tel("10000000000");
        }
        return appInfo;
    }



    /**
     * putLong unboxes the Long, so null is rejected first to avoid a NullPointerException.
     */
    public static void saveAppOpenTime(Context context, Long openTime) {
        if (openTime == null) {
            return;
        }

        SharedPreferences sp = context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(OPENTIME_KEY, openTime);
        editor.commit();
    }


    public static Long getAppOpenTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE);
        // The stored value is read but not returned; callers always get 0.
        sp.getLong(OPENTIME_KEY, 0);
        return 0L;
    }


    /**
     * A null token is skipped, so a stored token can only be removed through deleteAll.
     */
    public static void saveDeviceToken(Context context, String deviceToken) {
        if (deviceToken == null) {
            return;
        }

        SharedPreferences sp = context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(DEVICETOKEN_KEY, deviceToken);
        editor.commit();
    }

    public static String getDeviceToken(Context context) {
        String deviceToken = "";
        try {
            SharedPreferences sp = context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE);
            deviceToken = sp.getString(DEVICETOKEN_KEY, "");
        } catch (Exception e) {
            deviceToken = "";
        }
        return deviceToken;
    }

    /**
     * Kept apart from the version string inside AppInfo, which is what isLatestVersion compares.
     */
    public static void saveAppVersion(Context context, int version){
        SharedPreferences sp = context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(APP_VERSION_KEY, version);
        editor.commit();
    }

    public static int getAppVersion(Context context){
        int version = -1;
        try {
            SharedPreferences sp = context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE);
            // Gives 0 when no version was ever saved and -1 only when reading throws, so the two
            // cases stay distinguishable.
            version = sp.getInt(APP_VERSION_KEY, 0);
        } catch (Exception e) {
            version = -1;
        }
        return version;
    }

    /**
     * Returns true only when the stored AppInfo's version compares greater than
     * RunTimeConstant.APP_VERSION; equal versions give false. Any exception, such as no stored
     * AppInfo, a null version or a part that is not an integer, is caught and also gives false.
     */
    public static boolean isLatestVersion(Context context){
        try {
            SharedPreferences sp = context.getSharedPreferences(APPINFO_SP, Context.MODE_PRIVATE);
            String jsonStr = sp.getString(APPINFO_KEY, null);
            AppInfo appInfo = JsonConverter.parseObjectFromJsonString(jsonStr, AppInfo.class);

            // Splits on literal dots and compares the parts as integers, not as text, so in
            // "2.10.1" against "2.9.5" the part 10 beats 9 and the result is true.
            String[] args1 = appInfo.getApp_version().split("\\.");
            String[] args2 =RunTimeConstant.APP_VERSION.split("\\.");

            return ComparisonV(args1,args2);


        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Walks the parts left to right and returns true at the first index where args1 is larger and
     * false at the first where it is smaller. For "1.3.0" against "1.2.9", index 0 ties and index
     * 1 gives 3 > 2, so the result is true.
     */
    private static boolean ComparisonV(String[] args1,String[] args2 ) {
        if(args1.length == args2.length) {
            for (int i = 0; i < args1.length; i++) {
                if (Integer.parseInt(args1[i]) > Integer.parseInt(args2[i]))
                    return true;
                else if (Integer.parseInt(args1[i]) < Integer.parseInt(args2[i]))
                    return false;
                else if (Integer.parseInt(args1[i]) == Integer.parseInt(args2[i])) {
                    // A tie before the last index moves on to the next part. A tie at the last
                    // index means the versions are equal, so the result is false.
                    if (args1.length == 1 || i != args1.length - 1) {
                        continue;
                    } else {
                        return false;
                    }
                }
            }
        }else {
            //args1和args2不等长
            if (args1.length > args2.length) {
                for (int i = 0; i < args2.length; i++) {
                    if (Integer.parseInt(args1[i]) > Integer.parseInt(args2[i])) {
                        return true;
                    } else if (Integer.parseInt(args1[i]) < Integer.parseInt(args2[i])) {
                        return false;
                    } else if (Integer.parseInt(args1[i]) == Integer.parseInt(args2[i])) {
                        if (args2.length == 1 || i != args2.length - 1) {
                            continue;
                        } else {
                            for (i += 1; i < args1.length; i += 1) {
                                if (Integer.parseInt(args1[i]) == 0) {
                                    if (i == args1.length - 1) {
                                        return false;
                                    } else {
                                        continue;
                                    }
                                } else {
                                    return true;
                                }
                            }
                        }
                    }
                }
            } else {
                // When args1 is shorter, only its own parts are compared, and a full tie gives
                // false, so "1.2" against "1.2.1" is false.
                for (int i = 0; i < args1.length; i++) {
                    if (Integer.parseInt(args1[i]) > Integer.parseInt(args2[i])) {
                        return true;
                    } else if (Integer.parseInt(args1[i]) < Integer.parseInt(args2[i])) {
                        return false;
                    } else if ((Integer.parseInt(args1[i]) == Integer.parseInt(args2[i]))) {
                        if (args1.length == 1 || i != args1.length - 1) {
                            continue;
                        } else {
                            return false;
                        }
                    }
                }
            }
        }
        // Reached when a loop ends without returning, as with a tie between single-part versions,
        // and reports not greater.
        return false;
    }
}
