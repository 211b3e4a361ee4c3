/*
 * Lets the user pick one topic of a board from a paged list and returns it to the caller.
 * startActivityForResult launches it with request code 17, the board id and the thread id already
 * chosen. The first page is queued once the view exists. Later pages load on pull-up through a
 * shared params object whose "page" is advanced before each load-more and stepped back on failure.
 * Tapping a selectable item checks only that item, puts it as the "themeBean" extra of a RESULT_OK
 * intent and finishes; items with is_select 0 are refused with a toast.
 */
package com.lorlaren.dyrs.life.pages.attention.topic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseListResponseData;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.ThemeBean;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;
import com.lorlaren.dyrs.life.pages.attention.adapter.SelectTopicAdapter;
import com.lorlaren.dyrs.life.utils.Constants;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.List;

import rx.Observer;

public class SelectTopicActivity extends AppBaseActivity {
    /**
     * Sent as board_id with every page request.
     */
    private String board_id;
    private SelectTopicAdapter selectTopicAdapter;
    private SwipyRefreshLayout mSwipeRefreshLayout;
    private EmptyView emptyView;
    /**
     * On each loaded page, the item whose id as a string equals this value is marked checked.
     */
    private String selectThreadId;//已选择的threadId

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
        setContentView(R.layout.layout_refresh_recycler_view);
        initViews();
    }

    private void initViews() {
        initParam();
        initHeadView();
        mSwipeRefreshLayout = findViewById(R.id.swipy_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // The swipe direction tells getTopicList whether this is a fresh first page (TOP)
                // or a load-more.
                getTopicList(direction);
            }
        });
        RecyclerView mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setBackgroundResource(R.color.color_white);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        selectTopicAdapter = new SelectTopicAdapter();
        mRecyclerView.setAdapter(selectTopicAdapter);
        //emptyView
        emptyView = new EmptyView(this);
        // The adapter shows this view while its data is empty. Its content is switched to a
        // network error in onError or to the no-data image when total is 0.
        selectTopicAdapter.setEmptyView(emptyView);
        //headView
        LinearLayout linearLayout = (LinearLayout) LinearLayout.inflate(this, R.layout.view_space_top, null);
        linearLayout.setBackgroundResource(R.color.color_f2f2f2);
        selectTopicAdapter.addHeaderView(linearLayout);

        selectTopicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ThemeBean themeBean = selectTopicAdapter.getData().get(position);
                int is_select = themeBean.getIs_select();
                // An is_select of 0 refuses the pick and returns before any check mark or result
                // is touched.
                if (is_select == 0) {
                    ToastView.showAutoDismiss(getApplicationContext(), "本话题仅限管理员发布");
                    return;
                } else {
                    //重置所有
                    for (ThemeBean bean : selectTopicAdapter.getData()) {
                        bean.setChecked(false);
                    }
                    themeBean.setChecked(true);
                    selectTopicAdapter.notifyDataSetChanged();
                    Intent intent = new Intent();
                    intent.putExtra("themeBean", themeBean);
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
        });
        // Queues the first-page load on the view's message queue instead of running it inline in
        // onCreate.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                getTopicList(SwipyRefreshLayoutDirection.TOP);
            }
        });
    }

    private void initParam() {
        Intent intent = getIntent();
        if (intent != null) {
            board_id = intent.getStringExtra("board_id");
            selectThreadId = intent.getStringExtra("selectThreadId");
        }
    }

    private void initHeadView() {
        HeadView view = findViewById(R.id.head_view);
        view.setTitle("选择话题");
        view.setLeftBtn(R.mipmap.ic_close, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        view.setRightOneBtnGone();
    }

    /**
     * One params object is shared across calls so "page" survives between loads; each call
     * rewrites page_size, page and board_id.
     */
    private RequestParams params = new RequestParams();

    /**
     * For example, a TOP load sets page "1", a pull-up then sends "2", and if that request fails
     * rollBackPage sets it back to "1".
     */
    private void getTopicList(final SwipyRefreshLayoutDirection direction) {
        params.put("page_size", Constants.PAGE_SIZE);
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            // A pull-down always restarts from page 1, whatever had been loaded before.
            params.put("page", "1");
        } else {
            // Relies on a TOP load having stored "page" first; otherwise valueOf(null) throws. The
            // page is advanced before the request and stepped back again if the load-more fails.
            String page = params.get("page");
            Integer aInt = Integer.valueOf(page);
            params.put("page", String.valueOf(++aInt));
        }
        params.put("board_id", board_id);
        GeneralServiceBiz.getInstance(this).getTopicTheme(params, new Observer<BaseResponse<
                BaseListResponseData<ThemeBean>>>() {
            @Override
            public void onCompleted() {
                // Stops the refresh spinner when the request finishes normally.
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                mSwipeRefreshLayout.setRefreshing(false);
                // The page is stepped back before the error view and toast are shown, so the next
                // pull-up asks for the same page again.
                rollBackPage(direction);
                emptyView.setNetErrorView(e);
                ToastView.showNetWorkExceptionAutoDissmiss(SelectTopicActivity.this, e);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<ThemeBean>> topicListDatas) {
                if (Constants.RESPONSE_OK.equals(topicListDatas.getCode())) {
                    List<ThemeBean> list = topicListDatas.getData().getList();
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        // A TOP load replaces the list, while a load-more appends the page and
                        // ends the adapter's load-more state.
                        selectTopicAdapter.setNewData(list);
                    } else {
                        selectTopicAdapter.addData(list);
                        selectTopicAdapter.loadMoreComplete();
                    }
                    if (!TextUtils.isEmpty(selectThreadId)) {
                        // Only the items of this page are re-marked, and only when a thread id was
                        // passed in. For example, with selectThreadId "12" the bean whose id is 12
                        // is checked and the rest of the page is unchecked.
                        for (ThemeBean bean : list) {
                            bean.setChecked(false);
                            if (String.valueOf(bean.getId()).equals(selectThreadId)) {
                                bean.setChecked(true);
                            }
                        }
                    }
                    // 全部加载完后只允许下拉刷新
                    if (selectTopicAdapter.getData().size() == topicListDatas.getData().getTotal()) {
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    } else {
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }
                    // 无数据
                    if (topicListDatas.getData().getTotal() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
                        emptyView.setEmptyViewTitle(getResources().getString(R.string.app_no_data));
                    }
                } else {
                    // A non-OK code also undoes the page advance, then shows the server's
                    // description.
                    rollBackPage(direction);
                    ToastView.showAutoDismiss(SelectTopicActivity.this, topicListDatas.getDescription());
                }
            }
        });
    }

    private void rollBackPage(SwipyRefreshLayoutDirection direction) {
        // Only non-TOP loads advanced the page, so only they step it back, for example from "3" to
        // "2".
        if (direction != SwipyRefreshLayoutDirection.TOP) {
            params.put("page", String.valueOf(Integer.valueOf(params.get("page")) - 1));
        }
    }


    /**
     * The caller receives request code 17 in onActivityResult, with the chosen ThemeBean under
     * "themeBean" when the result is RESULT_OK.
     */
    public static void startActivityForResult(Activity context, String boardId, String selectThreadId) {
        Intent intent = new Intent();
        intent.putExtra("board_id", boardId);
        intent.putExtra("selectThreadId", selectThreadId);
        intent.setClass(context, SelectTopicActivity.class);
        context.startActivityForResult(intent, 17);
    }

    @Override
    public String getPageId() {
        return "page_topic_select";
    }
}
