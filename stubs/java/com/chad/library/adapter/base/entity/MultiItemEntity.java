// Stand-in for BaseRecyclerViewAdapterHelper 2.x's MultiItemEntity: an item that tells its own
// view type to a BaseMultiItemQuickAdapter.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {

    /** The view type, one of those registered with addItemType. */
    int getItemType();
}
