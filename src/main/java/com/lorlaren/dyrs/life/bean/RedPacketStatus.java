/*
 * Mutable snapshot of a red-packet activity's state: id, remaining count, the heartBeat switch,
 * start time, version, activity type, a list of RedPacketRankingInfo rows and a list of CP text
 * strings. Each accessor only stores or returns its field. The two list setters keep the caller's
 * list object itself, so later changes to that list show through the getters, and either list
 * reads null until it is set.
 */
package com.lorlaren.dyrs.life.bean;

import java.util.List;

/**
 * Description: 红包状态信息
 */
public class RedPacketStatus {

    /**
     * 红包活动id
     */
    private int acid;
    /**
     * 剩余红包数量
     */
    private int remainNum;
    /**
     * 红包算法的开关(最低级红包出现的频率)
     */
    private int heartBeat;
    /**
     * 红包活动开始时间
     */
    private long start;
    /**
     * 数据版本号
     */
    private long version;
    /**
     * 活动类型
     */
    private int acType;
    /**
     * 活动排行榜
     */
    private List<RedPacketRankingInfo> rank;
    /**
     * CP 文本
     */
    private List<String> cNameDic;

    public int getAcid() {
        return acid;
    }

    public void setAcid(int acid) {
        this.acid = acid;
    }

    public int getRemainNum() {
        return remainNum;
    }

    public void setRemainNum(int remainNum) {
        this.remainNum = remainNum;
    }

    public int getHeartBeat() {
        return heartBeat;
    }

    public void setHeartBeat(int heartBeat) {
        this.heartBeat = heartBeat;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public int getAcType() {
        return acType;
    }

    public void setAcType(int acType) {
        this.acType = acType;
    }

    public List<RedPacketRankingInfo> getRank() {
        return rank;
    }

    public void setRank(List<RedPacketRankingInfo> rank) {
        this.rank = rank;
    }

    /**
     * Under JavaBeans naming these accessors describe a property named CNameDic, not cNameDic,
     * which matters to any tool that maps by accessor names.
     */
    public List<String> getCNameDic() {
        return cNameDic;
    }

    public void setCNameDic(List<String> cNameDic) {
        this.cNameDic = cNameDic;
    }
}
