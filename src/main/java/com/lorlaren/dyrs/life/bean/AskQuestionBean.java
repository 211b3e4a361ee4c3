/*
 * Holds one question entry with its text, poster, modifier and reply details, plus picture lists
 * for the question and for the reply. Each getter returns exactly what the matching setter last
 * stored, with 0 for unset ints and null for unset strings and lists.
 */
package com.lorlaren.dyrs.life.bean;

import java.util.List;

public class AskQuestionBean  {

    private int id;
    private String info;
    /**
     * parent_id reads 0 when never set, which the class cannot tell apart from an explicit 0.
     */
    private int parent_id;
    /**
     * is_pic and is_reply are ints rather than booleans, and the class fixes no meaning for their
     * values, so callers decide which numbers count as set.
     */
    private int is_pic;
    private int is_reply;
    /**
     * The add, modify and reply dates are kept as raw strings with no format check.
     */
    private String add_date;
    private int add_user_id;
    private String modi_date;
    private int modi_user_id;
    private String add_user_name;
    private String reply_add_user_name;
    private String reply_info;
    private String reply_add_date;
    /**
     * Both picture lists are stored and returned as the same list object, so changes made through
     * a getter's result show up in this bean; either is null if never set.
     */
    private List<ImageModel> info_pics;
    private List<ImageModel> reply_pics;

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

    public int getParent_id() {
        return parent_id;
    }

    public void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

    public int getIs_pic() {
        return is_pic;
    }

    public void setIs_pic(int is_pic) {
        this.is_pic = is_pic;
    }

    public int getIs_reply() {
        return is_reply;
    }

    public void setIs_reply(int is_reply) {
        this.is_reply = is_reply;
    }

    public String getAdd_date() {
        return add_date;
    }

    public void setAdd_date(String add_date) {
        this.add_date = add_date;
    }

    public int getAdd_user_id() {
        return add_user_id;
    }

    public void setAdd_user_id(int add_user_id) {
        this.add_user_id = add_user_id;
    }

    public String getModi_date() {
        return modi_date;
    }

    public void setModi_date(String modi_date) {
        this.modi_date = modi_date;
    }

    public int getModi_user_id() {
        return modi_user_id;
    }

    public void setModi_user_id(int modi_user_id) {
        this.modi_user_id = modi_user_id;
    }

    public String getAdd_user_name() {
        return add_user_name;
    }

    public void setAdd_user_name(String add_user_name) {
        this.add_user_name = add_user_name;
    }

    public String getReply_add_user_name() {
        return reply_add_user_name;
    }

    public void setReply_add_user_name(String reply_add_user_name) {
        this.reply_add_user_name = reply_add_user_name;
    }

    public String getReply_info() {
        return reply_info;
    }

    public void setReply_info(String reply_info) {
        this.reply_info = reply_info;
    }

    public String getReply_add_date() {
        return reply_add_date;
    }

    public void setReply_add_date(String reply_add_date) {
        this.reply_add_date = reply_add_date;
    }

    public List<ImageModel> getInfo_pics() {
        return info_pics;
    }

    public void setInfo_pics(List<ImageModel> info_pics) {
        this.info_pics = info_pics;
    }

    public List<ImageModel> getReply_pics() {
        return reply_pics;
    }

    public void setReply_pics(List<ImageModel> reply_pics) {
        this.reply_pics = reply_pics;
    }
}
