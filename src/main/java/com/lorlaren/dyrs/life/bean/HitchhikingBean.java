package com.lorlaren.dyrs.life.bean;

import java.util.List;

/**
 * One car-pooling offer or request (type 1 offers seats), with its route, date, price and the
 * ratings left for it.
 */
public class HitchhikingBean {
    /**
     * An int, so it reads 0 when never set.
     */
    private int add_user_id;
    private String area_end;
    private String area_start;
    private String company_name;
    private String head_img;
    private String nickname;
    /**
     * An int that reads 0 when never set.
     */
    private int num;
    /**
     * An int, so the price holds no fractional part.
     */
    private int price;
    /**
     * Null until set, and its list can also be null, so reading the ratings takes two null checks.
     */
    private ResultListBean result_list;
    private String start_date;
    /**
     * 0 when never set, which is not the seat-offering value 1.
     */
    private int type;
    private String user_name;
    /**
     * An int, so it reads 0 when never set.
     */
    private int id;
    private String phone;

    public int getAdd_user_id() {
        return add_user_id;
    }

    public void setAdd_user_id(int add_user_id) {
        this.add_user_id = add_user_id;
    }

    public String getArea_end() {
        return area_end;
    }

    public void setArea_end(String area_end) {
        this.area_end = area_end;
    }

    public String getArea_start() {
        return area_start;
    }

    public void setArea_start(String area_start) {
        this.area_start = area_start;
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

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public ResultListBean getResult_list() {
        return result_list;
    }

    public void setResult_list(ResultListBean result_list) {
        this.result_list = result_list;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * The ratings left for a car-pooling trip.
     */
    public static class ResultListBean {
        /**
         * Null until set. getList returns this same list, not a copy.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * One rating: who, the text and the stars.
         */
        public static class ListBean {
            private String nickname;
            private String info;
            /**
             * An int, 0 when never set. Nothing here bounds the star count.
             */
            private int star;

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getInfo() {
                return info;
            }

            public void setInfo(String info) {
                this.info = info;
            }

            public int getStar() {
                return star;
            }

            public void setStar(int star) {
                this.star = star;
            }
        }
    }
}
