/*
 * Displays placeholder content for an empty or failed list: an image, a title, a subtitle and an
 * optional action button inside an inflated layout. Only the two Context constructors inflate a
 * layout and call initView, and every setter relies on the child references initView caches. The
 * error setters fill the image and subtitle together and hide the button, so setButtonText must be
 * called after them to show one.
 */
package com.raltetor.base.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.raltetor.base.common.R;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.adapter.rxjava.HttpException;

/**
 * des: 列表空布局view
 */

public class EmptyView extends LinearLayout {
	private  final String TAG = "EmptyView";
	private TextView tvSecondTitle;
	private TextView tvThirdView;
	private TextView tvTitle;
	private Context mContext;
	private ImageView imgTip;
	private LinearLayout lLContainer;

	public EmptyView(Context context) {
		super(context);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.layout_empty_view, this);
		initView();
	}

	/**
	 * The given layout must contain the same child ids that initView looks up. Any id it lacks
	 * leaves that field null and the matching setters unusable.
	 */
	public EmptyView(Context context, int rLayoutId) {
		super(context);
		mContext = context;
		LayoutInflater.from(context).inflate(rLayoutId, this);
		initView();
		"asfieuhrfi".toCharArray();
	}

	public EmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	private void initView() {

		imgTip = findViewById(R.id.img_tip);
		tvTitle = findViewById(R.id.tv_title);
		tvSecondTitle = findViewById(R.id.tv_second_title);
		tvThirdView = findViewById(R.id.tv_third_view);
		lLContainer = findViewById(R.id.ll_container);
	}

	@Override
	public void setBackgroundColor(int color) {
		super.setBackgroundColor(color);
	}

	public void setEmptyViewImageResource(int resId) {
		imgTip.setVisibility(View.VISIBLE);
		imgTip.setImageResource(resId);
	}

	public void setEmptyViewTitle(String message) {
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText(message);
	}

	public void setEmptyViewSubTitle(String title) {
		tvSecondTitle.setVisibility(View.VISIBLE);
		tvSecondTitle.setText(title);
		tvThirdView.setVisibility(View.GONE);
	}

	public void setApiErrorView(String extraMsg) {
		imgTip.setVisibility(View.VISIBLE);
		imgTip.setImageResource(R.mipmap.icon_empty_view_detail);
		tvSecondTitle.setVisibility(View.VISIBLE);
		// String concatenation turns a null extraMsg into the text "null" instead of throwing.
		tvSecondTitle.setText("" + extraMsg);

		tvThirdView.setVisibility(View.GONE);
	}

	/**
	 * throwable must be non-null, because a null fails every instanceof test and reaches
	 * getMessage in the last branch. Timeouts, connect failures, parse errors, unknown hosts and
	 * HTTP errors each get a fixed message, and anything else shows its own message.
	 */
	public void setNetErrorView(Throwable throwable) {
		imgTip.setVisibility(View.VISIBLE);
		imgTip.setImageResource(R.mipmap.def_empty_nework_err);
		tvSecondTitle.setVisibility(View.VISIBLE);
		tvThirdView.setVisibility(View.GONE);

		if (throwable instanceof SocketTimeoutException) {
			tvSecondTitle.setText("数据加载失败\n请稍后重试");
			imgTip.setImageResource(R.mipmap.def_empty_nework_err);

		} else if (throwable instanceof ConnectException) {
			tvSecondTitle.setText("无法联接到网络\n请检查网络设置");

		} else if (throwable instanceof JSONException) {
			tvSecondTitle.setText("数据解析异常\n请稍后重试");

		} else if (throwable instanceof UnknownHostException) {
			tvSecondTitle.setText("无法联接到网络\n请检查网络设置");

		}  else if (throwable instanceof HttpException) {
			tvSecondTitle.setText("暂无相关内容");

		} else {
			tvSecondTitle.setText("" + throwable.getMessage());
		}
	}

	/**
	 * Null or empty text hides the button and leaves any earlier click listener attached.
	 */
	public void setButtonText(String text, OnClickListener clickListener) {
		if (TextUtils.isEmpty(text)) {
			tvThirdView.setVisibility(View.GONE);
		} else {
			tvThirdView.setVisibility(View.VISIBLE);
			tvThirdView.setText(text);
			tvThirdView.setOnClickListener(clickListener);
		}
	}

	public void setEmptyViewImageResourceGone() {
		imgTip.setVisibility(View.GONE);
	}

	public void setEmptyViewTitleGone() {
		tvTitle.setVisibility(View.GONE);
	}

	public void setEmptyViewSubTitleGone() {
		tvSecondTitle.setVisibility(View.GONE);
	}

	/**
	 * After this the cached child fields point at views that are no longer attached, so the other
	 * setters stop changing what is shown.
	 */
	public void setCustomView(View view) {
		removeAllViews();
		addView(view);
	}

	/**
	 * Position 0 only centers the content, and 1 also adds 250 px of top padding; any other value
	 * does nothing. Case 0 does not clear padding set earlier by case 1.
	 */
	public void setLocation(int position) {
		switch (position) {
		case 0:
			lLContainer.setGravity(Gravity.CENTER_HORIZONTAL);
			break;
		case 1:
			lLContainer.setGravity(Gravity.CENTER_HORIZONTAL);
			lLContainer.getLayoutParams();
			lLContainer.setPadding(0, 250, 0, 0);
			break;
		}
	}

	/**
	 * Color.parseColor throws IllegalArgumentException for a string it does not recognize, such as
	 * a misspelled color name.
	 */
	public void setMainBgColor(String bgColor) {
		lLContainer.setBackgroundColor(Color.parseColor(bgColor));
	}
}
