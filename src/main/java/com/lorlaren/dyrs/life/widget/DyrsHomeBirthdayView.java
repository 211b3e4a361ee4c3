package com.lorlaren.dyrs.life.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lorlaren.dyrs.life.bean.BaseListResponseData;
import com.lorlaren.dyrs.life.bean.BirthDayBean;
import com.lorlaren.dyrs.life.pages.adapter.HomeBirthdayAdapter;
import com.lorlaren.dyrs.life.pages.main.birth.BirthDayActivity;

/**
 * Home block of today's birthdays: a header with how many colleagues have their birthday today
 * and a row of their avatars. A tap on the header or an avatar opens the birthday page
 * (BirthDayActivity), where wishes and gifts are sent.
 */
public class DyrsHomeBirthdayView extends LinearLayout {

    private TextView tvTitle;
    private HomeBirthdayAdapter adapter;

    public DyrsHomeBirthdayView(Context context) {
        this(context, null);
    }

    public DyrsHomeBirthdayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // The header and the avatars share one target. getContext() is this view's own context.
        OnClickListener open = new OnClickListener() {
            @Override
            public void onClick(View v) {
                BirthDayActivity.startActivity(getContext());
            }
        };

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(dp(15), 0, dp(15), 0);
        header.setOnClickListener(open);
        tvTitle = new TextView(context);
        tvTitle.setText("今日寿星");
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tvTitle.setTextColor(Color.parseColor("#333333"));
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        // With weight 1 the title takes the spare width and sets the header height at 44 dp,
        // leaving "送祝福 ›" at its natural size on the right.
        header.addView(tvTitle, new LayoutParams(0, dp(44), 1));
        tvTitle.setGravity(Gravity.CENTER_VERTICAL);
        TextView tvMore = new TextView(context);
        tvMore.setText("送祝福 ›");
        tvMore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tvMore.setTextColor(Color.parseColor("#999999"));
        header.addView(tvMore, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);
        recyclerView.setPadding(dp(10), 0, dp(10), 0);
        // With clip to padding off, the avatars scroll under the 10 dp side padding instead of
        // being cut at its edge.
        recyclerView.setClipToPadding(false);
        adapter = new HomeBirthdayAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                BirthDayActivity.startActivity(getContext());
            }
        });
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Shows today's birthdays; the header counts the total the server reports. */
    public void setData(BaseListResponseData<BirthDayBean> data) {
        // Null keeps whatever is shown.
        if (data == null) {
            return;
        }
        // The server total wins when it is positive, otherwise the list size, and a null list
        // counts 0. A total of 0 with 3 items gives "今日寿星（3）"; with none the title stays bare.
        int total = data.getTotal() > 0 ? data.getTotal() : (data.getList() == null ? 0 : data.getList().size());
        tvTitle.setText(total > 0 ? "今日寿星（" + total + "）" : "今日寿星");
        adapter.setNewData(data.getList());
    }

    /**
     * dp to px, rounded: 15 dp at density 2.75 gives 41 px.
     */
    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
