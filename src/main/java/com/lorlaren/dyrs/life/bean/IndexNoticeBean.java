/*
 * Holds three int counters (follow, talk and like numbers) with plain getters and setters; each
 * reads 0 until set, and nothing rejects negative values.
 */
package com.lorlaren.dyrs.life.bean;

public class IndexNoticeBean {
    private int follow_num;
    private int talk_num;
    private int like_num;

    public int getFollow_num() {
        return follow_num;
    }

    public void setFollow_num(int follow_num) {
        this.follow_num = follow_num;
    }

    public int getTalk_num() {
        return talk_num;
    }

    public void setTalk_num(int talk_num) {
        this.talk_num = talk_num;
    }

    public int getLike_num() {
        return like_num;
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }
}
