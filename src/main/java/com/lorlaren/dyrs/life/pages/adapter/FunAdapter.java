/*
 * Shows each activity's title, description and cover image. The layout params are rewritten on
 * every bind before the image load starts, so the image view already has its final size.
 */
package com.lorlaren.dyrs.life.pages.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raltetor.base.common.utils.ActivityUtil;
import com.raltetor.base.common.utils.DensityUtil;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.ActivityBean;
import com.lorlaren.dyrs.life.utils.image.ImageManager;

public class FunAdapter extends BaseQuickAdapter<ActivityBean, BaseViewHolder> {
    public FunAdapter() {
        super(R.layout.item_fun);
    }

    @Override
    protected void convert(BaseViewHolder helper, ActivityBean item) {
        helper.setText(R.id.tv_title, item.getTitle()).setText(R.id.tv_des, item.getInfo());
        ImageView view = helper.getView(R.id.iv_cover);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The width is the screen minus 30dp, and the height keeps a 1.33 ratio; at 1080px and
        // density 3 that gives 990px by 990/1.33, or 744px.
        params.width = ActivityUtil.getScreenWidth(mContext) - DensityUtil.dp2px(mContext, 30);
        params.height = (int) (params.width / 1.33f);
        view.setLayoutParams(params);
        ImageManager.getInstance().showImage(mContext, item.getPic(), view);
    }
}
