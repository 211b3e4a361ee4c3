/*
 * Binds a coworker's feed post: a user header, an image grid, optional text, an optional linked
 * thread card, and the date, reply and like counts. Tapping the header's avatar or name jumps
 * through JumpUtil using the poster's user id. Comment-count taps, content taps and long presses,
 * and like-button taps are passed out as child clicks for the owning screen.
 */
package com.lorlaren.dyrs.life.pages.attention.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.pages.attention.bean.WorkMateDymicInfo;
import com.lorlaren.dyrs.life.utils.DateTimeUtils;
import com.lorlaren.dyrs.life.utils.JumpUtil;
import com.lorlaren.dyrs.life.utils.image.ImageManager;
import com.lorlaren.dyrs.life.widget.WJUserHeadImage;
import com.lorlaren.dyrs.life.widget.gridimage.GridImageView;

public class AttentionWorkMateAdapter extends BaseQuickAdapter<WorkMateDymicInfo, BaseViewHolder> {

    /**
     * Hides the library's mContext inside this class; it is set by the constructor and used for
     * the profile jump, image loads and colour lookups.
     */
    private Context mContext;

    /**
     * 构造器
     *
     * @param context 上下文
     */
    public AttentionWorkMateAdapter(Context context) {
        super(R.layout.item_attention_workmate);
        this.mContext = context;
    }


    @Override
    protected void convert(BaseViewHolder helper, final WorkMateDymicInfo item) {


        WJUserHeadImage userHeadImage = helper.getView(R.id.user_head_img);
        userHeadImage.setUserInfo(item.getHead_img(), item.getNickname(), item.getCompany_name(), item.getUser_name());

        userHeadImage.setHeadImgNameClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtil.avatarNameJump(mContext, item.getAdd_user_id());
            }
        });

        GridImageView gridImageView = helper.getView(R.id.grid_image);
        gridImageView.setUrlList(item.getPic_list());

        // setGone shows the view on true, so the content text is visible only when it is
        // non-empty.
        helper.setGone(R.id.tv_content, !TextUtils.isEmpty(item.getPost_content()));
        helper.setText(R.id.tv_content, item.getPost_content());


        ImageView ivPostImg = helper.getView(R.id.iv_post_img);

        // A thread id above 0 marks a linked thread: its card is shown with the title and, when
        // one is present, the cover image; otherwise the whole card is hidden.
        if (item.getThread_info().getId() > 0) {
            helper.setGone(R.id.ll_thread_info, true);

            String coverImg = item.getThread_info().getCover_img();
            if (!TextUtils.isEmpty(coverImg)) {
                ImageManager.getInstance().showImage(mContext, coverImg, ivPostImg);
            }

            helper.setText(R.id.tv_post_content, item.getThread_info().getTitle());
        } else {
            helper.setGone(R.id.ll_thread_info, false);
        }

        // The add date is shown as a relative time from DateTimeUtils, and the board name is
        // prefixed with #.
        helper.setText(R.id.tv_add_date, DateTimeUtils.getRencentTime(item.getAdd_date()))
                .setText(R.id.tv_comment_num, item.getReply_num() + "")
                .setText(R.id.tv_praise, item.getLike_num() + "")
                .setText(R.id.tv_board_name, "#" + item.getBoard_name())
                .addOnClickListener(R.id.tv_comment_num)
                .addOnClickListener(R.id.tv_content)
                .addOnLongClickListener(R.id.tv_content)
                .addOnClickListener(R.id.iv_praise_only_btn);


        // The unliked branch also hides the red like effect view; the liked branch leaves that
        // view as it is.
        if (item.getIs_like() == 0)   // 没有点赞
        {
            helper.setTextColor(R.id.tv_praise, mContext.getResources().getColor(R.color.color_text_light))
                    .setImageResource(R.id.iv_praise_only_btn, R.mipmap.icon_gray_praise)
                    .setVisible(R.id.iv_praise_red_effect, false);
        } else {
            helper.setTextColor(R.id.tv_praise, mContext.getResources().getColor(R.color.color_theme))
                    .setImageResource(R.id.iv_praise_only_btn, R.mipmap.icon_red_praise_solid);
        }

    }

}
