package com.lorlaren.dyrs.life.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import java.util.List;

/**
 * One page of mall products with the user's 东币 balance.
 */
public class ProductInfo {
    /**
     * This holds one page only. It is null until set, and the getter hands out this same list, so
     * changing the list changes the bean.
     */
    private List<Product> list;
    /**
     * This is a primitive, so a missing value reads as 0, the same as an empty result.
     */
    private int total;
    /** 我的东币数 */
    private int user_points;

    public List<Product> getList() {
        return list;
    }

    public void setList(List<Product> list) {
        this.list = list;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getUser_points() {
        return user_points;
    }

    public void setUser_points(int user_points) {
        this.user_points = user_points;
    }

    /**
     * One product of the mall list; itemType picks the two- or three-column cell.
     */
    public static class Product implements MultiItemEntity {
        /** 列表样式: 0 两列, 1 三列 */
        private int itemType;
        private int id;
        private int is_discount;
        private int is_flash_sale;
        private String name;
        private String path_small;
        private int price_real;
        private int price_source;
        /**
         * A stock of 0 looks the same whether the product is sold out or the value is absent.
         */
        private int stock;

        /**
         * The adapter's multi-type lookup reads this. If it is never set it stays 0, so the
         * product gets the two-column cell.
         */
        public int getItemType() {
            return itemType;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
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

        public int getPrice_source() {
            return price_source;
        }

        public void setPrice_source(int price_source) {
            this.price_source = price_source;
        }

        public int getStock() {
            return stock;
        }

        public void setStock(int stock) {
            this.stock = stock;
        }
    }

    /**
     * One user of the 东币 ranking.
     */
    public static class UserWealth {
        /**
         * Like user_points, this is an int, so an absent value reads as 0.
         */
        private int all_points;
        private String company_name;
        private String head_img;
        private String nickname;

        public int getAll_points() {
            return all_points;
        }

        public void setAll_points(int all_points) {
            this.all_points = all_points;
        }

        public String getCompany_name() {
            return company_name;
        }

        public void setCompany_name(String company_name) {
            this.company_name = company_name;
        }

        public String getHead_img() {
            return head_img;
        }

        public void setHead_img(String head_img) {
            this.head_img = head_img;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }
    }
}
