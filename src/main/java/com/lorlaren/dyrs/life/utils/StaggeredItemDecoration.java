package com.lorlaren.dyrs.life.utils;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.raltetor.base.common.utils.DensityUtil;

/**
 * Even spacing for a two-column waterfall (StaggeredGridLayoutManager): the given dp outside each
 * column and at the bottom of each card, half of it on each side of the gap between the columns.
 * Full-span items such as a list header get no offsets.
 */
public class StaggeredItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public StaggeredItemDecoration(Context context, int spaceDp) {
        this.space = DensityUtil.dp2px(context, spaceDp);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Items outside a StaggeredGridLayoutManager get no offsets.
        if (!(view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams)) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        if (lp.isFullSpan()) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        // Span 0 is the left column. With space 10 px the left card gets (10, 0, 5, 10) and the
        // right (5, 0, 10, 10), so the gap between the columns is 10 like the outer edges.
        if (lp.getSpanIndex() == 0) {
            // space / 2 rounds down, so an odd space such as 15 leaves a gap of 14.
            outRect.set(space, 0, space / 2, space);
        } else {
            outRect.set(space / 2, 0, space, space);
        }
    }
}
