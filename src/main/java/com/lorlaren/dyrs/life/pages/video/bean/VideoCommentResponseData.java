package com.lorlaren.dyrs.life.pages.video.bean;

import java.util.List;

/**
 * One page of video comments; total comes as a string.
 */
public class VideoCommentResponseData {
    private List<VideoCommentBean> list;
    /**
     * Kept as a String, so parse it before comparing or adding, and expect it may be null.
     */
    private String total;

    public List<VideoCommentBean> getList() {
        return list;
    }

    public void setList(List<VideoCommentBean> list) {
        this.list = list;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
