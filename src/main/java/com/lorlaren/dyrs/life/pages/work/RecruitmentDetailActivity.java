/*
 * Shows one recruitment post read-only. The id comes from the intent extra, and the post is loaded
 * through getJobInfo 500 ms after the views are set up. A successful reply fills the author
 * header, the relative posting time, the city, phone and email panel, and the description. The
 * panel stays invisible until that reply arrives. Page start and end are reported to analytics,
 * and the end event carries the post id.
 */
package com.lorlaren.dyrs.life.pages.work;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.analyticslib.bean.AnalyEventMap;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.Recruitment;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.utils.Constants;
import com.lorlaren.dyrs.life.utils.DateTimeUtils;
import com.lorlaren.dyrs.life.utils.JumpUtil;
import com.lorlaren.dyrs.life.widget.WJUserHeadImage;

import rx.Observer;

/**
 * <pre>
 * description: 招聘详情
 * </pre>
 */
public class RecruitmentDetailActivity extends AppBaseActivity {

    /**
     * Intent extra key for the post id; startActivity writes it and initView reads it with a
     * default of 0.
     */
    public static final String RECRUIT_ID = "recruit_id";
    // 头像
    private WJUserHeadImage wjUserHeadImage;
    // 发布时间
    private TextView tvRecruitTime;
    // 信息详情面板
    private View rlRecruitJobPanel;
    // 城市
    private TextView tvRecruitJobCityValue;
    // 电话
    private TextView tvRecruitJobPhoneValue;
    // 电邮
    private TextView tvRecruitJobEmailValue;
    // 时间
    private TextView tvGoodsDetailHeadDate;
    // 信息
    private TextView tvGoodsDetailHeadInfo;

    private Context mContext;
    private HeadView mHeadView;
    /**
     * Request parameters are held in a field and filled by fetchData, which is posted once per
     * onCreate.
     */
    private RequestParams params = new RequestParams();
    //  招聘id
    private int recruitId;

    /**
     * Analytics payload created in initView; onPause adds talents_id to it before reporting the
     * page end.
     */
    private AnalyEventMap eventData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recruit_detail);
        setStatusBar(R.color.color_white, R.color.color_black);
        mContext = this;

        initHead();
        initView();

        // The fetch is posted on the header view with a 500 ms delay, so it runs on the main
        // thread after onCreate has returned.
        mHeadView.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchData();
            }
        }, 500);
    }

    private void initView() {
        wjUserHeadImage = findViewById(R.id.user_head_img);
        tvRecruitTime = findViewById(R.id.tv_recruit_time);
        rlRecruitJobPanel = findViewById(R.id.rl_recruit_job_panel);
        // INVISIBLE keeps the panel's layout space while hiding its labels until the data is
        // shown.
        rlRecruitJobPanel.setVisibility(View.INVISIBLE);
        tvRecruitJobCityValue = findViewById(R.id.tv_recruit_job_city_value);
        tvRecruitJobPhoneValue = findViewById(R.id.tv_recruit_job_phone_value);
        tvRecruitJobEmailValue = findViewById(R.id.tv_recruit_job_email_value);
        tvGoodsDetailHeadDate = findViewById(R.id.tv_goods_detail_head_date);
        tvGoodsDetailHeadInfo = findViewById(R.id.tv_goods_detail_head_info);
        // A missing extra gives 0, and the request is then sent with id "0".
        recruitId = getIntent().getIntExtra(RECRUIT_ID, 0);
        eventData=new AnalyEventMap();
    }

    private void initHead() {
        mHeadView = findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(R.color.color_white);
        mHeadView.setTitleColor(R.color.color_text_deep);
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();
        mHeadView.setTitle("易贤榜详情");

        mHeadView.setLeftBtn(R.mipmap.arrow_left_back, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                RecruitmentDetailActivity.this.finish();
            }
        });
    }

    /**
     * 初始化数据
     */
    private void fetchData() {
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        params.put("id", String.valueOf(recruitId));
        GeneralServiceBiz.getInstance(mContext).getJobInfo(params, new Observer<BaseResponse<Recruitment>>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
            }

            @Override
            public void onNext(BaseResponse<Recruitment> result) {
                if (Constants.RESPONSE_OK.equals(result.getCode())) {
                    // final so the click listener below can capture the record and read its
                    // add_user_id when tapped.
                    final Recruitment data = result.getData();
                    wjUserHeadImage.setUserInfo(data.getHead_img(), data.getNickname(), data.getCompany_name(), data.getUser_name());
                    wjUserHeadImage.setHeadImgNameClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the avatar or name passes the poster's user id to JumpUtil,
                            // which decides where to go.
                            JumpUtil.avatarNameJump(mContext, data.getAdd_user_id());
                        }
                    });
                    // The add date is turned into a relative time string by DateTimeUtils, and the
                    // word for "published" is appended.
                    tvRecruitTime.setText(DateTimeUtils.getRencentTime(data.getAdd_date()) + "发布");
                    // The panel becomes visible only on an OK reply; any error or other code
                    // leaves it hidden.
                    rlRecruitJobPanel.setVisibility(View.VISIBLE);
                    tvRecruitJobCityValue.setText(data.getCity_name());
                    tvRecruitJobPhoneValue.setText(data.getPhone());
                    tvRecruitJobEmailValue.setText(data.getEmail());
                    tvGoodsDetailHeadInfo.setText(data.getContent());
                } else if (Constants.RESPONSE_RELOGIN.equals(result.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), result.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(result.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), result.getDescription());
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), result.getDescription());
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The id is written again on every pause, replacing the previous talents_id. Unlike
        // onResume, the page end is reported without checking the page id.
        eventData.put("talents_id",""+recruitId);
        AnalyzeAgent.getInstance().onPageEnd(this.getPageId(),eventData);
    }

    /**
     * Plain start with no result expected, so any Context is enough.
     */
    public static void startActivity(Context context, int recruitId) {
        Intent intent = new Intent(context, RecruitmentDetailActivity.class);
        intent.putExtra(RECRUIT_ID, recruitId);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(this.getPageId())) {
            AnalyzeAgent.getInstance().onPageStart();
        }
    }

    @Override
    public String getPageId() {
        // Fixed id shared by the onResume start and the onPause end reports.
        return "page_talents_detail";
    }
}
