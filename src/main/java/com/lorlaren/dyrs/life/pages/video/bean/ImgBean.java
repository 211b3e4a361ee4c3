package com.lorlaren.dyrs.life.pages.video.bean;

import java.io.Serializable;

/**
 * One picture of a video attachment: file and width/height.
 */
public class ImgBean implements Serializable {
    /**
     * Serializable, so it can be put into an Intent or Bundle as an extra. Any field added must be
     * Serializable too.
     */
    private int file_height;
    private String file_name;
    private String file_path;
    private int file_width;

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
}
