// Stand-in for Aliyun VOD upload's UploadFileInfo: one file in a VODUploadClient's queue (see
// VODUploadClientImpl).
package com.alibaba.sdk.android.vod.upload.model;

/**
 * A queued file and the video description that goes with it.
 */
public class UploadFileInfo {

    private final String filePath;
    private final VodInfo vodInfo;

    public UploadFileInfo(String filePath, VodInfo vodInfo) {
        this.filePath = filePath;
        this.vodInfo = vodInfo;
    }

    public String getFilePath() {
        return filePath;
    }

    public VodInfo getVodInfo() {
        return vodInfo;
    }
}
