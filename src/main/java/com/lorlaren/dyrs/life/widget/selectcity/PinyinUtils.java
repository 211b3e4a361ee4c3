/*
 * Turns a pinyin string into the section key used by the city list.
 */
package com.lorlaren.dyrs.life.widget.selectcity;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 拼音首字母工具类
 */
public class PinyinUtils {
    /**
     * Looks only at the first character: a letter comes back uppercase, "0" or a null or empty
     * input gives "定位", "1" gives "全部城市", and anything else an empty string. Example: "beijing"
     * gives "B".
     */
    public static String getFirstLetter(final String pinyin) {
        if (TextUtils.isEmpty(pinyin)) {
            return "定位";
        }
        String selected = pinyin.substring(0, 1);
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(selected).matches()) {
            return selected.toUpperCase();
        } else if ("0".equals(selected)) {
            return "定位";
        } else if ("1".equals(selected)) {
            return "全部城市";
        }else {
            return "";
        }
    }
}
