package com.lorlaren.dyrs.life.bean;

/**
 * One entry of the file operation pop-up: its name, id, icon resource and whether it is checked.
 */
public class DecorationOperateItemBean {
    /**
     * Only check can change after construction, and it starts false.
     */
    private int drawableLeft;
    private String id;
    private String name;
    private boolean check;

    /**
     * The argument order is name, id, then icon, which differs from the order of the fields.
     */
    public DecorationOperateItemBean(String name, String id, int drawableLeft) {
        this.name = name;
        this.id = id;
        this.drawableLeft = drawableLeft;
    }

    public int getDrawableLeft() {
        return drawableLeft;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
