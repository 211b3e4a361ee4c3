package com.lorlaren.dyrs.life.utils;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The video waterfall's spacing: as StaggeredItemDecoration, and the first row also keeps the
 * spacing above it, since the video lists start with no header.
 */
public class VideoItemDecoration extends StaggeredItemDecoration {

    public VideoItemDecoration(Context context, int spaceDp) {
        super(context, spaceDp);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The first two adapter positions are the first row. bottom > 0 leaves full-span items,
        // which got no offsets, without a top.
        if (parent.getChildAdapterPosition(view) < 2 && outRect.bottom > 0) {
            outRect.top = outRect.bottom;
        }
    }
}
