/*
 * Lists child companies by name, coloring the one whose id matches select_id red and the rest dark
 * gray.
 */
package com.lorlaren.dyrs.life.pages.work.subcompany;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.CompanyNameBean;

public class NewsCompanyChildAdapter extends BaseQuickAdapter<CompanyNameBean.CompanyNameChildBean, BaseViewHolder> {
    public NewsCompanyChildAdapter() {
        super(R.layout.item_news_company_child);
    }

    private String select_id;

    /**
     * Only stores the id; rows change colour only after the adapter is notified, as
     * NewsCompanyListAdapter does.
     */
    public void setSelect_id(String select_id) {
        this.select_id = select_id;
    }


    @Override
    protected void convert(BaseViewHolder helper, CompanyNameBean.CompanyNameChildBean item) {
        TextView textView = helper.getView(R.id.tv_company_child);
        textView.setText(item.getName());
        // TextUtils.equals treats two nulls as equal, so with no selection a child whose id is
        // null is shown red.
        if (TextUtils.equals(select_id, item.getId()))
            textView.setTextColor(Color.parseColor("#FF5153"));
        else textView.setTextColor(Color.parseColor("#333333"));
    }
}
