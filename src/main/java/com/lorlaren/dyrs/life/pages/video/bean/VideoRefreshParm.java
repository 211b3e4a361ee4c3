/*
 * Groups three string ids, resource_id, space_id and third_id, into one object with a getter and
 * setter each. Nothing checks them, so any of them may be null or empty.
 */
package com.lorlaren.dyrs.life.pages.video.bean;

public class VideoRefreshParm {

    private String resource_id;
    private String space_id;
    private String third_id;

    public String getResource_id() {
        return resource_id;
    }

    public void setResource_id(String resource_id) {
        this.resource_id = resource_id;
    }

    public String getSpace_id() {
        return space_id;
    }

    public void setSpace_id(String space_id) {
        this.space_id = space_id;
    }

    public String getThird_id() {
        return third_id;
    }

    public void setThird_id(String third_id) {
        this.third_id = third_id;
    }
}
