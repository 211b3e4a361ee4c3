package com.lorlaren.dyrs.life.widget;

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

/**
 * Bottom sheet choosing the sex: 男 (1), 女 (2) or 保密 (0), as the user info's sex values. The
 * choice goes to the listener; the caller closes the sheet. Cancel just closes it.
 */
public class SelectSexDialogFragment extends DialogFragment {

    /**
     * With no listener, tapping an option does nothing and the sheet stays open.
     */
    private OnSelectListener onSelectListener;

    public static SelectSexDialogFragment newIntance() {
        return new SelectSexDialogFragment();
    }

    public void setOnSelectLisntener(OnSelectListener listener) {
        this.onSelectListener = listener;
    }

    /** The options' texts, in the order of getOptionValues. */
    protected String[] getOptionTexts() {
        return new String[]{"男", "女", "保密"};
    }

    /** The value sent for each option. */
    protected int[] getOptionValues() {
        // Values are matched to getOptionTexts by index. Overrides need at least as many values as
        // texts, or buildView throws ArrayIndexOutOfBoundsException.
        return new int[]{1, 2, 0};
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
        dialog.setContentView(buildView());
        return dialog;
    }

    private View buildView() {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#f2f2f2"));
        String[] texts = getOptionTexts();
        final int[] values = getOptionValues();
        // The number of texts decides how many options are shown; any extra values are ignored.
        for (int i = 0; i < texts.length; i++) {
            final int value = values[i];
            TextView option = optionView(texts[i]);
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet is not dismissed here; the caller closes it after handling the
                    // value.
                    if (onSelectListener != null) {
                        onSelectListener.selectItem(value);
                    }
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50));
            // A 1 px gap between options lets the grey background show as a divider. An 8 dp gap
            // separates the last option from 取消.
            lp.bottomMargin = i < texts.length - 1 ? 1 : dp(8);
            root.addView(option, lp);
        }
        TextView cancel = optionView("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the sheet; the listener is not told.
                dismiss();
            }
        });
        root.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50)));
        return root;
    }

    private TextView optionView(String text) {
        TextView view = new TextView(getActivity());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setTextColor(Color.parseColor("#333333"));
        view.setBackgroundColor(Color.WHITE);
        return view;
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public interface OnSelectListener {
        /** The value of the option tapped. */
        void selectItem(int type);
    }
}
