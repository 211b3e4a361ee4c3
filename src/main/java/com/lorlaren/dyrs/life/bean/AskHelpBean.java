package com.lorlaren.dyrs.life.bean;

import java.util.List;

/**
 * One help request in the ask-for-help lists: the asker, the question, its pictures, the offered
 * points and whether it is solved (is_finish 1).
 */
public class AskHelpBean {
    private String add_date;
    /**
     * An int here but a String in AskInfoDetailBean, so comparing the two needs a conversion.
     */
    private int add_user_id;
    private int answer_num;
    private String company_name;
    private String head_img;
    private int id;
    private String info;
    /**
     * 0 until set, which reads as not solved, because only 1 means solved.
     */
    private int is_finish;
    private String nickname;
    /**
     * Stored and returned as given, not copied. It is null when the reply has no pictures.
     */
    private List<ImageModel> pic_list;
    /**
     * An int that stays 0 until set, so an unset request offers no points.
     */
    private int points;
    private String user_name;

    public String getAdd_date() {
        return add_date;
    }

    public void setAdd_date(String add_date) {
        this.add_date = add_date;
    }

    public int getAdd_user_id() {
        return add_user_id;
    }

    public void setAdd_user_id(int add_user_id) {
        this.add_user_id = add_user_id;
    }

    public int getAnswer_num() {
        return answer_num;
    }

    public void setAnswer_num(int answer_num) {
        this.answer_num = answer_num;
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

    public int getIs_finish() {
        return is_finish;
    }

    public void setIs_finish(int is_finish) {
        this.is_finish = is_finish;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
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

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
