// Stand-in for Aliyun VOD upload's VODUploadCallback: what a VODUploadClient reports while it
// uploads (see VODUploadClientImpl for when each is called; all come on the upload thread).
package com.alibaba.sdk.android.vod.upload;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;

/**
 * Upload events. Every method does nothing unless overridden.
 */
public abstract class VODUploadCallback {

    /** A file is about to be sent; set its auth and address here with setUploadAuthAndAddress. */
    public void onUploadStarted(UploadFileInfo info) {
    }

    public void onUploadProgress(UploadFileInfo info, long uploadedSize, long totalSize) {
    }

    public void onUploadSucceed(UploadFileInfo info) {
    }

    public void onUploadFailed(UploadFileInfo info, String code, String message) {
    }

    /** The server refused the auth; call resumeWithAuth with a valid one to go on. */
    public void onUploadTokenExpired() {
    }

    /** Not reported by this stand-in, which does not retry on its own. */
    public void onUploadRetry(String code, String message) {
    }

    /** Not reported by this stand-in, which does not retry on its own. */
    public void onUploadRetryResume() {
    }
}
