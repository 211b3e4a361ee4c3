package com.lorlaren.dyrs.life.pages.video.bean;

import java.io.Serializable;

/**
 * One picture (or video) passed to the photo viewer and the photo grid.
 */
public class PhotoQualityBean implements Serializable {
    /**
     * Serializable so it can travel to the viewer inside an Intent. Any field added must also be
     * Serializable, or writing the bean throws NotSerializableException.
     */
    private int file_height;
    private String file_name;
    private String file_path;
    private int file_width;
    private int id;
    private String path_big;
    private String path_small;
    private String videoPath;
    /**
     * An int, so a size above Integer.MAX_VALUE (about 2 GB) cannot be held.
     */
    private int file_size;
    /**
     * Kept as the raw int received; this class gives its values no meaning.
     */
    private int file_type;
    private String path;

    public int getFile_height() {
        return file_height;
    }

    public void setFile_height(int file_height) {
        this.file_height = file_height;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public int getFile_width() {
        return file_width;
    }

    public void setFile_width(int file_width) {
        this.file_width = file_width;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath_big() {
        return path_big;
    }

    public void setPath_big(String path_big) {
        this.path_big = path_big;
    }

    public String getPath_small() {
        return path_small;
    }

    public void setPath_small(String path_small) {
        this.path_small = path_small;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public int getFile_size() {
        return file_size;
    }

    public void setFile_size(int file_size) {
        this.file_size = file_size;
    }

    public int getFile_type() {
        return file_type;
    }

    public void setFile_type(int file_type) {
        this.file_type = file_type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
