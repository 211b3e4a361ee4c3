package com.lorlaren.dyrs.life.bean;

/**
 * One second-hand goods item in the goods waterfall.
 */
public class GoodsList {
    /**
     * Width and height are 0 when never set. An int ratio such as 600 / 0 throws, so guard the
     * divisor before sizing a cell.
     */
    private int file_height;
    private int file_width;
    private String head_img;
    /**
     * An int, so it reads 0 when never set.
     */
    private int id;
    /**
     * 0 when never set, so an unset item reads as not loved.
     */
    private int is_love;
    /**
     * 0 when never set, and only 1 means on sale.
     */
    private int is_show;
    private String name;
    private String nickname;
    private String path_small;
    /**
     * Both prices are ints set independently. Nothing here keeps one above the other.
     */
    private int price_real;
    private int price_source;

    public int getFile_height() {
        return file_height;
    }

    public void setFile_height(int file_height) {
        this.file_height = file_height;
    }

    public int getFile_width() {
        return file_width;
    }

    public void setFile_width(int file_width) {
        this.file_width = file_width;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIs_love() {
        return is_love;
    }

    public void setIs_love(int is_love) {
        this.is_love = is_love;
    }

    public int getIs_show() {
        return is_show;
    }

    public void setIs_show(int is_show) {
        this.is_show = is_show;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPath_small() {
        return path_small;
    }

    public void setPath_small(String path_small) {
        this.path_small = path_small;
    }

    public int getPrice_real() {
        return price_real;
    }

    public void setPrice_real(int price_real) {
        this.price_real = price_real;
    }

    public int getPrice_source() {
        return price_source;
    }

    public void setPrice_source(int price_source) {
        this.price_source = price_source;
    }
}
