package com.lorlaren.dyrs.life.bean;

import java.util.List;

/**
 * The live state of a shake-for-prizes activity, polled every heartBeat ms: the current round,
 * its sign-up and draw times (ms timestamps) and the winners so far.
 */
public class ShakeAwardStatusBean {
    /** 本轮报名人数 */
    private int applyNum;
    /**
     * This is the id of the round now running. It reads 0 when absent.
     */
    private int batchId;
    /**
     * These are boxed Integers, so an element can be null, and unboxing it into an int throws.
     */
    private List<Integer> batchIdQueue;
    /**
     * drawTime, endApplyTime and startApplyTime are millisecond timestamps. With endApplyTime
     * 1,000,000 and now 995,000, 5,000 ms, or 5 s, of sign-up remain.
     */
    private long drawTime;
    private long endApplyTime;
    /**
     * This is the poll interval in ms. If it is absent it reads 0, and a loop that waits this long
     * would not wait at all.
     */
    private long heartBeat;
    /**
     * The winners so far. This is null until set rather than empty.
     */
    private List<RankBean> rank;
    private long startApplyTime;
    private long version;

    public int getApplyNum() {
        return applyNum;
    }

    public void setApplyNum(int applyNum) {
        this.applyNum = applyNum;
    }

    public int getBatchId() {
        return batchId;
    }

    public void setBatchId(int batchId) {
        this.batchId = batchId;
    }

    public List<Integer> getBatchIdQueue() {
        return batchIdQueue;
    }

    public void setBatchIdQueue(List<Integer> batchIdQueue) {
        this.batchIdQueue = batchIdQueue;
    }

    public long getDrawTime() {
        return drawTime;
    }

    public void setDrawTime(long drawTime) {
        this.drawTime = drawTime;
    }

    public long getEndApplyTime() {
        return endApplyTime;
    }

    public void setEndApplyTime(long endApplyTime) {
        this.endApplyTime = endApplyTime;
    }

    public long getHeartBeat() {
        return heartBeat;
    }

    public void setHeartBeat(long heartBeat) {
        this.heartBeat = heartBeat;
    }

    public List<RankBean> getRank() {
        return rank;
    }

    public void setRank(List<RankBean> rank) {
        this.rank = rank;
    }

    public long getStartApplyTime() {
        return startApplyTime;
    }

    public void setStartApplyTime(long startApplyTime) {
        this.startApplyTime = startApplyTime;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    /**
     * One winner: user, round, prize and the code to claim it.
     */
    public static class RankBean {
        /**
         * This class spells batchid and giftid in lowercase, unlike batchId above, and each class
         * keeps its own spelling.
         */
        private int batchid;
        private String code;
        private int giftid;
        private String name;
        private int userid;

        public int getBatchid() {
            return batchid;
        }

        public void setBatchid(int batchid) {
            this.batchid = batchid;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public int getGiftid() {
            return giftid;
        }

        public void setGiftid(int giftid) {
            this.giftid = giftid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getUserid() {
            return userid;
        }

        public void setUserid(int userid) {
            this.userid = userid;
        }
    }
}
