package com.lorlaren.dyrs.life.bean;

import java.util.List;

/**
 * One topic comment of a user's home page.
 */
public class TopicInfo {
    /**
     * add_date stays as the text the server sent.
     */
    private String add_date;
    private String company_name;
    private String content;
    private String head_img;
    /**
     * id and thread_id are separate numbers, and neither setter fills the other.
     */
    private int id;
    /**
     * is_like and like_num are independent. Flipping the like locally means updating both; for
     * example, 1 and 12 become 0 and 11.
     */
    private int is_like;
    private int like_num;
    private String nickname;
    /**
     * This is null until set and is returned without a copy.
     */
    private List<ImageModel> pic_list;
    /**
     * reply_num is stored as given, not counted from the replies.
     */
    private int reply_num;
    private int thread_id;
    private String title;
    private String user_name;

    public String getAdd_date() {
        return add_date;
    }

    public void setAdd_date(String add_date) {
        this.add_date = add_date;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public int getLike_num() {
        return like_num;
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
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

    public int getReply_num() {
        return reply_num;
    }

    public void setReply_num(int reply_num) {
        this.reply_num = reply_num;
    }

    public int getThread_id() {
        return thread_id;
    }

    public void setThread_id(int thread_id) {
        this.thread_id = thread_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
