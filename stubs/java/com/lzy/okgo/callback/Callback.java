// Stand-in for okgo's Callback: turns the OkHttp response of an okgo request into a result and is
// told, on the main thread, of progress, success and error.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

/**
 * convertResponse runs on the network thread; the other methods run on the main thread.
 */
public interface Callback<T> {

    /** Reads the successful OkHttp response into the result; progress goes to the reporter. */
    T convertResponse(okhttp3.Response response, ProgressReporter reporter) throws Exception;

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    void downloadProgress(Progress progress);

    /** Receives progress from the network thread. */
    interface ProgressReporter {
        void report(long currentSize, long totalSize);
    }
}
