/*
 * Binds each activity item to a card: its title, its formatted time stamp, a cover image sized
 * from the item's stored dimensions, and an overlay shown when the activity is finished.
 */
package com.lorlaren.dyrs.life.pages.mine.points;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raltetor.base.common.utils.ActivityUtil;
import com.raltetor.base.common.utils.DensityUtil;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.RedBagItemBean;
import com.lorlaren.dyrs.life.utils.DateTimeUtils;
import com.lorlaren.dyrs.life.utils.image.ImageManager;

public class AnnualMeetingAdapter extends BaseQuickAdapter<RedBagItemBean, BaseViewHolder> {
    public AnnualMeetingAdapter() {
        super(R.layout.item_fun_annual);
    }

    @Override
    protected void convert(BaseViewHolder holder, RedBagItemBean entity) {
        holder.setText(R.id.tv_title, entity.getTitle())
                .setText(R.id.tv_des, "活动时间："+ DateTimeUtils.stampToMonthAndDay(entity.getTime()+""));
        ImageView ivCover = holder.getView(R.id.iv_cover);

        ViewGroup.LayoutParams layoutParams = ivCover.getLayoutParams();
        // The cover spans the screen width less 30 dp; for example, 1080 px at density 3 gives
        // 1080 - 90 = 990 px.
        layoutParams.width = ActivityUtil.getScreenWidth(mContext) - DensityUtil.dp2px(mContext, 30f);

        //高宽比
        float rate = 0;
        // Height follows the image's height-to-width ratio: a 600 high by 800 wide image gives
        // 0.75, so a 990 px wide cover becomes 742 px tall.
        if(entity.getFile_height() == 0 || entity.getFile_width() == 0){
            rate = 0;
        }else {
            rate = Float.valueOf(entity.getFile_height()) / Float.valueOf(entity.getFile_width());
        }
        // A zero dimension, or a ratio that is infinite or NaN, falls back to a height of 0.75
        // times the width.
        if (rate == 0 || Float.isInfinite(rate) || Float.isNaN(rate)){
            layoutParams.height = (int) (layoutParams.width * 0.75);
        }else {
            layoutParams.height = (int) (layoutParams.width * rate);
        }
        ivCover.setLayoutParams(layoutParams);
        ImageManager.getInstance().showImage(mContext, entity.getFile_path(), ivCover);
        // Both branches set visibility because rows are recycled; otherwise a finished item's
        // overlay would stay on a reused row.
        if(entity.getIs_finish()==1){
            holder.getView(R.id.view_bg).setVisibility(View.VISIBLE);
            holder.getView(R.id.iv_game_over).setVisibility(View.VISIBLE);
        }else{
            holder.getView(R.id.view_bg).setVisibility(View.GONE);
            holder.getView(R.id.iv_game_over).setVisibility(View.GONE);
        }
    }

}
