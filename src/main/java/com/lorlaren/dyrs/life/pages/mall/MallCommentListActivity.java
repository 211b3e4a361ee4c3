/*
 * Shows a paged, pull-to-refresh list of mall comments in one of two orders chosen by tabs, and
 * lets the user like, unlike, view and reply to each comment. Every list load goes through
 * getPostList, which keeps the page counter in the shared listParams and either replaces the
 * adapter data (TOP) or appends to it (BOTTOM). onResume and each tab change start again from page
 * 1. Likes patch the adapter's bean in place when the server answers. Replies fill replyParams
 * when a comment button is tapped, send them from the bottom dialog, and then re-fetch the page
 * that holds that item so only its sub posts are refreshed.
 */
package com.lorlaren.dyrs.life.pages.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.MallCommentListBean;
import com.lorlaren.dyrs.life.bean.MallCommentListWrapper;
import com.lorlaren.dyrs.life.callback.OnClickReplyItemListner;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;
import com.lorlaren.dyrs.life.pages.mall.adapter.MallCommentListAdapter;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.utils.Constants;
import com.lorlaren.dyrs.life.widget.WJBtnDialogView;
import com.lorlaren.dyrs.life.widget.WJReplyDialogFragment;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import rx.Observer;

public class MallCommentListActivity extends AppBaseActivity {
    private HeadView mHeadView;
    private SwipyRefreshLayout mSwipeRefreshLayout;
    MallCommentListAdapter commentListAdapter;
    private RadioButton rb_tab_1;
    private RadioButton rb_tab_2;
    /**
     * Either "1" or "2", set by the tab group and sent as "order" both in list loads and in the
     * reply refresh.
     */
    private String comment_type = "1";
    private RecyclerView recycerview_comment;
    /**
     * Holds page_size, page and order across calls; its "page" value is the counter that a bottom
     * pull increments.
     */
    private RequestParams listParams;
    /**
     * Filled with type, parent_post_id and ref_user_id when a comment button is tapped, and with
     * content on submit. Keys stay between replies and are overwritten by the next tap.
     */
    private RequestParams replyParams;
    private RadioGroup rg_detail_tab_panel;
    /**
     * Created lazily on the first reply and reused for later ones.
     */
    private WJReplyDialogFragment bottomDialog;
    /**
     * Created with the activity and used only to re-enable a praise button after its delay.
     */
    private Handler handlerClick = new Handler();
    /**
     * Both animations are loaded once in onCreate, and every item's praise tap shares the same
     * instances.
     */
    private Animation scaleAnim = null;
    private Animation rotateAnim = null;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, MallCommentListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public String getPageId() {
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_comment_list);

        listParams = new RequestParams();
        replyParams = new RequestParams();

        // page_size is set once here, while page and order are rewritten by each getPostList call.
        listParams.put("page_size", Constants.PAGE_SIZE);

        initHeader();
        initViews();
        scaleAnim = AnimationUtils.loadAnimation(this, R.anim.praise_scale_alpha);
        rotateAnim = AnimationUtils.loadAnimation(this, R.anim.praise_scale_rotate);

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 on every resume, so a comment added in MallAddCommentActivity appears on
        // return. The load is posted to the refresh layout's queue rather than run directly inside
        // onResume.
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
                // The direction comes from the gesture: TOP reloads from page 1, and any other
                // direction loads the next page.
                getPostList(direction);
            }
        });
        recycerview_comment = findViewById(R.id.recycerview_comment);
        commentListAdapter = new MallCommentListAdapter(R.layout.item_topic_detail_rv);
        recycerview_comment.setAdapter(commentListAdapter);
        rb_tab_1 = findViewById(R.id.rb_tab_1);
        rb_tab_2 = findViewById(R.id.rb_tab_2);
        rg_detail_tab_panel = findViewById(R.id.rg_detail_tab_panel);
        rg_detail_tab_panel.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Each tab change stores the new order and reloads from page 1. An id that matches
                // neither case does nothing.
                switch (checkedId) {
                    case R.id.rb_tab_1:
                        comment_type = "1";
                        getPostList(SwipyRefreshLayoutDirection.TOP);
                        break;
                    case R.id.rb_tab_2:
                        comment_type = "2";
                        getPostList(SwipyRefreshLayoutDirection.TOP);
                        break;
                }
            }
        });

        findViewById(R.id.tv_send_schedule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MallAddCommentActivity.startActivity(MallCommentListActivity.this);
            }
        });

        commentListAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the content text reacts, by showing the comment's full content in a dialog.
                // Returning false reports the long click as not consumed.
                if (view.getId() == R.id.tv_content) {
                    final MallCommentListBean bean = commentListAdapter.getData().get(position);
                    final WJBtnDialogView mWJBtnDialogView = new WJBtnDialogView(MallCommentListActivity.this);
                    mWJBtnDialogView.show(bean.getContent());
                }
                return false;
            }
        });

        commentListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.iv_praise_only_btn) {//赞图标点击
                    setPraise(position, view);
                } else if (view.getId() == R.id.tv_comment_num) {//评论按钮点击
                    // The dialog is shown before the three keys below are set, but its callback
                    // runs only on submit, and by then the keys describe this item.
                    showDateDialog(commentListAdapter.getData().get(position).getAdd_user_name(), position);
                    replyParams.put("type", "2");
                    replyParams.put("parent_post_id", (commentListAdapter.getData().get(position).getId() + ""));
                    replyParams.put("ref_user_id", (commentListAdapter.getData().get(position).getAdd_user_id() + ""));
                }
            }
        });

        commentListAdapter.setOnClickReplyItemListner(new OnClickReplyItemListner() {
            @Override
            public void onItemRefClick(int parentPos, int refUserId) {

            }

            @Override
            public void onItemClickContent(int parentPos, int parentUserId, int addUserId, String addUserName) {


            }

            @Override
            public void onItemUserClick(int parentPos, int addUserId) {


            }


            @Override
            public void onClickMoreReply(int position) {

            }

        });
    }

    private void getPostList(final SwipyRefreshLayoutDirection direction) {
        // The indicator is turned off again in both onError and onNext.
        mSwipeRefreshLayout.setRefreshing(true);
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            listParams.put("page", "1");
        } else {
            // On a bottom pull the next page number comes from the "page" value stored by the last
            // request, so a TOP load must run first to seed it; the result is appended to the
            // current list through addData.
            int pageNum = Integer.valueOf(listParams.get("page"));
            listParams.put("page", String.valueOf(pageNum + 1));
        }
        // Order is written on every call, so a tab change applies to page 1 and to every later
        // page.
        listParams.put("order", comment_type);
        GeneralServiceBiz.getInstance(getApplicationContext()).getCommentList(listParams, new Observer<BaseResponse<MallCommentListWrapper>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                mSwipeRefreshLayout.setRefreshing(false);
                e.printStackTrace();
            }

            @Override
            public void onNext(BaseResponse<MallCommentListWrapper> result) {
                mSwipeRefreshLayout.setRefreshing(false);
                // Response codes other than OK leave the list unchanged.
                if (Constants.RESPONSE_OK.equals(result.getCode())) {
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        commentListAdapter.setNewData(result.getData().getList());
                    } else {
                        commentListAdapter.addData(result.getData().getList());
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

    private void setPraise(final int position, final View view) {
            // The button is disabled for 1500 ms to stop rapid repeat taps. The timer re-enables
            // it whether or not the request has answered.
            view.setEnabled(false); //设置点击之后为不可点击
            handlerClick.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.setEnabled(true);
                }
            }, 1500);
            // An is_like of 0 means not yet liked, so the icon animates and a like is created. Any
            // other value cancels the like without animation.
            if (commentListAdapter.getData().get(position).getIs_like() == 0) {
                startAnimation(view);
                postLikeCreate(position);
            } else {
                postLikeCancel(position);
            }
    }

    private void startAnimation(View view) {
        // The red effect view is looked up in the same parent as the tapped icon, so only that row
        // animates.
        View viewRed = ((View) view.getParent()).findViewById(R.id.iv_praise_red_effect);
        viewRed.startAnimation(scaleAnim);
        //将点击的图片设置为实心
        ((ImageView) view).setImageResource(R.mipmap.icon_red_praise_solid);
        //执行角度变化动画
        view.startAnimation(rotateAnim);
    }

    /**
     * 点赞
     *
     * @param position 列表位置
     */
    private void postLikeCreate(final int position) {
        RequestParams params = new RequestParams();
        // The id is sent as a string by concatenating it with "".
        params.put("id", commentListAdapter.getData().get(position).getId() + "");
        GeneralServiceBiz.getInstance(this).postMallLikeCreate(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(MallCommentListActivity.this, e);
            }

            @Override
            public void onNext(BaseResponse s) {
                // The bean is read when the answer arrives, using the position captured at tap
                // time.
                MallCommentListBean detailData = commentListAdapter.getData().get(position);
                if (Constants.RESPONSE_OK.equals(s.getCode())) {
                    detailData.setIs_like(1);
                    detailData.setLike_num(detailData.getLike_num() + 1);
                    commentListAdapter.notifyDataSetChanged();
                } else if (Constants.RESPONSE_RELOGIN.equals(s.getCode())) {
                    ToastView.showAutoDismiss(MallCommentListActivity.this, s.getDescription());
                    LoginActivity.startActivityForceExit(MallCommentListActivity.this);
                } else {
                    // On a failed like, is_like is reset to 0 and the rows are redrawn from their
                    // beans, replacing the solid icon set by startAnimation.
                    detailData.setIs_like(0);
                    commentListAdapter.notifyDataSetChanged();
                    ToastView.showAutoDismiss(MallCommentListActivity.this, s.getDescription());
                }
            }

        });
    }

    private void postLikeCancel(final int position) {
        RequestParams params = new RequestParams();
        params.put("id", commentListAdapter.getData().get(position).getId() + "");
        GeneralServiceBiz.getInstance(this).postMallLikeCancel(params, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(MallCommentListActivity.this, e);
            }

            @Override
            public void onNext(BaseResponse s) {
                MallCommentListBean detailData = commentListAdapter.getData().get(position);
                if (Constants.RESPONSE_OK.equals(s.getCode())) {
                    detailData.setIs_like(0);
                    // This guard keeps like_num from going negative: a count of 0 stays 0.
                    if (detailData.getLike_num() > 0) {
                        detailData.setLike_num(detailData.getLike_num() - 1);
                    }
                    commentListAdapter.notifyDataSetChanged();
                } else if (Constants.RESPONSE_RELOGIN.equals(s.getCode())) {
                    ToastView.showAutoDismiss(MallCommentListActivity.this, s.getDescription());
                    LoginActivity.startActivityForceExit(MallCommentListActivity.this);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(s.getCode())) {
                    ToastView.showAutoDismiss(MallCommentListActivity.this, s.getDescription());
                } else {
                    ToastView.showAutoDismiss(MallCommentListActivity.this, s.getDescription());
                }
            }

        });
    }

    /**
     * 点击评论按钮
     */
    private void showDateDialog(String toUserName, final int postion) {
        // A single dialog instance is reused, with the tag "bottom".
        if (bottomDialog == null) {
            bottomDialog = new WJReplyDialogFragment();
        }
        bottomDialog.show(getSupportFragmentManager(), "bottom");

        // The callback is replaced on every show, so it always submits with the position of the
        // latest tapped item.
        bottomDialog.setEtHint(toUserName);
        bottomDialog.setEditTextCallBack(new WJReplyDialogFragment.EditTextCallBack() {
            @Override
            public void backText(final String content) {
                submitReplyCreate(content, postion);
            }
        });
    }

    /**
     * 回复创建
     */
    private void submitReplyCreate(String content, final int postion) {
        // The loading dialog is dismissed in both onCompleted and onError.
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);
        replyParams.put("content", content);
        GeneralServiceBiz.getInstance(this).postMallCreate(replyParams, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {
                ProgressDialogUtil.dismissLoadingDialog();
            }

            @Override
            public void onError(Throwable e) {
                ProgressDialogUtil.dismissLoadingDialog();
                ToastView.showNetWorkExceptionAutoDissmiss(MallCommentListActivity.this, e);
            }

            @Override
            public void onNext(BaseResponse s) {
                // The server description is toasted for every code, but the dialog closes and the
                // item refreshes only on OK.
                ToastView.showAutoDismiss(MallCommentListActivity.this, s.getDescription());
                if (Constants.RESPONSE_OK.equals(s.getCode())) {
                    bottomDialog.dismiss();
                    getPostList4Comment(postion);
                }
            }
        });
    }

    private void getPostList4Comment(final int postion) {
        // A local listParams keeps the shared page that the next bottom pull in getPostList
        // counts from.
        RequestParams listParams = new RequestParams();
        listParams.put("page_size", Constants.PAGE_SIZE);

        // Integer division picks the page: positions 0 to 23 give page 1, and position 30 gives 30
        // / 24 + 1 = 2.
        int page = postion / 24 + 1;
        listParams.put("page", String.valueOf(page));

        listParams.put("order", comment_type);
        GeneralServiceBiz.getInstance(MallCommentListActivity.this).getCommentList(listParams, new Observer<BaseResponse<MallCommentListWrapper>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(MallCommentListActivity.this, e);
            }

            @Override
            public void onNext(BaseResponse<MallCommentListWrapper> detailDatas) {
                if (Constants.RESPONSE_OK.equals(detailDatas.getCode())) {
                    // tempBean is the adapter's own object at the tapped position, so changing it
                    // changes what the list shows.
                    MallCommentListBean tempBean = commentListAdapter.getData().get(postion);
                    MallCommentListBean correctBean = null;
                    for (MallCommentListBean bean : detailDatas.getData().getList()) {
                        // Items are matched by id, and only the first match in the fetched page is
                        // used.
                        if (bean.getId() == tempBean.getId()) {
                            correctBean = bean;
                            break;
                        }
                    }
                    if (correctBean != null) {
                        // Only sub_post is copied, and the other fields of tempBean are kept. If
                        // no match is found, nothing changes, but the list is still redrawn.
                        tempBean.setSub_post(correctBean.getSub_post());
                    }
                    commentListAdapter.notifyDataSetChanged();
                } else if (Constants.RESPONSE_RELOGIN.equals(detailDatas.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), detailDatas.getDescription());
                    LoginActivity.startActivityForceExit(MallCommentListActivity.this);
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), detailDatas.getDescription());
                }
            }
        });
    }
}
