/*
 * Shows a product's comments in a paged list that refreshes from both ends, and lets the user
 * reply to a comment. listParams keeps the paging state and prod_id between requests: onResume and
 * a top pull load page 1, and a bottom pull asks for the next page and appends it. Tapping a
 * comment's reply count opens a bottom reply dialog and stores that comment's target ids in
 * replyParams. When the typed text is sent, the reply is posted. On success, the page holding that
 * comment is fetched again and its new sub-posts are copied into the item already in the list.
 */
package com.lorlaren.dyrs.life.pages.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.MallCommentListBean;
import com.lorlaren.dyrs.life.bean.MallCommentListWrapper;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;
import com.lorlaren.dyrs.life.pages.mall.adapter.ProductCommentListAdapter;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.utils.Constants;
import com.lorlaren.dyrs.life.widget.WJReplyDialogFragment;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import rx.Observer;

public class ProductCommentListActivity extends AppBaseActivity {
    private HeadView mHeadView;
    private RecyclerView recycerview_comment;
    ProductCommentListAdapter commentListAdapter;
    private SwipyRefreshLayout mSwipeRefreshLayout;
    /**
     * Shared by every list request, so "page" and "prod_id" carry over from one call to the next;
     * getPostList reads the previous page number from here for a bottom pull.
     */
    RequestParams listParams;
    /**
     * Created on first use and reused for every later reply.
     */
    private WJReplyDialogFragment bottomDialog;
    /**
     * Filled in two steps: the target comment's fields when its reply count is tapped, then
     * "content" when the text is sent. The same object is reused, so each new reply overwrites the
     * keys of the one before.
     */
    private RequestParams replyParams;
    private String prod_id;

    public static void startActivity(Context context, String prod_id) {
        Intent intent = new Intent(context, ProductCommentListActivity.class);
        intent.putExtra("prod_id", prod_id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_comment_list);
        if (getIntent() != null) {
            prod_id = getIntent().getStringExtra("prod_id");
        }
        listParams = new RequestParams();
        listParams.put("page_size", Constants.PAGE_SIZE);
        replyParams = new RequestParams();
        initHeader();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted to the refresh layout rather than called directly, and run on every resume, so
        // coming back to the screen reloads the list from page 1.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                getPostList(SwipyRefreshLayoutDirection.TOP);
            }
        });
    }

    private void initViews() {
        mSwipeRefreshLayout = findViewById(R.id.swipy_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                getPostList(direction);
            }
        });

        recycerview_comment = findViewById(R.id.recycerview_comment);
        commentListAdapter = new ProductCommentListAdapter(R.layout.item_product_comment_rv);
        recycerview_comment.setAdapter(commentListAdapter);
        commentListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only a tap on the item's reply-count view opens the dialog. The tapped comment's
                // id and its author id become the parent post and the referenced user of the
                // reply.
                if (view.getId() == R.id.tv_comment_num) {
                    showDateDialog(commentListAdapter.getData().get(position).getAdd_user_name(), position);
                    replyParams.put("type", "2");
                    replyParams.put("parent_post_id", "" + commentListAdapter.getData().get(position).getId());
                    replyParams.put("ref_user_id", "" + commentListAdapter.getData().get(position).getAdd_user_id());
                }
            }
        });
    }

    /**
     * 获取评论列表
     */
    private void getPostList(final SwipyRefreshLayoutDirection direction) {
        // The indicator is shown for both directions and is cleared in onNext or onError.
        mSwipeRefreshLayout.setRefreshing(true);
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            listParams.put("page", "1");
        } else {
            // Depends on "page" being set by an earlier call. The first load from onResume sets it
            // to "1", so a following bottom pull asks for "2", and the one after that asks for
            // "3".
            int page = Integer.valueOf(listParams.get("page"));
            listParams.put("page", String.valueOf(page + 1));
        }
        listParams.put("prod_id", prod_id);
        GeneralServiceBiz.getInstance(getApplicationContext()).getProductCommentList(listParams, new Observer<BaseResponse<MallCommentListWrapper>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                mSwipeRefreshLayout.setRefreshing(false);
                e.printStackTrace();
            }

            @Override
            public void onNext(BaseResponse<MallCommentListWrapper> detailDatas) {
                mSwipeRefreshLayout.setRefreshing(false);
                // A non-success code leaves the list unchanged; only the indicator is cleared.
                if (Constants.RESPONSE_OK.equals(detailDatas.getCode())) {
                    // A top pull replaces the whole list; a bottom pull adds the new page to it.
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        commentListAdapter.setNewData(detailDatas.getData().getList());
                    } else {
                        commentListAdapter.addData(detailDatas.getData().getList());
                    }
                }
            }
        });
    }

    private void initHeader() {
        mHeadView = findViewById(R.id.head_view);
        mHeadView.setTitle("评论");
        mHeadView.setLeftBtn(R.mipmap.arrow_left_back, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public String getPageId() {
        return "";
    }

    /**
     * 回复评论
     */
    private void showDateDialog(String userName, final int position) {
        if (bottomDialog == null) {
            bottomDialog = new WJReplyDialogFragment();
        }
        bottomDialog.show(getSupportFragmentManager(), "bottom");
        bottomDialog.setEtHint(userName);
        // A new callback is set each time the dialog opens and is bound to the current position,
        // so sent text always goes to the comment tapped last.
        bottomDialog.setEditTextCallBack(new WJReplyDialogFragment.EditTextCallBack() {
            @Override
            public void backText(String string) {
                submitReplyCreate(string, position);
            }
        });
    }

    /**
     * 提交回复
     */
    private void submitReplyCreate(String content, final int position) {
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        // Adds the text to the parameters that the item click has already filled with the target
        // comment.
        replyParams.put("content", content);
        GeneralServiceBiz.getInstance(this).postOrderCommentCreate(replyParams, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(ProductCommentListActivity.this, e);
            }

            @Override
            public void onNext(BaseResponse baseResponse) {
                // The server description is shown for every response; the dialog closes and the
                // comment is refreshed only on the success code.
                ToastView.showAutoDismiss(ProductCommentListActivity.this, baseResponse.getDescription());
                if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
                    bottomDialog.dismiss();
                    getPostList4Comment(position);
                }
            }
        });
    }

    /**
     * 获取评论(回复评论后，刷新该条评论)
     */
    private void getPostList4Comment(final int position) {
        listParams.put("page_size", Constants.PAGE_SIZE);
        // Works out the page holding the comment from its position with 24 items per page:
        // position 30 gives 30 / 24 + 1 = 2. The "page" value set here stays in listParams for
        // later list requests.
        int page = position / 24 + 1;
        listParams.put("page", String.valueOf(page));
        // prod_id is not set here; it is still in listParams from the earlier getPostList calls.
        GeneralServiceBiz.getInstance(this).getProductCommentList(listParams, new Observer<BaseResponse<MallCommentListWrapper>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(ProductCommentListActivity.this, e);
            }

            @Override
            public void onNext(BaseResponse<MallCommentListWrapper> detailDatas) {
                if (Constants.RESPONSE_OK.equals(detailDatas.getCode())) {
                    // The fetched page is searched by comment id rather than by index. Only
                    // sub_post is copied onto the existing item, so its other fields keep their
                    // old values. If no id matches, the item is left as it is and the list is only
                    // redrawn.
                    MallCommentListBean myPostBean = commentListAdapter.getData().get(position);
                    MallCommentListBean myPostBean2 = null;
                    for (MallCommentListBean postBean : detailDatas.getData().getList()) {
                        if (postBean.getId() == myPostBean.getId()) {
                            myPostBean2 = postBean;
                            break;
                        }
                    }
                    if (myPostBean2 != null) {
                        myPostBean.setSub_post(myPostBean2.getSub_post());
                    }
                    commentListAdapter.notifyDataSetChanged();
                } else if (Constants.RESPONSE_RELOGIN.equals(detailDatas.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), detailDatas.getDescription());
                    LoginActivity.startActivityForceExit(ProductCommentListActivity.this);
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), detailDatas.getDescription());
                }
            }
        });
    }
}
