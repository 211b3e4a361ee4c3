/*
 * Lists knowledge-base files a page at a time and offers a download action for each item. initView
 * wires up the swipe layout, adapter and click handlers, then posts a first TOP fetch. fecthData
 * keeps the paging state in the shared params object: it sets page to 1 for TOP and advances it
 * for BOTTOM, and restorePage undoes that advance when a bottom load fails. Tapping a row hands
 * the adapter data to AttachmentFileUtil. The iv_more child opens a WJDecorationOperateWindow
 * whose single "下载" entry saves images with ImageFileUtil.saveImage and downloads other files with
 * downloadFileWithoutOpen, once storage permission is held.
 */
package com.lorlaren.dyrs.life.pages.work.file;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.utils.ActivityUtil;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.DecorationOperateItemBean;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseFragment;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.pages.work.file.adapter.FileListAdapter;
import com.lorlaren.dyrs.life.pages.work.file.bean.FileBean;
import com.lorlaren.dyrs.life.pages.work.file.bean.KonwledgeBaseListResponse;
import com.lorlaren.dyrs.life.utils.Constants;
import com.lorlaren.dyrs.life.utils.ImageFileUtil;
import com.lorlaren.dyrs.life.widget.KvSwipeRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class FileListFragment extends AppBaseFragment {
    private RecyclerView recyclerView;
    private EmptyView emptyView;
    private KvSwipeRefreshLayout mSwipeRefreshLayout;
    private FileListAdapter fileListAdapter;

    /**
     * Kept across requests so the "page" entry survives between loads; fecthData and restorePage
     * both read and write it.
     */
    private RequestParams params = new RequestParams();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_file_list;
    }

    @Override
    protected void initView(View view) {
        mSwipeRefreshLayout = view.findViewById(R.id.swipy_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        // A pull from the top reloads page 1; a pull from the bottom loads the next page, and it
        // is only possible while setDirection allows BOTH.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                fecthData(direction);
            }
        });

        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        fileListAdapter = new FileListAdapter(getActivity());
        recyclerView.setAdapter(fileListAdapter);

        // The same EmptyView is reused for both states: fecthData sets a no-data image and title,
        // or a network-error image.
        emptyView = new EmptyView(mContext);
        fileListAdapter.setEmptyView(emptyView);

        fileListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The click hands over the whole adapter list and the position, not just one item.
                AttachmentFileUtil.setFileItemClick(getActivity(), position, fileListAdapter.getData());
            }
        });

        fileListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                setItemChildClick(view, position);
            }
        });

        // Posting puts the first load on the view's queue, so it runs after initView returns and
        // the refresh indicator can show.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                fecthData(SwipyRefreshLayoutDirection.TOP);
            }
        });
    }

    /**
     * 获取文件列表
     *
     * @param direction 刷新方向，TOP为刷新第一页，否则加载下一页
     */
    private void fecthData(final SwipyRefreshLayoutDirection direction) {
        // Page size and type "1" are written again on every call, so the shared params always
        // carry them.
        params.put("page_size", Constants.PAGE_SIZE);
        params.put("type", "1");
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            // A user pull has already turned the indicator on, so it is only switched on here for
            // programmatic loads.
            if (!mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(true);
            }
            params.put("page", "1");
        } else { //direction == SwipyRefreshLayoutDirection.BOTTOM
            // Relies on an earlier TOP call having stored "page"; the first load is always TOP, so
            // the first BOTTOM turns "1" into "2".
            int cur_page = Integer.parseInt(params.get("page"));
            params.put("page", String.valueOf(cur_page + 1));
        }

        GeneralServiceBiz.getInstance(mContext.getApplicationContext()).
            getKnowledgeBaseList(params, new Observer<BaseResponse<KonwledgeBaseListResponse>>() {
                @Override
                public void onCompleted() {
                    // The refresh indicator is turned off when the request completes.
                    mSwipeRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onError(Throwable e) {
                    // Rolls back the page advance, stops the indicator and switches the empty view
                    // to its network-error look.
                    restorePage(direction);
                    mSwipeRefreshLayout.setRefreshing(false);
                    ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
                    emptyView.setEmptyViewImageResource(R.mipmap.def_empty_nework_err);
                    emptyView.setNetErrorView(e);
                }

                @Override
                public void onNext(BaseResponse<KonwledgeBaseListResponse> result) {
                    // Any non-OK code also rolls back the page advance, so the next bottom pull
                    // asks for the same page again.
                    if (!Constants.RESPONSE_OK.equals(result.getCode())) {
                        restorePage(direction);
                    }
                    if (Constants.RESPONSE_OK.equals(result.getCode())) {
                        if (direction == SwipyRefreshLayoutDirection.TOP) {
                            // TOP replaces the list, while other directions append to it and end
                            // the load-more state.
                            fileListAdapter.setNewData(result.getData().getList());
                        } else {
                            fileListAdapter.addData(result.getData().getList());
                            fileListAdapter.loadMoreComplete();
                        }

                        // Once the loaded count equals the server total, only pull-to-refresh
                        // stays enabled. With a total of 25 and pages of 10, the third page brings
                        // the count to 25, so bottom loading is switched off.
                        if (fileListAdapter.getData().size() == result.getData().getTotal()) {
                            mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                        } else {
                            mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                        }
                        // With an empty list the adapter's empty view shows the no-data image and
                        // text.
                        if (fileListAdapter.getData().size() == 0) {
                            emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
                            emptyView.setEmptyViewTitle(mContext.getResources().getString(R.string.app_no_data));
                        }
                    } else if (Constants.RESPONSE_RELOGIN.equals(result.getCode())) {
                        // A re-login code shows the server message and then forces the user to the
                        // login screen.
                        ToastView.showAutoDismiss(mContext.getApplicationContext(), result.getDescription());
                        LoginActivity.startActivityForceExit(mContext);
                    } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(result.getCode())) {
                        // For a no-permission code or any other code, the server description is
                        // only shown as a toast.
                        ToastView.showAutoDismiss(mContext.getApplicationContext(), result.getDescription());
                    } else {
                        ToastView.showAutoDismiss(mContext.getApplicationContext(), result.getDescription());
                    }

                }
            }
        );

    }

    /**
     * TOP needs no rollback because it always resets to page 1; a failed BOTTOM load of page "3"
     * returns the counter to "2".
     */
    private void restorePage(SwipyRefreshLayoutDirection direction) {
        if (direction != SwipyRefreshLayoutDirection.TOP) {
            int failed_page = Integer.parseInt(params.get("page"));
            params.put("page", String.valueOf(failed_page - 1));
        }
    }

    /**
     * Only the iv_more child view reacts; clicks on other child views are ignored.
     */
    private void setItemChildClick(View view, final int position) {
        switch (view.getId()) {
            case R.id.iv_more:
                showListMorePop(view, position, String.valueOf(fileListAdapter.getData().get(position).getId()), fileListAdapter.getData().get(position).getFile_name());
                break;
        }
    }

    /**
     * 显示更多操作弹窗
     */
    private void showListMorePop(View view, final int position, final String file_id, final String name) {
        // The popup's entries come from initListMoreData, and its item clicks arrive in
        // onClickItem with the entry's id string.
        WJDecorationOperateWindow decorationOperateWindow = new WJDecorationOperateWindow(getActivity());
        decorationOperateWindow.setData(initListMoreData(position));
        decorationOperateWindow.setOnClickMore(new WJDecorationOperateWindow.OnClickMore() {
            @Override
            public void onClickItem(String idStr) {
                // "2" is the id given to the download entry in initListMoreData.
                if (idStr.equals("2")) {
                    // 下载
                    int permission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (permission == PackageManager.PERMISSION_GRANTED) {
                        // Checks the position against the current data, which may have changed
                        // since the popup was opened.
                        if (fileListAdapter.getData() != null && fileListAdapter.getData().size() > position) {
                            FileBean fileBean = fileListAdapter.getData().get(position);
                            if (fileBean != null && fileBean.getFile_name() != null) {
                                String mime = AttachmentFileUtil.getMimeType(fileBean.getFile_name());
                                // A null mime becomes "", because toLowerCase and a switch on a
                                // null string would throw.
                                if (TextUtils.isEmpty(mime)) {
                                    mime = "";
                                }
                                // ext为空，但是带有dwg
                                if (TextUtils.isEmpty(mime) && mime.contains("dwg")) {
                                    mime = "dwg";
                                }
                                String url = "";
                                if (!TextUtils.isEmpty(fileBean.getFile_path())) {
                                    url = fileBean.getFile_path();
                                }
                                // Video and dwg types do nothing; image types are saved; every
                                // other value, including "", goes to the generic download.
                                switch (mime.toLowerCase()) {
                                    //视频
                                    case "mp4":
                                    case "qt":
                                    case "video":
                                        break;
                                    //dwg
                                    case "dwg":
                                        break;
                                    //图片
                                    case "png":
                                    case "jpg":
                                    case "jpeg":
                                    case "image":
                                    case "gif":
                                        //保存图片
                                        ImageFileUtil.saveImage(getActivity(), url);
                                        break;
                                    default:
                                        //非图片文件下载处理
                                        ImageFileUtil imageFileUtil = new ImageFileUtil();
                                        String filename = "";
                                        // The name gets the extension taken from the file path, so
                                        // name "plan" with a path ending in "plan_v2.docx" is
                                        // saved as "plan.docx".
                                        if (!TextUtils.isEmpty(fileBean.getFile_name())) {
                                            filename = fileBean.getFile_name() + getFileNameSuffix(fileBean);
                                        }
                                        // The URL stays "" when the bean has no file path.
                                        imageFileUtil.downloadFileWithoutOpen(getActivity(), url, filename);
                                        break;
                                }
                            }
                        }
                    } else { // 请求权限
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//Android 6.0申请权限
                            // Requests both storage permissions on the host activity; nothing in
                            // this code retries the download after they are granted, so the user
                            // has to tap again.
                            if (mContext.getPackageManager().checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", mContext.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                                ((Activity) mContext).requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, Constants.REQUEST_EXTERNAL_STORAGE_CODE);
                            }
                        }
                    }
                }
            }
        });

        // init runs before getPopHeight, so the popup's height is known when it is placed.
        decorationOperateWindow.init();
        int[] outLocation = new int[2]; // 保存X，Y坐标
        view.getLocationInWindow(outLocation);
        int screenHeight = ActivityUtil.getScreenHeight(mContext);
        int contentHeight = decorationOperateWindow.getPopHeight();

        // Space left below the anchor: with a screen height of 1920, an anchor top at 1700 and a
        // popup 300 high, diffHeight is -80, so the popup is shifted upward.
        int diffHeight = screenHeight - outLocation[1] - contentHeight;
        // The popup is told whether it fits below the anchor.
        decorationOperateWindow.setVisib(diffHeight > 0);
        if (diffHeight > 0) {
            decorationOperateWindow.show(view, 0, -15);
        } else {
            // When the popup does not fit below the anchor, the upward offset depends on the
            // item's type: -80 for 1, -160 for 2 and -200 for anything else.
            int type = fileListAdapter.getData().get(position).getType();
            if (type == 1) {
                decorationOperateWindow.show(view, 0, -80);
            } else if (type == 2) {
                decorationOperateWindow.show(view, 0, -160);
            } else {
                decorationOperateWindow.show(view, 0, -200);
            }
        }
    }

    /**
     * Gives one entry, "下载" with id "2", whenever the adapter exists, and an empty list otherwise.
     */
    private List<DecorationOperateItemBean> initListMoreData(int position) {
        List<DecorationOperateItemBean> list = new ArrayList<>();
        if (fileListAdapter != null) {
            FileBean fileBean = fileListAdapter.getData().get(position);
            list.add(new DecorationOperateItemBean("下载", "2", R.mipmap.ic_decoration_download));
        }
        return list;
    }

    /**
     * Takes the text after the last dot of the file path, so ".../plan_v2.docx" gives ".docx"; an
     * empty path gives "".
     */
    private String getFileNameSuffix(FileBean fileBean) {
        String suffix = "";
        if (!TextUtils.isEmpty(fileBean.getFile_path())) {
            String[] list = fileBean.getFile_path().split("\\.");
            if (list.length > 0) {
                return "." + list[list.length - 1];
            }
        }
        return suffix;
    }

    /**
     * Only a denial leads to a message asking the user to enable storage in settings; a grant
     * triggers nothing here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == Constants.REQUEST_EXTERNAL_STORAGE_CODE) {
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ToastView.showAutoDismiss(mContext, "请去设置打开存储权限");
            }
        }
    }

    /**
     * This page reports no page id.
     */
    @Override
    public String getPageId() {
        return null;
    }
}
