/*
 * Shows the paged list of rewards given to one thread, with a gold, silver and bronze podium for
 * the first three rewarders and the reward sum and count above the list. The thread id comes in as
 * an intent extra, and one RequestParams field carries the page state from request to request.
 * getRewardList runs once from initViews with the TOP direction, then again on each pull of the
 * refresh layout. A pull down reloads page one and replaces the list; a pull up asks for the next
 * page and appends it. Each response decides whether pulling up stays enabled, and a failed
 * request puts the page number back.
 */
package com.lorlaren.dyrs.life.pages.attention.tribe;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.BaseRewardListResponseData;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;
import com.lorlaren.dyrs.life.pages.attention.adapter.RewardListAdapter;
import com.lorlaren.dyrs.life.pages.attention.bean.RewardListItem;
import com.lorlaren.dyrs.life.utils.Constants;
import com.lorlaren.dyrs.life.utils.image.ImageManager;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import rx.Observer;

public class RewardListActivity extends AppBaseActivity {
    private SwipyRefreshLayout mSwipeRefreshLayout;

    private ImageView ivGoldMedal,ivSilverMedal,ivBaozeMedal;

    private TextView tvGoldName,tvSilverName,tvBaonzeName,tvYiMoney,tvYiNum;

    private String thread_id;//帖子id

    private RewardListAdapter rewardListAdapter;

    /**
     * Shared by all requests, so the current page, stored as a string, survives between pulls.
     */
    private RequestParams params =new RequestParams();

    /**
     * Header spacer above the rows: white after a successful load, transparent on error or when
     * the list is empty.
     */
    private LinearLayout space;

    @Override
    protected void onResume() {
        super.onResume();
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_list);
        setStatusBar(R.color.color_white, R.color.color_black);
        initViews();
    }

    @Override
    public String getPageId() {
        return "page_tribe_reward_rank";
    }

    private void initViews() {
        initParams();
        initHeadView();
        mSwipeRefreshLayout = findViewById(R.id.swipy_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        // The layout reports which way the user pulled, and that direction picks between reloading
        // and appending.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection swipyRefreshLayoutDirection) {
                getRewardList(swipyRefreshLayoutDirection);
            }
        });

        ivGoldMedal = findViewById(R.id.iv_gold_medal);
        ivSilverMedal = findViewById(R.id.iv_silver_medal);
        ivBaozeMedal = findViewById(R.id.iv_baonze_medal);

        tvGoldName = findViewById(R.id.tv_gold_name);
        tvSilverName = findViewById(R.id.tv_silver_name);
        tvBaonzeName = findViewById(R.id.tv_baonze_name);
        tvYiMoney = findViewById(R.id.tv_yi_money);
        tvYiNum = findViewById(R.id.tv_yi_num);
        RecyclerView rvRewardList = findViewById(R.id.rv_reward_list);
        rvRewardList.setLayoutManager(new LinearLayoutManager(this));
        rewardListAdapter = new RewardListAdapter();
        rvRewardList.setAdapter(rewardListAdapter);
        // Inflated without a parent and added as the adapter's header, so it sits above the reward
        // rows.
        space = (LinearLayout) LinearLayout.inflate(this, R.layout.view_space_top,null);
        rewardListAdapter.addHeaderView(space);
        // The first request is TOP, which puts page "1" into params before any later pull up reads
        // and increments it.
        getRewardList(SwipyRefreshLayoutDirection.TOP);
    }

    private void initParams() {
        Intent intent = getIntent();
        if(intent != null) {
           thread_id = intent.getStringExtra("thread_id");
        }
    }

    private void initHeadView() {
        HeadView headView = findViewById(R.id.head_view);
        headView.setTitle(getResources().getString(R.string.reward_list));
        headView.setLeftBtn(R.mipmap.arrow_left_back, new HeadView.OnButtonClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void getRewardList(final SwipyRefreshLayoutDirection swipyRefreshLayoutDirection){

        params.put("page_size",Constants.PAGE_SIZE);
        // Captured in a final local so that each callback restores the page its own request
        // started from, not a later one.
        final String previousPage = params.get("page");
        if(swipyRefreshLayoutDirection == SwipyRefreshLayoutDirection.TOP){
            params.put("page","1");
        }else {
            // The page number is read from the previous request and incremented. If a request
            // fails, the page number is put back, so the next pull asks for the same page again.
            Integer page = Integer.valueOf(params.get("page"));
            page++;
            params.put("page",String.valueOf(page));
        }


        // The thread id is sent again with every page, together with the overwritten page and
        // page_size keys.
        params.put("thread_id",thread_id);
        GeneralServiceBiz.getInstance(this).getThreadRewardList(params,new Observer<BaseResponse<BaseRewardListResponseData<RewardListItem>>>() {
            @Override
            public void onCompleted() {
                // The refresh indicator is stopped in both onCompleted and onError, so it ends
                // however the request finishes.
                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable throwable) {
                mSwipeRefreshLayout.setRefreshing(false);
                space.setBackgroundColor(Color.TRANSPARENT);
                // A TOP request needs no restore, since it always resets the page to "1".
                if (swipyRefreshLayoutDirection != SwipyRefreshLayoutDirection.TOP) {
                    params.put("page", previousPage);
                }

            }

            @Override
            public void onNext(BaseResponse<BaseRewardListResponseData<RewardListItem>> rewardListsData) {
                if (Constants.RESPONSE_OK.equals(rewardListsData.getCode())) {
                    rewardListsData.getData().getList();
                    BaseRewardListResponseData<RewardListItem> data = rewardListsData.getData();
                    final int total = rewardListsData.getData().getTotal();
                    // The sum and count come from every response, so each page also refreshes the
                    // header totals.
                    tvYiMoney.setText(data.getSum()+"");
                    tvYiNum.setText(data.getTotal()+"");
                    space.setBackgroundColor(Color.WHITE);
                    // A pull down replaces the list with page one; any other direction appends the
                    // new rows.
                    if(swipyRefreshLayoutDirection == SwipyRefreshLayoutDirection.TOP) {
                        rewardListAdapter.setNewData(data.getList());
                    }else {
                        rewardListAdapter.addData(data.getList());
                    }

                    // When the loaded rows reach the server's total, only a pull down remains;
                    // otherwise BOTH keeps a pull up for the next page. For example, with a total
                    // of 25 and pages giving 10, 10 and 5 rows, the count is 20 after two pages so
                    // a pull up stays enabled, and it reaches 25 after the third.
                    if (rewardListAdapter.getData().size() == data.getTotal()) {
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                    } else {
                        mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                    }
                    // An empty list hides all three podium names and clears the header background.
                    if (rewardListAdapter.getData().size() == 0) {

                        space.setBackgroundColor(Color.TRANSPARENT);
                        tvGoldName.setVisibility(View.GONE);
                        tvSilverName.setVisibility(View.GONE);
                        tvBaonzeName.setVisibility(View.GONE);
                    }

                    // the podium shows the top three, which only the first page holds
                    if (swipyRefreshLayoutDirection == SwipyRefreshLayoutDirection.TOP) {
                        // The branch is chosen by the server's total, not by the list size. For
                        // example, a total of 2 shows gold and silver from rows 0 and 1 and hides
                        // bronze; a total of 0 matches no branch, so nothing here changes.
                        if (total == 1){

                            tvGoldName.setVisibility(View.VISIBLE);
                            tvSilverName.setVisibility(View.GONE);
                            tvBaonzeName.setVisibility(View.GONE);

                            ImageManager.getInstance().showImageCircle(RewardListActivity.this,data.getList().get(0).getHead_img(),ivGoldMedal);
                            tvGoldName.setText(data.getList().get(0).getUser_name());
                        }else if (total == 2){

                            tvGoldName.setVisibility(View.VISIBLE);
                            tvSilverName.setVisibility(View.VISIBLE);
                            tvBaonzeName.setVisibility(View.GONE);

                            tvGoldName.setText(data.getList().get(0).getUser_name());
                            tvSilverName.setText(data.getList().get(1).getUser_name());

                            ImageManager.getInstance().showImageCircle(RewardListActivity.this,data.getList().get(0).getHead_img(),ivGoldMedal);
                            ImageManager.getInstance().showImageCircle(RewardListActivity.this,data.getList().get(1).getHead_img(),ivSilverMedal);

                        }else if (total >= 3){

                            tvGoldName.setVisibility(View.VISIBLE);
                            tvSilverName.setVisibility(View.VISIBLE);
                            tvBaonzeName.setVisibility(View.VISIBLE);

                            tvGoldName.setText(data.getList().get(0).getUser_name());
                            tvSilverName.setText(data.getList().get(1).getUser_name());
                            tvBaonzeName.setText(data.getList().get(2).getUser_name());

                            ImageManager.getInstance().showImageCircle(RewardListActivity.this,data.getList().get(0).getHead_img(),ivGoldMedal);
                            ImageManager.getInstance().showImageCircle(RewardListActivity.this,data.getList().get(1).getHead_img(),ivSilverMedal);
                            ImageManager.getInstance().showImageCircle(RewardListActivity.this,data.getList().get(2).getHead_img(),ivBaozeMedal);
                        }
                    }
                } else {
                    // On a non-OK code the message is shown, a pull-up page number is put back as
                    // in onError, and the header goes transparent.
                    ToastView.showAutoDismiss(RewardListActivity.this, rewardListsData.getDescription());
                    if (swipyRefreshLayoutDirection != SwipyRefreshLayoutDirection.TOP) {
                        params.put("page", previousPage);
                    }
                    space.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        });
    }

    /**
     * Builds the intent with the thread_id extra that initParams reads.
     */
    public static void startActivity(Context context, String thread_id){
        Intent intent = new Intent();
        intent.putExtra("thread_id",thread_id);
        intent.setClass(context,RewardListActivity.class);
        context.startActivity(intent);
    }
}
