/*
 * Binds FileBean rows into a list, showing each file's name and an icon that AttachmentFileUtil
 * picks from the name's type and the file path. The more button on each row is registered for the
 * adapter's child-click callback. An edit flag can be toggled, which redraws every row.
 */
package com.lorlaren.dyrs.life.pages.work.file.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.pages.work.file.AttachmentFileUtil;
import com.lorlaren.dyrs.life.pages.work.file.bean.FileBean;

public class FileListAdapter extends BaseQuickAdapter<FileBean, BaseViewHolder> {

    private final String mTAG = FileListAdapter.class.getCanonicalName();

    private Context mContext;
    private boolean canEdit = false;
    private String currentFolderId;

    public FileListAdapter(Context context) {
        super(R.layout.item_attachment_file_list);
        this.mContext = context;
    }

    /**
     * 修改状态
     */
    public void setCanEdit(boolean editable) {
        // The flag is stored first, so the redraw triggered below sees the new value.
        this.canEdit = editable;
        notifyDataSetChanged();
    }

    public boolean getCanEdit() {
        return canEdit;
    }


    @Override
    protected void convert(BaseViewHolder helper, FileBean bean) {
        ImageView attachmentImg = helper.itemView.findViewById(R.id.iv_file_icon);
        helper.setText(R.id.tv_file_name, bean.getFile_name())
                .addOnClickListener(R.id.iv_more);

        String fileTag = AttachmentFileUtil.getMimeType(bean.getFile_name());
        // A null type from getMimeType becomes an empty string, so setFileTypeImg always gets a
        // non-null tag.
        fileTag = TextUtils.isEmpty(fileTag) ? "" : fileTag;
        AttachmentFileUtil.setFileTypeImg(mContext, attachmentImg, fileTag, bean.getFile_path());

    }

}
