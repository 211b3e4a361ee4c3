package com.lorlaren.dyrs.life.bean;

import java.io.Serializable;

/**
 * One theme (sub-topic) of a topic; checked marks the one picked in the selection list.
 */
public class ThemeBean implements Serializable {
    private int add_user_id;
    private String cover_img;
    private int id;
    /**
     * is_follow and is_select are ints, so absent values read 0.
     */
    private int is_follow;
    private int is_select;
    private String title;
    private int view_num;
    /**
     * checked is independent of is_select, so setting one leaves the other as it was. It is not
     * transient, so it is written along with the other fields when the bean is serialized.
     */
    private boolean checked;

    public int getAdd_user_id() {
        return add_user_id;
    }

    public void setAdd_user_id(int add_user_id) {
        this.add_user_id = add_user_id;
    }

    public String getCover_img() {
        return cover_img;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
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

    public int getIs_select() {
        return is_select;
    }

    public void setIs_select(int is_select) {
        this.is_select = is_select;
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

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
