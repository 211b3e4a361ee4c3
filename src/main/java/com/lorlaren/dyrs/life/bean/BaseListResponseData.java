package com.lorlaren.dyrs.life.bean;

import java.util.List;

/**
 * One page of a list reply: the items of the page and the total count on the server.
 */
public class BaseListResponseData<T> {
    /**
     * Besides the page and total, it carries is_delete and points, which only some lists fill.
     * They read 0 when the reply leaves them out.
     */
    private List<T> list;
    /** 总条数 */
    private int total;
    /** 招聘列表: 1 表示当前用户可删除条目 */
    private int is_delete;
    /** 生日列表: 我的东币数 */
    private int points;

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

    public int getIs_delete() {
        return is_delete;
    }

    public void setIs_delete(int is_delete) {
        this.is_delete = is_delete;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }
}
