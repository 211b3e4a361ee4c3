/*
 * Binds topics in the topic square: cover image, title framed by "#", a 热度 line built from the
 * view count, and a follow button whose text, colour, icon, background and padding switch on
 * is_follow. Taps on the button leave through the adapter's child click listener for
 * tv_is_attention, so the page holding the adapter handles following.
 */
package com.lorlaren.dyrs.life.pages.attention.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raltetor.base.common.utils.DensityUtil;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.ThemeBean;
import com.lorlaren.dyrs.life.utils.image.ImageManager;

public class TopicSquareAdapter extends BaseQuickAdapter<ThemeBean, BaseViewHolder> {

    public TopicSquareAdapter() {
        super(R.layout.item_topic_square_news);
    }

    @Override
    protected void convert(BaseViewHolder helper, ThemeBean item) {

        ImageView iv_topic_avater = helper.getView(R.id.iv_topic_avater);
        ImageManager.getInstance().showImage(mContext, item.getCover_img(), iv_topic_avater);

        //标题前后加#号
        if (!TextUtils.isEmpty(item.getTitle())) {
            // When the title is null or empty, tv_title is not written during this bind.
            helper.setText(R.id.tv_title, "#" + item.getTitle() + "#");
        }
        helper.setText(R.id.tv_reply_view, "热度" + item.getView_num());

        //关注处理
        TextView tvIsAttention = helper.getView(R.id.tv_is_attention);
        // An is_follow of 1 gives the grey 已关注 style with 8dp side padding; any other value gives
        // the red 关注 style with 14dp side padding. Padding is applied after setBackgroundResource
        // because setting a background can reset a view's padding.
        if (item.getIs_follow() == 1) {
            tvIsAttention.setText("已关注");
            tvIsAttention.setTextColor(mContext.getResources().getColor(R.color.color_text_middle));
            tvIsAttention.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.icon_tally), null, null, null);
            tvIsAttention.setBackgroundResource(R.drawable.shape_f2f2f2_stroke_corner_20dp);
            tvIsAttention.setPadding(DensityUtil.dp2px(mContext, 8), DensityUtil.dp2px(mContext, 4), DensityUtil.dp2px(mContext, 8), DensityUtil.dp2px(mContext, 4));
        } else {
            tvIsAttention.setText("关注");
            tvIsAttention.setTextColor(mContext.getResources().getColor(R.color.color_white));
            tvIsAttention.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.icon_add_attention), null, null, null);
            tvIsAttention.setBackgroundResource(R.drawable.shape_red_ff5254_corner_20);
            tvIsAttention.setPadding(DensityUtil.dp2px(mContext, 14), DensityUtil.dp2px(mContext, 4),
                    DensityUtil.dp2px(mContext, 14), DensityUtil.dp2px(mContext, 4));
        }

        helper.addOnClickListener(R.id.tv_is_attention);

    }
}
