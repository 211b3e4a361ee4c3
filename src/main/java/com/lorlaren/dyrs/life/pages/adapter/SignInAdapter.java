/*
 * Renders the check-in list: each row shows the user's avatar, name, company and job, a success
 * line with the check-in code, and the formatted check-in date. Tapping the avatar or name opens
 * that user's profile through JumpUtil.
 */
package com.lorlaren.dyrs.life.pages.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raltetor.base.common.utils.DateUtils;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.SignListBean;
import com.lorlaren.dyrs.life.utils.JumpUtil;
import com.lorlaren.dyrs.life.widget.WJUserHeadImage;

/**
 * 签到列表Adapter
 */

public class SignInAdapter extends BaseQuickAdapter<SignListBean, BaseViewHolder> {

    public SignInAdapter() {
        super(R.layout.item_sign_in_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, final SignListBean item) {
        WJUserHeadImage view= (WJUserHeadImage) helper.getView(R.id.user_header_view);
        view.setUserInfo(item.getHead_img_m(),item.getName(),item.getCompany_name(),item.getJob());
        view.setHeadImgNameClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The user id goes through Integer.valueOf only when the tap happens, so a value
                // that is not a whole number throws at click time rather than at bind time.
                JumpUtil.avatarNameJump(mContext,Integer.valueOf(item.getUser_id()));
            }
        });
        // For code 12 the content reads "签到成功[编码:12]"; the two setText calls are chained on the
        // holder.
        helper.setText(R.id.tv_content, "签到成功[编码:"+item.getCode()+"]").setText(R.id.tv_time, DateUtils.getSignListDate(item.getAdd_date()));
    }
}
