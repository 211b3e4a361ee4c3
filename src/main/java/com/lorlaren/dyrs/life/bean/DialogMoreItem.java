package com.lorlaren.dyrs.life.bean;

public class DialogMoreItem {
    private int imgId;
    private String itemName;

    public DialogMoreItem() {
    }

    public DialogMoreItem(int imgId, String itemName) {
        this.imgId = imgId;
        this.itemName = itemName;
    }

    public int getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }
}
