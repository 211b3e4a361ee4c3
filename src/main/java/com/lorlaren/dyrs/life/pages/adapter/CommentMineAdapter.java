/*
 * Lists comments that reply to the user, in a post or a topic layout chosen by thread_type. Each
 * row shows the replier's avatar and name, the reply text addressed to the owner, the date, the
 * quoted post being answered and the thread's cover and title. Tapping the avatar or name opens
 * the replier through JumpUtil, while ll_post and ll_topic are registered as child clicks for the
 * caller's listener.
 */
package com.lorlaren.dyrs.life.pages.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.CommentBean;
import com.lorlaren.dyrs.life.utils.DateTimeUtils;
import com.lorlaren.dyrs.life.utils.JumpUtil;
import com.lorlaren.dyrs.life.utils.image.ImageManager;
import com.lorlaren.dyrs.life.widget.WJUserHeadImage;

public class CommentMineAdapter extends BaseQuickAdapter<CommentBean, BaseViewHolder> {

    private static final int COMMENT_TYPE_POST = 1;
    private static final int COMMENT_TYPE_TOPIC = 2;

    public CommentMineAdapter() {
        super(R.layout.item_comment_mine_post);
        setMultiTypeDelegate(new MultiTypeDelegate<CommentBean>() {
            @Override
            protected int getItemType(CommentBean birthDayBean) {
                // thread_type 2 selects the topic layout; any other value uses the post layout.
                return birthDayBean.getThread_type() == 2 ? COMMENT_TYPE_TOPIC : COMMENT_TYPE_POST;
            }
        });
        getMultiTypeDelegate().registerItemType(COMMENT_TYPE_POST, R.layout.item_comment_mine_post)
                .registerItemType(COMMENT_TYPE_TOPIC, R.layout.item_comment_mine_topic);

    }

    @Override
    protected void convert(BaseViewHolder helper, final CommentBean item) {
        WJUserHeadImage userHeadImage = helper.getView(R.id.user_head_img);
        userHeadImage.setUserInfo(item.getReply_head_img(), item.getReply_nickname(), item.getReply_company_name(), item.getReply_job());
        userHeadImage.setHeadImgNameClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtil.avatarNameJump(v.getContext(), item.getReply_user_id());
            }
        });

        // The content is spliced into the format string itself, so each % is doubled first: "50%
        // off" becomes "50%% off", and String.format prints it back as "50% off" instead of
        // reading it as a format specifier. The nickname goes in as the %s argument and needs no
        // escaping.
        helper.setText(R.id.tv_reply_info, Html.fromHtml(String.format("回复<font color=\"#537BAF\">%s</font>" + (item.getContent().contains("%") ? item.getContent().replaceAll("%", "%%") : item.getContent()), "@" + item.getOwner_nickname() + "：")));
        helper.setText(R.id.tv_date, DateTimeUtils.getRencentTime(item.getAdd_date()));

        TextView commentPost;
        // The branch follows the view type the delegate assigned, so the ids looked up belong to
        // the layout that was inflated for this row.
        switch (helper.getItemViewType()) {
            case COMMENT_TYPE_POST:

                commentPost = helper.getView(R.id.tv_post_comment);
                // The quoted post line shows only when post_info exists with non-empty content,
                // and it uses the same % escaping.
                if (item.getPost_info() != null && !TextUtils.isEmpty(item.getPost_info().getContent())) {
                    commentPost.setVisibility(View.VISIBLE);
                    commentPost.setText(Html.fromHtml(String.format("回复<font color=\"#537BAF\">%s</font>" + (item.getPost_info().getContent().contains("%") ? item.getPost_info().getContent().replaceAll("%", "%%") : item.getPost_info().getContent()), "@" + item.getPost_info().getNickname() + "：")));
                } else {
                    commentPost.setVisibility(View.GONE);
                }
                // With no thread_info, the image and title are left as they are.
                if (item.getThread_info() != null) {
                    ImageManager.getInstance().showImage(mContext, item.getThread_info().getCover_img(), (ImageView) helper.getView(R.id.iv_post_img));
                    helper.setText(R.id.tv_post_title, item.getThread_info().getTitle());
                }

                // Registering ll_post sends its taps to the adapter's child click listener rather
                // than handling them here.
                helper.addOnClickListener(R.id.ll_post);
                break;
            case COMMENT_TYPE_TOPIC:

                // Same steps as the post branch, bound to the topic layout's view ids.
                commentPost = helper.getView(R.id.tv_topic_comment);
                if (item.getPost_info() != null && !TextUtils.isEmpty(item.getPost_info().getContent())) {
                    commentPost.setVisibility(View.VISIBLE);
                    commentPost.setText(Html.fromHtml(String.format("回复<font color=\"#537BAF\">%s</font>" + (item.getPost_info().getContent().contains("%") ? item.getPost_info().getContent().replaceAll("%", "%%") : item.getPost_info().getContent()), "@" + item.getPost_info().getNickname() + "：")));
                } else {
                    commentPost.setVisibility(View.GONE);

                }

                if (item.getThread_info() != null) {
                    ImageManager.getInstance().showImage(mContext, item.getThread_info().getCover_img(), (ImageView) helper.getView(R.id.iv_topic_img));
                    helper.setText(R.id.tv_topic_title, item.getThread_info().getTitle());
                }
                helper.addOnClickListener(R.id.ll_topic);
                break;
        }
    }

}
