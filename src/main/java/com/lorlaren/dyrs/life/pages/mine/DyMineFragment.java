package com.lorlaren.dyrs.life.pages.mine;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.User;
import com.lorlaren.dyrs.life.callback.ChangeUserEvent;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.net.UserLoginBiz;
import com.lorlaren.dyrs.life.pages.AppBaseFragment;
import com.lorlaren.dyrs.life.pages.main.message.MessageCenterActivity;
import com.lorlaren.dyrs.life.pages.mall.MyOrderActivity;
import com.lorlaren.dyrs.life.pages.mall.MyOrderMealActivity;
import com.lorlaren.dyrs.life.pages.mine.homepage.PersonPageActivity;
import com.lorlaren.dyrs.life.pages.mine.points.ActivityListActivity;
import com.lorlaren.dyrs.life.pages.work.RecruitmentManagerActivity;
import com.lorlaren.dyrs.life.utils.Constants;
import com.lorlaren.dyrs.life.utils.image.ImageManager;
import com.lorlaren.dyrs.life.utils.sputil.LoginUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

/**
 * 我的: MainActivity's fifth tab. It shows the signed-in user, kept by LoginUtil and fetched again
 * each time the tab is shown, and leads to the mine screens.
 */
public class DyMineFragment extends AppBaseFragment implements View.OnClickListener {

    private ImageView ivHead;
    private TextView tvName;
    private TextView tvCompany;
    private User user;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_dy_mine;
    }

    @Override
    protected void initView(View rootView) {
        ivHead = rootView.findViewById(R.id.iv_mine_head);
        tvName = rootView.findViewById(R.id.tv_mine_name);
        tvCompany = rootView.findViewById(R.id.tv_mine_company);
        int[] rows = {R.id.ll_mine_user, R.id.tv_mine_topic, R.id.tv_mine_blog, R.id.tv_mine_comment,
                R.id.tv_mine_message, R.id.tv_mine_order, R.id.tv_mine_meal, R.id.tv_mine_recruitment,
                R.id.tv_mine_activity};
        for (int id : rows) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        // The stored user fills the page at once, before fetchUser answers.
        showUser(LoginUtil.getUserInfo(mContext));
        // EventBus throws if one subscriber registers twice, so a second initView must not
        // register again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with the register in initView, so a destroyed view gets no further
        // ChangeUserEvent.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        // The user is fetched again each time the tab becomes visible, not when it is hidden.
        if (isVisibleToUser) {
            fetchUser();
        }
    }

    /**
     * 切换用户后重新取用户信息
     */
    @Subscribe
    public void onChangeUser(ChangeUserEvent event) {
        // The stored user is shown first, then replaced if the fetch answers RESPONSE_OK.
        showUser(LoginUtil.getUserInfo(mContext));
        fetchUser();
    }

    private void fetchUser() {
        UserLoginBiz.getInstance(mContext).getUserInfo(new RequestParams(), new Observer<BaseResponse<User>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(BaseResponse<User> response) {
                // Only RESPONSE_OK with data replaces the stored and shown user; other codes and
                // errors leave the old one on screen.
                if (Constants.RESPONSE_OK.equals(response.getCode()) && response.getData() != null) {
                    LoginUtil.saveUserInfo(mContext, response.getData());
                    showUser(response.getData());
                } else if (Constants.RESPONSE_RELOGIN.equals(response.getCode())) {
                    // The application context is passed, so this works whatever mContext is.
                    LoginActivity.startActivityForceExit(mContext.getApplicationContext());
                }
            }
        });
    }

    private void showUser(User user) {
        // The user is kept even when the views are not built yet, so onClick still has it.
        this.user = user;
        // tvName is null before initView has run; there is nothing to draw then.
        if (user == null || tvName == null) {
            return;
        }
        // The nickname wins; name is shown only when the nickname is null.
        tvName.setText(user.getNickname() != null ? user.getNickname() : user.getName());
        tvCompany.setText(user.getCompany_name());
        ImageManager.getInstance().showImage(mContext, user.getHead_img(), ivHead);
    }

    @Override
    public void onClick(View v) {
        // A tap before any showUser falls back to the stored user; it can still be null and is
        // passed on as is.
        if (user == null) {
            user = LoginUtil.getUserInfo(mContext);
        }
        int id = v.getId();
        if (id == R.id.ll_mine_user) {
            // mContext has to be an Activity here because of the cast.
            UserInfoActivity.startActivity((Activity) mContext, user);
        } else if (id == R.id.tv_mine_topic) {
            PersonPageActivity.startActivity(mContext, user, PersonPageActivity.MY_TOPIC);
        } else if (id == R.id.tv_mine_blog) {
            PersonPageActivity.startActivity(mContext, user, PersonPageActivity.MY_BLOG);
        } else if (id == R.id.tv_mine_comment) {
            PersonPageActivity.startActivity(mContext, user, PersonPageActivity.MY_COMMENT);
        } else if (id == R.id.tv_mine_message) {
            MessageCenterActivity.startActivity(mContext);
        } else if (id == R.id.tv_mine_order) {
            MyOrderActivity.startActivity(mContext);
        } else if (id == R.id.tv_mine_meal) {
            MyOrderMealActivity.startActivity(mContext);
        } else if (id == R.id.tv_mine_recruitment) {
            RecruitmentManagerActivity.startActivity(mContext);
        } else if (id == R.id.tv_mine_activity) {
            ActivityListActivity.startActivity(mContext);
        }
    }

    @Override
    public String getPageId() {
        return "page_mine_root";
    }
}
