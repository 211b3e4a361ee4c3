/*
 * Shows each ImageModel as a full-width picture whose height keeps the image's aspect ratio, then
 * loads path_big into it through ImageManager.
 */
package com.lorlaren.dyrs.life.pages.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raltetor.base.common.utils.ActivityUtil;
import com.raltetor.base.common.utils.DensityUtil;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.ImageModel;
import com.lorlaren.dyrs.life.utils.image.ImageManager;

public class ImageAdapter extends BaseQuickAdapter<ImageModel, BaseViewHolder> {
  public ImageAdapter() {
    super(R.layout.item_image_list);
  }

  @Override protected void convert(BaseViewHolder helper, ImageModel item) {

    ImageView cover = helper.getView(R.id.iv_cover);

    ViewGroup.LayoutParams params = cover.getLayoutParams();
    // Width is the screen width minus 30dp; at density 3 on a 1080 px screen, 1080 − 90 gives 990
    // px.
    params.width = ActivityUtil.getScreenWidth(mContext) - DensityUtil.dp2px(mContext, 30);
    float scale = 0;
    // Both sides must be non-zero; otherwise scale stays 0 and the fallback below applies.
    if (item.getFile_height() != 0 && item.getFile_width() != 0) {
      scale = Float.valueOf(item.getFile_height()) / Float.valueOf(item.getFile_width());
    }

    // The fallback is a 4:3 box, so 990 px wide gives 742 px high. A 600 high by 800 wide image
    // gives scale 0.75 and the same 742.
    if (scale == 0 || Float.isInfinite(scale) || Float.isNaN(scale)) {
      params.height = (int) (params.width * 0.75);
    } else {
      params.height = (int) (params.width * scale);
    }

    // The params are reassigned so the recycled view takes the new size before the image loads.
    cover.setLayoutParams(params);
    ImageManager.getInstance().showImage(mContext, item.getPath_big(),cover);
  }
}
