package com.lorlaren.dyrs.life.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One topic of the topic square: id, name and cover image. Parcelable, because the square hands
 * pages of topics to its fragments in a Bundle.
 */
public class TopicDiscussBean implements Parcelable {
    private int id;
    private String name;
    /** 封面图片地址 */
    private String cover_img;

    public TopicDiscussBean() {
    }

    /**
     * This reads in the order writeToParcel writes: id, name, cover_img. Change one order without
     * the other and the fields land in the wrong place.
     */
    protected TopicDiscussBean(Parcel in) {
        id = in.readInt();
        name = in.readString();
        cover_img = in.readString();
    }

    /**
     * Android rebuilds the bean from a Parcel through this field, so it must stay public, static
     * and named CREATOR.
     */
    public static final Creator<TopicDiscussBean> CREATOR = new Creator<TopicDiscussBean>() {
        @Override
        public TopicDiscussBean createFromParcel(Parcel in) {
            return new TopicDiscussBean(in);
        }

        @Override
        public TopicDiscussBean[] newArray(int size) {
            return new TopicDiscussBean[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(cover_img);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover_img() {
        return cover_img;
    }

    public void setCover_img(String cover_img) {
        this.cover_img = cover_img;
    }
}
