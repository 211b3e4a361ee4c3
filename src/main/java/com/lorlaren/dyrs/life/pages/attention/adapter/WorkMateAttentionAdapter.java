/*
 * Binds a sectioned list of people. setNewData inserts header rows into the incoming list only
 * when the adapter was built with ATTENTION_ME_TYPE, and convertHead writes those headers' titles.
 * convert fills each person row with avatar, name, company and job, plus a follow button whose
 * text, colour, icon, background and padding depend on is_followed and the adapter type. Taps on
 * that button go to the adapter's child-click listener rather than being handled here.
 */
package com.lorlaren.dyrs.life.pages.attention.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raltetor.base.common.utils.DensityUtil;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.pages.attention.bean.FollowPersonInfo;
import com.lorlaren.dyrs.life.utils.JumpUtil;
import com.lorlaren.dyrs.life.widget.WJUserHeadImage;

import java.util.List;

public class WorkMateAttentionAdapter extends BaseSectionQuickAdapter<FollowPersonInfo, BaseViewHolder> {

    private int currentType = 0;//当前类型
    public static final int ATTENTION_ME_TYPE = 48;//谁关注了我

    public WorkMateAttentionAdapter(int type) {
        super(R.layout.item_attention_workmate_item, R.layout.layout_attention_me_top, null);
        this.currentType = type;
    }

    /**
     * Leaves currentType at 0, so setNewData adds no headers and convert uses the
     * non-ATTENTION_ME_TYPE button styles.
     */
    public WorkMateAttentionAdapter(Context context) {
        super(R.layout.item_attention_workmate_item, R.layout.layout_attention_me_top, null);
    }

    /**
     * Mutates the passed list in place before handing it to the base class. Example: [A unread, B
     * unread, C read] becomes [header, A, B, C]. The unread count starts at 1 and reaches 3, so
     * the first header is retitled and a second header goes in at index 3, giving [新关注者, A, B,
     * 所有关注者, C]. Using the count as an index assumes unread people come first.
     */
    @Override
    public void setNewData(List<FollowPersonInfo> data) {
        //只有在关注我的时候才添加头部
        if (currentType == ATTENTION_ME_TYPE && data != null && data.size() > 0) {
            FollowPersonInfo newFollowPersonInfo = new FollowPersonInfo();
            newFollowPersonInfo.header = "所有关注者";
            // Marked read so the header itself is not counted as a new follower below.
            newFollowPersonInfo.setIs_read(1);
            newFollowPersonInfo.isHeader = true;
            data.add(0, newFollowPersonInfo);

            int isNewPersonNum = 1;
            for (FollowPersonInfo info : data) {
                if (info.getIs_read() == 0) {
                    isNewPersonNum += 1;
                }
            }
            if (isNewPersonNum > 1) {//有新的关注者出现  则再添加一个所有关注者
                data.get(0).header = "新关注者";
                // With everyone unread the count equals the list size and no second header is
                // added, since nothing would sit under it.
                if (isNewPersonNum < data.size()) {
                    FollowPersonInfo newAllFollowPersonInfo = new FollowPersonInfo();
                    newAllFollowPersonInfo.header = "所有关注者";
                    newAllFollowPersonInfo.isHeader = true;
                    data.add(isNewPersonNum, newAllFollowPersonInfo);
                }
            }
        }
        super.setNewData(data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, FollowPersonInfo item) {
        if (currentType == ATTENTION_ME_TYPE) {
            helper.setText(R.id.tv_attention_me_title, item.header);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, final FollowPersonInfo item) {
        //userHeadImg
        WJUserHeadImage headImage = (WJUserHeadImage) helper.getView(R.id.user_head_img);
        headImage.setUserInfo(item.getHead_img(), item.getNickname(), item.getCompany_name(), item.getJob());
        headImage.setHeadImgNameClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtil.avatarNameJump(mContext, item.getUser_id());
            }
        });
        TextView tvAttention = (TextView) helper.getView(R.id.tv_attention);
        // Value 1 gets this style in both types; the branches below only handle 0 and 2, so this
        // style stays for 1.
        if (item.getIs_followed() == 1) {//互相关注
            tvAttention.setText("互相关注");
            tvAttention.setTextColor(mContext.getResources().getColor(R.color.color_text_middle));
            tvAttention.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.icon_mutual_concern), null, null, null);
            tvAttention.setBackgroundResource(R.drawable.shape_f2f2f2_stroke_corner_10dp);
            tvAttention.setPadding(DensityUtil.dp2px(mContext, 8), DensityUtil.dp2px(mContext, 7), DensityUtil.dp2px(mContext, 8), DensityUtil.dp2px(mContext, 7));
        }
        //关注 已关注逻辑
        if (currentType == ATTENTION_ME_TYPE) {
            // In this type 0 shows the follow button, while in the other type 0 shows 已关注 and 2
            // shows the follow button.
            if (item.getIs_followed() == 0) {//关注
                tvAttention.setText("关注");
                tvAttention.setTextColor(Color.WHITE);
                tvAttention.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.icon_add_attention), null, null, null);
                tvAttention.setBackgroundResource(R.drawable.shape_gradient_red_corner_bg);
                tvAttention.setPadding(DensityUtil.dp2px(mContext, 14), DensityUtil.dp2px(mContext, 7), DensityUtil.dp2px(mContext, 14), DensityUtil.dp2px(mContext, 7));
            }
        } else {
            if (item.getIs_followed() == 0) {//已关注
                tvAttention.setText("已关注");
                tvAttention.setTextColor(mContext.getResources().getColor(R.color.color_text_middle));
                tvAttention.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.icon_tally), null, null, null);
                tvAttention.setBackgroundResource(R.drawable.shape_f2f2f2_stroke_corner_10dp);
                tvAttention.setPadding(DensityUtil.dp2px(mContext, 8), DensityUtil.dp2px(mContext, 7), DensityUtil.dp2px(mContext, 8), DensityUtil.dp2px(mContext, 7));
            } else if (item.getIs_followed() == 2) {//关注
                tvAttention.setText("关注");
                tvAttention.setTextColor(Color.WHITE);
                tvAttention.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.icon_add_attention), null, null, null);
                tvAttention.setBackgroundResource(R.drawable.shape_gradient_red_corner_bg);
                tvAttention.setPadding(DensityUtil.dp2px(mContext, 14), DensityUtil.dp2px(mContext, 7), DensityUtil.dp2px(mContext, 14), DensityUtil.dp2px(mContext, 7));
            }
        }
        // Registers the button with the base adapter so taps are delivered to its item-child click
        // listener with this row's position.
        helper.addOnClickListener(R.id.tv_attention);
    }
}
