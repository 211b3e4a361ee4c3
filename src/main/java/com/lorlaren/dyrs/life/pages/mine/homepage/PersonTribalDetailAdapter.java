/*
 * Binds each UserThread to a row whose layout the caller supplies: author header, top and digest
 * badges, title, content, a date line with view count, reply and like counts, and an image grid.
 * Praise text, praise icon and the more button are registered for the adapter's child-click
 * callback. Liked rows get the theme color and a solid icon, while rows without pictures hide the
 * grid entirely.
 */
package com.lorlaren.dyrs.life.pages.mine.homepage;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.UserThread;
import com.lorlaren.dyrs.life.utils.DateTimeUtils;
import com.lorlaren.dyrs.life.widget.WJUserHeadImage;
import com.lorlaren.dyrs.life.widget.gridimage.GridImageView;

public class PersonTribalDetailAdapter extends BaseQuickAdapter<UserThread, BaseViewHolder> {

    public PersonTribalDetailAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, final UserThread item) {


        WJUserHeadImage userHeaderView = helper.getView(R.id.user_header_view);
        userHeaderView.setUserInfo(item.getHead_img(), item.getNickname(), item.getCompany_name(), item.getUser_name());
        userHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        TextView tvIsTop = ((TextView) helper.getView(R.id.tv_is_top));
        // Each badge shows only when its flag equals exactly 1; any other value hides it and
        // removes its space.
        if (item.getIs_top() == 1) {
            tvIsTop.setVisibility(View.VISIBLE);
        } else {
            tvIsTop.setVisibility(View.GONE);
        }

        if (item.getIs_digest() == 1) {//精华
            helper.setGone(R.id.tv_is_digest, true);
        } else {
            helper.setGone(R.id.tv_is_digest, false);
        }

        helper.setText(R.id.tv_title, item.getTitle())
                .setText(R.id.tv_content, item.getContent())
                .setText(R.id.tv_add_date, DateTimeUtils.getRencentTime(item.getAdd_date()) + "  |  热度" + item.getView_num())
                .setText(R.id.tv_comment_num, item.getReply_num() + "")
                .setText(R.id.tv_praise, item.getLike_num() + "")
                .addOnClickListener(R.id.tv_praise);

        helper.setVisible(R.id.iv_more_item, false);
        TextView tvPraise = ((TextView) helper.getView(R.id.tv_praise));

        // 0 means not liked: light text, gray icon and hidden red effect; any other value uses the
        // theme color and solid icon.
        if (item.getIs_like() == 0) {//未点赞
            tvPraise.setTextColor(mContext.getResources().getColor(R.color.color_text_light));
            helper.setImageResource(R.id.iv_praise_only_btn, R.mipmap.icon_gray_praise)
                    .setVisible(R.id.iv_praise_red_effect, false);
        } else {
            tvPraise.setTextColor(mContext.getResources().getColor(R.color.color_theme));
            helper.setImageResource(R.id.iv_praise_only_btn, R.mipmap.icon_red_praise_solid);
        }

        GridImageView gridImageView = ((GridImageView) helper.getView(R.id.grid_image));//图片展示
        // An empty picture list removes the grid so the row collapses; otherwise the URLs are
        // passed to the grid.
        if (item.getPic_list().size() > 0) {
            gridImageView.setVisibility(View.VISIBLE);
            gridImageView.setUrlList(item.getPic_list());
        } else {
            gridImageView.setVisibility(View.GONE);
        }


        helper.addOnClickListener(R.id.iv_more_item)
                .addOnClickListener(R.id.iv_praise_only_btn);


    }
}
