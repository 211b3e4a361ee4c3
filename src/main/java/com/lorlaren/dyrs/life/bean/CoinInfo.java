package com.lorlaren.dyrs.life.bean;

import java.util.List;

/**
 * The user's 东币 balance and one page of its history.
 */
public class CoinInfo {
    private List<Coin> list;
    /** 我的东币数 */
    private int user_points;

    public List<Coin> getList() {
        return list;
    }

    public void setList(List<Coin> list) {
        this.list = list;
    }

    public int getUser_points() {
        return user_points;
    }

    public void setUser_points(int user_points) {
        this.user_points = user_points;
    }

    /**
     * One change of the balance: date, reason and points.
     */
    public static class Coin {
        private String add_date;
        private String info;
        /**
         * The points of one change, which stay 0 until set.
         */
        private int points;

        public String getAdd_date() {
            return add_date;
        }

        public void setAdd_date(String add_date) {
            this.add_date = add_date;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public int getPoints() {
            return points;
        }

        public void setPoints(int points) {
            this.points = points;
        }
    }
}
