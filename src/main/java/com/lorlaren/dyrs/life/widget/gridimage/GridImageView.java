/*
 * Compound view that lays out a list of ImageModel in a RecyclerView grid. The column count is
 * chosen from the list size unless a fixed count was set. Tapping a cell opens PhotoPageActivity
 * with the adapter's full list and the tapped index. The column settings and width offset must be
 * set before setUrlList, because setUrlList rebuilds the layout manager and the adapter sizing
 * from them.
 */
package com.lorlaren.dyrs.life.widget.gridimage;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.utils.ActivityUtil;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.ImageModel;
import com.lorlaren.dyrs.life.widget.RecyclerItemDecoration;
import com.lorlaren.dyrs.life.widget.addphoto.PhotoPageActivity;

import java.util.ArrayList;
import java.util.List;

public class GridImageView extends LinearLayout {

    /**
     * Only the two-argument constructor sets this up; the one-argument constructor only calls
     * super.
     */
    private RecyclerView nine_grid_view;
    private Context mContext;

    private List<ImageModel> mUrlList = new ArrayList<>();

    /**
     * 0 means the column count is chosen from the image count; any other value is used as is.
     */
    private int always_column = 0;
    /**
     * Pixels subtracted from the screen width before cell sizes are computed.
     */
    private int offset = 0;

    int screenWidth;
    RecyclerItemDecoration itemDecoration;
    GridImageAdapter gridImageAdapter;

    public GridImageView(Context context) {
        super(context);
    }

    public GridImageView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_grid_nine_image, this);
        screenWidth = ActivityUtil.getScreenWidth(context);
        nine_grid_view = findViewById(R.id.nine_grid_view);
        // Keeps the grid from taking touch focus, so it does not grab focus inside a scrolling
        // parent.
        nine_grid_view.setFocusableInTouchMode(false);
        nine_grid_view.requestFocus();
        gridImageAdapter = new GridImageAdapter();
        gridImageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Passes the adapter's live data list, which is the same mUrlList set in
                // notifyDataSetChanged.
                PhotoPageActivity.startActivity(context, gridImageAdapter.getData(), position, false);
            }
        });
    }

    public void setAlways_column(int always_column) {
        this.always_column = always_column;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * A null or empty list hides the view and returns early, so the previous images stay in the
     * adapter.
     */
    public void setUrlList(List<ImageModel> newList) {
        if (newList == null || newList.size() == 0) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        // Copies the list, so later changes to the caller's list do not reach the adapter.
        mUrlList.clear();
        mUrlList.addAll(newList);
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {

        /**
         * 如果未设置列数，则按规则处理：
         * 一张图单列，两张图两列，否则采用9宫格布局
         */
        int column = 0;
        // Example: 1 image gives 1 column, 2 give 2, and 3 to 9 (or more) give 3.
        if (always_column == 0) {
            if (mUrlList.size() == 1) {
                column = 1;
            } else if (mUrlList.size() == 2) {
                column = 2;
            } else {
                column = 3;
            }
        } else {
            column = always_column;
        }

        // A new layout manager and a fresh setAdapter on every call apply the new span count to
        // the RecyclerView.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, column);

        nine_grid_view.setLayoutManager(gridLayoutManager);
        gridImageAdapter.setColumnAndWidth(column, screenWidth - offset);
        nine_grid_view.setAdapter(gridImageAdapter);
        gridImageAdapter.setNewData(mUrlList);
    }
}
