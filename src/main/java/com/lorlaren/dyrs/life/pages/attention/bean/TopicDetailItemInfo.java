/*
 * Holds one post's details as plain fields with accessors: ids tying it to board, thread and
 * parent post, counters, flags, author details, an image list, and a nested SubPostBean carrying a
 * reply total and a list of ReplyBean. Fields outside the sample block above (is_like, thread_id,
 * thread_title, pic_list, is_top) are declared alongside the sampled ones.
 */
package com.lorlaren.dyrs.life.pages.attention.bean;

import com.lorlaren.dyrs.life.bean.ImageModel;

import java.util.List;

/**
 * 贴子详情
 */
public class TopicDetailItemInfo {

    /**
     * id : 30717
     * board_id : 104
     * thread_type : 0
     * type : 1
     * content :
     * reply_num : 0
     * like_num : 0
     * is_pic : 0
     * add_user_id :
     * add_date : 1526622591193
     * parent_post_id : 30717
     * ref_user_id : 0
     * add_user_name :
     * add_user_company :
     * add_user_job :
     * delete_enable : 1
     * head_img : null
     * sub_post : {"total":0,"list":[]}
     * add_nickname :
     * flag : 1
     */

    private int id;
    /**
     * Names copy the snake_case keys of the sample, so name-based JSON mapping depends on them;
     * ints left unset read as 0 and objects as null.
     */
    private int board_id;
    private int thread_type;
    private int type;
    private String content;
    private int reply_num;
    private int like_num;
    private int is_pic;
    private int add_user_id;
    /**
     * Text, though the sample holds a millisecond count; parse it before comparing dates.
     */
    private String add_date;
    /**
     * In the sample it equals id, while in ReplyBean's sample it differs from the reply's own id.
     */
    private int parent_post_id;
    private int ref_user_id;
    private String add_user_name;
    private String add_user_company;
    private String add_user_job;
    private int delete_enable;
    private String head_img;
    /**
     * Null until set, so reading getSub_post().getList() needs a null check at both levels.
     */
    private SubPostBean sub_post;
    private String add_nickname;
    /**
     * flag, is_like and is_top are int flags; only flag appears in the sample, with value 1.
     */
    private int flag;
    private int is_like;
    private int thread_id;
    private String thread_title;
    /**
     * Null until set, so an empty list and a missing list are different states.
     */
    private List<ImageModel> pic_list;
    private int is_top;

    /**
     * Accessors return fields as stored and none copy lists, so a caller changing the list from
     * getPic_list() changes this object.
     */
    public int getIs_top() {
        return is_top;
    }

    public void setIs_top(int is_top) {
        this.is_top = is_top;
    }

    public List<ImageModel> getPic_list() {
        return pic_list;
    }

    public void setPic_list(List<ImageModel> pic_list) {
        this.pic_list = pic_list;
    }

    public String getThread_title() {
        return thread_title;
    }

    public void setThread_title(String thread_title) {
        this.thread_title = thread_title;
    }

    public int getThread_id() {
        return thread_id;
    }

    public void setThread_id(int thread_id) {
        this.thread_id = thread_id;
    }

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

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

    public int getDelete_enable() {
        return delete_enable;
    }

    public void setDelete_enable(int delete_enable) {
        this.delete_enable = delete_enable;
    }

    /**
     * Returns null when the source sent null, as in the sample.
     */
    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public SubPostBean getSub_post() {
        return sub_post;
    }

    public void setSub_post(SubPostBean sub_post) {
        this.sub_post = sub_post;
    }

    public String getAdd_nickname() {
        return add_nickname;
    }

    public void setAdd_nickname(String add_nickname) {
        this.add_nickname = add_nickname;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * Nested reply block in which total and list are separate fields, and nothing here keeps total
     * equal to the list size.
     */
    public static class SubPostBean {
        /**
         * total : 0
         * list : []
         */

        private int total;
        /**
         * Each entry is a ReplyBean, whose fields include parent_post_id and thread_id linking
         * back to a post.
         */
        private List<ReplyBean> list;

        public int getTotal() {
            return total;
        }

        /**
         * Changing total does not touch list.
         */
        public void setTotal(int total) {
            this.total = total;
        }

        public List<ReplyBean> getList() {
            return list;
        }

        public void setList(List<ReplyBean> list) {
            this.list = list;
        }
    }
}
