package com.lorlaren.dyrs.life.bean;

import java.util.List;

/**
 * One page of the reward list of a thread: the rewards, their count and the rewarded sum.
 */
public class BaseRewardListResponseData<T> {
    private List<T> list;
    /** 打赏人数 */
    private int total;
    /** 打赏总额 */
    private String sum;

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

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }
}
