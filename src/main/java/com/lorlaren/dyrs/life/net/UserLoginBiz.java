/*
 * Sends the app's user account requests to the server: password and code login, logout,
 * verification codes, avatar upload, profile reads and edits, password changes and phone binding.
 * Each request comes from a UserLoginApi instance fetched from ServerApiManager and runs as an
 * RxJava observable. It is subscribed on the IO scheduler, and results reach the caller's Observer
 * on the Android main thread. Profile and account calls first copy the stored user id and token
 * from LoginUtil into the caller's params, while the two login calls add the device token instead.
 * Avatar upload builds multipart text parts from device, app and session fields, plus a sign value
 * computed from the same fields and timestamp.
 */
package com.lorlaren.dyrs.life.net;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.raltetor.base.common.utils.EncryptUtil;
import com.raltetor.base.common.utils.NetWorkUtil;
import com.lorlaren.dyrs.life.bean.BaseListBoardResponseData;
import com.lorlaren.dyrs.life.bean.BaseListResponseData;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.LoginResult;
import com.lorlaren.dyrs.life.bean.TopicInfo;
import com.lorlaren.dyrs.life.bean.UploadPhotoBean;
import com.lorlaren.dyrs.life.bean.User;
import com.lorlaren.dyrs.life.bean.UserComment;
import com.lorlaren.dyrs.life.bean.UserThread;
import com.lorlaren.dyrs.life.utils.AppInfoSPUtil;
import com.lorlaren.dyrs.life.utils.Constants;
import com.lorlaren.dyrs.life.utils.RunTimeConstant;
import com.lorlaren.dyrs.life.utils.sputil.LoginUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Process-wide singleton. Every request method stores its new subscription in the inherited
 * subscription field, so that field only holds the most recently started request.
 */
public class UserLoginBiz extends BaseBiz {
    /**
     * Media type used both for each text part built by createPartFromString and for the uploaded
     * file body in prepareFilePart.
     */
    public static final String MULTIPART_FORM_DATA = "multipart/form-data";
    /**
     * Holds the single instance, created on the first getInstance call with whatever context that
     * call passed.
     */
    private static UserLoginBiz singleton = null;

    /**
     * API interface fetched once in the constructor and shared by every request method below.
     */
    private UserLoginApi loginApi;

    private UserLoginBiz(Context context) {
        super(context);
        loginApi = ServerApiManager.getInstance(context).getApi(UserLoginApi.class);
    }

    /**
     * Double-checked creation under the class lock. Once the instance exists, later calls return
     * it and ignore their own context argument.
     */
    public static UserLoginBiz getInstance(Context context) {
        if (singleton == null) {
            synchronized (UserLoginBiz.class) {
                if (singleton == null) {
                    singleton = new UserLoginBiz(context);
                }
            }
        }

        return singleton;
    }

    /**
     * 用户登陆
     *
     * @param requestParams
     * @param observer
     */
    public void doNormalLogin(RequestParams requestParams, Observer<BaseResponse<LoginResult>> observer) {
        // The device token is written into the caller's RequestParams object, so that object is
        // changed by this call. Unlike doFastLogin, this method does not call unsubscribe() before
        // replacing subscription.
        requestParams.put("device_token", AppInfoSPUtil.getDeviceToken(context.getApplicationContext()));
        // subscribeOn(io) runs the network call off the main thread. observeOn(mainThread)
        // delivers onNext, onError and onCompleted on the UI thread, so the observer may update
        // views directly.
        subscription = loginApi.doLogin(requestParams)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 用户登陆(输入验证码
     *
     * @param requestParams
     * @param observer
     */
    public void doFastLogin(RequestParams requestParams, Observer<BaseResponse<LoginResult>> observer) {
        // Calls the inherited unsubscribe() before the shared subscription field is overwritten
        // with the new request.
        unsubscribe();
        requestParams.put("device_token", AppInfoSPUtil.getDeviceToken(context.getApplicationContext()));
        subscription = loginApi.doFastLogin(requestParams)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 用户注销登录
     *
     * @param observer
     */
    public void userLogout(Observer<BaseResponse> observer) {
        unsubscribe();
        // Builds a fresh map rather than taking caller params. The user id and token are read from
        // LoginUtil at call time, so they must still be stored when logout runs.
        Map<String, String> parmas = new HashMap<String, String>();
        parmas.put("user_id", LoginUtil.getUserId(context));
        parmas.put("token", LoginUtil.getAppToken(context));
        subscription = loginApi.doLogout(parmas)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 用户账号顶下线之后，被迫退出
     *
     * @param observer
     */
    public void userLogoutPushOut(Observer<BaseResponse> observer) {
        unsubscribe();
        Map<String, String> parmas = new HashMap<String, String>();
        // Forced logout sends only the device token, with no user id or token.
        parmas.put("device_token", AppInfoSPUtil.getDeviceToken(context.getApplicationContext()));
        subscription = loginApi.logoutPushOut(parmas)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 获取验证码
     *
     * @param params
     * @param observer
     */
    public void getTelCode(Map<String, String> params, Observer<BaseResponse> observer) {
        unsubscribe();
        // The caller's map is sent unchanged; nothing is added here.
        subscription = loginApi.getTelcode(params).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 上传头像
     *
     * @param params
     * @param filePath
     * @param observer
     */
    public void uploadImg(RequestParams params, String filePath, Observer<BaseResponse<List<UploadPhotoBean>>> observer) {
        // Text fields come from getPartMap and the image is sent as a part named "file". This
        // method does not call unsubscribe() first.
        subscription = loginApi.uploadImg(getPartMap(params), prepareFilePart("file", filePath)).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 获取用户信息
     *
     * @param params
     * @param observer
     */
    public void getUserInfo(RequestParams params, Observer<BaseResponse<User>> observer) {
        // Adds the stored user id and token to the caller's params, replacing any values already
        // under those keys.
        params.put("user_id", LoginUtil.getUserId(context));
        params.put("token", LoginUtil.getAppToken(context));
        subscription = loginApi.getUserInfo(params).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 获取用户参加的话题
     *
     * @param params
     * @param observer
     */
    public void getUserJoinTopic(RequestParams params, Observer<BaseResponse<BaseListResponseData<TopicInfo>>> observer) {
        params.put("user_id", LoginUtil.getUserId(context));
        params.put("token", LoginUtil.getAppToken(context));
        subscription = loginApi.getUserJoinTopic(params).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 获取用户参加的评论
     *
     * @param params
     * @param observer
     */
    public void getUserJoinComment(RequestParams params, Observer<BaseResponse<BaseListResponseData<UserComment>>> observer) {
        params.put("user_id", LoginUtil.getUserId(context));
        params.put("token", LoginUtil.getAppToken(context));
        subscription = loginApi.getUserJoinComment(params).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 获取用户参加的帖子
     *
     * @param params
     * @param observer
     */
    public void getUserJoinThread(RequestParams params, Observer<BaseResponse<BaseListBoardResponseData<UserThread>>> observer) {
        params.put("user_id", LoginUtil.getUserId(context));
        params.put("token", LoginUtil.getAppToken(context));
        subscription = loginApi.getUserJoinThread(params).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 修改用户信息
     * @param params
     * @param observer
     */
    public void submitUserInfo(RequestParams params, Observer<BaseResponse> observer) {
        params.put("user_id", LoginUtil.getUserId(context));
        params.put("token", LoginUtil.getAppToken(context));
        subscription = loginApi.submitUserInfo(params).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 修改用户密码
     * @param params
     * @param observer
     */
    public void doResetPwd(RequestParams params,Observer<BaseResponse> observer) {
        params.put("user_id", LoginUtil.getUserId(context));
        params.put("token", LoginUtil.getAppToken(context));
        subscription = loginApi.doResetPwd(params).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 找回用户密码
     * @param params
     * @param observer
     */
    public void doFindPwd(RequestParams params,Observer<BaseResponse> observer) {
        // Sends the stored user id and token like the other account calls, whatever LoginUtil
        // holds at that moment.
        params.put("user_id", LoginUtil.getUserId(context));
        params.put("token", LoginUtil.getAppToken(context));
        subscription = loginApi.doFindPwd(params).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 第三方登录 绑定手机号
     * @param params
     * @param observer
     */
    public void doBindPhone(RequestParams params,Observer<BaseResponse> observer) {
        // Binding calls reuse the session of the current login, taken from LoginUtil, to attach
        // the phone number.
        params.put("user_id", LoginUtil.getUserId(context));
        params.put("token", LoginUtil.getAppToken(context));
        subscription = loginApi.doBindPhone(params).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 第三方登录 绑定手机号和登录密码
     * @param params
     * @param observer
     */
    public void doBindPhoneAndPwd(RequestParams params,Observer<BaseResponse> observer) {
        params.put("user_id", LoginUtil.getUserId(context));
        params.put("token", LoginUtil.getAppToken(context));
        subscription = loginApi.doBindPhoneAndPwd(params).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 获取用户名片信息
     *
     * @param params
     * @param observer
     */
    public void getUserBusinessCard(RequestParams params, Observer<BaseResponse<User>> observer) {
        params.put("user_id", LoginUtil.getUserId(context));
        params.put("token", LoginUtil.getAppToken(context));
        subscription = loginApi.getUserBusinessCard(params).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Builds the multipart text fields for an upload. Fixed device and app fields are added first,
     * each only when its value is non-null, and login fields only when present. The caller's
     * params come next, then the sign. getSign must see the same set of fields for the server to
     * match the sign.
     */
    private Map<String, RequestBody> getPartMap(RequestParams params) {
        Map<String, RequestBody> partMap = new HashMap<>();
        if (RunTimeConstant.DEVICE_IMEI != null) {
            partMap.put("imei", createPartFromString(RunTimeConstant.DEVICE_IMEI));
        }
        if (RunTimeConstant.DEVICE_ANDROIDID != null) {
            partMap.put("android_id", createPartFromString(RunTimeConstant.DEVICE_ANDROIDID));
        }
        if (RunTimeConstant.ANDROID_MAC_ID != null) {
            partMap.put("wlan_address", createPartFromString(RunTimeConstant.ANDROID_MAC_ID));
        }

        // Wall-clock milliseconds, passed into getSign as well so that the "timestamp" part and
        // the signed "timestamp=" pair carry the same value.
        String currentTime = String.valueOf(System.currentTimeMillis());
        partMap.put("timestamp", createPartFromString(currentTime));
        if (RunTimeConstant.APP_IDENTIFIER != null) {
            partMap.put("app_identifier", createPartFromString(RunTimeConstant.APP_IDENTIFIER));
        }
        if (RunTimeConstant.APP_VERSION != null) {
            partMap.put("app_version", createPartFromString(RunTimeConstant.APP_VERSION));
        }
        if (RunTimeConstant.SERVER_VERSION != null) {
            partMap.put("app_server_version", createPartFromString(RunTimeConstant.SERVER_VERSION));
        }
        if (ImeiUtils.getImeiAndSystem() != null) {
            partMap.put("device_uuid", createPartFromString(ImeiUtils.getImeiAndSystem()));
        }
        if (RunTimeConstant.DEVICE_MODEL != null) {
            partMap.put("device_model", createPartFromString(RunTimeConstant.DEVICE_MODEL));
        }
        if (RunTimeConstant.ROM_NAME != null) {
            partMap.put("system_name", createPartFromString(RunTimeConstant.ROM_NAME));
        }
        if (RunTimeConstant.ROM_VERSION != null) {
            partMap.put("system_version", createPartFromString(RunTimeConstant.ROM_VERSION));
        }
        if (RunTimeConstant.MAC_OS != null) {
            partMap.put("os_name", createPartFromString(RunTimeConstant.MAC_OS));
        }
        if (RunTimeConstant.MAC_OS_V != null) {
            partMap.put("os_version", createPartFromString(RunTimeConstant.MAC_OS_V));
        }
        if (NetWorkUtil.getNetworkType(context) != null) {
            partMap.put("net_type", createPartFromString(RunTimeConstant.NET_TYPE));
        }
        if (RunTimeConstant.APP_NAME != null) {
            partMap.put("app_name", createPartFromString(RunTimeConstant.APP_NAME));
        }
        // The key name comes from Constants.WJ_UID and is added only when LoginUtil reports a
        // logged-in user.
        if (LoginUtil.isUserLogin(context)) {
            partMap.put(Constants.WJ_UID, createPartFromString(LoginUtil.getUserId(context)));
        }
        if (RunTimeConstant.ANDROID_MAC_ID != null) {
            partMap.put("android_mac_id", createPartFromString(RunTimeConstant.ANDROID_MAC_ID));
        }

        // Token and admin_user_id need a non-empty string, not just a non-null one.
        // TextUtils.isEmpty treats both null and "" as empty.
        if (!TextUtils.isEmpty(LoginUtil.getAppToken(context))) {
            partMap.put("token", createPartFromString(LoginUtil.getAppToken(context)));
        }
        if (!TextUtils.isEmpty(LoginUtil.getUserId(context))) {
            partMap.put("admin_user_id", createPartFromString(LoginUtil.getUserId(context)));
        }
        // Caller params go in after the fixed fields, so a caller key with the same name as a
        // fixed field replaces that part. Null values are skipped, matching the loop in getSign.
        for (String key : params.keySet()) {
            if (params.get(key) != null) {
                partMap.put(key, createPartFromString(params.get(key)));
            }
        }
        // The sign is added last, after every other field has been chosen.
        partMap.put("sign", createPartFromString(getSign(params, currentTime)));
        return partMap;
    }

    /**
     * Wraps one string as a request body tagged with the multipart/form-data media type.
     */
    private RequestBody createPartFromString(String descriptionString) {
        return RequestBody.create(
                MediaType.parse(MULTIPART_FORM_DATA), descriptionString);
    }

    /**
     * The file is not opened or checked here. OkHttp reads it when the request body is written, so
     * a missing path fails only when the request is sent.
     */
    private MultipartBody.Part prepareFilePart(String partName, String filePath) {
        File file = new File(filePath);

        // create RequestBody instance from file
        RequestBody requestFile =
                RequestBody.create(
                        MediaType.parse(MULTIPART_FORM_DATA),
                        file
                );

        // MultipartBody.Part is used to send also the actual file name
        return MultipartBody.Part.createFormData(partName, file.getName(), requestFile);
    }

    /**
     * Computes the sign value for getPartMap. It collects "key=value" strings under the same
     * conditions and in the same order as getPartMap. It then sorts them, joins them behind a
     * fixed prefix and a seconds timestamp, and digests the result.
     */
    private String getSign(RequestParams params, String currentTime) {
        // Caller params first, skipping null values, mirroring the part map.
        List<String> paramKetPairsList = new ArrayList<String>();
        for (String key : params.keySet()) {
            if (params.get(key) != null) {
                paramKetPairsList.add(key + "=" + params.get(key));
            }
        }

        if (RunTimeConstant.DEVICE_IMEI != null) {
            paramKetPairsList.add("imei" + "=" + RunTimeConstant.DEVICE_IMEI);
        }

        if (RunTimeConstant.DEVICE_ANDROIDID != null) {
            paramKetPairsList.add("android_id" + "=" + RunTimeConstant.DEVICE_ANDROIDID);
        }

        if (RunTimeConstant.ANDROID_MAC_ID != null) {
            paramKetPairsList.add("wlan_address" + "=" + RunTimeConstant.ANDROID_MAC_ID);
        }

        // The timestamp is the millisecond value passed in, the same one sent as the "timestamp"
        // part.
        paramKetPairsList.add("timestamp" + "=" + currentTime);
        if (RunTimeConstant.APP_IDENTIFIER != null) {
            paramKetPairsList.add("app_identifier" + "=" + RunTimeConstant.APP_IDENTIFIER);
        }
        if (RunTimeConstant.APP_VERSION != null) {
            paramKetPairsList.add("app_version" + "=" + RunTimeConstant.APP_VERSION);
        }
        if (RunTimeConstant.SERVER_VERSION != null) {
            paramKetPairsList.add("app_server_version" + "=" + RunTimeConstant.SERVER_VERSION);
        }
        if (ImeiUtils.getImeiAndSystem() != null) {
            paramKetPairsList.add("device_uuid" + "=" + ImeiUtils.getImeiAndSystem());
        }
        if (RunTimeConstant.DEVICE_MODEL != null) {
            paramKetPairsList.add("device_model" + "=" + RunTimeConstant.DEVICE_MODEL);
        }
        if (RunTimeConstant.ROM_NAME != null) {
            paramKetPairsList.add("system_name" + "=" + RunTimeConstant.ROM_NAME);
        }
        if (RunTimeConstant.ROM_VERSION != null) {
            paramKetPairsList.add("system_version" + "=" + RunTimeConstant.ROM_VERSION);
        }
        if (RunTimeConstant.MAC_OS != null) {
            paramKetPairsList.add("os_name" + "=" + RunTimeConstant.MAC_OS);
        }
        if (RunTimeConstant.MAC_OS_V != null) {
            paramKetPairsList.add("os_version" + "=" + RunTimeConstant.MAC_OS_V);
        }
        if (NetWorkUtil.getNetworkType(context) != null) {
            paramKetPairsList.add("net_type" + "=" + RunTimeConstant.NET_TYPE);
        }
        if (RunTimeConstant.APP_NAME != null) {
            paramKetPairsList.add("app_name" + "=" + RunTimeConstant.APP_NAME);
        }
        if (LoginUtil.isUserLogin(context)) {
            paramKetPairsList.add(Constants.WJ_UID + "=" + LoginUtil.getUserId(context));
        }
        if (RunTimeConstant.ANDROID_MAC_ID != null) {
            paramKetPairsList.add("android_mac_id" + "=" + RunTimeConstant.ANDROID_MAC_ID);
        }

        if (!TextUtils.isEmpty(LoginUtil.getAppToken(context))) {
            paramKetPairsList.add("token" + "=" + LoginUtil.getAppToken(context));
        }
        if (!TextUtils.isEmpty(LoginUtil.getUserId(context))) {
            paramKetPairsList.add("admin_user_id" + "=" + LoginUtil.getUserId(context));
        }
        // Plain String.compareTo over the whole "key=value" text, so the final order does not
        // depend on insertion order. For example, "app_name=x" sorts before "imei=y", and
        // "timestamp=..." sorts near the end.
        Collections.sort(paramKetPairsList, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });
        // Server-adjusted time in seconds plus 15. Example: now = 1,000,000 ms and SYNCH_TIMESTAMP
        // = 2,000 gives 1,002,000 / 1000 = 1002, and 1002 + 15 = 1017. The long division truncates
        // any leftover milliseconds.
        long timeStamp = (System.currentTimeMillis() + RunTimeConstant.SYNCH_TIMESTAMP) / 1000 + 15;
        // String layout is prefix, "&", seconds, "&", then the sorted pairs joined by "&". For
        // example: prefix&1017&app_name=x&imei=y&timestamp=....
        String tmpStr = "YOUR_SIGN_SECRET&"
                + (timeStamp) + "&"
                + (TextUtils.join("&", paramKetPairsList));
        // Uri.decode turns any percent-escapes in the joined text back into characters before the
        // string goes to EncryptUtil.encrypt with the "MD5" algorithm name.
        String signStr = EncryptUtil.encrypt(Uri.decode(tmpStr), "MD5");
        // Keeps the eight characters at indices 12 to 19 of the digest and appends the seconds
        // value. For example, the characters "abcdefgh" with 1017 give "abcdefgh1017". A digest
        // string shorter than 20 characters would make substring throw
        // StringIndexOutOfBoundsException.
        return signStr.substring(12, 20) + timeStamp;
    }
}
