/*
 * Shows company groups, each with a title and an inner list of child companies, backed by a new
 * NewsCompanyChildAdapter on every bind. The selected child id lives in this adapter's select_id
 * and is copied into each inner adapter. Tapping a child updates it, redraws that inner list and
 * passes the child to chooseCallBack.
 */
package com.lorlaren.dyrs.life.pages.work.subcompany;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.CompanyNameBean;
import com.lorlaren.dyrs.life.widget.WJNewsCompanyListDialogFragment;

import java.util.ArrayList;

public class NewsCompanyListAdapter extends BaseQuickAdapter<CompanyNameBean, BaseViewHolder> {
    public NewsCompanyListAdapter() {
        super(R.layout.item_news_company_list);
    }

    private String select_id;

    /**
     * Only stores the id; it reaches inner lists when groups are next bound.
     */
    public void setSelect_id(String select_id) {
        this.select_id = select_id;
    }

    private WJNewsCompanyListDialogFragment.ChooseCallBack chooseCallBack;

    public void setChooseCallBack(WJNewsCompanyListDialogFragment.ChooseCallBack chooseCallBack) {
        this.chooseCallBack = chooseCallBack;
    }

    @Override
    protected void convert(BaseViewHolder helper, CompanyNameBean item) {

        helper.setText(R.id.tv_company_title, item.getName());
        RecyclerView recyclerView = helper.getView(R.id.company_recycler);
        NewsCompanyChildAdapter commonAdapter = new NewsCompanyChildAdapter();
        recyclerView.setAdapter(commonAdapter);
        // A null or empty child list becomes an empty list, so the inner adapter never shows stale
        // children.
        if (item.getChild() != null && item.getChild().size() > 0)
            commonAdapter.setNewData(item.getChild());
        else commonAdapter.setNewData(new ArrayList<>());
        commonAdapter.setSelect_id(select_id);
        commonAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CompanyNameBean.CompanyNameChildBean childBean = (CompanyNameBean.CompanyNameChildBean) adapter.getItem(position);
                // Only the tapped inner list redraws here; other groups pick up the new id when
                // this adapter binds them again.
                select_id = childBean.getId();
                ((NewsCompanyChildAdapter) adapter).setSelect_id(select_id);
                adapter.notifyDataSetChanged();
                // The callback is optional; without it a tap only changes the highlight.
                if (chooseCallBack != null) chooseCallBack.backText(childBean);

            }
        });


    }
}
