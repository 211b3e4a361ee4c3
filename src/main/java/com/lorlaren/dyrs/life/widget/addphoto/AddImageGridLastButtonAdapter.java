/*
 * Backs a photo-upload grid in which each entry of the shared path list becomes a square cell,
 * followed by an add tile while the list is under the limit. Upload state arrives through
 * uploadSuccess, uploadFail, reload and clearUpLoadStatueMap, each of which refreshes the grid,
 * and it is kept per path in upLoadStatue. During getView that state becomes the spinner, the
 * failure icon and the pending set. When a cover listener is set, every photo cell also shows a
 * cover button, and the chosen cover is held in isCoverUrl and isClickCover. Video cells are
 * recognised by their cover path in videoItemMap, and serviceUrl supplies a server image path for
 * local photos that already have one.
 */
package com.lorlaren.dyrs.life.widget.addphoto;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltetor.base.common.utils.AppUtils;
import com.raltetor.base.common.utils.DensityUtil;
import com.raltetor.base.common.widget.NoScrollGridView;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.UploadPhotoBean;
import com.lorlaren.dyrs.life.pages.video.bean.VideoItem;
import com.lorlaren.dyrs.life.utils.image.ImageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AddImageGridLastButtonAdapter extends BaseAdapter {
    /**
     * Static, so it holds the context of the most recently constructed adapter and is shared with
     * Param.getLineSpacingDp.
     */
    private static Context context;
    private final LayoutInflater layoutInflater;
    /**
     * The caller's list itself is kept, so the caller's adds and removals show up after the next
     * notifyDataSetChanged.
     */
    private final List<String> mData;
    private View.OnClickListener listener;
    /**
     * Upload state per path: 1 means uploaded, 2 means failed, and a missing key means still
     * uploading.
     */
    private Map<String, Integer> upLoadStatue = new HashMap<>();
    private Map<String, UploadPhotoBean> serviceUrl;
    /**
     * Paths last bound while still uploading; it is filled and emptied only in getView, so it lags
     * until the grid rebinds.
     */
    private Set<String> upLoadings = new HashSet<>();
    private boolean isCanDelete = true;
    /**
     * Extra width in dp, added to a fixed 50 dp and subtracted from the screen width before the
     * cell size is computed.
     */
    private int offset = 0;//偏移值
    
    /**
     * Once the list holds this many paths the add tile is dropped; the default of 999 keeps it in
     * place for any practical count.
     */
    private int maximage = 999;//最大数

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setMaximage(int maximage) {
        this.maximage = maximage;
    }

    public AddImageGridLastButtonAdapter(Context activity, List<String> galleryPhotoList, View.OnClickListener listener) {
        context = activity;
        this.mData = galleryPhotoList;
        this.listener = listener;
        layoutInflater = LayoutInflater.from(activity);
    }

    private ISetCoverListener coverListener;

    public void setBtnVisiable(ISetCoverListener coverListener) {
        this.coverListener = coverListener;
    }

    public void setCanDelete(boolean canDelete) {
        isCanDelete = canDelete;
    }

    private String isCoverUrl = "";

    /**
     * A non-empty url marks the cover as chosen so cell 0 stops claiming it, while null or empty
     * reverts to the first-photo default. The listener is told at once, even when the url is null.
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
        // The extra item is the add tile, which always sits after the photos. Example with
        // maximage 9: three paths give 4 items, and nine paths give 9.
        int count = (null == this.mData ? 1 : this.mData.size() + 1);
        return (this.mData.size() >= maximage) ? (this.mData.size()) : count;
    }

    /**
     * 获取实际图片数
     *
     * @return
     */
    public int getRealImgCount(){
        // Unlike getCount, this leaves out the add tile and returns 0 for a null list.
        return (null == this.mData ? 0 : this.mData.size());
    }
    /**
     * 获取对应项
     *
     * @param position
     * @return
     */
    @Override
    public Object getItem(int position) {
        // Only valid below mData.size(); the add tile's position is out of range here.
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
            holder.ivUpVideoPlay = v.findViewById(R.id.iv_up_video_play);
            // Three cells share a row, so each is a third of what remains after the margins. With
            // a 1080 px screen, offset 0 and density 3, 50 dp is 150 px and the cell is (1080 -
            // 150) / 3 = 310 px square. Integer division drops any remainder.
            int gvw = (AppUtils.getScreenWidth(context) - DensityUtil.dp2px(
                    context, offset + 50)) / 3;
            AbsListView.LayoutParams param = new AbsListView.LayoutParams(gvw, gvw);
            v.setLayoutParams(param);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (ViewHolder) v.getTag();
        }

        // parent must be a NoScrollGridView. During its measuring pass the cell is returned
        // unbound, so no image loads or cover callbacks run there.
        if (((NoScrollGridView) parent).isOnMeasure()) {
            return v;
        }

        if (null != mData && position < mData.size()) {

            // Views are recycled, so every indicator is reset or set again on each bind.
            holder.iv_up_fail.setVisibility(View.GONE);

            final String photoUrl = mData.get(position);

            if (URLUtil.isNetworkUrl(photoUrl)) {
                String faultPhotoUrl = photoUrl;
                // Everything from the "?wj_photo" marker onward is cut off before the image loads;
                // a url without the marker is used as is.
                if (photoUrl.contains("?wj_photo")) {
                    faultPhotoUrl = photoUrl.substring(0, photoUrl.indexOf("?wj_photo"));
                }
                ImageManager.getInstance().showImage(context, faultPhotoUrl,
                        holder.imageView);
            } else {
                if (isVideoFile(photoUrl)){
                    ImageManager.getInstance().showImage(context, photoUrl,
                            holder.imageView);
                }else {
                    // A local photo that already has a non-empty server path is shown from that
                    // path; otherwise the local file is loaded.
                    if (serviceUrl != null && serviceUrl.get(photoUrl) != null && !TextUtils.isEmpty(serviceUrl.get(photoUrl).getFile_path())){
                        ImageManager.getInstance().showImage(context, serviceUrl.get(photoUrl).getFile_path(),
                                holder.imageView);
                    }else {
                        ImageManager.getInstance().showImage(context, photoUrl,
                                holder.imageView);
                    }
                }
            }

            if (coverListener != null) {//编辑页面
                holder.tvAddPhotoBtn.setVisibility(View.VISIBLE);
                // Until a cover is picked or set, position 0 is reported as cover on every bind, so
                // onSetCover may fire repeatedly.
                if (position == 0 && !isClickCover) {//默认第一个为封面
                    isCoverUrl = photoUrl;
                    coverListener.onSetCover(photoUrl);
                    holder.tvAddPhotoBtn.setOnClickListener(null);
                    holder.tvAddPhotoBtn.setText("封面");
                    holder.tvAddPhotoBtn.setBackgroundColor(Color.parseColor("#99FF5355"));
                } else {
                    // Picking any other cell as cover stores it, reports it, ends the first-cell
                    // default for good and refreshes so every label is redrawn.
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

            // Uploaded cells drop their spinner and leave the pending set. Failed cells show the
            // retry icon. Any path with no state yet shows the spinner and counts as pending.
            if (upLoadStatue.containsKey(photoUrl) && upLoadStatue.get(photoUrl) == 1) {
                holder.progressBar.setVisibility(View.GONE);
                if (upLoadings.contains(photoUrl)) {
                    upLoadings.remove(photoUrl);
                }
            } else if (upLoadStatue.containsKey(photoUrl) && upLoadStatue.get(photoUrl) == 2) {
                holder.iv_up_fail.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
            } else {
                holder.progressBar.setVisibility(View.VISIBLE);
                upLoadings.add(photoUrl);
            }

            if (isCanDelete) {//是否能删除
                holder.iv_delete.setVisibility(View.VISIBLE);
            } else {
                holder.iv_delete.setVisibility(View.GONE);
            }

            // Only paths registered through addVideo get the play marker.
            if (videoItemMap.containsKey(photoUrl)){
                holder.ivUpVideoPlay.setVisibility(View.VISIBLE);
            }else {
                holder.ivUpVideoPlay.setVisibility(View.GONE);
            }
        } else {
            // The add tile shows no badges and no cover button, only the add icon.
            holder.iv_up_fail.setVisibility(View.GONE);
            holder.tvAddPhotoBtn.setVisibility(View.GONE);
            ImageManager.getInstance().showImage(context, R.mipmap.ic_add_photo,
                    holder.imageView);
            holder.iv_delete.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            holder.ivUpVideoPlay.setVisibility(View.GONE);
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
     * Counts the paths seen as pending during the latest binds rather than scanning upLoadStatue
     * afresh.
     */
    public int getUpLoadings() {
        return upLoadings.size();
    }

    /**
     * Layout settings for a grid: width, column count and row spacing, with the spacing kept in
     * dp.
     */
    public static class Param {
        private int viewWidth = 0;
        private int columnNum = 1;
        private int lineSpacing = 0;

        public Param() {
        }

        public Param(int viewWidth) {
            this.viewWidth = viewWidth;
        }

        public Param(int viewWidth, int columnNum, int lineSpacing) {
            this.viewWidth = viewWidth;
            this.columnNum = columnNum;
            this.lineSpacing = lineSpacing;
        }

        public int getLineSpacingDp() {
            // Converts the stored dp spacing to pixels using the static adapter context, so an
            // adapter must have been constructed first.
            return DensityUtil.dp2px(AddImageGridLastButtonAdapter.context, this.lineSpacing);
        }

        public int getViewWidth() {
            return viewWidth;
        }

        public void setViewWidth(int viewWidth) {
            this.viewWidth = viewWidth;
        }

        public int getColumnNum() {
            return columnNum;
        }

        public void setColumnNum(int columnNum) {
            this.columnNum = columnNum;
        }

        public int getLineSpacing() {
            return lineSpacing;
        }

        public void setLineSpacing(int lineSpacing) {
            this.lineSpacing = lineSpacing;
        }
    }

    /**
     * 服务器返回的url集合
     * @param serviceUrl
     */
    public void setServiceUrlMap(Map<String, UploadPhotoBean> serviceUrl) {
        // Keys are local paths and values carry the server file path used when drawing; the map is
        // read on every bind.
        this.serviceUrl = serviceUrl;
    }

    /**
     * 图片或视频上传成功，失败之后 更改状态
     * @param filePath
     */
    public void uploadSuccess(String filePath) {
        upLoadStatue.put(filePath, 1);
        notifyDataSetChanged();
    }
    public void uploadFail(String filePath) {
        upLoadStatue.put(filePath, 2);
        notifyDataSetChanged();
    }
    public void clearUpLoadStatueMap(){
        upLoadStatue.clear();
        notifyDataSetChanged();
    }

    /**
     * Removing the state puts the path back in the uploading case, so its spinner returns on
     * refresh.
     */
    public void reload(String p) {
        upLoadStatue.remove(p);
        notifyDataSetChanged();
    }

    /**
     * view holder
     */
    static class ViewHolder {
        TextView tvAddPhotoBtn;
        ImageView iv_delete;
        ImageView imageView;
        ImageView iv_up_fail;
        ProgressBar progressBar;
        View ivUpVideoPlay;
    }

    /**
     * 是否设置封面
     */
    private boolean isClickCover;

    /**
     * Forgets both the state and the pending entry for the path, but triggers no refresh.
     */
    public void deletePhoto(String p) {
        upLoadStatue.remove(p);
        upLoadings.remove(p);
    }

    /**
     * The order follows HashMap iteration, not the grid order.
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

    //======================================== 视频相关功能 ===================================//
    private Map<String ,VideoItem> videoItemMap = new HashMap<>();
    public void addVideo(VideoItem videoItem){
        // Keyed by cover path, so a second video with the same cover replaces the first.
        videoItemMap.put(videoItem.getCoverPath(),videoItem);
    }
    public Map<String, VideoItem> getVideoMap() {
        // The live map is returned, so the caller's changes affect which cells show the play
        // marker.
        return videoItemMap;
    }
    public VideoItem getVideoItem(String coverPath){
        if ((null != videoItemMap) && (videoItemMap.size() > 0)){
            return videoItemMap.get(coverPath);
        }
        return null;
    }
    public boolean isVideoFile(String srcPath){
        boolean isVideo = false;
        if (null != videoItemMap){
            if (videoItemMap.size() > 0 && videoItemMap.containsKey(srcPath)){
                isVideo = true;
            }
        }
        return isVideo;
    }
}
