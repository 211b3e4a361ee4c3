/*
 * Shows one board's posts in a paged list, with likes and replies. initView builds the adapter,
 * wires the item clicks and schedules the first load. getPostList fills pageParams and pages
 * through the board: TOP resets to page 1, other directions step forward, and onLoadMoreFailed
 * steps back on failure. Reply taps fill the shared replyParams, showDateDialog opens the reused
 * reply dialog, and submitReplyCreate posts the reply and then refreshes only that post's
 * sub-replies through getPostList4Comment. Like taps go through postLikeCreate or postLikeCancel,
 * which change the item's like count only after an OK answer.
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

import rx.Observer;

/**
 * 圈子详情
 *
 */
public class TopicThemeDetailNewFragment extends AppBaseFragment {

    /**
     * The adapter's empty view; the load callbacks switch its image and title between the no-data
     * and network-error states.
     */
    private EmptyView emptyView;
    /**
     * Paging state for the main list. Its "page" value persists between calls and is read back by
     * getPostList and onLoadMoreFailed, so it must hold a number before any non-TOP load.
     */
    private RequestParams pageParams = new RequestParams();
    private ThemeHotAdapter themeHotAdapter;
    /**
     * Created on the first reply and reused afterwards; each showDateDialog call replaces its text
     * callback.
     */
    private WJReplyDialogFragment bottomDialog;
    /**
     * The click handlers fill thread_id, type, parent_post_id and ref_user_id, and
     * submitReplyCreate adds content. Keys persist from the previous reply, but both handlers set
     * the same four keys, so each reply overwrites them.
     */
    private RequestParams replyParams;
    /**
     * Board id taken from the "id" argument and sent as board_id in both list requests; it stays
     * null when the fragment has no arguments.
     */
    private String topicId;
    /**
     * Main-thread handler, used here only to re-enable the like button after its lockout.
     */
    private Handler handlerClick = new Handler();

    /**
     * Loaded once in initView and shared by every like animation, so startAnimation depends on
     * initView having run.
     */
    private Animation scaleAnim = null;
    private Animation rotateAnim = null;
    /**
     * Wires the list. A long click on content opens a text dialog, and child clicks route to like
     * or reply. Reply-row callbacks open all replies or reply to a sub-reply, and reaching the end
     * loads the next page. The first TOP load is posted to the RecyclerView, so it runs on a later
     * main-thread turn rather than inside initView.
     */
    @Override
    protected void initView(View rootView) {
        // Must run first so that topicId is set and replyParams exists before any load or click.
        initParams();
        RecyclerView recycler_view = rootView.findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(mContext));
        themeHotAdapter = new ThemeHotAdapter();
        recycler_view.setAdapter(themeHotAdapter);
        emptyView = new EmptyView(mContext);
        themeHotAdapter.setEmptyView(emptyView);

        themeHotAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                // The handler returns false below, so the long click is not consumed.
                if (view.getId() == R.id.tv_content) {
                    TopicDetailItemInfo topicDetailItemInfo = themeHotAdapter.getData().get(position);
                    WJBtnDialogView btnDialogView =  new WJBtnDialogView(getContext());
                    String btnContent = topicDetailItemInfo.getContent();
                    btnDialogView.show(btnContent);

                }
                return false;
            }
        });

        themeHotAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.iv_praise_only_btn) {
                    setPraise(position,view);
                } else if (view.getId() == R.id.tv_comment_num) {
                    showDateDialog(themeHotAdapter.getData().get(position).getAdd_user_name(),position);
                    // Type 3 replies to the post itself: parent_post_id is the post id and
                    // ref_user_id is its author. The dialog opens first, but these params are
                    // filled in the same click, before the user can submit.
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
                // Opens the full reply list with the post id as a string, the item itself and the
                // constant 3.
                AllReplyActivity.startActivity(mContext, "" + themeHotAdapter.getData().get(position).getId(), themeHotAdapter.getData().get(position), 3);
            }

            @Override
            public void onItemRefClick(int position, int refUserId) {

            }

            @Override
            public void onItemUserClick(int position, int addUserId) {

            }

            @Override
            public void onItemClickContent(int parentPos, int parentUserId, int addUserId, String addUserName) {
                // Type 4 replies to a sub-reply. parent_post_id takes the parentUserId argument
                // and ref_user_id takes the tapped author, while parentPos still selects the
                // thread and the row to refresh.
                showDateDialog(addUserName,parentPos);
                replyParams.put("thread_id", "" + themeHotAdapter.getData().get(parentPos).getThread_id());
                replyParams.put("type", "4");
                replyParams.put("parent_post_id", "" + parentUserId);
                replyParams.put("ref_user_id", "" + addUserId);

            }
        });
        // Stops load-more from firing when the first page does not fill the screen.
        themeHotAdapter.disableLoadMoreIfNotFullPage(recycler_view);

        themeHotAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getPostList(SwipyRefreshLayoutDirection.BOTTOM,null);
            }
        }, recycler_view);
        recycler_view.post(new Runnable() {
            @Override
            public void run() {
                getPostList(SwipyRefreshLayoutDirection.TOP, null);
            }
        });
        scaleAnim = AnimationUtils.loadAnimation(getContext(), R.anim.praise_scale_alpha);
        rotateAnim = AnimationUtils.loadAnimation(getContext(),R.anim.praise_scale_rotate);
    }

    /**
     * Disables the tapped view for 1500 ms, so repeat taps inside that window are not delivered.
     * The choice between like and cancel is made from the item's is_like at tap time, before any
     * server reply.
     */
    private void setPraise(final int position, final View view) {
        //设置暂时不可点击，变相达到防止连续点击
        view.setEnabled(false);
        handlerClick.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, 1500);
        // An is_like of 0 means not yet liked; only this path plays the animation, and cancelling
        // does not.
        if (themeHotAdapter.getData().get(position).getIs_like() == 0) {
            //喜欢
            startAnimation(view);
            postLikeCreate(position);
        } else {
            postLikeCancel(position);
        }
    }

    /**
     * Expects view to be an ImageView whose parent also holds iv_praise_red_effect. The icon
     * switches to solid red immediately, before the like request is even sent.
     */
    private void startAnimation(View view){
        //starAnimation
        ((View)view.getParent()).findViewById(R.id.iv_praise_red_effect).startAnimation(scaleAnim);
        ImageView imageView = (ImageView) view;
        imageView.setImageResource(R.mipmap.icon_red_praise_solid);
        view.startAnimation(rotateAnim);
    }

    /**
     * Without arguments topicId stays null, and the list requests then carry a null board_id.
     */
    private void initParams() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            topicId = bundle.getString("id");
        }
        replyParams = new RequestParams();
    }
    /**
     * Each call installs a new callback that captures position, so the submitted text always goes
     * to the row tapped last.
     */
    private void showDateDialog(String addUserName,final int position) {
        if (bottomDialog == null) {
            bottomDialog = new WJReplyDialogFragment();
        }
        bottomDialog.show(getFragmentManager(), "bottom");
        bottomDialog.setEtHint(addUserName);
        bottomDialog.setEditTextCallBack(new WJReplyDialogFragment.EditTextCallBack() {
            @Override
            public void backText(String str) {
                submitReplyCreate(str,position);
            }
        });
    }
    private void submitReplyCreate(String str,final int position) {
        // Casts mContext to Activity for the loading dialog, which is dismissed in both
        // onCompleted and onError.
        ProgressDialogUtil.showLoadingDialog((Activity) mContext, R.string.loading);
        replyParams.put("content", str);
        GeneralServiceBiz.getInstance(mContext).postCreate(replyParams,
                new Observer<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                        ProgressDialogUtil.dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ProgressDialogUtil.dismissLoadingDialog();
                        ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
                    }

                    @Override
                    public void onNext(BaseResponse baseResponse) {

                        ToastView.showAutoDismiss(mContext, baseResponse.getDescription());
                        // The toast shows for every response, but only an OK code closes the
                        // dialog, refreshes the replies and logs the event. The event records type
                        // 3 and the row's own ids, whichever reply type was sent.
                        if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                            bottomDialog.dismiss();
                            getPostList4Comment(position);
                            AnalyEventMap map = new AnalyEventMap();
                            map.put("parent_post_id",""+themeHotAdapter.getData().get(position).getId());
                            map.put("ref_user_id","" +themeHotAdapter.getData().get(position).getAdd_user_id());
                            map.put("theme_topic_id","" + themeHotAdapter.getData().get(position).getBoard_id());
                            map.put("thread_id",""+ themeHotAdapter.getData().get(position).getThread_id());
                            map.put("type","3");
                            AnalyzeUtils.clickEvent("theme_topic_common",
                                    "page_topic_theme_list",map);
                        }
                    }
                });
    }
    /**
     * Fetches the page expected to contain position and copies only the matching post's sub_post
     * into the existing item. The rest of the list and pageParams are left alone. Example:
     * position 30 gives 30 / 24 + 1 = 2, so page 2 is requested.
     */
    private void getPostList4Comment(final int position) {
        // separate params so the paging state of the list is left untouched
        RequestParams commentPageParams = new RequestParams();
        commentPageParams.put("page_size", Constants.PAGE_SIZE);
        int currentPage = position / 24 + 1;
        commentPageParams.put("page", String.valueOf(currentPage));
        commentPageParams.put("board_id", topicId);
        commentPageParams.put("order", String.valueOf(1));
        GeneralServiceBiz.getInstance(mContext).getPostList(commentPageParams,
                new Observer<BaseResponse<BaseListResponseData<TopicDetailItemInfo>>>() {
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
                            TopicDetailItemInfo topicDetailInfo =  themeHotAdapter.getData().get(position);
                            TopicDetailItemInfo newInfo = null;
                            for (TopicDetailItemInfo info : detailDatas.getData().getList()) {
                                // Posts are matched by id. If the post is not on the fetched page,
                                // nothing is copied, but the list is still redrawn.
                                if (info.getId() == topicDetailInfo.getId()) {
                                    newInfo = info;
                                    break;
                                }
                            }
                            if (newInfo != null) {
                                topicDetailInfo.setSub_post(newInfo.getSub_post());//container评论
                            }
                            themeHotAdapter.notifyDataSetChanged();
                        }  else if (Constants.RESPONSE_RELOGIN.equals(detailDatas.getCode())) {
                            ToastView.showAutoDismiss(mContext.getApplicationContext(), detailDatas.getDescription());
                            // A relogin code shows the message, then forces the user to the login
                            // screen.
                            LoginActivity.startActivityForceExit(mContext);
                        } else {
                            ToastView.showAutoDismiss(mContext.getApplicationContext(), detailDatas.getDescription());
                            emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
                            emptyView.setEmptyViewTitle(mContext.getResources().getString(R.string.app_no_data));
                        }
                    }
                });
    }
    /**
     * Loads one page of the board into the adapter. iDyCallBack may be null; when it is given, it
     * receives success from onCompleted or error from onError.
     */
    public void getPostList(final SwipyRefreshLayoutDirection direction,final IDyCallBack iDyCallBack) {
        pageParams.put("page_size", Constants.PAGE_SIZE);
        // TOP resets to page 1; any other direction reads the stored page and adds one, so page 2
        // becomes 3. That read needs an earlier call to have stored page, which the TOP load
        // posted from initView does.
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            pageParams.put("page", "1");
        } else {
            int currentPage = Integer.valueOf(pageParams.get("page"));
            pageParams.put("page", String.valueOf((currentPage + 1)));
        }
        pageParams.put("board_id", topicId);
        pageParams.put("order", String.valueOf(1));
        GeneralServiceBiz.getInstance(mContext).getPostList(pageParams,
                new Observer<BaseResponse<BaseListResponseData<TopicDetailItemInfo>>>() {
                    @Override
                    public void onCompleted() {
                        if(iDyCallBack!= null){
                            iDyCallBack.success();
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
                        onLoadMoreFailed(direction);
                        if(iDyCallBack!= null){
                            iDyCallBack.error();
                        }
                        // A network error shows the error view whichever direction failed, after
                        // the load-more has been rolled back.
                        emptyView.setEmptyViewImageResource(R.mipmap.def_empty_nework_err);
                        emptyView.setNetErrorView(e);
                    }
                    @Override
                    public void onNext(BaseResponse<BaseListResponseData<TopicDetailItemInfo>> detailDatas) {
                        // Any non-OK code rolls the page back first; the branches below then only
                        // choose what to show.
                        if (!Constants.RESPONSE_OK.equals(detailDatas.getCode())) {
                            onLoadMoreFailed(direction);
                        }
                        if (Constants.RESPONSE_OK.equals(detailDatas.getCode())) {
                            // TOP replaces the whole list, while other directions append the new
                            // page.
                            if (direction == SwipyRefreshLayoutDirection.TOP) {
                                themeHotAdapter.setNewData(detailDatas.getData().getList());
                            } else {
                                themeHotAdapter.addData(detailDatas.getData().getList());
                            }
                            themeHotAdapter.loadMoreComplete();
                            // Example: with a total of 30 and 30 items held after appending,
                            // load-more ends. A total of 0 with an empty list also ends it and
                            // shows the no-data view.
                            final int total = detailDatas.getData().getTotal();
                            int currentCount = themeHotAdapter.getData().size();
                            if (currentCount >= total) {
                                themeHotAdapter.loadMoreEnd();
                            }
                            if (themeHotAdapter.getData().size() == 0) {
                                emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
                                emptyView.setEmptyViewTitle(mContext.getResources().getString(R.string.app_no_data));
                            }
                        } else if (Constants.RESPONSE_RELOGIN.equals(detailDatas.getCode())) {
                            ToastView.showAutoDismiss(mContext.getApplicationContext(), detailDatas.getDescription());
                            LoginActivity.startActivityForceExit(mContext);
                        } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(detailDatas.getCode())) {
                            ToastView.showAutoDismiss(mContext.getApplicationContext(), detailDatas.getDescription());
                        } else {
                            ToastView.showAutoDismiss(mContext.getApplicationContext(), detailDatas.getDescription());
                            emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
                            emptyView.setEmptyViewTitle(mContext.getResources().getString(R.string.app_no_data));
                        }
                    }
                });
    }

    /**
     * A failed load-more steps the stored page back and marks the adapter's load-more as failed,
     * so the same page is requested again on retry.
     */
    private void onLoadMoreFailed(SwipyRefreshLayoutDirection direction) {
        if (direction != SwipyRefreshLayoutDirection.TOP) {
            int currentPage = Integer.valueOf(pageParams.get("page"));
            pageParams.put("page", String.valueOf(currentPage - 1));
            themeHotAdapter.loadMoreFail();
        }
    }

    /**
     * 点赞
     * @param position
     */
    private void postLikeCreate(final int position) {
        // Sends only the post id. On OK the item becomes liked and its count rises by one. Any
        // other code except relogin sets is_like back to 0 and redraws the list. A network error
        // only shows a toast and leaves the item unchanged.
        final RequestParams params = new RequestParams();
        final int post_id = themeHotAdapter.getData().get(position).getId();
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
                // The item is re-read at position when the reply arrives, so it acts on whichever
                // item holds that index at that moment.
                final TopicDetailItemInfo topicDetailItemInfo = themeHotAdapter.getData().get(position);
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    topicDetailItemInfo.setIs_like(1);
                    topicDetailItemInfo.setLike_num(topicDetailItemInfo.getLike_num() + 1);
                    themeHotAdapter.notifyDataSetChanged();

                    AnalyEventMap map = new AnalyEventMap();
                    // comment_id is the post id, and theme_topic_id comes from the host activity
                    // rather than from topicId.
                    map.put("comment_id", post_id);
                    map.put("theme_topic_id", getThemeTopicId());
                    map.put("topic_id",""+ themeHotAdapter.getData().get(position).getThread_id());
                    AnalyzeUtils.clickEvent("theme_topic_common_like",
                            "page_topic_theme_list",map);
                } else if (Constants.RESPONSE_RELOGIN.equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext, baseResponse.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else {
                    topicDetailItemInfo.setIs_like(0);
                    themeHotAdapter.notifyDataSetChanged();
                    ToastView.showAutoDismiss(mContext, baseResponse.getDescription());
                }
            }
        });
    }

    /**
     * Returns 0 when the fragment is not attached to an activity. Otherwise the host must be a
     * TopicThemeDetailActivity, or the cast throws ClassCastException.
     */
    private int getThemeTopicId() {
        FragmentActivity activity = getActivity();
        int themeTopicId = 0;
        if (activity != null) {
            themeTopicId = ((TopicThemeDetailActivity)activity).getThemeTopicId();
        }
        return themeTopicId;
    }

    /**
     * 取消点赞
     * @param position
     */
    private void postLikeCancel(final int position) {
        // Mirrors postLikeCreate. On OK it clears is_like and lowers like_num, never below zero: 1
        // becomes 0, and 0 stays 0. Every other code only shows a message, and only relogin also
        // forces a login; the item stays as it was.
        final RequestParams params = new RequestParams();
        final int post_id = themeHotAdapter.getData().get(position).getId();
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
                final TopicDetailItemInfo topicDetailItemInfo = themeHotAdapter.getData().get(position);
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    topicDetailItemInfo.setIs_like(0);
                    if (topicDetailItemInfo.getLike_num() > 0) {
                        topicDetailItemInfo.setLike_num(topicDetailItemInfo.getLike_num() - 1);
                    }
                    themeHotAdapter.notifyDataSetChanged();

                    AnalyEventMap map = new AnalyEventMap();
                    map.put("comment_id", post_id);
                    map.put("theme_topic_id", getThemeTopicId());
                    map.put("topic_id",""+ themeHotAdapter.getData().get(position).getThread_id());
                    AnalyzeUtils.clickEvent("theme_topic_common_cancel_like",
                            "page_topic_theme_list",map);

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

    /**
     * The layout must contain R.id.recycler_view, which initView looks up.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.layout_recycler_view;
    }

    /**
     * Returns null, so this fragment supplies no page id of its own.
     */
    @Override
    public String getPageId() {
        return null;
    }
}
