package com.lorlaren.dyrs.life.bean;

/**
 * A file uploaded to the server (picture or, with file_type 10, video) as the server describes it.
 */
public class UploadPhotoBean {
    /**
     * Width and height read 0 when absent, so guard before dividing one by the other.
     */
    private int file_height;
    private String file_name;
    private String file_path;
    /**
     * file_size is text, not a number, so parse it before comparing sizes.
     */
    private String file_size;
    private int file_width;
    private String preview;
    /**
     * 10 marks a video. Any other value, including the 0 of an absent field, counts as a picture.
     */
    private int file_type;
    private int is_main;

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

    public String getFile_size() {
        return file_size;
    }

    public void setFile_size(String file_size) {
        this.file_size = file_size;
    }

    public int getFile_width() {
        return file_width;
    }

    public void setFile_width(int file_width) {
        this.file_width = file_width;
    }

    public String getPreview() {
        return preview;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }

    public int getFile_type() {
        return file_type;
    }

    public void setFile_type(int file_type) {
        this.file_type = file_type;
    }

    public int getIs_main() {
        return is_main;
    }

    public void setIs_main(int is_main) {
        this.is_main = is_main;
    }
}
