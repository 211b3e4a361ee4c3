/*
 * Builds a work tab screen: a pull-to-refresh news list whose header holds a banner carousel and
 * two rows of shortcut buttons. initView wires the list adapter and refresh layout, then calls
 * initRecyclerViewHead, which must run after the adapter exists because it attaches the header to
 * it. getNewsData keeps the page number in the shared params field: TOP resets it to 1, BOTTOM
 * increments it, and revertLoadMore steps it back when a load-more fails. fetchData feeds banner
 * items into initBanner, and every refresh fires both requests. onClick sends shortcut clicks to
 * activities, or to web pages whose URLs come from jumpUrlMap.
 */
package com.lorlaren.dyrs.life.pages.work;

import android.os.Build;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.pages.banner.ConvenientBanner;
import com.raltetor.base.common.pages.banner.holder.CBViewHolderCreator;
import com.raltetor.base.common.pages.banner.listener.OnItemClickListener;
import com.raltetor.base.common.utils.ActivityUtil;
import com.raltetor.base.common.utils.DensityUtil;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BannerItemBean;
import com.lorlaren.dyrs.life.bean.BaseListResponseData;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.ClueConfig;
import com.lorlaren.dyrs.life.bean.NewsBean;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseFragment;
import com.lorlaren.dyrs.life.pages.main.activity.FunActivity;
import com.lorlaren.dyrs.life.pages.main.hitchhiking.HitchhikingActivity;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.pages.web.WebViewActivity;
import com.lorlaren.dyrs.life.pages.work.file.KnowledgeBaseListActivity;
import com.lorlaren.dyrs.life.utils.AppDictSPUtil;
import com.lorlaren.dyrs.life.utils.Constants;
import com.lorlaren.dyrs.life.utils.IDyCallBack;
import com.lorlaren.dyrs.life.utils.ModularJumpUtil;
import com.lorlaren.dyrs.life.widget.banner.NetworkImageHolderView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.List;

import rx.Observer;

public class DyWorkFragment extends AppBaseFragment implements View.OnClickListener {
    private HeadView mHeadView;
    private RecyclerView recyclerView;
    private NewsListAdapter workNewsAdapter;
    private SwipyRefreshLayout swipyContainer;
    private ConvenientBanner convenientBanner;
    private RadioGroup rgWorkTopTab;
    private RadioButton rbWorkTopTab1;
    private RadioButton rbWorkTopTab2;
    private RadioButton rbWorkTopTab3;
    private RadioButton rbWorkTopTab4;
    private RadioButton rbWorkTopTab5;
    private RadioButton rbWorkMiddleTab1;
    private RadioButton rbWorkMiddleTab2;
    private RadioButton rbWorkMiddleTab3;
    private RadioButton rbWorkMiddleTab4;
    /**
     * Header title above the news rows. It is hidden when a TOP refresh returns an empty list and
     * shown otherwise.
     */
    private View svWorkNewTitle;
    private EmptyView emptyView;
    /**
     * News request parameters kept across calls so "page" survives between refreshes and load-more
     * requests. fetchData uses its own local instance so its "type" value never overwrites the
     * news "type".
     */
    private RequestParams params = new RequestParams();

    /**
     * Maps a shortcut key to the URL opened by jumpWebPage. It is seeded with fixed entries in
     * initRecyclerViewHead, and config items are added later with their id as key and name as
     * value.
     */
    private ArrayMap<String, String> jumpUrlMap = new ArrayMap<>();
    /**
     * Items of the "job_index" config, read from the local dictionary cache or filled in after a
     * config request succeeds. It stays null while neither has happened.
     */
    private List<ClueConfig.ConfigItem> jobJumpList;

    @Override
    protected int getLayoutId() {
        // Side effect before returning the layout: on API 23+ the status bar is made transparent,
        // content is laid out behind it, and its icons are drawn dark for a light background.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        return R.layout.layout_home_work_view;
    }

    @Override
    protected void initView(View rootView) {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        // A vertical linear list. The header inflated in initRecyclerViewHead scrolls as its first
        // row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        workNewsAdapter = new NewsListAdapter();
        recyclerView.setAdapter(workNewsAdapter);
        // Load-more is triggered by the adapter when the list end is reached, always as a BOTTOM
        // request so the page number increments.
        workNewsAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getNewsData(SwipyRefreshLayoutDirection.BOTTOM);
            }
        }, recyclerView);

        workNewsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Casts the clicked row to NewsBean and opens its detail with the id converted to
                // a string.
                NewsBean newsItem = (NewsBean) adapter.getData().get(position);
                NewsDetailActivity.startActivity(mContext, String.valueOf(newsItem.getId()), 3);
            }
        });

        swipyContainer = rootView.findViewById(R.id.swipy_container);
        swipyContainer.setColorSchemeResources(R.color.color_theme, R.color.color_import_yellow);
        // A swipe in either direction reloads news for that direction and also refetches the
        // banner, so the carousel refreshes together with the list.
        swipyContainer.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                getNewsData(direction);
                fetchData();
            }
        });
        // The first load is deferred by 600 ms. Running it as TOP both shows the spinner and
        // stores page "1", which later BOTTOM requests need before they can parse and increment
        // the page.
        swipyContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                getNewsData(SwipyRefreshLayoutDirection.TOP);
                fetchData();
            }
        }, 600);

        // Must come after the adapter is created above, because the header is attached through
        // workNewsAdapter.
        initRecyclerViewHead();
    }


    private void initHead(View rootView) {
        mHeadView = rootView.findViewById(R.id.head_view);
        mHeadView.setLeftText(getString(R.string.home_work));
        mHeadView.setTitleColor(R.color.color_text_deep);
        mHeadView.setLeftBtnGone();
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();
        mHeadView.setVisibility(View.GONE);
    }

    private void initRecyclerViewHead() {
        // Inflated with no parent, so it is attached only when setHeaderView places it in the
        // list.
        RelativeLayout layout = (RelativeLayout) LinearLayout
                .inflate(mContext, R.layout.layout_dyrs_work, null);
        convenientBanner = layout.findViewById(R.id.convenientBanner);
        rgWorkTopTab = layout.findViewById(R.id.rg_work_top_tab);
        rbWorkTopTab1 = layout.findViewById(R.id.rb_work_top_tab1);
        rbWorkTopTab2 = layout.findViewById(R.id.rb_work_top_tab2);
        rbWorkTopTab3 = layout.findViewById(R.id.rb_work_top_tab3);
        rbWorkTopTab4 = layout.findViewById(R.id.rb_work_top_tab4);
        rbWorkTopTab5= layout.findViewById(R.id.rb_work_top_tab5);
        rbWorkMiddleTab1 = layout.findViewById(R.id.rb_work_middle_tab1);
        rbWorkMiddleTab2 = layout.findViewById(R.id.rb_work_middle_tab2);
        rbWorkMiddleTab3 = layout.findViewById(R.id.rb_work_middle_tab3);
        rbWorkMiddleTab4 = layout.findViewById(R.id.rb_work_middle_tab4);
        svWorkNewTitle = layout.findViewById(R.id.sv_work_new_title);

        rbWorkTopTab1.setOnClickListener(this);
        rbWorkTopTab2.setOnClickListener(this);
        rbWorkTopTab3.setOnClickListener(this);
        rbWorkTopTab4.setOnClickListener(this);
        rbWorkTopTab5.setOnClickListener(this);
        rbWorkMiddleTab1.setOnClickListener(this);
        rbWorkMiddleTab2.setOnClickListener(this);
        rbWorkMiddleTab3.setOnClickListener(this);
        rbWorkMiddleTab4.setOnClickListener(this);

        workNewsAdapter.setHeaderView(layout);
        // Keeps the header visible even when the adapter shows its empty view, so the banner and
        // shortcuts stay reachable with no news.
        workNewsAdapter.setHeaderAndEmpty(true);

        jumpUrlMap.put("易学", "https://academy.corp.example");
        jumpUrlMap.put("企业邮箱", "http://mail.corp.example/index.html");
        jumpUrlMap.put("事事明", "https://m.123eblog.com");
        jumpUrlMap.put("OA", "http://oa.corp.example");

        // Tries the cached dictionary first. Only when nothing is cached does it ask the server
        // for the config list and read the cache again once that call reports success.
        ClueConfig jobconfigs = AppDictSPUtil.getConfigItemByColumn(mContext,
                "job_index");
        if (jobconfigs != null) {
            jobJumpList = jobconfigs.getItems();
        } else {
            // Asynchronous: the callback runs later, so jobJumpList is usually still null at the
            // check below and the entries are added inside success instead. error and fail leave
            // the map with only its fixed entries.
            GeneralServiceBiz.getInstance(mContext).getConfigList(new IDyCallBack() {
                @Override
                public void success() {
                    ClueConfig jobconfigs = AppDictSPUtil.getConfigItemByColumn(mContext,
                            "job_index");
                    if (jobconfigs != null) {
                        jobJumpList = jobconfigs.getItems();
                        for (ClueConfig.ConfigItem item : jobJumpList) {
                            // A later put with an existing id replaces that entry, so a repeated
                            // run leaves one entry per id.
                            jumpUrlMap.put(item.getId(), item.getName());
                        }
                    }
                }

                @Override
                public void error() {

                }

                @Override
                public void fail() {

                }
            });
        }
        // Covers the cached path, where jobJumpList was set synchronously above. An empty or null
        // list adds nothing.
        if (jobJumpList != null && jobJumpList.size() > 0) {
            for (ClueConfig.ConfigItem item : jobJumpList) {
                jumpUrlMap.put(item.getId(), item.getName());
            }
        }
    }

    private void fetchData() {
        RequestParams params = new RequestParams();
        // Uses a fresh local params object so the banner "type" never leaks into the shared news
        // params.
        params.put("type", "2");
        GeneralServiceBiz.getInstance(mContext).getBanner(params, new Observer<BaseResponse<List<BannerItemBean>>>() {
            @Override
            public void onCompleted() {
                // Clears the spinner here as well as in getNewsData, so it stops when the first of
                // the two requests finishes.
                swipyContainer.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                swipyContainer.setRefreshing(false);
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
            }

            @Override
            public void onNext(BaseResponse<List<BannerItemBean>> bannerDatas) {
                // Only an OK code updates the banner. A relogin code shows the server message and
                // forces the login screen, and every other code just shows the message, leaving
                // the current banner as it was.
                if (Constants.RESPONSE_OK.equals(bannerDatas.getCode())) {
                    initBanner(bannerDatas.getData());
                } else if (Constants.RESPONSE_RELOGIN.equals(bannerDatas.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), bannerDatas.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(bannerDatas.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), bannerDatas.getDescription());
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), bannerDatas.getDescription());
                }
            }

        });
    }

    private void getNewsData(final SwipyRefreshLayoutDirection direction) {
        // The page size and news type are set on every call, but "page" is kept from the previous
        // call.
        params.put("page_size", Constants.PAGE_SIZE);
        params.put("type", "3");
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            if (!swipyContainer.isRefreshing()) {
                swipyContainer.setRefreshing(true);
            }
            // A top refresh always restarts at page 1, and setNewData below replaces the list
            // instead of appending to it.
            params.put("page", "1");
        } else {
            // Derives the next page from the stored value. Example: after a TOP load stored "1",
            // the first load-more sends "2" and the next sends "3". This needs a numeric page
            // already stored by a TOP call.
            int page = Integer.parseInt(params.get("page"));
            params.put("page", String.valueOf(page + 1));
        }
        // Remembers which page this request asked for, so a failure can roll back exactly that
        // increment.
        final String requestedPage = params.get("page");
        GeneralServiceBiz.getInstance(mContext).getNewsData(params, new Observer<BaseResponse<BaseListResponseData<NewsBean>>>() {
            @Override
            public void onCompleted() {
                swipyContainer.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                swipyContainer.setRefreshing(false);
                // Only load-more requests roll back. A TOP failure leaves the page at "1" and the
                // list untouched.
                if (direction != SwipyRefreshLayoutDirection.TOP) {
                    revertLoadMore(requestedPage);
                }
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<NewsBean>> baseListResponseDataBaseResponse) {
                // A non-OK reply to a load-more is treated like a network error for paging: the
                // page is stepped back and the adapter shows its load-more failure state. The
                // message is still shown by the branches below.
                if (!Constants.RESPONSE_OK.equals(baseListResponseDataBaseResponse.getCode())
                        && direction != SwipyRefreshLayoutDirection.TOP) {
                    revertLoadMore(requestedPage);
                }
                if (Constants.RESPONSE_OK.equals(baseListResponseDataBaseResponse.getCode())) {
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        if (baseListResponseDataBaseResponse.getData().getList().size() == 0) {
                            svWorkNewTitle.setVisibility(View.GONE);
                        } else {
                            svWorkNewTitle.setVisibility(View.VISIBLE);
                        }
                        workNewsAdapter.setNewData(baseListResponseDataBaseResponse.getData().getList());

                    } else {
                        workNewsAdapter.addData(baseListResponseDataBaseResponse.getData().getList());
                        workNewsAdapter.loadMoreComplete();
                    }
                    // Stops paging once the list holds the server's total. Example: a total of 23
                    // with 10 per page gives 10, 20, then 23, and the third page triggers
                    // loadMoreEnd.
                    if (workNewsAdapter.getData().size() >= baseListResponseDataBaseResponse.getData().getTotal()) {
                        workNewsAdapter.loadMoreEnd();
                    }
                    // Fewer than 10 rows cannot fill a page, so load-more is switched off.
                    // Example: a TOP refresh returning 7 items disables it right away.
                    if (workNewsAdapter.getData().size() < 10) {
                        workNewsAdapter.setEnableLoadMore(false);
                    }
                } else if (Constants.RESPONSE_RELOGIN.equals(baseListResponseDataBaseResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), baseListResponseDataBaseResponse.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(baseListResponseDataBaseResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), baseListResponseDataBaseResponse.getDescription());
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), baseListResponseDataBaseResponse.getDescription());
                }
            }

        });
    }

    /**
     * Undoes the increment made by getNewsData for a failed load-more. Example: a failed request
     * for "3" puts "2" back, so the next scroll asks for "3" again. The page the request sent is
     * passed as the expected current value. Without a requested page, only the adapter's failure
     * state is set.
     */
    private void revertLoadMore(String requestedPage) {
        if (requestedPage != null) {
            params.replace("page", requestedPage, String.valueOf(Integer.parseInt(requestedPage) - 1));
        }
        workNewsAdapter.loadMoreFail();
    }

    /**
     * Renders banner items from fetchData. A null or empty list hides the carousel and returns
     * before any layout or paging work.
     */
    public void initBanner(final List<BannerItemBean> itemBeans) {
        if (null == itemBeans || itemBeans.size() == 0) {
            convenientBanner.setVisibility(View.GONE);
            return;
        } else {
            convenientBanner.setVisibility(View.VISIBLE);
        }
        ViewGroup.LayoutParams lp = convenientBanner.getLayoutParams();
        // The banner spans the screen minus 20 dp, with a 2.5:1 aspect ratio. Example: a 1080 px
        // screen at density 3 gives 1080 - 60 = 1020 px wide and 408 px high.
        int width = ActivityUtil.getScreenWidth(mContext) - DensityUtil.dp2px(mContext, 20);
        lp.width = width;
        lp.height = (int) (width / 2.5f);
        convenientBanner.setLayoutParams(lp);
        convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
            @Override
            public NetworkImageHolderView createHolder() {
                return new NetworkImageHolderView();
            }
        }, itemBeans).setPageIndicator(new int[]{R.drawable.shape_bg_white_dot_alpha, R.drawable.shape_bg_red_dot})
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // An in-app link wins over a web link. An item with neither does nothing
                        // when tapped.
                        if (!TextUtils.isEmpty(itemBeans.get(position).getApp_url())) {
                            ModularJumpUtil.modularJump(mContext, itemBeans.get(position).getApp_url());

                        } else if (!TextUtils.isEmpty(itemBeans.get(position).getH5_url())) {
                            WebViewActivity.startActivity(mContext, itemBeans.get(position).getH5_url(), "详情", "");
                        }
                    }
                });

        // Auto-scrolls every 3000 ms only when there is more than one page. A single image stays
        // still.
        if (itemBeans.size() > 1) {
            convenientBanner.startTurning(3000);
        }
    }

    private void jumpWebPage(String key) {
        // Opens the URL stored under the key and uses the key itself as the page title. A key
        // missing from jumpUrlMap passes a null URL.
        WebViewActivity.startActivity(getContext(), jumpUrlMap.get(key), key, "");

    }


    @Override
    public void onClick(View view) {
        // Each shortcut opens one destination. Three of them go to web pages through jumpWebPage,
        // and the two NewsListActivity shortcuts differ only in the number they pass. Ids without
        // a case are ignored.
        switch (view.getId()) {
            case R.id.rb_work_top_tab1:
                KnowledgeBaseListActivity.startActivity(getContext());
                break;
            case R.id.rb_work_top_tab2:
                NewsListActivity.startActivity(getContext(), 2);
                break;
            case R.id.rb_work_top_tab3:
                jumpWebPage("易学");
                break;
            case R.id.rb_work_top_tab4:
                RecruitmentActivity.startActivity(mContext);
                break;
            case R.id.rb_work_top_tab5:
            // Shares the FunActivity branch with the fifth top tab.
            case R.id.ll_btn_yihuodong:
                FunActivity.startActivity(mContext);
                break;
            case R.id.rb_work_middle_tab1:
                jumpWebPage("企业邮箱");
                break;
            case R.id.rb_work_middle_tab2:
                NewsListActivity.startActivity(getContext(), 5);
                break;
            case R.id.rb_work_middle_tab3:
                HitchhikingActivity.startActivity(mContext);
                break;
            case R.id.rb_work_middle_tab4:
                jumpWebPage("OA");
                break;
        }
    }

    @Override
    public String getPageId() {
        // Fixed identifier for this page. It does not depend on any state of the fragment.
        return "page_main_tab_job";
    }

}
