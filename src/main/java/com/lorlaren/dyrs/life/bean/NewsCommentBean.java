package com.lorlaren.dyrs.life.bean;

import java.util.List;

/**
 * One comment under a news item, with its writer and replies.
 */
public class NewsCommentBean {
    private String content;
    /**
     * A String, so compare comment ids with equals, not ==.
     */
    private String id;
    /**
     * is_like and like_num are set independently. Changing one locally does not update the other.
     */
    private int is_like;
    private int like_num;
    /**
     * Null until set, which is distinct from a comment with no replies. getReply_list returns this
     * same list.
     */
    private List<ReplyListBean> reply_list;
    /**
     * user_id and user_info are set independently. Nothing here keeps them pointing at the same
     * person.
     */
    private String user_id;
    private User user_info;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public List<ReplyListBean> getReply_list() {
        return reply_list;
    }

    public void setReply_list(List<ReplyListBean> reply_list) {
        this.reply_list = reply_list;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public User getUser_info() {
        return user_info;
    }

    public void setUser_info(User user_info) {
        this.user_info = user_info;
    }

    /**
     * One reply to a news comment.
     */
    public static class ReplyListBean {
        private String content;
        private String reply_user_name;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getReply_user_name() {
            return reply_user_name;
        }

        public void setReply_user_name(String reply_user_name) {
            this.reply_user_name = reply_user_name;
        }
    }
}
