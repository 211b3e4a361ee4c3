/*
 * Binds each VideoCommentReplyBean to a row of item_video_comment_replay, the adapter that
 * VideoCommentListAdapter puts into its nested reply list. Each row shows the content and nickname
 * as text and the head image as a circle.
 */
package com.lorlaren.dyrs.life.pages.video.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.pages.video.bean.VideoCommentReplyBean;
import com.lorlaren.dyrs.life.utils.image.ImageManager;

public class VideoCommentReplayAdapter extends BaseQuickAdapter<VideoCommentReplyBean, BaseViewHolder> {
    public VideoCommentReplayAdapter() {
        super(R.layout.item_video_comment_replay);
    }


    @Override
    protected void convert(BaseViewHolder helper, VideoCommentReplyBean item) {
        // No click listeners are registered here, so reply rows raise no child-click events.
        helper.setText(R.id.tv_reply, item.getContent())
                .setText(R.id.tv_comment_user_name_id, item.getAdd_nickname());

        ImageView ivImg = helper.getView(R.id.iv_comment_user_photo);
        ImageManager.getInstance().showImageCircle(mContext, item.getHead_img(), ivImg);

    }
}
