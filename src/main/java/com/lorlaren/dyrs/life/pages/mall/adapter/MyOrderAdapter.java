/*
 * Binds the user's orders to rows with product name, points price, quantity, redeem code and
 * thumbnail, followed by a state label and an appraise action. A returned order takes precedence
 * over everything else. Otherwise the finish flag picks the label and the comment flag decides
 * whether the appraise button is offered.
 */
package com.lorlaren.dyrs.life.pages.mall.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.Order;
import com.lorlaren.dyrs.life.utils.image.ImageManager;

public class MyOrderAdapter extends BaseQuickAdapter<Order, BaseViewHolder> {

    public MyOrderAdapter() {
        super(R.layout.item_my_order);
    }

    @Override
    protected void convert(BaseViewHolder helper, Order item) {
        // A long click on the redeem code goes to the adapter's item-child long-click listener,
        // where the host screen can act on it.
        helper.setText(R.id.tv_order_item_name, item.getProd_name())
                .setText(R.id.tv_order_item_price, String.valueOf(item.getPoints()))
                .setText(R.id.tv_order_item_number, String.valueOf(item.getNum()))
                .setText(R.id.tv_order_item_convert_code, "兑换码：" + item.getCode())
                .addOnLongClickListener(R.id.tv_order_item_convert_code);

        ImageView order_item_photo_iv = helper.getView(R.id.iv_order_item_photo);
        ImageManager.getInstance().showImage(mContext, item.getPath_small(), order_item_photo_iv);

        // Only an is_back of exactly 1 counts as returned. That branch sets a gray label and
        // removes the appraise button without reading is_finish or is_comment.
        if (1 == item.getIs_back()) {
            helper.setText(R.id.tv_order_item_state, "已退还")
                    .setTextColor(R.id.tv_order_item_state, mContext.getResources().getColor(R.color.color_777777));
            helper.setGone(R.id.tv_appraise, false);
        } else {
            // An is_finish of 0 gives a theme-colored label and 1 gives a gray one; other values
            // leave the label text and color as they were.
            switch (item.getIs_finish()) {
                case 0:
                    helper.setText(R.id.tv_order_item_state, "未核销")
                            .setTextColor(R.id.tv_order_item_state, mContext.getResources().getColor(R.color.color_theme));
                    break;

                case 1:
                    helper.setText(R.id.tv_order_item_state, "已核销")
                            .setTextColor(R.id.tv_order_item_state, mContext.getResources().getColor(R.color.color_777777));
                    break;
            }

            // Only is_comment 0 shows the appraise button and registers its click with the
            // item-child click listener; any other value removes the button from layout.
            switch (item.getIs_comment()) {
                case 0:
                    helper.setVisible(R.id.tv_appraise, true)
                    .addOnClickListener(R.id.tv_appraise);
                    break;

                default:
                    helper.setGone(R.id.tv_appraise, false);
                    break;
            }
        }
    }
}
