/*
 * Mutable data holder for one red-bag item: a long time, a title, int acid and actype, an image
 * file_path with file_width and file_height, and an int is_finish. Each field has only a plain
 * getter and setter, with no checks or derived values, so unset numbers read 0 and unset strings
 * read null.
 */
package com.lorlaren.dyrs.life.bean;

public class RedBagItemBean {

    private long time;
    private String title;
    private int acid;
    private int actype;
    private String file_path;
    private int file_width;
    private int file_height;
    /**
     * An int, not a boolean; the class gives no meaning to any particular value.
     */
    private int is_finish;

    public int getIs_finish() {
        return is_finish;
    }

    public void setIs_finish(int is_finish) {
        this.is_finish = is_finish;
    }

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

    public int getActype() {
        return actype;
    }

    public void setActype(int actype) {
        this.actype = actype;
    }

    public int getFile_height() {
        return file_height;
    }

    public void setFile_height(int file_height) {
        this.file_height = file_height;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
