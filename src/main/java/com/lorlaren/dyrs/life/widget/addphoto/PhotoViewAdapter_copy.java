/*
 * Same pager adapter as PhotoViewAdapter, but built over ImageModel items. Each page is a
 * PhotoViewFragment whose arguments carry the big and small image paths and the image size. It
 * uses the same countdown to rebuild all pages after notifyDataSetChanged, tracks the current
 * fragment and position, and passes gestures on to an ImageViewClickInterface.
 */
package com.lorlaren.dyrs.life.widget.addphoto;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.raltetor.base.common.widget.photoview.ImageViewClickInterface;
import com.lorlaren.dyrs.life.bean.ImageModel;

import java.util.List;

/**
 * photo adapter
 */
public class PhotoViewAdapter_copy extends FragmentStatePagerAdapter {

    private List<ImageModel>    photoList;
    ImageViewClickInterface       viewClickInterface;
    private PhotoViewFragment              mCurrentFragment;
    private int                   mChildCount = 0;
    private Context               mContext;
    private int                   mPosition;
    

    public PhotoViewAdapter_copy(FragmentManager fragmentManager, Context context, List<ImageModel> photoList, ImageViewClickInterface viewClickInterface) {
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
        // For n items the next n calls return POSITION_NONE, forcing every page to be recreated,
        // then the default result applies.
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
    	 PhotoViewFragment fragment = new PhotoViewFragment();
    	 ImageModel bean = photoList.get(i);
         Bundle bundle = new Bundle();
         // Full image and thumbnail paths go in separate keys, along with the width and height,
         // for the fragment to read.
         bundle.putString("imgFile", bean.getPath_big());
         bundle.putString("thumb_imgfile", bean.getPath_small());
         bundle.putInt("img_width", bean.getFile_width());
         bundle.putInt("img_height", bean.getFile_height());
         fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The cast holds because getItem creates only PhotoViewFragment pages.
        mCurrentFragment = (PhotoViewFragment) object;
        mPosition = position;

    }


    public PhotoViewFragment getCurrentFragment() {
        return mCurrentFragment;
    }

    public int getCurrentIndex() {
        return mPosition;
    }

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
