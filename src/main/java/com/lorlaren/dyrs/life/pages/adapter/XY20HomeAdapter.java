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

/**
 * The home XY20 block's banners as picture tiles with rounded corners, two across the screen
 * at 16:9.
 */
public class XY20HomeAdapter extends BaseQuickAdapter<BannerItemBean, BaseViewHolder> {

    public XY20HomeAdapter() {
        super(R.layout.xy20_home_adapter_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, BannerItemBean item) {
        ImageView ivPic = helper.getView(R.id.iv_xy20_pic);
        ViewGroup.LayoutParams params = ivPic.getLayoutParams();
        // Two tiles with 10dp padding each side and 20dp page margins: 1080px at 3x gives
        // (1080 - 120) / 2 = 480px wide and 270px high.
        params.width = (ActivityUtil.getScreenWidth(mContext) - DensityUtil.dp2px(mContext, 40)) / 2;
        // Integer arithmetic rounds down, e.g. 481px wide gives 4329 / 16 = 270px high.
        params.height = params.width * 9 / 16;
        // Setting the params back asks for a new layout; changing their fields alone would leave a
        // reused view at its old size.
        ivPic.setLayoutParams(params);
        ImageManager.getInstance().showImageWithCorner(mContext, item.getPic(), ivPic, 5);
    }
}
