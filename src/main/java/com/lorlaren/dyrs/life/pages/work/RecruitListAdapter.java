/*
 * Binds each recruitment post to an item_recruit_list row: the poster's avatar and names, city,
 * title, content and a relative add time. A delete button's visibility depends on one flag set for
 * the whole adapter.
 */
package com.lorlaren.dyrs.life.pages.work;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.Recruitment;
import com.lorlaren.dyrs.life.utils.DateTimeUtils;
import com.lorlaren.dyrs.life.utils.JumpUtil;
import com.lorlaren.dyrs.life.widget.WJUserHeadImage;

public class RecruitListAdapter extends BaseQuickAdapter<Recruitment, BaseViewHolder> {

    /**
     * Set through setIsDelete: 1 shows the delete button on every row, any other value hides it,
     * and a change only reaches rows bound after it.
     */
    private int is_delete;

    public RecruitListAdapter() {
        super(R.layout.item_recruit_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, final Recruitment item) {

        WJUserHeadImage userHeadImage = helper.getView(R.id.user_head_img);
        userHeadImage.setUserInfo(item.getHead_img(),item.getNickname(),item.getCompany_name(),item.getUser_name());
        // The listener captures this row's item, so tapping the avatar or name opens the poster
        // given by its add_user_id.
        userHeadImage.setHeadImgNameClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtil.avatarNameJump(mContext,item.getAdd_user_id());
            }
        });


        helper.setText(R.id.tv_price, item.getCity_name())
                .setText(R.id.tv_title, item.getTitle())
                .setText(R.id.tv_des, item.getContent())
                .setText(R.id.tv_add_date,
                        DateTimeUtils.getRencentTime(item.getAdd_date()));

        if (is_delete == 1) {
            // The button's click goes to the adapter's item child click listener, so the screen
            // using this adapter handles the delete.
            helper.setVisible(R.id.tv_btn_delete, true).addOnClickListener(R.id.tv_btn_delete);
        } else {
            helper.setVisible(R.id.tv_btn_delete, false);
        }
    }

    public void setIsDelete(int isDelete) {
        this.is_delete = isDelete;
    }
}
