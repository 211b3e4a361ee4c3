/*
 * Binds tab title strings into chips. The one equal to the selected string gets red bold text on a
 * red-cornered background, and every other one gets gray plain text on a white-cornered
 * background.
 */
package com.lorlaren.dyrs.life.pages.video.adapter;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlaren.dyrs.life.R;

public class VideoTopTabAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private int pos;

    public int getPos() {
        return pos;
    }

    private String select;

    /**
     * Only stores the value, so rows restyle on their next bind and the adapter must be refreshed
     * after calling it. TextUtils.equals makes a null selection match no non-null title.
     */
    public void setSelect(String select) {
        this.select = select;
    }

    public VideoTopTabAdapter() {
        super(R.layout.item_video_top_tab);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_tab, item);
        if (TextUtils.equals(select, item)) {
            helper.setTextColor(R.id.tv_tab, Color.parseColor("#FF5153"));
            TextView tvTab = helper.getView(R.id.tv_tab);
            // Bold is set on the TextView's own paint and cleared in the other branch, because
            // recycled rows would otherwise keep it.
            TextPaint tp = tvTab.getPaint();
            tp.setFakeBoldText(true);
            helper.setBackgroundRes(R.id.tv_tab, R.drawable.shape_news_two_tab_red_corner_20);
        } else {
            helper.setTextColor(R.id.tv_tab, Color.parseColor("#666666"));
            TextView tvTab = helper.getView(R.id.tv_tab);
            TextPaint tp = tvTab.getPaint();
            tp.setFakeBoldText(false);
            helper.setBackgroundRes(R.id.tv_tab, R.drawable.shape_news_two_tab_white_corner_20);
        }
    }
}
