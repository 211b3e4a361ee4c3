/*
 * A LinearLayout holding a grid through which the user adds photos or a short video, shows them,
 * and sends each one to the server before it is submitted. Two parallel lists hold, per grid cell,
 * a source path and a watermark or display path. Two maps store server upload results keyed by
 * those same strings, and an entry appears in a map only once its upload has finished. Local items
 * go through compression, then a watermark upload chained to a source upload; network items are
 * marked uploaded at once. The getters then pair the results by index into submission beans.
 */
package com.lorlaren.dyrs.life.pages.video.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.LinearLayout;

import com.lorlaren.dyrs.life.utils.Constants;
import com.raltetor.base.common.utils.AppUtils;
import com.raltetor.base.common.utils.GetPathFromUri;
import com.raltetor.base.common.utils.JsonConverter;
import com.raltetor.base.common.utils.imageCompression.CompressHelper;
import com.raltetor.base.common.utils.imageCompression.FileUtil;
import com.raltetor.base.common.widget.NoScrollGridView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.UploadPhotoBean;
import com.lorlaren.dyrs.life.callback.OnSelectCoverLisntener;
import com.lorlaren.dyrs.life.pages.video.CameraRecordVideoActivity;
import com.lorlaren.dyrs.life.pages.video.bean.AttachListBean;
import com.lorlaren.dyrs.life.pages.video.bean.ImgBean;
import com.lorlaren.dyrs.life.pages.video.bean.PhotoQualityBean;
import com.lorlaren.dyrs.life.pages.video.bean.PicPathBean;
import com.lorlaren.dyrs.life.pages.video.bean.SubmitAttachBean;
import com.lorlaren.dyrs.life.pages.video.bean.SubmitInspctBean;
import com.lorlaren.dyrs.life.pages.video.bean.VideoItem;
import com.lorlaren.dyrs.life.pages.video.service.UpLoadPhotoService;
import com.lorlaren.dyrs.life.pages.video.service.VideoUploadManager;
import com.lorlaren.dyrs.life.utils.ImageFileUtil;
import com.lorlaren.dyrs.life.widget.addphoto.AddImageGridLastButtonAdapter;
import com.lorlaren.dyrs.life.widget.addphoto.PhotoPageActivity;
import com.lorlaren.dyrs.life.widget.addphoto.SelectDialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import rx.Observer;

/**
 * srcPhotoUrls and waterPhotoUrls must stay index-aligned, so every method that adds or removes an
 * entry touches both lists at the same position. The adapter reads srcPhotoUrls and serviceSrcUrl
 * directly, so changes show only after notifyDataSetChanged.
 */
public class AddVideoGridView extends LinearLayout implements View.OnClickListener {

    public NoScrollGridView grid_view; //照片表格
    private Context mContext;
    private SelectDialogFragment selectCoverFragment;
    private AddImageGridLastButtonAdapter adapter;
    /**
     * One-shot gate read by setPhoto: openCamera, the video picker callback and the loaders set it
     * true, and setPhoto resets it to false after accepting one item.
     */
    private boolean isAddPic;       //是否能添加图片，false代表已经添加过
    private DeletePhotoListener deletePhotoListener;   //删除图片监听
    private TakePhotoListener takePhotoListener;       //添加图片监听
    private boolean isSupportVideo; //是否支持选择视频

    /**
     * Request code for the video picker started in showSelectDialog; the host must pass its
     * activity result to setActivityResult for the pick to reach the grid.
     */
    public static final int REQUEST_CODE_PICK = 1052;
    /**
     * Request code used when asking for the camera permission; onRequestPermissionsResult matches
     * on it.
     */
    public static final int READ_CONTACT_PERMISSION_REQUEST_CODE = 78;
    /**
     * Display paths, same index as srcPhotoUrls; keys of serviceWaterMarkUrl.
     */
    private ArrayList<String> waterPhotoUrls = new ArrayList<>();
    /**
     * Source paths, either local files or network URLs with a suffix; this list object is also the
     * adapter's data list.
     */
    private ArrayList<String> srcPhotoUrls = new ArrayList<>();
    /**
     * Upload results for watermark or display images, keyed by the waterPhotoUrls entry;
     * LinkedHashMap keeps insertion order.
     */
    private Map<String, UploadPhotoBean> serviceWaterMarkUrl = new LinkedHashMap<>();
    /**
     * Upload results for source images, keyed by the srcPhotoUrls entry; the same map object is
     * handed to the adapter in the constructor.
     */
    private Map<String, UploadPhotoBean> serviceSrcUrl = new LinkedHashMap<>();
    /**
     * Local source path mapped to its watermark path, written when a watermark upload starts;
     * getAllSelectList uses it for items whose source is not uploaded yet.
     */
    private Map<String, String> mapTable = new LinkedHashMap<>();
    /**
     * When true, onDetachedFromWindow deletes the local non-temp files listed in the grid.
     */
    private boolean autoCleanPic = true;

    public interface LoadSuccess {
        void loadSuccess();
    }

    public interface TakePhotoListener {
        void takePhoto();
    }

    public interface DeletePhotoListener {
        /**
         * @param srcPath src路径
         * @param waterPath 水印 路径
         */
        void deletePhoto(String srcPath,String waterPath);
    }

    /**
     * Called from upload completion callbacks, after a source result or a combined source and
     * watermark result arrives.
     */
    LoadSuccess loadSuccess;
    int net_number;

    /**
     * Leaves mContext, grid_view and adapter unset; only the two-argument constructor inflates the
     * layout and builds the adapter, and most other methods call adapter.
     */
    public AddVideoGridView(Context context) {
        super(context);
    }

    /**
     * Inflates the grid layout and gives the adapter the live srcPhotoUrls list and serviceSrcUrl
     * map, so the adapter sees every later change to them without copying.
     */
    public AddVideoGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.view_add_image_grid, this);
        grid_view = findViewById(R.id.grid_view);
        adapter = new AddImageGridLastButtonAdapter(mContext, srcPhotoUrls, this);
        adapter.setServiceUrlMap(serviceSrcUrl);
        grid_view.setAdapter(adapter);
    }

    /**
     * 当view从窗口中移除时调用，按设置清除本地图片
     */
    @Override
    protected void onDetachedFromWindow() {
        // Runs the parent's detach handling first, then optionally removes cached local files.
        super.onDetachedFromWindow();
        //自动清理时删除本地图片
        if(autoCleanPic){
            cleanLocalPic();
        }
    }

    /**
     * Deletes files listed in either grid list whose path contains the app's external files
     * directory but not its "temp" subfolder. Matching is by substring, so network URLs never
     * match rootSrc and are left alone.
     */
    public void cleanLocalPic() {
        // 清除所有本地相册缓存
        String rootSrc = getContext().getExternalFilesDir(Environment.getDataDirectory().getAbsolutePath()).getAbsolutePath();
        String tempSrc = rootSrc + File.separator + "temp";
        for (String path : srcPhotoUrls) {
            // A path such as rootSrc + "/x.jpg" is deleted, while rootSrc + "/temp/x.jpg" is kept
            // for cleanOfflinePic.
            if (path.contains(rootSrc) && !path.contains(tempSrc)) {
                FileUtil.deleteFiles(path);
            }
        }
        for (String path : waterPhotoUrls) {
            if (path.contains(rootSrc) && !path.contains(tempSrc)) {
                FileUtil.deleteFiles(path);
            }
        }
    }

    //清除temp目录下的图片
    public void cleanOfflinePic() {
        // The complement of cleanLocalPic: it deletes only listed files whose path contains the
        // "temp" subfolder. Entries stay in both lists, so the grid still shows them until it is
        // reset.
        String rootSrc = getContext().getExternalFilesDir(Environment.getDataDirectory().getAbsolutePath()).getAbsolutePath();
        String tempSrc = rootSrc + File.separator + "temp";
        for (String path : srcPhotoUrls) {
            if (path.contains(tempSrc)) {
                FileUtil.deleteFiles(path);
            }
        }
        for (String path : waterPhotoUrls) {
            if (path.contains(tempSrc)) {
                FileUtil.deleteFiles(path);
            }
        }
    }

    /**
     * 是否能删除图片
     *
     * @param canDelete 是否能删除
     */
    public void setCanDelete(boolean canDelete) {
        // Passes the flag to the adapter and redraws so the delete icons appear or disappear at
        // once.
        adapter.setCanDelete(canDelete);
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置验收图片地址
     *
     * @param srcUrls   原图地址
     * @param waterUrls 水印图地址
     */
    public void setAcceptanceUrl(List<PhotoQualityBean> srcUrls, List<PhotoQualityBean> waterUrls) {
        // Adds all source URLs first and then all watermark URLs; both lists stay aligned by order
        // only if the same number of items in each list passes the network-URL check.
        for (PhotoQualityBean str : srcUrls) {
            setSrcNetPic(str);
        }
        for (PhotoQualityBean str : waterUrls) {
            setWaterNetPic(str);
        }
    }

    /**
     * 设置水印网络图片路径
     */
    public void setWaterNetPic(PhotoQualityBean photoQualityBean) {
        // Uses the large-image path for display; anything that is not an http or https URL is
        // ignored without changing the counter.
        if (!URLUtil.isNetworkUrl(photoQualityBean.getPath_big())) {
            return;
        }
        // The list entry and the map key are built from the same string and counter value, so the
        // stored bean can later be found by the grid entry.
        waterPhotoUrls.add(photoQualityBean.getPath_big() + protocol + net_number);
        UploadPhotoBean uploadPhotoBean = new UploadPhotoBean();
        uploadPhotoBean.setFile_path(photoQualityBean.getPath_big());
        uploadPhotoBean.setFile_name(photoQualityBean.getFile_name());
        serviceWaterMarkUrl.put(photoQualityBean.getPath_big() + protocol + net_number, uploadPhotoBean);
        // The counter is bumped only after both the list and the map received the key with its
        // current value.
        net_number++;
    }


    /**
     * 设置原图网络图片路径
     */
    public void setSrcNetPic(PhotoQualityBean photobean) {
        // Uses the small-image path; non-network paths are skipped, and the counter is unchanged
        // in that case.
        if (!URLUtil.isNetworkUrl(photobean.getPath_small())) {
            return;
        }

        srcPhotoUrls.add(photobean.getPath_small() + protocol + net_number);
        UploadPhotoBean uploadPhotoBean = new UploadPhotoBean();
        uploadPhotoBean.setFile_path(photobean.getPath_small());
        uploadPhotoBean.setFile_name(photobean.getFile_name());
        uploadPhotoBean.setFile_width(photobean.getFile_width());
        uploadPhotoBean.setFile_height(photobean.getFile_height());
        // Network images are already on the server, so the adapter is told the upload succeeded
        // and shows no progress for them.
        adapter.uploadSuccess(photobean.getPath_small() + protocol + net_number);
        serviceSrcUrl.put(photobean.getPath_small() + protocol + net_number, uploadPhotoBean);
        net_number++;
    }

    /**
     * 设置本地路径图片
     */
    public void setLocPathPic(PhotoQualityBean srcPhotobean, PhotoQualityBean waterPhotobean) {
        // Sets isAddPic before each setPhoto call because setPhoto rejects items while the gate is
        // false. When no watermark path is given, the source path serves as both, and setPhoto
        // then starts a single combined upload.
        if (!TextUtils.isEmpty(waterPhotobean.getFile_path())) {
            isAddPic = true;
            setPhoto(srcPhotobean.getFile_path(), waterPhotobean.getFile_path());
        } else {
            isAddPic = true;
            setPhoto(srcPhotobean.getFile_path(), srcPhotobean.getFile_path());
        }
    }

    /**
     * 设置提交附件
     */
    public void setSubmitAttachData(SubmitInspctBean inspctBean) {
        // Replaces the whole grid: all four collections are cleared first, so nothing from an
        // earlier load survives.
        List<PhotoQualityBean> photoQualityBeans = new ArrayList<>();
        List<PhotoQualityBean> photoWaterBeans = new ArrayList<>();
        waterPhotoUrls.clear();
        srcPhotoUrls.clear();
        serviceSrcUrl.clear();
        serviceWaterMarkUrl.clear();

        // Each attachment's origin image is dereferenced without a null check, so it must be
        // present.
        for (SubmitAttachBean submitAttachBean : inspctBean.getAttach_list()) {
            PhotoQualityBean origin_bean = new PhotoQualityBean();
            PhotoQualityBean water_bean = new PhotoQualityBean();
            origin_bean.setPath(submitAttachBean.getOrigin_img().getFile_path());
            origin_bean.setPath_small(submitAttachBean.getOrigin_img().getFile_path());
            origin_bean.setPath_big(submitAttachBean.getOrigin_img().getFile_path());
            origin_bean.setFile_path(submitAttachBean.getOrigin_img().getFile_path());
            origin_bean.setFile_name(submitAttachBean.getOrigin_img().getFile_name());
            origin_bean.setFile_width(submitAttachBean.getOrigin_img().getFile_width());
            origin_bean.setFile_height(submitAttachBean.getOrigin_img().getFile_height());
            photoQualityBeans.add(origin_bean);

            if (submitAttachBean.getWater_img() != null) {
                water_bean.setPath(submitAttachBean.getWater_img().getFile_path());
                water_bean.setPath_small(submitAttachBean.getWater_img().getFile_path());
                water_bean.setPath_big(submitAttachBean.getWater_img().getFile_path());
                water_bean.setFile_path(submitAttachBean.getWater_img().getFile_path());
                water_bean.setFile_name(submitAttachBean.getWater_img().getFile_name());
                water_bean.setFile_width(submitAttachBean.getWater_img().getFile_width());
                water_bean.setFile_height(submitAttachBean.getWater_img().getFile_height());
                photoWaterBeans.add(water_bean);
            } else {
                // Without a watermark, the origin bean takes its place, so both lists receive the
                // same path for that item.
                photoWaterBeans.add(origin_bean);
                water_bean = origin_bean;
            }

            // Only the origin path decides whether the item is on the network; setWaterNetPic
            // ignores a watermark path that is not a network URL.
            if (URLUtil.isNetworkUrl(submitAttachBean.getOrigin_img().getFile_path())) {
                setSrcNetPic(origin_bean);
                setWaterNetPic(water_bean);
            } else {
                // Local items go through setLocPathPic, which arms the gate and starts compression
                // and upload.
                setLocPathPic(origin_bean, water_bean);
            }
        }
    }

    /**
     * 设置提交附件
     */
    public void setSubmitAttachdatas(List<SubmitAttachBean> submitAttachBeans,Map<String, VideoItem> videoMap) {
        // Appends to the current grid without clearing it. An attachment whose origin path equals
        // a video resource id in videoMap is added by its cover path to both lists, with no upload
        // and no map entries, so getAllSelectList lists it as not yet uploaded.
        if (submitAttachBeans != null) {
            for (SubmitAttachBean submitAttachBean : submitAttachBeans) {
                PhotoQualityBean origin_bean = new PhotoQualityBean();
                PhotoQualityBean water_bean = new PhotoQualityBean();
                String origin_path = "";   //原始图地址
                String water_path  = "";   //水印图地址
                boolean isVideo = false;
                if (videoMap != null && videoMap.size() > 0) {
                    // When videoMap is non-empty, the origin image is dereferenced here before the
                    // later null check.
                    String srcVideoResId = submitAttachBean.getOrigin_img().getFile_path();
                    for (VideoItem item : videoMap.values()) {
                        if (srcVideoResId.equals(item.getVideoResId())) {
                            // Type 10 is the value uploadVideo also stores for video results.
                            origin_bean.setFile_type(10);
                            origin_bean.setFile_path(item.getCoverPath());
                            origin_bean.setPath_small(item.getCoverPath());
                            origin_bean.setVideoPath(item.getVideoPath());
                            origin_path = item.getCoverPath();
                            water_path = origin_path;
                            waterPhotoUrls.add(water_path);
                            srcPhotoUrls.add(origin_path);
                            isVideo = true;
                        }
                    }
                }

                // Network paths are added by setSrcNetPic and setWaterNetPic, which ignore local
                // paths; local paths fall through to setPhoto below.
                if (!isVideo) {  //图片
                    if (submitAttachBean.getOrigin_img() != null) {
                        origin_bean.setPath(submitAttachBean.getOrigin_img().getFile_path());
                        origin_bean.setPath_small(submitAttachBean.getOrigin_img().getFile_path());
                        origin_bean.setPath_big(submitAttachBean.getOrigin_img().getFile_path());
                        origin_bean.setFile_path(submitAttachBean.getOrigin_img().getFile_path());
                        origin_bean.setFile_name(submitAttachBean.getOrigin_img().getFile_name());
                        origin_bean.setFile_width(submitAttachBean.getOrigin_img().getFile_width());
                        origin_bean.setFile_height(submitAttachBean.getOrigin_img().getFile_height());
                        setSrcNetPic(origin_bean);
                        origin_path = origin_bean.getFile_path();
                    }
                    if (submitAttachBean.getWater_img() != null) {
                        water_bean.setPath(submitAttachBean.getWater_img().getFile_path());
                        water_bean.setPath_small(submitAttachBean.getWater_img().getFile_path());
                        water_bean.setPath_big(submitAttachBean.getWater_img().getFile_path());
                        water_bean.setFile_path(submitAttachBean.getWater_img().getFile_path());
                        water_bean.setFile_name(submitAttachBean.getWater_img().getFile_name());
                        water_bean.setFile_width(submitAttachBean.getWater_img().getFile_width());
                        water_bean.setFile_height(submitAttachBean.getWater_img().getFile_height());
                        setWaterNetPic(water_bean);
                        water_path = water_bean.getFile_path();
                    } else {
                        setWaterNetPic(origin_bean);
                        water_path = origin_bean.getFile_path();
                    }

                    //如果已经是网络地址就不再重复相加
                    if (URLUtil.isNetworkUrl(origin_path)
                            || URLUtil.isNetworkUrl(water_path)
                            || TextUtils.isEmpty(origin_path)
                            || TextUtils.isEmpty(water_path)) {
                        continue;
                    }
                    // Arms the one-shot gate so setPhoto accepts this item.
                    isAddPic = true;
                    setPhoto(origin_path, water_path);
                }


            }
        }
    }

    /**
     * Suffix placed before net_number on every network key; it is not stripped when beans are
     * returned.
     */
    String protocol = "?wj_photo";

    /**
     * 设置验收初始图片
     */
    public void setAcceptanceDatas(List<AttachListBean> attachListBeans) {
        // Appends server-side attachments. The source key gets "!m" and the watermark key gets
        // "!l" before the suffix, and the watermark bean's file_path keeps "!l". getSrcPicsList
        // and getWaterPicsList remove these markers again.
        for (int i = 0; i < attachListBeans.size(); i++) {

            String originpath = "";
            String waterpath = "";

            ImgBean origin_img = attachListBeans.get(i).getOrigin_img();

            ImgBean water_img = attachListBeans.get(i).getWater_img();

            if (origin_img != null) {

                srcPhotoUrls.add(origin_img.getFile_path() + "!m" + protocol + net_number);
                UploadPhotoBean uploadPhotoBean = new UploadPhotoBean();
                uploadPhotoBean.setFile_path(origin_img.getFile_path());
                uploadPhotoBean.setFile_name(origin_img.getFile_name());
                uploadPhotoBean.setFile_width(origin_img.getFile_width());
                uploadPhotoBean.setFile_height(origin_img.getFile_height());
                adapter.uploadSuccess(origin_img.getFile_path() + "!m" + protocol + net_number);
                serviceSrcUrl.put(origin_img.getFile_path() + "!m" + protocol + net_number, uploadPhotoBean);
                net_number++;
                originpath = origin_img.getFile_path();
            }

            if (water_img != null) {
                waterPhotoUrls.add(water_img.getFile_path() + "!l" + protocol + net_number);
                UploadPhotoBean uploadPhotoBean = new UploadPhotoBean();
                uploadPhotoBean.setFile_path(water_img.getFile_path() + "!l");
                uploadPhotoBean.setFile_name(water_img.getFile_name());
                uploadPhotoBean.setFile_width(water_img.getFile_width());
                uploadPhotoBean.setFile_height(water_img.getFile_height());
                serviceWaterMarkUrl.put(water_img.getFile_path() + "!l" + protocol + net_number, uploadPhotoBean);
                net_number++;
                waterpath = water_img.getFile_path();

            }
            // With no watermark image, the origin image stands in, using the "!l" marker and its
            // own counter value.
            if (water_img == null && origin_img != null) {
                waterPhotoUrls.add(origin_img.getFile_path() + "!l" + protocol + net_number);
                UploadPhotoBean uploadPhotoBean = new UploadPhotoBean();
                uploadPhotoBean.setFile_path(origin_img.getFile_path() + "!l");
                uploadPhotoBean.setFile_name(origin_img.getFile_name());
                uploadPhotoBean.setFile_width(origin_img.getFile_width());
                uploadPhotoBean.setFile_height(origin_img.getFile_height());
                serviceWaterMarkUrl.put(origin_img.getFile_path() + "!l" + protocol + net_number, uploadPhotoBean);
                net_number++;
                waterpath = origin_img.getFile_path();
            }
            //如果已经是网络地址就不再重复相加
            if (URLUtil.isNetworkUrl(originpath)
                    || URLUtil.isNetworkUrl(waterpath)
                    || TextUtils.isEmpty(originpath)
                    || TextUtils.isEmpty(waterpath)) {
                continue;
            }
            isAddPic = true;
            setPhoto(originpath, waterpath);
        }
    }

    /**
     * Builds JSON from the finished watermark results in grid order; entries still uploading are
     * skipped, and any exception during conversion yields an empty string.
     */
    public String getWaterMarkPicsObj() {
        try {
            List<UploadPhotoBean> uploadPhotoBeans = new ArrayList<>();
            for (String str : waterPhotoUrls) {
                if (serviceWaterMarkUrl.containsKey(str)) {
                    uploadPhotoBeans.add(serviceWaterMarkUrl.get(str));
                }
            }
            return JsonConverter.toJsonString(uploadPhotoBeans);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Same as getWaterMarkPicsObj, but for source results; no markers are stripped here.
     */
    public String getSrcPicsObj() {
        try {
            List<UploadPhotoBean> uploadPhotoBeans = new ArrayList<>();
            for (String str : srcPhotoUrls) {
                if (serviceSrcUrl.containsKey(str)) {
                    uploadPhotoBeans.add(serviceSrcUrl.get(str));
                }
            }
            return JsonConverter.toJsonString(uploadPhotoBeans);
        } catch (Exception e) {
            return "";
        }
    }

    public List<UploadPhotoBean> getSrcPicsList() {
        try {
            List<UploadPhotoBean> uploadPhotoBeans = new ArrayList<>();
            for (String str : srcPhotoUrls) {
                if (serviceSrcUrl.containsKey(str)) {
                    serviceSrcUrl.get(str).setFile_path(serviceSrcUrl.get(str).getFile_path().replace("!m", "").replace("!s", "").replace("!l", ""));
                    uploadPhotoBeans.add(serviceSrcUrl.get(str));
                }
            }
            return uploadPhotoBeans;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Strips the markers only when the grid key is a network URL, since keys of local uploads
     * carry no markers; the else branch writes back the unchanged path. This changes the shared
     * beans in place, like getSrcPicsList.
     */
    public List<UploadPhotoBean> getWaterPicsList() {
        try {
            List<UploadPhotoBean> uploadPhotoBeans = new ArrayList<>();
            for (String str : waterPhotoUrls) {
                if (serviceWaterMarkUrl.containsKey(str)) {
                    if(URLUtil.isNetworkUrl(str)){
                        serviceWaterMarkUrl.get(str).setFile_path(serviceWaterMarkUrl.get(str).getFile_path().replace("!m", "").replace("!s", "").replace("!l", ""));
                    }else{
                        serviceWaterMarkUrl.get(str).setFile_path(serviceWaterMarkUrl.get(str).getFile_path());
                    }
                    uploadPhotoBeans.add(serviceWaterMarkUrl.get(str));
                }
            }
            return uploadPhotoBeans;
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * Builds one submission bean per finished source upload, in grid order, and attaches the
     * watermark at the same index. getSrcPicsList is called again at each use and returns a fresh
     * list over the same beans, so indices stay consistent while nothing else changes the maps.
     */
    public List<SubmitAttachBean> getSubmitList() {
        List<SubmitAttachBean> submitAttachBeans = new ArrayList<>();
        // Computed first because it also strips markers from the watermark beans, which the path
        // comparison below depends on.
        List<UploadPhotoBean> pairedWaterPics = getPairedWaterPicsList();

        for (int i = 0; i < getSrcPicsList().size(); i++) {
            SubmitAttachBean submitAttachBean = new SubmitAttachBean();

            submitAttachBean.setOrigin_img(getSrcPicsList().get(i));

            if (pairedWaterPics.size() >= getSrcPicsList().size()
                    && !TextUtils.isEmpty(pairedWaterPics.get(i).getFile_path())
                    && !pairedWaterPics.get(i).getFile_path().equals(getSrcPicsList().get(i).getFile_path())
                    && !getSrcPicsList().get(i).equals(pairedWaterPics.get(i))) {
                submitAttachBean.setWater_img(pairedWaterPics.get(i));
            }

            // A source result with an empty path is dropped, together with its watermark.
            if (!TextUtils.isEmpty(getSrcPicsList().get(i).getFile_path())) {
                submitAttachBeans.add(submitAttachBean);
            }

        }
        return submitAttachBeans;
    }

    /**
     * Returns the same result as getSubmitList, followed by every grid item that has no source
     * result yet.
     */
    public List<SubmitAttachBean> getAllSelectList() {
        List<SubmitAttachBean> submitAttachBeans = new ArrayList<>();
        List<UploadPhotoBean> pairedWaterPics = getPairedWaterPicsList();

        for (int i = 0; i < getSrcPicsList().size(); i++) {
            SubmitAttachBean submitAttachBean = new SubmitAttachBean();

            submitAttachBean.setOrigin_img(getSrcPicsList().get(i));

            if (pairedWaterPics.size() >= getSrcPicsList().size()
                    && !TextUtils.isEmpty(pairedWaterPics.get(i).getFile_path())
                    && !pairedWaterPics.get(i).getFile_path().equals(getSrcPicsList().get(i).getFile_path())
                    && !getSrcPicsList().get(i).equals(pairedWaterPics.get(i))) {
                submitAttachBean.setWater_img(pairedWaterPics.get(i));
            }

            if (!TextUtils.isEmpty(getSrcPicsList().get(i).getFile_path())) {
                submitAttachBeans.add(submitAttachBean);
            }

        }

        // Pending items use the raw grid path, which is a local path for images waiting to be
        // uploaded.
        for (String srcPath : srcPhotoUrls) {
            if (!serviceSrcUrl.containsKey(srcPath)) {
                SubmitAttachBean submitAttachBean = new SubmitAttachBean();
                UploadPhotoBean uploadPhotoBean = new UploadPhotoBean();
                uploadPhotoBean.setFile_path(srcPath);
                submitAttachBean.setOrigin_img(uploadPhotoBean);

                // A watermark path is known only once uploadWaterImg has started for that source,
                // since that is where mapTable is filled.
                if (mapTable.containsKey(srcPath)) {
                    UploadPhotoBean uploadPhotoBean2 = new UploadPhotoBean();
                    uploadPhotoBean2.setFile_path(mapTable.get(srcPath));
                    submitAttachBean.setWater_img(uploadPhotoBean2);
                }
                submitAttachBeans.add(submitAttachBean);
            }
        }

        return submitAttachBeans;
    }

    /**
     * Watermark beans for exactly the entries whose source upload finished, in grid order, so
     * index i matches getSrcPicsList. A missing watermark yields an empty bean.
     */
    private List<UploadPhotoBean> getPairedWaterPicsList() {
        // Called only for its side effect of stripping markers from the watermark beans; the
        // returned list is discarded.
        getWaterPicsList();
        List<UploadPhotoBean> beans = new ArrayList<>();
        for (int i = 0; i < srcPhotoUrls.size(); i++) {
            if (serviceSrcUrl.containsKey(srcPhotoUrls.get(i))) {
                // Uses the same index in waterPhotoUrls because the two lists are parallel; an
                // index past its end or an unfinished watermark upload gives null here.
                UploadPhotoBean bean = i < waterPhotoUrls.size() ? serviceWaterMarkUrl.get(waterPhotoUrls.get(i)) : null;
                beans.add(bean != null ? bean : new UploadPhotoBean());
            }
        }
        return beans;
    }

    /**
     * 获取图片长度
     */
    public int getPicsSize() {
        // Counts finished watermark results, or finished source results when there are none.
        // Example: two watermarks done and three sources done returns 2.
        if (serviceWaterMarkUrl != null && serviceWaterMarkUrl.size() > 0) {
            return serviceWaterMarkUrl.size();
        } else if (serviceSrcUrl != null && serviceSrcUrl.size() > 0) {
            return serviceSrcUrl.size();
        } else {
            return 0;
        }
    }

    /**
     * Returns the live list, so a caller that modifies it changes the grid state directly.
     */
    public List<String> getWaterPhotoUrls() {
        return waterPhotoUrls;
    }

    /**
     * 获取正在上传图片张数
     */
    public int getUpLoadings() {
        // The in-progress count comes from the adapter's own tracking.
        return adapter.getUpLoadings();
    }


    @Override
    public void onClick(View v) {
        // Three kinds of click arrive here; each view carries its grid position in the tag_first
        // tag.
        int id = v.getId();
        if (id == R.id.imageView) {         //点击图片
            int position = (int) v.getTag(R.id.tag_first);
            // The add button sits one cell past the last photo. With 3 photos, position 3 is the
            // button and positions 0 to 2 are previews.
            if (waterPhotoUrls.size() < 999 && waterPhotoUrls.size() == position) {
                //点击的是添加图片按钮
                if (takePhotoListener != null) {
                    takePhotoListener.takePhoto();
                }else{
                    checkPermission();
                }
            } else {
                //预览图片
                List<PhotoQualityBean> photoQualityBeans = new ArrayList<>();
                // Once every grid item has a watermark result, the preview uses server paths and
                // adds each video path from the adapter's map; otherwise it shows the stored grid
                // strings as they are.
                if (waterPhotoUrls.size() == serviceWaterMarkUrl.size()) {
                    Map<String, VideoItem> videoMap = adapter.getVideoMap();
                    for (String str : waterPhotoUrls) {
                        PhotoQualityBean photoQualityBean = new PhotoQualityBean();
                        photoQualityBean.setPath_big(serviceWaterMarkUrl.get(str).getFile_path()); //用于点击图片放大
                        if (videoMap.size() > 0) {
                            // The adapter's video map is keyed by the grid path, the same string
                            // used in waterPhotoUrls.
                            VideoItem videoMap1 = videoMap.get(str);
                            if (videoMap1 != null) {
                                photoQualityBean.setVideoPath(videoMap1.getVideoPath());
                            }
                        }
                        photoQualityBeans.add(photoQualityBean);
                    }
                } else {
                    for (String str : waterPhotoUrls) {
                        PhotoQualityBean photoQualityBean = new PhotoQualityBean();
                        if (URLUtil.isNetworkUrl(str)) {
                            photoQualityBean.setPath_big(str);
                        } else {
                            photoQualityBean.setPath_big(str);
                        }
                        photoQualityBeans.add(photoQualityBean);
                    }
                }
                // Opens the preview at the tapped cell; the last argument is passed as false.
                PhotoPageActivity.startActivityNew(getContext(), photoQualityBeans, position, false);
            }
        } else if (id == R.id.iv_delete) {    //删除图片
            // Deleting removes the entry at the same index from both maps, the adapter and both
            // lists, keeping them aligned. The listener is notified only while the position is
            // below both the list size and the watermark map size.
            int position = (int) v.getTag(R.id.tag_first);
            //调用图片删除回调
            if(position<waterPhotoUrls.size() && position<serviceWaterMarkUrl.size()){
                if(deletePhotoListener!=null){
                    deletePhotoListener.deletePhoto(srcPhotoUrls.get(position),waterPhotoUrls.get(position));
                }
            }
            // Map keys are read from the lists before the list entries are removed, since the
            // removal would shift later indices.
            serviceWaterMarkUrl.remove(waterPhotoUrls.get(position));
            if (position < waterPhotoUrls.size()) {
                adapter.deletePhoto(waterPhotoUrls.get(position));
                waterPhotoUrls.remove(position);
            }
            serviceSrcUrl.remove(srcPhotoUrls.get(position));
            adapter.deletePhoto(srcPhotoUrls.get(position));
            srcPhotoUrls.remove(position);
            adapter.notifyDataSetChanged();
        } else if (id == R.id.iv_up_fail) {//重新上传
            // Retry: the adapter resets the cell, then the watermark upload restarts and chains
            // into the source upload as before.
            int position = (int) v.getTag(R.id.tag_first);
            adapter.reload(srcPhotoUrls.get(position));
            compressWithLsWaterPath(waterPhotoUrls.get(position), srcPhotoUrls.get(position));
        }

    }

    public void setAddPic(boolean addPic) {
        isAddPic = addPic;
    }

    /**
     * 设置图片，相机录入也用此接口
     *
     * @param srcPath   原始路径  可能是url可能是本地地址
     * @param waterPath 真实显示地址   url或者本地
     */
    public void setPhoto(String srcPath, String waterPath) {
        // Accepts one item per arming of isAddPic; a watermark path that is already a network URL
        // is ignored. Both paths are added before the upload starts, so the cell shows while the
        // upload runs. Image compression runs on the calling thread here, unlike in loopUpImg.
        if (!isAddPic) {
            return;
        }
        //如果已经是网络地址就不再重复相加
        if (URLUtil.isNetworkUrl(waterPath)) {
            return;
        }
        // Cleared before adding, so a second call without re-arming is ignored.
        isAddPic = false;
        waterPhotoUrls.add(waterPath);
        srcPhotoUrls.add(srcPath);
        // Videos must have been registered with the adapter, for example through setVideo or
        // dealLoaclVideoData, before this check can recognise them.
        if(adapter.isVideoFile(srcPath)){   //如果包含视频，则执行视频上传
            uploadVideo(srcPath);
        }else{
            compressWithLsWaterPath(waterPath, srcPath);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Runs only when the adapter holds a VideoItem for this path. Both callbacks cast mContext to
     * Activity to reach the UI thread, so the view must live in an Activity.
     */
    private void uploadVideo(String srcPath){
        VideoItem videoItem = adapter.getVideoItem(srcPath);
        if(videoItem!=null){
            VideoUploadManager.getInstance(mContext).getVideoUploadAuth(videoItem, new Observer() {
                @Override
                public void onCompleted() {
                }
                @Override
                public void onError(Throwable e) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastView.showAutoDismiss(mContext,"视频上传失败");
                        }
                    });
                }
                @Override
                public void onNext(Object o) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On success, one bean with the video resource id and type 10 is
                            // stored under the cover path in both maps, so pairing treats it as
                            // source and watermark at once.
                            adapter.uploadSuccess(srcPath);
                            UploadPhotoBean uploadPhotoBean = new UploadPhotoBean();
                            uploadPhotoBean.setFile_path(videoItem.getVideoResId());
                            uploadPhotoBean.setFile_height(videoItem.getHeight());
                            uploadPhotoBean.setFile_width(videoItem.getWidth());
                            uploadPhotoBean.setFile_type(10); //10是视频
                            serviceSrcUrl.put(srcPath, uploadPhotoBean);
                            serviceWaterMarkUrl.put(srcPath, uploadPhotoBean);
                            ToastView.showAutoDismiss(mContext,"视频上传成功");
                        }
                    });
                }
            });
        }
    }

    /**
     * True as soon as any source result exists, not when all are done; three images with one
     * finished already return true.
     */
    public boolean isFinishUpLoad(){
        if (serviceSrcUrl.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * When editing, the video is only registered with the adapter; no grid entry or upload is
     * created. Otherwise its cover path goes through setPhoto, which needs isAddPic armed.
     */
    public void setVideo(VideoItem video,boolean isEditing){
        adapter.addVideo(video);
        if(!isEditing){
            setPhoto(video.getCoverPath(),video.getCoverPath());
        }
    }

    public Map<String, VideoItem> getVideoMap(){
        return adapter.getVideoMap();
    }

    /**
     * 设置图片
     */
    public void setPhotoList(List<String> pathLists, List<String> waterPathLists) {
        // Replaces the grid with the given pairs. pathLists and waterPathLists are read by the
        // same index, so waterPathLists must be at least as long as pathLists.
        waterPhotoUrls.clear(); //先清空路径 再添加进来
        srcPhotoUrls.clear();
        // Earlier results are copied aside because the maps are rebuilt, so results for photos no
        // longer in the list drop out.
        Map<String, UploadPhotoBean> tempServiceSrcUrl = new LinkedHashMap<>();
        Map<String, UploadPhotoBean> tempServiceWaterMarkUrl = new LinkedHashMap<>();
        tempServiceSrcUrl.putAll(serviceSrcUrl);
        tempServiceWaterMarkUrl.putAll(serviceWaterMarkUrl);
        serviceSrcUrl.clear();
        serviceWaterMarkUrl.clear();
        List<PicPathBean> picPathBeans  = new ArrayList<>();
        for (int i = 0; i < pathLists.size(); i++) {
            waterPhotoUrls.add(waterPathLists.get(i));  //水印图片同时添加
            srcPhotoUrls.add(pathLists.get(i));
            // Example: if "/a.jpg" was uploaded before, the new list ["/a.jpg", "/b.jpg"] keeps
            // the results for "/a.jpg" and queues only "/b.jpg".
            if (tempServiceSrcUrl.containsKey(pathLists.get(i))) {
                serviceSrcUrl.put(pathLists.get(i), tempServiceSrcUrl.get(pathLists.get(i)));
                serviceWaterMarkUrl.put(waterPathLists.get(i), tempServiceWaterMarkUrl.get(waterPathLists.get(i)));
            }else{
                PicPathBean picPathBean = new PicPathBean();
                picPathBean.setSrc_path(pathLists.get(i));
                picPathBean.setWater_path(waterPathLists.get(i));
                picPathBeans.add(picPathBean);
            }
        }
        // New items go through the throttled queue rather than direct uploads.
        compressWithLsWaterPathList(picPathBeans);
        adapter.notifyDataSetChanged();
    }

    /**
     * The host must forward its activity result here; only RESULT_OK for REQUEST_CODE_PICK is
     * handled, and the picked URI is resolved to a file path.
     */
    public void setActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_PICK) {
                String path = GetPathFromUri.getPath(mContext, data.getData());
                dealLoaclVideoData(path);
            }
        }
    }

    /**
     * Validates a picked video, saves its first frame as a cover image, registers it with the
     * adapter and adds the cover to the grid. isAddPic must already be armed, which the picker
     * callback in showSelectDialog does.
     */
    private void dealLoaclVideoData(String videopath){
        MediaMetadataRetriever media = new MediaMetadataRetriever();

        File videofile = new File(videopath);

        if(!videofile.exists()){
            ToastView.showAutoDismiss(mContext,"文件不存在");
            return;
        }

        media.setDataSource(videopath);//videoPath为视频路径 
        String duration = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);//播放时长单位为毫秒

        // Duration is in milliseconds: "16000" is rejected, while "15000" passes because the test
        // is strictly greater. When the duration cannot be read, the video is accepted.
        if (duration != null && Integer.parseInt(duration) > 15 * 1000) {
            ToastView.showAutoDismiss(mContext,"视频不能大于15秒，请重新选择");
            return;
        }

        Bitmap bitmap = media.getFrameAtTime(0); //获得的帧图片
        String frameFile = FileUtil.saveSrcBitmap(mContext, bitmap,"");
        // The cover path serves as the grid key for both lists, and the adapter maps it to the
        // video file.
        VideoItem videoItem = new VideoItem(frameFile, videopath);
        videoItem.setHeight(bitmap.getHeight());
        videoItem.setWidth(bitmap.getWidth());
        adapter.addVideo(videoItem);
        setPhoto(videoItem.getCoverPath(), videoItem.getCoverPath());
        try {
            media.release();
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取选择的图片数量
     */
    public int getPhotoSize() {
        // Returns the larger of the two list sizes, which are equal while the lists stay aligned.
        List<String> list = srcPhotoUrls.size() > waterPhotoUrls.size() ? srcPhotoUrls : waterPhotoUrls;
        return list.size();
    }

    /**
     * The dialog's success callback opens a video picker. On MIUI it uses ACTION_PICK with a video
     * type; on other systems it uses GET_CONTENT before KitKat and OPEN_DOCUMENT from KitKat on.
     * The failure callback opens the camera recorder instead. getContext must be an
     * AppCompatActivity.
     */
    private void showSelectDialog() {
        selectCoverFragment = SelectDialogFragment.newIntance();
        selectCoverFragment.setOnSelectedCover(new OnSelectCoverLisntener() {
            @Override
            public void onSelectedSuccess(String path) {
                if (AppUtils.isMIUI()) {  //miui系统
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "video/*");
                    ((Activity) mContext).startActivityForResult(Intent.createChooser(intent, "选择要发布的视频"), REQUEST_CODE_PICK);
                } else {
                    Intent intent = new Intent();
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.setType("video/*");
                    } else {
                        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType("video/*");
                    }
                    ((Activity) mContext).startActivityForResult(Intent.createChooser(intent, "选择要发布的视频"), REQUEST_CODE_PICK);
                }
                // Arms the gate only after launching the picker, so the result that later reaches
                // setPhoto through dealLoaclVideoData is accepted.
                isAddPic = true;
            }

            @Override
            public void onSelectedFailed() {
                openCamera();
            }
        });
        AppCompatActivity appCompatActivity = (AppCompatActivity) getContext();
        selectCoverFragment.show(appCompatActivity.getSupportFragmentManager(), "");
    }


    /**
     * Queue of source and watermark pairs waiting to be compressed and uploaded; upNum counts
     * uploads currently running from it.
     */
    List<PicPathBean> readyUpImgList = new LinkedList<>(); //待上传列表
    int upNum=0;                    //上传个数计数
    /**
     * 压缩后上传图片
     * @param pathBeans   异步执行
     */
    public void compressWithLsWaterPathList(List<PicPathBean> pathBeans){
        for (PicPathBean pathBean : pathBeans) {
            readyUpImgList.add(pathBean);
        }
        loopUpImg();

    }

    //依次循环待上传
    private void loopUpImg(){
        // Starts at most five uploads at a time: it stops once upNum exceeds 4. Upload callbacks
        // lower upNum and call this again. Example: with 7 queued and upNum 0, five threads start
        // and two items wait; each completion starts one more.
        if(readyUpImgList==null||readyUpImgList.size()==0){     //列表为空则跳出
            return;
        }
        Log.e("图片上传====","循环"+upNum+"张，列表数量"+ readyUpImgList.size());
        Iterator<PicPathBean> iterator = readyUpImgList.iterator();
        while (iterator.hasNext()){
            if(upNum>4){    //最多同时执行5张，压缩和上传放入线程
                return;
            }
            PicPathBean next = iterator.next();     //取出下一个对象
            // Network or missing files are dropped from the queue without taking a slot.
            if (URLUtil.isNetworkUrl(next.getWater_path()) || !new File(next.getWater_path()).exists()) {
                iterator.remove();
                continue;
            }
            upNum++;      //上传个数计数+1
            new Thread(new Runnable() {
                @Override
                public void run() {
                    compressWithLsWaterPath(next.getWater_path(),next.getSrc_path());
                }
            }).start();
            // Removed through the iterator, the only safe way to delete while iterating this list.
            iterator.remove();      //从待上传列表中移除已取出的数据
        }
    }

    /**
     * 压缩后上传水印图片
     *
     * @param photoPath //带水印图片路径
     * @param localUrl  //本地路径
     */
    public void compressWithLsWaterPath(String photoPath, String localUrl) {

        // Uploads the watermark or display image first. GIFs are sent unchanged without EXIF data;
        // other images are compressed, and the EXIF make and coordinates are read from the
        // original file.
        if (URLUtil.isNetworkUrl(photoPath)) {
            //如果是网络图片就不处理了
            return;
        }
        File file = new File(photoPath);
        if (!file.exists()) {  //文件已被删除！
            return;
        }
        if (photoPath.endsWith(".gif")) {
            uploadWaterImg(photoPath, photoPath, localUrl, null, null);
        } else {
            File compress_file = CompressHelper.getDefault(mContext).compressToFile(file);
            String groupInfo = ImageFileUtil.getExifTagMake(photoPath);
            double[] mLatLng = ImageFileUtil.getExifLatLong(photoPath);
            uploadWaterImg(compress_file.getAbsolutePath(), photoPath, localUrl, groupInfo, mLatLng);

        }
    }

    /**
     * Records the source-to-watermark link before uploading, so getAllSelectList can pair the item
     * while it is still in flight.
     */
    private void uploadWaterImg(final String path, final String waterPath, final String localUrl, final String groupInfo, final double[] mLatLng) {
        String format = "%d张，地址%s";
        String s = String.format(format, upNum, localUrl);
        Log.e("图片上传====", s);
        mapTable.put(localUrl, waterPath);
        new UpLoadPhotoService(mContext, path, new UpLoadPhotoService.UploadListener() {

            @Override
            public void onProRate(int percent) {
            }

            @Override
            public void onComplete(UploadPhotoBean res) {
                // Frees a queue slot and pulls the next waiting item, whether this upload came
                // from the queue or not.
                upNum--;    //个数上传结束，计数-1
                loopUpImg();    //每上传一张就循环一下检测待上传列表
                String description = "";
                if (!TextUtils.isEmpty(groupInfo)) {
                    description += groupInfo;
                }
                if (mLatLng != null && mLatLng.length > 0) {
                    if (!description.equals("")) {
                        description += "-";
                    }
                    description += mLatLng;
                }
                // The watermark result is stored under the path shown in the grid.
                serviceWaterMarkUrl.put(waterPath, res);
                // A video cover added through setPhoto(cover, cover) has equal paths, so one
                // upload serves as both source and watermark.
                if (waterPath.equals(localUrl)) {   //当水印路径 和源地址一样时，不需要进行压缩
                    if (loadSuccess != null) {
                        loadSuccess.loadSuccess();
                    }
                    serviceSrcUrl.put(waterPath, res);
                    adapter.uploadSuccess(waterPath);
                } else {    //当不一样时，执行图片压缩
                    // Different paths need a separate upload for the source image, and the source
                    // counts as done only when that one finishes.
                    compressWithLs(localUrl);
                }
            }

            /**
             * 失败描述
             * @param vResult
             */
            @Override
            public void onFail(String vResult) {
                upNum--;
                loopUpImg();
                // The failed cell is marked by its source path, which is what the adapter tracks.
                adapter.uploadFail(localUrl);
                ToastView.showAutoDismiss(mContext, vResult);
            }
        });

    }

    /**
     * 压缩后上传原图
     *
     * @param photoPath 本地路径
     */
    public void compressWithLs(String photoPath) {
        // Second stage of the chain: uploads the source image, with the same GIF and EXIF handling
        // as the watermark stage.
        if (URLUtil.isNetworkUrl(photoPath)) {
            //如果是网络图片就不处理了
            return;
        }
        File file = new File(photoPath);
        if (!file.exists()) {  //文件已被删除！
            return;
        }
        String groupInfo;
        double[] mLatLng;
        if (photoPath.endsWith(".gif")) {
            uploadImg(photoPath, photoPath, null, null);
        } else {
            groupInfo = ImageFileUtil.getExifTagMake(photoPath);
            mLatLng = ImageFileUtil.getExifLatLong(photoPath);
            File compress_file = CompressHelper.getDefault(mContext).compressToFile(file);
            uploadImg(compress_file.getAbsolutePath(), photoPath, groupInfo, mLatLng);

        }
    }

    /**
     * Does not change upNum; the queue slot was already freed when the watermark stage finished.
     */
    private void uploadImg(final String imgpath, final String paths, final String groupInfo, final double[] mLatLng) {
        new UpLoadPhotoService(mContext, imgpath, new UpLoadPhotoService.UploadListener() {

            @Override
            public void onProRate(int percent) {
            }

            @Override
            public void onComplete(UploadPhotoBean res) {

                if (loadSuccess != null) {
                    loadSuccess.loadSuccess();
                }
                // Marks the cell finished; storing the result in the next line is what
                // getSrcPicsList and isFinishUpLoad look at.
                adapter.uploadSuccess(paths);
                String description = "";
                if (!TextUtils.isEmpty(groupInfo)) {
                    description += groupInfo;
                }
                if (mLatLng != null && mLatLng.length > 0) {
                    if (!description.equals("")) {
                        description += "-";
                    }
                    description += mLatLng;
                }
                serviceSrcUrl.put(paths, res);
            }

            /**
             * 失败描述
             * @param vResult
             */
            @Override
            public void onFail(String vResult) {
                adapter.uploadFail(paths);
                ToastView.showAutoDismiss(mContext, vResult);
            }
        });
    }

    /**
     * Opens the dialog only when both camera and storage write permissions are granted. Otherwise,
     * on Android M and later, it requests each missing one under its own request code; below M,
     * nothing happens.
     */
    private void checkPermission() {
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            showSelectDialog();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (mContext.getPackageManager().checkPermission(Manifest.permission.CAMERA, mContext.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                    ((Activity) mContext).requestPermissions(new String[]{Manifest.permission.CAMERA}, READ_CONTACT_PERMISSION_REQUEST_CODE);
                }
                if (mContext.getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, mContext.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                    ((Activity) mContext).requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, Constants.REQUEST_EXTERNAL_STORAGE_CODE);
                }
            }
        }
    }

    /**
     * The host must forward its permission results here. Only the first result is checked, which
     * is WRITE_EXTERNAL_STORAGE for the storage request.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == READ_CONTACT_PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showSelectDialog();
            } else {
                ToastView.showAutoDismiss(mContext, "请去设置打开相机权限");
            }
        } else if (requestCode == Constants.REQUEST_EXTERNAL_STORAGE_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showSelectDialog();
            } else {
                ToastView.showAutoDismiss(mContext, "请去设置打开存储权限");
            }
        }
    }

    public void openCamera() {
        // Arms the gate before the recorder starts, so the next item passed to setPhoto is
        // accepted.
        isAddPic = true;
        CameraRecordVideoActivity.startActivity(mContext);
    }

    public void setSupportVideo(boolean supportVideo) {
        isSupportVideo = supportVideo;
    }

    private int getPhotoType = 0;

    public void setGetPhotoType(int type) {
        this.getPhotoType = type;
    }

    /**
     * A single type is kept as is; an empty, null or multi-value list resets it to 0. Example: [3]
     * gives 3, while [1, 2] gives 0.
     */
    public void setInspectPhoto(List<Integer> data) {
        if (data == null || data.size() == 0) {
            getPhotoType = 0;
            return;
        }
        if (data.size() == 1) {
            getPhotoType = data.get(0);
        } else {
            getPhotoType = 0;
        }
    }

    public boolean getIsAddPic() {
        return isAddPic;
    }

    public void setIsAddPic(boolean isAddPic) {
        this.isAddPic = isAddPic;
    }

    public void setLoadSuccess(LoadSuccess loadSuccess) {
        this.loadSuccess = loadSuccess;
    }

    public void setTakePhotoListener(TakePhotoListener takePhotoListener) {
        this.takePhotoListener = takePhotoListener;
    }

    public void setDeletePhotoListener(DeletePhotoListener deletePhotoListener){
        this.deletePhotoListener = deletePhotoListener;
    }

    private String catalog;

    /**
     * The limit is held by the adapter, not by this view.
     */
    public void setMaximage(int mMaxImage) {
        adapter.setMaximage(mMaxImage);
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public void setAutoCleanPic(boolean autoCleanPic) {
        this.autoCleanPic = autoCleanPic;
    }

    public void setOffset(int offset){
        // The null check lets this be called even when the adapter was never built.
        if(adapter!=null){
            adapter.setOffset(offset);
        }
    }
}
