/*
 * Binds reply rows under a post, turning each ReplyBean into one styled line whose nickname,
 * replied-to nickname and body are separate tap targets. convert picks the layout from the mode
 * given at construction and from the reply's type: types 2 and 3 give "nickname：content", type 4
 * gives "nickname 回复 ref：content", and in HOME_TYPE mode only type 2 gets text. Taps on the spans
 * go through MyClickableSpan, which looks the row up again in getData() by index and reports to
 * the single OnCommentItemClickListener, as does a tap on the whole row. The spannableString field
 * is shared by all rows and rebuilt during a bind before it is handed to the TextView.
 */
package com.lorlaren.dyrs.life.pages.attention.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.callback.OnCommentItemClickListener;
import com.lorlaren.dyrs.life.pages.attention.bean.ReplyBean;
import com.lorlaren.dyrs.life.widget.CustomLinkMovementMethod;
import com.lorlaren.dyrs.life.widget.WJBtnDialogView;

import java.util.ArrayList;
import java.util.List;

public class ReplyPostAdapter extends BaseQuickAdapter<ReplyBean, BaseViewHolder> {

    /**
     * Mode values for the currentType constructor argument: HOME_TYPE draws the compact home-feed
     * form and returns early, LONG_CLICK_TYPE adds the long-press dialog on the reply text.
     */
    public static final int HOME_TYPE = 45;
    public static final int LONG_CLICK_TYPE = 46;

    /**
     * Fixed at construction; the no-argument constructor leaves it 0, which matches neither mode,
     * so rows take the general path with no long-press dialog.
     */
    private int currentType = 0;

    public ReplyPostAdapter() {
        super(R.layout.item_reply_post_list);
    }

    public ReplyPostAdapter(int currentType) {
        super(R.layout.item_reply_post_list);
        this.currentType = currentType;
    }

    @Override
    protected void convert(BaseViewHolder helper, final ReplyBean item) {
        // Index of this item in getData(): the layout position counts header views, so they are
        // subtracted. MyClickableSpan and the row listeners rely on this index to address the
        // right ReplyBean.
        final int position = helper.getLayoutPosition() - getHeaderLayoutCount();
        TextView textView = helper.getView(R.id.tv_reply_content);
        LinearLayout llRoot = helper.getView(R.id.ll_root);

        // Holds this row's text pieces in display order. It is filled further down in this same
        // call, so the long-press handler created next already sees the pieces when a press
        // happens.
        final List<String> strings = new ArrayList<>();

        //长按回复内容弹出对话框
        if (LONG_CLICK_TYPE == currentType) {

            textView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    WJBtnDialogView dialogView = new WJBtnDialogView(mContext);
                    // Type 4 rows have five pieces (name, " 回复 ", ref name, "：", content) and the
                    // others three, so the dialog shows the same text the row displays.
                    if (item.getType() == 4 && strings.size() >= 5) {
                        dialogView.show(strings.get(0) + strings.get(1) + strings.get(2) + strings.get(3) + strings.get(4));
                        return true;
                    }
                    dialogView.show(strings.get(0) + strings.get(1) + strings.get(2));
                    return true;
                }
            });

        }

        //首页订阅回复类型数
        if (HOME_TYPE == currentType) {
            // Only type 2 builds text here; for other types the field is reset to empty first, so
            // the row shows no text.
            spannableString = new SpannableString("");
            if (item.getType() == 2) {
                strings.add(item.getAdd_nickname());
                strings.add("：");
                strings.add(item.getContent());
                String text = strings.get(0) + strings.get(1) + strings.get(2);
                spannableString = new SpannableString(text);
                spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_text_deep)), text.indexOf(strings.get(0)), text.indexOf("："), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // idType 0 marks the nickname span and 2 the content span; MyClickableSpan.onClick
                // branches on these values.
                MyClickableSpan clickableSpan = new MyClickableSpan(position, 0);
                spannableString.setSpan(clickableSpan, 0, strings.get(0).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                MyClickableSpan clickableSpanContent = new MyClickableSpan(position, 2);
                spannableString.setSpan(clickableSpanContent, text.indexOf(strings.get(2)), text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            textView.setText(spannableString);
            textView.setMovementMethod(CustomLinkMovementMethod.getInstance());

            // In this mode the row tap passes the author's user id in both id slots of
            // onItemClickContent.
            llRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != onCommentItemClickListener) {
                        onCommentItemClickListener.onItemClickContent(position, item.getAdd_user_id(), item.getAdd_user_id(), item.getAdd_user_name());
                    }
                }
            });
            // Returning here keeps the general type 2/3/4 handling below from running again for
            // home rows.
            return;
        }

        //回复内容事件
        if (item.getType() == 2 || item.getType() == 3) {
            strings.add(item.getAdd_nickname());
            strings.add("：");
            strings.add(item.getContent());
            String text = strings.get(0) + strings.get(1) + strings.get(2);
            spannableString = new SpannableString(text);
            spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_text_deep)), text.indexOf(strings.get(0)), text.indexOf("："), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            MyClickableSpan clickableSpan = new MyClickableSpan(position, 0);
            spannableString.setSpan(clickableSpan, 0, strings.get(0).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            MyClickableSpan clickableSpanContent = new MyClickableSpan(position, 2);
            spannableString.setSpan(clickableSpanContent, text.indexOf(strings.get(2)), text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        if (item.getType() == 4) {
            strings.add(item.getAdd_nickname());
            strings.add(" 回复 ");
            strings.add(item.getRef_nickname());
            strings.add("：");
            strings.add(item.getContent());
            // Example: "A", " 回复 ", "B", "：", "hi" give "A 回复 B：hi" (length 9). The name span is 0
            // to 1, the ref span from indexOf("B") = 5 to indexOf("：") = 6, and the content span
            // from indexOf("hi") = 7 to 9.
            String text = strings.get(0) + strings.get(1) + strings.get(2) + strings.get(3) + strings.get(4);
            spannableString = new SpannableString(text);
            // The first colour span ends where "回复" starts, so it also covers the space after the
            // name. The second starts just past the name and " 回复 " (their summed lengths, 1 + 4 =
            // 5 in the example) and stops at the colon, so it colours the replied-to name.
            spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_text_deep)), 0, text.indexOf("回复"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color_text_deep)), (strings.get(0).length() + strings.get(1).length()), text.indexOf("："), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            MyClickableSpan clickableSpan = new MyClickableSpan(position, 0);//点击名字
            spannableString.setSpan(clickableSpan, 0, strings.get(0).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            MyClickableSpan clickableSpan1 = new MyClickableSpan(position, 1);//点击回复人
            spannableString.setSpan(clickableSpan1, text.indexOf(strings.get(2)), text.indexOf("："), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            MyClickableSpan clickableSpanContent = new MyClickableSpan(position, 2);//点击文本
            spannableString.setSpan(clickableSpanContent, text.indexOf(strings.get(4)), text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        textView.setText(spannableString);
        // Spans in a TextView react to taps only when a movement method handles touches; this
        // installs one so the ClickableSpans fire.
        textView.setMovementMethod(CustomLinkMovementMethod.getInstance());

        // A tap elsewhere on the row reports the author's id, the replied-to user's id and the
        // author's user name for this position.
        llRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onCommentItemClickListener) {
                    onCommentItemClickListener.onItemClickContent(position, item.getAdd_user_id(), item.getRef_user_id(), item.getAdd_user_name());
                }
            }
        });

    }

    /**
     * One instance per clickable region. It keeps the row index and which part was tapped, and
     * reads the current ReplyBean from getData() at tap time instead of holding the bean.
     */
    class MyClickableSpan extends ClickableSpan {

        private int position;
        private int idType;

        public MyClickableSpan(int position, int idType) {
            this.position = position;
            this.idType = idType;
        }

        /**
         * super is not called, so ClickableSpan's default link colour is not applied either; the
         * ForegroundColorSpan or the TextView's own colour shows through.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);       //去除超链接的下划线
        }

        /**
         * idType 0 reports the author, 1 the replied-to user, and any other value (2 here) a
         * content tap, which carries the reply's parent_post_id as the second argument.
         */
        @Override
        public void onClick(View widget) {
            if (idType == 0) {
                if (null != onCommentItemClickListener) {
                    // Passes the author's user id to onItemUserClick.
                    onCommentItemClickListener.onItemUserClick(position, getData().get(position).getAdd_user_id());
                }
                return;
            }

            if (idType == 1) {
                if (null != onCommentItemClickListener) {
                    onCommentItemClickListener.onItemRefClick(position, getData().get(position).getRef_user_id());
                }
                return;
            }

            if (null != onCommentItemClickListener) {
                onCommentItemClickListener.onItemClickContent(position, getData().get(position).getParent_post_id(), getData().get(position).getAdd_user_id(), getData().get(position).getAdd_user_name());
            }

            return;
        }
    }

    /**
     * Scratch value shared by all binds; convert builds into it and then passes it to the row's
     * TextView.
     */
    private SpannableString spannableString;

    /**
     * Single receiver for every span and row tap from this adapter; each call checks it for null,
     * so if it is never set the taps do nothing.
     */
    private OnCommentItemClickListener onCommentItemClickListener;

    public void setOnCommentItemClickListener(OnCommentItemClickListener onCommentItemClickListener) {
        this.onCommentItemClickListener = onCommentItemClickListener;
    }

}
