/*
 * Binds each news bean to an item_news_list row: its title, a source line with the day it was
 * added, and a photo shown only when the bean has a picture URL.
 */
package com.lorlaren.dyrs.life.pages.work;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.raltetor.base.common.utils.DateUtils;
import com.raltetor.base.common.utils.DensityUtil;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.NewsBean;
import com.lorlaren.dyrs.life.utils.image.ImageManager;

import java.util.Arrays;
import java.util.List;

/**
 * 新闻列表
 */
public class NewsListAdapter extends BaseQuickAdapter<NewsBean, BaseViewHolder> {

    /**
     * Types whose source line uses the column name instead of the company name; type 3 is checked
     * first and never reaches this list.
     */
    private List<Integer> idList = Arrays.asList(12, 13, 14, 15, 16, 17);

    public NewsListAdapter() {
        super(R.layout.item_news_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsBean item) {

        // When add_date is present, the day is appended after a separator, e.g. source "X" becomes
        // "X | " plus the day; otherwise the source stands alone.
        String dateStr = "";
        if (!TextUtils.isEmpty(item.getAdd_date()))
            dateStr = " | " + DateUtils.getDay(item.getAdd_date());

        String gsStr;
        if (item.getType() == 3) {
            gsStr = "示例家居集团" + dateStr;
        } else if (idList.contains(item.getType())) {
            gsStr = item.getColumn_name() + dateStr;
        } else {
            gsStr = item.getCompany_name() + dateStr;
        }

        helper.setText(R.id.tv_news_list_title, item.getTitle())
                .setText(R.id.tv_news_list_date, gsStr);
        ImageView photoImg = helper.getView(R.id.iv_news_list_photo);
        ViewGroup.LayoutParams layoutParams = photoImg.getLayoutParams();
        // A zero width hides the photo while keeping the view. Rows are recycled, so the 108 dp
        // width is set again each time a picture is present.
        if (TextUtils.isEmpty(item.getPic())) {
            layoutParams.width = 0;
            photoImg.setLayoutParams(layoutParams);
        } else {
            layoutParams.width = DensityUtil.dp2px(mContext, 108);
            photoImg.setLayoutParams(layoutParams);
            ImageManager.getInstance().showImage(mContext, item.getPic(),
                    photoImg);
        }
    }

}
