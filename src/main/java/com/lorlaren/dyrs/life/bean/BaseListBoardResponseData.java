package com.lorlaren.dyrs.life.bean;

import java.util.List;

/**
 * One page of a list reply (threads of a board, goods), with the total count on the server.
 */
public class BaseListBoardResponseData<T> {
    /**
     * list is one page, while total counts every item on the server. With total 45 and 20 per
     * page, there are three pages.
     */
    private List<T> list;
    /** 总条数 */
    private int total;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
