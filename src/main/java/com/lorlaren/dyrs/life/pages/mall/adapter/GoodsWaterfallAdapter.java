/*
 * Binds the cells of the two-column goods grid. Each cell shows the price, name, seller nickname
 * and avatar, a discount text, and a photo sized to half the usable width with its height taken
 * from the stored aspect ratio. Hidden items are dimmed and show a sold label, and a separate icon
 * marks items flagged is_love.
 */
package com.lorlaren.dyrs.life.pages.mall.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raltetor.base.common.utils.ActivityUtil;
import com.raltetor.base.common.utils.DensityUtil;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.GoodsList;
import com.lorlaren.dyrs.life.utils.NumberUtils;
import com.lorlaren.dyrs.life.utils.image.ImageManager;

public class GoodsWaterfallAdapter extends BaseQuickAdapter<GoodsList, BaseViewHolder> {


    private int width;

    public GoodsWaterfallAdapter(Context mContext) {
        super(R.layout.item_goods_waterfall);
        // Half of the screen width minus 40dp, computed with a right shift by one. For example, at
        // 1080 px and density 3, 1080 minus 120 gives 960, so each column is 480 px.
        width = (ActivityUtil.getScreenWidth(mContext) - DensityUtil.dp2px(mContext, 40)) >> 1;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }


    @Override
    protected void convert(BaseViewHolder helper, GoodsList item) {
        helper.setText(R.id.tv_goods_item_price, String.valueOf(item.getPrice_real()))
                .setText(R.id.tv_goods_item_des, item.getName())
                .setText(R.id.tv_goods_item_name, item.getNickname());
        // The discount text comes from NumberUtils.calculateDiscount, given the real price and the
        // original price.
        helper.setText(R.id.tv_goods_item_discount, NumberUtils.calculateDiscount(item.getPrice_real(), item.getPrice_source()));
        ImageView avatar = helper.getView(R.id.iv_goods_item_avatar);
        ImageManager.getInstance().showImageCircle(mContext, item.getHead_img(), avatar);
        ConstraintLayout containerView = helper.getView(R.id.ll_attenteion_item_container);
        ViewGroup.LayoutParams containerParams = containerView.getLayoutParams();
        containerParams.width = width;
        containerView.setLayoutParams(containerParams);
        ImageView imageView = helper.getView(R.id.iv_goods_item_photo);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = width;
        float ratio = 0;
        // The concatenated strings are never empty, so the ratio is always computed. A zero width
        // gives an infinite or NaN ratio and a zero height gives 0; each of these falls back to a
        // square photo.
        if (!TextUtils.isEmpty(item.getFile_height() + "") && !TextUtils.isEmpty(item.getFile_width() + "")) {
            ratio = Float.valueOf(item.getFile_height() + "") / Float.valueOf(item.getFile_width() + "");
        }

        if (ratio != 0 && !Float.isInfinite(ratio) && !Float.isNaN(ratio)) {
            params.height = (int) (params.width * ratio);
        } else {
            params.height = params.width;
        }
        imageView.setLayoutParams(params);
        // Without a small image path the photo view is hidden, although its size has already been
        // set.
        if (TextUtils.isEmpty(item.getPath_small())) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
        }
        ImageManager.getInstance().showImage(mContext, item.getPath_small(), imageView);

        // setGone's flag means visible here, so a hidden item shows the sold label and draws its
        // photo at half opacity. Both branches set both values, because holders are recycled.
        if (item.getIs_show() == 0) {   //非上架物品
            helper.setGone(R.id.tv_goods_sold, true);
            imageView.setAlpha(0.5f);
        } else {
            helper.setGone(R.id.tv_goods_sold, false);
            imageView.setAlpha(1f);
        }

        // The same flag rule applies: is_love 1 shows the charity icon, and any other value hides
        // it.
        if (item.getIs_love() == 1) {
            helper.setGone(R.id.iv_goods_charity, true);
        } else {
            helper.setGone(R.id.iv_goods_charity, false);
        }
    }

}
