// Stand-in for Aliyun VOD upload's VODUploadClientImpl: there is no Aliyun VOD service here, so each
// file is sent by HTTP to the upload address the app's backend hands out with the upload auth.
//
// Format (what the backend stand-in must accept):
// - uploadAddress: an http(s) URL, given as-is, or Base64 of a JSON object whose "UploadUrl" field
//   is that URL.
// - uploadAuth: opaque; sent unchanged in the "X-Upload-Auth" header.
// - request: multipart/form-data POST with the parts "file" (the file, under its own name),
//   "title" and "desc" (from the VodInfo).
// - response: any 2xx is success; 401 or 403 means the auth has expired; anything else fails.
//
// Callbacks, all on the client's own upload thread: onUploadStarted (where the app sets the auth
// and address), onUploadProgress while the file is sent, then onUploadSucceed, or onUploadFailed
// with code "FileNotExist", "NoUploadAddress", "NetworkError", "TokenExpired" or the HTTP status, or
// onUploadTokenExpired. After onUploadTokenExpired the queue waits for resumeWithAuth, which sends
// the same file again (at most MAX_RESUMES times per file, then it fails with "TokenExpired").
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

/**
 * Uploads its queued files one after another over HTTP.
 */
public class VODUploadClientImpl implements VODUploadClient {

    private static final int MAX_RESUMES = 3;
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    /** A queued file with the auth and address set for it. */
    private static class Entry {
        final UploadFileInfo info;
        volatile String auth;
        volatile String address;
        int resumes;

        Entry(UploadFileInfo info) {
            this.info = info;
        }
    }

    private enum Outcome { DONE, EXPIRED }

    private final List<Entry> queue = new ArrayList<>();
    /** One upload thread, ended when idle so a finished client holds no thread. */
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 30, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "vod-upload");
            thread.setDaemon(true);
            return thread;
        }
    });
    private final OkHttpClient httpClient = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(5, TimeUnit.MINUTES)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();
    private VODUploadCallback callback = new VODUploadCallback() {
    };
    /** Index of the next file to send. */
    private int next;
    /** True while the queue waits for resumeWithAuth. */
    private volatile boolean waitingForAuth;

    public VODUploadClientImpl(Context context) {
    }

    @Override
    public void init(VODUploadCallback callback) {
        if (callback != null) {
            this.callback = callback;
        }
    }

    @Override
    public synchronized void addFile(String filePath, VodInfo vodInfo) {
        queue.add(new Entry(new UploadFileInfo(filePath, vodInfo)));
    }

    @Override
    public void start() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                runQueue(true);
            }
        });
    }

    @Override
    public void setUploadAuthAndAddress(UploadFileInfo info, String uploadAuth, String uploadAddress) {
        Entry entry = find(info);
        if (entry != null) {
            entry.auth = uploadAuth;
            entry.address = uploadAddress;
        }
    }

    @Override
    public void resumeWithAuth(final String uploadAuth) {
        if (!waitingForAuth) {
            return;
        }
        waitingForAuth = false;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Entry entry = current();
                if (entry != null) {
                    entry.auth = uploadAuth;
                }
                runQueue(false);
            }
        });
    }

    private synchronized Entry find(UploadFileInfo info) {
        for (Entry entry : queue) {
            if (entry.info == info) {
                return entry;
            }
        }
        return null;
    }

    private synchronized Entry current() {
        return next < queue.size() ? queue.get(next) : null;
    }

    /** Sends files until the queue is empty or an auth expires. */
    private void runQueue(boolean announceFirst) {
        boolean announce = announceFirst;
        Entry entry;
        while ((entry = current()) != null) {
            if (announce) {
                callback.onUploadStarted(entry.info);
            }
            announce = true;
            if (upload(entry) == Outcome.EXPIRED) {
                if (entry.resumes >= MAX_RESUMES) {
                    callback.onUploadFailed(entry.info, "TokenExpired", "upload auth refused");
                } else {
                    entry.resumes++;
                    waitingForAuth = true;
                    callback.onUploadTokenExpired();
                    return;
                }
            }
            synchronized (this) {
                next++;
            }
        }
    }

    /** Sends one file and reports its result, unless the auth expired. */
    private Outcome upload(final Entry entry) {
        final UploadFileInfo info = entry.info;
        final File file = info.getFilePath() == null ? null : new File(info.getFilePath());
        if (file == null || !file.isFile()) {
            callback.onUploadFailed(info, "FileNotExist", "no such file: " + info.getFilePath());
            return Outcome.DONE;
        }
        String url = resolveUrl(entry.address);
        if (url == null) {
            callback.onUploadFailed(info, "NoUploadAddress", "no usable upload address");
            return Outcome.DONE;
        }
        VodInfo vodInfo = info.getVodInfo();
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("title", vodInfo != null && vodInfo.getTitle() != null ? vodInfo.getTitle() : "")
                .addFormDataPart("desc", vodInfo != null && vodInfo.getDesc() != null ? vodInfo.getDesc() : "")
                .addFormDataPart("file", file.getName(), new ProgressBody(file, info))
                .build();
        Request.Builder request = new Request.Builder().url(url).post(body);
        if (entry.auth != null) {
            request.header("X-Upload-Auth", entry.auth);
        }
        try (Response response = httpClient.newCall(request.build()).execute()) {
            int code = response.code();
            if (response.isSuccessful()) {
                callback.onUploadSucceed(info);
            } else if (code == 401 || code == 403) {
                return Outcome.EXPIRED;
            } else {
                callback.onUploadFailed(info, String.valueOf(code), response.message());
            }
        } catch (IOException | RuntimeException e) {
            callback.onUploadFailed(info, "NetworkError", String.valueOf(e.getMessage()));
        }
        return Outcome.DONE;
    }

    /** The URL in an upload address: the address itself, or "UploadUrl" of its Base64 JSON. */
    private static String resolveUrl(String address) {
        if (address == null || address.trim().isEmpty()) {
            return null;
        }
        String trimmed = address.trim();
        if (trimmed.startsWith("http://") || trimmed.startsWith("https://")) {
            return trimmed;
        }
        try {
            String json = new String(Base64.decode(trimmed, Base64.DEFAULT), StandardCharsets.UTF_8);
            JSONObject object = JSON.parseObject(json);
            String url = object == null ? null : object.getString("UploadUrl");
            if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                return url;
            }
        } catch (RuntimeException e) {
            // Not Base64 JSON: no usable address.
        }
        return null;
    }

    /** The file as a request body that reports how much of it has been written. */
    private class ProgressBody extends RequestBody {
        private final File file;
        private final UploadFileInfo info;

        ProgressBody(File file, UploadFileInfo info) {
            this.file = file;
            this.info = info;
        }

        @Override
        public MediaType contentType() {
            return OCTET_STREAM;
        }

        @Override
        public long contentLength() {
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            long total = file.length();
            long written = 0;
            byte[] buffer = new byte[64 * 1024];
            try (InputStream in = new FileInputStream(file)) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    sink.write(buffer, 0, n);
                    written += n;
                    callback.onUploadProgress(info, written, total);
                }
            }
        }
    }
}
