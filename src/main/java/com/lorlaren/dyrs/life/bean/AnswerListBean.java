/*
 * Holds a list of AskInfoDetailBean answers with a total count and a separate finish_info item.
 * Nothing is computed; list and finish_info are null and total is 0 until set.
 */
package com.lorlaren.dyrs.life.bean;

import java.util.List;

public class AnswerListBean {

    private int total;
    private AskInfoDetailBean finish_info;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    private List<AskInfoDetailBean> list;

    public AskInfoDetailBean getFinish_info() {
        return finish_info;
    }

    public void setFinish_info(AskInfoDetailBean finish_info) {
        this.finish_info = finish_info;
    }

    public List<AskInfoDetailBean> getList() {
        return list;
    }

    public void setList(List<AskInfoDetailBean> list) {
        this.list = list;
    }
}
