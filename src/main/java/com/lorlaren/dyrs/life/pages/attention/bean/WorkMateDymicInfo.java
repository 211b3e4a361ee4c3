package com.lorlaren.dyrs.life.pages.attention.bean;

import com.lorlaren.dyrs.life.bean.CommentBean;
import com.lorlaren.dyrs.life.bean.ImageModel;
import java.util.List;

/**
 * One activity of a followed colleague (a post, a comment or a like).
 */
public class WorkMateDymicInfo {
    private String add_date;
    private int add_user_id;
    private int board_id;
    private String board_name;
    private String company_name;
    private String head_img;
    private int is_like;
    /**
     * like_num and reply_num read 0 until set, so a missing count looks the same as zero.
     */
    private int like_num;
    private String nickname;
    /**
     * pic_list is null until set, not empty; check it before iterating.
     */
    private List<ImageModel> pic_list;
    /**
     * post_content, post_id and thread_id may each be unset: the ints then read 0 and the String
     * null.
     */
    private String post_content;
    private int post_id;
    private int reply_num;
    private int thread_id;
    /**
     * thread_info reuses CommentBean.ThreadInfoBean and is null until set, so check it before
     * reading the thread.
     */
    private CommentBean.ThreadInfoBean thread_info;
    /**
     * type tells which kind of activity this is, but its values are not defined here; it reads 0
     * until set.
     */
    private int type;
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

    public int getBoard_id() {
        return board_id;
    }

    public void setBoard_id(int board_id) {
        this.board_id = board_id;
    }

    public String getBoard_name() {
        return board_name;
    }

    public void setBoard_name(String board_name) {
        this.board_name = board_name;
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

    public String getPost_content() {
        return post_content;
    }

    public void setPost_content(String post_content) {
        this.post_content = post_content;
    }

    public int getPost_id() {
        return post_id;
    }

    public void setPost_id(int post_id) {
        this.post_id = post_id;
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

    public CommentBean.ThreadInfoBean getThread_info() {
        return thread_info;
    }

    public void setThread_info(CommentBean.ThreadInfoBean thread_info) {
        this.thread_info = thread_info;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
