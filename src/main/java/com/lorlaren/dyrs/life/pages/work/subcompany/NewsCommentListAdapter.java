/*
 * Binds news comments into rows with the author, content, company line, like icon and count,
 * avatar and a nested reply list. Each bind creates a fresh NewsCommentReplayAdapter for the row's
 * inner RecyclerView, so a recycled row does not keep another comment's replies.
 */
package com.lorlaren.dyrs.life.pages.work.subcompany;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.NewsCommentBean;
import com.lorlaren.dyrs.life.utils.image.ImageManager;

public class NewsCommentListAdapter extends BaseQuickAdapter<NewsCommentBean, BaseViewHolder> {
    public NewsCommentListAdapter() {
        super(R.layout.item_news_comment_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsCommentBean item) {
        // Without user_info, both the name line and the company line fall back to the bare
        // user_id. With it, nickname "N" and id "42" give "N 42", and the company line joins
        // company_name and name with a space.
        helper.setText(R.id.tv_comment_user_name_id, item.getUser_info() == null ? item.getUser_id() : item.getUser_info().getNickname() + " " + item.getUser_id())
                .setText(R.id.tv_comment_content, item.getContent())
                .setText(R.id.tv_comment_user_company_name, item.getUser_info() == null ? item.getUser_id() : item.getUser_info().getCompany_name() + " " + item.getUser_info().getName());

        // Only is_like equal to 1 shows the red icon; any other value shows gray.
        if (item.getIs_like() == 1) {
            helper.setImageResource(R.id.iv_like, R.mipmap.ic_comment_red_good);
        } else {
            helper.setImageResource(R.id.iv_like, R.mipmap.ic_comment_gray_good);
        }
        // Taps on the like icon go to the adapter's child-click listener.
        helper.addOnClickListener(R.id.iv_like);

        // The count shows only when positive; zero or negative hides the view with GONE.
        if (item.getLike_num() > 0) {
            helper.setVisible(R.id.tv_good_num, true);
            helper.setText(R.id.tv_good_num, String.valueOf(item.getLike_num()));
        } else {
            helper.setGone(R.id.tv_good_num, false);
        }
        ImageView imageView = helper.getView(R.id.iv_comment_user_photo);
        if (item.getUser_info() != null)
            ImageManager.getInstance().showImage(mContext, item.getUser_info().getHead_img(), imageView);
        // The reply area is shown only for a non-empty reply list; a null or empty list hides it
        // with GONE.
        if (item.getReply_list() != null && item.getReply_list().size() > 0) {
            helper.setVisible(R.id.rl_reply, true);
            RecyclerView recyclerView = helper.getView(R.id.replay_recycler);
            NewsCommentReplayAdapter adapter = new NewsCommentReplayAdapter();
            recyclerView.setAdapter(adapter);
            adapter.setNewData(item.getReply_list());
        } else {
            helper.setGone(R.id.rl_reply, false);
        }

    }
}
