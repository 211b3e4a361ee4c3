package com.lorlaren.dyrs.life.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The detail of one mall product: prices, stock, sale limits and pictures.
 */
public class ProductDetail implements Serializable {
    /**
     * A String here, while grade_num is an int and MallCommentListBean keeps its grade as an int.
     */
    private String grade;
    private int grade_num;
    private String info;
    private int is_discount;
    private int is_flash_sale;
    /**
     * Both limit dates are Strings and must be parsed before they can be compared with each other
     * or with the current time.
     */
    private String limit_date_end;
    private String limit_date_start;
    /**
     * limit_num and stock are ints, 0 when never set, so an unset value reads as zero rather than
     * as no limit.
     */
    private int limit_num;
    private String name;
    /**
     * Serializing the bean also writes this list, so both the list and every element must be
     * serializable.
     */
    private List<PicsBean> pics;
    private int price_real;
    private int price_source;
    private int sale_num;
    private int stock;
    private int id;

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public int getGrade_num() {
        return grade_num;
    }

    public void setGrade_num(int grade_num) {
        this.grade_num = grade_num;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getIs_discount() {
        return is_discount;
    }

    public void setIs_discount(int is_discount) {
        this.is_discount = is_discount;
    }

    public int getIs_flash_sale() {
        return is_flash_sale;
    }

    public void setIs_flash_sale(int is_flash_sale) {
        this.is_flash_sale = is_flash_sale;
    }

    public String getLimit_date_end() {
        return limit_date_end;
    }

    public void setLimit_date_end(String limit_date_end) {
        this.limit_date_end = limit_date_end;
    }

    public String getLimit_date_start() {
        return limit_date_start;
    }

    public void setLimit_date_start(String limit_date_start) {
        this.limit_date_start = limit_date_start;
    }

    public int getLimit_num() {
        return limit_num;
    }

    public void setLimit_num(int limit_num) {
        this.limit_num = limit_num;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<PicsBean> getPics() {
        return pics;
    }

    public void setPics(List<PicsBean> pics) {
        this.pics = pics;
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

    public int getSale_num() {
        return sale_num;
    }

    public void setSale_num(int sale_num) {
        this.sale_num = sale_num;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    /**
     * An int, so it reads 0 when never set.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * One picture of the product.
     */
    public static class PicsBean implements Serializable {
        /**
         * Without Serializable here, writing a ProductDetail that holds pictures throws
         * NotSerializableException.
         */
        private String path_big;

        public String getPath_big() {
            return path_big;
        }

        public void setPath_big(String path_big) {
            this.path_big = path_big;
        }
    }
}
