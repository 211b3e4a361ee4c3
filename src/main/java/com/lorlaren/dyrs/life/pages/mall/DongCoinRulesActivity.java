/*
 * Shows the rules for earning coins in an embedded web view. onCreate builds the head bar and an
 * empty web view, then after 500 ms fetches the rules HTML and loads it into the web view. The web
 * view pauses and resumes with the activity, and page analytics start and end under the id that
 * getPageId returns.
 */
package com.lorlaren.dyrs.life.pages.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;
import com.lorlaren.dyrs.life.utils.Constants;
import com.just.agentweb.AgentWeb;

import rx.Observer;

public class DongCoinRulesActivity extends AppBaseActivity {

    private HeadView mHeadView;
    /**
     * Holds this activity itself, set in onCreate and used for the service call and the toasts.
     */
    private Context mContext;
    private AgentWeb mAgentWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dy_mall_coin_rules);
        setStatusBar(R.color.color_white, R.color.color_black);
        mContext = this;
        initHead();
        initView();
        // Posting on the head view delays the request until the web view from initView already
        // exists.
        mHeadView.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchData();
            }
        }, 500);
    }

    private void initView() {
        LinearLayout linearLayout = findViewById(R.id.ll_base_view);
        // -1 and -1 are MATCH_PARENT for width and height. The initial URL is empty, so content
        // comes only from fetchData.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(linearLayout, new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .createAgentWeb()
                .ready()
                .go("");
    }

    private void initHead() {
        mHeadView = findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(R.color.color_white);
        mHeadView.setTitleColor(R.color.color_text_deep);
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();
        mHeadView.setTitle("东币获取规则");
        mHeadView.setLeftBtn(R.mipmap.arrow_left_back, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void fetchData() {
        RequestParams params = new RequestParams();
        GeneralServiceBiz.getInstance(mContext).getCoinsRules(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
            }

            @Override
            public void onNext(BaseResponse result) {
                if (Constants.RESPONSE_OK.equals(result.getCode())) {
                    // The data is turned into text with String.valueOf, so a null data value
                    // becomes the text "null".
                    String html = String.valueOf(result.getData());
                    // Loads the HTML as UTF-8 with no base URL and no history URL.
                    mAgentWeb.getUrlLoader().loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                } else if (Constants.RESPONSE_RELOGIN.equals(result.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), result.getDescription());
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
        // The web view is paused before super.onPause and resumed before super.onResume.
        if (null != mAgentWeb)
            mAgentWeb.getWebLifeCycle().onPause();
        super.onPause();
        // getPageId always returns a non-empty constant here, so page analytics run on every pause
        // and resume.
        if (!TextUtils.isEmpty(getPageId())) {
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
        }
    }

    @Override
    protected void onResume() {
        if (null != mAgentWeb)
            mAgentWeb.getWebLifeCycle().onResume();
        super.onResume();
        if (!TextUtils.isEmpty(getPageId())) {
            AnalyzeAgent.getInstance().onPageStart();
        }
    }

    /**
     * Launches this screen from any context; it needs no extras.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, DongCoinRulesActivity.class);
        context.startActivity(intent);
    }

    @Override
    public String getPageId() {
        return "page_coin_rele";
    }
}
