package com.lorlaren.dyrs.life.bean;

/**
 * One activity in the activity list (in progress or finished): title, short info and picture.
 */
public class ActivityBean {
    /**
     * A plain holder with no checks. Text fields stay null and id stays 0 until set.
     */
    private String info;
    private String pic;
    private String title;
    private int id;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
