package com.lorlaren.dyrs.life.pages.attention.bean;

import com.lorlaren.dyrs.life.bean.FollowListBean;
import com.lorlaren.dyrs.life.bean.OwnersBean;
import java.util.List;

/**
 * The detail of one tribe with its followers and owners.
 */
public class TribalDetailInfo {
    private String cover_img;
    /**
     * FollowListBean here is the bean-package type, not TribalSquareItemInfo.FollowListBean.
     * follow_list and owners are null until set.
     */
    private List<FollowListBean> follow_list;
    /**
     * follow_num is stored apart from follow_list; nothing here makes it equal follow_list.size().
     */
    private int follow_num;
    private int id;
    private String info;
    /**
     * is_follow is an int and reads 0 until set.
     */
    private int is_follow;
    private String name;
    private List<OwnersBean> owners;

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

    public int getFollow_num() {
        return follow_num;
    }

    public void setFollow_num(int follow_num) {
        this.follow_num = follow_num;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<OwnersBean> getOwners() {
        return owners;
    }

    public void setOwners(List<OwnersBean> owners) {
        this.owners = owners;
    }
}
