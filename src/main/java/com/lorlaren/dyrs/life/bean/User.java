package com.lorlaren.dyrs.life.bean;

import java.io.Serializable;

/**
 * A user's profile. hide_name and hide_company are 1 when the user hides them.
 */
public class User implements Serializable {
    /**
     * birth_date, join_date and work_time stay as the text that was sent.
     */
    private String birth_date;
    /**
     * code is kept as text, and nothing here checks its form.
     */
    private String code;
    private String company_name;
    private String email;
    private String head_img;
    /**
     * hide_company and hide_name read 0 when absent, so an absent flag leaves the value shown.
     */
    private int hide_company;
    private int hide_name;
    /**
     * id and user_id are separate fields. Which one a response fills is not set here, and neither
     * setter copies into the other.
     */
    private int id;
    /**
     * is_followed is an int flag that reads 0 when absent.
     */
    private int is_followed;
    private String job;
    private String join_date;
    private String name;
    private String nickname;
    /**
     * phone, email, qq and weixin may each be null until set.
     */
    private String phone;
    /**
     * product_manager is an int whose values are not defined here.
     */
    private int product_manager;
    private String qq;
    /**
     * sex is an int whose values are not defined here. If it is absent it reads 0.
     */
    private int sex;
    private int user_id;
    private String user_name;
    private String weixin;
    private String work_time;

    public String getBirth_date() {
        return birth_date;
    }

    public void setBirth_date(String birth_date) {
        this.birth_date = birth_date;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public int getHide_company() {
        return hide_company;
    }

    public void setHide_company(int hide_company) {
        this.hide_company = hide_company;
    }

    public int getHide_name() {
        return hide_name;
    }

    public void setHide_name(int hide_name) {
        this.hide_name = hide_name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIs_followed() {
        return is_followed;
    }

    public void setIs_followed(int is_followed) {
        this.is_followed = is_followed;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getJoin_date() {
        return join_date;
    }

    public void setJoin_date(String join_date) {
        this.join_date = join_date;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getProduct_manager() {
        return product_manager;
    }

    public void setProduct_manager(int product_manager) {
        this.product_manager = product_manager;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public String getWork_time() {
        return work_time;
    }

    public void setWork_time(String work_time) {
        this.work_time = work_time;
    }
}
