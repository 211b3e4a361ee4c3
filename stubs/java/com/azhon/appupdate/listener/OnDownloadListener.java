// Stand-in for appupdate's OnDownloadListener: told, on the main thread, how an APK download goes.
package com.azhon.appupdate.listener;

import java.io.File;

public interface OnDownloadListener {

    void start();

    /** max is the APK size in bytes, progress the bytes received so far. */
    void downloading(int max, int progress);

    void done(File apk);

    void cancel();

    void error(Exception e);
}
