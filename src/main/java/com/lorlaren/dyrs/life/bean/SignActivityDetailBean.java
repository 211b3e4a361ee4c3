package com.lorlaren.dyrs.life.bean;

import java.util.List;

/**
 * The detail of a sign-in activity: dates, address, who signed in and the user's own sign-in.
 */
public class SignActivityDetailBean {
    private String address;
    private String big_pic;
    /**
     * All dates here stay as the text that was sent; nothing here parses or orders them.
     */
    private String end_date;
    private String info;
    private String sign_end_date;
    /**
     * sign_list and sign_login_user share SignListBean. Either one is null until set.
     */
    private List<SignListBean> sign_list;
    private SignListBean sign_login_user;
    /**
     * sign_num is its own count. It need not match the size of sign_list, since nothing here ties
     * the two together.
     */
    private int sign_num;
    private String sign_start_date;
    /**
     * sign_status is an int whose values are not defined here. If it is absent it reads 0.
     */
    private int sign_status;
    private String start_date;
    private String title;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBig_pic() {
        return big_pic;
    }

    public void setBig_pic(String big_pic) {
        this.big_pic = big_pic;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getSign_end_date() {
        return sign_end_date;
    }

    public void setSign_end_date(String sign_end_date) {
        this.sign_end_date = sign_end_date;
    }

    public List<SignListBean> getSign_list() {
        return sign_list;
    }

    public void setSign_list(List<SignListBean> sign_list) {
        this.sign_list = sign_list;
    }

    public SignListBean getSign_login_user() {
        return sign_login_user;
    }

    public void setSign_login_user(SignListBean sign_login_user) {
        this.sign_login_user = sign_login_user;
    }

    public int getSign_num() {
        return sign_num;
    }

    public void setSign_num(int sign_num) {
        this.sign_num = sign_num;
    }

    public String getSign_start_date() {
        return sign_start_date;
    }

    public void setSign_start_date(String sign_start_date) {
        this.sign_start_date = sign_start_date;
    }

    public int getSign_status() {
        return sign_status;
    }

    public void setSign_status(int sign_status) {
        this.sign_status = sign_status;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
