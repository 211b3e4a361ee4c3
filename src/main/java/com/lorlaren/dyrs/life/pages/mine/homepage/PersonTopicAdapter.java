/*
 * Binds each TopicInfo to one list row: author header, image grid, an optional title, body text,
 * relative date, reply and like counts, and a praise button. Liked and unliked rows differ in
 * praise color and icon.
 */
package com.lorlaren.dyrs.life.pages.mine.homepage;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.TopicInfo;
import com.lorlaren.dyrs.life.utils.DateTimeUtils;
import com.lorlaren.dyrs.life.widget.WJUserHeadImage;
import com.lorlaren.dyrs.life.widget.gridimage.GridImageView;

public class PersonTopicAdapter extends BaseQuickAdapter<TopicInfo, BaseViewHolder> {

    public PersonTopicAdapter() {
        super(R.layout.item_home_tribe);
    }

    @Override
    protected void convert(BaseViewHolder helper, TopicInfo item) {
        WJUserHeadImage userHeadImage = helper.getView(R.id.user_head_img);
        userHeadImage.setUserInfo(item.getHead_img(), item.getNickname(), item.getCompany_name(), item.getUser_name());

        GridImageView gridImageView = helper.getView(R.id.grid_image);
        gridImageView.setUrlList(item.getPic_list());
        if (TextUtils.isEmpty(item.getTitle())) {
            // In this adapter's helper, true for setGone shows the view and false removes it, so
            // an empty title takes no space.
            helper.setGone(R.id.tv_board_name, false);
        } else {
            helper.setGone(R.id.tv_board_name, true).setText(R.id.tv_board_name, item.getTitle());
        }

        helper.setText(R.id.tv_des, item.getContent())
        .setText(R.id.tv_add_date, DateTimeUtils.getRencentTime(item.getAdd_date()))
        .setText(R.id.tv_comment_num, item.getReply_num() + "")
        .setText(R.id.tv_praise, item.getLike_num() + "")
        .addOnClickListener(R.id.iv_praise_only_btn);
        // 0 means not liked; any other value uses the theme color and the solid red icon. The red
        // effect view is hidden only in the unliked case.
        if (item.getIs_like() == 0) {//未点赞
            helper.setTextColor(R.id.tv_praise, mContext.getResources().getColor(R.color.color_text_light))
                    .setImageResource(R.id.iv_praise_only_btn, R.mipmap.icon_gray_praise)
                    .setVisible(R.id.iv_praise_red_effect, false);
        } else {
            helper.setTextColor(R.id.tv_praise, mContext.getResources().getColor(R.color.color_theme))
                    .setImageResource(R.id.iv_praise_only_btn, R.mipmap.icon_red_praise_solid);
        }

    }
}
