/*
 * Mutable data holder for a red-packet activity: id, image size and relative path, background
 * colour, total count, start timestamp, title, points total, version and a free-form info string.
 * Getters and setters only copy values in and out with no checks, so a count of 0 or a negative
 * points value is kept as given, and unset strings stay null.
 */
package com.lorlaren.dyrs.life.bean;

public class RedPacketInfo {
    /**
     * 红包活动id
     */
    private int acid;
    /**
     *  红包活动图片宽
     */
    private int file_width;
    /**
     * 红包活动图片高
     */
    private int file_height;
    /**
     * 红包图片相对路径
     */
    private String file_path;
    /**
     * 红包背景色
     */
    private String back_color;

    /**
     * 总共红包数量
     */
    private int num;

    /**
     *  红包开始时间 时间戳
     */
    private long start;

    /**
     *  红包活动名称
     */
    private String title;

    /**
     *  点击红包的积分总数
     */
    private int points;

    /**
     * 版本号
     */
    private long version;

    /**
     * The one field with no description; it is stored and returned as-is and never parsed here.
     */
    private String info;

    public int getAcid() {
        return acid;
    }

    public void setAcid(int acid) {
        this.acid = acid;
    }

    public int getFile_width() {
        return file_width;
    }

    public void setFile_width(int file_width) {
        this.file_width = file_width;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public String getBack_color() {
        return back_color;
    }

    public void setBack_color(String back_color) {
        this.back_color = back_color;
    }

    public int getFile_height() {
        return file_height;
    }

    public void setFile_height(int file_height) {
        this.file_height = file_height;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getVersion() {
        return version;
    }

    /**
     * No comparison or ordering of versions happens here; a caller that needs the newer record
     * must compare the values itself.
     */
    public void setVersion(long version) {
        this.version = version;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }
}
