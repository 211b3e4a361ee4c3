/*
 * Binds the question list for the help feature in one of two modes chosen at construction. In
 * my-questions mode the header always shows the logged-in user and marks solved questions. tv_num
 * then shows the participant count, and tv_btn_delete is exposed as a child click. In
 * all-questions mode the header shows each asker, and the same tv_btn_delete view carries the
 * participant count instead. Both modes then fill the picture grid, description, points and date.
 */
package com.lorlaren.dyrs.life.pages.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.AskHelpBean;
import com.lorlaren.dyrs.life.bean.User;
import com.lorlaren.dyrs.life.utils.DateTimeUtils;
import com.lorlaren.dyrs.life.utils.JumpUtil;
import com.lorlaren.dyrs.life.utils.sputil.LoginUtil;
import com.lorlaren.dyrs.life.widget.WJUserHeadImage;
import com.lorlaren.dyrs.life.widget.gridimage.GridImageView;

/**
 * 问答HelpAdapter
 */

public class SolveHelpAdapter extends BaseQuickAdapter<AskHelpBean, BaseViewHolder> {

    /**
     * Fixed per instance; the no-arg constructor gives the all-questions mode.
     */
    private boolean isMyAsk = false;

    public SolveHelpAdapter() {
        super(R.layout.item_solve_help);
    }

    public SolveHelpAdapter(boolean isMyAsk) {
        super(R.layout.item_solve_help);
        this.isMyAsk = isMyAsk;
    }

    @Override
    protected void convert(BaseViewHolder helper, final AskHelpBean item) {
        WJUserHeadImage view = helper.getView(R.id.user_head_img);
        // Read on every bind in both modes, though only the my-questions branch uses it.
        final User user = LoginUtil.getUserInfo(mContext);
        if (isMyAsk) {//我的提问
            view.setUserInfo(user.getHead_img(), user.getNickname(), user.getCompany_name(), user.getUser_name());
            // An is_finish of 1 marks the question solved; any other value shows it as open.
            view.setSolve(item.getIs_finish() == 1);
            view.setHeadImgNameClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JumpUtil.avatarNameJump(mContext, user.getUser_id());
                }
            });
            helper.setVisible(R.id.tv_num, true);
            helper.setVisible(R.id.tv_btn_delete, true);
            helper.setText(R.id.tv_num, "参与：" + item.getAnswer_num() + "人");
            // Only in this mode does the delete view report child clicks.
            helper.addOnClickListener(R.id.tv_btn_delete);
        } else {//全部提问
            view.setUserInfo(item.getHead_img(), item.getNickname(), item.getCompany_name(), item.getUser_name());
            view.setHeadImgNameClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JumpUtil.avatarNameJump(mContext, item.getAdd_user_id());
                }
            });
            helper.setVisible(R.id.tv_btn_delete, true);
            // Here tv_btn_delete is used as a text label, and no child click is added for it.
            helper.setText(R.id.tv_btn_delete, "参与：" + item.getAnswer_num() + "人");
        }
        GridImageView gridImage = helper.getView(R.id.grid_image);
        // A null or empty picture list hides the grid; otherwise the pictures are laid out three
        // columns wide.
        if (item.getPic_list() != null && item.getPic_list().size() > 0) {
            gridImage.setVisibility(View.VISIBLE);
            gridImage.setAlways_column(3);
            gridImage.setUrlList(item.getPic_list());
        } else {
            gridImage.setVisibility(View.GONE);
        }
        // Points are turned into text so that the CharSequence setText overload is used, not the
        // resource-id one.
        helper.setText(R.id.tv_des, item.getInfo()).setText(R.id.tv_price, item.getPoints() + "").setText(R.id.tv_add_date, DateTimeUtils.getRencentTime(item.getAdd_date()));
    }
}
