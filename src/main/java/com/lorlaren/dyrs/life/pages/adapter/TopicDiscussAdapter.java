/*
 * Binds topic discussion cards, giving the first six adapter positions their own icon and tint
 * color and writing the topic name as the title.
 */
package com.lorlaren.dyrs.life.pages.adapter;

import android.os.Build;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlaren.dyrs.life.JApplication;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.TopicDiscussBean;

public class TopicDiscussAdapter extends BaseQuickAdapter<TopicDiscussBean, BaseViewHolder> {
    public TopicDiscussAdapter() {
        super(R.layout.item_topic_discuss);
    }

    @Override
    protected void convert(BaseViewHolder helper, TopicDiscussBean item) {
        // The defaults match position 0, so any position past 5 reuses the first icon and color.
        int colorId = R.color.color_1Abb9efd;
        int img = R.mipmap.ic_topic_discuss1;
        // The adapter position counts headers too, so a header shifts which card gets which style.
        switch (helper.getAdapterPosition()) {
            case 0:
                colorId = R.color.color_1Abb9efd;
                img = R.mipmap.ic_topic_discuss1;
                break;
            case 1:
                colorId = R.color.color_1A2d66d6;
                img = R.mipmap.ic_topic_discuss2;
                break;
            case 2:
                colorId = R.color.color_1A6c2dca;
                img = R.mipmap.ic_topic_discuss3;
                break;
            case 3:
                colorId = R.color.color_1A4d7ceb;
                img = R.mipmap.ic_topic_discuss4;
                break;
            case 4:
                colorId = R.color.color_1A38C4E0;
                img = R.mipmap.ic_topic_discuss5;
                break;
            case 5:
                colorId = R.color.color_1AFF7E75;
                img = R.mipmap.ic_topic_discuss6;
                break;
        }
        RelativeLayout rlTopicItemPanel = helper.getView(R.id.rl_topic_item_panel);
        helper.setImageResource(R.id.iv_img, img);
        // Context.getColorStateList(int) exists from API 23 (M), so on older versions the card
        // keeps its untinted background while the icon still changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            rlTopicItemPanel.setBackgroundTintList(JApplication.getInstance().getColorStateList(colorId));
        }
        helper.setText(R.id.tv_title, item.getName());
    }
}
