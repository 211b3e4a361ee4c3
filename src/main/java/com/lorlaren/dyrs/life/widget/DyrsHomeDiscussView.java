package com.lorlaren.dyrs.life.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorlaren.dyrs.life.bean.ThemeBean;
import com.lorlaren.dyrs.life.bean.TopicDiscussBean;
import com.lorlaren.dyrs.life.pages.adapter.TopicDiscussAdapter;
import com.lorlaren.dyrs.life.pages.attention.topic.TopicDetailActivity;
import com.lorlaren.dyrs.life.pages.attention.topic.TopicThemeDetailActivity;

import java.util.List;

/**
 * Home topic block: a header, the discussion circles as a three-column grid (TopicDiscussAdapter;
 * a circle opens its theme page) and the hot topics as "#title#" lines two to a row (a topic
 * opens its detail page). Taps elsewhere go to the view's own click listener (the topic square).
 */
public class DyrsHomeDiscussView extends LinearLayout {

    private RecyclerView rvDiscuss;
    private TopicDiscussAdapter discussAdapter;
    private LinearLayout llHotTheme;

    public DyrsHomeDiscussView(Context context) {
        this(context, null);
    }

    public DyrsHomeDiscussView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(final Context context) {
        setOrientation(VERTICAL);

        // The header has no listener of its own, so a tap on it, "更多 ›" included, reaches this
        // view's click listener.
        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(dp(15), 0, dp(15), 0);
        TextView title = new TextView(context);
        title.setText("话题广场");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setTextColor(Color.parseColor("#333333"));
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setGravity(Gravity.CENTER_VERTICAL);
        header.addView(title, new LayoutParams(0, dp(44), 1));
        TextView more = new TextView(context);
        more.setText("更多 ›");
        more.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        more.setTextColor(Color.parseColor("#999999"));
        header.addView(more, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        rvDiscuss = new RecyclerView(context);
        // Nested scrolling is off so the outer page scrolls. Focus is turned off only by
        // setFocusableFalse.
        rvDiscuss.setLayoutManager(new GridLayoutManager(context, 3));
        rvDiscuss.setNestedScrollingEnabled(false);
        rvDiscuss.setPadding(dp(10), 0, dp(10), 0);
        discussAdapter = new TopicDiscussAdapter();
        rvDiscuss.setAdapter(discussAdapter);
        discussAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped circle's id opens its theme page.
                TopicThemeDetailActivity.startActivity(context, discussAdapter.getData().get(position).getId());
            }
        });
        addView(rvDiscuss, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        llHotTheme = new LinearLayout(context);
        llHotTheme.setOrientation(VERTICAL);
        llHotTheme.setPadding(dp(15), dp(5), dp(15), dp(5));
        addView(llHotTheme, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Keeps the inner lists from taking focus, so the page around does not jump to them. */
    public void setFocusableFalse() {
        rvDiscuss.setFocusable(false);
        rvDiscuss.setFocusableInTouchMode(false);
        llHotTheme.setFocusable(false);
    }

    /** The discussion circles. */
    public void setData(List<TopicDiscussBean> list) {
        // Replaces every circle shown.
        discussAdapter.setNewData(list);
    }

    /** The hot topics, shown two to a row. */
    public void setHotThemeData(List<ThemeBean> list) {
        // Each call rebuilds all rows; null or an empty list leaves the area empty.
        llHotTheme.removeAllViews();
        if (list == null) {
            return;
        }
        LinearLayout row = null;
        for (int i = 0; i < list.size(); i++) {
            // A new 36 dp row starts at every even index, so items i and i+1 share a row. Index 0
            // always creates one before it is used.
            if (i % 2 == 0) {
                row = new LinearLayout(getContext());
                llHotTheme.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, dp(36)));
            }
            final ThemeBean theme = list.get(i);
            TextView tv = new TextView(getContext());
            // An empty or null title shows a blank line that still takes its half of the row and
            // still opens the detail.
            tv.setText(TextUtils.isEmpty(theme.getTitle()) ? "" : "#" + theme.getTitle() + "#");
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setTextColor(Color.parseColor("#333333"));
            tv.setSingleLine(true);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is passed as a string, along with the cover image.
                    TopicDetailActivity.startActivity(getContext(), theme.getId() + "", theme.getCover_img());
                }
            });
            row.addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // An odd count gets an empty weight-1 filler so the last topic keeps half the width
        // instead of stretching. Five topics make three rows, the last with the filler.
        if (list.size() % 2 == 1 && row != null) {
            row.addView(new View(getContext()), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
