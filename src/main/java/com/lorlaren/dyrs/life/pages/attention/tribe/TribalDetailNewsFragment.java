/*
 * Shows a board's posts in a RecyclerView, loading pages from GeneralServiceBiz.getThreadList with
 * order "1" and the board_id taken from the fragment arguments. A top fetch resets the shared
 * listParams page to 1 and replaces the adapter data; a load-more fetch adds one to the page and
 * appends, and rollbackLoadMore undoes that step when the request fails. Row child clicks drive
 * liking and unliking, a more-menu for delete, pin and digest, and opening the detail page; each
 * action calls a service and on success either patches the row in place or reloads from page 1. A
 * relogin response code in most callbacks shows the server message and forces the login screen.
 * The fragment stays registered with EventBus from onCreate to onDestroy, and a CreateBlogSuccess
 * event reloads the first page.
 */
package com.lorlaren.dyrs.life.pages.attention.tribe;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.utils.ActivityUtil;
import com.raltetor.base.common.widget.AlertDialogUtil;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseListBoardResponseData;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.DialogMoreItem;
import com.lorlaren.dyrs.life.callback.CreateBlogSuccess;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseFragment;
import com.lorlaren.dyrs.life.pages.attention.adapter.TribalDetailAdapter;
import com.lorlaren.dyrs.life.pages.attention.bean.TopicDetailItemInfo;
import com.lorlaren.dyrs.life.pages.attention.bean.TopicDetailItemInfoPosition;
import com.lorlaren.dyrs.life.pages.attention.bean.TribalDetailListInfo;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.utils.AnalyzeUtils;
import com.lorlaren.dyrs.life.utils.Constants;
import com.lorlaren.dyrs.life.utils.IDyCallBack;
import com.lorlaren.dyrs.life.widget.WJBtnDialogView;
import com.lorlaren.dyrs.life.widget.WJMoreItemPopWindow;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

/**
 * 部落详情最新帖子
 */
public class TribalDetailNewsFragment extends AppBaseFragment {

    private RecyclerView mRecyclerView;
    private TribalDetailAdapter detailAdapter;
    /**
     * Menu entries last built by initDialogList; the more-menu click callback looks up the tapped
     * index here, so it must match the list handed to the popup.
     */
    private List<DialogMoreItem> items;
    private EmptyView emptyView;


    /**
     * Shared by every list fetch and kept between calls: the page stored by one request is the
     * base that the next load-more adds one to.
     */
    private RequestParams listParams = new RequestParams();
    /**
     * Set from the "board_id" argument; sent with each list request and parsed as an int for the
     * like analytics events.
     */
    private String board_id;
    /**
     * Read from the "post_id" argument, 0 when the argument is absent.
     */
    private int postId = 0;

    /**
     * Posts the delayed re-enable of a praise button after its 1500 ms lockout.
     */
    private Handler handlerClick = new Handler();
    /**
     * Loaded once in initView and reused for the praise effect on every row.
     */
    private Animation scaleAnim = null;
    private Animation rotateAnim = null;

    @Override
    protected void initView(View containerView) {
        // Runs first so board_id is set before any fetch below builds its request.
        initParams();
        mRecyclerView = containerView.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(layoutManager);

        detailAdapter = new TribalDetailAdapter(R.layout.item_tribal_detail_rv);
        mRecyclerView.setAdapter(detailAdapter);
        //EmptyView
        emptyView = new EmptyView(mContext);
        detailAdapter.setEmptyView(emptyView);

        detailAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the post detail with the row's numeric id turned into a string; the
                // tv_content child click below does the same.
                ContentDetailActivity.startActivity(mContext,
                        detailAdapter.getData().get(position).getId() + "");
            }
        });
        detailAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the content text opens its full text in a dialog, but true is returned for
                // every child id, so any child long press is consumed.
                if (view.getId() == R.id.tv_content) {
                    TribalDetailListInfo listInfo = detailAdapter.getData().get(position);
                    new WJBtnDialogView(getContext()).show(listInfo.getContent());
                }
                return true;
            }
        });
        detailAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Each child id maps to one action; ids not listed here are ignored.
                switch (view.getId()) {
                    case R.id.iv_more_item:
                        showPop(view, position);
                        break;
                    case R.id.iv_praise_only_btn:
                        setPraise(position, view);
                        break;
                    case R.id.tv_content:
                        ContentDetailActivity.startActivity(mContext,
                                detailAdapter.getData().get(position).getId() + "");
                        break;
                }
            }
        });
        // Keeps the load-more footer off while the loaded rows do not fill the screen.
        detailAdapter.disableLoadMoreIfNotFullPage(mRecyclerView);
        detailAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // BOTTOM makes fecthData advance the page and append the results.
                fecthData(SwipyRefreshLayoutDirection.BOTTOM, null);
            }
        }, mRecyclerView);

        // Posting defers the first page request until the view's message queue reaches it, after
        // initView has finished wiring the adapter.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                fecthData(SwipyRefreshLayoutDirection.TOP, null);
            }
        });

        // Both animations are started by startAnimation when a row is liked.
        scaleAnim = AnimationUtils.loadAnimation(getContext(), R.anim.praise_scale_alpha);
        rotateAnim = AnimationUtils.loadAnimation(getContext(), R.anim.praise_scale_rotate);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_recycler_view;
    }

    private void initParams() {
        Bundle bundle = getArguments();
        // Without arguments board_id stays null and postId stays 0.
        if (bundle != null) {
            board_id = bundle.getString("board_id");
            postId = bundle.getInt("post_id", 0);
        }
    }

    /**
     * 数据请求
     */
    public void fecthData(final SwipyRefreshLayoutDirection direction, final IDyCallBack callBack) {
        // TOP restarts from page 1; any other direction reads the stored page and adds one, so
        // pages go 1, 2, 3 as the user scrolls.
        listParams.put("page_size", Constants.PAGE_SIZE);
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            listParams.put("page", "1");
        } else {
            // Needs a page stored by an earlier request; the first TOP fetch posted in initView
            // stores "1".
            Integer integer = Integer.valueOf(listParams.get("page"));
            listParams.put("page", String.valueOf(integer + 1));
        }
        listParams.put("order", "1"); //最新
        listParams.put("board_id", board_id);
        // Captured now because listParams is shared and a later request may change the page before
        // this callback runs; rollbackLoadMore compares against it.
        final String requestedPage = listParams.get("page");
        GeneralServiceBiz.getInstance(mContext).getThreadList(listParams,
                new Observer<BaseResponse<BaseListBoardResponseData<TribalDetailListInfo>>>() {
                    @Override
                    public void onCompleted() {
                        // onCompleted also follows an onNext that saw a non-OK code, so
                        // callBack.success can fire even when the server rejected the request.
                        if (callBack != null) {
                            callBack.success();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
                        // A failed load-more goes back one page so the next scroll asks for the
                        // same page again.
                        rollbackLoadMore(direction, requestedPage);
                        if (callBack != null) {
                            callBack.error();
                        }
                        // The adapter only shows its empty view when it holds no rows, so this
                        // error image appears only on an empty list.
                        emptyView.setEmptyViewImageResource(R.mipmap.def_empty_nework_err);
                        emptyView.setNetErrorView(e);
                    }

                    @Override
                    public void onNext(BaseResponse<BaseListBoardResponseData<TribalDetailListInfo>> listData) {
                        if (Constants.RESPONSE_OK.equals(listData.getCode())) {
                            if (direction == SwipyRefreshLayoutDirection.TOP) {
                                // TOP replaces all rows, BOTTOM appends the new page.
                                detailAdapter.setNewData(listData.getData().getList());
                            } else {
                                detailAdapter.addData(listData.getData().getList());
                            }
                            detailAdapter.loadMoreComplete();
                            // Stops load-more once the loaded row count reaches the server total;
                            // for example pages of 10, 10 and 5 rows with a total of 25 give 25 >=
                            // 25 and the footer ends.
                            if (detailAdapter.getData().size() >= listData.getData().getTotal()) {
                                detailAdapter.loadMoreEnd();
                            }
                            //空数据显示EMPTY
                            if (detailAdapter.getData().size() == 0) {
                                // Set only when a successful load left no rows.
                                emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
                                emptyView.setEmptyViewTitle(mContext.getResources().getString(R.string.app_no_data));
                            }
                            startScroll(0);
                        } else if (Constants.RESPONSE_RELOGIN.equals(listData.getCode())) {
                            ToastView.showAutoDismiss(mContext.getApplicationContext(), listData.getDescription());
                            // Relogin code: shows the server message, then forces the login
                            // screen.
                            LoginActivity.startActivityForceExit(mContext);
                        } else {
                            ToastView.showAutoDismiss(mContext, listData.getDescription());
                        }
                        // Any non-OK code, relogin included, rolls back a load-more page.
                        if (!Constants.RESPONSE_OK.equals(listData.getCode())) {
                            rollbackLoadMore(direction, requestedPage);
                        }
                    }
                });
    }

    /** A failed load-more steps the page back, unless reset meanwhile, and fails the footer. */
    private void rollbackLoadMore(SwipyRefreshLayoutDirection direction, String requestedPage) {
        if (direction != SwipyRefreshLayoutDirection.TOP) {
            // Example: a failed request for page "3" sets page back to "2", but only if page still
            // holds "3"; if a TOP refresh stored "1" meanwhile, that value stays.
            listParams.replace("page", requestedPage, String.valueOf(Integer.parseInt(requestedPage) - 1));
            // Marks the footer as failed so the user can retry the load.
            detailAdapter.loadMoreFail();
        }
    }

    //点赞动画效果
    private void setPraise(int position, final View view) {
        //动画的时候，不乱点
        view.setEnabled(false);
        // Re-enabling is timed rather than tied to the request, so the button is usable again
        // after 1500 ms whether or not the server has answered.
        handlerClick.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, 1500);
        // is_like 0 means not liked yet: animate and send a like; any other value sends a cancel
        // without animation.
        if (detailAdapter.getData().get(position).getIs_like() == 0) {
            //请求
            startAnimation(view);
            threadLikeCreate(position);
        } else {
            //取消点赞
            threadLikeCancel(position);
        }
    }

    private void startAnimation(View view) {
        // The red effect view is looked up in the button's parent, so it must sit beside the
        // praise button in the row layout.
        View tv = ((View) view.getParent()).findViewById(R.id.iv_praise_red_effect);
        tv.startAnimation(scaleAnim);
        ImageView img = (ImageView) view;
        // The solid icon is set before the server answers; threadLikeCreate's failure branch
        // resets is_like to 0 and notifies the adapter so the rows rebind.
        img.setImageResource(R.mipmap.icon_red_praise_solid);
        img.startAnimation(rotateAnim);
    }

    private void showPop(View view, final int position) {
        final TribalDetailListInfo info = detailAdapter.getData().get(position);
        // mContext must be an Activity, since the popup and the delete confirmation both cast it.
        WJMoreItemPopWindow dialog = new WJMoreItemPopWindow((Activity) mContext);
        // initDialogList also stores the entries in items, which onClickItem reads by index.
        dialog.setData(initDialogList(position));
        dialog.setOnClickMore(new WJMoreItemPopWindow.OnClickMore() {
            @Override
            public void onClickItem(int index) {
                // Entries are matched by their label text, so these strings must equal the ones
                // added in initDialogList.
                String str = items.get(index).getItemName();
                if (str.equals("删除")) {
                    new AlertDialogUtil.AlertDialogBuilder()
                            .setContent(mContext.getResources().getString(R.string.delete_post))
                            .setLeftBtnStr("取消").setRightBtnStr("确定").showAlertDialog((Activity) mContext,
                            new AlertDialogUtil.OnClickListener() {
                                @Override
                                public void onRightButtonClickListener() {
                                    deletePost(position);
                                }

                                @Override
                                public void onLeftButtonClickListener() {
                                }
                            });
                } else if (str.equals("置顶")) {
                    // threadModify always sends both flags; the one not being changed is passed
                    // with the row's current value.
                    threadModify(position, "1", info.getIs_digest());
                } else if (str.equals("精华")) {
                    threadModify(position, info.getIs_top(), "1");
                } else if (str.equals("取消置顶")) {
                    threadModify(position, "0", info.getIs_digest());
                } else if (str.equals("取消精华")) {
                    threadModify(position, info.getIs_top(), "0");
                }
            }
        });
        dialog.init();
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // 下方空间不足时向上弹出
        int distance = ActivityUtil.getScreenHeight(mContext) - location[1] - dialog.getPopHeight();
        dialog.setVisib(distance > 0);
        if (distance > 0) {
            dialog.show(view, 65, -15);
        } else {
            dialog.show(view, 65, -200);
        }
    }

    /**
     * 修改
     */
    private void threadModify(int position, String is_top, String is_digest) {
        // The id is read from the row at the position given when the menu was opened.
        int id = detailAdapter.getData().get(position).getId();
        RequestParams params = new RequestParams();
        params.put("id", id + "");
        params.put("is_top", is_top);
        params.put("is_digest", is_digest);
        GeneralServiceBiz.getInstance(mContext).threadModify(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
            }

            @Override
            public void onNext(BaseResponse info) {
                // The server message is toasted for every code; on relogin it is shown again from
                // the application context before the login screen.
                ToastView.showAutoDismiss(mContext, info.getDescription());
                if (Constants.RESPONSE_OK.equals(info.getCode())) {
                    // Reloads page 1 instead of patching the row's flags locally, so the menu
                    // reads fresh is_top and is_digest next time.
                    fecthData(SwipyRefreshLayoutDirection.TOP, null);
                } else if (Constants.RESPONSE_RELOGIN.equals(info.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), info.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                }
            }
        });
    }

    /**
     * 删除
     */
    private void deletePost(final int position) {
        int id = detailAdapter.getData().get(position).getId();
        RequestParams params = new RequestParams();
        params.put("id", id + "");
        GeneralServiceBiz.getInstance(mContext).threadDelete(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
            }

            @Override
            public void onNext(BaseResponse info) {
                ToastView.showAutoDismiss(mContext, info.getDescription());
                if (Constants.RESPONSE_OK.equals(info.getCode())) {
                    // On success only the local row at that position is removed; no reload is
                    // requested.
                    detailAdapter.remove(position);
                } else if (Constants.RESPONSE_RELOGIN.equals(info.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), info.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                }
            }
        });
    }

    /**
     * 点赞
     */
    private void threadLikeCreate(final int position) {
        RequestParams params = new RequestParams();
        int thread_id = detailAdapter.getData().get(position).getId();
        params.put("id", "" + thread_id);
        GeneralServiceBiz.getInstance(mContext).threadLikeCreate(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
            }

            @Override
            public void onNext(BaseResponse data) {
                // Read at response time by the position captured when the button was tapped.
                TribalDetailListInfo listInfo = detailAdapter.getData().get(position);
                if (Constants.RESPONSE_OK.equals(data.getCode())) {
                    listInfo.setIs_like(1);
                    // The count is patched locally rather than reloaded, e.g. 7 likes become 8.
                    listInfo.setLike_num(listInfo.getLike_num() + 1);
                    detailAdapter.notifyDataSetChanged();
                    // board_id is parsed as an int here, so it must hold digits for the analytics
                    // call.
                    AnalyzeUtils.clickEvent("board_id", Integer.parseInt(board_id), "post_id", thread_id, "post_like", "page_tribe_detail");
                } else if (Constants.RESPONSE_RELOGIN.equals(data.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), data.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else {
                    // Rejected like: is_like goes back to 0 and the rows rebind, replacing the
                    // solid icon set by startAnimation.
                    listInfo.setIs_like(0);
                    detailAdapter.notifyDataSetChanged();
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), data.getDescription());
                }
            }
        });
    }

    /**
     * 取消点赞
     */
    private void threadLikeCancel(final int position) {
        RequestParams params = new RequestParams();
        int thread_id = detailAdapter.getData().get(position).getId();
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
            public void onNext(BaseResponse data) {
                TribalDetailListInfo listInfo = detailAdapter.getData().get(position);
                if (Constants.RESPONSE_OK.equals(data.getCode())) {
                    listInfo.setIs_like(0);
                    // The count never drops below zero; e.g. 1 becomes 0, but 0 stays 0.
                    if (listInfo.getLike_num() > 0) {
                        listInfo.setLike_num(listInfo.getLike_num() - 1);
                    }
                    detailAdapter.notifyDataSetChanged();
                    AnalyzeUtils.clickEvent("board_id", Integer.parseInt(board_id), "post_id", thread_id, "post_cancel_like", "page_tribe_detail");
                } else if (Constants.RESPONSE_RELOGIN.equals(data.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), data.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(data.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), data.getDescription());
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), data.getDescription());
                }
            }
        });
    }


    /**
     * Rebuilt on each menu open: delete appears only when delete_enable is 1, and the pin and
     * digest toggles only when is_owner is 1.
     */
    private List<DialogMoreItem> initDialogList(int position) {
        items = new ArrayList<>();
        TribalDetailListInfo info = detailAdapter.getData().get(position);
        if (info.getDelete_enable() == 1) {
            items.add(new DialogMoreItem(R.mipmap.icon_delete, "删除"));
        }
        if (info.getIs_owner() == 1) {
            // is_top and is_digest are strings; "0" offers the set action, any other value the
            // cancel action.
            if (info.getIs_top().equals("0")) {
                items.add(new DialogMoreItem(R.mipmap.icon_stick, "置顶"));
            } else {
                items.add(new DialogMoreItem(R.mipmap.icon_quxiao, "取消置顶"));
            }
            if (info.getIs_digest().equals("0")) {
                items.add(new DialogMoreItem(R.mipmap.icon_cream, "精华"));
            } else {
                items.add(new DialogMoreItem(R.mipmap.icon_quxiao, "取消精华"));
            }
        }
        return items;
    }

    private void getPositionInfo() {
        // Sends only page_size; an OK response is accepted without reading its data.
        RequestParams params = new RequestParams();
        params.put("page_size", Constants.PAGE_SIZE);
        GeneralServiceBiz.getInstance(mContext).getPositionInfo(params, new Observer<BaseResponse<TopicDetailItemInfoPosition<TopicDetailItemInfo>>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
            }

            @Override
            public void onNext(BaseResponse<TopicDetailItemInfoPosition<TopicDetailItemInfo>> data) {
                if (Constants.RESPONSE_OK.equals(data.getCode())) {
                } else if (Constants.RESPONSE_RELOGIN.equals(data.getCode())) {
                    ToastView.showAutoDismiss(mContext, data.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else {
                    ToastView.showAutoDismiss(mContext, data.getDescription());
                }
            }
        });

    }

    @Override
    public String getPageId() {
        // Returns null, so this fragment reports no page id.
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so createBlogOk can receive events for the
        // fragment's whole lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void createBlogOk(CreateBlogSuccess createBlogSuccess){
        fecthData(SwipyRefreshLayoutDirection.TOP,null);
    }

    private void startScroll(final int postIndex) {
    }
}
