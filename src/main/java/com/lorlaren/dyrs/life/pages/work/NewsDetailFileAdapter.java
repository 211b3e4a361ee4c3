/*
 * Binds each attachment FileBean to an item_news_detail_file row: it shows the file name and sets
 * the type icon from the MIME type derived from that name, passing the file path along. A null or
 * empty MIME type becomes "" before the icon call.
 */
package com.lorlaren.dyrs.life.pages.work;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.pages.work.file.AttachmentFileUtil;
import com.lorlaren.dyrs.life.pages.work.file.bean.FileBean;

public class NewsDetailFileAdapter extends BaseQuickAdapter<FileBean, BaseViewHolder> {

    public NewsDetailFileAdapter() {
        super(R.layout.item_news_detail_file);
    }

    @Override
    protected void convert(BaseViewHolder helper, FileBean item) {
        helper.setText(R.id.tv_file_name, item.getFile_name());//file_name
        ImageView imageView = helper.getView(R.id.iv_file_pre);
        String mimeType = AttachmentFileUtil.getMimeType(item.getFile_name());
        if (TextUtils.isEmpty(mimeType)) {
            mimeType = "";
        }
        //设置文件图标
        AttachmentFileUtil.setFileTypeImg(mContext, imageView, mimeType, item.getFile_path());
    }
}
