/*
 * Feeds the horizontal thumbnail strip: each row loads one path through the given Glide
 * RequestManager, and only the row at the selected index shows a border. The host pushes data with
 * setNewData and moves the highlight with setSelectItem, and both redraw every row. Taps flow back
 * to the host through OnItemClickListener with the tapped row's index. Nothing is shown until
 * setNewData supplies a list.
 */
package me.iwf.photopicker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import me.iwf.photopicker.R;

/**
 * 底部图片选择适配器
 */

public class HorizontalPicSelectAdapter extends RecyclerView.Adapter<HorizontalPicSelectAdapter.PicViewHolder> {
    private Context mContext;
    private RequestManager mGlide;
    private List<String> mData;
    /**
     * Starts at 0 to match the pager's first page; only the row at this index shows its border.
     */
    private int currentSelectIndex = 0;
    private OnItemClickListener itemClickListener;

    public HorizontalPicSelectAdapter(Context context, RequestManager glide) {
        mContext = context;
        mGlide = glide;
    }

    @Override
    public PicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.__picker_item_horizontal_pic, parent, false);
        return new PicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PicViewHolder holder, final int currentIndex) {
        // Visibility is set in both branches because recycled holders may still carry a border
        // from another row.
        if (currentSelectIndex == currentIndex) {
            holder.view_border.setVisibility(View.VISIBLE);
        } else {
            holder.view_border.setVisibility(View.GONE);
        }
        //加载图片
        RequestOptions options = new RequestOptions();
        // Thumbnails are capped at 800x800, with no transformation or animation. A placeholder
        // shows while loading and a broken-image icon on failure.
        options.dontAnimate().dontTransform().override(800, 800)
                .placeholder(R.drawable.__picker_ic_photo_black_48dp)
                .error(R.drawable.__picker_ic_broken_image_black_48dp);
        // thumbnail(0.1f) first shows the same image at one tenth of the target size while the
        // full request loads.
        mGlide.setDefaultRequestOptions(options).load(mData.get(currentIndex)).thumbnail(0.1f).into(holder.iv_pic);
        //点击监听
        holder.rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is the position captured at bind time, and without a listener a tap
                // does nothing.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(currentIndex);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns 0 until setNewData is called, so the strip starts empty.
        if (mData != null) {
            return mData.size();
        }
        return 0;
    }

    /**
     * 新设置数据
     */
    public void setNewData(List<String> data) {
        // Keeps the caller's list itself rather than a copy, then redraws every row.
        this.mData = data;
        notifyDataSetChanged();
    }

    public List<String> getData() {
        return mData;
    }

    /**
     * 设置选中位置
     */
    public void setSelectItem(int currentIndex) {
        this.currentSelectIndex = currentIndex;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        itemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int currentIndex);
    }

    public class PicViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_pic;
        private RelativeLayout rl_item;
        private View view_border;

        public PicViewHolder(View itemView) {
            super(itemView);
            rl_item = itemView.findViewById(R.id.rl_item);
            iv_pic = itemView.findViewById(R.id.iv_pic);
            view_border = itemView.findViewById(R.id.view_border);
        }
    }

}
