/*
 * Data holder for one row of the ranking list that RedPacketStatus keeps in its rank field:
 * avatar, cpIndex, name, rpValue and userid, each with a plain getter and setter.
 */
package com.lorlaren.dyrs.life.bean;

public class RedPacketRankingInfo {

    private String avatar;
    private int cpIndex;
    private String name;
    private int rpValue;
    /**
     * A String id, unlike the int ids in the other beans, so no numeric parsing happens here.
     */
    private String userid; // 用户ID

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getCpIndex() {
        return cpIndex;
    }

    public void setCpIndex(int cpIndex) {
        this.cpIndex = cpIndex;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRpValue() {
        return rpValue;
    }

    public void setRpValue(int rpValue) {
        this.rpValue = rpValue;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
