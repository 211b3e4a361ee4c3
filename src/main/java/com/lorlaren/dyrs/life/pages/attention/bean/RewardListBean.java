package com.lorlaren.dyrs.life.pages.attention.bean;

/**
 * One reward on a post, as shown on the post's detail.
 */
public class RewardListBean {
    private String head_img;
    /**
     * points is an int with no range check; it reads 0 until set.
     */
    private int points;
    private String user_name;

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
