/*
 * Shows a paged, pull-to-refresh news list filtered by a row of column tabs and, for most tabs, a
 * second row of company or sub-column chips. Setup either parses the column and company JSON
 * passed in the launching intent or, when only a type is given, fetches the same data with
 * getIndexNewsIcon and picks the tab whose type matches. dealData builds both chip lists and the
 * tabs, wires tab selection and issues the first request. Each later tab change, chip tap or
 * dialog choice updates type and company_id and calls getNewsData(TOP). The shared params object
 * carries page, type and company_id between requests, so its "page" entry is the paging state.
 */
package com.lorlaren.dyrs.life.pages.work.subcompany;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.utils.JsonConverter;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseListResponseData;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.CompanyNameBean;
import com.lorlaren.dyrs.life.bean.IndexNewsIconBean;
import com.lorlaren.dyrs.life.bean.IndexNewsResponseBean;
import com.lorlaren.dyrs.life.bean.NewsBean;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.pages.work.NewsDetailActivity;
import com.lorlaren.dyrs.life.pages.work.NewsListAdapter;
import com.lorlaren.dyrs.life.utils.Constants;
import com.lorlaren.dyrs.life.widget.WJNewsCompanyListDialogFragment;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

import static com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection.BOTTOM;
import static com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection.TOP;

/**
 * 新闻板块：子公司新闻
 */

public class SubCompanyActivity extends AppBaseActivity {

    private HeadView mHeadView;
    private SwipyRefreshLayout swipyContainer;
    /**
     * Reused by every getNewsData call, so entries survive between requests; load-more reads the
     * page the previous request stored here.
     */
    private RequestParams params = new RequestParams();
    private RecyclerView recyclerView;
    private NewsListAdapter adapter;
    private EmptyView emptyView;
    private TabLayout tabLayout;
    /**
     * Id of the highlighted chip. For type "100" it is sent as the request's type instead of as
     * company_id.
     */
    private String company_id;
    /**
     * Tag of the selected tab, i.e. the news column type; it decides which chip list is shown and
     * how getNewsData fills params.
     */
    private String type;
    /**
     * Text of the selected tab, handed to the search page.
     */
    private String type_name;
    private RecyclerView recycerview_two_tab;
    private LinearLayout ll_two_tab;
    private ImageView iv_more_two_tab;
    private NewsTwoTabAdapter twoTabAdapter;
    /**
     * Source of the tabs, both chip lists and the dialog's company list; comes from the intent
     * JSON or from the getSubCompany response.
     */
    private IndexNewsResponseBean responseBean;
    /**
     * Tab index chosen at startup: the intent extra (default 0) or the position matched by type in
     * getSubCompany.
     */
    private int selectIndex;
    /**
     * Flattened chip list: the "-100" entry first, then every child of every company in server
     * order.
     */
    private List<CompanyNameBean.CompanyNameChildBean> all_company_data = new ArrayList<>();
    /**
     * Chips for a type "100" tab, built from that column's child columns; each chip's id is a
     * child column type.
     */
    private List<CompanyNameBean.CompanyNameChildBean> type_100_data = new ArrayList<>();
    /**
     * Created on first use and reused for later openings.
     */
    private WJNewsCompanyListDialogFragment bottomListDialog;

    /**
     * 默认
     * @param context   上下文
     * @param data      数据
     */
    public static void startActivity(Context context, int selectIndex, String data) {
        // A non-empty data extra makes initData skip the network fetch. selectIndex is used as a
        // position in the JSON's news list, so it has to name an existing column.
        Intent intent = new Intent();
        intent.setClass(context, SubCompanyActivity.class);
        intent.putExtra("data", data);
        intent.putExtra("selectIndex", selectIndex);
        context.startActivity(intent);
    }

    /**
     * 按类型跳转
     * @param context   上下文
     * @param type      类型
     */
    public static void startActivity(Context context, String type) {
        // With no data extra, initData fetches the columns and selects the one whose type equals
        // this value; if none matches, the first tab is used.
        Intent intent = new Intent();
        intent.setClass(context, SubCompanyActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_company);
        // Views are bound before initData because dealData and getNewsData immediately use
        // tabLayout, the chip adapter and swipyContainer.
        initViews();
        initHeadView();
        initData();
        initListener();
    }

    private void initViews() {
        tabLayout = findViewById(R.id.tab_layout);
        swipyContainer = findViewById(R.id.swipy_container);
        swipyContainer.setColorSchemeResources(R.color.color_theme, R.color.color_import_yellow);
        // The gesture's direction goes straight to getNewsData: a top pull reloads page 1, a
        // bottom pull loads the next page.
        swipyContainer.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                getNewsData(direction);
            }
        });
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setBackgroundResource(R.color.color_white);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        adapter = new NewsListAdapter();
        recyclerView.setAdapter(adapter);
        emptyView = new EmptyView(this);
        adapter.setEmptyView(emptyView);
        // Scrolling to the list end takes the same BOTTOM path as a bottom pull, so both advance
        // the one page counter in params.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getNewsData(BOTTOM);
            }
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                NewsBean newsBean = (NewsBean) adapter.getData().get(position);
                // The detail page gets the id as text and the current tab type parsed as an int,
                // so type must hold digits when an item is tapped.
                NewsDetailActivity.startActivity(SubCompanyActivity.this,
                        String.valueOf(newsBean.getId()), Integer.parseInt(type));
            }
        });

        recycerview_two_tab = findViewById(R.id.recycerview_two_tab);
        ll_two_tab = findViewById(R.id.ll_two_tab);
        iv_more_two_tab = findViewById(R.id.iv_more_two_tab);
        twoTabAdapter = new NewsTwoTabAdapter();
        recycerview_two_tab.setAdapter(twoTabAdapter);
        twoTabAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped chip becomes the filter. setSelect marks it by id and
                // notifyDataSetChanged redraws the row because the list itself is unchanged, then
                // page 1 is reloaded for that company.
                CompanyNameBean.CompanyNameChildBean item = (CompanyNameBean.CompanyNameChildBean) adapter.getData().get(position);
                company_id = item.getId();
                twoTabAdapter.setSelect(company_id);
                twoTabAdapter.notifyDataSetChanged();
                getNewsData(TOP);
            }
        });

        iv_more_two_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCompanyListDialog();
            }
        });

    }

    private void getNewsData(final SwipyRefreshLayoutDirection direction) {
        // Removing company_id matters because params persists: a value left from an earlier chip
        // would otherwise stay in the request. Example: type "100" with company_id "7" sends type
        // "7" and no company_id; type "2" with "-100" sends type "2" alone; type "2" with "15"
        // sends type "2" and company_id "15".
        params.put("page_size", Constants.PAGE_SIZE);
        params.put("type", type);

        if (TextUtils.equals(type, "3")) {
            params.remove("company_id");
        } else if (TextUtils.equals(type, "100")) {
            params.remove("company_id");
            params.put("type", company_id);
        } else if (TextUtils.equals(company_id, "-100")) {
            params.remove("company_id");
        } else {
            params.put("company_id", company_id);
        }

        if (direction == TOP) {
            // A pull gesture has already shown the spinner; a tab or chip change has not, so it is
            // switched on here.
            if (!swipyContainer.isRefreshing()) {
                swipyContainer.setRefreshing(true);
            }
            params.put("page", "1");
        } else {
            // Load-more assumes an earlier TOP request already stored "page". Parsing would fail
            // if BOTTOM ran before any TOP call, but dealData always issues TOP first. The page
            // advances before the request is sent, and a failed load-more steps it back.
            int page = Integer.parseInt(params.get("page"));
            params.put("page", String.valueOf(page + 1));
        }
        // Kept so a failed load-more can step back only from the page it asked for.
        final String requestedPage = params.get("page");
        GeneralServiceBiz.getInstance(this).
                getNewsData(params, new Observer<BaseResponse<BaseListResponseData<NewsBean>>>() {

                    @Override
                    public void onCompleted() {
                        // Clears the spinner after a finished request.
                        swipyContainer.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        swipyContainer.setRefreshing(false);
                        // loadMoreEnd stops the loading footer. The network-error image set below
                        // appears through the adapter's empty view, which the adapter shows when
                        // the list holds no items.
                        adapter.loadMoreEnd();
                        if (direction != TOP) {
                            rollbackPage(requestedPage);
                        }
                        ToastView.showNetWorkExceptionAutoDissmiss(SubCompanyActivity.this, e);
                        emptyView.setEmptyViewImageResource(R.mipmap.def_empty_nework_err);
                        emptyView.setNetErrorView(e);
                    }
                    @Override
                    public void onNext(BaseResponse<BaseListResponseData<NewsBean>> response) {
                        if (Constants.RESPONSE_OK.equals((response.getCode()))) {

                            if (direction == TOP) {
                                // TOP replaces the whole list with page 1, BOTTOM appends the new
                                // page.
                                adapter.setNewData(response.getData().getList());
                            } else {
                                adapter.addData(response.getData().getList());
                            }
                            adapter.loadMoreComplete();
                            // Example: total 23 and 23 items now held, so the footer switches to
                            // its end state and no further page is requested.
                            if (adapter.getData().size() >= response.getData().getTotal()) {
                                adapter.loadMoreEnd();
                            }

                            // Fewer than 10 items after this response turns load-more off
                            // altogether.
                            if (adapter.getData().size() < 10) {
                                adapter.setEnableLoadMore(false);
                            }
                            // An empty result swaps the empty view to the no-data image and title.
                            if (adapter.getData().size() == 0) {
                                emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
                                emptyView.setEmptyViewTitle(getResources().getString(R.string.app_no_data));
                            }
                        } else if (Constants.RESPONSE_RELOGIN.equals(response.getCode())) {
                            ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                            // A re-login code shows the server message and sends the user to the
                            // login page.
                            LoginActivity.startActivityForceExit(SubCompanyActivity.this);
                        } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(response.getCode())) {
                            ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                        } else {
                            ToastView.showAutoDismiss(getApplicationContext(), response.getDescription());
                        }
                        // A non-OK load-more response undoes the page step and shows the load-more
                        // failure footer, so the next attempt asks for the same page again.
                        if (!Constants.RESPONSE_OK.equals(response.getCode()) && direction != TOP) {
                            rollbackPage(requestedPage);
                            adapter.loadMoreFail();
                        }
                    }
                });
    }

    /** Steps the page back after a failed load-more, unless a refresh reset it meanwhile. */
    private void rollbackPage(String requestedPage) {
        // Example: load-more asked for "3" and failed; if "page" still holds "3" it becomes "2",
        // but if a refresh has set it to "1" it is left alone.
        params.replace("page", requestedPage, String.valueOf(Integer.parseInt(requestedPage) - 1));
    }

    private void initHeadView() {
        mHeadView = findViewById(R.id.head_view);
        mHeadView.setTitle(getResources().getString(R.string.sub_company_title));
        mHeadView.setLeftBtn(R.mipmap.arrow_left_back, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mHeadView.setRightOneBtn(R.mipmap.icon_search, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                // Search is opened with the current tab's name and type.
                SubCompanyNewsSearchActivity.startActivity(SubCompanyActivity.this, type_name, type);
            }
        });
    }

    private void initData() {
        // Two entry modes: JSON in the intent is parsed and used at once; otherwise the type extra
        // is kept and the columns are requested from the server.
        if (getIntent() != null) {
            String data = getIntent().getStringExtra("data");
            if (!TextUtils.isEmpty(data)) {
                selectIndex = getIntent().getIntExtra("selectIndex", 0);

                responseBean = JsonConverter.parseObjectFromJsonString(data, IndexNewsResponseBean.class);
                dealData();
            } else {
                type = getIntent().getStringExtra("type");
                getSubCompany();
            }
        }
    }

    private void dealData() {
        if (responseBean != null) {
            // Cleared first so the flattened list starts again from the synthetic entry.
            all_company_data.clear();
            // The synthetic first entry "最新" with id "-100" is what getNewsData treats as "no
            // company filter". It is always index 0, so selecting index 0 means "all", also when
            // the server lists no companies.
            CompanyNameBean.CompanyNameChildBean bean0 = new CompanyNameBean.CompanyNameChildBean();
            bean0.setName("最新");
            bean0.setId("-100");
            all_company_data.add(bean0);
            if (responseBean.getCompany_list() != null && responseBean.getCompany_list().size() > 0) {
                for (CompanyNameBean item : responseBean.getCompany_list()) {
                    // Companies without children add nothing; only child entries become chips.
                    if (item.getChild() != null && item.getChild().size() > 0) {
                        for (CompanyNameBean.CompanyNameChildBean item2 : item.getChild()) {
                            all_company_data.add(item2);
                        }
                    }
                    
                }
            }
            if (responseBean.getNews() != null && responseBean.getNews().size() > 0) {
                for (IndexNewsIconBean bean : responseBean.getNews()) {
                    if (TextUtils.equals(bean.getType(), "100")) {
                        if (bean.getChild_column() != null && bean.getChild_column().size() > 0) {
                            // Cleared only when a type "100" column with children is found. If
                            // none is found, the list stays empty and a "100" tab asks for the
                            // column's own type.
                            type_100_data.clear();
                            for (IndexNewsIconBean item : bean.getChild_column()) {
                                CompanyNameBean.CompanyNameChildBean bean2 = new CompanyNameBean.CompanyNameChildBean();
                                // The child column's type becomes the chip id, which getNewsData
                                // later sends as the request type.
                                bean2.setId(item.getType());
                                bean2.setName(item.getName());
                                type_100_data.add(bean2);
                            }
                        }
                    }
                }
            }
            // One tab per news column, in server order; the tag holds the column type and the text
            // its name.
            if (responseBean.getNews() != null && responseBean.getNews().size() > 0) {
                for (int i = 0; i < responseBean.getNews().size(); i++) {
                    TabLayout.Tab tab = tabLayout.newTab();
                    tab.setText(responseBean.getNews().get(i).getName());
                    tab.setTag(responseBean.getNews().get(i).getType());
                    tabLayout.addTab(tab);
                }
            }
            // type, type_name and the selected tab are set before the listener is attached, so
            // select() here fires no callback; the block after the listener sets up the chips for
            // this first tab instead.
            type = (String) tabLayout.getTabAt(selectIndex).getTag();
            type_name = (String) tabLayout.getTabAt(selectIndex).getText();
            tabLayout.getTabAt(selectIndex).select();
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    type = (String) tab.getTag();
                    type_name = (String) tab.getText();

                    // A "100" tab shows its sub-column chips and hides the more button. Every
                    // other tab but "3" shows the company chips with the button. Both cases select
                    // the first chip and scroll the row back to it.
                    if (TextUtils.equals(type, "100")) {
                        ll_two_tab.setVisibility(View.VISIBLE);
                        // A "100" column without child columns asks for its own type.
                        company_id = type_100_data.isEmpty() ? type : type_100_data.get(0).getId();
                        twoTabAdapter.setSelect(company_id);
                        twoTabAdapter.setNewData(type_100_data);
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recycerview_two_tab.getLayoutManager();
                        layoutManager.scrollToPositionWithOffset(0,0);
                        iv_more_two_tab.setVisibility(View.GONE);
                    } else if(TextUtils.equals(type, "3")) {
                        // For type "3" the chip row is hidden; getNewsData drops company_id for
                        // this type, so the old value has no effect.
                        ll_two_tab.setVisibility(View.GONE);
                    } else {
                        ll_two_tab.setVisibility(View.VISIBLE);

                        company_id = all_company_data.get(0).getId();
                        twoTabAdapter.setSelect(company_id);
                        twoTabAdapter.setNewData(all_company_data);
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recycerview_two_tab.getLayoutManager();
                        layoutManager.scrollToPositionWithOffset(0,0);
                        iv_more_two_tab.setVisibility(View.VISIBLE);
                    }
                    // Every tab change reloads from page 1.
                    getNewsData(TOP);
                }
                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }
                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
            // Mirrors onTabSelected for the initially chosen tab.
            if (TextUtils.equals(type, "3")) {
                ll_two_tab.setVisibility(View.GONE);
            } else if (TextUtils.equals(type, "100")) {
                ll_two_tab.setVisibility(View.VISIBLE);
                company_id = type_100_data.isEmpty() ? type : type_100_data.get(0).getId();
                twoTabAdapter.setSelect(company_id);
                twoTabAdapter.setNewData(type_100_data);
                iv_more_two_tab.setVisibility(View.GONE);
            } else if (!TextUtils.equals(type, "100")) {
                ll_two_tab.setVisibility(View.VISIBLE);
                company_id = all_company_data.get(0).getId();
                twoTabAdapter.setSelect(company_id);
                twoTabAdapter.setNewData(all_company_data);
                iv_more_two_tab.setVisibility(View.VISIBLE);
            }
            // First request for the initial tab.
            getNewsData(TOP);
        }
    }

    private void getSubCompany() {
        // A separate local params, so the column request carries none of the news paging entries.
        RequestParams params = new RequestParams();
        GeneralServiceBiz.getInstance(this).
                getIndexNewsIcon(params, new Observer<BaseResponse<IndexNewsResponseBean>>() {
                    @Override
                    public void onCompleted() {

                    }
                    @Override
                    public void onError(Throwable e) {

                    }
                    @Override
                    public void onNext(BaseResponse<IndexNewsResponseBean> response) {
                        if (Constants.RESPONSE_OK.equals((response.getCode()))) {
                            if (response.getData() != null) {
                                // dealData runs only when a successful response has at least one
                                // column, so the tab lookup in dealData has a tab to read.
                                if (response.getData().getNews() != null && response.getData().getNews().size() > 0) {
                                    responseBean = response.getData();
                                    if (responseBean != null) {
                                        // The first column whose type equals the requested type
                                        // wins; without a match selectIndex keeps its earlier
                                        // value.
                                        for (int i = 0; i < responseBean.getNews().size(); i++) {
                                            if (TextUtils.equals(responseBean.getNews().get(i).getType(), type)) {
                                                selectIndex = i;
                                                break;
                                            }
                                        }
                                    }
                                    dealData();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 选择底部公司
     */
    private void showCompanyListDialog() {
        if (bottomListDialog == null) {
            bottomListDialog = new WJNewsCompanyListDialogFragment();
        }
        // The dialog gets the grouped company list rather than the flattened chips, with the
        // current company preselected and the selected tab's text as title.
        bottomListDialog.setDataList(responseBean.getCompany_list());
        bottomListDialog.setSelect_id(company_id);
        bottomListDialog.setTitleStr((String) tabLayout.getTabAt(tabLayout.getSelectedTabPosition()).getText());
        bottomListDialog.show(getSupportFragmentManager(), "bottom");
        bottomListDialog.setChooseCallBack(new WJNewsCompanyListDialogFragment.ChooseCallBack() {
            @Override
            public void backText(CompanyNameBean.CompanyNameChildBean bean) {
                // The dialog's choice becomes the current chip, and the row is redrawn to move the
                // highlight.
                company_id = bean.getId();
                twoTabAdapter.setSelect(company_id);
                twoTabAdapter.notifyDataSetChanged();
                // Finds the chip's position for scrolling; with duplicate ids the last match wins,
                // and with no match the row scrolls to 0. Example: the chosen id sits at position
                // 4, so the row scrolls to put position 4 at its start.
                int index = 0;
                for (int i = 0; i < all_company_data.size(); i++) {
                    if (TextUtils.equals(company_id, all_company_data.get(i).getId())) {
                        index = i;
                    }
                }
                LinearLayoutManager layoutManager = (LinearLayoutManager) recycerview_two_tab.getLayoutManager();
                layoutManager.scrollToPositionWithOffset(index,0);
                // The chosen company is loaded from page 1.
                getNewsData(TOP);
            }
        });
    }

    private void initListener() {

    }

    @Override
    public String getPageId() {
        return null;
    }

    
}
