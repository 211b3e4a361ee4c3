// Stand-in for Aliyun VOD upload's VODUploadClient (see VODUploadClientImpl).
package com.alibaba.sdk.android.vod.upload;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;

/**
 * A queue of files uploaded one after another.
 */
public interface VODUploadClient {

    /** Sets the callback; call before addFile and start. */
    void init(VODUploadCallback callback);

    void addFile(String filePath, VodInfo vodInfo);

    /** Uploads the queued files in the background. */
    void start();

    /** Gives the auth and upload address of a file; called from onUploadStarted. */
    void setUploadAuthAndAddress(UploadFileInfo info, String uploadAuth, String uploadAddress);

    /** Goes on after onUploadTokenExpired with the given auth. */
    void resumeWithAuth(String uploadAuth);
}
