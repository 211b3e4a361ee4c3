/*
 * Stores the located city and the grouped province-to-city list as JSON strings in the location_sp
 * preferences file. It reads them back with fallbacks instead of errors. getCityById builds on
 * getAllCity, searching every province's cities for an id. The file is shared with CitySPUtil, so
 * deleteAll here also removes that class's city list.
 */
package com.lorlaren.dyrs.life.utils.sputil;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.raltetor.base.common.utils.JsonConverter;
import com.lorlaren.dyrs.life.bean.City;
import com.lorlaren.dyrs.life.bean.Province;

import java.util.ArrayList;
import java.util.List;

public class LocationSPUtil {
    private static String LOCATION_SP = "location_sp";
    private static String LOCATION_KEY = "location_key";
    private static String SUPPORT_CITY_LIST = "support_city_list";
    private static String GROUP_PROVINCE_CITY_LIST = "group_province_city_list";

    public static void deleteAll(Context mContext) {
        SharedPreferences loginSP = mContext.getSharedPreferences(LOCATION_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = loginSP.edit();
        editor.clear();
        editor.commit();
    }

    // 保存定位城市
    public static void saveLocation(Context context, City bean) {
        // Null is ignored, leaving any earlier saved city in place.
        if (bean == null)
            return;

        SharedPreferences preferences = context.getSharedPreferences(LOCATION_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(LOCATION_KEY, JsonConverter.toJsonString(bean));
        editor.commit();
    }

    // 获取定位城市
    public static City getLocation(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(LOCATION_SP, Context.MODE_PRIVATE);
        String json = preferences.getString(LOCATION_KEY, "");
        City bean = null;
        try {
            bean = JsonConverter.parseObjectFromJsonString(json, City.class);
        } catch (Exception e) {

        }

        // A missing or unparsable value gives an empty new City, not null, so callers cannot
        // detect "nothing saved" with a null check.
        if (bean == null)
            bean = new City();
        return bean;
    }

    /* 保存省份城市列表 */
    public static void saveAllCity(Context context, List<Province> list) {
        // Null is ignored; an empty list is still saved and replaces the old one.
        if (list == null)
            return;

        SharedPreferences preferences = context.getSharedPreferences(LOCATION_SP, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(GROUP_PROVINCE_CITY_LIST, JsonConverter.toJsonString(list));
        editor.commit();
    }

    // 获取省份城市列表
    public static List<Province> getAllCity(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(LOCATION_SP, Context.MODE_PRIVATE);
        String json = preferences.getString(GROUP_PROVINCE_CITY_LIST, "");
        List<Province> list = null;
        try {
            list = JsonConverter.parseListFromJsonString(json, Province.class);
        } catch (Exception e) {

        }

        // Never null: parse failures are swallowed and an empty list is returned.
        if (list == null)
            list = new ArrayList<>();
        return list;
    }

    /* 根据城市id获取城市信息 */
    public static City getCityById(Context context, String cityId) {
        // Returns null both for a null or empty id and when no city matches.
        if (TextUtils.isEmpty(cityId)) return null;
        // Reads and parses the whole stored list on every call. With nothing saved the loop body
        // never runs and null is returned.
        List<Province> list = getAllCity(context);
        for (Province province : list) {
            for (City city : province.getCity_list()) {
                // Calling equals on cityId keeps a null city_id from throwing. The first match in
                // province order wins: with provinces A{c1,c2} and B{c2}, the id c2 returns A's
                // city.
                if (cityId.equals(city.getCity_id())) {
                    return city;
                }
            }
        }
        return null;
    }

}
