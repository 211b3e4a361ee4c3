/*
 * Shows one help question with its answers, lets the question's owner accept an answer and lets
 * other users open a screen to write one. onCreate reads the extras, builds the question header
 * and posts fecthAskInfo; when that succeeds it fills the header and calls fecthData(TOP), which
 * loads page 1 of answers and, for an accepted question, a best-answer header. A pull from the top
 * reloads both the question and the list, and a pull from the bottom fetches the next page. The
 * field params keeps the page counter between list requests. The string is_finish, refreshed from
 * the question info and after an accept, is sent with every list request and decides whether the
 * best-answer header is shown.
 */
package com.lorlaren.dyrs.life.pages.main.help;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.analyticslib.bean.AnalyEventMap;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.AnswerListBean;
import com.lorlaren.dyrs.life.bean.AskInfoDetailBean;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.callback.AskSuccessEvent;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;
import com.lorlaren.dyrs.life.pages.adapter.SolveHelpDetailAdapter;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.utils.Constants;
import com.lorlaren.dyrs.life.utils.DateTimeUtils;
import com.lorlaren.dyrs.life.utils.JumpUtil;
import com.lorlaren.dyrs.life.utils.sputil.LoginUtil;
import com.lorlaren.dyrs.life.widget.KvSwipeRefreshLayout;
import com.lorlaren.dyrs.life.widget.WJUserHeadImage;
import com.lorlaren.dyrs.life.widget.gridimage.GridImageView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

public class AskHelpDetailActivity extends AppBaseActivity {

    /**
     * Declared as the base SwipyRefreshLayout but holds the KvSwipeRefreshLayout from the layout;
     * its allowed direction is switched between TOP and BOTH after each list load.
     */
    private SwipyRefreshLayout mSwipeRefreshLayout;
    private View detailHeaderView, bestHeaderView;
    private WJUserHeadImage mUser_head_img, mBest_User_head_img;
    private TextView mTv_price, mTv_des, mTv_add_date, mTv_tv_num, mBest_Tv_des, mBest_Tv_add_date;
    private GridImageView gridImageView, gridImageViewBest;
    private SolveHelpDetailAdapter solveHelpDetailAdapter;
    /**
     * Shared by every fecthData call, so its "page" entry survives between loads: a TOP load
     * resets it to "1" and each bottom load adds one. The other requests build their own params so
     * they leave this counter alone.
     */
    private RequestParams params = new RequestParams();
    private View ivAskHelpCoins, llSendSchedule;
    private EmptyView emptyView;
    /**
     * solveId comes from the "solve" extra and is sent as the question id; is_finish equals "1"
     * once an answer has been accepted, and both stay null if the activity was started without
     * extras.
     */
    private String solveId, is_finish;
    /**
     * Only "ask_id" is put into this map, in onPause, before it is passed to onPageEnd.
     */
    private AnalyEventMap eventData;

    @Override
    protected void onResume() {
        super.onResume();
        // getPageId returns a fixed non-empty id here, so page timing starts on every resume and
        // is closed again in onPause.
        if (!TextUtils.isEmpty(getPageId())) {
            AnalyzeAgent.getInstance().onPageStart();
        }
    }

    /**
     * start AskHelpDetailActivity
     */
    public static void startActivity(Context context, String solveId, String is_finish) {
        // The extra keys "solve" and "is_finish" must match the ones read back in initParam.
        Intent intent = new Intent();
        intent.setClass(context, AskHelpDetailActivity.class);
        intent.putExtra("solve", solveId);
        intent.putExtra("is_finish", is_finish);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_help_detail);
        // initParam runs before initView so solveId is already set when the posted first load
        // runs; the EventBus registration comes last because askSuccess uses the refresh layout
        // and adapter that initView creates.
        initParam();
        initView();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration in onCreate so events stop reaching this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    private void initParam() {
        Bundle bundle = getIntent().getExtras();
        // With no extras bundle, solveId and is_finish stay null and are sent as such in the
        // requests.
        if (bundle != null) {
            solveId = bundle.getString("solve");
            is_finish = bundle.getString("is_finish");
        }
        eventData = new AnalyEventMap();
    }

    private void initView() {
        // Both header views are inflated here, before the adapter is built, because setHeaderView
        // below needs detailHeaderView; bestHeaderView is only attached later, when an accepted
        // answer arrives.
        initHeadView();
        initListHeaderView();
        initBestHeaderView();

        mSwipeRefreshLayout = (KvSwipeRefreshLayout) findViewById(R.id.swipy_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // A pull from the top reloads the question info as well as fetching the list page
                // in that direction.
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    // A bottom pull skips this and only pages the list, leaving the question
                    // header as it was.
                    fecthAskInfo();
                }
                fecthData(direction);
            }
        });

        RecyclerView mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        solveHelpDetailAdapter = new SolveHelpDetailAdapter();
        mRecyclerView.setAdapter(solveHelpDetailAdapter);

        emptyView = new EmptyView(AskHelpDetailActivity.this);
        // Keeps the question header visible above the empty view, so the question still shows when
        // it has no answers or the list failed to load.
        solveHelpDetailAdapter.setHeaderFooterEmpty(true, true);
        solveHelpDetailAdapter.setEmptyView(emptyView);
        // The question header sits at index 0; the best-answer header is inserted at index 1,
        // directly below it.
        solveHelpDetailAdapter.setHeaderView(detailHeaderView, 0);

        // Posting runs the first load after onCreate has returned and the view is attached, so the
        // spinner calls in the callbacks act on a laid-out layout.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                fecthAskInfo();
            }
        });

        // accept an answer
        solveHelpDetailAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_button:
                        // position indexes the adapter's answer data, and the answer's id is sent
                        // as a string to accept that answer.
                        SubmitReplay("" + solveHelpDetailAdapter.getData().get(position).getId());
                        break;
                }
            }
        });

        // answer the question
        llSendSchedule = findViewById(R.id.ll_send_schedule);
        findViewById(R.id.tv_send_schedule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the answer screen for this question id; this screen does not reload the
                // list itself when it is opened.
                AnswerQuestionsActivity.startActivity(AskHelpDetailActivity.this, solveId);
            }
        });
    }

    private void initListHeaderView() {
        detailHeaderView = LayoutInflater.from(this).inflate(R.layout.layout_ask_help_detail_header_view, null);
        mUser_head_img = detailHeaderView.findViewById(R.id.user_head_img);
        // Fixes the asker's avatar size in the question header; the best-answer avatar keeps its
        // default size.
        mUser_head_img.setImageSize(60, 60);
        mTv_price = detailHeaderView.findViewById(R.id.tv_price);
        mTv_des = detailHeaderView.findViewById(R.id.tv_des);
        mTv_add_date = detailHeaderView.findViewById(R.id.tv_add_date);
        mTv_tv_num = detailHeaderView.findViewById(R.id.tv_num);
        ivAskHelpCoins = detailHeaderView.findViewById(R.id.iv_ask_help_coins);
        gridImageView = detailHeaderView.findViewById(R.id.grid_image);
    }

    private void initBestHeaderView() {
        bestHeaderView = LayoutInflater.from(this).inflate(R.layout.layout_ask_help_best_view, null);
        mBest_User_head_img = bestHeaderView.findViewById(R.id.user_head_img);
        mBest_Tv_des = bestHeaderView.findViewById(R.id.tv_des);
        mBest_Tv_add_date = bestHeaderView.findViewById(R.id.tv_add_date);
        gridImageViewBest = bestHeaderView.findViewById(R.id.grid_image);
    }

    /*
     * init head view
     */
    private void initHeadView() {
        HeadView headView = findViewById(R.id.head_view);
        headView.setTitle("详情");
        headView.setLeftBtn(R.mipmap.arrow_left_back, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Accepts answer id for question solveId. On success is_finish becomes "1" before the reloads,
     * so the list request carries it and the best-answer header can be built; fecthAskInfo will
     * also request page 1 again once its info arrives.
     */
    private void SubmitReplay(String id) {
        ProgressDialogUtil.showLoadingDialog(AskHelpDetailActivity.this, R.string.loading);
        RequestParams params = new RequestParams();
        params.put("ask_id", solveId);
        params.put("id", id);

        GeneralServiceBiz.getInstance(getApplicationContext()).SubmitReplay(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                // Rx ends a stream with either onCompleted or onError, so the loading dialog is
                // dismissed in both.
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse result) {
                // Response codes are handled the same way in all three requests: OK applies the
                // data, a relogin code shows the message and forces the login screen, and any
                // other code only shows the server's description.
                if (Constants.RESPONSE_OK.equals(result.getCode())) {
                    is_finish = "1";
                    //refresh ask info
                    fecthAskInfo();
                    fecthData(SwipyRefreshLayoutDirection.TOP);
                } else if (Constants.RESPONSE_RELOGIN.equals(result.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), result.getDescription());
                    LoginActivity.startActivityForceExit(AskHelpDetailActivity.this);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(result.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), result.getDescription());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), result.getDescription());
                }
            }
        });
    }

    /**
     * Loads the question itself and fills the header. On success it chains fecthData(TOP), so the
     * first answer list is requested only after is_finish has been taken from the question info.
     */
    private void fecthAskInfo() {
        RequestParams params = new RequestParams();
        params.put("id", solveId);

        GeneralServiceBiz.getInstance(getApplicationContext()).getAskInfo(params, new Observer<BaseResponse<AskInfoDetailBean>>() {
            @Override
            public void onCompleted() {
                // Stops the spinner for the info request; the list request started from onNext
                // manages the spinner for its own call.
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                mSwipeRefreshLayout.setRefreshing(false);
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
            }

            @Override
            public void onNext(BaseResponse<AskInfoDetailBean> result) {
                if (Constants.RESPONSE_OK.equals(result.getCode())) {
                    final AskInfoDetailBean askInfoDetailBean = result.getData();
                    ivAskHelpCoins.setVisibility(View.VISIBLE);
                    // A null or empty picture list hides the grid; otherwise the pictures are laid
                    // out three per row.
                    if (askInfoDetailBean.getPic_list() != null && askInfoDetailBean.getPic_list().size() > 0) {
                        gridImageView.setVisibility(View.VISIBLE);
                        gridImageView.setAlways_column(3);
                        gridImageView.setUrlList(askInfoDetailBean.getPic_list());
                    } else {
                        gridImageView.setVisibility(View.GONE);
                    }
                    mTv_price.setText(askInfoDetailBean.getPoints() + "");//金额
                    mTv_add_date.setText(DateTimeUtils.getRencentTime(askInfoDetailBean.getAdd_date()));
                    mTv_tv_num.setText("参与：" + askInfoDetailBean.getAnswer_num() + "人");
                    mTv_des.setText(askInfoDetailBean.getInfo());
                    // An int flag turned into a string, so getIs_finish() == 1 gives "1", the
                    // value the best-answer check in fecthData compares against.
                    is_finish = askInfoDetailBean.getIs_finish() + ""; // 是否被采纳

                    // Only the question's poster may accept answers; the same comparison hides the
                    // answer bar for the poster and shows it for everyone else.
                    solveHelpDetailAdapter.setCanAccept(askInfoDetailBean.getAdd_user_id().equals(LoginUtil.getUserId(AskHelpDetailActivity.this)));

                    if (askInfoDetailBean.getAdd_user_id().equals(LoginUtil.getUserId(AskHelpDetailActivity.this))) {
                        llSendSchedule.setVisibility(View.GONE);
                    } else {
                        llSendSchedule.setVisibility(View.VISIBLE);
                    }

                    // user info
                    mUser_head_img.setUserInfo(askInfoDetailBean.getHead_img(), askInfoDetailBean.getNickname(), askInfoDetailBean.getCompany_name(), askInfoDetailBean.getUser_name());
                    // Marks the asker's avatar as solved when the question's finish flag is 1.
                    mUser_head_img.setSolve(askInfoDetailBean.getIs_finish() == 1 ? true : false);
                    mUser_head_img.setHeadImgNameClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the avatar or name opens the poster's profile, with the
                            // poster id converted to an Integer for the jump.
                            JumpUtil.avatarNameJump(v.getContext(), Integer.valueOf(askInfoDetailBean.getAdd_user_id()));
                        }
                    });
                    fecthData(SwipyRefreshLayoutDirection.TOP);
                } else if (Constants.RESPONSE_RELOGIN.equals(result.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), result.getDescription());
                    LoginActivity.startActivityForceExit(AskHelpDetailActivity.this);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(result.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), result.getDescription());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), result.getDescription());
                }
            }
        });
    }

    /**
     * Fetches one page of answers. TOP replaces the list starting from page 1; any other direction
     * appends the next page. Example: after a TOP load page is "1"; a bottom pull asks for "2"; if
     * that request fails, page is set back to "1" so the next pull asks for "2" again.
     */
    private void fecthData(final SwipyRefreshLayoutDirection direction) {
        params.put("page_size", Constants.PAGE_SIZE);
        // Both values are written again on every call because is_finish can change after an accept
        // or a fresh question load.
        params.put("is_finish", is_finish);
        params.put("ask_id", solveId);
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            // A swipe already shows the spinner, so it is only switched on here for loads started
            // from code.
            if (!mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(true);
            }
            params.put("page", "1");
        } else {
            // Bottom loads rely on an earlier TOP load having put "page" into params;
            // Integer.parseInt throws on a missing or non-numeric value.
            int page = Integer.parseInt(params.get("page"));
            params.put("page", String.valueOf(page + 1));
        }
        // The page this call asked for is kept so its callbacks roll back the right number even if
        // another call changes params in the meantime.
        final String requestedPage = params.get("page");
        GeneralServiceBiz.getInstance(getApplicationContext()).getAnswerlist(params, new Observer<BaseResponse<AnswerListBean>>() {
            @Override
            public void onCompleted() {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                mSwipeRefreshLayout.setRefreshing(false);
                if (direction != SwipyRefreshLayoutDirection.TOP) {
                    params.replace("page", requestedPage, String.valueOf(Integer.parseInt(requestedPage) - 1));
                }
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                // The error image and message go into the empty view, which is shown only when the
                // adapter has no answers.
                emptyView.setEmptyViewImageResource(R.mipmap.def_empty_nework_err);
                emptyView.setNetErrorView(e);
            }

            @Override
            public void onNext(BaseResponse<AnswerListBean> dataResponse) {
                // A non-OK answer to a next-page request rolls the counter back too, so a failed
                // page is not skipped on the next pull.
                if (!Constants.RESPONSE_OK.equals(dataResponse.getCode()) && direction != SwipyRefreshLayoutDirection.TOP) {
                    params.replace("page", requestedPage, String.valueOf(Integer.parseInt(requestedPage) - 1));
                }
                if (Constants.RESPONSE_OK.equals(dataResponse.getCode())) {
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        //best head view
                        if (dataResponse.getData().getFinish_info() != null && is_finish.equals("1")) {
                            AskInfoDetailBean askInfoDetailBean = dataResponse.getData().getFinish_info();
                            // user info
                            mBest_User_head_img.setUserInfo(askInfoDetailBean.getHead_img(), askInfoDetailBean.getNickname(), askInfoDetailBean.getCompany_name(), askInfoDetailBean.getUser_name());
                            // add date
                            mBest_Tv_add_date.setText(DateTimeUtils.getRencentTime(askInfoDetailBean.getAdd_date()));
                            // answer des
                            mBest_Tv_des.setText(askInfoDetailBean.getAnswer());

                            solveHelpDetailAdapter.setHeaderView(bestHeaderView, 1);

                            if (askInfoDetailBean.getPic_list() != null && askInfoDetailBean.getPic_list().size() > 0) {
                                gridImageViewBest.setVisibility(View.VISIBLE);
                                gridImageViewBest.setAlways_column(3);
                                gridImageViewBest.setUrlList(askInfoDetailBean.getPic_list());
                            } else {
                                gridImageViewBest.setVisibility(View.GONE);
                            }
                        }
                        // list data
                        solveHelpDetailAdapter.setNewData(dataResponse.getData().getList());
                        // An empty first page switches the empty view from any earlier
                        // network-error state to the no-data image and title.
                        if (solveHelpDetailAdapter.getData().size() == 0) {
                            emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
                            emptyView.setEmptyViewTitle(getResources().getString(R.string.app_no_data));
                        }

                    } else {
                        solveHelpDetailAdapter.addData(dataResponse.getData().getList());
                        // Ends the load-more state once the new rows have been appended.
                        solveHelpDetailAdapter.loadMoreComplete();
                    }
                    // Bottom pulls are turned off once every answer is loaded: with a total of 12
                    // and 12 rows held, only TOP is allowed; with 10 of 12, BOTH.
                    if (solveHelpDetailAdapter.getData().size() == dataResponse.getData().getTotal()) {
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    } else {
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }
                } else if (Constants.RESPONSE_RELOGIN.equals(dataResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), dataResponse.getDescription());
                    LoginActivity.startActivityForceExit(AskHelpDetailActivity.this);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(dataResponse.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), dataResponse.getDescription());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), dataResponse.getDescription());
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // ask_id is attached to the page-end event, which pairs with the page start logged in
        // onResume.
        eventData.put("ask_id", solveId + "");
        AnalyzeAgent.getInstance().onPageEnd(getPageId(), eventData);
    }

    @Override
    public String getPageId() {
        // The fixed id checked in onResume and sent with the page-end event in onPause.
        return "page_help_detail";
    }

    /**
     * A successful AskSuccessEvent reloads both the question info and the first page of answers, so
     * counts and the list stay in step.
     */
    @Subscribe
    public void askSuccess(AskSuccessEvent askSuccessEvent) {
        fecthAskInfo();
        fecthData(SwipyRefreshLayoutDirection.TOP);
    }
}
