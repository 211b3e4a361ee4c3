package com.raltetor.base.common.pages.banner.listener;

/**
 * Told when a banner page is tapped.
 */
public interface OnItemClickListener {

    /**
     * @param position the tapped item's index in the banner's list
     */
    void onItemClick(int position);
}
