package com.lorlaren.dyrs.life.bean;

/**
 * One order of the mall: product, count, points and its state flags.
 */
public class Order {
    private String code;
    /**
     * The three state flags are separate ints, each 0 when never set. Nothing here keeps them
     * consistent with one another.
     */
    private int is_back;
    private int is_comment;
    private int is_finish;
    /**
     * num and points are ints, 0 when never set.
     */
    private int num;
    private String path_small;
    private int points;
    private String prod_name;
    /**
     * An int, so it reads 0 when never set.
     */
    private int id;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getIs_back() {
        return is_back;
    }

    public void setIs_back(int is_back) {
        this.is_back = is_back;
    }

    public int getIs_comment() {
        return is_comment;
    }

    public void setIs_comment(int is_comment) {
        this.is_comment = is_comment;
    }

    public int getIs_finish() {
        return is_finish;
    }

    public void setIs_finish(int is_finish) {
        this.is_finish = is_finish;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getPath_small() {
        return path_small;
    }

    public void setPath_small(String path_small) {
        this.path_small = path_small;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public String getProd_name() {
        return prod_name;
    }

    public void setProd_name(String prod_name) {
        this.prod_name = prod_name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
