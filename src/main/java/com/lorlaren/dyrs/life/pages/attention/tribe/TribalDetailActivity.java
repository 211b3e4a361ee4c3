/*
 * Shows the detail screen of one board, identified by the "board_id" intent extra. On creation it
 * fetches the board info and fills the title, cover, description, owner avatars, follower pile and
 * the join button from the reply. Joining or leaving calls the server and, on success, edits the
 * cached detailData in place and redraws the button and pile without fetching again. Two post-list
 * fragments sit in a ViewPager kept in step with a RadioGroup. Pull-to-refresh reloads the board
 * info and the visible tab's list, and is allowed only while the app bar is fully expanded.
 */
package com.lorlaren.dyrs.life.pages.attention.tribe;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.raltetor.base.common.utils.ActivityUtil;
import com.raltetor.base.common.utils.DensityUtil;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.AlertDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.analyticslib.bean.AnalyEventMap;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.FollowListBean;
import com.lorlaren.dyrs.life.bean.OwnersBean;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;
import com.lorlaren.dyrs.life.pages.attention.adapter.RadioGroupsPagerAdapter;
import com.lorlaren.dyrs.life.pages.attention.bean.TribalDetailInfo;
import com.lorlaren.dyrs.life.pages.main.search.SearchActivity;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.utils.AnalyzeUtils;
import com.lorlaren.dyrs.life.utils.Constants;
import com.lorlaren.dyrs.life.utils.IDyCallBack;
import com.lorlaren.dyrs.life.utils.image.ImageManager;
import com.lorlaren.dyrs.life.utils.sputil.LoginUtil;
import com.lorlaren.dyrs.life.widget.pilelayout.PileLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observer;

public class TribalDetailActivity extends AppBaseActivity {

    private HeadView headView;
    /**
     * Kept as the string read from the intent (null if the extra is absent). It is sent as the
     * "id" parameter of every board request and handed to both fragments in their argument bundle.
     */
    private String board_id;
    private TextView tvTribalTitle, tvReplyAndView, tvIsAttention, tvContent;
    private ImageView ivCoverImg;
    private PileLayout pileLayout;
    private LinearLayout llCircleContainer;
    private ViewPager viewPager;
    private Fragment[] fragments;
    private TribalDetailHotFragment tribalDetailHotFragment;
    private TribalDetailNewsFragment tribalDetailNewsFragment;
    /**
     * Null until the first successful getBoardInfo reply, which is why the click handlers check it
     * first. The follow and unfollow handlers change its flag, list and count directly.
     */
    private TribalDetailInfo detailData;
    private SwipyRefreshLayout mSwipeRefreshLayout;
    private AnalyEventMap eventData;
    private int postId = 0;
    /**
     * One shared instance is passed to whichever fragment loads posts during a refresh, so the
     * activity learns when that load ends.
     */
    private TopicCallBack topicCallBack = new TopicCallBack();

    /**
     * All three outcomes do the same thing: they hide the refresh spinner, so it stops whether the
     * list load succeeds, fails or errors.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status bar flag is applied only on API level 19 and above.
        if (Build.VERSION.SDK_INT >= 19) {
            //透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_tribal_detail);
        setStatusBar(R.color.color_white, R.color.color_black);
        initViews();
    }


    /**
     * Order matters here: initParams must run first so board_id is set before it goes into the
     * fragment bundle and into fetchBoardInfo. initNewHeadView creates mSwipeRefreshLayout, which
     * topicCallBack and the app bar listener use.
     */
    private void initViews() {
        initParams();
        initHeadView();
        initNewHeadView();
        ivCoverImg = findViewById(R.id.iv_cover_img);
        tvTribalTitle = findViewById(R.id.tv_topic_title);
        tvReplyAndView = findViewById(R.id.tv_reply_and_view);
        // The reply/view line is hidden here and is not shown again anywhere in this class.
        tvReplyAndView.setVisibility(View.GONE);
        tvIsAttention = findViewById(R.id.tv_is_attention);
        tvContent = findViewById(R.id.tv_content);
        // Hidden until board info arrives; fetchBoardInfo makes it visible and fills it.
        tvContent.setVisibility(View.GONE);

        pileLayout = findViewById(R.id.pile_layout);
        llCircleContainer = findViewById(R.id.ll_circle_container);

        Button btnPublishPost = findViewById(R.id.btn_publish_post);
        RadioGroup rgDetailTabPanel = findViewById(R.id.rg_detail_tab_panel);
        viewPager = findViewById(R.id.viewPager);
        // Placeholder "join" label shown until the server reply sets the real follow state and
        // styling.
        tvIsAttention.setText("加入");
        btnPublishPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Publishing needs the board name from the fetched data, so taps before the first
                // successful fetch are ignored.
                if (null != detailData) {
                    PublishPostActivity.startActivity(TribalDetailActivity.this, detailData.getName(), board_id + "");
                }
            }
        });
        tvIsAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (null == detailData) {
                    return;
                }
                // Only a flag of exactly 1 counts as following here. That state asks for
                // confirmation before unfollowing, while any other value follows at once with no
                // dialog.
                if (detailData.getIs_follow() == 1) {
                    new AlertDialogUtil.AlertDialogBuilder().setContent(getResources()
                            .getString(R.string.confirm_cancel_follow)).setLeftBtnStr("取消").setRightBtnStr("确定")
                            .showAlertDialog(TribalDetailActivity.this, new AlertDialogUtil.OnClickListener() {
                                @Override
                                public void onRightButtonClickListener() {
                                    boardFollowCancel();
                                }

                                @Override
                                public void onLeftButtonClickListener() {

                                }
                            });
                } else {
                    boardFollowCreate();
                }
            }
        });
        rgDetailTabPanel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Maps the two tab radio ids to pages 0 and 1; any other checked id is ignored.
                switch (i) {
                    case R.id.rb_tab_1:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.rb_tab_2:
                        viewPager.setCurrentItem(1);
                        break;
                }
            }
        });

        // With only two pages, a limit of 1 keeps both fragments alive, so switching tabs does not
        // rebuild either one.
        viewPager.setOffscreenPageLimit(1);
        // Both fragments get the same bundle, so each reads the board id under the key "board_id".
        Bundle bundle = new Bundle();
        bundle.putString("board_id", board_id);
        tribalDetailNewsFragment = new TribalDetailNewsFragment();
        tribalDetailNewsFragment.setArguments(bundle);
        tribalDetailHotFragment = new TribalDetailHotFragment();
        tribalDetailHotFragment.setArguments(bundle);

        // Index 0 is the news fragment and index 1 the hot fragment; getPostList casts by this
        // order. The adapter is also registered as the page-change listener and receives the
        // RadioGroup.
        fragments = new Fragment[]{tribalDetailNewsFragment, tribalDetailHotFragment};
        RadioGroupsPagerAdapter mRadioGroupsPagerAdapter = new RadioGroupsPagerAdapter
                (getSupportFragmentManager(), fragments, rgDetailTabPanel);
        viewPager.setAdapter(mRadioGroupsPagerAdapter);
        viewPager.addOnPageChangeListener(mRadioGroupsPagerAdapter);
        fetchBoardInfo();
        mainContent = findViewById(R.id.main_content);
        rlDetailTop = findViewById(R.id.rl_detail_top);
        tvTopicDetailSeeMore = findViewById(R.id.tv_topic_detail_see_more);
    }

    /**
     * board_id stays null if the extra is missing. eventData is created once here and reused by
     * every onPause.
     */
    private void initParams() {

        Intent intent = getIntent();
        if (intent != null) {
            board_id = intent.getStringExtra("board_id");
        }
        eventData = new AnalyEventMap();

    }

    private void initHeadView() {
        headView = findViewById(R.id.head_view);
        headView.setTitle("");
        headView.setLeftBtn(R.mipmap.arrow_left_back, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        headView.setRightOneBtn(R.mipmap.icon_search, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                if (null != detailData) {
                    // Search is keyed by the numeric id from the server data, not the board_id
                    // string, so it only works after a successful fetch.
                    int board_id = detailData.getId();
                    SearchActivity.startActivity(TribalDetailActivity.this, 2, board_id);
                }
            }
        });
    }

    private void initNewHeadView() {
        //swipylayout
        mSwipeRefreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipy_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        // A pull in either direction refreshes both the header info and the currently visible
        // tab's posts. The direction is passed on to the fragment's load.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                fetchBoardInfo();
                getPostList(direction);
            }
        });


        ((AppBarLayout) findViewById(R.id.appbar)).addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                // Refresh is enabled only at offset 0, meaning the app bar is fully expanded.
                // While it is collapsed, a downward drag scrolls the header back open instead of
                // starting a refresh.
                setSwipeRefreshLayoutEnable(Math.abs(verticalOffset) == 0);
            }
        });
    }

    /**
     * Sends a follow request for board_id. On RESPONSE_OK it updates local state instead of
     * fetching again: flag 1, the "joined" grey style, the current user prepended to the follow
     * list, the count increased by one, the pile redrawn and a "tribe_join" click event.
     * RESPONSE_RELOGIN forces the login screen. Every reply's description is shown as a toast
     * first.
     */
    private void boardFollowCreate() {
        RequestParams params = new RequestParams();
        params.put("id", board_id);
        GeneralServiceBiz.getInstance(this).boardFollowCreate(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(TribalDetailActivity.this, e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                ToastView.showAutoDismiss(TribalDetailActivity.this, baseResponse.getDescription());
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    detailData.setIs_follow(1);
                    tvIsAttention.setText("已加入");
                    tvIsAttention.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_attentioned), null, null, null);
                    tvIsAttention.setBackgroundResource(R.drawable.shape_attention_bg_10dp);
                    // Padding is set again after the background change so the button keeps 25dp
                    // horizontal and 7dp vertical insets under either background.
                    tvIsAttention.setPadding(DensityUtil.dp2px(TribalDetailActivity.this, 25), DensityUtil.dp2px(TribalDetailActivity.this, 7), DensityUtil.dp2px(TribalDetailActivity.this, 25), DensityUtil.dp2px(TribalDetailActivity.this, 7));
                    tvIsAttention.setTextColor(getResources().getColor(R.color.color_999999));
                    FollowListBean followListBean = new FollowListBean();
                    // The stored user id string is parsed as an integer; a non-numeric id would
                    // throw NumberFormatException here.
                    followListBean.setUser_id(Integer.valueOf(LoginUtil.getUserId(TribalDetailActivity.this)));
                    followListBean.setHead_img(LoginUtil.getUserInfo(TribalDetailActivity.this).getHead_img());
                    if (null == detailData.getFollow_list()) {
                        detailData.setFollow_list(new ArrayList<FollowListBean>());
                    }
                    // Inserted at index 0 so the joining user's avatar shows first, since
                    // initPraises draws only the first entries of the list.
                    detailData.getFollow_list().add(0, followListBean);
                    detailData.setFollow_num(detailData.getFollow_num() + 1);
                    initPraises(detailData.getFollow_list());

                    AnalyzeUtils.clickEvent("tribe_id", detailData.getId(), "tribe_join", getPageId());
                } else if (Constants.RESPONSE_RELOGIN.equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(TribalDetailActivity.this, baseResponse.getDescription());
                    LoginActivity.startActivityForceExit(TribalDetailActivity.this);
                }
            }
        });
    }

    /**
     * Mirror of boardFollowCreate. On RESPONSE_OK it sets the flag to 0, restores the red "join"
     * style, removes the current user from the follow list, lowers the count by one, redraws the
     * pile and logs "tribe_canceljoin".
     */
    private void boardFollowCancel() {
        RequestParams params = new RequestParams();
        params.put("id", board_id);
        GeneralServiceBiz.getInstance(this).boardFollowCancel(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(TribalDetailActivity.this, e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                ToastView.showAutoDismiss(TribalDetailActivity.this, baseResponse.getDescription());
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    detailData.setIs_follow(0);
                    tvIsAttention.setText("加入");
                    tvIsAttention.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_add_attention), null, null, null);
                    tvIsAttention.setBackgroundResource(R.drawable.shape_gradient_red_corner_bg);
                    tvIsAttention.setPadding(DensityUtil.dp2px(TribalDetailActivity.this, 25), DensityUtil.dp2px(TribalDetailActivity.this, 7), DensityUtil.dp2px(TribalDetailActivity.this, 25), DensityUtil.dp2px(TribalDetailActivity.this, 7));
                    tvIsAttention.setTextColor(getResources().getColor(R.color.color_white));
                    // The Iterator's remove is used so entries can be deleted during the walk
                    // without ConcurrentModificationException. Every entry matching the user is
                    // removed, duplicates included.
                    Iterator<FollowListBean> iterator = detailData.getFollow_list().iterator();
                    while (iterator.hasNext()) {
                        // Ids are compared as strings. TextUtils.equals returns true when both
                        // values are null and false when only one is.
                        if (TextUtils.equals(String.valueOf(iterator.next().getUser_id()), LoginUtil.getUserId(TribalDetailActivity.this))) {
                            iterator.remove();
                        }
                    }
                    detailData.setFollow_num(detailData.getFollow_num() - 1);
                    initPraises(detailData.getFollow_list());
                    AnalyzeUtils.clickEvent("tribe_id", detailData.getId(), "tribe_canceljoin", getPageId());
                } else if (Constants.RESPONSE_RELOGIN.equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(TribalDetailActivity.this, baseResponse.getDescription());
                    LoginActivity.startActivityForceExit(TribalDetailActivity.this);
                }
            }
        });
    }

    /**
     * Shows a loading dialog that is dismissed on completion or error. A successful reply replaces
     * detailData entirely, so any local follow edits are overwritten by the server's state. It is
     * called on creation and on every pull-to-refresh.
     */
    private void fetchBoardInfo() {
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        RequestParams params = new RequestParams();
        params.put("id", board_id);
        GeneralServiceBiz.getInstance(this).getBoardInfo(params, new Observer<BaseResponse<TribalDetailInfo>>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onNext(BaseResponse<TribalDetailInfo> tribalDetailDataBaseResponse) {
                if (Constants.RESPONSE_OK.equals(tribalDetailDataBaseResponse.getCode())) {

                    detailData = tribalDetailDataBaseResponse.getData();

                    headView.setTitle(detailData.getName());
                    ViewGroup.LayoutParams layoutParams = ivCoverImg.getLayoutParams();
                    layoutParams.width = ActivityUtil.getScreenWidth(TribalDetailActivity.this);
                    // The cover is sized to the full screen width at a 1.33:1 ratio. For example,
                    // a 1080px width gives a height of (int)(1080 / 1.33) = 812px.
                    layoutParams.height = (int) (layoutParams.width / 1.33f);
                    ivCoverImg.setLayoutParams(layoutParams);
                    tvContent.setVisibility(View.VISIBLE);
                    tvContent.setText(tribalDetailDataBaseResponse.getData().getInfo());
                    ImageManager.getInstance().showImage(TribalDetailActivity.this, detailData.getCover_img(), ivCoverImg);
                    tvTribalTitle.setText(detailData.getName());
                    int is_follow = detailData.getIs_follow();
                    tvIsAttention.setVisibility(View.VISIBLE);
                    // Only 0 gets the red "join" style; any non-zero flag is drawn as "joined".
                    // This differs slightly from the click handler, which checks for exactly 1.
                    if (is_follow == 0) {
                        tvIsAttention.setText("加入");
                        tvIsAttention.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_add_attention), null, null, null);
                        tvIsAttention.setBackgroundResource(R.drawable.shape_gradient_red_corner_bg);
                        tvIsAttention.setPadding(DensityUtil.dp2px(TribalDetailActivity.this, 25), DensityUtil.dp2px(TribalDetailActivity.this, 7), DensityUtil.dp2px(TribalDetailActivity.this, 25), DensityUtil.dp2px(TribalDetailActivity.this, 7));
                        tvIsAttention.setTextColor(getResources().getColor(R.color.color_white));
                    } else {
                        tvIsAttention.setText("已加入");
                        tvIsAttention.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_attentioned), null, null, null);
                        tvIsAttention.setBackgroundResource(R.drawable.shape_attention_bg_10dp);
                        tvIsAttention.setPadding(DensityUtil.dp2px(TribalDetailActivity.this, 25), DensityUtil.dp2px(TribalDetailActivity.this, 7), DensityUtil.dp2px(TribalDetailActivity.this, 25), DensityUtil.dp2px(TribalDetailActivity.this, 7));
                        tvIsAttention.setTextColor(getResources().getColor(R.color.color_999999));
                    }
                    List<OwnersBean> owners = detailData.getOwners();
                    // Cleared first so a refresh replaces the owner avatars instead of appending a
                    // second set.
                    llCircleContainer.removeAllViews();
                    for (int i = 0; i < owners.size(); i++) {
                        View circleView = LayoutInflater.from(TribalDetailActivity.this).inflate(R.layout.layout_circle_view, null);
                        CircleImageView ivCircle = circleView.findViewById(R.id.circle_view);
                        ImageManager.getInstance().showImageCircle(TribalDetailActivity.this, owners.get(i).getHead_img(), ivCircle);
                        llCircleContainer.addView(circleView);
                    }

                    // A missing follow list is normalised to an empty list, so initPraises and the
                    // follow handlers can use it without a null check.
                    if (null == detailData.getFollow_list()) {
                        detailData.setFollow_list(new ArrayList<FollowListBean>());
                    }
                    initPraises(detailData.getFollow_list());
                    startScroll();

                } else if (Constants.RESPONSE_RELOGIN.equals(tribalDetailDataBaseResponse.getCode())) {
                    ToastView.showAutoDismiss(TribalDetailActivity.this, tribalDetailDataBaseResponse.getDescription());
                    LoginActivity.startActivityForceExit(TribalDetailActivity.this);
                } else {
                    ToastView.showAutoDismiss(TribalDetailActivity.this, tribalDetailDataBaseResponse.getDescription());
                }

            }
        });
    }


    /**
     * Draws at most five items. With fewer than five followers, each shows an avatar. With five or
     * more, the fifth slot shows follow_num (capped at "99+") instead of an avatar. For example, 3
     * followers give 3 avatars; 8 followers with follow_num 120 give 4 avatars plus "99+". The
     * count comes from detailData, not the list size.
     */
    public void initPraises(List<FollowListBean> praises) {
        pileLayout.removeAllViews();
        LayoutInflater mInflate = LayoutInflater.from(this);
        int size = praises.size();
        if (praises.size() >= 5) {
            size = 5;
        }
        for (int i = 0; i < size; i++) {
            // Inflated against pileLayout without attaching, so the item gets that parent's layout
            // params; it is added explicitly at the end of the loop.
            View mPraiseItemView = mInflate.inflate(R.layout.item_praise_support, pileLayout, false);
            CircleImageView ivUserHead = mPraiseItemView.findViewById(R.id.circle_view);
            TextView tvCount = mPraiseItemView.findViewById(R.id.tv_praise_num);
            if (i == size - 1 && size == 5) {
                int praiseCount = detailData.getFollow_num();
                tvCount.setVisibility(View.VISIBLE);
                if (praiseCount > 99) {
                    tvCount.setText("99+");
                } else {
                    tvCount.setText(String.valueOf(praiseCount));
                }
            } else {
                tvCount.setVisibility(View.GONE);
                ImageManager.getInstance().showImageCircle(this, praises.get(i).getHead_img(), ivUserHead);
            }
            pileLayout.addView(mPraiseItemView);
        }
    }

    /**
     * Enabled state and focusability change together. The null check makes this callable before
     * the refresh layout exists.
     */
    public void setSwipeRefreshLayoutEnable(boolean enable) {
        if (null != mSwipeRefreshLayout) {
            mSwipeRefreshLayout.setEnabled(enable);
            mSwipeRefreshLayout.setFocusableInTouchMode(enable);
            mSwipeRefreshLayout.setFocusable(enable);
        }
    }

    /**
     * Reloads the posts of the visible page only: page 0 goes to the news fragment, any other page
     * to the hot fragment, matching the array order set in initViews. topicCallBack stops the
     * spinner when the load ends.
     */
    private void getPostList(SwipyRefreshLayoutDirection direction) {

        if (fragments.length > 0) {
            if (viewPager.getCurrentItem() == 0) {
                ((TribalDetailNewsFragment) fragments[0]).fecthData(direction, topicCallBack);
            } else {
                ((TribalDetailHotFragment) fragments[1]).fecthData(direction, topicCallBack);
            }
        }
    }

    private View rlDetailTop;
    private View tvTopicDetailSeeMore;
    private CoordinatorLayout mainContent;


    private void startScroll() {


    }

    @Override
    protected void onPause() {
        super.onPause();
        // The same event map is reused, so each pause overwrites the "board_id" entry before page
        // tracking ends under getPageId.
        eventData.put("board_id", board_id + "");
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
    }

    /**
     * The int board id is converted to a string so it matches the String extra read in initParams.
     * post_id is stored as an int extra under "post_id".
     */
    public static void startActivity(Context context, int board_id, int post_id) {
        Intent intent = new Intent();
        intent.putExtra("board_id", String.valueOf(board_id));
        intent.putExtra("post_id", post_id);
        intent.setClass(context, TribalDetailActivity.class);
        context.startActivity(intent);
    }

    /**
     * Passes the board id string through unchanged under the "board_id" key.
     */
    public static void startActivity(Context context, String board_id) {
        Intent intent = new Intent();
        intent.putExtra("board_id", board_id);
        intent.setClass(context, TribalDetailActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // getPageId returns a fixed non-empty id here, so the page start is recorded on every
        // resume. It pairs with onPageEnd in onPause.
        if (!TextUtils.isEmpty(getPageId())) {
            AnalyzeAgent.getInstance().onPageStart();
        }
    }


    /**
     * A fixed id used for the analytics page start and end, and as the page argument of the join
     * and leave click events.
     */
    @Override
    public String getPageId() {
        return "page_tribe_detail";
    }
}
