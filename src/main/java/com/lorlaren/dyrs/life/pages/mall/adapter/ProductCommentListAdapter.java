/*
 * Binds product reviews, which reuse the mall comment bean, to rows with the author header, a
 * picture grid, a five-star rating with the raw grade beside it, content, date, reply count and a
 * nested reply list. Praise views are removed from layout rather than shown. When there are no
 * replies, the inner RecyclerView itself is hidden. Nested reply callbacks pass through one
 * optional listener with the outer row's position; the other child views report to the adapter's
 * own item-child listeners.
 */
package com.lorlaren.dyrs.life.pages.mall.adapter;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raltetor.base.common.utils.DensityUtil;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.ImageModel;
import com.lorlaren.dyrs.life.bean.MallCommentListBean;
import com.lorlaren.dyrs.life.callback.OnClickReplyItemListner;
import com.lorlaren.dyrs.life.callback.OnCommentItemClickListener;
import com.lorlaren.dyrs.life.pages.attention.adapter.ReplyPostAdapter;
import com.lorlaren.dyrs.life.pages.attention.bean.ReplyBean;
import com.lorlaren.dyrs.life.utils.DateTimeUtils;
import com.lorlaren.dyrs.life.utils.JumpUtil;
import com.lorlaren.dyrs.life.widget.RatingBar;
import com.lorlaren.dyrs.life.widget.WJUserHeadImage;
import com.lorlaren.dyrs.life.widget.gridimage.GridImageView;

import java.util.ArrayList;
import java.util.List;

public class ProductCommentListAdapter extends BaseQuickAdapter<MallCommentListBean, BaseViewHolder> {

    /**
     * Optional target for nested reply events; each call is skipped while it is null.
     */
    private OnClickReplyItemListner onClickReplyItemListner;

    public ProductCommentListAdapter(@LayoutRes int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final MallCommentListBean item) {
        WJUserHeadImage headerView = helper.getView(R.id.user_header_view);
        headerView.setUserInfo(item.getHead_img(), item.getAdd_nickname(), item.getAdd_user_company(), item.getAdd_user_name());
        // Tapping the header opens the author's profile by add_user_id.
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtil.avatarNameJump(mContext, item.getAdd_user_id());
            }
        });

        GridImageView gridImageView = helper.getView(R.id.grid_image);
        // 40dp is converted to pixels for the current density before the grid receives it as its
        // offset.
        gridImageView.setOffset(DensityUtil.dp2px(mContext, 40));
        // Null and empty picture lists both hide the grid; each branch sets the visibility, so a
        // recycled row is reset.
        if (item.getPics() == null || item.getPics().size() == 0) {
            gridImageView.setVisibility(View.GONE);
        } else {
            gridImageView.setVisibility(View.VISIBLE);

            List<ImageModel> localImgModelList = new ArrayList<>();
            //把数组转成字图片信息
            for (String picUrl : item.getPics()) {
                // Every URL serves as both the full and the thumbnail path, with a fixed 200 by
                // 200 size, since only URLs are available.
                ImageModel tempModel = new ImageModel();
                tempModel.setPath_big(picUrl);
                tempModel.setPath_small(picUrl);

                tempModel.setFile_width(200);
                tempModel.setFile_height(200);

                localImgModelList.add(tempModel);
            }
            gridImageView.setUrlList(localImgModelList);
        }

        RatingBar ratingbar = helper.getView(R.id.rating_bar);
        // Grade is halved using integer division, e.g. a grade of 7 gives 3 of 5 stars, while the
        // text shows the raw 7.
        ratingbar.setCount(item.getGrade() / 2);
        // The bar holds five stars, so a grade of 10 fills it and a grade of 0 leaves it empty.
        ratingbar.setMaxCount(5);
        helper.setText(R.id.tv_grade, String.valueOf(item.getGrade()));
        // The praise count and button are removed from layout, and no tv_praise click is
        // registered below, so reviews cannot be liked from this row.
        helper.setText(R.id.tv_content, item.getContent())
                .setText(R.id.tv_add_date, DateTimeUtils.getRencentTime(item.getAdd_date()))
                .setVisible(R.id.tv_comment_num, true)
                .setText(R.id.tv_comment_num, item.getReply_num() + "")
                .setGone(R.id.tv_praise, false)
                .setGone(R.id.iv_praise_only_btn, false)
                .setGone(R.id.iv_more_item, false)
                .setGone(R.id.tv_is_top, false)
                .setGone(R.id.tv_topic_delete, false);

        RecyclerView mRv_reply_post_list = helper.getView(R.id.rv_reply_post_list);
        //入空不存在回复，隐藏回复区
        if (item.getSub_post().getTotal() == 0) {
            // Unlike the mall comment list, this hides the RecyclerView itself rather than a
            // surrounding container.
            mRv_reply_post_list.setVisibility(View.GONE);
        } else {
            mRv_reply_post_list.setVisibility(View.VISIBLE);
        }
        // A fresh layout manager and reply adapter on each bind keep a recycled row from showing
        // the previous review's replies.
        mRv_reply_post_list.setLayoutManager(new LinearLayoutManager(mContext));
        ReplyPostAdapter replyPostAdapter = new ReplyPostAdapter(46);
        mRv_reply_post_list.setAdapter(replyPostAdapter);

        // The replies are copied into a new list, so the nested adapter does not keep a reference
        // to the bean's own list.
        List<ReplyBean> mCurtPostReply = new ArrayList<>();
        mCurtPostReply.clear();
        mCurtPostReply.addAll(item.getSub_post().getList());
        replyPostAdapter.setNewData(mCurtPostReply);

        // The footer is inflated with no parent; its click sends this row's adapter position to
        // onClickMoreReply.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.layout_reply_footer_view, null);
        TextView textViews = view.findViewById(R.id.tv_reply_footer_view);

        textViews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //评论更多子回复
                if (onClickReplyItemListner != null) {
                    onClickReplyItemListner.onClickMoreReply(helper.getAdapterPosition());
                }
            }
        });

        // Each nested callback replaces the reply's position with this row's position, read from
        // the holder at click time.
        replyPostAdapter.setOnCommentItemClickListener(new OnCommentItemClickListener() {
            @Override
            public void onItemUserClick(int position, int userId) {
                //点击用户头像
                if (onClickReplyItemListner != null) {
                    onClickReplyItemListner.onItemUserClick(helper.getAdapterPosition(), userId);
                }
            }

            @Override
            public void onItemRefClick(int position, int refUserId) {
                //点击用户名 关注
                if (onClickReplyItemListner != null) {
                    onClickReplyItemListner.onItemRefClick(helper.getAdapterPosition(), refUserId);
                }
            }

            @Override
            public void onItemClickContent(int parentPos, int parentUserId, int addUserId, String addUserName) {
                //评论点击
                if (onClickReplyItemListner != null) {
                    // This is the layout position minus the header count, a data index, while the
                    // other callbacks pass getAdapterPosition(). For example, with two headers,
                    // layout position 5 reports 3.
                    onClickReplyItemListner.onItemClickContent(helper.getLayoutPosition() - getHeaderLayoutCount(), parentUserId, addUserId, addUserName);
                }
            }
        });

        // The remaining child views report to the adapter's item-child click listener, and
        // tv_content reports to the long-click listener.
        helper.addOnClickListener(R.id.iv_more_item)
                .addOnClickListener(R.id.tv_topic_delete)
                .addOnClickListener(R.id.tv_comment_num)
                .addOnLongClickListener(R.id.tv_content)
                .addOnClickListener(R.id.iv_praise_only_btn);
    }

    /**
     * Can be set or replaced at any time, because bound rows read this field only when clicked.
     */
    public void setOnClickReplyItemListner(OnClickReplyItemListner onClickReplyItemListner) {
        this.onClickReplyItemListner = onClickReplyItemListner;
    }
}
