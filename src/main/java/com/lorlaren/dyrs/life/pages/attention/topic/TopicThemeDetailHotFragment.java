/*
 * Shows a paged list of posts for one board in a RecyclerView and lets the user like, unlike and
 * reply to them. initView builds the adapter and its listeners, then posts a first-page load;
 * load-more requests come back through getPostList with the BOTTOM direction, which advances the
 * page number kept in pageParams. Replies go through one shared bottom dialog: a click handler
 * fills replyParams with the target post, the dialog's text callback adds the content and submits
 * it, and on success getPostList4Comment refetches that post's page to refresh its sub-replies.
 * Likes follow the item's is_like flag and update the item in place when the server accepts.
 */
package com.lorlaren.dyrs.life.pages.attention.topic;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.analyticslib.bean.AnalyEventMap;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseListResponseData;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.callback.OnClickReplyItemListner;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseFragment;
import com.lorlaren.dyrs.life.pages.attention.AllReplyActivity;
import com.lorlaren.dyrs.life.pages.attention.adapter.ThemeHotAdapter;
import com.lorlaren.dyrs.life.pages.attention.bean.TopicDetailItemInfo;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.utils.AnalyzeUtils;
import com.lorlaren.dyrs.life.utils.Constants;
import com.lorlaren.dyrs.life.utils.IDyCallBack;
import com.lorlaren.dyrs.life.widget.WJBtnDialogView;
import com.lorlaren.dyrs.life.widget.WJReplyDialogFragment;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.List;

import rx.Observer;

public class TopicThemeDetailHotFragment extends AppBaseFragment {
    private ThemeHotAdapter themeHotAdapter;
    /**
     * Paging state for the main list: a TOP load sets page to 1, each BOTTOM load adds one, and a
     * failed BOTTOM load steps it back, so after each load it names the last page asked for and
     * not rolled back.
     */
    private RequestParams pageParams = new RequestParams();
    /**
     * Created on the first reply and reused; each show installs a new text callback bound to the
     * tapped position.
     */
    private WJReplyDialogFragment bottomDialog;
    /**
     * Shared target of the next reply. The click handlers write thread_id, type, parent_post_id
     * and ref_user_id before the user types, and submitReplyCreate adds content when the dialog
     * returns text; keys are overwritten on each new reply, never cleared.
     */
    private RequestParams replyParams;
    /**
     * Board id from the fragment arguments, sent as board_id in both list requests; stays null
     * when no arguments were set.
     */
    private String topicId;
    private EmptyView emptyView;
    /**
     * 防连续点击事件 措施：1.5s之内按钮只能点击一次
     */
    private Handler handlerClick = new Handler();

    /**
     * Loaded once in initView and reused for every like tap: scaleAnim plays on the red effect
     * view, rotateAnim on the button itself.
     */
    private Animation scaleAnim = null;
    private Animation rotateAnim = null;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_recycler_view;
    }

    @Override
    protected void initView(View view) {
        // Must run before any listener below can fire, because they write into replyParams, which
        // initParams creates.
        initParams();
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        themeHotAdapter = new ThemeHotAdapter();
        recyclerView.setAdapter(themeHotAdapter);
        // 数据为空展示
        emptyView = new EmptyView(mContext);
        // Kept in a field so the load callbacks can switch its image and title between the no-data
        // and network-error states.
        themeHotAdapter.setEmptyView(emptyView);

        // item 内容区域长按
        themeHotAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the content text reacts, opening a WJBtnDialogView with that post's
                // content.
                if (view.getId() == R.id.tv_content) {
                    TopicDetailItemInfo info = themeHotAdapter.getData().get(position);
                    WJBtnDialogView commentBtnDialog = new WJBtnDialogView(getContext());
                    commentBtnDialog.show(info.getContent());
                }
                return false;
            }
        });

        themeHotAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.iv_praise_only_btn) {
                    setPraise(position, view);
                } else if (view.getId() == R.id.tv_comment_num) {
                    // 点击评论数字
                    showDateDialog(themeHotAdapter.getData().get(position).getAdd_user_name(), position);

                    // The dialog is already showing, but its callback runs only after the user
                    // submits, so these writes land before submitReplyCreate reads replyParams.
                    // Type 3 targets the post itself: its id becomes parent_post_id and its author
                    // the ref_user_id.
                    replyParams.put("thread_id", "" + themeHotAdapter.getData().get(position).getThread_id());
                    replyParams.put("type", "3");
                    replyParams.put("parent_post_id", "" + themeHotAdapter.getData().get(position).getId());
                    replyParams.put("ref_user_id", "" + themeHotAdapter.getData().get(position).getAdd_user_id());
                }
            }
        });

        themeHotAdapter.setOnClickReplyItemListner(new OnClickReplyItemListner() {
            @Override
            public void onClickMoreReply(int position) {
                // Both the more-replies link and the user tap open AllReplyActivity for this row's
                // post, passing the item and 3.
                AllReplyActivity.startActivity(mContext,
                        "" + themeHotAdapter.getData().get(position).getId(),
                        themeHotAdapter.getData().get(position),
                        3);
            }

            @Override
            public void onItemRefClick(int position, int ref_user_id) {

            }

            @Override
            public void onItemClickContent(int position, int parentUserId,
                                           int userId, String userName) {
                showDateDialog(userName, position);

                replyParams.put("thread_id", "" + themeHotAdapter.getData().get(position).getThread_id());
                // Type 4 targets a reply inside the post: the listener's parentUserId becomes
                // parent_post_id and the replied-to user the ref_user_id, while thread_id still
                // comes from the row's post.
                replyParams.put("type", "4");
                replyParams.put("parent_post_id", "" + parentUserId);
                replyParams.put("ref_user_id", "" + userId);

            }

            @Override
            public void onItemUserClick(int position, int userId) {
                AllReplyActivity.startActivity(mContext,
                        "" + themeHotAdapter.getData().get(position).getId(),
                        themeHotAdapter.getData().get(position),
                        3);
            }
        });

        // Keeps load-more from firing when the first page does not fill the screen; once enabled,
        // the listener asks getPostList for the next page.
        themeHotAdapter.disableLoadMoreIfNotFullPage(recyclerView);
        themeHotAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getPostList(SwipyRefreshLayoutDirection.BOTTOM, null);
            }
        }, recyclerView);


        // Posting the first load lets it run from the view's message queue after setup; the TOP
        // load sets page to 1, the value every later load-more increments.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                getPostList(SwipyRefreshLayoutDirection.TOP, null);
            }
        });

        // 动画
        scaleAnim = AnimationUtils.loadAnimation(getContext(),
                R.anim.praise_scale_alpha);
        rotateAnim = AnimationUtils.loadAnimation(getContext(),
                R.anim.praise_scale_rotate);
    }


    /**
     * A tap within 1500 ms of the last is ignored because the button is disabled until
     * handlerClick re-enables it. The request is chosen from the row's current is_like: 0 sends a
     * like with its animation, any other value sends a cancel without one. The flag changes only
     * in the responses, so a tap before a response returns still reads the old value.
     */
    private void setPraise(int position, final View view) {
        view.setEnabled(false);
        handlerClick.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, 1500);

        if (themeHotAdapter.getData().get(position).getIs_like() == 0) {
            startAnimation(view);
            postLikeCreate(position);
        } else {
            postLikeCancel(position);
        }
    }

    /**
     * 点击动画
     *
     * @param view
     */
    private void startAnimation(View view) {
        // The red effect view is looked up through the button's parent, so it must sit in the same
        // parent layout as the button.
        View ivPraiseRedEffect = ((View) view.getParent()).findViewById(R.id.iv_praise_red_effect);
        ivPraiseRedEffect.startAnimation(scaleAnim);

        ImageView iv_praise_only_btn = (ImageView) view;
        // The solid icon is set at once, before the server replies; a later notifyDataSetChanged
        // rebinds the row from the item's is_like.
        iv_praise_only_btn.setImageResource(R.mipmap.icon_red_praise_solid);
        iv_praise_only_btn.startAnimation(rotateAnim);
    }


    private void initParams() {

        Bundle bundle = getArguments();
        if (bundle != null) {
            topicId = bundle.getString("id");
        }
        replyParams = new RequestParams();

    }

    /**
     * 弹出回复评论框
     *
     * @param add_user_name
     * @param position
     */
    private void showDateDialog(String add_user_name, final int position) {
        if (bottomDialog == null) {
            bottomDialog = new WJReplyDialogFragment();
        }
        bottomDialog.show(getFragmentManager(), "bottom");
        bottomDialog.setEtHint(add_user_name);
        // The callback is replaced on each show, so submitted text goes to the position of the
        // latest tap, an index into the adapter data at that moment.
        bottomDialog.setEditTextCallBack(new WJReplyDialogFragment.EditTextCallBack() {
            @Override
            public void backText(String txt) {
                submitReplyCreate(txt, position);
            }
        });
    }

    /**
     * 提交评论内容
     */
    private void submitReplyCreate(String txt, final int position) {
        // mContext is cast to Activity here, so it must be one. The loading dialog closes in
        // onCompleted or onError, the two ways the request ends.
        ProgressDialogUtil.showLoadingDialog((Activity) mContext, R.string.loading);
        replyParams.put("content", txt);
        GeneralServiceBiz.getInstance(mContext).postCreate(replyParams, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                // The server's description is toasted for every response code, success included.
                ToastView.showAutoDismiss(mContext, baseResponse.getDescription());
                // On success the dialog closes and the row's page is refetched so the new reply
                // shows among its sub-posts.
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    bottomDialog.dismiss();
                    getPostList4Comment(position);
                    // 评论回复统计
                    AnalyEventMap analyEventMap = new AnalyEventMap();
                    // The event records type 3 with the row's post id, author, board and thread,
                    // all read from the item at position.
                    analyEventMap.put("parent_post_id", "" + themeHotAdapter.getData().get(position).getId());
                    analyEventMap.put("ref_user_id", "" + themeHotAdapter.getData().get(position).getAdd_user_id());
                    analyEventMap.put("theme_topic_id", "" + themeHotAdapter.getData().get(position).getBoard_id());
                    analyEventMap.put("thread_id", "" + themeHotAdapter.getData().get(position).getThread_id());
                    analyEventMap.put("type", "3");
                    AnalyzeUtils.clickEvent("theme_topic_common", "page_topic_theme_list", analyEventMap);
                }
            }
        });
    }

    /**
     * 重新拉取该条所在页，更新它的回复列表
     *
     * @param position
     */
    private void getPostList4Comment(final int position) {
        // 单独的参数，不影响分页加载的页码
        RequestParams commentPageParams = new RequestParams();
        commentPageParams.put("page_size", Constants.PAGE_SIZE);
        // Integer division by 24 plus one: positions 0 to 23 give page 1, and position 30 gives 30
        // / 24 + 1 = 2.
        int page = position / 24 + 1;
        commentPageParams.put("page", String.valueOf(page));
        commentPageParams.put("board_id", topicId);
        // Uses the same board_id and order values as getPostList.
        commentPageParams.put("order", String.valueOf(2));
        GeneralServiceBiz.getInstance(mContext).getPostList(commentPageParams, new Observer<BaseResponse<BaseListResponseData<TopicDetailItemInfo>>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<TopicDetailItemInfo>> detailDatas) {
                if (Constants.RESPONSE_OK.equals(detailDatas.getCode())) {

                    // The row is matched by post id within the fetched page, and only its sub_post
                    // list is copied onto the existing item; its other fields stay as they were.
                    // When no fetched item has that id nothing is copied, but the list is still
                    // redrawn.
                    TopicDetailItemInfo oldDate = themeHotAdapter.getData().get(position);
                    List<TopicDetailItemInfo> newlists = detailDatas.getData().getList();
                    TopicDetailItemInfo newDate = null;
                    for (TopicDetailItemInfo item : newlists) {
                        if (item.getId() == oldDate.getId()) {
                            newDate = item;
                            break;
                        }
                    }
                    if (newDate != null) {
                        oldDate.setSub_post(newDate.getSub_post());
                    }
                    themeHotAdapter.notifyDataSetChanged();

                } else if (Constants.RESPONSE_RELOGIN.equals(detailDatas.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), detailDatas.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else {
                    // Any code other than success or relogin switches the empty view to the
                    // no-data state.
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), detailDatas.getDescription());
                    // 没数据
                    emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
                    emptyView.setEmptyViewTitle(mContext.getResources().getString(R.string.app_no_data));
                }
            }
        });

    }

    /**
     * 上下拉刷新数据
     *
     * @param direction
     * @param iDyCallBack
     */
    public void getPostList(final SwipyRefreshLayoutDirection direction, final IDyCallBack iDyCallBack) {
        pageParams.put("page_size", Constants.PAGE_SIZE);

        // TOP restarts at page 1; any other direction reads the stored page and adds one, so it
        // needs a page already stored by an earlier load, as the TOP load posted in initView
        // provides. Example: after pages 1 and 2 are loaded, BOTTOM sends page 3.
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            pageParams.put("page", "1");
        } else {
            int page = Integer.valueOf(pageParams.get("page"));
            pageParams.put("page", String.valueOf(page + 1));
        }
        // The page actually requested is kept so a failed load-more can be rolled back, letting
        // the next attempt ask for the same page again.
        final String requestedPage = pageParams.get("page");
        pageParams.put("board_id", topicId);
        pageParams.put("order", String.valueOf(2));
        GeneralServiceBiz.getInstance(mContext).getPostList(pageParams, new Observer<BaseResponse<BaseListResponseData<TopicDetailItemInfo>>>() {
            @Override
            public void onCompleted() {
                if (iDyCallBack != null)
                    iDyCallBack.success();
            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
                if (iDyCallBack != null)
                    iDyCallBack.error();
                // Only load-more failures roll the page back and mark the load failed; a failed
                // TOP load leaves page at 1. In both cases the empty view switches to the
                // network-error state.
                if (direction != SwipyRefreshLayoutDirection.TOP) {
                    restoreLoadMorePage(requestedPage);
                    themeHotAdapter.loadMoreFail();
                }

                // 展示无网络状态布局
                emptyView.setEmptyViewImageResource(R.mipmap.def_empty_nework_err);
                emptyView.setNetErrorView(e);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<TopicDetailItemInfo>> detailDatas) {
                // A non-OK load-more is rolled back and marked failed here, ahead of the
                // code-specific handling below, which still toasts and may redirect to login.
                if (!Constants.RESPONSE_OK.equals(detailDatas.getCode()) && direction != SwipyRefreshLayoutDirection.TOP) {
                    restoreLoadMorePage(requestedPage);
                    themeHotAdapter.loadMoreFail();
                }
                if (Constants.RESPONSE_OK.equals(detailDatas.getCode())) {
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        // TOP replaces the whole list, BOTTOM appends the new page to it.
                        themeHotAdapter.setNewData(detailDatas.getData().getList());
                    } else {
                        themeHotAdapter.addData(detailDatas.getData().getList());
                    }

                    themeHotAdapter.loadMoreComplete();

                    // Paging stops once the rows held reach the server's total: with a total of 45
                    // and 45 rows loaded, loadMoreEnd follows right after loadMoreComplete.
                    if (themeHotAdapter.getData().size() >= detailDatas.getData().getTotal()) {
                        themeHotAdapter.loadMoreEnd();
                    }

                    if (themeHotAdapter.getData().size() == 0) {
                        // 没数据
                        emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
                        emptyView.setEmptyViewTitle(mContext.getResources().getString(R.string.app_no_data));
                    }

                } else if (Constants.RESPONSE_RELOGIN.equals(detailDatas.getCode())) {
                    // A relogin code toasts and forces the login screen; the no-permission code
                    // below only toasts and leaves the empty view as it is.
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), detailDatas.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(detailDatas.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), detailDatas.getDescription());
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), detailDatas.getDescription());
                    // 没数据
                    emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
                    emptyView.setEmptyViewTitle(mContext.getResources().getString(R.string.app_no_data));
                }
            }
        });

    }


    /**
     * Steps the stored page back by one, so a requested "3" becomes "2"; the requested value is
     * passed to replace together with the key. Does nothing when requestedPage is null.
     */
    private void restoreLoadMorePage(String requestedPage) {
        if (requestedPage != null) {
            pageParams.replace("page", requestedPage, String.valueOf(Integer.valueOf(requestedPage) - 1));
        }
    }

    @Override
    public String getPageId() {
        return null;
    }


    /*****************帖子点赞***************/

    /**
     * 点赞请求
     */
    private void postLikeCreate(final int position) {
        RequestParams params = new RequestParams();
        // post_id is captured when the request is made and reused for analytics; the response
        // handler reads the row again by position to update it.
        final  int post_id = themeHotAdapter.getData().get(position).getId();
        params.put("id", "" + post_id);
        GeneralServiceBiz.getInstance(mContext).postLikeCreate(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                TopicDetailItemInfo info = themeHotAdapter.getData().get(position);
                // Success sets is_like to 1 and adds one to like_num locally instead of reloading.
                // Any other code except relogin sets is_like back to 0 and redraws, replacing the
                // solid icon set by startAnimation.
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    info.setIs_like(1);
                    int like_num = info.getLike_num();
                    info.setLike_num(like_num + 1);
                    themeHotAdapter.notifyDataSetChanged();
                    //点赞
                    AnalyEventMap analyEventMap = new AnalyEventMap();
                    // The event carries the post id, the hosting activity's theme topic id, which
                    // is 0 when detached, and the row's thread id as topic_id.
                    analyEventMap.put("comment_id", post_id);
                    analyEventMap.put("theme_topic_id", getThemeTopicId());
                    analyEventMap.put("topic_id", "" + themeHotAdapter.getData().get(position).getThread_id());
                    AnalyzeUtils.clickEvent("theme_topic_common_like", "page_topic_theme_list", analyEventMap);
                } else if (Constants.RESPONSE_RELOGIN.equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext, baseResponse.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else {
                    info.setIs_like(0);
                    themeHotAdapter.notifyDataSetChanged();
                    ToastView.showAutoDismiss(mContext, baseResponse.getDescription());
                }
            }
        });
    }


    /**
     * Casts the hosting activity to TopicThemeDetailActivity, so this fragment must be shown
     * inside it; returns 0 when no activity is attached.
     */
    private int getThemeTopicId() {
        FragmentActivity activity = getActivity();
        int themeTopicId = 0;
        if (activity != null) {
            themeTopicId = ((TopicThemeDetailActivity) activity).getThemeTopicId();
        }
        return themeTopicId;
    }

    /**
     * 取消点赞请求
     */
    private void postLikeCancel(final int position) {
        RequestParams params = new RequestParams();
        final  int post_id = themeHotAdapter.getData().get(position).getId();
        params.put("id", "" + post_id);
        GeneralServiceBiz.getInstance(mContext).postLikeCancel(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                TopicDetailItemInfo info = themeHotAdapter.getData().get(position);
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    info.setIs_like(0);
                    int like_num = info.getLike_num();
                    // The count is lowered only when positive, so the local like_num never drops
                    // below 0.
                    if (like_num > 0) {
                        info.setLike_num(like_num - 1);
                    }
                    themeHotAdapter.notifyDataSetChanged();
                    //取消点赞
                    AnalyEventMap analyEventMap = new AnalyEventMap();
                    analyEventMap.put("comment_id", post_id);
                    analyEventMap.put("theme_topic_id", getThemeTopicId());
                    analyEventMap.put("topic_id","" + themeHotAdapter.getData().get(position).getThread_id());
                    AnalyzeUtils.clickEvent("theme_topic_common_cancel_like", "page_topic_theme_list", analyEventMap);
                } else if (Constants.RESPONSE_RELOGIN.equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext, baseResponse.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext, baseResponse.getDescription());
                } else {
                    ToastView.showAutoDismiss(mContext, baseResponse.getDescription());
                }
            }
        });
    }




}
