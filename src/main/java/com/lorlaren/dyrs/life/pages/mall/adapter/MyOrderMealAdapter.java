/*
 * Shows meal orders as a sectioned list. Header entries get a row with a title and a monthly
 * total; other entries get a row with date and meal name. Null data is passed to the constructor,
 * so the list stays empty until setNewData or addData supplies entries.
 */
package com.lorlaren.dyrs.life.pages.mall.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raltetor.base.common.utils.DateUtils;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.Meal;

import java.util.Collection;
import java.util.List;

public class MyOrderMealAdapter extends BaseSectionQuickAdapter<Meal, BaseViewHolder> {

    public MyOrderMealAdapter() {
        super(R.layout.item_my_order_meal, R.layout.layout_meal_top, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, Meal item) {
        helper.setText(R.id.tv_meal_item_date, DateUtils.getMealDate(item.getAdd_date()))
                .setText(R.id.tv_meal_item_name, String.valueOf(item.getMeal_name()));
    }

    /**
     * This override and addData below only delegate to the base class and add no behavior.
     */
    @Override
    public void setNewData(@Nullable List<Meal> data) {
        super.setNewData(data);
    }

    @Override
    public void addData(@NonNull Collection<? extends Meal> newData) {
        super.addData(newData);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, Meal item) {
        // %1$s formats the total through its string form, e.g. a month_total of 128.5 gives
        // 总计：128.5元.
        String all = String.format("总计：%1$s元", item.getMonth_total());
        helper.setText(R.id.tv_meal_top_title, item.header)
                .setText(R.id.tv_meal_top_all, all);

    }
}
