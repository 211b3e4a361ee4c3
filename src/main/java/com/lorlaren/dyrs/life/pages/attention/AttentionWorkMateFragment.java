/*
 * Shows a pull-to-refresh feed of coworker posts, with a horizontal strip from the follow list as
 * the feed's header. initView builds both lists and posts an initial top refresh. Each refresh
 * calls fecthTopData for the strip and fecthData for the feed; they share the swipe layout's
 * spinner, and the feed pages through the shared requestParams. Taps route by item type 1, 2 or 3
 * to a detail screen, and the praise button goes through likeOrCancel to one of four like or
 * unlike requests that update the tapped item in place. A ColleagueEvent on the EventBus reloads
 * only the strip.
 */
package com.lorlaren.dyrs.life.pages.attention;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseListResponseData;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.callback.ColleagueEvent;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseFragment;
import com.lorlaren.dyrs.life.pages.attention.adapter.AttentionTopAdapter;
import com.lorlaren.dyrs.life.pages.attention.adapter.AttentionWorkMateAdapter;
import com.lorlaren.dyrs.life.pages.attention.bean.AttentionTopInfo;
import com.lorlaren.dyrs.life.pages.attention.bean.WorkMateDymicInfo;
import com.lorlaren.dyrs.life.pages.attention.topic.TopicDetailActivity;
import com.lorlaren.dyrs.life.pages.attention.tribe.ContentDetailActivity;
import com.lorlaren.dyrs.life.pages.attention.tribe.TribalDetailActivity;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.utils.AnalyzeUtils;
import com.lorlaren.dyrs.life.utils.Constants;
import com.lorlaren.dyrs.life.utils.JumpUtil;
import com.lorlaren.dyrs.life.widget.KvSwipeRefreshLayout;
import com.lorlaren.dyrs.life.widget.WJBtnDialogView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

/**
 * 同事动态List
 */

public class AttentionWorkMateFragment extends AppBaseFragment {

    /**
     * Pull-to-refresh container for the whole screen. Its direction is switched between TOP and
     * BOTH in fecthData, which enables or disables bottom pulls for more pages.
     */
    private KvSwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView rvWaterfallView;
    /**
     * Feed adapter. Its data list is what every click and like handler indexes by position, and
     * what fecthData replaces or appends to.
     */
    private AttentionWorkMateAdapter waterfallAdapter;
    private EmptyView emptyView;
    /**
     * Paging state shared by every feed request. The "page" entry is a decimal string: it is reset
     * to "1" on a top pull, advanced on a bottom pull and rolled back by rollBackPage.
     */
    private RequestParams requestParams;

    /**
     * Root of the strip layout. It is installed as the feed adapter's header, so the strip scrolls
     * with the feed.
     */
    private View headerView;
    private RecyclerView rvTopView;
    private AttentionTopAdapter topAdapter;
    /**
     * Fixed "more coworkers" cell. It is built in initTopListFooter and handed to
     * topAdapter.setHeaderView in initHeadView, so it must exist before initHeadView runs.
     */
    private View topListFooterView;

    /**
     * Praise animations, loaded once at the end of initView and reused by startAnimation for every
     * tap.
     */
    private Animation scaleAnim = null;
    private Animation rotateAnim = null;
    /**
     * Used only to re-enable the praise button 1500 ms after it is tapped.
     */
    private Handler handlerClick = new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_attention_workmate;
    }

    @Override
    protected void initView(View view) {
        // The order matters: the params must exist before any fetch, and the footer cell must be
        // inflated before initHeadView passes it to the strip adapter; otherwise a null view would
        // be installed.
        initParams();
        initTopListFooter();
        initHeadView();
        mSwipeRefreshLayout = view.findViewById(R.id.swipy_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        // Any pull, top or bottom, reloads the strip. The direction decides only whether the feed
        // restarts at page 1 or loads the next page.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                fecthTopData();
                fecthData(direction);
            }
        });

        rvWaterfallView = view.findViewById(R.id.rv_waterfall_view);
        // Nested scrolling is turned off on the feed list.
        rvWaterfallView.setNestedScrollingEnabled(false);
        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rvWaterfallView.setLayoutManager(llm);

        waterfallAdapter = new AttentionWorkMateAdapter(mContext);
        rvWaterfallView.setAdapter(waterfallAdapter);
        emptyView = new EmptyView(mContext);
        // The empty view starts blank. fecthData fills it with a no-data image and title, or with
        // a network-error state.
        waterfallAdapter.setEmptyView(emptyView);
        waterfallAdapter.setHeaderView(headerView);

        // A long press on the post text shows its full content in a dialog. It returns true for
        // every child, so the long press is consumed even when the view is not tv_content.
        waterfallAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.tv_content) {
                    WorkMateDymicInfo info = waterfallAdapter.getData().get(position);
                    WJBtnDialogView wjBtnDialogView = new WJBtnDialogView(mContext);
                    wjBtnDialogView.show(info.getPost_content());
                }
                return true;
            }
        });
        waterfallAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                WorkMateDymicInfo info = (WorkMateDymicInfo) adapter.getData().get(position);
                // The item type picks the screen. Type 1 opens topic detail and type 3 opens
                // content detail, both with thread and post ids; type 2 opens the board by its id
                // turned into a string. Any other type is ignored.
                switch (info.getType()) {
                    case 1:
                        TopicDetailActivity.startActivity(mContext, waterfallAdapter.getData().get(position).getThread_id(), waterfallAdapter.getData().get(position).getPost_id());
                        break;
                    case 2:
                        TribalDetailActivity.startActivity(mContext, String.valueOf(info.getBoard_id()));
                        break;
                    case 3:
                        ContentDetailActivity.startActivity(mContext, waterfallAdapter.getData().get(position).getThread_id(), waterfallAdapter.getData().get(position).getPost_id());
                        break;
                    default:
                        break;
                }
            }
        });
        waterfallAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                WorkMateDymicInfo info = waterfallAdapter.getData().get(position);
                // The item's current is_like value is passed along, so likeOrCancel can choose
                // between the create and cancel requests.
                if (view.getId() == R.id.iv_praise_only_btn) {
                    likeOrCancel(position, info.getType(), info.getIs_like(), view);
                } else if (view.getId() == R.id.tv_comment_num) {

                    // The comment count opens topic detail for type 1, passing the thread id and
                    // the item's head image, or the board for type 2. Type 3 items do nothing
                    // here.
                    if (info.getType() == 1) {
                        TopicDetailActivity.startActivity(mContext, "" + info.getThread_id(), info.getHead_img());
                    } else if (info.getType() == 2) {
                        TribalDetailActivity.startActivity(mContext, "" + info.getBoard_id());
                    }

                } else if (view.getId() == R.id.tv_content) {
                    // A tap on the post text uses the same routing by type as a tap on the whole
                    // row.
                    switch (info.getType()) {
                        case 1:
                            TopicDetailActivity.startActivity(mContext, waterfallAdapter.getData().get(position).getThread_id(), waterfallAdapter.getData().get(position).getPost_id());
                            break;
                        case 2:
                            TribalDetailActivity.startActivity(mContext, String.valueOf(info.getBoard_id()));
                            break;
                        case 3:
                            ContentDetailActivity.startActivity(mContext, waterfallAdapter.getData().get(position).getThread_id(), waterfallAdapter.getData().get(position).getPost_id());
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        // The first load is posted to the layout's message queue, so it runs after the view is
        // attached rather than inside initView.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                fecthTopData();
                fecthData(SwipyRefreshLayoutDirection.TOP);
            }
        });

        // Both animations must be loaded before the first praise tap, because startAnimation uses
        // the fields directly.
        scaleAnim = AnimationUtils.loadAnimation(getContext(), R.anim.praise_scale_alpha);
        rotateAnim = AnimationUtils.loadAnimation(getContext(), R.anim.praise_scale_rotate);
    }

    /**
     * The red effect view is a sibling of the tapped button, found through the button's parent, so
     * the button must sit in the same parent as iv_praise_red_effect. The solid icon is set before
     * any server reply; the item's own is_like changes only in the success branches of the like
     * requests.
     */
    private void startAnimation(View view) {
        View red_effect = ((View) (view.getParent())).findViewById(R.id.iv_praise_red_effect);
        red_effect.startAnimation(scaleAnim);

        ImageView imageView = (ImageView) (view);
        imageView.setImageResource(R.mipmap.icon_red_praise_solid);
        view.startAnimation(rotateAnim);
    }

    private void initHeadView() {
        // The header is inflated with no parent, and the feed adapter attaches it through
        // setHeaderView.
        headerView = LayoutInflater.from(mContext).inflate(R.layout.view_head_attention_work_mate, null);
        rvTopView = headerView.findViewById(R.id.rv_top_view);
        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvTopView.setLayoutManager(llm);
        // Each strip cell uses the shared workmate top-item layout.
        topAdapter = new AttentionTopAdapter(R.layout.item_attention_top_workmate, 2);
        rvTopView.setAdapter(topAdapter);
        // The "more coworkers" cell is inserted at index 0 of the horizontal strip, before the
        // loaded items.
        topAdapter.setHeaderView(topListFooterView, 0, LinearLayoutManager.HORIZONTAL);
        topAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped item's id is passed to JumpUtil.avatarNameJump to open that person.
                AttentionTopInfo info = (AttentionTopInfo) adapter.getData().get(position);
                JumpUtil.avatarNameJump(mContext, info.getItem_id());
            }
        });
    }

    /**
     * The first request asks for page "1", with a page size from Constants. fecthData changes only
     * the "page" entry after this.
     */
    private void initParams() {
        requestParams = new RequestParams();
        requestParams.put("page_size", Constants.PAGE_SIZE);
        requestParams.put("page", "1");
    }

    private void initTopListFooter() {
        // The cell reuses the strip item layout and replaces its image and label with a fixed icon
        // and the text "更多同事". Tapping it opens AttentionWorkMateActivity.
        topListFooterView = LayoutInflater.from(mContext).inflate(R.layout.item_attention_top_workmate, null);

        ImageView imageView = topListFooterView.findViewById(R.id.iv_topic_item_img);
        imageView.setImageResource(R.mipmap.ic_more_mate);

        TextView textView = topListFooterView.findViewById(R.id.tv_topic_item_name);
        textView.setText("更多同事");

        topListFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AttentionWorkMateActivity.startActivity(mContext);
            }
        });
    }

    /**
     * Types 1 and 3 like by post id through the post endpoints, and type 2 by thread id through
     * the thread endpoints. An isLike of 0 means not liked, so it sends a create and plays the
     * animation; any other value sends a cancel with no animation. For other types, the button is
     * only disabled and re-enabled.
     */
    private void likeOrCancel(final int position, int type, int isLike, final View v) {
        // The button is disabled for 1500 ms, whatever the type, so rapid taps cannot send
        // overlapping create or cancel requests for the same item.
        v.setEnabled(false);
        handlerClick.postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setEnabled(true);
            }
        }, 1500);

        WorkMateDymicInfo info = waterfallAdapter.getData().get(position);
        if (type == 1) {
            if (isLike == 0) {
                startAnimation(v);
                postLikeCreate(info.getPost_id(), position);
            } else {
                postLikeCancel(info.getPost_id(), position);
            }
        } else if (type == 2) {
            if (isLike == 0) {
                startAnimation(v);
                fectLike(info.getThread_id(), position);
            } else {
                fecthCancel(info.getThread_id(), position);
            }
        } else if (type == 3) {
            if (isLike == 0) {
                startAnimation(v);
                postLikeCreate(info.getPost_id(), position);
            } else {
                postLikeCancel(info.getPost_id(), position);
            }
        }
    }

    /**
     * Likes a board thread by sending its id as the "id" parameter. On success, the captured item
     * becomes liked and its count goes up by one, for example from 4 to 5. A relogin code forces
     * the login screen, any other code shows the server's description, and a transport error only
     * shows a network toast.
     */
    private void fectLike(final int thread_id, final int position) {
        RequestParams params = new RequestParams();
        params.put("id", thread_id + "");

        // The item is captured before the request is sent, so the reply updates the item that was
        // tapped.
        final WorkMateDymicInfo likedInfo = waterfallAdapter.getData().get(position);
        GeneralServiceBiz.getInstance(mContext).threadLikeCreate(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                // The item is the one captured at tap time, so a refresh or list change before
                // the response arrives does not move the count change to another item.
                WorkMateDymicInfo info = likedInfo;

                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    info.setIs_like(1);
                    info.setLike_num(info.getLike_num() + 1);
                    // The whole list is redrawn, which also redraws the tapped row from its new
                    // is_like and count.
                    waterfallAdapter.notifyDataSetChanged();

                    // The analytics event records the board id and the thread id under the
                    // "post_id" key.
                    AnalyzeUtils.clickEvent("board_id", info.getBoard_id(), "post_id",
                            thread_id, "post_like", "page_colleagues_list");
                } else if (Constants.RESPONSE_RELOGIN.equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription());
                    // The relogin code shows its message, then forces a return to the login
                    // screen.
                    LoginActivity.startActivityForceExit(mContext);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(baseResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription());
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), baseResponse.getDescription());
                }
            }
        });
    }

    /**
     * The mirror of fectLike for unliking a board thread. On success, it sets is_like to 0 and
     * lowers the count by one, for example from 5 to 4, and it handles error codes the same way.
     */
    private void fecthCancel(final int thread_id, final int position) {
        RequestParams params = new RequestParams();
        params.put("id", thread_id + "");

        // The item is captured at tap time, as in fectLike.
        final WorkMateDymicInfo likedInfo = waterfallAdapter.getData().get(position);
        GeneralServiceBiz.getInstance(mContext).threadLikeCancel(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                WorkMateDymicInfo info = likedInfo;
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    info.setIs_like(0);
                    info.setLike_num(info.getLike_num() - 1);
                    waterfallAdapter.notifyDataSetChanged();

                    AnalyzeUtils.clickEvent("board_id", info.getBoard_id(), "post_id",
                            thread_id, "post_cancel_like",
                            "page_colleagues_list");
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

    /**
     * Likes a post (types 1 and 3) by its post id. The success branch sets is_like to 1 and adds
     * one to the count. The analytics event logs the item's thread id as "topic_id" and the post
     * id as "comment_id".
     */
    private void postLikeCreate(final int post_id, final int position) {
        RequestParams params = new RequestParams();
        params.put("id", post_id + "");

        // The item is captured at tap time, so the reply changes that item even if the list
        // changes first.
        final WorkMateDymicInfo likedInfo = waterfallAdapter.getData().get(position);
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
                WorkMateDymicInfo info = likedInfo;

                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    info.setIs_like(1);
                    info.setLike_num(info.getLike_num() + 1);
                    waterfallAdapter.notifyDataSetChanged();

                    AnalyzeUtils.clickEvent("topic_id",
                            info.getThread_id(), "comment_id", post_id,
                            "topic_common_like",
                            "page_colleagues_list");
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

    /**
     * Unlikes a post by its post id. On success, it sets is_like to 0 and takes one from the
     * count, and it logs the cancel event with the same thread and post ids as postLikeCreate.
     */
    private void postLikeCancel(final int post_id, final int position) {
        RequestParams params = new RequestParams();
        params.put("id", post_id + "");

        // The item is captured at tap time, as in the other like requests.
        final WorkMateDymicInfo likedInfo = waterfallAdapter.getData().get(position);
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
                WorkMateDymicInfo info = likedInfo;
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    info.setIs_like(0);
                    info.setLike_num(info.getLike_num() - 1);
                    waterfallAdapter.notifyDataSetChanged();

                    AnalyzeUtils.clickEvent("topic_id", info.getThread_id(),
                            "comment_id", post_id,
                            "topic_common_cancel_like",
                            "page_colleagues_list");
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration follows the fragment's lifetime, not its view's lifetime; onDestroy removes
        // it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 关注成功更新
     */
    @Subscribe
    public void attentionSuccess(ColleagueEvent colleagueEvent) {
        // Only the strip is reloaded after a follow; the feed and its page number are left as they
        // are.
        fecthTopData();
    }

    /**
     * Requests the follow list with type "3". On success, it replaces the strip's data and scrolls
     * the strip back to its start. Completion and error both stop the spinner, so whichever of
     * this call and fecthData finishes first hides it.
     */
    private void fecthTopData() {
        RequestParams params = new RequestParams();
        params.put("type", "3");

        GeneralServiceBiz.getInstance(mContext).getFollowList(params, new Observer<BaseResponse<BaseListResponseData<AttentionTopInfo>>>() {

            @Override
            public void onCompleted() {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<AttentionTopInfo>> topInfos) {
                if (Constants.RESPONSE_OK.equals(topInfos.getCode())) {
                    // setNewData replaces the whole strip; the fixed footer cell, held as a
                    // header, is kept.
                    topAdapter.setNewData(topInfos.getData().getList());
                    rvTopView.scrollToPosition(0);
                } else if (Constants.RESPONSE_RELOGIN.equals(topInfos.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), topInfos.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(topInfos.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), topInfos.getDescription());
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), topInfos.getDescription());
                }
            }
        });
    }

    /**
     * Shows the spinner, then sets the page. A top pull goes back to "1"; a bottom pull moves to
     * the next page. On success, a top pull replaces the feed and a bottom pull appends to it. A
     * failure or a non-OK code rolls back a bottom pull's page.
     */
    private void fecthData(final SwipyRefreshLayoutDirection direction) {
        mSwipeRefreshLayout.setRefreshing(true);

        if (direction == SwipyRefreshLayoutDirection.TOP) {
            if (!mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(true);
            }
            // A top pull always restarts from the first page, whatever page was loaded before.
            requestParams.put("page", "1");
        } else {
            // On a bottom pull the page number is advanced before the request is sent, and it is
            // rolled back if the request fails. Example: with page "2" stored, a failed load
            // returns it to "2", so the next bottom pull asks for page 3 again.
            int page = Integer.parseInt(requestParams.get("page"));
            requestParams.put("page", String.valueOf(page + 1));
        }
        // The page this request sends is captured, so a later rollback knows which value it is
        // undoing.
        final String requestedPage = requestParams.get("page");

        GeneralServiceBiz.getInstance(mContext).getWorkMateDynamicList(requestParams,
                new Observer<BaseResponse<BaseListResponseData<WorkMateDymicInfo>>>() {
                    @Override
                    public void onCompleted() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        // The page is rolled back first, then the empty view switches to a
                        // network-error state for this exception.
                        rollBackPage(direction, requestedPage);
                        emptyView.setNetErrorView(e);
                    }

                    @Override
                    public void onNext(BaseResponse<BaseListResponseData<WorkMateDymicInfo>> workMateDymicDatas) {
                        if (Constants.RESPONSE_OK.equals(workMateDymicDatas.getCode())) {
                            if (direction == SwipyRefreshLayoutDirection.TOP) {
                                waterfallAdapter.setNewData(workMateDymicDatas.getData().getList());
                            } else {
                                waterfallAdapter.addData(workMateDymicDatas.getData().getList());
                            }

                            // Once the loaded count reaches the server total, bottom pulls are
                            // turned off. Example: with a total of 25, a feed holding 20 items
                            // keeps BOTH; after a page adds the last 5, 25 >= 25 switches it to
                            // TOP only.
                            if (waterfallAdapter.getData().size() >= workMateDymicDatas.getData().getTotal()) {
                                mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                            } else {
                                mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                            }

                            // The no-data image and title are set only when the list is empty
                            // after this response.
                            if (waterfallAdapter.getData().size() == 0) {
                                emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
                                emptyView.setEmptyViewTitle(mContext.getResources().getString(R.string.app_no_data));
                            }
                        } else {
                            // A non-OK code undoes a bottom pull's page advance and shows the
                            // server's description; this branch has no relogin handling.
                            rollBackPage(direction, requestedPage);
                            ToastView.showAutoDismiss(mContext.getApplicationContext(), workMateDymicDatas.getDescription());
                        }
                    }
                });
    }

    /**
     * Top pulls are never rolled back, because they always reset to "1". For a bottom pull,
     * replace is given the requested value as the expected current value, together with the value
     * one lower; for example, a failed request for "3" sets the page back to "2".
     */
    private void rollBackPage(SwipyRefreshLayoutDirection direction, String requestedPage) {
        if (direction != SwipyRefreshLayoutDirection.TOP) {
            requestParams.replace("page", requestedPage, String.valueOf(Integer.parseInt(requestedPage) - 1));
        }
    }

    /**
     * Can be called from outside the fragment; the null check covers calls made before initView
     * has created the list.
     */
    public void scrollTop() {
        if (null != rvWaterfallView)
            rvWaterfallView.scrollToPosition(0);
    }

    @Override
    public String getPageId() {
        // No page id is reported for this screen.
        return null;
    }
}
