package com.lorlaren.dyrs.life.bean;

import java.util.List;

/**
 * One post of a user's home page.
 */
public class UserThread {
    /**
     * Names follow the response keys in snake_case. A renamed field would no longer be filled by a
     * by-name mapper.
     */
    private String add_date;
    private int board_id;
    private String company_name;
    private String content;
    private String head_img;
    /**
     * is_digest, is_like and is_top are ints rather than booleans, so compare them with the values
     * the server sends. Unset, they read 0.
     */
    private int is_digest;
    private int is_like;
    private int is_top;
    /**
     * like_num is not tied to is_like: setting one leaves the other as it was.
     */
    private int like_num;
    private String nickname;
    /**
     * pic_list is null, not empty, when the response has no list, so check it before iterating.
     */
    private List<ImageModel> pic_list;
    private int reply_num;
    private String title;
    private String user_name;
    private int view_num;
    /**
     * Reads 0 when the response leaves the id out.
     */
    private int id;

    public String getAdd_date() {
        return add_date;
    }

    public void setAdd_date(String add_date) {
        this.add_date = add_date;
    }

    public int getBoard_id() {
        return board_id;
    }

    public void setBoard_id(int board_id) {
        this.board_id = board_id;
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

    public int getIs_digest() {
        return is_digest;
    }

    public void setIs_digest(int is_digest) {
        this.is_digest = is_digest;
    }

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public int getIs_top() {
        return is_top;
    }

    public void setIs_top(int is_top) {
        this.is_top = is_top;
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

    public int getView_num() {
        return view_num;
    }

    public void setView_num(int view_num) {
        this.view_num = view_num;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
