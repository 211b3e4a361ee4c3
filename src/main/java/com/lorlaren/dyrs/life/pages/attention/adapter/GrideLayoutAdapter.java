/*
 * Shows one image per TopicBannerItemInfo in the topic discussion item layout.
 */
package com.lorlaren.dyrs.life.pages.attention.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.pages.attention.bean.TopicBannerItemInfo;
import com.lorlaren.dyrs.life.utils.image.ImageManager;

public class GrideLayoutAdapter extends BaseQuickAdapter<TopicBannerItemInfo, BaseViewHolder> {


    public GrideLayoutAdapter() {
        super(R.layout.item_topic_discuss);
    }

    @Override
    protected void convert(BaseViewHolder helper, TopicBannerItemInfo item) {

        // Each bind sets the item's image URL to one fixed address and then loads that address, so
        // every cell shows the same image whatever URL the item carried before.
        item.setImageUrl("https://images.example/store/sample-cover.jpg!l");
        ImageManager.getInstance().showImage(mContext,item.getImageUrl(),
                (ImageView) helper.getView(R.id.iv_img));


    }
}
