package com.lorlaren.dyrs.life.pages.attention.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * Pager adapter over a fixed array of pages tied to a RadioGroup: the n-th RadioButton of the
 * group stands for the n-th page. Added as the pager's page-change listener, it checks the button
 * of the page paged to; the callers switch pages from the group's own check listener.
 */
public class RadioGroupsPagerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

    private final Fragment[] fragments;
    private final RadioGroup radioGroup;
    private PageChangeCallBack pageChangeCallBack;

    public RadioGroupsPagerAdapter(FragmentManager fm, Fragment[] fragments, RadioGroup radioGroup) {
        super(fm);
        this.fragments = fragments;
        this.radioGroup = radioGroup;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions map straight to the array; getCount bounds what the pager asks for.
        return fragments[position];
    }

    @Override
    public int getCount() {
        // A null array counts as no pages.
        return fragments == null ? 0 : fragments.length;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        RadioButton button = getRadioButton(position);
        // Checking a button fires the group's check listener, which switches the pager to this
        // same page; the guard skips that when the button is already checked.
        if (button != null && !button.isChecked()) {
            button.setChecked(true);
        }
        // The callback hears every selection, even when no matching button exists.
        if (pageChangeCallBack != null) {
            pageChangeCallBack.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /** The index-th RadioButton among the group's children (dividers and other views skipped). */
    private RadioButton getRadioButton(int index) {
        if (radioGroup == null) {
            return null;
        }
        int count = 0;
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            View child = radioGroup.getChildAt(i);
            if (child instanceof RadioButton) {
                if (count == index) {
                    return (RadioButton) child;
                }
                count++;
            }
        }
        // With more pages than buttons this is null, and paging there leaves the group's check
        // unchanged.
        return null;
    }

    public void setPageChangeCallBack(PageChangeCallBack pageChangeCallBack) {
        this.pageChangeCallBack = pageChangeCallBack;
    }

    /** Told the index of each page paged to. */
    public interface PageChangeCallBack {
        void onPageSelected(int index);
    }
}
