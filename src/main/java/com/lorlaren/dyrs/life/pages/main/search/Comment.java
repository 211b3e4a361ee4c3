package com.lorlaren.dyrs.life.pages.main.search;

import com.lorlaren.dyrs.life.bean.User;

/**
 * One comment found by the search.
 */
public class Comment {
    /**
     * A plain holder for one search hit. The accessors read and write fields with no checks, so
     * null strings and zero ids pass through unchanged.
     */
    private String add_date;
    private String board_name;
    private String content;
    private int post_id;
    private int thread_id;
    private int thread_type;
    /**
     * The comment's author; null unless it was set.
     */
    private User user_info;

    public String getAdd_date() {
        return add_date;
    }

    public void setAdd_date(String add_date) {
        this.add_date = add_date;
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

    public int getPost_id() {
        return post_id;
    }

    public void setPost_id(int post_id) {
        this.post_id = post_id;
    }

    public int getThread_id() {
        return thread_id;
    }

    public void setThread_id(int thread_id) {
        this.thread_id = thread_id;
    }

    public int getThread_type() {
        return thread_type;
    }

    public void setThread_type(int thread_type) {
        this.thread_type = thread_type;
    }

    public User getUser_info() {
        return user_info;
    }

    public void setUser_info(User user_info) {
        this.user_info = user_info;
    }
}
