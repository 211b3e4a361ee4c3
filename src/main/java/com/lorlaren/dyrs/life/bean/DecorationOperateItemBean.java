package com.lorlaren.dyrs.life.bean;

public class DecorationOperateItemBean {
    private int drawableLeft;
    private String id;
    private String name;
    private boolean check;

    public DecorationOperateItemBean() {
    }

    public DecorationOperateItemBean(String name, String id, int drawableLeft) {
        this.name = name;
        this.id = id;
        this.drawableLeft = drawableLeft;
    }

    public int getDrawableLeft() {
        return drawableLeft;
    }

    public void setDrawableLeft(int drawableLeft) {
        this.drawableLeft = drawableLeft;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
