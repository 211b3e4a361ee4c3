package com.lorlaren.dyrs.life.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing between the cells of a grid with spanCount columns: the given pixels between columns
 * and between rows, none along the outer edges.
 */
public class RecyclerItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final int spanCount;

    public RecyclerItemDecoration(int space, int spanCount) {
        this.space = space;
        // Below 1 becomes 1, which keeps the divisions below away from zero.
        this.spanCount = spanCount < 1 ? 1 : spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view being removed has no adapter position and gets no offsets.
        if (position < 0) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        // The column comes from the position, so each item is taken to fill one cell, in order.
        int column = position % spanCount;
        // Example: 3 columns, 15 px: the columns get (0,10), (5,5), (10,0) left/right, so every
        // cell is equally wide and every gap is 15 px.
        outRect.left = column * space / spanCount;
        outRect.right = space - (column + 1) * space / spanCount;
        // Only rows after the first get the space above; the first row stays at the top edge.
        outRect.top = position >= spanCount ? space : 0;
        outRect.bottom = 0;
    }
}
