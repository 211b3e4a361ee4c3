package com.lorlaren.dyrs.life.bean;

/**
 * One of the user's own second-hand goods on the goods manager screen; is_show 1 means on sale.
 */
public class GoodsEdit {
    /**
     * 0 when never set.
     */
    private int id;
    /**
     * 0 when never set, and only 1 means on sale, so an unset item reads as off sale.
     */
    private int is_show;
    private String name;
    private String path_small;
    /**
     * An int, so the price holds no fractional part.
     */
    private int price_real;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
}
