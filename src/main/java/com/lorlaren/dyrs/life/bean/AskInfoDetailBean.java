package com.lorlaren.dyrs.life.bean;

import java.util.List;

/**
 * A help request or one of its answers on the detail screen. answer_ok 1 marks the accepted
 * answer; add_user_id is a string, compared with the logged-in user's id.
 */
public class AskInfoDetailBean {
    private String add_date;
    /**
     * Text, unlike the int in AskHelpBean. A comparison as text is exact: "12" matches "12" but
     * not "012".
     */
    private String add_user_id;
    private String answer;
    private int answer_num;
    /**
     * 0 until set, so an answer without this field is never taken as the accepted one.
     */
    private int answer_ok;
    private String company_name;
    private String head_img;
    private String info;
    /**
     * Only 1 means solved. The default of 0 reads as open.
     */
    private int is_finish;
    private String nickname;
    /**
     * Stored and returned as given, not copied, and may be null.
     */
    private List<ImageModel> pic_list;
    private int points;
    private String user_name;
    /**
     * An int here, while add_user_id is text. The two ids are not interchangeable.
     */
    private int id;

    public String getAdd_date() {
        return add_date;
    }

    public void setAdd_date(String add_date) {
        this.add_date = add_date;
    }

    public String getAdd_user_id() {
        return add_user_id;
    }

    public void setAdd_user_id(String add_user_id) {
        this.add_user_id = add_user_id;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public int getAnswer_num() {
        return answer_num;
    }

    public void setAnswer_num(int answer_num) {
        this.answer_num = answer_num;
    }

    public int getAnswer_ok() {
        return answer_ok;
    }

    public void setAnswer_ok(int answer_ok) {
        this.answer_ok = answer_ok;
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

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
