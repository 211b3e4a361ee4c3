/*
 * Lists users who can be picked as the check-in person, with each one's avatar, nickname, company
 * and user name next to the points cost.
 */
package com.lorlaren.dyrs.life.pages.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.SignUsersBean;
import com.lorlaren.dyrs.life.widget.WJUserHeadImage;

/**
 * 选择签到人Adapter
 */

public class SignUsersAdapter extends BaseQuickAdapter<SignUsersBean.ListBean, BaseViewHolder> {

    public SignUsersAdapter() {
        super(R.layout.item_sign_users);
    }

    @Override
    protected void convert(BaseViewHolder helper, SignUsersBean.ListBean item) {
        WJUserHeadImage view= (WJUserHeadImage) helper.getView(R.id.user_head_img);
        view.setUserInfo(item.getHead_img(),item.getNickname(),item.getCompany_name(),item.getUser_name());
        // Zero shows as "0"; any other value gets a leading minus, so 5 points appear as "-5".
        int points=item.getPoints();
        if(points==0){
            helper.setText(R.id.tv_price,String.valueOf(points));
        }else{
            helper.setText(R.id.tv_price,"-"+item.getPoints());
        }
    }
}
