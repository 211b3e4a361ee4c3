/*
 * Mutable data holder for sign-in state: consecutive days, total sign days, a status int, a list
 * of ContinuityInfoBean entries and a list of sign dates as strings. The outer and nested classes
 * only store and return values, so lists are held by reference and read null until set.
 */
package com.lorlaren.dyrs.life.bean;

import java.util.List;

public class SignInfoBean {

    private int continue_days;
    private int sign_days;
    private int status;

    private List<ContinuityInfoBean> continuity_info;
    /**
     * Dates stay as plain strings; nothing here parses, sorts or removes duplicates from them.
     */
    private List<String> sign_date_list;

    public int getContinue_days() {
        return continue_days;
    }

    public void setContinue_days(int continue_days) {
        this.continue_days = continue_days;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSign_days() {
        return sign_days;
    }

    public void setSign_days(int sign_days) {
        this.sign_days = sign_days;
    }

    public List<ContinuityInfoBean> getContinuity_info() {
        return continuity_info;
    }

    public void setContinuity_info(List<ContinuityInfoBean> continuity_info) {
        this.continuity_info = continuity_info;
    }

    public List<String> getSign_date_list() {
        return sign_date_list;
    }

    public void setSign_date_list(List<String> sign_date_list) {
        this.sign_date_list = sign_date_list;
    }

    /**
     * Static nested, so it can be built without an outer SignInfoBean; each one pairs a day number
     * with its points and a day_name.
     */
    public static class ContinuityInfoBean {
        private int day;
        private int points;
        private String day_name;

        public int getDay() {
            return day;
        }

        public void setDay(int day) {
            this.day = day;
        }

        public int getPoints() {
            return points;
        }

        public void setPoints(int points) {
            this.points = points;
        }

        public String getDay_name() {
            return day_name;
        }

        public void setDay_name(String day_name) {
            this.day_name = day_name;
        }
    }
}
