package com.lorlaren.dyrs.life.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.NewsBean;

import java.util.List;

/**
 * The news bar of the home and shop pages: a logo, a DyrsNewsMarqueeView flipping through the
 * news titles, and an arrow. A tapped title goes to setOnMarqueeClick; the logo and the arrow go
 * to setLogoClick. The flip interval can be set with the MarqueeViewStyle attribute mvInterval
 * (ms, default 3000).
 */
public class DyrsHomeNewsView extends LinearLayout {

    private LinearLayout llBg;
    private ImageView ivHomeNewLogo;
    private TextView tvMore;
    private DyrsNewsMarqueeView marqueeView;

    public DyrsHomeNewsView(Context context) {
        this(context, null);
    }

    public DyrsHomeNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        // The layout is inflated into this view, so the found children are its own.
        inflate(context, R.layout.dyrs_home_news_view, this);
        llBg = findViewById(R.id.ll_bg);
        ivHomeNewLogo = findViewById(R.id.iv_home_new_logo);
        tvMore = findViewById(R.id.tv_news_more);
        marqueeView = findViewById(R.id.marquee_view);
        // attrs is null from the one-argument constructor, so the marquee keeps its own interval
        // then.
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MarqueeViewStyle);
            // Only an mvInterval set in XML changes the interval; otherwise DyrsNewsMarqueeView
            // keeps its own.
            if (array.hasValue(R.styleable.MarqueeViewStyle_mvInterval)) {
                marqueeView.setFlipInterval(array.getInteger(R.styleable.MarqueeViewStyle_mvInterval, 3000));
            }
            // A TypedArray must be recycled once read.
            array.recycle();
        }
    }

    /** Shows these news items, one title at a time. */
    public void setData(List<NewsBean> list) {
        // Each call hands the whole list to startMarquee again.
        marqueeView.startMarquee(list);
    }

    public void setOnMarqueeClick(DyrsNewsMarqueeView.OnMarqueeClick onMarqueeClick) {
        marqueeView.setOnMarqueeClick(onMarqueeClick);
    }

    /** Called for a tap on the logo or the arrow. */
    public void setLogoClick(OnClickListener listener) {
        // The same listener goes on both views, so callers cannot tell logo and arrow apart.
        ivHomeNewLogo.setOnClickListener(listener);
        tvMore.setOnClickListener(listener);
    }

    public void setLogoRes(int resId) {
        ivHomeNewLogo.setImageResource(resId);
    }

    /** The bar's background panel. */
    public LinearLayout getLlBg() {
        return llBg;
    }

    /** The logo; its layout params are LinearLayout.LayoutParams. */
    public ImageView getIvHomeNewLogo() {
        return ivHomeNewLogo;
    }
}
