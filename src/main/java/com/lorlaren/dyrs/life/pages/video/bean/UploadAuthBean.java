package com.lorlaren.dyrs.life.pages.video.bean;

/**
 * The credentials the server gives for one video upload to the VOD service.
 */
public class UploadAuthBean {
    /**
     * All three are held as received; this class neither checks nor decodes them.
     */
    private String uploadAddress;
    private String uploadAuth;
    private String videoId;

    public String getUploadAddress() {
        return uploadAddress;
    }

    public void setUploadAddress(String uploadAddress) {
        this.uploadAddress = uploadAddress;
    }

    public String getUploadAuth() {
        return uploadAuth;
    }

    public void setUploadAuth(String uploadAuth) {
        this.uploadAuth = uploadAuth;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
