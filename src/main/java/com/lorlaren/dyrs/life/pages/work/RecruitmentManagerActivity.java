/*
 * Lists recruitment entries from getJobManageList in a pull-to-refresh, paged list and lets the
 * user open, edit or delete each one. A shared RequestParams field holds page_size and the current
 * page: fetchData sets page to "1" for a TOP refresh or adds one for a BOTTOM load, and
 * loadMoreFailed takes it back when a load fails. The first TOP fetch is posted 500 ms after
 * onCreate, once initView has wired the refresh layout and adapter, and that fetch also stores the
 * first page number that later load-more calls parse. Deleting goes through a confirm dialog, then
 * a server call, then removal of the adapter row.
 */
package com.lorlaren.dyrs.life.pages.work;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.AlertDialogUtil;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseListResponseData;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.Recruit;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.utils.Constants;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import rx.Observer;

public class RecruitmentManagerActivity extends AppBaseActivity {
    private Context mContext;
    private HeadView mHeadView;
    private SwipyRefreshLayout swipyContainer;
    private RecyclerView recyclerView;
    private RecruitManagerAdapter adapter;
    private EmptyView emptyView;
    /**
     * Reused across fetchData calls so the page number survives between them; only fetchData and
     * loadMoreFailed write to it, while submitDelete builds its own instance.
     */
    private RequestParams params = new RequestParams();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_refresh_recycler_view);
        setStatusBar(R.color.color_white, R.color.color_black);
        mContext = RecruitmentManagerActivity.this;
        initHead();
        initView();
        // Runs the first load 500 ms later on the UI thread; it uses TOP so "page" holds "1"
        // before any BOTTOM load tries to parse it.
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
        // Gestures from either edge come here with their direction: TOP reloads from page 1,
        // BOTTOM asks for the next page.
        swipyContainer.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                fetchData(direction);
            }
        });
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RecruitManagerAdapter();
        adapter.disableLoadMoreIfNotFullPage(recyclerView);
        recyclerView.setAdapter(adapter);
        emptyView = new EmptyView(mContext);
        // The empty view starts blank; fetchData sets its image and title to a network-error or
        // no-data state depending on how the request ends.
        adapter.setEmptyView(emptyView);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() { //加载更多
            @Override
            public void onLoadMoreRequested() {
                fetchData(SwipyRefreshLayoutDirection.BOTTOM);
            }
        }, recyclerView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Recruit recruit = (Recruit) adapter.getData().get(position);
                RecruitmentDetailActivity.startActivity(mContext, recruit.getId());
            }

        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Recruit recruit = (Recruit) adapter.getData().get(position);
                // Only the edit and delete buttons are handled: edit opens the create screen with
                // the entry id, delete asks for confirmation first.
                switch (view.getId()) {
                    case R.id.tv_btn_edit:
                        RecruitmentCreateActivity.startActivity(RecruitmentManagerActivity.this, recruit.getId());
                        break;
                    case R.id.tv_btn_delete:
                        doDelete(recruit.getId(), position);
                        break;
                }
            }
        });
        // Adds a spacer view as a header above the rows.
        LinearLayout ll = (LinearLayout) LinearLayout.inflate(mContext, R.layout.view_space_top, null);
        adapter.addHeaderView(ll);
    }


    /**
     * Only the right button goes on to submitDelete; the left button's callback does nothing here.
     */
    private void doDelete(final int id, final int position) {
        AlertDialogUtil.AlertDialogBuilder builder = new AlertDialogUtil.AlertDialogBuilder();
        builder.setContent("确定删除吗？").setLeftBtnStr("取消").setRightBtnStr("确定").showAlertDialog(this, new AlertDialogUtil.OnClickListener() {
            @Override
            public void onRightButtonClickListener() {
                submitDelete(id, position);
            }

            @Override
            public void onLeftButtonClickListener() {

            }
        });
    }

    /**
     * Uses a fresh RequestParams carrying only "id", so the paging state in the field is left
     * alone. The loading dialog is dismissed in both onCompleted and onError so it closes however
     * the call ends. On RESPONSE_OK the row at the tapped position is removed locally instead of
     * reloading, so the position captured at tap time must still point at the same entry.
     */
    private void submitDelete(int productId, final int position) {
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        final RequestParams params = new RequestParams();
        params.put("id", String.valueOf(productId));
        GeneralServiceBiz.getInstance(mContext).submitJobDelete(params, new Observer<BaseResponse>() {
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
            public void onNext(BaseResponse result) {
                if (Constants.RESPONSE_OK.equals(result.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), result.getDescription());
                    adapter.remove(position);
                } else if (Constants.RESPONSE_RELOGIN.equals(result.getCode())) { // token 验证失败
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), result.getDescription());
                    // Shows the server message, then leaves for the login screen through
                    // startActivityForceExit.
                    LoginActivity.startActivityForceExit(mContext);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(result.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), result.getDescription());
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), result.getDescription());
                }
            }
        });
    }

    /**
     * Sets up a white title bar with only the back button, which closes this screen.
     */
    private void initHead() {
        mHeadView = findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(R.color.color_white);
        mHeadView.setTitleColor(R.color.color_text_deep);
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();
        mHeadView.setTitle("管理招聘信息");
        mHeadView.setLeftBtn(R.mipmap.arrow_left_back, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * page_size is put again on every call. TOP resets page to "1"; any other direction reads page
     * back and adds one, e.g. "2" becomes "3", so a numeric page must already be stored, which the
     * first TOP fetch provides.
     */
    private void fetchData(final SwipyRefreshLayoutDirection direction) {
        params.put("page_size", Constants.PAGE_SIZE);
        if (direction == SwipyRefreshLayoutDirection.TOP) { // 下拉刷新
            // A pull gesture already shows the spinner; this matters for TOP calls made from code,
            // such as the first load and onActivityResult.
            if (!swipyContainer.isRefreshing()) {
                swipyContainer.setRefreshing(true);
            }
            params.put("page", "1");
        } else {
            int page = Integer.parseInt(params.get("page"));
            params.put("page", String.valueOf(page + 1));
        }
        GeneralServiceBiz.getInstance(mContext).getJobManageList(params, new Observer<BaseResponse<BaseListResponseData<Recruit>>>() {
            @Override
            public void onCompleted() {
                // The spinner is stopped in both onCompleted and onError so it never stays on
                // after the request ends.
                swipyContainer.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                swipyContainer.setRefreshing(false);
                // Acts only for non-TOP loads, undoing the page increment so that a retry asks for
                // the same page again.
                loadMoreFailed(direction);
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
                emptyView.setEmptyViewImageResource(R.mipmap.def_empty_nework_err);
                emptyView.setNetErrorView(e);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<Recruit>> result) {
                if (Constants.RESPONSE_OK.equals(result.getCode())) { // 请求成功
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        // TOP replaces the whole list; a BOTTOM load appends the new page to it.
                        adapter.setNewData(result.getData().getList());
                    } else {
                        adapter.addData(result.getData().getList());
                    }
                    adapter.loadMoreComplete(); //加载结束
                    // Example: with a total of 23, once the loaded rows reach 23 loadMoreEnd marks
                    // loading as finished and the list stops asking for more.
                    if (adapter.getData().size() >= result.getData().getTotal()) {
                        adapter.loadMoreEnd(); //加载完毕
                    }
                    // Fewer than 10 rows turns load more off entirely, e.g. a single page holding
                    // 6 items; 10 is a literal here, not Constants.PAGE_SIZE.
                    if (adapter.getData().size() < 10) {
                        adapter.setEnableLoadMore(false); // 关闭加载更多
                    }
                    // A successful but empty result switches the empty view to the no-data image
                    // and title.
                    if (adapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
                        emptyView.setEmptyViewTitle(getResources().getString(R.string.app_no_data));
                    }
                } else if (Constants.RESPONSE_RELOGIN.equals(result.getCode())) { //token 不对
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), result.getDescription());
                    // This branch calls neither loadMoreFailed nor the empty view; it only sends
                    // the user to log in.
                    LoginActivity.startActivityForceExit(mContext);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(result.getCode())) {
                    // Takes back the page increment and shows the message but leaves the empty
                    // view as it was, unlike the final branch.
                    loadMoreFailed(direction);
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), result.getDescription());
                } else {
                    loadMoreFailed(direction);
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), result.getDescription());
                    emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
                    emptyView.setEmptyViewTitle(getResources().getString(R.string.app_no_data));
                }
            }
        });
    }

    /**
     * Example: after a failed BOTTOM load page "4" goes back to "3" and the adapter is marked as
     * load-more failed; TOP failures change nothing, since the next TOP sets page to "1" anyway.
     */
    private void loadMoreFailed(SwipyRefreshLayoutDirection direction) {
        if (direction != SwipyRefreshLayoutDirection.TOP) {
            params.put("page", String.valueOf(Integer.parseInt(params.get("page")) - 1));
            adapter.loadMoreFail();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A screen returning result code 17 triggers a full reload from page 1; any other code is
        // ignored.
        if (resultCode == 17) {
            fetchData(SwipyRefreshLayoutDirection.TOP);
        }
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, RecruitmentManagerActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getPageId here returns a fixed, non-empty id, so page start and end are reported on each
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
        return "page_mine_join_us_list";
    }

}
