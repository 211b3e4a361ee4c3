package com.lorlaren.dyrs.life.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * One meal record of the canteen list; header items open a month with its total.
 */
public class Meal extends SectionEntity<Object> {
    /**
     * The header behaviour comes from SectionEntity. The fields below are plain values the
     * superclass does not read.
     */
    private String add_date;
    private String meal_name;
    /**
     * An int here, while month_total is a String. The total has to be parsed before any arithmetic
     * with prices.
     */
    private int meal_price;
    private String month_total;

    public String getAdd_date() {
        return add_date;
    }

    public void setAdd_date(String add_date) {
        this.add_date = add_date;
    }

    public String getMeal_name() {
        return meal_name;
    }

    public void setMeal_name(String meal_name) {
        this.meal_name = meal_name;
    }

    public int getMeal_price() {
        return meal_price;
    }

    public void setMeal_price(int meal_price) {
        this.meal_price = meal_price;
    }

    public String getMonth_total() {
        return month_total;
    }

    public void setMonth_total(String month_total) {
        this.month_total = month_total;
    }
}
