package com.lorlaren.dyrs.life.bean;

/**
 * One entry of the dynamic pop-up menu: id, text, icon resource and whether it is checked.
 */
public class MoreBean {
    /**
     * A String, so compare menu ids with equals, not ==.
     */
    private String id;
    private String itemName;
    /**
     * 0 when never set, and 0 is never a valid Android resource id, so an unset entry has no icon.
     */
    private int resId;
    /**
     * False until set.
     */
    private boolean check;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
