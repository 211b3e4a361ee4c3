package com.lorlaren.dyrs.life.pages.attention.bean;

import com.lorlaren.dyrs.life.bean.FollowListBean;
import com.lorlaren.dyrs.life.bean.OwnersBean;
import java.util.List;

/**
 * The detail of one topic with its followers and owners.
 */
public class ThemeInfo {
    private String add_head_img;
    private int add_user_id;
    private String add_user_name;
    /**
     * btn_reply_status is an int whose values this class does not define; it reads 0 until set.
     */
    private int btn_reply_status;
    private String content;
    private String cover_img;
    /**
     * This FollowListBean is the one from the bean package, not the nested
     * TribalSquareItemInfo.FollowListBean of the same simple name. follow_list and owners are null
     * until set.
     */
    private List<FollowListBean> follow_list;
    /**
     * follow_num is kept apart from follow_list; nothing here makes it equal follow_list.size().
     */
    private int follow_num;
    private int id;
    /**
     * is_follow is an int, not a boolean, and reads 0 until set.
     */
    private int is_follow;
    private List<OwnersBean> owners;
    private String title;
    /**
     * view_num is an int, so a count past Integer.MAX_VALUE would not fit.
     */
    private int view_num;

    public String getAdd_head_img() {
        return add_head_img;
    }

    public void setAdd_head_img(String add_head_img) {
        this.add_head_img = add_head_img;
    }

    public int getAdd_user_id() {
        return add_user_id;
    }

    public void setAdd_user_id(int add_user_id) {
        this.add_user_id = add_user_id;
    }

    public String getAdd_user_name() {
        return add_user_name;
    }

    public void setAdd_user_name(String add_user_name) {
        this.add_user_name = add_user_name;
    }

    public int getBtn_reply_status() {
        return btn_reply_status;
    }

    public void setBtn_reply_status(int btn_reply_status) {
        this.btn_reply_status = btn_reply_status;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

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

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public List<OwnersBean> getOwners() {
        return owners;
    }

    public void setOwners(List<OwnersBean> owners) {
        this.owners = owners;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getView_num() {
        return view_num;
    }

    public void setView_num(int view_num) {
        this.view_num = view_num;
    }
}
