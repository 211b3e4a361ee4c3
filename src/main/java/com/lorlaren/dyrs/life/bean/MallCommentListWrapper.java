package com.lorlaren.dyrs.life.bean;

import java.util.List;

public class MallCommentListWrapper {
    private List<MallCommentListBean> list;

    public List<MallCommentListBean> getList() {
        return list;
    }

    public void setList(List<MallCommentListBean> list) {
        this.list = list;
    }
}
