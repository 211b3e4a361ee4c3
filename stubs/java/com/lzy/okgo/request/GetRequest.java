// Stand-in for okgo's GetRequest: a GET request built by OkGo.get and run with OkHttp.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

/**
 * Runs on OkHttp's threads; the callback hears of progress (at most every 200 ms, and at the end),
 * success and error on the main thread.
 */
public class GetRequest<T> {

    private static final long PROGRESS_INTERVAL_MS = 200;

    private final String url;
    private final HttpHeaders headers = new HttpHeaders();
    private Object tag;

    public GetRequest(String url) {
        this.url = url;
    }

    public GetRequest<T> headers(HttpHeaders httpHeaders) {
        for (Map.Entry<String, String> entry : httpHeaders.getHeaders().entrySet()) {
            headers.put(entry.getKey(), entry.getValue());
        }
        return this;
    }

    public GetRequest<T> tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public void execute(final Callback<T> callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Request.Builder builder;
        try {
            builder = new Request.Builder().url(url).tag(tag);
        } catch (final IllegalArgumentException e) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(Response.<T>error(e));
                }
            });
            return;
        }
        for (Map.Entry<String, String> entry : headers.getHeaders().entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        OkGo.getInstance().getOkHttpClient().newCall(builder.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postError(e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response rawResponse) {
                try {
                    if (!rawResponse.isSuccessful()) {
                        rawResponse.close();
                        throw new IOException("HTTP " + rawResponse.code() + " " + rawResponse.message());
                    }
                    final T result = callback.convertResponse(rawResponse, new Callback.ProgressReporter() {
                        private long lastReport;

                        @Override
                        public void report(final long currentSize, final long totalSize) {
                            long now = SystemClock.uptimeMillis();
                            if (now - lastReport < PROGRESS_INTERVAL_MS && currentSize != totalSize) {
                                return;
                            }
                            lastReport = now;
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.downloadProgress(new Progress(currentSize, totalSize));
                                }
                            });
                        }
                    });
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(Response.success(result));
                        }
                    });
                } catch (Exception e) {
                    postError(e);
                }
            }

            private void postError(final Throwable e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(Response.<T>error(e));
                    }
                });
            }
        });
    }
}
