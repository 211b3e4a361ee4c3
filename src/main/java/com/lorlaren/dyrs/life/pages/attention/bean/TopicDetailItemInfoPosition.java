package com.lorlaren.dyrs.life.pages.attention.bean;

import java.util.List;

/**
 * The page that holds a given item of a thread list: the items of that page, the item's index in
 * it, the page number and size, and the total count.
 */
public class TopicDetailItemInfoPosition<T> {
    /**
     * list holds only the page that contains the target item. If page counts from 1 and index from
     * 0, the item's place overall is (page - 1) * page_size + index: page 3, page_size 20, index 5
     * gives 45.
     */
    private List<T> list;
    /** 目标条目在本页中的位置 */
    private int index;
    /** 所在页码 */
    private int page;
    /** 每页条数 */
    private int page_size;
    /** 总条数 */
    private int total;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage_size() {
        return page_size;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
