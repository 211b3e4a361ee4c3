/*
 * Holds one reply to a post as plain fields with a getter and setter for each. It carries ids
 * linking it to its board, thread and parent post, along with counters, flags, and author and
 * referenced-user names.
 */
package com.lorlaren.dyrs.life.pages.attention.bean;

/**
 * 回复
 */
public class ReplyBean {

    /**
     * id : 30725
     * board_id : 104
     * thread_type : 0
     * type : 2
     * content :
     * reply_num : 0
     * like_num : 0
     * is_pic : 1
     * add_user_id :
     * add_date : 1526623414947
     * parent_post_id : 30710
     * ref_user_id : 0
     * add_user_name :
     * ref_user_name :
     * head_img : null
     * delete_enable : 1
     * add_nickname :
     * add_user_company :
     * thread_id : 9692
     * ref_nickname :
     */

    private int id;
    /**
     * Field names copy the snake_case keys in the sample above, so name-based JSON mapping depends
     * on keeping them unchanged.
     */
    private int board_id;
    private int thread_type;
    private int type;
    private String content;
    private int reply_num;
    private int like_num;
    /**
     * is_pic and delete_enable are int flags, 0 or 1 in the sample, rather than booleans, so
     * callers compare against numbers.
     */
    private int is_pic;
    private int add_user_id;
    /**
     * Kept as text although the sample value is a millisecond count, so callers must parse it
     * before doing date arithmetic.
     */
    private String add_date;
    /**
     * Holds the id of another post; in the sample it differs from this reply's own id.
     */
    private int parent_post_id;
    /**
     * Unset ints default to 0, which is also the sample value here, so 0 cannot tell an absent
     * value from a real zero.
     */
    private int ref_user_id;
    private String add_user_name;
    private String ref_user_name;
    /**
     * Can be null, as in the sample, so image loaders receiving it must cope with a missing URL.
     */
    private String head_img;
    private int delete_enable;
    private String add_nickname;
    private String add_user_company;
    private int thread_id;
    /**
     * The ref_ fields form a second set of user id, name and nickname alongside the add_ ones.
     */
    private String ref_nickname;

    /**
     * The accessors below neither validate nor transform values, so setters accept nulls and any
     * int.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBoard_id() {
        return board_id;
    }

    public void setBoard_id(int board_id) {
        this.board_id = board_id;
    }

    public int getThread_type() {
        return thread_type;
    }

    public void setThread_type(int thread_type) {
        this.thread_type = thread_type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getReply_num() {
        return reply_num;
    }

    public void setReply_num(int reply_num) {
        this.reply_num = reply_num;
    }

    public int getLike_num() {
        return like_num;
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }

    public int getIs_pic() {
        return is_pic;
    }

    public void setIs_pic(int is_pic) {
        this.is_pic = is_pic;
    }

    public int getAdd_user_id() {
        return add_user_id;
    }

    public void setAdd_user_id(int add_user_id) {
        this.add_user_id = add_user_id;
    }

    public String getAdd_date() {
        return add_date;
    }

    public void setAdd_date(String add_date) {
        this.add_date = add_date;
    }

    public int getParent_post_id() {
        return parent_post_id;
    }

    public void setParent_post_id(int parent_post_id) {
        this.parent_post_id = parent_post_id;
    }

    public int getRef_user_id() {
        return ref_user_id;
    }

    public void setRef_user_id(int ref_user_id) {
        this.ref_user_id = ref_user_id;
    }

    public String getAdd_user_name() {
        return add_user_name;
    }

    public void setAdd_user_name(String add_user_name) {
        this.add_user_name = add_user_name;
    }

    public String getRef_user_name() {
        return ref_user_name;
    }

    public void setRef_user_name(String ref_user_name) {
        this.ref_user_name = ref_user_name;
    }

    public int getDelete_enable() {
        return delete_enable;
    }

    public void setDelete_enable(int delete_enable) {
        this.delete_enable = delete_enable;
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

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public int getThread_id() {
        return thread_id;
    }

    public void setThread_id(int thread_id) {
        this.thread_id = thread_id;
    }

    public String getRef_nickname() {
        return ref_nickname;
    }

    public void setRef_nickname(String ref_nickname) {
        this.ref_nickname = ref_nickname;
    }
}
