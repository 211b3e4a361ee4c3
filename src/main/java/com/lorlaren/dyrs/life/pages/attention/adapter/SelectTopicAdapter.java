/*
 * Lists topics to pick from, each title framed by "#" marks, with the check mark shown only while
 * the ThemeBean's checked flag is set. The mark follows the bean alone, so changing the selection
 * means changing the flag and rebinding the row.
 */
package com.lorlaren.dyrs.life.pages.attention.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.ThemeBean;

public class SelectTopicAdapter extends BaseQuickAdapter<ThemeBean, BaseViewHolder> {

    public SelectTopicAdapter() {
        super(R.layout.item_select_topic);
    }

    @Override
    protected void convert(BaseViewHolder helper, ThemeBean item) {
        helper.setText(R.id.tv_topic_title, "#" + item.getTitle() + "#");
        View iv_checked = helper.getView(R.id.iv_checked);
        if (item.isChecked()) {
            iv_checked.setVisibility(View.VISIBLE);
        } else {
            iv_checked.setVisibility(View.GONE);
        }
    }
}
