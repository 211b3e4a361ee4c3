/*
 * Feeds an upload grid in which the add tile follows the photos until nine or more paths are
 * listed. Cells are square, each a third of the screen width left after 60 dp. Each bind reads
 * upload state from upLoadStatue (1 uploaded, 2 failed, absent still uploading) to set the spinner
 * and failure icon. The pending set holds grid positions rather than paths, and it counts failed
 * cells as well as uploading ones. The cover choice moves through coverListener, isCoverUrl and
 * isClickCover: the first cell is the cover until one is set or clicked.
 */
package com.lorlaren.dyrs.life.widget.addphoto;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltetor.base.common.utils.AppUtils;
import com.raltetor.base.common.utils.DensityUtil;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.utils.image.ImageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AddImageGridLastButtonAdapter_copy extends BaseAdapter {
    private final LayoutInflater layoutInflater;
    private final List<String> mData;
    private final Context context;
    private View.OnClickListener listener;
    private Map<String, Integer> upLoadStatue = new HashMap<>();
    /**
     * Positions of cells bound while uploading or failed; a position leaves only when its path is
     * bound as uploaded.
     */
    private Set<Integer> upLoadings = new HashSet<>();

    public AddImageGridLastButtonAdapter_copy(Context activity, List<String> galleryPhotoList, View.OnClickListener listener) {
        this.context = activity;
        this.mData = galleryPhotoList;
        this.listener = listener;
        layoutInflater = LayoutInflater.from(activity);
    }

    private ISetCoverListener coverListener;

    public void setBtnVisiable(ISetCoverListener coverListener) {
        this.coverListener = coverListener;
    }

    private String isCoverUrl = "";

    /**
     * A non-empty url stops the first cell from claiming the cover, and the listener is notified
     * at once, even with null or empty.
     */
    public void setMainUrl(String url) {
        this.isCoverUrl = url;
        this.isClickCover = url != null && url.length() > 0;
        if (coverListener != null) {
            coverListener.onSetCover(url);
        }
    }

    public String getMainUrl() {
        return isCoverUrl;
    }

    /**
     * 获取列表行数
     *
     * @return
     */
    @Override
    public int getCount() {
        int count = (null == this.mData ? 1 : this.mData.size() + 1);
        // Example: four paths give 5 items, counting the add tile, while nine or ten paths give 9
        // or 10 items with no add tile.
        return (this.mData.size() >= 9) ? (this.mData.size()) : count;
    }

    /**
     * 获取对应项
     *
     * @param position
     * @return
     */
    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    /**
     * 获取行ID
     *
     * @param position
     * @return
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 获取View视觉样式
     *
     * @param position
     * @param convertView
     * @param parent
     * @return
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            v = layoutInflater.inflate(R.layout.item_add_photo, null);
            holder.imageView = v.findViewById(R.id.imageView);
            holder.iv_delete = v.findViewById(R.id.iv_delete);
            holder.progressBar = v.findViewById(R.id.progressBar);
            holder.iv_up_fail = v.findViewById(R.id.iv_up_fail);
            holder.tvAddPhotoBtn = v.findViewById(R.id.tv_add_photo_btn);
            // On a 1080 px screen at density 3, 60 dp is 180 px, so each cell is (1080 - 180) / 3
            // = 300 px square.
            int gvw = (AppUtils.getScreenWidth(context) - DensityUtil.dp2px(
                    context, 60.0F)) / 3;
            ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(gvw, gvw);

            v.setLayoutParams(param);

            v.setTag(holder);
        } else {
            v = convertView;
            holder = (ViewHolder) v.getTag();
        }

        // Reset before branching so a recycled view never keeps a stale failure icon, and this
        // covers the add tile too.
        holder.iv_up_fail.setVisibility(View.GONE);
        if (null != mData && position < mData.size()) {

            final String photoUrl = mData.get(position);

            // Network and local paths load the same way, with no url trimming.
            if (URLUtil.isNetworkUrl(photoUrl)) {
                ImageManager.getInstance().showImage(context, photoUrl,
                        holder.imageView);
            } else {
                ImageManager.getInstance().showImage(context, photoUrl,
                        holder.imageView);
            }

            if (coverListener != null) {//编辑页面
                holder.tvAddPhotoBtn.setVisibility(View.VISIBLE);
                // Until a cover is chosen, cell 0 is reported as the cover every time it is bound.
                if (position == 0 && !isClickCover) {//默认第一个为封面
                    isCoverUrl = photoUrl;
                    coverListener.onSetCover(photoUrl);
                    holder.tvAddPhotoBtn.setOnClickListener(null);
                    holder.tvAddPhotoBtn.setText("封面");
                    holder.tvAddPhotoBtn.setBackgroundColor(Color.parseColor("#99FF5355"));
                } else {
                    // A click makes this path the cover for good, reports it and redraws so the
                    // old cover's label changes back.
                    holder.tvAddPhotoBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isCoverUrl = photoUrl;
                            coverListener.onSetCover(isCoverUrl);
                            isClickCover = true;
                            notifyDataSetChanged();
                        }
                    });
                    if (photoUrl.equals(isCoverUrl)) {
                        holder.tvAddPhotoBtn.setText("封面");
                        holder.tvAddPhotoBtn.setBackgroundColor(Color.parseColor("#99FF5355"));
                    } else {
                        holder.tvAddPhotoBtn.setText("设为封面");
                        holder.tvAddPhotoBtn.setBackgroundColor(Color.parseColor("#99000000"));
                    }

                }
            }

            holder.iv_delete.setVisibility(View.VISIBLE);
            // A failed position is added to the pending set just like an uploading one, so
            // getUpLoadings counts both.
            if (upLoadStatue.containsKey(photoUrl) && upLoadStatue.get(photoUrl) == 1) {
                holder.progressBar.setVisibility(View.GONE);
                if (upLoadings.contains(position)) {
                    upLoadings.remove(position);
                }
            } else if (upLoadStatue.containsKey(photoUrl) && upLoadStatue.get(photoUrl) == 2) {
                holder.iv_up_fail.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
                upLoadings.add(position);
            } else {
                holder.progressBar.setVisibility(View.VISIBLE);
                upLoadings.add(position);

            }


        } else {
            // The add tile has no cover button, delete icon or spinner.
            holder.tvAddPhotoBtn.setVisibility(View.GONE);

            ImageManager.getInstance().showImage(context, R.mipmap.ic_add_photo,
                    holder.imageView);
            holder.iv_delete.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
        }

        // 设置Tag
        holder.imageView.setTag(R.id.tag_first, position);
        holder.imageView.setOnClickListener(listener);
        holder.iv_delete.setTag(R.id.tag_first, position);
        holder.iv_delete.setOnClickListener(listener);
        holder.iv_up_fail.setTag(R.id.tag_first, position);
        holder.iv_up_fail.setOnClickListener(listener);

        return v;
    }

    /**
     * Reflects the latest binds and stays at zero after deletePhoto until the grid rebinds.
     */
    public int getUpLoadings() {
        return upLoadings.size();
    }

    /**
     * view holder
     */
    class ViewHolder {
        TextView tvAddPhotoBtn;
        ImageView iv_delete;
        ImageView imageView;
        ImageView iv_up_fail;
        ProgressBar progressBar;
    }

    public void uploadSuccess(String p) {
        upLoadStatue.put(p, 1);
        notifyDataSetChanged();
    }

    public void uploadFail(String p) {
        upLoadStatue.put(p, 2);
        notifyDataSetChanged();
    }

    /**
     * Dropping the state returns the path to uploading, so on refresh its spinner shows and its
     * position is counted again.
     */
    public void reload(String p) {
        upLoadStatue.remove(p);
        notifyDataSetChanged();
    }

    /**
     * 是否设置封面
     */
    private boolean isClickCover;

    public void deletePhoto(String p) {
        upLoadStatue.remove(p);
        // Positions shift after a removal; the refresh re-adds the items still uploading.
        upLoadings.clear();
    }

    /**
     * The order is HashMap iteration order and has no link to grid positions.
     */
    public List<String> getFail() {
        List<String> fail = new ArrayList<>();
        for (String name : upLoadStatue.keySet()) {
            if (upLoadStatue.get(name) == 2) {
                fail.add(name);
            }
        }
        return fail;
    }

    public List<String> getSuccess() {
        List<String> success = new ArrayList<>();
        for (String name : upLoadStatue.keySet()) {
            if (upLoadStatue.get(name) == 1) {
                success.add(name);
            }
        }
        return success;
    }
}
