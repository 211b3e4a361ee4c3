/*
 * Feeds a ViewPager with one fragment per PhotoQualityBean in a list shared with the caller. A
 * bean with a non-empty video path gets a VideoPlayerFragment, and any other bean gets a
 * PhotoViewFragment. It records the primary fragment and position, and passes fragment gestures on
 * to an ImageViewClickInterface. notifyDataSetChanged and getItemPosition together force every
 * page to be rebuilt after a data change.
 */
package com.lorlaren.dyrs.life.widget.addphoto;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.raltetor.base.common.widget.photoview.ImageViewClickInterface;
import com.lorlaren.dyrs.life.pages.video.bean.PhotoQualityBean;
import com.lorlaren.dyrs.life.pages.video.videoPlayer.VideoPlayerFragment;

import java.util.List;

/**
 * photo adapter
 */
public class PhotoViewAdapter extends FragmentStatePagerAdapter {

    private List<PhotoQualityBean>    photoList;
    ImageViewClickInterface       viewClickInterface;
    private Fragment              mCurrentFragment;
    /**
     * Countdown of pages still to be reported as POSITION_NONE after the latest
     * notifyDataSetChanged.
     */
    private int                   mChildCount = 0;
    private Context               mContext;
    private int                   mPosition;
    

    public PhotoViewAdapter(FragmentManager fragmentManager, Context context, List<PhotoQualityBean> photoList, ImageViewClickInterface viewClickInterface) {
        super(fragmentManager);
        this.photoList = photoList;
        mContext = context;
        this.viewClickInterface=viewClickInterface;
    }

    @Override
    public void notifyDataSetChanged() {
        // 记录总数，使 getItemPosition 让所有页面重新创建
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }
    
    @Override  
    public int getItemPosition(Object object) {  
        // For four items the first four calls return POSITION_NONE, so the pager destroys and
        // recreates each page through getItem. Later calls fall back to the default result, which
        // keeps pages in place.
        if (mChildCount > 0) {  
            mChildCount--;  
            return POSITION_NONE; 
        }   
        return super.getItemPosition(object);  
    }

    @Override
    public int getCount() {
        return photoList.size();
    }

    @Override
    public Fragment getItem(int i) {
        // Created and given this adapter before the type check; the video branch returns its own
        // fragment instead.
        PhotoViewFragment fragment = new PhotoViewFragment();
        fragment.setAdapter(this);

            PhotoQualityBean bean = photoList.get(i);
            String path = bean.getVideoPath();
            if(!TextUtils.isEmpty(path)){
                VideoPlayerFragment videoPlayerFragment=new VideoPlayerFragment();
                Bundle bundle1 = new Bundle();
                bundle1.putString("path",path);
                bundle1.putString("title", "");
                videoPlayerFragment.setArguments(bundle1);
                return videoPlayerFragment;
            }else {
                Bundle bundle = new Bundle();
                bundle.putSerializable("photo_quality_bean", bean);
                fragment.setArguments(bundle);
            }

        return fragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Cast to the Fragment base type because a page may be either a photo or a video fragment.
        mCurrentFragment = (Fragment) object;
        mPosition = position;

    }


    public Fragment getCurrentFragment() {
        return mCurrentFragment;
    }

    public int getCurrentIndex() {
        return mPosition;
    }

    /**
     * Sends a fragment's image tap to the click callback; PhotoPageActivity closes on it.
     */
    public void switchFooter () {
        viewClickInterface.onGestureImageViewClick();
    }

    public void exitFullScreen() {
        viewClickInterface.onClickExitFullScreen();
    }
    public void showDelete() {
        viewClickInterface.onShowDelete();
    }
}
