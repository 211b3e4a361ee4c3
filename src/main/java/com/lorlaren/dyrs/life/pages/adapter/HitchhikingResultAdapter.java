/*
 * Fills each nested result row with the nickname, the info text and a star count handed to the
 * custom RatingBar.
 */
package com.lorlaren.dyrs.life.pages.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.HitchhikingBean;
import com.lorlaren.dyrs.life.widget.RatingBar;

public class HitchhikingResultAdapter extends BaseQuickAdapter<HitchhikingBean.ResultListBean.ListBean, BaseViewHolder> {
    public HitchhikingResultAdapter() {
        super(R.layout.item_hitchhiking_result);
    }

    @Override
    protected void convert(BaseViewHolder helper, HitchhikingBean.ResultListBean.ListBean item) {
        helper.setText(R.id.tv_hitchhiking_result_name, item.getNickname())
                .setText(R.id.tv_hitchhiking_result_content, item.getInfo());
        RatingBar ratingBar = helper.getView(R.id.rb_hitchhiking_result_ratingBar);
        // The star value from the item is passed to setCount unchanged.
        ratingBar.setCount(item.getStar());
    }
}
