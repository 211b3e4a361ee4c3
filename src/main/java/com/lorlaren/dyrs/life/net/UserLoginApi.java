/*
 * Declares account and user-profile endpoints as a Retrofit service interface, obtained through
 * ServerApiManager.getApi, with paths resolved against the configured host. Each method returns an
 * RxJava Observable of a BaseResponse; form POSTs send their map as url-encoded fields, GETs send
 * it as query parameters, and the upload is multipart.
 */
package com.lorlaren.dyrs.life.net;

import com.lorlaren.dyrs.life.bean.BaseListBoardResponseData;
import com.lorlaren.dyrs.life.bean.BaseListResponseData;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.LoginResult;
import com.lorlaren.dyrs.life.bean.TopicInfo;
import com.lorlaren.dyrs.life.bean.UploadPhotoBean;
import com.lorlaren.dyrs.life.bean.User;
import com.lorlaren.dyrs.life.bean.UserComment;
import com.lorlaren.dyrs.life.bean.UserThread;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface UserLoginApi {
    @FormUrlEncoded
    @POST("api/app/login")
    Observable<BaseResponse<LoginResult>> doLogin(@FieldMap RequestParams param);

    @FormUrlEncoded
    @POST("api/app/fast_login")
    Observable<BaseResponse<LoginResult>> doFastLogin(@FieldMap RequestParams param);

    /**
     * Raw BaseResponse here and in later calls declares no type for the data payload.
     */
    @FormUrlEncoded
    @POST("api/app/common/telcode")
    Observable<BaseResponse> getTelcode(@FieldMap Map<String, String> param);

    @FormUrlEncoded
    @POST("api/app/user/bind/phone")
    Observable<BaseResponse> doBindPhone(@FieldMap RequestParams param);

    @FormUrlEncoded
    @POST("api/app/user/set/phone/pwd")
    Observable<BaseResponse> doBindPhoneAndPwd(@FieldMap RequestParams param);

    @FormUrlEncoded
    @POST("api/app/reset")
    Observable<BaseResponse> doFindPwd(@FieldMap RequestParams param);

    @FormUrlEncoded
    @POST("api/app/user/update/password")
    Observable<BaseResponse> doResetPwd(@FieldMap RequestParams params);

    @FormUrlEncoded
    @POST("api/app/user/update/info")
    Observable<BaseResponse> submitUserInfo(@FieldMap RequestParams param);

    @FormUrlEncoded
    @POST("api/app/login_out")
    Observable<BaseResponse> doLogout(@FieldMap Map<String, String> param);

    /**
     * Text fields go in as named RequestBody parts beside one file part, and the response carries
     * a list of UploadPhotoBean.
     */
    @Multipart
    @POST("api/app/common/upload")
    Observable<BaseResponse<List<UploadPhotoBean>>> uploadImg(@PartMap Map<String, RequestBody> param, @Part MultipartBody.Part file);

    @GET("api/app/user/info")
    Observable<BaseResponse<User>> getUserInfo(@QueryMap RequestParams params);

    /**
     * Requests the user/create/thread/list path and, unlike the other list calls, wraps results in
     * BaseListBoardResponseData.
     */
    @GET("api/app/user/create/thread/list")
    Observable<BaseResponse<BaseListBoardResponseData<UserThread>>> getUserJoinThread(@QueryMap RequestParams params);

    @GET("api/app/user/join/comment/list")
    Observable<BaseResponse<BaseListResponseData<UserComment>>> getUserJoinComment(@QueryMap RequestParams params);

    @GET("api/app/user/business/card")
    Observable<BaseResponse<User>> getUserBusinessCard(@QueryMap RequestParams params);

    @GET("api/app/user/join/topic/list")
    Observable<BaseResponse<BaseListResponseData<TopicInfo>>> getUserJoinTopic(@QueryMap RequestParams params);

    @FormUrlEncoded
    @POST("api/app/user_push_out")
    Observable<BaseResponse> logoutPushOut(@FieldMap Map<String, String> param);
}
