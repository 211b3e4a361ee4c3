package com.lorlaren.dyrs.life.pages.video.bean;

/**
 * One reply to a video comment.
 */
public class VideoCommentReplyBean {
    /**
     * A plain holder with no defaults; any field stays null until it is set.
     */
    private String add_nickname;
    private String content;
    private String head_img;

    public String getAdd_nickname() {
        return add_nickname;
    }

    public void setAdd_nickname(String add_nickname) {
        this.add_nickname = add_nickname;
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
}
