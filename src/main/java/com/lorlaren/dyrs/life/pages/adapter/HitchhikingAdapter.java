/*
 * Binds ride-sharing posts: the poster's avatar and name, the departure day, the start and end
 * areas, a count with a unit, an optional nested list of results, and a price or an alternative
 * label. The type string fixed at construction decides the unit, the price display and whether
 * results show. In history mode, each item's own type picks the unit, and results are shown
 * whenever the list is non-empty. Taps on tv_call go to the caller's child click listener.
 */
package com.lorlaren.dyrs.life.pages.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.HitchhikingBean;
import com.lorlaren.dyrs.life.utils.DateTimeUtils;
import com.lorlaren.dyrs.life.utils.JumpUtil;
import com.lorlaren.dyrs.life.widget.WJUserHeadImage;

import java.util.List;

public class HitchhikingAdapter extends BaseQuickAdapter<HitchhikingBean, BaseViewHolder> {


    /**
     * Compared with "1" throughout to choose the seat unit, the result list and the price display.
     */
    private String type;

    public HitchhikingAdapter(String type) {
        super(R.layout.item_hitchhiking);
        this.type = type;
    }

    /**
     * Only the two-argument constructor sets this; the one-argument form leaves it false.
     */
    private boolean isHistory;

    public HitchhikingAdapter(String type, boolean isHistory) {
        super(R.layout.item_hitchhiking);
        this.type = type;
        this.isHistory = isHistory;

    }

    @Override
    protected void convert(BaseViewHolder helper, final HitchhikingBean item) {

        WJUserHeadImage userHeadImage = helper.getView(R.id.user_head_img);
        userHeadImage.setUserInfo(item.getHead_img(), item.getNickname(), item.getCompany_name(), item.getUser_name());
        userHeadImage.setHeadImgNameClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtil.avatarNameJump(mContext, item.getAdd_user_id());
            }
        });
        // In history mode, item type 1 gives 座 and anything else gives 人; outside history mode,
        // type "1" gives 座. For example, type "1" with num 3 shows "3座".
        String type1 = isHistory ? item.getType() == 1 ? "座" : "人" : type.equals("1") ? "座" : "人";
        helper.setText(R.id.tv_time, DateTimeUtils.getDayAndWeek(item.getStart_date()))
                .setText(R.id.tv_address_up, item.getArea_start())
                .setText(R.id.tv_address_down, item.getArea_end())
                .setText(R.id.tv_seating_num, item.getNum() + type1);

        // Results need history mode or type "1" plus a non-empty list, and each bind builds a new
        // LinearLayoutManager and HitchhikingResultAdapter for the nested list.
        if (isHistory || type.equals("1")) {
            List<HitchhikingBean.ResultListBean.ListBean> list = item.getResult_list().getList();
            if (list == null || list.size() == 0) {
                helper.setGone(R.id.recycler_view, false);
            } else {
                helper.setGone(R.id.recycler_view, true);
                RecyclerView recyclerView = helper.getView(R.id.recycler_view);
                recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                HitchhikingResultAdapter adapter = new HitchhikingResultAdapter();
                recyclerView.setAdapter(adapter);
                adapter.setNewData(list);
            }
        } else {
            helper.setGone(R.id.recycler_view, false);
        }

        if (type.equals("1")) {
            // For type "1", a price of 0 hides the amount and unit and shows tv_praise, while any
            // other price shows the amount and unit instead.
            if (item.getPrice() == 0) {
                helper.setGone(R.id.tv_money, false).setGone(R.id.tv_money_unit, false).setGone(R.id.tv_praise, true);
            } else {
                helper.setGone(R.id.tv_money, true).setGone(R.id.tv_praise, false).setGone(R.id.tv_money_unit, true).setText(R.id.tv_money, String.valueOf(item.getPrice()));
            }
        } else {
            helper.getView(R.id.tv_money).setVisibility(View.GONE);
            helper.getView(R.id.tv_praise).setVisibility(View.GONE);
        }
        helper.addOnClickListener(R.id.tv_call);
    }
}
