package com.lorlaren.dyrs.life.pages.attention.bean;

import com.lorlaren.dyrs.life.bean.ImageModel;
import java.util.List;

/**
 * The detail of one tribe post: writer, text, pictures, likes and rewards.
 */
public class ContentThreadInfo {
    private String add_date;
    private String add_nickname;
    private String add_user_company;
    private int add_user_id;
    private String add_user_name;
    /**
     * all_points is a String, while RewardListBean.points is an int; nothing here relates the
     * total to the rewards in reward_list.
     */
    private String all_points;
    private int board_id;
    private String content;
    private String cover_img;
    private String head_img;
    private int id;
    private int is_like;
    /**
     * like_list, pic_list and reward_list are null until set, not empty, so callers must check
     * before iterating.
     */
    private List<LikeListBean> like_list;
    /**
     * like_num is stored apart from like_list; nothing here keeps it equal to like_list.size().
     */
    private int like_num;
    private List<ImageModel> pic_list;
    private List<RewardListBean> reward_list;
    private String title;

    public String getAdd_date() {
        return add_date;
    }

    public void setAdd_date(String add_date) {
        this.add_date = add_date;
    }

    public String getAdd_nickname() {
        return add_nickname;
    }

    public void setAdd_nickname(String add_nickname) {
        this.add_nickname = add_nickname;
    }

    public String getAdd_user_company() {
        return add_user_company;
    }

    public void setAdd_user_company(String add_user_company) {
        this.add_user_company = add_user_company;
    }

    public int getAdd_user_id() {
        return add_user_id;
    }

    public void setAdd_user_id(int add_user_id) {
        this.add_user_id = add_user_id;
    }

    public String getAdd_user_name() {
        return add_user_name;
    }

    public void setAdd_user_name(String add_user_name) {
        this.add_user_name = add_user_name;
    }

    public String getAll_points() {
        return all_points;
    }

    public void setAll_points(String all_points) {
        this.all_points = all_points;
    }

    public int getBoard_id() {
        return board_id;
    }

    public void setBoard_id(int board_id) {
        this.board_id = board_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCover_img() {
        return cover_img;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public List<LikeListBean> getLike_list() {
        return like_list;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show through getLike_list.
     */
    public void setLike_list(List<LikeListBean> like_list) {
        this.like_list = like_list;
    }

    public int getLike_num() {
        return like_num;
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }

    public List<ImageModel> getPic_list() {
        return pic_list;
    }

    public void setPic_list(List<ImageModel> pic_list) {
        this.pic_list = pic_list;
    }

    public List<RewardListBean> getReward_list() {
        return reward_list;
    }

    public void setReward_list(List<RewardListBean> reward_list) {
        this.reward_list = reward_list;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * A user who liked the post.
     */
    public static class LikeListBean {
        private String head_img;
        private int user_id;

        public String getHead_img() {
            return head_img;
        }

        public void setHead_img(String head_img) {
            this.head_img = head_img;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }
    }
}
