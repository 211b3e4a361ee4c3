/*
 * Shows a paged, pull-to-refresh list of recruitment entries filtered by city, with actions to
 * create and delete entries. onCreate builds the header and list, takes the stored location city
 * if it has both an id and a name, and loads page one after a 500 ms delay. Pull-down, pull-up and
 * the adapter's load-more all go through fetchData, which edits the shared params object: TOP
 * resets "page" to "1", any other direction increments it, and restorePage rolls it back on
 * failure. Picking a city through the header comes back in onActivityResult and reloads from page
 * one. Deletion asks for confirmation, then calls the server and removes the row on success.
 */
package com.lorlaren.dyrs.life.pages.work;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.utils.DensityUtil;
import com.raltetor.base.common.utils.JsonConverter;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.AlertDialogUtil;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseListResponseData;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.City;
import com.lorlaren.dyrs.life.bean.Recruitment;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.utils.Constants;
import com.lorlaren.dyrs.life.utils.sputil.LocationSPUtil;
import com.lorlaren.dyrs.life.widget.selectcity.SelectLocationActivity;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import rx.Observer;

/**
 * 人才招聘页
 */

public class RecruitmentActivity extends AppBaseActivity {

    private Context mContext;
    private HeadView mHeadView;

    private SwipyRefreshLayout swipyContainer;
    private RecyclerView recyclerView;
    private TextView tvBtnBottom;
    private EmptyView emptyView;
    private RecruitListAdapter adapter;

    /**
     * Kept across fetchData calls so "page", "page_size" and "city_id" persist between requests;
     * paging continues from whatever page was last stored here.
     */
    private RequestParams params = new RequestParams();

    /**
     * Starts as "0" and is sent as city_id unless a stored location or a picked city replaces it.
     */
    private String cityId = "0";
    private String cityName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_refresh_recycler_view_and_btn2);
        setStatusBar(R.color.color_white, R.color.color_black);
        mContext = this;

        // initHead runs before the stored city is read, so a stored city name overwrites the
        // "选择城市" placeholder that initHead sets.
        initHead();
        initView();

        //取定位城市id和名称
        final City city = LocationSPUtil.getLocation(this);
        // The stored city is used only when both id and name are non-empty; otherwise the defaults
        // stay and the header keeps its placeholder text.
        if (city != null && !TextUtils.isEmpty(city.getCity_id())
                && !TextUtils.isEmpty(city.getCity_name())) {
            cityId = city.getCity_id();
            cityName = city.getCity_name();
            mHeadView.getRightOneTextView().setText(cityName);
        }

        // The first load is always TOP, so "page" is set to "1" before any load-more call reads
        // and increments it.
        mHeadView.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchData(SwipyRefreshLayoutDirection.TOP);
            }
        }, 500);
    }

    private void initView() {
        swipyContainer = findViewById(R.id.swipy_container);
        swipyContainer.setColorSchemeResources(R.color.color_theme, R.color.color_import_yellow);
        // Both swipe directions feed fetchData: TOP restarts at page 1, BOTTOM asks for the next
        // page.
        swipyContainer.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                fetchData(direction);
            }
        });

        tvBtnBottom = findViewById(R.id.tv_btn_bottom);
        tvBtnBottom.setText("发布");

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new RecruitListAdapter();
        // Stops the adapter from asking for more while the loaded rows do not fill the screen.
        adapter.disableLoadMoreIfNotFullPage(recyclerView);
        recyclerView.setAdapter(adapter);

        emptyView = new EmptyView(mContext);
        adapter.setEmptyView(emptyView);
        // Scroll-triggered load-more takes the same BOTTOM path as pull-up, so both share one page
        // counter in params.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                fetchData(SwipyRefreshLayoutDirection.BOTTOM);
            }
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Recruitment recruitment = (Recruitment) adapter.getData().get(position);
                RecruitmentDetailActivity.startActivity(mContext, recruitment.getId());
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Recruitment recruitment = (Recruitment) adapter.getData().get(position);
                // Only the delete button among the row's child views starts a deletion; other
                // child clicks are ignored.
                if (view.getId() == R.id.tv_btn_delete) {
                    doDelete(recruitment.getId(), position);
                }
            }
        });

        final LinearLayout emptyHeader = (LinearLayout) LinearLayout.inflate(mContext, R.layout.view_space_top, null);
        adapter.addHeaderView(emptyHeader);

        tvBtnBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecruitmentCreateActivity.startActivity(RecruitmentActivity.this, -1);
            }
        });
    }


    private void doDelete(final int productId, final int position) {
        new AlertDialogUtil
                .AlertDialogBuilder()
                .setContent("确定删除吗？")
                .setLeftBtnStr("取消")
                .setRightBtnStr("确定")
                .showAlertDialog(this, new AlertDialogUtil.OnClickListener() {
                    @Override
                    public void onRightButtonClickListener() {
                        submitDelete(productId, position);
                    }

                    @Override
                    public void onLeftButtonClickListener() {
                    }
                });
    }

    /**
     * Uses its own local params so the delete request neither sends nor alters the list's page and
     * city values.
     */
    private void submitDelete(int productId, final int position) {
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);

        RequestParams params = new RequestParams();
        params.put("id", String.valueOf(productId));

        GeneralServiceBiz.getInstance(mContext).submitJobDelete(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                // The loading dialog is dismissed in both onCompleted and onError because an
                // Observer gets only one of the two terminal calls.
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
            }

            @Override
            public void onNext(BaseResponse result) {
                // Every result code shows the server's description; only OK removes the row (at
                // the position captured when it was clicked), and only RELOGIN also forces a new
                // login.
                if (Constants.RESPONSE_OK.equals(result.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), result.getDescription());
                    adapter.remove(position);
                } else if (Constants.RESPONSE_RELOGIN.equals(result.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), result.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(result.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), result.getDescription());
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), result.getDescription());
                }
            }
        });
    }

    private void initHead() {
        mHeadView = findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(R.color.color_white);
        mHeadView.setTitleColor(R.color.color_text_deep);
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();
        mHeadView.setTitle("易贤榜");
        mHeadView.setLeftBtn(R.mipmap.arrow_left_back, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The right text view shows the current city with a location icon; setMaxEms(5) keeps long
        // names from widening the header.
        mHeadView.getRightOneTextView().setTextColor(Color.parseColor("#666666"));
        mHeadView.getRightOneTextView().setMaxEms(5);
        Drawable drawable = getResources().getDrawable(R.mipmap.icon_card_address);
        drawable.setBounds(DensityUtil.dp2px(this, 5), 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mHeadView.getRightOneTextView().setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

        mHeadView.setRightText("选择城市", new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                SelectLocationActivity.startActivityForResult(RecruitmentActivity.this);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //更新城市选择
        if (requestCode == 276 && data != null) {
            String cityJson = data.getStringExtra("city");
            City district = JsonConverter.parseObjectFromJsonString(cityJson, City.class);
            if (district != null) {
                mHeadView.getRightOneTextView().setText(district.getCity_name());
                cityId = district.getCity_id();
                cityName = district.getCity_name();
                fetchData(SwipyRefreshLayoutDirection.TOP);
            }
        }
    }

    private void fetchData(final SwipyRefreshLayoutDirection direction) {
        // page_size is rewritten on every call; city_id is put only when cityId is non-empty, so
        // otherwise the previous city_id stays in params.
        params.put("page_size", Constants.PAGE_SIZE);
        if (!TextUtils.isEmpty(cityId)) {
            params.put("city_id", cityId);
        }

        // Example: a TOP call stores "1"; the next BOTTOM call reads "1" and stores "2"; another
        // stores "3".
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            if (!swipyContainer.isRefreshing()) {
                swipyContainer.setRefreshing(true);
            }
            params.put("page", "1");
        } else {
            int pageNum = Integer.parseInt(params.get("page"));
            params.put("page", String.valueOf(pageNum + 1));
        }
        // Captured so the callbacks roll back exactly the page this request asked for.
        final String requestedPage = params.get("page");

        GeneralServiceBiz.getInstance(mContext).getJobList(params, new Observer<BaseResponse<BaseListResponseData<Recruitment>>>() {
            @Override
            public void onCompleted() {
                // The refresh spinner is cleared on completion and again on error, since only one
                // of them runs.
                swipyContainer.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                swipyContainer.setRefreshing(false);
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
                emptyView.setEmptyViewImageResource(R.mipmap.def_empty_nework_err);
                emptyView.setNetErrorView(e);
                // Only failed BOTTOM requests roll the page back; a failed TOP leaves "page" at
                // "1".
                if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    restorePage(requestedPage);
                }
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<Recruitment>> result) {
                // A non-OK reply to a load-more is treated like a network failure, rolling e.g.
                // "3" back to "2" before the branches below run.
                if (!Constants.RESPONSE_OK.equals(result.getCode()) && direction == SwipyRefreshLayoutDirection.BOTTOM) {
                    restorePage(requestedPage);
                }
                if (Constants.RESPONSE_OK.equals(result.getCode())) {
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        // TOP replaces the list contents, while load-more appends the new page to
                        // them.
                        adapter.setNewData(result.getData().getList());
                    } else {
                        adapter.addData(result.getData().getList());
                    }

                    adapter.setIsDelete(result.getData().getIs_delete());

                    // Example: with total 25 and pages of 10, 10 and 5, the size reaches 25 after
                    // the third page and load-more is ended.
                    adapter.loadMoreComplete();
                    if (adapter.getData().size() >= result.getData().getTotal()) {
                        adapter.loadMoreEnd();
                    }
                    // Fewer than 10 rows switches load-more off entirely; this literal 10 is
                    // separate from Constants.PAGE_SIZE.
                    if (adapter.getData().size() < 10) {
                        adapter.setEnableLoadMore(false);
                    }

                    // An empty OK result shows the no-data image and title in the empty view.
                    if (adapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
                        emptyView.setEmptyViewTitle(getResources().getString(R.string.app_no_data));
                    }
                } else if (Constants.RESPONSE_RELOGIN.equals(result.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), result.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(result.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), result.getDescription());
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), result.getDescription());
                    emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
                    emptyView.setEmptyViewTitle(getResources().getString(R.string.app_no_data));
                }
            }
        });
    }

    /**
     * Steps "page" back by one (e.g. "3" to "2"), passing requestedPage as the expected current
     * value, and marks the load-more footer as failed so the same page can be requested again.
     */
    private void restorePage(String requestedPage) {
        params.replace("page", requestedPage, String.valueOf(Integer.parseInt(requestedPage) - 1));
        adapter.loadMoreFail();
    }

    /**
     * Starts the list without extras; the city comes from the stored location or the header
     * picker.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, RecruitmentActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getPageId returns a fixed non-empty id, so page start and end are reported on every
        // resume and pause.
        if (!TextUtils.isEmpty(getPageId())) {
            AnalyzeAgent.getInstance().onPageStart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!TextUtils.isEmpty(getPageId())) {
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
        }
    }

    @Override
    public String getPageId() {
        // Page id reported to the analytics agent when the page ends.
        return "page_talents_list";
    }
}
