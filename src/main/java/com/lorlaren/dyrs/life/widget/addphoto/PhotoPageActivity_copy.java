/*
 * An older preview screen that keeps ImageModel items and hands the list over through
 * ImageViewSPUtil instead of Intent extras. startActivity saves the list and passes only the
 * position and delete flag. initParams reads both back before initView wires the pager, the
 * counter and the delete-button visibility. Here an id counts as missing when it is an empty or
 * null string.
 */
package com.lorlaren.dyrs.life.widget.addphoto;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltetor.base.common.widget.photoview.HackyViewPager;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.ImageModel;
import com.lorlaren.dyrs.life.pages.AppBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览
 */
public class PhotoPageActivity_copy extends AppBaseActivity {
	public static final int    BUILDINGPROJECTINFOFRAGMENT    = 1;
	public static final int    BUILDINGPROJECTRECORDSFRAGMENT = 2;

	public static final int    ADDBUILDRECORDSACTIVITY        = 3;
	/**
	 * Filled from ImageViewSPUtil data; its size is the denominator of the counter.
	 */
	private List<ImageModel>   photoList                      = new ArrayList<ImageModel>();
	private static final String      CURRENT_POSITION = "current_position";
	private static final String   ISCANDELETE      = "is_delete";

	private static final String ENGINEER_ID="engineer_id";
	
	private static final String ISFROM="isFrom";
	
	
	private PhotoViewAdapter   photViewAdapter;
	private ViewPager          viewPager;
	private int                mCurrentIndex;
	private TextView           tv_index;
	private ImageView          iv_delete;
	private ImageView          iv_back;

	private boolean            isCanDelete;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_photo_pager);
		initParams();
		initView();
	}

	private void initView() {

		tv_index = this.findViewById(R.id.tv_index);
		iv_delete = this.findViewById(R.id.iv_delete);
		iv_back = this.findViewById(R.id.iv_back);
		viewPager = (HackyViewPager) this.findViewById(R.id.view_pager);

		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		viewPager.setAdapter(photViewAdapter);
		viewPager.setCurrentItem(mCurrentIndex);
		// Counter is 1-based: index 0 of three items shows "1/3".
		tv_index.setText((mCurrentIndex + 1) + "/" + photoList.size());
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {

			}

			@Override
			public void onPageSelected(int i) {
				tv_index.setText((i + 1) + "/" + photoList.size());
				mCurrentIndex = i;
				if(isCanDelete){
					// Ids are strings here, so a null or empty id hides the delete button.
					if(TextUtils.isEmpty(photoList.get(mCurrentIndex).getId())){
						iv_delete.setVisibility(View.GONE);
					}else{
						iv_delete.setVisibility(View.VISIBLE);
					}
				}else{
					iv_delete.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});
		
		
		// Applies the visibility rule to the start page, which gets no onPageSelected call; with
		// deletion allowed it needs an item at mCurrentIndex.
		if(isCanDelete){
			if(TextUtils.isEmpty(photoList.get(mCurrentIndex).getId())){
				iv_delete.setVisibility(View.GONE);
			}else{
				iv_delete.setVisibility(View.VISIBLE);
			}
		}else{
			iv_delete.setVisibility(View.GONE);
		}

	}
	
	public static void startActivity(Context context,List<ImageModel> mData,int position, boolean isDelete){
		Intent intent = new Intent();
		intent.setClass(context, PhotoPageActivity_copy.class);
		intent.putExtra(CURRENT_POSITION, position);
		intent.putExtra(ISCANDELETE, isDelete);
		// The image list goes through ImageViewSPUtil rather than the Intent, and initParams reads
		// it back with the application context.
		ImageViewSPUtil.saveImageData(context, mData);
		context.startActivity(intent);
	}
	

	private void initParams() {
		Bundle bundle = this.getIntent().getExtras();
		// With no extras, mCurrentIndex and isCanDelete keep their defaults, 0 and false.
		if (bundle != null) {
			mCurrentIndex = bundle.getInt(CURRENT_POSITION, 0);
			isCanDelete=bundle.getBoolean(ISCANDELETE);
		}
		List<ImageModel> list=ImageViewSPUtil.getImageData(getApplication());
		if(list!=null && list.size()>0){
			photoList.addAll(list);
		}
	}

	@Override
	public String getPageId() {
		return null;
	}
}
