/*
 * Shows a two-column staggered grid of videos loaded page by page from the video list service,
 * where pulling from the top reloads page 1 and pulling from the other edge appends the next page.
 * The fragment arguments pick one filter (the user's own videos, recommended videos, or a sort
 * order) once in initParams, and the shared requestParams then carries the current page number
 * between requests. The page is advanced before each request and rolled back by restorePage if the
 * request fails. Praise taps send like or unlike requests and patch the tapped item in place,
 * while EventBus events from elsewhere either sync one item's like state or force a full reload.
 */
package com.lorlaren.dyrs.life.pages.video;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.utils.JsonConverter;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseListResponseData;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseFragment;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.pages.video.adapter.VideoAllListAdapter;
import com.lorlaren.dyrs.life.pages.video.adapter.VideoTopTabAdapter;
import com.lorlaren.dyrs.life.pages.video.bean.VideoListBean;
import com.lorlaren.dyrs.life.pages.video.callback.OnRefreshVideoLikeListEvent;
import com.lorlaren.dyrs.life.pages.video.callback.OnRefreshVideoListEvent;
import com.lorlaren.dyrs.life.utils.Constants;
import com.lorlaren.dyrs.life.utils.JumpUtil;
import com.lorlaren.dyrs.life.utils.VideoItemDecoration;
import com.lorlaren.dyrs.life.widget.KvSwipeRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

public class VideoAllFragment extends AppBaseFragment{

    /**
     * Sort order sent as "order" only when neither is_my nor is_recommend is set; defaults to "1"
     * when no argument is given.
     */
    private String order = "1";
    private boolean is_my = false;
    private boolean is_recommend = false;

    private KvSwipeRefreshLayout mSwipeRefreshLayout;
    private View topListHeaderView;
    private RecyclerView rvTopTab;
    private RecyclerView rvWaterfallView;
    private List<VideoListBean> waterfallItemBeanList;

    private VideoTopTabAdapter topTabAdapter;
    private VideoAllListAdapter videoAllListAdapter;

    private EmptyView emptyView;

    /**
     * Built once in initParams and reused by every list request; its "page" entry is the paging
     * cursor that fecthData and restorePage move up and down.
     */
    private RequestParams requestParams;

    /**
     * Posts the delayed re-enable of the praise button after a tap.
     */
    private Handler handlerClick = new Handler();
    /**
     * Both praise animations are loaded at the end of initView, so startAnimation relies on
     * initView having run first.
     */
    private Animation scaleAnim = null;
    private Animation rotateAnim = null;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_all;
    }

    @Override
    protected void initView(View view) {
        // Must run before any fetch, because fecthData reads and writes the requestParams created
        // here.
        initParams();

        mSwipeRefreshLayout = view.findViewById(R.id.swipy_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // The spinner is turned on for both directions, and fecthData then only resets the
                // page for TOP.
                mSwipeRefreshLayout.setRefreshing(true);
                fecthData(direction);
            }
        });

        rvWaterfallView = view.findViewById(R.id.rv_waterfall_view);
        rvWaterfallView.setNestedScrollingEnabled(false);
        rvWaterfallView.setHasFixedSize(true);
        // Two vertical columns, so items of different heights stack unevenly in a waterfall
        // layout.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        rvWaterfallView.setLayoutManager(staggeredGridLayoutManager);
        rvWaterfallView.addItemDecoration(new VideoItemDecoration(mContext, 15));
        videoAllListAdapter = new VideoAllListAdapter(mContext, "page_topic");
        videoAllListAdapter.setNewData(waterfallItemBeanList);
        rvWaterfallView.setAdapter(videoAllListAdapter);
        emptyView = new EmptyView(mContext);
        videoAllListAdapter.setEmptyView(emptyView);
        videoAllListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped item is serialized to a JSON string and passed whole to the detail
                // screen, rather than being passed as an id.
                VideoDetailActivity.startActivity(mContext, JsonConverter.toJsonString(videoAllListAdapter.getItem(position)));
            }
        });
        videoAllListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap on the avatar or the name opens the uploader's page by add_user_id, and
                // the praise button toggles the like.
                switch (view.getId()) {
                    case R.id.iv_avater:
                    case R.id.tv_name:
                        JumpUtil.avatarNameJump(mContext, videoAllListAdapter.getData().get(position).getAdd_user_id());
                        break;
                    case R.id.iv_praise_only_btn:
                        setPraise(position, view);
                        break;
                }
            }
        });

        // Posting defers the first load until the refresh layout is attached and laid out, so its
        // spinner can actually be shown.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                fecthData(SwipyRefreshLayoutDirection.TOP);
            }
        });

        scaleAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.praise_scale_alpha);
        rotateAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.praise_scale_rotate);
    }

    /**
     * Disables the button for 1500 ms so rapid taps cannot send duplicate requests, then branches
     * on the item's current is_like: 0 plays the praise animation and sends a like, and any other
     * value sends an unlike with no animation.
     */
    private void setPraise(int position, final View view){
        // Block repeated taps on the praise button for a short while
        view.setEnabled(false);
        handlerClick.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, 1500);
        if(videoAllListAdapter.getData().get(position).getIs_like() == 0) {
            startAnimation(view);
            postLikeCreate(position);
        }else{
            postLikeCancel(position);
        }
    }

    /**
     * The red burst view is found through the button's parent, so it must be a sibling of the
     * button in the item layout. The solid icon is set right away, before the server answers.
     */
    private void startAnimation(View view){
        ((View)view.getParent()).findViewById(R.id.iv_praise_red_effect).startAnimation(scaleAnim);
        ((ImageView)view).setImageResource(R.mipmap.icon_red_praise_solid);
        view.startAnimation(rotateAnim);
    }

    /**
     * The request carries only the video id. The item is looked up again by the captured position
     * when the response arrives, so the count is adjusted on whatever item sits at that index at
     * that time.
     */
    private void postLikeCreate(final int position){
        RequestParams params = new RequestParams();
        params.put("id", videoAllListAdapter.getData().get(position).getId());
        GeneralServiceBiz.getInstance(mContext).videoLikeCreate(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
            }

            @Override
            public void onNext(BaseResponse response) {
                VideoListBean videoListBean = videoAllListAdapter.getData().get(position);
                if(Constants.RESPONSE_OK.equals(response.getCode())){
                    videoListBean.setIs_like(1);
                    // The count is changed locally instead of being reloaded, for example 7 likes
                    // becomes 8.
                    videoListBean.setLike_num(videoListBean.getLike_num()+1);
                    videoAllListAdapter.notifyDataSetChanged();
                }else if(Constants.RESPONSE_RELOGIN.equals(response.getCode())) {
                    // A relogin code shows the server message and then sends the user to the login
                    // screen.
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                }else if(Constants.RESPONSE_NO_PERMISSIONS.equals(response.getCode())){
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
                }else{
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
                }
            }
        });
    }

    /**
     * Mirrors postLikeCreate: on success it clears is_like and lowers like_num by one, for example
     * from 8 to 7.
     */
    private void postLikeCancel(final int position){
        RequestParams params = new RequestParams();
        params.put("id", videoAllListAdapter.getData().get(position).getId());
        GeneralServiceBiz.getInstance(mContext).videoLikeCancel(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
            }

            @Override
            public void onNext(BaseResponse response) {
                VideoListBean videoListBean = videoAllListAdapter.getData().get(position);
                if(Constants.RESPONSE_OK.equals(response.getCode())){
                    videoListBean.setIs_like(0);
                    videoListBean.setLike_num(videoListBean.getLike_num()-1);
                    videoAllListAdapter.notifyDataSetChanged();
                }else if(Constants.RESPONSE_RELOGIN.equals(response.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                }else if(Constants.RESPONSE_NO_PERMISSIONS.equals(response.getCode())){
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
                }else{
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
                }
            }
        });
    }

    /**
     * The filters take precedence in a fixed order: is_my wins over is_recommend, which wins over
     * order. So is_my=true with is_recommend=true sends only "is_my"="1", and only one filter key
     * is ever set.
     */
    private void initParams(){
        Bundle bundle = getArguments();
        if (bundle != null) {
            order = bundle.getString("order", "1");
            is_my = bundle.getBoolean("is_my", false);
            is_recommend = bundle.getBoolean("is_recommend", false);
        }

        requestParams = new RequestParams();
        requestParams.put("page_size", Constants.PAGE_SIZE);
        // Stored as a string, because paging arithmetic later parses it back with
        // Integer.parseInt.
        requestParams.put("page", "1");

        if(is_my){
            requestParams.put("is_my", "1");
        }else if(is_recommend){
            requestParams.put("recommend", "1");
        }else{
            requestParams.put("order", order);
        }
    }

    /**
     * TOP resets page to "1". Any other direction parses the stored page and increments it before
     * the request, for example "2" becomes "3", which is why every failure path calls restorePage.
     */
    private void fecthData(final SwipyRefreshLayoutDirection direction) {
        if(direction == SwipyRefreshLayoutDirection.TOP){
            if(!mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(true);
            }
            requestParams.put("page", "1");
        }else{
            int page = Integer.parseInt(requestParams.get("page"));
            requestParams.put("page", String.valueOf(page+1));
        }

        GeneralServiceBiz.getInstance(mContext).getVideoList(requestParams, new Observer<BaseResponse<BaseListResponseData<VideoListBean>>>() {
            @Override
            public void onCompleted() {
                // The spinner is stopped here on success and in onError on failure.
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                mSwipeRefreshLayout.setRefreshing(false);
                restorePage(direction);
                emptyView.setNetErrorView(e);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<VideoListBean>> response) {
                // A non-OK code undoes the page increment, so the next pull-up asks for the same
                // page again.
                if(!Constants.RESPONSE_OK.equals(response.getCode())){
                    restorePage(direction);
                }
                if(Constants.RESPONSE_OK.equals(response.getCode())){
                    if(direction == SwipyRefreshLayoutDirection.TOP){
                        // A reload replaces the whole list, while a next page is appended to what
                        // is already shown.
                        videoAllListAdapter.setNewData(response.getData().getList());
                    }else{
                        videoAllListAdapter.addData(response.getData().getList());
                        videoAllListAdapter.loadMoreComplete();
                    }

                    // Paging from the other edge stays enabled only while fewer items are loaded
                    // than the server's total. For example, with a total of 25, holding 20 keeps
                    // BOTH, and reaching 25 switches to TOP only.
                    if(videoAllListAdapter.getData().size() >= response.getData().getTotal()){
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    }else{
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }

                    // The empty placeholder is only filled in when a successful response leaves
                    // the list with no items.
                    if(videoAllListAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
                        emptyView.setEmptyViewTitle(mContext.getString(R.string.app_no_data));
                    }
                }else if(Constants.RESPONSE_RELOGIN.equals(response.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                }else if(Constants.RESPONSE_NO_PERMISSIONS.equals(response.getCode())){
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());
                }else{
                    // For an unrecognised code, the server message is shown and the empty
                    // placeholder is filled, so an empty list reads as "no data" rather than
                    // blank.
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), response.getDescription());

                    emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
                    emptyView.setEmptyViewTitle(mContext.getString(R.string.app_no_data));
                }
            }
        });
    }

    /**
     * Only a next-page request moved the cursor forward, so only that case is stepped back. A TOP
     * request always sets page to "1" and leaves nothing to undo.
     */
    private void restorePage(SwipyRefreshLayoutDirection direction) {
        if(direction != SwipyRefreshLayoutDirection.TOP){
            int page = Integer.parseInt(requestParams.get("page"));
            requestParams.put("page", String.valueOf(page-1));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregister in onDestroy, so the @Subscribe handlers
        // below stay active for the fragment's whole lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getPageId() {
        return null;
    }

    /**
     * The null check covers calls made before initView has created the grid.
     */
    public void scrollTop(){
        if(rvWaterfallView != null) {
            rvWaterfallView.scrollToPosition(0);
        }
    }

    @Subscribe
    public void onRefreshVideoLikeListEvent(OnRefreshVideoLikeListEvent event){
        String video_id = event.getVideo_id();
        for(int i=0;i<videoAllListAdapter.getData().size();i++){
            if(TextUtils.equals(videoAllListAdapter.getItem(i).getId(), video_id)){
                videoAllListAdapter.getItem(i).setIs_like(event.getIs_like());
                videoAllListAdapter.getItem(i).setLike_num(event.getLike_num());
                videoAllListAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    @Subscribe
    public void onRefreshVideoListEvent(OnRefreshVideoListEvent event){
        // Any list refresh event discards the loaded pages and reloads from page 1.
        fecthData(SwipyRefreshLayoutDirection.TOP);
    }
}
