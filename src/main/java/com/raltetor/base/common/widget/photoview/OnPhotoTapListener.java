package com.raltetor.base.common.widget.photoview;

import android.widget.ImageView;

/**
 * Told when the user taps the displayed picture of a PhotoView.
 */
public interface OnPhotoTapListener {

    /**
     * @param view the PhotoView
     * @param x    where the tap fell across the picture, from 0 (left edge) to 1 (right edge)
     * @param y    where the tap fell down the picture, from 0 (top edge) to 1 (bottom edge)
     */
    void onPhotoTap(ImageView view, float x, float y);
}
