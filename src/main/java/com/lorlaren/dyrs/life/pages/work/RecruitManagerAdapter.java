/*
 * Binds each recruit post to an item_recruit_manager row with its title, a status badge, and edit
 * and delete buttons whose clicks go through the item child click listener.
 */
package com.lorlaren.dyrs.life.pages.work;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.Recruit;

public class RecruitManagerAdapter extends BaseQuickAdapter<Recruit, BaseViewHolder> {

    public RecruitManagerAdapter() {
        super(R.layout.item_recruit_manager);
    }

    @Override
    protected void convert(BaseViewHolder helper, Recruit item) {

        helper.setText(R.id.tv_title, item.getTitle()).addOnClickListener(R.id.tv_btn_edit)  // 编辑
                .addOnClickListener(R.id.tv_btn_delete);

        // is_show 1 gives the green "showing" badge; 0 or any other value gives the orange
        // "pending review" badge.
        if (item.getIs_show() == 1) {
            helper.setText(R.id.tv_add_date, "展示中")
                    .setTextColor(R.id.tv_add_date, Color.parseColor("#26B81F"))
                    .setBackgroundRes(R.id.tv_add_date, R.drawable.shape_bg_corner_8_green);
        } else {
            helper.setText(R.id.tv_add_date, "待审核")
                    .setTextColor(R.id.tv_add_date, Color.parseColor("#FA9C18"))
                    .setBackgroundRes(R.id.tv_add_date, R.drawable.shape_bg_corner_8_orange);
        }
    }

}
