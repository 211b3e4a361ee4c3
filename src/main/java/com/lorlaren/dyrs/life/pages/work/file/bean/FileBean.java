package com.lorlaren.dyrs.life.pages.work.file.bean;

/**
 * One file of the knowledge base or a news attachment.
 */
public class FileBean {
    private String file_name;
    private String file_path;
    private int id;
    /**
     * Kept as the raw int received; this class gives its values no meaning.
     */
    private int type;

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

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
