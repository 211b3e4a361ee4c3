package com.lorlaren.dyrs.life.bean;

/**
 * An owner (moderator) of a tribe or topic.
 */
public class OwnersBean {
    /**
     * The only field. It stays null until set, so a missing avatar must be handled.
     */
    private String head_img;

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }
}
