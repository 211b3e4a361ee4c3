/*
 * Binds each comment search result into the same row layout as the thread results. Avatar,
 * nickname and company come from the comment's user info, the job field is left empty, and the
 * content, board name and relative date are shown.
 */
package com.lorlaren.dyrs.life.pages.main.search;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.utils.DateTimeUtils;
import com.lorlaren.dyrs.life.widget.WJUserHeadImage;

public class CommentSearchAdapter extends BaseQuickAdapter<Comment, BaseViewHolder> {

    public CommentSearchAdapter() {
        super(R.layout.item_home_tribe);
    }

    @Override
    protected void convert(BaseViewHolder helper, Comment item) {
        WJUserHeadImage img = helper.getView(R.id.user_head_img);
        img.setUserInfo(item.getUser_info().getHead_img(),item.getUser_info().getNickname(),item.getUser_info().getCompany_name(),"");
        // The title view is always collapsed here, and the praise, comment-count, image-grid and
        // reply-list parts are hidden as in the thread rows.
        helper.setText(R.id.tv_des,item.getContent())
                .setText(R.id.tv_board_name, item.getBoard_name())
                .setText(R.id.tv_add_date, DateTimeUtils.getRencentTime(item.getAdd_date()))
                .addOnClickListener(R.id.iv_praise_only_btn)
                .setVisible(R.id.iv_praise_only_btn, false)
                .setVisible(R.id.tv_comment_num, false)
                .setGone(R.id.grid_image, false)
                .setGone(R.id.rv_reply_post_list, false)
                .setGone(R.id.tv_title, false);
    }

}
