package com.lorlaren.dyrs.life.pages.video.bean;

/**
 * A local video picked or recorded for upload: cover and video file, name, size and dimensions.
 */
public class VideoItem {
    private String coverPath;
    private int height;
    /**
     * A long, so it holds values beyond the int range.
     */
    private long length;
    private String name;
    private String videoPath;
    private String videoResId;
    private int width;

    /**
     * Only the two paths are fixed at creation. Name, length, dimensions and resource id stay 0 or
     * null until set.
     */
    public VideoItem(String coverPath, String videoPath) {
        this.coverPath = coverPath;
        this.videoPath = videoPath;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getVideoResId() {
        return videoResId;
    }

    public void setVideoResId(String videoResId) {
        this.videoResId = videoResId;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
