/*
 * Holds the data of one attachment record as plain fields, each with a getter and a setter. It
 * implements Serializable, so a whole record, with its three nested ImgBean values, can be written
 * to a stream or passed wherever a Serializable is required. No method checks or derives anything.
 * Every getter returns the field as last set, with 0 for unset ints and null for unset references.
 */
package com.lorlaren.dyrs.life.pages.video.bean;

import java.io.Serializable;

/**
 * Serialization covers every field, including the nested ImgBean ones. A non-null ImgBean held
 * here that is not itself serializable makes writing the record fail at runtime.
 */
public class AttachListBean implements Serializable {

    private String name;
    private String status;
    /**
     * file_width and file_height are plain ints with no check. A zero in either is kept as is, so
     * code that divides by them must test for zero itself.
     */
    private int file_width;
    private String file_path;
    private String extension;
    private String add_date;
    private int company_id;
    private int object_type;
    private String file_name;
    private int type;
    private int object_id;
    /**
     * file_size is an int, so it holds values up to Integer.MAX_VALUE only. The setter stores
     * whatever it is given, negatives included.
     */
    private int file_size;
    private int pair;
    private int audio_time;
    private String path;
    private int cmp_add_user;
    private String des;
    private String mime_type;
    private int file_type;
    private int file_height;
    private int id;
    private int add_user;
    private int has_wmk;
    /**
     * The three ImgBean slots are separate references that start as null, so a record may carry
     * any, none or all of them. Each getter hands back the same object that was set, so changes
     * made to it show through here.
     */
    private ImgBean demo_img;
    private ImgBean origin_img;
    private ImgBean water_img;
    /**
     * videoPath is the only camelCase field. It is written only through setVideoPath, and nothing
     * here ties it to file_path or path.
     */
    private String videoPath;

    /**
     * item_id and tpl_item_id are Strings while id and object_id are ints, so compare them as
     * text, not as numbers.
     */
    private String item_id;
    private String tpl_item_id;

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getTpl_item_id() {
        return tpl_item_id;
    }

    public void setTpl_item_id(String tpl_item_id) {
        this.tpl_item_id = tpl_item_id;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public ImgBean getDemo_img() {
        return demo_img;
    }

    public void setDemo_img(ImgBean demo_img) {
        this.demo_img = demo_img;
    }

    public ImgBean getOrigin_img() {
        return origin_img;
    }

    public void setOrigin_img(ImgBean origin_img) {
        this.origin_img = origin_img;
    }

    public ImgBean getWater_img() {
        return water_img;
    }

    public void setWater_img(ImgBean water_img) {
        this.water_img = water_img;
    }

    public String getName() {

        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getFile_width() {
        return file_width;
    }

    public void setFile_width(int file_width) {
        this.file_width = file_width;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getAdd_date() {
        return add_date;
    }

    public void setAdd_date(String add_date) {
        this.add_date = add_date;
    }

    public int getCompany_id() {
        return company_id;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public int getObject_type() {
        return object_type;
    }

    public void setObject_type(int object_type) {
        this.object_type = object_type;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getObject_id() {
        return object_id;
    }

    public void setObject_id(int object_id) {
        this.object_id = object_id;
    }

    public int getFile_size() {
        return file_size;
    }

    public void setFile_size(int file_size) {
        this.file_size = file_size;
    }

    public int getPair() {
        return pair;
    }

    public void setPair(int pair) {
        this.pair = pair;
    }

    public int getAudio_time() {
        return audio_time;
    }

    public void setAudio_time(int audio_time) {
        this.audio_time = audio_time;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getCmp_add_user() {
        return cmp_add_user;
    }

    public void setCmp_add_user(int cmp_add_user) {
        this.cmp_add_user = cmp_add_user;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getMime_type() {
        return mime_type;
    }

    public void setMime_type(String mime_type) {
        this.mime_type = mime_type;
    }

    public int getFile_type() {
        return file_type;
    }

    public void setFile_type(int file_type) {
        this.file_type = file_type;
    }

    public int getFile_height() {
        return file_height;
    }

    public void setFile_height(int file_height) {
        this.file_height = file_height;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAdd_user() {
        return add_user;
    }

    public void setAdd_user(int add_user) {
        this.add_user = add_user;
    }

    /**
     * has_wmk is an int, not a boolean, and nothing here limits it to 0 or 1.
     */
    public int getHas_wmk() {
        return has_wmk;
    }

    public void setHas_wmk(int has_wmk) {
        this.has_wmk = has_wmk;
    }
}
