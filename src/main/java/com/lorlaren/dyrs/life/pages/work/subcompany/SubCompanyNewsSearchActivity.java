/*
 * Screen that searches one news category by title and lists matching news with paging. onCreate
 * wires the search bar first, then the list, then reads the category extras, because initData
 * writes the hint into the search field that initHeadView looked up. A search key press, a swipe
 * in either direction and the adapter's load-more callback all lead into getNewsData. getNewsData
 * reuses one params map across requests and keeps the current page number in it. Tapping a row
 * opens the detail screen for that news id, passing the category as an int.
 */
package com.lorlaren.dyrs.life.pages.work.subcompany;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.utils.ActivityUtil;
import com.raltetor.base.common.widget.EmptyView;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BaseListResponseData;
import com.lorlaren.dyrs.life.bean.BaseResponse;
import com.lorlaren.dyrs.life.bean.NewsBean;
import com.lorlaren.dyrs.life.net.GeneralServiceBiz;
import com.lorlaren.dyrs.life.net.RequestParams;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;
import com.lorlaren.dyrs.life.pages.mine.LoginActivity;
import com.lorlaren.dyrs.life.pages.work.NewsDetailActivity;
import com.lorlaren.dyrs.life.pages.work.NewsListAdapter;
import com.lorlaren.dyrs.life.utils.Constants;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;

import rx.Observer;

/**
 * 搜索新闻列表
 */
public class SubCompanyNewsSearchActivity extends AppBaseActivity {
	private SwipyRefreshLayout swipyContainer;
	private EmptyView emptyView;
	private RecyclerView recyclerView;
	private NewsListAdapter adapter;

	/**
	 * Reused for every request, so page, type and title persist between calls; load-more reads the
	 * previous page number back out of it.
	 */
	private RequestParams params = new RequestParams();
	private String type_name, type;
	/**
	 * Set only when the search key is pressed; until then requests go out with no title filter.
	 */
	private String keyword = ""; // 搜索字段
	private EditText etSearchInput;

	/**
	 * Both extras are read back in initData; type must parse as an integer, because the row click
	 * passes it through Integer.parseInt.
	 */
	public static void startActivity(Context fromContext, String type_name, String type) {
		Intent intent = new Intent();
		intent.setClass(fromContext, SubCompanyNewsSearchActivity.class);
		intent.putExtra("type_name", type_name);
		intent.putExtra("type", type);
		fromContext.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sub_company_news_search);

		initHeadView();

		initViews();

		initData();
	}

	private void initData() {
		if (getIntent() != null) {
			type_name = getIntent().getStringExtra("type_name");
			type = getIntent().getStringExtra("type");
			etSearchInput.setHint("搜索#" + type_name);
		}
	}

	private void initViews() {
		swipyContainer = findViewById(R.id.swipy_container);
		swipyContainer.setColorSchemeResources(R.color.color_theme, R.color.color_import_yellow);
		// A pull from the top reloads page 1 and a pull from the bottom fetches the next page;
		// both use whatever keyword was last searched.
		swipyContainer.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(final SwipyRefreshLayoutDirection direction) {
				getNewsData(direction);
			}
		});

		recyclerView = findViewById(R.id.recycler_view);
		recyclerView.setBackgroundResource(R.color.color_white);
		recyclerView.setNestedScrollingEnabled(false);
		recyclerView.setHasFixedSize(true);

		adapter = new NewsListAdapter();
		recyclerView.setAdapter(adapter);

		emptyView = new EmptyView(this);
		emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
		// Shown before any search; onNext and onError later swap the image and title for the
		// no-data or network-error state.
		emptyView.setEmptyViewTitle("请输入搜索内容");
		adapter.setEmptyView(emptyView);

		// Bound to the recycler so the adapter fires it as the last rows scroll into view; it
		// shares the paging path with a bottom swipe.
		adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
			@Override
			public void onLoadMoreRequested() {
				getNewsData(SwipyRefreshLayoutDirection.BOTTOM);
			}
		}, recyclerView);

		adapter.setNewData(new ArrayList<>());
		adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				NewsBean dataListBean = (NewsBean) adapter.getData().get(position);
				NewsDetailActivity.startActivity(SubCompanyNewsSearchActivity.this, String.valueOf(dataListBean.getId()),
						Integer.parseInt(type));
			}
		});
	}

	private void initHeadView() {
		etSearchInput = findViewById(R.id.et_search_input);
		etSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action starts a query; returning true consumes every
				// editor action, including ignored ones.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					keyword = etSearchInput.getText().toString().trim();
					// A blank or whitespace-only entry still overwrites keyword, so a later swipe
					// queries without a title filter.
					if (TextUtils.isEmpty(keyword)) {
						ToastView.showAutoDismiss(SubCompanyNewsSearchActivity.this, "请输入搜索内容");
					} else {
						ActivityUtil.hideSoft(SubCompanyNewsSearchActivity.this);
						getNewsData(SwipyRefreshLayoutDirection.TOP);
					}
				}
				return true;
			}
		});

		findViewById(R.id.tv_search_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * TOP resets the stored page to 1 and any other direction advances it by one, so "2" becomes
	 * "3". The requested page is captured so that a failure can step it back without undoing a
	 * reset made by a newer refresh.
	 */
	private void getNewsData(final SwipyRefreshLayoutDirection direction) {
		params.put("page_size", Constants.PAGE_SIZE);
		params.put("type", type);
		if (TextUtils.isEmpty(keyword)) {
			params.remove("title");
		} else {
			params.put("title", keyword);
		}
		if (direction == SwipyRefreshLayoutDirection.TOP) {
			if (!swipyContainer.isRefreshing()) {
				swipyContainer.setRefreshing(true);
			}
			params.put("page", "1");
		} else {
			int page = Integer.parseInt(params.get("page"));
			params.put("page", String.valueOf(page + 1));
		}
		final String requestedPage = params.get("page");
		GeneralServiceBiz.getInstance(this).getNewsData(params,
				new Observer<BaseResponse<BaseListResponseData<NewsBean>>>() {
					@Override
					public void onCompleted() {
						swipyContainer.setRefreshing(false);
					}

					@Override
					public void onError(Throwable e) {
						swipyContainer.setRefreshing(false);
						// Ends the load-more footer so it stops asking for more after a network
						// failure.
						adapter.loadMoreEnd();
						if (direction != SwipyRefreshLayoutDirection.TOP) {
							// A failed page "3" request puts the stored page back to "2", so the
							// next load-more asks for page 3 again.
							rollbackPage(requestedPage);
						}

						ToastView.showNetWorkExceptionAutoDissmiss(SubCompanyNewsSearchActivity.this, e);
						emptyView.setEmptyViewImageResource(R.mipmap.def_empty_nework_err);
						emptyView.setNetErrorView(e);
					}

					@Override
					public void onNext(BaseResponse<BaseListResponseData<NewsBean>> baseResponse) {
						if (Constants.RESPONSE_OK.equals(baseResponse.getCode())) {
							// A TOP result replaces the list; any other direction appends the next
							// page.
							if (direction == SwipyRefreshLayoutDirection.TOP) {
								adapter.setNewData(baseResponse.getData().getList());
							} else {
								adapter.addData(baseResponse.getData().getList());
							}
							adapter.loadMoreComplete();
							// With a total of 25 and 25 rows loaded, paging ends and the footer
							// shows no-more instead of requesting again.
							if (adapter.getData().size() >= baseResponse.getData().getTotal()) { // 没有更多数据
								adapter.loadMoreEnd();
							}
							// With under 10 rows loaded, load-more is switched off whatever the
							// server total says.
							if (adapter.getData().size() < 10) { // 少于10条,禁止上拉加载
								adapter.setEnableLoadMore(false);
							}
							if (adapter.getData().size() == 0) {
								emptyView.setEmptyViewImageResource(R.mipmap.def_empty_data);
								emptyView.setEmptyViewTitle(getResources().getString(R.string.app_no_data));
							}
						} else if (Constants.RESPONSE_RELOGIN.equals(baseResponse.getCode())) {
							ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
							LoginActivity.startActivityForceExit(SubCompanyNewsSearchActivity.this);
						} else if (Constants.RESPONSE_NO_PERMISSIONS.equals(baseResponse.getCode())) {
							ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
						} else {
							ToastView.showAutoDismiss(getApplicationContext(), baseResponse.getDescription());
						}
						// Any non-OK code on a paging request undoes the page advance and marks
						// the footer as failed.
						if (!Constants.RESPONSE_OK.equals(baseResponse.getCode()) && direction != SwipyRefreshLayoutDirection.TOP) {
							rollbackPage(requestedPage);
							adapter.loadMoreFail();
						}
					}
				});
	}

	/** Steps the page back after a failed load-more, unless a refresh reset it meanwhile. */
	private void rollbackPage(String requestedPage) {
		params.replace("page", requestedPage, String.valueOf(Integer.parseInt(requestedPage) - 1));
	}

	@Override
	public String getPageId() {
		return null;
	}
}
