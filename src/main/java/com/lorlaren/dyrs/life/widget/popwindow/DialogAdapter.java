/*
 * Binds MoreBean items to rows of item_dynamic_more, showing the item name and an optional image
 * from the item's resource id; the name is highlighted in the primary color only when the item is
 * checked and selection display is on, which is the default.
 */
package com.lorlaren.dyrs.life.widget.popwindow;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.MoreBean;

public class DialogAdapter extends BaseQuickAdapter<MoreBean, BaseViewHolder> {
    private Context mContext;
    private boolean mShowSelect = true;

    public DialogAdapter(Context context) {
        super(R.layout.item_dynamic_more);
        this.mContext = context;
    }

    public DialogAdapter(Context context, boolean mShowSelect) {
        super(R.layout.item_dynamic_more);
        this.mContext = context;
        this.mShowSelect = mShowSelect;
    }

    @Override
    protected void convert(BaseViewHolder helper, MoreBean item) {
        TextView tv = helper.getView(R.id.tv_item);
        tv.setText(item.getItemName());
        if (item.isCheck() && mShowSelect) {
            tv.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        } else {
            tv.setTextColor(mContext.getResources().getColor(R.color.color_text_middle));
        }
        // A resource id of 0 means no image; setGone's flag here is the visible flag, so true
        // shows iv_img and false hides it.
        if (item.getResId() != 0) {
            helper.setGone(R.id.iv_img, true);
            helper.setBackgroundRes(R.id.iv_img, item.getResId());
        } else {
            helper.setGone(R.id.iv_img, false);
        }
    }
}
