package com.lorlaren.dyrs.life.bean;

/**
 * A birthday gift sent or received, with the other user and the wish.
 */
public class GiftBean {
    /**
     * Every field here is a String and stays null until set, so each text shown from this bean
     * needs a null check.
     */
    private String add_date;
    private String birth_gift;
    private String birth_info;
    private String company_name;
    private String head_img;
    private String nickname;
    private String user_name;

    public String getAdd_date() {
        return add_date;
    }

    public void setAdd_date(String add_date) {
        this.add_date = add_date;
    }

    public String getBirth_gift() {
        return birth_gift;
    }

    public void setBirth_gift(String birth_gift) {
        this.birth_gift = birth_gift;
    }

    public String getBirth_info() {
        return birth_info;
    }

    public void setBirth_info(String birth_info) {
        this.birth_info = birth_info;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
