/*
 * Shows a local or downloaded document inside the screen. onCreate reads the "path" and "title"
 * extras, adds a TbsReaderView to tbsParent and calls getPermissions, which either requests
 * storage, audio and camera permissions or goes straight to downloadFile. downloadFile reduces the
 * path to a cache file name and opens an existing cached copy directly; otherwise it fetches the
 * URL with OkGo into getCacheDir() and opens the result on success. openFile lets the reader
 * preOpen the file's extension, then either renders the file or shows a hint, and points the
 * header's right button at OpenFilesUtils so the file can be handed to a system app.
 */
package com.lorlaren.dyrs.life.pages.work.file;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;
import com.lorlaren.dyrs.life.utils.AppInfoSPUtil;
import com.lorlaren.dyrs.life.utils.RunTimeConstant;
import com.lorlaren.dyrs.life.utils.sputil.LoginUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.tencent.smtt.sdk.TbsReaderView;

import java.io.File;

public class FileDisplayActivity extends AppBaseActivity implements TbsReaderView.ReaderCallback {
    private final String TAG = "FileDisplayActivity";
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult
     * before downloadFile is retried.
     */
    private final int GET_PERMISSION_REQUEST = 100;
    private HeadView headView;
    private boolean granted;
    /**
     * 展示文件的区域
     */
    LinearLayout tbsParent;
    /**
     * 提示的textview
     */
    TextView tvInformation;

    /**
     * 临时文件的存放目录
     */
    String tbsReaderTemp = Environment.getExternalStorageDirectory() + "/TbsReaderTemp";

    /**
     * 文件路径
     */
    String path;

    /**
     * x5内核解析控件用于在当前activit中显示文档
     */
    private TbsReaderView mTbsReaderView;

    /**
     * Puts the path, which downloadFile later fetches with an HTTP GET, and the header title under
     * the keys "path" and "title" that onCreate reads back.
     */
    public static void openActivity(Context context, String path, String title) {
        Intent intent = new Intent(context, FileDisplayActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_display);
        //获取传过来需要展示文件的文件路径
        path = getIntent().getStringExtra("path") == null ? "" : getIntent().getStringExtra("path");
        // An absent extra becomes an empty string, so initHead and downloadFile never receive
        // null.
        String title = getIntent().getStringExtra("title") == null ? "" : getIntent().getStringExtra("title");
        tbsParent = (LinearLayout) findViewById(R.id.tbsParent);
        tvInformation = findViewById(R.id.tv_information);
        //创建TbsReaderView
        tbsParent = (LinearLayout) findViewById(R.id.tbsParent);
        // The activity itself is passed as the ReaderCallback; its onCallBackAction ignores every
        // event.
        mTbsReaderView = new TbsReaderView(this, this);
        // The reader fills tbsParent; onDestroy removes it again.
        tbsParent.addView(mTbsReaderView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        //获取需要的权限并提前进行文件下载 开启进度条
        getPermissions();
        initHead(title);
    }

    /**
     * Sets the title, makes the left arrow finish the activity and hides both right buttons until
     * openFile adds its text button.
     */
    private void initHead(String title) {
        JLog.v(TAG, "initHead");
        headView = findViewById(R.id.head_view);
        headView.setTitle(title);
        headView.setLeftBtn(R.mipmap.arrow_left_back, new HeadView.OnButtonClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
        headView.setRightTwoBtnGone();
        headView.getRightOneTextView().setTextColor(getResources().getColor(R.color.color_333333));
        headView.setRightOneBtnGone();
    }

    /**
     * Needs the reader view and the header to exist, since it calls preOpen/openFile on
     * mTbsReaderView and setRightText on headView.
     */
    private void openFile(String filePath) {
        String temp = tbsReaderTemp;
        //设置缓存文件夹
        File tempDir = new File(temp);
        // mkdir creates only the last directory level; a failure is only logged and the reader is
        // still opened with this temp path.
        if (!tempDir.exists()) {
            Log.d("print", "准备创建/TbsReaderTemp！！");
            boolean mkdir = tempDir.mkdir();
            if (!mkdir) {
                Log.d("print", "创建/TbsReaderTemp失败！！！！！");
            }
        }
        final File file = new File(filePath);
        if (file.exists()) {
            //加载文件
            Bundle localBundle = new Bundle();
            // The reader's openFile takes the document location and its scratch directory from
            // these two bundle keys.
            localBundle.putString("filePath", filePath);
            localBundle.putString("tempPath", tbsReaderTemp);
            // For "/cache/report.pdf" the format is "pdf".
            String format = parseFormat(filePath);
            //对提供的格式进行加载
            boolean result = mTbsReaderView.preOpen(format, false);
            Log.e(TAG, file.getName() + "文件格式:" + format + "预加载结果" + result);
            if (result) {
                tvInformation.setVisibility(View.GONE);
                mTbsReaderView.openFile(localBundle);
            } else {
                tvInformation.setVisibility(View.VISIBLE);
                tvInformation.setText("文件无法显示，请点击右上角跳转到浏览器中打开");
            }
            // Set in both branches, so an existing file can always be sent to a system app, even
            // when the reader cannot show it.
            headView.setRightText("跳转", new HeadView.OnButtonClickListener() {
                @Override public void onClick(View v) {
                    OpenFilesUtils.openFileBySystemApp(FileDisplayActivity.this, file);
                }
            });
        } else {
            // Reached when neither the cached copy nor the downloaded body is on disk at the given
            // path.
            tvInformation.setVisibility(View.VISIBLE);
            tvInformation.setText("文件不存在");
        }
    }

    /**
     * 获取文件类型
     */
    private String parseFormat(String filePath) {
        // Takes everything after the last dot: "a.tar.gz" gives "gz", and with no dot lastIndexOf
        // is -1, so "readme" comes back whole.
        return filePath.substring(filePath.lastIndexOf(".") + 1);
    }

    /**
     * 获取文件名称
     */
    private String parseFormatName(String fileName) {
        // Keeps only the last 30 characters, so the extension at the end survives when a long name
        // is cut.
        if (fileName.length() > 30) {
            fileName = fileName.substring(fileName.length() - 30);
        }
        // Drops a query string: "report.pdf?v=2" becomes "report.pdf".
        if (fileName.contains("?")) {
            fileName = fileName.substring(0, fileName.lastIndexOf("?"));
        }
        // A name containing none of the known type words gets ".pdf", so "12345" becomes
        // "12345.pdf".
        if (checkHaveType(fileName)) {
            fileName += ".pdf";
        }
        return fileName;
    }

    /**
     * Returns true only when none of the listed words appears anywhere in the name, not just at
     * its end; "mydocument.png" contains "doc" and so returns false.
     */
    public boolean checkHaveType(String fileName) {
        boolean flag = true;
        if (!fileName.contains("pdf") && !fileName.contains("txt") && !fileName.contains("doc") && !fileName.contains("docx") && !fileName.contains(
            "xls") && !fileName.contains("xlsx") && !fileName.contains("ppt")) {
            flag = true;
            return flag;
        } else {
            flag = false;
            return flag;
        }
    }

    @Override public void onCallBackAction(Integer arg0, Object arg1, Object arg2) {

    }

    /**
     * 退出阅读界面的时候  需要关闭并移除加载的控件
     */
    @Override protected void onDestroy() {
        // The reader is stopped before its view is removed from tbsParent.
        super.onDestroy();
        mTbsReaderView.onStop();
        //防止控件泄露
        tbsParent.removeView(mTbsReaderView);
    }

    /**
     * This page reports no page id.
     */
    @Override public String getPageId() {
        return null;
    }

    /**
     * 在后台下载指定的路径的文件
     */
    private void downloadFile(String filePath) {

        // For a URL ending in "/report.pdf?v=2", File.getName gives "report.pdf?v=2", which
        // parseFormatName turns into "report.pdf".
        String fileName = parseFormatName(new File(filePath).getName());
        String savePath = getCacheDir().getAbsolutePath() + File.separator + fileName;
        final File cacheFile = new File(savePath);
        // The cache is keyed by file name alone, so any URL whose name reduces to the same string
        // reuses this file without a network call.
        if (cacheFile.exists()) {
            // Any exception thrown while opening the cached file is printed and does not stop the
            // activity.
            try {
                //已缓存则直接打开
                openFile(cacheFile.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        // Each header is added only when its source value is set; the user token is always sent.
        HttpHeaders headers = new HttpHeaders();
        headers.put("App-Identifier", RunTimeConstant.APP_IDENTIFIER);
        headers.put("User-Token", LoginUtil.getAppToken(this));
        if (RunTimeConstant.DEVICE_ANDROIDID != null) {
            headers.put("Device-UUID", RunTimeConstant.DEVICE_ANDROIDID);
        }
        // The same device token is sent under two header names.
        if (!TextUtils.isEmpty(AppInfoSPUtil.getDeviceToken(this.getApplicationContext()))) {
            headers.put("device_token", AppInfoSPUtil.getDeviceToken(this.getApplicationContext()));
            headers.put("Device-Token", AppInfoSPUtil.getDeviceToken(this.getApplicationContext()));
        }
        if (RunTimeConstant.APP_NAME != null) {
            headers.put("App-Name", RunTimeConstant.APP_NAME);
        }
        if (RunTimeConstant.MAC_OS != null) {
            headers.put("Os-Name", RunTimeConstant.MAC_OS);
        }
        if (!TextUtils.isEmpty(RunTimeConstant.APP_VERSION)) {
            headers.put("App-Version", RunTimeConstant.APP_VERSION);
        }
        // APP_VERSION is sent again as App-Show-Version.
        if (!TextUtils.isEmpty(RunTimeConstant.APP_VERSION)) {
            headers.put("App-Show-Version", RunTimeConstant.APP_VERSION);
        }
        // The loading dialog stays up until onSuccess or onError dismisses it.
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        // FileCallback writes into the same directory and file name that the cache check above
        // looks at, so a later visit opens the file without downloading it again.
        OkGo.<File>get(filePath).headers(headers).tag(this)
            .execute(new FileCallback(getCacheDir().getAbsolutePath(), fileName) {

                @Override
                public void onSuccess(Response<File> response) { // 这里response.body()就是文件
                    // 此时文件已经下载到缓存目录
                    ProgressDialogUtil.dismissLoadingDialog();
                    Log.e(TAG, "onSuccess: 下载成功");
                    // openFile runs only if the downloaded file is present on disk.
                    if (response.body().exists()) {
                        try {
                            openFile(response.body().getAbsolutePath());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void downloadProgress(Progress progress) {
                    // Download progress is only logged.
                    Log.e(TAG, "onError:downloadProgress ---" + progress.currentSize);
                }

                @Override
                public void onError(Response<File> response) {
                    super.onError(response);
                    ProgressDialogUtil.dismissLoadingDialog();
                    // The exception message is shown to the user as a toast.
                    ToastView.showAutoDismiss(FileDisplayActivity.this, response.getException().getMessage());
                    Log.e(TAG, "onError:downloadProgress ---" + response.getException().getMessage());
                    Log.e(TAG, "onError: 下载失败");
                }
            });
    }

    /**
     * 获取所需权限
     */
    private void getPermissions() {
        // Below Android 6.0 permissions are granted at install time, so the download starts at
        // once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//Android 6.0申请权限
            // If any one of the three permissions is missing, all three are requested and the
            // download waits for onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[] {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA,
                }, GET_PERMISSION_REQUEST);
                granted = false;
            } else {
                granted = true;
                downloadFile(path);
            }
        } else {
            granted = true;
            downloadFile(path);
        }
    }

    /**
     * 如果有读写权限 前台没有提前加载文件的话 就进行文件的加载
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only grantResults[0], the storage permission, decides whether the download starts; the
        // audio and camera results are not checked.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == GET_PERMISSION_REQUEST) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadFile(path);
            } else {
                Toast.makeText(FileDisplayActivity.this, "申请权限失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
