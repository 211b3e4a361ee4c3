/*
 * Shows the user's help requests from getUserAskList in a pull-to-refresh list that loads page by
 * page, and lets each one be deleted after a confirmation dialog. onCreate builds the header and
 * the list, then posts a first TOP fetch; later pulls from either edge go to fetchData, which
 * keeps the current page in the shared params map, and restorePage takes the page back one step
 * when a bottom load fails. A confirmed delete goes through submitDelete, which on success removes
 * the row, posts an event and reloads from page one. Server replies are handled by their code:
 * success updates the list, relogin opens the login screen, and any other code only toasts the
 * server's description.
 */
package com.lorlaren.dyrs.life.pages.ask;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.AlertDialogUtil;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.AskHelpBean;
import com.lorlaren.dyrs.life.bean.BaseListResponseData;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.callback.AskDeleteEvent;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;
import com.lorlaren.dyrs.life.pages.adapter.SolveHelpAdapter;
import com.lorlaren.dyrs.life.pages.main.help.AskHelpDetailActivity;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.utils.Constants;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

public class MineAskHelpActivity extends AppBaseActivity {

    /**
     * Holds this same activity, so the anonymous listeners can pass it to adapters, views and
     * screens; calls that outlive the screen, such as the service singleton and toasts, use its
     * application context instead.
     */
    private Context mContext;

    private SwipyRefreshLayout swipyContainer;
    private RecyclerView recyclerView;
    private HeadView mHeadView;
    private SolveHelpAdapter solveHelpAdapter;
    private EmptyView emptyView;
    /**
     * Shared by every fetchData call and kept between them, so it carries the paging state;
     * submitDelete builds its own map, so the delete id never ends up in list requests.
     */
    private RequestParams params = new RequestParams();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_refresh_recycler_view);
        setStatusBar(R.color.color_white,R.color.color_black);
        mContext = this;
        initHead();
        initView();
        // The first load is posted through the header view rather than run inline, so it runs
        // after onCreate returns; as a TOP fetch it writes "page" = "1", which later bottom pulls
        // read and add one to.
        mHeadView.post(new Runnable() {
            @Override
            public void run() {
                fetchData(SwipyRefreshLayoutDirection.TOP);
            }
        });
    }

    private void initView() {
        swipyContainer = findViewById(R.id.swipy_container);
        swipyContainer.setColorSchemeResources(R.color.color_theme,
                R.color.color_import_yellow);
        swipyContainer.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                fetchData(direction);
            }
        });

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(manager);
        solveHelpAdapter = new SolveHelpAdapter(true);
        recyclerView.setAdapter(solveHelpAdapter);
        emptyView = new EmptyView(mContext);
        // The adapter shows this view whenever its data is empty; fetchData and submitDelete
        // switch its image and text between the no-data and network-error states.
        solveHelpAdapter.setEmptyView(emptyView);
        solveHelpAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the delete button reacts among the row's child views; the adapter position
                // is passed on so a successful delete can remove that row locally.
                if (view.getId() == R.id.tv_btn_delete) {
                    AskHelpBean bean = (AskHelpBean) adapter.getData().get(position);
                    doDelete(bean.getId(), position);
                }
            }
        });
        solveHelpAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Appending "" turns the id and is_finish values into the strings that the detail
                // screen's starter takes.
                String id = solveHelpAdapter.getData().get(position).getId() + "";
                String isFinish = solveHelpAdapter.getData().get(position).getIs_finish() + "";
                AskHelpDetailActivity.startActivity(mContext, id, isFinish);
            }
        });
    }

    private void initHead() {
        mHeadView = findViewById(R.id.head_view);
        mHeadView.setTitleColor(R.color.color_text_deep);
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();
        mHeadView.setTitle("我的求助");
        mHeadView.setLeftBtn(R.mipmap.arrow_left_back, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Sends one delete request for the given id with a loading dialog shown. The dialog is closed
     * in both onCompleted and onError, because an rx Observer ends with one or the other, never
     * both.
     */
    private void submitDelete(int id, final int position) {
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        RequestParams params = new RequestParams();
        params.put("id", String.valueOf(id));
        GeneralServiceBiz.getInstance(mContext.getApplicationContext()).submitAskDelete(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                // A failed delete also puts the empty view into its network-error state; that only
                // becomes visible if the list is empty.
                emptyView.setEmptyViewImageResource(R.mipmap.def_empty_nework_err);
                emptyView.setNetErrorView(e);
            }

            @Override
            public void onNext(BaseResponse dataResponse) {
                // Any code other than success leaves the list unchanged and only shows the
                // server's description; relogin also opens the login screen.
                if (Constants.RESPONSE_OK.equals(dataResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), dataResponse.getDescription());
                    // The row is removed locally only on code 1000, and listeners are told through
                    // AskDeleteEvent so other screens can update their copies; this list is then
                    // reloaded from page 1 so paging and the total stay in step.
                    solveHelpAdapter.remove(position);
                    EventBus.getDefault().post(new AskDeleteEvent());
                    fetchData(SwipyRefreshLayoutDirection.TOP);
                } else if (Constants.RESPONSE_RELOGIN.equals(dataResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), dataResponse.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(dataResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), dataResponse.getDescription());
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), dataResponse.getDescription());
                }
            }
        });
    }

    /**
     * Loads one page of the list and shows it in the direction of the pull: TOP starts again at
     * page 1 and replaces the data, any other direction asks for the next page and appends it.
     */
    private void fetchData(final SwipyRefreshLayoutDirection direction) {
        // page_size is written again on every call; with the same value this changes nothing for
        // later requests.
        params.put("page_size", Constants.PAGE_SIZE);
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            // The check skips the call when a user pull has already started the spinner, so
            // setRefreshing(true) only runs for fetches started in code, such as the first load or
            // the reload after a delete.
            if (!swipyContainer.isRefreshing()) {
                swipyContainer.setRefreshing(true);
            }
            params.put("page", "1");
        } else {
            // Paging state lives only in the shared params map: a bottom pull reads the page of
            // the last request and adds one. It relies on a TOP fetch having stored "page" first,
            // which onCreate guarantees by posting the first fetch. The page is bumped before the
            // request and stepped back if the bottom load fails, so the next pull retries that
            // page.
            int page = Integer.parseInt(params.get("page"));
            params.put("page", String.valueOf(page + 1));
        }
        GeneralServiceBiz.getInstance(mContext.getApplicationContext()).getUserAskList(params, new Observer<BaseResponse<BaseListResponseData<AskHelpBean>>>() {
            @Override
            public void onCompleted() {
                // onCompleted follows onNext on success; onError clears the spinner on its own
                // because the stream ends there without onCompleted.
                swipyContainer.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                swipyContainer.setRefreshing(false);
                // Paging is undone before the toast, so a failed bottom page is asked for again on
                // the next pull instead of being skipped.
                restorePage(direction);
                ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                emptyView.setEmptyViewImageResource(R.mipmap.def_empty_nework_err);
                emptyView.setNetErrorView(e);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<AskHelpBean>> dataResponse) {
                // Any non-success code also undoes the page bump, in the same way as a network
                // error.
                if (!Constants.RESPONSE_OK.equals(dataResponse.getCode())) {
                    restorePage(direction);
                }
                if (Constants.RESPONSE_OK.equals(dataResponse.getCode())) {
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        solveHelpAdapter.setNewData(dataResponse.getData().getList());
                    } else {
                        solveHelpAdapter.addData(dataResponse.getData().getList());
                        // Ends the adapter's load-more state after appending; a TOP refresh does
                        // not need this because setNewData replaces the whole list.
                        solveHelpAdapter.loadMoreComplete();
                    }
                    // Bottom loading stays enabled only while fewer items are shown than the
                    // server total. With page_size 24 and total 50, the first page leaves 24 of 50
                    // (BOTH), the second 48 (BOTH), the third 50 (TOP only). Deleting a row
                    // triggers a TOP refresh, which reloads the list and the total.
                    if (solveHelpAdapter.getData().size() == dataResponse.getData().getTotal()) {
                        swipyContainer.setDirection(SwipyRefreshLayoutDirection.TOP);
                    } else {
                        swipyContainer.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }

                    // Checked after the data is set, so both a fresh empty first page and a list
                    // emptied by deletes show the no-data image and title.
                    if (solveHelpAdapter.getData().size() == 0) {
                        emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
                        emptyView.setEmptyViewTitle(getResources().getString(R.string.app_no_data));
                    }
                } else if (Constants.RESPONSE_RELOGIN.equals(dataResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), dataResponse.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(dataResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), dataResponse.getDescription());
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), dataResponse.getDescription());
                }
            }
        });
    }

    /**
     * Asks for confirmation first; only the right button goes on to submitDelete, and the left
     * button's handler does nothing.
     */
    private void doDelete(final int id, final int position) {
        new AlertDialogUtil.AlertDialogBuilder()
                .setContent("确定删除吗？")
                .setLeftBtnStr("取消")
                .setRightBtnStr("确定")
                .showAlertDialog(this, new AlertDialogUtil.OnClickListener() {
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
     * Takes back the bump fetchData made for a bottom load: if page 2 was loaded and the request
     * for page 3 fails, "page" returns to "2". TOP fetches are left alone because they always
     * write page 1.
     */
    private void restorePage(SwipyRefreshLayoutDirection direction) {
        if (direction != SwipyRefreshLayoutDirection.TOP) {
            int page = Integer.parseInt(params.get("page"));
            params.put("page", String.valueOf(page - 1));
        }
    }

    /**
     * Opens this screen from any context with no extras, since all the data is fetched from the
     * server.
     */
    public static void startActivity(Context context) {
        Intent mIntent = new Intent(context, MineAskHelpActivity.class);
        context.startActivity(mIntent);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Page timing is reported only when getPageId gives a non-empty id; onPause ends it with
        // the same id.
        if(!TextUtils.isEmpty(getPageId())){
            AnalyzeAgent.getInstance().onPageStart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(!TextUtils.isEmpty(getPageId())){
            AnalyzeAgent.getInstance().onPageEnd(getPageId(),null);
        }
    }

    @Override
    public String getPageId() {
        return "page_help_my";
    }
}
