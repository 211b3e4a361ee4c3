/*
 * Binds NewsBean rows with the title, a day-formatted date and the description. The cover is sized
 * to full width minus margins at a fixed 4:3 ratio before pic is loaded through ImageManager.
 */
package com.lorlaren.dyrs.life.pages.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raltetor.base.common.utils.ActivityUtil;
import com.raltetor.base.common.utils.DateUtils;
import com.raltetor.base.common.utils.DensityUtil;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.NewsBean;
import com.lorlaren.dyrs.life.utils.image.ImageManager;

public class MessageCenterAdapter extends BaseQuickAdapter<NewsBean, BaseViewHolder> {
  public MessageCenterAdapter() {
    super(R.layout.item_message_center);
  }

  @Override protected void convert(BaseViewHolder helper, NewsBean item) {
    String addDate = DateUtils.getDay(item.getAdd_date());
    helper.setText(R.id.tv_title, item.getTitle())
        .setText(R.id.tv_date, addDate)
        .setText(R.id.tv_des, item.getDescription());
    ImageView cover = helper.getView(R.id.iv_cover);
    ViewGroup.LayoutParams params = cover.getLayoutParams();
    // Width is the screen width less 30dp, and height is three quarters of it whatever the
    // picture's own shape. For example, 990 px wide gives 742 px high.
    params.width = ActivityUtil.getScreenWidth(mContext) - DensityUtil.dp2px(mContext, 30);
    params.height = (int) (params.width * 0.75);
    cover.setLayoutParams(params);
    ImageManager.getInstance().showImage(mContext,item.getPic(),cover);
  }
}
