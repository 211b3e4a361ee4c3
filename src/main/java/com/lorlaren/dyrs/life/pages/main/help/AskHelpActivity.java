/*
 * Hosts the help screen: two radio-button tabs over a ViewPager holding UnSolveHelpFragment and
 * SolveHelpFragment, plus buttons that open other screens. The radio group drives the pager
 * through its checked-change listener. The pager adapter is handed the group and registered as the
 * page-change listener. setTxtStytle enlarges the checked tab and, on API 23 and later, makes it
 * bold. onResume and onPause report page start and end to AnalyzeAgent under the id from
 * getPageId.
 */
package com.lorlaren.dyrs.life.pages.main.help;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.raltetor.base.common.widget.HeadView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;
import com.lorlaren.dyrs.life.pages.ask.MineAskHelpActivity;
import com.lorlaren.dyrs.life.pages.attention.adapter.RadioGroupsPagerAdapter;

public class AskHelpActivity extends AppBaseActivity {

    @Override
    protected void onResume() {
        super.onResume();
        // getPageId returns a fixed non-empty id here, so this check always passes and the start
        // and end calls always pair up.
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

    @Override
    public String getPageId() {
        return "page_help_root";
    }

    private RadioButton rb_tab_1;
    private RadioButton rb_tab_2;

    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, AskHelpActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_help);
        setStatusBar(R.color.color_f5f5f5);
        initView();
    }

    private void initView() {
        initHeadView();
        rb_tab_1 = findViewById(R.id.rb_tab_1);
        rb_tab_2 = findViewById(R.id.rb_tab_2);
        final RadioGroup rg_detail_tab_panel = findViewById(R.id.rg_detail_tab_panel);
        final ViewPager viewPager = findViewById(R.id.viewPager);
        rg_detail_tab_panel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Tab 1 selects pager page 0 and tab 2 page 1, matching the order of the fragments
                // array below.
                switch (checkedId) {
                    case R.id.rb_tab_1:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.rb_tab_2:
                        viewPager.setCurrentItem(1);
                        break;

                }
                setTxtStytle(checkedId);

            }
        });
        // Styles the first tab up front, because the listener only fires on a later change of
        // selection.
        setTxtStytle(R.id.rb_tab_1);


        // With only two pages, a limit of 1 keeps both fragments alive while switching tabs.
        viewPager.setOffscreenPageLimit(1);
        Fragment[] fragments = {new UnSolveHelpFragment(), new SolveHelpFragment()};
        // The adapter receives the radio group and is also added as the pager's page-change
        // listener below.
        RadioGroupsPagerAdapter viewPagerAdapter = new RadioGroupsPagerAdapter(getSupportFragmentManager(), fragments, rg_detail_tab_panel);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.addOnPageChangeListener(viewPagerAdapter);

        // This button opens PostAskHelpActivity for a new request, separate from the header's
        // manage button.
        findViewById(R.id.tv_send_schedule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PostAskHelpActivity.startActivity(AskHelpActivity.this);
            }
        });

    }

    private void initHeadView() {
        HeadView headView = findViewById(R.id.head_view);
        headView.setTitle("易求人");
        headView.setLeftBtn(R.mipmap.arrow_left_back, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                AskHelpActivity.this.finish();
            }
        });
        // The right header text is colored gray before it is labeled and wired to open
        // MineAskHelpActivity.
        headView.getRightOneTextView().setTextColor(Color.parseColor("#666666"));
        headView.setRightText("管理", new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                MineAskHelpActivity.startActivity(AskHelpActivity.this);
            }
        });
    }

    /**
     * Both tabs are reset to 15sp first, then only the checked one grows to 20sp, so the two tabs
     * always differ in size. An unknown id leaves both at 15sp.
     */
    private void setTxtStytle(int checkedId) {

        rb_tab_1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rb_tab_2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

        // TextView.setTextAppearance(int) exists only from API 23, so older devices get the size
        // change but not the bold style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            rb_tab_1.setTextAppearance(R.style.txt_nomal);
            rb_tab_2.setTextAppearance(R.style.txt_nomal);

        }
        switch (checkedId) {
            case R.id.rb_tab_1:
                rb_tab_1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    rb_tab_1.setTextAppearance(R.style.txt_bold);
                }
                break;
            case R.id.rb_tab_2:
                rb_tab_2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    rb_tab_2.setTextAppearance(R.style.txt_bold);
                }
                break;

        }

    }


}
