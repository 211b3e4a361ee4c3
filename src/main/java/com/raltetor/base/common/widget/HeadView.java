/*
 * Builds a title bar with two left icons, a left text, a title, three right icons and a right
 * text, all inflated from one layout. Only the AttributeSet constructor, the one used when
 * inflating from XML, inflates and caches the children, so the other two constructors leave every
 * field null. Each setter shows one slot, sets its image or text and wraps an
 * OnButtonClickListener in a click listener, and the matching Gone methods hide that slot again.
 * The right text keeps a timestamp field across clicks to drop rapid repeats.
 */
package com.raltetor.base.common.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltetor.base.common.R;

public class HeadView extends LinearLayout{
	private static final String TAG = "HeadView";

	private ImageView mLeft;
	private ImageView mLeft2;
	private TextView head_right_text;
		private TextView head_left_text;
		private ImageView mRightImg1;
		private ImageView mRightImg2;
		private ImageView mRightImg3;

		private TextView mTitle;

		private Context mContext;
		/**
		 * Starting at zero makes the first click always pass, since any current time minus zero
		 * exceeds one second.
		 */
		private long rightTextViewLastClickTime = 0;

	public HeadView(Context context) {
		super(context);
	}

	public HeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
        mContext = context;
        LayoutInflater factory = LayoutInflater.from(context);
        factory.inflate(R.layout.head_view, this);
        initView();
	}

	public HeadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void initView(){
		mLeft = findViewById(R.id.head_left_img);
		mLeft2 = findViewById(R.id.head_left_img2);
		mTitle = findViewById(R.id.head_text_title);
		mRightImg1 = findViewById(R.id.head_right_img1);
		mRightImg2 = findViewById(R.id.head_right_img2);
		mRightImg3 = findViewById(R.id.head_right_img3);
		head_right_text = findViewById(R.id.head_right_text);
		head_left_text = findViewById(R.id.head_left_text);
    }

	@Override
	public void setBackgroundColor(int color) {
		super.setBackgroundColor(color);
	}
	
	/**
	 * With a null listener the click finishes the host, so the Context given to the constructor
	 * must then be an Activity, or the cast throws ClassCastException.
	 */
	public void setLeftBtn(int resid,final OnButtonClickListener listener){
		mLeft.setVisibility(View.VISIBLE);
		mLeft.setImageResource(resid);
        mLeft.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (listener == null) {
                    ((Activity) mContext).finish();
                } else {
                    listener.onClick(v);
                }
            }
        });
	}
	
	public void setLeftTwoBtn(int resid,final OnButtonClickListener listener){
		mLeft2.setVisibility(View.VISIBLE);
		mLeft2.setImageResource(resid);
		mLeft2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike setLeftBtn, a null listener here makes the click do nothing.
				if(listener!=null)
					listener.onClick(v);
			}
		});
	}
	/**
	 * INVISIBLE keeps the icon's space in the layout. The right-two, right-three and right-text
	 * methods use GONE instead, which frees that space.
	 */
	public void setLeftBtnGone(){
		mLeft.setVisibility(View.INVISIBLE);
		
		
	}
	public void setLeftTwoBtnGone(){
		mLeft2.setVisibility(View.INVISIBLE);
	}
	/**
	 * listener is called without a null check, so it must be non-null. The same holds for the
	 * other right buttons and for setLeftTwoText.
	 */
	public void setRightOneBtn(int resid,final OnButtonClickListener listener){
		mRightImg1.setVisibility(View.VISIBLE);
		mRightImg1.setImageResource(resid);
		mRightImg1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onClick(v);
			}
		});
	}
	public void setRightOneBtnGone(){
		mRightImg1.setVisibility(View.INVISIBLE);
	}

	public void setRightOneBtnVisible(){
		mRightImg1.setVisibility(View.VISIBLE);
	}
	public void setLeftTwoText(String text,final OnButtonClickListener listener){
		head_left_text.setVisibility(View.VISIBLE);
		head_left_text.setText(text);
		head_left_text.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onClick(v);
			}
		});
	}
	
	/**
	 * Changes only the text and leaves visibility alone, unlike setLeftTwoText.
	 */
	public void setLeftText(String text){
		head_left_text.setText(text);
	}
	
	public void setRightTwoBtn(int resid,final OnButtonClickListener listener){
		mRightImg2.setVisibility(View.VISIBLE);
		mRightImg2.setImageResource(resid);
		mRightImg2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onClick(v);
			}
		});
	}
	public void setRightThreeBtn(int resid,final OnButtonClickListener listener){
		mRightImg3.setVisibility(View.VISIBLE);
		mRightImg3.setImageResource(resid);

		mRightImg3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onClick(v);
			}
		});
	}

	/**
	 * Shows the icon without touching its click listener, so a listener set earlier by
	 * setRightThreeBtn stays active.
	 */
	public void setRightThreeRes(int resid){
		mRightImg3.setVisibility(View.VISIBLE);
		mRightImg3.setImageResource(resid);
	}

	/**
	 * Getting either of these views also makes it visible.
	 */
	public TextView getRightOneTextView(){
		head_right_text.setVisibility(View.VISIBLE);
		return head_right_text;
	}
	public ImageView getRightOneBtn(){
		mRightImg1.setVisibility(View.VISIBLE);
		return mRightImg1;
	}

	public ImageView getLeftBtn(){
		return mLeft;
	}

	public void setTitle(String title){
		mTitle.setText(title);
		mTitle.setVisibility(View.VISIBLE);
		
	}

	/**
	 * textColor is a color resource id resolved through getResources, not an ARGB value.
	 */
	public void setTitleColor(int textColor){
		mTitle.setTextColor(getResources().getColor(textColor));
	}
	public void setRightTwoBtnGone(){
		mRightImg2.setVisibility(View.GONE);

	}
	public void setRightThreeBtnGone(){
		mRightImg3.setVisibility(View.GONE);

	}
	public void setRightText(String text, final OnButtonClickListener listener){
		head_right_text.setVisibility(View.VISIBLE);
		head_right_text.setText(text);
		head_right_text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// ignore clicks within one second of the previous one
				long currentTime = System.currentTimeMillis();
				// For example, clicks at 5000 ms and 5800 ms differ by 800, so the second is
				// dropped. The timestamp still moves to 5800, so a third click at 6500 is dropped
				// too, and steady tapping under a second apart never gets through.
				if(currentTime - rightTextViewLastClickTime > 1000) {
					listener.onClick(v);
				}
				rightTextViewLastClickTime = currentTime;
			}
		});
	}

	/**
	 * false disables the text so it delivers no clicks and switches it to the unclickable color
	 * resource. true restores both.
	 */
	public void setRightTextStatue(boolean isclick){
		if(isclick){
			head_right_text.setEnabled(true);
			head_right_text.setTextColor(getResources().getColor(R.color.color_save_btn));
		}else{
			head_right_text.setEnabled(false);
			head_right_text.setTextColor(getResources().getColor(R.color.color_unclick_save_btn));
		}
	}
	public void setRightTextGone(){
		head_right_text.setVisibility(View.GONE);
	}

	
	public  interface OnButtonClickListener {
		void onClick(View v);
	}
}
