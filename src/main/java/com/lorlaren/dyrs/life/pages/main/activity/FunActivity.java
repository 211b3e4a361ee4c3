/*
 * Shows a two-tab screen: a radio group with two buttons above a ViewPager holding
 * FunInProgressFragment and FunFinishFragment. Tapping a radio button moves the pager to page 0 or
 * 1. The adapter that supplies the fragments is also given the radio group and registered for page
 * changes, so swipes reach it as well. Between onResume and onPause the page is reported to the
 * analytics agent under the fixed id from getPageId.
 */
package com.lorlaren.dyrs.life.pages.main.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;

import com.raltetor.base.common.widget.HeadView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;
import com.lorlaren.dyrs.life.pages.attention.adapter.RadioGroupsPagerAdapter;

public class FunActivity extends AppBaseActivity {

    @Override
    protected void onResume() {
        super.onResume();
        //统计每页浏览量
        if (!TextUtils.isEmpty(getPageId())) {
            // onPageStart takes no id, and the matching onPageEnd in onPause passes getPageId, so
            // each visible period is bracketed by the pair. With the constant id below, the empty
            // check passes.
            AnalyzeAgent.getInstance().onPageStart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!TextUtils.isEmpty(getPageId())) {
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
        }
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, FunActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fun);
        setStatusBar(R.color.color_white);
        initView();
    }

    private void initView() {
        initHeadView();
        final RadioGroup group = findViewById(R.id.rg_detail_tab_panel);
        final ViewPager viewPager = findViewById(R.id.viewPager);

        //单选按钮监听
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // rb_tab_1 maps to page 0 and rb_tab_2 to page 1, matching the order of the
                // fragments array below. Any other id leaves the pager where it is, including the
                // -1 RadioGroup reports when the check is cleared.
                switch (checkedId) {
                    case R.id.rb_tab_1:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.rb_tab_2:
                        viewPager.setCurrentItem(1);
                        break;
                    default:
                        break;
                }
            }
        });

        //设置预加载页面数量
        viewPager.setOffscreenPageLimit(1);
        // The array index is the page index, so reordering it also requires changing the switch in
        // the radio listener.
        Fragment[] fragments = new Fragment[2];
        fragments[0] = (new FunInProgressFragment());
        fragments[1] = (new FunFinishFragment());

        RadioGroupsPagerAdapter adapter = new RadioGroupsPagerAdapter(getSupportFragmentManager(), fragments, group);
        viewPager.setAdapter(adapter);
        // The same adapter instance is both the pager's adapter and a page change listener, so a
        // swipe reaches the object that holds the radio group.
        viewPager.addOnPageChangeListener(adapter);
    }

    private void initHeadView() {
        // 设置标题栏
        HeadView headView = findViewById(R.id.head_view);
        headView.setTitle("活动");

        // White header, matching the white status bar set in onCreate.
        headView.setBackgroundColor(Color.parseColor("#ffffff"));
        // 设置左按钮
        headView.setLeftBtn(R.mipmap.arrow_left_back, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public String getPageId() {
        // Non-empty constant, so both analytics calls above run on every resume and pause.
        return "page_activity_root";
    }
}
