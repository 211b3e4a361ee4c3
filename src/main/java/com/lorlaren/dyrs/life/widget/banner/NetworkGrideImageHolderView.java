/*
 * Supplies a banner page that is a two-column RecyclerView grid with 15dp item spacing, filled
 * through GrideLayoutAdapter. The grid's content is fixed when the view is created, from four
 * default TopicBannerItemInfo objects. UpdateUI has an empty body, so the BannerItemBean list
 * passed for each position does not change the page.
 */
package com.lorlaren.dyrs.life.widget.banner;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.raltetor.base.common.pages.banner.holder.Holder;
import com.raltetor.base.common.utils.DensityUtil;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BannerItemBean;
import com.lorlaren.dyrs.life.pages.attention.adapter.GrideLayoutAdapter;
import com.lorlaren.dyrs.life.pages.attention.bean.TopicBannerItemInfo;
import com.lorlaren.dyrs.life.widget.RecyclerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class NetworkGrideImageHolderView implements Holder<List<BannerItemBean>> {
    @Override
    public View createView(Context context) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.layout_topic_square_banner, null);
        RecyclerView recyclerView = inflate.findViewById(R.id.recycler_view);
        GridLayoutManager linearLayoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(linearLayoutManager);
        GrideLayoutAdapter grideLayoutAdapter = new GrideLayoutAdapter();
        recyclerView.setAdapter(grideLayoutAdapter);
        // The spacing is converted from 15dp to pixels for this context; the 2 matches the grid's
        // span count.
        recyclerView.addItemDecoration(new RecyclerItemDecoration(DensityUtil.dp2px(context, 15), 2));
        grideLayoutAdapter.setNewData(getLists());
        return inflate;
    }

    /**
     * Builds four default-constructed items, so the grid always shows two rows of two cells.
     */
    private List<TopicBannerItemInfo> getLists(){
        List<TopicBannerItemInfo> topicBannerItemInfos = new ArrayList<>();
        for (int index = 0 ; index < 4; index++) {
            topicBannerItemInfos.add(new TopicBannerItemInfo());
        }
        return topicBannerItemInfos;
    }

    @Override
    public void UpdateUI(Context context, int position, List<BannerItemBean> data) {

    }
}
