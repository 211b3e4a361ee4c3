package com.lorlaren.dyrs.life.bean;

import java.util.List;

/**
 * One page of mall product comments.
 */
public class MallCommentListWrapper {
    /**
     * Null until set, which is distinct from an empty page. getList returns this same list.
     */
    private List<MallCommentListBean> list;

    public List<MallCommentListBean> getList() {
        return list;
    }

    public void setList(List<MallCommentListBean> list) {
        this.list = list;
    }
}
