package com.lorlaren.dyrs.life.bean;

import java.util.List;

/**
 * The detail of one activity: dates of the activity and of its sign-up, the points it costs,
 * its pictures and the users who signed up. Dates are strings as the server sends them.
 */
public class ActivityDetailBean {
    /**
     * Text fields stay null and numbers stay 0 until set. An unset points therefore reads as
     * costing nothing.
     */
    private String app_url;
    private String big_pic;
    private int delay_flag;
    /**
     * All dates are kept as the server's text and are not parsed here. Any comparison or ordering
     * of them needs parsing first.
     */
    private String end_date;
    private String info;
    /**
     * Lists are stored and returned as given, not copied, so changes made through a getter's
     * result show in the bean. Either list may be null.
     */
    private List<ImageModel> pic_list;
    private int points;
    private String sign_end_date;
    private int sign_num;
    private String sign_start_date;
    private List<String> sign_user_list;
    private String start_date;
    private String title;

    public String getApp_url() {
        return app_url;
    }

    public void setApp_url(String app_url) {
        this.app_url = app_url;
    }

    public String getBig_pic() {
        return big_pic;
    }

    public void setBig_pic(String big_pic) {
        this.big_pic = big_pic;
    }

    public int getDelay_flag() {
        return delay_flag;
    }

    public void setDelay_flag(int delay_flag) {
        this.delay_flag = delay_flag;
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

    public List<ImageModel> getPic_list() {
        return pic_list;
    }

    public void setPic_list(List<ImageModel> pic_list) {
        this.pic_list = pic_list;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public String getSign_end_date() {
        return sign_end_date;
    }

    public void setSign_end_date(String sign_end_date) {
        this.sign_end_date = sign_end_date;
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

    public List<String> getSign_user_list() {
        return sign_user_list;
    }

    public void setSign_user_list(List<String> sign_user_list) {
        this.sign_user_list = sign_user_list;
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
