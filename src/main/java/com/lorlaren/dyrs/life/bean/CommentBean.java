/*
 * Holds one comment record. It has int ids for the comment, its thread, post and parent post, and
 * the owner and replying users, plus a read flag and a thread type. Text fields hold the date,
 * nicknames, content, head image, company and job, and nested thread and post summaries and a
 * picture list complete it. No method computes or validates anything; each setter stores its
 * argument as given.
 */
package com.lorlaren.dyrs.life.bean;

import java.util.List;

public class CommentBean {

    /**
     * Every id is a primitive int, so a missing value reads as 0 and can never be null.
     */
    private int id;
    private int thread_id;
    private int parent_post_id;
    private int post_id;
    private int owner_user_id;
    private int reply_user_id;
    /**
     * is_read is an int flag; the class assigns no meaning to particular values.
     */
    private int is_read;
    private String add_date;
    private String owner_nickname;
    private String content;
    private String reply_nickname;
    /**
     * The reply author fields are plain strings, null until set; reply_head_img is kept as text
     * and not checked as a URL.
     */
    private String reply_head_img;
    private String reply_company_name;
    private String reply_job;
    /**
     * thread_info and post_info are separate objects held by reference and null unless set, so
     * callers must check them before reading a title or content.
     */
    private ThreadInfoBean thread_info;
    private PostInfoBean post_info;
    private int thread_type;
    /**
     * With the wildcard element type, callers can read elements only as Object and cannot add
     * anything but null without a cast; the actual element type depends on whatever filled the
     * list.
     */
    private List<?> pic_list;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getThread_id() {
        return thread_id;
    }

    public void setThread_id(int thread_id) {
        this.thread_id = thread_id;
    }

    public int getParent_post_id() {
        return parent_post_id;
    }

    public void setParent_post_id(int parent_post_id) {
        this.parent_post_id = parent_post_id;
    }

    public int getPost_id() {
        return post_id;
    }

    public void setPost_id(int post_id) {
        this.post_id = post_id;
    }

    public int getOwner_user_id() {
        return owner_user_id;
    }

    public void setOwner_user_id(int owner_user_id) {
        this.owner_user_id = owner_user_id;
    }

    public int getReply_user_id() {
        return reply_user_id;
    }

    public void setReply_user_id(int reply_user_id) {
        this.reply_user_id = reply_user_id;
    }

    public int getIs_read() {
        return is_read;
    }

    public void setIs_read(int is_read) {
        this.is_read = is_read;
    }

    public String getAdd_date() {
        return add_date;
    }

    public void setAdd_date(String add_date) {
        this.add_date = add_date;
    }

    public String getOwner_nickname() {
        return owner_nickname;
    }

    public void setOwner_nickname(String owner_nickname) {
        this.owner_nickname = owner_nickname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getReply_nickname() {
        return reply_nickname;
    }

    public void setReply_nickname(String reply_nickname) {
        this.reply_nickname = reply_nickname;
    }

    public String getReply_head_img() {
        return reply_head_img;
    }

    public void setReply_head_img(String reply_head_img) {
        this.reply_head_img = reply_head_img;
    }

    public String getReply_company_name() {
        return reply_company_name;
    }

    public void setReply_company_name(String reply_company_name) {
        this.reply_company_name = reply_company_name;
    }

    public String getReply_job() {
        return reply_job;
    }

    public void setReply_job(String reply_job) {
        this.reply_job = reply_job;
    }

    public ThreadInfoBean getThread_info() {
        return thread_info;
    }

    public void setThread_info(ThreadInfoBean thread_info) {
        this.thread_info = thread_info;
    }

    public PostInfoBean getPost_info() {
        return post_info;
    }

    public void setPost_info(PostInfoBean post_info) {
        this.post_info = post_info;
    }

    public int getThread_type() {
        return thread_type;
    }

    public void setThread_type(int thread_type) {
        this.thread_type = thread_type;
    }

    public List<?> getPic_list() {
        return pic_list;
    }

    public void setPic_list(List<?> pic_list) {
        this.pic_list = pic_list;
    }

    /**
     * Static nested summary of the thread: id, title, cover image, and talk and view counts as
     * ints, so unset counts read 0 and values above Integer.MAX_VALUE cannot be held.
     */
    public static class ThreadInfoBean {

        private int id;
        private String title;
        private String cover_img;
        private int talk_num;
        private int view_num;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCover_img() {
            return cover_img;
        }

        public void setCover_img(String cover_img) {
            this.cover_img = cover_img;
        }

        public int getTalk_num() {
            return talk_num;
        }

        public void setTalk_num(int talk_num) {
            this.talk_num = talk_num;
        }

        public int getView_num() {
            return view_num;
        }

        public void setView_num(int view_num) {
            this.view_num = view_num;
        }
    }

    /**
     * Static nested summary of the replied-to post with its content, nickname, id and user name;
     * like the outer class, it only stores and returns values.
     */
    public static class PostInfoBean {

        private String content;
        private String nickname;
        private int id;
        private String user_name;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }
    }
}
