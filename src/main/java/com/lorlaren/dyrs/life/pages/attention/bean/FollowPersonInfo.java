package com.lorlaren.dyrs.life.pages.attention.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * A colleague the user follows or who follows the user; is_read 0 marks a new follower.
 */
public class FollowPersonInfo extends SectionEntity<Object> {
    private String company_name;
    private String head_img;
    /**
     * id and user_id are separate fields; the class does not say they hold the same number.
     */
    private int id;
    private int is_followed;
    /**
     * An unset bean also reads 0 here, so it shows as a new follower.
     */
    private int is_read;
    private String job;
    private String nickname;
    private int user_id;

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

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
