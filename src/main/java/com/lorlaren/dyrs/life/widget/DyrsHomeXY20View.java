/*
 * Inflates a home-screen section with a header row and a list of banner items drawn by
 * XY20HomeAdapter. Tapping the header opens TopicThemeDetailActivity with a fixed argument;
 * tapping a row routes to the item's in-app target if it has one, otherwise to a web page. Rows
 * arrive only through setData, and the row handler looks the item up in the adapter's current data
 * at tap time, so it resolves against the rows most recently supplied.
 */
package com.lorlaren.dyrs.life.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BannerItemBean;
import com.lorlaren.dyrs.life.pages.adapter.XY20HomeAdapter;
import com.lorlaren.dyrs.life.pages.attention.topic.TopicThemeDetailActivity;
import com.lorlaren.dyrs.life.pages.web.WebViewActivity;
import com.lorlaren.dyrs.life.utils.ModularJumpUtil;

import java.util.ArrayList;
import java.util.List;

public class DyrsHomeXY20View extends LinearLayout {

    LinearLayout                llXy20;
    RecyclerView                recycerview;
    XY20HomeAdapter             xy20HomeAdapter;

    private List<BannerItemBean> data = new ArrayList<>();

    public DyrsHomeXY20View(final Context context) {
        super(context);

        init(context);
    }

    public DyrsHomeXY20View(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    /**
     * mContext is captured by the row handler below for launching screens, while the header
     * handler uses getContext(); both are the context the view was constructed with.
     */
    private void init(final Context mContext) {
        inflate(mContext, R.layout.view_home_xy_20, this);

        llXy20 = findViewById(R.id.ll_xy20);
        llXy20.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                TopicThemeDetailActivity.startActivity(getContext(), 30);
            }
        });

        recycerview = findViewById(R.id.recycerview);
        xy20HomeAdapter = new XY20HomeAdapter();
        recycerview.setAdapter(xy20HomeAdapter);

        xy20HomeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(final BaseQuickAdapter adapter, final View view,
                    final int position) {
                // app_url wins over h5_url: an item with both goes through ModularJumpUtil, one
                // with only h5_url opens WebViewActivity, and one with neither does nothing, since
                // TextUtils.isEmpty treats null and "" alike.
                if (!TextUtils.isEmpty(xy20HomeAdapter.getData().get(position).getApp_url())) {
                    ModularJumpUtil.modularJump(mContext, xy20HomeAdapter.getData().get(position)
                            .getApp_url());
                } else if (!TextUtils.isEmpty(xy20HomeAdapter.getData().get(position).getH5_url())) {
                    WebViewActivity.startActivity(mContext, xy20HomeAdapter.getData().get(position)
                            .getH5_url(), "详情", "");
                }
            }
        });
    }

    /**
     * Null or empty input is ignored and the old rows stay; otherwise the adapter's data is
     * replaced, which is what the row handler then reads.
     */
    public void setData(final List<BannerItemBean> data) {
        if (data != null && data.size() > 0) {
            xy20HomeAdapter.setNewData(data);
        }
    }
}
