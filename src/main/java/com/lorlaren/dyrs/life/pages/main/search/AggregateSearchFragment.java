/*
 * Shows a combined search page that queries five categories for one keyword and shows only the
 * first hit of each in its own titled section. refresh stores the keyword, clears the five result
 * lists, writes the keyword into the shared request params and starts five asynchronous requests.
 * Each successful answer stores its list and calls pullView, which rebuilds the whole container
 * from whichever lists are filled. Sections always appear in the order 同事, 部落, 帖子, 话题, 评论,
 * whatever order the answers arrive in. Tapping a section header asks the parent SearchActivity to
 * switch pages, and tapping the item opens its detail screen.
 */
package com.lorlaren.dyrs.life.pages.main.search;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseListResponseData;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.ThemeBean;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseFragment;
import com.lorlaren.dyrs.life.pages.attention.bean.FollowPersonInfo;
import com.lorlaren.dyrs.life.pages.attention.bean.TribalDetailListInfo;
import com.lorlaren.dyrs.life.pages.attention.bean.TribalSquareItemInfo;
import com.lorlaren.dyrs.life.pages.attention.topic.TopicDetailActivity;
import com.lorlaren.dyrs.life.pages.attention.tribe.ContentDetailActivity;
import com.lorlaren.dyrs.life.pages.attention.tribe.TribalDetailActivity;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.utils.Constants;
import com.lorlaren.dyrs.life.utils.DateTimeUtils;
import com.lorlaren.dyrs.life.utils.JumpUtil;
import com.lorlaren.dyrs.life.utils.image.ImageManager;
import com.lorlaren.dyrs.life.widget.WJUserHeadImage;
import com.lorlaren.dyrs.life.widget.pilelayout.PileLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import rx.Observer;

/**
 * Implements ISearch so the parent screen can push a new keyword through refresh. Nothing is
 * fetched in initView, so results appear only after refresh or a pull-down.
 */
public class AggregateSearchFragment extends AppBaseFragment implements ISearch {
    /**
     * Shared by all five requests: each fetch method passes this same object, so the keyword, page
     * size and page written by initParams apply to every category.
     */
    private RequestParams params = new RequestParams();

    /**
     * Each of these lists is null before its answer arrives and again right after refresh.
     * pullView treats null and empty the same way and only reads element 0.
     */
    private List<FollowPersonInfo> personInfoList;  //同事
    private List<TribalSquareItemInfo> tribalInfoList;     //部落信息
    private List<TribalDetailListInfo> tribalDetailList;  //帖子信息
    private List<ThemeBean> themeBeanList;     //话题信息
    private List<Comment> commentList; //评论

    /**
     * Created once in initView and moved in and out of llRootLinearView. The error callbacks
     * restyle it, but it is on screen only while pullView finds all five lists empty.
     */
    private EmptyView emptyView;
    private LinearLayout llRootLinearView;   //父类view最外面的
    private SwipyRefreshLayout mSwipeRefreshLayout;
    /**
     * Starts empty, so a header built before any search shows only the section name. refresh
     * replaces it and startFetch reuses it.
     */
    private String keyword = "";

    /**
     * Wires pull-to-refresh to startFetch and puts the prompt view into the container. initParams
     * runs first so params hold the empty keyword and page 1 before any request can be sent.
     */
    @Override
    protected void initView(View view) {
        initParams();
        mSwipeRefreshLayout = view.findViewById(R.id.swipy_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);  //只能下拉刷新，上拉不起作用
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                startFetch(direction);
            }
        });

        llRootLinearView = view.findViewById(R.id.ll_empty_linear);
        // Full-size, centred params so the prompt fills the container on first display; the later
        // re-add in pullView uses default params.
        LinearLayout.LayoutParams ss = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        ss.gravity = Gravity.CENTER;
        emptyView = new EmptyView(mContext);
        emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
        emptyView.setEmptyViewTitle("请输入搜索内容");
        llRootLinearView.addView(emptyView, ss);
    }

    /**
     * Writes the current keyword into params. The page is always 1, so only the first page of each
     * category is requested.
     */
    private void initParams() {
        params.put("keyword", keyword);
        params.put("page_size", Constants.PAGE_SIZE);
        params.put("page", "1");
    }

    /**
     * Only a top pull starts a search. The spinner is switched on here if it is not already
     * running, then refresh repeats the search with the stored keyword. Any other direction does
     * nothing.
     */
    private void startFetch(SwipyRefreshLayoutDirection direction) {
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            if (!mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(true);
            }
            refresh(keyword);
        }
    }

    /**
     * Rebuilds the result area from scratch on every call, so any callback can call it without
     * tracking what was drawn before. Each non-empty list adds one section built by getRootView
     * and filled with its first element. Five answers lead to five full rebuilds, and the final
     * layout depends only on which lists are filled.
     */
    private void pullView() {
        llRootLinearView.removeAllViews();
        if (personInfoList != null && personInfoList.size() > 0) {
            // Only the first colleague is shown. The header tap switches the parent SearchActivity
            // to page index 3, and tapping the avatar or name jumps by this user's id.
            final FollowPersonInfo personInfo = personInfoList.get(0);
            RelativeLayout rootlayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.item_attention_workmate_item, null);
            WJUserHeadImage user = rootlayout.findViewById(R.id.user_head_img);
            user.setUserInfo(personInfo.getHead_img(), personInfo.getNickname(), personInfo.getCompany_name(), personInfo.getJob());
            user.setHeadImgNameClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpUtil.avatarNameJump(mContext, personInfo.getUser_id());
                }
            });

            TextView textView = rootlayout.findViewById(R.id.tv_attention);
            // INVISIBLE rather than GONE, so the follow label keeps its space in the row layout
            // while showing nothing.
            textView.setVisibility(View.INVISIBLE);

            LinearLayout rootViewLayout = getRootView("同事", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchActivity parentActivity = (SearchActivity) getActivity();
                    parentActivity.changePage(3);
                }
            });
            rootViewLayout.addView(rootlayout);
        }

        if (tribalInfoList != null && tribalInfoList.size() > 0) {
            // The first tribe shows its cover, its name and up to five follower avatars drawn by
            // initPraises. Tapping the card opens the tribe detail with the id passed as a string,
            // and the header switches to page index 2.
            final TribalSquareItemInfo tribalInfo = tribalInfoList.get(0);
            RelativeLayout rootlayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.item_tribal_square_search, null);

            PileLayout pileLayout = rootlayout.findViewById(R.id.pile_layout);
            initPraises(pileLayout, tribalInfo.getFollow_list());
            ImageView waterfallPhoto = rootlayout.findViewById(R.id.iv_waterfall_photo);
            ImageManager.getInstance().showImage(mContext, tribalInfo.getCover_img(), waterfallPhoto);
            TextView boardName = rootlayout.findViewById(R.id.tv_board_name);
            boardName.setText(tribalInfo.getName());
            rootlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TribalDetailActivity.startActivity(mContext, "" + tribalInfo.getId());
                }
            });

            LinearLayout rootViewLayout = getRootView("部落", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchActivity parentActivity = (SearchActivity) getActivity();
                    parentActivity.changePage(2);
                }
            });
            rootViewLayout.addView(rootlayout);
        }

        if (tribalDetailList != null && tribalDetailList.size() > 0) {
            final TribalDetailListInfo detailInfo = tribalDetailList.get(0);
            // Posts reuse the home feed row layout. The praise button and comment count become
            // INVISIBLE so they keep their space, while the image grid and reply list become GONE
            // and take none.
            LinearLayout rootlayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_home_tribe, null);
            WJUserHeadImage user = rootlayout.findViewById(R.id.user_head_img);
            user.setUserInfo(detailInfo.getHead_img(), detailInfo.getAdd_nickname(), detailInfo.getAdd_user_company(), detailInfo.getAdd_user_job());

            TextView title = rootlayout.findViewById(R.id.tv_title);
            // A null or empty title hides the title view so the content text moves up; otherwise
            // it is shown and filled.
            if (TextUtils.isEmpty(detailInfo.getTitle())) {
                title.setVisibility(View.GONE);
            } else {
                title.setVisibility(View.VISIBLE);
                title.setText(detailInfo.getTitle());
            }

            TextView des = rootlayout.findViewById(R.id.tv_des);
            TextView boardName = rootlayout.findViewById(R.id.tv_board_name);
            TextView addDate = rootlayout.findViewById(R.id.tv_add_date);
            View photoView = rootlayout.findViewById(R.id.iv_praise_only_btn);
            photoView.setVisibility(View.INVISIBLE);
            View comment = rootlayout.findViewById(R.id.tv_comment_num);
            comment.setVisibility(View.INVISIBLE);
            View grid = rootlayout.findViewById(R.id.grid_image);
            grid.setVisibility(View.GONE);
            View commentView = rootlayout.findViewById(R.id.rv_reply_post_list);
            commentView.setVisibility(View.GONE);
            rootlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ContentDetailActivity.startActivity(mContext, "" + detailInfo.getId());
                }
            });
            des.setText(detailInfo.getContent());
            boardName.setText(detailInfo.getBoard_name());
            addDate.setText(DateTimeUtils.getRencentTime(detailInfo.getAdd_date()));

            // Header tap switches the parent to page index 5; the card tap opens the content
            // detail with the post id as a string.
            LinearLayout rootViewLayout = getRootView("帖子", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchActivity parentActivity = (SearchActivity) getActivity();
                    parentActivity.changePage(5);
                }
            });
            rootViewLayout.addView(rootlayout);
        }

        if (themeBeanList != null && themeBeanList.size() > 0) {
            final ThemeBean themeBean = themeBeanList.get(0);
            // Topic row: the follow marker is removed, the title is wrapped in hashes and the view
            // count gets a 热度 prefix. A topic titled abc with 120 views reads #abc# and 热度120.
            RelativeLayout rootlayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.item_topic_square_news, null);
            ImageView iv_topic_avater = rootlayout.findViewById(R.id.iv_topic_avater);
            TextView title = rootlayout.findViewById(R.id.tv_title);
            TextView replyView = rootlayout.findViewById(R.id.tv_reply_view);
            View isAttention = rootlayout.findViewById(R.id.tv_is_attention);
            isAttention.setVisibility(View.GONE);
            rootlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The topic detail gets both the id as a string and the title; the header
                    // below switches to page index 1.
                    TopicDetailActivity.startActivity(mContext, "" + themeBean.getId(), themeBean.getTitle());
                }
            });
            ImageManager.getInstance().showImage(mContext, themeBean.getCover_img(), iv_topic_avater);
            title.setText("#" + themeBean.getTitle() + "#");
            replyView.setText("热度" + themeBean.getView_num());

            LinearLayout rootViewLayout = getRootView("话题", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchActivity parentActivity = (SearchActivity) getActivity();
                    parentActivity.changePage(1);
                }
            });
            rootViewLayout.addView(rootlayout);
        }

        if (commentList != null && commentList.size() > 0) {
            // Comments reuse the post row layout with only the content, board name and date
            // filled. The job passed to the head widget is an empty string, and the title view is
            // always hidden.
            final Comment comment = commentList.get(0);
            LinearLayout rootlayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_home_tribe, null);
            WJUserHeadImage user = rootlayout.findViewById(R.id.user_head_img);
            user.setUserInfo(comment.getUser_info().getHead_img(), comment.getUser_info().getNickname(), comment.getUser_info().getCompany_name(), "");

            TextView des = rootlayout.findViewById(R.id.tv_des);
            TextView boardName = rootlayout.findViewById(R.id.tv_board_name);
            TextView addDate = rootlayout.findViewById(R.id.tv_add_date);
            des.setText(comment.getContent());
            boardName.setText(comment.getBoard_name());
            addDate.setText(DateTimeUtils.getRencentTime(comment.getAdd_date()));

            View photoView = rootlayout.findViewById(R.id.iv_praise_only_btn);
            photoView.setVisibility(View.INVISIBLE);
            View commentView = rootlayout.findViewById(R.id.tv_comment_num);
            commentView.setVisibility(View.INVISIBLE);
            View grid = rootlayout.findViewById(R.id.grid_image);
            grid.setVisibility(View.GONE);
            View commentListView = rootlayout.findViewById(R.id.rv_reply_post_list);
            commentListView.setVisibility(View.GONE);
            View title = rootlayout.findViewById(R.id.tv_title);
            title.setVisibility(View.GONE);

            rootlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // thread_type picks the target: 1 opens the content detail with the thread id,
                    // 2 opens the topic detail with thread id and post id, and any other value
                    // makes the tap do nothing.
                    int type = comment.getThread_type();
                    if(type == 1) {
                        ContentDetailActivity.startActivity(mContext, "" + comment.getThread_id());
                    }else if(type == 2) {
                        TopicDetailActivity.startActivity(mContext, comment.getThread_id(),comment.getPost_id());
                    }
                }
            });

            LinearLayout rootViewLayout = getRootView("评论", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchActivity parentActivity = (SearchActivity) getActivity();
                    // Header tap switches the parent to page index 4.
                    parentActivity.changePage(4);
                }
            });
            rootViewLayout.addView(rootlayout);
        }

        // Checked on every rebuild. When all five lists are null or empty, the shared empty view
        // goes back into the container that removeAllViews cleared, now titled with the no-data
        // text instead of the first prompt.
        if ((themeBeanList == null || themeBeanList.size() == 0) && (tribalInfoList == null || tribalInfoList.size() == 0)
                && (tribalDetailList == null || tribalDetailList.size() == 0) && (personInfoList == null || personInfoList.size() == 0)
                && (commentList == null || commentList.size() == 0)) {
            emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
            emptyView.setEmptyViewTitle(mContext.getResources().getString(R.string.app_no_data));
            llRootLinearView.addView(emptyView);
        } else {
            llRootLinearView.removeView(emptyView);
        }
    }

    /**
     * Builds one section: it inflates the header-plus-content block, appends it to the result
     * container at once and returns the inner content layout for the caller to fill. Because of
     * this, the call order in pullView is the on-screen order. With keyword abc and name 同事, the
     * key view reads abc and the name view -同事; with an empty keyword only 同事 is set.
     */
    private LinearLayout getRootView(String titleName, View.OnClickListener onClickListener) {
        LinearLayout rootlayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_item_aggregate, null);
        View titleLayout = rootlayout.findViewById(R.id.ll_aggregate_title_more);
        TextView titleName_tv = rootlayout.findViewById(R.id.tv_aggregate_title_name);
        LinearLayout aggregate_Linear = rootlayout.findViewById(R.id.ll_aggregate_content_view);
        TextView title_name_key_tv = rootlayout.findViewById(R.id.tv_aggregate_title_name_key);
        if (TextUtils.isEmpty(keyword)) {
            titleName_tv.setText(titleName);
        } else {
            title_name_key_tv.setText(keyword);
            titleName_tv.setText("-" + titleName);
        }
        titleLayout.setOnClickListener(onClickListener);
        llRootLinearView.addView(rootlayout);
        return aggregate_Linear;
    }


    /**
     * Draws up to five follower avatars in the pile. With 8 followers ctn is 5, avatars 0 to 4 are
     * drawn and only index 4 gets the mask. With 3 followers all three are drawn and none is
     * masked. A null list returns before the pile is cleared.
     */
    private void initPraises(PileLayout pileLayout, List<TribalSquareItemInfo.FollowListBean> follow_list) {
        if (follow_list == null)
            return;
        pileLayout.removeAllViews();
        int count = follow_list.size();
        LayoutInflater inflater = LayoutInflater.from(mContext);
        int ctn = follow_list.size() >= 5 ? 5 : count;
        for (int i = 0; i < ctn; i++) {
            View layout = inflater.inflate(R.layout.item_praise, pileLayout, false);
            CircleImageView circleView = layout.findViewById(R.id.circle_view);
            FrameLayout bg = layout.findViewById(R.id.fl_shadow);

            // The mask appears only when the cap of five is reached, and then only on the last
            // avatar drawn.
            if (ctn == 5 && i == ctn - 1) {
                //显示蒙版
                bg.setVisibility(View.VISIBLE);
            } else {
                bg.setVisibility(View.GONE);
            }

            ImageManager.getInstance().showImageCircle(mContext, follow_list.get(i).getHead_img(), circleView);
            pileLayout.addView(layout);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_aggregate_search;
    }

    @Override
    public String getPageId() {
        return null;
    }


    /**
     * 获取主题列表
     */
    private void fetchDataThemeList() {
        // Every callback here and in the other four fetches stops the same shared spinner, so it
        // goes off as soon as the first of the five requests completes or fails.
        GeneralServiceBiz.getInstance(mContext).getAppThemeList(params, new Observer<BaseResponse<BaseListResponseData<ThemeBean>>>() {
            @Override
            public void onCompleted() {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable throwable) {
                // A transport failure shows a toast and switches the empty view to the
                // network-error look. That view is only on screen if pullView finds every list
                // empty, and this list stays null.
                mSwipeRefreshLayout.setRefreshing(false);
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, throwable);
                emptyView.setEmptyViewImageResource(R.mipmap.def_empty_nework_err);
                emptyView.setNetErrorView(throwable);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<ThemeBean>> themeListResponseListResponse) {
                // "1000" is the success code. The list stored here is used by the next pullView,
                // and a failed category stays empty until the next search.
                if (Constants.RESPONSE_OK.equals(themeListResponseListResponse.getCode())) {
                    // An empty returned list is stored as is, and pullView then skips the topic
                    // section.
                    themeBeanList = themeListResponseListResponse.getData().getList();
                    pullView();
                } else if (Constants.RESPONSE_RELOGIN.equals(themeListResponseListResponse.getCode())) {   //toKeen被挤号的错误码
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), themeListResponseListResponse.getDescription());
                    LoginActivity.startActivityForceExit(mContext);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(themeListResponseListResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), themeListResponseListResponse.getDescription());
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), themeListResponseListResponse.getDescription());
                }
            }
        });
    }

    /**
     * 部落列表
     */
    private void fetchDataTribalList() {
        // Same flow as the topic fetch, filling tribalInfoList. On a transport error no toast is
        // shown here; only the empty view switches to the network-error look.
        GeneralServiceBiz.getInstance(mContext).getAppBoardList(params, new Observer<BaseResponse<BaseListResponseData<TribalSquareItemInfo>>>() {
            @Override
            public void onCompleted() {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable throwable) {
                mSwipeRefreshLayout.setRefreshing(false);
                emptyView.setEmptyViewImageResource(R.mipmap.def_empty_nework_err);
                emptyView.setNetErrorView(throwable);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<TribalSquareItemInfo>> tribalInfos) {
                if (Constants.RESPONSE_OK.equals(tribalInfos.getCode())) {
                    tribalInfoList = tribalInfos.getData().getList();
                    pullView();

                } else if (Constants.RESPONSE_RELOGIN.equals(tribalInfos.getCode())) {   //toKeen被挤号的错误码
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), tribalInfos.getDescription());
                    LoginActivity.startActivityForceExit(mContext.getApplicationContext());
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(tribalInfos.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), tribalInfos.getDescription());
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), tribalInfos.getDescription());
                }
            }
        });
    }


    /**
     * 帖子列表
     */
    private void fetchDataTribalDetailList() {
        // Same flow, filling tribalDetailList. Every non-success code, relogin included, only
        // shows the server message here.
        GeneralServiceBiz.getInstance(mContext).getAppThreadList(params, new Observer<BaseResponse<BaseListResponseData<TribalDetailListInfo>>>() {
            @Override
            public void onCompleted() {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable throwable) {
                mSwipeRefreshLayout.setRefreshing(false);
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, throwable);
                emptyView.setEmptyViewImageResource(R.mipmap.def_empty_nework_err);
                emptyView.setNetErrorView(throwable);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<TribalDetailListInfo>> tribalDetailListInfoListResponse) {
                if (Constants.RESPONSE_OK.equals(tribalDetailListInfoListResponse.getCode())) {
                    tribalDetailList = tribalDetailListInfoListResponse.getData().getList();
                    pullView();
                } else if (Constants.RESPONSE_RELOGIN.equals(tribalDetailListInfoListResponse.getCode())) {   //toKeen被挤号的错误码
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), tribalDetailListInfoListResponse.getDescription());
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), tribalDetailListInfoListResponse.getDescription());
                }
            }
        });
    }

    /**
     * 同事列表
     */
    private void fetchDataPersonList() {
        // Same flow, filling personInfoList, with the network toast shown through the application
        // context.
        GeneralServiceBiz.getInstance(mContext).getAppUserList(params, new Observer<BaseResponse<BaseListResponseData<FollowPersonInfo>>>() {
            @Override
            public void onCompleted() {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable throwable) {
                mSwipeRefreshLayout.setRefreshing(false);
                ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), throwable);
                emptyView.setEmptyViewImageResource(R.mipmap.def_empty_nework_err);
                emptyView.setNetErrorView(throwable);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<FollowPersonInfo>> followPersonListResponse) {
                if (Constants.RESPONSE_OK.equals(followPersonListResponse.getCode())) {
                    personInfoList = followPersonListResponse.getData().getList();
                    pullView();
                } else if (Constants.RESPONSE_RELOGIN.equals(followPersonListResponse.getCode())) {   //toKeen被挤号的错误码
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), followPersonListResponse.getDescription());
                    LoginActivity.startActivityForceExit(mContext.getApplicationContext());
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(followPersonListResponse.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), followPersonListResponse.getDescription());
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), followPersonListResponse.getDescription());
                }
            }
        });
    }

    private void getPostList() {
        // Searches comments for the keyword with the shared params and fills commentList, which
        // pullView draws as the last section.
        GeneralServiceBiz.getInstance(mContext).getAppPostSearch(params, new Observer<BaseResponse<BaseListResponseData<Comment>>>() {
            @Override
            public void onCompleted() {
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable throwable) {
                // On error the empty view gets the error state and loses its gravity, but its
                // image is not switched to the network-error picture as in the other fetches.
                ToastView.showNetWorkExceptionAutoDissmiss(mContext.getApplicationContext(), throwable);
                mSwipeRefreshLayout.setRefreshing(false);
                emptyView.setNetErrorView(throwable);
                emptyView.setGravity(Gravity.NO_GRAVITY);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<Comment>> detailDatas) {
                if (Constants.RESPONSE_OK.equals(detailDatas.getCode())) {
                    commentList = detailDatas.getData().getList();
                    pullView();
                } else if (Constants.RESPONSE_RELOGIN.equals(detailDatas.getCode())) {  //toKeen被挤号的错误码
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), detailDatas.getDescription());
                    LoginActivity.startActivityForceExit(mContext.getApplicationContext());
                } else {
                    // Any non-success code other than relogin also resets the empty view to the
                    // no-data image and title, besides showing the server message.
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), detailDatas.getDescription());
                    emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
                    emptyView.setEmptyViewTitle(mContext.getResources().getString(R.string.app_no_data));
                }
            }
        });
    }

    /**
     * Entry point from ISearch, also used by pull-to-refresh. The five fetches run independently
     * and may answer in any order. Each answer triggers a full pullView, so the page fills section
     * by section until all five have answered. An empty keyword is still sent as a search.
     */
    @Override
    public void refresh(String content) {
        keyword = content;
        // The previous keyword's lists are dropped, so a category that fails or has not answered
        // yet shows nothing under the new keyword.
        themeBeanList = null;
        tribalInfoList = null;
        tribalDetailList = null;
        personInfoList = null;
        commentList = null;
        initParams();  //再次加载数据的时候 重新传递关键字
        fetchDataPersonList();
        fetchDataTribalList();
        fetchDataTribalDetailList();
        fetchDataThemeList();
        getPostList();
    }

}
