/*
 * Binds VideoListBean items into cards whose cover is sized to half the screen width less 40dp.
 * The cover height follows the item's height/width ratio. Each card then shows cover, title, round
 * avatar, nickname and like count, and its like icon and colour depend on is_like. The column
 * width is computed once in the constructor, so it does not follow later changes in screen width.
 * Clicks on the praise button, avatar and name reach the adapter's child-click listener.
 */
package com.lorlaren.dyrs.life.pages.video.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raltetor.base.common.utils.ActivityUtil;
import com.raltetor.base.common.utils.DensityUtil;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.pages.video.bean.VideoListBean;
import com.lorlaren.dyrs.life.utils.image.ImageManager;

public class VideoAllListAdapter extends BaseQuickAdapter<VideoListBean, BaseViewHolder> {

    private Context mContext;
    private String type;
    private int width;

    public VideoAllListAdapter(Context context, String type) {
        super(R.layout.item_videl_all);
        mContext = context;
        this.type = type;
        int mScreenWidth = ActivityUtil.getScreenWidth(context);
        // Example: a 1080px screen at density 3 makes 40dp equal 120px, so width = (1080 - 120) /
        // 2 = 480px. Integer division drops any odd pixel.
        width = (mScreenWidth - DensityUtil.dp2px(mContext, 40)) / 2;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoListBean item) {
        //适配图片宽高
        ImageView coverIV = helper.getView(R.id.iv_waterfall_photo);

        ViewGroup.LayoutParams params = coverIV.getLayoutParams();
        params.width = width;
        //计算图片高度
        float scale = 0;
        // A zero width leaves scale at 0, so the cover falls back to a square instead of dividing
        // by zero.
        if (!TextUtils.isEmpty("" + item.getHeight()) && !TextUtils.isEmpty("" + item.getWidth()) && item.getWidth() != 0) {
            scale = Float.valueOf("" + item.getHeight()) / Float.valueOf("" + item.getWidth());
        }
        // Example: height 1280 and width 720 give a scale of about 1.78, so a 480px column gets a
        // height of 853. A zero, infinite or NaN scale makes the height equal the width.
        if (scale != 0 && !Float.isInfinite(scale) && !Float.isNaN(scale)) {
            params.height = (int) (params.width * scale);
        } else {
            params.height = params.width;
        }
        coverIV.setLayoutParams(params);

        //判断cover_url是否null
        if (TextUtils.isEmpty(item.getCover_url())) {
            // Both branches set the no-cover label because recycled rows keep their last state.
            // setVisible with true shows it, and setGone with false hides it with GONE so it takes
            // no space.
            helper.setVisible(R.id.tv_no_corver, true);
            ImageManager.getInstance().showImage(mContext, R.mipmap.icon_video_list_def, coverIV);
        } else {
            helper.setGone(R.id.tv_no_corver, false);
            ImageManager.getInstance().showImage(mContext, item.getCover_url(), coverIV);
        }


        //视频标题
        helper.setText(R.id.tv_des, item.getTitle());

        //头像
        ImageView avatarIV = helper.getView(R.id.iv_avater);
        ImageManager.getInstance().showImageCircle(mContext, item.getHead_img(), avatarIV);

        //用户名
        helper.setText(R.id.tv_name, item.getAdd_nickname());
        //点赞数
        helper.setText(R.id.tv_praise, item.getLike_num() + "");

        TextView tvprise = helper.getView(R.id.tv_praise);
        if (item.getIs_like() == 0) {
            tvprise.setTextColor(mContext.getResources().getColor(R.color.color_text_light));
            helper.setImageResource(R.id.iv_praise_only_btn, R.mipmap.icon_gray_praise);

        } else {
            tvprise.setTextColor(mContext.getResources().getColor(R.color.color_theme));
            helper.setImageResource(R.id.iv_praise_only_btn, R.mipmap.icon_red_praise_solid);
        }

        helper.addOnClickListener(R.id.iv_praise_only_btn)
                .addOnClickListener(R.id.iv_avater)
                .addOnClickListener(R.id.tv_name);
    }
}
