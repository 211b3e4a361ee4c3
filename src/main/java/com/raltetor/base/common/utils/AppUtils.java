package com.raltetor.base.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Process, screen and system facts, and the phone dialer.
 */
public class AppUtils {

    /**
     * Name of the process this code runs in, e.g. "com.lorlaren.dyrs.life" or
     * "com.lorlaren.dyrs.life:channel". Falls back to the package name when it cannot be found.
     */
    public static String getCurrentProcessName(Context context) {
        // API 28 added Application.getProcessName(), which needs no lookup. Older systems, or an
        // empty answer, use the two ways below.
        if (Build.VERSION.SDK_INT >= 28) {
            try {
                String name = android.app.Application.getProcessName();
                if (!TextUtils.isEmpty(name)) {
                    return name;
                }
            } catch (Exception e) {
                // fall through to the other ways below
            }
        }
        int pid = Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            // The list may be null or leave out this process; either way the /proc file is tried
            // next.
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == pid && !TextUtils.isEmpty(info.processName)) {
                        return info.processName;
                    }
                }
            }
        }
        BufferedReader reader = null;
        try {
            // The file holds the process name, then a NUL byte and any arguments, with no newline.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + pid + "/cmdline"), "UTF-8"));
            String line = reader.readLine();
            if (line != null) {
                line = line.trim();
                // readLine returns the whole buffer because there is no newline, so the text is
                // cut at the first NUL to keep only the name.
                int end = line.indexOf('\0');
                if (end >= 0) {
                    line = line.substring(0, end);
                }
                if (!TextUtils.isEmpty(line)) {
                    return line;
                }
            }
        } catch (Exception e) {
            // fall through to the package name
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
        // Only right for the main process: a process named "<package>:channel" would get the bare
        // package name here.
        return context.getPackageName();
    }

    /**
     * Screen width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Opens the dialer with the number filled in; the user places the call.
     */
    public static void callPhone(Context context, String phone) {
        // ACTION_DIAL needs no call permission, unlike ACTION_CALL, because the user still presses
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // Required when context is not an activity, e.g. the application context; otherwise
        // startActivity throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Whether the system is Xiaomi's MIUI (the property ro.miui.ui.version.name is set).
     */
    public static boolean isMIUI() {
        try {
            // SystemProperties is a hidden platform class, so it is reached by reflection. Any
            // failure counts as not MIUI.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            // The second argument is the default returned when the property is unset.
            String value = (String) get.invoke(null, "ro.miui.ui.version.name", "");
            return !TextUtils.isEmpty(value);
        } catch (Exception e) {
            return false;
        }
    }
}
