/*
 * Binds each user's wealth entry to a ranked row of item_mall_coins. The row's adapter position
 * picks the rank badge: the first three rows show a trophy image and later rows show a number.
 * Every row then loads a circular avatar and fills in name, company and a plus-prefixed points
 * total.
 */
package com.lorlaren.dyrs.life.pages.mall.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.ProductInfo;
import com.lorlaren.dyrs.life.utils.image.ImageManager;

public class MallCoinsAdapter extends BaseQuickAdapter<ProductInfo.UserWealth, BaseViewHolder> {

    public MallCoinsAdapter() {
        super(R.layout.item_mall_coins);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductInfo.UserWealth item) {
        // The rank comes from the row's position, not from any item field, so the badges follow
        // the order of the data list.
        int pos = helper.getAdapterPosition();
        switch (pos) {
            // Every branch sets both the trophy image and the rank text, so a recycled row never
            // keeps the badge of the row it showed before.
            case 0:
                // setGone(id, true) makes a view visible and setGone(id, false) makes it GONE, so
                // the top three rows show the trophy image and hide the rank text.
                helper.setGone(R.id.iv_mall_coin_trophy, true)
                        .setGone(R.id.tv_mall_coin_trophy, false)
                        .setBackgroundRes(R.id.iv_mall_coin_trophy, R.mipmap.ic_mall_trophy_1);
                break;
            case 1:
                helper.setGone(R.id.iv_mall_coin_trophy, true)
                        .setGone(R.id.tv_mall_coin_trophy, false)
                        .setBackgroundRes(R.id.iv_mall_coin_trophy, R.mipmap.ic_mall_trophy_2);
                break;
            case 2:
                helper.setGone(R.id.iv_mall_coin_trophy, true)
                        .setGone(R.id.tv_mall_coin_trophy, false)
                        .setBackgroundRes(R.id.iv_mall_coin_trophy, R.mipmap.ic_mall_trophy_3);
                break;
            // From the fourth row on, the trophy image is removed and the text shows position plus
            // one, e.g. position 3 shows 4.
            default:
                helper.setGone(R.id.iv_mall_coin_trophy, false)
                        .setGone(R.id.tv_mall_coin_trophy, true)
                        .setText(R.id.tv_mall_coin_trophy, String.valueOf(pos + 1));
                break;
        }
        ImageView avatar = helper.getView(R.id.iv_mall_coin_avatar);
        ImageManager.getInstance().showImageCircle(mContext, item.getHead_img(), avatar);
        // Points get a leading plus sign, e.g. an all_points of 30 shows as +30.
        helper.setText(R.id.tv_mall_coin_name, item.getNickname())
                .setText(R.id.tv_mall_coin_company, item.getCompany_name())
                .setText(R.id.tv_mall_coin_number, "+" + item.getAll_points());
    }
}
