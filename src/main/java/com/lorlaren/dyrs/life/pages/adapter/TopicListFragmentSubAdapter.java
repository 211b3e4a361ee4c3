/*
 * A BaseAdapter over a topic list given at construction. It inflates one cover-and-name cell per
 * topic and reuses recycled views through a ViewHolder stored as the view's tag. Each bind resizes
 * the cover so that two cells plus spacing fit across the screen, then loads the cover image.
 */
package com.lorlaren.dyrs.life.pages.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltetor.base.common.utils.ActivityUtil;
import com.raltetor.base.common.utils.DensityUtil;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.TopicDiscussBean;
import com.lorlaren.dyrs.life.utils.image.ImageManager;

import java.util.List;

public class TopicListFragmentSubAdapter extends BaseAdapter {
    private final LayoutInflater layoutInflater;
    /**
     * Held by reference, so the count and items follow the caller's list, and changes to it need
     * notifyDataSetChanged.
     */
    private final List<TopicDiscussBean> mData;
    private final Context context;

    public TopicListFragmentSubAdapter(Context activity, List<TopicDiscussBean> galleryPhotoList) {
        context = activity;
        mData = galleryPhotoList;
        layoutInflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public TopicDiscussBean getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View view = convertView;
        // A fresh view gets its child lookups cached in a ViewHolder tag; a recycled view reads
        // them back instead of calling findViewById again.
        if (convertView == null) {
            holder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.item_topic_list_type, null);
            holder.ivCoverImg = view.findViewById(R.id.iv_cover_img);
            holder.tvName = view.findViewById(R.id.tv_name);
            holder.tvInfo = view.findViewById(R.id.tv_info);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ViewGroup.LayoutParams layoutParams= holder.ivCoverImg.getLayoutParams();
        // The width is half of the screen width less 45 dp, and the height is half of 160 dp. On a
        // 1080-pixel screen where 45 dp is 135 pixels, the width is 472 after integer division.
        layoutParams.width=(ActivityUtil.getScreenWidth(context)- DensityUtil.dp2px(context,45))/2;
        layoutParams.height=(DensityUtil.dp2px(context,200)-DensityUtil.dp2px(context,40))/2;
        holder.ivCoverImg.setLayoutParams(layoutParams);
        ImageManager.getInstance().showImage(context, mData.get(position).getCover_img(), holder.ivCoverImg);
        holder.tvName.setText(mData.get(position).getName());
        return view;
    }

    /**
     * Child views of one cell, kept in the view's tag between binds.
     */
    public static class ViewHolder {
        public ImageView ivCoverImg;
        public TextView tvName;
        public TextView tvInfo;
    }
}
