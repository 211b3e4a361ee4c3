/*
 * Shows a dropdown popup listing DialogMoreItem rows and reports the tapped row's position to an
 * OnClickMore listener. Calls must run in order: setData supplies the list, init builds the list
 * view, dims the activity window and creates the popup, then show anchors it below a view. A row
 * tap notifies the listener and closes the popup, and closing brings the window back to full
 * opacity. setVisib switches between two shape views in the layout, but only after init has found
 * them.
 */
package com.lorlaren.dyrs.life.widget;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.utils.DensityUtil;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.DialogMoreItem;
import com.lorlaren.dyrs.life.pages.adapter.DialogAdapter;

import java.util.List;

public class WJMoreItemPopWindow {
    private static final String TAG = "WJMoreItemPopWindow";
    private Activity activity;
    private CustomPopWindow customPopWindow;
    private OnClickMore mLlistener;
    private List<DialogMoreItem> itemList;
    private TextView tvShape;
    private TextView tvShapeDown;


    public WJMoreItemPopWindow(Activity context) {
        this.activity = context;
    }


    /**
     * The list is read only when init runs, so it must be set before init; a later call changes
     * only this field and not the adapter.
     */
    public void setData(List<DialogMoreItem> itemList) {
        this.itemList = itemList;
    }

    public void init() {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.pop_menu_building, null);
        RecyclerView recyclerView = contentView.findViewById(R.id.recycerview);
        tvShape = contentView.findViewById(R.id.tv_shape);
        tvShapeDown = contentView.findViewById(R.id.tv_shape_down);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        DialogAdapter adapter = new DialogAdapter(activity);
        recyclerView.setAdapter(adapter);
        adapter.addData(itemList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (mLlistener != null) {
                    mLlistener.onClickItem(position);
                }
                // Closes the popup on every tap, whether or not a listener is set.
                customPopWindow.dissmiss();
            }
        });
        // The same params object is captured by the dismiss listener below; the dimming to 0.7
        // takes effect here in init, before show is called.
        final WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.7f;
        activity.getWindow().setAttributes(lp);
        customPopWindow = new CustomPopWindow.PopupWindowBuilder(activity)
                //显示的布局，还可以通过设置一个View
                .setView(contentView)
                //关闭时恢复窗口透明度
                .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        lp.alpha = 1f;
                        activity.getWindow().setAttributes(lp);
                    }
                })
                .create();
    }

    /**
     * Both offsets are given in dp and converted to pixels, and the right padding is negated into
     * a negative x offset. The popup is created in init, so init must have run first.
     */
    public void show(View view, int padingRight, int dp) {
        int right = DensityUtil.dp2px(activity, padingRight);
        int top = DensityUtil.dp2px(activity, dp);
        customPopWindow.showAsDropDown(view, -right, top);
    }

    public int getPopHeight() {
        return customPopWindow.getHeight();
    }


    /**
     * True shows tv_shape and hides tv_shape_down, and false does the reverse; before init both
     * views are null and the call does nothing.
     */
    public void setVisib(boolean b) {
        if (tvShape != null && tvShapeDown != null) {
            if (b) {
                tvShape.setVisibility(View.VISIBLE);
                tvShapeDown.setVisibility(View.GONE);
            } else {
                tvShape.setVisibility(View.GONE);
                tvShapeDown.setVisibility(View.VISIBLE);
            }
        }
    }


    public interface OnClickMore {
        void onClickItem(int position);
    }

    public void setOnClickMore(OnClickMore listener) {
        mLlistener = listener;
    }
}
