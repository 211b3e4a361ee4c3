/*
 * Binds received-gift rows with the sender header through WJUserHeadImage, a relative date and the
 * birthday message. The gift picture is looked up in the gift_dict dictionary by the gift's type.
 * The caller passes in the layout.
 */
package com.lorlaren.dyrs.life.pages.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.ClueConfig;
import com.lorlaren.dyrs.life.bean.GiftBean;
import com.lorlaren.dyrs.life.utils.AppDictSPUtil;
import com.lorlaren.dyrs.life.utils.DateTimeUtils;
import com.lorlaren.dyrs.life.utils.image.ImageManager;
import com.lorlaren.dyrs.life.widget.WJUserHeadImage;

import java.util.List;

/**
 * 我收到的礼物
 */
public class MyReceiveGiftAdapter extends BaseQuickAdapter<GiftBean, BaseViewHolder> {
  public MyReceiveGiftAdapter(int layoutResId) {
    super(layoutResId);
  }

  @Override protected void convert(BaseViewHolder helper, GiftBean item) {
    helper.setText(R.id.tv_date, DateTimeUtils.getRencentTime(item.getAdd_date()));
    WJUserHeadImage view = helper.getView(R.id.user_head_img);
    view.setUserInfo(item.getHead_img(), item.getNickname(), item.getCompany_name(), item.getUser_name());
    // The dictionary is fetched again on every bind.
    List<ClueConfig.ConfigItem> giftData =
        AppDictSPUtil.getConfigItemByColumn(mContext, "gift_dict").getItems();
    helper.setText(R.id.tv_whis, item.getBirth_info());
    String giftCode = "";
    // A linear scan matches birth_gift against each entry's type. If several entries match, the
    // last one's pic wins; with no match, giftCode stays empty.
    for (ClueConfig.ConfigItem configItem : giftData) {
      if (item.getBirth_gift().equals(configItem.getType())) {
        giftCode = configItem.getPic();
      }
    }
    ImageManager.getInstance().showImage(mContext, giftCode, (ImageView) helper.getView(R.id.iv_gift));
  }
}
