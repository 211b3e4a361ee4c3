/*
 * Runs the search screen, with a text field above a pager of search fragments; the search key
 * sends the trimmed query to the fragment on the current page. A tribal id above zero in the
 * launch intent shows a single tribal-detail search page and hides the tab radio group. Otherwise
 * six fragments are built and switched by radio buttons or swipes. In the six-tab mode the
 * activity keeps the last submitted keyword, so a page that becomes selected reruns that query.
 * Every pager fragment is cast to ISearch, so each one must implement it.
 */
package com.lorlaren.dyrs.life.pages.main.search;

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

public class SearchActivity extends AppBaseActivity {
    /**
     * These are the intent extra keys, and the TYPE_* values are search types passed under
     * SEARCH_TYPE. A TYPE number is not a pager index; the switch in initView and changePage map
     * one to the other.
     */
    public static final String SEARCH_TYPE = "searchType";
    public static final String TRIBAL_ID = "tribalId";
    public static final int TYPE_HOME = 0;
    public static final int TYPE_TOPIC = 1;
    public static final int TYPE_TRIBE = 2;
    public static final int TYPE_WORKMATE = 3;
    public static final int TYPE_COMMENT = 4;
    public static final int TYPE_Blog = 5;

    private EditText etSearchInput;
    private ViewPager viewPager;
    private Fragment[] fragments;
    /**
     * Holds the last trimmed query taken from the search key. It starts empty, so selecting a page
     * reloads nothing until a search has been made.
     */
    private String keyword = "";

    @Override
    protected void onResume() {
        super.onResume();
        // Page timing is reported only for a non-empty page id. With the constant id returned by
        // getPageId both calls run.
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

    public static void startActivity(Context context, int searchType) {
        Intent intent = new Intent();
        intent.setClass(context, SearchActivity.class);
        intent.putExtra(SEARCH_TYPE, searchType);
        context.startActivity(intent);
    }
    /**
     * A tribalId above zero switches initView to the single-page tribal search.
     */
    public static void startActivity(Context context, int searchType, int tribalId) {
        Intent intent = new Intent();
        intent.setClass(context, SearchActivity.class);
        intent.putExtra(SEARCH_TYPE, searchType);
        intent.putExtra(TRIBAL_ID, tribalId);
        context.startActivity(intent);
    }
    private int currentType;
    private int tribalId = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        setStatusBar(R.color.color_white);
        // A missing extra reads as 0, which means TYPE_HOME and the six-tab mode.
        currentType = getIntent().getIntExtra(SEARCH_TYPE, 0);
        tribalId = getIntent().getIntExtra(TRIBAL_ID, 0);
        initView();
    }

    private void initView() {
        initHeadView();
        RadioGroup rgTabPanel = findViewById(R.id.rg_detail_tab_panel);
        viewPager = findViewById(R.id.viewPager);

        // Tribal mode shows one page, so the tabs are hidden and the page-change callback that
        // reruns the keyword is not set.
        if (tribalId > 0){
            rgTabPanel.setVisibility(View.GONE);
            TribalDetailSearchFragment f = new TribalDetailSearchFragment();
            Bundle bundle = new Bundle();
            bundle.putInt(TRIBAL_ID,tribalId);
            f.setArguments(bundle);
            fragments = new Fragment[]{f};

            RadioGroupsPagerAdapter adapter = new RadioGroupsPagerAdapter(getSupportFragmentManager(), fragments, rgTabPanel);
            viewPager.setAdapter(adapter);
            viewPager.addOnPageChangeListener(adapter);
        }else {
            // Radio ids rb_tab_1 to rb_tab_6 map to pages 0 to 5 in order. Any other id leaves the
            // page unchanged.
            rgTabPanel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId){
                        case R.id.rb_tab_1:
                            viewPager.setCurrentItem(0);
                            break;
                        case R.id.rb_tab_2:
                            viewPager.setCurrentItem(1);
                            break;
                        case R.id.rb_tab_3:
                            viewPager.setCurrentItem(2);
                            break;
                        case R.id.rb_tab_4:
                            viewPager.setCurrentItem(3);
                            break;
                        case R.id.rb_tab_5:
                            viewPager.setCurrentItem(4);
                            break;
                        case R.id.rb_tab_6:
                            viewPager.setCurrentItem(5);
                            break;
                    }
                }
            });
            // Keeps one page on each side of the current one alive.
            viewPager.setOffscreenPageLimit(1);
            fragments = new Fragment[]{
                    new AggregateSearchFragment(),
                    new TopicSearchFragment(),
                    new TribalSearchFragment(),
                    new BlogSearchFragment(),
                    new WorkmateSearchFragment(),
                    new CommentSearchFragment()
            };
            RadioGroupsPagerAdapter adapter = new RadioGroupsPagerAdapter(getSupportFragmentManager(), fragments, rgTabPanel);
            viewPager.setAdapter(adapter);
            viewPager.addOnPageChangeListener(adapter);
            adapter.setPageChangeCallBack(new RadioGroupsPagerAdapter.PageChangeCallBack() {
                @Override
                public void onPageSelected(int index) {
                    // A page is refreshed only if its fragment is attached and a search has been
                    // made. For example, searching on the topic page and then swiping to the tribe
                    // page reloads the tribe list for the same query.
                    if (fragments[index].isAdded() && !TextUtils.isEmpty(keyword)) {
                        ((ISearch) fragments[index]).refresh(keyword);
                    }
                }
            });
        }

        // Maps the launch type to a pager index. TYPE_WORKMATE (3) goes to index 4 because the
        // blog fragment sits at 3. TYPE_COMMENT and TYPE_Blog fall to the default and keep page 0.
        switch (currentType) {
            case TYPE_HOME:
                viewPager.setCurrentItem(0);
                break;
            case TYPE_TOPIC:
                viewPager.setCurrentItem(1);
                break;
            case TYPE_TRIBE:
                viewPager.setCurrentItem(2);
                break;
            case TYPE_WORKMATE:
                viewPager.setCurrentItem(4);
                break;
            default:
                break;
        }
    }

    private void initHeadView() {

        etSearchInput = findViewById(R.id.et_search_input);
        etSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every search key press overwrites keyword, even with empty text, but the current
                // fragment is asked to search only when the text is non-empty. Returning true
                // consumes every editor action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ActivityUtil.hideSoft(SearchActivity.this);
                    int index = viewPager.getCurrentItem();
                    keyword = etSearchInput.getText().toString().trim(); //获取Edittext内容;
                    if (!TextUtils.isEmpty(keyword)) {
                        ((ISearch) fragments[index]).refresh(keyword);
                    }
                }
                return true;
            }
        });

        /**
         * 取消按钮
         */
        TextView tvSearchCancel = findViewById(R.id.tv_search_cancel);
        tvSearchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    /**
     * Turns a search type into a pager index, using the same mapping as the TYPE_* constants: 3
     * (workmate) goes to 4, 4 (comment) to 5 and 5 (blog) to 3. Values 1 and 2 map to themselves,
     * and any other value, including 0, leaves the page unchanged.
     */
    public void changePage(int index){
        switch (index){
            case 1:
                viewPager.setCurrentItem(1);
                break;
            case 2:
                viewPager.setCurrentItem(2);
                break;
            case 3:
                viewPager.setCurrentItem(4);
                break;
            case 4:
                viewPager.setCurrentItem(5);
                break;
            case 5:
                viewPager.setCurrentItem(3);
                break;
        }
    }
    @Override
    public String getPageId() {
        return "page_help_root";
    }
}
