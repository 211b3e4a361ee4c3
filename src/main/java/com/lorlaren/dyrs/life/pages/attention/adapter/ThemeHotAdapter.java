/*
 * Binds posts in a topic feed: author header, text, relative time, comment and like counts, an
 * optional picture grid, and up to three nested replies shown by a child ReplyPostAdapter. Each
 * bind creates a fresh child adapter in LONG_CLICK_TYPE, fills it, adds a "view all" footer when
 * there are more than three replies, and forwards the child's events to the
 * OnClickReplyItemListner set here. Comment-count, like-button and content long-press events go
 * through BaseQuickAdapter's child listeners instead.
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
import com.lorlaren.dyrs.life.pages.attention.bean.ReplyBean;
import com.lorlaren.dyrs.life.pages.attention.bean.TopicDetailItemInfo;
import com.lorlaren.dyrs.life.utils.DateTimeUtils;
import com.lorlaren.dyrs.life.widget.WJUserHeadImage;
import com.lorlaren.dyrs.life.widget.gridimage.GridImageView;

import java.util.ArrayList;
import java.util.List;

public class ThemeHotAdapter extends BaseQuickAdapter<TopicDetailItemInfo, BaseViewHolder> {

    /**
     * Receives forwarded reply events and the "view all replies" tap; each use checks it for null.
     */
    private OnClickReplyItemListner onClickReplyItemListner;


    public ThemeHotAdapter() {
        super(R.layout.item_theme_topic);
    }

    @Override
    protected void convert(final BaseViewHolder helper, TopicDetailItemInfo item) {

        WJUserHeadImage wjUserHeadImage = (WJUserHeadImage) helper.getView(R.id.user_header_view);
        wjUserHeadImage.setUserInfo(item.getHead_img(), item.getAdd_nickname(), item.getAdd_user_company(), item.getAdd_user_name());

        GridImageView mGridImage = (GridImageView) helper.getView(R.id.grid_image);
        mGridImage.setOffset(DensityUtil.dp2px(mContext, 40));
        // An is_pic of 0 hides the grid; any other value shows it with pic_list.
        if (0 == item.getIs_pic()) {
            mGridImage.setVisibility(View.GONE);
        } else {
            mGridImage.setVisibility(View.VISIBLE);
            mGridImage.setUrlList(item.getPic_list());
        }

        helper.setText(R.id.tv_content, item.getContent())
                .setText(R.id.tv_add_date, DateTimeUtils.getRencentTime(item.getAdd_date()))
                .setText(R.id.tv_comment_num, item.getReply_num() + "")
                .setText(R.id.topic_name, "#" + item.getThread_title() + "#");

        TextView textView = helper.getView(R.id.tv_praise);
        textView.setText(item.getLike_num() + "");
        // A like value of 1 gives the theme colour and the red solid icon; any other value gives
        // grey text and icon and also hides the red effect view.
        if (1 == item.getIs_like()) {
            helper.setTextColor(R.id.tv_praise, mContext.getResources().getColor(R.color.color_theme))
                    .setImageResource(R.id.iv_praise_only_btn, R.mipmap.icon_red_praise_solid);
        } else {
            helper.setTextColor(R.id.tv_praise, mContext.getResources().getColor(R.color.color_text_light))
                    .setImageResource(R.id.iv_praise_only_btn, R.mipmap.icon_gray_praise)
                    .setVisible(R.id.iv_praise_red_effect, false);
        }

        RecyclerView rv_reply_post_list = helper.getView(R.id.rv_reply_post_list);

        LinearLayout ll_reply_post = helper.getView(R.id.ll_reply_post);
        // The reply block is hidden only when total is 0; total can be larger than the number of
        // replies shown, as the trimming below uses.
        if (item.getSub_post().getTotal() == 0) {
            ll_reply_post.setVisibility(View.GONE);
        } else {
            ll_reply_post.setVisibility(View.VISIBLE);
        }
        rv_reply_post_list.setLayoutManager(new LinearLayoutManager(mContext));

        // A new child adapter is built on every bind, so a recycled row does not keep replies from
        // its previous item.
        final ReplyPostAdapter replyPostAdapter = new ReplyPostAdapter(ReplyPostAdapter.LONG_CLICK_TYPE);
        rv_reply_post_list.setAdapter(replyPostAdapter);

        List<ReplyBean> datas = new ArrayList<>();
        datas.clear();
        datas.addAll(item.getSub_post().getList());

        // With more than three replies only list entries 0 to 2 are shown, read by index, so the
        // list must hold at least three entries in that case. Example: total 7 shows three replies
        // and a footer reading 查看全部7条回复>.
        if (item.getSub_post().getTotal() > 3) {
            datas.clear();
            for (int i = 0; i < 3; i++) {
                datas.add(item.getSub_post().getList().get(i));
            }
        }

        replyPostAdapter.setNewData(datas);

        // Inflated with no parent. It is attached only when total exceeds three, though its click
        // listener is set in every case.
        View viewFooter = LayoutInflater.from(mContext).inflate(R.layout.layout_reply_footer_view, null);
        TextView tv_reply_footer_view = viewFooter.findViewById(R.id.tv_reply_footer_view);

        if (item.getSub_post().getTotal() > 3) {
            replyPostAdapter.setFooterView(viewFooter);
            tv_reply_footer_view.setText("查看全部" + item.getSub_post().getTotal() + "条回复>");
        }

        //点击查看全部回复
        tv_reply_footer_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onClickReplyItemListner) {
                    onClickReplyItemListner.onClickMoreReply(helper.getAdapterPosition());
                }
            }
        });

        replyPostAdapter.setOnCommentItemClickListener(new OnCommentItemClickListener() {
            @Override
            public void onItemUserClick(int pos, int user_id) {
                if (null != onClickReplyItemListner) {
                    onClickReplyItemListner.onItemUserClick(pos, user_id);
                }
            }

            @Override
            public void onItemRefClick(int pos, int ref_id) {
                if (null != onClickReplyItemListner) {
                    onClickReplyItemListner.onItemRefClick(pos, ref_id);
                }
            }

            @Override
            public void onItemClickContent(int pos, int user_id, int ref_id, String add_nickname) {
                if (null != onClickReplyItemListner) {
                    onClickReplyItemListner.onItemClickContent(helper.getLayoutPosition() - getHeaderLayoutCount(), user_id, ref_id, add_nickname);
                }
            }
        });

        // These taps reach the listeners registered on this adapter through BaseQuickAdapter,
        // keyed by view id.
        helper.addOnClickListener(R.id.tv_comment_num)
                .addOnLongClickListener(R.id.tv_content)
                .addOnClickListener(R.id.iv_praise_only_btn);
    }

    public void setOnClickReplyItemListner(OnClickReplyItemListner onClickReplyItemListner) {
        this.onClickReplyItemListner = onClickReplyItemListner;
    }
}
