/*
 * Downloads a URL to a local file on a shared worker pool and reports the outcome through
 * FileDownloadCallback. Both public methods build an OkHttp GET request, run it synchronously
 * through execute on a pool thread, and write the body with saveFile or saveFileToCache. A
 * download counts as done only when the written file's length equals the response's
 * Content-Length. saveFile also registers the file with the media store as a JPEG and asks for a
 * media scan. One instance from getInstance shares a single OkHttpClient across all calls.
 */
package com.lorlaren.dyrs.life.net;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.utils.ThreadPool;
import com.lorlaren.dyrs.life.callback.FileDownloadCallback;
import com.lorlaren.dyrs.life.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadBiz {
    private final static String TAG = "DownloadBiz";
    private static DownloadBiz downloadBiz;

    private final OkHttpClient okHttpClient;
    private final Context context;

    private DownloadBiz(Context context) {
        this.context = context;
        okHttpClient = new OkHttpClient();
    }

    /**
     * The Context passed on the first call is kept for the life of the instance; contexts passed
     * on later calls are ignored.
     */
    public static DownloadBiz getInstance(Context context) {
        if (downloadBiz == null) {
            synchronized (DownloadBiz.class) {
                if (downloadBiz == null) {
                    downloadBiz = new DownloadBiz(context);
                }
            }
        }
        return downloadBiz;
    }

    /**
     * Returns at once; the request runs on ThreadPool.getMultipleThreadPool(), and the callback
     * fires on that pool thread, not on the caller's thread.
     */
    public void downloadFile(final String url, final File saveTo, final FileDownloadCallback callback) {
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                boolean flag = false;
                Request request = new Request.Builder().url(url).build();

                try {
                    Response response = execute(request);
                    // OkHttp reports -1 when the length is unknown, and no file length equals -1,
                    // so such downloads end in onFailure. If execute returned null, the
                    // NullPointerException here is caught below and also ends in onFailure.
                    long totalSize = response.body().contentLength();
                    int responseCode = response.code();
                    // Accepts only codes 200 through 299; a 304 or 404 skips saving and reports
                    // failure.
                    if (HttpURLConnection.HTTP_OK <= responseCode && responseCode < HttpURLConnection.HTTP_MULT_CHOICE) {
                        saveFile(response, saveTo);
                        if (totalSize == saveTo.length()) {
                            flag = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Exactly one callback method runs per call, whichever path was taken above.
                if (flag) {
                    callback.onDone();
                } else {
                    callback.onFailure();
                }
            }
        };
        ThreadPool.getMultipleThreadPool().execute(runnable);
    }

    /**
     * 下载文件到本地缓存
     *
     * @param url
     * @param saveTo
     * @param callback
     */
    public void downloadFileToChache(final String url, final File saveTo,
                                     final FileDownloadCallback callback) {
        // Same flow as downloadFile, except nothing is registered with the media store.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                boolean flag = false;
                Request request = new Request.Builder().url(url).build();
                try {
                    Response response = execute(request);
                    long totalSize = response.body().contentLength();
                    // isSuccessful is true for codes 200 through 299, the same range as the
                    // explicit check in downloadFile.
                    if (response.isSuccessful()) {
                        saveFileToCache(response, saveTo);
                        // saveFileToCache swallows its own write errors, so a partial file reaches
                        // this length check and yields onFailure rather than an exception.
                        if (totalSize == saveTo.length()) {
                            flag = true;
                        }
                    }
                } catch (Exception e) {
                    JLog.e("downloadBiz", e.toString());
                }

                if (flag) {
                    callback.onDone();
                } else {
                    callback.onFailure();
                }
            }
        };

        ThreadPool.getMultipleThreadPool().execute(runnable);
    }

    /**
     * Runs the call synchronously on the current thread; an IOException is logged and becomes a
     * null return that callers must expect.
     */
    private Response execute(Request request) {
        Response response = null;
        try {
            response = okHttpClient.newCall(request).execute();
            JLog.d(TAG, "execute,response##" + response);
        } catch (IOException e) {
            JLog.e(TAG, "", e);
        }
        return response;
    }

    /**
     * Streams the body in 2048-byte chunks; FileOutputStream truncates any existing file, so old
     * content cannot remain past the new end.
     */
    private void saveFileToCache(Response response, File saveTo) throws IOException {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        try {
            FileUtil.createNewFile(saveTo.getAbsolutePath());
            is = response.body().byteStream();
            fos = new FileOutputStream(saveTo);
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
        } catch (Exception e) {
            JLog.e("DownloadBiz", e.toString());
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
            }

            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
            }
        }
    }

    private String saveFile(Response response, File file) throws IOException {
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        try {
            // The delete is needed because RandomAccessFile in rw mode does not truncate: writing
            // 3 KB over an old 5 KB file would keep its last 2 KB and fail the length check.
            if (file.isFile() && file.exists()) {
                file.delete();
            }
            is = response.body().byteStream();
            RandomAccessFile putFile = new RandomAccessFile(file.getAbsolutePath(), "rw");
            putFile.seek(0);
            while ((len = is.read(buf)) != -1) {
              putFile.write(buf, 0, len);
            }
            putFile.close();

            // 登记到媒体库并通知扫描
            try {
                // A failed media store insert is only printed; the scan broadcast and the return
                // still happen.
                ContentValues values = new ContentValues();
                values.put("_data", file.getAbsolutePath());
                values.put("mime_type", "image/jpeg");
                context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } catch (Exception e) {
                e.printStackTrace();
            }
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
            return file.getAbsolutePath();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
            }
        }
    }
}
