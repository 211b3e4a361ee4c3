package com.lorlaren.dyrs.life.pages.main.message;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseListResponseData;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.IndexNoticeBean;
import com.lorlaren.dyrs.life.bean.NewsBean;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.pages.work.NewsDetailActivity;
import com.lorlaren.dyrs.life.pages.work.NewsListAdapter;
import com.lorlaren.dyrs.life.utils.Constants;
import com.lorlaren.dyrs.life.widget.KvSwipeRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import rx.Observer;

/**
 * Message centre screen: a header with follow, comment and like badges that open their own lists,
 * shown above a paged news list loaded with type "1".
 */
public class MessageCenterActivity extends AppBaseActivity {

    private KvSwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Kept across loads so "page" carries over between a pull-down and later pull-ups. The badge
     * requests build their own params and leave this one untouched.
     */
    private RequestParams params = new RequestParams();

    private HeadView headView;
    private RecyclerView recyclerView;
    private NewsListAdapter messageCenterAdapter;

    private ImageView ivGuanzhu;
    private TextView tvGuanzhuNum;
    private ImageView ivPinglun;
    private TextView tvPinglunNum;
    private ImageView ivZan;
    private TextView tvZanNum;

    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MessageCenterActivity.class);
        context.startActivity(intent);
    }

    /**
     * Badge counts are fetched again on every resume, so they update after returning from the
     * attention, comment or like pages.
     */
    @Override
    protected void onResume() {
        super.onResume();
        fecthNoticeIndex();

        // getPageId returns a fixed non-empty id, so page start and page end are reported in
        // pairs.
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        initView();
    }

    private void initView() {
        initHeadView();

        mSwipeRefreshLayout = findViewById(R.id.swipy_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                fecthData(direction);
            }
        });

        headView = findViewById(R.id.head_view);
        recyclerView = findViewById(R.id.recycler_view);
        // use a linear layout manager
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        messageCenterAdapter = new NewsListAdapter();
        recyclerView.setAdapter(messageCenterAdapter);
        // Must run after the adapter is created, because the header is added to
        // messageCenterAdapter.
        initRecyclerViewHead();
        messageCenterAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                NewsDetailActivity.startActivity(MessageCenterActivity.this,
                        messageCenterAdapter.getData().get(position).getId() + "",
                        1);
            }
        });
        // 加载 数据
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                // Posted rather than called directly so the first load runs once the layout is
                // attached. This TOP load also sets "page" before any pull-up can read it.
                fecthData(SwipyRefreshLayoutDirection.TOP);
            }
        });
    }

    private void initRecyclerViewHead() {
        // Inflated with no parent; addHeaderView attaches it above the list items.
        LinearLayout head_view = (LinearLayout) LinearLayout.inflate(this, R.layout.view_header_message_center, null);
        ivGuanzhu = head_view.findViewById(R.id.iv_guanzhu);
        tvGuanzhuNum = head_view.findViewById(R.id.tv_guanzhu_num);
        ivPinglun = head_view.findViewById(R.id.iv_pinglun);
        tvPinglunNum = head_view.findViewById(R.id.tv_pinglun_num);
        ivZan = head_view.findViewById(R.id.iv_zan);
        tvZanNum = head_view.findViewById(R.id.tv_zan_num);
        ivGuanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AttentionMeActivity.startActivity(MessageCenterActivity.this);
            }
        });
        ivPinglun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommentMineActivity.startActivity(MessageCenterActivity.this);
            }
        });
        ivZan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PraiseMineActivity.startActivity(MessageCenterActivity.this);
            }
        });
        messageCenterAdapter.addHeaderView(head_view);
    }

    private void initHeadView() {
        headView = findViewById(R.id.head_view);
        headView.setTitle("消息中心");
        headView.setLeftBtn(R.mipmap.arrow_left_back, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headView.getRightOneTextView().setTextColor(Color.parseColor("#666666"));
        headView.setRightText("全部已读", new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                submitNoticeRead();
            }
        });
    }

    /**
     * Marks all notices read on the server. On success the three badges are hidden locally and the
     * counts are not fetched again.
     */
    private void submitNoticeRead() {
        RequestParams params = new RequestParams();
        GeneralServiceBiz
                .getInstance(getApplicationContext())
                .submitNoticeRead(params, new Observer<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                        // Either onCompleted or onError ends the stream, so both stop the spinner.
                        // Stopping it when none is showing has no visible effect.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                    }

                    @Override
                    public void onNext(BaseResponse result) {
                        if (Constants.RESPONSE_OK.equals(result.getCode())) {
                            tvGuanzhuNum.setVisibility(View.GONE);
                            tvPinglunNum.setVisibility(View.GONE);
                            tvZanNum.setVisibility(View.GONE);
                        } else if (Constants.RESPONSE_RELOGIN.equals(result.getCode())) {
                            // The server's message is shown before the forced switch to login.
                            ToastView.showAutoDismiss(getApplicationContext(), result.getDescription());
                            LoginActivity.startActivityForceExit(MessageCenterActivity.this);
                        } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(result.getCode())) {
                            ToastView.showAutoDismiss(getApplicationContext(), result.getDescription());
                        } else {
                            ToastView.showAutoDismiss(getApplicationContext(), result.getDescription());
                        }
                    }
                });
    }

    /**
     * Fetches unread counts. A count of 0 hides its badge; any other value shows the number.
     */
    private void fecthNoticeIndex() {
        RequestParams params = new RequestParams();
        GeneralServiceBiz
                .getInstance(getApplicationContext())
                .getNoticeIndex(params, new Observer<BaseResponse<IndexNoticeBean>>() {
                    @Override
                    public void onCompleted() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                    }

                    @Override
                    public void onNext(BaseResponse<IndexNoticeBean> result) {
                        if (Constants.RESPONSE_OK.equals(result.getCode())) {

                            // Read without a null check, so an OK response must carry data.
                            IndexNoticeBean data = result.getData();
                            if (data.getFollow_num() == 0) {
                                tvGuanzhuNum.setVisibility(View.GONE);
                            } else {
                                tvGuanzhuNum.setVisibility(View.VISIBLE);
                                // Made a String because setText(int) would be taken as a resource
                                // id. A count of 5 shows as "5".
                                tvGuanzhuNum.setText(data.getFollow_num() + "");
                            }
                            if (data.getTalk_num() == 0) {
                                tvPinglunNum.setVisibility(View.GONE);
                            } else {
                                tvPinglunNum.setVisibility(View.VISIBLE);
                                tvPinglunNum.setText(data.getTalk_num() + "");
                            }
                            if (data.getLike_num() == 0) {
                                tvZanNum.setVisibility(View.GONE);
                            } else {
                                tvZanNum.setVisibility(View.VISIBLE);
                                tvZanNum.setText(data.getLike_num() + "");
                            }
                        } else if (Constants.RESPONSE_RELOGIN.equals(result.getCode())) {
                            ToastView.showAutoDismiss(getApplicationContext(), result.getDescription());
                            LoginActivity.startActivityForceExit(MessageCenterActivity.this);
                        } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(result.getCode())) {
                            ToastView.showAutoDismiss(getApplicationContext(), result.getDescription());
                        } else {
                            ToastView.showAutoDismiss(getApplicationContext(), result.getDescription());
                        }
                    }
                });
    }

    /**
     * Loads one page of news. TOP resets to page 1 and replaces the list; any other direction
     * requests the stored page + 1 and appends. A pull-up parses the stored "page", so a TOP load
     * must have run first.
     */
    private void fecthData(final SwipyRefreshLayoutDirection direction) {

        params.put("page_size", Constants.PAGE_SIZE);
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            // A pull-down gesture already shows the spinner; only the posted first load needs it
            // switched on here.
            if (!mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(true);
            }
            params.put("page", "1");
        } else {
            int page = Integer.parseInt(params.get("page"));
            params.put("page", String.valueOf(page + 1));
        }

        // Captured so a failed pull-up steps back from the page this request asked for. For
        // example, a failed request for page 3 restores 2.
        final String requestedPage = params.get("page");
        params.put("type", "1");
        GeneralServiceBiz.getInstance(getApplicationContext()).getNewsData(params, new Observer<BaseResponse<BaseListResponseData<NewsBean>>>() {
            @Override
            public void onCompleted() {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                mSwipeRefreshLayout.setRefreshing(false);
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                if (direction != SwipyRefreshLayoutDirection.TOP) {
                    params.replace("page", requestedPage, String.valueOf(Integer.parseInt(requestedPage) - 1));
                }
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<NewsBean>> result) {
                if (Constants.RESPONSE_OK.equals(result.getCode())) {
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        messageCenterAdapter.setNewData(result.getData().getList());
                    } else {
                        messageCenterAdapter.addData(result.getData().getList());
                        messageCenterAdapter.loadMoreComplete();
                    }
                    // Once every item is loaded, pull-up is turned off; otherwise both directions
                    // stay enabled. For example, 20 loaded of 25 keeps pull-up, and 25 of 25
                    // removes it.
                    if (messageCenterAdapter.getData().size() == result.getData().getTotal()) {
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    } else {
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }
                } else if (Constants.RESPONSE_RELOGIN.equals(result.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), result.getDescription());
                    LoginActivity.startActivityForceExit(MessageCenterActivity.this);

                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(result.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), result.getDescription());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), result.getDescription());
                }
            }
        });
    }

    @Override
    public String getPageId() {
        return "page_message_center";
    }

}
