/*
 * Shows the topics a user has joined as a paged list with pull-to-refresh, load-more, opening a
 * topic on tap, a content dialog on long press, and a like toggle. initView wires the views and,
 * when the arguments carry a user, schedules the first TOP fetch after 500 ms. fetchData keeps the
 * page counter in the shared listParams, and loadMoreFailed rolls it back when a bottom page
 * fails. Likes go from setPraise to postLikeCreate or postLikeCancel, whose responses update the
 * TopicInfo at the same adapter position and redraw the list. fetchData does nothing until user
 * has been read from the arguments.
 */
package com.lorlaren.dyrs.life.pages.mine.homepage;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseListResponseData;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.TopicInfo;
import com.lorlaren.dyrs.life.bean.User;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.net.UserLoginBiz;
import com.lorlaren.dyrs.life.pages.AppBaseFragment;
import com.lorlaren.dyrs.life.pages.attention.topic.TopicDetailActivity;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.utils.AnalyzeUtils;
import com.lorlaren.dyrs.life.utils.Constants;
import com.lorlaren.dyrs.life.widget.WJBtnDialogView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import rx.Observer;

/**
 * 我的话题
 */
public class MineTopicFragment extends AppBaseFragment {
    private User user;
    /**
     * Reused across every list request; "page" holds the last page asked for, and bottom loads
     * read it as the current page, so a TOP fetch must have set it first.
     */
    private RequestParams listParams = new RequestParams();
    private PersonTopicAdapter adapter;
    private SwipyRefreshLayout mSwipeRefreshLayout;
    private EmptyView emptyView;

    /**
     * Both animations are loaded once in initView and shared by every row's like button.
     */
    private Animation scaleAnim = null;
    private Animation rotateAnim = null;
    /**
     * Posts the delayed re-enable of a tapped like button.
     */
    private Handler handlerClick = new Handler();

    @Override
    protected void initView(View rootView) {
        mSwipeRefreshLayout = rootView.findViewById(R.id.swipy_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        // Every swipe goes through fetchData: TOP reloads page 1, and any other direction asks for
        // the next page.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                fetchData(direction);
            }
        });

        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        adapter = new PersonTopicAdapter();
        recyclerView.setAdapter(adapter);

        emptyView = new EmptyView(mContext);
        adapter.setEmptyView(emptyView);
        // Keeps load-more from firing when the first page doesn't fill the screen.
        adapter.disableLoadMoreIfNotFullPage(recyclerView);

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                fetchData(SwipyRefreshLayoutDirection.BOTTOM);
            }
        }, recyclerView);

        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                TopicInfo topicInfo = (TopicInfo) adapter.getData().get(position);
                new WJBtnDialogView(getContext()).show(topicInfo.getContent());
                // Returning true consumes the long click after the dialog with the topic
                // content is shown.
                return true;
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TopicInfo topicInfo = (TopicInfo) adapter.getData().get(position);
                // Opens the detail screen with the topic's thread id and its own id.
                TopicDetailActivity.startActivity(mContext, topicInfo.getThread_id(), topicInfo.getId());
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the praise button is handled; other child ids fall through to default.
                switch (view.getId()) {
                    case R.id.iv_praise_only_btn:
                        setPraise(position, view);
                        break;
                    default:
                        break;
                }
            }
        });

        Bundle bundle = getArguments();
        if (bundle != null) {
            // The user has to arrive under "USER_KEY". Without arguments user stays null, so
            // fetchData returns early and the list stays empty.
            user = (User) bundle.getSerializable("USER_KEY");
            // The first load runs 500 ms later, posted on the refresh layout.
            mSwipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fetchData(SwipyRefreshLayoutDirection.TOP);
                }
            }, 500);
        }

        // 点赞的缩放动画
        scaleAnim = AnimationUtils.loadAnimation(getContext(), R.anim.praise_scale_alpha);
        rotateAnim = AnimationUtils.loadAnimation(getContext(), R.anim.praise_scale_rotate);
    }

    /**
     * Needs praiseView to be an ImageView whose parent holds iv_praise_red_effect. The solid red
     * icon is set here, before the server answers.
     */
    private void startAnimation(View praiseView) {
        View view = (View) praiseView.getParent();
        View effectView = view.findViewById(R.id.iv_praise_red_effect);
        effectView.startAnimation(scaleAnim);

        ImageView praiseLogoView = (ImageView) praiseView;
        praiseLogoView.setImageResource(R.mipmap.icon_red_praise_solid);
        praiseLogoView.startAnimation(rotateAnim);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_refresh_recycler_view_no_head;
    }

    @Override
    public String getPageId() {
        return null;
    }

    /**
     * Does nothing if called before initView has found the refresh layout.
     */
    public void setSwipeRefreshLayoutEnable(boolean enable) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(enable);
            mSwipeRefreshLayout.setFocusableInTouchMode(enable);
            mSwipeRefreshLayout.setFocusable(enable);
        }
    }

    private void setPraise(final int position, final View v) {
        // Disables the tapped button for 1500 ms so repeated taps can't send overlapping like
        // requests.
        v.setEnabled(false);
        handlerClick.postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setEnabled(true);
            }
        }, 1500);

        TopicInfo topicInfo = adapter.getData().get(position);
        int isPraised = topicInfo.getIs_like();
        // An is_like of 0 means not yet liked, so the code animates and sends a create. Any other
        // value sends a cancel, with no animation.
        if (isPraised == 0) {
            startAnimation(v);
            postLikeCreate(position);
        } else {
            postLikeCancel(position);
        }
    }

    private void postLikeCreate(final int position) {
        RequestParams tmpParams = new RequestParams();
        // post_id is kept for analytics; onNext looks the topic up again by position.
        final int post_id = adapter.getData().get(position).getId();
        tmpParams.put("id", post_id + "");
        GeneralServiceBiz.getInstance(mContext).postLikeCreate(tmpParams, new Observer<BaseResponse>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                TopicInfo topicInfo = adapter.getData().get(position);
                // On OK the topic is marked liked and its count goes up, e.g. 4 to 5. On relogin a
                // toast is shown and login is forced. Any other code resets is_like to 0, and the
                // redraw then replaces the red icon that startAnimation set.
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    topicInfo.setIs_like(1);
                    int like_num = topicInfo.getLike_num();
                    topicInfo.setLike_num(like_num + 1);
                    adapter.notifyDataSetChanged();
                    AnalyzeUtils.clickEvent("topic_id", topicInfo.getThread_id(), "comment_id", post_id, "topic_common_like",
                            "page_site_topic_list");
                } else if (Constants.RESPONSE_RELOGIN.equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else {
                    topicInfo.setIs_like(0);
                    adapter.notifyDataSetChanged();
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription());
                }
            }
        });
    }

    private void postLikeCancel(final int position) {
        RequestParams tmpParams = new RequestParams();
        final int post_id = adapter.getData().get(position).getId();
        tmpParams.put("id", post_id + "");
        GeneralServiceBiz.getInstance(mContext).postLikeCancel(tmpParams, new Observer<BaseResponse>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                TopicInfo topicInfo = adapter.getData().get(position);
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    topicInfo.setIs_like(0);
                    int like_num = topicInfo.getLike_num();
                    // The count never goes below zero: 3 becomes 2, and 0 stays 0.
                    if (like_num > 0) {
                        topicInfo.setLike_num(like_num - 1);
                    }
                    adapter.notifyDataSetChanged();
                    AnalyzeUtils.clickEvent("topic_id", topicInfo.getThread_id(), "comment_id", post_id, "topic_common_cancel_like",
                            "page_site_topic_list");
                } else if (Constants.RESPONSE_RELOGIN.equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription());
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription());
                }
            }
        });
    }

    private void fetchData(final SwipyRefreshLayoutDirection direction) {
        if (user == null) {
            return;
        }

        // Page size is set again on every call because listParams is shared.
        listParams.put("page_size", Constants.PAGE_SIZE);
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            // Skips setRefreshing when a user swipe has already started the spinner.
            if (!mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(true);
            }
            listParams.put("page", "1");
        } else {
            // Moves to the next page, e.g. "2" becomes "3"; loadMoreFailed undoes this if the
            // request fails.
            int pageNumber = Integer.parseInt(listParams.get("page"));
            listParams.put("page", (pageNumber + 1) + "");
        }
        listParams.put("id", String.valueOf(user.getUser_id()));
        UserLoginBiz.getInstance(mContext).getUserJoinTopic(listParams,
                new Observer<BaseResponse<BaseListResponseData<TopicInfo>>>() {
                    @Override
                    public void onCompleted() {
                        // onCompleted and onError both stop the spinner, whichever way the request
                        // ends.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        loadMoreFailed(direction);
                        // Switches the empty view to the network-error image, which the adapter
                        // shows only when it has no rows.
                        emptyView.setEmptyViewImageResource(R.mipmap.def_empty_nework_err);
                        emptyView.setNetErrorView(e);
                    }

                    @Override
                    public void onNext(BaseResponse<BaseListResponseData<TopicInfo>> data) {
                        if (Constants.RESPONSE_OK.equals(data.getCode())) {
                            if (direction == SwipyRefreshLayoutDirection.TOP) {
                                // TOP replaces the rows; a bottom load appends the new page.
                                adapter.setNewData(data.getData().getList());
                            } else {
                                adapter.addData(data.getData().getList());
                            }
                            adapter.loadMoreComplete();
                            // Ends load-more once the loaded rows reach the server's total, e.g.
                            // 25 loaded of a total of 25.
                            if (adapter.getData().size() >= data.getData().getTotal()) {
                                adapter.loadMoreEnd();
                            }

                            // Also ends load-more when fewer than 10 rows are loaded in all; this
                            // is a fixed 10, not Constants.PAGE_SIZE.
                            if (adapter.getData().size() < 10) {
                                adapter.loadMoreEnd();
                            }

                            // An OK response with no rows switches the empty view to the no-data
                            // image and title.
                            if (adapter.getData().size() == 0) {
                                emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
                                emptyView.setEmptyViewTitle(mContext.getResources().getString(R.string.app_no_data));
                            }
                        } else if (Constants.RESPONSE_RELOGIN.equals(data.getCode())) {
                            ToastView.showAutoDismiss(mContext.getApplicationContext(), data.getDescription());
                        } else {
                            ToastView.showAutoDismiss(mContext.getApplicationContext(), data.getDescription());
                        }
                        // Any non-OK response, relogin included, rolls the page counter back for
                        // bottom loads.
                        if (!Constants.RESPONSE_OK.equals(data.getCode())) {
                            loadMoreFailed(direction);
                        }
                    }
                });
    }

    /**
     * Only for non-TOP loads: steps the page back, e.g. "3" to "2", so the next load-more retries
     * the same page, and marks load-more as failed. TOP failures leave the page alone.
     */
    private void loadMoreFailed(SwipyRefreshLayoutDirection direction) {
        if (direction != SwipyRefreshLayoutDirection.TOP) {
            listParams.put("page", (Integer.parseInt(listParams.get("page")) - 1) + "");
            adapter.loadMoreFail();
        }
    }
}
