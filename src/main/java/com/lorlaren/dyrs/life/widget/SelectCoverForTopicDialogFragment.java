/*
 * Shows a dialog anchored to the bottom of the screen that lets the user pick a topic cover image
 * from the gallery or the camera, then passes the chosen file path to an OnSelectCoverLisntener. A
 * tap first checks runtime permissions. If a permission is missing, it requests it and continues
 * in onRequestPermissionsResult. Otherwise it starts the picker through PictureSelectUtils on the
 * host activity. Results arrive in onActivityResult, which tries the library result first and then
 * handles the camera, gallery and crop request codes. Camera and gallery paths go to
 * ClipImageActivity, and its cropped path returns to the same method. The isSquare argument, read
 * in onCreate, is passed to every cropping route.
 */
package com.lorlaren.dyrs.life.widget;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lorlaren.dyrs.life.utils.Constants;
import com.raltetor.base.common.pages.avatorselect.ClipImageActivity;
import com.raltetor.base.common.utils.ActivityUtil;
import com.raltetor.base.common.utils.CameraUtils;
import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.AlertDialogUtil;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.callback.OnSelectCoverLisntener;
import com.wildma.pictureselector.PictureSelectUtils;

import java.io.File;

public class SelectCoverForTopicDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Receives either a success with a file path or a failure. Every callback site checks it for
     * null, so results that arrive with no listener set are silently dropped.
     */
    private OnSelectCoverLisntener lisntener;

    /**
     * Path of the image being passed along. Each stage of onActivityResult overwrites it: the
     * camera file, then the gallery path, then the cropped path.
     */
    private String logoPath;

    /**
     * Puts isSquare in the arguments bundle rather than a field, so the value survives fragment
     * re-creation; onCreate reads it back.
     */
    public static SelectCoverForTopicDialogFragment newIntance(boolean isSquare) {

        SelectCoverForTopicDialogFragment newIntance = new SelectCoverForTopicDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putBoolean("isSquare", isSquare);
        newIntance.setArguments(bundle);
        return newIntance;
    }

    /**
     * Stays false until onCreate reads the argument, and stays false when no arguments bundle was
     * set.
     */
    boolean isSquare;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 底部唤起后隐藏
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Bundle bundle = getArguments();
        if (null != bundle) {
            isSquare = bundle.getBoolean("isSquare");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog exists by onResume, so its window can be resized here: full width, height of
        // its content, pinned to the bottom edge.
        Window window = getDialog().getWindow();
        int width = WindowManager.LayoutParams.MATCH_PARENT;
        int height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setLayout(width, height);
        window.setGravity(Gravity.BOTTOM);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_NoTitle);
        // The no-title feature must be requested before setContentView, because the framework
        // refuses feature requests once content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);// 点击外部移除dialog
        View view = initView();
        dialog.setContentView(view);
        return dialog;
    }

    /**
     * Inflated with no parent. The gallery, camera and cancel rows all route to onClick.
     */
    private View initView() {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_select_cover_topic, null);

        view.findViewById(R.id.tv_from_gallery).setOnClickListener(this);
        view.findViewById(R.id.tv_from_camera).setOnClickListener(this);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(final View v) {
        int id = v.getId();
        if (id == R.id.ll_container) {
            dismissAllowingStateLoss();

        } else if (id == R.id.tv_from_gallery) {

            // Below API 23 permissions are granted at install, so the album opens at once. From 23
            // on, both storage permissions must already be held, or they are requested and the
            // flow resumes in onRequestPermissionsResult.
            if (Build.VERSION.SDK_INT >= 23) {
                if (ActivityUtil.hasPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) && ActivityUtil.hasPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    getImageFromAlbum();
                } else {
                    // 38: storage permission request
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, Constants.REQUEST_EXTERNAL_STORAGE_CODE);
                }
            } else {
                getImageFromAlbum();
            }

        } else if (id == R.id.tv_from_camera) {

            // Same pattern as the gallery branch, but only the camera permission is checked and
            // requested.
            if (Build.VERSION.SDK_INT >= 23) {
                if (ActivityUtil.hasPermission(getContext(), Manifest.permission.CAMERA)) {
                    getImageFromCamera();
                } else {
                    // 37: camera permission request
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, Constants.REQUEST_CAMERA_CODE);
                }
            } else {
                getImageFromCamera();
            }

        } else if (id == R.id.tv_cancel) {
            dismiss();
        }
    }

    /**
     * 处理选择图片
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The library call runs for every result, whatever its request code, and a non-empty path
        // it returns is reported as success before the code-specific branches below run. Between
        // the two modes, only the trailing four numeric arguments differ: zeros for square, 480,
        // 360, 4, 3 otherwise.
        String filePath = "";
        if (isSquare) {
            filePath = PictureSelectUtils.onActivityResult(getActivity(), requestCode, resultCode, data, true, 0, 0, 0, 0);
        } else {
            filePath = PictureSelectUtils.onActivityResult(getActivity(), requestCode, resultCode, data, true, 480, 360, 4, 3);
        }
        if (!TextUtils.isEmpty(filePath)) {
            if (lisntener != null) {
                lisntener.onSelectedSuccess(filePath);
            }
        }


        // 拍照完毕
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            // The camera writes to the path held in CameraUtils.photoPath. If no file exists
            // there, the selection is reported as failed instead of opening the crop page.
            logoPath = CameraUtils.photoPath;
            if (new File(logoPath).exists()) {
                ClipImageActivity.startActivity(getActivity(), logoPath, Constants.CROP_RESULT_CODE, isSquare);
            } else {
                if (lisntener != null) {
                    lisntener.onSelectedFailed();
                }
            }

            // 提取图片后进行剪切裁剪
        } else if (null != data && requestCode == 34) {
            // uri 转化为 path
            Uri uri = data.getData();
            // Tried first as a direct file path. If it names no existing file, getImagePathFromUri
            // resolves the URI through the content resolver instead. Failure is reported only when
            // both attempts give no existing file.
            logoPath = uri.getPath();

            if (null != logoPath && new File(logoPath).exists()) {
                ClipImageActivity.startActivity(getActivity(), logoPath, Constants.CROP_RESULT_CODE, isSquare);
                return;
            }

            logoPath = getImagePathFromUri(uri);
            if (null != logoPath && new File(logoPath).exists()) {
                ClipImageActivity.startActivity(getActivity(), logoPath, Constants.CROP_RESULT_CODE, isSquare);
            } else {
                if (lisntener != null) {
                    lisntener.onSelectedFailed();
                }
            }
        } else {

            // 36: result of the crop page
            if (requestCode == Constants.CROP_RESULT_CODE && data != null) {

                // The loading dialog is shown before the cropped path is checked. It is shown
                // whether the path turns out empty or not.
                ProgressDialogUtil.showLoadingDialog(getActivity(), R.string.loading);

                // The crop page returns its output path in the crop_image extra; a missing or
                // empty value counts as failure.
                logoPath = data.getStringExtra("crop_image");
                if (TextUtils.isEmpty(logoPath)) {
                    if (lisntener != null) {
                        lisntener.onSelectedFailed();
                    }
                } else {
                    if (lisntener != null) {
                        lisntener.onSelectedSuccess(logoPath);
                    }
                }


            }
        }
    }

    /**
     * Must be set before a result arrives. It is a plain field that is not saved with the
     * fragment, so a re-created fragment has no listener until this is called again.
     */
    public void setOnSelectedCover(OnSelectCoverLisntener lisntener) {
        this.lisntener = lisntener;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length == 0) {
            return;
        }
        if (requestCode == Constants.REQUEST_CAMERA_CODE) {
            // A grant result of 0 equals PackageManager.PERMISSION_GRANTED. Only the first entry
            // is read; a cancelled request with an empty array is ignored above.
            if (grantResults[0] == 0) {
                getImageFromCamera();
            } else {
                // On denial, any loading dialog is dismissed and an alert explains where in the
                // device settings the permission can be granted. Both of the alert's button
                // handlers are empty.
                ProgressDialogUtil.dismissLoadingDialog();
                new AlertDialogUtil.AlertDialogBuilder()
                        .setTitle("打开相机失败")
                        .setContent("您未开通读写相机权限，请在设备的\"设置-应用管理-权限设置\"中允许打开相机")
                        .showAlertDialog(getActivity(), new AlertDialogUtil.OnClickListener() {
                            @Override
                            public void onRightButtonClickListener() {
                            }

                            @Override
                            public void onLeftButtonClickListener() {
                            }
                        });
            }
        } else if (requestCode == Constants.REQUEST_EXTERNAL_STORAGE_CODE) {
            // Reads two entries, matching the two permissions requested from onClick. The album
            // opens when either entry equals 0.
            if (grantResults[0] == 0 || grantResults[1] == 0) {
                getImageFromAlbum();
            } else {
                ProgressDialogUtil.dismissLoadingDialog();
                new AlertDialogUtil.AlertDialogBuilder()
                        .setTitle("打开相册失败")
                        .setContent("您未开通存储权限，请在设备的\"设置-应用管理-权限设置\"中允许存储权限")
                        .showAlertDialog(getActivity(), new AlertDialogUtil.OnClickListener() {
                            @Override
                            public void onRightButtonClickListener() {
                            }

                            @Override
                            public void onLeftButtonClickListener() {
                            }
                        });
            }
        }
    }

    /**
     * Queries the URI for the MediaStore DATA column and returns that column from the first row. A
     * null cursor, a missing column or an empty result all throw inside the try block. The
     * exception is logged and null is returned, which onActivityResult treats as failure.
     */
    private String getImagePathFromUri(Uri source) {

        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = getActivity().getContentResolver().query(source, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } catch (Exception e) {
            JLog.e("select cover", e.toString());
        }
        return null;
    }

    /**
     * 从相册选择图片
     */
    protected void getImageFromAlbum() {
        PictureSelectUtils.getByAlbum(getActivity());
    }

    /**
     * 拍照获取图片
     */
    protected void getImageFromCamera() {
        PictureSelectUtils.getByCamera(getActivity());
    }
}
