/*
 * Fills each row with the name, real price and small photo. It then derives the state text, its
 * color and the wording of the show/hide button from is_show. All three action buttons are
 * registered on every row, so the screen using this adapter tells them apart by view id inside one
 * child-click handler.
 */
package com.lorlaren.dyrs.life.pages.mall.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.GoodsEdit;
import com.lorlaren.dyrs.life.utils.image.ImageManager;

/**
 * Rows for the user's own goods, with remove, edit and delete buttons whose clicks go to the adapter's
 * child-click listener.
 */
public class GoodsManagerAdapter extends BaseQuickAdapter<GoodsEdit, BaseViewHolder> {

    public GoodsManagerAdapter() {
        super(R.layout.item_goods_manager);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsEdit item) {
        // The price unit label is forced visible on every row.
        helper.
                setText(R.id.tv_goods_manager_name, item.getName())
                .setVisible(R.id.tv_goods_item_price_unit, true)
                .setText(R.id.tv_goods_manager_price, String.valueOf(item.getPrice_real()))
                .addOnClickListener(R.id.tv_goods_manager_btn_remove)
                .addOnClickListener(R.id.tv_goods_manager_btn_edit)
                .addOnClickListener(R.id.tv_goods_manager_btn_delete);
        // is_show values 0 and 1 each set their own state text, color and button label. Any other
        // value leaves those views as a recycled holder last set them.
        int state = item.getIs_show();
        switch (state) {
            case 0:
                helper.setText(R.id.tv_goods_manager_state, "已下架")
                        .setTextColor(R.id.tv_goods_manager_state, mContext.getResources().getColor(R.color.color_text_light))
                        .setText(R.id.tv_goods_manager_btn_remove, "上架");
                break;
            case 1:
                helper.setText(R.id.tv_goods_manager_state, "展示中")
                        .setTextColor(R.id.tv_goods_manager_state, mContext.getResources().getColor(R.color.color_theme))
                        .setText(R.id.tv_goods_manager_btn_remove, "下架");
                break;
        }
        ImageView goodsPhoto = helper.getView(R.id.iv_goods_manager_photo);
        // The thumbnail uses the small image path.
        ImageManager.getInstance().showImage(mContext, item.getPath_small(), goodsPhoto);
    }
}
