/*
 * Shows gift choices from config items with name, points price and picture, and tracks one
 * selected position that its owner reads back as the gift's type.
 */
package com.lorlaren.dyrs.life.pages.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.ClueConfig;
import com.lorlaren.dyrs.life.utils.image.ImageManager;

public class GiftAdapter extends BaseQuickAdapter<ClueConfig.ConfigItem, BaseViewHolder> {

    public GiftAdapter() {
        super(R.layout.item_gift);
    }
    /**
     * -1 means nothing is selected; any other value is an index into the data list.
     */
    private int selectGift = -1;

    @Override
    protected void convert(BaseViewHolder helper, ClueConfig.ConfigItem item) {
        int pos = helper.getLayoutPosition();
        helper.setText(R.id.tv_gift_name, item.getName()).setText(R.id.tv_score, item.getPoints() + "东币");

        ImageManager.getInstance().showImage(mContext, item.getPic(), (ImageView) helper.getView(R.id.iv_gift));

        // The mark shows only on the row whose layout position equals the stored selection.
        if (selectGift==pos){
            helper.getView(R.id.iv_select).setVisibility(View.VISIBLE);
        }else {
            helper.getView(R.id.iv_select).setVisibility(View.GONE);

        }
    }

    public  String getSelectGift(){
        // With no selection this returns an empty string, which the birthday send check treats as
        // no gift chosen.
        if (selectGift==-1){
            return "";
        }

        return mData.get(selectGift).getType();
    }

    public  void setSelectGift(int selectGift) {
        // A full refresh clears the mark on the previous row and sets it on the new one.
        this.selectGift = selectGift;
        notifyDataSetChanged();
    }
}
