/*
 * Holds an activity list: heartbeat and max-time ints, a long version and a list of
 * RedBagItemBean. Setters store values unchanged; the numbers read 0 and the list reads null until
 * set.
 */
package com.lorlaren.dyrs.life.bean;

import java.util.List;

public class ActivityListBean {

    private int heartBeat;
    private long version;
    private List<RedBagItemBean> list;
    private int maxTime;

    public int getHeartBeat() {
        return heartBeat;
    }

    public void setHeartBeat(int heartBeat) {
        this.heartBeat = heartBeat;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public List<RedBagItemBean> getList() {
        return list;
    }

    public void setList(List<RedBagItemBean> list) {
        this.list = list;
    }

    public int getMaxTime() {
        return maxTime;
    }

    public void setMaxTime(int maxTime) {
        this.maxTime = maxTime;
    }
}
