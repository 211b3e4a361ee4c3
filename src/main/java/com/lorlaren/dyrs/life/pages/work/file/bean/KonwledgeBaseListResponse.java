package com.lorlaren.dyrs.life.pages.work.file.bean;

import java.util.List;

/**
 * One page of knowledge base files.
 */
public class KonwledgeBaseListResponse {
    private List<FileBean> list;
    /**
     * Kept apart from list; it need not equal list.size().
     */
    private int total;

    public List<FileBean> getList() {
        return list;
    }

    public void setList(List<FileBean> list) {
        this.list = list;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
