/*
 * Binds one rewarder per row: the WJUserHeadImage widget receives head image, nickname, company
 * name and user name in one call and draws them, and the points are shown with a leading "+", so 5
 * points reads "+5".
 */
package com.lorlaren.dyrs.life.pages.attention.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.pages.attention.bean.RewardListItem;
import com.lorlaren.dyrs.life.widget.WJUserHeadImage;

public class RewardListAdapter extends BaseQuickAdapter<RewardListItem, BaseViewHolder> {

    public RewardListAdapter() {
        super(R.layout.item_reward_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, RewardListItem item) {

        WJUserHeadImage wjUserHeadImage = helper.getView(R.id.user_head_img);
        wjUserHeadImage.setUserInfo(item.getHead_img(), item.getNickname(), item.getCompany_name(), item.getUser_name());
        helper.setText(R.id.tv_reward_money, "+" + item.getPoints());

    }
}
