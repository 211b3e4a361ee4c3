/*
 * Binds menu items, each a name and an icon, into item_5_dialog_building rows and hides the
 * divider under the last row.
 */
package com.lorlaren.dyrs.life.pages.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.DialogMoreItem;

public class DialogAdapter extends BaseQuickAdapter<DialogMoreItem, BaseViewHolder> {
    /**
     * Context given to the constructor, kept in this class's own field.
     */
    private Context mContext;

    public DialogAdapter(Context context) {
        super(R.layout.item_5_dialog_building);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, DialogMoreItem item) {
        ((TextView) helper.getView(R.id.tv_item)).setText(item.getItemName());
        ((ImageView) helper.getView(R.id.iv_item)).setImageResource(item.getImgId());
        // Position plus one equals the item count only on the final row; with four items, position
        // 3 hides view_line.
        if (helper.getAdapterPosition() + 1 == getItemCount()) {
            helper.setGone(R.id.view_line,false);
        }
    }
}
