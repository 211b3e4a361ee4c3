/*
 * Holds a single-button view shown inside the shared dialog from AlertDialogUtil. show stores the
 * text and displays the inflated layout. Tapping the button closes the dialog, notifies the
 * optional listener, copies the stored text to the clipboard and shows a toast confirming the
 * copy.
 */
package com.lorlaren.dyrs.life.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltetor.base.common.utils.ClipBoardUtil;
import com.raltetor.base.common.widget.AlertDialogUtil;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.dyrs.life.R;

public class WJBtnDialogView extends LinearLayout {
    private Context context;
    private TextView tvBtn;
    private String info;
    private OnClickDialogLeftBtnListener mListener;

    private View dialogView;

    public WJBtnDialogView(Context context) {
        this(context, null);
    }

    public WJBtnDialogView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WJBtnDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(final Context context) {
        this.context = context;
        // Inflated with no parent, so the layout is not added to this LinearLayout itself; show
        // hands this separate view to the dialog.
        dialogView = inflate(context, R.layout.layout_btn, null);
        tvBtn = dialogView.findViewById(R.id.tv_btn);
        tvBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialogUtil.dismissDialog();
                if (mListener != null) {
                    mListener.clickBtn();
                }
                // info holds whatever the most recent show call passed. The copy runs after the
                // dialog is dismissed and the listener has been called.
                ClipBoardUtil.setDataToClipBoard(context, "copy", info);
                ToastView.showAutoDismiss(context,"已复制到剪贴板");
            }
        });
    }

    public void show(String txt) {
        this.info = txt;
        AlertDialogUtil.showCustomViewDialog(context, dialogView);
    }

    public void setClickBtnListener(OnClickDialogLeftBtnListener listener) {
        mListener = listener;
    }

    public interface OnClickDialogLeftBtnListener {
        void clickBtn();
    }
}
