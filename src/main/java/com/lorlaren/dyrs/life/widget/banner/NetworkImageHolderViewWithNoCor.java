/*
 * Supplies a banner page that is a single ImageView, stretched with FIT_XY, loading each item's
 * getPic() through ImageManager; createView must run before UpdateUI, which uses the view it
 * stores.
 */
package com.lorlaren.dyrs.life.widget.banner;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.raltetor.base.common.pages.banner.holder.Holder;
import com.lorlaren.dyrs.life.bean.BannerItemBean;
import com.lorlaren.dyrs.life.utils.image.ImageManager;

public class NetworkImageHolderViewWithNoCor implements Holder<BannerItemBean> {
    private ImageView imageView;
    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, BannerItemBean data) {

        // Reuses the ImageView from the last createView call, so this holder serves one view at a
        // time.
        ImageManager.getInstance().showImage(context, data.getPic(), imageView);
    }
}
