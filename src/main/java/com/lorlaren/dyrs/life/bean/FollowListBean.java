package com.lorlaren.dyrs.life.bean;

/**
 * A user who follows a topic or a tribe, shown as an avatar in the followers' pile.
 */
public class FollowListBean {
    /**
     * The URL string stays null until set, so anything showing this avatar must handle null.
     */
    private String head_img;
    /**
     * An int, so it reads 0 when never set. LoginResult holds the user id as a String instead.
     */
    private int user_id;

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
