/*
 * Binds coin-history rows, each showing the entry's points, description and formatted date. The
 * sign and the color come from one list-wide state rather than from each item.
 */
package com.lorlaren.dyrs.life.pages.mall.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raltetor.base.common.utils.DateUtils;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.CoinInfo;

public class DongCoinsAdapter extends BaseQuickAdapter<CoinInfo.Coin, BaseViewHolder> {

    /**
     * State 1 draws every row as a gain, in green with a plus sign. Any other value draws a loss,
     * in the theme color with a minus sign. A change only reaches rows bound after
     * setCurrentState, so callers must refresh the list.
     */
    private int currentState = 0;

    public DongCoinsAdapter() {
        super(R.layout.item_mall_dong_coins);
    }

    public void setCurrentState(int state) {
        currentState = state;
    }


    @Override
    protected void convert(BaseViewHolder helper, CoinInfo.Coin item) {

        helper.getAdapterPosition();

        if (currentState == 1) {
            helper.setTextColor(R.id.tv_dong_coin_number, mContext.getResources().getColor(R.color.color_26B81F))
                    .setText(R.id.tv_dong_coin_number, "+" + item.getPoints());
        } else {
            helper.setTextColor(R.id.tv_dong_coin_number, mContext.getResources().getColor(R.color.color_theme))
                    .setText(R.id.tv_dong_coin_number, "-" + item.getPoints());
        }

        // DateUtils.getDay turns add_date into the display text.
        String date = DateUtils.getDay(item.getAdd_date());

        helper.setText(R.id.tv_dong_coin_name, item.getInfo())
                .setText(R.id.tv_dong_coin_date, date);
    }
}
