package com.lorlaren.dyrs.life.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.lorlaren.analyticslib.util.DistinguishRom;
import com.lorlaren.dyrs.life.BuildConfig;
import com.raltetor.base.common.utils.DeviceManager;
import com.raltetor.base.common.utils.NetWorkUtil;

/**
 * Values the network layer and the SDK setup read at run time: server addresses, app and device
 * facts sent with every request, and a few process-wide flags. The build facts are set when the
 * class loads; the device facts stay null until init runs (JApplication calls it once the user
 * has agreed to the terms), and the request code leaves out whatever is still null.
 */
public class RunTimeConstant {

    /**
     * Base address of the app's backend, used as Retrofit's base URL by ServerApiManager. It ends
     * with "/" because the endpoint paths have no leading slash. It points at this machine by
     * default; the system property "dyrs.host" (e.g. -Ddyrs.host=http://127.0.0.1:41234/) points it
     * at another port. A change after ServerApiManager is built takes effect through
     * ServerApiManager.getResetInstance.
     */
    public static String HOST = withSlash(System.getProperty("dyrs.host", "http://127.0.0.1:8089/"));

    /**
     * Base address of the analytics collector, ending with "/". By default the same server as
     * HOST; the system property "dyrs.analyze.host" sets it apart.
     */
    public static String ANALYZE_HOST = withSlash(System.getProperty("dyrs.analyze.host", HOST));

    /** App key for the Umeng SDK. */
    public static String UMENG_APPID = "YOUR_UMENG_APPKEY";

    /** App id under which the analytics collector files this app's events. */
    public static String APP_ID_4_ANALYZE = "dyrs_life";

    /**
     * Whether the company-info popup has been shown in this run. JApplication resets it to false
     * when the last activity is destroyed.
     */
    public static boolean isCompanyInfoPageShow = false;

    /**
     * Offset in milliseconds from the local clock to the server's clock, used when signing
     * uploads. 0 until something measures it.
     */
    public static long SYNCH_TIMESTAMP = 0;

    /** Version of the server interface this build speaks ("app_server_version"). */
    public static String SERVER_VERSION = "1";

    /**
     * Short ASCII name of the app ("app_name"). It also travels in HTTP headers and names the
     * downloaded update apk, so it must not hold Chinese characters; the display name is
     * R.string.app_name.
     */
    public static String APP_NAME = "dyrs";

    /** Package name ("app_identifier"). */
    public static String APP_IDENTIFIER = BuildConfig.APPLICATION_ID;

    /** Version name, e.g. "1.9.6" ("app_version"); compared with the server's by AppInfoSPUtil. */
    public static String APP_VERSION = BuildConfig.VERSION_NAME;

    /** Operating system name and version ("os_name", "os_version"). */
    public static String MAC_OS = "android";
    /**
     * These build facts are set again by init.
     */
    public static String MAC_OS_V = Build.VERSION.RELEASE;

    /** Device model ("device_model"). */
    public static String DEVICE_MODEL = Build.MODEL;

    /** Filled by init. */
    public static String DEVICE_IMEI;
    public static String DEVICE_ANDROIDID;
    public static String ANDROID_MAC_ID;
    public static String ROM_NAME;
    public static String ROM_VERSION;
    public static String NET_TYPE;

    /**
     * Reads the device facts. The version name comes from the installed package when it can be
     * read, else it stays the one from BuildConfig. Calling it again refreshes the values.
     */
    public static void init(Context context) {
        // Falls back to the given context if it has no application context yet, so init can still
        // run early.
        Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        // The installed package name replaces the BuildConfig one.
        APP_IDENTIFIER = appContext.getPackageName();
        try {
            PackageInfo packageInfo = appContext.getPackageManager()
                    .getPackageInfo(appContext.getPackageName(), 0);
            if (packageInfo.versionName != null) {
                APP_VERSION = packageInfo.versionName;
            }
        } catch (Exception e) {
            // If the package cannot be read, the version goes back to BuildConfig's, even after an
            // earlier init had set it.
            APP_VERSION = BuildConfig.VERSION_NAME;
        }
        MAC_OS_V = Build.VERSION.RELEASE;
        DEVICE_MODEL = Build.MODEL;
        // The IMEI is only readable with the phone-state permission; without it this is empty and
        // ImeiUtils sends its zero-filled default.
        DEVICE_IMEI = DeviceManager.getIMEI(appContext);
        // Like the IMEI, the fields below are null until init runs, and the request code leaves
        // out whatever is still null.
        DEVICE_ANDROIDID = DeviceManager.getAndroidId(appContext);
        ANDROID_MAC_ID = DeviceManager.getWIFIMac();
        ROM_NAME = DistinguishRom.getRomName();
        ROM_VERSION = DistinguishRom.getRomVersion();
        NET_TYPE = NetWorkUtil.getNetworkType(appContext);
    }

    private static String withSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }
}
