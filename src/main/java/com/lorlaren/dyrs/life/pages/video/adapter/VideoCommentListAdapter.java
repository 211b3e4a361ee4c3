/*
 * Binds top-level video comments into rows that each carry a like icon and count, a date, a menu
 * button and a reply area. The reply area has two states. With loaded replies, a nested list is
 * shown under a collapse label; without them, an expand label shows comment_num. Clicks on like,
 * reply, expand, more and all-replies reach the adapter's child-click listener. setIs_up decides
 * whether the more button shows on every row or only on the logged-in user's own comments.
 */
package com.lorlaren.dyrs.life.pages.video.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raltetor.base.common.utils.DateUtils;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.pages.video.bean.VideoCommentBean;
import com.lorlaren.dyrs.life.utils.image.ImageManager;
import com.lorlaren.dyrs.life.utils.sputil.LoginUtil;

public class VideoCommentListAdapter extends BaseQuickAdapter<VideoCommentBean, BaseViewHolder> {

    private boolean is_up = false;

    public VideoCommentListAdapter() {
        super(R.layout.item_video_comment_list);
    }

    /**
     * Only stores the flag. Rows already bound keep their menu state until they are bound again,
     * so refresh the adapter after changing it.
     */
    public void setIs_up(boolean is_up) {
        this.is_up = is_up;
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoCommentBean item) {
        helper.setText(R.id.tv_comment_user_name_id, item.getAdd_nickname())
                .setText(R.id.tv_comment_content, item.getContent())
                .setText(R.id.tv_comment_user_company_name, item.getAdd_user_company() + " " + item.getAdd_user_name());

        if (item.getIs_like() == 1) {
            helper.setImageResource(R.id.iv_like, R.mipmap.ic_comment_red_good);
        } else {
            helper.setImageResource(R.id.iv_like, R.mipmap.ic_comment_gray_good);
        }

        helper.addOnClickListener(R.id.iv_like);
        helper.addOnClickListener(R.id.tv_reply);
        helper.addOnClickListener(R.id.ll_reply);
        helper.addOnClickListener(R.id.iv_more);
        helper.addOnClickListener(R.id.tv_all_reply);

        // A count of 0 or below hides the number with GONE rather than showing 0.
        if (item.getLike_num() > 0) {
            helper.setVisible(R.id.tv_good_num, true);
            helper.setText(R.id.tv_good_num, String.valueOf(item.getLike_num()));
        } else {
            helper.setGone(R.id.tv_good_num, false);
        }


        ImageView ivImg = helper.getView(R.id.iv_comment_user_photo);
        ImageManager.getInstance().showImageCircle(mContext, item.getHead_img(), ivImg);

        helper.setText(R.id.tv_date, DateUtils.getDay(item.getAdd_date()));

        if (item.getReplyBeanList() != null && item.getReplyBeanList().size() > 0) {
            helper.setVisible(R.id.rl_reply, true);

            RecyclerView replyRecyclerView = helper.getView(R.id.replay_recycler);
            // A new reply adapter is made on every bind, so the nested list shows only this item's
            // replies and nothing carries over from a recycled row.
            VideoCommentReplayAdapter replayAdapter = new VideoCommentReplayAdapter();
            replyRecyclerView.setAdapter(replayAdapter);
            replayAdapter.setNewData(item.getReplyBeanList());


            helper.setVisible(R.id.ll_reply, true);

            // 收起 is the collapse label. The expand label below reads 展开N条回复, for example 展开3条回复
            // when comment_num is 3.
            helper.setText(R.id.tv_expand_reply, "收起");
            helper.setImageResource(R.id.iv_expand, R.mipmap.icon_video_comment_replay_up);


            // The all-replies link appears only when replies are loaded and comment_num is above
            // 10. A comment_num of exactly 10 keeps it hidden.
            if (item.getComment_num() > 10) {
                helper.setVisible(R.id.tv_all_reply, true);
            } else {
                helper.setGone(R.id.tv_all_reply, false);
            }


        } else {
            helper.setGone(R.id.rl_reply, false);
            helper.setGone(R.id.tv_all_reply, false);

            if (item.getComment_num() > 0) {
                helper.setVisible(R.id.ll_reply, true);
                helper.setText(R.id.tv_expand_reply, "展开" + item.getComment_num() + "条回复");
                helper.setImageResource(R.id.iv_expand, R.mipmap.icon_video_comment_replay_dowm);
            } else {
                helper.setGone(R.id.ll_reply, false);
            }
        }


        if (is_up) {
            helper.setVisible(R.id.iv_more, true);
        } else {
            // user_id is turned into text and matched against the stored login id, so the more
            // button shows on the user's own comments.
            if (TextUtils.equals(String.valueOf(item.getUser_id()), LoginUtil.getUserId(mContext))) {
                helper.setVisible(R.id.iv_more, true);
            } else {
                helper.setGone(R.id.iv_more, false);
            }
        }

    }
}
