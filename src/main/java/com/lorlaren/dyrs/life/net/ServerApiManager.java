/*
 * Builds one shared Retrofit setup for the app's server calls and hands out cached service
 * proxies. The constructor makes an OkHttpClient that adds device, app and login values from
 * getCommonMap to requests and logs traffic, then builds Retrofit on it against
 * RunTimeConstant.HOST. getApi returns one proxy per interface class from the allApis cache and
 * creates it on a miss. getResetInstance clears that cache and rebuilds Retrofit, so a changed
 * host takes effect, while the OkHttpClient is built once and reused.
 */
package com.lorlaren.dyrs.life.net;

import android.content.Context;
import android.text.TextUtils;

import com.baronzhang.retrofit2.converter.FastJsonConverterFactory;
import com.raltetor.base.common.utils.JLog;
import com.raltetor.base.common.utils.NetWorkUtil;
import com.lorlaren.dyrs.life.utils.Constants;
import com.lorlaren.dyrs.life.utils.RunTimeConstant;
import com.lorlaren.dyrs.life.utils.sputil.LoginUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class ServerApiManager {

    /**
     * Used only in the constructor to produce okHttpClient, so later changes to it reach no
     * client.
     */
    private final OkHttpClient.Builder builder;
    private final OkHttpClient okHttpClient;

    private Retrofit retrofit;
    protected CallAdapter.Factory rxJavaCallAdapterFactory = RxJavaCallAdapterFactory.create();

    /**
     * Proxies keyed by interface class; they are bound to the Retrofit that made them, which is
     * why reset clears this map.
     */
    private Map<Class<?>, Object> allApis = new HashMap<>();

    private Context context;

    private ServerApiManager(Context context) {
        // Only the application context is kept because the singleton outlives callers;
        // getCommonMap reads it on each call for network type and login state.
        this.context = context.getApplicationContext();

        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                JLog.d("ServerApiManager", message, null);
            }
        });
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        builder = new OkHttpClient.Builder()
                .sslSocketFactory(HttpsUtil.getSSLSocketFactory())
                .hostnameVerifier(HttpsUtil.getHostnameVerifier())
                .addInterceptor(new CommonParamsInterceptor() {
                    @Override
                    public Map<String, String> getHeaderMap() {
                        return getCommonMap();
                    }

                    @Override
                    public Map<String, String> getQueryParamMap() {
                        return getCommonMap();
                    }

                    @Override
                    public Map<String, String> getFormBodyParamMap() {
                        return getCommonMap();
                    }
                })
                .addInterceptor(loggingInterceptor)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS);

        okHttpClient = builder.build();
        initRetrofit(true);
    }

    /**
     * 公共请求参数
     */
    private Map<String, String> getCommonMap() {
        // A key is added only when its source is non-null, or non-empty for user id and token, so
        // a missing value drops the key rather than sending an empty one; e.g. logged out with no
        // stored token, neither Constants.WJ_UID nor token appears.
        Map<String, String> commonMap = new HashMap<>();
        if (RunTimeConstant.DEVICE_IMEI != null) {
            commonMap.put("imei", RunTimeConstant.DEVICE_IMEI);
        }
        if (RunTimeConstant.DEVICE_ANDROIDID != null) {
            commonMap.put("android_id", RunTimeConstant.DEVICE_ANDROIDID);
        }
        if (RunTimeConstant.ANDROID_MAC_ID != null) {
            commonMap.put("wlan_address", RunTimeConstant.ANDROID_MAC_ID);
        }
        if (String.valueOf(System.currentTimeMillis()) != null) {
            commonMap.put("timestamp", String.valueOf(System.currentTimeMillis()));
        }
        if (RunTimeConstant.APP_IDENTIFIER != null) {
            commonMap.put("app_identifier", RunTimeConstant.APP_IDENTIFIER);
        }
        if (RunTimeConstant.SERVER_VERSION != null) {
            commonMap.put("app_server_version", RunTimeConstant.SERVER_VERSION);
        }
        if (RunTimeConstant.APP_VERSION != null) {
            commonMap.put("app_version", RunTimeConstant.APP_VERSION);
        }
        if (ImeiUtils.getImeiAndSystem() != null) {
            commonMap.put("device_uuid", ImeiUtils.getImeiAndSystem());
        }
        if (RunTimeConstant.DEVICE_MODEL != null) {
            commonMap.put("device_model", RunTimeConstant.DEVICE_MODEL);
        }
        if (RunTimeConstant.ROM_NAME != null) {
            commonMap.put("system_name", RunTimeConstant.ROM_NAME);
        }
        if (RunTimeConstant.ROM_VERSION != null) {
            commonMap.put("system_version", RunTimeConstant.ROM_VERSION);
        }
        if (RunTimeConstant.MAC_OS != null) {
            commonMap.put("os_name", RunTimeConstant.MAC_OS);
        }
        if (RunTimeConstant.MAC_OS_V != null) {
            commonMap.put("os_version", RunTimeConstant.MAC_OS_V);
        }
        if (NetWorkUtil.getNetworkType(context) != null) {
            commonMap.put("net_type", NetWorkUtil.getNetworkType(context));
        }
        if (RunTimeConstant.APP_NAME != null) {
            commonMap.put("app_name", RunTimeConstant.APP_NAME);
        }
        if (LoginUtil.isUserLogin(context) && !TextUtils.isEmpty(LoginUtil.getUserId(context))) {
            commonMap.put(Constants.WJ_UID, LoginUtil.getUserId(context));
        }
        if (RunTimeConstant.ANDROID_MAC_ID != null) {
            commonMap.put("android_mac_id", RunTimeConstant.ANDROID_MAC_ID);
        }
        if (!TextUtils.isEmpty(LoginUtil.getAppToken(context))) {
            commonMap.put("token", LoginUtil.getAppToken(context));
        }
        return commonMap;
    }

    /**
     * Both callers pass true, so every call builds a new Retrofit that reads HOST at that moment
     * and reuses the same okHttpClient.
     */
    private void initRetrofit(boolean reCreate) {
        if (retrofit == null || reCreate) {
            retrofit = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(RunTimeConstant.HOST)
                    .addConverterFactory(FastJsonConverterFactory.create())
                    .addCallAdapterFactory(rxJavaCallAdapterFactory)
                    .build();
        }
    }

    /**
     * Creates the instance on first use; afterwards it clears cached proxies and rebuilds Retrofit
     * in place, and the context argument is ignored.
     */
    public static synchronized ServerApiManager getResetInstance(Context context) {
        if (serverApiManager == null) {
            return getInstance(context);
        }
        return serverApiManager.reset();
    }

    /**
     * Checked again inside the class lock so concurrent first calls construct only one instance.
     */
    public static ServerApiManager getInstance(Context context) {
        if (serverApiManager == null) {
            synchronized (ServerApiManager.class) {
                if (serverApiManager == null) {
                    serverApiManager = new ServerApiManager(context);
                }
            }
        }
        return serverApiManager;
    }

    private static ServerApiManager serverApiManager;

    private ServerApiManager reset() {
        // Clearing first makes getApi create fresh proxies from the rebuilt Retrofit instead of
        // returning ones tied to the old base URL.
        allApis.clear();
        initRetrofit(true);
        return this;
    }

    private <T> void putApi(Class<T> cls, T biz) {
        if (cls == null) {
            throw new NullPointerException("Type is null");
        }
        allApis.put(cls, biz);
    }

    /**
     * A miss yields null, which cast passes through, so the proxy is created and stored; e.g. the
     * first getApi(UserLoginApi.class) caches a proxy and later calls return that object until
     * reset.
     */
    @SuppressWarnings("unchecked")
    public <T> T getApi(Class<T> cls) {
        T api = null;

        try {
            api = cls.cast(allApis.get(cls));
        } catch (Exception e) {
            // A failed cast is only logged; api stays null, so a new proxy replaces the cached
            // entry.
            JLog.e("ServerApiManager#getBiz:", e.toString());
        }

        if (api == null) {
            api = retrofit.create(cls);
            putApi(cls, api);
        }

        return api;
    }

}
