package com.lorlaren.dyrs.life.pages.attention.bean;

import java.util.List;

/**
 * One tribe of the tribe square with some of its followers.
 */
public class TribalSquareItemInfo {
    private String cover_img;
    /**
     * Uses the nested FollowListBean below, which holds only head_img, not the bean-package
     * FollowListBean that TribalDetailInfo uses.
     */
    private List<FollowListBean> follow_list;
    private int id;
    private String name;

    public String getCover_img() {
        return cover_img;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }

    public List<FollowListBean> getFollow_list() {
        return follow_list;
    }

    public void setFollow_list(List<FollowListBean> follow_list) {
        this.follow_list = follow_list;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * A follower of the tribe.
     */
    public static class FollowListBean {
        private String head_img;

        public String getHead_img() {
            return head_img;
        }

        public void setHead_img(String head_img) {
            this.head_img = head_img;
        }
    }
}
