package com.lorlaren.dyrs.life.pages.attention.bean;

/**
 * One followed topic, tribe or colleague at the top of the attention pages.
 */
public class AttentionTopInfo {
    private String cover_img;
    /**
     * item_id stays 0 and cover_img and name stay null until set; nothing here checks either.
     */
    private int item_id;
    private String name;

    public String getCover_img() {
        return cover_img;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }

    public int getItem_id() {
        return item_id;
    }

    public void setItem_id(int item_id) {
        this.item_id = item_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
