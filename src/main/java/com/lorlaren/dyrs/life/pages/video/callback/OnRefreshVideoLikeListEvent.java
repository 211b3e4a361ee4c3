/*
 * Immutable-looking but mutable event that carries a video's id, like flag and like count, so that
 * receivers can refresh one entry of a video like list; all three values are set together by the
 * constructor.
 */
package com.lorlaren.dyrs.life.pages.video.callback;

public class OnRefreshVideoLikeListEvent {

    private String video_id;
    private int is_like;
    private int like_num;

    public int getLike_num() {
        return like_num;
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    /**
     * Each value is stored exactly as given, with no check: a null id or a negative count passes
     * through unchanged.
     */
    public OnRefreshVideoLikeListEvent(String video_id, int is_like, int like_num) {
        this.video_id = video_id;
        this.is_like = is_like;
        this.like_num = like_num;
    }

}
