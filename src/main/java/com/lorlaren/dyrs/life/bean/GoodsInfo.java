package com.lorlaren.dyrs.life.bean;

import java.util.List;

/**
 * The detail of one second-hand goods item with its seller and pictures.
 */
public class GoodsInfo {
    private String add_date;
    /**
     * An int, so it reads 0 when never set.
     */
    private int add_user_id;
    private String company_name;
    private String head_img;
    private String info;
    /**
     * 0 when never set, so an unset item reads as not loved.
     */
    private int is_love;
    /**
     * 0 when never set, which is not the on-sale value 1 used by GoodsEdit.
     */
    private int is_show;
    private String name;
    private String nickname;
    private String phone;
    /**
     * Null until set. getPics returns this same list, so changes made through the returned list
     * show up here.
     */
    private List<PicsBean> pics;
    /**
     * Both prices are ints and are set independently. Nothing here keeps price_real and
     * price_source in any order.
     */
    private int price_real;
    private int price_source;
    private String user_name;

    public String getAdd_date() {
        return add_date;
    }

    public void setAdd_date(String add_date) {
        this.add_date = add_date;
    }

    public int getAdd_user_id() {
        return add_user_id;
    }

    public void setAdd_user_id(int add_user_id) {
        this.add_user_id = add_user_id;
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

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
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

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    /**
     * One picture of the goods; is_main 1 marks the cover.
     */
    public static class PicsBean {
        /**
         * Width and height are 0 when never set, so a ratio taken from them must guard the
         * divisor. For example, 600 / 0 in int arithmetic throws ArithmeticException.
         */
        private int file_height;
        private String file_path;
        private int file_width;
        /**
         * 0 when never set, so a list in which no picture has 1 has no cover by this flag.
         */
        private int is_main;
        private String path_big;

        public int getFile_height() {
            return file_height;
        }

        public void setFile_height(int file_height) {
            this.file_height = file_height;
        }

        public String getFile_path() {
            return file_path;
        }

        public void setFile_path(String file_path) {
            this.file_path = file_path;
        }

        public int getFile_width() {
            return file_width;
        }

        public void setFile_width(int file_width) {
            this.file_width = file_width;
        }

        public int getIs_main() {
            return is_main;
        }

        public void setIs_main(int is_main) {
            this.is_main = is_main;
        }

        public String getPath_big() {
            return path_big;
        }

        public void setPath_big(String path_big) {
            this.path_big = path_big;
        }
    }
}
