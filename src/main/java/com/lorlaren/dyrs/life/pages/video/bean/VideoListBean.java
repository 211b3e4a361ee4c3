package com.lorlaren.dyrs.life.pages.video.bean;

/**
 * One video of the video lists.
 */
public class VideoListBean {
    private String add_nickname;
    private String cover_url;
    private String head_img;
    private int height;
    /**
     * Kept as raw ints, as is is_open_comment; this class gives their values no meaning.
     */
    private int is_like;
    private int like_num;
    private String title;
    private int width;
    private int add_user_id;
    /**
     * The id is a String while add_user_id is an int. Compare ids as text.
     */
    private String id;
    private int is_open_comment;

    public String getAdd_nickname() {
        return add_nickname;
    }

    public void setAdd_nickname(String add_nickname) {
        this.add_nickname = add_nickname;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getAdd_user_id() {
        return add_user_id;
    }

    public void setAdd_user_id(int add_user_id) {
        this.add_user_id = add_user_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIs_open_comment() {
        return is_open_comment;
    }

    public void setIs_open_comment(int is_open_comment) {
        this.is_open_comment = is_open_comment;
    }
}
