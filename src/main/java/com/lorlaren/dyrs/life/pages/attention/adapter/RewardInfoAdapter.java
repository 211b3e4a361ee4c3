/*
 * Binds one reward record per row: a circular avatar loaded through ImageManager from the head
 * image URL, the user's name, and the points with a leading "+", so 20 points reads "+20". No
 * click handling is set here.
 */
package com.lorlaren.dyrs.life.pages.attention.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.pages.attention.bean.RewardListBean;
import com.lorlaren.dyrs.life.utils.image.ImageManager;

public class RewardInfoAdapter extends BaseQuickAdapter<RewardListBean, BaseViewHolder> {

    public RewardInfoAdapter() {
        super(R.layout.item_reward_info);
    }

    @Override
    protected void convert(BaseViewHolder helper, RewardListBean item) {
        ImageView iv_reward_avatar = helper.getView(R.id.iv_reward_avatar);
        ImageManager.getInstance().showImageCircle(mContext, item.getHead_img(), iv_reward_avatar);

        helper.setText(R.id.tv_reward_name, item.getUser_name());
        helper.setText(R.id.tv_reward_money, "+" + item.getPoints());

    }
}
