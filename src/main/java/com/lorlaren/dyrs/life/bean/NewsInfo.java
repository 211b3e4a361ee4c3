package com.lorlaren.dyrs.life.bean;

import com.lorlaren.dyrs.life.pages.work.file.bean.FileBean;
import java.util.List;

/**
 * The detail of one news item with its attachments.
 */
public class NewsInfo {
    private String add_date;
    private String content;
    /**
     * Null until set, which is distinct from a news item with no attachments.
     */
    private List<FileBean> files;
    /**
     * 0 when never set, so an unset item reads the same as the server sending 0.
     */
    private int is_open_comment;
    private String title;

    public String getAdd_date() {
        return add_date;
    }

    public void setAdd_date(String add_date) {
        this.add_date = add_date;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<FileBean> getFiles() {
        return files;
    }

    public void setFiles(List<FileBean> files) {
        this.files = files;
    }

    public int getIs_open_comment() {
        return is_open_comment;
    }

    public void setIs_open_comment(int is_open_comment) {
        this.is_open_comment = is_open_comment;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
