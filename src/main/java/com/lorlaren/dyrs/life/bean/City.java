package com.lorlaren.dyrs.life.bean;

/**
 * A city of the city picker: id, name and the pinyin its index letter is taken from.
 */
public class City {
    /**
     * The id is text, so ids compare as strings.
     */
    private String city_id;
    private String city_name;
    /**
     * The index letter comes from this text. A null or empty pinyin gives no letter.
     */
    private String pinyin;

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
}
