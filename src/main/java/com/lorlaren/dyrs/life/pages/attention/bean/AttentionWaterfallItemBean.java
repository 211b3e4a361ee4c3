package com.lorlaren.dyrs.life.pages.attention.bean;

/**
 * One post or topic comment in the attention waterfall.
 */
public class AttentionWaterfallItemBean {
    private int board_id;
    private String board_name;
    private String content;
    /**
     * file_width and file_height are plain ints with no check and read 0 until set, so any
     * width-to-height ratio built from them must guard against dividing by zero.
     */
    private int file_height;
    private int file_width;
    private String head_img;
    /**
     * is_like is an int, not a boolean; this class gives no meaning to its values, and it reads 0
     * until set.
     */
    private int is_like;
    private int like_num;
    private String nickname;
    /**
     * path_big and path_small are stored apart and never derived from each other; either may be
     * null.
     */
    private String path_big;
    private String path_small;
    private int thread_id;
    private String title;
    private int add_user_id;
    /**
     * post_id and thread_id are separate fields; a bean can carry one without the other, the
     * missing one reading 0.
     */
    private int post_id;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getFile_height() {
        return file_height;
    }

    public void setFile_height(int file_height) {
        this.file_height = file_height;
    }

    public int getFile_width() {
        return file_width;
    }

    public void setFile_width(int file_width) {
        this.file_width = file_width;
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

    public String getPath_big() {
        return path_big;
    }

    public void setPath_big(String path_big) {
        this.path_big = path_big;
    }

    public String getPath_small() {
        return path_small;
    }

    public void setPath_small(String path_small) {
        this.path_small = path_small;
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

    public int getAdd_user_id() {
        return add_user_id;
    }

    public void setAdd_user_id(int add_user_id) {
        this.add_user_id = add_user_id;
    }

    public int getPost_id() {
        return post_id;
    }

    public void setPost_id(int post_id) {
        this.post_id = post_id;
    }
}
