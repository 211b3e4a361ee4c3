package com.lorlaren.dyrs.life.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One news column of the work page (icon and name), with its sub-columns.
 */
public class IndexNewsIconBean implements Serializable {
    /**
     * Each child is the same type, so columns can nest to any depth. Serializing the bean also
     * fails unless this list itself is serializable.
     */
    private List<IndexNewsIconBean> child_column;
    private String icon;
    private String name;
    /**
     * A String here, while NewsBean keeps its type as an int.
     */
    private String type;

    public List<IndexNewsIconBean> getChild_column() {
        return child_column;
    }

    public void setChild_column(List<IndexNewsIconBean> child_column) {
        this.child_column = child_column;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
