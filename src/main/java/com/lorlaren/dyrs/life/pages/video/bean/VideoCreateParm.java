package com.lorlaren.dyrs.life.pages.video.bean;

public class VideoCreateParm {

    public static class ExDataBean {
    }
}
