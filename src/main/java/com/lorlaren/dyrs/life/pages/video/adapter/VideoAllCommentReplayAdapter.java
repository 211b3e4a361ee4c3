/*
 * Binds each VideoCommentReplyBean to a row of item_video_all_comment_replay. The reply content
 * and the nickname go into two text views, and the head image is loaded as a circle through the
 * shared ImageManager instance.
 */
package com.lorlaren.dyrs.life.pages.video.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.pages.video.bean.VideoCommentReplyBean;
import com.lorlaren.dyrs.life.utils.image.ImageManager;

public class VideoAllCommentReplayAdapter extends BaseQuickAdapter<VideoCommentReplyBean, BaseViewHolder> {
    public VideoAllCommentReplayAdapter() {
        super(R.layout.item_video_all_comment_replay);
    }


    @Override
    protected void convert(BaseViewHolder helper, VideoCommentReplyBean item) {
        helper.setText(R.id.tv_reply, item.getContent())
                .setText(R.id.tv_comment_user_name_id, item.getAdd_nickname());

        ImageView ivImg = helper.getView(R.id.iv_comment_user_photo);
        // mContext comes from BaseQuickAdapter. No context is passed to this constructor, so the
        // image load relies on the base class having set it.
        ImageManager.getInstance().showImageCircle(mContext, item.getHead_img(), ivImg);

    }
}
