/*
 * Runs a product-search screen that holds one MallSearchFragment in a ViewPager, with the tab
 * RadioGroup hidden. A keyboard search action in the header box trims the text and, when it is not
 * empty, passes it to the current fragment through ISearch.refresh. Page start and end are
 * reported to AnalyzeAgent in onResume and onPause. The cancel button closes the screen.
 */
package com.lorlaren.dyrs.life.pages.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.raltetor.base.common.utils.ActivityUtil;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;
import com.lorlaren.dyrs.life.pages.attention.adapter.RadioGroupsPagerAdapter;
import com.lorlaren.dyrs.life.pages.main.search.ISearch;

/**
 * @Description: 商品搜索页面
 */
public class MallSearchActivity extends AppBaseActivity {
    private EditText etSearchInput;
    private ViewPager viewPager;
    private Fragment[] fragments;
    private String keyword = "";

    @Override
    public String getPageId() {
        // A non-empty id makes the analytics checks in onResume and onPause always pass.
        return "page_help_root";
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(getPageId())) {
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
        intent.setClass(context, MallSearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        setStatusBar(R.color.color_white);
        initView();
    }

    private void initView() {
        initHeadView();
        RadioGroup radioGroup = findViewById(R.id.rg_detail_tab_panel);
        viewPager = findViewById(R.id.viewPager);
        radioGroup.setVisibility(View.GONE);
        fragments = new Fragment[]{new MallSearchFragment()};
        // The adapter receives the hidden radio group and also listens for page changes.
        RadioGroupsPagerAdapter pagerAdapter = new RadioGroupsPagerAdapter(getSupportFragmentManager(), fragments, radioGroup);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pagerAdapter);
    }

    private void initHeadView() {
        etSearchInput = findViewById(R.id.et_search_input);
        etSearchInput.setHint("搜索商品");
        etSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action triggers a search, and an empty trimmed keyword sends
                // nothing. fragments[currentItem] must implement ISearch, or the cast fails.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ActivityUtil.hideSoft(MallSearchActivity.this);
                    int currentItem = viewPager.getCurrentItem();
                    keyword = etSearchInput.getText().toString().trim();
                    if (!TextUtils.isEmpty(keyword)) {
                        ISearch mFragment = (ISearch) fragments[currentItem];
                        mFragment.refresh(keyword);
                    }
                }
                // Returning true for every action reports each editor event as handled.
                return true;
            }
        });
        TextView tvCancel = findViewById(R.id.tv_search_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
