package com.lorlaren.dyrs.life.pages.video.bean;

/**
 * The playing url of a video.
 */
public class VideoInfo {
    /**
     * Stored as given, with no check that it is a usable address.
     */
    private String play_url;

    public String getPlay_url() {
        return play_url;
    }

    public void setPlay_url(String play_url) {
        this.play_url = play_url;
    }
}
