/*
 * Hosts a two-tab screen for publishing a ride, with the driver form on page 0 and the passenger
 * form on page 1, and holds the city that the post belongs to. The city comes from the launching
 * intent. When both extras are empty it falls back to the stored location, and the user can
 * replace it by picking a city from the header, whose result arrives in onActivityResult. Both
 * fragments read cityId and cityName through the public getters when they submit, so they send
 * whatever city these fields hold at that moment. Page start and end are reported to analytics on
 * resume and pause.
 */
package com.lorlaren.dyrs.life.pages.main.hitchhiking;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;

import com.raltetor.base.common.utils.DensityUtil;
import com.raltetor.base.common.utils.JsonConverter;
import com.raltetor.base.common.widget.HeadView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.City;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;
import com.lorlaren.dyrs.life.pages.attention.adapter.RadioGroupsPagerAdapter;
import com.lorlaren.dyrs.life.utils.sputil.LocationSPUtil;
import com.lorlaren.dyrs.life.widget.selectcity.SelectLocationActivity;

/**
 * 发布行程
 */

public class SendScheduleActivity extends AppBaseActivity {

    private HeadView headView;
    /**
     * Can stay null or empty when neither the extras nor the stored location supply a city, and
     * the fragments then put that value straight into their request params.
     */
    private String cityId;
    private String cityName;
    /**
     * Read by both fragments each time they build a submit request, so a city picked later is
     * reflected in the next post.
     */
    public String getCityId() {
        return cityId;
    }
    public String getCityName() {
        return cityName;
    }



    @Override
    protected void onResume()
    {
        super.onResume();
        // This check and the one in onPause use the same page id, so every onPageStart is matched
        // by an onPageEnd. Because getPageId here returns a fixed non-empty string, both calls
        // always run.
        if (!TextUtils.isEmpty(getPageId()))
        {
            AnalyzeAgent.getInstance().onPageStart();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (!TextUtils.isEmpty(getPageId()))
        {
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
        }
    }


    /**
     * Entry point for this screen. Either argument may be null or empty, and onCreate then tries
     * the stored location instead.
     */
    public static void startActivity(Context context, String cityId, String cityName) {
        Intent intent = new Intent();
        intent.setClass(context, SendScheduleActivity.class);
        intent.putExtra("cityId", cityId);
        intent.putExtra("cityName", cityName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_schedule);
        // initView must run before the extras are read, because the branches below write into
        // headView, which initHeadView assigns.
        initView();



        cityId = getIntent().getExtras().getString("cityId");
        cityName = getIntent().getExtras().getString("cityName");

        // The fallback runs only when both extras are empty. If cityId is "12" and cityName is "",
        // the pair is kept as given and the stored location is not consulted.
        if (TextUtils.isEmpty(cityId) && TextUtils.isEmpty(cityName)) {
            City city = LocationSPUtil.getLocation(this);
            // The stored city is used only when it has both an id and a name, so the two fields
            // are filled from the same source or not at all.
            if (null != city && !TextUtils.isEmpty(city.getCity_id()) && !TextUtils.isEmpty(city.getCity_name())) {
                cityId = city.getCity_id();
                cityName = city.getCity_name();
                headView.getRightOneTextView().setText(cityName);
            }
        }
        if (!TextUtils.isEmpty(cityName)) {
            headView.getRightOneTextView().setText(cityName);
        }


    }

    /**
     * 视图
     **/
    private void initView() {
        initHeadView();
        // Tapping a radio button moves the pager. The adapter is given the same group and
        // registered as the page-change listener below, so swipes are reported back to it.
        RadioGroup rgGroup = findViewById(R.id.rg_detail_tab_panel);
        final ViewPager viewPager = findViewById(R.id.viewPager);
        rgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // rb_tab_1 selects page 0 and rb_tab_2 selects page 1. These indices match the
                // order of the fragments array, and any other id is ignored.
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

        // With only two pages, a limit of 1 keeps the hidden fragment alive, so text typed in one
        // tab survives switching to the other.
        viewPager.setOffscreenPageLimit(1);
        Fragment[] fragments = new Fragment[2];
        fragments[0] = new SendScheduleDriverFragment();
        fragments[1] = new SendSchedulePassengersFragment();
        RadioGroupsPagerAdapter pagerAdapter = new RadioGroupsPagerAdapter(getSupportFragmentManager(), fragments, rgGroup);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pagerAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 276: result of SelectLocationActivity
        if (requestCode == 276 && data != null) {
            String jsonString = data.getStringExtra("city");
            // Only a non-null parsed city replaces the current one. Otherwise the previous cityId,
            // cityName and header text are kept.
            City city = JsonConverter.parseObjectFromJsonString(jsonString, City.class);
            if (city != null) {
                headView.getRightOneTextView().setText(city.getCity_name());
                cityId = city.getCity_id();
                cityName = city.getCity_name();
            }
        }
    }

    /**
     * 头部标题
     **/
    private void initHeadView() {
        headView = findViewById(R.id.head_view);
        headView.setTitle("发布行程");
        headView.setBackgroundColor(Color.parseColor("#ffffff"));
        headView.setLeftBtn(R.mipmap.arrow_left_back, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        headView.getRightOneTextView().setTextColor(Color.parseColor("#666666"));
        headView.getRightOneTextView().setMaxEms(5);
        // This icon is shown to the left of the city name in the header's right text view.
        Drawable carbuy_arrow = getResources().getDrawable(R.mipmap.icon_card_address);
        carbuy_arrow.setBounds(DensityUtil.dp2px(this, 5.0F), 0, carbuy_arrow.getMinimumWidth(), carbuy_arrow.getMinimumHeight());
        headView.getRightOneTextView().setCompoundDrawablesWithIntrinsicBounds(carbuy_arrow, null, null, null);

        // Tapping the right header text opens the city picker, and the chosen city comes back
        // through onActivityResult.
        headView.setRightText("选择城市", new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                SelectLocationActivity.startActivityForResult(SendScheduleActivity.this);
            }
        });


    }

    @Override
    public String getPageId() {
        // A non-empty id here is what lets the analytics calls in onResume and onPause run.
        return "page_hitch_publist_root";
    }

}
