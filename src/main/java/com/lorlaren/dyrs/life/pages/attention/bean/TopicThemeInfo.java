package com.lorlaren.dyrs.life.pages.attention.bean;

import java.io.Serializable;

/**
 * A topic with the theme posts go to when none is picked.
 */
public class TopicThemeInfo implements Serializable {
    private String cover_img;
    /**
     * default_theme is null until set; check it before reading its id or title.
     */
    private DefaultThemeBean default_theme;
    private int id;
    private String info;
    private String name;

    public String getCover_img() {
        return cover_img;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }

    public DefaultThemeBean getDefault_theme() {
        return default_theme;
    }

    public void setDefault_theme(DefaultThemeBean default_theme) {
        this.default_theme = default_theme;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The default theme of a topic.
     */
    public static class DefaultThemeBean implements Serializable {
        private int add_user_id;
        private int id;
        private String title;

        public int getAdd_user_id() {
            return add_user_id;
        }

        public void setAdd_user_id(int add_user_id) {
            this.add_user_id = add_user_id;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
