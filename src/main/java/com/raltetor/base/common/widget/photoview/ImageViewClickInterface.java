package com.raltetor.base.common.widget.photoview;

/**
 * Taps on the pages of a photo viewer, handed from the pages to the screen that shows them.
 */
public interface ImageViewClickInterface {

    /** The picture was tapped. */
    void onGestureImageViewClick();

    /** The page asks to leave full-screen viewing. */
    void onClickExitFullScreen();

    /** The page asks to show the delete action. */
    void onShowDelete();
}
