package com.lorlaren.dyrs.life.net;

import android.content.Context;

import com.lorlaren.dyrs.life.bean.ActivityBean;
import com.lorlaren.dyrs.life.bean.ActivityDetailBean;
import com.lorlaren.dyrs.life.bean.AnswerListBean;
import com.lorlaren.dyrs.life.bean.AppInfo;
import com.lorlaren.dyrs.life.bean.AskHelpBean;
import com.lorlaren.dyrs.life.bean.AskInfoDetailBean;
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
import com.lorlaren.dyrs.life.callback.OnLocateResult;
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
import com.lorlaren.dyrs.life.utils.AppDictSPUtil;
import com.lorlaren.dyrs.life.utils.AppInfoSPUtil;
import com.lorlaren.dyrs.life.utils.Constants;
import com.lorlaren.dyrs.life.utils.IDyCallBack;
import com.lorlaren.dyrs.life.utils.sputil.LocationSPUtil;
import com.lorlaren.dyrs.life.utils.sputil.LoginUtil;
import com.lorlaren.dyrs.life.widget.selectcity.LocateState;
import com.raltetor.base.common.utils.JLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The app's requests to its backend, one method for each GeneralServiceApi endpoint the screens
 * use. Each method adds the stored login (user id and token) to the caller's params, sends the
 * request on the io scheduler and hands the response to the caller's Observer on the main thread.
 * A few requests keep what comes back (app info, config list, located city) where the screens read
 * it later.
 */
public class GeneralServiceBiz extends BaseBiz {
    /**
     * Prefix for every JLog line written here, including the lines from logOnly observers.
     */
    private static final String TAG = "GeneralServiceBiz";
    /**
     * Built lazily by getInstance and never reset anywhere in this class, so one instance serves
     * every screen for the life of the process.
     */
    private static GeneralServiceBiz singleton = null;

    /**
     * Set once in the constructor. Every request method below goes through this one proxy.
     */
    private GeneralServiceApi serviceApi;

    /**
     * The API proxy is created once, when the singleton is built.
     */
    private GeneralServiceBiz(Context context) {
        super(context);
        // Uses the context from the first getInstance call. Contexts passed to later calls never
        // reach here.
        serviceApi = ServerApiManager.getInstance(context).getApi(GeneralServiceApi.class);
    }

    /**
     * Double-checked locking like UserLoginBiz. The first context passed in is the one kept (as its
     * application context) for the whole life of the singleton.
     */
    public static GeneralServiceBiz getInstance(Context context) {
        if (singleton == null) {
            synchronized (GeneralServiceBiz.class) {
                // The second check inside the lock matters when two threads both pass the first
                // check. The one that enters second finds the instance already built and does not
                // make another.
                if (singleton == null) {
                    singleton = new GeneralServiceBiz(context);
                }
            }
        }

        // Returns the same object whatever context a later caller passes.
        return singleton;
    }

    /**
     * Puts the stored user id and token into the caller's params, overwriting any the caller put
     * there. Both are "" when nobody is logged in.
     */
    private void addLoginParams(Map<String, String> params) {
        // Writes into the caller's map in place, with no copy. These two keys replace any values
        // the caller put under the same names, and a params object reused for a later request
        // still carries them.
        params.put("user_id", LoginUtil.getUserId(context));
        params.put("token", LoginUtil.getAppToken(context));
    }

    /**
     * Subscribes the observer the same way UserLoginBiz does. Nothing earlier is cancelled: screens
     * send several requests at once through this one instance, and the field only keeps a handle to
     * the latest.
     */
    private <T> void send(Observable<T> observable, Observer<? super T> observer) {
        // subscribeOn runs the request on the io scheduler. unsubscribeOn keeps tear-down on io
        // too, not on whichever thread unsubscribes. observeOn comes last, so only the observer
        // runs on the main thread, while doOnNext steps attached before send still run on io.
        // subscribe does not accept a null observer, which is why requests with no caller observer
        // use logOnly.
        subscription = observable
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * An Observer for the requests sent without one: errors are only logged.
     */
    private <T> Observer<T> logOnly(final String request) {
        // Each call builds a new observer, and the request name only labels the log line. Values
        // and completion are dropped, and an error leaves only the log line.
        return new Observer<T>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Logs the throwable's toString, which is its class and message. No stack trace is
                // written.
                JLog.e(TAG, request + ": " + e);
            }

            @Override
            public void onNext(T t) {
            }
        };
    }

    /**
     * A null response counts as failure. equals is called on the constant, so a null code from the
     * server gives false here without throwing.
     */
    private static boolean isSuccess(BaseResponse<?> response) {
        return response != null && Constants.RESPONSE_OK.equals(response.getCode());
    }

    /**
     * App 信息. A successful answer is stored in AppInfoSPUtil (read by the update check and the
     * platform-rules dialog) before the observer, which may be null, sees it.
     */
    public void fetchAppInfo(Observer<BaseResponse<AppInfo>> observer) {
        // doOnNext sits upstream of send's observeOn, so the save runs on the io thread and
        // finishes before the observer's onNext is scheduled on the main thread. If the save
        // throws, RxJava delivers that to the observer's onError instead of onNext.
        Observable<BaseResponse<AppInfo>> request = serviceApi.fetchAppInfo()
                .doOnNext(new Action1<BaseResponse<AppInfo>>() {
                    @Override
                    public void call(BaseResponse<AppInfo> response) {
                        // A failed code or a null response leaves the stored app info as it was.
                        if (isSuccess(response)) {
                            AppInfoSPUtil.saveAppInfo(context, response.getData());
                        }
                    }
                });
        // A null observer is replaced by one that only logs errors. The save above happens in
        // either case.
        send(request, observer != null ? observer : this.<BaseResponse<AppInfo>>logOnly("fetchAppInfo"));
    }

    /**
     * 获取配置项列表. A successful list is stored in AppDictSPUtil, where the screens look items up by
     * column ("job_index", "gift_dict"); then callBack, which may be null, hears success. A code
     * other than 1000 gives fail, a network error gives error.
     */
    public void getConfigList(final IDyCallBack callBack) {
        // Only the login keys are put into these params; the config list request takes nothing
        // else from this class.
        RequestParams params = new RequestParams();
        addLoginParams(params);
        Observable<BaseResponse<List<ClueConfig>>> request = serviceApi.getConfigList(params)
                .doOnNext(new Action1<BaseResponse<List<ClueConfig>>>() {
                    @Override
                    public void call(BaseResponse<List<ClueConfig>> response) {
                        if (isSuccess(response)) {
                            AppDictSPUtil.saveConfigList(context, response.getData());
                        }
                    }
                });
        // The observer is built here, not passed in, so callers learn the outcome only through
        // callBack, always on the main thread.
        send(request, new Observer<BaseResponse<List<ClueConfig>>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Reached on a network or parsing failure. Nothing was saved, so the stored config
                // list keeps its earlier contents.
                JLog.e(TAG, "getConfigList: " + e);
                if (callBack != null) {
                    callBack.error();
                }
            }

            @Override
            public void onNext(BaseResponse<List<ClueConfig>> response) {
                // Even with no callBack the response has already been stored, because the save ran
                // in doOnNext before this point.
                if (callBack == null) {
                    return;
                }
                // A null response and any code other than the OK code both give fail. Only onError
                // gives error.
                if (isSuccess(response)) {
                    callBack.success();
                } else {
                    callBack.fail();
                }
            }
        });
    }

    /**
     * 地区数据，省、市、区只为一起. The caller keeps the list itself (CitySPUtil).
     */
    public void getCityList(Observer<BaseResponse<List<City>>> observer) {
        // Nothing is stored here, unlike getConfigList and fetchAppInfo. The observer is passed to
        // send unchanged, so it must not be null.
        RequestParams params = new RequestParams();
        addLoginParams(params);
        send(serviceApi.getCityList(params), observer);
    }

    /**
     * 获取 精确定位城市ID: looks up the city for the location SDK's city code and keeps it as the
     * located city in LocationSPUtil, where the city pickers and the trip and job screens read it.
     */
    public void getCityIdBtBaiduCode(String cityCode) {
        // A plain HashMap serves as params because addLoginParams takes any Map<String, String>. A
        // null cityCode goes in as a null value.
        HashMap<String, String> params = new HashMap<>();
        params.put(Constants.BAIDU_CITY_ID, cityCode);
        addLoginParams(params);
        Observable<BaseResponse<City>> request = serviceApi.getCityIdBtBaiduCode(params)
                .doOnNext(new Action1<BaseResponse<City>>() {
                    @Override
                    public void call(BaseResponse<City> response) {
                        // Only a successful answer saves and posts. On failure no event is sent
                        // and the city located earlier stays stored. The save comes before the
                        // post, so a subscriber that reads LocationSPUtil when the event arrives
                        // sees the new city. The post happens on the io thread, and EventBus
                        // delivers to subscribers with the default POSTING mode on that same
                        // thread.
                        if (isSuccess(response)) {
                            LocationSPUtil.saveLocation(context, response.getData());
                            // The city picker shows the located city when it is open.
                            EventBus.getDefault().post(new OnLocateResult(LocateState.SUCCESS, response.getData()));
                        }
                    }
                });
        // The caller gets no result back. A failed lookup reaches the screens only as the absence
        // of an event.
        send(request, this.<BaseResponse<City>>logOnly("getCityIdBtBaiduCode"));
    }

    /**
     * 推送: tells the server this device's push token, under the logged-in user if there is one.
     * The caller has already stored the token in AppInfoSPUtil.
     */
    public void uploadUserPush(String deviceToken) {
        // The token is sent as given, and a null one becomes a null map value. The login keys are
        // added after it.
        Map<String, String> params = new HashMap<>();
        params.put("device_token", deviceToken);
        addLoginParams(params);
        // The body of the reply is ignored. Only errors leave a log line.
        send(serviceApi.uploadUserPush(params), this.<BaseResponse>logOnly("uploadUserPush"));
    }

    /**
     * 刷新视频上传凭证. The app facts go as headers and the ids as the JSON body, as the caller gives
     * them.
     */
    public void videoRefreshUploadAuth(String appName, String appIdentifier, String osName,
                                       VideoRefreshParm parm, Observer<BaseResponse<UploadAuthBean>> observer) {
        // The only request here that adds no user_id or token. The parm object goes out as the
        // body unchanged, together with the three header values.
        send(serviceApi.videoRefreshUploadAuth(appName, appIdentifier, osName, parm), observer);
    }

    /**
     * 主题列表
     */
    public void getAppThemeList(RequestParams params, Observer<BaseResponse<BaseListResponseData<ThemeBean>>> observer) {
        // From here on every method follows one pattern. The login keys are written into the
        // caller's params, then the observer goes straight to send. That observer must not be
        // null; only fetchAppInfo substitutes one.
        addLoginParams(params);
        send(serviceApi.getAppThemeList(params), observer);
    }

    /**
     * 创建主题
     */
    public void createTheme(RequestParams params, Observer<BaseResponse> observer) {
        // The observer takes the raw BaseResponse type, so any data in the reply reaches it
        // untyped.
        addLoginParams(params);
        send(serviceApi.createTheme(params), observer);
    }

    /**
     * 第一次打开app时调用
     */
    public void submitAppFirst(RequestParams params, Observer<BaseResponse> observer) {
        // Nothing here records that this was sent. Calling it only on a first launch is left to
        // the caller.
        addLoginParams(params);
        send(serviceApi.submitAppFirst(params), observer);
    }

    /**
     * 通知的推送
     */
    public void getNoticeIndex(RequestParams params, Observer<BaseResponse<IndexNoticeBean>> observer) {
        addLoginParams(params);
        send(serviceApi.getNoticeIndex(params), observer);
    }

    /**
     * 通知 已读
     */
    public void submitNoticeRead(RequestParams params, Observer<BaseResponse> observer) {
        addLoginParams(params);
        send(serviceApi.submitNoticeRead(params), observer);
    }

    /**
     * 发布回答
     */
    public void SubmitAnswerCreate(RequestParams params, Observer<BaseResponse> observer) {
        addLoginParams(params);
        send(serviceApi.SubmitAnswerCreate(params), observer);
    }

    /**
     * 轮播图
     */
    public void getBanner(RequestParams params, Observer<BaseResponse<List<BannerItemBean>>> observer) {
        addLoginParams(params);
        send(serviceApi.getBanner(params), observer);
    }

    /**
     * 快捷小入口图标
     */
    public void getIndexNewsIcon(RequestParams params, Observer<BaseResponse<IndexNewsResponseBean>> observer) {
        addLoginParams(params);
        send(serviceApi.getIndexNewsIcon(params), observer);
    }

    /**
     * 发布通过的贴
     */
    public void getIndexNewPostList(RequestParams params, Observer<BaseResponse<BaseListResponseData<TribalDetailListInfo>>> observer) {
        addLoginParams(params);
        send(serviceApi.getIndexNewPostList(params), observer);
    }

    /**
     * 首页帖子
     */
    public void getIndexPostList(RequestParams params, Observer<BaseResponse<BaseListResponseData<TribalDetailListInfo>>> observer) {
        addLoginParams(params);
        send(serviceApi.getIndexPostList(params), observer);
    }

    /**
     * 主题 帖子列表
     */
    public void getThemeListHome(RequestParams params, Observer<BaseResponse<BaseListResponseData<TribalDetailListInfo>>> observer) {
        addLoginParams(params);
        send(serviceApi.getThemeListHome(params), observer);
    }

    /**
     * 主题 帖子详情
     */
    public void getThreadInfo(RequestParams params, Observer<BaseResponse<ContentThreadInfo>> observer) {
        addLoginParams(params);
        send(serviceApi.getThreadInfo(params), observer);
    }

    /**
     * 获取 发现 列表数据
     */
    public void getPostList(RequestParams params, Observer<BaseResponse<BaseListResponseData<TopicDetailItemInfo>>> observer) {
        addLoginParams(params);
        send(serviceApi.getPostList(params), observer);
    }

    /**
     * 社交关系——粉丝列表
     */
    public void getFollowPersonalList(RequestParams params, Observer<BaseResponse<BaseListResponseData<FollowPersonInfo>>> observer) {
        addLoginParams(params);
        send(serviceApi.getFollowPersonalList(params), observer);
    }

    /**
     * 社交关系——关注列表
     */
    public void getFollowList(RequestParams params, Observer<BaseResponse<BaseListResponseData<AttentionTopInfo>>> observer) {
        addLoginParams(params);
        send(serviceApi.getFollowList(params), observer);
    }

    /**
     * 用户列表
     */
    public void getAppUserList(RequestParams params, Observer<BaseResponse<BaseListResponseData<FollowPersonInfo>>> observer) {
        addLoginParams(params);
        send(serviceApi.getAppUserList(params), observer);
    }

    /**
     * 我的点赞
     */
    public void getPraiseMine(RequestParams params, Observer<BaseResponse<BaseListResponseData<PraiseMineBean>>> observer) {
        addLoginParams(params);
        send(serviceApi.getPraiseMine(params), observer);
    }

    /**
     * 节点帖子列表
     */
    public void getAppThreadList(RequestParams params, Observer<BaseResponse<BaseListResponseData<TribalDetailListInfo>>> observer) {
        addLoginParams(params);
        send(serviceApi.getAppThreadList(params), observer);
    }

    /**
     * 版块列表
     */
    public void getAppBoardList(RequestParams params, Observer<BaseResponse<BaseListResponseData<TribalSquareItemInfo>>> observer) {
        addLoginParams(params);
        send(serviceApi.getAppBoardList(params), observer);
    }

    /**
     * 版块信息
     */
    public void getBoardInfo(RequestParams params, Observer<BaseResponse<TribalDetailInfo>> observer) {
        addLoginParams(params);
        send(serviceApi.getBoardInfo(params), observer);
    }

    /**
     * 关注版块
     */
    public void boardFollowCreate(RequestParams params, Observer<BaseResponse> observer) {
        addLoginParams(params);
        send(serviceApi.boardFollowCreate(params), observer);
    }

    /**
     * 取消关注版块
     */
    public void boardFollowCancel(RequestParams params, Observer<BaseResponse> observer) {
        addLoginParams(params);
        send(serviceApi.boardFollowCancel(params), observer);
    }

    /**
     * 搜索
     */
    public void getAppPostSearch(RequestParams params, Observer<BaseResponse<BaseListResponseData<Comment>>> observer) {
        addLoginParams(params);
        send(serviceApi.getAppPostSearch(params), observer);
    }

    /**
     * 获取主题信息
     */
    public void getThemeInfo(RequestParams params, Observer<BaseResponse<ThemeInfo>> observer) {
        addLoginParams(params);
        send(serviceApi.getThemeInfo(params), observer);
    }

    /**
     * 关注主题
     */
    public void themeFollowCreate(RequestParams params, Observer<BaseResponse> observer) {
        addLoginParams(params);
        send(serviceApi.themeFollowCreate(params), observer);
    }

    /**
     * 取消关注主题
     */
    public void themeFollowCancel(RequestParams params, Observer<BaseResponse> observer) {
        addLoginParams(params);
        send(serviceApi.themeFollowCancel(params), observer);
    }

    /**
     * 获取帖子信息
     */
    public void getPositionInfo(RequestParams params, Observer<BaseResponse<TopicDetailItemInfoPosition<TopicDetailItemInfo>>> observer) {
        addLoginParams(params);
        // The position wrapper is parameterised with TopicDetailItemInfo, the same item type
        // getPostList returns.
        send(serviceApi.getPositionInfo(params), observer);
    }

    /**
     * 关注用户
     */
    public void userFollow(RequestParams params, Observer<BaseResponse> observer) {
        addLoginParams(params);
        send(serviceApi.userFollow(params), observer);
    }

    /**
     * 取消关注用户
     */
    public void userUnFollow(RequestParams params, Observer<BaseResponse> observer) {
        addLoginParams(params);
        send(serviceApi.userUnFollow(params), observer);
    }

    /**
     * 点赞
     */
    public void postLikeCreate(RequestParams params, Observer<BaseResponse> observer) {
        addLoginParams(params);
        send(serviceApi.postLikeCreate(params), observer);
    }

    /**
     * 取消点赞
     */
    public void postLikeCancel(RequestParams params, Observer<BaseResponse> observer) {
        addLoginParams(params);
        send(serviceApi.postLikeCancel(params), observer);
    }

    /**
     * 删除帖子
     */
    public void postDelete(RequestParams params, Observer<BaseResponse> observer) {
        addLoginParams(params);
        send(serviceApi.postDelete(params), observer);
    }

    /**
     * 帖子置顶
     */
    public void postSetIsTop(RequestParams params, Observer<BaseResponse> observer) {
        addLoginParams(params);
        send(serviceApi.postSetIsTop(params), observer);
    }

    /**
     * 帖子加载更多
     */
    public void getPostMore(RequestParams params, Observer<BaseResponse<TopicDetailItemInfo.SubPostBean>> observer) {
        addLoginParams(params);
        // The data is a single SubPostBean, not a list wrapper. Appending it to what is already
        // shown is up to the caller.
        send(serviceApi.getPostMore(params), observer);
    }

    /**
     * 回复帖子
     */
    public void postCreate(RequestParams params, Observer<BaseResponse> observer) {
        addLoginParams(params);
        send(serviceApi.postCreate(params), observer);
    }

    /**
     * 主题实现加载 列表数据
     */
    public void getThreadList(RequestParams params, Observer<BaseResponse<BaseListBoardResponseData<TribalDetailListInfo>>> observer) {
        addLoginParams(params);
        // Uses the board variant of the list wrapper, where the other thread lists use
        // BaseListResponseData.
        send(serviceApi.getThreadList(params), observer);
    }

    /**
     * 创建主题帖
     */
    public void threadCreate(RequestParams params, Observer<BaseResponse> observer) {
        addLoginParams(params);
        send(serviceApi.threadCreate(params), observer);
    }

    /**
     * 修改主题帖
     */
    public void threadModify(RequestParams params, Observer<BaseResponse> observer) {
        addLoginParams(params);
        send(serviceApi.threadModify(params), observer);
    }

    /**
     * 删除主题帖
     */
    public void threadDelete(RequestParams params, Observer<BaseResponse> observer) {
        addLoginParams(params);
        send(serviceApi.threadDelete(params), observer);
    }

    /**
     * 主题实现加载 点赞
     */
    public void threadLikeCreate(RequestParams params, Observer<BaseResponse> observer) {
        addLoginParams(params);
        send(serviceApi.threadLikeCreate(params), observer);
    }

    /**
     * 主题实现加载 取消点赞
     */
    public void threadLikeCancel(RequestParams params, Observer<BaseResponse> observer) {
        addLoginParams(params);
        send(serviceApi.threadLikeCancel(params), observer);
    }

    /**
     * 结伴出行列表
     */
    public void getHitchhikingList(RequestParams params, Observer<BaseResponse<BaseListResponseData<HitchhikingBean>>> observer) {
        addLoginParams(params);
        send(serviceApi.getHitchhikingList(params), observer);
    }

    /**
     * 结伴出行-提交结伴
     */
    public void SubmitSchedule(RequestParams params, Observer<BaseResponse> observer) {
        addLoginParams(params);
        send(serviceApi.SubmitSchedule(params), observer);
    }

    /**
     * 出行-互挂历史
     */
    public void gethitchhikingHistoryList(RequestParams params, Observer<BaseResponse<BaseListResponseData<HitchhikingBean>>> observer) {
        addLoginParams(params);
        send(serviceApi.gethitchhikingHistoryList(params), observer);
    }

    /**
     * 出行-提交解决状态
     */
    public void submitResultCreate(RequestParams params, Observer<BaseResponse> observer) {
        addLoginParams(params);
        send(serviceApi.submitResultCreate(params), observer);
    }

    /**
     * 专题
     */
    public void getTopicTheme(RequestParams params, Observer<BaseResponse<BaseListResponseData<ThemeBean>>> observer) {
        addLoginParams(params);
        send(serviceApi.getTopicTheme(params), observer);
    }

    /**
     * 专题实现加载 专题详情
     */
    public void getTopicInfo(RequestParams params, Observer<BaseResponse<TopicThemeInfo>> observer) {
        addLoginParams(params);
        send(serviceApi.getTopicInfo(params), observer);
    }

    /**
     * 专题实现加载 专题中相关的话题
     */
    public void getTopicDiscuss(RequestParams params, Observer<BaseResponse<BaseListResponseData<TopicDiscussBean>>> observer) {
        addLoginParams(params);
        send(serviceApi.getTopicDiscuss(params), observer);
    }

    /**
     * 专题实现加载 热门帖子
     */
    public void getTopicDynamicList(RequestParams params, Observer<BaseResponse<BaseListResponseData<AttentionWaterfallItemBean>>> observer) {
        addLoginParams(params);
        send(serviceApi.getTopicDynamicList(params), observer);
    }

    /**
     * 工作搭子动态
     */
    public void getWorkMateDynamicList(RequestParams params, Observer<BaseResponse<BaseListResponseData<WorkMateDymicInfo>>> observer) {
        addLoginParams(params);
        send(serviceApi.getWorkMateDynamicList(params), observer);
    }

    /**
     * 行业知识库列表
     */
    public void getKnowledgeBaseList(RequestParams params, Observer<BaseResponse<KonwledgeBaseListResponse>> observer) {
        addLoginParams(params);
        send(serviceApi.getKnowledgeBaseList(params), observer);
    }

    /**
     * 关注版块动态
     */
    public void getBoardDynamicList(RequestParams params, Observer<BaseResponse<BaseListResponseData<AttentionWaterfallItemBean>>> observer) {
        addLoginParams(params);
        send(serviceApi.getBoardDynamicList(params), observer);
    }

    /**
     * 主题列表
     */
    public void getThemeList(RequestParams params, Observer<BaseResponse<BaseListResponseData<ThemeBean>>> observer) {
        addLoginParams(params);
        send(serviceApi.getThemeList(params), observer);
    }

    /**
     * 首页列表接口
     */
    public void getNewsData(RequestParams params, Observer<BaseResponse<BaseListResponseData<NewsBean>>> observer) {
        addLoginParams(params);
        send(serviceApi.getNewsData(params), observer);
    }

    /**
     * 资讯内容详情接口
     */
    public void getNewsInfo(RequestParams params, Observer<BaseResponse<NewsInfo>> observer) {
        addLoginParams(params);
        send(serviceApi.getNewsInfo(params), observer);
    }

    /**
     * 新闻评论列表接口
     */
    public void getNewsCommentList(RequestParams params, Observer<BaseResponse<NewsCommentResponseData>> observer) {
        addLoginParams(params);
        send(serviceApi.getNewsCommentList(params), observer);
    }

    /**
     * 新闻创建评论·接口
     */
    public void postNewsCommentCreate(RequestParams params, Observer<BaseResponse> observer) {
        addLoginParams(params);
        send(serviceApi.postNewsCommentCreate(params), observer);
    }

    /**
     * 新闻点赞接口
     */
    public void postNewsCommentLikeCreate(RequestParams params, Observer<BaseResponse> observer) {
        addLoginParams(params);
        send(serviceApi.postNewsCommentLikeCreate(params), observer);
    }

    /**
     * 新闻取消点赞接口
     */
    public void postNewsCommentLikeCancel(RequestParams params, Observer<BaseResponse> observer) {
        addLoginParams(params);
        send(serviceApi.postNewsCommentLikeCancel(params), observer);
    }

    /**
     * 主题奖励列表
     */
    public void getThreadRewardList(RequestParams params, Observer<BaseResponse<BaseRewardListResponseData<RewardListItem>>> observer) {
        addLoginParams(params);
        send(serviceApi.getThreadRewardList(params), observer);
    }

    /**
     * 创建奖励
     */
    public void threadRewardCreate(RequestParams params, Observer<BaseResponse> observer) {
        addLoginParams(params);
        send(serviceApi.threadRewardCreate(params), observer);
    }

    /**
     * 预约活动列表
     */
    public void getActivityList(RequestParams params, Observer<BaseResponse<BaseListResponseData<ActivityBean>>> observer) {
        addLoginParams(params);
        send(serviceApi.getActivityList(params), observer);
    }

    /**
     * 预约活动 活动详情
     */
    public void getActivityInfo(RequestParams params, Observer<BaseResponse<ActivityDetailBean>> observer) {
        addLoginParams(params);
        send(serviceApi.getActivityInfo(params), observer);
    }

    /**
     * 预约活动 报名用户列表
     */
    public void getUserSignList(RequestParams params, Observer<BaseResponse<SignUsersBean>> observer) {
        addLoginParams(params);
        send(serviceApi.getUserSignList(params), observer);
    }

    /**
     * 预约活动 报名活动
     */
    public void submitSignFun(RequestParams params, Observer<BaseResponse> observer) {
        addLoginParams(params);
        send(serviceApi.submitSignFun(params), observer);
    }

    /**
     * 签到活动 签到
     */
    public void signSignActivity(RequestParams params, Observer<BaseResponse> observer) {
        addLoginParams(params);
        send(serviceApi.signSignActivity(params), observer);
    }

    /**
     * 签到活动 详情
     */
    public void getSignActivityDetail(RequestParams params, Observer<BaseResponse<SignActivityDetailBean>> observer) {
        addLoginParams(params);
        send(serviceApi.getSignActivityDetail(params), observer);
    }

    /**
     * 个人签到信息
     */
    public void getSignInfo(RequestParams params, Observer<BaseResponse<SignInfoBean>> observer) {
        addLoginParams(params);
        send(serviceApi.getSignInfo(params), observer);
    }

    /**
     * 个人签到
     */
    public void submitSign(RequestParams params, Observer<BaseResponse> observer) {
        addLoginParams(params);
        send(serviceApi.submitSign(params), observer);
    }

    /**
     * 个人签到抽奖列表
     */
    public void getSignList(RequestParams params, Observer<BaseResponse<BaseListResponseData<SignListBean>>> observer) {
        addLoginParams(params);
        send(serviceApi.getSignList(params), observer);
    }

    /**
     * 获取生日列表
     */
    public void getBirthday(RequestParams params, Observer<BaseResponse<BaseListResponseData<BirthDayBean>>> observer) {
        addLoginParams(params);
        send(serviceApi.getBirthday(params), observer);
    }

    /**
     * 提交生日礼物
     */
    public void SubmitBirthdayGift(RequestParams params, Observer<BaseResponse> observer) {
        addLoginParams(params);
        send(serviceApi.SubmitBirthdayGift(params), observer);
    }

    /**
     * 环保创建信息
     */
    public void submitUnusedGoodsCreate(RequestParams params, Observer<BaseResponse> observer) {
        addLoginParams(params);
        send(serviceApi.submitUnusedGoodsCreate(params), observer);
    }

    /**
     * 环保更新
     */
    public void submitUnusedGoodsEdit(RequestParams params, Observer<BaseResponse> observer) {
        addLoginParams(params);
        send(serviceApi.submitUnusedGoodsEdit(params), observer);
    }

    /**
     * 环保删除
     */
    public void submitUnusedGoodsDelete(RequestParams params, Observer<BaseResponse> observer) {
        addLoginParams(params);
        send(serviceApi.submitUnusedGoodsDelete(params), observer);
    }

    /**
     * 获取环保跳蚤市场列表
     */
    public void getUnusedGoodsList(RequestParams params, Observer<BaseResponse<BaseListBoardResponseData<GoodsList>>> observer) {
        addLoginParams(params);
        send(serviceApi.getUnusedGoodsList(params), observer);
    }

    /**
     * 获取我的环保跳蚤市场列表
     */
    public void getMyUnusedGoodsList(RequestParams params, Observer<BaseResponse<BaseListBoardResponseData<GoodsEdit>>> observer) {
        addLoginParams(params);
        send(serviceApi.getMyUnusedGoodsList(params), observer);
    }

    /**
     * 获取环保跳蚤市场详情
     */
    public void getUnusedGoodsInfo(RequestParams params, Observer<BaseResponse<GoodsInfo>> observer) {
        addLoginParams(params);
        send(serviceApi.getUnusedGoodsInfo(params), observer);
    }

    /**
     * 获取求助列表
     */
    public void getAskHelpList(RequestParams params, Observer<BaseResponse<BaseListResponseData<AskHelpBean>>> observer) {
        addLoginParams(params);
        send(serviceApi.getAskHelpList(params), observer);
    }

    /**
     * 获取我的求助列表
     */
    public void getUserAskList(RequestParams params, Observer<BaseResponse<BaseListResponseData<AskHelpBean>>> observer) {
        addLoginParams(params);
        send(serviceApi.getUserAskList(params), observer);
    }

    /**
     * 获取求助信息
     */
    public void getAskInfo(RequestParams params, Observer<BaseResponse<AskInfoDetailBean>> observer) {
        addLoginParams(params);
        send(serviceApi.getAskInfo(params), observer);
    }

    /**
     * 我的发布删除问题
     */
    public void submitAskDelete(RequestParams params, Observer<BaseResponse> observer) {
        addLoginParams(params);
        send(serviceApi.submitAskDelete(params), observer);
    }

    /**
     * 我的发布提交问题
     */
    public void SubmitAskCreate(RequestParams params, Observer<BaseResponse> observer) {
        addLoginParams(params);
        send(serviceApi.SubmitAskCreate(params), observer);
    }

    /**
     * 配置项
     */
    public void getMealConfigList(RequestParams params, Observer<BaseResponse<List<MealConfig>>> observer) {
        addLoginParams(params);
        // Unlike getConfigList, this config list is not saved anywhere. It only reaches the
        // observer.
        send(serviceApi.getMealConfigList(params), observer);
    }

    /**
     * 获取报餐列表
     */
    public void getMealList(RequestParams params, Observer<BaseResponse<BaseListResponseData<Meal>>> observer) {
        addLoginParams(params);
        send(serviceApi.getMealList(params), observer);
    }

    /**
     * 创建报餐
     */
    public void submitMealCreate(RequestParams params, Observer<BaseResponse> observer) {
        addLoginParams(params);
        send(serviceApi.submitMealCreate(params), observer);
    }

    /**
     * 创建招聘消息
     */
    public void submitJobCreate(RequestParams params, Observer<BaseResponse> observer) {
        addLoginParams(params);
        send(serviceApi.submitJobCreate(params), observer);
    }

    /**
     * 更新招聘消息
     */
    public void submitJobUpdate(RequestParams params, Observer<BaseResponse> observer) {
        addLoginParams(params);
        send(serviceApi.submitJobUpdate(params), observer);
    }

    /**
     * 招聘信息删除
     */
    public void submitJobDelete(RequestParams params, Observer<BaseResponse> observer) {
        addLoginParams(params);
        send(serviceApi.submitJobDelete(params), observer);
    }

    /**
     * 获取招聘消息列表
     */
    public void getJobList(RequestParams params, Observer<BaseResponse<BaseListResponseData<Recruitment>>> observer) {
        addLoginParams(params);
        send(serviceApi.getJobList(params), observer);
    }

    /**
     * 获取我的招聘消息列表
     */
    public void getJobManageList(RequestParams params, Observer<BaseResponse<BaseListResponseData<Recruit>>> observer) {
        addLoginParams(params);
        send(serviceApi.getJobManageList(params), observer);
    }

    /**
     * 获取招聘信息详情
     */
    public void getJobInfo(RequestParams params, Observer<BaseResponse<Recruitment>> observer) {
        addLoginParams(params);
        // The detail comes back as the same Recruitment type that getJobList gives for each list
        // item.
        send(serviceApi.getJobInfo(params), observer);
    }

    /**
     * 获取视频列表
     */
    public void getVideoList(RequestParams params, Observer<BaseResponse<BaseListResponseData<VideoListBean>>> observer) {
        addLoginParams(params);
        send(serviceApi.getVideoList(params), observer);
    }

    /**
     * 创建视频上传凭证
     */
    public void videoCreateUploadAuth(RequestParams params, Observer<BaseResponse<UploadAuthBean>> observer) {
        addLoginParams(params);
        // Unlike videoRefreshUploadAuth, this request carries the login keys in its params.
        send(serviceApi.videoCreateUploadAuth(params), observer);
    }

    /**
     * 视频评论列表
     */
    public void getVideoCommentList(RequestParams params, Observer<BaseResponse<VideoCommentResponseData>> observer) {
        addLoginParams(params);
        send(serviceApi.getVideoCommentList(params), observer);
    }

    /**
     * 视频评论回复列表
     */
    public void getVideoCommentReplyList(RequestParams params, Observer<BaseResponse<VideoCommentReplyResponseData>> observer) {
        addLoginParams(params);
        send(serviceApi.getVideoCommentReplyList(params), observer);
    }

    /**
     * 视频点赞接口
     */
    public void videoLikeCreate(RequestParams params, Observer<BaseResponse> observer) {
        addLoginParams(params);
        send(serviceApi.videoLikeCreate(params), observer);
    }

    /**
     * 视频取消点赞接口
     */
    public void videoLikeCancel(RequestParams params, Observer<BaseResponse> observer) {
        addLoginParams(params);
        send(serviceApi.videoLikeCancel(params), observer);
    }

    /**
     * 视频创建评论·接口
     */
    public void postVideoCommentCreate(RequestParams params, Observer<BaseResponse> observer) {
        addLoginParams(params);
        send(serviceApi.postVideoCommentCreate(params), observer);
    }

    /**
     * 视频创建评论回复·接口
     */
    public void postVideoCommentReplyCreate(RequestParams params, Observer<BaseResponse> observer) {
        addLoginParams(params);
        send(serviceApi.postVideoCommentReplyCreate(params), observer);
    }

    /**
     * 视频评论点赞接口
     */
    public void postVideoCommentLikeCreate(RequestParams params, Observer<BaseResponse> observer) {
        addLoginParams(params);
        send(serviceApi.postVideoCommentLikeCreate(params), observer);
    }

    /**
     * 视频评论取消点赞接口
     */
    public void postVideoCommentLikeCancel(RequestParams params, Observer<BaseResponse> observer) {
        addLoginParams(params);
        send(serviceApi.postVideoCommentLikeCancel(params), observer);
    }

    /**
     * 视频评论取消
     */
    public void postVideoCommentCancel(RequestParams params, Observer<BaseResponse> observer) {
        addLoginParams(params);
        send(serviceApi.postVideoCommentCancel(params), observer);
    }

    /**
     * 视频保存
     */
    public void postVideoSave(RequestParams params, Observer<BaseResponse> observer) {
        addLoginParams(params);
        send(serviceApi.postVideoSave(params), observer);
    }

    /**
     * 积分列表
     */
    public void getCoinsList(RequestParams params, Observer<BaseResponse<CoinInfo>> observer) {
        addLoginParams(params);
        // The data is one CoinInfo object, not a list wrapper.
        send(serviceApi.getCoinsList(params), observer);
    }

    /**
     * 获取视频播放信息
     */
    public void getVideoPlayInfo(RequestParams params, Observer<BaseResponse<VideoInfo>> observer) {
        addLoginParams(params);
        send(serviceApi.getVideoPlayInfo(params), observer);
    }

    /**
     * 商品购买
     */
    public void submitProductCreate(RequestParams params, Observer<BaseResponse> observer) {
        addLoginParams(params);
        send(serviceApi.submitProductCreate(params), observer);
    }

    /**
     * 积分规则
     */
    public void getCoinsRules(RequestParams params, Observer<BaseResponse> observer) {
        addLoginParams(params);
        // The observer takes the raw BaseResponse type, so whatever the rules data holds arrives
        // untyped.
        send(serviceApi.getCoinsRules(params), observer);
    }

    /**
     * 查看回答
     */
    public void getAnswerlist(RequestParams params, Observer<BaseResponse<AnswerListBean>> observer) {
        addLoginParams(params);
        send(serviceApi.getAnswerlist(params), observer);
    }

    /**
     * 采纳回答
     */
    public void SubmitReplay(RequestParams params, Observer<BaseResponse> observer) {
        addLoginParams(params);
        send(serviceApi.SubmitReplay(params), observer);
    }

    /**
     * 商品评论列表
     */
    public void getProductCommentList(RequestParams params, Observer<BaseResponse<MallCommentListWrapper>> observer) {
        addLoginParams(params);
        send(serviceApi.getProductCommentList(params), observer);
    }

    /**
     * 商城评论列表
     */
    public void getCommentList(RequestParams params, Observer<BaseResponse<MallCommentListWrapper>> observer) {
        addLoginParams(params);
        send(serviceApi.getCommentList(params), observer);
    }

    /**
     * 发表商城评论
     */
    public void postMallCreate(RequestParams params, Observer<BaseResponse> observer) {
        addLoginParams(params);
        send(serviceApi.postMallCreate(params), observer);
    }

    /**
     * 发表商城评论
     */
    public void postMalltcomment(RequestParams params, Observer<BaseResponse> observer) {
        addLoginParams(params);
        send(serviceApi.postMalltcomment(params), observer);
    }

    /**
     * 商城评论点赞
     */
    public void postMallLikeCreate(RequestParams params, Observer<BaseResponse> observer) {
        addLoginParams(params);
        send(serviceApi.postMallLikeCreate(params), observer);
    }

    /**
     * 商城评论取消点赞
     */
    public void postMallLikeCancel(RequestParams params, Observer<BaseResponse> observer) {
        addLoginParams(params);
        send(serviceApi.postMallLikeCancel(params), observer);
    }

    /**
     * 我的评论列表
     */
    public void getCommentMine(RequestParams params, Observer<BaseResponse<BaseListResponseData<CommentBean>>> observer) {
        addLoginParams(params);
        send(serviceApi.getCommentMine(params), observer);
    }

    /**
     * 商品列表
     */
    public void getProductList(RequestParams params, Observer<BaseResponse<ProductInfo>> observer) {
        addLoginParams(params);
        // The data is one ProductInfo object, not a list wrapper.
        send(serviceApi.getProductList(params), observer);
    }

    /**
     * 商品详情
     */
    public void getProductInfo(RequestParams params, Observer<BaseResponse<ProductDetail>> observer) {
        addLoginParams(params);
        send(serviceApi.getProductInfo(params), observer);
    }

    /**
     * 商品订单评论
     */
    public void postProductcomment(RequestParams params, Observer<BaseResponse> observer) {
        addLoginParams(params);
        send(serviceApi.postProductcomment(params), observer);
    }

    /**
     * 我的订单
     */
    public void getMyOrderList(RequestParams params, Observer<BaseResponse<BaseListResponseData<Order>>> observer) {
        addLoginParams(params);
        send(serviceApi.getMyOrderList(params), observer);
    }

    /**
     * 发表商城商品的订单评论
     */
    public void postOrderCommentCreate(RequestParams params, Observer<BaseResponse> observer) {
        addLoginParams(params);
        send(serviceApi.postOrderCommentCreate(params), observer);
    }

    /**
     * 我的礼物
     */
    public void getMyGiftList(RequestParams params, Observer<BaseResponse<BaseListResponseData<GiftBean>>> observer) {
        addLoginParams(params);
        send(serviceApi.getMyGiftList(params), observer);
    }

    /**
     * 线下抽奖
     */
    public void fetchAppMeetPicsList(RequestParams params, Observer<BaseResponse<String>> observer) {
        addLoginParams(params);
        // The data is typed as a plain String. Any structure inside it is the caller's to parse.
        send(serviceApi.fetchAppMeetPicsList(params), observer);
    }

    /**
     * 摇一摇 是否报名
     */
    public void getShakeAwardIsApply(RequestParams params, Observer<BaseResponse<Boolean>> observer) {
        addLoginParams(params);
        // The data is a boxed Boolean, and unboxing it in the observer throws if the reply carries
        // none.
        send(serviceApi.getShakeAwardIsApply(params), observer);
    }

    /**
     * 摇一摇 报名
     */
    public void getShakeAwardSignIn(RequestParams params, Observer<BaseResponse<Boolean>> observer) {
        addLoginParams(params);
        // The data is a boxed Boolean here as well, so the same null caution applies when
        // unboxing.
        send(serviceApi.getShakeAwardSignIn(params), observer);
    }

    /**
     * 摇一摇 详情
     */
    public void getShakeAwardInfo(RequestParams params, Observer<BaseResponse<String>> observer) {
        addLoginParams(params);
        // The data is typed as a plain String. Any structure inside it is the caller's to parse.
        send(serviceApi.getShakeAwardInfo(params), observer);
    }

    /**
     * 摇一摇 状态
     */
    public void getShakeAwardStatus(RequestParams params, Observer<BaseResponse<String>> observer) {
        addLoginParams(params);
        send(serviceApi.getShakeAwardStatus(params), observer);
    }

    /**
     * 摇一摇 红包 信息
     */
    public void getRedPacketInfo(RequestParams params, Observer<BaseResponse<String>> observer) {
        addLoginParams(params);
        // The data is typed as a plain String, like the other shake requests.
        send(serviceApi.getRedPacketInfo(params), observer);
    }

    /**
     * 摇一摇 红包 状态
     */
    public void getRedPacketStatus(RequestParams params, Observer<BaseResponse<String>> observer) {
        addLoginParams(params);
        send(serviceApi.getRedPacketStatus(params), observer);
    }

    /**
     * 摇一摇 红包 领取
     */
    public void getRedPacket(RequestParams params, Observer<BaseResponse> observer) {
        addLoginParams(params);
        // Claiming uses the raw BaseResponse type, so the observer gets no typed data back.
        send(serviceApi.getRedPacket(params), observer);
    }

    /**
     * 年会活动列表
     */
    public void getAnnualMeetingList(RequestParams params, Observer<BaseResponse<String>> observer) {
        addLoginParams(params);
        // The data is typed as a plain String. Reading the meetings out of it is left to the
        // caller.
        send(serviceApi.getAnnualMeetingList(params), observer);
    }
}
