/*
 * Shows one full-size photo taken from a PhotoQualityBean in the fragment arguments, and offers to
 * save it to storage on long press. onCreateView first reads the bean into fields. getScale then
 * uses the stored width and height to set the zoom limit. Finally one of two viewers is picked by
 * the path suffix, and only that one is made visible and loaded. An optional PhotoViewAdapter set
 * through setAdapter is told to leave full screen when the PhotoView is tapped.
 */
package com.lorlaren.dyrs.life.widget.addphoto;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.raltetor.base.common.utils.ActivityUtil;
import com.raltetor.base.common.widget.AlertDialogUtil;
import com.raltetor.base.common.widget.photoview.OnMatrixChangedListener;
import com.raltetor.base.common.widget.photoview.OnPhotoTapListener;
import com.raltetor.base.common.widget.photoview.PhotoView;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.pages.video.bean.PhotoQualityBean;
import com.lorlaren.dyrs.life.utils.ImageFileUtil;
import com.lorlaren.dyrs.life.utils.image.ImageManager;
import com.shizhefei.view.largeimage.LargeImageView;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片查看
 */

public class PhotoViewFragment extends Fragment {
    /**
     * Big-image path from the bean; it is both displayed and saved, and nothing is loaded when it
     * is empty.
     */
    private String bImgFile;
    private String thumbImgFile;
    /**
     * Shows paths that do not end in gif!l; hidden whenever mGestureImageViewGif is shown.
     */
    private LargeImageView mGestureImageView;
    /**
     * Shows paths ending in gif!l; hidden whenever mGestureImageView is shown.
     */
    private PhotoView mGestureImageViewGif;
    /**
     * May stay null; the tap handler checks for null before calling exitFullScreen.
     */
    private PhotoViewAdapter mAdapter;
    public static final String SUBJECT_ID = "subjectId";
    public static final String IMGFILE = "imgFile";
    public static final String THUMB_IMGFILE = "thumb_imgfile";
    public static final String IMGFILE_ID = "imageFileId";
    public static final String DES = "des";
    public static final String IMG_WIDTH = "img_width";
    public static final String IMG_HEIGHT = "img_height";
    /**
     * Only this key is read by getBundleData; the other keys are declared but not read in this
     * class.
     */
    public static final String PHOTO_QUALITY_BEAN = "photo_quality_bean";
    private PhotoQualityBean photoQualityBean;
    /**
     * Request code passed to requestPermissions when the save needs storage access.
     */
    private static final int REQUEST_EXTERNAL_STORAGE_CODE = 0x33;

    /**
     * Pixel size from the bean; if either is zero, getScale keeps its default of 2.
     */
    private int file_width;
    private int file_height;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo_view_show, container, false);
        // Must run before getScale and the path checks below, because both read fields that
        // getBundleData fills.
        getBundleData();
        mGestureImageView = view.findViewById(R.id.image_turn_show_gestureImageView);
        mGestureImageViewGif = view.findViewById(R.id.image_turn_show_gestureImageView_gif);
        mGestureImageViewGif.setMaximumScale(getScale());
        mGestureImageViewGif.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                if (mAdapter != null) {
                    mAdapter.exitFullScreen();
                }
            }
        });
        mGestureImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ArrayList<String> menus = new ArrayList<>();
                menus.add("保存图片");
                menus.add("取消");
                // Item 0 saves the image and item 1 only falls through to dismiss the dialog.
                AlertDialogUtil.showMultiItemDialog(getActivity(), null, null, menus,
                        new AlertDialogUtil.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                switch (position) {
                                    case 0:
                                        // From API 23 the write permission is checked at run time.
                                        // If it is missing, both storage permissions are requested
                                        // and the method returns without saving or dismissing the
                                        // dialog, so the save is not retried here.
                                        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                                            int permission = getActivity().getPackageManager().checkPermission(
                                                    "android.permission.WRITE_EXTERNAL_STORAGE", getActivity().getPackageName());
                                            if (permission != PackageManager.PERMISSION_GRANTED) {
                                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                        Manifest.permission.READ_EXTERNAL_STORAGE},
                                                        REQUEST_EXTERNAL_STORAGE_CODE);
                                                return;
                                            }
                                        }
                                        // The save only happens when a big-image path exists.
                                        if (!TextUtils.isEmpty(bImgFile)) {
                                            ImageFileUtil.saveImage(getActivity(), bImgFile);
                                        }
                                        break;
                                }
                                AlertDialogUtil.dismissDialog();
                            }
                        });
                // Returning true consumes the long press so it is not handled further as a click.
                return true; // 消费事件
            }
        });
        // With an empty path both viewers keep their layout state and nothing is loaded.
        if (!TextUtils.isEmpty(bImgFile)) {
            // Network URLs and local paths make the same loader calls. Non-gif paths always go to
            // showImageBigTargetLong, and only gif paths switch loader on the scale.
            if (URLUtil.isNetworkUrl(bImgFile)) {
                bImgFile = bImgFile;
                // A scale above 2 means the image is taller relative to the screen than the
                // default zoom can cover, so gif paths use showImageBigTarget instead of
                // showImageBig.
                if (getScale() > 2f) {
                    if (bImgFile.endsWith("gif!l")) {
                        mGestureImageViewGif.setVisibility(View.VISIBLE);
                        mGestureImageView.setVisibility(View.GONE);
                        ImageManager.getInstance().showImageBigTarget(getContext(), bImgFile,
                                mGestureImageViewGif);
                    } else {
                        mGestureImageViewGif.setVisibility(View.GONE);
                        mGestureImageView.setVisibility(View.VISIBLE);
                        ImageManager.getInstance().showImageBigTargetLong(getContext(), bImgFile,
                                mGestureImageView);
                    }
                } else {
                    if (bImgFile.endsWith("gif!l")) {
                        mGestureImageViewGif.setVisibility(View.VISIBLE);
                        mGestureImageView.setVisibility(View.GONE);
                        ImageManager.getInstance().showImageBig(getContext(), bImgFile,
                                mGestureImageViewGif);
                    } else {
                        mGestureImageViewGif.setVisibility(View.GONE);
                        mGestureImageView.setVisibility(View.VISIBLE);
                        ImageManager.getInstance().showImageBigTargetLong(getContext(), bImgFile,
                                mGestureImageView);
                    }
                }
            } else {
                bImgFile = bImgFile;
                if (getScale() > 2f) {
                    if (bImgFile.endsWith("gif!l")) {
                        mGestureImageViewGif.setVisibility(View.VISIBLE);
                        mGestureImageView.setVisibility(View.GONE);
                        ImageManager.getInstance().showImageBigTarget(getContext(), bImgFile,
                                mGestureImageViewGif);
                    } else {
                        mGestureImageViewGif.setVisibility(View.GONE);
                        mGestureImageView.setVisibility(View.VISIBLE);
                        ImageManager.getInstance().showImageBigTargetLong(getContext(), bImgFile,
                                mGestureImageView);
                    }
                } else {
                    if (bImgFile.endsWith("gif!l")) {
                        mGestureImageViewGif.setVisibility(View.VISIBLE);
                        mGestureImageView.setVisibility(View.GONE);
                        ImageManager.getInstance().showImageBig(getContext(), bImgFile,
                                mGestureImageViewGif);
                    } else {
                        mGestureImageViewGif.setVisibility(View.GONE);
                        mGestureImageView.setVisibility(View.VISIBLE);
                        ImageManager.getInstance().showImageBigTargetLong(getContext(), bImgFile,
                                mGestureImageView);
                    }
                }
            }
        }
        // Registers a listener whose body is empty, so matrix changes cause no action.
        mGestureImageViewGif.setOnMatrixChangeListener(new OnMatrixChangedListener() {
            @Override
            public void onMatrixChanged(RectF rect) {
            }
        });

        return view;
    }

    /**
     * 根据图片长宽，来计算本地展示的时候图片放大比例的可调整度
     */
    private float getScale() {
        // Default zoom limit, kept when the size is unknown or the image is not taller in
        // proportion than the screen. Example: on a 1080x1920 screen with a 1000x5000 image,
        // pic_scale is 5.0 and screen_scale is 1.78. static_height is 1920/5 = 384, and
        // static_scale is 1080/384 = 2.8125, which replaces 2 so the image can be zoomed until it
        // fills the width.
        float scale = 2f;
        if (file_width != 0 && file_height != 0) {
            int screenWidth = ActivityUtil.getScreenWidth(getContext());
            int screenHeight = ActivityUtil.getScreenHeight(getContext());
            float pic_scale = (float) file_height / file_width;
            float screen_scale = (float) screenHeight / screenWidth;
            if (pic_scale > screen_scale) {
                // The height the image takes when it is fitted to the screen height.
                float static_height = screenHeight / (pic_scale);
                float static_scale = screenWidth / static_height;
                if (static_scale > scale) {
                    scale = static_scale;
                }
            }
        }
        return scale;
    }

    /**
     * 缓存图片
     */
    private void setLocalImage(String url) {
        // Empty or null URLs are skipped; otherwise the download runs on an AsyncTask thread.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        //缓存
        new getImageCacheAsyncTask(getContext()).execute(url);
    }

    /**
     * Downloads the URL into Glide's cache off the main thread and then decodes the cached file on
     * the main thread.
     */
    private class getImageCacheAsyncTask extends AsyncTask<String, Void, File> {
        private final Context context;

        public getImageCacheAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected File doInBackground(String... params) {

            String imgUrl = params[0];
            File result = null;

            try {
                // Passing Integer.MIN_VALUE for both sizes asks Glide for the original size; get()
                // blocks, which is why this runs in doInBackground.
                result = Glide
                        .with(context)
                        .load(imgUrl)
                        .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE)
                        .get();
            } catch (Exception e) {
                // Any failure yields null, which onPostExecute treats as nothing to do.
                result = null;
            }
            return result;
        }

        @Override
        protected void onPostExecute(File result) {
            if (result == null) {
                return;
            }
            String path = result.getPath();

            Log.e("path", path);
            //path即为缓存图片的路径
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                BitmapDrawable drawable = new BitmapDrawable(bitmap);
            }

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }


    public void setAdapter(PhotoViewAdapter mAdapter) {
        this.mAdapter = mAdapter;
    }

    private void initViews() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Requires arguments holding a PhotoQualityBean under PHOTO_QUALITY_BEAN; a missing bundle or
     * bean throws NullPointerException here.
     */
    private void getBundleData() {
        Bundle data = getArguments();
        photoQualityBean = (PhotoQualityBean) data
                .getSerializable(PHOTO_QUALITY_BEAN);
        bImgFile = photoQualityBean.getPath_big();
        thumbImgFile = photoQualityBean.getPath_small();
        file_width = photoQualityBean.getFile_width();
        file_height = photoQualityBean.getFile_height();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
