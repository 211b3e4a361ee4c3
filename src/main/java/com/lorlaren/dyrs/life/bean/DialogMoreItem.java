package com.lorlaren.dyrs.life.bean;

/**
 * One entry of a "more" dialog: an icon resource and its text.
 */
public class DialogMoreItem {
    private int imgId;
    private String itemName;

    /**
     * The icon resource comes first and the text second. Both are fixed after construction.
     */
    public DialogMoreItem(int imgId, String itemName) {
        this.imgId = imgId;
        this.itemName = itemName;
    }

    public int getImgId() {
        return imgId;
    }

    public String getItemName() {
        return itemName;
    }
}
