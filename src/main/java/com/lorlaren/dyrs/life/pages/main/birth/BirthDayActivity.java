/*
 * Lists the birthday entries the server returns, paged with pull-to-refresh and load-more, under a
 * header with today's month and day and the server's count of people with a birthday today.
 * getBirthday keeps one RequestParams across requests: TOP resets page to 1 and replaces the rows,
 * BOTTOM advances it and appends, and the server total decides whether bottom pulls stay enabled.
 * Each row can send a gift through the adapter's listener, which passes the row position to
 * SubmitBirthdayGift; on success that row is updated in place rather than reloaded. The title
 * bar's right button opens GiftListActivity.
 */
package com.lorlaren.dyrs.life.pages.main.birth;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.raltetor.base.common.utils.ProgressDialogUtil;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.HeadView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.analyticslib.AnalyzeAgent;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseListResponseData;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.BirthDayBean;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;
import com.lorlaren.dyrs.life.pages.adapter.BirthdayListAdapter;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.utils.Constants;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.Calendar;

import rx.Observer;

public class BirthDayActivity extends AppBaseActivity {
    private EmptyView emptyView;
    private RecyclerView recyclerView;
    private BirthdayListAdapter birthdayAdapter;
    /**
     * Shared by every getBirthday call so the page number survives between pulls;
     * SubmitBirthdayGift uses its own params instead.
     */
    private RequestParams params = new RequestParams();
    private SwipyRefreshLayout mSwipeRefreshLayout;
    private View headerListView;
    private TextView tvMonth, tvDay, tv_numbers;

    @Override protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(getPageId())) {
            AnalyzeAgent.getInstance().onPageStart();
        }
    }

    @Override protected void onPause() {
        super.onPause();
        if (!TextUtils.isEmpty(getPageId())) {
            AnalyzeAgent.getInstance().onPageEnd(getPageId(), null);
        }
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, BirthDayActivity.class);
        context.startActivity(intent);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_birthday);
        initView();
    }

    private void initView() {
        initHeadView();
        // The header view must exist before setHeaderView is called below, so it is inflated ahead
        // of the adapter setup.
        initListHeaderView();
        mSwipeRefreshLayout = findViewById(R.id.swipy_container);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_theme, R.color.color_theme);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipyRefreshLayout.OnRefreshListener() {
                    @Override public void onRefresh(SwipyRefreshLayoutDirection direction) {
                        // Turned on here for every gesture; getBirthday itself only turns it on
                        // for TOP loads that are not already refreshing.
                        mSwipeRefreshLayout.setRefreshing(true);
                        getBirthday(direction);
                    }
                });
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        birthdayAdapter = new BirthdayListAdapter();
        recyclerView.setAdapter(birthdayAdapter);
        emptyView = new EmptyView(this);
        birthdayAdapter.setEmptyView(emptyView);
        // Keeps the header shown together with the empty view when there are no rows, so today's
        // date and the count stay visible.
        birthdayAdapter.setHeaderFooterEmpty(true, true);
        birthdayAdapter.setHeaderView(headerListView);
        // The adapter reports the row position with the chosen gift and message; the position is
        // used as an index into getData(), which holds only the rows, not the header.
        birthdayAdapter.setGiftListener(new BirthdayListAdapter.SendGiftListener() {

            @Override
            public void sendListener(int pos,String birth_gift, String  birth_info) {
                SubmitBirthdayGift(birth_gift, birth_info,pos);
            }
        });
        // The first load is posted and is a TOP load, so "page" is set to 1 before any bottom pull
        // parses it.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override public void run() {
                getBirthday(SwipyRefreshLayoutDirection.TOP);
            }
        });
    }

    private void initListHeaderView() {
        headerListView = LayoutInflater.from(this).inflate(R.layout.layout_birthday_view, null);
        tvMonth = headerListView.findViewById(R.id.tv_month);
        tvDay = headerListView.findViewById(R.id.tv_day);
        tv_numbers = headerListView.findViewById(R.id.tv_numbers);
        // Uses the device's default time zone and locale, and is read once, so the date shown is
        // that of the moment the screen was created.
        Calendar calendar = Calendar.getInstance();
        //包含0~11
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        tvMonth.setText(month + "");
        tvDay.setText(day + "");
    }

    private void initHeadView() {
        HeadView headView = findViewById(R.id.head_view);
        headView.setTitle("生日祝福");
        headView.setLeftBtn(R.mipmap.arrow_left_back, new HeadView.OnButtonClickListener() {
            @Override public void onClick(View view) {
                finish();
            }
        });
        headView.getRightOneTextView().setTextColor(Color.parseColor("#333333"));
        headView.setRightText("我的礼物", new HeadView.OnButtonClickListener() {
            @Override public void onClick(View view) {
                GiftListActivity.startActivity(BirthDayActivity.this);
            }
        });
    }

    private void getBirthday(final SwipyRefreshLayoutDirection direction) {
        params.put("page_size", Constants.PAGE_SIZE);
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            if (!mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(true);
            }
            params.put("page", "1");
        } else {
            // Depends on an earlier TOP load having stored "page"; example: after page 1 has
            // loaded, this asks for page 2.
            int page = Integer.parseInt(params.get("page"));
            page++;
            params.put("page", String.valueOf(page));
        }
        GeneralServiceBiz.getInstance(getApplicationContext())
                .getBirthday(params, new Observer<BaseResponse<BaseListResponseData<BirthDayBean>>>() {
                    @Override public void onCompleted() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                    @Override public void onError(Throwable e) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        // Rolls back by one from the value "page" holds now, so a failed request
                        // for page 3 leaves it at 2 and the next bottom pull asks for 3 again.
                        if (direction != SwipyRefreshLayoutDirection.TOP) {
                            int page = Integer.parseInt(params.get("page"));
                            params.put("page", String.valueOf(page - 1));
                        }
                        ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                        emptyView.setEmptyViewImageResource(R.mipmap.def_empty_nework_err);
                        emptyView.setNetErrorView(e);
                    }

                    @Override public void onNext(BaseResponse<BaseListResponseData<BirthDayBean>> result) {
                        if (Constants.RESPONSE_OK.equals(result.getCode())) {
                            // With a total of zero the count text is left unchanged rather than
                            // set to zero.
                            if(result.getData().getTotal() !=0){
                                tv_numbers.setText("有" + result.getData().getTotal() + "位小伙伴今天过生日");
                            }

                            // Points are handed to the adapter as a string on every successful
                            // page, before the rows are replaced or appended.
                            birthdayAdapter.setPoints(result.getData().getPoints()+"");
                            if (direction == SwipyRefreshLayoutDirection.TOP) {
                                birthdayAdapter.setNewData(result.getData().getList());
                            } else {
                                birthdayAdapter.addData(result.getData().getList());
                                birthdayAdapter.loadMoreComplete();
                                // Redraws every row, including those already shown, after the new
                                // page is appended.
                                birthdayAdapter.notifyDataSetChanged();
                            }
                            // Example: with a total of 25 and a page size of 20, page 1 leaves 20
                            // rows and BOTH keeps load-more; after page 2 the adapter holds 25 and
                            // only TOP stays.
                            if (birthdayAdapter.getData().size() == result.getData().getTotal()) {
                                mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
                            } else {
                                mSwipeRefreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
                            }
                            // Only when nothing has loaded is the empty view set to the no-data
                            // image and title, replacing any network-error state from an earlier
                            // failure.
                            if (birthdayAdapter.getData().size() == 0) {
                                emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
                                emptyView.setEmptyViewTitle(
                                        getResources().getString(R.string.app_no_data));
                            }
                        } else if (Constants.RESPONSE_RELOGIN.equals(result.getCode())) {
                            //被挤下线了
                            ToastView.showAutoDismiss(getApplicationContext(),
                                    result.getDescription());
                            LoginActivity.startActivityForceExit(BirthDayActivity.this);
                        } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(result.getCode())) {
                            ToastView.showAutoDismiss(getApplicationContext(),
                                    result.getDescription());
                        } else {
                            ToastView.showAutoDismiss(getApplicationContext(),
                                    result.getDescription());
                        }
                    }
                });
    }

    /**
     * Sends a gift and message to the user at adapter position pos, with a loading dialog shown
     * for the call and dismissed on completion or error. The target id is read from the row before
     * the request, and on success the same position is marked as sent and given the gift and
     * words, so the list is not refetched.
     */
    private void SubmitBirthdayGift(final String gift_type, final String words,final int pos) {
        ProgressDialogUtil.showLoadingDialog(BirthDayActivity.this,
                R.string.loading);
        // A local RequestParams that hides the field, so the gift fields never mix with the list's
        // paging state.
        RequestParams params = new RequestParams();
        params.put("gift_type", gift_type);
        params.put("words", words);
        // The id is sent as a string built from the row's getId(), with "" appended.
        params.put("to_user",birthdayAdapter.getData().get(pos).getId()+"" );
        GeneralServiceBiz.getInstance(getApplicationContext())
                .SubmitBirthdayGift(params, new Observer<BaseResponse>() {
                    @Override public void onCompleted() {
                        ProgressDialogUtil.dismissLoadingDialog();
                    }

                    @Override public void onError(Throwable e) {
                        ProgressDialogUtil.dismissLoadingDialog();
                        ToastView.showNetWorkExceptionAutoDissmiss(getApplicationContext(), e);
                    }

                    @Override public void onNext(BaseResponse result) {
                        if (Constants.RESPONSE_OK.equals(result.getCode())) {
                            // Status 1 is the value this code writes after a successful send; the
                            // row's gift and message are replaced with what was just submitted.
                            birthdayAdapter.getData().get(pos).setGift_status(1);
                            birthdayAdapter.getData().get(pos).setBirth_info(words);
                            birthdayAdapter.getData().get(pos).setBirth_gift(gift_type);
                            birthdayAdapter.notifyDataSetChanged();
                        } else if (Constants.RESPONSE_RELOGIN.equals(result.getCode())) {
                            //被挤下线了
                            ToastView.showAutoDismiss(getApplicationContext(),
                                    result.getDescription());
                            LoginActivity.startActivityForceExit(BirthDayActivity.this);
                        } else if (Constants.RESPONSE_NO_PERMISSIONS.equals(result.getCode())) {
                            ToastView.showAutoDismiss(getApplicationContext(),
                                    result.getDescription());
                        } else {
                            ToastView.showAutoDismiss(getApplicationContext(),
                                    result.getDescription());
                        }
                    }
                });
    }

    /**
     * A non-empty constant, so the analytics calls in onResume and onPause always run.
     */
    @Override public String getPageId() {
        return "page_birthday_bless_list";
    }

}
