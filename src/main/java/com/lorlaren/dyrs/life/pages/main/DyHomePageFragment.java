/*
 * Builds the app's home tab: a scrolling list whose header view holds a banner, a news marquee,
 * module blocks, topic discussion, birthdays and subsidiary companies, with a paged feed of posts
 * below it. initView wires the refresh control and the list, then posts the header and feed
 * requests at staggered delays; each response fills one header widget or the feed adapter. The
 * feed has three modes kept in the adapter's page type (9 topic posts, 8 tribe threads, 10 hot
 * topics), and checkTypeAndFetch uses that type to route every refresh and load-more. The three
 * RequestParams fields carry the current page number between calls, so a load-more must follow a
 * top load of the same mode. Like and follow taps send a request, then change the tapped item bean
 * in place and redraw the list only after the server answers.
 */
package com.lorlaren.dyrs.life.pages.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.pages.banner.ConvenientBanner;
import com.raltetor.base.common.pages.banner.holder.CBViewHolderCreator;
import com.raltetor.base.common.pages.banner.listener.OnItemClickListener;
import com.raltetor.base.common.utils.ActivityUtil;
import com.raltetor.base.common.utils.DensityUtil;
import com.raltetor.base.common.utils.JsonConverter;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.AlertDialogUtil;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.AppInfo;
import com.lorlaren.dyrs.life.bean.BannerItemBean;
import com.lorlaren.dyrs.life.bean.BaseListBoardResponseData;
import com.lorlaren.dyrs.life.bean.BaseListResponseData;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.BirthDayBean;
import com.lorlaren.dyrs.life.bean.ClueConfig;
import com.lorlaren.dyrs.life.bean.IndexNewsResponseBean;
import com.lorlaren.dyrs.life.bean.NewsBean;
import com.lorlaren.dyrs.life.bean.SignInfoBean;
import com.lorlaren.dyrs.life.bean.ThemeBean;
import com.lorlaren.dyrs.life.bean.TopicDiscussBean;
import com.lorlaren.dyrs.life.bean.User;
import com.lorlaren.dyrs.life.callback.CommentEvent;
import com.lorlaren.dyrs.life.callback.OnClickReplyItemListner;
import com.lorlaren.dyrs.life.callback.RefreshNewstListEvent;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;
import com.lorlaren.dyrs.life.pages.AppBaseFragment;
import com.lorlaren.dyrs.life.pages.adapter.HomeTribeAdapter;
import com.lorlaren.dyrs.life.pages.attention.bean.TribalDetailListInfo;
import com.lorlaren.dyrs.life.pages.attention.topic.TopicDetailActivity;
import com.lorlaren.dyrs.life.pages.attention.topic.TopicSquareActivity;
import com.lorlaren.dyrs.life.pages.attention.topic.TopicThemeDetailActivity;
import com.lorlaren.dyrs.life.pages.attention.tribe.ContentDetailActivity;
import com.lorlaren.dyrs.life.pages.attention.tribe.TribalDetailActivity;
import com.lorlaren.dyrs.life.pages.attention.tribe.TribalSquareActivity;
import com.lorlaren.dyrs.life.pages.main.activity.FunActivity;
import com.lorlaren.dyrs.life.pages.main.help.AskHelpActivity;
import com.lorlaren.dyrs.life.pages.main.search.SearchActivity;
import com.lorlaren.dyrs.life.pages.mall.DyMallActivity;
import com.lorlaren.dyrs.life.pages.mall.UnusedGoodsActivity;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.pages.web.WebViewActivity;
import com.lorlaren.dyrs.life.pages.work.NewsDetailActivity;
import com.lorlaren.dyrs.life.pages.work.NewsListActivity;
import com.lorlaren.dyrs.life.pages.work.subcompany.SubCompanyActivity;
import com.lorlaren.dyrs.life.utils.AnalyzeUtils;
import com.lorlaren.dyrs.life.utils.AppDictSPUtil;
import com.lorlaren.dyrs.life.utils.AppInfoSPUtil;
import com.lorlaren.dyrs.life.utils.Constants;
import com.lorlaren.dyrs.life.utils.DateTimeUtils;
import com.lorlaren.dyrs.life.utils.IDyCallBack;
import com.lorlaren.dyrs.life.utils.JumpUtil;
import com.lorlaren.dyrs.life.utils.ModularJumpUtil;
import com.lorlaren.dyrs.life.utils.image.ImageManager;
import com.lorlaren.dyrs.life.utils.sputil.LoginUtil;
import com.lorlaren.dyrs.life.widget.DyrsBoomMoudleView;
import com.lorlaren.dyrs.life.widget.DyrsHomeBirthdayView;
import com.lorlaren.dyrs.life.widget.DyrsHomeDiscussView;
import com.lorlaren.dyrs.life.widget.DyrsHomeNewsView;
import com.lorlaren.dyrs.life.widget.DyrsHomeStoryView;
import com.lorlaren.dyrs.life.widget.DyrsHomeSubCompanyView;
import com.lorlaren.dyrs.life.widget.DyrsNewsMarqueeView;
import com.lorlaren.dyrs.life.widget.KvSwipeRefreshLayout;
import com.lorlaren.dyrs.life.widget.WJBtnDialogView;
import com.lorlaren.dyrs.life.widget.banner.NetworkImageHolderView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

/**
 * A single onClick routes every top-bar and header button by view id. List item taps go through
 * the adapter's own listeners instead.
 */
public class DyHomePageFragment extends AppBaseFragment implements View.OnClickListener {
    // 海报
    private ConvenientBanner convenientBanner;
    // 新闻布告栏
    private DyrsHomeNewsView viewNews;
    // 灌水圈动态
    private DyrsHomeDiscussView viewDiscuss;
    private DyrsHomeStoryView viewStory;
    // 生日
    private DyrsHomeBirthdayView viewBirthday;
    // 下辖公司
    private DyrsHomeSubCompanyView viewSubCompany;
    // boom 模块
    private DyrsBoomMoudleView view_boom_moudle;
    // 跳转顶部用
    private RecyclerView mRecyclerView;
    // 刷新控件
    private KvSwipeRefreshLayout mSwipeRefreshLayout;
    // 部落adapter
    private HomeTribeAdapter squareAdapter;
    // 切换面板
    private RadioGroup rgDetailTabPanel;
    /**
     * Header view that squareAdapter places above the feed rows. Its focusability is switched off
     * before tab switches and before most adapter redraws, and switched back on only when a
     * pull-down refresh starts.
     */
    private LinearLayout layoutMallHead;
    /**
     * The three feed tab buttons in the header. setTxtStytle restyles them, so all three must be
     * found before its first call in initRecyclerViewHead.
     */
    private RadioButton rb_tab_1;
    private RadioButton rb_tab_2;
    private RadioButton rb_tab_3;

    // head subCompanyBeans
    IndexNewsResponseBean indexNewsResponseBean;
    /**
     * Created when the fragment is constructed, so it posts to that thread's looper. writeFlag
     * uses it to run the preference write as a separate message.
     */
    private Handler handler = new Handler();
    /**
     * Used only by setPraise, which posts to it the runnable that re-enables a praise button after
     * its 1500 ms lock.
     */
    private Handler handlerClick = new Handler();

    // 每次显示请求的部落参数
    private RequestParams tribalParams = new RequestParams();
    // 部落列表的排序参数
    private String order = "1";

    // 每次显示请求的话题参数
    private RequestParams topicParams = new RequestParams();
    // 热门话题列表的请求参数
    private RequestParams pageParams = new RequestParams();
    /**
     * Calendar icon in the top bar; getSignInfo swaps its image to show whether today's sign-in is
     * done.
     */
    private ImageView ivCalendar;
    /**
     * Starts at 1, so until getSignInfo succeeds the page counts as signed in and onActivityResult
     * skips the status refresh. For example, if the first status request fails, returning from the
     * sign-in page does not trigger a new request.
     */
    private int signStatus = 1;// 0 未签到 1 已签到

    /**
     * Besides returning the layout, on API 23 and above this changes the host activity's window:
     * the status bar turns transparent, content is drawn under it, and its icons are drawn dark.
     */
    @Override
    protected int getLayoutId() {
        if (Build.VERSION.SDK_INT >= 23) {
            getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        return R.layout.fragment_home_page;
    }

    /**
     * The order matters: initRecyclerView must run before any request is posted, because every
     * response writes into views that exist only after the header has been inflated.
     */
    @Override
    protected void initView(View view) {

        // Greeting dialogs are shown only for a logged-in user with a non-empty birth date. The
        // join-date check is nested in the same branch, so a user without a birth date never sees
        // the second dialog.
        User loginUser = LoginUtil.getUserInfo(getContext());
        if (loginUser != null && !TextUtils.isEmpty(loginUser.getBirth_date())) {

            if (DateTimeUtils.isBirthday(loginUser.getBirth_date())) {
                TodayBirthdayDialogFragment birthdayDialog = new TodayBirthdayDialogFragment();
                birthdayDialog.show(getFragmentManager(), "dialog");
            }

            // Shows the join dialog whenever getDiffYear returns anything other than 0 for the
            // join date.
            if (DateTimeUtils.getDiffYear(loginUser.getJoin_date()) != 0) {
                TodayJoinDyDialogFragment todayJoinDyDialogFragment = new TodayJoinDyDialogFragment();
                todayJoinDyDialogFragment.show(getFragmentManager(), "anniversary");
            }
        }

        mSwipeRefreshLayout = view.findViewById(R.id.swipy_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        // A pull from the top reloads every header section and restarts the current feed at page
        // 1. A pull from the bottom asks only for the next page of that feed, the same path the
        // adapter's load-more takes.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    // The header is made focusable again here; tab switches and like or follow
                    // updates turn this off.
                    layoutMallHead.setFocusable(true);
                    layoutMallHead.setFocusableInTouchMode(true);
                    getBanner();
                    getBoomMoudle();
                    getNewsData();
                    getSubCompany();
                    getTopicDiscuss();
                    getBirthday();
                    // Fixed arguments: order 3 and page size 6 for the hot-topic strip inside the
                    // discussion view. This is a different request from the tab-3 feed overload.
                    getThemeList(3, 6);
                    checkTypeAndFetch(SwipyRefreshLayoutDirection.TOP);
                } else {
                    // 否则加载更多
                    checkTypeAndFetch(SwipyRefreshLayoutDirection.BOTTOM);
                }
            }
        });
        View mallLayout = view.findViewById(R.id.ll_mall);
        View calendar_ll = view.findViewById(R.id.ll_calendar);
        ivCalendar = view.findViewById(R.id.iv_calendar);
        View ll_search = view.findViewById(R.id.ll_search);
        View ll_sudy = view.findViewById(R.id.ll_study);
        View scanQr_ll = view.findViewById(R.id.ll_qrcode);
        // All five top-bar views share this fragment's onClick, which tells them apart by id.
        mallLayout.setOnClickListener(this);
        calendar_ll.setOnClickListener(this);
        ll_search.setOnClickListener(this);
        scanQr_ll.setOnClickListener(this);
        ll_sudy.setOnClickListener(this);

        // 初始化列表及头部
        initRecyclerView(view);

        // The first load is spread over 100 to 800 ms of posted runnables on the refresh view, so
        // the header requests do not all start in the same frame. Each request clears the spinner
        // in its onCompleted or onError.
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                getBanner();
                getBoomMoudle();
            }
        }, 100);
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                getNewsData();
                getSubCompany();
                getSignInfo();
            }
        }, 200);
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The spinner is turned on here at 300 ms, but whichever request finishes next
                // turns it off. It can therefore vanish before the feed at 600 ms arrives.
                mSwipeRefreshLayout.setRefreshing(true);
                getTopicDiscuss();
            }
        }, 300);
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                getBirthday();
            }
        }, 400);
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                getThemeList(3, 6);
            }
        }, 500);
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The first feed load uses the adapter's current page type, which the tab handler
                // and each successful feed response also set.
                checkTypeAndFetch(SwipyRefreshLayoutDirection.TOP);
            }
        }, 600);

        // Runs synchronously during initView, unlike the delayed requests. It shows the rules
        // dialog only if the user has not yet agreed.
        showRulesDialog();

        // The praise animations are loaded once and reused for every tap. They are ready well
        // before any feed row, and so any praise button, can exist.
        scaleAnim = AnimationUtils.loadAnimation(getContext(), R.anim.praise_scale_alpha);
        rotateAnim = AnimationUtils.loadAnimation(getContext(), R.anim.praise_scale_rotate);
        mSwipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchAppMeetPicsList();
            }
        }, 800);
    }

    /**
     * 初始化动态列表
     */
    private void initRecyclerView(View view) {
        mRecyclerView = view.findViewById(R.id.recycler_view);
        // Nested scrolling is disabled and the size is fixed, so the list and its header scroll as
        // one unit inside the refresh layout.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setNestedScrollingEnabled(false);
        squareAdapter = new HomeTribeAdapter();
        mRecyclerView.setAdapter(squareAdapter);

        // Load-more is disabled while the rows do not fill the screen, so a short first page does
        // not trigger a second request at once.
        squareAdapter.disableLoadMoreIfNotFullPage(mRecyclerView);
        // A load-more near the end of the list uses the same BOTTOM path as pulling up on the
        // refresh layout.
        squareAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                checkTypeAndFetch(SwipyRefreshLayoutDirection.BOTTOM);
            }
        }, mRecyclerView);

        // Long-pressing a row's text opens a dialog with that item's full content. It returns true
        // for every child, so a long press on any registered child is consumed.
        squareAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_des:
                        TribalDetailListInfo tribalDetailListInfo = squareAdapter.getData().get(position);
                        WJBtnDialogView wjBtnDialogView = new WJBtnDialogView(getContext());
                        wjBtnDialogView.show(tribalDetailListInfo.getContent());
                        break;
                }
                return true;
            }
        });
        squareAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                jumpDetailPage(position);
            }
        });
        // Child taps: the follow button toggles on is_follow (0 creates, anything else cancels),
        // the text opens the same detail as a row tap, the praise button likes or unlikes, and the
        // board name opens the board or topic.
        squareAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(final BaseQuickAdapter adapter, final View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_is_attention:
                        TribalDetailListInfo dataBean = squareAdapter.getData().get(position);
                        if (dataBean.getIs_follow() == 0) {
                            themeFollowCreate(position);
                        } else {
                            themeFollowCancel(position);
                        }
                        break;
                    case R.id.tv_des:
                        jumpDetailPage(position);
                        break;
                    case R.id.iv_praise_only_btn:
                        setPraise(position, view);
                        break;
                    case R.id.tv_board_name:
                        jumpDetail(position);
                        break;
                }
            }
        });
        // Reply callbacks subtract one before indexing the adapter data, so a reported position of
        // 5 opens the item at index 4. Both detail callbacks use this offset.
        squareAdapter.setOnClickReplyItemListner(new OnClickReplyItemListner() {
            @Override
            public void onClickMoreReply(int position) {
                jumpDetailPage(position - 1);
            }

            @Override
            public void onItemUserClick(int position, int addUserId) {

            }

            @Override
            public void onItemRefClick(int position, int refUserId) {

            }

            @Override
            public void onItemClickContent(int position, int addUserId, int refUserId, String addUserName) {
                jumpDetailPage(position - 1);
            }
        });

        initRecyclerViewHead();
    }

    private Animation scaleAnim = null;
    private Animation rotateAnim = null;

    /**
     * Expects the praise button and the red effect view to share one parent. The button shows the
     * solid icon at once, before the server answers; a failed like is undone only when the adapter
     * redraws the row.
     */
    private void startAnimation(View eventView) {
        View view = (View) eventView.getParent();
        view.findViewById(R.id.iv_praise_red_effect).startAnimation(scaleAnim);
        ImageView btnView = (ImageView) eventView;
        btnView.setImageResource(R.mipmap.icon_red_praise_solid);
        btnView.startAnimation(rotateAnim);
    }

    /**
     * Board-name tap. In the mixed feed (type 9) thread_type 1 opens the tribe page by board_id
     * and 2 opens the topic by thread_id with the head image; any other thread_type opens nothing.
     * Types 8 and 10 always open the tribe page by board_id.
     */
    private void jumpDetail(int position) {
        int pageType = squareAdapter.getPageType();
        if (pageType == 9) {
            int thread_type = squareAdapter.getData().get(position).getThread_type();
            if (thread_type == 1) {
                // 跳部落
                TribalDetailActivity.startActivity(mContext, String.valueOf(squareAdapter.getData().get(position).getBoard_id()));
            } else if (thread_type == 2) {
                // 跳话题
                TopicDetailActivity.startActivity(getContext(), "" + squareAdapter.getData().get(position).getThread_id(), squareAdapter.getData().get(position).getHead_img());
            }
        } else {
            TribalDetailActivity.startActivity(mContext, String.valueOf(squareAdapter.getData().get(position).getBoard_id()));
        }
    }

    /**
     * Row tap target: type 9 with thread_type 1 opens the post by thread_id, and thread_type 2
     * opens the topic with thread_id and the item id. Type 8 opens the post by item id, and every
     * other type opens the topic by item id and title.
     */
    private void jumpDetailPage(int position) {
        int pageType = squareAdapter.getPageType();

        if (pageType == 9) {
            int thread_type = squareAdapter.getData().get(position).getThread_type();
            if (thread_type == 1) {
                //跳帖子动态
                ContentDetailActivity.startActivity(mContext, "" + squareAdapter.getData().get(position).getThread_id());
            } else if (thread_type == 2) {
                //跳话题动态
                TopicDetailActivity.startActivity(mContext, squareAdapter.getData().get(position).getThread_id(), squareAdapter.getData().get(position).getId());
            }

        } else {
            if (pageType == 8) {
                //部落帖子
                ContentDetailActivity.startActivity(mContext, "" + squareAdapter.getData().get(position).getId());
            } else {
                //热门话题
                TopicDetailActivity.startActivity(mContext, "" + squareAdapter.getData().get(position).getId(), squareAdapter.getData().get(position).getTitle());
            }
        }
    }

    private void initRecyclerViewHead() {
        // Inflated with no parent so it can be handed to the adapter as a header. That means the
        // layout's root layout params are not applied here.
        layoutMallHead = (LinearLayout) LinearLayout.inflate(mContext, R.layout.layout_home_page_head, null);
        convenientBanner = layoutMallHead.findViewById(R.id.convenientBanner);
        convenientBanner.setFocusable(false);
        convenientBanner.setFocusableInTouchMode(false);
        ViewGroup.LayoutParams layoutParams = convenientBanner.getLayoutParams();
        // The banner is the screen width minus DensityUtil.dp2px(20), with a 2.5:1 aspect ratio.
        // On a 1080-pixel screen where 20 dp comes to 60 px, that is 1020 by 408.
        layoutParams.width = ActivityUtil.getScreenWidth(mContext) - DensityUtil.dp2px(mContext, 20);
        layoutParams.height = (int) (layoutParams.width / 2.5f);
        convenientBanner.setLayoutParams(layoutParams);
        viewNews = layoutMallHead.findViewById(R.id.view_news);
        view_boom_moudle = layoutMallHead.findViewById(R.id.view_boom_moudle);
        viewDiscuss = layoutMallHead.findViewById(R.id.view_discuss);
        viewDiscuss.setFocusableFalse();
        viewBirthday = layoutMallHead.findViewById(R.id.view_birthday);
        LinearLayout btn_tribal_layout = layoutMallHead.findViewById(R.id.ll_btn_yibuluo);
        LinearLayout btn_story_layout = layoutMallHead.findViewById(R.id.ll_btn_yiyanwu);
        LinearLayout btn_acitvity_layout = layoutMallHead.findViewById(R.id.ll_btn_yihuodong);
        LinearLayout btn_buy_layout = layoutMallHead.findViewById(R.id.ll_btn_yizhiqu);
        LinearLayout btn_help_layout = layoutMallHead.findViewById(R.id.ll_btn_help);

        rgDetailTabPanel = layoutMallHead.findViewById(R.id.rg_detail_tab_panel);
        // Hidden until a feed request succeeds and returns rows; each feed response shows or hides
        // it again.
        rgDetailTabPanel.setVisibility(View.GONE);
        // 下辖公司
        viewSubCompany = layoutMallHead.findViewById(R.id.view_sub_company);
        View ll_home_search_panel = layoutMallHead.findViewById(R.id.ll_home_search_panel);
        ll_home_search_panel.setOnClickListener(this);
        viewDiscuss.setOnClickListener(this);
        btn_tribal_layout.setOnClickListener(this);
        btn_story_layout.setOnClickListener(this);
        btn_acitvity_layout.setOnClickListener(this);
        btn_buy_layout.setOnClickListener(this);
        btn_help_layout.setOnClickListener(this);

        rb_tab_1 = layoutMallHead.findViewById(R.id.rb_tab_1);
        rb_tab_2 = layoutMallHead.findViewById(R.id.rb_tab_2);
        rb_tab_3 = layoutMallHead.findViewById(R.id.rb_tab_3);
        // Styles tab 1 as selected at start; checkTypeAndFetch and the feed responses do not touch
        // the radio group itself.
        setTxtStytle(R.id.rb_tab_1);
        // Passes the tapped index together with the whole last-loaded response, as JSON.
        // indexNewsResponseBean is set only when that response had news, and this view is shown
        // only then.
        viewSubCompany.setItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //下级列表item返回
                SubCompanyActivity.startActivity(mContext, position, JsonConverter.toJsonString(indexNewsResponseBean));
            }
        });

        // Each tab sets the feed mode and reloads from page 1. Tabs 1 and 2 also set order, which
        // only getTribalDynamic sends; tab 3 leaves order as it was.
        rgDetailTabPanel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_tab_1:
                        order = "1";
                        layoutMallHead.setFocusable(false);
                        layoutMallHead.setFocusableInTouchMode(false);
                        squareAdapter.setPageType(9);
                        checkTypeAndFetch(SwipyRefreshLayoutDirection.TOP);
                        break;
                    case R.id.rb_tab_2:
                        order = "2";
                        layoutMallHead.setFocusable(false);
                        layoutMallHead.setFocusableInTouchMode(false);
                        squareAdapter.setPageType(8);
                        checkTypeAndFetch(SwipyRefreshLayoutDirection.TOP);
                        break;
                    case R.id.rb_tab_3:
                        layoutMallHead.setFocusable(false);
                        layoutMallHead.setFocusableInTouchMode(false);
                        squareAdapter.setPageType(10);
                        checkTypeAndFetch(SwipyRefreshLayoutDirection.TOP);
                        break;
                }

                // Runs for any checked id. An id outside the three tabs resets all three to the
                // plain style.
                setTxtStytle(checkedId);
            }
        });
        squareAdapter.setHeaderView(layoutMallHead);
        // Keeps the header on screen even when the feed list is empty.
        squareAdapter.setHeaderAndEmpty(true);
    }

    /**
     * The button is disabled for 1500 ms to throttle repeat taps. Only a not-yet-liked item plays
     * the animation before its request is sent.
     */
    private void setPraise(int position, final View view) {
        view.setEnabled(false);
        handlerClick.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, 1500);
        // In the mixed feed, thread_type 1 items are liked through the thread endpoint by
        // thread_id, and type 2 through the post endpoint by item id. Types 8 and 10 use the
        // thread endpoint with the item id.
        if (squareAdapter.getPageType() == 9) {
            int thread_type = squareAdapter.getData().get(position).getThread_type();
            if (thread_type == 1) {
                if (squareAdapter.getData().get(position).getIs_like() == 0) {
                    startAnimation(view);
                    threadLikeCreate(position, squareAdapter.getData().get(position).getThread_id(), true);
                } else {
                    threadLikeCancel(position, squareAdapter.getData().get(position).getThread_id(), true);
                }
            } else if (thread_type == 2) {
                if (squareAdapter.getData().get(position).getIs_like() == 0) {
                    startAnimation(view);
                    postLikeCreate(position);
                } else {
                    postLikeCancel(position);
                }
            }
        } else {
            if (squareAdapter.getData().get(position).getIs_like() == 0) {
                startAnimation(view);
                threadLikeCreate(position);
            } else {
                threadLikeCancel(position);
            }
        }
    }

    /**
     * 帖子取消点赞
     */
    private void threadLikeCancel(final int position) {
        // Uses the item's own id; the three-argument overload takes the id explicitly so the mixed
        // feed can pass thread_id instead.
        threadLikeCancel(position, squareAdapter.getData().get(position).getId(), false);
    }

    /**
     * 帖子取消点赞
     */
    private void threadLikeCancel(final int position, final int id, boolean isThreadPost) {
        RequestParams params = new RequestParams();
        params.put("id", ""+id);
        GeneralServiceBiz.getInstance(mContext).threadLikeCancel(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
            }

            @Override
            public void onNext(BaseResponse dyrsBaseResponse) {
                // The row is looked up again by position when the response arrives, so that index
                // must still point at the liked item. like_num is lowered only while positive: 3
                // becomes 2, but 0 stays 0.
                if (Constants.RESPONSE_OK.equals(dyrsBaseResponse.getCode())) {
                    TribalDetailListInfo dataBean = squareAdapter.getData().get(position);
                    dataBean.setIs_like(0);
                    if (dataBean.getLike_num() > 0) {
                        dataBean.setLike_num(dataBean.getLike_num() - 1);
                    }
                    layoutMallHead.setFocusable(false);
                    layoutMallHead.setFocusableInTouchMode(false);
                    squareAdapter.notifyDataSetChanged();

                    // 取消点赞
                    AnalyzeUtils.clickEvent("board_id", dataBean.getBoard_id(), "post_id", id, "post_cancel_like", getPageId());

                } else if (Constants.RESPONSE_RELOGIN.equals(dyrsBaseResponse.getCode())) {
                    // The re-login code shows the server's message and then opens the login page
                    // through startActivityForceExit.
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), dyrsBaseResponse.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(dyrsBaseResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), dyrsBaseResponse.getDescription());
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), dyrsBaseResponse.getDescription());
                }
            }
        });
    }

    /**
     * 帖子点赞
     */
    private void threadLikeCreate(final int position) {
        // Delegates with the item's id. setPraise calls it only for feed modes other than 9.
        threadLikeCreate(position, squareAdapter.getData().get(position).getId(), false);
    }

    /**
     * 帖子点赞
     */
    private void threadLikeCreate(final int position, final int id, boolean isThreadPost) {
        RequestParams params = new RequestParams();
        params.put("id", ""+id);
        GeneralServiceBiz.getInstance(mContext).threadLikeCreate(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
            }

            @Override
            public void onNext(BaseResponse dyrsBaseResponse) {
                // On success is_like becomes 1 and like_num rises by one, for example 7 to 8.
                if (Constants.RESPONSE_OK.equals(dyrsBaseResponse.getCode())) {
                    TribalDetailListInfo dataBean = squareAdapter.getData().get(position);
                    dataBean.setIs_like(1);
                    dataBean.setLike_num(dataBean.getLike_num() + 1);
                    // 点赞
                    layoutMallHead.setFocusable(false);
                    layoutMallHead.setFocusableInTouchMode(false);
                    squareAdapter.notifyDataSetChanged();
                    AnalyzeUtils.clickEvent("board_id", dataBean.getBoard_id(), "post_id", id, "post_like", getPageId());
                } else if (Constants.RESPONSE_RELOGIN.equals(dyrsBaseResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), dyrsBaseResponse.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else {
                    // 点赞失败，恢复未点赞状态
                    squareAdapter.getData().get(position).setIs_like(0);
                    layoutMallHead.setFocusable(false);
                    layoutMallHead.setFocusableInTouchMode(false);
                    squareAdapter.notifyDataSetChanged();
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), dyrsBaseResponse.getDescription());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Buttons in the header and in the top bar share these cases; both search views open the
        // same search page.
        switch (v.getId()) {
            case R.id.ll_btn_yibuluo:
                //屹部落
                TribalSquareActivity.startActivity(mContext);
                break;
            case R.id.ll_btn_yiyanwu:
                //屹烟雾
                TopicSquareActivity.startActivity(mContext);
                break;
            case R.id.ll_btn_yihuodong:
                //屹活动
                FunActivity.startActivity(mContext);
                break;
            case R.id.ll_btn_yizhiqu:
                //屹值区 闲置交易平台
                UnusedGoodsActivity.startActivity(getContext());
                break;
            case R.id.ll_btn_help:
                // 求助入口
                AskHelpActivity.startActivity(mContext);
                break;
            case R.id.ll_search:
            case R.id.ll_home_search_panel:
                //搜索
                SearchActivity.startActivity(mContext, 0);
                break;
            case R.id.ll_mall:
                //跳转商城
                DyMallActivity.startActivity(mContext);
                break;
            case R.id.ll_qrcode:
                //扫码
                initPermission();
                break;
            case R.id.ll_calendar:
                //签到
                SignInActivity.startActivity(getActivity());
                break;
            case R.id.view_discuss:
                // 话题广场
                TopicSquareActivity.startActivity(mContext);
                break;
            case R.id.ll_btn_xy20:
                TopicThemeDetailActivity.startActivity(getContext(), 30);
                break;
            case R.id.ll_study:
                jumpToWebPage();
                break;
        }
    }

    /**
     * All three tabs are reset to 15 sp and the plain style, then the checked one is set to 20 sp
     * and bold. The one-argument setTextAppearance exists only from API 23, so older devices get
     * only the size change.
     */
    private void setTxtStytle(int checkId) {
        rb_tab_1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rb_tab_2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rb_tab_3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        if (Build.VERSION.SDK_INT >= 23) {
            rb_tab_1.setTextAppearance(R.style.txt_nomal);
            rb_tab_2.setTextAppearance(R.style.txt_nomal);
            rb_tab_3.setTextAppearance(R.style.txt_nomal);
        }
        switch (checkId) {
            case R.id.rb_tab_1:
                rb_tab_1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                if (Build.VERSION.SDK_INT >= 23) {
                    rb_tab_1.setTextAppearance(R.style.txt_bold);
                }
                break;
            case R.id.rb_tab_2:
                rb_tab_2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                if (Build.VERSION.SDK_INT >= 23) {
                    rb_tab_2.setTextAppearance(R.style.txt_bold);
                }
                break;
            case R.id.rb_tab_3:
                rb_tab_3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                if (Build.VERSION.SDK_INT >= 23) {
                    rb_tab_3.setTextAppearance(R.style.txt_bold);
                }
                break;

        }
    }

    /**
     * Uses the cached "job_index" config when present. Otherwise it loads the config list and
     * reads the cache again on success. Error and fail callbacks do nothing, so the tap then has
     * no visible effect.
     */
    private void jumpToWebPage() {
        ClueConfig cluesConfig = AppDictSPUtil.getConfigItemByColumn(mContext, "job_index");
        if (cluesConfig != null) {
            jumpWebPage(cluesConfig.getItems());
        } else {
            GeneralServiceBiz.getInstance(mContext).getConfigList(new IDyCallBack() {
                @Override
                public void success() {
                    ClueConfig cluesConfig = AppDictSPUtil.getConfigItemByColumn(mContext, "job_index");
                    if (cluesConfig != null) {
                        jumpWebPage(cluesConfig.getItems());
                    }
                }
                @Override
                public void error() {
                }
                @Override
                public void fail() {
                }
            });
        }
    }

    /**
     * 跳转易学web页
     */
    private void jumpWebPage(List<ClueConfig.ConfigItem> items) {
        // Scans every item and opens a web page for each one whose id equals the fixed string. The
        // item's name and id are passed as the first two arguments; no match opens nothing.
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                ClueConfig.ConfigItem configItem = items.get(i);
                if ("易学".equals(configItem.getId())) {
                    WebViewActivity.startActivity(getContext(), configItem.getName(), configItem.getId(), "");
                }
            }
        }

    }


    /**
     * 获取banner数据
     */
    private void getBanner() {
        // Banner request with type "1". getBoomMoudle calls the same getBanner endpoint with "4",
        // so the type value alone selects which list comes back.
        RequestParams params = new RequestParams();
        params.put("type", "1");
        GeneralServiceBiz.getInstance(mContext).getBanner(params, new Observer<BaseResponse<List<BannerItemBean>>>() {
            @Override
            public void onCompleted() {
                // Both end callbacks clear the shared refresh spinner, no matter which of the
                // parallel requests finishes first.
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                mSwipeRefreshLayout.setRefreshing(false);
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
            }

            @Override
            public void onNext(BaseResponse<List<BannerItemBean>> dyrsBaseBean) {
                if (Constants.RESPONSE_OK.equals(dyrsBaseBean.getCode())) {
                    initBanner(dyrsBaseBean.getData());
                } else if (Constants.RESPONSE_RELOGIN.equals(dyrsBaseBean.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), dyrsBaseBean.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(dyrsBaseBean.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), dyrsBaseBean.getDescription());
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), dyrsBaseBean.getDescription());
                }
            }
        });
    }

    /**
     * 获取公司简介数据集合
     */
    private void getSubCompany() {
        RequestParams params = new RequestParams();
        // Errors and non-OK codes are ignored here, so the section keeps whatever it last showed.
        // Only an OK response with a non-empty news list stores the bean and shows the view.
        GeneralServiceBiz.getInstance(mContext).getIndexNewsIcon(params, new Observer<BaseResponse<IndexNewsResponseBean>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(BaseResponse<IndexNewsResponseBean> dyrsBaseBean) {
                if (Constants.RESPONSE_OK.equals(dyrsBaseBean.getCode())) {
                    // 下辖公司
                    if (dyrsBaseBean.getData() != null && dyrsBaseBean.getData().getNews() != null && dyrsBaseBean.getData().getNews().size() > 0) {
                        indexNewsResponseBean = dyrsBaseBean.getData();
                        viewSubCompany.setVisibility(View.VISIBLE);
                        viewSubCompany.setData(dyrsBaseBean.getData().getNews());
                    } else {
                        viewSubCompany.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * BOOM模块
     */
    private void getBoomMoudle() {
        // Unlike getBanner, a network error here only stops the spinner and shows no toast. The
        // whole response, not just its list, is passed to the widget.
        RequestParams params = new RequestParams();
        params.put("type", "4");
        GeneralServiceBiz.getInstance(mContext).getBanner(params, new Observer<BaseResponse<List<BannerItemBean>>>() {
            @Override
            public void onCompleted() {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onNext(BaseResponse<List<BannerItemBean>> dyrsBaseBean) {
                if (Constants.RESPONSE_OK.equals(dyrsBaseBean.getCode())) {
                    // An OK response with a null or empty list hides the module.
                    if (dyrsBaseBean != null && dyrsBaseBean.getData() != null && dyrsBaseBean.getData().size() > 0) {
                        view_boom_moudle.setVisibility(View.VISIBLE);
                        view_boom_moudle.setData(dyrsBaseBean);
                    } else {
                        view_boom_moudle.setVisibility(View.GONE);
                    }
                } else if (Constants.RESPONSE_RELOGIN.equals(dyrsBaseBean.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), dyrsBaseBean.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(dyrsBaseBean.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), dyrsBaseBean.getDescription());
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), dyrsBaseBean.getDescription());
                }
            }
        });
    }

    /**
     * 获取新闻布告
     */
    private void getNewsData() {
        // Requests 5 news items with type "4"; initNews shows or hides the marquee based on that
        // list.
        RequestParams params = new RequestParams();
        params.put("type", "4");
        params.put("page_size", "5");
        GeneralServiceBiz.getInstance(mContext).getNewsData(params, new Observer<BaseResponse<BaseListResponseData<NewsBean>>>() {
            @Override
            public void onCompleted() {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                mSwipeRefreshLayout.setRefreshing(false);
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<NewsBean>> dyrsBaseBean) {
                if (Constants.RESPONSE_OK.equals(dyrsBaseBean.getCode())) {
                    // Reads getData().getList() without a null check, so an OK response is
                    // expected to carry a data object.
                    initNews(dyrsBaseBean.getData().getList());
                } else if (Constants.RESPONSE_RELOGIN.equals(dyrsBaseBean.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), dyrsBaseBean.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(dyrsBaseBean.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), dyrsBaseBean.getDescription());
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), dyrsBaseBean.getDescription());
                }
            }
        });
    }

    /**
     * 获取灌水圈话题
     */
    private void getTopicDiscuss() {
        RequestParams params = new RequestParams();
        // Fills the discussion view with up to 6 topics; setHotThemeData in getThemeList(int, int)
        // fills the same view's hot-topic part.
        params.put("page_size", "6");
        GeneralServiceBiz.getInstance(mContext).getTopicDiscuss(params, new Observer<BaseResponse<BaseListResponseData<TopicDiscussBean>>>() {
            @Override
            public void onCompleted() {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                mSwipeRefreshLayout.setRefreshing(false);
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<TopicDiscussBean>> dyrsBaseBean) {
                if (Constants.RESPONSE_OK.equals(dyrsBaseBean.getCode())) {
                    viewDiscuss.setData(dyrsBaseBean.getData().getList());
                } else if (Constants.RESPONSE_RELOGIN.equals(dyrsBaseBean.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), dyrsBaseBean.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(dyrsBaseBean.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), dyrsBaseBean.getDescription());
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), dyrsBaseBean.getDescription());
                }
            }
        });
    }

    /**
     * 获取生日数据
     */
    private void getBirthday() {
        RequestParams params = new RequestParams();
        // Always the first page of 10. The birthday section is shown only while that list has at
        // least one entry.
        params.put("page", "1");
        params.put("page_size", "10");
        GeneralServiceBiz.getInstance(mContext).getBirthday(params, new Observer<BaseResponse<BaseListResponseData<BirthDayBean>>>() {
            @Override
            public void onCompleted() {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                mSwipeRefreshLayout.setRefreshing(false);
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<BirthDayBean>> dyrsBaseBean) {
                if (Constants.RESPONSE_OK.equals(dyrsBaseBean.getCode())) {
                    if (dyrsBaseBean.getData().getList().size() > 0) {
                        viewBirthday.setVisibility(View.VISIBLE);
                        viewBirthday.setData(dyrsBaseBean.getData());
                    } else {
                        viewBirthday.setVisibility(View.GONE);
                    }
                } else if (Constants.RESPONSE_RELOGIN.equals(dyrsBaseBean.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), dyrsBaseBean.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(dyrsBaseBean.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), dyrsBaseBean.getDescription());
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), dyrsBaseBean.getDescription());
                }
            }
        });
    }

    /**
     * 热门话题 更新数据
     */
    private void getThemeList(int order, int page_size) {
        // Builds a new params object on every call, so it shares no paging state with the tab-3
        // feed overload below.
        RequestParams params = new RequestParams();
        params.put("order", String.valueOf(order));
        params.put("page_size", String.valueOf(page_size));
        GeneralServiceBiz.getInstance(mContext).getThemeList(params, new Observer<BaseResponse<BaseListResponseData<ThemeBean>>>() {
            @Override
            public void onCompleted() {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                mSwipeRefreshLayout.setRefreshing(false);
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<ThemeBean>> dyrsBaseBean) {
                if (Constants.RESPONSE_OK.equals(dyrsBaseBean.getCode())) {
                    viewDiscuss.setHotThemeData(dyrsBaseBean.getData().getList());
                } else if (Constants.RESPONSE_RELOGIN.equals(dyrsBaseBean.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), dyrsBaseBean.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(dyrsBaseBean.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), dyrsBaseBean.getDescription());
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), dyrsBaseBean.getDescription());
                }
            }
        });
    }

    /**
     * 获取部落动态列表
     */
    private void getTribalDynamic(final SwipyRefreshLayoutDirection direction) {
        // Paging state lives in tribalParams. TOP sets page "1"; BOTTOM parses the stored page, so
        // it needs an earlier TOP call, or parseInt fails on the missing value. Example: stored
        // "3" becomes "4" and page 4 is requested.
        tribalParams.put("page_size", "10");
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            tribalParams.put("page", "1");
        } else {
            // 否则加载更多
            Integer currentPage = Integer.parseInt(tribalParams.get("page"));
            tribalParams.put("page", String.valueOf(currentPage + 1));
            // When the stored page is 9, the page becomes "10", the refresh layout switches to
            // top-only, and no request is sent. So page 9 is the last page fetched.
            if (currentPage + 1 == 10) {
                // 到第10页后不再加载，刷新方向切回顶部
                mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                return;
            }
        }
        tribalParams.put("order", order);
        // Remembers the page this request asked for, so a failed load-more can step back only if
        // no other call has changed the page since.
        final String requestedPage = tribalParams.get("page");
        GeneralServiceBiz.getInstance(mContext).getThreadList(tribalParams, new Observer<BaseResponse<BaseListBoardResponseData<TribalDetailListInfo>>>() {
            @Override
            public void onCompleted() {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                mSwipeRefreshLayout.setRefreshing(false);
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
                if (direction != SwipyRefreshLayoutDirection.TOP) {
                    loadMoreFailed(tribalParams, requestedPage);
                }
            }

            @Override
            public void onNext(BaseResponse<BaseListBoardResponseData<TribalDetailListInfo>> tribalSquareInfoBaseListResponseData) {
                if (Constants.RESPONSE_OK.equals(tribalSquareInfoBaseListResponseData.getCode())) {
                    // A successful response also sets the adapter to type 8, the type
                    // checkTypeAndFetch reads on the next refresh.
                    rgDetailTabPanel.setVisibility(View.VISIBLE);
                    squareAdapter.setPageType(8);
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        squareAdapter.setNewData(tribalSquareInfoBaseListResponseData.getData().getList());
                    } else {
                        squareAdapter.addData(tribalSquareInfoBaseListResponseData.getData().getList());
                        squareAdapter.loadMoreComplete();
                    }
                    // Load-more stops once the adapter holds at least the server's total. For
                    // example, total 25 after pages of 10, 10 and 5 gives 25, and loadMoreEnd is
                    // called.
                    if (squareAdapter.getData().size() >= tribalSquareInfoBaseListResponseData.getData().getTotal()) {
                        squareAdapter.loadMoreEnd();
                    }

                    // An empty result turns load-more off and hides the tabs again, even though
                    // the request succeeded.
                    if (squareAdapter.getData().size() == 0) {
                        squareAdapter.setEnableLoadMore(false);
                        rgDetailTabPanel.setVisibility(View.GONE);
                    }
                } else if (Constants.RESPONSE_RELOGIN.equals(tribalSquareInfoBaseListResponseData.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), tribalSquareInfoBaseListResponseData.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else {
                    ToastView.showAutoDismiss(mContext, tribalSquareInfoBaseListResponseData.getDescription());
                }
                // Any non-OK code on a load-more rolls the page back and marks the footer failed,
                // after the toast above.
                if (!Constants.RESPONSE_OK.equals(tribalSquareInfoBaseListResponseData.getCode()) && direction != SwipyRefreshLayoutDirection.TOP) {
                    loadMoreFailed(tribalParams, requestedPage);
                }
            }
        });
    }

    /**
     * 判断类型并加载内容
     */
    private void checkTypeAndFetch(SwipyRefreshLayoutDirection direction) {
        // Falls back to 9 only before the adapter exists. Any type other than 8 or 9 loads the
        // hot-topic feed.
        int pageType = 9;
        if (squareAdapter != null) {
            pageType = squareAdapter.getPageType();
        }
        if (pageType == 9) {
            getTopicDynamic(direction);
        } else if (pageType == 8) {
            getTribalDynamic(direction);
        } else {
            getThemeList(direction);
        }
    }

    /**
     * 获取动态话题列表
     */
    private void getTopicDynamic(final SwipyRefreshLayoutDirection direction) {
        // Same paging and 10-page cap as getTribalDynamic, using topicParams. No order is sent,
        // and success sets the adapter type to 9.
        topicParams.put("page_size", "10");
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            topicParams.put("page", "1");
        } else {
            // 否则加载更多
            Integer currentPage = Integer.parseInt(topicParams.get("page"));
            topicParams.put("page", String.valueOf(currentPage + 1));
            if (currentPage + 1 == 10) {
                mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                return;
            }
        }
        final String requestedPage = topicParams.get("page");

        GeneralServiceBiz.getInstance(mContext).getIndexNewPostList(topicParams, new Observer<BaseResponse<BaseListResponseData<TribalDetailListInfo>>>() {
            @Override
            public void onCompleted() {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                mSwipeRefreshLayout.setRefreshing(false);
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
                if (direction != SwipyRefreshLayoutDirection.TOP) {
                    loadMoreFailed(topicParams, requestedPage);
                }
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<TribalDetailListInfo>> tribalSquareInfoBaseListResponseData) {
                if (Constants.RESPONSE_OK.equals(tribalSquareInfoBaseListResponseData.getCode())) {
                    rgDetailTabPanel.setVisibility(View.VISIBLE);
                    squareAdapter.setPageType(9);
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        squareAdapter.setNewData(tribalSquareInfoBaseListResponseData.getData().getList());
                    } else {
                        squareAdapter.addData(tribalSquareInfoBaseListResponseData.getData().getList());
                        squareAdapter.loadMoreComplete();
                    }

                    if (squareAdapter.getData().size() >= tribalSquareInfoBaseListResponseData.getData().getTotal()) {
                        squareAdapter.loadMoreEnd();
                    }

                    if (squareAdapter.getData().size() == 0) {
                        squareAdapter.setEnableLoadMore(false);
                        rgDetailTabPanel.setVisibility(View.GONE);
                    }
                } else if (Constants.RESPONSE_RELOGIN.equals(tribalSquareInfoBaseListResponseData.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), tribalSquareInfoBaseListResponseData.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else {
                    ToastView.showAutoDismiss(mContext, tribalSquareInfoBaseListResponseData.getDescription());
                }
                if (!Constants.RESPONSE_OK.equals(tribalSquareInfoBaseListResponseData.getCode()) && direction != SwipyRefreshLayoutDirection.TOP) {
                    loadMoreFailed(topicParams, requestedPage);
                }
            }
        });
    }

    /**
     * Follows getTopicDynamic but requests getIndexPostList, and it does not roll back the page
     * number after a failed load-more.
     */
    void test(final SwipyRefreshLayoutDirection direction) {
        topicParams.put("page_size", "10");
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            topicParams.put("page", "1");
        } else {
            // 否则加载更多
            Integer currentPage = Integer.parseInt(topicParams.get("page"));
            topicParams.put("page", String.valueOf(currentPage + 1));
            if (currentPage + 1 == 10) {
                mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                return;
            }
        }

        GeneralServiceBiz.getInstance(mContext).getIndexPostList(topicParams, new Observer<BaseResponse<BaseListResponseData<TribalDetailListInfo>>>() {
            @Override
            public void onCompleted() {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                mSwipeRefreshLayout.setRefreshing(false);
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<TribalDetailListInfo>> tribalSquareInfoBaseListResponseData) {
                if (Constants.RESPONSE_OK.equals(tribalSquareInfoBaseListResponseData.getCode())) {
                    rgDetailTabPanel.setVisibility(View.VISIBLE);
                    squareAdapter.setPageType(9);
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        squareAdapter.setNewData(tribalSquareInfoBaseListResponseData.getData().getList());
                    } else {
                        squareAdapter.addData(tribalSquareInfoBaseListResponseData.getData().getList());
                        squareAdapter.loadMoreComplete();
                    }

                    if (squareAdapter.getData().size() >= tribalSquareInfoBaseListResponseData.getData().getTotal()) {
                        squareAdapter.loadMoreEnd();
                    }

                    if (squareAdapter.getData().size() == 0) {
                        squareAdapter.setEnableLoadMore(false);
                        rgDetailTabPanel.setVisibility(View.GONE);
                    }
                } else if (Constants.RESPONSE_RELOGIN.equals(tribalSquareInfoBaseListResponseData.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), tribalSquareInfoBaseListResponseData.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else {
                    ToastView.showAutoDismiss(mContext, tribalSquareInfoBaseListResponseData.getDescription());
                }
            }
        });
    }

    /**
     * 初始化新闻公告
     *
     * @param list
     */
    private void initNews(final List<NewsBean> list) {
        // The click handler keeps this list, so a marquee position indexes the list it was built
        // from. The detail and list pages receive 4, the same value getNewsData sends as type.
        if (list != null && list.size() > 0) {
            viewNews.setVisibility(View.VISIBLE);
            viewNews.setData(list);
            viewNews.setOnMarqueeClick(new DyrsNewsMarqueeView.OnMarqueeClick() {
                @Override
                public void onClick(int pos) {
                    //新闻布告条目点击
                    NewsBean newsBean = list.get(pos);
                    NewsDetailActivity.startActivity(getContext(), String.valueOf(newsBean.getId()), 4);
                }
            });
            viewNews.setLogoClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //封面或者右箭头点击
                    NewsListActivity.startActivity(getContext(), 4);
                }
            });
        } else {
            viewNews.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化轮播图
     *
     * @param itemBeans
     */
    public void initBanner(final List<BannerItemBean> itemBeans) {
        // App routes win over H5 links; a banner with both empty does nothing when tapped. An
        // empty or null list hides the banner.
        if (itemBeans != null && itemBeans.size() > 0) {
            convenientBanner.setVisibility(View.VISIBLE);
            convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                @Override
                public NetworkImageHolderView createHolder() {
                    return new NetworkImageHolderView();
                }
            }, itemBeans).setPageIndicator(new int[]{R.drawable.shape_bg_white_dot_alpha, R.drawable.shape_bg_red_dot}).setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    //App内跳转优先，然后处理H5跳转
                    //如果app跳转和H5跳转都为null,不跳转
                    if (!TextUtils.isEmpty(itemBeans.get(position).getApp_url())) {
                        //App内跳转
                        ModularJumpUtil.modularJump(mContext, itemBeans.get(position).getApp_url());
                    } else if (!TextUtils.isEmpty(itemBeans.get(position).getH5_url())) {
                        //H5跳转
                        WebViewActivity.startActivity(mContext, itemBeans.get(position).getH5_url(), "详情", "");
                    }
                }
            });
        } else {
            convenientBanner.setVisibility(View.GONE);
        }


        // Auto-paging every 3000 ms starts only with at least two items. A single banner stays
        // still.
        if (itemBeans != null && itemBeans.size() > 1) {
            //开始自动翻页
            convenientBanner.startTurning(3000);
        }
    }


    /**
     * The consent flag is a boolean "is_agree" in the private "version" preferences. Declining
     * stores false, closes the dialog and finishes the host activity, which must be an
     * AppBaseActivity for the cast to work.
     */
    private void showRulesDialog() {
        // 已同意平台规则则不再弹窗
        SharedPreferences preferences = mContext.getSharedPreferences("version", 0);
        boolean is_agree = preferences.getBoolean("is_agree", false);
        if (is_agree) return;

        View rulesView = LayoutInflater.from(mContext).inflate(R.layout.alert_rules_dialog, null);
        TextView title = rulesView.findViewById(R.id.tv_dialog_title);
        TextView content = rulesView.findViewById(R.id.tv_dialog_content);
        AppInfo appInfo = AppInfoSPUtil.getAppInfo(mContext);
        rulesView.findViewById(R.id.tv_dialog_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                writeFlag(false);
                AlertDialogUtil.dismissDialog();
                ((AppBaseActivity) mContext).finish();
            }
        });
        rulesView.findViewById(R.id.tv_dialog_right_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                writeFlag(true);
                AlertDialogUtil.dismissDialog();
            }
        });

        // With no platform rule cached, no dialog is shown now; fetchAppInfo is called with a null
        // callback, so nothing here reacts when that request finishes.
        AppInfo.PlatformRuleBean platformRule = appInfo.getPlatform_rule();
        if (platformRule != null) {
            title.setText(platformRule.getTitle());
            content.setText(platformRule.getDesc());
            AlertDialogUtil.showCustomViewDialog(mContext, rulesView);
        } else {
            GeneralServiceBiz.getInstance(mContext).fetchAppInfo(null);
        }
    }

    /**
     * Posted to the handler, so the write runs after the current click finishes. commit writes
     * synchronously and mode 0 is MODE_PRIVATE.
     */
    private void writeFlag(final boolean isAgree) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                SharedPreferences preferences = mContext.getSharedPreferences("version", 0);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("is_agree", isAgree);
                editor.commit();
            }
        });
    }


    /**
     * 话题点赞
     */
    private void postLikeCreate(final int position) {
        RequestParams params = new RequestParams();
        // Topic items are liked by their own id. The analytics event below reports thread_id as
        // the topic and id as the comment.
        params.put("id", "" + squareAdapter.getData().get(position).getId());
        GeneralServiceBiz.getInstance(mContext).postLikeCreate(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
            }

            @Override
            public void onNext(BaseResponse dyrsBaseResponse) {
                if (Constants.RESPONSE_OK.equals(dyrsBaseResponse.getCode())) {
                    TribalDetailListInfo dataBean = squareAdapter.getData().get(position);
                    dataBean.setIs_like(1);
                    dataBean.setLike_num(dataBean.getLike_num() + 1);
                    // 点赞
                    layoutMallHead.setFocusable(false);
                    layoutMallHead.setFocusableInTouchMode(false);
                    squareAdapter.notifyDataSetChanged();
                    AnalyzeUtils.clickEvent("topic_id", dataBean.getThread_id(), "comment_id", dataBean.getId(), "topic_common_like", getPageId());
                } else if (Constants.RESPONSE_RELOGIN.equals(dyrsBaseResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext, dyrsBaseResponse.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else {
                    // 点赞失败，恢复未点赞状态
                    squareAdapter.getData().get(position).setIs_like(0);
                    layoutMallHead.setFocusable(false);
                    layoutMallHead.setFocusableInTouchMode(false);
                    squareAdapter.notifyDataSetChanged();
                    ToastView.showAutoDismiss(mContext, dyrsBaseResponse.getDescription());
                }
            }
        });
    }

    /**
     * 话题取消点赞
     */
    private void postLikeCancel(final int position) {
        RequestParams params = new RequestParams();
        params.put("id", "" + squareAdapter.getData().get(position).getId());
        GeneralServiceBiz.getInstance(mContext).postLikeCancel(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
            }

            @Override
            public void onNext(BaseResponse dyrsBaseResponse) {
                if (Constants.RESPONSE_OK.equals(dyrsBaseResponse.getCode())) {
                    TribalDetailListInfo dataBean = squareAdapter.getData().get(position);
                    dataBean.setIs_like(0);
                    // Same floor at zero as threadLikeCancel. A failed cancel leaves the item as
                    // it was and only shows the server message.
                    if (dataBean.getLike_num() > 0)
                        dataBean.setLike_num(dataBean.getLike_num() - 1);
                    // 取消点赞
                    layoutMallHead.setFocusable(false);
                    layoutMallHead.setFocusableInTouchMode(false);
                    squareAdapter.notifyDataSetChanged();
                    AnalyzeUtils.clickEvent("topic_id", dataBean.getThread_id(), "comment_id", dataBean.getId(), "topic_common_cancel_like", getPageId());
                } else if (Constants.RESPONSE_RELOGIN.equals(dyrsBaseResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext, dyrsBaseResponse.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else {
                    ToastView.showAutoDismiss(mContext, dyrsBaseResponse.getDescription());
                }
            }
        });
    }

    /**
     * 热门话题
     */
    public void getThemeList(final SwipyRefreshLayoutDirection direction) {
        // 请求参数
        pageParams.put("order", "4");
        // Hot-topic feed paging lives in pageParams with order "4". There is no 10-page cap here,
        // and BOTTOM also needs an earlier TOP call to have stored a page.
        pageParams.put("page_size", Constants.PAGE_SIZE);
        // 判断刷新方向 & 判断当前页数
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            // 初始化第一页
            pageParams.put("page", "1");
        } else {
            // 否则加载更多
            Integer currentPage = Integer.valueOf(pageParams.get("page"));
            pageParams.put("page", String.valueOf(currentPage + 1));
        }
        final String requestedPage = pageParams.get("page");
        GeneralServiceBiz.getInstance(mContext).getThemeListHome(pageParams, new Observer<BaseResponse<BaseListResponseData<TribalDetailListInfo>>>() {
            @Override
            public void onCompleted() {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                mSwipeRefreshLayout.setRefreshing(false);
                // Network errors here show no toast; only a load-more rolls its page back.
                if (direction != SwipyRefreshLayoutDirection.TOP) {
                    loadMoreFailed(pageParams, requestedPage);
                }
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<TribalDetailListInfo>> tribalSquareInfoBaseListResponseData) {
                if (Constants.RESPONSE_OK.equals(tribalSquareInfoBaseListResponseData.getCode())) {
                    rgDetailTabPanel.setVisibility(View.VISIBLE);
                    squareAdapter.setPageType(10);
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        squareAdapter.setNewData(tribalSquareInfoBaseListResponseData.getData().getList());
                    } else {
                        squareAdapter.addData(tribalSquareInfoBaseListResponseData.getData().getList());
                        squareAdapter.loadMoreComplete();
                    }
                    if (squareAdapter.getData().size() >= tribalSquareInfoBaseListResponseData.getData().getTotal()) {
                        squareAdapter.loadMoreEnd();
                    }
                    // An empty result only turns off load-more; the tabs stay visible, unlike the
                    // other two feeds.
                    if (squareAdapter.getData().size() == 0) {
                        squareAdapter.setEnableLoadMore(false);
                    }
                } else if (Constants.RESPONSE_RELOGIN.equals(tribalSquareInfoBaseListResponseData.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(),
                            tribalSquareInfoBaseListResponseData.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(),
                            tribalSquareInfoBaseListResponseData.getDescription());
                }
                if (!Constants.RESPONSE_OK.equals(tribalSquareInfoBaseListResponseData.getCode()) && direction != SwipyRefreshLayoutDirection.TOP) {
                    loadMoreFailed(pageParams, requestedPage);
                }
            }
        });
    }

    /** A failed load-more steps its page back, unless reset meanwhile, and fails the footer. */
    private void loadMoreFailed(RequestParams listParams, String requestedPage) {
        // Example: a load-more asked for page "4" and failed, so page goes back to "3" and the
        // next pull asks for "4" again. loadMoreFail puts the adapter footer into its failed
        // state.
        listParams.replace("page", requestedPage, String.valueOf(Integer.parseInt(requestedPage) - 1));
        squareAdapter.loadMoreFail();
    }

    /**
     * 热门话题关注
     */
    private void themeFollowCreate(final int position) {
        // Used in every feed mode, with the item's id. The server message is shown for every
        // response, success included.
        RequestParams params = new RequestParams();
        params.put("id", "" + squareAdapter.getData().get(position).getId());
        GeneralServiceBiz.getInstance(mContext).themeFollowCreate(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
            }

            @Override
            public void onNext(BaseResponse dyrsBaseResponse) {
                ToastView.showAutoDismiss(mContext, dyrsBaseResponse.getDescription());
                if (Constants.RESPONSE_OK.equals(dyrsBaseResponse.getCode())) {
                    // 关注成功后发送通知，刷新相关列表
                    TribalDetailListInfo dataBean = squareAdapter.getData().get(position);
                    dataBean.setIs_follow(1);
                    // On success the new follow state is posted on the default EventBus together
                    // with the item id, so other subscribers can update their lists.
                    EventBus.getDefault().post(new RefreshNewstListEvent(squareAdapter.getData().get(position).getId(), squareAdapter.getData().get(position).getIs_follow()));
                    squareAdapter.notifyDataSetChanged();
                    // 关注
                    AnalyzeUtils.clickEvent("topic_id", dataBean.getId(), "topic_follow", getPageId());
                }
            }
        });
    }

    /**
     * 热门话题取消关注
     */
    private void themeFollowCancel(final int position) {
        RequestParams params = new RequestParams();
        params.put("id", "" + squareAdapter.getData().get(position).getId());
        GeneralServiceBiz.getInstance(mContext).themeFollowCancel(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
            }

            @Override
            public void onNext(BaseResponse dyrsBaseResponse) {
                ToastView.showAutoDismiss(mContext, dyrsBaseResponse.getDescription());
                if (Constants.RESPONSE_OK.equals(dyrsBaseResponse.getCode())) {
                    // 取消关注成功后发送通知，刷新相关列表
                    TribalDetailListInfo dataBean = squareAdapter.getData().get(position);
                    // Mirrors themeFollowCreate with is_follow 0; a non-OK response changes
                    // nothing but still shows its message.
                    dataBean.setIs_follow(0);
                    EventBus.getDefault().post(new RefreshNewstListEvent(squareAdapter.getData().get(position).getId(), squareAdapter.getData().get(position).getIs_follow()));
                    squareAdapter.notifyDataSetChanged();
                    AnalyzeUtils.clickEvent("topic_id", dataBean.getId(), "topic_unfollow", getPageId());
                }
            }
        });
    }

    /**
     * 拉取启动页下载配置数据
     */
    private void fetchAppMeetPicsList() {
        // The response data is a JSON array of URL strings, parsed with fastjson, and each one is
        // preloaded into the image cache. Errors are silent, and an empty string skips the loop.
        RequestParams params = new RequestParams();
        GeneralServiceBiz.getInstance(mContext).fetchAppMeetPicsList(params, new Observer<BaseResponse<String>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(BaseResponse<String> baseConfigBean) {
                // 预加载启动页图片
                if (Constants.RESPONSE_OK.equals(baseConfigBean.getCode())) {
                    String appMeetPicSet = baseConfigBean.getData();
                    if (!TextUtils.isEmpty(appMeetPicSet)) {
                        JSONArray array = JSONArray.parseArray(appMeetPicSet);
                        for (int i = 0; i < array.size(); i++) {
                            String url = array.getString(i);
                            ImageManager.getInstance().preLoad(getContext(), url);
                        }
                    }
                } else if (Constants.RESPONSE_RELOGIN.equals(baseConfigBean.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), baseConfigBean.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else {
                    ToastView.showAutoDismiss(mContext, baseConfigBean.getDescription());
                }
            }
        });
    }

    /**
     * 获取二维码权限
     */
    private void initPermission() {
        // Collects whichever of camera and external-storage write permissions are missing. Below
        // API 23 runtime grants do not apply, so the scanner opens at once.
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        ArrayList<String> toApplyList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= 23) {
            for (String perm : permissions) {
                if (ContextCompat.checkSelfPermission(mContext, perm) != PackageManager.PERMISSION_GRANTED) {
                    toApplyList.add(perm);
                    // 进入到这里代表没有权限.
                }
            }
            String[] tmpList = new String[toApplyList.size()];
            if (!toApplyList.isEmpty()) {
                // The fragment's own requestPermissions routes the answer to
                // onRequestPermissionsResult below, matched by this request code.
                requestPermissions(toApplyList.toArray(tmpList), RECORD_CAMERA_REQUEST_CODE);
            } else {
                openQRPage();
            }
        } else {
            openQRPage();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == RECORD_CAMERA_REQUEST_CODE) {
            // Opens the scanner only when the one or two requested permissions were all granted (0
            // is PERMISSION_GRANTED). For example, camera granted with storage denied gives [0,
            // -1] and shows the hint toast.
            if (grantResults == null || grantResults.length <= 0) {
                ToastView.showAutoDismiss(mContext, "二维码识别需要您开启对应权限，\n请同意开启后再试");
            } else if (grantResults.length == 1 && grantResults[0] == 0) {
                openQRPage();
            } else if (grantResults.length == 2 && grantResults[0] == 0 && grantResults[1] == 0) {
                openQRPage();
            } else {
                ToastView.showAutoDismiss(mContext, "二维码识别需要您开启对应权限，\n请同意开启后再试");
            }
        }
    }

    /**
     * Request code for the scanner; onActivityResult uses it to tell scan results apart.
     */
    public static final int REQUEST_CODE = 111;
    private static final int RECORD_CAMERA_REQUEST_CODE = 4373;

    private void openQRPage() {
        //打开二维码扫描界面
        Intent intent = new Intent(getActivity(), CaptureActivity.class);
        // The scan result comes back to onActivityResult under REQUEST_CODE.
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and removed in onDestroy, so events arrive for the whole fragment
        // life. EventBus rejects a subscriber that has no @Subscribe method, and commentSuccess
        // provides one.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
    }

    /**
     * Does nothing before initView has created the list.
     */
    public void scrollTop() {
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(0);
        }
    }


    @Override
    public String getPageId() {
        // This id is attached to each analytics click event sent from the like and follow
        // callbacks.
        return "page_main_tab_homepage";
    }

    /**
     * 查询签到状态
     */
    private void getSignInfo() {
        RequestParams params = new RequestParams();
        GeneralServiceBiz.getInstance(getContext()).getSignInfo(params, new Observer<BaseResponse<SignInfoBean>>() {
            @Override
            public void onCompleted() {
                // onCompleted dismisses the shared loading dialog, even though this method never
                // shows one.
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(BaseResponse<SignInfoBean> baseBean) {
                if (Constants.RESPONSE_OK.equals(baseBean.getCode())) {
                    // Reads getData() without a null check. Status 1 shows the signed-in calendar
                    // icon; any other value shows the not-signed icon and allows a later refresh.
                    signStatus = baseBean.getData().getStatus();
                    if (signStatus == 1) {
                        ivCalendar.setImageResource(R.mipmap.rili);
                    } else {
                        ivCalendar.setImageResource(R.mipmap.rili_not_sign);
                    }
                } else if (Constants.RESPONSE_RELOGIN.equals(baseBean.getCode())) {
                    ToastView.showAutoDismiss(getContext(), baseBean.getDescription());
                    LoginActivity.startActivityForceExit(getContext());
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(baseBean.getCode())) {
                    ToastView.showAutoDismiss(getContext(), baseBean.getDescription());
                } else {
                    ToastView.showAutoDismiss(getContext(), baseBean.getDescription());
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The sign-in refresh checks only the result code, so it can fire for any request code
        // whenever status is not 1.
        super.onActivityResult(requestCode, resultCode, data);
        // 16 为签到页返回的结果码
        if (resultCode == 16 && signStatus != 1) {
            //刷新签到状态
            getSignInfo();
        }
        if (requestCode == REQUEST_CODE) {
            //处理扫描结果
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            // result_type 1 passes the decoded text to JumpUtil for routing, 2 shows a failure
            // toast, and any other value is ignored.
            if (bundle.getInt("result_type") == 1) {
                String result = bundle.getString("result_string");
                //分析地址
                JumpUtil.jumpByQRcode(getActivity(), result);
            } else if (bundle.getInt("result_type") == 2) {
                Toast.makeText(getActivity(), "解析二维码失败", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 评论
     *
     * @param event
     */
    @Subscribe
    public void commentSuccess(CommentEvent event) {

    }
}
