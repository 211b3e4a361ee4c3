// Stand-in for Aliyun VOD upload's VodInfo: the title and description sent with an uploaded file
// (see VODUploadClientImpl).
package com.alibaba.sdk.android.vod.upload.model;

/**
 * Describes the video being uploaded.
 */
public class VodInfo {

    private String title;
    private String desc;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
