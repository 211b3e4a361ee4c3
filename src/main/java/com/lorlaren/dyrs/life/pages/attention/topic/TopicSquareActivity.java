/*
 * Shows the topic square screen: a header with back and search buttons, a horizontal strip of
 * topic discussions, and a three-page ViewPager of list fragments switched by a radio-button tab
 * bar. onCreate registers with EventBus and then builds everything in initViews; onDestroy
 * unregisters. The fragments array is shared state: its index order ties together the tab, the
 * page and the casts in the app-bar listener and the event handler. Collapsing the app bar turns
 * off pull-to-refresh in all three pages. A CreateTopicSuccess event reloads the first page of the
 * current tab's list, but only when that tab is index 0 or 1.
 */
package com.lorlaren.dyrs.life.pages.attention.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseListResponseData;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.TopicDiscussBean;
import com.lorlaren.dyrs.life.callback.CreateTopicSuccess;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;
import com.lorlaren.dyrs.life.pages.adapter.TopicListFragmentSubHorAdapter;
import com.lorlaren.dyrs.life.pages.attention.adapter.RadioGroupsPagerAdapter;
import com.lorlaren.dyrs.life.pages.main.search.SearchActivity;
import com.lorlaren.dyrs.life.utils.Constants;
import com.lorlaren.dyrs.life.utils.DataUtils;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

public class TopicSquareActivity extends AppBaseActivity {
    private HeadView mHeadView;

    /**
     * Filled only by initTopicBannerList, which clears it first so that repeated calls don't stack
     * duplicate fragments.
     */
    private List<Fragment> topicFragments = new ArrayList<>();

    /**
     * Read only by shutdown, which stops it and sets it to null, so a second shutdown call does
     * nothing.
     */
    private ScheduledExecutorService mScheduledExecutorService;

    private RecyclerView rv_top;
    private TopicListFragmentSubHorAdapter topAdapter;
    private TopicListFragment itemFragement;
    private ViewPager viewPager;
    private Handler handler;

    private RadioButton rb_tab_1;
    private RadioButton rb_tab_2;
    private RadioButton rb_tab_3;
    private TopicSquareNewsFragment topicSquareNewsFragment;
    private TopicSquareHotFragment topicSquareHotFragment;
    private TopicSquareActivityFragment topicSquareActivityFragment;
    /**
     * Assigned near the end of initViews, after the app-bar listener is added; the listener and
     * attentionSuccess both index it by page number and cast each slot to its page class.
     */
    private Fragment[] fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_square);
        //注册EventBus
        EventBus.getDefault().register(this);
        // Registration happens before initViews, so a CreateTopicSuccess posted early still
        // reaches attentionSuccess; the matching unregister is in onDestroy.
        setStatusBar(R.color.color_f5f5f5, R.color.color_black);
        // Every view that initViews wires is looked up by id, so it must run after setContentView.
        initViews();
    }

    private void initHeadView() {
        mHeadView = findViewById(R.id.head_view);
        mHeadView.setTitle(getResources().getString(R.string.topic_square));
        mHeadView.setLeftBtn(R.mipmap.arrow_left_back, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mHeadView.setRightOneBtn(R.mipmap.icon_search, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.startActivity(v.getContext(),1);
            }
        });
    }

    private void initNewHeadView() {
        AppBarLayout appBarLayout = findViewById(R.id.appbar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 only while the app bar is fully expanded. An offset such as
                // -40 gives false, so in every page a pull refreshes only when the bar is fully
                // open.
                if (fragments.length > 0) {
                    ((TopicSquareNewsFragment) fragments[0]).setSwipeRefreshLayoutEnable(Math.abs(verticalOffset) == 0);
                    ((TopicSquareHotFragment) fragments[1]).setSwipeRefreshLayoutEnable(Math.abs(verticalOffset) == 0);
                    ((TopicSquareActivityFragment) fragments[2]).setSwipeRefreshLayoutEnable(Math.abs(verticalOffset) == 0);
                }
            }
        });
    }

    private void initViews() {
        initParams();
        initHeadView();
        initNewHeadView();

        rb_tab_1 = findViewById(R.id.rb_tab_1);
        rb_tab_2 = findViewById(R.id.rb_tab_2);
        rb_tab_3 = findViewById(R.id.rb_tab_3);

        // Styles the first tab as selected at start to match the ViewPager's initial page 0,
        // because no check-change event has fired yet.
        setTxtStytle(R.id.rb_tab_1);

        rv_top = this.findViewById(R.id.rv_top);
        topAdapter = new TopicListFragmentSubHorAdapter();
        rv_top.setAdapter(topAdapter);
        topAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's current data, so the tapped topic's id is what
                // opens its detail screen.
                jumpActivity(topAdapter.getData().get(position));
            }
        });

        RadioGroup rgTab = findViewById(R.id.rg_detail_tab_panel);
        viewPager = findViewById(R.id.viewPager);

        Button btnCreate = findViewById(R.id.btn_create_topic);
        btnCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CreateTopicActivity.startActivity(TopicSquareActivity.this);
            }
        });

        rgTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Maps each radio id to its page index. An unknown id leaves the page unchanged
                // but still restyles the tabs below.
                switch (checkedId) {
                    case R.id.rb_tab_1:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.rb_tab_2:
                        viewPager.setCurrentItem(1);
                        break;
                    case R.id.rb_tab_3:
                        viewPager.setCurrentItem(2);
                        break;
                    default:
                        break;
                }

                setTxtStytle(checkedId);
            }
        });

        // Keeps one page on each side of the current page alive; from the middle page, all three
        // stay loaded.
        viewPager.setOffscreenPageLimit(1);

        topicSquareNewsFragment = new TopicSquareNewsFragment();
        topicSquareHotFragment = new TopicSquareHotFragment();
        topicSquareActivityFragment = new TopicSquareActivityFragment();
        // The order here fixes the page index of each fragment; onOffsetChanged and
        // attentionSuccess cast by that index, so reordering must be done in all three places.
        fragments = new Fragment[]{topicSquareNewsFragment, topicSquareHotFragment, topicSquareActivityFragment};
        // The adapter receives both the fragments and the radio group and is also added as a
        // page-change listener, so it sees swipes as well as the page changes made from tab taps.
        RadioGroupsPagerAdapter adapter = new RadioGroupsPagerAdapter(getSupportFragmentManager(), fragments, rgTab);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(adapter);

        // The strip is loaded once here; nothing in this class pages or refreshes it again.
        getTopicList();
    }

    private void getTopicList() {
        RequestParams requestParams = new RequestParams();
        // Always asks for the first page of Constants.PAGE_SIZE items, and onNext replaces the
        // strip rather than appending to it.
        requestParams.put("page_size", Constants.PAGE_SIZE);
        requestParams.put("page", "1");

        GeneralServiceBiz.getInstance(this).getTopicDiscuss(requestParams,new Observer<BaseResponse<BaseListResponseData<TopicDiscussBean>>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(TopicSquareActivity.this,e);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<TopicDiscussBean>> topicList) {
                // No response code is checked: whatever list the response holds becomes the strip.
                // onError only shows a network toast and leaves the old items in place.
                topAdapter.setNewData(topicList.getData().getList());
            }
        });
    }

    private void initTopicBannerList(final BaseListResponseData<TopicDiscussBean> topicListData) {
        // Builds one TopicListFragment per sublist that DataUtils.split returns for a size of 4.
        // Each fragment gets its sublist under "data" and its index under "item".
        List<List<TopicDiscussBean>> splitList = DataUtils.split(topicListData.getList(), 4);
        topicFragments.clear();
        for (int j = 0; j < splitList.size(); j++) {
            itemFragement = new TopicListFragment();
            Bundle b = new Bundle();
            // The cast holds only if each sublist is really an ArrayList whose items are
            // Parcelable; otherwise it throws ClassCastException.
            b.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) splitList.get(j));
            b.putInt("item", j);
            itemFragement.setArguments(b);
            topicFragments.add(itemFragement);
        }
    }

    private void jumpActivity(TopicDiscussBean topic) {
        TopicThemeDetailActivity.startActivity(this, topic.getId());
    }

    /**
     * Starts this screen with a plain explicit intent; onCreate reads no extras.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, TopicSquareActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //取消注册
        EventBus.getDefault().unregister(this);
        // Stops the scheduled executor if one was set.
        shutdown();

    }

    //EventBus事件接收响应
    @Subscribe
    public void attentionSuccess(CreateTopicSuccess createTopicSuccess) {
        if (fragments.length > 0) {
            // Only pages 0 and 1 are reloaded, each from page one through the TOP direction; when
            // page 2 is showing, the event changes nothing.
            int i = viewPager.getCurrentItem();
            if (i == 0) {
                ((TopicSquareNewsFragment) fragments[0]).getThemeList(SwipyRefreshLayoutDirection.TOP);
            } else if (i == 1) {
                ((TopicSquareHotFragment) fragments[1]).getThemeList(SwipyRefreshLayoutDirection.TOP);
            }

        }
    }

    private void shutdown() {
        if (mScheduledExecutorService != null) {
            mScheduledExecutorService.shutdown();
            mScheduledExecutorService = null;
        }
    }

    /**
     * Resets all three tabs to 15sp and the normal style, then raises the checked one to 20sp and
     * bold. For example, R.id.rb_tab_2 leaves tabs 1 and 3 at 15sp and tab 2 at 20sp; an unknown
     * id leaves all three at 15sp.
     */
    private void setTxtStytle(int checkedId) {
        rb_tab_1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rb_tab_2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rb_tab_3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

        // TextView.setTextAppearance(int) exists only from API 23, so older devices get the size
        // change without the style change.
        if (Build.VERSION.SDK_INT >= 23) {
            rb_tab_1.setTextAppearance(R.style.txt_nomal);
            rb_tab_2.setTextAppearance(R.style.txt_nomal);
            rb_tab_3.setTextAppearance(R.style.txt_nomal);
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
            case R.id.rb_tab_3:
                rb_tab_3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                if (Build.VERSION.SDK_INT >= 23) {
                    rb_tab_3.setTextAppearance(R.style.txt_bold);
                }
                break;
        }
    }

    private void initParams() {
    }

    @Override
    public String getPageId() {
        // Non-empty, so the onResume and onPause checks below always pass and the page is always
        // tracked.
        return "page_topic_ground";
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(getPageId())){
            // The start call takes no page id; only the matching end call in onPause names the
            // page.
            AnalyzeAgent.getInstance().onPageStart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume, so each visible stretch of the screen is reported as
        // one start and one end.
        if (!TextUtils.isEmpty(getPageId())){
            AnalyzeAgent.getInstance().onPageEnd(getPageId(),null);
        }
    }
}
