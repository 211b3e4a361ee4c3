/*
 * Manages a grid of up to nine photos. Users can add images from a picker or the camera, preview
 * and delete them, and each local image is compressed and uploaded. photoUrls holds every shown
 * path in grid order and is the same list the adapter displays, while serviceUrl maps a path to
 * its server result once the upload succeeds. The host activity or fragment must forward activity
 * results to setActivityResult and permission results to onRequestPermissionsResult.
 * compressWithLs and uploadImg update the adapter's per-photo state, and the getters turn
 * serviceUrl into JSON for submission.
 */
package com.lorlaren.dyrs.life.widget.addphoto;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.raltetor.base.common.utils.CameraUtils;
import com.raltetor.base.common.utils.JsonConverter;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.utils.imageCompression.CompressHelper;
import com.raltetor.base.common.widget.NoScrollGridView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.GoodsInfo;
import com.lorlaren.dyrs.life.bean.ImageModel;
import com.lorlaren.dyrs.life.bean.UploadPhotoBean;
import com.lorlaren.dyrs.life.callback.OnSelectCoverLisntener;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.net.UserLoginBiz;
import com.lorlaren.dyrs.life.utils.Constants;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;

import rx.Observer;

/**
 * 添加图片
 */
public class AddImageGridLastButton extends LinearLayout implements View.OnClickListener {


    /**
     * Request code for the camera permission prompt, matched again in onRequestPermissionsResult.
     */
    public final static int READ_CONTACT_PERMISSION_REQUEST_CODE = 78;
    public NoScrollGridView grid_view;
    /**
     * 最大的图片数量
     */
    public final static int MAXIMAGE = 9;
    public String groupType;
    private AddImageGridLastButtonAdapter adapter;
    private SelectDialogFragment selectCoverFragment;
    private Context mContext;
    private String engineerStageId;
    private Fragment fragment;
    private ISetCoverListener coverListener;
    LoadSuccess loadSuccess;
    /**
     * Local file paths or network URLs in grid order; the adapter holds this same list instance,
     * so changes appear after notifyDataSetChanged.
     */
    private List<String> photoUrls = new ArrayList<>();
    //线上url
    private Map<String, UploadPhotoBean> serviceUrl = new LinkedHashMap<>();


    private OnClickListener listener;

    public AddImageGridLastButton(Context context) {
        // Inflates nothing and leaves mContext and adapter null; only the two-argument constructor
        // builds the grid.
        super(context);
    }

    public AddImageGridLastButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_add_image_grid, this);
        grid_view = findViewById(R.id.grid_view);

        adapter = new AddImageGridLastButtonAdapter(mContext, photoUrls, AddImageGridLastButton.this);
        grid_view.setAdapter(adapter);
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    /**
     * 获取提交接口的所有链接
     */
    public String getSubmitUrl() {
        List<String> temp = new ArrayList<>();

        for (UploadPhotoBean serviceUrlTemp : serviceUrl.values()) {
            temp.add(serviceUrlTemp.getPreview());
        }
        // Order follows serviceUrl insertion, so a photo that finished uploading later comes later
        // even if it is shown earlier in the grid.
        return JSON.toJSONString(temp);
    }

    /**
     * 获取提交接口的所有文件路径
     */
    public String getFilePath() {
        List<String> temp = new ArrayList<>();

        for (UploadPhotoBean serviceUrlTemp : serviceUrl.values()) {
            temp.add(serviceUrlTemp.getFile_path());
        }
        return JSON.toJSONString(temp);
    }

    /**
     * 获取提交所有类型的链接
     */
    public String getSubmitTypeUrl() {
        List<ImageTypeBean> temp = new ArrayList<>();

        for (UploadPhotoBean serviceUrlTemp : serviceUrl.values()) {
            ImageTypeBean imageTypeBean = new ImageTypeBean();
            imageTypeBean.setType("pic");
            imageTypeBean.setUrl(serviceUrlTemp.getPreview());

            temp.add(imageTypeBean);
        }

        // Each entry is typed "pic" and carries the preview URL.
        return JsonConverter.toJsonString(temp);
    }


    /**
     * 按图片顺序获取所有已上传的图片对象
     */
    public String getPicsObj() {
        try {
            // Follows photoUrls order; photos not uploaded (yet) are left out.
            List<UploadPhotoBean> temp = new ArrayList<>();
            for (String url : photoUrls) {
                if (serviceUrl.containsKey(url)) {
                    temp.add(serviceUrl.get(url));
                }
            }

            return JsonConverter.toJsonString(temp);
        } catch (Exception e) {
            // Any failure while building or serialising the list yields an empty string instead of
            // an exception.
            return "";
        }
    }


    /**
     * 获取正在上传的数量
     */
    public int getUpLoadings() {
        // Delegates to the adapter, which tracks the upload state of each photo.
        return adapter.getUpLoadings();
    }

    public void setEngineerStageId(String engineerStageId) {
        this.engineerStageId = engineerStageId;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Wraps the caller's listener. When the adapter reports a cover path, every stored bean is
     * reset to is_main 0, and only a path that already has an upload result gets is_main 1 and is
     * passed on through onSetCoverBean. For example, with a and b uploaded, choosing b sets a to 0
     * and b to 1, while choosing a photo still uploading clears every flag and reports nothing.
     */
    public void setBtnVisiable(final ISetCoverListener coverListener) {

        if (adapter != null) {

            adapter.setBtnVisiable(new ISetCoverListener() {
                @Override
                public void onSetCover(String coverUrl) {

                    for (String temp : serviceUrl.keySet()) {
                        serviceUrl.get(temp).setIs_main(0);
                    }

                    if (serviceUrl.containsKey(coverUrl)) {
                        UploadPhotoBean uploadPhotoBean = serviceUrl.get(coverUrl);
                        uploadPhotoBean.setIs_main(1);
                        coverListener.onSetCoverBean(uploadPhotoBean);
                    }
                }

                @Override
                public void onSetCoverBean(UploadPhotoBean uploadPhotoBean) {

                }
            });
        }
    }

    /**
     * Loads existing photos. Each path is added to photoUrls and gets a bean whose preview, path
     * and name are that path. Network URLs are marked uploaded at once, while local paths go
     * through compression and upload, and a successful upload replaces the bean. A null list
     * leaves everything unchanged.
     */
    public void setNetPhotoData(List<GoodsInfo.PicsBean> picsBeans) {
        if (picsBeans != null) {
            photoUrls.clear();
            for (GoodsInfo.PicsBean picsBean : picsBeans) {
                photoUrls.add(picsBean.getFile_path());

                UploadPhotoBean photoBean = new UploadPhotoBean();
                photoBean.setPreview(picsBean.getFile_path());
                photoBean.setFile_path(picsBean.getFile_path());
                photoBean.setFile_height(picsBean.getFile_height());
                photoBean.setFile_width(picsBean.getFile_width());
                photoBean.setFile_name(picsBean.getFile_path());
                serviceUrl.put(picsBean.getFile_path(), photoBean);

                if (picsBean.getIs_main() == 1) {
                    adapter.setMainUrl(picsBean.getFile_path());
                }

                if (URLUtil.isNetworkUrl(picsBean.getFile_path())) {
                    adapter.uploadSuccess(picsBean.getFile_path());
                } else {
                    compressWithLs(picsBean.getFile_path());
                }

            }
        }
    }


    public String getCoverUrl() {
        return adapter.getMainUrl();
    }


    /**
     * 九宫格点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView://点击了图片
                // The adapter stores each cell's position under tag_first.
                int tag = (int) v.getTag(R.id.tag_first);

                // A position equal to the photo count is the cell after the last photo. With 3
                // photos, tag 3 opens the chooser and tag 1 opens the preview at the second photo;
                // at 9 photos the size check fails, so every tap previews.
                if (photoUrls.size() < MAXIMAGE && photoUrls.size() == tag) {
                    showSelectDialog();
                } else {
                    List<ImageModel> imageModels = new ArrayList<>();

                    for (String imageModel : photoUrls) {
                        ImageModel model = new ImageModel();
                        model.setPath_big(imageModel);
                        imageModels.add(model);
                    }

                    PhotoPageActivity.startActivity(getContext(), imageModels, tag, false);
                }

                break;
            case R.id.iv_delete://点击了删除
                int deletePostion = (int) v.getTag(R.id.tag_first);

                // Both lookups use the path before photoUrls.remove shifts the indices; doing the
                // removal first would drop a different entry from serviceUrl and the adapter.
                serviceUrl.remove(photoUrls.get(deletePostion));
                adapter.deletePhoto(photoUrls.get(deletePostion));
                photoUrls.remove(deletePostion);


                adapter.notifyDataSetChanged();


                break;
            case R.id.iv_up_fail: //点击了重新上传
                int reloadPosstion = (int) v.getTag(R.id.tag_first);
                //重新上传
                adapter.reload(photoUrls.get(reloadPosstion));
                compressWithLs(photoUrls.get(reloadPosstion));
                break;
        }
    }

    public void setActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 101 the photo path comes from CameraUtils.photoPath, and it is added
        // only if that file exists.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            String takephoto = CameraUtils.photoPath;
            if (new File(takephoto).exists()) {

                photoUrls.add(takephoto);
                adapter.notifyDataSetChanged();
                compressWithLs(takephoto);
            }
        }

        // 233: 相册选择, 666: 图片预览
        if (resultCode == Activity.RESULT_OK
                && (requestCode == 233 || requestCode == 666)) {

            List<String> photos = null;
            if (data != null) {
                photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            }
            if (photos != null) {
                for (String photo : photos) {
                    // Photos that already have an upload result are not added again.
                    if (!serviceUrl.containsKey(photo)) {
                        photoUrls.add(photo);
                    }

                }
                adapter.notifyDataSetChanged();

                // Passes every local path in the list to compressWithLs, not only the newly added
                // ones.
                for (int i = 0; i < photoUrls.size(); i++) {
                    compressWithLs(photoUrls.get(i));
                }
            }
        }
    }

    /**
     * 显示对话框
     */
    private void showSelectDialog() {
        selectCoverFragment = SelectDialogFragment.newIntance();
        selectCoverFragment.setOnSelectedCover(new OnSelectCoverLisntener() {
            @Override
            public void onSelectedSuccess(String path) {
                // Remaining slots; with 4 photos the picker allows 5 more.
                int maxHomeImg = MAXIMAGE - photoUrls.size();
                // mContext must be an Activity, which receives the picker result and must pass it
                // to setActivityResult.
                PhotoPicker.builder()
                        .setPhotoCount(maxHomeImg)
                        .setShowCamera(true)
                        .setPreviewEnabled(false)
                        .setShowGif(true)
                        .start((Activity) mContext);
            }

            @Override
            public void onSelectedFailed() {//打开照相机
                checkPermission();

            }
        });
        // The view must sit in an AppCompatActivity for this cast and its fragment manager.
        AppCompatActivity activity = (AppCompatActivity) getContext();
        selectCoverFragment.show(activity.getSupportFragmentManager(), "");
    }

    /**
     * 压缩图片
     */
    public void compressWithLs(String selectUrl) {

        // Network URLs are already on the server and are skipped.
        if (!URLUtil.isNetworkUrl(selectUrl)) {
            File file = new File(selectUrl);

            // GIFs skip compression, so the same path is both the uploaded file and the key.
            if (selectUrl.endsWith(".gif")) {
                uploadImg(selectUrl, selectUrl);

            } else {
                // The compressed file is uploaded, but the original path stays the key for the
                // adapter and serviceUrl.
                uploadImg(CompressHelper.getDefault(mContext).compressToFile(file).getAbsolutePath(), selectUrl);
            }

        }
    }

    /**
     * 上传图片
     */
    private void uploadImg(final String compressUrl, final String localUrl) {
        RequestParams params = new RequestParams();
        params.put("module", "company");

        UserLoginBiz.getInstance(mContext.getApplicationContext()).uploadImg(params, compressUrl, new Observer<BaseResponse<List<UploadPhotoBean>>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                adapter.uploadFail(localUrl);
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse<List<UploadPhotoBean>> listBaseResponse) {
                // Only the first bean of the response list is stored.
                if (listBaseResponse.getCode().equals(Constants.RESPONSE_OK)) {
                    // Fires on every successful upload, before the adapter and serviceUrl are
                    // updated.
                    if (loadSuccess != null) {
                        loadSuccess.loadSuccess();
                    }
                    adapter.uploadSuccess(localUrl);
                    // A photo deleted while its upload was running is no longer in photoUrls, so
                    // its result is not stored.
                    if (photoUrls.contains(localUrl)) {
                        serviceUrl.put(localUrl, listBaseResponse.getData().get(0));
                    }
                } else {
                    adapter.uploadFail(localUrl);
                }
            }
        });
    }


    private void checkPermission() {
        // Only the camera permission is checked; below Android M with the permission denied,
        // nothing happens.
        int hasWriteContactsPermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA);
        if (hasWriteContactsPermission == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ((Activity) mContext).requestPermissions(new String[]{Manifest.permission.CAMERA},
                        READ_CONTACT_PERMISSION_REQUEST_CODE);
            }
        }
    }


    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any result that is not a granted camera request, including other request codes, shows
        // the settings toast.
        if (requestCode == READ_CONTACT_PERMISSION_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            ToastView.showAutoDismiss(mContext, "请去设置打开权限");
        }
    }

    public void openCamera() {
        // setActivityResult later reads the captured file from CameraUtils.photoPath.
        CameraUtils.takePhoto((Activity) mContext, mContext.getApplicationContext().getPackageName());
    }


    /**
     * 上传成功回调
     */
    public interface LoadSuccess {
        void loadSuccess();
    }

    public void setLoadSuccess(LoadSuccess loadSuccess) {
        this.loadSuccess = loadSuccess;
    }
}
