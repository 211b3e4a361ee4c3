/*
 * Hosts four video list pages in a ViewPager that a RadioGroup of four tabs drives, and also opens
 * the video search and send-video screens. Checking a tab moves the pager to the matching index
 * and restyles the tabs so only the checked one is large and bold. The same
 * RadioGroupsPagerAdapter instance is given the group and registered both as the pager's adapter
 * and as its page-change listener. The public setCurrentItem and scrollTop let outside callers
 * drive the pager once initView has built it.
 */
package com.lorlaren.dyrs.life.pages.video;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.azhon.appupdate.utils.ScreenUtil;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.pages.AppBaseFragment;
import com.lorlaren.dyrs.life.pages.attention.adapter.RadioGroupsPagerAdapter;

public class DyVideoFragment extends AppBaseFragment {


    private TextView tvSendVideo;
    private ImageView iv_search;

    private RadioButton rb_tab_1;

    private RadioButton rb_tab_2;

    private RadioButton rb_tab_3;

    private RadioButton rb_tab_4;

    /**
     * 碎片
     */
    private Fragment[] fragments;

    /**
     * 分页
     */
    private ViewPager mViewPager;

    @Override
    protected int getLayoutId() {
        // On API 23+ the status bar is made transparent and the layout is drawn under it, and the
        // light-status-bar flag asks for dark icons. This is done as a side effect of returning
        // the layout id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { // 6.0 以上的沉浸式状态栏
            getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));
            getActivity().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        return R.layout.fragment_dy_video;
    }

    @Override
    protected void initView(View view) {
        mViewPager = view.findViewById(R.id.viewPager);

        rb_tab_1 = view.findViewById(R.id.rb_tab_1);
        rb_tab_2 = view.findViewById(R.id.rb_tab_2);
        rb_tab_3 = view.findViewById(R.id.rb_tab_3);
        rb_tab_4 = view.findViewById(R.id.rb_tab_4);

        tvSendVideo = view.findViewById(R.id.tv_send_video);
        iv_search = view.findViewById(R.id.iv_search);

        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoSearchActivity.startActivity(getActivity());
            }
        });

        tvSendVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SendVideoActivity.startActivity(mContext);
            }
        });
        // The cast needs the send button's parent to be a RelativeLayout, or it throws
        // ClassCastException. The bottom margin is ScreenUtil.getHeight divided by 9 with integer
        // division, e.g. 1920 gives 213.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvSendVideo.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, ScreenUtil.getHeight(mContext) / 9);
        tvSendVideo.setLayoutParams(layoutParams);

        // Highlights the first tab before the checked-change listener is attached, matching the
        // pager's starting page 0.
        setTxtStytle(R.id.rb_tab_1);

        final RadioGroup group = view.findViewById(R.id.rg_detail_tab_panel);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Tab ids map to page indices 0 to 3. An unknown id leaves the pager where it is,
                // but setTxtStytle below still runs and resets every tab to the normal style.
                switch (checkedId) {
                    case R.id.rb_tab_1:
                        mViewPager.setCurrentItem(0);
                        break;
                    case R.id.rb_tab_2:
                        mViewPager.setCurrentItem(1);
                        break;
                    case R.id.rb_tab_3:
                        mViewPager.setCurrentItem(2);
                        break;
                    case R.id.rb_tab_4:
                        mViewPager.setCurrentItem(3);
                        break;
                    default:
                        break;
                }
                setTxtStytle(checkedId);
            }
        });

        // Keeps one page on each side of the visible one alive.
        mViewPager.setOffscreenPageLimit(1);

        // The four pages are the same fragment class and differ only in their arguments: "order"
        // set to "1" or "2", or the "is_recommend" or "is_my" flag set to true.
        VideoAllFragment videoAllFragment = new VideoAllFragment();
        Bundle bundle = new Bundle();
        bundle.putString("order", "1");
        videoAllFragment.setArguments(bundle);

        VideoAllFragment videoAllFragment2 = new VideoAllFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString("order", "2");
        videoAllFragment2.setArguments(bundle2);

        VideoAllFragment videoAllFragment3 = new VideoAllFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putBoolean("is_recommend", true);
        videoAllFragment3.setArguments(bundle3);

        VideoAllFragment videoAllFragment4 = new VideoAllFragment();
        Bundle bundle4 = new Bundle();
        bundle4.putBoolean("is_my", true);
        videoAllFragment4.setArguments(bundle4);


        // The array index is the page index, so this order must match the tab-to-index mapping in
        // the listener. scrollTop also casts every entry to VideoAllFragment.
        fragments = new Fragment[]{videoAllFragment, videoAllFragment2, videoAllFragment3, videoAllFragment4};

        // Uses the child fragment manager because the pages live inside this fragment.
        RadioGroupsPagerAdapter pagerAdapter =
                new RadioGroupsPagerAdapter(getChildFragmentManager(),
                        fragments, group);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(pagerAdapter);
    }

    /**
     * First resets all four tabs to 15sp and the normal style, then sets only the tab whose id
     * matches to 20sp and the bold style. setTextAppearance(int) exists only from API 23, so on
     * older devices only the size changes.
     */
    private void setTxtStytle(int id) {
        rb_tab_1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rb_tab_2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rb_tab_3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rb_tab_4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        if (Build.VERSION.SDK_INT >= 23) {
            rb_tab_1.setTextAppearance(R.style.txt_nomal);
            rb_tab_2.setTextAppearance(R.style.txt_nomal);
            rb_tab_3.setTextAppearance(R.style.txt_nomal);
            rb_tab_4.setTextAppearance(R.style.txt_nomal);
        }
        switch (id) {
            case R.id.rb_tab_1:
                rb_tab_1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                if (Build.VERSION.SDK_INT >= 23) {
                    rb_tab_1.setTextAppearance(R.style.txt_bold);
                }
                break;

            case R.id.rb_tab_2:
                rb_tab_2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                if (Build.VERSION.SDK_INT >= 23) {
                    rb_tab_2.setTextAppearance(R.style.txt_bold);
                }
                break;
            case R.id.rb_tab_3:
                rb_tab_3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                if (Build.VERSION.SDK_INT >= 23) {
                    rb_tab_3.setTextAppearance(R.style.txt_bold);
                }
                break;
            case R.id.rb_tab_4:
                rb_tab_4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                if (Build.VERSION.SDK_INT >= 23) {
                    rb_tab_4.setTextAppearance(R.style.txt_bold);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing until initView has created the pager.
     */
    public void setCurrentItem(int currentItem) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(currentItem);
        }
    }

    /**
     * Needs initView to have run, since both mViewPager and fragments are read without a check.
     * The pager's current index picks the page whose scrollTop is called.
     */
    public void scrollTop() {
        int currentItem = mViewPager.getCurrentItem();
        ((VideoAllFragment) fragments[currentItem]).scrollTop();
    }

    @Override
    public String getPageId() {
        return "page_main_tab_follow";
    }

}
