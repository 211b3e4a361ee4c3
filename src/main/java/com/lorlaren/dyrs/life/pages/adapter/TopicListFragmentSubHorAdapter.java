/*
 * Binds topic items in a second layout, loading each cover into a rounded image view and prefixing
 * the name with "#", so a topic named "travel" reads "#travel".
 */
package com.lorlaren.dyrs.life.pages.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.TopicDiscussBean;
import com.lorlaren.dyrs.life.utils.image.ImageManager;
import com.makeramen.roundedimageview.RoundedImageView;

public class TopicListFragmentSubHorAdapter extends BaseQuickAdapter<TopicDiscussBean, BaseViewHolder> {

    public TopicListFragmentSubHorAdapter() {
        super(R.layout.item_topic_list_type_hor);
    }

    @Override
    protected void convert(BaseViewHolder helper, TopicDiscussBean item) {
        // The cast relies on iv_cover_img being a RoundedImageView in item_topic_list_type_hor;
        // any other view type there would throw ClassCastException at bind time.
        RoundedImageView view= (RoundedImageView) helper.getView(R.id.iv_cover_img);
        ImageManager.getInstance().showImage(mContext,item.getCover_img(),view);
        helper.setText(R.id.tv_name, "#" + item.getName());
    }
}
