package com.lorlaren.dyrs.life.bean;

import java.util.List;

/**
 * One page of news comments; total comes as a string.
 */
public class NewsCommentResponseData {
    /**
     * Null until set. getList returns this same list.
     */
    private List<NewsCommentBean> list;
    /**
     * A String, so it must be parsed before any count arithmetic. Integer.parseInt throws
     * NumberFormatException on null or on non-digits.
     */
    private String total;

    public List<NewsCommentBean> getList() {
        return list;
    }

    public void setList(List<NewsCommentBean> list) {
        this.list = list;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }
}
