/*
 * Shows the welfare-currency ranking: a 1-based rank, a circular avatar, the name, the value and a
 * company name taken from a separate list by index. The company list is supplied through
 * setCompanyList and read on every bind.
 */
package com.lorlaren.dyrs.life.pages.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.RedPacketRankingInfo;
import com.lorlaren.dyrs.life.utils.image.ImageManager;

import java.util.List;

/**
 * 福利货币排行榜
 */
public class RedPacketRankingAdapter extends BaseQuickAdapter<RedPacketRankingInfo, BaseViewHolder> {

    /**
     * Company names indexed by each entry's cpIndex; null until setCompanyList is called.
     */
    private List<String> companys;

    public RedPacketRankingAdapter() {
        super(R.layout.item_red_packet_rank);
    }

    @Override
    protected void convert(BaseViewHolder helper, RedPacketRankingInfo item) {
        // The int arithmetic runs left to right before the string is joined, so with one header,
        // adapter position 3 shows "3、".
        helper.setText(R.id.tv_index, helper.getAdapterPosition() - getHeaderLayoutCount() + 1 + "、");
        ImageView ivHeadImg = helper.getView(R.id.iv_head_img);
        ImageManager.getInstance().showImageCircle(mContext, item.getAvatar(), ivHeadImg);
        helper.setText(R.id.tv_name, item.getName());
        // Turned into text so that the CharSequence setText overload is used rather than the one
        // taking a string resource id.
        helper.setText(R.id.tv_rp_value, item.getRpValue() + "");
        String company = "";
        // A null list or an index outside it throws, and the catch leaves the company blank.
        try {
            company = companys.get(item.getCpIndex());
        } catch (Exception e) {
        }
        helper.setText(R.id.tv_company, company);
    }

    /**
     * Stores the list reference; rows already bound change only after the adapter is refreshed.
     */
    public void setCompanyList(List<String> companys) {
        this.companys = companys;
    }

}
