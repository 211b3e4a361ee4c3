package com.lorlaren.analyticslib.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class DistinguishRom {

    public static final String MIUI = "miui";
    public static final String FLYME = "Flyme";
    public static final String RUNTIME_MIUI = "ro.miui.ui.version.name";
    public static final String EMUI = "EMUI";
    public static final String COLOROS = "coloros";
    public static final String RUNTIME_OPPO = "ro.build.version.opporom";
    public static final String RUNTIME_DISPLAY = "ro.build.display.id";
    public static final String UNKNOW = "unknow";

    /**
     * The order of checks decides the result. A MIUI property wins first, then the OPPO property,
     * then the display id is searched for EMUI and then Flyme.
     */
    public static String getRomName() {

        String romName;
        if (!isBlank(getRomProperty(RUNTIME_MIUI))) {
            // Returns the property's own value rather than the MIUI constant. getRomVersion's MIUI
            // branch therefore matches only when that value equals "miui".
            romName = getRomProperty(RUNTIME_MIUI);
        } else if (!isBlank(getRomProperty(RUNTIME_OPPO))) {
            romName = COLOROS;
        } else if (getRomProperty(RUNTIME_DISPLAY).contains(EMUI)) {
            romName = EMUI;
        } else if (getRomProperty(RUNTIME_DISPLAY).contains("Flyme")) {
            romName = FLYME;
        } else {
            romName = UNKNOW;
        }
        return romName;
    }


    /**
     * Every branch except MIUI reads the display id. An unrecognised ROM gives "unknow".
     */
    public static String getRomVersion() {
        String version;
        String romName = getRomName();
        if (MIUI.equals(romName)) {
            version = getRomProperty("ro.build.version.incremental");
        } else if (COLOROS.equals(romName)) {
            version = getRomProperty(RUNTIME_DISPLAY);
        } else if (EMUI.equals(romName)) {
            version = getRomProperty(RUNTIME_DISPLAY);
        } else if (FLYME.equals(romName)) {
            version = getRomProperty(RUNTIME_DISPLAY);
        } else {
            version = UNKNOW;
        }
        return version;
    }


    /**
     * Runs "getprop name" and returns its first output line. That line may be null if nothing is
     * printed, and it is "" if starting the process fails.
     */
    private static String getRomProperty(String propName) {
        Process process = null;
        BufferedReader reader = null;
        try {
            process = Runtime.getRuntime().exec("getprop " + propName);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            return reader.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The process is destroyed only when a reader was created.
            if (reader != null)
                try {
                    reader.close();
                    if (process != null)
                        process.destroy();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return "";

    }


    /**
     * True for null, empty, or whitespace-only input.
     */
    public static boolean isBlank(CharSequence cs) {
        int strLen;
        if (cs == null || (strLen = cs.length()) == 0) {
            return true;
        }
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }


}
