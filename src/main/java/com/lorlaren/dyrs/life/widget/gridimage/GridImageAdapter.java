/*
 * Binds ImageModel items to grid cells and sizes each cell from the column count and the usable
 * width that setColumnAndWidth supplies. One column gives a single wide image whose height follows
 * its stored aspect ratio. Two columns give cells 0.65 times their width, and more columns give
 * square cells. Paths ending in gif!m also show a gif tag.
 */
package com.lorlaren.dyrs.life.widget.gridimage;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raltetor.base.common.utils.DensityUtil;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.ImageModel;
import com.lorlaren.dyrs.life.utils.image.ImageManager;

public class GridImageAdapter extends BaseQuickAdapter<ImageModel, BaseViewHolder> {

    /**
     * Usable width in pixels, already reduced by the caller's offset; it stays 0 until
     * setColumnAndWidth is called.
     */
    private int screenWidth;
    private int column;

    public GridImageAdapter() {
        super(R.layout.item_grid_image);
    }

    /**
     * Must be called before data is bound, because convert reads both values.
     */
    public void setColumnAndWidth(int column, int screenWidth) {
        this.column = column;
        this.screenWidth = screenWidth;
    }

    @Override
    protected void convert(BaseViewHolder helper, ImageModel item) {
        ImageView imageView = helper.getView(R.id.image);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        if (column == 1) {
            /** 如果为一张图显示内容，需要先根据服务器的数据，设定图片的长宽比来设定比例。*/
            int height_width = 3;//单图默认长高比
            // Integer division comes first, so a width of 1080 gives 1080/3*2 = 720, two thirds of
            // the width.
            final int real_width = screenWidth / height_width * 2; // 宽度的留空
            layoutParams.width = real_width;
            float file_scale = 0;
            float file_height = Float.valueOf(item.getFile_height());
            float xfile_width = Float.valueOf(item.getFile_width());
            // The ratio is height over width, with a zero width forced to 0 to avoid dividing by
            // it.
            file_scale = (xfile_width == 0 ? 0 : file_height / xfile_width);

            // Ratios above 3 are capped at three widths, and a ratio of 0 also gets three widths.
            // With width 720, a 3000x4500 image (ratio 1.5) gets height 1080, while 1000x5000 or
            // an unknown size gets 2160.
            if (file_scale > 3f) {
                layoutParams.height = real_width * 3;
            } else if (file_scale <= 3f && file_scale > 0f) {
                layoutParams.height = (int) (real_width * (Float.valueOf(item.getFile_height()) / Float.valueOf(item.getFile_width())));
            } else {
                layoutParams.height = real_width * 3;
            }

        } else if (column == 2) {
            // 两张图片时高度为宽度的0.65
            int real_width = (screenWidth - DensityUtil.dp2px(mContext, 50)) / column;
            // Example: a width of 1080 with 50dp equal to 150px gives (1080-150)/2 = 465, so the
            // height is 302.
            layoutParams.height = (int) (real_width * 0.65);
        } else {
            // 多图处理，按列宽显示为正方形
            int real_width = (screenWidth - DensityUtil.dp2px(mContext, 60)) / column;
            // Only the height is set here; the width comes from the item layout and the grid span.
            layoutParams.height = real_width;
        }
        imageView.setLayoutParams(layoutParams);
        ImageManager.getInstance().showImage(mContext, item.getPath_small(), imageView);
        // setGone with true shows the tag view and false hides it.
        if (item.getPath_small().endsWith("gif!m")) {
            helper.setGone(R.id.tv_gif_tag, true);
        } else {
            helper.setGone(R.id.tv_gif_tag, false);
        }

    }
}
