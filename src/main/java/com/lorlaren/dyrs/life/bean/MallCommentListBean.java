package com.lorlaren.dyrs.life.bean;

import com.lorlaren.dyrs.life.pages.attention.bean.TopicDetailItemInfo;
import java.util.List;

/**
 * One comment on a mall product, with its grade, pictures and replies.
 */
public class MallCommentListBean {
    private String add_date;
    private String add_nickname;
    private String add_user_company;
    /**
     * An int, so it reads 0 when never set.
     */
    private int add_user_id;
    private String add_user_name;
    private String content;
    /**
     * An int here, while ProductDetail keeps its grade as a String.
     */
    private int grade;
    private String head_img;
    private int id;
    /**
     * is_like and like_num are set independently. Changing one locally does not update the other.
     */
    private int is_like;
    private int like_num;
    /**
     * Plain strings, not picture objects, so no width or height comes with them. Null until set.
     */
    private List<String> pics;
    /**
     * An int, 0 when never set. It is kept separately from sub_post, so the two can disagree.
     */
    private int reply_num;
    /**
     * The type comes from the topic detail bean, so any change to that class changes this bean
     * too.
     */
    private TopicDetailItemInfo.SubPostBean sub_post;

    public String getAdd_date() {
        return add_date;
    }

    public void setAdd_date(String add_date) {
        this.add_date = add_date;
    }

    public String getAdd_nickname() {
        return add_nickname;
    }

    public void setAdd_nickname(String add_nickname) {
        this.add_nickname = add_nickname;
    }

    public String getAdd_user_company() {
        return add_user_company;
    }

    public void setAdd_user_company(String add_user_company) {
        this.add_user_company = add_user_company;
    }

    public int getAdd_user_id() {
        return add_user_id;
    }

    public void setAdd_user_id(int add_user_id) {
        this.add_user_id = add_user_id;
    }

    public String getAdd_user_name() {
        return add_user_name;
    }

    public void setAdd_user_name(String add_user_name) {
        this.add_user_name = add_user_name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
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

    public List<String> getPics() {
        return pics;
    }

    public void setPics(List<String> pics) {
        this.pics = pics;
    }

    public int getReply_num() {
        return reply_num;
    }

    public void setReply_num(int reply_num) {
        this.reply_num = reply_num;
    }

    public TopicDetailItemInfo.SubPostBean getSub_post() {
        return sub_post;
    }

    public void setSub_post(TopicDetailItemInfo.SubPostBean sub_post) {
        this.sub_post = sub_post;
    }
}
