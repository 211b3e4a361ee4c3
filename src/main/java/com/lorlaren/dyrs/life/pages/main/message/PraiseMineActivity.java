package com.lorlaren.dyrs.life.pages.main.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseListResponseData;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.PraiseMineBean;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;
import com.lorlaren.dyrs.life.pages.adapter.PraiseMineAdapter;
import com.lorlaren.dyrs.life.pages.attention.topic.TopicDetailActivity;
import com.lorlaren.dyrs.life.pages.attention.tribe.ContentDetailActivity;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.utils.Constants;
import com.lorlaren.dyrs.life.widget.KvSwipeRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import rx.Observer;

/**
 * Paged list of like notices, titled "赞", with pull-down refresh and pull-up paging.
 */
public class PraiseMineActivity extends AppBaseActivity {


    private HeadView headView;
    private RecyclerView mRecyclerView;
    private KvSwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Keeps "page" between loads. rollbackPage lowers it again after a failed pull-up.
     */
    private RequestParams params = new RequestParams();
    private PraiseMineAdapter praiseMineAdapter;
    private EmptyView emptyView;

    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, PraiseMineActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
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
        // Reuses the attention list layout, which must provide head_view, swipy_container and
        // recycler_view.
        setContentView(R.layout.activity_attention_me);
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

        mRecyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        praiseMineAdapter = new PraiseMineAdapter();
        mRecyclerView.setAdapter(praiseMineAdapter);

        emptyView = new EmptyView(this);
        // The adapter shows emptyView while its data is empty. Its image and text are switched
        // later between network error and no data.
        praiseMineAdapter.setEmptyView(emptyView);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.custom_divider));
        mRecyclerView.addItemDecoration(itemDecoration);
        //item 中view 的点击
        praiseMineAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Both targets open by the thread's id; the topic page also receives the cover
                // image.
                switch (view.getId()) {
                    case R.id.ll_post:
                        ContentDetailActivity.startActivity(PraiseMineActivity.this,
                                praiseMineAdapter.getData().get(position).getThread_info().getId() + "");

                        break;
                    case R.id.ll_topic:
                        TopicDetailActivity.startActivity(PraiseMineActivity.this,
                                praiseMineAdapter.getData().get(position).getThread_info().getId() + "",
                                praiseMineAdapter.getData().get(position).getThread_info().getCover_img());
                        break;
                }
            }
        });
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                // Posted so the first load runs after layout. It also sets "page" before any
                // pull-up reads it.
                fecthData(SwipyRefreshLayoutDirection.TOP);
            }
        });
    }

    private void initHeadView() {
        headView = findViewById(R.id.head_view);
        headView.setTitle("赞");
        headView.setLeftBtn(R.mipmap.arrow_left_back, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Same paging scheme as the message centre: TOP resets to page 1 and replaces the list; other
     * directions request page + 1 and append.
     */
    private void fecthData(final SwipyRefreshLayoutDirection direction) {

        params.put("page_size", Constants.PAGE_SIZE);
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            if (!mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(true);
            }
            params.put("page", "1");
        } else {
            int page = Integer.parseInt(params.get("page"));
            params.put("page", String.valueOf(page + 1));
        }
        GeneralServiceBiz.getInstance(getApplicationContext()).getPraiseMine(params, new Observer<BaseResponse<BaseListResponseData<PraiseMineBean>>>() {
            @Override
            public void onCompleted() {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                mSwipeRefreshLayout.setRefreshing(false);
                // Rolled back first so the next pull-up retries the same page.
                rollbackPage(direction);
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                emptyView.setEmptyViewImageResource(R.mipmap.def_empty_nework_err);
                emptyView.setNetErrorView(e);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<PraiseMineBean>> result) {
                // Any non-OK code undoes the page increment. For example, a rejected page 3 leaves
                // "page" at 2.
                if (!Constants.RESPONSE_OK.equals(result.getCode())) {
                    rollbackPage(direction);
                }
                if (Constants.RESPONSE_OK.equals(result.getCode())) {
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        praiseMineAdapter.setNewData(result.getData().getList());
                    } else {
                        praiseMineAdapter.addData(result.getData().getList());
                        praiseMineAdapter.loadMoreComplete();
                    }
                    // With every item loaded, only pull-down stays enabled.
                    if (praiseMineAdapter.getData().size() == result.getData().getTotal()) {
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    } else {
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }

                    // Checked after the data change, so an empty first page gets the no-data image
                    // and title instead of an earlier error look.
                    if (praiseMineAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
                        emptyView.setEmptyViewTitle(getResources().getString(R.string.app_no_data));
                    }
                } else if (Constants.RESPONSE_RELOGIN.equals(result.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), result.getDescription());
                    LoginActivity.startActivityForceExit(PraiseMineActivity.this);

                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(result.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), result.getDescription());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), result.getDescription());
                }
            }
        });
    }

    /**
     * Pull-down always restarts at page 1, so only pull-up pages are undone. Here "page" was just
     * raised by this request, so it is at least 2.
     */
    private void rollbackPage(SwipyRefreshLayoutDirection direction) {
        if (direction != SwipyRefreshLayoutDirection.TOP) {
            int page = Integer.parseInt(params.get("page"));
            params.put("page", String.valueOf(page - 1));
        }
    }

    @Override
    public String getPageId() {
        return "page_message_like";
    }
}
