package com.lorlaren.dyrs.life.bean;

/**
 * One meal type of the canteen settings.
 */
public class MealConfig {
    /**
     * An int, so it reads 0 when never set.
     */
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
