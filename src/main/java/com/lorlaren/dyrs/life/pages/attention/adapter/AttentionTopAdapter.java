/*
 * Binds each AttentionTopInfo to a row showing its name and cover image, and the type fixed at
 * construction picks the image style: TYPE_TOPIC loads a plain cover through ImageManager, and any
 * other value loads a circular one.
 */
package com.lorlaren.dyrs.life.pages.attention.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.pages.attention.bean.AttentionTopInfo;
import com.lorlaren.dyrs.life.utils.image.ImageManager;

public class AttentionTopAdapter extends BaseQuickAdapter<AttentionTopInfo, BaseViewHolder> {
    public static final int TYPE_TOPIC = 0x01;   // 话题
    public static final int TYPE_WORKMATE = 0x02; // 同事

    /**
     * Only compared against TYPE_TOPIC, so TYPE_WORKMATE and any other value all get the circular
     * image.
     */
    private int currentType = 0;

    public AttentionTopAdapter(int layoutResId,int currentType) {
        super(layoutResId);
        this.currentType = currentType;
    }

    @Override
    protected void convert(BaseViewHolder helper, AttentionTopInfo item) {
        ImageView ivImg = helper.getView(R.id.iv_topic_item_img);
        helper.setText(R.id.tv_topic_item_name, item.getName());

        // 根据不同的view type加载不同的样式图片
        if (currentType == TYPE_TOPIC) {
            // 封面图片
            ImageManager.getInstance().showImage(mContext, item.getCover_img(), ivImg);
        } else {
            // 圆形封面图片
            ImageManager.getInstance().showImageCircle(mContext, item.getCover_img(), ivImg);
        }

        helper.setText(R.id.tv_topic_item_name, item.getName());
    }


}
