package com.lorlaren.dyrs.life.bean;

/**
 * A like someone gave to the user's post or topic comment.
 */
public class PraiseMineBean {
    private String add_date;
    private String like_company_name;
    private String like_head_img;
    private String like_job;
    private String like_nickname;
    /**
     * An int, so it reads 0 when never set.
     */
    private int like_user_id;
    /**
     * post_info and thread_info are both held. Nothing here ties which of them is filled to
     * thread_type.
     */
    private CommentBean.PostInfoBean post_info;
    private CommentBean.ThreadInfoBean thread_info;
    /**
     * An int, 0 when never set.
     */
    private int thread_type;

    public String getAdd_date() {
        return add_date;
    }

    public void setAdd_date(String add_date) {
        this.add_date = add_date;
    }

    public String getLike_company_name() {
        return like_company_name;
    }

    public void setLike_company_name(String like_company_name) {
        this.like_company_name = like_company_name;
    }

    public String getLike_head_img() {
        return like_head_img;
    }

    public void setLike_head_img(String like_head_img) {
        this.like_head_img = like_head_img;
    }

    public String getLike_job() {
        return like_job;
    }

    public void setLike_job(String like_job) {
        this.like_job = like_job;
    }

    public String getLike_nickname() {
        return like_nickname;
    }

    public void setLike_nickname(String like_nickname) {
        this.like_nickname = like_nickname;
    }

    public int getLike_user_id() {
        return like_user_id;
    }

    public void setLike_user_id(int like_user_id) {
        this.like_user_id = like_user_id;
    }

    public CommentBean.PostInfoBean getPost_info() {
        return post_info;
    }

    public void setPost_info(CommentBean.PostInfoBean post_info) {
        this.post_info = post_info;
    }

    public CommentBean.ThreadInfoBean getThread_info() {
        return thread_info;
    }

    public void setThread_info(CommentBean.ThreadInfoBean thread_info) {
        this.thread_info = thread_info;
    }

    public int getThread_type() {
        return thread_type;
    }

    public void setThread_type(int thread_type) {
        this.thread_type = thread_type;
    }
}
