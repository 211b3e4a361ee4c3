/*
 * Declares the app's HTTP client surface as one Retrofit interface that maps each server endpoint
 * to a method returning an RxJava Observable. Read calls are GET requests whose parameter map
 * becomes the query string. Write calls are form-encoded POSTs whose map becomes the request body.
 * Every reply arrives wrapped in BaseResponse, with paged lists nested in a list wrapper type.
 * Paths are relative, so they resolve against the base URL the Retrofit instance is built with. A
 * call does nothing until the returned Observable is subscribed.
 */
package com.lorlaren.dyrs.life.net;

import com.lorlaren.dyrs.life.bean.ActivityBean;
import com.lorlaren.dyrs.life.bean.ActivityDetailBean;
import com.lorlaren.dyrs.life.bean.AnswerListBean;
import com.lorlaren.dyrs.life.bean.AppInfo;
import com.lorlaren.dyrs.life.bean.AskHelpBean;
import com.lorlaren.dyrs.life.bean.AskInfoDetailBean;
import com.lorlaren.dyrs.life.bean.AskQuestionBean;
import com.lorlaren.dyrs.life.bean.BannerItemBean;
import com.lorlaren.dyrs.life.bean.BaseListBoardResponseData;
import com.lorlaren.dyrs.life.bean.BaseListResponseData;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.BaseRewardListResponseData;
import com.lorlaren.dyrs.life.bean.BirthDayBean;
import com.lorlaren.dyrs.life.bean.City;
import com.lorlaren.dyrs.life.bean.ClueConfig;
import com.lorlaren.dyrs.life.bean.CoinInfo;
import com.lorlaren.dyrs.life.bean.CommentBean;
import com.lorlaren.dyrs.life.bean.GiftBean;
import com.lorlaren.dyrs.life.bean.GoodsEdit;
import com.lorlaren.dyrs.life.bean.GoodsInfo;
import com.lorlaren.dyrs.life.bean.GoodsList;
import com.lorlaren.dyrs.life.bean.HitchhikingBean;
import com.lorlaren.dyrs.life.bean.IndexNewsResponseBean;
import com.lorlaren.dyrs.life.bean.IndexNoticeBean;
import com.lorlaren.dyrs.life.bean.MallCommentListWrapper;
import com.lorlaren.dyrs.life.bean.Meal;
import com.lorlaren.dyrs.life.bean.MealConfig;
import com.lorlaren.dyrs.life.bean.NewsBean;
import com.lorlaren.dyrs.life.bean.NewsCommentResponseData;
import com.lorlaren.dyrs.life.bean.NewsInfo;
import com.lorlaren.dyrs.life.bean.Order;
import com.lorlaren.dyrs.life.bean.PraiseMineBean;
import com.lorlaren.dyrs.life.bean.ProductDetail;
import com.lorlaren.dyrs.life.bean.ProductInfo;
import com.lorlaren.dyrs.life.bean.Recruit;
import com.lorlaren.dyrs.life.bean.Recruitment;
import com.lorlaren.dyrs.life.bean.SignActivityDetailBean;
import com.lorlaren.dyrs.life.bean.SignInfoBean;
import com.lorlaren.dyrs.life.bean.SignListBean;
import com.lorlaren.dyrs.life.bean.SignUsersBean;
import com.lorlaren.dyrs.life.bean.ThemeBean;
import com.lorlaren.dyrs.life.bean.TopicDiscussBean;
import com.lorlaren.dyrs.life.pages.attention.bean.AttentionTopInfo;
import com.lorlaren.dyrs.life.pages.attention.bean.AttentionWaterfallItemBean;
import com.lorlaren.dyrs.life.pages.attention.bean.ContentThreadInfo;
import com.lorlaren.dyrs.life.pages.attention.bean.FollowPersonInfo;
import com.lorlaren.dyrs.life.pages.attention.bean.RewardListItem;
import com.lorlaren.dyrs.life.pages.attention.bean.ThemeInfo;
import com.lorlaren.dyrs.life.pages.attention.bean.TopicDetailItemInfo;
import com.lorlaren.dyrs.life.pages.attention.bean.TopicDetailItemInfoPosition;
import com.lorlaren.dyrs.life.pages.attention.bean.TopicThemeInfo;
import com.lorlaren.dyrs.life.pages.attention.bean.TribalDetailInfo;
import com.lorlaren.dyrs.life.pages.attention.bean.TribalDetailListInfo;
import com.lorlaren.dyrs.life.pages.attention.bean.TribalSquareItemInfo;
import com.lorlaren.dyrs.life.pages.attention.bean.WorkMateDymicInfo;
import com.lorlaren.dyrs.life.pages.main.search.Comment;
import com.lorlaren.dyrs.life.pages.video.bean.UploadAuthBean;
import com.lorlaren.dyrs.life.pages.video.bean.VideoCommentReplyResponseData;
import com.lorlaren.dyrs.life.pages.video.bean.VideoCommentResponseData;
import com.lorlaren.dyrs.life.pages.video.bean.VideoInfo;
import com.lorlaren.dyrs.life.pages.video.bean.VideoListBean;
import com.lorlaren.dyrs.life.pages.video.bean.VideoRefreshParm;
import com.lorlaren.dyrs.life.pages.work.file.bean.KonwledgeBaseListResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface GeneralServiceApi {

    /** 主题列表 */
    @GET("api/app/theme/list") Observable<BaseResponse<BaseListResponseData<ThemeBean>>>
    getAppThemeList(
        @QueryMap RequestParams params);

    /** 创建主题 */
    @FormUrlEncoded @POST("api/app/theme/create") Observable<BaseResponse> createTheme(
        @FieldMap Map<String, String> params);

    /** 第一次打开app时调用 */
    @GET("api/app/common/app/first") Observable<BaseResponse> submitAppFirst(
        @QueryMap Map<String, String> params);

    /** 通知的推送 */
    @GET("api/app/user/notice/index") Observable<BaseResponse<IndexNoticeBean>> getNoticeIndex(
        @QueryMap RequestParams params);

    /** 通知 已读 */
    @FormUrlEncoded @POST("api/app/user/notice/set/read") Observable<BaseResponse> submitNoticeRead(
        @FieldMap RequestParams params);

    /** 发布问题 */
    @FormUrlEncoded @POST("api/app/message/create") Observable<BaseResponse> postCreateQuestion(
        @FieldMap RequestParams params);

    /** 问题列表 */
    @GET("api/app/message/list")
    Observable<BaseResponse<BaseListResponseData<AskQuestionBean>>> getMessageList(
        @QueryMap RequestParams params);

    /** 发布回答 */
    @FormUrlEncoded @POST("api/app/answer/create") Observable<BaseResponse> SubmitAnswerCreate(
        @FieldMap RequestParams params);

    /** 轮播图 */
    @GET("api/app/banner/list") Observable<BaseResponse<List<BannerItemBean>>> getBanner(
        @QueryMap RequestParams params);

    /** 快捷小入口图标 */
    @GET("api/app/index/news/icon")
    Observable<BaseResponse<IndexNewsResponseBean>> getIndexNewsIcon(
        @QueryMap RequestParams params);

    /** 发布通过的贴 */
    @GET("api/app/index/new/post/list")
    Observable<BaseResponse<BaseListResponseData<TribalDetailListInfo>>> getIndexNewPostList(
        @QueryMap RequestParams params);

    /** 首页帖子 */
    @GET("api/app/index/post/list")
    Observable<BaseResponse<BaseListResponseData<TribalDetailListInfo>>> getIndexPostList(
        @QueryMap RequestParams params);

    /** 主题 帖子列表 */
    @GET("api/app/theme/list")
    Observable<BaseResponse<BaseListResponseData<TribalDetailListInfo>>> getThemeListHome(
        @QueryMap RequestParams params);

    /** 主题 帖子详情 */
    @GET("api/app/thread/info") Observable<BaseResponse<ContentThreadInfo>> getThreadInfo(
        @QueryMap RequestParams params);

    /** 获取 发现 列表数据 */
    @GET("api/app/post/list") Observable<BaseResponse<BaseListResponseData<TopicDetailItemInfo>>>
    getPostList(
        @QueryMap RequestParams params);

    /** 地区数据，省、市、区只为一起 */
    @GET("api/app/common/city/list") Observable<BaseResponse<List<City>>> getCityList(
        @QueryMap RequestParams params);

    /** 获取 精确定位城市ID */
    @GET("api/app/common/city/locate") Observable<BaseResponse<City>> getCityIdBtBaiduCode(
        @QueryMap HashMap<String, String> params);

    /** 社交关系——粉丝列表 */
    @GET("api/app/user/follow/personal/list")
    Observable<BaseResponse<BaseListResponseData<FollowPersonInfo>>> getFollowPersonalList(
        @QueryMap RequestParams params);

    /** 社交关系——关注列表 */
    @GET("api/app/user/follow/list")
    Observable<BaseResponse<BaseListResponseData<AttentionTopInfo>>> getFollowList(
        @QueryMap RequestParams params);

    /** 用户列表 */
    @GET("api/app/user/list")
    Observable<BaseResponse<BaseListResponseData<FollowPersonInfo>>> getAppUserList(
        @QueryMap RequestParams params);

    /** 我的点赞 */
    @GET("api/app/user/like/mine/list")
    Observable<BaseResponse<BaseListResponseData<PraiseMineBean>>> getPraiseMine(
        @QueryMap RequestParams params);

    /** 节点帖子列表 */
    @GET("api/app/thread/list")
    Observable<BaseResponse<BaseListResponseData<TribalDetailListInfo>>> getAppThreadList(
        @QueryMap RequestParams params);

    /** 我创建的或者关注的版块列表 */
    @GET("api/app/board/list")
    Observable<BaseResponse<BaseListResponseData<TribalSquareItemInfo>>> getBoardList(
        @QueryMap RequestParams params);

    /** 版块列表 */
    @GET("api/app/board/list")
    Observable<BaseResponse<BaseListResponseData<TribalSquareItemInfo>>> getAppBoardList(
        @QueryMap RequestParams params);

    /** 版块信息 */
    @GET("api/app/board/info") Observable<BaseResponse<TribalDetailInfo>> getBoardInfo(
        @QueryMap RequestParams params);

    /** 关注版块 */
    @FormUrlEncoded @POST("api/app/board/follow/create") Observable<BaseResponse> boardFollowCreate(
        @FieldMap Map<String, String> params);

    /** 取消关注版块 */
    @FormUrlEncoded @POST("api/app/board/follow/cancel") Observable<BaseResponse> boardFollowCancel(
        @FieldMap Map<String, String> params);

    /** 搜索 */
    @GET("api/app/post/search") Observable<BaseResponse<BaseListResponseData<Comment>>>
    getAppPostSearch(
        @QueryMap RequestParams params);

    /** 获取主题信息 */
    @GET("api/app/theme/info") Observable<BaseResponse<ThemeInfo>> getThemeInfo(
        @QueryMap RequestParams params);

    /** 关注主题 */
    @FormUrlEncoded @POST("api/app/theme/follow/create") Observable<BaseResponse> themeFollowCreate(
        @FieldMap Map<String, String> params);

    /** 取消关注主题 */
    @FormUrlEncoded @POST("api/app/theme/follow/cancel") Observable<BaseResponse> themeFollowCancel(
        @FieldMap Map<String, String> params);

    /** 获取帖子信息 */
    @GET("api/app/post/position/info")
    Observable<BaseResponse<TopicDetailItemInfoPosition<TopicDetailItemInfo>>> getPositionInfo(
        @QueryMap RequestParams params);

    /** 关注用户 */
    @FormUrlEncoded @POST("api/app/user/follow") Observable<BaseResponse> userFollow(
        @FieldMap RequestParams params);

    /** 取消关注用户 */
    @FormUrlEncoded @POST("api/app/user/unfollow") Observable<BaseResponse> userUnFollow(
        @FieldMap RequestParams params);

    /** 点赞 */
    @FormUrlEncoded @POST("api/app/post/like/create") Observable<BaseResponse> postLikeCreate(
        @FieldMap Map<String, String> params);

    /** 取消点赞 */
    @FormUrlEncoded @POST("api/app/post/like/cancel") Observable<BaseResponse> postLikeCancel(
        @FieldMap Map<String, String> params);

    /** 删除帖子 */
    @FormUrlEncoded @POST("api/app/post/delete") Observable<BaseResponse> postDelete(
        @FieldMap Map<String, String> params);

    /** 帖子置顶 */
    @FormUrlEncoded @POST("api/app/post/set/istop") Observable<BaseResponse> postSetIsTop(
        @FieldMap RequestParams params);

    /** 帖子加载更多 */
    @GET("api/app/post/more") Observable<BaseResponse<TopicDetailItemInfo.SubPostBean>> getPostMore(
        @QueryMap RequestParams params);

    /** 回复帖子 */
    @FormUrlEncoded @POST("api/app/post/create") Observable<BaseResponse> postCreate(
        @FieldMap RequestParams params);

    /** 主题实现加载 列表数据 */
    @GET("api/app/thread/list")
    Observable<BaseResponse<BaseListBoardResponseData<TribalDetailListInfo>>> getThreadList(
        @QueryMap RequestParams params);

    /** 创建主题帖 */
    @FormUrlEncoded @POST("api/app/thread/create") Observable<BaseResponse> threadCreate(
        @FieldMap RequestParams parms);

    /**
     * Edits an existing thread by form-posting the given parameters to the thread modify path, in
     * the same RequestParams style as threadCreate above. The reply is a raw BaseResponse, so
     * callers can read only the status fields and get no typed data back. Since the request is
     * sent only on subscription, the edit is not sent until the returned Observable is subscribed.
     * Subscribing twice sends the edit twice.
     */
    @FormUrlEncoded @POST("api/app/thread/modify") Observable<BaseResponse> threadModify(
        @FieldMap RequestParams parms);

    @FormUrlEncoded @POST("api/app/thread/delete") Observable<BaseResponse> threadDelete(
        @FieldMap RequestParams parms);

    /** 推送 */
    @FormUrlEncoded @POST("api/app/add_user_push") Observable<BaseResponse> uploadUserPush(
        @FieldMap Map<String, String> params);

    /** 主题实现加载 点赞 */
    @FormUrlEncoded @POST("api/app/thread/like/create") Observable<BaseResponse> threadLikeCreate(
        @FieldMap Map<String, String> params);

    /** 主题实现加载 取消点赞 */
    @FormUrlEncoded @POST("api/app/thread/like/cancel") Observable<BaseResponse> threadLikeCancel(
        @FieldMap Map<String, String> params);


    /* 结伴出行 */

    /** 结伴出行列表 */
    @GET("api/app/trip/list") Observable<BaseResponse<BaseListResponseData<HitchhikingBean>>>
    getHitchhikingList(
        @QueryMap RequestParams params);

    /** 结伴出行-提交结伴 */
    @FormUrlEncoded @POST("api/app/trip/create") Observable<BaseResponse> SubmitSchedule(
        @FieldMap RequestParams params);

    /** 出行-互挂历史 */
    @GET("api/app/trip/history/list")
    Observable<BaseResponse<BaseListResponseData<HitchhikingBean>>> gethitchhikingHistoryList(
        @QueryMap RequestParams params);

    /** 出行-提交解决状态 */
    @FormUrlEncoded @POST("api/app/trip/result/create") Observable<BaseResponse> submitResultCreate(
        @FieldMap Map<String, String> params);

    /**
     * 专题
     */
    @GET("                  api/app/topic/theme") Observable<BaseResponse<BaseListResponseData<ThemeBean>>>
    getTopicTheme(
        @QueryMap RequestParams params);

    /** 专题实现加载 专题详情 */
    @GET("api/app/topic/info") Observable<BaseResponse<TopicThemeInfo>> getTopicInfo(
        @QueryMap RequestParams params);

    /** 专题实现加载 专题中相关的话题 */
    @GET("api/app/topic/list")
    Observable<BaseResponse<BaseListResponseData<TopicDiscussBean>>> getTopicDiscuss(
        @QueryMap RequestParams params);

    /** 专题实现加载 热门帖子 */
    @GET("api/app/user/topic/dynamic/list")
    Observable<BaseResponse<BaseListResponseData<AttentionWaterfallItemBean>>> getTopicDynamicList(
        @QueryMap RequestParams params);

    /** 工作搭子动态 */
    @GET("api/app/user/workmate/dynamic/list")
    Observable<BaseResponse<BaseListResponseData<WorkMateDymicInfo>>> getWorkMateDynamicList(
        @QueryMap RequestParams params);

    /** 行业知识库列表 */
    @GET("api/app/knowledge/base/list")
    Observable<BaseResponse<KonwledgeBaseListResponse>> getKnowledgeBaseList(
        @QueryMap RequestParams params);

    /** 关注版块动态 */
    @GET("api/app/user/board/dynamic/list")
    Observable<BaseResponse<BaseListResponseData<AttentionWaterfallItemBean>>> getBoardDynamicList(
        @QueryMap RequestParams params);

    /** 主题列表 */
    @GET("api/app/theme/list") Observable<BaseResponse<BaseListResponseData<ThemeBean>>>
    getThemeList(
        @QueryMap RequestParams params);

    /**
     * 【资讯】
     */
    /** 首页列表接口 */
    @GET("api/app/news/list") Observable<BaseResponse<BaseListResponseData<NewsBean>>> getNewsData(
        @QueryMap RequestParams params);

    /** 资讯内容详情接口 */
    @GET("api/app/news/info") Observable<BaseResponse<NewsInfo>> getNewsInfo(
        @QueryMap RequestParams params);

    /** 新闻评论列表接口 */
    @GET("api/app/news/comment/list")
    Observable<BaseResponse<NewsCommentResponseData>> getNewsCommentList(
        @QueryMap RequestParams params);

    /** 新闻创建评论·接口 */
    @FormUrlEncoded @POST("api/app/news/comment/create") Observable<BaseResponse> postNewsCommentCreate(
        @FieldMap Map<String, String> params);

    /** 新闻点赞接口 */
    @FormUrlEncoded @POST("api/app/news/comment/like/create")
    Observable<BaseResponse> postNewsCommentLikeCreate(@FieldMap Map<String, String> params);

    /** 新闻取消点赞接口 */
    @FormUrlEncoded @POST("api/app/news/comment/like/cancel")
    Observable<BaseResponse> postNewsCommentLikeCancel(@FieldMap Map<String, String> params);

    /**
     * 【奖励】
     */
    /** 主题奖励列表 */
    @GET("api/app/thread/reward/list")
    Observable<BaseResponse<BaseRewardListResponseData<RewardListItem>>> getThreadRewardList(
        @QueryMap RequestParams params);

    /** 创建奖励 */
    @FormUrlEncoded @POST("api/app/thread/reward/create") Observable<BaseResponse> threadRewardCreate(
        @FieldMap RequestParams params);

    /**
     * 【活动】
     */
    /** 预约活动列表 */
    @GET("api/app/activity/list") Observable<BaseResponse<BaseListResponseData<ActivityBean>>>
    getActivityList(
        @QueryMap RequestParams params);

    /** 预约活动 活动详情 */
    @GET("api/app/activity/info") Observable<BaseResponse<ActivityDetailBean>> getActivityInfo(
        @QueryMap RequestParams params);

    /** 预约活动 报名用户列表 */
    @GET("api/app/activity/sign/list") Observable<BaseResponse<SignUsersBean>> getUserSignList(
        @QueryMap RequestParams params);

    /** 预约活动 报名活动 */
    @FormUrlEncoded @POST("api/app/activity/sign") Observable<BaseResponse> submitSignFun(
        @FieldMap RequestParams params);

    /** 签到活动 列表 */
    @GET("api/app/sign/activity/list")
    Observable<BaseResponse<BaseListResponseData<ActivityBean>>> getSignActivityList(
        @QueryMap RequestParams params);

    /** 签到活动 签到 */
    @FormUrlEncoded @POST("api/app/sign/activity/sign") Observable<BaseResponse> signSignActivity(
        @FieldMap RequestParams params);

    /**
     * 【活动签到】
     */
    /* 签到活动 详情 */
    @GET("api/app/sign/activity/info") Observable<BaseResponse<SignActivityDetailBean>>
    getSignActivityDetail(
        @QueryMap RequestParams params);

    /**
     * 【用户签到】
     */
    /* 个人签到信息 */
    @GET("api/app/user/sign/info") Observable<BaseResponse<SignInfoBean>> getSignInfo(
        @QueryMap RequestParams params);

    /* 个人签到 */
    @FormUrlEncoded @POST("api/app/user/sign") Observable<BaseResponse> submitSign(
        @FieldMap RequestParams params);

    /* 个人签到抽奖列表 */
    @GET("api/app/sign/activity/sign/list") Observable<BaseResponse<BaseListResponseData<SignListBean>>>
    getSignList(
        @QueryMap RequestParams params);

    /**
     * 【生日礼】
     */
    /* 获取生日列表 */
    @GET("api/app/birthday/list")
    Observable<BaseResponse<BaseListResponseData<BirthDayBean>>> getBirthday(
        @QueryMap RequestParams params);

    /* 提交生日礼物 */
    @FormUrlEncoded @POST("api/app/birthday/give/gift") Observable<BaseResponse> SubmitBirthdayGift(
        @FieldMap RequestParams params);

    /**
     * 【项目介绍】
     */
    /* 获取配置项列表 */
    @GET("api/app/common/config/list") Observable<BaseResponse<List<ClueConfig>>> getConfigList(
        @QueryMap RequestParams params);

    /**
     * 【我的发布】
     */
    /* 环保创建信息 */
    @FormUrlEncoded @POST("api/app/product/create") Observable<BaseResponse> submitUnusedGoodsCreate(
        @FieldMap Map<String, String> params);

    /* 环保更新 */
    @FormUrlEncoded @POST("api/app/product/update") Observable<BaseResponse> submitUnusedGoodsEdit(
        @FieldMap Map<String, String> params);

    /* 环保删除 */
    @FormUrlEncoded @POST("api/app/product/delete") Observable<BaseResponse> submitUnusedGoodsDelete(
        @FieldMap Map<String, String> params);

    /* 获取环保跳蚤市场列表 */
    @GET("api/app/product/list") Observable<BaseResponse<BaseListBoardResponseData<GoodsList>>>
    getUnusedGoodsList(
        @QueryMap RequestParams params);

    /* 获取我的环保跳蚤市场列表 */
    @GET("api/app/user/product/list")
    Observable<BaseResponse<BaseListBoardResponseData<GoodsEdit>>> getMyUnusedGoodsList(
        @QueryMap RequestParams params);

    /* 获取环保跳蚤市场详情 */
    @GET("api/app/product/info") Observable<BaseResponse<GoodsInfo>> getUnusedGoodsInfo(
        @QueryMap RequestParams params);

    /* 获取求助列表 */
    @GET("api/app/ask/list") Observable<BaseResponse<BaseListResponseData<AskHelpBean>>> getAskHelpList(
        @QueryMap RequestParams params);

    /* 获取我的求助列表 */
    @GET("api/app/user/ask/list") Observable<BaseResponse<BaseListResponseData<AskHelpBean>>> getUserAskList(
        @QueryMap RequestParams params);

    /* 获取求助信息 */
    @GET("api/app/ask/info") Observable<BaseResponse<AskInfoDetailBean>> getAskInfo(
        @QueryMap RequestParams params);

    /* 我的发布删除问题 */
    @FormUrlEncoded @POST("api/app/ask/delete") Observable<BaseResponse> submitAskDelete(
        @FieldMap RequestParams params);

    /* 我的发布提交问题 */
    @FormUrlEncoded @POST("api/app/ask/create") Observable<BaseResponse> SubmitAskCreate(
        @FieldMap RequestParams params);

    /**
     * 【补贴】
     */
    /* 配置项 */
    @GET("api/app/meal/config/list") Observable<BaseResponse<List<MealConfig>>> getMealConfigList(
        @QueryMap RequestParams params);

    /* 获取报餐列表 */
    @GET("api/app/meal/list") Observable<BaseResponse<BaseListResponseData<Meal>>> getMealList(
        @QueryMap RequestParams params);

    /* 创建报餐 */
    @FormUrlEncoded @POST("api/app/meal/create") Observable<BaseResponse> submitMealCreate(
        @FieldMap RequestParams params);

    /**
     * 【招聘】
     */
    /* 创建招聘消息 */
    @FormUrlEncoded @POST("api/app/job/create") Observable<BaseResponse> submitJobCreate(
        @FieldMap Map<String, String> params);

    /* 更新招聘消息 */
    @FormUrlEncoded @POST("api/app/job/update") Observable<BaseResponse> submitJobUpdate(
        @FieldMap Map<String, String> params);

    /* 招聘信息删除 */
    @FormUrlEncoded @POST("api/app/job/delete") Observable<BaseResponse> submitJobDelete(
        @FieldMap Map<String, String> params);

    /* 获取招聘消息列表 */
    @GET("api/app/job/list") Observable<BaseResponse<BaseListResponseData<Recruitment>>> getJobList(
        @QueryMap RequestParams params);

    /* 获取我的招聘消息列表 */
    @GET("api/app/job/manage/list") Observable<BaseResponse<BaseListResponseData<Recruit>>>
    getJobManageList(
        @QueryMap RequestParams params);

    /* 获取招聘信息详情 */
    @GET("api/app/job/info") Observable<BaseResponse<Recruitment>> getJobInfo(
        @QueryMap RequestParams params);



    /**
     * 【视频】
     */
    /* 获取视频详情 */
    @GET("api/app/video/info") Observable<BaseResponse<VideoListBean>> getVideoInfo(
        @QueryMap RequestParams params);

    /* 获取视频列表 */
    @GET("api/app/video/list") Observable<BaseResponse<BaseListResponseData<VideoListBean>>>
    getVideoList(
        @QueryMap RequestParams params);

    /* 获取视频vid */
    @GET("api/app/video/play/info") Observable<BaseResponse<VideoInfo>>
    getVideoPlayInfo(
        @QueryMap RequestParams params);

    /* 创建视频上传凭证 */
    @FormUrlEncoded @POST("api/app/video/create/upload/auth")
    Observable<BaseResponse<UploadAuthBean>> videoCreateUploadAuth(
        @FieldMap RequestParams fieldMap);

    /* 刷新视频上传凭证 */
    @POST("api/app/video/refresh/upload/auth")
    Observable<BaseResponse<UploadAuthBean>> videoRefreshUploadAuth(
        @Header("App-Name") String appname, @Header("App-Identifier") String appIdentiier,
        @Header("Os-Name") String osName, @Body VideoRefreshParm parm);

    /* 视频评论列表 */
    @GET("api/app/video/comment/list")
    Observable<BaseResponse<VideoCommentResponseData>> getVideoCommentList(
        @QueryMap RequestParams params);

    /* 视频评论回复列表 */
    @GET("api/app/video/comment/reply/list")
    Observable<BaseResponse<VideoCommentReplyResponseData>> getVideoCommentReplyList(
        @QueryMap RequestParams params);

    /* 视频点赞接口 */
    @FormUrlEncoded @POST("api/app/video/like/create") Observable<BaseResponse> videoLikeCreate(
        @FieldMap Map<String, String> params);

    /* 视频取消点赞接口 */
    @FormUrlEncoded @POST("api/app/video/like/cancel") Observable<BaseResponse> videoLikeCancel(
        @FieldMap Map<String, String> params);

    /* 视频创建评论·接口 */
    @FormUrlEncoded @POST("api/app/video/comment/create") Observable<BaseResponse>
    postVideoCommentCreate(@FieldMap Map<String, String> params);

    /* 视频创建评论回复·接口 */
    @FormUrlEncoded @POST("api/app/video/comment/reply/create") Observable<BaseResponse>
    postVideoCommentReplyCreate(@FieldMap Map<String, String> params);

    /* 视频评论点赞接口 */
    @FormUrlEncoded @POST("api/app/video/comment/like/create") Observable<BaseResponse>
    postVideoCommentLikeCreate(@FieldMap Map<String, String> params);

    /* 视频评论取消点赞接口 */
    @FormUrlEncoded @POST("api/app/video/comment/like/cancel") Observable<BaseResponse>
    postVideoCommentLikeCancel(@FieldMap Map<String, String> params);

    /* 视频评论取消 */
    @FormUrlEncoded @POST("api/app/video/comment/cancel") Observable<BaseResponse>
    postVideoCommentCancel(@FieldMap Map<String, String> params);

    /* 视频保存 */
    @FormUrlEncoded @POST("api/app/video/save") Observable<BaseResponse> postVideoSave(
        @FieldMap Map<String, String> params);

    /* 根据订单id取得支付信息 */
    @GET("api/app/shop/product/pay/info") Observable<BaseResponse> getProductPayInfo(
        @QueryMap RequestParams params);

    /**
     * 积分列表
     */
    @GET("api/app/user/point/list") Observable<BaseResponse<CoinInfo>> getCoinsList(
        @QueryMap RequestParams para);

    /** 积分规则 */
    @GET("api/app/point/rule/info") Observable<BaseResponse> getCoinsRules(
        @QueryMap RequestParams para);

    /**
     * 查看回答
     */
    @GET("api/app/answer/list") Observable<BaseResponse<AnswerListBean>> getAnswerlist(
        @QueryMap RequestParams para);

    /**
     * 采纳回答
     */
    @FormUrlEncoded @POST("api/app/answer/accept") Observable<BaseResponse> SubmitReplay(
        @FieldMap RequestParams parm);

    /**
     * 商品评论列表
     */
    @GET("api/app/shop/order/comment/list")
    Observable<BaseResponse<MallCommentListWrapper>> getProductCommentList(
        @QueryMap RequestParams parm);

    /**
     * 商城评论列表
     */
    @GET("api/app/shop/post/list")
    Observable<BaseResponse<MallCommentListWrapper>> getCommentList(
        @QueryMap RequestParams parm);

    /**
     * 发表商城评论
     */
    @FormUrlEncoded @POST("api/app/shop/post/create")
    Observable<BaseResponse> postMallCreate(@FieldMap RequestParams params);

    /**
     * 发表商城评论
     */
    @FormUrlEncoded @POST("api/app/shop/post/create")
    Observable<BaseResponse> postMalltcomment(@FieldMap Map<String, String> params);

    /**
     * 商城评论点赞
     */
    @FormUrlEncoded @POST("api/app/shop/post/like/create")
    Observable<BaseResponse> postMallLikeCreate(@FieldMap Map<String, String> params);

    /**
     * 商城评论取消点赞
     */
    @FormUrlEncoded @POST("api/app/shop/post/like/cancel")
    Observable<BaseResponse> postMallLikeCancel(@FieldMap Map<String, String> params);

    /**
     * 我的评论列表
     */
    @GET("api/app/user/comment/mine/list")
    Observable<BaseResponse<BaseListResponseData<CommentBean>>> getCommentMine(
        @QueryMap RequestParams parm);

    /**
     * 商品列表
     */
    @GET("api/app/shop/product/list")
    Observable<BaseResponse<ProductInfo>> getProductList(@QueryMap RequestParams parm);

    /**
     * 商品详情
     */
    @GET("api/app/shop/product/info")
    Observable<BaseResponse<ProductDetail>> getProductInfo(@QueryMap RequestParams parm);

    /**
     * 商品购买
     */
    @FormUrlEncoded @POST("api/app/shop/order/create")
    Observable<BaseResponse> submitProductCreate(@FieldMap Map<String, String> map);

    /**
     * 商品订单评论
     */
    @FormUrlEncoded @POST("api/app/shop/order/comment")
    Observable<BaseResponse> postProductcomment(@FieldMap Map<String, String> params);

    /**
     * 我的订单
     */
    @GET("api/app/user/order/list")
    Observable<BaseResponse<BaseListResponseData<Order>>> getMyOrderList(
        @QueryMap RequestParams params);

    /**
     * 发表商城商品的订单评论
     */
    @FormUrlEncoded @POST("api/app/shop/order/comment/post")
    Observable<BaseResponse> postOrderCommentCreate(@FieldMap RequestParams params);


    /**
     * 我的礼物
     */
    @GET("api/app/user/gift/list")
    Observable<BaseResponse<BaseListResponseData<GiftBean>>> getMyGiftList(
        @QueryMap RequestParams params);

    /**
     * App 信息
     */
    @GET("api/app/common/app/info")
    Observable<BaseResponse<AppInfo>> fetchAppInfo();

    /**
     * 线下抽奖
     */
    @GET("api/app/meet/pics/list") Observable<BaseResponse<String>> fetchAppMeetPicsList(
        @QueryMap RequestParams params);

    /**
     *  摇一摇 是否报名
     */
    @GET("annual/shakeAward/isApply") Observable<BaseResponse<Boolean>>
    getShakeAwardIsApply(
        @QueryMap RequestParams params);

    /**
     *  摇一摇 报名
     */
    @GET("annual/shakeAward/apply")
    Observable<BaseResponse<Boolean>> getShakeAwardSignIn(
        @QueryMap RequestParams params);

    /**
     *  摇一摇 详情
     */
    @GET("annual/shakeAward/info")
    Observable<BaseResponse<String>> getShakeAwardInfo(
        @QueryMap RequestParams params);

    /**
     *  摇一摇 状态
     */
    @GET("annual/shakeAward/status") Observable<BaseResponse<String>>
    getShakeAwardStatus(
        @QueryMap RequestParams params);

    /**
     *  摇一摇 红包 信息
     */
    @GET("annual/redPacket/info")
    Observable<BaseResponse<String>> getRedPacketInfo(
        @QueryMap RequestParams params);

    /**
     *  摇一摇 红包 状态
     */
    @GET("annual/redPacket/status") Observable<BaseResponse<String>>
    getRedPacketStatus(
        @QueryMap RequestParams params);

    /**
     *  摇一摇 红包 领取
     */
    @GET("annual/redPacket/get")
    Observable<BaseResponse> getRedPacket(
        @QueryMap RequestParams params);

    /**
     * Fetches the annual meeting activity list from the annual/ paths, not the api/app/ paths most
     * methods use. The relative path resolves against the same base URL. The data part is declared
     * as String, not as a model type, so no structured list is built here. Any further parsing of
     * the activity entries is left to the subscriber.
     */
    @GET("annual/common/activity/list") Observable<BaseResponse<String>>
    getAnnualMeetingList(
        @QueryMap RequestParams params);
}
