/*
 * Carries application metadata (title, logo, share, download and ja URLs, version, dates,
 * description, phone, Chinese name, identifier, publish flag) plus a nested title/description
 * rule. Every field is a String or the nested bean, and each setter stores its argument as given,
 * so null is kept and nothing is trimmed, parsed or checked.
 */
package com.lorlaren.dyrs.life.bean;

public class AppInfo {
    private String id;
    private String app_title;
    private String share_url;
    private String app_logo;
    /**
     * This date and shop_date are plain strings with no enforced format, so any parsing or
     * comparison is left to callers.
     */
    private String app_date;
    private String app_version;
    /**
     * app_url, share_url and ja_url are not validated; an empty or malformed URL is returned
     * exactly as set.
     */
    private String app_url;
    private String shop_date;

    private String app_desc;
    private String app_tel;
    private String app_name_cn;
    private String app_identifier;
    private String ja_url;

    /**
     * The publish flag is a String, not a boolean, and the class defines no accepted values for
     * it.
     */
    private String is_publish;

    private PlatformRuleBean platform_rule;

    public String getJa_url() {
        return ja_url;
    }

    public void setJa_url(String ja_url) {
        this.ja_url = ja_url;
    }

    public String getApp_logo() {
        return app_logo;
    }

    public void setApp_logo(String app_logo) {
        this.app_logo = app_logo;
    }

    public String getApp_url() {
        return app_url;
    }

    public void setApp_url(String app_url) {
        this.app_url = app_url;
    }

    public String getApp_date() {
        return app_date;
    }

    public void setApp_date(String app_date) {
        this.app_date = app_date;
    }

    public String getApp_version() {
        return app_version;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getApp_title() {
        return app_title;
    }

    public void setApp_title(String app_title) {
        this.app_title = app_title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getApp_desc() {
        return app_desc;
    }

    public void setApp_desc(String app_desc) {
        this.app_desc = app_desc;
    }

    public String getApp_identifier() {
        return app_identifier;
    }

    public void setApp_identifier(String app_identifier) {
        this.app_identifier = app_identifier;
    }

    public String getApp_name_cn() {
        return app_name_cn;
    }

    public void setApp_name_cn(String app_name_cn) {
        this.app_name_cn = app_name_cn;
    }

    public String getIs_publish() {
        return is_publish;
    }

    public void setIs_publish(String is_publish) {
        this.is_publish = is_publish;
    }

    public String getApp_tel() {
        return app_tel;
    }

    public void setApp_tel(String app_tel) {
        this.app_tel = app_tel;
    }

    public PlatformRuleBean getPlatform_rule() {
        return platform_rule;
    }

    public void setPlatform_rule(PlatformRuleBean platform_rule) {
        this.platform_rule = platform_rule;
    }

    public String getShop_date() {
        return shop_date;
    }

    public void setShop_date(String shop_date) {
        this.shop_date = shop_date;
    }


    /**
     * Static nested class, so it can be built without an AppInfo and holds no reference to one;
     * getPlatform_rule returns null unless setPlatform_rule was called.
     */
    public static class PlatformRuleBean {

        private String title;
        private String desc;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }
}
