package com.lorlaren.dyrs.life.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A company group of the news company picker, with its child companies.
 */
public class CompanyNameBean implements Serializable {
    private List<CompanyNameChildBean> child;
    private String name;

    public List<CompanyNameChildBean> getChild() {
        return child;
    }

    public void setChild(List<CompanyNameChildBean> child) {
        this.child = child;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * One company (or news column) the news list can be filtered by.
     */
    public static class CompanyNameChildBean implements Serializable {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
