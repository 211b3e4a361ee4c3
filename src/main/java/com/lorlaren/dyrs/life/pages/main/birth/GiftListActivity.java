/*
 * Shows two tabs of gifts as fragments in a ViewPager kept in step with a RadioGroup. Tapping a
 * radio button moves the pager, while the adapter is handed the RadioGroup and registered as the
 * page change listener, so swipes reach it as well. Analytics page start and end are reported in
 * onResume and onPause.
 */
package com.lorlaren.dyrs.life.pages.main.birth;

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

public class GiftListActivity extends AppBaseActivity {

    @Override protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(getPageId())) {
            AnalyzeAgent.getInstance().onPageStart();
        }
    }

    @Override protected void onPause() {
        super.onPause();
        if (!TextUtils.isEmpty(getPageId())) {
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
        }
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, GiftListActivity.class);
        context.startActivity(intent);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_list);
        setStatusBar(R.color.color_white);
        initView();

    }

    private void initView() {
        initHeadView();
        final RadioGroup rgTabs = findViewById(R.id.rg_detail_tab_panel);
        final ViewPager viewPager = findViewById(R.id.viewPager);

        rgTabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Tab ids map to pager indexes, rb_tab_1 to 0 and rb_tab_2 to 1, matching the
                // order of radioPages below; any other id is ignored.
                switch (checkedId) {
                    case R.id.rb_tab_1:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.rb_tab_2:
                        viewPager.setCurrentItem(1);
                        break;
                }
            }
        });

        // With only two pages, a limit of 1 keeps both fragments attached, so switching tabs does
        // not recreate either one.
        viewPager.setOffscreenPageLimit(1);
        // The order here fixes the indexes the radio listener above moves to: the receive fragment
        // is page 0, the send fragment page 1.
        Fragment[] radioPages = new Fragment[]{
                new GiftReceiveFragment(),
                new GiftSendFragment()};
        RadioGroupsPagerAdapter adapter = new RadioGroupsPagerAdapter(getSupportFragmentManager(),
                radioPages, rgTabs);
        viewPager.setAdapter(adapter);
        // The adapter is both the pager's source and its page change listener, and it holds
        // rgTabs, so the same object serves taps and swipes.
        viewPager.addOnPageChangeListener(adapter);
    }

    private void initHeadView() {
        HeadView headView = findViewById(R.id.head_view);
        headView.setTitle("我的礼物");
        headView.setBackgroundColor(Color.parseColor("#ffffff"));
        headView.setLeftBtn(R.mipmap.arrow_left_back, new HeadView.OnButtonClickListener() {
            @Override public void onClick(View view) {
                finish();
            }
        });
    }

    @Override public String getPageId() {
        return "page_birthday_my_gift_root";
    }
}
