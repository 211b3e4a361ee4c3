/*
 * Shows each banner item's picture as a tile sized from the screen width, loaded through
 * ImageManager with a corner radius of 5.
 */
package com.lorlaren.dyrs.life.pages.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raltetor.base.common.utils.ActivityUtil;
import com.raltetor.base.common.utils.DensityUtil;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BannerItemBean;
import com.lorlaren.dyrs.life.utils.image.ImageManager;

public class BoomMoudleAdapter extends BaseQuickAdapter<BannerItemBean, BaseViewHolder> {

    public BoomMoudleAdapter() {
        super(R.layout.item_boom_moudle);
    }

    @Override
    protected void convert(BaseViewHolder helper, BannerItemBean item) {

        ImageView iv_img = (ImageView) helper.getView(R.id.iv_img);

        ViewGroup.LayoutParams params = iv_img.getLayoutParams();
        // Three tiles share the screen width minus 50dp; at 1080px and density 3 that is
        // (1080-150)/3 = 310px wide, and 310*0.27 gives 83px tall.
        params.width = (ActivityUtil.getScreenWidth(mContext) - DensityUtil.dp2px(mContext, 50)) / 3;
        params.height = (int) (params.width * 0.27);
        iv_img.setLayoutParams(params);

        ImageManager.getInstance().showImageWithCorner(mContext, item.getPic(), iv_img, 5);
    }
}
