/*
 * Shows a paged list of the comments written by the user passed in the fragment arguments. It uses
 * the same paging scheme as the thread list: the shared params hold page_size, page and id, a top
 * pull reloads page one, and a bottom pull or load-more appends the next page. fetchData advances
 * page before each bottom request, and onLoadMoreFailed steps it back when that request errors or
 * returns a non-OK code. Tapping a row opens the thread or topic at that comment, while the post
 * and topic blocks inside a row open the parent item itself. A long press shows the comment text
 * in a dialog.
 */
package com.lorlaren.dyrs.life.pages.mine.homepage;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseListResponseData;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.User;
import com.lorlaren.dyrs.life.bean.UserComment;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.net.UserLoginBiz;
import com.lorlaren.dyrs.life.pages.AppBaseFragment;
import com.lorlaren.dyrs.life.pages.attention.topic.TopicDetailActivity;
import com.lorlaren.dyrs.life.pages.attention.tribe.ContentDetailActivity;
import com.lorlaren.dyrs.life.utils.Constants;
import com.lorlaren.dyrs.life.widget.WJBtnDialogView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import rx.Observer;

/**
 * 读取登陆用户评论列表
 */
public class MineCommentFragment extends AppBaseFragment {

    private SwipyRefreshLayout mSwipeRefreshLayout;
    private PersonCommentAdapter adapter;
    private EmptyView emptyView;
    /**
     * Shared between calls so the page counter persists; fetchData and onLoadMoreFailed both read
     * and write its "page" entry.
     */
    private RequestParams params = new RequestParams();

    /**
     * Owner of the listed comments, read from the arguments under USER_KEY; while it is null,
     * fetchData does nothing.
     */
    private User user;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_refresh_recycler_view_no_head;
    }

    @Override
    protected void initView(View v) {
        mSwipeRefreshLayout = v.findViewById(R.id.swipy_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                fetchData(direction);
            }
        });
        RecyclerView team_rv = v.findViewById(R.id.recycler_view);
        team_rv.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new PersonCommentAdapter();
        team_rv.setAdapter(adapter);

        emptyView = new EmptyView(mContext);
        adapter.setEmptyView(emptyView);
        adapter.disableLoadMoreIfNotFullPage(team_rv);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                fetchData(SwipyRefreshLayoutDirection.BOTTOM);
            }
        }, team_rv);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The field is reached through MineCommentFragment.this because the listener's
                // parameter, also named adapter, hides it.
                UserComment item = MineCommentFragment.this.adapter.getData().get(position);
                int threadType = item.getThread_type();
                // thread_type 1 opens a board thread and 2 opens a topic; any other value ignores
                // the tap.
                switch (threadType){
                    case 1://板贴
                        // The target starts as post_id and is replaced by the post_info id only
                        // when post_info exists with a positive id. For example, post_id 12 with a
                        // post_info id of 30 opens at 30, while a post_info id of 0 keeps 12.
                        int post_id = item.getPost_id();
                        if(item.getPost_info()!=null)
                            if(item.getPost_info().getId()>0)
                                post_id = item.getPost_info().getId();
                        ContentDetailActivity.startActivity(mContext,item.getThread_info().getId(),post_id);
                        break;
                    case 2://话题
                        // Topics use the same rule as board threads to choose the id passed to
                        // TopicDetailActivity.
                        int topic_id = item.getPost_id();
                        if(item.getPost_info()!=null)
                            if(item.getPost_info().getId()>0)
                                topic_id = item.getPost_info().getId();
                        TopicDetailActivity.startActivity(mContext,item.getThread_info().getId(),topic_id);
                        break;
                    default:
                        break;
                }
            }
        });
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                UserComment item = MineCommentFragment.this.adapter.getData().get(position);
                WJBtnDialogView dialogView = new WJBtnDialogView(getContext());
                dialogView.show(item.getContent());
                return true;
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                UserComment item = MineCommentFragment.this.adapter.getData().get(position);
                final int viewId = view.getId();
                switch (viewId){
                    // The child blocks open the parent thread by its id alone, with no comment
                    // target; a topic is also passed its cover image.
                    case  R.id.ll_post://查看对应的板贴
                        ContentDetailActivity.startActivity(mContext,""+item.getThread_info().getId());
                        break;
                    case  R.id.ll_topic://查看对应的话题
                        TopicDetailActivity.startActivity(mContext,""+item.getThread_info().getId(),item.getThread_info().getCover_img());
                        break;
                }
            }
        });
        DividerItemDecoration decoration = new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(mContext, R.drawable.custom_divider));
        // The divider is added after the listeners and uses a custom drawable in place of the
        // default one.
        team_rv.addItemDecoration(decoration);

        // The first top refresh runs 500 ms after initView, and only when arguments were supplied.
        Bundle arguments = getArguments();
        if(arguments!=null){
            user = (User) arguments.getSerializable("USER_KEY");
            mSwipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fetchData(SwipyRefreshLayoutDirection.TOP);
                }
            }, 500);
        }
    }

    public void setSwipeRefreshLayoutEnable(boolean isEnable) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(isEnable);
            mSwipeRefreshLayout.setFocusableInTouchMode(isEnable);
            mSwipeRefreshLayout.setFocusable(isEnable);
        }
    }

    @Override
    public String getPageId() {
        return null;
    }

    /**
     * Requests one page of the user's comments. TOP replaces the list from page 1; any other
     * direction appends the next page after raising the shared page counter.
     */
    private void fetchData(final SwipyRefreshLayoutDirection direction) {
        if(user==null)
            return;
        params.put("page_size", Constants.PAGE_SIZE);
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            if (!mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(true);
            }
            params.put("page", "1");
        } else {
            // The page is incremented before the request and is rolled back if the request fails.
            int currentpage = Integer.parseInt(params.get("page"));
            params.put("page", String.valueOf(currentpage + 1));
        }
        params.put("id", String.valueOf(user.getUser_id()));

        UserLoginBiz.getInstance(mContext).getUserJoinComment(params, new Observer<BaseResponse<BaseListResponseData<UserComment>>>() {
            @Override
            public void onCompleted() {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                mSwipeRefreshLayout.setRefreshing(false);
                emptyView.setEmptyViewImageResource(R.mipmap.def_empty_nework_err);
                emptyView.setNetErrorView(e);
                // An error shows the network-error empty view and, for bottom loads only, also
                // rolls back the page.
                onLoadMoreFailed(direction);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<UserComment>> response) {
                if (Constants.RESPONSE_OK.equals(response.getCode())) {
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        adapter.setNewData(response.getData().getList());
                    } else {
                        adapter.addData(response.getData().getList());
                    }
                    adapter.loadMoreComplete();

                    // Loading ends once the loaded rows reach the server total, or when fewer than
                    // 10 rows are loaded in all. For example, 25 rows with a total of 25 stop it,
                    // and so do 6 rows with any total.
                    if (adapter.getData().size() >= response.getData().getTotal()) {
                        adapter.loadMoreEnd();
                    }
                    if(adapter.getData().size()<10){
                        adapter.loadMoreEnd();
                    }
                    if (adapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
                        emptyView.setEmptyViewTitle(mContext.getResources().getString(R.string.app_no_data));
                    }
                } else if (Constants.RESPONSE_RELOGIN.equals(response.getCode())) {
                    // Here the re-login code only shows the server message; no login screen is
                    // opened.
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(response.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
                }
                // Every non-OK code, including re-login and no-permission, counts as a failed
                // load: a bottom request has its page rolled back and its footer marked failed.
                if (!Constants.RESPONSE_OK.equals(response.getCode())) {
                    onLoadMoreFailed(direction);
                }
            }
        });
    }

    /**
     * Undoes the increment fetchData made for a bottom load (page "4" goes back to "3") and shows
     * the footer's failed state. Top refreshes already use page "1", so they are left alone.
     */
    private void onLoadMoreFailed(SwipyRefreshLayoutDirection direction) {
        if (direction != SwipyRefreshLayoutDirection.TOP) {
            int currentpage = Integer.parseInt(params.get("page"));
            params.put("page", String.valueOf(currentpage - 1));
            adapter.loadMoreFail();
        }
    }
}
