package com.lorlaren.dyrs.life.bean;

/**
 * One user who signed in to an activity.
 */
public class SignListBean {
    /**
     * add_date is kept as the text that was sent.
     */
    private String add_date;
    private String code;
    private String company_name;
    /**
     * Here the picture field is head_img_m, not head_img as in the other beans, so a shared
     * picture binder needs the right getter.
     */
    private String head_img_m;
    private String job;
    private String name;
    /**
     * user_id reads 0 when absent, and nothing here tells that apart from a real id of 0.
     */
    private int user_id;

    public String getAdd_date() {
        return add_date;
    }

    public void setAdd_date(String add_date) {
        this.add_date = add_date;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getHead_img_m() {
        return head_img_m;
    }

    public void setHead_img_m(String head_img_m) {
        this.head_img_m = head_img_m;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
