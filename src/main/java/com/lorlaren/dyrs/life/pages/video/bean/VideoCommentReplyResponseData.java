package com.lorlaren.dyrs.life.pages.video.bean;

import java.util.List;

/**
 * One page of replies to a video comment.
 */
public class VideoCommentReplyResponseData {
    private List<VideoCommentReplyBean> list;
    /**
     * An int here, while VideoCommentResponseData keeps its total as a String. It need not equal
     * list.size().
     */
    private int total;

    public List<VideoCommentReplyBean> getList() {
        return list;
    }

    public void setList(List<VideoCommentReplyBean> list) {
        this.list = list;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
