/*
 * Lays out a two-column waterfall card for each AttentionWaterfallItemBean. The photo gets a fixed
 * column width and a height taken from the file's aspect ratio, and then the title, description,
 * author and like state are filled in. The type string given at construction decides whether a
 * card reads as a topic or a tribe board. Clicks on the photo, avatar, name and like button are
 * registered as child clicks, so the owning screen decides what each one does.
 */
package com.lorlaren.dyrs.life.pages.attention.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raltetor.base.common.utils.ActivityUtil;
import com.raltetor.base.common.utils.DensityUtil;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.pages.attention.bean.AttentionWaterfallItemBean;
import com.lorlaren.dyrs.life.utils.image.ImageManager;

public class AttentionWaterfallAdapter extends BaseQuickAdapter<AttentionWaterfallItemBean, BaseViewHolder> {
    private Context mContext;
    private String type;
    private int width;

    public AttentionWaterfallAdapter(Context context, String type) {
        super(R.layout.item_attention_waterfall);
        mContext = context;
        this.type = type;
        // Column width in pixels is the screen width minus 40dp of margins, halved; for example, a
        // 1080px screen at density 3 gives (1080 - 120) / 2 = 480.
        this.width = (ActivityUtil.getScreenWidth(context) - DensityUtil.dp2px(mContext, 40)) / 2;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    protected void convert(BaseViewHolder helper, AttentionWaterfallItemBean item) {
        // 宽度固定；有file_height与file_width时按比例计算高度，否则显示为正方形
        ImageView ivImg = helper.getView(R.id.iv_waterfall_photo);
        ViewGroup.LayoutParams params = ivImg.getLayoutParams();
        params.width = this.width;
        // 按宽高比计算高度
        float ratio = 0;
        if (!TextUtils.isEmpty(item.getFile_height() + "") && !TextUtils.isEmpty(item.getFile_width() + "")) {
            float fileHeight = Float.valueOf(item.getFile_height() + "");
            float fileWidth = Float.valueOf(item.getFile_width() + "");
            ratio = fileHeight / fileWidth;
        }


        // Example: a file 800 wide and 1200 high gives a ratio of 1.5, so a 480px column becomes
        // 720px tall.
        if (ratio != 0 && !Float.isInfinite(ratio) && !Float.isNaN(ratio)) {
            params.height = (int) (params.width * ratio);
        } else {
            params.height = params.width;
        }
        ivImg.setLayoutParams(params);

        // 没有图片时隐藏图片和gif标记
        if (TextUtils.isEmpty(item.getPath_small())) {
            ivImg.setVisibility(View.GONE);
            helper.setGone(R.id.tv_gif_tag, false);
        } else {
            ivImg.setVisibility(View.VISIBLE);
            // setGone shows the view when passed true, so the gif tag appears only for small paths
            // ending in gif!m.
            if (item.getPath_small().endsWith("gif!m")) {
                helper.setGone(R.id.tv_gif_tag, true);
            } else {
                helper.setGone(R.id.tv_gif_tag, false);
            }
        }

        ImageManager.getInstance().showImage(mContext, item.getPath_small(), ivImg);

        // 不同的type，对应的 标题显示不同 带 # 为话题，正常显示为 部落
        TextView tvTopicTitle = helper.getView(R.id.tv_topic_title);

        if (type.equals("page_topic")) {
            // 话题
            helper.setText(R.id.tv_des, item.getContent());
            tvTopicTitle.setText("#" + item.getTitle());
        } else if (type.equals("page_tribe")) {
            // 部落
            helper.setText(R.id.tv_des, item.getTitle());
            tvTopicTitle.setText(item.getBoard_name());
        }

        ImageView ivAvatar = helper.getView(R.id.iv_avater);
        ImageManager.getInstance().showImageCircle(mContext, item.getHead_img(), ivAvatar);
        helper.setText(R.id.tv_name, item.getNickname());
        helper.setText(R.id.tv_praise, item.getLike_num() + "");

        TextView tvPraise = helper.getView(R.id.tv_praise);
        // is_like 0 means not liked and gets a grey count and grey icon; any other value gets the
        // theme colour and the solid red icon.
        if (item.getIs_like() == 0) {
            tvPraise.setTextColor(mContext.getResources().getColor(R.color.color_text_light));
            helper.setImageResource(R.id.iv_praise_only_btn, R.mipmap.icon_gray_praise);
        } else {
            tvPraise.setTextColor(mContext.getResources().getColor(R.color.color_theme));
            helper.setImageResource(R.id.iv_praise_only_btn, R.mipmap.icon_red_praise_solid);
        }

        // These ids are reported through the library's item-child click listener rather than
        // handled here, so the owning screen decides what each tap does.
        helper.addOnClickListener(R.id.iv_praise_only_btn);
        helper.addOnClickListener(R.id.iv_avater);
        helper.addOnClickListener(R.id.tv_name);
        helper.addOnClickListener(R.id.iv_waterfall_photo);
    }


}
