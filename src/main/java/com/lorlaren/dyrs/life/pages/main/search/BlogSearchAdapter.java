/*
 * Binds each tribe-thread search result into the shared item_home_tribe row layout. It fills the
 * author header, an optional title, the content, the board name and a relative add date. The
 * praise, comment-count, image-grid and reply-list parts of that layout are hidden.
 */
package com.lorlaren.dyrs.life.pages.main.search;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.pages.attention.bean.TribalDetailListInfo;
import com.lorlaren.dyrs.life.utils.DateTimeUtils;
import com.lorlaren.dyrs.life.widget.WJUserHeadImage;

public class BlogSearchAdapter extends BaseQuickAdapter<TribalDetailListInfo, BaseViewHolder> {

    public BlogSearchAdapter() {
        super(R.layout.item_home_tribe);
    }

    @Override
    protected void convert(BaseViewHolder helper, TribalDetailListInfo item) {
        WJUserHeadImage img = helper.getView(R.id.user_head_img);
        img.setUserInfo(item.getHead_img(),item.getAdd_nickname(),item.getAdd_user_company(),item.getAdd_user_job());
        // An empty or null title collapses the title view so no blank line is left; a present
        // title is shown and filled.
        if(TextUtils.isEmpty(item.getTitle())){
            helper.setGone(R.id.tv_title,false);
        }else{
            helper.setGone(R.id.tv_title,true).setText(R.id.tv_title,item.getTitle());
        }
        // setVisible with false hides a view but keeps its space, while setGone with false removes
        // the view from layout.
        helper.setText(R.id.tv_des,item.getContent())
                .setText(R.id.tv_board_name,item.getBoard_name())
                .setText(R.id.tv_add_date, DateTimeUtils.getRencentTime(item.getAdd_date()))
                .addOnClickListener(R.id.iv_praise_only_btn)
                .setVisible(R.id.iv_praise_only_btn, false)
                .setVisible(R.id.tv_comment_num, false)
                .setGone(R.id.grid_image,false)
                .setGone(R.id.rv_reply_post_list, false);
    }
}
