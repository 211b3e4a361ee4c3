/*
 * Callback for reporting the chosen cover, either as a path or as an UploadPhotoBean.
 */
package com.lorlaren.dyrs.life.widget.addphoto;

import com.lorlaren.dyrs.life.bean.UploadPhotoBean;

/**
 * Description: 设置封面
 */
public interface ISetCoverListener {
    void onSetCover(String url);
    void onSetCoverBean(UploadPhotoBean bean);
}
