/*
 * Holds one banner image URL behind a plain getter and setter.
 */
package com.lorlaren.dyrs.life.pages.attention.bean;

/***
 * banner
 */
public class TopicBannerItemInfo {

    String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

}
