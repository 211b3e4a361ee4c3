/*
 * Hosts the app's five main tabs in a view pager backed by a fixed fragment array and keeps the
 * pager and the radio-group tabs in step in both directions. It also runs start-up work: location
 * updates, an update prompt and a report sent from onCreate. Location uses the application's
 * shared location service: this activity registers a listener, starts the service once both
 * location permissions are granted, and stops it and unregisters the listener in onDestroy. On
 * each resume the update dialog may appear, and both of its cancel paths finish the activity.
 * Other screens choose a tab and sub-tab through startActivity's extras, which onNewIntent turns
 * into a jumpPage call.
 */
package com.lorlaren.dyrs.life.pages;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.raltetor.base.common.baiduMap.LocationBean;
import com.raltetor.base.common.baiduMap.LocationService;
import com.raltetor.base.common.utils.ActivityUtil;
import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.dyrs.life.JApplication;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.AppInfo;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.attention.DyAttentionFragment;
import com.lorlaren.dyrs.life.pages.main.DyHomePageFragment;
import com.lorlaren.dyrs.life.pages.mine.DyMineFragment;
import com.lorlaren.dyrs.life.pages.video.DyVideoFragment;
import com.lorlaren.dyrs.life.pages.work.DyWorkFragment;
import com.lorlaren.dyrs.life.update.WJDialogFragmentDownLoadApp;
import com.lorlaren.dyrs.life.utils.AppInfoSPUtil;
import com.lorlaren.dyrs.life.utils.Constants;
import com.lorlaren.dyrs.life.widget.WJDialogViewUpdateApp;

import rx.Observer;

public class MainActivity extends AppBaseActivity {
    /**
     * Extra keys that onNewIntent reads; a missing key reads as 0, the first tab.
     */
    public static final String PAGE_POS = "page_pos";
    public static final String PAGE_SUB_POS = "page_sub_pos";

    /**
     * Null until openBrowser first runs. After that, updateApp uses it to skip showing a second
     * prompt while a download is still loading.
     */
    WJDialogFragmentDownLoadApp dialogFragmentUpdateApp;

    private ViewPager vpContainer;
    private RadioGroup rgTab;
    private Fragment[] fragments;
    private FragmentPagerAdapter pagerAdapter;
    private LocationService locationService;

    /**
     * The extras are read only in onNewIntent, and onCreate does not look at them, so they take
     * effect when an existing instance receives this intent.
     */
    public static void startActivity(Context startFrom, int position, int pos) {
        Intent intent = new Intent(startFrom, MainActivity.class);
        intent.putExtra(PAGE_POS, position);
        intent.putExtra(PAGE_SUB_POS, pos);
        startFrom.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 23 and higher, where the light status bar flag exists, the bar is made
        // transparent, content is laid out behind it, and its icons are drawn dark.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_main);
        setStatusBar(R.color.color_white, R.color.color_black);
        initLocationservice();
        initView();
        submitAppFirst();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so coming back without having updated shows the prompt again.
        if (AppInfoSPUtil.isLatestVersion(this)) {
            updateApp();
        }
    }

    private void updateApp() {
        // Returns early while a download started from this prompt is still loading. The URL comes
        // from the stored AppInfo when its app URL is non-empty, and from the fixed fallback
        // otherwise.
        if (dialogFragmentUpdateApp != null && dialogFragmentUpdateApp.isLoading()) {
            return;
        }
        final String url;
        AppInfo appInfo = AppInfoSPUtil.getAppInfo(getApplicationContext());
        if (appInfo != null && !TextUtils.isEmpty(appInfo.getApp_url())) {
            url = appInfo.getApp_url();
        } else {
            url = "https://download.example/app/download/app-guanfang-zdy-release.apk";
        }

        WJDialogViewUpdateApp dialogAddHouse = new WJDialogViewUpdateApp(this);
        dialogAddHouse.setUrl(url);
        final String title = "您需要更新到最新版本才能使用";
        String subTitle = "新功能新体验，赶快更新吧！";
        String btnLeft = "立即更新";
        String btnRight = "";
        dialogAddHouse.show(title, subTitle, btnLeft, btnRight, false);
        /*点击左侧事件监听*/
        dialogAddHouse.setOnClickDialogLeftBtnListener(new WJDialogViewUpdateApp.OnClickDialogLeftBtnListener() {
            @Override
            public void clickbtn() {
                // Choosing update opens the download dialog for the chosen URL; cancelling the
                // prompt finishes this activity.
                openBrowser(url);
            }

            @Override
            public void cancel() {
                finish();
            }
        });

    }

    @Override
    public String getPageId() {
        return null;
    }

    /**
     * 显示下载对话框进行下载
     *
     * @param targetUrl 安装包地址
     */
    protected void openBrowser(String targetUrl) {
        // A new dialog fragment is made on each call and kept in the field so updateApp's
        // isLoading check can see it; cancelling the download finishes the activity.
        dialogFragmentUpdateApp = new WJDialogFragmentDownLoadApp();
        dialogFragmentUpdateApp.setUrl(targetUrl);
        dialogFragmentUpdateApp.setCancelDownloadListener(new WJDialogFragmentDownLoadApp.CancelDownloadListener() {
            @Override
            public void cancel() {
                finish();
            }
        });
        FragmentManager fm = getSupportFragmentManager();
        dialogFragmentUpdateApp.show(fm, "update_app");

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Acts only when the intent has extras. For example, page_pos=1 and page_sub_pos=2 select
        // the second tab and pass sub-page 2 to its fragment.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            int pos = bundle.getInt(PAGE_POS, 0);
            int subPos = bundle.getInt(PAGE_SUB_POS, 0);
            jumpPage(pos, subPos);
        }
    }

    private void initView() {
        vpContainer = findViewById(R.id.vp_container);
        vpContainer.setOffscreenPageLimit(1);
        // The array order sets the tab index used throughout: 0 home, 1 attention, 2 video, 3
        // work, 4 mine. The radio group's children must be in the same order, because
        // onPageSelected checks child i.
        fragments = new Fragment[5];
        fragments[0] = new DyHomePageFragment();
        fragments[1] = new DyAttentionFragment();
        fragments[2] = new DyVideoFragment();
        fragments[3] = new DyWorkFragment();
        fragments[4] = new DyMineFragment();

        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            // POSITION_NONE makes every notifyDataSetChanged treat all pages as changed, so the
            // pager rebuilds them; getItem still returns the same fragment instances from the
            // array.
            @Override
            public int getItemPosition(Object object) {
                return PagerAdapter.POSITION_NONE;
            }
        };
        vpContainer.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();
        vpContainer.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Copies a swipe into the tab bar by checking the i-th child. For tabs 2 to 4 this
                // triggers onCheckedChanged, which asks the pager for the page it is already on.
                rgTab.check(rgTab.getChildAt(i).getId());
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        rgTab = (RadioGroup) findViewById(R.id.rg_tab);
        rgTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the video, checkout and operation tabs move the pager here. The first two
                // tabs are handled by the click listeners below, which also handle a repeat tap.
                switch (checkedId) {
                    case R.id.rb_video:
                        vpContainer.setCurrentItem(2);
                        break;
                    case R.id.rb_checkout:
                        vpContainer.setCurrentItem(3);
                        break;
                    case R.id.rb_operation:
                        vpContainer.setCurrentItem(4);
                        break;
                }
            }
        });

        findViewById(R.id.rb_my).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the home tab while page 0 is already showing scrolls that fragment to
                // the top; from any other page the tap switches to page 0.
                if (vpContainer.getCurrentItem() == 0) {
                    ((DyHomePageFragment) fragments[0]).scrollTop();
                } else {
                    vpContainer.setCurrentItem(0);
                }
            }
        });

        // Same rule for the attention tab and page 1.
        findViewById(R.id.rb_assign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vpContainer.getCurrentItem() == 1) {
                    ((DyAttentionFragment) fragments[1]).scrollTop();
                } else {
                    vpContainer.setCurrentItem(1);
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to all five fragments, so each fragment must ignore request codes it
        // did not issue itself.
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Selects the tab first, then passes subPos on only when pos is within the array and that slot
     * holds the attention fragment; jumpPage(4, 1) just switches to the last tab and drops the 1.
     */
    public void jumpPage(int pos, int subPos) {
        vpContainer.setCurrentItem(pos);
        if (pos < fragments.length && fragments[pos] instanceof DyAttentionFragment)
            ((DyAttentionFragment) fragments[pos]).setCurrentItem(subPos);
    }

    /**
     * The listener and default options are set before the start decision. With both permissions
     * the service starts at once; on API 23 and higher without them it asks, and
     * onRequestPermissionsResult starts it on grant; below API 23 without them it neither starts
     * nor asks.
     */
    private void initLocationservice() {
        locationService = JApplication.getInstance().locationService;
        //注册监听
        locationService.registerListener(mListener);
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        if (ActivityUtil.hasPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                && ActivityUtil.hasPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
            locationService.start();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, Constants.REQUEST_LOCATION_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Requires both permissions granted, in the order they were requested; other request codes
        // (the home page's camera request) are answered where they were made.
        if (requestCode == Constants.REQUEST_LOCATION_PERMISSION && grantResults != null && grantResults.length == 2
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            locationService.start();
        } else if (requestCode == Constants.REQUEST_LOCATION_PERMISSION) {
            // Any other outcome for the location request, such as a denial of either permission or
            // a result array of the wrong length, shows a toast and leaves the service stopped.
            ToastView.showAutoDismiss(getApplicationContext(), getString(R.string.no_location_permission));
        }
    }

    /**
     * Each fix that is non-null and not a server-error type is copied into a LocationBean. When a
     * city was resolved, the fix's city code is also sent to
     * GeneralServiceBiz.getCityIdBtBaiduCode.
     */
    private BDLocationListener mListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            JLog.e("Locate message", String.valueOf(location));
            if (location != null && location.getLocType() != BDLocation.TypeServerError) {
                LocationBean dyLocationBean = new LocationBean();
                dyLocationBean.setTime(location.getTime());
                dyLocationBean.setLatitude(String.valueOf(location.getLatitude()));
                dyLocationBean.setLontitude(String.valueOf(location.getLongitude()));
                dyLocationBean.setCity(location.getCity());
                dyLocationBean.setCityCode(location.getCityCode());
                dyLocationBean.setCountry(location.getCountry());
                dyLocationBean.setCountryCode(location.getCountryCode());
                dyLocationBean.setDistrict(location.getDistrict());
                dyLocationBean.setAddr(location.getAddrStr());
                dyLocationBean.setProvince(location.getProvince());
                dyLocationBean.setStreet(location.getStreet());

                if (dyLocationBean.getCity() != null) {
                    GeneralServiceBiz.getInstance(getApplicationContext()).getCityIdBtBaiduCode(location.getCityCode());
                }
            }
        }
    };


    @Override
    protected void onDestroy() {
        // The service belongs to the application and outlives this activity, so it is stopped and
        // this listener removed before teardown; otherwise location callbacks would keep reaching
        // a destroyed activity.
        locationService.stop();
        locationService.unregisterListener(mListener); //注销掉监听
        super.onDestroy();
    }

    /**
     * 首次打开app调用此接口
     */
    private void submitAppFirst() {
        // Called from onCreate, so the request is sent on every creation of this activity,
        // recreation included, with an empty RequestParams.
        RequestParams requestParams = new RequestParams();
        GeneralServiceBiz.getInstance(this).submitAppFirst(requestParams, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                }
            }
        });
    }

}
