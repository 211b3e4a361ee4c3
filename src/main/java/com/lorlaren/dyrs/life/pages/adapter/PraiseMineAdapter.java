/*
 * Binds the "liked me" list, where each row shows who liked a post or topic, when they liked it,
 * the quoted reply content and the thread's cover and title. A MultiTypeDelegate set up in the
 * constructor picks one of two layouts for each item from its thread_type. convert then fills the
 * shared header part and branches on the view type to fill the ids that exist only in that layout.
 * Taps on the thread area are exposed as child clicks on ll_post or ll_topic, for whoever owns the
 * adapter to handle.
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
import com.lorlaren.dyrs.life.bean.PraiseMineBean;
import com.lorlaren.dyrs.life.utils.DateTimeUtils;
import com.lorlaren.dyrs.life.utils.JumpUtil;
import com.lorlaren.dyrs.life.utils.image.ImageManager;
import com.lorlaren.dyrs.life.widget.WJUserHeadImage;

/**
 * 赞我的
 */
public class PraiseMineAdapter extends BaseQuickAdapter<PraiseMineBean, BaseViewHolder> {

    /**
     * View-type keys registered with the delegate; convert switches on the same values, so both
     * places must change together.
     */
    private static final int COMMENT_TYPE_POST = 1;
    private static final int COMMENT_TYPE_TOPIC = 2;

    public PraiseMineAdapter() {
        super(R.layout.item_comment_mine_post);
        setMultiTypeDelegate(new MultiTypeDelegate<PraiseMineBean>() {
            @Override
            protected int getItemType(PraiseMineBean birthDayBean) {
                // Only thread_type 2 gets the topic layout; every other value, including 0 or
                // unknown types, falls back to the post layout.
                if (birthDayBean.getThread_type() != 2) {
                    return COMMENT_TYPE_POST;
                }
                return COMMENT_TYPE_TOPIC;
            }
        });
        // Each view type must be registered with a layout here, or the holder would lack the ids
        // that convert looks up for that type.
        getMultiTypeDelegate()
                .registerItemType(COMMENT_TYPE_POST, R.layout.item_comment_mine_post)
                .registerItemType(COMMENT_TYPE_TOPIC, R.layout.item_comment_mine_topic);
    }

    @Override
    protected void convert(BaseViewHolder helper, final PraiseMineBean item) {
        WJUserHeadImage userHeadImg = (WJUserHeadImage) helper.getView(R.id.user_head_img);
        userHeadImg.setUserInfo(item.getLike_head_img(), item.getLike_nickname(), item.getLike_company_name(), item.getLike_job());
        // The listener captures this row's item, so the jump goes to the user who gave the like.
        userHeadImg.setHeadImgNameClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtil.avatarNameJump(v.getContext(), item.getLike_user_id());
            }
        });
        helper.setText(R.id.tv_date, DateTimeUtils.getRencentTime(item.getAdd_date()));
        switch (helper.getItemViewType()) {
            case COMMENT_TYPE_POST:
                helper.setText(R.id.tv_reply_info, "赞了这个帖子");
                TextView commentView = helper.getView(R.id.tv_post_comment);
                if (item.getPost_info() != null && !TextUtils.isEmpty(item.getPost_info().getContent())) {
                    commentView.setVisibility(View.VISIBLE);
                    // The content is appended to the format string itself, so any % in it is
                    // doubled first to stop String.format from reading it as a specifier; only %s
                    // takes the nickname. For nickname "abc" and content "5% off" the format
                    // string becomes "回复<font ...>%s</font>5%% off", which yields the colored
                    // "@abc：" followed by "5% off".
                    commentView.setText(Html.fromHtml(String.format("回复<font color=\"#537BAF\">%s</font>" + (item.getPost_info().getContent().contains("%") ? item.getPost_info().getContent().replaceAll("%", "%%") : item.getPost_info().getContent()), "@" + item.getPost_info().getNickname() + "：")));
                } else {
                    commentView.setVisibility(View.GONE);
                }
                // With no thread info, the cover and title views are left as they are.
                if (item.getThread_info() != null) {
                    ImageManager.getInstance().showImage(mContext, item.getThread_info().getCover_img(), (ImageView) helper.getView(R.id.iv_post_img));
                    helper.setText(R.id.tv_post_title, item.getThread_info().getTitle());
                }
                // Registered as a child click, delivered through the adapter's
                // OnItemChildClickListener.
                helper.addOnClickListener(R.id.ll_post);
                break;
            case COMMENT_TYPE_TOPIC:
                helper.setText(R.id.tv_reply_info, "赞了这条话题");
                TextView topicCommentView = helper.getView(R.id.tv_topic_comment);
                if (item.getPost_info() != null && !TextUtils.isEmpty(item.getPost_info().getContent())) {
                    topicCommentView.setVisibility(View.VISIBLE);
                    // Same % escaping as the post branch, applied to the topic layout's ids.
                    topicCommentView.setText(Html.fromHtml(String.format("回复<font color=\"#537BAF\">%s</font>" + (item.getPost_info().getContent().contains("%") ? item.getPost_info().getContent().replaceAll("%", "%%") : item.getPost_info().getContent()), "@" + item.getPost_info().getNickname() + "：")));
                } else {
                    topicCommentView.setVisibility(View.GONE);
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
