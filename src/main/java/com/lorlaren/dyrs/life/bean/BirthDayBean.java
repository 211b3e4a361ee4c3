package com.lorlaren.dyrs.life.bean;

/**
 * A colleague whose birthday it is, with the gift sent (birth_gift, a gift type) and the wish.
 * gift_status tells whether a gift can still be sent.
 */
public class BirthDayBean {
    /**
     * Text naming a gift type, not a count or an amount.
     */
    private String birth_gift;
    private String birth_info;
    private String company_name;
    /**
     * Held as the server sends it, with no check of its values. It is 0 until set.
     */
    private int gift_status;
    private String head_img;
    private String head_img_small;
    private int id;
    /**
     * Both name and nickname are held, and either may be null.
     */
    private String name;
    private String nickname;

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

    public int getGift_status() {
        return gift_status;
    }

    public void setGift_status(int gift_status) {
        this.gift_status = gift_status;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getHead_img_small() {
        return head_img_small;
    }

    public void setHead_img_small(String head_img_small) {
        this.head_img_small = head_img_small;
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

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
