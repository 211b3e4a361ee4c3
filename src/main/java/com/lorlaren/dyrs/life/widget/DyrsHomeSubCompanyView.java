/*
 * Inflates a home-screen section holding a list whose rows are drawn by SubCompanyHomeAdapter, and
 * forwards row taps to whatever BaseQuickAdapter listener the host installs. Construction runs
 * init once, which wires the adapter and a fixed internal click relay. Afterwards the host
 * supplies rows through setData and a listener through setItemClickListener, in either order,
 * because the relay reads the listener field at tap time.
 */
package com.lorlaren.dyrs.life.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BannerItemBean;
import com.lorlaren.dyrs.life.bean.IndexNewsIconBean;
import com.lorlaren.dyrs.life.pages.adapter.SubCompanyHomeAdapter;

import java.util.ArrayList;
import java.util.List;

public class DyrsHomeSubCompanyView extends LinearLayout {

    LinearLayout                llSubCompany;
    RecyclerView                recycerview;
    SubCompanyHomeAdapter       subCompanyHomeAdapter;

    private List<BannerItemBean> data                = new ArrayList<>();
    BaseQuickAdapter.OnItemClickListener itemClickListener;

    public DyrsHomeSubCompanyView(final Context context) {
        super(context);

        init(context);
    }

    public DyrsHomeSubCompanyView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    /**
     * Inflates the layout into this view itself, so the findViewById calls that follow search the
     * newly added children; they have to come after inflate or they would find nothing.
     */
    private void init(final Context context) {
        inflate(context, R.layout.view_home_sub_company, this);

        llSubCompany = findViewById(R.id.ll_sub_company);
        llSubCompany.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {

            }
        });

        recycerview = findViewById(R.id.recycerview);
        subCompanyHomeAdapter = new SubCompanyHomeAdapter();
        recycerview.setAdapter(subCompanyHomeAdapter);

        // The adapter keeps this one relay for its lifetime, so replacing the outer listener later
        // takes effect on the next tap without rewiring, and taps before any listener is set are
        // dropped.
        subCompanyHomeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(final BaseQuickAdapter adapter, final View view,
                    final int position) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(adapter, view, position);
                }
            }
        });
    }

    public void setItemClickListener(final BaseQuickAdapter.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Null or empty input is ignored, so the list keeps its previous rows rather than being
     * cleared; a non-empty list replaces them wholesale.
     */
    public void setData(final List<IndexNewsIconBean> data) {
        if (data != null && data.size() > 0) {
            subCompanyHomeAdapter.setNewData(data);
        }
    }
}
