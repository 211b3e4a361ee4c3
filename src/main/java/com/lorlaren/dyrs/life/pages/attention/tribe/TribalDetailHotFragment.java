/*
 * Shows one board's thread list in a RecyclerView, loaded page by page from the server, and lets
 * the user like, delete, pin or feature a thread from each row. initView builds the adapter and
 * its click handlers, then queues the first fetch. fecthData is the single loading path for both
 * refresh (TOP) and load-more (BOTTOM), and it keeps the current page number in the shared params
 * field between calls. Each row action sends its own request with local params, so paging state is
 * untouched. A successful pin or feature change, or a CreateBlogSuccess event received through
 * EventBus, reloads from page one.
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

public class TribalDetailHotFragment extends AppBaseFragment {

    /**
     * Shared by every fecthData call and the only place the current page number lives between
     * calls; row actions build their own RequestParams so they never change it.
     */
    private RequestParams params = new RequestParams();
    private TribalDetailAdapter detailAdapter;
    private EmptyView emptyView;
    /**
     * Read from the fragment arguments and stays null if none were given; it is sent with every
     * list request and parsed with Integer.parseInt for analytics, which throws if it is null or
     * not numeric.
     */
    private String board_id;

    /**
     * Used only to re-enable a praise button 1500 ms after it is tapped.
     */
    private Handler handlerClick = new Handler();
    /**
     * Both animations stay null until initView loads them and are then reused for every praise
     * tap.
     */
    private Animation scaleAnim = null;
    private Animation rotateAnim = null;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_recycler_view;
    }

    @Override
    protected void initView(View view) {
        // Runs first so board_id is set before any list request reads it.
        initParams();
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        detailAdapter = new TribalDetailAdapter(R.layout.item_tribal_detail_rv);
        recyclerView.setAdapter(detailAdapter);

        emptyView = new EmptyView(mContext);
        // The adapter shows this view while its data is empty; fecthData switches its image and
        // title between the network-error and no-data states.
        detailAdapter.setEmptyView(emptyView);

        detailAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's current data, and the id is turned into a
                // string by concatenation.
                ContentDetailActivity.startActivity(mContext, "" + detailAdapter.getData().get(position).getId());
            }
        });
        // A long press on the content shows its full text in a dialog; returning true consumes the
        // press, so the tv_content click that opens the detail page does not also fire.
        detailAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Other child ids fall through and still return true.
                switch (view.getId()) {
                    case R.id.tv_content:
                        TribalDetailListInfo item = detailAdapter.getData().get(position);
                        WJBtnDialogView wjBtnDialogView = new WJBtnDialogView(getContext());
                        wjBtnDialogView.show(item.getContent());

                        break;
                }
                return true;
            }
        });
        detailAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_praise_only_btn:
                        // The tapped view is passed along so setPraise can disable and animate it.
                        setPraise(position, view);
                        break;
                    case R.id.tv_content:
                        // Opens the same detail page as a tap on the whole row.
                        ContentDetailActivity.startActivity(mContext, "" + detailAdapter.getData().get(position).getId());
                        break;
                    case R.id.iv_more_item:
                        showPop(view, position);
                        break;

                }


            }
        });

        detailAdapter.disableLoadMoreIfNotFullPage(recyclerView);
        detailAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more always asks for the next page; fecthData advances the page counter.
                fecthData(SwipyRefreshLayoutDirection.BOTTOM, null);
            }
        }, recyclerView);

        // Posted to the view's queue, so the first page is requested after initView has returned
        // and the list is attached.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                fecthData(SwipyRefreshLayoutDirection.TOP, null);
            }
        });

        scaleAnim = AnimationUtils.loadAnimation(getContext(), R.anim.praise_scale_alpha);
        rotateAnim = AnimationUtils.loadAnimation(getContext(), R.anim.praise_scale_rotate);
    }

    private void initParams() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            board_id = bundle.getString("board_id");
        }
    }

    /**
     * TOP resets the page to "1" and BOTTOM advances it. For example, after a refresh page is "1",
     * and the first load-more sends "2". If that load-more fails, the page goes back to "1", so
     * the next load-more sends "2" again. The optional callback hears error on failure and success
     * on completion.
     */
    public void fecthData(final SwipyRefreshLayoutDirection direction, final IDyCallBack iDyCallBack) {
        // page_size, order and board_id are rewritten on every call, so the shared params always
        // carry them.
        params.put("page_size", Constants.PAGE_SIZE);
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            params.put("page", "1");
        } else {
            Integer page = Integer.valueOf(params.get("page"));
            // The page number is advanced before the request is sent and is rolled back on an
            // error or a non-1000 reply, so a failed load-more retries the same page next time.
            params.put("page", String.valueOf(page += 1));
        }
        params.put("order", "2");
        params.put("board_id", board_id);
        // Captured now so a rollback compares against the page this request sent, not one written
        // by a later call.
        final String requestedPage = params.get("page");

        // The callback may run after the fragment is detached. It touches mContext and emptyView,
        // and reads resources through mContext, so it does not need the fragment attached.
        GeneralServiceBiz.getInstance(mContext).getThreadList(params, new Observer<BaseResponse<BaseListBoardResponseData<TribalDetailListInfo>>>() {
            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(mContext,e);
                if (iDyCallBack != null) {
                    iDyCallBack.error();
                }
                // The error image is only visible when the list is empty; rows that are already
                // shown stay in place.
                emptyView.setEmptyViewImageResource(R.mipmap.def_empty_nework_err);
                emptyView.setNetErrorView(e);
                rollbackLoadMore(direction, requestedPage);

            }

            @Override
            public void onCompleted() {
                if (iDyCallBack != null) {
                    iDyCallBack.success();
                }
            }

            @Override
            public void onNext(BaseResponse<BaseListBoardResponseData<TribalDetailListInfo>> info) {
                // "1000" is the success code. "1004" forces a logout through LoginActivity. Any
                // other code shows the server's description; any non-1000 code fails a load-more.
                if (Constants.RESPONSE_OK.equals((info.getCode()))) {

                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        // A refresh replaces the list, while a load-more appends and closes the
                        // loading footer.
                        detailAdapter.setNewData(info.getData().getList());
                    } else {
                        detailAdapter.addData(info.getData().getList());
                        detailAdapter.loadMoreComplete();
                    }
                    // Paging stops once the local count reaches the server total; for example, 20
                    // rows shown with a total of 20 ends load-more.
                    if (detailAdapter.getData().size() >= info.getData().getTotal()) {
                        detailAdapter.loadMoreEnd();
                    }
                    // Only an empty result switches the empty view to the no-data image and title.
                    if (detailAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
                        emptyView.setEmptyViewTitle(mContext.getResources().getString(R.string.app_no_data));
                    }
                } else if (Constants.RESPONSE_RELOGIN.equals(info.getCode())) {
                    // Uses the application context because the forced logout leaves the current
                    // screen.
                    ToastView.showAutoDismiss(mContext.getApplicationContext(),info.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else {
                    ToastView.showAutoDismiss(mContext,info.getDescription());
                }
                // Covers every code but success, including the logout code, so any failed
                // load-more is stepped back.
                if (!Constants.RESPONSE_OK.equals(info.getCode())) {
                    rollbackLoadMore(direction, requestedPage);
                }


            }
        });
    }

    /** A failed load-more steps the page back, unless reset meanwhile, and fails the footer. */
    private void rollbackLoadMore(SwipyRefreshLayoutDirection direction, String requestedPage) {
        if (direction != SwipyRefreshLayoutDirection.TOP) {
            // For example, a failed request for page "3" writes back "2".
            params.replace("page", requestedPage, String.valueOf(Integer.parseInt(requestedPage) - 1));
            // Marks the load-more footer as failed so the adapter can offer another load.
            detailAdapter.loadMoreFail();
        }
    }

    /**
     * Disables the tapped button for 1500 ms to block repeated taps. The item's is_like then
     * decides between like and unlike, and only a like plays the animation.
     */
    private void setPraise(int pos, final View view) {
        // block repeated taps for a short while
        view.setEnabled(false);
        handlerClick.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, 1500);

        if (detailAdapter.getData().get(pos).getIs_like() == 0) {
            startAnimation(view);
            threadLikeCreate(pos);
        } else {
            threadLikeCancel(pos);
        }

    }

    /**
     * Looks up iv_praise_red_effect in the tapped view's parent and casts the tapped view to
     * ImageView. The solid red icon is set at once, before the server replies.
     */
    private void startAnimation(View view) {
        ((View) view.getParent()).findViewById(R.id.iv_praise_red_effect).startAnimation(scaleAnim);
        ImageView imgView = (ImageView) view;
        imgView.setImageResource(R.mipmap.icon_red_praise_solid);
        imgView.startAnimation(rotateAnim);
    }

    private void showPop(View view, final int pos) {

        // The cast requires mContext to be an Activity and throws ClassCastException otherwise.
        WJMoreItemPopWindow moreItemDialog1 = new WJMoreItemPopWindow((Activity) mContext);

        // initDialogList also stores the list in the items field, which the click callback below
        // indexes by the popup position.
        moreItemDialog1.setData(initDialogList(pos));
        moreItemDialog1.setOnClickMore(new WJMoreItemPopWindow.OnClickMore() {
            @Override
            public void onClickItem(int position) {
                // Labels are matched as literal strings, so they must stay identical to the ones
                // initDialogList adds.
                String itemName = items.get(position).getItemName();
                if (itemName.equals("删除")) {

                    AlertDialogUtil.AlertDialogBuilder dialog = new AlertDialogUtil.AlertDialogBuilder();
                    dialog
                            .setContent(mContext.getResources().getString(R.string.delete_post))
                            .setLeftBtnStr("取消")
                            .setRightBtnStr("确定")
                            .showAlertDialog((Activity) mContext, new AlertDialogUtil.OnClickListener() {
                                @Override
                                public void onRightButtonClickListener() {
                                    deletePost(pos);
                                }

                                @Override
                                public void onLeftButtonClickListener() {

                                }
                            });
                } else if (itemName.equals("置顶")) {
                    // Pin and feature are always sent together. Each branch changes one flag and
                    // resends the item's current value for the other; for example, pinning sends
                    // is_top "1" with the existing is_digest.
                    threadModify(pos, "1", detailAdapter.getData().get(pos).getIs_digest());
                } else if (itemName.equals("精华")) {
                    threadModify(pos, detailAdapter.getData().get(pos).getIs_top(), "1");
                } else if (itemName.equals("取消置顶")) {
                    threadModify(pos, "0", detailAdapter.getData().get(pos).getIs_digest());
                } else if (itemName.equals("取消精华")) {
                    threadModify(pos, detailAdapter.getData().get(pos).getIs_top(), "0");
                }

            }
        });
        // Called before getPopHeight is read below.
        moreItemDialog1.init();

        // show the popup below the anchor when there is room, otherwise shift it up
        int[] wholeScreen = new int[2];
        view.getLocationInWindow(wholeScreen);
        int screenHeight = ActivityUtil.getScreenHeight(mContext);
        int popHeight = moreItemDialog1.getPopHeight();
        // Example: a screen height of 1920, an anchor at y 1500 and a popup 500 high give -80.
        // That is not above zero, so the popup is shown with the -200 y offset.
        int bottomSpaceHeight = screenHeight - wholeScreen[1] - popHeight;
        moreItemDialog1.setVisib(bottomSpaceHeight > 0);
        if (bottomSpaceHeight > 0) {
            moreItemDialog1.show(view, 65, -15);
        } else {
            moreItemDialog1.show(view, 65, -200);
        }
    }

    /**
     * On success the list reloads from page one rather than editing the row, so pin and feature
     * changes are shown as the server returns them.
     */
    private void threadModify(final int pos, String is_top, String is_digest) {
        int id = detailAdapter.getData().get(pos).getId();
        final RequestParams params = new RequestParams();
        params.put("id", "" + id);
        params.put("is_top", is_top);
        params.put("is_digest", is_digest);

        GeneralServiceBiz.getInstance(mContext).threadModify(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(mContext,e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                // The description is shown for every reply, including success, and is shown a
                // second time for the logout code.
                ToastView.showAutoDismiss(mContext,baseResponse.getDescription());
                if (Constants.RESPONSE_OK.equals((baseResponse.getCode()))) {
                    fecthData(SwipyRefreshLayoutDirection.TOP, null);
                } else if (Constants.RESPONSE_RELOGIN.equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(),baseResponse.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                }


            }
        });

    }

    /**
     * On success only the local row at pos is removed; the list is not fetched again.
     */
    private void deletePost(final int pos) {
        int id = detailAdapter.getData().get(pos).getId();
        final RequestParams params = new RequestParams();
        params.put("id", "" + id);

        GeneralServiceBiz.getInstance(mContext).threadDelete(params, new Observer<BaseResponse>() {
            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(mContext,e);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                ToastView.showAutoDismiss(mContext,baseResponse.getDescription());
                if (Constants.RESPONSE_OK.equals((baseResponse.getCode()))) {
                    // remove updates the adapter's data and the visible rows together.
                    detailAdapter.remove(pos);
                } else if (Constants.RESPONSE_RELOGIN.equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(),baseResponse.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                }


            }
        });

    }

    /**
     * The icon has already turned red in startAnimation. On success the item's like flag is set
     * and its count goes up by one, for example 5 to 6. Any other code except logout sets is_like
     * back to 0 and redraws the rows from the item data.
     */
    private void threadLikeCreate(final int position) {
        final RequestParams params = new RequestParams();
        final int thread_id = detailAdapter.getData().get(position).getId();
        params.put("id", "" + thread_id);

        GeneralServiceBiz.getInstance(mContext).threadLikeCreate(params, new Observer<BaseResponse>() {
            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(mContext,e);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                // The item is looked up again by position when the reply arrives, not when the tap
                // happened.
                TribalDetailListInfo item = detailAdapter.getData().get(position);
                //liked
                if (Constants.RESPONSE_OK.equals((baseResponse.getCode()))) {

                    item.setIs_like(1);
                    item.setLike_num(item.getLike_num() + 1);
                    detailAdapter.notifyDataSetChanged();
                    // Integer.parseInt throws here if board_id is null or not numeric.
                    AnalyzeUtils.clickEvent("board_id", Integer.parseInt(board_id), "post_id", thread_id, "post_like", "page_tribe_detail");
                } else if (Constants.RESPONSE_RELOGIN.equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(),baseResponse.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else {
                    item.setIs_like(0);
                    detailAdapter.notifyDataSetChanged();
                    ToastView.showAutoDismiss(mContext.getApplicationContext(),baseResponse.getDescription());
                }


            }
        });
    }

    /**
     * Nothing on screen changes before the reply; only success clears the like and lowers the
     * count, for example 5 to 4.
     */
    private void threadLikeCancel(final int position) {
        final RequestParams params = new RequestParams();
        final int thread_id = detailAdapter.getData().get(position).getId();
        params.put("id", "" + thread_id);

        GeneralServiceBiz.getInstance(mContext).threadLikeCancel(params, new Observer<BaseResponse>() {
            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(mContext,e);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                TribalDetailListInfo item = detailAdapter.getData().get(position);

                if (Constants.RESPONSE_OK.equals((baseResponse.getCode()))) {
                    item.setIs_like(0);
                    item.setLike_num(item.getLike_num() - 1);
                    detailAdapter.notifyDataSetChanged();
                    AnalyzeUtils.clickEvent("board_id", Integer.parseInt(board_id), "post_id", thread_id, "post_cancel_like", "page_tribe_detail");

                } else if (Constants.RESPONSE_RELOGIN.equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(),baseResponse.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(),baseResponse.getDescription());
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(),baseResponse.getDescription());
                }


            }
        });
    }

    /**
     * Holds the menu entries built most recently; showPop's callback reads them by index, so each
     * popup rebuilds them first.
     */
    List<DialogMoreItem> items;

    /**
     * Delete is offered when delete_enable is 1. Owners also get one pin entry and one feature
     * entry, each chosen by whether that flag is the string "0". For example, an owner with is_top
     * "0" and is_digest "1" sees pin and cancel-feature.
     */
    private List<DialogMoreItem> initDialogList(int position) {
        items = new ArrayList<>();
TribalDetailListInfo item = detailAdapter.getData().get(position);
   if (item.getDelete_enable()==1)

       items.add(new DialogMoreItem(R.mipmap.icon_delete, "删除"));

        if (item.getIs_owner()==1) {

            if (item.getIs_top().equals("0")) {
                items.add(new DialogMoreItem(R.mipmap.icon_stick, "置顶"));
            }else{
                items.add(new DialogMoreItem(R.mipmap.icon_quxiao, "取消置顶"));
            }
            if (item.getIs_digest().equals("0")) {
                items.add(new DialogMoreItem(R.mipmap.icon_cream, "精华"));

            }else{
                items.add(new DialogMoreItem(R.mipmap.icon_quxiao, "取消精华"));
            }

        }
        return items;
    }

    @Override
    public String getPageId() {
        // Returns null for this fragment.
        return null;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so the subscription lasts for the
        // fragment's whole lifetime, not just while its view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any CreateBlogSuccess event reloads the list from page one.
     */
    @Subscribe
    public void createBlogOk(CreateBlogSuccess createBlogSuccess) {
        fecthData(SwipyRefreshLayoutDirection.TOP, null);
    }
}
