/*
 * Builds and shows a drop-down menu of MoreBean items over an activity. Callers set the data, call
 * init to inflate the content, wire a DialogAdapter and create the CustomPopWindow, then call show
 * to anchor it below a view. A tap checks that item, clears the others, reports the item name and
 * position to two optional listeners, and dismisses the window. The activity window is dimmed to
 * 0.7 alpha and brought back to full alpha by the dismiss listener.
 */
package com.lorlaren.dyrs.life.widget.popwindow;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.raltetor.base.common.utils.DensityUtil;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.MoreBean;
import com.lorlaren.dyrs.life.widget.CustomPopWindow;

import java.util.List;

/*
 *添加动态 popwindow
 */
public class WJDynamicPopWindow {
    private static final String TAG = WJDynamicPopWindow.class.getSimpleName();
    private CustomPopWindow customPopWindow;
    private Activity activity;
    private TextView tvShape, tvShapeDown, tv_shape_left, tv_shape_left_down;
    private List<MoreBean> itemList;
    private OnClickMore mLlistener;
    private OnSelectMoreItemListener selectMoreItemListener;
    /**
     * Passed to DialogAdapter; when false, checked items are not highlighted.
     */
    private boolean showSelect = true;

    public WJDynamicPopWindow(Activity activity) {
        this.activity = activity;
    }

    public WJDynamicPopWindow(Activity activity, boolean showSelect) {
        this.activity = activity;
        this.showSelect = showSelect;
    }

    /**
     * Must be called before init, which adds this list to the adapter once; later calls do not
     * reach a menu that is already built.
     */
    public void setData(List<MoreBean> itemList) {
        this.itemList = itemList;
    }

    /**
     * Must run before show and getPopHeight, because customPopWindow is only created here.
     */
    public void init() {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.wj_pop_window_dynamic, null);
        RecyclerView recyclerview = contentView.findViewById(R.id.recycerview);
        tvShape = contentView.findViewById(R.id.tv_shape);
        tvShapeDown = contentView.findViewById(R.id.tv_shape_down);
        tv_shape_left = contentView.findViewById(R.id.tv_shape_left);
        tv_shape_left_down = contentView.findViewById(R.id.tv_shape_left_down);
        // 创建布局管理
        recyclerview.setLayoutManager(new LinearLayoutManager(activity));
        recyclerview.addItemDecoration(new CustomDecoration(activity, LinearLayoutManager.VERTICAL, R.drawable.shape_line_1px, 0));
        final DialogAdapter popMenuAdapter = new DialogAdapter(activity, showSelect);
        recyclerview.setAdapter(popMenuAdapter);
        popMenuAdapter.addData(itemList);

        popMenuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Single selection by id: every other item with a non-empty id is unchecked, while
                // items with an empty id keep their state.
                String index = popMenuAdapter.getItem(position).getId();
                for (MoreBean more : popMenuAdapter.getData()) {
                    if (!TextUtils.isEmpty(more.getId()) && !more.getId().equals(index)) {
                        more.setCheck(false);
                    }
                }
                popMenuAdapter.getItem(position).setCheck(true);
                popMenuAdapter.notifyDataSetChanged();
                if (mLlistener != null) {
                    mLlistener.onClickItem(popMenuAdapter.getItem(position).getItemName());
                }
                if (selectMoreItemListener != null) {
                    selectMoreItemListener.onClickItem(position);
                }
                customPopWindow.dissmiss();
            }
        });
        // The dimming is applied here in init, not in show; lp is captured by the dismiss
        // listener, so the same attributes object is reset to alpha 1.
        final WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.7f;
        activity.getWindow().setAttributes(lp);
        //创建popWindow
        customPopWindow = new CustomPopWindow.PopupWindowBuilder(activity)
                .setView(contentView)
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
     * Both offsets pass through DensityUtil.dp2px before use; offsetX is negated, so a positive
     * value shifts the window to the left of the anchor's left edge.
     */
    public void show(View view, int offsetX, int offsetY) {
        int offsetx = DensityUtil.dp2px(activity, offsetX);
        int offsety = DensityUtil.dp2px(activity, offsetY);
        // 偏移量
        customPopWindow.showAsDropDown(view, -offsetx, offsety);
    }

    /**
     * Returns the height CustomPopWindow reports; init must have run first.
     */
    public int getPopHeight() {
        return customPopWindow.getHeight();
    }

    /**
     * Shows exactly one of the two top arrows; does nothing before init, while the views are still
     * null.
     */
    public void setVisib(boolean isShow) {
        if (tvShape == null || tvShapeDown == null) {
            return;
        }
        if (isShow) {
            tvShape.setVisibility(View.VISIBLE);
            tvShapeDown.setVisibility(View.GONE);
        } else {
            tvShape.setVisibility(View.GONE);
            tvShapeDown.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows either the left arrow or the left-down arrow and hides both top arrows in each branch;
     * the null check covers only the left pair, as all four views are assigned together in init.
     */
    public void setLeftVisib(boolean isShow) {
        if (tv_shape_left == null || tv_shape_left_down == null) {
            return;
        }
        if (isShow) {
            tv_shape_left.setVisibility(View.VISIBLE);
            tvShape.setVisibility(View.GONE);
            tvShapeDown.setVisibility(View.GONE);
            tv_shape_left_down.setVisibility(View.GONE);
        } else {
            tv_shape_left.setVisibility(View.GONE);
            tvShape.setVisibility(View.GONE);
            tvShapeDown.setVisibility(View.GONE);
            tv_shape_left_down.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Receives the tapped item's name.
     */
    public interface OnClickMore {
        void onClickItem(String item);
    }

    public void setOnClickMore(OnClickMore listener) {
        this.mLlistener = listener;
    }

    /**
     * Receives the tapped item's adapter position.
     */
    public interface OnSelectMoreItemListener {
        void onClickItem(int position);
    }

    public void setOnSelectMoreItemListener(OnSelectMoreItemListener listener) {
        this.selectMoreItemListener = listener;
    }

}
