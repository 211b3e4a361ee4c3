/*
 * Drives video uploads to the Alibaba VOD service through a process-wide singleton.
 * getVideoUploadAuth records the file's name and size on the VideoItem, asks the backend for an
 * upload address and credential, then initVideoUpload starts a VOD client that uploads the file
 * and reports to the caller's Observer. When the credential expires mid-upload, the callback
 * requests a fresh one and resumes. getResMap and handlerDynamicVideo turn a JSON resource
 * dictionary into ResBeans and copy playback and cover URLs onto attachment beans.
 */
package com.lorlaren.dyrs.life.pages.video.service;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.vod.upload.VODUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODUploadClient;
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;
import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.utils.JsonConverter;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.pages.video.bean.AttachListBean;
import com.lorlaren.dyrs.life.pages.video.bean.ImgBean;
import com.lorlaren.dyrs.life.pages.video.bean.ResBean;
import com.lorlaren.dyrs.life.pages.video.bean.UploadAuthBean;
import com.lorlaren.dyrs.life.pages.video.bean.VideoCreateParm;
import com.lorlaren.dyrs.life.pages.video.bean.VideoItem;
import com.lorlaren.dyrs.life.pages.video.bean.VideoRefreshParm;
import com.lorlaren.dyrs.life.utils.Constants;
import com.lorlaren.dyrs.life.utils.RunTimeConstant;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observer;

public class VideoUploadManager {

    private static final String TAG = "VideoUploadManager";
    /**
     * Sent as space_id in every create and refresh request, so they all target the same storage
     * space.
     */
    private static final String SPACE_ID = "WJ-ALI-VIDEO";

    private Context mContext;

    /**
     * volatile makes a fully built instance visible to other threads in the double-checked locking
     * of getInstance.
     */
    private static volatile VideoUploadManager videoUploadManager;

    private VideoUploadManager(Context context) {
        mContext = context;
        OSSLog.disableLog();
    }

    /**
     * Only the context passed on the first call is kept; contexts given later are ignored.
     */
    public static VideoUploadManager getInstance(Context context) {
        if (videoUploadManager == null) {
            synchronized (VideoUploadManager.class) {
                if (videoUploadManager == null) {
                    videoUploadManager = new VideoUploadManager(context);
                }
            }
        }
        return videoUploadManager;
    }

    /**
     * On success the caller's observer gets onNext with the VOD UploadFileInfo once the upload
     * finishes, or onError on failure. Its onCompleted is tied to the auth request, not to the
     * upload, so it can arrive before the upload callbacks. The VideoItem is changed in place:
     * name, length and later videoResId are set on it.
     */
    public void getVideoUploadAuth(final VideoItem videoItem, final Observer observer) {
        File file = new File(videoItem.getVideoPath());
        String filename = file.getName();
        // The same name and length are reused for the request and as the VOD title and description
        // in initVideoUpload.
        long length = file.length();
        videoItem.setName(filename);
        videoItem.setLength(length);

        RequestParams params = new RequestParams();
        params.put("name", filename);
        params.put("size", length + "");
        params.put("space_id", SPACE_ID);
        // Height is passed before width, matching the ExDataBean constructor order; the JSON form
        // goes out as ex_data.
        VideoCreateParm.ExDataBean dataBean = new VideoCreateParm.ExDataBean
                (videoItem.getHeight(), videoItem.getWidth());
        String exData = JsonConverter.toJsonString(dataBean);
        params.put("ex_data", exData);

        GeneralServiceBiz.getInstance(mContext).
                videoCreateUploadAuth(params, new Observer<BaseResponse<UploadAuthBean>>() {
                    @Override
                    public void onCompleted() {
                        observer.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastView.showAutoDismiss(mContext, "获取上传凭证失败");
                        observer.onError(e);
                    }

                    @Override
                    public void onNext(BaseResponse<UploadAuthBean> searchBaseBean) {

                        // For a relogin code or any other non-OK code, neither onNext nor onError
                        // reaches the caller's observer; only a forced logout or a toast follows.
                        if (Constants.RESPONSE_OK.equals(searchBaseBean.getCode())) {
                            UploadAuthBean bean = searchBaseBean.getData();
                            String uplodadress = bean.getUploadAddress();
                            String uploadauth = bean.getUploadAuth();
                            String resourceId = bean.getVideoId();
                            // The returned video id must be stored before uploading, because
                            // onUploadTokenExpired reads it back to refresh the credential.
                            videoItem.setVideoResId(resourceId);
                            initVideoUpload(uploadauth, uplodadress, videoItem, observer);
                        } else if (Constants.RESPONSE_RELOGIN.equals(searchBaseBean.getCode())) {
                            LoginActivity.startActivityForceExit(mContext);
                        } else {
                            ToastView.showAutoDismiss(mContext, searchBaseBean.getDescription());
                        }
                    }
                });
    }

    /**
     * Requests a new upload credential for an existing resource and only reports problems: on an
     * OK code the returned data is not used here. Unlike the refresh in initVideoUpload, third_id
     * comes from the filename argument.
     */
    public void getVideoRefreshUploadAuth(String id, String filename) {
        VideoRefreshParm parm = new VideoRefreshParm();
        parm.setResource_id(id);
        parm.setSpace_id(SPACE_ID);
        parm.setThird_id(filename);
        GeneralServiceBiz.getInstance(mContext)
                .videoRefreshUploadAuth(RunTimeConstant.APP_NAME,
                        RunTimeConstant.APP_IDENTIFIER,
                        RunTimeConstant.MAC_OS,
                        parm, new Observer<BaseResponse<UploadAuthBean>>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                ToastView.showAutoDismiss(mContext, "获取上传凭证失败");
                            }

                            @Override
                            public void onNext(BaseResponse<UploadAuthBean> response) {
                                if (!Constants.RESPONSE_OK.equals(response.getCode())) {
                                    if (Constants.RESPONSE_RELOGIN.equals(response.getCode())) {
                                        LoginActivity.startActivityForceExit(mContext);
                                    } else {
                                        ToastView.showAutoDismiss(mContext, response.getDescription());
                                    }
                                }
                            }
                        });
    }

    /**
     * A new VOD client is built on every call, so concurrent uploads each have their own client
     * and callback, and nothing here keeps a reference once the method returns.
     */
    private void initVideoUpload(final String uploadauth, final String uplodadress,
                                 final VideoItem videoItem, final Observer observer) {
        // The application context is used so the client does not hold on to the Context the
        // manager was created with beyond that.
        final VODUploadClient uploader = new VODUploadClientImpl(mContext.getApplicationContext());
        VODUploadCallback callback = new VODUploadCallback() {
            @Override
            public void onUploadSucceed(UploadFileInfo uploadFileInfo) {
                observer.onNext(uploadFileInfo);
                JLog.d(TAG, "onsucceed ------------------" + uploadFileInfo.getFilePath());
            }

            @Override
            public void onUploadFailed(UploadFileInfo uploadFileInfo, String code, String message) {
                // onError receives null, not a Throwable, so caller observers must cope with a
                // null error.
                observer.onError(null);
                JLog.d(TAG, "onfailed ------------------ "
                        + uploadFileInfo.getFilePath()
                        + " " + code + " " + message);
            }

            // Progress is only logged; callers receive no progress updates.
            @Override
            public void onUploadProgress(UploadFileInfo uploadFileInfo, long uploadedSize, long totalSize) {
                JLog.d(TAG, "onProgress ------------------ "
                        + uploadFileInfo.getFilePath()
                        + " " + uploadedSize
                        + " " + totalSize);
            }

            // Asks the backend for a fresh credential for the same resource and resumes the paused
            // upload with it. A failed request, a non-OK code or empty data ends the upload
            // through the caller's onError.
            @Override
            public void onUploadTokenExpired() {
                JLog.d(TAG, "onExpired ------------- ");
                VideoRefreshParm parm = new VideoRefreshParm();
                parm.setResource_id(videoItem.getVideoResId());
                parm.setSpace_id(SPACE_ID);
                // Here third_id is set to the resource id too, not to a file name.
                parm.setThird_id(videoItem.getVideoResId());
                GeneralServiceBiz.getInstance(mContext)
                        .videoRefreshUploadAuth(RunTimeConstant.APP_NAME,
                                RunTimeConstant.APP_IDENTIFIER,
                                RunTimeConstant.MAC_OS,
                                parm, new Observer<BaseResponse<UploadAuthBean>>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        observer.onError(e);
                                    }

                                    @Override
                                    public void onNext(BaseResponse<UploadAuthBean> response) {
                                        if (Constants.RESPONSE_OK.equals(response.getCode()) && response.getData() != null) {
                                            uploader.resumeWithAuth(response.getData().getUploadAuth());
                                        } else {
                                            observer.onError(null);
                                        }
                                    }
                                });
            }

            @Override
            public void onUploadRetry(String code, String message) {
                JLog.d(TAG, "onUploadRetry ------------- ");
            }

            @Override
            public void onUploadRetryResume() {
                JLog.d(TAG, "onUploadRetryResume ------------- ");

            }

            @Override
            public void onUploadStarted(UploadFileInfo uploadFileInfo) {
                JLog.d(TAG, "onUploadStarted ------------- ");
                // The address and credential from getVideoUploadAuth are attached only when the
                // SDK reports the file as started, which is why they are captured as final
                // parameters.
                uploader.setUploadAuthAndAddress(uploadFileInfo, uploadauth, uplodadress);
            }
        };

        // The callback must be registered through init before files are added and start is called.
        uploader.init(callback);

        String filePath = videoItem.getVideoPath();
        VodInfo info = new VodInfo();
        info.setTitle(videoItem.getName());
        // The description holds the byte length as text, e.g. a 1048576-byte file gives "1048576".
        info.setDesc(String.valueOf(videoItem.getLength()));
        uploader.addFile(filePath, info);

        uploader.start();
    }

    /**
     * Parses a JSON object whose values are ResBeans into a map keyed by its top-level keys, e.g.
     * {"a.mp4":{...}} gives one entry under "a.mp4". Null, empty or "{}" input returns a new empty
     * map.
     */
    public Map<String, ResBean> getResMap(String sysDicRes) {
        if (TextUtils.isEmpty(sysDicRes)) {
            return new HashMap<>();
        }
        if (sysDicRes.equals("{}")) {
            return new HashMap<>();
        }

        Map<String, ResBean> resBeanMap = new HashMap<>();

        try {
            JSONObject resJson = JSONObject.parseObject(sysDicRes);
            Set<String> keys = resJson.keySet();

            for (String key : keys) {
                ResBean bean = JsonConverter.
                        parseObjectFromJsonString(resJson.getString(key), ResBean.class);
                resBeanMap.put(key, bean);
            }
        } catch (Exception e) {

        }
        return resBeanMap;
    }

    /**
     * For each attachment whose file_path is a key of the map, sets the playback URL from authUrl
     * and an origin image from the cover. Entries with an empty path or no match are left
     * unchanged. attachListBeans must be non-null whenever the map is non-empty.
     */
    public void handlerDynamicVideo(Map<String, ResBean> sysDicRes, List<AttachListBean> attachListBeans) {
        if (sysDicRes == null || sysDicRes.size() <= 0) {
            return;
        }
        for (AttachListBean bean : attachListBeans) {
            String file_path = bean.getFile_path();
            if (TextUtils.isEmpty(file_path)) {
                continue;
            }
            ResBean resBean = sysDicRes.get(file_path);
            if (resBean == null) {
                continue;
            }
            bean.setVideoPath(resBean.getAuthUrl());
            ResBean.ExDataBean exDataBean = resBean.getExData();
            ImgBean imgBean = new ImgBean();
            // cover_url wins over snapshot_cover_url; if both are empty or exData is null, an
            // ImgBean with no path is still set, replacing any earlier origin image.
            if (exDataBean != null && !TextUtils.isEmpty(exDataBean.getCover_url())) {
                imgBean.setFile_path(exDataBean.getCover_url());
            } else if (exDataBean != null && !TextUtils.isEmpty(exDataBean.getSnapshot_cover_url())) {
                imgBean.setFile_path(exDataBean.getSnapshot_cover_url());
            }
            bean.setOrigin_img(imgBean);

        }
    }
}
