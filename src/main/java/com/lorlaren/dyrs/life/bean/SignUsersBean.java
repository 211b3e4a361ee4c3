package com.lorlaren.dyrs.life.bean;

import java.util.List;

/**
 * One page of the users who signed up for an activity, with the points paid.
 */
public class SignUsersBean {
    /**
     * This holds one page. It is null until set and is returned without a copy.
     */
    private List<ListBean> list;
    /**
     * points sits both on the page and on each ListBean, and the two are independent fields.
     */
    private int points;
    /**
     * total is kept separately from list.size(), and nothing here keeps the two equal.
     */
    private int total;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * One user who signed up.
     */
    public static class ListBean {
        private String company_name;
        private String head_img;
        private String nickname;
        /**
         * These are the points for one user, an int that reads 0 when absent.
         */
        private int points;
        private String user_name;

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

        public int getPoints() {
            return points;
        }

        public void setPoints(int points) {
            this.points = points;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }
    }
}
