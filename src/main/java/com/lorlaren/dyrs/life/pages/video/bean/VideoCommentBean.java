/*
 * Holds one comment as VideoCommentListAdapter shows it, together with client-side state for its
 * replies. replyBeanList holds the replies loaded so far, and page is a counter. The adapter reads
 * like_num, is_like, comment_num, user_id, head_img, add_date and the name and company fields to
 * fill a row. It treats a non-empty replyBeanList as the expanded state.
 */
package com.lorlaren.dyrs.life.pages.video.bean;

import java.util.ArrayList;
import java.util.List;

public class VideoCommentBean {

    private String id;
    private int object_type;
    private int object_id;
    /**
     * user_id is an int. The adapter turns it into a String with String.valueOf before comparing
     * it with the logged-in user's id, so 42 matches only the text "42".
     */
    private int user_id;
    private String content;
    private int like_num;
    private String add_date;
    /**
     * comment_num drives the reply controls. Above 0 with no loaded replies, it sets the count in
     * the expand label. Above 10 with loaded replies, it shows the all-replies link.
     */
    private int comment_num;
    private String add_user_name;
    private String add_nickname;
    private String add_user_company;
    private String add_user_job;
    private String head_img;
    private int comment_total;
    private int like_total;
    /**
     * VideoCommentListAdapter shows the red like icon only when is_like equals 1. Any other value,
     * 2 or -1 included, gives the gray icon.
     */
    private int is_like;
    /**
     * page starts at 0 and changes only through setPage. Nothing here advances it, so code that
     * loads more replies must keep it in step with replyBeanList.
     */
    private int page = 0;
    /**
     * Starts as an empty list rather than null, so a fresh bean shows as collapsed in the adapter.
     * setReplyBeanList can still put null here, and the adapter treats that as collapsed too. The
     * getter returns the live list, so adding replies to it changes what the next bind shows.
     */
    private List<VideoCommentReplyBean> replyBeanList = new ArrayList<>();

    public List<VideoCommentReplyBean> getReplyBeanList() {
        return replyBeanList;
    }

    public void setReplyBeanList(List<VideoCommentReplyBean> replyBeanList) {
        this.replyBeanList = replyBeanList;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getObject_type() {
        return object_type;
    }

    public void setObject_type(int object_type) {
        this.object_type = object_type;
    }

    public int getObject_id() {
        return object_id;
    }

    public void setObject_id(int object_id) {
        this.object_id = object_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getLike_num() {
        return like_num;
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }

    public String getAdd_date() {
        return add_date;
    }

    public void setAdd_date(String add_date) {
        this.add_date = add_date;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public String getAdd_user_name() {
        return add_user_name;
    }

    public void setAdd_user_name(String add_user_name) {
        this.add_user_name = add_user_name;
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

    public String getAdd_user_job() {
        return add_user_job;
    }

    public void setAdd_user_job(String add_user_job) {
        this.add_user_job = add_user_job;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public int getComment_total() {
        return comment_total;
    }

    public void setComment_total(int comment_total) {
        this.comment_total = comment_total;
    }

    public int getLike_total() {
        return like_total;
    }

    public void setLike_total(int like_total) {
        this.like_total = like_total;
    }

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }
}
