/*
 * Inflates item_attention_me for each FollowPersonInfo, but convert sets no data, so rows show
 * only what the layout itself contains.
 */
package com.lorlaren.dyrs.life.pages.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.pages.attention.bean.FollowPersonInfo;

public class AttentionMeAdapter extends BaseQuickAdapter<FollowPersonInfo, BaseViewHolder> {

    public AttentionMeAdapter() {
        super(R.layout.item_attention_me);
    }

    @Override
    protected void convert(BaseViewHolder helper, FollowPersonInfo item) {
    }
}
