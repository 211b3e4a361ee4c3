/*
 * Lists shake-to-win winners, each row showing the winner's name and a gift name looked up in a
 * map keyed by batch id and gift id. The map starts empty and is replaced through setCompanyList.
 */
package com.lorlaren.dyrs.life.pages.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.ShakeAwardInfoBean;
import com.lorlaren.dyrs.life.bean.ShakeAwardStatusBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 摇一摇中奖列表
 */

public class ShakeAwardRankingAdapter extends BaseQuickAdapter<ShakeAwardStatusBean.RankBean,BaseViewHolder> {
    private List<ShakeAwardInfoBean.BatchsBean> data;
    private Map<String, String> giftMap=new HashMap<>();//批次id 礼物id

    public ShakeAwardRankingAdapter(){
        super(R.layout.item_shake_award_rank);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShakeAwardStatusBean.RankBean item) {
        // The key is "batchid-giftid", so batch 3 with gift 7 looks up "3-7"; when the key is
        // absent, the gift name view is not touched.
        if(giftMap.containsKey(item.getBatchid()+"-"+item.getGiftid())){
            helper.setText(R.id.tv_gift_name,giftMap.get(item.getBatchid()+"-"+item.getGiftid()));
        }
        helper.setText(R.id.tv_name,item.getName());
    }

    /**
     * Replaces the whole lookup map; its keys must use the same "batch-gift" form that convert
     * builds.
     */
    public void setCompanyList(Map<String,String> giftMap){
        this.giftMap=giftMap;
    }

}
