package com.lorlaren.dyrs.life.widget.addphoto;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.callback.OnSelectCoverLisntener;

/**
 * Bottom sheet asking where a picture or video comes from: "从相册选择" reports
 * onSelectedSuccess (with an empty path: the caller opens its own picker), "拍摄" reports
 * onSelectedFailed (the caller opens the camera). Either choice closes the sheet; cancel just
 * closes it.
 */
public class SelectDialogFragment extends DialogFragment {

    /**
     * With no listener, each choice only closes the sheet.
     */
    private OnSelectCoverLisntener lisntener;

    public static SelectDialogFragment newIntance() {
        return new SelectDialogFragment();
    }

    public void setOnSelectedCover(OnSelectCoverLisntener lisntener) {
        this.lisntener = lisntener;
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_NoTitle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        // The grey background shows through the 1 px gap below the first option as a divider.
        root.setBackgroundColor(Color.parseColor("#f2f2f2"));
        root.addView(option("从相册选择", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is dismissed before the listener runs. dismissAllowingStateLoss does
                // not throw when the activity's state is already saved.
                dismissAllowingStateLoss();
                if (lisntener != null) {
                    // The empty path is a signal, not a file; the caller opens its own picker.
                    lisntener.onSelectedSuccess("");
                }
            }
        }), params(1));
        root.addView(option("拍摄", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (lisntener != null) {
                    // Here this callback means "take a new one", not an error.
                    lisntener.onSelectedFailed();
                }
            }
        }), params(dp(8)));
        // Cancel closes the sheet without telling the listener.
        root.addView(option("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        }), params(0));
        dialog.setContentView(root);
        return dialog;
    }

    private LinearLayout.LayoutParams params(int bottomMargin) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50));
        lp.bottomMargin = bottomMargin;
        return lp;
    }

    private TextView option(String text, View.OnClickListener listener) {
        TextView view = new TextView(getActivity());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setTextColor(Color.parseColor("#333333"));
        view.setBackgroundColor(Color.WHITE);
        view.setOnClickListener(listener);
        return view;
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
