/*
 * Shows a popup menu of DialogMoreItem rows in a vertical RecyclerView, reports the tapped row's
 * position to an OnClickMore listener, then closes itself. Call setData first, then init, which
 * builds the content and the CustomPopWindow. Only after that can show, getPopHeight or setVisib
 * work: show and getPopHeight need customPopWindow, and setVisib does nothing until init has found
 * its two views. While the popup exists, init dims the activity window and a second
 * caller-supplied window, and the dismiss listener restores both to full opacity.
 */
package com.lorlaren.dyrs.life.pages.video.view;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.utils.DensityUtil;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.DialogMoreItem;
import com.lorlaren.dyrs.life.pages.adapter.DialogAdapter;
import com.lorlaren.dyrs.life.widget.CustomPopWindow;

import java.util.List;

public class WJVideoMoreItemPopWindow {

    private static final String TAG = "WJVideoMoreItemPopWindow";
    private Activity activity;
    private List<DialogMoreItem> itemList;
    private com.lorlaren.dyrs.life.widget.CustomPopWindow customPopWindow;
    /**
     * Second window dimmed together with the activity's own window, to alpha 0.8 instead of 0.7.
     */
    private Window window;
    private OnClickMore mLlistener;
    /**
     * Top and bottom pointer views, one of which setVisib shows at a time; null until init runs.
     */
    private TextView tvShape;
    private TextView tvShapeDown;

    /**
     * 构造器
     * @param activity
     */
    public WJVideoMoreItemPopWindow(Activity activity,Window window) {
        this.activity = activity;
        this.window = window;
    }

    /**
     * Only read by init, so it must be called before init for the rows to appear.
     */
    public void setData(List<DialogMoreItem> itemList) {
        this.itemList = itemList;
    }

    public void init() {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.pop_menu_building, null);
        RecyclerView recyclerView = contentView.findViewById(R.id.recycerview);
        tvShape = contentView.findViewById(R.id.tv_shape);
        tvShapeDown = contentView.findViewById(R.id.tv_shape_down);
        //处理popWindow 显示内容
        final DialogAdapter itemListAdapter;
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        itemListAdapter = new DialogAdapter(activity);
        recyclerView.setAdapter(itemListAdapter);
        // The list is copied into the adapter once here; later setData calls do not change an
        // already built popup.
        itemListAdapter.addData(itemList);
        itemListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                if (mLlistener != null)
                    mLlistener.onClickItem(i);
                // Closes the popup after every row tap, whether or not a listener is set.
                customPopWindow.dissmiss();
            }
        });
        //设置灰色背景
        final WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.7f;
        activity.getWindow().setAttributes(lp);

        final WindowManager.LayoutParams windowLP = window.getAttributes();
        windowLP.alpha = 0.8f;
        window.setAttributes(windowLP);

        // The dismiss listener writes back the same lp and windowLP objects captured above,
        // resetting both alphas to 1.0.
        customPopWindow = new com.lorlaren.dyrs.life.widget.CustomPopWindow.PopupWindowBuilder(activity)
                .setView(contentView)
                .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        lp.alpha = 1.0f;
                        activity.getWindow().setAttributes(lp);

                        windowLP.alpha = 1.0f;
                        window.setAttributes(windowLP);
                    }
                })
                .create();
    }

    /**
     * Both offsets are given in dp and converted to px; x moves the popup left of the anchor,
     * because it is negated, and y moves it down.
     */
    public void show(View anchor, final int x, final int y) {
        //修改成dp
        final int x1 = DensityUtil.dp2px(activity, x);
        final int y1 = DensityUtil.dp2px(activity, y);
        customPopWindow.showAsDropDown(anchor, -x1, y1);
    }

    public int getPopHeight() {
        return customPopWindow.getHeight();
    }

    /**
     * True shows tvShape and hides tvShapeDown; false does the reverse. Before init both views are
     * null and the call returns without effect.
     */
    public void setVisib(boolean b) {
        if (tvShape == null || tvShapeDown == null) {
            return;
        }
        if (b) {
            tvShape.setVisibility(View.VISIBLE);
            tvShapeDown.setVisibility(View.GONE);
        } else {
            tvShape.setVisibility(View.GONE);
            tvShapeDown.setVisibility(View.VISIBLE);
        }
    }

    public interface OnClickMore {
        void onClickItem(int position);
    }

    /**
     * May be set before or after init, because the click handler reads mLlistener at tap time.
     */
    public void setOnClickMore(OnClickMore onClickMore) {
        mLlistener = onClickMore;
    }
}
