/*
 * Shows a paged list of the topics under one board, whose id arrives as an intent extra, and lets
 * the user follow or unfollow each one. A pull from the top reloads page 1, and a pull from the
 * bottom asks for the next page. The shared listParams holds the current page number between
 * pulls, and a failed request rolls that number back. A tap on an item's follow button sends a
 * follow or unfollow request for that row, and on success the row's bean is updated in place and
 * the list redrawn.
 */
package com.lorlaren.dyrs.life.pages.attention.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseListResponseData;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.ThemeBean;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;
import com.lorlaren.dyrs.life.pages.attention.adapter.TopicSquareAdapter;
import com.lorlaren.dyrs.life.utils.AnalyzeUtils;
import com.lorlaren.dyrs.life.utils.Constants;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import rx.Observer;

public class ChildTopicActivity extends AppBaseActivity {

    private HeadView mHeadView;
    private SwipyRefreshLayout mSwipeRefreshLayout;
    /**
     * Kept for the whole life of the activity so that "page" persists between pulls; getTopicList
     * reads and increments it and rollbackPage lowers it.
     */
    private RequestParams listParams = new RequestParams();
    public Context mContext;
    private TopicSquareAdapter squareAdapter;
    private String boardId;
    /**
     * Intent extra key written by startActivity and read back by initParams.
     */
    public static final String BOARD_ID = "board_id";
    private EmptyView emptyView;

    @Override
    public String getPageId() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_refresh_recycler_view);
        setStatusBar(R.color.color_white, R.color.color_black);
        mContext = this;
        initViews();
    }

    private void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            boardId = intent.getStringExtra(BOARD_ID);
        }
    }

    private void initHeadView() {
        mHeadView = findViewById(R.id.head_view);
        mHeadView.setTitle("子话题");
        mHeadView.setLeftBtn(R.mipmap.arrow_left_back, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();
    }

    private void initViews() {
        initHeadView();

        mSwipeRefreshLayout = findViewById(R.id.swipy_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                getTopicList(direction);
            }
        });
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setBackgroundResource(R.color.color_white);
        // 给recyclerView设置布局管理器
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        // 给recyclerView设置适配器
        squareAdapter = new TopicSquareAdapter();
        // The adapter shows this empty view while the list is empty; the list callbacks later
        // switch it to a network-error or no-data state.
        emptyView = new EmptyView(mContext);
        squareAdapter.setEmptyView(emptyView);
        recyclerView.setAdapter(squareAdapter);
        squareAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.tv_is_attention) {//点击了关注按钮
                    // is_follow 0 means not followed, so the tap follows; any other value is taken
                    // as followed, so the tap unfollows.
                    if (squareAdapter.getData().get(position).getIs_follow() == 0) {
                        themeFollowCreate(position);
                    } else {
                        themeFollowCancel(position);
                    }
                }
            }
        });
        squareAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The numeric topic id is turned into a string by concatenating it with an empty
                // string, and the title is passed along with it.
                TopicDetailActivity.startActivity(mContext, squareAdapter.getData().get(position).getId() + "", squareAdapter.getData().get(position).getTitle());
            }
        });

        // Reads boardId before the first request is queued, so page 1 is requested with the right
        // board_id.
        initParams();
        // Posting defers the first load until the layout's message queue runs, after the views
        // have been set up.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                getTopicList(SwipyRefreshLayoutDirection.TOP);
            }
        });
    }

    /**
     * Builds the request from listParams and loads one page. TOP resets page to "1"; any other
     * direction adds one to the stored page. The bottom path relies on an earlier TOP load having
     * already stored a page value.
     */
    private void getTopicList(final SwipyRefreshLayoutDirection direction) {
        listParams.put("page_size", Constants.PAGE_SIZE);
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            listParams.put("page", "1");
        } else {
            Integer page = Integer.valueOf(listParams.get("page"));
            listParams.put("page", String.valueOf(page + 1));
        }
        listParams.put("board_id",boardId);
        // Captures the page this request asked for, so the callbacks can roll back exactly that
        // step even if listParams changes later.
        final String requestPage = listParams.get("page");
        GeneralServiceBiz.getInstance(this).getTopicTheme(listParams, new Observer<BaseResponse<BaseListResponseData<ThemeBean>>>() {

            @Override
            public void onCompleted() {
                mSwipeRefreshLayout.setRefreshing(false);

            }

            @Override
            public void onError(Throwable e) {
                // Under the RxJava contract onCompleted is not called after onError, so the
                // spinner must be stopped here as well.
                mSwipeRefreshLayout.setRefreshing(false);
                emptyView.setNetErrorView(e);
                ToastView.showNetWorkExceptionAutoDissmiss(ChildTopicActivity.this, e);
                rollbackPage(direction, requestPage);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<ThemeBean>> topicListDatas) {
                if (Constants.RESPONSE_OK.equals(topicListDatas.getCode())) {
                    // A TOP load replaces the whole list, while a bottom load appends the new page
                    // to the rows already shown.
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        squareAdapter.setNewData(topicListDatas.getData().getList());
                    } else {
                        squareAdapter.addData(topicListDatas.getData().getList());
                        squareAdapter.loadMoreComplete();
                    }
                    // Bottom loading stays allowed only while fewer rows are shown than the server
                    // total. For example, with 20 of 25 loaded the direction is BOTH; once all 25
                    // are loaded it becomes TOP only.
                    if (squareAdapter.getData().size() == topicListDatas.getData().getTotal()) {
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    } else {
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }
                    // A server total of 0 changes the empty view from its default look to the
                    // no-data image and title.
                    if (topicListDatas.getData().getTotal() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
                        emptyView.setEmptyViewTitle(getResources().getString(R.string.app_no_data));
                    }
                } else {
                    // A response whose code is not OK counts as a failure: its description is
                    // shown as a toast, and a bottom pull gives back its page increment.
                    ToastView.showAutoDismiss(ChildTopicActivity.this, topicListDatas.getDescription());
                    rollbackPage(direction, requestPage);
                }
            }
        });
    }

    /**
     * Only bottom pulls change the page, so only they are undone. For example, requestPage "3"
     * becomes "2", and the next bottom pull asks for page 3 again. requestPage is passed as the
     * expected current value for the replacement.
     */
    private void rollbackPage(SwipyRefreshLayoutDirection direction, String requestPage) {
        if (direction != SwipyRefreshLayoutDirection.TOP) {
            listParams.replace("page", requestPage, String.valueOf(Integer.valueOf(requestPage) - 1));
        }
    }

    /**
     * Sends an unfollow request for the topic at this position. The server's description is shown
     * as a toast whatever the result; only an OK code clears is_follow, redraws the list and logs
     * an analytics event. The position is fixed when the tap happens.
     */
    private void themeFollowCancel(final int position) {
        RequestParams params = new RequestParams();
        params.put("id", squareAdapter.getData().get(position).getId() + "");

        GeneralServiceBiz.getInstance(mContext).themeFollowCancel(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                ToastView.showAutoDismiss(mContext, baseResponse.getDescription());
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    ThemeBean bean = squareAdapter.getData().get(position);
                    bean.setIs_follow(0);
                    squareAdapter.notifyDataSetChanged();
                    AnalyzeUtils.clickEvent("topic_id", bean.getId(), "topic_unfollow", "page_topic_theme_more");
                }
            }
        });
    }

    /**
     * Mirror of themeFollowCancel: sends a follow request, and on an OK code sets is_follow to 1,
     * redraws the list and logs the follow event.
     */
    private void themeFollowCreate(final int position) {
        RequestParams params = new RequestParams();
        params.put("id", squareAdapter.getData().get(position).getId() + "");

        GeneralServiceBiz.getInstance(mContext).themeFollowCreate(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                ToastView.showAutoDismiss(mContext, baseResponse.getDescription());
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    ThemeBean bean = squareAdapter.getData().get(position);
                    bean.setIs_follow(1);
                    squareAdapter.notifyDataSetChanged();
                    AnalyzeUtils.clickEvent("topic_id", bean.getId(), "topic_follow", "page_topic_theme_more");
                }
            }
        });
    }

    /**
     * The entry point for other screens; the board id passed here is the one initParams reads.
     */
    public static void startActivity(Context context, String boardId) {
        Intent intent = new Intent();
        intent.setClass(context, ChildTopicActivity.class);
        intent.putExtra(BOARD_ID, boardId);
        context.startActivity(intent);
    }
}
