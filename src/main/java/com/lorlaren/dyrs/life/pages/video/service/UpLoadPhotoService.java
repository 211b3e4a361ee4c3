/*
 * Prepares a photo upload: the constructor stores the context, listener and local path, then at
 * once derives request parameters from the file. getUploadToken puts the file extension and byte
 * length into a RequestParams, and uploadtoService puts a policy and token from a VideoTokenBean
 * into another. UploadListener declares progress, completion and failure callbacks for callers.
 */
package com.lorlaren.dyrs.life.pages.video.service;

import android.content.Context;

import com.lorlaren.dyrs.life.bean.UploadPhotoBean;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.video.bean.VideoTokenBean;

import java.io.File;

public class UpLoadPhotoService {

    private Context mContext;
    private UploadListener uploadListener;
    private String localFilePath = "";

    public UpLoadPhotoService(Context context,
                              String photoPath, UploadListener uploadListener) {
        this.mContext = context;
        this.uploadListener = uploadListener;
        localFilePath = photoPath;
        // Runs during construction, so the path must be non-null before the object exists.
        getUploadToken(localFilePath);
    }

    private void getUploadToken(String path) {
        File file = new File(path);
        String filename = file.getName();
        // Takes the text after the last dot: "clip.v2.jpg" gives "jpg"; a name with no dot gives
        // lastIndexOf -1, so substring(0) returns the whole name.
        String fileExtension = filename.substring(filename.lastIndexOf(".") + 1);
        RequestParams params = new RequestParams();
        params.put("extension", fileExtension + "");
        // File.length() returns 0 for a missing file, so a bad path is sent as size "0" rather
        // than failing here.
        params.put("content_length", file.length() + "");
    }

    private void uploadtoService(final VideoTokenBean result, final String photoPath) {
        RequestParams params = new RequestParams();
        params.put("policy", result.getPolicy());
        params.put("authorization", result.getToken());
    }

    /**
     * Returns the part after the last slash: "/sdcard/a.jpg" gives "a.jpg"; a path with no slash
     * gives "", not the input.
     */
    private String getFileName(String pathandname) {
        int start = pathandname.lastIndexOf("/");
        if (start != -1) {
            return pathandname.substring(start + 1, pathandname.length());
        } else {
            return "";
        }
    }

    public interface UploadListener {
        void onProRate(int rate);

        void onComplete(UploadPhotoBean uploadPhotoBean);

        void onFail(String errorMsg);
    }
}
