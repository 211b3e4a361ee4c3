/*
 * Stores a list of ImageModel as one JSON string under a single key in a private SharedPreferences
 * file, and can read it back or wipe the file. Each write uses commit, which writes to disk before
 * returning.
 */
package com.lorlaren.dyrs.life.widget.addphoto;

import android.content.Context;
import android.content.SharedPreferences;

import com.raltetor.base.common.utils.JsonConverter;
import com.lorlaren.dyrs.life.bean.ImageModel;

import java.util.List;

public class ImageViewSPUtil {
    /**
     * The preference key and the file name hold the same text but live in separate fields.
     */
    private static final String KEY = "imageview_sp";
    private static String IMAGEVIEW_SP = "imageview_sp";

    public static void deleteAll(Context context) {
        SharedPreferences sp = context.getSharedPreferences(IMAGEVIEW_SP,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Clears every entry in the file, not only KEY.
        editor.clear();
        editor.commit();
    }

    public static void saveImageData(Context context, List<ImageModel> mDatas) {
        SharedPreferences sp = context.getSharedPreferences(IMAGEVIEW_SP,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY, JsonConverter.toJsonString(mDatas));
        editor.commit();
    }

    public static List<ImageModel> getImageData(Context context) {
        SharedPreferences sp = context.getSharedPreferences(IMAGEVIEW_SP,
                Context.MODE_PRIVATE);
        // With nothing saved, the empty default is handed to the parser, so the result in that
        // case is whatever JsonConverter returns for it.
        String json = sp.getString(KEY, "");
        return JsonConverter.parseListFromJsonString(json, ImageModel.class);
    }
}
