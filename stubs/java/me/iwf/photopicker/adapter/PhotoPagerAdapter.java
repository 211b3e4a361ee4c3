// Stand-in for PhotoPicker's PhotoPagerAdapter: the pages of the preview pager, one image per
// path, loaded with the Glide request manager given.
package me.iwf.photopicker.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;

import java.util.List;

/**
 * Shows each photo path fitted into a page.
 */
public class PhotoPagerAdapter extends PagerAdapter {

    private final RequestManager mGlide;
    private List<String> mPaths;

    public PhotoPagerAdapter(RequestManager glide, List<String> paths) {
        mGlide = glide;
        mPaths = paths;
    }

    /** Shows the given paths; pages already built are rebuilt. */
    public void setNewData(List<String> paths) {
        mPaths = paths;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mPaths == null ? 0 : mPaths.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A plain ImageView cannot be pinch-zoomed, unlike the library's PhotoView pages.
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mGlide.load(mPaths.get(position)).into(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        mGlide.clear(view);
        container.removeView(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // A replaced path must be drawn again, so no page is kept across setNewData.
        return POSITION_NONE;
    }
}
