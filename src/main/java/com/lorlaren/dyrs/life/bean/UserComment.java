package com.lorlaren.dyrs.life.bean;

/**
 * One comment the user wrote, with the post and the thread it was written under.
 */
public class UserComment {
    /**
     * Field names stay in snake_case as written. A mapper that fills fields by name would leave a
     * renamed field unset.
     */
    private String add_date;
    private String company_name;
    private String content;
    private String head_img;
    private String nickname;
    /**
     * post_id and thread_type are ints, so when the response leaves them out they read 0, not
     * null.
     */
    private int post_id;
    /**
     * post_info and thread_info are null when the response carries no such object, so check them
     * before reading their fields.
     */
    private PostInfoBean post_info;
    /**
     * ref_user_nickname is null when the response leaves it out. Text built from it must check
     * first.
     */
    private String ref_user_nickname;
    private ThreadInfoBean thread_info;
    private int thread_type;
    private String user_name;

    public String getAdd_date() {
        return add_date;
    }

    public void setAdd_date(String add_date) {
        this.add_date = add_date;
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

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getPost_id() {
        return post_id;
    }

    public void setPost_id(int post_id) {
        this.post_id = post_id;
    }

    public PostInfoBean getPost_info() {
        return post_info;
    }

    public void setPost_info(PostInfoBean post_info) {
        this.post_info = post_info;
    }

    public String getRef_user_nickname() {
        return ref_user_nickname;
    }

    public void setRef_user_nickname(String ref_user_nickname) {
        this.ref_user_nickname = ref_user_nickname;
    }

    public ThreadInfoBean getThread_info() {
        return thread_info;
    }

    public void setThread_info(ThreadInfoBean thread_info) {
        this.thread_info = thread_info;
    }

    public int getThread_type() {
        return thread_type;
    }

    public void setThread_type(int thread_type) {
        this.thread_type = thread_type;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    /**
     * The post a comment replies to.
     */
    public static class PostInfoBean {
        /**
         * If unset, id reads 0 while content and nickname read null.
         */
        private String content;
        private int id;
        private String nickname;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }
    }

    /**
     * The thread (post or topic) a comment was written under.
     */
    public static class ThreadInfoBean {
        /**
         * cover_img is kept exactly as received and is null when the response has no such key.
         */
        private String cover_img;
        private int id;
        private String title;

        public String getCover_img() {
            return cover_img;
        }

        public void setCover_img(String cover_img) {
            this.cover_img = cover_img;
        }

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
    }
}
