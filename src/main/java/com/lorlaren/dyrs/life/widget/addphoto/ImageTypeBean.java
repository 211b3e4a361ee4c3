package com.lorlaren.dyrs.life.widget.addphoto;

/**
 * One uploaded attachment as sent to the server: its type ("pic" for a picture) and address.
 */
public class ImageTypeBean {
    /**
     * Both fields stay null until set; nothing here checks the type value.
     */
    private String type;
    private String url;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
