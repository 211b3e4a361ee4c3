/*
 * Shows a paged list of the threads posted by the user passed in the fragment arguments. A top
 * pull reloads page one, while a bottom pull or the adapter's load-more appends the next page.
 * fetchData keeps the paging state in the shared listParams: its "page" entry is reset to "1" on a
 * top refresh, advanced before each bottom request and stepped back when that request errors.
 * Tapping a row opens the thread detail, and a long press shows the thread text in a dialog. The
 * praise icon calls threadLikeCreate or threadLikeCancel, which update the row's like flag and
 * count once the server answers. Nothing loads unless the arguments carry a user.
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
import com.lorlaren.dyrs.life.bean.BaseListBoardResponseData;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.User;
import com.lorlaren.dyrs.life.bean.UserThread;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.net.UserLoginBiz;
import com.lorlaren.dyrs.life.pages.AppBaseFragment;
import com.lorlaren.dyrs.life.pages.attention.tribe.ContentDetailActivity;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.utils.AnalyzeUtils;
import com.lorlaren.dyrs.life.utils.Constants;
import com.lorlaren.dyrs.life.widget.WJBtnDialogView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import rx.Observer;

/**
 * 读取登陆用户发表话题信息
 */
public class MineBlogFragment extends AppBaseFragment {

    /**
     * The spinner is switched on by a top fetch and switched off again in the list request's
     * onCompleted or onError.
     */
    private SwipyRefreshLayout mSwipeRefreshLayout;
    private PersonTribalDetailAdapter detailAdapter;
    private EmptyView emptyView;
    /**
     * Reused for every list request so the current page survives between calls; page_size, page
     * and id are written again on each fetch.
     */
    private RequestParams listParams = new RequestParams();

    /**
     * Only used to re-enable a praise button after its lockout delay.
     */
    private Handler handlerClick = new Handler();

    /**
     * Owner of the listed threads, read from the arguments under USER_KEY; while it is null,
     * fetchData returns without sending anything.
     */
    private User user;
    /**
     * Both animations are loaded once in initView and reused for every praise tap.
     */
    private Animation scaleAnim  = null;
    private Animation rotateAnim = null;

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
        RecyclerView rvComment = v.findViewById(R.id.recycler_view);
        rvComment.setLayoutManager(new LinearLayoutManager(mContext));
        detailAdapter = new PersonTribalDetailAdapter(R.layout.item_tribal_detail_rv);
        rvComment.setAdapter(detailAdapter);

        emptyView = new EmptyView(mContext);
        detailAdapter.setEmptyView(emptyView);
        // Keeps the load-more footer from triggering while the rows do not yet fill the
        // RecyclerView.
        detailAdapter.disableLoadMoreIfNotFullPage(rvComment);
        detailAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more uses the same path as a bottom pull, so both advance the shared page
                // counter.
                fetchData(SwipyRefreshLayoutDirection.BOTTOM);
            }
        }, rvComment);

        detailAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Long press only shows the content in a dialog; returning true consumes the event
                // so the normal click does not also fire.
                UserThread data = detailAdapter.getData().get(position);
                WJBtnDialogView dialogView = new WJBtnDialogView(getContext());
                dialogView.show(data.getContent());
                return true;
            }
        });
        detailAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The int id is concatenated with an empty string because the detail activity is
                // started with a String id here.
                String id = detailAdapter.getData().get(position).getId() + "";
                ContentDetailActivity.startActivity(mContext, id);
            }
        });
        detailAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    // Only the praise button is handled; clicks on any other child view fall
                    // through and do nothing.
                    case R.id.iv_praise_only_btn://点赞
                        setPraise(position, view);
                        break;
                }
            }
        });

        // Without arguments, user stays null and the list is never requested. With them, the first
        // top refresh is posted to run 500 ms later instead of running synchronously inside
        // initView.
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

        scaleAnim = AnimationUtils.loadAnimation(getContext(), R.anim.praise_scale_alpha);
        rotateAnim = AnimationUtils.loadAnimation(getContext(), R.anim.praise_scale_rotate);
    }

    /**
     * Lets the host enable or disable pulling and focus on the refresh layout; it does nothing if
     * called before initView has assigned the layout.
     */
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

    //修改点赞状态
    private void setPraise(int pos,final View view) {
        // The button stays disabled for 1500 ms so repeated taps cannot send overlapping like and
        // unlike requests; the handler re-enables it whatever the request outcome.
        view.setEnabled(false);
        handlerClick.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        },1500);
        UserThread data = detailAdapter.getData().get(pos);
        // is_like 0 means the thread is not yet liked, so the icon animates and a like is created;
        // any other value cancels the like without animation.
        if (data.getIs_like() == 0) {
            startAnimation(view);
            threadLikeCreate(pos);
        } else {
            threadLikeCancel(pos);
        }
    }

    //点赞动画
    private void startAnimation(View view) {
        // The red effect view is looked up in the tapped icon's parent, so it must sit beside the
        // icon in the row layout. The icon switches to the solid red image before the server has
        // answered.
        View iv_praise_red_effect = ((View)view.getParent()).findViewById(R.id.iv_praise_red_effect);
        iv_praise_red_effect.startAnimation(scaleAnim);
        ImageView iv_praise_red = (ImageView)view;
        iv_praise_red.setImageResource(R.mipmap.icon_red_praise_solid);
        iv_praise_red.startAnimation(rotateAnim);
    }

    //板贴点赞
    private void threadLikeCreate(final int position) {
        RequestParams params = new RequestParams();
        // The id is captured at tap time so the request and the analytics event use the same
        // thread id.
        final int thread_id = detailAdapter.getData().get(position).getId();
        params.put("id", thread_id + "");
        GeneralServiceBiz.getInstance(mContext).threadLikeCreate(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
            }

            @Override
            public void onNext(BaseResponse response) {
                // The row at the captured position is read again when the answer arrives and
                // changed in place; notifyDataSetChanged then rebinds all rows. For example,
                // like_num 4 becomes 5 and is_like becomes 1.
                UserThread data = detailAdapter.getData().get(position);
                if (Constants.RESPONSE_OK.equals(response.getCode())) {
                    data.setIs_like(1);
                    data.setLike_num(data.getLike_num() + 1);
                    detailAdapter.notifyDataSetChanged();
                    AnalyzeUtils.clickEvent(
                            "board_id",
                            data.getBoard_id(),
                            "post_id",
                            thread_id,
                            "post_like",
                            "page_forum_list");//点赞埋点
                } else if (Constants.RESPONSE_RELOGIN.equals(response.getCode())) {
                    // A re-login code shows the server message and forces the login screen.
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else {
                    // On any other code, is_like is reset to 0 so the next tap tries a like again,
                    // and the rebind redraws the row from that flag.
                    data.setIs_like(0);
                    detailAdapter.notifyDataSetChanged();
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
                }
            }
        });
    }


    //板贴点赞删除
    private void threadLikeCancel(final int position) {
        RequestParams params = new RequestParams();
        // As in threadLikeCreate, the id is captured once for both the request and the analytics
        // event.
        final int thread_id = detailAdapter.getData().get(position).getId();
        params.put("id", thread_id + "");
        GeneralServiceBiz.getInstance(mContext).threadLikeCancel(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
            }

            @Override
            public void onNext(BaseResponse response) {
                UserThread data = detailAdapter.getData().get(position);
                if (Constants.RESPONSE_OK.equals(response.getCode())) {
                    data.setIs_like(0);
                    // The count never goes below zero: 3 becomes 2, and 0 stays 0.
                    if (data.getLike_num() > 0) {
                        data.setLike_num(data.getLike_num() - 1);
                    }
                    detailAdapter.notifyDataSetChanged();
                    AnalyzeUtils.clickEvent(
                            "board_id",
                            data.getBoard_id(),
                            "post_id",
                            thread_id,
                            "post_cancel_like",
                            "page_forum_list");//取消点赞埋点
                } else if (Constants.RESPONSE_RELOGIN.equals(response.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else {
                    // A rejected cancel leaves is_like and like_num unchanged, so the row still
                    // shows as liked.
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
                }
            }
        });
    }



    /**
     * Requests one page of the user's threads. TOP replaces the list from page 1; any other
     * direction appends the next page. The result is applied to the adapter and the empty view.
     */
    private void fetchData(final SwipyRefreshLayoutDirection direction) {
        if(user==null)
            return;
        // page_size is written again on every call, not only on the first request.
        listParams.put("page_size", Constants.PAGE_SIZE);
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            if (!mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(true);
            }
            listParams.put("page", "1");
        } else {
            // A bottom load reads the page left by the previous request, so a top load must have
            // stored "page" first. For example, "2" becomes "3".
            int currentpage = Integer.parseInt(listParams.get("page"));
            // The page is advanced before the request and is rolled back in onError, so a failed
            // page is requested again on the next load-more.
            listParams.put("page", String.valueOf(currentpage + 1));
        }
        listParams.put("id", String.valueOf(user.getUser_id()));
        UserLoginBiz.getInstance(mContext).getUserJoinThread(listParams, new Observer<BaseResponse<BaseListBoardResponseData<UserThread>>>() {
            @Override
            public void onCompleted() {
                // onCompleted stops the spinner after a successful request.
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                mSwipeRefreshLayout.setRefreshing(false);
                // A failed top refresh leaves page at "1" and keeps the current rows. A failed
                // bottom load steps page back (for example "3" to "2") and marks the footer as
                // failed, so the next load-more asks for the same page.
                if (direction != SwipyRefreshLayoutDirection.TOP) {
                    int failedPage = Integer.parseInt(listParams.get("page"));
                    listParams.put("page", String.valueOf(failedPage - 1));
                    detailAdapter.loadMoreFail();
                }
                // The network-error image and message go into the empty view, which the adapter
                // shows only when it has no rows.
                emptyView.setEmptyViewImageResource(R.mipmap.def_empty_nework_err);
                emptyView.setNetErrorView(e);
            }

            @Override
            public void onNext(BaseResponse<BaseListBoardResponseData<UserThread>> response) {
                if (Constants.RESPONSE_OK.equals(response.getCode())) {
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        // A top load replaces all rows; a bottom load appends the new page after
                        // the existing ones.
                        detailAdapter.setNewData(response.getData().getList());
                    } else {
                        detailAdapter.addData(response.getData().getList());
                    }
                    // Ends the footer's loading state before the two checks below decide whether
                    // loading has finished.
                    detailAdapter.loadMoreComplete();

                    // Loading ends once the loaded rows reach the server total, for example 20 of
                    // 20. Separately, fewer than 10 rows in total also ends it, so a first page of
                    // 7 rows never asks for more.
                    if (detailAdapter.getData().size() >= response.getData().getTotal()) {
                        detailAdapter.loadMoreEnd();
                    }
                    if(detailAdapter.getData().size()<10){
                        detailAdapter.loadMoreEnd();
                    }

                    // With zero rows, the empty view switches from any earlier error image to the
                    // no-data image and title.
                    if (detailAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
                        emptyView.setEmptyViewTitle(mContext.getResources().getString(R.string.app_no_data));
                    }
                } else if (Constants.RESPONSE_RELOGIN.equals(response.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
                    // Re-login forces the login screen. The no-permission code and all other codes
                    // only show the server message and leave the list unchanged.
                    LoginActivity.startActivityForceExit(mContext);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(response.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
                }
            }
        });
    }
}
