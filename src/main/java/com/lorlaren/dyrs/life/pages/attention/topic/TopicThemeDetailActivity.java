/*
 * Shows a topic theme detail screen for a board id read from the launching intent. It loads the
 * theme's header info and up to four child themes, and hosts two post-list fragments (new and hot)
 * in a ViewPager that stays in step with a radio group. Pulling to refresh reloads the header, the
 * child themes and the visible tab's posts, and TopicCallBack stops the spinner when the fragment
 * reports back. Refresh is enabled only while the app bar is fully expanded. The activity is on
 * EventBus from onCreate to onDestroy, so a join event reloads the visible tab from the top, and
 * analytics page start and end are reported in onResume and onPause.
 */
package com.lorlaren.dyrs.life.pages.attention.topic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.analyticslib.bean.AnalyEventMap;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseListResponseData;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.ThemeBean;
import com.lorlaren.dyrs.life.callback.JoinTopicEvent;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;
import com.lorlaren.dyrs.life.pages.attention.JoinSelectTopicActivity;
import com.lorlaren.dyrs.life.pages.attention.adapter.RadioGroupsPagerAdapter;
import com.lorlaren.dyrs.life.pages.attention.bean.TopicThemeInfo;
import com.lorlaren.dyrs.life.utils.Constants;
import com.lorlaren.dyrs.life.utils.IDyCallBack;
import com.lorlaren.dyrs.life.utils.image.ImageManager;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

public class TopicThemeDetailActivity extends AppBaseActivity {

    private HeadView headView;

    private ViewPager viewPager;
    private RadioButton rb_tab_1;
    private RadioButton rb_tab_2;

    private TopicThemeDetailHotFragment hotFragment;
    private TopicThemeDetailNewFragment newFragment;

    private LinearLayout llMoreTopic;
    private Fragment[] fragments;
    /**
     * Board id from the "topic_info_id" extra, or 0 when that extra is missing; it is sent as "id"
     * for the header request and as "board_id" for the child-theme request.
     */
    private int topic_info_id;
    private String title;

    private TextView tvTopicThemeName;
    private ImageView ivTopicImg;
    private TextView tvDiscuss;
    private TextView tvContent;
    private View ivTopicThemePanel;
    // 子主题相关
    private View vThemeLine;
    private View ivChildThemePanel1, ivChildThemePanel2, ivChildThemePanel3, ivChildThemePanel4;
    private TextView tvThemeName1, tvThemeName2, tvThemeName3, tvThemeName4;
    private ImageView ivThemeIcon1, ivThemeIcon2, ivThemeIcon3, ivThemeIcon4;
    private SwipyRefreshLayout mSwipeRefreshLayout;
    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbar;
    /**
     * Stays null until getTopicInfo gets an OK response, so the join button and getThemeTopicId
     * both check for null.
     */
    private TopicThemeInfo topicData;
    /**
     * Three parallel lists filled in slot order, so index i in each one belongs to child slot i+1
     * and matches list item i in getTopicList.
     */
    private ArrayList<View> viewList;
    private ArrayList<TextView> textViews;
    private ArrayList<ImageView> imageViews;
    /**
     * Shared by pull-to-refresh and the join event, so every post reload ends by stopping the same
     * refresh spinner.
     */
    private TopicCallBack topicCallBack = new TopicCallBack();

    /**
     * Created in initParam and filled with the board id in onPause before the page end is
     * reported.
     */
    private AnalyEventMap eventData; //参数集合对象

    @Override
    protected void onResume() {
        super.onResume();
        // getPageId returns a fixed non-empty id, so a page start is reported on every resume.
        if (!TextUtils.isEmpty(getPageId())) {
            AnalyzeAgent.getInstance().onPageStart();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The light-status-bar flag needs API 23, so older devices keep the default status bar and
        // the layout is not drawn behind it.
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_topic_theme_detail);
        // Registered before the views are built so joinTopicSuccess can be delivered, and
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
        initViews();
    }

    private void initViews() {
        // Must run first, because topic_info_id is read here and is needed below by the fragment
        // arguments and both requests.
        initParam();
        initNewHeadView();
        rb_tab_1 = findViewById(R.id.rb_tab_1);
        rb_tab_2 = findViewById(R.id.rb_tab_2);
        // Styles tab 1 as the selected tab (20sp, bold on API 23+) before any check change
        // happens.
        setTxtStytle(R.id.rb_tab_1);
        toolbar = findViewById(R.id.toolbar);
        collapsingToolbar = findViewById(R.id.collapsing_toolbar);
        initToolbar();
        ivTopicImg = findViewById(R.id.iv_topic_img);
        tvTopicThemeName = findViewById(R.id.tv_topic_theme_name);
        tvDiscuss = findViewById(R.id.tv_discuss);

        tvContent = findViewById(R.id.tv_content);
        RadioGroup tabTopic = findViewById(R.id.rg_detail_tab_panel);
        TextView tvJoin = findViewById(R.id.btn_join_topic);
        tvJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping before the header info has loaded does nothing, because topicData is
                // still null.
                if (null != topicData) {
                    JoinSelectTopicActivity.startActivity(TopicThemeDetailActivity.this, topicData);
                }
            }
        });
        viewPager = findViewById(R.id.viewPager);
        tabTopic.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Radio ids map to pager indexes: index 0 is the new fragment and index 1 is the
                // hot fragment, matching the order of the fragments array.
                switch (checkedId) {
                    case R.id.rb_tab_1:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.rb_tab_2:
                        viewPager.setCurrentItem(1);
                        break;
                }
                setTxtStytle(checkedId);
            }
        });
        // Must run before getTopicList, whose callback indexes into viewList and textViews.
        initChildThemeView();
        Bundle bundle = new Bundle();
        // Both fragments get the same board id as a string, for example 42 becomes "42".
        bundle.putString("id", "" + topic_info_id);
        // With only two pages, a limit of 1 keeps both fragments alive when the user switches
        // tabs.
        viewPager.setOffscreenPageLimit(1);
        newFragment = new TopicThemeDetailNewFragment();
        hotFragment = new TopicThemeDetailHotFragment();
        newFragment.setArguments(bundle);
        hotFragment.setArguments(bundle);
        // This order sets the pager index and the casts in getPostList and joinTopicSuccess, so
        // both places must change if it changes.
        fragments = new Fragment[]{
                newFragment, hotFragment
        };
        // The adapter gets the radio group and is also registered as the page-change listener, so
        // swipes reach the object that holds the group.
        RadioGroupsPagerAdapter pagerAdapter = new RadioGroupsPagerAdapter(getSupportFragmentManager(), fragments, tabTopic);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pagerAdapter);
        // The first load fetches only the header and the child themes; each fragment gets the
        // board id through its arguments.
        getTopicInfo();
        getTopicList();
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.arrow_left_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        collapsingToolbar.setCollapsedTitleTextColor(Color.BLACK);//设置收缩后title的颜色
        collapsingToolbar.setExpandedTitleColor(Color.TRANSPARENT);//设置展开时title的颜色为透明
    }

    private void initChildThemeView() {
        llMoreTopic = findViewById(R.id.ll_more_topic);
        ivTopicThemePanel = findViewById(R.id.iv_topic_theme_panel);
        vThemeLine = findViewById(R.id.v_theme_line);
        ivChildThemePanel1 = findViewById(R.id.iv_child_theme_panel1);
        ivThemeIcon1 = findViewById(R.id.iv_theme_icon1);
        tvThemeName1 = findViewById(R.id.tv_theme_name1);
        ivChildThemePanel2 = findViewById(R.id.iv_child_theme_panel2);
        ivThemeIcon2 = findViewById(R.id.iv_theme_icon2);
        tvThemeName2 = findViewById(R.id.tv_theme_name2);
        ivChildThemePanel3 = findViewById(R.id.iv_child_theme_panel3);
        ivThemeIcon3 = findViewById(R.id.iv_theme_icon3);
        ivThemeIcon4 = findViewById(R.id.iv_theme_icon4);
        tvThemeName3 = findViewById(R.id.tv_theme_name3);
        tvThemeName4 = findViewById(R.id.tv_theme_name4);
        ivChildThemePanel4 = findViewById(R.id.iv_child_theme_panel4);
        llMoreTopic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TopicSquareActivity.startActivity(TopicThemeDetailActivity.this);
            }
        });
        // Slot 4 opens the child-topic list only for a positive id, but getTopicList replaces this
        // listener with a post-detail listener when it returns at least four themes.
        ivChildThemePanel4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topic_info_id > 0) {
                    ChildTopicActivity.startActivity(TopicThemeDetailActivity.this, String.valueOf(topic_info_id));
                }
            }
        });
        viewList = new ArrayList<>();
        viewList.add(ivChildThemePanel1);
        viewList.add(ivChildThemePanel2);
        viewList.add(ivChildThemePanel3);
        viewList.add(ivChildThemePanel4);
        textViews = new ArrayList<>();
        textViews.add(tvThemeName1);
        textViews.add(tvThemeName2);
        textViews.add(tvThemeName3);
        textViews.add(tvThemeName4);
        imageViews = new ArrayList<>();
        imageViews.add(ivThemeIcon1);
        imageViews.add(ivThemeIcon2);
        imageViews.add(ivThemeIcon3);
        imageViews.add(ivThemeIcon4);

    }

    private void initNewHeadView() {
        mSwipeRefreshLayout = findViewById(R.id.swipy_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        // All three reloads run in parallel, and only the fragment's callback through
        // topicCallBack stops the spinner; the header and child-theme requests never touch it.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                getTopicInfo();
                getTopicList();
                getPostList(direction);
            }
        });
        AppBarLayout mAppBarLayout = findViewById(R.id.appbar);
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // An offset of 0 means the app bar is fully expanded, so any collapse (for example
                // an offset of -120) disables swipe refresh until the app bar is expanded again.
                setSwipeRefreshLayoutEnable(Math.abs(verticalOffset) == 0);
            }
        });
    }

    private void initParam() {
        Intent intent = getIntent();
        if (null != intent) {
            // Defaults to 0, which the slot-4 click handler ignores and which is still sent as "0"
            // in the requests.
            topic_info_id = intent.getIntExtra("topic_info_id", 0);
        }
        eventData = new AnalyEventMap();
    }

    private void initHeadView() {
        // Binds the head view's left button to close the screen.
        headView = findViewById(R.id.head_view);
        headView.setLeftBtn(R.mipmap.arrow_left_back, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 获取专题详情
     */
    private void getTopicInfo() {
        // The loading dialog is dismissed in both onCompleted and onError, so it closes whether
        // the request succeeds or fails.
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        RequestParams params = new RequestParams();
        params.put("id", "" + topic_info_id);
        GeneralServiceBiz.getInstance(this).getTopicInfo(params, new Observer<BaseResponse<TopicThemeInfo>>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onNext(BaseResponse<TopicThemeInfo> topicThemeInfo) {
                // On any code other than OK the header is left unchanged and no message is shown.
                if (Constants.RESPONSE_OK.equals(topicThemeInfo.getCode())) {
                    topicData = topicThemeInfo.getData();
                    title = topicData.getName();
                    // The collapsed toolbar title falls back to a fixed label when the theme name
                    // is empty.
                    collapsingToolbar.setTitle(TextUtils.isEmpty(title) ? "专题详情" : title);
                    // Uses a bundled default cover when the response has no cover image URL.
                    if (TextUtils.isEmpty(topicData.getCover_img())) {
                        ivTopicImg.setImageResource(R.mipmap.def_topic_theme);
                    } else {
                        ImageManager.getInstance().showImage(TopicThemeDetailActivity.this, topicData.getCover_img(), ivTopicImg);
                    }

                    tvTopicThemeName.setText(topicData.getName());
                    tvContent.setText(topicData.getInfo());
                }
            }
        });
    }

    /**
     * Returns the id from the loaded theme data, or 0 while the header info has not arrived.
     */
    public int getThemeTopicId() {
        if (null != topicData) {
            return topicData.getId();
        }

        return 0;
    }


    private void getTopicList() {
        RequestParams params = new RequestParams();
        params.put("page_size", Constants.PAGE_SIZE);
        // Only the first page is requested, because at most four themes are shown here.
        params.put("page", "1");
        params.put("board_id", String.valueOf(topic_info_id));
        GeneralServiceBiz.getInstance(this).getTopicTheme(params, new Observer<BaseResponse<BaseListResponseData<ThemeBean>>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // On a network failure the whole child-theme panel is hidden and a network toast
                // is shown.
                ivTopicThemePanel.setVisibility(View.GONE);
                ToastView.showNetWorkExceptionAutoDissmiss(TopicThemeDetailActivity.this, e);
            }

            @Override
            public void onNext(final BaseResponse<BaseListResponseData<ThemeBean>> topicListDatas) {
                if (Constants.RESPONSE_OK.equals(topicListDatas.getCode())) {
                    // A null or empty list hides the panel, the same as a failed request.
                    if (topicListDatas.getData().getList() != null && topicListDatas.getData().getList().size() > 0) {
                        ivTopicThemePanel.setVisibility(View.VISIBLE);
                        final List<ThemeBean> list = topicListDatas.getData().getList();
                        // Indexes 0 to 3 fill slots 1 to 4, and reaching index 4 shows "more" and
                        // stops the loop; for example, 6 themes fill all four slots and show
                        // "more", while 3 themes fill slots 1 to 3 and leave slot 4 as the layout
                        // sets it.
                        for (int i = 0; i < list.size(); i++) {
                            if (i > 3) {
                                llMoreTopic.setVisibility(View.VISIBLE);
                                break;
                            }
                            if (i <= 3) {
                                // The loop index is copied to a final local so that each click
                                // listener opens the theme that was shown in its own slot.
                                final int finalI = i;
                                viewList.get(i).setVisibility(View.VISIBLE);
                                textViews.get(i).setText("#" + list.get(i).getTitle() + "#");
                                viewList.get(i).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        TopicDetailActivity.startActivity(TopicThemeDetailActivity.this, list.get(finalI).getId() + "", list.get(finalI).getTitle());
                                    }
                                });
                            }
                            // A single theme hides the separator line; the check runs on each pass
                            // but only matters when the list size is 1.
                            if (list.size() == 1) {
                                vThemeLine.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        ivTopicThemePanel.setVisibility(View.GONE);
                    }
                } else {
                    ivTopicThemePanel.setVisibility(View.GONE);
                    // A response that is not OK hides the panel and shows the server's description
                    // text.
                    ToastView.showAutoDismiss(TopicThemeDetailActivity.this, topicListDatas.getDescription());
                }
            }
        });
    }


    /**
     * Switches enabled state and focusability together, and does nothing if the refresh layout has
     * not been bound yet.
     */
    public void setSwipeRefreshLayoutEnable(boolean isEnable) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(isEnable);
            mSwipeRefreshLayout.setFocusableInTouchMode(isEnable);
            mSwipeRefreshLayout.setFocusable(isEnable);

        }
    }

    private void getPostList(SwipyRefreshLayoutDirection direction) {
        // fragments always holds two entries here, and the casts depend on the new fragment being
        // at index 0 and the hot fragment at index 1.
        if (fragments.length > 0) {
            if (viewPager.getCurrentItem() == 0) {
                ((TopicThemeDetailNewFragment) fragments[0]).getPostList(direction, topicCallBack);
            } else {
                ((TopicThemeDetailHotFragment) fragments[1]).getPostList(direction, topicCallBack);
            }
        }
    }

    /**
     * Each of the three outcomes stops the spinner, so a refresh never stays spinning whatever the
     * fragment reports.
     */
    class TopicCallBack implements IDyCallBack {

        @Override
        public void success() {
            mSwipeRefreshLayout.setRefreshing(false);
        }

        @Override
        public void fail() {
            mSwipeRefreshLayout.setRefreshing(false);
        }

        @Override
        public void error() {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * The extra key must match the one read in initParam; without it, the screen loads board 0.
     */
    public static void startActivity(Context context, int topic_info_id) {
        Intent intent = new Intent();
        intent.putExtra("topic_info_id", topic_info_id);
        intent.setClass(context, TopicThemeDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The board id is attached as a string before the page end is reported under the same
        // fixed page id.
        eventData.put("board_id", topic_info_id + "");
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so events are not delivered to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * After a join, the visible tab reloads from the top as a pull-down would, and the same
     * callback stops any spinner.
     */
    @Subscribe
    public void joinTopicSuccess(JoinTopicEvent event) {
        if (fragments.length > 0) {
            if (viewPager.getCurrentItem() == 0) {
                ((TopicThemeDetailNewFragment) fragments[0]).getPostList(SwipyRefreshLayoutDirection.TOP, topicCallBack);
            } else {
                ((TopicThemeDetailHotFragment) fragments[1]).getPostList(SwipyRefreshLayoutDirection.TOP, topicCallBack);
            }
        }
    }

    /**
     * Both tabs are first reset to 15sp with normal style, then the checked one is set to 20sp and
     * bold; text appearance is set only on API 23+, so older devices change only the size.
     */
    private void setTxtStytle(int checkedId) {
        rb_tab_1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rb_tab_2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        if (Build.VERSION.SDK_INT >= 23) {
            rb_tab_1.setTextAppearance(R.style.txt_nomal);
            rb_tab_2.setTextAppearance(R.style.txt_nomal);
        }
        switch (checkedId) {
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
        }
    }

    @Override
    public String getPageId() {
        // Fixed id used for both analytics calls and for the non-empty check in onResume.
        return "page_topic_theme_list";
    }
}
