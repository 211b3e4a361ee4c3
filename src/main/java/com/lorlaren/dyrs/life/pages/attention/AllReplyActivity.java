/*
 * Shows one post as a list header, with its replies below in a paged list, and lets the user like
 * or unlike that post and write replies. startActivity puts the post into the intent as JSON.
 * initParams parses it back, and the header, reply dialog, like calls and analytics all read that
 * one object. getPostMore fills ReplyPostAdapter page by page through the shared params map. It
 * also keeps the title and header reply count in step with the server total. A reply is built in
 * two steps: a click handler first fills replyParams and opens the dialog, then submitReplyCreate
 * adds the typed text and posts it. A successful reply reloads page 1.
 */
package com.lorlaren.dyrs.life.pages.attention;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.raltetor.base.common.utils.DateUtils;
import com.raltetor.base.common.utils.JsonConverter;
import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.analyticslib.bean.AnalyEventMap;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.callback.OnCommentItemClickListener;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;
import com.lorlaren.dyrs.life.pages.attention.adapter.ReplyPostAdapter;
import com.lorlaren.dyrs.life.pages.attention.bean.ReplyBean;
import com.lorlaren.dyrs.life.pages.attention.bean.TopicDetailItemInfo;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.utils.AnalyzeUtils;
import com.lorlaren.dyrs.life.utils.Constants;
import com.lorlaren.dyrs.life.widget.WJReplyDialogFragment;
import com.lorlaren.dyrs.life.widget.WJUserHeadImage;
import com.lorlaren.dyrs.life.widget.gridimage.GridImageView;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import rx.Observer;

public class AllReplyActivity extends AppBaseActivity {

    private ReplyPostAdapter postAdapter;
    private SwipyRefreshLayout mSwipeRefreshLayout;

    /**
     * Paging state shared by every getPostMore call; "page" stays here between calls, so each load
     * from the bottom works out the next page from the last one stored.
     */
    private RequestParams params = new RequestParams();
    /**
     * Sent as "id" for like and unlike and as "post_id" for paging; for TYPE_TOPIC it is also
     * parsed with Integer.parseInt, so it must then hold a plain integer.
     */
    private String post_id;
    /**
     * Header post parsed from the intent; its is_like value is changed here only after a like or
     * unlike request succeeds.
     */
    private TopicDetailItemInfo topicDetailItemInfo;
    private View listHeaderView;
    /**
     * One map reused for every reply: each reply click overwrites thread_id, type, parent_post_id
     * and ref_user_id, and submitReplyCreate then writes content.
     */
    private RequestParams replyParams;
    private WJReplyDialogFragment bottomDialog;
    private HeadView mHeadView;
    private TextView tvPraise;
    private TextView tvCommentNum;
    /**
     * Chooses the analytics event names after a reply or like; any value other than TYPE_CONTENT
     * or TYPE_TOPIC, including the default 0, takes the same branch as TYPE_THEME.
     */
    private int currentType = 0;
    public final static int TYPE_TOPIC = 2;
    public final static int TYPE_CONTENT = 1;
    public final static int TYPE_THEME = 3;

    @Override
    protected void onResume() {
        super.onResume();
        // getPageId below returns a fixed non-empty id, so this check passes unless a subclass
        // overrides it; onPause uses the same check to send the matching onPageEnd.
        if(!TextUtils.isEmpty(getPageId())){
            AnalyzeAgent.getInstance().onPageStart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(!TextUtils.isEmpty(getPageId())){
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(R.color.color_f5f5f5);
        setContentView(R.layout.activity_attention_workmate);
        // Must run after setContentView, because every findViewById in the init steps reads this
        // layout.
        initViews();
    }

    private void initViews() {
        // Order matters: initParams sets topicDetailItemInfo and replyParams, initListHeaderView
        // reads that object, and the header view must exist before setHeaderView hands it to the
        // adapter.
        initParams();
        initHeadView();
        initListHeaderView();
        findViewById(R.id.view_line).setVisibility(View.GONE);
        mSwipeRefreshLayout = findViewById(R.id.swipy_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // TOP reloads page 1 and replaces the list; any other direction loads the next
                // page and appends it.
                getPostMore(direction);
            }
        });
        RecyclerView listView = findViewById(R.id.recycler_view);
        listView.setLayoutManager(new LinearLayoutManager(this));
        postAdapter = new ReplyPostAdapter();
        listView.setAdapter(postAdapter);
        postAdapter.setHeaderView(listHeaderView);
        postAdapter.setOnCommentItemClickListener(new OnCommentItemClickListener() {
            @Override
            public void onItemClickContent(int position,int parentUserId, int addUserId,String userName) {
                // Opening the dialog before the parameters are filled is harmless, because nothing
                // is sent until the dialog's text callback fires. Type "4" marks a reply to a
                // reply, and parent_post_id takes the parentUserId value passed in by the adapter.
                showDateDialog(position);
                replyParams.put("thread_id", topicDetailItemInfo.getThread_id() + "");
                replyParams.put("type", "4");
                replyParams.put("parent_post_id",parentUserId + "");
                replyParams.put("ref_user_id", addUserId + "");
            }

            @Override
            public void onItemUserClick(int position, int addUserId) {

            }

            @Override
            public void onItemRefClick(int position, int refUserId) {


            }
        });

        Button btnReply = findViewById(R.id.btn_reply);
        btnReply.setVisibility(View.VISIBLE);
        btnReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type "3" marks a reply to the header post itself, so the parent is the header
                // post's id and the referenced user is its author.
                replyParams.put("thread_id", topicDetailItemInfo.getThread_id() + "");
                replyParams.put("type", "3");
                replyParams.put("parent_post_id",topicDetailItemInfo.getId() + "");
                replyParams.put("ref_user_id", topicDetailItemInfo.getAdd_user_id() + "");
                // A negative position makes the dialog hint use the header post's user name, so
                // the list does not need to hold data.
                showDateDialog(-1);
            }
        });
        // 自动刷新
        mSwipeRefreshLayout.post(new Runnable() {

            @Override
            public void run() {
                // Posting the call defers it until the layout is attached, so the refresh spinner
                // can show; this first load uses TOP and so stores page "1" in params.
                getPostMore(SwipyRefreshLayoutDirection.TOP);
            }
        });

    }

    private void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            post_id = intent.getStringExtra("post_id");
            // Everything that builds the header and the reply parameters reads this object, so
            // callers must supply "topic_item", as startActivity does.
            topicDetailItemInfo = JsonConverter.parseObjectFromJsonString(intent.getStringExtra("topic_item"), TopicDetailItemInfo.class);
            // Falls back to 0 when the extra is absent, which selects the TYPE_THEME analytics
            // branch.
            currentType = intent.getIntExtra("type", 0);


        }
        // Created outside the intent check, so the reply click handlers always have a map to write
        // into.
        replyParams = new RequestParams();
    }

    private void initHeadView() {
        mHeadView = findViewById(R.id.head_view);
        mHeadView.setBackgroundColor(getResources().getColor(R.color.color_f5f5f5));
        mHeadView.setTitle("全部回复");
        mHeadView.setLeftBtn(R.mipmap.arrow_left_back, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View iv) {
                finish();
            }
        });

    }

    private void initListHeaderView() {
        // Inflated with no parent because the adapter takes it as a header. tvCommentNum and
        // tvPraise are kept in fields so that later network callbacks can update them.
        listHeaderView = LayoutInflater.from(this).inflate(R.layout.layout_all_reply_header, null);
        WJUserHeadImage userHeadImg = listHeaderView.findViewById(R.id.user_head_img);
        TextView tvContent = listHeaderView.findViewById(R.id.tv_content);
        GridImageView imagesGrid = listHeaderView.findViewById(R.id.grid_image);
        TextView tvDate = listHeaderView.findViewById(R.id.tv_add_date);
        tvCommentNum = listHeaderView.findViewById(R.id.tv_comment_num);
        tvPraise = listHeaderView.findViewById(R.id.tv_praise_num);
        userHeadImg.setUserInfo(topicDetailItemInfo.getHead_img(), topicDetailItemInfo.getAdd_user_name(),
                topicDetailItemInfo.getAdd_user_company(), topicDetailItemInfo.getAdd_user_job());
        tvContent.setText(topicDetailItemInfo.getContent());
        tvDate.setText(DateUtils.getDay(topicDetailItemInfo.getAdd_date()));
        // Starting counts come from the passed item; getPostMore later replaces the reply count
        // with the server total, and like/unlike change the praise count by one.
        tvCommentNum.setText("" + topicDetailItemInfo.getReply_num());
        tvPraise.setText("" + topicDetailItemInfo.getLike_num());

        // An is_pic of 0 hides the image grid; any other value shows it with pic_list.
        if (topicDetailItemInfo.getIs_pic() == 0) {
            imagesGrid.setVisibility(View.GONE);
        } else {
            imagesGrid.setVisibility(View.VISIBLE);
            imagesGrid.setUrlList(topicDetailItemInfo.getPic_list());
        }
        // Sets the starting colour and icon from is_like, before any click can change it.
        setPraiseStatus();
        tvPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation shake = AnimationUtils.loadAnimation(AllReplyActivity.this, R.anim.praise_scale);
                v.startAnimation(shake);

                // The branch follows the local is_like, which changes only when a response
                // succeeds, so taps made before the response arrives send the same request again.
                if (topicDetailItemInfo.getIs_like() == 0) {
                    postLikeCreate();
                } else {
                    postLikeCancel();
                }

            }
        });

    }

    /**
     * Reuses one dialog instance, so callbacks and the hint are replaced on each open. The hint is
     * the name of the user at the given adapter position, or of the header post's user when the
     * position is negative.
     */
    private void showDateDialog(int position){
        // Created once and reused for every reply, whether to the header post or to an item.
        if (bottomDialog == null) {
            bottomDialog = new WJReplyDialogFragment();
        }

        bottomDialog.show(getSupportFragmentManager(), "bottom");

        // For a non-negative position, getData() must hold an item at this position.
        if (position < 0) {
            bottomDialog.setEtHint(topicDetailItemInfo.getAdd_user_name());
        } else {
            ReplyBean item = postAdapter.getData().get(position);
            bottomDialog.setEtHint(item.getAdd_user_name());
        }

        bottomDialog.setEditTextCallBack(new WJReplyDialogFragment.EditTextCallBack() {
            @Override
            public void backText(String msg) {
                // The submitted text is posted together with whatever replyParams the last click
                // handler stored.
                submitReplyCreate(msg);
            }
        });
    }

    private void submitReplyCreate(String content) {

        // The loading dialog is closed in onCompleted or in onError, whichever ends the request.
        ProgressDialogUtil.showLoadingDialog(this, R.string.loading);

        replyParams.put("content", content);
        GeneralServiceBiz.getInstance(this).postCreate(replyParams,
                new Observer<BaseResponse>() {
                    @Override
                    public void onCompleted() {
                        ProgressDialogUtil.dismissLoadingDialog();
                    }


                    @Override
                    public void onError(Throwable e) {
                        ProgressDialogUtil.dismissLoadingDialog();
                        ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                    }

                    @Override
                    public void onNext(BaseResponse t) {
                        // The server description is shown for every code, successful or not.
                        ToastView.showAutoDismiss(AllReplyActivity.this, t.getDescription());
                        if (Constants.RESPONSE_OK.equals(t.getCode())) {
                            // Each type logs its own event names. TYPE_CONTENT stores ids as
                            // strings, while the other branches pass the raw values.
                            if (currentType == AllReplyActivity.TYPE_CONTENT) {
                                AnalyEventMap eventMap = new AnalyEventMap();
                                eventMap.put("parent_post_id",topicDetailItemInfo.getId() + "");
                                eventMap.put("ref_user_id",topicDetailItemInfo.getAdd_user_id() + "");
                                eventMap.put("tribe_id",topicDetailItemInfo.getBoard_id() + "");
                                eventMap.put("thread_id",topicDetailItemInfo.getThread_id() + "");
                                eventMap.put("type", "4");

                                AnalyzeUtils.clickEvent("post_common", "page_replay_list", eventMap);
                            }else if(currentType == AllReplyActivity.TYPE_TOPIC){
                                AnalyEventMap eventMap = new AnalyEventMap();
                                eventMap.put("thread_id",topicDetailItemInfo.getThread_id());
                                eventMap.put("parent_post_id",topicDetailItemInfo.getId());
                                eventMap.put("ref_user_id",topicDetailItemInfo.getAdd_user_id());
                                eventMap.put("type", "4");
                                AnalyzeUtils.clickEvent("topic_common", "page_replay_list", eventMap);

                            }else {
                                AnalyEventMap eventMap = new AnalyEventMap();
                                eventMap.put("parent_post_id",topicDetailItemInfo.getId());
                                eventMap.put("ref_user_id",topicDetailItemInfo.getAdd_user_id());
                                eventMap.put("theme_topic_id",topicDetailItemInfo.getBoard_id());
                                eventMap.put("thread_id",topicDetailItemInfo.getThread_id());
                                eventMap.put("type", "4");
                                AnalyzeUtils.clickEvent("theme_topic_common", "page_topic_theme_list", eventMap);
                            }

                            // The dialog closes only on an OK code. The list then reloads from
                            // page 1, so the new reply and the new total appear.
                            bottomDialog.dismiss();
                            getPostMore(SwipyRefreshLayoutDirection.TOP);
                        }
                    }
                });
    }

    /**
     * An is_like of 1 gives the theme colour and the red icon; any other value gives the light
     * text colour and the grey icon.
     */
    private void setPraiseStatus() {
        if (topicDetailItemInfo.getIs_like() == 1) {
            tvPraise.setTextColor(getResources().getColor(R.color.color_theme));
            tvPraise.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_red_praise), null, null, null);
        } else {
            tvPraise.setTextColor(getResources().getColor(R.color.color_text_light));
            tvPraise.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.mipmap.icon_gray_praise), null, null, null);
        }
    }

    private void postLikeCreate() {
        RequestParams requestParams = new RequestParams();
        // The like targets post_id from the intent, not the id field of topicDetailItemInfo.
        requestParams.put("id", post_id + "");
        GeneralServiceBiz.getInstance(this).postLikeCreate(requestParams, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(AllReplyActivity.this, e);
            }

            @Override
            public void onNext(BaseResponse t) {
                if (Constants.RESPONSE_OK.equals(t.getCode())) {
                    // The new count comes from the text on screen; for example "12" becomes "13".
                    // This relies on the text holding a plain integer, which holds because it was
                    // set from like_num or by an earlier update.
                    tvPraise.setText(String.valueOf(Integer.valueOf(tvPraise.getText().toString()) + 1));
                    topicDetailItemInfo.setIs_like(1);
                    setPraiseStatus();
                    if (currentType == AllReplyActivity.TYPE_CONTENT) {
                        AnalyEventMap eventMap = new AnalyEventMap();
                        eventMap.put("board_id",topicDetailItemInfo.getBoard_id());
                        eventMap.put("comment_id",post_id);
                        eventMap.put("post_id",topicDetailItemInfo.getThread_id());

                        AnalyzeUtils.clickEvent("post_common_like", "page_replay_list", eventMap);
                    }else if(currentType == AllReplyActivity.TYPE_TOPIC){
                        // This overload takes the ids as key/value pairs followed by the event and
                        // page names; Integer.parseInt throws if post_id is not numeric.
                        AnalyzeUtils.clickEvent("topic_id",topicDetailItemInfo.getThread_id(),"comment_id",Integer.parseInt(post_id),"topic_common_like","page_replay_list");
                    }else {
                        AnalyEventMap eventMap = new AnalyEventMap();
                        eventMap.put("comment_id",post_id);
                        eventMap.put("theme_topic_id",topicDetailItemInfo.getBoard_id());
                        eventMap.put("topic_id",topicDetailItemInfo.getThread_id());
                        AnalyzeUtils.clickEvent("theme_topic_common_like", "page_replay_list", eventMap);
                    }

                } else if (Constants.RESPONSE_RELOGIN.equals(t.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), t.getDescription());

                    LoginActivity.startActivityForceExit(AllReplyActivity.this);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(t.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), t.getDescription());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), t.getDescription());
                }
            }
        });
    }

    private void postLikeCancel() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", post_id + "");
        GeneralServiceBiz.getInstance(this).postLikeCancel(requestParams, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(AllReplyActivity.this, e);
            }

            @Override
            public void onNext(BaseResponse t) {
                if (Constants.RESPONSE_OK.equals(t.getCode())) {
                    // Counts down from the text on screen; for example "13" becomes "12".
                    tvPraise.setText(String.valueOf(Integer.valueOf(tvPraise.getText().toString()) - 1));
                    topicDetailItemInfo.setIs_like(0);
                    setPraiseStatus();
                    if (currentType == AllReplyActivity.TYPE_CONTENT) {
                        AnalyEventMap eventMap = new AnalyEventMap();
                        eventMap.put("board_id",topicDetailItemInfo.getBoard_id());
                        eventMap.put("comment_id",post_id);
                        eventMap.put("post_id",topicDetailItemInfo.getThread_id());

                        AnalyzeUtils.clickEvent("post_common_cancel_like", "page_replay_list", eventMap);
                    }else if(currentType == AllReplyActivity.TYPE_TOPIC){
                        AnalyzeUtils.clickEvent("topic_id",topicDetailItemInfo.getThread_id(),"comment_id",Integer.parseInt(post_id),"topic_common_cancel_like","page_replay_list");
                    }else {
                        AnalyEventMap eventMap = new AnalyEventMap();
                        eventMap.put("comment_id",post_id);
                        eventMap.put("theme_topic_id",topicDetailItemInfo.getBoard_id());
                        eventMap.put("topic_id",topicDetailItemInfo.getThread_id());
                        AnalyzeUtils.clickEvent("theme_topic_common_cancel_like", "page_replay_list", eventMap);
                    }

                } else if (Constants.RESPONSE_RELOGIN.equals(t.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), t.getDescription());

                    LoginActivity.startActivityForceExit(AllReplyActivity.this);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(t.getCode())) {
                    ToastView.showAutoDismiss(getApplicationContext(), t.getDescription());
                } else {
                    ToastView.showAutoDismiss(getApplicationContext(), t.getDescription());
                }

            }
        });
    }

    /**
     * Loads one page of replies and decides whether pulling up for more stays enabled.
     */
    private void getPostMore(final SwipyRefreshLayoutDirection direction) {
        mSwipeRefreshLayout.setRefreshing(true);
        // Saved so a failed load from the bottom can undo the increment: page "2" becomes "3", and
        // on an error or a non-OK code it is put back to "2". A failed TOP load leaves page at
        // "1".
        final String prevPage = params.get("page");
        params.put("page_size", Constants.PAGE_SIZE);
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            params.put("page", "1");
        } else {
            // Relies on an earlier call having stored "page"; the first load is always TOP, which
            // stores "1".
            Integer page = Integer.valueOf(params.get("page"));
            params.put("page", String.valueOf(page + 1));
        }
        params.put("post_id", post_id);

        GeneralServiceBiz.getInstance(this).getPostMore(params,
                new Observer<BaseResponse<TopicDetailItemInfo.SubPostBean>>() {
                    @Override
                    public void onCompleted() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }


                    @Override
                    public void onError(Throwable e) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (direction != SwipyRefreshLayoutDirection.TOP) {
                            params.put("page", prevPage);
                        }
                        ToastView.showNetWorkExceptionAutoDissmiss(AllReplyActivity.this, e);
                    }

                    @Override
                    public void onNext(BaseResponse<TopicDetailItemInfo.SubPostBean> subPostDatas) {
                        if (Constants.RESPONSE_OK.equals(subPostDatas.getCode())) {
                            // The title and the header reply count both show the server total, not
                            // the number of items loaded.
                            mHeadView.setTitle(subPostDatas.getData().getTotal() + "条回复");
                            tvCommentNum.setText(subPostDatas.getData().getTotal() + "");
                            if (direction == SwipyRefreshLayoutDirection.TOP) {
                                postAdapter.setNewData(subPostDatas.getData().getList());
                            } else {
                                postAdapter.addData(subPostDatas.getData().getList());
                            }
                            // Loading stops when the item count equals the total. For example,
                            // with a total of 25 and 10 per page, 20 loaded items keep BOTH, while
                            // 25 allow only TOP. If the two counts ever differ, BOTH stays on.
                            if (postAdapter.getData().size() == subPostDatas.getData().getTotal()) {
                                mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                            } else {
                                mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                            }
                        } else {
                            if (direction != SwipyRefreshLayoutDirection.TOP) {
                                params.put("page", prevPage);
                            }
                            ToastView.showAutoDismiss(AllReplyActivity.this, subPostDatas.getDescription());
                        }
                    }
                });
    }

    /**
     * The post is sent as a JSON string under "topic_item" for initParams to parse; type should be
     * one of the TYPE_ constants.
     */
    public static void startActivity(Context context, String postId,TopicDetailItemInfo topicDetailItemInfo,int type) {
        Intent intent = new Intent();
        intent.putExtra("post_id", postId);
        intent.putExtra("topic_item", JsonConverter.toJsonString(topicDetailItemInfo));
        intent.putExtra("type",type);
        intent.setClass(context, AllReplyActivity.class);
        context.startActivity(intent);
    }

    @Override
    public String getPageId() {
        // Fixed id used by onResume and onPause when reporting page start and end.
        return "page_tribe_postcommon_add";
    }
}
