/*
 * Bottom-anchored dialog that lists the comments on one news item in pages, lets the user like or
 * unlike a comment, and opens WJReplyDialogFragment to post a new one. getNewsCommentData is the
 * single loader. A TOP refresh reloads page 1 and replaces the list, while a BOTTOM load fetches
 * the next page and appends it, with the current page kept in the shared params field. Liking,
 * unliking, posting and closing the reply dialog all end in a TOP reload. news_id and
 * is_open_comment are read when the view is built, so their setters must run before the dialog is
 * shown.
 */
package com.lorlaren.dyrs.life.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.azhon.appupdate.utils.DensityUtil;
import com.azhon.appupdate.utils.ScreenUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.NewsCommentBean;
import com.lorlaren.dyrs.life.bean.NewsCommentResponseData;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.pages.work.subcompany.NewsCommentListAdapter;
import com.lorlaren.dyrs.life.utils.Constants;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import rx.Observer;

/**
 * 通知公告评论列表
 */
public class WJNewsCommentListDialogFragment extends DialogFragment {
    private NewsCommentListAdapter adapter;
    private RecyclerView recyclerView;
    private SwipyRefreshLayout swipyContainer;
    private EmptyView emptyView;
    /**
     * Shared by every list request; its page entry carries the last requested page from one call
     * to the next, and the BOTTOM path increments it. Like and comment requests build their own
     * params, so they never change it.
     */
    private RequestParams params = new RequestParams();
    private String news_id;
    private TextView tv_bottom_input;
    /**
     * Receives the total comment count after each successful list load, reusing the reply dialog's
     * callback type.
     */
    private WJReplyDialogFragment.EditTextCallBack editTextCallBack;
    private TextView tv_top_title;
    /**
     * Created on first use and reused for later comment entries.
     */
    private WJReplyDialogFragment bottomDialog;
    /**
     * Minimum gap, in uptime milliseconds, between two comment submissions; lastClickTime holds
     * the time of the last submission that went through.
     */
    long intervalTime = 1500;
    long lastClickTime;
    /**
     * Zero hides the bottom comment bar and blocks commenting; any other value allows it.
     */
    private int is_open_comment;
    private LinearLayout ll_bottom_comment;
    private ImageView iv_close;

    public void setNews_id(String news_id) {
        this.news_id = news_id;
    }

    public void setIs_open_comment(int is_open_comment) {
        this.is_open_comment = is_open_comment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden on the host activity's window.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        // Full width, and the screen height minus 200 dp, pinned to the bottom: if 200 dp converts
        // to 600 px on a 2000 px tall screen, the dialog is 1400 px tall.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, ScreenUtil.getHeight(getActivity()) - DensityUtil.dip2px(getActivity(), 200));
        window.setGravity(Gravity.BOTTOM);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_NoTitle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        // initView also schedules the first list load.
        dialog.setContentView(initView());
        return dialog;
    }

    private View initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_wj_news_comment_dialog, null);
        swipyContainer = view.findViewById(R.id.swipy_container);
        swipyContainer.setColorSchemeResources(R.color.color_theme, R.color.color_import_yellow);
        // Pull-down triggers a TOP reload of page 1, and pull-up triggers a BOTTOM load of the
        // next page.
        swipyContainer.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                getNewsCommentData(direction);
            }
        });
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setBackgroundResource(R.color.color_white);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        adapter = new NewsCommentListAdapter();
        recyclerView.setAdapter(adapter);
        emptyView = new EmptyView(getActivity());
        // The adapter shows this view when the list is empty; getNewsCommentData swaps its image
        // and title for the no-data and network-error cases.
        adapter.setEmptyView(emptyView);
        // Asks for the next page the same way a pull-up does.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getNewsCommentData(SwipyRefreshLayoutDirection.BOTTOM);
            }
        }, recyclerView);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the like icon is handled. An is_like of 1 means the comment is already
                // liked, so a tap cancels the like; any other value adds one.
                if (view.getId() == R.id.iv_like) {
                    NewsCommentBean item = ((NewsCommentListAdapter) adapter).getData().get(position);
                    if (item.getIs_like() == 1) {
                        cancelLike(item.getId());
                    } else {
                        addLike(item.getId());
                    }
                }
            }
        });
        tv_top_title = view.findViewById(R.id.tv_top_title);
        tv_bottom_input = view.findViewById(R.id.tv_bottom_input);
        ll_bottom_comment = view.findViewById(R.id.ll_bottom_comment);

        iv_close = view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        ll_bottom_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar is hidden below when commenting is closed, so this toast branch runs
                // only if the value changed after the view was built.
                if (is_open_comment == 0) {
                    ToastView.showAutoDismiss(getActivity(), "此文章禁止发表评论");
                } else {
                    showCommentDialog();
                }
            }
        });
        if (is_open_comment == 0) {
            ll_bottom_comment.setVisibility(View.GONE);
        } else {
            ll_bottom_comment.setVisibility(View.VISIBLE);
        }
        // The first load runs 300 ms after the view is built, as a TOP refresh, which also puts
        // page 1 into params before any load-more can read it.
        swipyContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                getNewsCommentData(SwipyRefreshLayoutDirection.TOP);
            }
        }, 300);
        return view;
    }

    /**
     * Likes one comment, sending its id with type 1. On success the list reloads from page 1, so
     * any pages loaded beyond the first drop out of view.
     */
    private void addLike(String id) {
        ProgressDialogUtil.showLoadingDialog(getActivity(), R.string.loading);
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("type", "1");
        GeneralServiceBiz.getInstance(getActivity()).postNewsCommentLikeCreate(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(getActivity(), e);
            }

            @Override
            public void onNext(BaseResponse result) {
                // The loading dialog is dismissed in onCompleted, or in onError.
                if (Constants.RESPONSE_OK.equals(result.getCode())) {
                    getNewsCommentData(SwipyRefreshLayoutDirection.TOP);
                }
            }
        });
    }

    /**
     * Mirrors addLike against the cancel endpoint, with the same parameters and the same page 1
     * reload on success.
     */
    private void cancelLike(String id) {
        ProgressDialogUtil.showLoadingDialog(getActivity(), R.string.loading);
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("type", "1");
        GeneralServiceBiz.getInstance(getActivity()).postNewsCommentLikeCancel(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(getActivity(), e);
            }

            @Override
            public void onNext(BaseResponse result) {
                if (Constants.RESPONSE_OK.equals(result.getCode())) {
                    getNewsCommentData(SwipyRefreshLayoutDirection.TOP);
                }
            }
        });
    }

    /**
     * Typed text is sent through submitCommentCreate, and the dismiss callback reloads page 1.
     */
    private void showCommentDialog() {
        if (bottomDialog == null) {
            bottomDialog = new WJReplyDialogFragment();
        }
        bottomDialog.show(getActivity().getSupportFragmentManager(), "bottom");
        bottomDialog.setFull_hint_str("说点什么…");
        bottomDialog.setEditTextCallBack(new WJReplyDialogFragment.EditTextCallBack() {
            @Override
            public void backText(final String text) {
                submitCommentCreate(text);
            }
        });
        bottomDialog.setDismissCallBack(new WJReplyDialogFragment.DismissCallBack() {
            @Override
            public void call() {
                getNewsCommentData(SwipyRefreshLayoutDirection.TOP);
            }
        });
    }

    //提交评论
    private void submitCommentCreate(String content) {
        // Drops a submission that comes within 1500 ms of the last accepted one. If a send was
        // accepted at 1000, a repeat at 2400 is ignored (gap 1400) and one at 2600 goes out (gap
        // 1600). lastClickTime moves only on accepted sends.
        long currentTime = SystemClock.uptimeMillis();
        if (currentTime - lastClickTime <= intervalTime) {
            return;
        }
        lastClickTime = currentTime;
        ProgressDialogUtil.showLoadingDialog(getActivity(), R.string.loading);
        RequestParams params = new RequestParams();
        params.put("news_id", news_id);
        params.put("content", content);
        GeneralServiceBiz.getInstance(getActivity()).postNewsCommentCreate(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(getActivity(), e);
            }

            @Override
            public void onNext(BaseResponse result) {
                if (Constants.RESPONSE_OK.equals(result.getCode())) {
                    ToastView.showAutoDismiss(getActivity(), "评论成功");
                    // Only an OK code closes the reply dialog and reloads the list; other codes
                    // leave the reply dialog open.
                    bottomDialog.dismiss();
                    getNewsCommentData(SwipyRefreshLayoutDirection.TOP);
                }
            }
        });
    }

    private void getNewsCommentData(final SwipyRefreshLayoutDirection direction) {
        params.put("page_size", Constants.PAGE_SIZE);
        params.put("news_id", news_id);
        // A TOP load sets page to 1 and shows the spinner unless a pull gesture already did. Any
        // other direction adds one to the stored page, so a stored 2 sends 3.
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            if (!swipyContainer.isRefreshing()) {
                swipyContainer.setRefreshing(true);
            }
            params.put("page", "1");
        } else {
            int currentPage = Integer.parseInt(params.get("page"));
            params.put("page", String.valueOf(currentPage + 1));
        }
        // Records exactly which page this request asked for, so a failure rolls back only this
        // step.
        final String requestedPage = params.get("page");
        // Kept for the reply, which may come after the dialog is closed and detached.
        final Context context = getActivity();
        GeneralServiceBiz.getInstance(getActivity()).getNewsCommentList(params, new Observer<BaseResponse<NewsCommentResponseData>>() {
            @Override
            public void onCompleted() {
                // Stops the spinner for both directions once the request finishes.
                swipyContainer.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                swipyContainer.setRefreshing(false);
                // On a failed request, load-more is ended, and for a BOTTOM load the page is
                // stepped back so the next pull asks for the same page again. The empty view then
                // shows the network-error state.
                adapter.loadMoreEnd();
                if (direction != SwipyRefreshLayoutDirection.TOP) {
                    rollbackPage(requestedPage);
                }
                ToastView.showNetWorkExceptionAutoDissmiss(context, e);
                emptyView.setEmptyViewImageResource(R.mipmap.def_empty_nework_err);
                emptyView.setNetErrorView(e);
            }

            @Override
            public void onNext(BaseResponse<NewsCommentResponseData> result) {
                if (Constants.RESPONSE_OK.equals(result.getCode())) {
                    // getTotal is a string: it is shown in the title, passed to the callback and
                    // parsed as a number below.
                    tv_top_title.setText("共" + result.getData().getTotal() + "条评论");
                    if (editTextCallBack != null) {
                        editTextCallBack.backText(result.getData().getTotal());
                    }
                    // TOP replaces the list with the returned page, and BOTTOM appends it.
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        adapter.setNewData(result.getData().getList());
                    } else {
                        adapter.addData(result.getData().getList());
                    }
                    adapter.loadMoreComplete();
                    // Ends load-more once the list holds the server's total, for example 25 rows
                    // loaded against a total of 25. Fewer than 10 rows, such as a 7-row first
                    // page, also turns load-more off.
                    if (adapter.getData().size() >= Integer.valueOf(result.getData().getTotal())) {
                        adapter.loadMoreEnd();
                    }
                    //小于十条不显示加载更多
                    if (adapter.getData().size() < 10) {
                        adapter.setEnableLoadMore(false);
                    }
                    // An empty list shows the no-data image and title in place of any earlier
                    // error state.
                    if (adapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
                        emptyView.setEmptyViewTitle(context.getResources().getString(R.string.app_no_data));
                    }
                } else if (Constants.RESPONSE_RELOGIN.equals(result.getCode())) {
                    // The relogin code shows the server's description and forces the user out to
                    // the login screen; the other non-OK branches below only show the description.
                    ToastView.showAutoDismiss(context.getApplicationContext(), result.getDescription());
                    LoginActivity.startActivityForceExit(context);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(result.getCode())) {
                    ToastView.showAutoDismiss(context.getApplicationContext(), result.getDescription());
                } else {
                    ToastView.showAutoDismiss(context.getApplicationContext(), result.getDescription());
                }
                // A non-OK reply to a BOTTOM load is handled like a failed request: the page steps
                // back and the adapter marks the load as failed.
                if (!Constants.RESPONSE_OK.equals(result.getCode()) && direction != SwipyRefreshLayoutDirection.TOP) {
                    rollbackPage(requestedPage);
                    adapter.loadMoreFail();
                }
            }
        });
    }

    /** Steps the page back after a failed load-more, unless a refresh reset it meanwhile. */
    private void rollbackPage(String requestedPage) {
        // Uses a conditional replace: with requestedPage 3, the page becomes 2 only if it still
        // reads 3, so a refresh that set it to 1 in the meantime is kept.
        params.replace("page", requestedPage, String.valueOf(Integer.parseInt(requestedPage) - 1));
    }

    /**
     * Must be set before showing to receive the comment total after each successful load.
     */
    public void setEditTextCallBack(WJReplyDialogFragment.EditTextCallBack editTextCallBack) {
        this.editTextCallBack = editTextCallBack;
    }
}
