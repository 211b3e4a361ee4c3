// Stand-in for appupdate's DownloadManager: downloads an APK with OkHttp into the app's cache
// folder, reports to the configured OnDownloadListener on the main thread and, if configured,
// opens the system installer when done.
package com.azhon.appupdate.manager;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.azhon.appupdate.config.UpdateConfiguration;
import com.azhon.appupdate.listener.OnDownloadListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One download at a time: {@code getInstance(ctx).setApkName(..).setApkUrl(..)
 * .setConfiguration(..).download()}; {@link #cancel()} stops it.
 */
public class DownloadManager {

    private static final String TAG = "DownloadManager";
    private static final long PROGRESS_INTERVAL_MS = 200;
    private static DownloadManager instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    private String apkName = "update.apk";
    private String apkUrl;
    private int smallIcon;
    private UpdateConfiguration configuration = new UpdateConfiguration();
    private Call call;
    private volatile boolean canceled;

    private DownloadManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    public DownloadManager setApkName(String apkName) {
        this.apkName = apkName;
        return this;
    }

    public DownloadManager setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public DownloadManager setConfiguration(UpdateConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }

    /** Notification icon of the download; kept, though this stand-in shows no notification. */
    public DownloadManager setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    /** The folder the APK is saved in: the app's external cache, else its internal cache. */
    public File getDownloadFolder() {
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }

    /** Starts the download; a download still running is cancelled first. */
    public void download() {
        if (call != null) {
            call.cancel();
        }
        canceled = false;
        final OnDownloadListener listener = configuration.getOnDownloadListener();
        final File apk = new File(getDownloadFolder(), apkName);
        final File partial = new File(getDownloadFolder(), apkName + ".tmp");
        if (listener != null) {
            listener.start();
        }
        Request request;
        try {
            request = new Request.Builder().url(apkUrl).build();
        } catch (IllegalArgumentException | NullPointerException e) {
            postError(new IllegalArgumentException("Bad APK url: " + apkUrl, e));
            return;
        }
        final Call thisCall = client.newCall(request);
        call = thisCall;
        thisCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                if (!canceled) {
                    postError(e);
                }
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    save(response, partial, apk);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.done(apk);
                            }
                            if (configuration.isJumpInstallPage()) {
                                install(apk);
                            }
                        }
                    });
                } catch (IOException e) {
                    partial.delete();
                    if (!canceled) {
                        postError(e);
                    }
                }
            }
        });
    }

    /** Stops the running download and tells the listener. */
    public void cancel() {
        canceled = true;
        if (call != null) {
            call.cancel();
            call = null;
        }
        final OnDownloadListener listener = configuration.getOnDownloadListener();
        if (listener != null) {
            listener.cancel();
        }
    }

    /** Writes the body to partial, reporting progress, then renames it to apk. */
    private void save(Response response, File partial, File apk) throws IOException {
        ResponseBody body = response.body();
        try {
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " " + response.message());
            }
            final int max = (int) body.contentLength();
            int progress = 0;
            long lastReport = 0;
            byte[] buffer = new byte[8192];
            InputStream in = body.byteStream();
            OutputStream out = new FileOutputStream(partial);
            try {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (canceled) {
                        throw new IOException("Canceled");
                    }
                    out.write(buffer, 0, read);
                    progress += read;
                    long now = SystemClock.uptimeMillis();
                    if (now - lastReport >= PROGRESS_INTERVAL_MS || progress == max) {
                        lastReport = now;
                        postProgress(max, progress);
                    }
                }
            } finally {
                out.close();
            }
        } finally {
            response.close();
        }
        if (apk.exists() && !apk.delete() || !partial.renameTo(apk)) {
            throw new IOException("Cannot save " + apk);
        }
    }

    private void postProgress(final int max, final int progress) {
        final OnDownloadListener listener = configuration.getOnDownloadListener();
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!canceled) {
                    listener.downloading(max, progress);
                }
            }
        });
    }

    private void postError(final Exception e) {
        if (configuration.isEnableLog()) {
            Log.e(TAG, "APK download failed: " + apkUrl, e);
        }
        final OnDownloadListener listener = configuration.getOnDownloadListener();
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.error(e);
            }
        });
    }

    /** Opens the system installer on the APK (through the app's FileProvider from Android 7). */
    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            if (configuration.isEnableLog()) {
                Log.e(TAG, "No installer for " + apk, e);
            }
        }
    }
}
