/*
 * Shows a paged, pull-to-refresh list of CommentBean rows from getCommentMine, and opens the
 * related thread when a row or one of its links is tapped. initView wires the swipe layout,
 * adapter, divider and click handlers, then schedules a first page-1 load. Each swipe calls
 * fecthData, which reuses the params field and advances its "page" value before a load-more; a
 * failed load-more puts the page back using the value captured for that request. The screen reuses
 * the activity_attention_me layout, which must provide head_view, swipy_container and
 * recycler_view.
 */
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
import com.lorlaren.dyrs.life.bean.CommentBean;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;
import com.lorlaren.dyrs.life.pages.adapter.CommentMineAdapter;
import com.lorlaren.dyrs.life.pages.attention.topic.TopicDetailActivity;
import com.lorlaren.dyrs.life.pages.attention.tribe.ContentDetailActivity;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.utils.Constants;
import com.lorlaren.dyrs.life.widget.KvSwipeRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import rx.Observer;

/**
 * 评论列表
 */
public class CommentMineActivity extends AppBaseActivity {

    private KvSwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Paging state reused across requests. "page" is stored as a string; it moves forward only on
     * load-more and resets to "1" on refresh.
     */
    private RequestParams params = new RequestParams();
    private CommentMineAdapter commentMineAdapter; // 列表适配器
    private EmptyView emptyView; //空布局
    private HeadView headView;

    /**
     * Launches this screen with an explicit intent that carries no extras.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, CommentMineActivity.class);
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
        setContentView(R.layout.activity_attention_me);
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        initHeadView();

        mSwipeRefreshLayout = this.findViewById(R.id.swipy_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                fecthData(direction);
            }
        });
        RecyclerView recyclerView = this.findViewById(R.id.recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        commentMineAdapter = new CommentMineAdapter();
        recyclerView.setAdapter(commentMineAdapter);

        // The adapter shows this view when it has no rows. fecthData sets its image and title for
        // the no-data and network-error cases.
        emptyView = new EmptyView(this);
        commentMineAdapter.setEmptyView(emptyView);

        // 分割线
        DividerItemDecoration mDivider = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        // Draws the custom_divider drawable between the rows of the vertical list.
        mDivider.setDrawable(ContextCompat.getDrawable(this, R.drawable.custom_divider));
        recyclerView.addItemDecoration(mDivider);

        commentMineAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CommentBean commentBean = commentMineAdapter.getData().get(position);
                // Starts from the row's post_id but prefers post_info's id when post_info exists
                // and that id is positive. For example, post_id 12 with a post_info id of 40
                // passes 40, while a post_info id of 0 passes 12. thread_type 1 opens
                // ContentDetailActivity, 2 opens TopicDetailActivity, and any other type does
                // nothing. Both destinations read thread_info's id, so thread_info must be
                // non-null for those types.
                int postId = commentBean.getPost_id();
                switch (commentBean.getThread_type()){
                    case 1: // 文章
                        if(commentBean.getPost_info()!=null&&commentBean.getPost_info().getId()>0){
                            postId = commentBean.getPost_info().getId();
                        }
                        ContentDetailActivity.startActivity(CommentMineActivity.this,commentBean.getThread_info().getId(),postId);
                        break;
                    case 2: // 话题
                        if(commentBean.getPost_info()!=null&&commentBean.getPost_info().getId()>0){
                            postId = commentBean.getPost_info().getId();
                        }
                        TopicDetailActivity.startActivity(CommentMineActivity.this, commentBean.getThread_info().getId(), postId);
                        break;
                }
            }
        });
        commentMineAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Unlike a row tap, these links pass post_id without checking post_info, and they
                // choose the destination by which view was tapped rather than by thread_type.
                switch (view.getId()){
                    case R.id.ll_topic: // 话题
                        TopicDetailActivity.startActivity(CommentMineActivity.this, commentMineAdapter.getData().get(position).getThread_info().getId(), commentMineAdapter.getData().get(position).getPost_id());
                        break;
                    case R.id.ll_post: // 内容
                        ContentDetailActivity.startActivity(CommentMineActivity.this,commentMineAdapter.getData().get(position).getThread_info().getId(),commentMineAdapter.getData().get(position).getPost_id());
                        break;
                }
            }
        });
        // Deferred to the view's message queue so the first TOP load, which also sets page to "1",
        // runs after onCreate has returned.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                fecthData(SwipyRefreshLayoutDirection.TOP);
            }
        });
    }

    /**
     * 初始化头部
     */
    private void initHeadView() {
        headView = this.findViewById(R.id.head_view);
        headView.setTitle("评论");
        headView.setLeftBtn(R.mipmap.arrow_left_back, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * 请求数据
     * direction 刷新数据还是加载更多数据
     */
    private void fecthData(final SwipyRefreshLayoutDirection direction) {
        // No type parameter is sent; only page_size and page are set for this list.
        params.put("page_size", Constants.PAGE_SIZE);
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            // A pull-down gesture already shows the spinner, while the programmatic first load
            // turns it on itself.
            if (!mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(true);
            }
            params.put("page", "1");
        } else {
            // The page number advances before the request and is put back if the request fails.
            int page = Integer.parseInt(params.get("page"));
            params.put("page", String.valueOf(page + 1));
        }
        // Captures the page this request asked for, so onError computes the rollback from it
        // rather than from the field, which a later request may have changed. For example, a
        // failed request for "4" sets page back to "3".
        final String requestedPage = params.get("page");
        GeneralServiceBiz.getInstance(this.getApplicationContext())
                .getCommentMine(params, new Observer<BaseResponse<BaseListResponseData<CommentBean>>>() {
                    @Override
                    public void onCompleted() {
                        // Clears the spinner on normal completion. onError clears it too, since
                        // onCompleted does not follow an error.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        // Only load-more requests advanced the page, so only they are rolled back.
                        // They asked for page 2 or higher, so the restored value is at least 1.
                        if (direction != SwipyRefreshLayoutDirection.TOP) {
                            params.replace("page", requestedPage, String.valueOf(Integer.parseInt(requestedPage) - 1));
                        }
                        ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                        emptyView.setEmptyViewImageResource(R.mipmap.def_empty_nework_err);
                        emptyView.setNetErrorView(e);
                    }

                    @Override
                    public void onNext(BaseResponse<BaseListResponseData<CommentBean>> result) {
                        if (Constants.RESPONSE_OK.equals(result.getCode())) {
                            if (direction == SwipyRefreshLayoutDirection.TOP) {
                                commentMineAdapter.setNewData(result.getData().getList());
                            } else {
                                commentMineAdapter.addData(result.getData().getList());
                                commentMineAdapter.loadMoreComplete();
                            }
                            // Compares the loaded rows with the server's total. For example, with
                            // a total of 25 and 20 rows loaded, BOTH lets pull-up fetch the rest;
                            // with 25 loaded, only pull-down remains.
                            if (commentMineAdapter.getData().size() == result.getData().getTotal()) {
                                // 没有更多的数据了
                                mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                            } else {
                                mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                            }
                            // An empty successful result replaces any earlier network-error image
                            // with the no-data image and title.
                            if (commentMineAdapter.getData().size() == 0) {
                                emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
                                emptyView.setEmptyViewTitle(getResources().getString(R.string.app_no_data));
                            }
                        } else if (Constants.RESPONSE_RELOGIN.equals(result.getCode())) {
                            ToastView.showAutoDismiss(getApplicationContext(), result.getDescription());
                            LoginActivity.startActivityForceExit(CommentMineActivity.this);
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
        // Fixed analytics page id used by onResume and onPause.
        return "page_message_comment";
    }
}
