package com.lorlaren.dyrs.life.bean;

/**
 * One job post of the user's own recruitment list; is_show 1 means published.
 */
public class Recruit {
    private int id;
    /**
     * An absent value reads as 0, which is not the published value 1.
     */
    private int is_show;
    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIs_show() {
        return is_show;
    }

    public void setIs_show(int is_show) {
        this.is_show = is_show;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
