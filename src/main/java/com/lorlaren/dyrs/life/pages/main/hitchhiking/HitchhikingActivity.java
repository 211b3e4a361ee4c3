package com.lorlaren.dyrs.life.pages.main.hitchhiking;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;

import com.raltetor.base.common.utils.JsonConverter;
import com.raltetor.base.common.widget.HeadView;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.City;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;
import com.lorlaren.dyrs.life.pages.attention.adapter.RadioGroupsPagerAdapter;
import com.lorlaren.dyrs.life.utils.sputil.LocationSPUtil;
import com.lorlaren.dyrs.life.widget.selectcity.SelectLocationActivity;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.dyrs.life.utils.AppEventsUtil;

/**
 * 顺风车: the rides of a city and my trips. The two fragments read the city through getCityId().
 */
public class HitchhikingActivity extends AppBaseActivity {

    private HeadView headView;
    private HitchhikingPassengersFragment passengersFragment;
    /**
     * Empty rather than null until a location is saved or chosen. The fragments read it through
     * getCityId().
     */
    private String cityId = "";
    /**
     * Null when no location is saved; the head then shows "选择城市".
     */
    private String cityName;

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, HitchhikingActivity.class));
    }

    public String getCityId() {
        return cityId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hitchhiking);
        // The saved location is the starting city; without one the list is asked for every city.
        City city = LocationSPUtil.getLocation(this);
        if (city != null && city.getCity_id() != null) {
            cityId = city.getCity_id();
            cityName = city.getCity_name();
        }
        // Must run after the saved city is read, because the right-hand text comes from cityName.
        initHeadView();

        RadioGroup rgGroup = findViewById(R.id.rg_detail_tab_panel);
        final ViewPager viewPager = findViewById(R.id.viewPager);
        rgGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than rb_tab_2 shows page 0.
                viewPager.setCurrentItem(checkedId == R.id.rb_tab_2 ? 1 : 0);
            }
        });
        // Kept in a field so onActivityResult can tell it to refresh after a city change.
        passengersFragment = new HitchhikingPassengersFragment();
        Fragment[] fragments = new Fragment[]{passengersFragment, new HitchhikingHistoryFragment()};
        // The adapter gets the RadioGroup and is also added as page listener, so swiping checks
        // the matching tab.
        RadioGroupsPagerAdapter pagerAdapter = new RadioGroupsPagerAdapter(getSupportFragmentManager(), fragments, rgGroup);
        // With two pages, a limit of 1 keeps both fragments alive while either is shown.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pagerAdapter);

        findViewById(R.id.tv_send_schedule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current city as it stands. Without a saved or chosen one, this is ""
                // and null.
                SendScheduleActivity.startActivity(HitchhikingActivity.this, cityId, cityName);
            }
        });
    }

    private void initHeadView() {
        headView = findViewById(R.id.head_view);
        headView.setTitle("顺风车");
        headView.setBackgroundColor(Color.parseColor("#ffffff"));
        headView.setLeftBtn(R.mipmap.arrow_left_back, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headView.setRightText(cityName != null ? cityName : "选择城市", new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                // The choice comes back through onActivityResult.
                SelectLocationActivity.startActivityForResult(HitchhikingActivity.this);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 276: result of SelectLocationActivity
        if (requestCode == 276 && data != null) {
            // The "city" extra carries a City as a JSON string.
            City city = JsonConverter.parseObjectFromJsonString(data.getStringExtra("city"), City.class);
            if (city != null) {
                cityId = city.getCity_id();
                cityName = city.getCity_name();
                // Only the text view is changed, so the click listener set in initHeadView stays
                // in place.
                headView.getRightOneTextView().setText(cityName);
                // The list on screen follows the new city now; the other tab refreshes when shown.
                passengersFragment.setRefresh();
            }
        }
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

    @Override
    public String getPageId() {
        return AppEventsUtil.PAGE_HITCH_ROOT;
    }
}
