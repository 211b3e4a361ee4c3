/*
 * Renders each reply as one styled line: the replier's name in gray, an author icon, then the
 * content.
 */
package com.lorlaren.dyrs.life.pages.work.subcompany;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.NewsCommentBean;

public class NewsCommentReplayAdapter extends BaseQuickAdapter<NewsCommentBean.ReplyListBean, BaseViewHolder> {
    public NewsCommentReplayAdapter() {
        super(R.layout.item_news_comment_replay);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsCommentBean.ReplyListBean item) {
        TextView textView = helper.getView(R.id.tv_reply);
        SpannableString spannableString = new SpannableString(item.getReply_user_name() + " : " + item.getContent());
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFF666666);
        ImageSpan imageSpan = new ImageSpan(mContext, R.mipmap.iv_news_author, ImageSpan.ALIGN_BOTTOM);
        // For name "Ann" and content "ok", the text is "Ann : ok". Gray covers indices 0 to 3, and
        // the icon span covers 3 to 4, so the line reads Ann, icon, ": ok".
        spannableString.setSpan(colorSpan, 0, item.getReply_user_name().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 用作者图标替换用户名后的空格
        spannableString.setSpan(imageSpan, item.getReply_user_name().length(), item.getReply_user_name().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }
}
