/*
 * Binds posts in a tribe's post list into a layout chosen by the caller: an author header that
 * hands the author id to JumpUtil, pinned and digest badges, title, content, relative date with
 * view count, reply and like counts, like styling, an optional picture grid, and a more button
 * shown to the owner or when deletion is allowed. Content taps and long presses, the more button
 * and the like button leave through BaseQuickAdapter's child listeners.
 */
package com.lorlaren.dyrs.life.pages.attention.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.pages.attention.bean.TribalDetailListInfo;
import com.lorlaren.dyrs.life.utils.DateTimeUtils;
import com.lorlaren.dyrs.life.utils.JumpUtil;
import com.lorlaren.dyrs.life.widget.WJUserHeadImage;
import com.lorlaren.dyrs.life.widget.gridimage.GridImageView;

public class TribalDetailAdapter extends BaseQuickAdapter<TribalDetailListInfo, BaseViewHolder> {

    /**
     * The layout resource comes from the caller and must contain every view id read in convert.
     */
    public TribalDetailAdapter(int layoutResId) {
        super(layoutResId);

    }

    @Override
    protected void convert(BaseViewHolder helper, final TribalDetailListInfo item) {

        WJUserHeadImage wjUserHeadImage = (WJUserHeadImage) helper.getView(R.id.user_header_view);
        wjUserHeadImage.setUserInfo(item.getHead_img(), item.getAdd_nickname(), item.getAdd_user_company(), item.getAdd_user_name());
        wjUserHeadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the author's user id to JumpUtil.avatarNameJump when the header is tapped.
                JumpUtil.avatarNameJump(mContext, item.getAdd_user_id());
            }
        });

        TextView tv_is_top = helper.getView(R.id.tv_is_top);

        // is_top and is_digest are strings; only exactly "1" counts as set.
        if (item.getIs_top().equals("1")) {
            tv_is_top.setVisibility(View.VISIBLE);
        } else {
            tv_is_top.setVisibility(View.GONE);
        }

        if (item.getIs_digest().equals("1")) {
            // setGone takes a visibility flag here: true shows the digest badge, false removes it
            // from the layout.
            helper.setGone(R.id.tv_is_digest, true);
        } else {
            helper.setGone(R.id.tv_is_digest, false);
        }

        helper.setText(R.id.tv_title, item.getTitle())
                .setText(R.id.tv_content, item.getContent())
                .setText(R.id.tv_add_date, DateTimeUtils.getRencentTime(item.getAdd_date()) + "  |  热度" + item.getView_num())
                .setText(R.id.tv_comment_num, item.getReply_num() + "")
                .setText(R.id.tv_praise, item.getLike_num() + "");

        TextView tv_praise = helper.getView(R.id.tv_praise);

        // An is_like of 0 gives grey text and icon and hides the red effect; any other value gives
        // the theme colour and the red solid icon.
        if (0 == item.getIs_like()) {
            tv_praise.setTextColor(mContext.getResources().getColor(R.color.color_text_light));

            helper.setImageResource(R.id.iv_praise_only_btn, R.mipmap.icon_gray_praise)
                    .setVisible(R.id.iv_praise_red_effect, false);

        } else {
            tv_praise.setTextColor(mContext.getResources().getColor(R.color.color_theme));

            helper.setImageResource(R.id.iv_praise_only_btn, R.mipmap.icon_red_praise_solid);
        }

        GridImageView gridImageView = helper.getView(R.id.grid_image);
        // Picture data comes from the nested post object; an is_pic above 0 shows the grid with
        // its pic_list.
        if (item.getPost().getIs_pic() > 0) {
            gridImageView.setUrlList(item.getPost().getPic_list());
            gridImageView.setVisibility(View.VISIBLE);
        } else {
            gridImageView.setVisibility(View.GONE);
        }

        helper.addOnClickListener(R.id.iv_more_item)
                .addOnClickListener(R.id.tv_content)
                .addOnLongClickListener(R.id.tv_content)
                .addOnClickListener(R.id.iv_praise_only_btn)
                .setGone(R.id.iv_more_item, item.getIs_owner() == 1 || item.getDelete_enable() == 1);
    }
}
