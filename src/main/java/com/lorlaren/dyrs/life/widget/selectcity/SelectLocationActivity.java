/*
 * Lets the user pick a city and returns it to the caller as a JSON string in the "city" extra with
 * RESULT_OK. onCreate builds the views, registers for EventBus location events and queues the
 * first city-list fetch; pull-to-refresh runs the same fetch again. A successful fetch saves the
 * list, gives the side letter bar its letter map and loads the adapter, whose letter positions the
 * bar then uses to scroll the list. Location results arriving through EventBus update the
 * adapter's location row on the UI thread.
 */
package com.lorlaren.dyrs.life.widget.selectcity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.raltetor.base.common.utils.DensityUtil;
import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.utils.JsonConverter;
import com.raltetor.base.common.widget.HeadView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.City;
import com.lorlaren.dyrs.life.callback.OnLocateResult;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;
import com.lorlaren.dyrs.life.utils.Constants;
import com.lorlaren.dyrs.life.utils.sputil.CitySPUtil;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

public class SelectLocationActivity extends AppBaseActivity {

    private HeadView headView;
    private SwipyRefreshLayout swipeContainer;

    private ListView listviewAllCity;
    private TextView tvLetterOverlay;
    private SelectCitySideLetterBar sideLetterBar;
    private SelectCityAdapter mCityAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_select_location);
        initView();
        EventBus.getDefault().register(this);
        // Posting to headView defers fetchData to the main message queue, so the refresh spinner
        // starts after onCreate has returned.
        headView.post(new Runnable() {
            @Override
            public void run() {
                fetchData();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page timing pairs with onPageEnd in onPause, which reports getPageId.
        AnalyzeAgent.getInstance().onPageStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyzeAgent.getInstance().onPageEnd(getPageId(),null);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the exit slide replaces the default close animation; the
        // close button and every result path end here.
        overridePendingTransition(0, R.anim.translate_dialog_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the register in onCreate so events stop reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    public static void startActivityForResult(Activity context) {
            Intent intent = new Intent(context, SelectLocationActivity.class);
            // Request code 276 is what the caller's onActivityResult receives; the enter animation
            // pairs with the exit animation in finish.
            context.startActivityForResult(intent, 276);
            context.overridePendingTransition(R.anim.translate_dialog_in, 0);
    }

    private void initView() {
        headView = findViewById(R.id.head_view);
        int padding = DensityUtil.dp2px(getApplicationContext(),12);
        headView.getLeftBtn().setPadding(padding,padding,padding,padding);
        headView.setLeftBtn(R.mipmap.ic_close, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        headView.setTitle(getString(R.string.text_select_location));
        headView.setTitleColor(R.color.color_text_deep);

        swipeContainer = findViewById(R.id.swipe_container);
        swipeContainer.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        swipeContainer.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final SwipyRefreshLayoutDirection direction) {
                fetchData();
            }
        });

        listviewAllCity = findViewById(R.id.listview_all_city);
        // Built with the application context, which the adapter uses for inflating rows and
        // reading the saved location.
        mCityAdapter = new SelectCityAdapter(getApplicationContext());
        mCityAdapter.setOnCityClickListener(new SelectCityAdapter.OnCityClickListener() {
            @Override
            public void onCityClick(City city) {
                Intent intent = new Intent();
                intent.putExtra("city", JsonConverter.toJsonString(city));
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onLocateClick() {
                // The nationwide choice is returned as a City with id "0" and that name rather
                // than a city from the list.
                Intent intent = new Intent();
                City city = new City();
                city.setCity_id("0");
                city.setCity_name("全国");
                intent.putExtra("city", JsonConverter.toJsonString(city));
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onLocateCityClick(City city) {
                // A located city without an id is ignored and the screen stays open.
                if (null == city || TextUtils.isEmpty(city.getCity_id()) ){
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("city", JsonConverter.toJsonString(city));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        listviewAllCity.setAdapter(mCityAdapter);

        tvLetterOverlay = findViewById(R.id.tv_letter_overlay);
        sideLetterBar = findViewById(R.id.side_letter_bar);
        sideLetterBar.setOverlay(tvLetterOverlay);
        sideLetterBar.setOnLetterChangedListener(new SelectCitySideLetterBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                if (null != mCityAdapter) {
                    int position = mCityAdapter.getLetterPosition(letter);
                    // The adapter's letter positions already count its two header rows; -1 is
                    // passed straight to setSelection when a letter has no cities.
                    listviewAllCity.setSelection(position);
                }
            }
        });
    }

    private void fetchData(){
        // The spinner is turned off in onCompleted or onError; a response whose code is not
        // RESPONSE_OK leaves the list unchanged.
        swipeContainer.setRefreshing(true);
        GeneralServiceBiz.getInstance(getApplicationContext()).getCityList(new Observer<BaseResponse<List<City>>>() {
            @Override
            public void onCompleted() {
                swipeContainer.setRefreshing(false);
            }
            @Override
            public void onError(Throwable e) {
                swipeContainer.setRefreshing(false);
                JLog.e("fetchAppinfo", e.toString());
            }
            @Override
            public void onNext(final BaseResponse<List<City>> appInfoBaseResponse) {
                // The list is cached first, then the side bar's letter map is built from it, then
                // the adapter receives it and rebuilds its own letter positions.
                if (Constants.RESPONSE_OK.equals(appInfoBaseResponse.getCode()) ) {
                    CitySPUtil.saveCityList(SelectLocationActivity.this,appInfoBaseResponse.getData());
                    initLetters(appInfoBaseResponse.getData());
                    mCityAdapter.addDatas(appInfoBaseResponse.getData());
                }
            }
        });
    }

    /**
     * Unlike the adapter's version, this stores each letter's index within the raw list with no
     * header offset, so initials A, A, B give A→0 and B→2, plus 定位→0. The map goes only to the
     * side bar, while scrolling uses the adapter's shifted positions.
     */
    private void initLetters(List<City> mCities) {
        int size = mCities.size();
        HashMap<String, Integer> letterIndexes = new HashMap<>();
        letterIndexes.put("定位", 0);
        for (int i = 0; i < size; i++) {
            City city = mCities.get(i);
            String cityletter = PinyinUtils.getFirstLetter(city.getPinyin());
            //上个城市字母
            String pre_cityletter = "";
            if (i - 1 >= 0) {
                City pre_city = mCities.get(i - 1);
                pre_cityletter = PinyinUtils.getFirstLetter(pre_city.getPinyin());
            }
            if (!TextUtils.equals(cityletter, pre_cityletter)) {
                letterIndexes.put(cityletter, i);
            }
        }
        sideLetterBar.setIndexLetters(letterIndexes);
    }

    /**
     * The adapter update is posted with runOnUiThread because the event may be delivered on
     * another thread. Results with no city are dropped, so an event without a city leaves the
     * location row as it was.
     */
    @Subscribe
    public void onLocaionSuccess(final OnLocateResult onLocateSuccess) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (onLocateSuccess.getCity() != null) {
                    mCityAdapter.updateLocateState(onLocateSuccess.getState(), onLocateSuccess.getCity());
                }
            }
        });
    }
    /**
     * Page id reported to analytics in onPause.
     */
    @Override
    public String getPageId() {
        return "page_city_select";
    }
}
