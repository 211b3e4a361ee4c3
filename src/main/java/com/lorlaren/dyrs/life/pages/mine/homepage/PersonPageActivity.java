/*
 * Shows one person's home page: a header with avatar, name, company, a tenure label and follow or
 * unfollow buttons, above a ViewPager of three fragments (topics, blogs, comments) switched by a
 * radio group. The User passed in the launch intent drives both the header and each fragment's
 * arguments, and the follow requests update that same object. onCreate must run initHead before
 * initView, because initView fills the header through pullViewData, which sets the HeadView title.
 * On finish, a follow state that differs from the one seen at open is reported to the caller and
 * broadcast on the EventBus.
 */
package com.lorlaren.dyrs.life.pages.mine.homepage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.User;
import com.lorlaren.dyrs.life.callback.ColleagueEvent;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;
import com.lorlaren.dyrs.life.pages.attention.adapter.RadioGroupsPagerAdapter;
import com.lorlaren.dyrs.life.utils.Constants;
import com.lorlaren.dyrs.life.utils.image.ImageManager;
import com.lorlaren.dyrs.life.utils.sputil.LoginUtil;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

public class PersonPageActivity extends AppBaseActivity {

    /**
     * Key for the serialized User, used both in the launch intent and in each fragment's argument
     * Bundle.
     */
    public static final String USER_KEY = "USER_KEY";
    /**
     * Intent extra choosing the starting tab; its value is one of the three tab constants below.
     */
    public static final String MY_PAGE_TYPE = "my_page_type";
    public static final int MY_TOPIC = 0;
    public static final int MY_BLOG = 1;
    public static final int MY_COMMENT = 2;
    /**
     * Result code set in finish when the follow state changed; only callers that used
     * startActivityForResult receive it.
     */
    public static final int CHANGE_FOLLOW_RESULT = 37;
    private int currentType = MY_TOPIC;
    private RadioButton rbTab1;
    private RadioButton rbTab2;
    private RadioButton rbTab3;
    private RadioGroup rgDetailTabPanel;
    private ViewPager viewPager;
    private HeadView mHeadView;
    private Context mContext;
    private ImageView ivHeadImg;
    private TextView tvName;
    private TextView tvLable;
    private TextView tvCompanyName;
    private View llMineTopMyPage;
    private View llPersonBtnAttentionEd;
    private User user;
    /**
     * Follow state captured when the header is filled; finish compares the live value against it.
     * It stays -1 when no user was passed.
     */
    private int isFollowed = -1;
    /**
     * Fixed order topic, blog, comment; the app bar listener casts by index, so the order must not
     * change.
     */
    private Fragment[] fragments;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_page);
        mContext = this;
        super.setStatusBar(R.color.color_white, R.color.color_black);
        initHead();
        initView();
        // Any value other than the three tab constants checks no tab here, so the pager stays on
        // its first page.
        currentType = getIntent().getIntExtra(MY_PAGE_TYPE, MY_TOPIC);
        switch (currentType) {
            case MY_TOPIC:
                // The tab listener is already attached by initView, so checking a tab here also
                // moves the pager to the matching page.
                rgDetailTabPanel.check(R.id.rb_tab_1);
                break;
            case MY_BLOG:
                rgDetailTabPanel.check(R.id.rb_tab_2);
                break;
            case MY_COMMENT:
                rgDetailTabPanel.check(R.id.rb_tab_3);
                break;
        }
    }

    private void initView() {
        ivHeadImg = findViewById(R.id.iv_head_img);
        tvName = findViewById(R.id.tv_name);
        tvLable = findViewById(R.id.tv_lable);
        tvCompanyName = findViewById(R.id.tv_company_name);
        llMineTopMyPage = findViewById(R.id.ll_mine_top_my_page);
        llPersonBtnAttentionEd = findViewById(R.id.ll_person_btn_attention_ed);
        rbTab1 = findViewById(R.id.rb_tab_1);
        rbTab2 = findViewById(R.id.rb_tab_2);
        rbTab3 = findViewById(R.id.rb_tab_3);

        viewPager = findViewById(R.id.viewPager);
        rgDetailTabPanel = findViewById(R.id.rg_detail_tab_panel);
        ViewPager viewPager = findViewById(R.id.viewPager);
        // Maps each tab id to a page index matching the fragments array order, e.g. rb_tab_2
        // selects page 1, the blog fragment.
        rgDetailTabPanel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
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
            }
        });

        user = (User) getIntent().getSerializableExtra(USER_KEY);
        pullViewData(user);
        // Keeps one page on each side of the current one alive; from the middle page all three
        // fragments stay in memory.
        viewPager.setOffscreenPageLimit(1);
        MineTopicFragment mineTopicFragment = new MineTopicFragment();
        Bundle bundle = new Bundle();
        // All three fragments receive this same Bundle instance holding the user.
        bundle.putSerializable(USER_KEY, user);
        mineTopicFragment.setArguments(bundle);
        MineBlogFragment mineBlogFragment = new MineBlogFragment();
        mineBlogFragment.setArguments(bundle);
        MineCommentFragment mineCommentFragment = new MineCommentFragment();
        mineCommentFragment.setArguments(bundle);
        fragments = new Fragment[]{mineTopicFragment, mineBlogFragment, mineCommentFragment};
        RadioGroupsPagerAdapter adapter =
                new RadioGroupsPagerAdapter(getSupportFragmentManager(), fragments, rgDetailTabPanel);
        viewPager.setAdapter(adapter);
        // The adapter is also registered as the page change listener, so swipes reach it as well
        // as tab clicks.
        viewPager.addOnPageChangeListener(adapter);


    }

    /**
     * 设置控件内容
     */
    private void pullViewData(final User user) {
        // With no user in the intent, the header stays empty and no follow buttons get click
        // listeners.
        if (user != null) {
            isFollowed = user.getIs_followed();
            tvName.setText(user.getNickname());
            ImageManager.getInstance().showImageCircle(mContext, user.getHead_img(), ivHeadImg);
            String name = user.getName();
            // Picks the text after the company name: the name if present, else user_name, else the
            // company alone. Example: name empty, user_name "Li" gives "Company Li".
            if (TextUtils.isEmpty(name)) {
                if (!TextUtils.isEmpty(user.getUser_name())) {
                    tvCompanyName.setText(user.getCompany_name() + " " + user.getUser_name());
                } else {
                    tvCompanyName.setText(user.getCompany_name());
                }
            } else {
                tvCompanyName.setText(user.getCompany_name() + " " + name);
            }
            try {
                tvLable.setVisibility(View.VISIBLE);
                // Tenure under 1 shows the new-employee label, e.g. "0.5"; otherwise the raw value
                // is shown with the years suffix, e.g. "3" years.
                if ((Double.valueOf(user.getWork_time())) < 1) {
                    tvLable.setText("新员工");
                } else {
                    tvLable.setText(user.getWork_time() + "年员工");
                }
            } catch (Exception e) {
                // Any exception from the conversion hides the label but keeps its space, since
                // INVISIBLE still takes part in layout.
                tvLable.setVisibility(View.INVISIBLE);
            }

            if (TextUtils.isEmpty(user.getName())) {
                mHeadView.setTitle("主页");
            } else {
                mHeadView.setTitle(user.getName() + "的主页");
            }
            User userInfo = LoginUtil.getUserInfo(mContext);
            //如果是自己点击进来，直接隐藏下方 自己不能关注自己
            if (userInfo != null && userInfo.getUser_id() == user.getUser_id()) {
                llMineTopMyPage.setVisibility(View.GONE);
                llPersonBtnAttentionEd.setVisibility(View.GONE);
                return;
            } else {
                llMineTopMyPage.setVisibility(View.VISIBLE);
                // Only 0 means not followed; any other value shows the unfollow button.
                if (user.getIs_followed() == 0) {//表示没有关注
                    llMineTopMyPage.setVisibility(View.VISIBLE);
                    llPersonBtnAttentionEd.setVisibility(View.GONE);
                } else {
                    llMineTopMyPage.setVisibility(View.GONE);
                    llPersonBtnAttentionEd.setVisibility(View.VISIBLE);
                }
            }
            llMineTopMyPage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the profile's id field, not user_id, to the follow request.
                    if (user != null)
                        userFollow(user.getId());
                }
            });

            llPersonBtnAttentionEd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (user != null)
                        userUnFollow(user.getId());
                }
            });

        }

    }

    private void initHead() {
        mHeadView = findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(R.color.color_white);
        mHeadView.setTitleColor(R.color.color_text_deep);
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();
        mHeadView.setTitle("");
        mHeadView.setLeftBtn(R.mipmap.arrow_left_back, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        AppBarLayout appBar = findViewById(R.id.appbar);
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Pull-to-refresh is enabled in every fragment only while the app bar is fully
                // expanded (offset 0); any collapse disables it.
                if (fragments.length > 0) {
                    ((MineTopicFragment) fragments[0]).setSwipeRefreshLayoutEnable(Math.abs(verticalOffset) == 0);
                    ((MineBlogFragment) fragments[1]).setSwipeRefreshLayoutEnable(Math.abs(verticalOffset) == 0);
                    ((MineCommentFragment) fragments[2]).setSwipeRefreshLayoutEnable(Math.abs(verticalOffset) == 0);
                }
            }
        });
    }

    /**
     * 关注好友
     */
    private void userFollow(final int userId) {
        // The loading dialog is closed in onCompleted on success or in onError on failure.
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        RequestParams params = new RequestParams();
        params.put("id", String.valueOf(userId));
        GeneralServiceBiz.getInstance(this).userFollow(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(PersonPageActivity.this, e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                // The server description is shown whether or not the code is OK; only an OK code
                // changes local state and the buttons.
                ToastView.showAutoDismiss(PersonPageActivity.this, baseResponse.getDescription());
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {//关注好友成功
                    if (user != null)
                        user.setIs_followed(1);//改本地的关注状态
                    llMineTopMyPage.setVisibility(View.GONE);
                    llPersonBtnAttentionEd.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 取消关注好友
     */
    private void userUnFollow(int userId) {
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        RequestParams params = new RequestParams();
        params.put("id", String.valueOf(userId));
        GeneralServiceBiz.getInstance(this).userUnFollow(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(PersonPageActivity.this, e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                ToastView.showAutoDismiss(PersonPageActivity.this, baseResponse.getDescription());
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {//取消关注好友成功
                    if (user != null)
                        user.setIs_followed(0);//改本地的关注状态
                    llMineTopMyPage.setVisibility(View.VISIBLE);
                    llPersonBtnAttentionEd.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void finish() {
        // A follow and a later unfollow cancel out, so no result is set and no event is posted.
        if (user != null && user.getIs_followed() != isFollowed) {
            setResult(CHANGE_FOLLOW_RESULT);
            EventBus.getDefault().post(new ColleagueEvent());
        }
        super.finish();
    }


    @Override
    public String getPageId() {
        User userInfo = LoginUtil.getUserInfo(mContext);
        // Reports the own-profile page only when both users exist and their user_id values match;
        // any null gives the other-person page.
        if (user == null || userInfo == null || user.getUser_id() != userInfo.getUser_id()) {
            return "page_other_personal";
        }
        return "page_my_personal";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getPageId always returns a non-empty string, so page start and end are reported on every
        // resume and pause.
        if (!TextUtils.isEmpty(getPageId())) {
            AnalyzeAgent.getInstance().onPageStart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!TextUtils.isEmpty(getPageId())) {
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
        }
    }

    public static void startActivity(Activity activity, User user) {
        Intent intent = new Intent(activity, PersonPageActivity.class);
        intent.putExtra(PersonPageActivity.USER_KEY, user);
        // Starts for a result with request code 0 so the caller can receive CHANGE_FOLLOW_RESULT;
        // no type extra is set, so the topics tab opens.
        activity.startActivityForResult(intent, 0);
    }

    public static void startActivity(Context context, User user, int type) {
        Intent intent = new Intent(context, PersonPageActivity.class);
        intent.putExtra(PersonPageActivity.MY_PAGE_TYPE, type);
        intent.putExtra(USER_KEY, user);
        // A plain start, so the follow-change result code never reaches this caller; only the
        // EventBus post does.
        context.startActivity(intent);
    }
}
