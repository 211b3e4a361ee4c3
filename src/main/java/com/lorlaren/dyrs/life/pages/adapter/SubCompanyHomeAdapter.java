/*
 * Fills a row of tool entries, each an icon and a name, with the item container sized to a quarter
 * of the screen width so four entries span one screen.
 */
package com.lorlaren.dyrs.life.pages.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raltetor.base.common.utils.ActivityUtil;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.IndexNewsIconBean;
import com.lorlaren.dyrs.life.utils.image.ImageManager;

/**
 * 工具悬浮
 */

public class SubCompanyHomeAdapter extends BaseQuickAdapter<IndexNewsIconBean, BaseViewHolder> {

    public SubCompanyHomeAdapter() {
        super(R.layout.item_sub_company_home_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, IndexNewsIconBean data) {
        ImageView view = (ImageView) helper.getView(R.id.iv_sc);
        LinearLayout ll_item = (LinearLayout) helper.getView(R.id.ll_item);
        // The width is set on every bind from the current screen width; on a screen 1080 pixels
        // wide, each item gets 270 pixels, and any remainder of an uneven division is dropped.
        ViewGroup.LayoutParams layoutParams= ll_item.getLayoutParams();
        layoutParams.width= ActivityUtil.getScreenWidth(mContext)/4;
        ll_item.setLayoutParams(layoutParams);
        ImageManager.getInstance().showImage(mContext,data.getIcon(),view);
        helper.setText(R.id.tv_name,data.getName());
    }
}
