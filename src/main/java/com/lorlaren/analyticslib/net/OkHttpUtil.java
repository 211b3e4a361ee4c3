package com.lorlaren.analyticslib.net;

import android.util.Log;

import com.lorlaren.analyticslib.GenerateAnalyzeData;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtil {

    /**
     * Host.
     */
    public static String BASE_URL = "https://stats.example/app/pv";

    public OkHttpClient okHttpClient;
    private static OkHttpUtil okHttpUtil;

    private static String TAG = "OkHttpUtil";

    /**
     * All three timeouts are 15000 ms, which is 15 seconds.
     */
    public static final int TIMEOUT = 15000;

    /**
     * OkHttpClient is immutable, so the timeouts are applied by building a new client from the
     * default one.
     */
    public OkHttpUtil() {
        okHttpClient = new OkHttpClient();
        OkHttpClient.Builder builder = okHttpClient.newBuilder();
        builder.connectTimeout(TIMEOUT, TimeUnit.MILLISECONDS);//设置连接超时时间
        builder.writeTimeout(TIMEOUT, TimeUnit.MILLISECONDS);//设置写入超时时间
        builder.readTimeout(TIMEOUT, TimeUnit.MILLISECONDS);//设置读取数据超时时间
        okHttpClient = builder.build();
    }

    /**
     * Double-checked lazy singleton. The field is not volatile.
     */
    public static OkHttpUtil getInstance() {
        if (okHttpUtil == null) {
            synchronized (OkHttpUtil.class) {
                if (okHttpUtil == null) {
                    okHttpUtil = new OkHttpUtil();
                }
            }
        }
        return okHttpUtil;
    }

    /**
     * Posts the data as a form field named "data" to BASE_URL. The callback is told only about
     * failures: a 200 response returns without calling it.
     */
    public void doRequestAsync(String data, final GenerateAnalyzeData.AnalyzeCallBack analyzeCallBack) {

        FormBody body = new FormBody.Builder()
                .add("data", data)
                .build();

        Request request = new Request.Builder().url(BASE_URL)
                .post(body)
                .build();
        Call call = okHttpClient.newCall(request);

        Log.e(TAG, "analyze:" + data);
        // enqueue runs the callbacks on an OkHttp worker thread, not the caller's thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                System.out.println(e.toString());
                analyzeCallBack.fail();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any status other than 200, including other 2xx codes, counts as a failure.
                if (response != null) {

                    int code = response.code();
                    if (200 == code) {
                        // Reading the body with string() consumes and closes it.
                        String string = response.body().string();
                        System.out.println(string);
                        return;

                    }
                }
                analyzeCallBack.fail();
            }
        });
    }

    /**
     * Builds a GET-style URL with the data URL-encoded as UTF-8. It returns null if the encoding
     * is rejected.
     */
    private String getLink(String data) {
        String url = null;
        try {
            url = BASE_URL + "?data=" + URLEncoder.encode(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url;
    }
}
