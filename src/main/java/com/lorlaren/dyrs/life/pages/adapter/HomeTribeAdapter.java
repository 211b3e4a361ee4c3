/*
 * Binds tribe post rows using one page-wide display type held in currentType. The multi-type
 * delegate returns that type for every item, so all rows share one layout, and convert switches on
 * it to fill a thread card, a thread-post card or a topic-square card. Both thread cards also
 * build a nested ReplyPostAdapter that shows at most three replies plus a footer. Reply and footer
 * taps go to the OnClickReplyItemListner set by the host, and other button taps reach the host as
 * base-adapter child clicks. Call setPageType before the data is bound.
 */
package com.lorlaren.dyrs.life.pages.adapter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.raltetor.base.common.utils.DensityUtil;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.callback.OnClickReplyItemListner;
import com.lorlaren.dyrs.life.callback.OnCommentItemClickListener;
import com.lorlaren.dyrs.life.pages.attention.adapter.ReplyPostAdapter;
import com.lorlaren.dyrs.life.pages.attention.bean.TribalDetailListInfo;
import com.lorlaren.dyrs.life.utils.DateTimeUtils;
import com.lorlaren.dyrs.life.utils.JumpUtil;
import com.lorlaren.dyrs.life.utils.image.ImageManager;
import com.lorlaren.dyrs.life.widget.WJUserHeadImage;
import com.lorlaren.dyrs.life.widget.gridimage.GridImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 部落中帖子
 */
public class HomeTribeAdapter extends BaseQuickAdapter<TribalDetailListInfo, BaseViewHolder> {
  /**
   * View type for thread cards. It and TYPE_THREAD_POST are both registered to item_home_tribe,
   * and convert tells them apart only by which bean fields it reads.
   */
  public static final int TYPE_THREAD = 8;//帖子列表
  public static final int TYPE_THREAD_POST = 9;//帖子列表
  /**
   * View type for topic-square cards, registered to item_topic_square_news, which carries the
   * follow button.
   */
  public static final int TYPE_ACTIVITY = 10;//话题广场中帖子列表
  /**
   * Shared by every row: getItemType returns it for each item, so one adapter never mixes layouts.
   * It defaults to TYPE_THREAD_POST.
   */
  private int currentType = TYPE_THREAD_POST;//帖子列表
  /**
   * Set by the host and may stay null; each use checks for null first.
   */
  private OnClickReplyItemListner onClickReplyItemListner;//回复列表

  public HomeTribeAdapter() {
    super(R.layout.item_home_tribe);
    // The delegate ignores the item and returns currentType, so the layout follows the page type
    // rather than the bean.
    setMultiTypeDelegate(new MultiTypeDelegate<TribalDetailListInfo>() {
      @Override protected int getItemType(TribalDetailListInfo tribalDetailListInfo) {
        return currentType;
      }
    });
    getMultiTypeDelegate().registerItemType(TYPE_THREAD, R.layout.item_home_tribe)
        .registerItemType(TYPE_THREAD_POST, R.layout.item_home_tribe)
        .registerItemType(TYPE_ACTIVITY, R.layout.item_topic_square_news);
  }

  /**
   * 设置当前的界面显示类型
   */
  public void setPageType(int currentType) {
    // Rows already bound keep the layout and content of the old type until they are bound again.
    this.currentType = currentType;
  }

  /**
   * 获取当前的界面类型
   */
  public int getPageType() {
    return currentType;
  }

  @Override protected void convert(final BaseViewHolder helper, final TribalDetailListInfo item) {
    // Stamps the page type onto the bean before the switch, so the switch and any later reader of
    // the bean see the same type.
    item.setItemType(currentType);
    switch (item.getItemType()) {
      case TYPE_THREAD:
        WJUserHeadImage userHeadImage = helper.getView(R.id.user_head_img);
        // Thread cards take the poster header from the add_* fields.
        userHeadImage.setUserInfo(item.getHead_img(), item.getAdd_nickname(),
            item.getAdd_user_company(), item.getAdd_user_name());
        userHeadImage.setHeadImgNameClick(new View.OnClickListener() {
          @Override public void onClick(View v) {
            JumpUtil.avatarNameJump(mContext, item.getAdd_user_id());
          }
        });

        GridImageView gridImageView = helper.getView(R.id.grid_image);
        String desc = "";
        // Pictures and body text come from the nested post. When the post is null, desc stays
        // empty and the text view is hidden.
        if (item.getPost() != null) {
          gridImageView.setUrlList(item.getPost().getPic_list());
          desc = item.getPost().getContent();
        }

        if (TextUtils.isEmpty(desc)) {//如果文字为空
          helper.setGone(R.id.tv_des, false);
        } else {
          helper.setGone(R.id.tv_des, true)
              .setText(R.id.tv_des, desc);
        }

        // tv_add_date joins the relative time with the view count; a view count of 120 gives the
        // relative time followed by "  |  热度120".
        helper.setText(R.id.tv_board_name, "#" + item.getBoard_name())
            .setText(R.id.tv_add_date, DateTimeUtils.getRencentTime(item.getAdd_date()) + "  |  热度"
                + item.getView_num())
            .setText(R.id.tv_comment_num, "" + item.getReply_num())
            .setText(R.id.tv_praise, "" + item.getLike_num())
            .setText(R.id.tv_title, item.getTitle());
        // is_like 0 is the only unliked value, and any other value draws the liked colour and
        // solid icon. The red effect view is hidden only in the unliked branch.
        if (item.getIs_like() == 0) {//是否点赞
          helper.setTextColor(R.id.tv_praise, mContext.getResources().getColor(R.color.color_text_light))
              .setImageResource(R.id.iv_praise_only_btn, R.mipmap.icon_gray_praise)
              .setVisible(R.id.iv_praise_red_effect, false);
        } else {
          helper.setTextColor(R.id.tv_praise,mContext.getResources().getColor(R.color.color_theme))
              .setImageResource(R.id.iv_praise_only_btn, R.mipmap.icon_red_praise_solid);
        }

        RecyclerView rvList = helper.getView(R.id.rv_reply_post_list);
        LinearLayout llContainer = helper.getView(R.id.ll_reply_post);
        // A null or empty reply list hides the reply area. The empty case leaves the switch early
        // through break, and the shared child-click registration after the switch still runs.
        if (item.getPost_list() != null) {
          if (item.getPost_list().size() == 0) {
            llContainer.setVisibility(View.GONE);
            break;
          }
          llContainer.setVisibility(View.VISIBLE);
          rvList.setLayoutManager(new LinearLayoutManager(mContext));
          // A new nested adapter is built on every bind, so replies and the footer never carry
          // over from the item this row showed before.
          final ReplyPostAdapter replyPostAdapter = new ReplyPostAdapter(45);
          rvList.setAdapter(replyPostAdapter);
          List replyItemInfoList = new ArrayList<>();
          replyItemInfoList.clear();
          replyItemInfoList.addAll(item.getPost_list());
          // The cut uses the server count reply_num, not the list size. With reply_num 7 and 5
          // replies in the list, the first 3 show with a footer; with reply_num 3 and 5 in the
          // list, all 5 show with no footer.
          if (item.getReply_num() > 3) {
            //替换回复
            replyItemInfoList.clear();
            for (int i = 0; i < item.getPost_list().size() && i < 3; i++) {
              replyItemInfoList.add(item.getPost_list().get(i));
            }
          }
          replyPostAdapter.setNewData(replyItemInfoList);
          if (item.getReply_num() > 3) {
            // The footer is inflated with no parent, and its text embeds the count, giving
            // 查看全部7条回复> for reply_num 7.
            View footerView =
                LayoutInflater.from(mContext).inflate(R.layout.layout_reply_footer_view, null);
            TextView tvReply = footerView.findViewById(R.id.tv_reply_footer_view);
            replyPostAdapter.setFooterView(footerView);
            tvReply.setText("查看全部" + item.getReply_num() + "条回复>");
            tvReply.setOnClickListener(new View.OnClickListener() {
              @Override public void onClick(View view) {
                if (onClickReplyItemListner != null) {
                  // The position is read at click time, so it stays correct if rows above were
                  // inserted or removed after binding.
                  onClickReplyItemListner.onClickMoreReply(helper.getAdapterPosition());
                }
              }
            });
          }
          // Only content taps are forwarded; user and reference taps do nothing here. The nested
          // position is replaced by this row's position, and the reply id and user pass through
          // unchanged.
          replyPostAdapter.setOnCommentItemClickListener(
              new OnCommentItemClickListener() {
                @Override public void onItemUserClick(int parentPos, int pos) {
                }

                @Override public void onItemRefClick(int parentPos, int pos) {
                }

                @Override public void onItemClickContent(int parentPos, int replyId, int posUserId, String posUserName) {
                  if (onClickReplyItemListner != null) {
                    onClickReplyItemListner.onItemClickContent(helper.getAdapterPosition(), replyId, posUserId,posUserName);
                  }
                }
              });
        } else {
          llContainer.setVisibility(View.GONE);
        }
        break;
      case TYPE_THREAD_POST:
        // Thread-post cards take the header from the user_* fields, while the avatar click below
        // still jumps with add_user_id.
        WJUserHeadImage postUserImage = helper.getView(R.id.user_head_img);
        int reply_num = item.getReply_num();
        int thread_type = item.getThread_type();
        postUserImage.setUserInfo(item.getUser_head_img(), item.getUser_nickname(),
            item.getUser_company(), item.getUser_name());
        helper.setText(R.id.tv_add_date,
            DateTimeUtils.getRencentTime(item.getAdd_date()) + "  |  热度" + item.getView_num())
            .setText(R.id.tv_comment_num, "" + reply_num)
            .setText(R.id.tv_praise, "" + item.getLike_num());

        // thread_type 1 shows the title and "#" plus the board name. Type 2 hides the title and
        // shows "#" plus the title in the board label. Any other value leaves both views as they
        // were.
        if (thread_type == 1) {
          helper.setGone(R.id.tv_title, true)
              .setText(R.id.tv_title, item.getTitle())
              .setText(R.id.tv_board_name, "#" + item.getBoard_name());
        } else if (thread_type == 2) {
          helper.setGone(R.id.tv_title, false)
              .setText(R.id.tv_board_name, "#" + item.getTitle());
        }

        postUserImage.setHeadImgNameClick(new View.OnClickListener() {
          @Override public void onClick(View v) {
            JumpUtil.avatarNameJump(mContext, item.getAdd_user_id());
          }
        });
        GridImageView listGridImageView = helper.getView(R.id.grid_image);
        // Here the pictures and text sit on the item itself, not on a nested post.
        listGridImageView.setUrlList(item.getPic_list());
        String content = item.getContent();
        if (TextUtils.isEmpty(content)) {//如果文字为空
          helper.setGone(R.id.tv_des, false);
        } else {
          helper.setGone(R.id.tv_des, true)
              .setText(R.id.tv_des, content);
        }
        if (item.getIs_like() == 0) {//是否点赞
          helper.setTextColor(R.id.tv_praise, mContext.getResources().getColor(R.color.color_text_light))
              .setImageResource(R.id.iv_praise_only_btn, R.mipmap.icon_gray_praise)
              .setVisible(R.id.iv_praise_red_effect, false);
        } else {
          helper.setTextColor(R.id.tv_praise,mContext.getResources().getColor(R.color.color_theme))
              .setImageResource(R.id.iv_praise_only_btn, R.mipmap.icon_red_praise_solid);
        }

        RecyclerView rvPostList = helper.getView(R.id.rv_reply_post_list);
        LinearLayout llPostContainer = helper.getView(R.id.ll_reply_post);
        // Unlike the thread case, an empty list hides the container but still builds a nested
        // adapter and fills it with no rows.
        if (item.getPost_list() != null) {
          if (item.getPost_list().size() == 0) {
            llPostContainer.setVisibility(View.GONE);
          } else {
            llPostContainer.setVisibility(View.VISIBLE);
          }
          rvPostList.setLayoutManager(new LinearLayoutManager(mContext));
          // Built with the no-argument constructor, unlike the thread case.
          final ReplyPostAdapter replyPostAdapter = new ReplyPostAdapter();
          rvPostList.setAdapter(replyPostAdapter);
          List replyItemInfoList = new ArrayList<>();
          replyItemInfoList.clear();
          replyItemInfoList.addAll(item.getPost_list());
          if (reply_num > 3) {
            //替换回复
            replyItemInfoList.clear();
            // Stopping at i == 3 keeps at most the first three replies, the same bound as in the
            // thread case.
            for (int i = 0; i < item.getPost_list().size(); i++) {
              if (i == 3) {
                break;
              }else {
                replyItemInfoList.add(item.getPost_list().get(i));
              }
            }
          }
          replyPostAdapter.setNewData(replyItemInfoList);
          if (reply_num > 3) {
            View footerView =
                LayoutInflater.from(mContext).inflate(R.layout.layout_reply_footer_view, null);
            TextView tvReply = footerView.findViewById(R.id.tv_reply_footer_view);
            replyPostAdapter.setFooterView(footerView);
            tvReply.setText("查看全部" + reply_num + "条回复>");
            tvReply.setOnClickListener(new View.OnClickListener() {
              @Override public void onClick(View view) {
                if (onClickReplyItemListner != null) {
                  onClickReplyItemListner.onClickMoreReply(helper.getAdapterPosition());
                }
              }
            });
          }
          replyPostAdapter.setOnCommentItemClickListener(
              new OnCommentItemClickListener() {
                @Override public void onItemUserClick(int parentPos, int pos) {
                }

                @Override public void onItemRefClick(int parentPos, int pos) {
                }

                @Override public void onItemClickContent(int parentPos, int replyId, int postUserId, String posUserName) {
                  if (onClickReplyItemListner != null) {
                    onClickReplyItemListner.onItemClickContent(helper.getAdapterPosition(), replyId, postUserId,posUserName);
                  }
                }
              });
        } else {
          llPostContainer.setVisibility(View.GONE);
        }
        break;
      case TYPE_ACTIVITY:
        ImageView cover = helper.getView(R.id.iv_topic_avater);
        ImageManager.getInstance().showImage(mContext, item.getCover_img(), cover);

        // An empty title leaves tv_title untouched; otherwise the title is wrapped as #title#.
        if (!TextUtils.isEmpty(item.getTitle())) {
          helper.setText(R.id.tv_title, "#" + item.getTitle() + "#");
        }

        helper.setText(R.id.tv_reply_view, "热度" + item.getView_num());
        final TextView tvIsAttention = helper.getView(R.id.tv_is_attention);
        // is_follow 1 draws the followed style, and any other value draws the follow button.
        if (item.getIs_follow() == 1) {
          tvIsAttention.setText("已关注");
          tvIsAttention.setTextColor(mContext.getResources().getColor(R.color.color_text_middle));
          //设置左侧图片
          Drawable yesDraw = mContext.getResources().getDrawable(R.mipmap.icon_tally);
          tvIsAttention.setCompoundDrawablesWithIntrinsicBounds(yesDraw, null, null, null);
          tvIsAttention.setBackgroundResource(R.drawable.shape_f2f2f2_stroke_corner_10dp);

          //设置边距
          int yesPadding = DensityUtil.dp2px(mContext, 8);
          int yesPaddingTop = DensityUtil.dp2px(mContext, 7);
          // Padding is set after the background because a background drawable with its own padding
          // can replace the view's padding.
          tvIsAttention.setPadding(yesPadding, yesPaddingTop, yesPadding, yesPaddingTop);
        } else {
          tvIsAttention.setText("关注");
          tvIsAttention.setTextColor(mContext.getResources().getColor(R.color.color_white));

          Drawable noDraw = mContext.getResources().getDrawable(R.mipmap.icon_add_attention);
          tvIsAttention.setCompoundDrawablesWithIntrinsicBounds(noDraw, null, null, null);
          tvIsAttention.setBackgroundResource(R.drawable.shape_gradient_red_corner_bg);

          //设置边距
          int noPadding = DensityUtil.dp2px(mContext, 14);
          int noPaddingTop = DensityUtil.dp2px(mContext, 7);
          tvIsAttention.setPadding(noPadding, noPaddingTop, noPadding, noPaddingTop);
        }
        // Taps on the follow button reach the host through the base adapter's item-child click
        // callback.
        helper.addOnClickListener(R.id.tv_is_attention);
        break;
      default:
        break;
    }
    // Registered for every type after the switch, including the early exit for an empty reply
    // list.
    helper.addOnClickListener(R.id.iv_more_item)
        .addOnClickListener(R.id.tv_board_name)
        .addOnClickListener(R.id.tv_des)
        .addOnLongClickListener(R.id.tv_des)
        .addOnClickListener(R.id.iv_praise_only_btn);
  }

  /**
   * The listener is read at click time, so it can be set after rows are bound. Leaving it null
   * turns more-reply and reply-content taps into no-ops.
   */
  public void setOnClickReplyItemListner(
      OnClickReplyItemListner onClickReplyItemListner) {
    this.onClickReplyItemListner = onClickReplyItemListner;
  }
}
