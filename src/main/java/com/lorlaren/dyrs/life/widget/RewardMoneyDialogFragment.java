package com.lorlaren.dyrs.life.widget;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlaren.dyrs.life.R;
import com.raltetor.base.common.widget.ToastView;

/**
 * Bottom sheet asking how many points (东币) to reward a post with: a few fixed amounts or an
 * amount typed in. "打赏" hands the amount to the listener (onReward), which confirms and sends
 * it and closes the sheet on success; the close button calls onCloseDialog.
 * setData gives the points the post has been rewarded so far, shown at the top.
 */
public class RewardMoneyDialogFragment extends DialogFragment {

    private static final long[] AMOUNTS = {10, 20, 50, 100};
    private static final int THEME = Color.parseColor("#ff596a");

    private OnSelectItem onSelectItem;
    private String allPoints;
    /**
     * Starts on the first fixed amount, so tapping 打赏 without choosing anything sends 10.
     */
    private long selected = AMOUNTS[0];
    /**
     * select() writes to every entry, so it must only run once buildView has filled this array.
     */
    private final TextView[] amountViews = new TextView[AMOUNTS.length];
    private EditText etNumber;

    public static RewardMoneyDialogFragment newIntance() {
        return new RewardMoneyDialogFragment();
    }

    public void setData(String allPoints) {
        this.allPoints = allPoints;
    }

    public void setOnSelectItemListener(OnSelectItem onSelectItem) {
        this.onSelectItem = onSelectItem;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Size and gravity are set on each resume so the sheet spans the full width and sits at
        // the bottom of the screen.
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
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(dp(15), dp(10), dp(15), dp(15));

        LinearLayout titleRow = new LinearLayout(getActivity());
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = text("打赏东币", 17, "#333333");
        titleRow.addView(title, new LinearLayout.LayoutParams(0, dp(44), 1));
        TextView close = text("×", 24, "#999999");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSelectItem != null) {
                    onSelectItem.onCloseDialog();
                } else {
                    dismiss();
                }
            }
        });
        titleRow.addView(close, new LinearLayout.LayoutParams(dp(44), dp(44)));
        root.addView(titleRow);

        // The total line is added only when setData gave a non-empty value before the dialog was
        // built. Setting it later does not add it.
        if (!TextUtils.isEmpty(allPoints)) {
            TextView total = text("已获打赏 " + allPoints + " 东币", 13, "#999999");
            total.setGravity(Gravity.START);
            root.addView(total);
        }

        LinearLayout amounts = new LinearLayout(getActivity());
        for (int i = 0; i < AMOUNTS.length; i++) {
            final long amount = AMOUNTS[i];
            TextView view = text(amount + "东币", 15, "#333333");
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The typed text has to be cleared first. getNumber prefers any typed text, so
                    // without this the tapped amount would be ignored.
                    etNumber.setText("");
                    select(amount);
                }
            });
            amountViews[i] = view;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, dp(40), 1);
            // The first cell has no left margin, so the row lines up with the root padding. The
            // other cells are 10 dp apart.
            lp.leftMargin = i == 0 ? 0 : dp(10);
            amounts.addView(view, lp);
        }
        LinearLayout.LayoutParams amountsLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        amountsLp.topMargin = dp(15);
        root.addView(amounts, amountsLp);

        etNumber = new EditText(getActivity());
        etNumber.setHint("其他数量");
        etNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
        etNumber.setSingleLine(true);
        etNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        etNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // 0 matches no fixed amount, so focusing the field clears the highlight. If
                    // the field is then left empty, 打赏 gets 0 and shows the toast.
                    select(0);
                }
            }
        });
        LinearLayout.LayoutParams etLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48));
        etLp.topMargin = dp(10);
        root.addView(etNumber, etLp);

        TextView reward = text("打赏", 16, "#ffffff");
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(THEME);
        bg.setCornerRadius(dp(22));
        reward.setBackground(bg);
        reward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long number = getNumber();
                // This catches an empty field after focusing it, a typed 0, and text that fails to
                // parse.
                if (number <= 0) {
                    ToastView.showAutoDismiss(getActivity(), "请选择或输入打赏的东币数量");
                    return;
                }
                // The sheet stays open here; the listener closes it on success. With no listener,
                // the tap does nothing.
                if (onSelectItem != null) {
                    onSelectItem.onReward(number);
                }
            }
        });
        LinearLayout.LayoutParams rewardLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44));
        rewardLp.topMargin = dp(15);
        root.addView(reward, rewardLp);

        // Applied after every view exists. It restores the current choice when the view is
        // rebuilt.
        select(selected);
        return root;
    }

    /** The typed amount when there is one, else the chosen fixed amount. */
    private long getNumber() {
        String typed = etNumber.getText().toString().trim();
        if (!TextUtils.isEmpty(typed)) {
            try {
                // Digits beyond the range of long throw NumberFormatException and fall back to 0,
                // which 打赏 rejects.
                return Long.parseLong(typed);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return selected;
    }

    /** Marks a fixed amount as chosen (0 for none). */
    private void select(long amount) {
        selected = amount;
        for (int i = 0; i < AMOUNTS.length; i++) {
            boolean on = AMOUNTS[i] == amount;
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(dp(4));
            // The border is at least 1 px, even where dp(1) rounds to 0 (density below 0.5).
            bg.setStroke(Math.max(1, dp(1)), on ? THEME : Color.parseColor("#d5d5d5"));
            bg.setColor(Color.WHITE);
            amountViews[i].setBackground(bg);
            amountViews[i].setTextColor(on ? THEME : Color.parseColor("#333333"));
        }
    }

    private TextView text(String text, int sp, String color) {
        TextView view = new TextView(getActivity());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setTextColor(Color.parseColor(color));
        return view;
    }

    private int dp(float value) {
        // For example, 15 dp at density 2.75 gives 41.25, which rounds to 41 px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public interface OnSelectItem {
        /** The close button was tapped. */
        void onCloseDialog();

        /** The user asks to reward this many points. */
        void onReward(long number);
    }
}
