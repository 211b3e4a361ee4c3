/*
 * Renders second-level tabs from child companies. The tab whose id equals select gets red text on
 * a red rounded background, and the others get gray text on white.
 */
package com.lorlaren.dyrs.life.pages.work.subcompany;

import android.graphics.Color;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.CompanyNameBean;

public class NewsTwoTabAdapter extends BaseQuickAdapter<CompanyNameBean.CompanyNameChildBean, BaseViewHolder> {

    private int pos;

    public int getPos() {
        return pos;
    }

    private String select;

    /**
     * Only stores the id; styling changes after the adapter is notified.
     */
    public void setSelect(String select) {
        this.select = select;
    }

    public NewsTwoTabAdapter() {
        super(R.layout.item_news_two_tab);
    }

    @Override
    protected void convert(BaseViewHolder helper, CompanyNameBean.CompanyNameChildBean item) {
        helper.setText(R.id.tv_two_tab, item.getName());
        // TextUtils.equals treats two nulls as equal, so with select unset a tab whose id is null
        // is styled as selected.
        if (TextUtils.equals(select, item.getId())) {
            helper.setTextColor(R.id.tv_two_tab, Color.parseColor("#FF5153"));
            helper.setBackgroundRes(R.id.tv_two_tab, R.drawable.shape_news_two_tab_red_corner_20);
        } else {
            helper.setTextColor(R.id.tv_two_tab, Color.parseColor("#666666"));
            helper.setBackgroundRes(R.id.tv_two_tab, R.drawable.shape_news_two_tab_white_corner_20);
        }
    }

}
