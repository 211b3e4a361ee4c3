/*
 * Shows one column of news as a paged, pull-to-refresh list. The column is chosen by the integer
 * "type" extra that startActivity puts on the intent. onCreate reads that extra in initHead to
 * pick the title, sets up the refresh layout and adapter in initView, then asks for the first page
 * half a second later. Every load, whether from a pull or from the adapter's load-more, goes
 * through getNewsData, which edits the shared params and lets the response callbacks replace or
 * append rows.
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
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.analyticslib.bean.AnalyEventMap;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseListResponseData;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.NewsBean;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.utils.Constants;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import rx.Observer;

/**
 * 新闻列表
 */
public class NewsListActivity extends AppBaseActivity {

    /**
     * Column types accepted as the "type" extra; 1 to 6 each get their own title in initHead,
     * while 7 and any other value read from the extras get the generic news title.
     */
    public static final int NEWS_TYPE1 = 1;
    public static final int NEWS_TYPE2 = 2;
    public static final int NEWS_TYPE3 = 3;
    public static final int NEWS_TYPE4 = 4;
    public static final int NEWS_TYPE5 = 5;
    public static final int NEWS_TYPE6 = 6;
    public static final int NEWS_TYPE7 = 7;

    /**
     * Read once from the intent in initHead, then reused as the request's "type" parameter, the
     * detail page argument and the analytics "type_id"; it stays 0 when the intent has no extras.
     */
    private int type; // 栏目类型

    private Context mContext;
    private HeadView mHeadView;

    /**
     * Shared by every request, so its "page" entry carries the page count from one call to the
     * next: a load-more adds one to it and a top refresh resets it to "1".
     */
    private RequestParams params = new RequestParams();
    private SwipyRefreshLayout swipyContainer;
    private RecyclerView recyclerView;
    private NewsListAdapter adapter;
    private EmptyView emptyView;

    private AnalyEventMap eventData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_refresh_recycler_view);

        setStatusBar(R.color.color_white,R.color.color_black);

        mContext = this;
        initHead();
        initView();

        // The first load is posted to the main thread 500 ms after onCreate rather than run
        // inline. It is a top refresh, so it is the call that first puts "page" into params.
        mHeadView.postDelayed(new Runnable() {
            @Override
            public void run() {
                getNewsData(SwipyRefreshLayoutDirection.TOP);
            }
        },500);
    }


    private void initView() {
        swipyContainer = findViewById(R.id.swipy_container);
        swipyContainer.setColorSchemeResources(R.color.color_theme,R.color.color_import_yellow);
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
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(manager);

        adapter = new NewsListAdapter();
        recyclerView.setAdapter(adapter);

        // Shown by the adapter while it has no rows; getNewsData later swaps its image and text
        // for the network-error or no-data variant.
        emptyView = new EmptyView(mContext);
        adapter.setEmptyView(emptyView);

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getNewsData(SwipyRefreshLayoutDirection.BOTTOM);
            }
        }, recyclerView);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The detail page receives the tapped bean's id as a string plus this page's
                // column type.
                NewsBean item = (NewsBean) adapter.getData().get(position);
                NewsDetailActivity.startActivity(mContext,String.valueOf(item.getId()),type);
            }
        });

        LinearLayout headerView = (LinearLayout)LinearLayout.inflate(mContext,R.layout.view_space_top,null);
        headerView.setBackgroundResource(R.color.color_f2f2f2);
        adapter.addHeaderView(headerView);

        eventData = new AnalyEventMap();
    }

    private void initHead() {
        mHeadView = findViewById(R.id.head_view);
        mHeadView.setBackgroundResource(R.color.color_white);
        mHeadView.setTitleColor(R.color.color_text_deep);
        mHeadView.setRightOneBtnGone();
        mHeadView.setRightTwoBtnGone();

        mHeadView.setLeftBtn(R.mipmap.arrow_left_back, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            type = extras.getInt("type");
            switch (type) {
                case NEWS_TYPE1:
                    mHeadView.setTitle("公告");
                    break;
                case NEWS_TYPE2:
                    mHeadView.setTitle("指点迷津");
                    break;
                case NEWS_TYPE3:
                    mHeadView.setTitle("集团新闻");
                    break;
                case NEWS_TYPE4:
                    mHeadView.setTitle("阿明有话说");
                    break;
                case NEWS_TYPE5:
                    mHeadView.setTitle("品牌家族");
                    break;
                case NEWS_TYPE6:
                    mHeadView.setTitle("易故事");
                    break;
                default:
                    mHeadView.setTitle("新闻");
                    break;
            }
        }
    }


    /**
     * For TOP the page is reset to 1 and the reply replaces all rows; for any other direction the
     * stored page is raised by one and the reply is appended. For example, after pages 1 and 2
     * have loaded, a load-more sets page to "3".
     */
    private void getNewsData(final SwipyRefreshLayoutDirection direction){

        params.put("page_size",Constants.PAGE_SIZE);
        params.put("type", String.valueOf(type));

        // A pull gesture already shows the spinner, but the delayed first load from onCreate does
        // not, so it is turned on here.
        if(direction == SwipyRefreshLayoutDirection.TOP) {
            if (!swipyContainer.isRefreshing()) {
                swipyContainer.setRefreshing(true);
            }
            params.put("page", "1");
        }else{
            int page = Integer.parseInt(params.get("page"))+1;
            params.put("page",String.valueOf(page));
        }
        // Captured before the async call so the callbacks can undo exactly this request's page,
        // even if another call has changed params since.
        final String requestedPage = params.get("page");

        GeneralServiceBiz.getInstance(mContext).getNewsData(params, new Observer<BaseResponse<BaseListResponseData<NewsBean>>>() {
            @Override
            public void onCompleted() {
                // An RxJava Observer gets either onCompleted or onError, so both hide the spinner.
                swipyContainer.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                swipyContainer.setRefreshing(false);
                // Both refresh and load-more failures stop further load-more. Only a load-more
                // failure rolls the page back, because a refresh never advanced it.
                adapter.loadMoreEnd();
                if (direction != SwipyRefreshLayoutDirection.TOP) {
                    rollbackPage(requestedPage);
                }

                ToastView.showNetWorkExceptionAutoDissmiss(mContext, e);
                emptyView.setEmptyViewImageResource(R.mipmap.def_empty_nework_err);
                emptyView.setNetErrorView(e);
            }

            @Override
            public void onNext(BaseResponse<BaseListResponseData<NewsBean>> result) {
                if (Constants.RESPONSE_OK.equals(result.getCode())) {

                    if(direction == SwipyRefreshLayoutDirection.TOP) {
                        adapter.setNewData(result.getData().getList());
                    }else{
                        adapter.addData(result.getData().getList());
                    }
                    adapter.loadMoreComplete();
                    // Load-more ends once the rows reach the server's total, e.g. 20 rows against
                    // a total of 20.
                    if (adapter.getData().size() >= result.getData().getTotal())
                        adapter.loadMoreEnd();

                    // Fewer than 10 rows in total, such as 6 after a refresh, turns load-more off
                    // entirely.
                    if(adapter.getData().size() < 10 ){
                        adapter.setEnableLoadMore(false);
                    }

                    // An empty OK reply replaces any earlier error picture with the no-data
                    // picture and text.
                    if(adapter.getData().size() == 0 ){
                        emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
                        emptyView.setEmptyViewTitle(getResources().getString(R.string.app_no_data));
                    }

                } else if (Constants.RESPONSE_RELOGIN.equals(result.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), result.getDescription());

                    // Reply "1004" sends the user to login and closes the current pages; "1005"
                    // and other codes show the server's message. Any non-1000 reply fails a
                    // load-more.
                    LoginActivity.startActivityForceExit(mContext);
                } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(result.getCode())) {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), result.getDescription());
                } else {
                    ToastView.showAutoDismiss(mContext.getApplicationContext(), result.getDescription());
                }
                if (!Constants.RESPONSE_OK.equals(result.getCode()) && direction != SwipyRefreshLayoutDirection.TOP) {
                    rollbackPage(requestedPage);
                    adapter.loadMoreFail();
                }
            }
        });

    }

    /** Steps the page back after a failed load-more, unless a refresh reset it meanwhile. */
    private void rollbackPage(String requestedPage) {
        // For requestedPage "3" the page goes back to "2" only while it still reads "3", so the
        // next load-more asks for page 3 again.
        params.replace("page", requestedPage, String.valueOf(Integer.parseInt(requestedPage) - 1));
    }


    @Override
    protected void onPause() {
        super.onPause();

        // The column type is attached on each pause so the page-end event records which column was
        // viewed.
        eventData.put("type_id",""+type);
        AnalyzeAgent.getInstance().onPageEnd(getPageId(),eventData);
    }

    public static void startActivity(Context context, int type){
        Intent intent = new Intent(context,NewsListActivity.class);
        intent.putExtra("type",type);
        context.startActivity(intent);
    }

    @Override
    public String getPageId() {
        return "page_new_list";
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(!TextUtils.isEmpty(getPageId())){
            AnalyzeAgent.getInstance().onPageStart();
        }
    }
}
