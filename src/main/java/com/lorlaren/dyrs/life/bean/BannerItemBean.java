package com.lorlaren.dyrs.life.bean;

/**
 * One banner picture; a tap opens app_url inside the app when set, else h5_url in a web page.
 */
public class BannerItemBean {
    /**
     * This class holds both links and never chooses between them. Either may be null.
     */
    private String app_url;
    private String h5_url;
    private String pic;

    public String getApp_url() {
        return app_url;
    }

    public void setApp_url(String app_url) {
        this.app_url = app_url;
    }

    public String getH5_url() {
        return h5_url;
    }

    public void setH5_url(String h5_url) {
        this.h5_url = h5_url;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
