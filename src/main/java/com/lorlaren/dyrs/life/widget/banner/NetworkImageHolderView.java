package com.lorlaren.dyrs.life.widget.banner;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.raltetor.base.common.pages.banner.holder.Holder;
import com.lorlaren.dyrs.life.bean.BannerItemBean;
import com.lorlaren.dyrs.life.utils.image.ImageManager;

/**
 * Banner page showing one picture centre-cropped with rounded corners (8 dp); the plain,
 * square-cornered one is NetworkImageHolderViewWithNoCor.
 */
public class NetworkImageHolderView implements Holder<BannerItemBean> {
    /**
     * Set in createView; UpdateUI must only run after it on the same holder.
     */
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, BannerItemBean data) {
        // 8 is the corner radius. A null data item throws here.
        ImageManager.getInstance().showImageWithCorner(context, data.getPic(), imageView, 8);
    }
}
