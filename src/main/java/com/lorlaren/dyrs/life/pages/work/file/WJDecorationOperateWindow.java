/*
 * Builds a popup menu of DecorationOperateItemBean rows with single selection and reports the
 * picked row to callers. Call setData before init, because init reads the list once into its
 * adapter. Call init before show or getPopHeight, which use the window it creates, and before
 * setVisib, which needs the arrow views it finds. init dims the activity window to 0.7 alpha right
 * away, not when the popup is shown, and the dismiss listener restores full opacity. Picking a row
 * clears the check on the other rows, checks the picked one, notifies both listeners and dismisses
 * the popup.
 */
package com.lorlaren.dyrs.life.pages.work.file;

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
import com.lorlaren.dyrs.life.bean.DecorationOperateItemBean;
import com.lorlaren.dyrs.life.widget.CustomPopWindow;
import com.lorlaren.dyrs.life.widget.popwindow.CustomDecoration;
import com.lorlaren.dyrs.life.widget.popwindow.DecorationOperateDialogAdapter;
import com.lorlaren.dyrs.life.widget.popwindow.WJDynamicPopWindow;

import java.util.List;

//装修项目弹出窗
public class WJDecorationOperateWindow {
    private static final String TAG =  WJDynamicPopWindow.class.getSimpleName();
    private Activity activity ;
    private CustomPopWindow customPopWindow;
    private TextView tvShapeLeft;
    private TextView tvShapeDownLeft;
    private TextView tvShapeRight;
    private TextView tvShapeDownRight;
    //数据内容数组
    private List<DecorationOperateItemBean> itemList;
    public WJDecorationOperateWindow(Activity context){
        activity = context;
    }

    /**
     * Only stores the reference; a call after init does not change the rows already in the
     * adapter.
     */
    public void setData(List<DecorationOperateItemBean> itemList){
        this.itemList = itemList;
    }

    /**
     * Receives the picked row's id; may stay null, in which case it is skipped.
     */
    private OnClickMore mLlistener;

    public void init() {
        View view = LayoutInflater.from(activity).inflate(R.layout.wj_pop_window_decoration, null);
        RecyclerView recycerview = view.findViewById(R.id.recycerview);
        tvShapeLeft =  view.findViewById(R.id.tv_shape_left);
        tvShapeDownLeft = view.findViewById(R.id.tv_shape_down_left);
        tvShapeRight =  view.findViewById(R.id.tv_shape_right);
        tvShapeDownRight = view.findViewById(R.id.tv_shape_down_right);
        recycerview.setLayoutManager(new LinearLayoutManager(activity));
        CustomDecoration customDecoration = new CustomDecoration(activity,
                1, R.drawable.shape_line_1px,0);
        recycerview.addItemDecoration(customDecoration);
        DecorationOperateDialogAdapter popMenuAdapter = new DecorationOperateDialogAdapter(activity, R.layout.item_decoration_operate_more);
        recycerview.setAdapter(popMenuAdapter);
        popMenuAdapter.addData(itemList);
        popMenuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
               // The picked row's id, compared against every row below to enforce single
               // selection.
               String type_id = popMenuAdapter.getItem(position).getId();
                // 单选：取消其他项的选中状态
                for(DecorationOperateItemBean itemBean: popMenuAdapter.getData()){
                    // Rows with a null or empty id are skipped and keep their check state, as do
                    // rows sharing the picked id; the picked row is then checked explicitly.
                    if(!TextUtils.isEmpty(itemBean.getId()) && !itemBean.getId().equals(type_id)){
                        itemBean.setCheck(false);
                    }
                }
                popMenuAdapter.getItem(position).setCheck(true);
                // Full refresh so every row redraws its check state, not only the tapped one.
                popMenuAdapter.notifyDataSetChanged();
                // The id listener runs first, then the position listener, and the popup is
                // dismissed last.
                if(mLlistener != null){
                    mLlistener.onClickItem(popMenuAdapter.getItem(position).getId());
                }
                if (selectMoreItemListener != null){
                    selectMoreItemListener.onClickItem(position);
                }
                customPopWindow.dissmiss();
            }
        });
        // The same LayoutParams object is captured by the dismiss listener, so restoring alpha
        // writes back the attributes as they stood at init time.
        final WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = 0.7f;
        activity.getWindow().setAttributes(lp);
        // 创建弹出窗口
        customPopWindow = new CustomPopWindow.PopupWindowBuilder(activity)
                .setView(view)
                .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        //popWindow消失屏幕变为不透明
                        lp.alpha = 1.0f;
                        activity.getWindow().setAttributes(lp);
                    }
                })
                .create();
    }

    /**
     * x and y are dp values converted by DensityUtil.dp2px, and x is negated. If dp2px returns 200
     * for x, the popup is offset 200 px to the left of the anchor's left edge.
     */
    public void show(View v, int x, int y){
        int xPx = DensityUtil.dp2px(activity, x);
        int yPx = DensityUtil.dp2px(activity, y);
        // 显示弹出窗口
        customPopWindow.showAsDropDown(v,-xPx, yPx);
    }
    /**
     * Reads the height from customPopWindow, which exists only after init.
     */
    public int getPopHeight(){
        return customPopWindow.getHeight();
    }

    /**
     * Shows exactly one indicator: tvShapeRight when up is true, tvShapeDownRight otherwise, with
     * both left views always hidden. The null checks make a call before init do nothing.
     */
    public void setVisib(boolean up){
        if (tvShapeRight == null) {
            return;
        }
        if (tvShapeDownRight == null) {
            return;
        }
        if (up) {
            tvShapeLeft.setVisibility(View.GONE);
            tvShapeDownLeft.setVisibility(View.GONE);
            tvShapeRight.setVisibility(View.VISIBLE);
            tvShapeDownRight.setVisibility(View.GONE);
        } else {
            tvShapeLeft.setVisibility(View.GONE);
            tvShapeDownLeft.setVisibility(View.GONE);
            tvShapeRight.setVisibility(View.GONE);
            tvShapeDownRight.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Callback carrying the picked row's id.
     */
    public interface OnClickMore {
        void onClickItem(String id);
    }

    public void setOnClickMore(OnClickMore listener) {
        mLlistener = listener;
    }

    /**
     * Callback carrying the picked row's adapter position.
     */
    public interface OnSelectMoreItemListener {
        void onClickItem(int position);
    }
    private OnSelectMoreItemListener selectMoreItemListener;

    public void setOnSelectMoreItemListener(OnSelectMoreItemListener selectMoreItemListener) {
        this.selectMoreItemListener = selectMoreItemListener;
    }
}
