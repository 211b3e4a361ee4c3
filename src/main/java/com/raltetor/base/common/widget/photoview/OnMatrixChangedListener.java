package com.raltetor.base.common.widget.photoview;

import android.graphics.RectF;

/**
 * Told whenever a PhotoView's zoom or position changes.
 */
public interface OnMatrixChangedListener {

    /**
     * @param rect the area the picture now covers, in view coordinates
     */
    void onMatrixChanged(RectF rect);
}
