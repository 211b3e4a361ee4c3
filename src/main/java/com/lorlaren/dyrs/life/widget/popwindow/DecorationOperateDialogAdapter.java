/*
 * Binds each DecorationOperateItemBean to a row of the given layout: the name goes into tv_item,
 * colored with the primary color when the item is checked and the middle text color otherwise, and
 * the item's drawable resource is placed to the left of the text.
 */
package com.lorlaren.dyrs.life.widget.popwindow;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.DecorationOperateItemBean;

public class DecorationOperateDialogAdapter extends BaseQuickAdapter<DecorationOperateItemBean, BaseViewHolder> {
    private Context mContext;

    public DecorationOperateDialogAdapter(Context context, int layoutResId) {
        super(layoutResId);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, DecorationOperateItemBean item) {
        TextView tv = helper.getView(R.id.tv_item);
        tv.setText(item.getName());
        if (item.isCheck()) {
            tv.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
        } else {
            tv.setTextColor(mContext.getResources().getColor(R.color.color_text_middle));
        }

        // 设置tv的drawable为左边    第一个参数是drawableleft  第二个是top代表顶部  第三参数是right  第四个bottom代表底部。
        Drawable drawable = mContext.getResources().getDrawable(item.getDrawableLeft());
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//第一0是距左边距离，第二0是距上边距离，后两个是宽高,非常重要
        // setCompoundDrawables draws with the bounds the drawable already has, which is why
        // setBounds runs first with the drawable's minimum size.
        tv.setCompoundDrawables(drawable, null, null, null);
    }
}
