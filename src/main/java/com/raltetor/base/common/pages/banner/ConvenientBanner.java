package com.raltetor.base.common.pages.banner;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.raltetor.base.common.pages.banner.holder.CBViewHolderCreator;
import com.raltetor.base.common.pages.banner.holder.Holder;
import com.raltetor.base.common.pages.banner.listener.OnItemClickListener;
import com.raltetor.base.common.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner that pages through a list of items. Each page is a view made by a holder from the
 * creator given to setPages; dots at the bottom centre show the current page (setPageIndicator),
 * startTurning moves to the next page on its own every few milliseconds (paused while the user
 * touches it), and a tap on a page reports the item's index. With looping on (the default) the
 * pages wrap around in both directions.
 *
 * @param <T> the type of one banner item
 */
public class ConvenientBanner<T> extends RelativeLayout {

    /** Pages per item in loop mode, so the user can swipe a long way either side. */
    private static final int LOOP_FACTOR = 300;

    /**
     * setPages keeps the caller's list itself; it is never empty-null here.
     */
    private List<T> mDatas = new ArrayList<>();
    private CBViewHolderCreator holderCreator;
    private final ViewPager viewPager;
    private final LinearLayout indicatorContainer;
    private final List<ImageView> indicators = new ArrayList<>();
    private int[] indicatorIds;
    private BannerPagerAdapter adapter;
    private OnItemClickListener onItemClickListener;
    private ViewPager.OnPageChangeListener onPageChangeListener;

    private boolean canLoop = true;
    /** Whether startTurning has asked for turning (until stopTurning). */
    private boolean canTurn;
    /** Whether a turning runnable is posted right now. */
    private boolean turning;
    /**
     * In milliseconds; kept after stopTurning so a touch or reattach can restart with it.
     */
    private long autoTurningTime;

    private final Runnable turningTask = new Runnable() {
        @Override
        public void run() {
            // Returning without reposting ends the loop; with no adapter or fewer than 2 pages,
            // startTurning must be called again later.
            if (!turning || adapter == null || adapter.getCount() < 2) {
                return;
            }
            int next = viewPager.getCurrentItem() + 1;
            // At the last page a looping banner jumps back to its start page, which shows item 0;
            // with 3 items the count is 900, and 899 goes to 450.
            if (next >= adapter.getCount()) {
                next = canLoop ? startItem() : 0;
            }
            viewPager.setCurrentItem(next, true);
            postDelayed(this, autoTurningTime);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indicatorContainer = new LinearLayout(context);
        indicatorContainer.setOrientation(LinearLayout.HORIZONTAL);
        indicatorContainer.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        lp.bottomMargin = DensityUtil.dp2px(context, 10);
        addView(indicatorContainer, lp);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (onPageChangeListener != null) {
                    // Listeners get the item's index, not the pager's page number.
                    onPageChangeListener.onPageScrolled(realPosition(position), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                int real = realPosition(position);
                // Dots follow the real index, so they stay right across the wrap.
                updateIndicators(real);
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageSelected(real);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (onPageChangeListener != null) {
                    onPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /**
     * Shows the items, each page made by a holder from holderCreator, starting at the first.
     */
    public ConvenientBanner<T> setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        this.holderCreator = holderCreator;
        // A null list becomes empty, which also turns looping off.
        this.mDatas = datas == null ? new ArrayList<T>() : datas;
        adapter = new BannerPagerAdapter();
        viewPager.setAdapter(adapter);
        // Looping starts mid-way, so the first item can be swiped back from.
        viewPager.setCurrentItem(startItem(), false);
        // Dots set before setPages are rebuilt for the new item count.
        if (indicatorIds != null) {
            setPageIndicator(indicatorIds);
        }
        return this;
    }

    /**
     * Dots for the pages: ids[0] is the drawable of the other pages, ids[1] of the current one.
     * No dots are shown for a single page.
     */
    public ConvenientBanner<T> setPageIndicator(int[] ids) {
        indicatorIds = ids;
        indicatorContainer.removeAllViews();
        indicators.clear();
        // Clearing first means a bad ids array or a single item leaves no dots at all.
        if (ids == null || ids.length < 2 || mDatas.size() < 2) {
            return this;
        }
        int margin = DensityUtil.dp2px(getContext(), 3);
        int fallbackSize = DensityUtil.dp2px(getContext(), 6);
        for (int i = 0; i < mDatas.size(); i++) {
            ImageView dot = new ImageView(getContext());
            // The drawable is read only to size the dot; the image itself is set in
            // updateIndicators.
            Drawable d = ContextCompat.getDrawable(getContext(), ids[0]);
            // A shape without its own size would not show; give it a small square then.
            int w = d != null && d.getIntrinsicWidth() > 0 ? LinearLayout.LayoutParams.WRAP_CONTENT : fallbackSize;
            int h = d != null && d.getIntrinsicHeight() > 0 ? LinearLayout.LayoutParams.WRAP_CONTENT : fallbackSize;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
            lp.leftMargin = margin;
            lp.rightMargin = margin;
            indicatorContainer.addView(dot, lp);
            indicators.add(dot);
        }
        updateIndicators(realPosition(viewPager.getCurrentItem()));
        return this;
    }

    public ConvenientBanner<T> setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    /**
     * Told of page changes with the item's index in the list, not the pager's page number.
     */
    public ConvenientBanner<T> setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
        return this;
    }

    /**
     * Whether the pages wrap around; call before setPages.
     */
    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        if (adapter != null) {
            // POSITION_NONE makes this rebuild every page with the new count.
            adapter.notifyDataSetChanged();
            // Changing looping always returns the banner to the first item.
            viewPager.setCurrentItem(startItem(), false);
        }
    }

    /**
     * Moves to the next page every autoTurningTime milliseconds.
     */
    public ConvenientBanner<T> startTurning(long autoTurningTime) {
        // The pending task is removed first, so only one runnable is ever posted.
        if (turning) {
            stopTurning();
        }
        this.autoTurningTime = autoTurningTime;
        canTurn = true;
        turning = true;
        postDelayed(turningTask, autoTurningTime);
        return this;
    }

    public void stopTurning() {
        canTurn = false;
        turning = false;
        removeCallbacks(turningTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A touch pauses turning but keeps canTurn, so the release restarts it.
            if (canTurn) {
                turning = false;
                removeCallbacks(turningTask);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (canTurn) {
                // After release a full interval passes before the next turn.
                startTurning(autoTurningTime);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // canTurn is kept, so reattaching to a window starts turning again.
        removeCallbacks(turningTask);
        turning = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (canTurn && !turning) {
            startTurning(autoTurningTime);
        }
    }

    private boolean looping() {
        return canLoop && mDatas.size() > 1;
    }

    /** The page the pager starts on: the first item, in the middle of the loop if looping. */
    private int startItem() {
        // 4 items give 4 × 150 = 600, and 600 % 4 = 0, the first item.
        return looping() ? mDatas.size() * (LOOP_FACTOR / 2) : 0;
    }

    private int realPosition(int position) {
        int size = mDatas.size();
        // An empty list maps every page to 0.
        return size == 0 ? 0 : position % size;
    }

    private void updateIndicators(int current) {
        if (indicatorIds == null || indicatorIds.length < 2) {
            return;
        }
        for (int i = 0; i < indicators.size(); i++) {
            // With no dots built, this loop does nothing.
            indicators.get(i).setImageResource(i == current ? indicatorIds[1] : indicatorIds[0]);
        }
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Looping gives each item 300 pages, e.g. 5 items make 1500.
            return looping() ? mDatas.size() * LOOP_FACTOR : mDatas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(ViewGroup container, int position) {
            final int real = realPosition(position);
            // A new holder is made for every page; none are reused.
            Holder<T> holder = (Holder<T>) holderCreator.createHolder();
            View view = holder.createView(getContext());
            holder.UpdateUI(getContext(), real, mDatas.get(real));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The tap reports the item's index in the list.
                        onItemClickListener.onItemClick(real);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and recreate every page.
            return POSITION_NONE;
        }
    }
}
