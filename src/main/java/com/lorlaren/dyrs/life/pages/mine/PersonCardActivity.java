/*
 * Shows a colleague's business card. onCreate builds the header and views, reads the user id from
 * the launching intent and calls fetchData. fetchData loads the card from the server and passes a
 * successful result to pullViewData, which fills the views and stores the user in userCard. The
 * three action buttons stay invisible and do nothing until userCard is set. Follow and unfollow
 * requests flip the is_followed flag on userCard, swap which button shows and post a
 * ColleagueEvent on EventBus. A result code of 37 from a launched screen reloads the card, and
 * onResume/onPause report page start and end to the analytics agent.
 */
package com.lorlaren.dyrs.life.pages.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltetor.base.common.utils.DateUtils;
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
import com.lorlaren.dyrs.life.net.UserLoginBiz;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;
import com.lorlaren.dyrs.life.pages.mine.homepage.PersonPageActivity;
import com.lorlaren.dyrs.life.utils.Constants;
import com.lorlaren.dyrs.life.utils.image.ImageManager;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

public class PersonCardActivity extends AppBaseActivity {

    private HeadView mHeadView;
    private Context mContext;
    private LinearLayout llPersonCardHead;
    private ConstraintLayout rlUserInfoPanel;
    private ImageView ivHeadImg, ivPersonCardSex;
    private TextView tvName, tvLable, tvCompanyName, tvPersonCardEmail, tvPersonCardAddress, tvPersonCardQq,
            tvPersonCardWechat, tvPersonCardDate, tvPersonCardOa, tvPersonCardId, tvPersonBtnToPage, tvPersonBtnAttention;

    private ImageView ivPersonCardEmail, ivPersonCardAddress, ivPersonCardQq, ivPersonCardWechat, ivPersonCardDate;
    private LinearLayout llPersonBtnAttentionEd;

    /**
     * Holds the last successfully loaded card and stays null until pullViewData receives a
     * non-null user; every click handler checks it first.
     */
    private User userCard;
    /**
     * Taken from the USER_KEY intent extra, or 0 when the extra is missing, and sent as the "id"
     * parameter on every fetch.
     */
    private int userId;
    private RequestParams params = new RequestParams();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_card);
        setStatusBar(R.color.color_ff596a, R.color.color_white);
        // mContext must be set before initView, because initView ends by calling fetchData, which
        // passes mContext to UserLoginBiz.getInstance right away.
        mContext = this;
        // initHead runs before initView so mHeadView is already assigned when the fetch result
        // sets the title on it.
        initHead();
        initView();
    }

    private void initView() {
        llPersonCardHead = findViewById(R.id.ll_person_card_head);
        rlUserInfoPanel = findViewById(R.id.rl_user_info_panel);
        ivHeadImg = findViewById(R.id.iv_head_img);
        ivPersonCardSex = findViewById(R.id.iv_person_card_sex);
        tvName = findViewById(R.id.tv_name);
        tvLable = findViewById(R.id.tv_lable);
        tvCompanyName = findViewById(R.id.tv_company_name);

        ivPersonCardEmail = findViewById(R.id.iv_person_card_email);
        tvPersonCardEmail = findViewById(R.id.tv_person_card_email);
        ivPersonCardQq = findViewById(R.id.iv_person_card_qq);
        tvPersonCardQq = findViewById(R.id.tv_person_card_qq);
        ivPersonCardWechat = findViewById(R.id.iv_person_card_wechat);
        tvPersonCardWechat = (TextView) findViewById(R.id.tv_person_card_wechat);
        ivPersonCardDate = findViewById(R.id.iv_person_card_date);
        tvPersonCardDate = (TextView) findViewById(R.id.tv_person_card_date);

        tvPersonCardOa = (TextView) findViewById(R.id.tv_person_card_oa);
        tvPersonCardId = (TextView) findViewById(R.id.tv_person_card_id);

        tvPersonBtnAttention = (TextView) findViewById(R.id.tv_person_btn_attention);
        tvPersonBtnToPage = (TextView) findViewById(R.id.tv_person_btn_to_page);
        llPersonBtnAttentionEd = findViewById(R.id.ll_person_btn_attention_ed);
        // All three buttons start INVISIBLE rather than GONE, so they keep their layout space
        // until pullViewData decides which ones to show.
        tvPersonBtnToPage.setVisibility(View.INVISIBLE);
        tvPersonBtnAttention.setVisibility(View.INVISIBLE);
        llPersonBtnAttentionEd.setVisibility(View.INVISIBLE);
        tvPersonBtnToPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before the first successful load, or after a failed one, is ignored
                // because userCard is still null.
                if (userCard != null) {
                    // Copies the card's id into user_id on the same object before that object is
                    // handed to the page screen.
                    userCard.setUser_id(userCard.getId());
                    PersonPageActivity.startActivity(PersonCardActivity.this, userCard);
                }
            }
        });

        tvPersonBtnAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userCard != null) {
                    userFollow(userCard.getId());
                }
            }
        });

        llPersonBtnAttentionEd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userCard != null) {
                    userUnFollow(userCard.getId());
                }
            }
        });

        // The id is read here, after the click listeners are attached, and fetchData runs straight
        // after; a missing extra fetches with id "0".
        userId = getIntent().getIntExtra("USER_KEY", 0);
        fetchData();
    }

    /**
     * A null user is ignored: userCard, the title and the buttons all stay as they were.
     */
    private void pullViewData(User userBean) {
        if (userBean != null) {
            userCard = userBean;
            // The header title is the nickname plus a fixed suffix, set only once data arrives.
            mHeadView.setTitle(userBean.getNickname() + "的名片");
            ImageManager.getInstance().showImageCircle(mContext, userBean.getHead_img(), ivHeadImg);
            tvName.setText(userBean.getNickname());
            // Company name and real name are joined with a single space.
            tvCompanyName.setText(userBean.getCompany_name() + " " + userBean.getName());
            // Any exception while converting work_time or setting the label hides the label
            // instead of crashing the card.
            try {
                tvLable.setVisibility(View.VISIBLE);
                // work_time is read as a number. For example, "0.5" gives the new-employee text,
                // while "3" gives "3" followed by the years suffix; the raw value is shown
                // unrounded.
                if (Double.valueOf(userBean.getWork_time()) < 1) {
                    tvLable.setText("新员工");
                } else {
                    tvLable.setText(userBean.getWork_time() + "年员工");
                }
            } catch (Exception e) {
                tvLable.setVisibility(View.INVISIBLE);
            }

            String strMail = userBean.getEmail();
            ivPersonCardEmail.setVisibility(View.VISIBLE);
            tvPersonCardEmail.setVisibility(View.VISIBLE);
            // Null or empty email, QQ and WeChat values all show the same not-filled placeholder
            // instead of a blank line.
            tvPersonCardEmail.setText(TextUtils.isEmpty(strMail) ? "未填写" : strMail);

            String strQQ = userBean.getQq();
            ivPersonCardQq.setVisibility(View.VISIBLE);
            tvPersonCardQq.setVisibility(View.VISIBLE);
            tvPersonCardQq.setText(TextUtils.isEmpty(strQQ) ? "未填写" : strQQ);

            String strWeixin = userBean.getWeixin();
            ivPersonCardWechat.setVisibility(View.VISIBLE);
            tvPersonCardWechat.setVisibility(View.VISIBLE);
            tvPersonCardWechat.setText(TextUtils.isEmpty(strWeixin) ? "未填写" : strWeixin);

            String strJoinDate = userBean.getJoin_date();
            ivPersonCardDate.setVisibility(View.VISIBLE);
            tvPersonCardDate.setVisibility(View.VISIBLE);
            // A join date that arrives as the literal text "null" is treated as empty, so the
            // placeholder shows and DateUtils.getYMD is never given it.
            if ("null".equals(strJoinDate))
                strJoinDate = "";
            tvPersonCardDate.setText(TextUtils.isEmpty(strJoinDate) ? "未填写" : DateUtils.getYMD(strJoinDate) + "入职");

            // Sex 1 shows the male icon, 2 the female icon and 0 hides the icon. Any other value
            // leaves the icon as the layout defines it.
            switch (userBean.getSex()) {
                case 1:
                    ivPersonCardSex.setVisibility(View.VISIBLE);
                    ivPersonCardSex.setImageResource(R.mipmap.icon_card_man);
                    break;
                case 2:
                    ivPersonCardSex.setVisibility(View.VISIBLE);
                    ivPersonCardSex.setImageResource(R.mipmap.icon_card_woman);
                    break;
                case 0:
                    ivPersonCardSex.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

            // The page button appears only once a card has loaded, matching the null check in its
            // click handler.
            tvPersonBtnToPage.setVisibility(View.VISIBLE);

            // The OA line is made visible only when a code exists; an empty code leaves the line
            // as the layout defines it.
            if (!TextUtils.isEmpty(userBean.getCode())) {
                tvPersonCardOa.setVisibility(View.VISIBLE);
                tvPersonCardOa.setText(String.format("OA账号：%1$s", userBean.getCode()));
            }
            // An id of 0 is treated as missing, so the account ID line is not made visible.
            if (userBean.getId() != 0) {
                tvPersonCardId.setVisibility(View.VISIBLE);
                tvPersonCardId.setText(String.format("账户ID：%1$s", userBean.getId()));
            }
            // 0 means not followed and shows the follow button; any other value shows the followed
            // panel. GONE, not INVISIBLE, lets the visible button take the shared space.
            if (userBean.getIs_followed() == 0) {
                tvPersonBtnAttention.setVisibility(View.VISIBLE);
                llPersonBtnAttentionEd.setVisibility(View.GONE);
            } else {
                tvPersonBtnAttention.setVisibility(View.GONE);
                llPersonBtnAttentionEd.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // the person page reports a follow change with this result code
        if (resultCode == 37) {
            fetchData();
        }

    }

    /**
     * Tints the header for the coloured status bar, hides both right-hand buttons and makes the
     * back arrow close this screen.
     */
    private void initHead() {
        mHeadView = findViewById(R.id.head_view);
        mHeadView.setTitleColor(R.color.color_white);
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();
        // The left button is tinted white so it shows against the header colour.
        mHeadView.getLeftBtn().setColorFilter(Color.WHITE);
        mHeadView.setLeftBtn(R.mipmap.arrow_left_back, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                PersonCardActivity.this.finish();
            }
        });
    }

    /**
     * Shows a loading dialog that is dismissed in onCompleted or onError. The request sends only
     * the current userId as "id".
     */
    private void fetchData() {
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        RequestParams params = new RequestParams();
        params.put("id", String.valueOf(userId));
        UserLoginBiz.getInstance(mContext).getUserBusinessCard(params, new Observer<BaseResponse<User>>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse<User> baseResponse) {
                // Only RESPONSE_OK fills the card. Relogin, no-permission and every other code
                // just toast the server's description, leaving the card unchanged.
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    pullViewData(baseResponse.getData());
                } else if (Constants.RESPONSE_RELOGIN.equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription());
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription());
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription());
                }
            }

        });
    }

    /**
     * Shows a loading dialog, sends the followed user's id, and on success updates the local state
     * and buttons without reloading the card.
     */
    private void userFollow(int id) {
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        RequestParams params = new RequestParams();
        params.put("id", String.valueOf(id));
        GeneralServiceBiz.getInstance(this).userFollow(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(PersonCardActivity.this, e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                // The server's description is toasted for every response, success or not.
                ToastView.showAutoDismiss(PersonCardActivity.this, baseResponse.getDescription());
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    // Setting is_followed here keeps userCard in step with the buttons, so a later
                    // tap or page launch sees the new state without a refetch.
                    if (userCard != null)
                        userCard.setIs_followed(1);
                    tvPersonBtnAttention.setVisibility(View.GONE);
                    llPersonBtnAttentionEd.setVisibility(View.VISIBLE);
                    // Posts a ColleagueEvent so any subscribed screens can refresh their follow
                    // data.
                    EventBus.getDefault().post(new ColleagueEvent());
                }
            }
        });
    }

    /**
     * Mirror of userFollow: on RESPONSE_OK it clears is_followed, shows the follow button again
     * and posts the same ColleagueEvent.
     */
    private void userUnFollow(int id) {
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        RequestParams params = new RequestParams();
        params.put("id", String.valueOf(id));
        GeneralServiceBiz.getInstance(this).userUnFollow(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(PersonCardActivity.this, e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                ToastView.showAutoDismiss(PersonCardActivity.this, baseResponse.getDescription());
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    if (userCard != null)
                        userCard.setIs_followed(0);
                    tvPersonBtnAttention.setVisibility(View.VISIBLE);
                    llPersonBtnAttentionEd.setVisibility(View.GONE);
                    EventBus.getDefault().post(new ColleagueEvent());
                }
            }
        });
    }

    /**
     * Puts the id under "USER_KEY", the same key initView reads, so callers must use this method
     * or that exact key.
     */
    public static void startActivity(Context context, int userId) {
        Intent intent = new Intent(context, PersonCardActivity.class);
        intent.putExtra("USER_KEY", userId);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getPageId always returns a non-empty constant here, so the page start is always
        // recorded. onPageStart takes no id, while onPageEnd passes the page id.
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

    @Override
    public String getPageId() {
        // Identifies this screen to the analytics agent in onResume and onPause.
        return "page_business_card";
    }
}
