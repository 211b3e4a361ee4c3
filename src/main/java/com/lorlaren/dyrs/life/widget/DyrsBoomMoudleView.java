package com.lorlaren.dyrs.life.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorlaren.dyrs.life.bean.BannerItemBean;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.pages.adapter.BoomMoudleAdapter;
import com.lorlaren.dyrs.life.pages.web.WebViewActivity;
import com.lorlaren.dyrs.life.utils.ModularJumpUtil;

import java.util.List;

/**
 * Home "BOOM" block: the type-4 banners as picture tiles, three to a row (BoomMoudleAdapter).
 * A tile opens its app route, else its web page, like the banners; neither does nothing.
 */
public class DyrsBoomMoudleView extends LinearLayout {

    private BoomMoudleAdapter adapter;

    public DyrsBoomMoudleView(Context context) {
        this(context, null);
    }

    public DyrsBoomMoudleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(final Context context) {
        setOrientation(VERTICAL);
        int padding = Math.round(10 * getResources().getDisplayMetrics().density);
        RecyclerView recyclerView = new RecyclerView(context);
        // Three tiles a row. Nested scrolling is off so the page around does the scrolling, and
        // focus is off so the page does not jump to the list.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);
        // 10 dp at the sides, 5 dp top and bottom.
        recyclerView.setPadding(padding, padding / 2, padding, padding / 2);
        adapter = new BoomMoudleAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                // app_url is tried first, then h5_url; with neither the tap does nothing.
                BannerItemBean item = adapter.getData().get(position);
                if (!TextUtils.isEmpty(item.getApp_url())) {
                    ModularJumpUtil.modularJump(context, item.getApp_url());
                } else if (!TextUtils.isEmpty(item.getH5_url())) {
                    WebViewActivity.startActivity(context, item.getH5_url(), "详情", "");
                }
            }
        });
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Shows the banners of the response. */
    public void setData(BaseResponse<List<BannerItemBean>> response) {
        // A null response keeps the tiles already shown.
        if (response != null) {
            adapter.setNewData(response.getData());
        }
    }
}
