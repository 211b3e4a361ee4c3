/*
 * Fills each birthday row from a BirthDayBean with the nickname, a fixed caption and the head
 * image, which ImageManager loads as a circle into iv_user_head.
 */
package com.lorlaren.dyrs.life.pages.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BirthDayBean;
import com.lorlaren.dyrs.life.utils.image.ImageManager;

public class HomeBirthdayAdapter extends BaseQuickAdapter<BirthDayBean, BaseViewHolder> {

  public HomeBirthdayAdapter() {
    super(R.layout.item_home_birthday);
  }

  @Override protected void convert(BaseViewHolder helper, BirthDayBean item) {
    helper.setText(R.id.tv_name, item.getNickname());

    // The caption is a constant, not a bean field, so every row this adapter shows reads as a
    // birthday falling today.
    helper.setText(R.id.tv_day, "今天生日");

    ImageManager.getInstance().showImageCircle(mContext, item.getHead_img(),
        (ImageView) helper.getView(R.id.iv_user_head));
  }
}
