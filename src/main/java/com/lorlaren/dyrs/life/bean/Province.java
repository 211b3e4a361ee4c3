package com.lorlaren.dyrs.life.bean;

import java.util.List;

/**
 * A province with its cities.
 */
public class Province {
    /**
     * This is null until set. The getter returns this list itself, not a copy.
     */
    private List<City> city_list;

    public List<City> getCity_list() {
        return city_list;
    }

    public void setCity_list(List<City> city_list) {
        this.city_list = city_list;
    }
}
