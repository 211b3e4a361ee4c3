/*
 * Hosts three follow pages, for topics, tribes and coworkers, in a ViewPager that a row of radio
 * buttons switches. Checking a radio button moves the pager and restyles the tabs so that the
 * checked one is large and bold. The pager adapter is given the radio group and is also registered
 * for page changes. A header button opens search with a type derived from the current page, and
 * scrollTop forwards to the visible child fragment.
 */
package com.lorlaren.dyrs.life.pages.attention;

import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.pages.AppBaseFragment;
import com.lorlaren.dyrs.life.pages.attention.adapter.RadioGroupsPagerAdapter;
import com.lorlaren.dyrs.life.pages.attention.topic.AttentionTopicFragment;
import com.lorlaren.dyrs.life.pages.attention.tribe.AttentionTribeFragment;
import com.lorlaren.dyrs.life.pages.main.search.SearchActivity;

public class DyAttentionFragment extends AppBaseFragment {

  private ViewPager mViewPager;

  private RadioButton rb_tab_1;
  private RadioButton rb_tab_2;
  private RadioButton rb_tab_3;
  private Fragment[] fragments;

  /**
   * Besides returning the layout, on API 23 and above it makes the status bar transparent with
   * dark icons and lets content draw behind it. This happens each time the base class asks for the
   * layout id.
   */
  @Override protected int getLayoutId() {
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));
      getActivity().getWindow().getDecorView()
          .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
              | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    return R.layout.fragment_dy_attention;
  }

  @Override public String getPageId() {
    return "page_main_tab_follow";
  }

  @Override protected void initView(View view) {
    mViewPager = view.findViewById(R.id.viewPager);
    rb_tab_1 = view.findViewById(R.id.rb_tab_1);
    rb_tab_2 = view.findViewById(R.id.rb_tab_2);
    rb_tab_3 = view.findViewById(R.id.rb_tab_3);
    // The first tab is styled as selected before any listener exists, matching the pager's initial
    // page 0.
    setTxtStytle(R.id.rb_tab_1);
    RadioGroup radioGroup = view.findViewById(R.id.rg_detail_tab_panel);
    radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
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
        }
        setTxtStytle(checkedId);
      }
    });
    // Keeps one page on each side alive, so from the middle tab all three fragments stay loaded.
    mViewPager.setOffscreenPageLimit(1);
    // The array order fixes each fragment's page index, and both the search button and scrollTop
    // depend on it.
    fragments = new Fragment[]{ new AttentionTopicFragment(), new AttentionTribeFragment(),
        new AttentionWorkMateFragment() };
    RadioGroupsPagerAdapter adapter =
        new RadioGroupsPagerAdapter(getChildFragmentManager(), fragments, radioGroup);
    mViewPager.setAdapter(adapter);
    // The same adapter object also serves as the page-change listener.
    mViewPager.addOnPageChangeListener(adapter);

    view.findViewById(R.id.head_right_img1).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        // The search type is the page index plus one; for example, the tribe page (index 1) opens
        // search with 2.
        switch (mViewPager.getCurrentItem()){
          case 0:
              // 话题
            SearchActivity.startActivity(mContext,1);
            break;
          case 1:
              // 部落
            SearchActivity.startActivity(mContext,2);
            break;
          case 2:
              // 同事
            SearchActivity.startActivity(mContext,3);

            break;

        }
      }
    });
  }

  /**
   * Resets all three tabs to 15sp and the normal style, then raises only the checked one to 20sp
   * and bold. An id that matches no tab leaves all three plain. setTextAppearance(int) requires
   * API 23, so older devices get only the size change.
   */
  private void setTxtStytle(int checkedId) {
    rb_tab_1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
    rb_tab_2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
    rb_tab_3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      rb_tab_1.setTextAppearance(R.style.txt_nomal);
      rb_tab_2.setTextAppearance(R.style.txt_nomal);
      rb_tab_3.setTextAppearance(R.style.txt_nomal);
    }

    switch (checkedId) {
      case R.id.rb_tab_1:
        rb_tab_1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          rb_tab_1.setTextAppearance(R.style.txt_bold);
        }
        break;
      case R.id.rb_tab_2:
        rb_tab_2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          rb_tab_2.setTextAppearance(R.style.txt_bold);
        }
        break;
      case R.id.rb_tab_3:
        rb_tab_3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
          rb_tab_3.setTextAppearance(R.style.txt_bold);
        }
        break;
    }
  }

  /**
   * Has no effect if called before initView has created the pager.
   */
  public void setCurrentItem(int position) {
    if (mViewPager != null) {
      mViewPager.setCurrentItem(position);
    }
  }

  /**
   * Needs initView to have run, because it reads mViewPager and fragments without checks. The
   * casts follow the array order set in initView.
   */
  public void scrollTop() {
    switch (mViewPager.getCurrentItem()) {
      case 0:
        ((AttentionTopicFragment) fragments[0]).scrollTop();
        break;
      case 1:
        ((AttentionTribeFragment) fragments[1]).scrollTop();
        break;
      case 2:
        ((AttentionWorkMateFragment) fragments[2]).scrollTop();
        break;
    }
  }
}
