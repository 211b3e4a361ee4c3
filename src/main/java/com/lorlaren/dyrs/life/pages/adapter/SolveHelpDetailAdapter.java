/*
 * Binds the answers under a question: the author header, answer text, pictures, date and an accept
 * button. The button's look follows each answer's answer_ok flag, while whether it appears at all
 * depends on one adapter-wide switch set through setCanAccept. Taps on the button reach the
 * adapter's owner as a child click on tv_button.
 */
package com.lorlaren.dyrs.life.pages.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.AskInfoDetailBean;
import com.lorlaren.dyrs.life.utils.DateTimeUtils;
import com.lorlaren.dyrs.life.utils.JumpUtil;
import com.lorlaren.dyrs.life.widget.WJUserHeadImage;
import com.lorlaren.dyrs.life.widget.gridimage.GridImageView;

/**
 * 问题详情回复列表
 */

public class SolveHelpDetailAdapter extends BaseQuickAdapter<AskInfoDetailBean, BaseViewHolder> {
    /**
     * False by default, so the accept button stays hidden until setCanAccept(true) is called.
     */
    private boolean isCanAccept;


    public SolveHelpDetailAdapter() {
        super(R.layout.item_solve_help_detail);
    }

    @Override
    protected void convert(BaseViewHolder helper, final AskInfoDetailBean item) {
        WJUserHeadImage view = helper.getView(R.id.user_head_img);
        view.setUserInfo(item.getHead_img(), item.getNickname(), item.getCompany_name(), item.getUser_name());
        view.setHeadImgNameClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The author id is converted only when tapped, so a non-numeric value throws at
                // that point.
                JumpUtil.avatarNameJump(mContext, Integer.valueOf(item.getAdd_user_id()));
            }
        });
        helper.setText(R.id.tv_des, item.getAnswer())
                .setText(R.id.tv_add_date, DateTimeUtils.getRencentTime(item.getAdd_date()))
                .addOnClickListener(R.id.tv_button);
        GridImageView gridImage = helper.getView(R.id.grid_image);
        if (item.getPic_list() != null && item.getPic_list().size() > 0) {
            gridImage.setVisibility(View.VISIBLE);
            gridImage.setAlways_column(3);
            gridImage.setUrlList(item.getPic_list());
        } else {
            gridImage.setVisibility(View.GONE);
        }
        TextView btnView = helper.getView(R.id.tv_button);
        // An answer_ok of 1 gives a disabled gray "已采纳" button; any other value gives an enabled
        // red "采纳" one, so only unaccepted answers can fire the child click.
        if (item.getAnswer_ok() == 1) {//已采纳
            btnView.setEnabled(false);
            btnView.setBackgroundResource(R.drawable.shape_gradient_gray_corner_bg);
            btnView.setText("已采纳");
        } else {//未采纳
            btnView.setEnabled(true);
            btnView.setBackgroundResource(R.drawable.shape_gradient_red_corner_bg);
            btnView.setText("采纳");
        }
        // Reset after the background change, since a background drawable can bring its own
        // padding.
        btnView.setPadding(0, 0, 0, 0);
        if (isCanAccept) {//我的帮回复时
            btnView.setVisibility(View.VISIBLE);
        } else {
            btnView.setVisibility(View.GONE);
        }
    }

    /**
     * Only stores the flag; rows on screen keep their old visibility until the adapter is
     * notified.
     */
    public void setCanAccept(boolean canAccept) {
        isCanAccept = canAccept;
    }
}
