/*
 * Binds a user's comments into one of two row layouts, chosen by the comment's thread type: type 2
 * gets the topic layout, and any other value gets the post layout. Each row shows the author
 * header, the reply text with the referenced nickname highlighted through HTML, the time, the
 * quoted post when it has content, and the thread's cover and title. A tap on the row's ll_post or
 * ll_topic container is reported through the owner's child-click listener.
 */
package com.lorlaren.dyrs.life.pages.mine.homepage;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.UserComment;
import com.lorlaren.dyrs.life.utils.DateTimeUtils;
import com.lorlaren.dyrs.life.utils.image.ImageManager;
import com.lorlaren.dyrs.life.widget.WJUserHeadImage;

public class PersonCommentAdapter extends BaseQuickAdapter<UserComment, BaseViewHolder> {
    private static final int COMMENT_TYPE_POST = 1;
    private static final int COMMENT_TYPE_TOPIC = 2;

    public PersonCommentAdapter() {
        super(R.layout.item_comment_mine_post);
        // Only thread_type 2 maps to the topic layout; 0, 1, 3 or any other value maps to the post
        // layout.
        setMultiTypeDelegate(new MultiTypeDelegate<UserComment>() {
            @Override
            protected int getItemType(UserComment entity) {
                //根据你的实体类来判断布局类型
                if (entity.getThread_type() != 2) {
                    return COMMENT_TYPE_POST;
                } else {
                    return COMMENT_TYPE_TOPIC;
                }
            }
        });

        //绑定对应的布局
        getMultiTypeDelegate().registerItemType(COMMENT_TYPE_POST, R.layout.item_comment_mine_post)
                .registerItemType(COMMENT_TYPE_TOPIC, R.layout.item_comment_mine_topic);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserComment item) {
        // 用户信息
        WJUserHeadImage headImage = helper.getView(R.id.user_head_img);
        headImage.setUserInfo(item.getHead_img(), item.getNickname(), item.getCompany_name(), item.getUser_name());

        // 评论内容
        String content = "回复<font color=\"#537BAF\">%s</font>";
        // The content is appended to the format string, so a % in it would be read as a format
        // specifier. Doubling it to %% makes String.format print one literal %, e.g. "50%" becomes
        // "50%%" and comes out as "50%". Only the %s is filled, with "@nickname：" inside the
        // colored font tag.
        if (item.getContent().contains("%")) {
            content = String.format(content + item.getContent().replaceAll("%", "%%"), "@" + item.getRef_user_nickname() + "：");
        } else {
            content = String.format(content + item.getContent(), "@" + item.getRef_user_nickname() + "：");
        }
        // Html.fromHtml renders the font color; the comment text itself is parsed as HTML too.
        helper.setText(R.id.tv_reply_info, Html.fromHtml(content));

        // 评论时间
        helper.setText(R.id.tv_date, DateTimeUtils.getRencentTime(item.getAdd_date()));

        // The view type here is the one the delegate chose for this item.
        switch (helper.getItemViewType()) {
            case COMMENT_TYPE_POST:
                // 帖子评论
                TextView tvPostComment = helper.getView(R.id.tv_post_comment);
                // 主体信息
                UserComment.PostInfoBean postInfoBean = item.getPost_info();
                // The quoted-post line is hidden when post_info is missing or its content is
                // empty. Visibility is set on both branches because rows are recycled.
                if (postInfoBean != null && !TextUtils.isEmpty(postInfoBean.getContent())) {
                    tvPostComment.setVisibility(View.VISIBLE);
                    String postCommentStr = "回复<font color=\"#537BAF\">%s</font>";
                    if (postInfoBean.getContent().contains("%")) {
                        postCommentStr = String.format(postCommentStr + postInfoBean.getContent().replaceAll("%", "%%"), "@" + postInfoBean.getNickname() + "：");
                    } else {
                        postCommentStr = String.format(postCommentStr + postInfoBean.getContent(), "@" + postInfoBean.getNickname() + "：");
                    }
                    tvPostComment.setText(Html.fromHtml(postCommentStr));
                } else {
                    tvPostComment.setVisibility(View.GONE);
                }
                // 帖子信息
                UserComment.ThreadInfoBean threadInfoBean = item.getThread_info();
                if (threadInfoBean != null) {
                    String coverImg = threadInfoBean.getCover_img();
                    // In the post layout a missing cover image clears the view; the topic layout
                    // always loads the image.
                    if (!TextUtils.isEmpty(coverImg)) {
                        ImageManager.getInstance().showImage(mContext, coverImg, (ImageView) helper.getView(R.id.iv_post_img));
                    } else {
                        ImageView ivPostImg = helper.getView(R.id.iv_post_img);
                        // Cancels any pending Glide load and clears the drawable, so a recycled
                        // row doesn't keep another comment's cover.
                        Glide.with(mContext).clear(ivPostImg);
                        ivPostImg.setImageDrawable(null);
                    }
                    helper.setText(R.id.tv_post_title, threadInfoBean.getTitle());
                }
                // Registering the container sends taps on it to the owner's item-child-click
                // listener.
                helper.addOnClickListener(R.id.ll_post);
                break;
            case COMMENT_TYPE_TOPIC:
                // 话题评论
                TextView tvTopicComment = helper.getView(R.id.tv_topic_comment);
                // 主体信息
                UserComment.PostInfoBean postInfoBean_topic = item.getPost_info();
                if (postInfoBean_topic != null && !TextUtils.isEmpty(postInfoBean_topic.getContent())) {
                    tvTopicComment.setVisibility(View.VISIBLE);
                    String postCommentStr = "回复<font color=\"#537BAF\">%s</font>";
                    if (postInfoBean_topic.getContent().contains("%")) {
                        postCommentStr = String.format(postCommentStr + postInfoBean_topic.getContent().replaceAll("%", "%%"), "@" + postInfoBean_topic.getNickname() + "：");
                    } else {
                        postCommentStr = String.format(postCommentStr + postInfoBean_topic.getContent(), "@" + postInfoBean_topic.getNickname() + "：");
                    }
                    tvTopicComment.setText(Html.fromHtml(postCommentStr));
                } else {
                    tvTopicComment.setVisibility(View.GONE);
                }
                // 帖子信息
                UserComment.ThreadInfoBean threadInfoBean_topic = item.getThread_info();
                if (threadInfoBean_topic != null) {
                    String coverImg = threadInfoBean_topic.getCover_img();
                    ImageManager.getInstance().showImage(mContext, coverImg, (ImageView) helper.getView(R.id.iv_topic_img));
                    helper.setText(R.id.tv_topic_title, threadInfoBean_topic.getTitle());
                }
                // Same as the post branch, but registered on the topic layout's container.
                helper.addOnClickListener(R.id.ll_topic);
                break;

            default:
                break;
        }

    }
}
