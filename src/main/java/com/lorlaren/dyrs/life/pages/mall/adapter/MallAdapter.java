/*
 * Binds shop product rows in two layouts: a grid cell for type 0 and a list row for type 1.
 * setLayoutMangerType sets the photo size, and the current tab filters the sale labels. Each row
 * shows the name, real price and photo. It adds a sold-out overlay when stock is 0, and a
 * struck-through source price for flash-sale or discount items.
 */
package com.lorlaren.dyrs.life.pages.mall.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raltetor.base.common.utils.ActivityUtil;
import com.raltetor.base.common.utils.DensityUtil;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.ProductInfo;
import com.lorlaren.dyrs.life.utils.image.ImageManager;

import java.util.List;

public class MallAdapter extends BaseMultiItemQuickAdapter<ProductInfo.Product, BaseViewHolder> {

    /**
     * Tab ids compared with tab_type. tab_type starts at 0, which equals MALL_GOODS_PAGE_ALL.
     */
    public static int MALL_GOODS_PAGE_ALL = 0;
    public static int MALL_GOODS_PAGE_FLASH = 2;
    public static int MALL_GOODS_PAGE_DISC = 3;
    private int tab_type;

    private int layout_manger_type = 0;
    private int width;
    private float ratio;

    public MallAdapter(Context mContext,List<ProductInfo.Product> data) {
        super(data);
        // Maps item types to layouts; each product's own item type picks the layout it is drawn
        // with.
        addItemType(0, R.layout.item_mall);
        addItemType(1, R.layout.item_mall_lin);
        width = (ActivityUtil.getScreenWidth(mContext) - DensityUtil.dp2px(mContext, 30)) / 2;
        ratio = 0.75f;
    }

    /**
     * State 0 sizes photos for two columns as (screen − 30dp) / 2, and state 1 for three columns
     * as (screen − 40dp) / 3. Both use a height of three quarters of the width, and any other
     * state keeps the previous size. At 1080 px and density 3 that gives 495 by 371 px or 320 by
     * 240 px.
     */
    public void setLayoutMangerType(int state) {
        layout_manger_type = state;
        if (state == 0) {
            width = (ActivityUtil.getScreenWidth(mContext) - DensityUtil.dp2px(mContext, 30)) / 2;
            ratio = 0.75f;
        } else if (1 == state) {
            width = (ActivityUtil.getScreenWidth(mContext) - DensityUtil.dp2px(mContext, 40)) / 3;
            ratio = 0.75f;
        }
    }


    @Override
    protected void convert(BaseViewHolder helper, ProductInfo.Product item) {

        helper.setText(R.id.tv_mall_item_name, item.getName())
                .setText(R.id.tv_mall_item_price, String.valueOf(item.getPrice_real()));

        // The flash-sale label is hidden on the discount tab and the discount label on the flash
        // tab. Each of those tabs therefore shows only its own badge, while the all tab can show
        // both.
        if (item.getIs_flash_sale() == 1 && tab_type != MallAdapter.MALL_GOODS_PAGE_DISC) {
            helper.setGone(R.id.iv_image_label_flash_sale, true);
        } else {
            helper.setGone(R.id.iv_image_label_flash_sale, false);
        }

        if (item.getIs_discount() == 1 && tab_type != MallAdapter.MALL_GOODS_PAGE_FLASH) {
            helper.setGone(R.id.iv_image_label_discount, true);
        } else {
            helper.setGone(R.id.iv_image_label_discount, false);
        }


        ImageView photo = helper.getView(R.id.iv_mall_item_photo);

        ViewGroup.LayoutParams params = photo.getLayoutParams();
        params.width = width;
        params.height = (int) (params.width * ratio);
        photo.setLayoutParams(params);

        ImageManager.getInstance().showImage(mContext, item.getPath_small(), photo);
        // The no-sell overlay is shown only when stock is exactly 0.
        helper.setGone(R.id.ll_mall_item_no_sell, 0 == item.getStock());

        TextView tv_price_source = helper.getView(R.id.tv_price_source);
        tv_price_source.setVisibility((item.getIs_flash_sale() == 1 || item.getIs_discount() == 1) ? View.VISIBLE : View.GONE);
        // The strike-through flag is set on the paint of every row, whether or not the source
        // price is visible.
        tv_price_source.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tv_price_source.getPaint().setAntiAlias(true);
        // The source price is shown after a fixed currency prefix.
        tv_price_source.setText("东币" + item.getPrice_source());


    }

    /**
     * Set the tab before binding; rows already drawn keep their labels until they are rebound.
     */
    public void setTab_type(int tab_type) {
        this.tab_type = tab_type;
    }
}
