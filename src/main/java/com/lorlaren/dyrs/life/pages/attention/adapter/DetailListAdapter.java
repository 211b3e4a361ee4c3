/*
 * Binds one post in a topic or tribe detail list, together with a nested preview of its replies.
 * Each row fills the author header, image grid, content with an optional pinned tag, counts and
 * like state. It then builds a fresh ReplyPostAdapter that holds at most three replies, plus a
 * "view all" footer when there are more. Clicks inside that nested list are passed on through
 * OnClickReplyItemListner with this row's position in place of the reply's, and the row-level
 * buttons are registered as child clicks for the owning screen.
 */
package com.lorlaren.dyrs.life.pages.attention.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raltetor.base.common.utils.DensityUtil;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.callback.OnClickReplyItemListner;
import com.lorlaren.dyrs.life.callback.OnCommentItemClickListener;
import com.lorlaren.dyrs.life.pages.attention.bean.TopicDetailItemInfo;
import com.lorlaren.dyrs.life.utils.DateTimeUtils;
import com.lorlaren.dyrs.life.utils.JumpUtil;
import com.lorlaren.dyrs.life.widget.WJUserHeadImage;
import com.lorlaren.dyrs.life.widget.gridimage.GridImageView;

import java.util.ArrayList;
import java.util.List;

public class DetailListAdapter extends BaseQuickAdapter<TopicDetailItemInfo, BaseViewHolder> {

    /**
     * Read when a click happens, not at bind time, so it can be set after rows are bound; while it
     * is null, nested-list clicks are dropped.
     */
    private OnClickReplyItemListner onClickReplyItemListner;
    private String page;

    /**
     * 构造器
     *
     * @param layoutResId 布局文件
     */
    public DetailListAdapter(int layoutResId, String page) {
        super(layoutResId);
        this.page = page;
    }


    @Override
    protected void convert(final BaseViewHolder helper, final TopicDetailItemInfo item) {

        // 头像、用户名
        WJUserHeadImage headImage = helper.getView(R.id.user_header_view);

        headImage.setUserInfo(item.getHead_img(), item.getAdd_nickname(),
                item.getAdd_user_company(), item.getAdd_user_name());

        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtil.avatarNameJump(mContext, item.getAdd_user_id());
            }
        });

        // 帖子图片
        GridImageView gridImageView = helper.getView(R.id.grid_image);
        // The 40dp offset is given to the grid before its URLs are set, and the grid is hidden
        // entirely when is_pic is 0.
        gridImageView.setOffset(DensityUtil.dp2px(mContext, 40));
        if (item.getIs_pic() == 0) {
            gridImageView.setVisibility(View.GONE);
        } else {
            gridImageView.setVisibility(View.VISIBLE);
            gridImageView.setUrlList(item.getPic_list());
        }

        TextView tvTopTag = helper.getView(R.id.tv_is_top);
        String content = "";

        // The null checks let this adapter run with a layout that lacks tv_is_top, since the
        // caller supplies the layout id; a pinned post's content also gets twelve leading spaces.
        if (item.getIs_top() == 1) {
            // 置顶
            if (tvTopTag != null) {
                tvTopTag.setVisibility(View.VISIBLE);
            }
            content = "            " + item.getContent();
        } else {
            // 未置顶
            if (tvTopTag != null) {
                tvTopTag.setVisibility(View.GONE);
            }
            content = item.getContent();
        }

        // The delete text shows only when delete_enable is 1, because setGone shows the view on
        // true.
        helper.setText(R.id.tv_content, content)
                .setText(R.id.tv_add_date, DateTimeUtils.getRencentTime(item.getAdd_date()))
                .setText(R.id.tv_comment_num, item.getReply_num() + "")
                .setGone(R.id.tv_topic_delete, item.getDelete_enable() == 1);


        // A flag of 1 paints the row light pink; any other value gives it the bottom grey line
        // drawable.
        if (item.getFlag() == 1) {
            helper.setBackgroundColor(R.id.ll_topic_detail_item, mContext.getResources().getColor(R.color.color_pink_light));
        } else {
            helper.setBackgroundRes(R.id.ll_topic_detail_item, R.drawable.bottom_gray_line);
        }


        TextView tvItemPraise = helper.getView(R.id.tv_praise);
        tvItemPraise.setText(item.getLike_num() + "");

        if (item.getIs_like() == 1) {
            tvItemPraise.setTextColor(mContext.getResources().getColor(R.color.color_theme));
            helper.setImageResource(R.id.iv_praise_only_btn, R.mipmap.icon_red_praise_solid);
        } else {
            tvItemPraise.setTextColor(mContext.getResources().getColor(R.color.color_text_light));
            helper.setImageResource(R.id.iv_praise_only_btn, R.mipmap.icon_gray_praise)
                    .setVisible(R.id.iv_praise_red_effect, false);
        }


        // 部落回帖项
        RecyclerView rvReplyPostList = helper.getView(R.id.rv_reply_post_list);
        LinearLayout llReplyPost = helper.getView(R.id.ll_reply_post);

        // 子集回复为0的时候，也就是没有回复的时候，不显示这个界面
        if (item.getSub_post().getTotal() == 0) {
            llReplyPost.setVisibility(View.GONE);
        } else {
            llReplyPost.setVisibility(View.VISIBLE);
        }

        // A new layout manager and ReplyPostAdapter are created on every bind, so no reply state
        // carries over when this row is recycled.
        rvReplyPostList.setLayoutManager(new LinearLayoutManager(mContext));
        ReplyPostAdapter replyPostAdapter = new ReplyPostAdapter(46);
        rvReplyPostList.setAdapter(replyPostAdapter);

        // 获得数据data
        List list = new ArrayList<>();
        list.clear();
        list.addAll(item.getSub_post().getList());

        if (item.getSub_post().getTotal() > 3) {
            // 最多显示前3条回复
            list.clear();
            for (int i = 0; i < 3; i++) {
                list.add(item.getSub_post().getList().get(i));
            }
        }
        replyPostAdapter.setNewData(list);

        // 添加底部提示：查看全部N条回复>
        View footView = LayoutInflater.from(mContext).inflate(R.layout.layout_reply_footer_view, null);
        TextView tvFooterTips = footView.findViewById(R.id.tv_reply_footer_view);

        if (item.getSub_post().getTotal() > 3) {
            replyPostAdapter.setFooterView(footView);
            tvFooterTips.setText("查看全部" + item.getSub_post().getTotal() + "条回复>");
        }
        // 底部提示点击，回调adapterPosition
        tvFooterTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickReplyItemListner != null) {
                    // getAdapterPosition is read at tap time, so it reflects the row's current
                    // place after inserts or removals.
                    onClickReplyItemListner.onClickMoreReply(helper.getAdapterPosition());
                }
            }
        });

        // 回复列表中的点击事件，转给外部回调
        replyPostAdapter.setOnCommentItemClickListener(new OnCommentItemClickListener() {
            @Override
            public void onItemUserClick(int position, int userId) {
                if (onClickReplyItemListner != null) {
                    onClickReplyItemListner.onItemUserClick(helper.getAdapterPosition(), userId);
                }
            }

            @Override
            public void onItemRefClick(int position, int refUserId) {
                if (onClickReplyItemListner != null) {
                    onClickReplyItemListner.onItemRefClick(helper.getAdapterPosition(), refUserId);
                }
            }

            @Override
            public void onItemClickContent(int parentPos, int feedUserId, int addUserId, String addUserName) {
                if (onClickReplyItemListner != null) {
                    onClickReplyItemListner.onItemClickContent(helper.getLayoutPosition() - getHeaderLayoutCount(),
                            feedUserId, addUserId, addUserName);
                }
            }
        });

        // These ids are reported through the library's item-child listeners; iv_more_item is shown
        // only when delete_enable is 1, the same rule used for tv_topic_delete.
        helper.addOnClickListener(R.id.iv_more_item);
        helper.addOnClickListener(R.id.tv_topic_delete);
        helper.addOnClickListener(R.id.tv_comment_num);
        helper.addOnLongClickListener(R.id.tv_content);
        helper.addOnClickListener(R.id.iv_praise_only_btn);
        helper.setGone(R.id.iv_more_item, item.getDelete_enable() == 1 ? true : false);


    }

    public void setOnClickReplyItemListner(OnClickReplyItemListner onClickReplyItemListner) {
        this.onClickReplyItemListner = onClickReplyItemListner;
    }
}
