package com.lorlaren.dyrs.life.pages.attention.bean;

import com.lorlaren.dyrs.life.bean.ImageModel;
import java.util.List;

/**
 * One post of a tribe (or of the home page's tribe list) with its first post and replies.
 */
public class TribalDetailListInfo {
    /**
     * The add_* fields and the user_* fields are separate sets of writer data; the class does not
     * say which set a given list fills.
     */
    private String add_date;
    private String add_nickname;
    private String add_user_company;
    private int add_user_id;
    private String add_user_job;
    private String add_user_name;
    /**
     * board_id and thread_id are kept beside id; nothing here ties id to thread_id.
     */
    private int board_id;
    private String board_name;
    private String content;
    private String cover_img;
    /**
     * delete_enable reads 0 until set; this class gives no meaning to its values.
     */
    private int delete_enable;
    private String head_img;
    private int id;
    /**
     * is_digest and is_top are Strings, while is_follow, is_like and is_owner are ints. Compare
     * each with the type it has, since an int 1 never equals the String "1".
     */
    private String is_digest;
    private int is_follow;
    private int is_like;
    private int is_owner;
    private String is_top;
    /**
     * itemType is the only camelCase field here; it is a plain int and reads 0 until set.
     */
    private int itemType;
    private int like_num;
    private List<ImageModel> pic_list;
    /**
     * post is a single TopicDetailItemInfo and post_list holds ReplyBean entries; both are null
     * until set.
     */
    private TopicDetailItemInfo post;
    private List<ReplyBean> post_list;
    /**
     * reply_num is stored apart from post_list; nothing here makes it equal post_list.size().
     */
    private int reply_num;
    private int thread_id;
    private int thread_type;
    private String title;
    private String user_company;
    private String user_head_img;
    private String user_name;
    private String user_nickname;
    /**
     * The counts are ints, so an unset one reads 0 and cannot be told apart from a real zero.
     */
    private int view_num;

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

    public String getAdd_user_job() {
        return add_user_job;
    }

    public void setAdd_user_job(String add_user_job) {
        this.add_user_job = add_user_job;
    }

    public String getAdd_user_name() {
        return add_user_name;
    }

    public void setAdd_user_name(String add_user_name) {
        this.add_user_name = add_user_name;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCover_img() {
        return cover_img;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }

    public int getDelete_enable() {
        return delete_enable;
    }

    public void setDelete_enable(int delete_enable) {
        this.delete_enable = delete_enable;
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

    public String getIs_digest() {
        return is_digest;
    }

    public void setIs_digest(String is_digest) {
        this.is_digest = is_digest;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public int getIs_owner() {
        return is_owner;
    }

    public void setIs_owner(int is_owner) {
        this.is_owner = is_owner;
    }

    public String getIs_top() {
        return is_top;
    }

    public void setIs_top(String is_top) {
        this.is_top = is_top;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getLike_num() {
        return like_num;
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }

    public List<ImageModel> getPic_list() {
        return pic_list;
    }

    public void setPic_list(List<ImageModel> pic_list) {
        this.pic_list = pic_list;
    }

    public TopicDetailItemInfo getPost() {
        return post;
    }

    public void setPost(TopicDetailItemInfo post) {
        this.post = post;
    }

    public List<ReplyBean> getPost_list() {
        return post_list;
    }

    public void setPost_list(List<ReplyBean> post_list) {
        this.post_list = post_list;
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

    public int getThread_type() {
        return thread_type;
    }

    public void setThread_type(int thread_type) {
        this.thread_type = thread_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUser_company() {
        return user_company;
    }

    public void setUser_company(String user_company) {
        this.user_company = user_company;
    }

    public String getUser_head_img() {
        return user_head_img;
    }

    public void setUser_head_img(String user_head_img) {
        this.user_head_img = user_head_img;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public int getView_num() {
        return view_num;
    }

    public void setView_num(int view_num) {
        this.view_num = view_num;
    }
}
