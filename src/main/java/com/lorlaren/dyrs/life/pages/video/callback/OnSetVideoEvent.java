/*
 * Event that wraps one VideoItem so that receivers learn which video to show or use; the item can
 * be swapped through the setter.
 */
package com.lorlaren.dyrs.life.pages.video.callback;

import com.lorlaren.dyrs.life.pages.video.bean.VideoItem;

public class OnSetVideoEvent {
    private VideoItem mVideoItem;

    public OnSetVideoEvent(VideoItem videoItem) {
        mVideoItem = videoItem;
    }

    public VideoItem getVideoItem() {
        return mVideoItem;
    }

    public void setVideoItem(VideoItem videoItem) {
        mVideoItem = videoItem;
    }
}
