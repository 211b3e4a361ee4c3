/*
 * Stores a list of ClueConfig entries as one JSON string in the private SharedPreferences file
 * config_sp, and reads it back. saveConfigList serializes the whole list and replaces the stored
 * string. getConfig parses it and returns a non-null list, which is empty when nothing is stored
 * or parsing fails. getConfigItemByColumn searches that parsed list, and clearSp wipes the same
 * file.
 */
package com.lorlaren.dyrs.life.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.raltetor.base.common.utils.JsonConverter;
import com.lorlaren.dyrs.life.bean.ClueConfig;

import java.util.ArrayList;
import java.util.List;

public class AppDictSPUtil {
    private static String LOCATION_SP = "config_sp";
    /**
     * Holds the same file name as LOCATION_SP, so clearSp erases the saved config list together
     * with every other key in config_sp.
     */
    private static String CLUE_LOCATION_SP = "config_sp";
    private static String CONFIG_LIST = "config_list";

    /**
     * A null list is ignored, so this method cannot be used to remove the stored list; clearSp
     * does that.
     */
    public static void saveConfigList(Context context, List<ClueConfig> configs) {
        if (configs == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(LOCATION_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String jsonStr = JsonConverter.toJsonString(configs);
        editor.putString(CONFIG_LIST, jsonStr);
        editor.commit();
    }

    public static List<ClueConfig> getConfig(Context context) {
        List<ClueConfig> configs = null;
        try {
            SharedPreferences sp = context.getSharedPreferences(LOCATION_SP, Context.MODE_PRIVATE);
            // getString supplies an empty default; whether the parser returns null or throws on
            // it, the steps below turn the result into an empty list.
            String jsonStr = sp.getString(CONFIG_LIST, getString());
            configs = JsonConverter.parseListFromJsonString(jsonStr, ClueConfig.class);
        } catch (Exception e) {
            configs = null;
        }
        if (configs == null) {
            configs = new ArrayList<>();
        }
        return configs;
    }

    private static String getString() {
        return "";
    }

    public static void clearSp(Context context) {
        SharedPreferences sp = context.getSharedPreferences(CLUE_LOCATION_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }

    public static final String COLUMN_JOB_INDEX = "job_index";

    public static final String COLUMN_GIFT_DICT = "gift_dict";
    public static String TAG = "tag";


    /**
     * Re-reads and re-parses the stored JSON on every call, then returns the first entry whose
     * getColumn equals column, or null if none matches. column must be non-null because equals is
     * called on it.
     */
    public static ClueConfig getConfigItemByColumn(Context context, String column) {
        List<ClueConfig> configs = getConfig(context);
        if (configs != null) {
            for (ClueConfig config : configs) {
                if (column.equals(config.getColumn())) {
                    return config;
                }
            }
        }
        return null;
    }
}
