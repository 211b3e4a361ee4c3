/*
 * Shows one page of the topic square: a pull-to-refresh, load-more list of themes requested with
 * order "4", where each row can be followed or unfollowed and opens a detail screen when tapped.
 * Every list request goes through getThemeList, which keeps the page number in the shared
 * pageParams across calls. A TOP request resets that number to 1, any other direction steps it up,
 * and rollbackLoadMore undoes a failed step. A follow change updates the tapped ThemeBean, redraws
 * the list and posts a RefreshNewstListEvent on EventBus. The owning activity toggles
 * pull-to-refresh through setSwipeRefreshLayoutEnable and can force a reload through getThemeList.
 */
package com.lorlaren.dyrs.life.pages.attention.topic;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.utils.DensityUtil;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseListResponseData;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.ThemeBean;
import com.lorlaren.dyrs.life.callback.RefreshNewstListEvent;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseFragment;
import com.lorlaren.dyrs.life.pages.attention.adapter.TopicSquareAdapter;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.utils.AnalyzeUtils;
import com.lorlaren.dyrs.life.utils.Constants;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.greenrobot.eventbus.EventBus;

import rx.Observer;

public class TopicSquareActivityFragment extends AppBaseFragment {

    private SwipyRefreshLayout mSwipeRefreshLayout;
    /**
     * Reused by every getThemeList call, so "page" carries over between requests. A non-TOP call
     * parses that entry, so a TOP call must have set it first.
     */
    private RequestParams pageParams = new RequestParams();

    private TopicSquareAdapter squareAdapter;
    /**
     * Kept as a field so request callbacks can switch it between the network-error and no-data
     * looks.
     */
    private EmptyView emptyView;
    @Override
    public String getPageId() {
        // Returns null rather than a page id, unlike the owning activity.
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_refresh_recycler_view_no_head;
    }

    @Override
    protected void initView(View view) {
        mSwipeRefreshLayout = view.findViewById(R.id.swipy_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        // The trigger distance is 10dp, converted to pixels for this screen's density.
        mSwipeRefreshLayout.setDistanceToTriggerSync(DensityUtil.dp2px(mContext, 10));
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                // The swipe direction is passed through unchanged: TOP resets to page 1, and any
                // other direction asks for the next page.
                getThemeList(direction);
            }
        });

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        squareAdapter = new TopicSquareAdapter();
        emptyView = new EmptyView(mContext);
        // The adapter shows this view in place of rows whenever its data is empty.
        squareAdapter.setEmptyView(emptyView);
        recyclerView.setAdapter(squareAdapter);

        squareAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Reaching the list's end asks for the next page, the same as a bottom swipe.
                getThemeList(SwipyRefreshLayoutDirection.BOTTOM);
            }
        }, recyclerView);


        // Posting defers the first load until the layout's message queue runs. Because it is a TOP
        // load, it also creates the "page" entry that later load-more calls parse.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                getThemeList(SwipyRefreshLayoutDirection.TOP);
            }
        });

        squareAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tv_is_attention: {
                        ThemeBean data = squareAdapter.getData().get(position);
                        // is_follow 0 means not yet followed, so the tap follows; any other value
                        // unfollows.
                        if (data.getIs_follow() == 0) {
                            themeFollowCreate(position);
                        } else {
                            themeFollowCancel(position);
                        }

                        break;
                    }
                    default:
                        break;
                }
            }
        });

        squareAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The numeric id is sent as a string, together with the title, to the detail
                // screen.
                TopicDetailActivity.startActivity(mContext, squareAdapter.getData().get(position).getId() + "", squareAdapter.getData().get(position).getTitle());
            }
        });
    }

    private void themeFollowCancel(final int position) {
        RequestParams param = new RequestParams();
        // Captures the clicked item at the moment of the click, so onNext updates that item even
        // if the list is refreshed before the reply arrives.
        final ThemeBean target = squareAdapter.getData().get(position);
        param.put("id", target.getId() + "");
        GeneralServiceBiz.getInstance(mContext).themeFollowCancel(param, new Observer<BaseResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
            }

            @Override
            public void onNext(BaseResponse o) {
                // The server's description is shown whatever the result. Only a success code
                // changes state; any other code just shows that message.
                ToastView.showAutoDismiss(mContext, o.getDescription());
                if (Constants.RESPONSE_OK.equals(o.getCode())) {
                    ThemeBean bean = target;
                    bean.setIs_follow(0);
                    EventBus.getDefault().post(new RefreshNewstListEvent(bean.getId(), bean.getIs_follow()));
                    // Redraws every row instead of one position, since the list may have changed
                    // since the tap.
                    squareAdapter.notifyDataSetChanged();
                    // Logs the unfollow with the topic id under the activity's page id.
                    AnalyzeUtils.clickEvent("topic_id",bean.getId(),"topic_unfollow","page_topic_ground");
                }
            }
        });
    }

    private void themeFollowCreate(final int position) {
        RequestParams param = new RequestParams();
        // Takes the tapped item at click time, so the reply updates that item even if the list
        // reloads first.
        final ThemeBean target = squareAdapter.getData().get(position);
        param.put("id", target.getId() + "");
        GeneralServiceBiz.getInstance(mContext).themeFollowCreate(param, new Observer<BaseResponse>() {
           @Override
            public void onCompleted() {
        
            }
        
            @Override
            public void onError(Throwable e) {
                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
            }
        
            @Override
            public void onNext(BaseResponse o) {
                ToastView.showAutoDismiss(mContext, o.getDescription());
                if (Constants.RESPONSE_OK.equals(o.getCode())) {
                    ThemeBean bean = target;
                    // Marks the item followed; the posted event carries the id and the new value 1
                    // so other lists can match it.
                    bean.setIs_follow(1);
                    EventBus.getDefault().post(new RefreshNewstListEvent(bean.getId(), bean.getIs_follow()));
                    squareAdapter.notifyDataSetChanged();
                    AnalyzeUtils.clickEvent("topic_id",bean.getId(),"topic_follow","page_topic_ground");
                }
            }
        });
    }

    public void getThemeList(final SwipyRefreshLayoutDirection direction) {
        // "order" and "page_size" are set again on every call because pageParams is shared and
        // reused.
        pageParams.put("order", "4");
        pageParams.put("page_size", Constants.PAGE_SIZE);

        // Example: after a TOP call "page" is "1"; a following BOTTOM call parses it and sends
        // "2".
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            pageParams.put("page", "1");
        } else {
            // The page is incremented before the request; a failed load-more steps it back.
            Integer page = Integer.valueOf(pageParams.get("page"));
            page = page + 1;
            pageParams.put("page", String.valueOf(page));
        }
        // Keeps the page this request asked for, so a rollback knows which value to step back even
        // if pageParams changes before the reply.
        final String requestedPage = pageParams.get("page");
        GeneralServiceBiz.getInstance(mContext).getThemeList(pageParams, new Observer<BaseResponse<BaseListResponseData<ThemeBean>>>() {
            @Override
            public void onCompleted() {
                // In an RxJava Observer, onCompleted and onError end a stream exclusively of each
                // other, so both of them stop the spinner.
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                mSwipeRefreshLayout.setRefreshing(false);
                // The adapter shows this error look only while it has no rows.
                emptyView.setNetErrorView(e);
                rollbackLoadMore(direction, requestedPage);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<ThemeBean>> result) {

                if (Constants.RESPONSE_OK.equals(result.getCode())) {
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        // TOP replaces all rows; any other direction appends rows and closes the
                        // load-more footer.
                        squareAdapter.setNewData(result.getData().getList());
                    } else {
                        squareAdapter.addData(result.getData().getList());
                        squareAdapter.loadMoreComplete();
                    }

                    // Example: with a total of 25 and 20 rows shown, loading continues; once 25
                    // rows are shown, the footer switches to no more data.
                    if (squareAdapter.getData().size() >= result.getData().getTotal()) {
                        //无更多数据
                        squareAdapter.loadMoreEnd();

                    }

                    // The threshold of 10 is fixed here and is not tied to Constants.PAGE_SIZE.
                    // For example, a TOP reply with 7 rows ends loading and also turns load-more
                    // off.
                    if (squareAdapter.getData().size() < 10) {

                        squareAdapter.loadMoreEnd();
                        squareAdapter.setEnableLoadMore(false);


                    }

                    if (squareAdapter.getData().size() == 0) {
                        // Only a success with zero rows gets the no-data image and title.
                        emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
                        emptyView.setEmptyViewTitle(mContext.getResources().getString(R.string.app_no_data));
                    }
                } else if (Constants.RESPONSE_RELOGIN.equals(result.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), result.getDescription());
                    // Code 1004 forces a logout and a new login; 1005 and other codes show the
                    // server message. Any non-1000 code fails a load-more.
                    LoginActivity.startActivityForceExit(mContext);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(result.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), result.getDescription());
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), result.getDescription());
                }
                // Every non-success code, whichever branch above handled it, undoes a load-more
                // step the same way onError does.
                if (!Constants.RESPONSE_OK.equals(result.getCode())) {
                    rollbackLoadMore(direction, requestedPage);
                }

            }
        });
    }

    /** A failed load-more steps the page back, unless reset meanwhile, and fails the footer. */
    private void rollbackLoadMore(SwipyRefreshLayoutDirection direction, String requestedPage) {
        if (direction != SwipyRefreshLayoutDirection.TOP) {
            // Example: a failed request for page "3" puts "page" back to "2", so the next
            // load-more asks for page 3 again. A TOP request does nothing here.
            pageParams.replace("page", requestedPage, String.valueOf(Integer.parseInt(requestedPage) - 1));
            squareAdapter.loadMoreFail();
        }
    }

    public void setSwipeRefreshLayoutEnable(boolean isEnable) {
        // Calls made before initView has run are ignored.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setEnabled(isEnable);
            // Focusability is switched together with the enabled state.
            mSwipeRefreshLayout.setFocusableInTouchMode(isEnable);
            mSwipeRefreshLayout.setFocusable(isEnable);
        }
    }
}
