/*
 * Shows a bottom-anchored dialog that lists a video's comments and lets the user page through
 * them, like or unlike them, reply, expand or collapse replies and delete them. A caller sets the
 * video id, the open-comment flag and an optional callback, then shows the fragment.
 * onCreateDialog builds the views through initView, which schedules the first page-1 load 300 ms
 * later. The shared params field is the paging cursor for pull-down refresh, pull-up and adapter
 * load-more. Like, unlike, delete and new-comment requests reload the list from page 1 on success,
 * while a new reply reloads only that comment's replies.
 */
package com.lorlaren.dyrs.life.pages.video.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.azhon.appupdate.utils.DensityUtil;
import com.azhon.appupdate.utils.ScreenUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.utils.ActivityUtil;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.DialogMoreItem;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.pages.video.VideoAllReplyActivity;
import com.lorlaren.dyrs.life.pages.video.adapter.VideoCommentListAdapter;
import com.lorlaren.dyrs.life.pages.video.bean.VideoCommentBean;
import com.lorlaren.dyrs.life.pages.video.bean.VideoCommentReplyResponseData;
import com.lorlaren.dyrs.life.pages.video.bean.VideoCommentResponseData;
import com.lorlaren.dyrs.life.utils.Constants;
import com.lorlaren.dyrs.life.widget.WJReplyDialogFragment;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class WJVideoCommentListDialogFragment extends DialogFragment {
    private LinearLayout ll_bottom_comment;
    private ImageView iv_close;
    private TextView tv_bottom_input, tv_top_title;
    private RecyclerView recyclerView;
    /**
     * Its refresh listener passes the swipe direction straight to getVideoCommentData, so TOP
     * reloads page 1 and any other direction loads the next page.
     */
    private SwipyRefreshLayout swipyContainer;
    private VideoCommentListAdapter adapter;
    /**
     * Request parameters that persist across list loads, so the "page" value here is the last page
     * requested and the basis for the next load-more.
     */
    private RequestParams params = new RequestParams();
    private EmptyView emptyView;
    /**
     * Input dialog for new top-level comments, created on first use and reused afterwards.
     */
    private WJVideoReplyDialogFragment bottomDialog;
    /**
     * Separate input dialog for replies to a comment, also created once and reused, so its text
     * callback can carry the target position.
     */
    private WJVideoReplyDialogFragment bottomReplyDialog;
    /**
     * Rebuilt by initDialogList each time the more-popup opens, and read by that popup's click
     * listener to map a position to an action name.
     */
    private List<DialogMoreItem> items;
    /**
     * Receives both the typed comment text and, after each successful list load, the total comment
     * count, so an outer page can mirror both.
     */
    private WJReplyDialogFragment.EditTextCallBack editTextCallBack;
    private String video_id;
    private int is_open_comment;//是否开启评论功能  0-没有开启


    /**
     * Must be called before the dialog is shown, because the delayed first load and every later
     * request read this id.
     */
    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    /**
     * Must be set before the dialog is shown: initView reads it once to hide or show the bottom
     * input bar, and the click handler reads it again on each tap.
     */
    public void setIs_open_comment(int is_open_comment) {
        this.is_open_comment = is_open_comment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the hosting activity's window, not this dialog's window, to keep the keyboard
        // hidden.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        // Runs on every resume, so the full-width, bottom-gravity layout is applied again. Its
        // height is the screen height less DensityUtil's pixel value for 200, which leaves a strip
        // of the activity visible above the dialog.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.getHeight(getActivity()) - DensityUtil.dip2px(getActivity(), 200));
        window.setGravity(Gravity.BOTTOM);
        android.view.WindowManager.LayoutParams params = window.getAttributes();
        // Puts back full opacity after onPause dimmed the window to 0.7.
        params.alpha = 1f;
        window.setAttributes(params);
    }

    @Override
    public void onPause() {
        super.onPause();
        android.view.WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // While the fragment is paused, its dialog window is drawn at 70% opacity; onResume
        // reverses this.
        params.alpha = 0.7f;
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_NoTitle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉默认的title
        dialog.setCancelable(false);//点击后退键无效
        dialog.setCanceledOnTouchOutside(true);//点击外部
        // The content view is built here, so every view field and the adapter exist only after the
        // dialog is created, and the initial load is scheduled from inside initView.
        dialog.setContentView(initView());
        return dialog;
    }


    /**
     * 初始化
     */
    private View initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_wj_video_comment_dialog, null);
        swipyContainer = view.findViewById(R.id.swipy_container);
        swipyContainer.setColorSchemeResources(R.color.color_theme, R.color.color_import_yellow);
        // Pulling down refreshes from page 1; pulling up loads the next page through the same
        // method the adapter's load-more uses.
        swipyContainer.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                getVideoCommentData(direction);
            }
        });
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setBackgroundResource(R.color.color_white);
        recyclerView.setNestedScrollingEnabled(false);
        // setHasFixedSize plus disabled nested scrolling lets the RecyclerView scroll on its own
        // inside the swipe container.
        recyclerView.setHasFixedSize(true);
        adapter = new VideoCommentListAdapter();
        recyclerView.setAdapter(adapter);
        emptyView = new EmptyView(getActivity());
        adapter.setEmptyView(emptyView);
        // Adapter load-more always asks for the next page, which relies on params already holding
        // a numeric "page" from an earlier TOP load.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getVideoCommentData(SwipyRefreshLayoutDirection.BOTTOM);
            }
        }, recyclerView);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                if (view.getId() == R.id.iv_like) {//点赞
                    VideoCommentBean bean = adapter.getData().get(position);
                    // An is_like value of 1 means the comment is already liked, so tapping toggles
                    // it; either request reloads the list from page 1 on success.
                    if (bean.getIs_like() == 1) {//取消点赞
                        cancelLike(bean.getId());
                    } else {//添加点赞
                        addLike(bean.getId());
                    }
                } else if (view.getId() == R.id.tv_reply) {//回复
                    showCommentReplyDialog(position);
                } else if (view.getId() == R.id.ll_reply) {//回复列表展开或收起
                    // Expanded or collapsed state is read from the row's label text. If it reads
                    // "收起", the rows are expanded, so clearing the reply list and notifying
                    // collapses them; any other label triggers a fetch of the first 10 replies.
                    if (TextUtils.equals("收起", ((TextView) view.findViewById(R.id.tv_expand_reply)).getText())) {
                        adapter.getItem(position).setReplyBeanList(null);
                        adapter.notifyDataSetChanged();
                    } else {
                        getReplyList(position);
                    }
                } else if (view.getId() == R.id.iv_more) {//更多弹窗
                    showPop(view, position);
                } else if (view.getId() == R.id.tv_all_reply) {//查看全部回复
                    VideoAllReplyActivity.startActivity(getActivity(), video_id, adapter.getItem(position));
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
                // The bar is hidden when the flag is 0, and this check shows a toast if it is
                // clicked anyway.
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
        // The first page-1 load is deferred 300 ms after the views are built rather than run
        // directly inside onCreateDialog. It is also the call that first puts "page" into params.
        swipyContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                getVideoCommentData(SwipyRefreshLayoutDirection.TOP);
            }
        }, 300);
        return view;
    }

    /**
     * Builds a one-item popup whose "删除" entry deletes the comment at comment_pos, placing it
     * below the tapped icon when it fits and above it otherwise.
     */
    private void showPop(View view, final int comment_pos) {
        WJVideoMoreItemPopWindow moreItemPopWindow = new WJVideoMoreItemPopWindow(getActivity(), getDialog().getWindow());
        moreItemPopWindow.setData(initDialogList());
        moreItemPopWindow.setOnClickMore(new WJVideoMoreItemPopWindow.OnClickMore() {
            @Override
            public void onClickItem(int position) {
                // Actions are matched by display name, so the label here must stay identical to
                // the one added in initDialogList.
                if (items.get(position).getItemName().equals("删除")) {
                    deleteComment(comment_pos);
                }
            }
        });
        moreItemPopWindow.init();
        /**
         * view 展示在该view的上面还是下面
         */
        int[] xy = new int[2];
        view.getLocationInWindow(xy);
        //获取屏幕的高度
        int screenHeight = ActivityUtil.getScreenHeight(getActivity());
        int popHeight = moreItemPopWindow.getPopHeight();
        // Free space below the icon is the screen height minus the icon's window y minus the popup
        // height. For example, a screen of 1920, y of 1700 and popup of 300 gives -80, so the
        // popup opens upward with the -150 offset; with y of 800 it gives 820 and the popup opens
        // downward with -15.
        int space_bottom = screenHeight - xy[1] - popHeight;//下方的高度
        if (space_bottom > 0) {
            moreItemPopWindow.setVisib(true);
            moreItemPopWindow.show(view, 65, -15);
        } else {
            moreItemPopWindow.setVisib(false);
            moreItemPopWindow.show(view, 65, -150);
        }
    }

    /**
     * 删除评论
     */
    private void deleteComment(int comment_pos) {
        ProgressDialogUtil.showLoadingDialog(getActivity(), R.string.loading);
        RequestParams params = new RequestParams();
        // The delete request sends the video id as "rid" and the comment's own id as "id".
        params.put("rid", video_id);
        params.put("id", adapter.getItem(comment_pos).getId());
        GeneralServiceBiz.getInstance(getActivity()).postVideoCommentCancel(params, new Observer<BaseResponse>() {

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
                    // After a successful delete the whole list reloads from page 1 rather than
                    // removing one row locally, so positions and totals come from the server.
                    getVideoCommentData(SwipyRefreshLayoutDirection.TOP);//刷新一下吧
                }
            }
        });
    }

    private List<DialogMoreItem> initDialogList() {
        // Replaces the items field each time, so the popup listener reads the same list that was
        // just handed to setData.
        items = new ArrayList<>();
        items.add(new DialogMoreItem(R.mipmap.icon_video_delete, "删除"));
        return items;
    }


    /**
     * 添加点赞
     */
    private void addLike(String id) {
        ProgressDialogUtil.showLoadingDialog(getActivity(), R.string.loading);
        RequestParams params = new RequestParams();
        // Only the comment id is sent; the like state shown in the row changes through the page-1
        // reload that follows, not locally.
        params.put("id", id);
        GeneralServiceBiz.getInstance(getActivity()).postVideoCommentLikeCreate(params, new Observer<BaseResponse>() {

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
                    getVideoCommentData(SwipyRefreshLayoutDirection.TOP);//刷新一下吧
                }
            }
        });
    }

    /**
     * 取消点赞
     */
    private void cancelLike(String id) {
        ProgressDialogUtil.showLoadingDialog(getActivity(), R.string.loading);
        RequestParams params = new RequestParams();
        // Mirrors addLike with the cancel endpoint; on success the list reloads from page 1 so
        // is_like is read back fresh.
        params.put("id", id);
        GeneralServiceBiz.getInstance(getActivity()).postVideoCommentLikeCancel(params, new Observer<BaseResponse>() {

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
                    getVideoCommentData(SwipyRefreshLayoutDirection.TOP);//刷新一下吧
                }
            }
        });
    }


    private void showCommentDialog() {
        if (bottomDialog == null) {
            bottomDialog = new WJVideoReplyDialogFragment();
        }
        // Callbacks are attached after show() on the reused instance, so each call replaces the
        // previous listeners rather than stacking them.
        bottomDialog.show(getActivity().getSupportFragmentManager(), "bottom");
        bottomDialog.setFull_hint_str("说点什么…");
        bottomDialog.setEditTextCallBack(new WJVideoReplyDialogFragment.EditTextCallBack() {
            @Override
            public void backText(String text) {
                // The outer callback gets the raw text even when submitCommentCreate then rejects
                // it as blank or too soon after the last send.
                if (editTextCallBack != null) {//把输入的内容回传给外部页面
                    editTextCallBack.backText(text);
                }
                submitCommentCreate(text);
            }
        });
        bottomDialog.setDismissCallBack(new WJVideoReplyDialogFragment.DismissCallBack() {
            @Override
            public void call() {
                // Any dismissal of the comment input, sent or not, triggers a page-1 reload.
                getVideoCommentData(SwipyRefreshLayoutDirection.TOP);//退出之前刷新一下吧
            }
        });
    }


    /**
     * Uptime in ms of the last comment submission that passed the debounce, starting at 0.
     */
    long lastClickTime;
    long intervalTime = 1500;//点击的时间间隔,防重复

    /**
     * 添加评论的网络请求
     */
    private void submitCommentCreate(String text) {
        // Whitespace-only input counts as empty: "   " trims to "" and is rejected with a toast
        // before any timing or request.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            ToastView.showAutoDismiss(getActivity(), "请输入内容");
            return;
        }

        long nowTime = SystemClock.uptimeMillis();
        // Debounce on SystemClock.uptimeMillis. If one send passes at 10000 ms, another at 11000
        // ms is dropped (1000 ≤ 1500), and one at 11600 ms goes through and becomes the new
        // reference. The timestamp is taken before the request, so a failed request still blocks
        // resends for 1.5 s.
        if (nowTime - lastClickTime > intervalTime) {
            lastClickTime = nowTime;
        } else {
            return;
        }

        ProgressDialogUtil.showLoadingDialog(getActivity(), R.string.loading);
        RequestParams params = new RequestParams();
        params.put("id", video_id);
        params.put("content", text);
        GeneralServiceBiz.getInstance(getActivity()).postVideoCommentCreate(params, new Observer<BaseResponse>() {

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
                    // The input dialog is closed only on success, so on a server-side refusal the
                    // typed text stays available for another try.
                    bottomDialog.dismiss();
                    getVideoCommentData(SwipyRefreshLayoutDirection.TOP);//刷新一下吧
                }
            }
        });
    }


    /**
     * Opens the reply input for the comment at pos. That index is captured in the callback and
     * used when the reply is sent, not re-read from the row.
     */
    private void showCommentReplyDialog(final int pos) {
        if (bottomReplyDialog == null) {
            bottomReplyDialog = new WJVideoReplyDialogFragment();
        }
        // Uses the same fragment tag as the comment input; the two dialogs are separate instances
        // and are not shown together.
        bottomReplyDialog.show(getActivity().getSupportFragmentManager(), "bottom");
        bottomReplyDialog.setFull_hint_str("说点什么…");
        bottomReplyDialog.setEditTextCallBack(new WJVideoReplyDialogFragment.EditTextCallBack() {
            @Override
            public void backText(String text) {
                // Unlike the comment input, typed replies are not forwarded to editTextCallBack.
                submitCommentReplyCreate(pos, text);
            }
        });
        bottomReplyDialog.setDismissCallBack(new WJVideoReplyDialogFragment.DismissCallBack() {
            @Override
            public void call() {
            }
        });
    }


    /**
     * Debounce timestamp for replies, kept apart from the comment one so a recent comment does not
     * block a reply.
     */
    long lastClickTime2;
    long intervalTime2 = 1500;//点击的时间间隔,防重复

    /**
     * 添加评论的回复的的网络请求
     */
    private void submitCommentReplyCreate(final int pos, String text) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            ToastView.showAutoDismiss(getActivity(), "请输入内容");
            return;
        }

        long nowTime = SystemClock.uptimeMillis();
        // Same 1500 ms window as submitCommentCreate, applied only to reply submissions.
        if (nowTime - lastClickTime2 > intervalTime2) {
            lastClickTime2 = nowTime;
        } else {
            return;
        }

        ProgressDialogUtil.showLoadingDialog(getActivity(), R.string.loading);
        RequestParams params = new RequestParams();
        // The reply targets the comment's id, not the video id.
        params.put("id", adapter.getItem(pos).getId());
        params.put("content", text);
        GeneralServiceBiz.getInstance(getActivity()).postVideoCommentReplyCreate(params, new Observer<BaseResponse>() {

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
                    ToastView.showAutoDismiss(getActivity(), "回复成功");
                    bottomReplyDialog.dismiss();
                    // The reply count is bumped locally because no full list reload follows.
                    // getReplyList then replaces the row's replies with the first 10 from the
                    // server, which also leaves the row expanded.
                    adapter.getItem(pos).setComment_num(adapter.getItem(pos).getComment_num() + 1);
                    getReplyList(pos);//刷新一下吧
                }
            }
        });
    }


    /**
     * Loads one page of 10 comments into the shared params. TOP starts over at page 1 and shows
     * the spinner; any other direction parses the stored page and adds one, so a BOTTOM load
     * before the first TOP would find no page value to parse.
     */
    private void getVideoCommentData(final SwipyRefreshLayoutDirection direction) {
        params.put("page_size", "10");
        params.put("id", video_id);
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            if (!swipyContainer.isRefreshing()) {
                swipyContainer.setRefreshing(true);
            }
            params.put("page", "1");
        } else {
            // For example, a stored "2" becomes "3" here, and requestedPage below records "3" so a
            // failure can step back to "2".
            int page = Integer.parseInt(params.get("page"));
            page++;
            params.put("page", String.valueOf(page));

        }
        final String requestedPage = params.get("page");
        // Kept for the reply, which may come after the dialog is closed and detached.
        final Context context = getActivity();
        GeneralServiceBiz.getInstance(getActivity()).getVideoCommentList(params, new Observer<BaseResponse<VideoCommentResponseData>>() {
            @Override
            public void onCompleted() {
                swipyContainer.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                swipyContainer.setRefreshing(false);
                // After an error, load-more is marked ended whatever the direction, so further
                // pull-up loads come from the swipe container rather than the adapter.
                adapter.loadMoreEnd();
                // A failed page-1 load leaves page at "1"; only a failed next-page request needs
                // its increment undone.
                if (direction != SwipyRefreshLayoutDirection.TOP) {
                    rollbackPage(requestedPage);
                }
                ToastView.showNetWorkExceptionAutoDissmiss(context, e);
                // The empty view switches to the network-error image, which is visible only while
                // the adapter has no rows.
                emptyView.setEmptyViewImageResource(R.mipmap.def_empty_nework_err);
                emptyView.setNetErrorView(e);
            }

            @Override
            public void onNext(BaseResponse<VideoCommentResponseData> result) {
                if (Constants.RESPONSE_OK.equals(result.getCode())) {
                    // The total from the server drives both the header text and the count sent to
                    // editTextCallBack, and below it is parsed as an integer to decide when paging
                    // ends.
                    tv_top_title.setText("共" + result.getData().getTotal() + "条评论");
                    if (editTextCallBack != null) {//把评论总数回传给外部页面
                        editTextCallBack.backText(result.getData().getTotal());
                    }
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        // TOP replaces all rows with page 1; other directions append, so row order
                        // follows page order.
                        adapter.setNewData(result.getData().getList());
                    } else {
                        adapter.addData(result.getData().getList());
                    }
                    adapter.loadMoreComplete();
                    //这里多加一个判断的条件，判断已经加载完成的条数，已经加载完成就不需要联网了，请求都不需要发送
                    if (adapter.getData().size() >= Integer.valueOf(result.getData().getTotal())) {
                        adapter.loadMoreEnd();
                    }
                    // Fewer than 10 rows in total means the first page was short, so adapter
                    // load-more is turned off; a later TOP that fills 10 or more rows does not
                    // turn it back on here.
                    if (adapter.getData().size() < 10) {
                        adapter.setEnableLoadMore(false);
                    }
                    // The empty-data image and title replace any earlier network-error state once
                    // a successful load returns no rows.
                    if (adapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
                        emptyView.setEmptyViewTitle(context.getResources().getString(R.string.app_no_data));
                    }
                } else if (Constants.RESPONSE_RELOGIN.equals(result.getCode())) {
                    //跳回登录页
                    ToastView.showAutoDismiss(context.getApplicationContext(), result.getDescription());
                    // A relogin code sends the user to login through the reply-time context kept
                    // above, not through getActivity().
                    LoginActivity.startActivityForceExit(context);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(result.getCode())) {
                    //当前页面不销毁
                    ToastView.showAutoDismiss(context.getApplicationContext(), result.getDescription());
                } else {
                    ToastView.showAutoDismiss(context.getApplicationContext(), result.getDescription());
                }
                // Any non-OK code on a next-page request undoes the page increment and marks
                // load-more as failed, so the same page is requested again next time.
                if (!Constants.RESPONSE_OK.equals(result.getCode()) && direction != SwipyRefreshLayoutDirection.TOP) {
                    rollbackPage(requestedPage);
                    adapter.loadMoreFail();
                }
            }
        });
    }

    /** Steps the page back after a failed load-more, unless a refresh reset it meanwhile. */
    private void rollbackPage(String requestedPage) {
        // For a requestedPage of "3" this writes "2". The three-argument replace writes only when
        // "page" still holds "3".
        params.replace("page", requestedPage, String.valueOf(Integer.parseInt(requestedPage) - 1));
    }

    /**
     * Always fetches page 1 with 10 replies for one comment, so an expanded row shows at most
     * those 10. Replies beyond that are reachable through the all-replies activity.
     */
    private void getReplyList(final int pos) {
        ProgressDialogUtil.showLoadingDialog(getActivity(), R.string.loading);
        RequestParams params = new RequestParams();
        params.put("page_size", "10");
        params.put("page", "1");
        params.put("id", adapter.getItem(pos).getId());
        GeneralServiceBiz.getInstance(getActivity()).getVideoCommentReplyList(params, new Observer<BaseResponse<VideoCommentReplyResponseData>>() {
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
            public void onNext(BaseResponse<VideoCommentReplyResponseData> result) {
                if (Constants.RESPONSE_OK.equals(result.getCode())) {
                    // Setting a non-null list on the row's bean expands it on redraw, the
                    // counterpart of the null set on collapse; the whole adapter is notified
                    // rather than one row.
                    adapter.getItem(pos).setReplyBeanList(result.getData().getList());
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * The same callback receives typed comment text from showCommentDialog and the comment total
     * after each successful list load. It is optional and checked for null before every use.
     */
    public void setEditTextCallBack(WJReplyDialogFragment.EditTextCallBack editTextCallBack) {
        this.editTextCallBack = editTextCallBack;
    }

}
