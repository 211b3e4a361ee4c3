/*
 * Application subclass that starts the app's third-party services and tracks activity lifecycles
 * for the whole process. onCreate keeps static handles to itself, registers itself as the
 * lifecycle callback and pre-initialises Umeng. It then runs initSdk only if the "version"
 * preferences hold is_agree=true. initSdk brings up location, logging, Umeng analytics and push,
 * the analytics agent and the X5 web core, and fetches server config outside the ":channel" and
 * ":remote" processes. The started-activity counter is shared by the lifecycle callbacks and the
 * push message handler, which uses it to tell foreground from background.
 */
package com.lorlaren.dyrs.life;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.raltetor.base.common.baiduMap.LocationService;
import com.raltetor.base.common.utils.AppUtils;
import com.raltetor.base.common.utils.ChannelUtil;
import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.utils.JsonConverter;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.analyticslib.AnalyzelibConfiguration;
import com.lorlaren.analyticslib.GenerateAnalyzeData;
import com.lorlaren.dyrs.life.bean.PushBean;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.pages.mall.RewardDialogActivity;
import com.lorlaren.dyrs.life.utils.AppInfoSPUtil;
import com.lorlaren.dyrs.life.utils.ModularJumpUtil;
import com.lorlaren.dyrs.life.utils.RunTimeConstant;
import com.lorlaren.dyrs.life.utils.sputil.LoginUtil;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsDownloader;
import com.tencent.smtt.sdk.TbsListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class JApplication extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Set in onCreate and null before then; the push registration callback reads it when saving
     * the device token.
     */
    public static Context applicationContext;
    /**
     * Returned by getInstance and read by initX5Web and the push callback, so those need onCreate
     * to have run first.
     */
    private static JApplication instance;

    /**
     * A new instance is made on each initSdk call; it stays null if initSdk never runs.
     */
    public LocationService locationService;
    /**
     * Activities started but not yet stopped; 0 means none is visible, which both the analytics
     * start/end events and the push handler rely on.
     */
    private int count = 0;
    /**
     * Activities created minus activities destroyed; reaching 0 clears the company-info page flag.
     */
    private int activityCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = this;
        instance = this;
        MultiDex.install(this);
        registerActivityLifecycleCallbacks(this);
        UMConfigure.preInit(this, RunTimeConstant.UMENG_APPID, ChannelUtil.getChannel(this));
        // Before consent only the pre-init above runs; unless is_agree is stored as true, none of
        // the SDKs in initSdk start and locationService stays null.
        if (getSharedPreferences("version", MODE_PRIVATE).getBoolean("is_agree", false)) {
            initSdk();
        }
    }

    /**
     * 初始化第三方sdk
     */
    public void initSdk() {
        Log.d("JApplication", "**************开始初始化**************");
        locationService = new LocationService(getApplicationContext());
        RunTimeConstant.init(this);
        JLog.init(this);
        initUmeng();
        initUmengPush();
        initImageLoader();
        initAnalyze();
        initX5Web();
        closeAndroidPDialog();
        // Config and app-info requests run only in processes whose names end in neither ":channel"
        // nor ":remote", while the SDK setup above runs in every process that calls initSdk.
        if (!AppUtils.getCurrentProcessName(this).endsWith(":channel") && !AppUtils.getCurrentProcessName(this).endsWith(":remote")) {
            initApp();
        }
    }

    private void initAnalyze() {
        AnalyzelibConfiguration configuration = new AnalyzelibConfiguration.Builder(this)
                .channel(ChannelUtil.getChannel(this))
                .app_id(RunTimeConstant.APP_ID_4_ANALYZE)
                .debugEnable(false)
                .build();
        // getUserId reads the current login each time it is called back, rather than a user id
        // fixed at start-up.
        AnalyzeAgent.getInstance().init(configuration, new GenerateAnalyzeData.OnSendEventDataListenr() {
            @Override
            public String getUserId() {
                return LoginUtil.getUserId(getApplicationContext());
            }
        });
    }

    private void initApp() {
        //获取配置信息
        GeneralServiceBiz.getInstance(this).getConfigList(null);
        GeneralServiceBiz.getInstance(this).fetchAppInfo(null);
    }

    public static JApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }


    private void initUmeng() {
        MobclickAgent.setDebugMode(false);
    }

    private void initUmengPush() {
        UMConfigure.init(this, RunTimeConstant.UMENG_APPID, ChannelUtil.getChannel(this), UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setNotificationPlaySound(1);
        mPushAgent.setNotificationPlaySound(0);
        mPushAgent.setNotificationPlayLights(0);
        mPushAgent.setNotificationPlayVibrate(0);
        mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void dismissNotification(Context context, UMessage msg) {
                super.dismissNotification(context, msg);
            }

            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
                // msg.custom is parsed into a PushBean and its url is handed to the module router;
                // any exception, including one from a null bean, is logged and dropped so the
                // click handler does not throw.
                try {
                    PushBean bean = JsonConverter.parseObjectFromJsonString(msg.custom, PushBean.class);
                    ModularJumpUtil.modularJump(context, bean.getUrl());
                } catch (Exception e) {
                    Log.e("applycount error", e.toString());
                }
            }
        });

        mPushAgent.setMessageHandler(new UmengMessageHandler() {
            @Override
            public void handleMessage(Context context, UMessage msg) {
                // With no activity started (count 0) the message becomes a normal notification. In
                // the foreground, a push whose url ends in "coin_detail" opens
                // RewardDialogActivity with the extra's coin and message instead, and nothing is
                // shown if that extra is null; any other foreground push gets the default
                // handling.
                if (count == 0) {
                    super.handleMessage(context, msg);
                } else {
                    PushBean bean = JsonConverter.parseObjectFromJsonString(msg.custom, PushBean.class);
                    if (bean != null && bean.getUrl() != null && bean.getUrl().endsWith("coin_detail")) {
                        PushBean.ExtraBean extraBean = bean.getExtra();
                        if (extraBean != null) {
                            RewardDialogActivity.startActivity(getApplicationContext(), extraBean.getCoin_default(), extraBean.getMessage());
                        }
                    } else {
                        super.handleMessage(context, msg);
                    }
                }
            }
        });

        //注册推送服务，每次调用register方法都会回调该接口
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回deviceToken
                Log.e("pushtoken", "onSuccess: " + deviceToken);
                // The token is saved locally before it is uploaded, using the static context and
                // instance set in onCreate.
                AppInfoSPUtil.saveDeviceToken(applicationContext, deviceToken);
                GeneralServiceBiz.getInstance(instance).uploadUserPush(deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {
                Log.e("pushtoken failed", s + ",,  " + s1);
            }
        });

        //华为通道注册
        HuaWeiRegister.register(this);

        MiPushRegistar.register(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
    }

    /**
     * Returns the boolean DEBUG meta-data of this package, or false when the package lookup fails
     * or there is no meta-data bundle.
     */
    private boolean isDebugMode() {
        ApplicationInfo ai = null;
        try {
            ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (ai != null && ai.metaData != null) {
            return ai.metaData.getBoolean("DEBUG", false);
        }
        return false;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityCount++;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // count goes from 0 to 1 only when the first visible activity starts, so onAppStart fires
        // once per foreground stretch; e.g. A starts (1), B starts (2), A stops (1), B stops (0,
        // onAppEnd).
        if (count == 0) {
            AnalyzeAgent.getInstance().onAppStart();
        }
        count++;
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Decrementing before the check makes onAppEnd fire exactly when the last visible activity
        // stops.
        count--;
        if (count == 0) {
            AnalyzeAgent.getInstance().onAppEnd();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Each destroyed activity undoes one create; when none remain the flag is reset to false
        // for the next launch.
        activityCount--;
        if (activityCount == 0) {
            //关闭详情页广播的弹窗标志
            RunTimeConstant.isCompanyInfoPageShow = false;
        }
    }

    /**
     * Static, but it passes getInstance() to the SDK, so it must run after onCreate has set the
     * instance.
     */
    public static void initX5Web() {
        // A one-element array acts as a counter the anonymous listener can change, since captured
        // locals must be effectively final.
        int[] times = {0};
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean arg0) {
                Log.d("QbSdk", " x5 onViewInitFinished is " + arg0);
            }

            @Override
            public void onCoreInitFinished() {
                Log.d("QbSdk", " x5 内核加载成功 ");
                Log.d("QbSdk", " x5 内核版本号:" + QbSdk.getTbsVersion(getInstance()));
            }


        };
        QbSdk.setDownloadWithoutWifi(true);
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int i) {
                // Each finished download bumps the counter, and a restart is requested only while
                // the reported value is below 100 and the counter is at most 4. The fifth callback
                // (times 5) returns early, so this listener asks for at most four restarts.
                times[0]++;
                Log.d("QbSdk", "onDownloadFinish --> 第" + times[0] + "次 下载X5内核完成：" + i);
                if (times[0] > 4) {
                    return;
                }
                if (i < 100)
                    TbsDownloader.startDownload(getInstance());
            }

            @Override
            public void onInstallFinish(int i) {
                Log.d("QbSdk", "onInstallFinish -->安装X5内核进度：" + i);
            }

            @Override
            public void onDownloadProgress(int i) {
                Log.d("QbSdk", "onDownloadProgress -->下载X5内核进度：" + i);
            }
        });
        // The callback passed here only logs the view-init result and the core version.
        QbSdk.initX5Environment(getInstance(), cb);

    }

    /**
     * 关闭Android P上使用隐藏API的警告弹窗
     */
    private static void closeAndroidPDialog() {
        // The two reflective steps sit in separate try blocks so a failure in the first does not
        // skip the second; the first only makes a PackageParser$Package constructor accessible and
        // keeps no reference to it.
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Gets the current ActivityThread through its static currentActivityThread method and
            // sets its private mHiddenApiWarningShown field to true; any reflective failure is
            // printed and ignored.
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initImageLoader() {
    }
}
