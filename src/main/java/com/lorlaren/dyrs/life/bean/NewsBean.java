package com.lorlaren.dyrs.life.bean;

/**
 * One news item of a news list.
 */
public class NewsBean {
    private String add_date;
    private String column_name;
    private String company_name;
    private String description;
    /**
     * An int, so it reads 0 when never set.
     */
    private int id;
    /**
     * Null until set, so a news item without a picture must be handled.
     */
    private String pic;
    private String title;
    /**
     * An int here, while IndexNewsIconBean keeps its type as a String.
     */
    private int type;

    public String getAdd_date() {
        return add_date;
    }

    public void setAdd_date(String add_date) {
        this.add_date = add_date;
    }

    public String getColumn_name() {
        return column_name;
    }

    public void setColumn_name(String column_name) {
        this.column_name = column_name;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
