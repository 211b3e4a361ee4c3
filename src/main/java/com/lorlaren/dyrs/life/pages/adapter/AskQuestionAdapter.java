/*
 * Binds each AskQuestionBean to an item_ask_question row: the question text with a relative date,
 * a three-column picture grid for the question, and a reply block whose parts are shown or hidden
 * field by field. Every visibility is set in both branches, so a recycled row takes nothing from
 * the item it showed before.
 */
package com.lorlaren.dyrs.life.pages.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.AskQuestionBean;
import com.lorlaren.dyrs.life.utils.DateTimeUtils;
import com.lorlaren.dyrs.life.widget.gridimage.GridImageView;

public class AskQuestionAdapter extends BaseQuickAdapter<AskQuestionBean, BaseViewHolder> {


    public AskQuestionAdapter() {
        super(R.layout.item_ask_question);
    }

    @Override
    protected void convert(BaseViewHolder helper, AskQuestionBean item) {
        helper.setText(R.id.tv_info, item.getInfo()).setText(R.id.tv_date, DateTimeUtils.getRencentTime(item.getAdd_date()));
        GridImageView view = helper.getView(R.id.grid_image);
        // The question grid shows only for a non-null, non-empty picture list, and the column
        // count is fixed at three before the URLs are handed over.
        if (item.getInfo_pics() != null && item.getInfo_pics().size() > 0) {
            view.setVisibility(View.VISIBLE);
            view.setAlways_column(3);
            view.setUrlList(item.getInfo_pics());
        } else {
            view.setVisibility(View.GONE);
        }
        // The reply grid is refilled when pictures exist and hidden otherwise, so a recycled row
        // does not keep the previous item's pictures.
        GridImageView viewReply = helper.getView(R.id.grid_image_reply);
        if (item.getReply_pics() != null && item.getReply_pics().size() > 0) {
            viewReply.setVisibility(View.VISIBLE);
            viewReply.setAlways_column(3);
            viewReply.setUrlList(item.getReply_pics());
        } else {
            viewReply.setVisibility(View.GONE);
        }
        // The reply tip depends only on is_reply being 1, whether or not any reply text or
        // pictures exist.
        if (item.getIs_reply() == 1) {
            helper.getView(R.id.tv_reply_tip).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.tv_reply_tip).setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(item.getReply_info())) {
            helper.setText(R.id.tv_reply_info, item.getReply_info());
            helper.getView(R.id.tv_reply_info).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.tv_reply_info).setVisibility(View.GONE);
        }
        // The whole ll_reply container is hidden only when the reply text is empty and the reply
        // pictures are null or empty; either one alone keeps it visible.
        if (TextUtils.isEmpty(item.getReply_info()) && (item.getReply_pics() == null || item.getReply_pics().size() == 0)) {
            helper.getView(R.id.ll_reply).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.ll_reply).setVisibility(View.VISIBLE);
        }
    }
}
