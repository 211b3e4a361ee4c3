package com.raltetor.base.common.pages.banner.holder;

import android.content.Context;
import android.view.View;

/**
 * One page of a ConvenientBanner: makes the page's view once, then fills it with its data.
 *
 * @param <T> the type of one banner item
 */
public interface Holder<T> {

    /**
     * Makes the page's view.
     */
    View createView(Context context);

    /**
     * Shows the item at position (its index in the banner's list) in the view made by createView.
     */
    void UpdateUI(Context context, int position, T data);
}
