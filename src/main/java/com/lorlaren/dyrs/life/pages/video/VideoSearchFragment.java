/*
 * Searches videos by title and shows the results in a two-column staggered grid, with four radio
 * tabs that change the filter or sort sent to the server. Typing, switching tabs and pulling the
 * refresh layout all go through fecthData, which rebuilds the shared requestParams and either
 * replaces the list (top pull, page 1) or appends the next page (bottom pull). Like buttons call
 * the like or cancel endpoints and patch the tapped item only after the server answers OK.
 * EventBus events from elsewhere update the like state of a matching item, so the grid stays in
 * step with other screens.
 */
package com.lorlaren.dyrs.life.pages.video;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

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
import com.lorlaren.dyrs.life.utils.Constants;
import com.lorlaren.dyrs.life.utils.JumpUtil;
import com.lorlaren.dyrs.life.utils.VideoItemDecoration;
import com.lorlaren.dyrs.life.widget.KvSwipeRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observer;

public class VideoSearchFragment extends AppBaseFragment {
    private KvSwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Built once in initParams and changed in place by every fecthData call, so it keeps the last
     * page number and filter between requests.
     */
    private RequestParams requestParams;
    private RecyclerView rvWaterfallView;
    private VideoAllListAdapter videoAllListAdapter;
    private EmptyView emptyView;
    private TextView tv_search_cancel;
    private EditText et_search_input;
    private RadioButton rb_tab_2, rb_tab_1, rb_tab_3, rb_tab_4;
    //视频标题
    private String keyWord;

    /**
     * Sent as the order parameter only when neither is_my nor is_recommend is set; tabs 1 and 2
     * are the only ones that choose between its two values.
     */
    private String order = "1";
    /**
     * At most one of is_my and is_recommend is true, because the tab handler sets both on every
     * change.
     */
    private boolean is_my = false;
    private boolean is_recommend = false;
    private View topListHeaderView;
    private VideoTopTabAdapter topTabAdapter;
    private List<VideoListBean> waterfallItemBeanList;
    private RecyclerView rvTopTab;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video_search;
    }

    @Override
    protected void initView(View view) {
        // Must run before any listener can fire, because fecthData reads and writes requestParams
        // without a null check.
        initParams();
        tv_search_cancel = view.findViewById(R.id.tv_search_cancel);
        et_search_input = view.findViewById(R.id.et_search_input);

        rb_tab_1 = view.findViewById(R.id.rb_tab_1);
        rb_tab_2 = view.findViewById(R.id.rb_tab_2);
        rb_tab_3 = view.findViewById(R.id.rb_tab_3);
        rb_tab_4 = view.findViewById(R.id.rb_tab_4);
        //设置默认选中
        setTxtStytle(R.id.rb_tab_1);
        RadioGroup rgNavTabPanel = view.findViewById(R.id.rg_detail_tab_panel);
        rgNavTabPanel.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Example: tab 3 leaves order at "1" and sets is_recommend, so the request
                        // carries recommend=1 and no order key.
                        switch (checkedId) {
                            case R.id.rb_tab_1:
                                order = "1";
                                is_my = false;
                                is_recommend = false;
                                break;
                            case R.id.rb_tab_2:
                                order = "2";
                                is_my = false;
                                is_recommend = false;
                                break;
                            case R.id.rb_tab_3:
                                order = "1";
                                is_my = false;
                                is_recommend = true;
                                break;
                            case R.id.rb_tab_4:
                                order = "1";
                                is_my = true;
                                is_recommend = false;
                                break;
                        }
                        setTxtStytle(checkedId);
                        // Each tab change reloads from page 1; with no keyword, fecthData just
                        // stops the spinner.
                        fecthData(SwipyRefreshLayoutDirection.TOP);
                    }
                }
        );

        tv_search_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        //设置搜索
        et_search_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the text empties the list at once without a request, so results for an
                // old keyword do not stay on screen.
                if (TextUtils.isEmpty(editable)) {
                    keyWord = "";
                    videoAllListAdapter.getData().clear();
                    videoAllListAdapter.notifyDataSetChanged();
                } else {
                    keyWord = editable.toString();
                    // Every keystroke starts a new page-1 request; late replies for older keywords
                    // are dropped in onNext by comparing keywords.
                    fecthData(SwipyRefreshLayoutDirection.TOP);
                }

            }
        });

        mSwipeRefreshLayout = view.findViewById(R.id.swipy_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // The spinner is turned on here, but fecthData turns it off again at once when the
                // keyword is empty.
                mSwipeRefreshLayout.setRefreshing(true);
                fecthData(direction);
            }
        });
        rvWaterfallView = view.findViewById(R.id.rv_waterfall_view);
        rvWaterfallView.setNestedScrollingEnabled(false);
        rvWaterfallView.setHasFixedSize(true);
        // Two vertical columns whose items keep their own heights, giving the waterfall layout.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        rvWaterfallView.setLayoutManager(staggeredGridLayoutManager);
        rvWaterfallView.addItemDecoration(new VideoItemDecoration(mContext, 15));
        videoAllListAdapter = new VideoAllListAdapter(mContext, "page_topic");
        videoAllListAdapter.setNewData(waterfallItemBeanList);
        rvWaterfallView.setAdapter(videoAllListAdapter);
        emptyView = new EmptyView(mContext);
        emptyView.setMainBgColor("#f5f5f5");
        videoAllListAdapter.setEmptyView(emptyView);
        emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
        emptyView.setEmptyViewTitle("请输入搜索内容");
        // Starting with an empty list makes the adapter show the empty view with its input prompt
        // until the first search returns.
        videoAllListAdapter.setNewData(new ArrayList<VideoListBean>());
        videoAllListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped item is passed to the detail screen as a JSON string, not by
                // reference.
                VideoDetailActivity.startActivity(mContext, JsonConverter.toJsonString(videoAllListAdapter.getItem(position)));
            }
        });
        videoAllListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_avater:
                    case R.id.tv_name:
                        // Avatar and name both open the profile of the user who added the video.
                        JumpUtil.avatarNameJump(mContext, videoAllListAdapter.getData().get(position).getAdd_user_id());
                        break;
                    case R.id.iv_praise_only_btn:
                        setPraise(position, view);
                        break;
                    default:
                        break;
                }
            }
        });
        // Loaded once here and reused for every like tap; startAnimation needs these set, so it
        // only works after initView.
        scaleAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.praise_scale_alpha);
        rotateAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.praise_scale_rotate);
    }

    private Handler handlerClick = new Handler();

    private void setPraise(final int position, final View view) {
        // The button stays disabled for 1500 ms so a quick double tap cannot send two like or
        // cancel requests for one item.
        view.setEnabled(false);
        handlerClick.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, 1500);
        // The item's is_like value picks the call: 0 sends a like, any other value sends a cancel.
        if (videoAllListAdapter.getData().get(position).getIs_like() == 0) {
            // The animation and solid icon show before the server answers; is_like and the count
            // change only on an OK reply.
            startAnimation(view);
            postLikeCreate(position);
        } else {
            postLikeCancel(position);
        }
    }


    private void startAnimation(View view) {
        // The red effect view is looked up through the button's parent, so both must sit under the
        // same parent in the item layout.
        View targetView = ((View) view.getParent()).findViewById(R.id.iv_praise_red_effect);
        targetView.startAnimation(scaleAnim);
        // The cast requires the iv_praise_only_btn view to be an ImageView.
        ImageView imageView = (ImageView) view;
        imageView.setImageResource(R.mipmap.icon_red_praise_solid);
        imageView.startAnimation(rotateAnim);
    }

    private Animation scaleAnim = null;
    private Animation rotateAnim = null;


    private void postLikeCreate(final int position) {
        final VideoListBean tappedBean = videoAllListAdapter.getData().get(position);
        RequestParams params = new RequestParams();
        params.put("id", tappedBean.getId());

        GeneralServiceBiz.getInstance(mContext).videoLikeCreate(params,
                new Observer<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
                    }

                    @Override
                    public void onNext(BaseResponse dataResponse) {
                        // The item was captured when it was tapped, so the update lands on that
                        // video even if the list is replaced in between.
                        VideoListBean listBean = tappedBean;
                        // On OK the count goes up by one, e.g. 5 becomes 6, and the whole list is
                        // rebound to show it.
                        if (Constants.RESPONSE_OK.equals(dataResponse.getCode())) {
                            listBean.setIs_like(1);
                            listBean.setLike_num(listBean.getLike_num() + 1);
                            videoAllListAdapter.notifyDataSetChanged();
                        } else if (Constants.RESPONSE_RELOGIN.equals(dataResponse.getCode())) {
                            ToastView.showAutoDismiss(mContext.getApplicationContext(), dataResponse.getDescription());
                            // A relogin code sends the user to the login screen in a forced-exit
                            // mode after showing the server's message.
                            LoginActivity.startActivityForceExit(mContext);
                        } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(dataResponse.getCode())) {
                            ToastView.showAutoDismiss(mContext.getApplicationContext(), dataResponse.getDescription());
                        } else {
                            ToastView.showAutoDismiss(mContext.getApplicationContext(), dataResponse.getDescription());
                        }
                    }
                }
        );
    }

    private void postLikeCancel(final int position) {
        final VideoListBean tappedBean = videoAllListAdapter.getData().get(position);
        RequestParams params = new RequestParams();
        params.put("id", tappedBean.getId());
        GeneralServiceBiz.getInstance(mContext).videoLikeCancel(params,
                new Observer<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
                    }

                    @Override
                    public void onNext(BaseResponse dataResponse) {
                        // The item is the one captured at tap time, as in postLikeCreate.
                        VideoListBean listBean = tappedBean;
                        if (Constants.RESPONSE_OK.equals(dataResponse.getCode())) {
                            listBean.setIs_like(0);
                            // Reverses postLikeCreate: like_num drops by one, e.g. 6 becomes 5,
                            // and is_like goes back to 0.
                            listBean.setLike_num(listBean.getLike_num() - 1);
                            videoAllListAdapter.notifyDataSetChanged();
                        } else if (Constants.RESPONSE_RELOGIN.equals(dataResponse.getCode())) {
                            ToastView.showAutoDismiss(mContext.getApplicationContext(), dataResponse.getDescription());
                            LoginActivity.startActivityForceExit(mContext);
                        } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(dataResponse.getCode())) {
                            ToastView.showAutoDismiss(mContext.getApplicationContext(), dataResponse.getDescription());
                        } else {
                            ToastView.showAutoDismiss(mContext.getApplicationContext(), dataResponse.getDescription());
                        }
                    }
                }
        );
    }

    private void initParams() {
        requestParams = new RequestParams();
        // Page is kept as a string; fecthData parses it to step forward and back.
        requestParams.put("page_size", Constants.PAGE_SIZE);
        requestParams.put("page", "1");
    }

    private void fecthData(final SwipyRefreshLayoutDirection direction) {
        // Without a keyword no request is made, which also covers pull-to-refresh on an empty
        // search box.
        if (TextUtils.isEmpty(keyWord)) {
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }
        requestParams.put("title", keyWord);
        // Captured so onNext can tell whether the user has typed something else since this request
        // left.
        final String requestKeyWord = keyWord;

        // All three filter keys are removed first so a value from the previous tab cannot leak
        // into this request.
        if (requestParams.containsKey("order")) {
            requestParams.remove("order");
        }
        if (requestParams.containsKey("is_my")) {
            requestParams.remove("is_my");
        }
        if (requestParams.containsKey("recommend")) {
            requestParams.remove("recommend");
        }
        // Precedence is is_my, then recommend, then order, so exactly one of the three keys is
        // sent.
        if (is_my) {
            requestParams.put("is_my", "1");
        } else if (is_recommend) {
            requestParams.put("recommend", "1");
        } else {
            requestParams.put("order", order);
        }
        // A top pull restarts at page 1; any other direction asks for the next page, e.g. "3"
        // becomes "4".
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            if (!mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(true);
            }
            requestParams.put("page", "1");
        } else {
            int pageIndex = Integer.parseInt(requestParams.get("page"));
            requestParams.put("page", String.valueOf(pageIndex + 1));
        }
        // Remembered so a failed or rejected load-more can step the page back to the value before
        // this request.
        final String sentPage = requestParams.get("page");
        GeneralServiceBiz.getInstance(mContext).getVideoList(requestParams,
                new Observer<BaseResponse<BaseListResponseData<VideoListBean>>>() {
                    @Override
                    public void onCompleted() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (direction != SwipyRefreshLayoutDirection.TOP) {
                            // Passing sentPage as the expected value rolls the page back, e.g. "4"
                            // to "3", so the next bottom pull asks for the same page again.
                            requestParams.replace("page", sentPage, String.valueOf(Integer.parseInt(sentPage) - 1));
                        }
                        emptyView.setNetErrorView(e);
                    }

                    @Override
                    public void onNext(BaseResponse<BaseListResponseData<VideoListBean>> dataResponse) {
                        // A reply for an older keyword is ignored entirely, leaving the list and
                        // page state to the newer request.
                        if (!TextUtils.equals(requestKeyWord, keyWord)) {
                            return;
                        }
                        // Same rollback as onError, for a reply that arrived but did not carry the
                        // OK code.
                        if (!Constants.RESPONSE_OK.equals(dataResponse.getCode()) && direction != SwipyRefreshLayoutDirection.TOP) {
                            requestParams.replace("page", sentPage, String.valueOf(Integer.parseInt(sentPage) - 1));
                        }
                        if (Constants.RESPONSE_OK.equals(dataResponse.getCode())) {
                            if (direction == SwipyRefreshLayoutDirection.TOP) {
                                // Page 1 replaces the list; later pages are appended to what is
                                // already shown.
                                videoAllListAdapter.setNewData(dataResponse.getData().getList());
                            } else {
                                videoAllListAdapter.addData(dataResponse.getData().getList());
                                videoAllListAdapter.loadMoreComplete();
                            }
                            // Once the loaded count reaches the server total, only top pulls are
                            // allowed; e.g. 20 loaded of 20 stops bottom pulls, 20 of 35 keeps
                            // them.
                            if (videoAllListAdapter.getData().size() >= dataResponse.getData().getTotal()) {
                                mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                            } else {
                                mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                            }
                            // An empty result swaps the input prompt for the no-data message.
                            if (videoAllListAdapter.getData().size() == 0) {
                                emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
                                emptyView.setEmptyViewTitle(mContext.getResources().getString(R.string.app_no_data));
                            }
                        } else if (Constants.RESPONSE_RELOGIN.equals(dataResponse.getCode())) {
                            ToastView.showAutoDismiss(mContext.getApplicationContext(), dataResponse.getDescription());
                            LoginActivity.startActivityForceExit(mContext);
                        } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(dataResponse.getCode())) {
                            ToastView.showAutoDismiss(mContext.getApplicationContext(), dataResponse.getDescription());
                        } else {
                            // Unknown codes also show the no-data message besides the server's
                            // text.
                            ToastView.showAutoDismiss(mContext.getApplicationContext(), dataResponse.getDescription());
                            emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
                            emptyView.setEmptyViewTitle(mContext.getResources().getString(R.string.app_no_data));
                        }
                    }
                }
        );

    }

    @Override
    public String getPageId() {
        return null;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so like events are received for the
        // fragment's whole lifetime, even while its view is off screen.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void scrollTop() {
        // Guarded because this may be called before initView has created the list.
        if (rvWaterfallView != null) {
            rvWaterfallView.scrollToPosition(0);
        }
    }


    @Subscribe
    public void onRefreshVideoListEvent(OnRefreshVideoLikeListEvent event) {
        String video_id = event.getVideo_id();
        // Items are matched by video id; only the first match is updated and only that row is
        // rebound.
        for (int i = 0; i < videoAllListAdapter.getData().size(); i++) {
            if (TextUtils.equals(videoAllListAdapter.getItem(i).getId(), video_id)) {
                videoAllListAdapter.getItem(i).setIs_like(event.getIs_like());
                videoAllListAdapter.getItem(i).setLike_num(event.getLike_num());
                videoAllListAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Every tab is first reset to 15sp and the normal style, then the selected one is raised to
     * 17sp and bold, so exactly one tab looks selected.
     */
    private void setTxtStytle(int id) {

        rb_tab_1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rb_tab_2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rb_tab_3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rb_tab_4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

        // The one-argument setTextAppearance exists only from API 23, so older devices get just
        // the size change.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            rb_tab_1.setTextAppearance(R.style.txt_nomal);
            rb_tab_2.setTextAppearance(R.style.txt_nomal);
            rb_tab_3.setTextAppearance(R.style.txt_nomal);
            rb_tab_4.setTextAppearance(R.style.txt_nomal);
        }

        switch (id) {
            case R.id.rb_tab_1:
                rb_tab_1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    rb_tab_1.setTextAppearance(R.style.txt_bold);
                }
                break;
            case R.id.rb_tab_2:
                rb_tab_2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    rb_tab_2.setTextAppearance(R.style.txt_bold);
                }
                break;
            case R.id.rb_tab_3:
                rb_tab_3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    rb_tab_3.setTextAppearance(R.style.txt_bold);
                }
                break;
            case R.id.rb_tab_4:
                rb_tab_4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    rb_tab_4.setTextAppearance(R.style.txt_bold);
                }
                break;
        }
    }
}
