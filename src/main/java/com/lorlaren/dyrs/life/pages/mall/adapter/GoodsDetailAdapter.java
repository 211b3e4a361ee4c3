/*
 * Binds the photo list of a goods detail page. Each picture is stretched to the content width and
 * given a height that keeps its own aspect ratio.
 */
package com.lorlaren.dyrs.life.pages.mall.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raltetor.base.common.utils.ActivityUtil;
import com.raltetor.base.common.utils.DensityUtil;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.GoodsInfo;
import com.lorlaren.dyrs.life.utils.image.ImageManager;

public class GoodsDetailAdapter extends BaseQuickAdapter<GoodsInfo.PicsBean, BaseViewHolder> {

    private int width;

    public GoodsDetailAdapter(Context mContext) {
        super(R.layout.item_goods_detail);

        // Content width, computed once as the screen width minus 30dp of margins.
        width = ActivityUtil.getScreenWidth(mContext) - DensityUtil.dp2px(mContext, 30);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsInfo.PicsBean item) {
        LinearLayout containerView = helper.getView(R.id.ll_attenteion_item_container);
        ViewGroup.LayoutParams containerParams = containerView.getLayoutParams();
        containerParams.width = width;
        containerView.setLayoutParams(containerParams);
        ImageView imageView = helper.getView(R.id.iv_goods_detail_photo);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = width;
        float ratio = 0;
        // The ratio is computed only when both stored dimensions are positive; otherwise it stays
        // 0 and the image falls back to a square. For example, at a width of 990 px, a picture 800
        // wide and 600 high gives ratio 0.75 and a height of 742 px.
        if (item.getFile_height() > 0 && item.getFile_width() > 0) {
            ratio = Float.valueOf(item.getFile_height() + "") / Float.valueOf(item.getFile_width() + "");
        }

        if (ratio != 0 && !Float.isInfinite(ratio) && !Float.isNaN(ratio)) {
            params.height = (int) (params.width * ratio);
        } else {
            params.height = params.width;
        }
        imageView.setLayoutParams(params);
        // Loads the large version of the picture.
        ImageManager.getInstance().showImage(mContext, item.getPath_big(), imageView);
    }
}
