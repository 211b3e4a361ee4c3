/*
 * Integer codes for the three locate states shown by the city list header.
 */
package com.lorlaren.dyrs.life.widget.selectcity;

public class LocateState {
    public static final int LOCATING = 111; //定位中
    public static final int FAILED = 666;   //定位失败
    public static final int SUCCESS = 888;  //定位成功
}
