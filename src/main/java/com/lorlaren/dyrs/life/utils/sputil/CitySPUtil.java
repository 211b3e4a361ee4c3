/*
 * Saves and reads a list of City objects as one JSON string under CITY_LIST in the location_sp
 * preferences file. LocationSPUtil writes the same file, so deleteAll in either class also clears
 * the other's data.
 */
package com.lorlaren.dyrs.life.utils.sputil;

import android.content.Context;
import android.content.SharedPreferences;

import com.raltetor.base.common.utils.JsonConverter;
import com.lorlaren.dyrs.life.bean.City;

import java.util.ArrayList;
import java.util.List;

public class CitySPUtil {
    private static String LOCATION_SP = "location_sp";
    private static String CITY_LIST = "city_list";

    /**
     * Clears every key in location_sp; commit writes to disk before returning.
     */
    public static void deleteAll(Context mContext) {
        SharedPreferences loginSP = mContext.getSharedPreferences(LOCATION_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = loginSP.edit();
        editor.clear();
        editor.commit();
    }

    // 保存城市信息
    public static void saveCityList(Context context, List<City> bean) {
        // A null list is ignored and leaves the stored list as it was.
        if (bean == null)
            return;

        SharedPreferences preferences = context.getSharedPreferences(LOCATION_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(CITY_LIST, JsonConverter.toJsonString(bean));
        editor.commit();
    }

    // 获取所有的城市信息
    public static List<City> getAllCity(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(LOCATION_SP, Context.MODE_PRIVATE);
        String json = preferences.getString(CITY_LIST, "");
        List<City> bean = null;
        try {
            bean = JsonConverter.parseListFromJsonString(json, City.class);
        } catch (Exception e) {

        }

        // Never returns null: a missing key, unparsable JSON or a null parse result all yield an
        // empty list.
        if (bean == null)
            bean = new ArrayList<>();
        return bean;
    }
}
