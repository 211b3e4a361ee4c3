/*
 * A ViewFlipper that cycles through news entries, each shown as a title plus a rounded thumbnail,
 * sliding new ones in from the bottom and old ones out of the top. Flip interval and animation
 * duration come from MarqueeViewStyle attributes read at construction. startMarquee rebuilds all
 * children from a list and starts flipping, and each title tap reports its index in that list to
 * the OnMarqueeClick set through setOnMarqueeClick.
 */
package com.lorlaren.dyrs.life.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.NewsBean;
import com.lorlaren.dyrs.life.utils.image.ImageManager;

import java.util.List;

public class DyrsNewsMarqueeView extends ViewFlipper {

    // 上下文
    private Context    context;
    private boolean    isAnimStarted;
    // 动画时长
    private int        mvAnimDuration;
    // 每组滚动间隔时长
    private int        mvInterval;
    private int        mvTextSize;
    private int        mvTextColor;
    private int        position;
    OnMarqueeClick     onMarqueeClick;

    public DyrsNewsMarqueeView(final Context context) {
        this(context, null);
    }

    public DyrsNewsMarqueeView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(final Context context, final AttributeSet attrs) {
        this.context = context;
        // Values are read by position in the styleable array, so these indices have to match the
        // attribute order declared for MarqueeViewStyle; an absent attribute falls back to the
        // field's current value, which is still 0 here.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MarqueeViewStyle);
        mvInterval = array.getInteger(1, mvInterval);
        mvAnimDuration = array.getInteger(0, mvAnimDuration);
        mvTextSize = (int) array.getDimension(3, mvTextSize);
        mvTextColor = array.getColor(2, mvTextColor);
        array.recycle();

        // Applied once at construction; startMarquee does not set the interval again.
        setFlipInterval(mvInterval);
    }

    /**
     * Null or empty input is ignored and any items already flipping keep running. The rebuild is
     * posted so it runs later on the UI thread rather than inside the caller.
     */
    public void startMarquee(final List<? extends Object> notices) {
        if (notices != null && notices.size() > 0) {
            post(new Runnable() {

                @Override
                public void run() {
                    // Clearing and removing all children first means a repeated call replaces the
                    // items instead of appending to them.
                    clearAnimation();
                    removeAllViews();
                    for (int i = 0; i < notices.size(); i++) {
                        addView(createTextView(i, notices));
                    }
                    setInAndOutAnimation();
                    startFlipping();
                }
            });
        }
    }

    /**
     * Each element has to be a NewsBean or the cast throws ClassCastException. pos is captured so
     * a tap reports the index into notices, which equals the child index because children are
     * added in list order.
     */
    private View createTextView(final int pos, final List<? extends Object> notices) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_news_marquee, null,
                false);

        TextView tvTitle = view.findViewById(R.id.tv_news_title);
        ImageView ivPic = view.findViewById(R.id.iv_news_pic);
        NewsBean newsBean = (NewsBean) notices.get(pos);
        tvTitle.setText(newsBean.getTitle());
        ImageManager.getInstance().showImageWithCorner(getContext(), newsBean.getPic(), ivPic, 4);

        tvTitle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                onMarqueeClick.onClick(pos);
            }
        });

        return view;
    }

    /**
     * Both animations take mvAnimDuration from the attributes, overriding any duration set in the
     * anim resources.
     */
    private void setInAndOutAnimation() {
        Animation animInto = AnimationUtils.loadAnimation(getContext(), R.anim.anim_bottom_into);
        animInto.setDuration(mvAnimDuration);
        setInAnimation(animInto);

        Animation animEnd = AnimationUtils.loadAnimation(getContext(), R.anim.anim_top_out);
        animEnd.setDuration(mvAnimDuration);
        setOutAnimation(animEnd);
    }

    public void setOnMarqueeClick(final OnMarqueeClick onMarqueeClick) {
        this.onMarqueeClick = onMarqueeClick;
    }

    public interface OnMarqueeClick {

        void onClick(final int pos);
    }
}
