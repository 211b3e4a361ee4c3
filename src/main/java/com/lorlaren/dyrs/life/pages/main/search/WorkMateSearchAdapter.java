/*
 * Binds each FollowPersonInfo to a colleague row in search results: an avatar block with name,
 * company and job, plus a follow button whose look follows the item's follow flag. Tapping the
 * avatar or name opens a destination chosen by JumpUtil from the user id, while taps on the button
 * are forwarded as child clicks to whatever listener the adapter has.
 */
package com.lorlaren.dyrs.life.pages.main.search;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raltetor.base.common.utils.DensityUtil;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.pages.attention.bean.FollowPersonInfo;
import com.lorlaren.dyrs.life.utils.JumpUtil;
import com.lorlaren.dyrs.life.widget.WJUserHeadImage;

public class WorkMateSearchAdapter extends BaseQuickAdapter<FollowPersonInfo, BaseViewHolder> {

    public WorkMateSearchAdapter() {
        super(R.layout.item_attention_workmate_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, final FollowPersonInfo item) {
        WJUserHeadImage userHeadImage = helper.getView(R.id.user_head_img);
        userHeadImage.setUserInfo(item.getHead_img(), item.getNickname(), item.getCompany_name(), item.getJob());

        userHeadImage.setHeadImgNameClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captures this row's item, so each recycled view jumps to the user it is
                // currently bound to.
                JumpUtil.avatarNameJump(mContext, item.getUser_id());
            }
        });

        TextView tvAttention = helper.getView(R.id.tv_attention);
        // 1 gives the grey followed style with a tick-style icon, 0 the white-on-red follow style;
        // any other value leaves the button as the view's previous binding left it.
        if (item.getIs_followed() == 1) {
            tvAttention.setText("已关注");
            tvAttention.setTextColor(mContext.getResources().getColor(R.color.color_text_middle));
            Drawable drawableLeft = mContext.getResources().getDrawable(R.mipmap.icon_tally);
            tvAttention.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
            tvAttention.setBackgroundResource(R.drawable.shape_f2f2f2_stroke_corner_10dp);
            // 8dp left and right, 7dp top and bottom; the unfollowed style below uses 14dp
            // horizontally and the same 7dp vertically.
            tvAttention.setPadding(DensityUtil.dp2px(mContext, 8), DensityUtil.dp2px(mContext, 7), DensityUtil.dp2px(mContext, 8), DensityUtil.dp2px(mContext, 7));

        } else if (item.getIs_followed() == 0) {
            tvAttention.setText("关注");
            tvAttention.setTextColor(Color.WHITE);
            Drawable drawableLeft = mContext.getResources().getDrawable(R.mipmap.icon_add_attention);
            tvAttention.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
            tvAttention.setBackgroundResource(R.drawable.shape_gradient_red_corner_bg);
            tvAttention.setPadding(DensityUtil.dp2px(mContext, 14), DensityUtil.dp2px(mContext, 7), DensityUtil.dp2px(mContext, 14), DensityUtil.dp2px(mContext, 7));
        }

        // Registers the button for the adapter's item-child click callback, so follow or unfollow
        // is handled by that listener and not here.
        helper.addOnClickListener(R.id.tv_attention);
    }
}
