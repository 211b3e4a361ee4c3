/*
 * Shows award batches as a vertical stack, each with a title and a horizontally scrolling row of
 * gifts. setData rebuilds the container on each call, inflating one row view and one adapter per
 * batch. The nested AwardShowAdapter binds each gift's title and cover image.
 */
package com.lorlaren.dyrs.life.pages.mine.points;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.ShakeAwardInfoBean;
import com.lorlaren.dyrs.life.utils.image.ImageManager;

import java.util.List;

public class AwardShowView extends LinearLayout{
    /**
     * Refers only to the adapter and list of the last batch that setData added; earlier rows keep
     * their own.
     */
    private AwardShowAdapter adapter;
    private RecyclerView rv_awshow_list;
    private LinearLayout ll_container;
    private Context context;

    public AwardShowView(Context context) {
        super(context);
        init(context);
    }

    public AwardShowView(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // The layout is inflated directly into this LinearLayout, and its container holds the
        // batch rows.
        inflate(context, R.layout.view_award_show, this );
        ll_container = findViewById(R.id.ll_container);
    }

    public void setData(List<ShakeAwardInfoBean.BatchsBean> batchs) {
        // Clearing first makes each call replace the rows; an empty batch list leaves the
        // container empty.
        ll_container.removeAllViews();
        for(ShakeAwardInfoBean.BatchsBean item : batchs){
            View view = LayoutInflater.from(context).inflate(R.layout.view_award_show_list, null);
            TextView tv_title = view.findViewById(R.id.tv_title);
            tv_title.setText((""+item.getTitle()).trim());
            rv_awshow_list = view.findViewById(R.id.rv_awshow_list);
            // Nested scrolling is off so the inner list does not take vertical scroll from an
            // enclosing scroll view. Fixed size tells RecyclerView that adapter changes do not
            // resize it.
            rv_awshow_list.setNestedScrollingEnabled(false);
            rv_awshow_list.setHasFixedSize(true);
            //调整RecyclerView
            LinearLayoutManager layout = new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false);
            rv_awshow_list.setLayoutManager(layout);
            adapter = new AwardShowAdapter();
            rv_awshow_list.setAdapter(adapter);
            adapter.setNewData(item.getGifts());
            ll_container.addView(view);
        }
    }

    /**
     * Binds one gift: its title text and its cover image, loaded from the gift's file path.
     */
    private static class AwardShowAdapter extends BaseQuickAdapter<ShakeAwardInfoBean.BatchsBean.GiftsBean,BaseViewHolder>{

        public AwardShowAdapter() {
            super(R.layout.item_award_show);
        }

        @Override
        protected void convert(BaseViewHolder helper, ShakeAwardInfoBean.BatchsBean.GiftsBean entity) {
            helper.setText(R.id.tv_name, entity.getTitle());
            ImageManager.getInstance().showImage(mContext, entity.getFile_path(), (ImageView) helper.getView(R.id.iv_cover));
        }
    }
}
