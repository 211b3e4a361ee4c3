package com.lorlaren.dyrs.life.widget.signin.step;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlaren.dyrs.life.bean.SignInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The sign-in streak as a row of steps, one per reward day of continuity_info: a round badge
 * with the day's points ("+5") over the day's name, joined by lines. Steps up to the current
 * streak (continue_days) are lit in the theme colour, the rest grey.
 */
public class SignStepView extends LinearLayout {

    private static final int THEME = Color.parseColor("#ff596a");
    private static final int GREY = Color.parseColor("#d5d5d5");

    private final List<SignInfoBean.ContinuityInfoBean> steps = new ArrayList<>();
    private int signNum;

    public SignStepView(Context context) {
        this(context, null);
    }

    public SignStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.TOP);
    }

    /** Shows the steps with the streak so far lit. */
    public void setSignNum(int continueDays, List<SignInfoBean.ContinuityInfoBean> continuityInfo) {
        steps.clear();
        if (continuityInfo != null) {
            steps.addAll(continuityInfo);
        }
        setSignNum(continueDays);
    }

    /** Lights the steps up to a new streak length, keeping the steps shown. */
    public void setSignNum(int continueDays) {
        signNum = continueDays;
        rebuild();
    }

    private void rebuild() {
        removeAllViews();
        int badge = dp(30);
        for (int i = 0; i < steps.size(); i++) {
            SignInfoBean.ContinuityInfoBean step = steps.get(i);
            boolean lit = lit(step, i);
            if (i > 0) {
                View line = new View(getContext());
                line.setBackgroundColor(lit ? THEME : GREY);
                LayoutParams lp = new LayoutParams(0, dp(2), 1);
                lp.topMargin = badge / 2 - dp(1);
                addView(line, lp);
            }
            LinearLayout column = new LinearLayout(getContext());
            column.setOrientation(VERTICAL);
            column.setGravity(Gravity.CENTER_HORIZONTAL);

            TextView points = new TextView(getContext());
            points.setGravity(Gravity.CENTER);
            points.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            points.setTextColor(Color.WHITE);
            points.setText("+" + step.getPoints());
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(lit ? THEME : GREY);
            points.setBackground(circle);
            column.addView(points, new LayoutParams(badge, badge));

            TextView name = new TextView(getContext());
            name.setGravity(Gravity.CENTER);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            name.setTextColor(lit ? THEME : Color.parseColor("#999999"));
            name.setText(step.getDay_name() != null ? step.getDay_name() : step.getDay() + "天");
            LayoutParams nameLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            nameLp.topMargin = dp(4);
            column.addView(name, nameLp);

            addView(column, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /** A step is lit when the streak reaches its day (its place counts when no day is given). */
    private boolean lit(SignInfoBean.ContinuityInfoBean step, int index) {
        int day = step.getDay() > 0 ? step.getDay() : index + 1;
        return signNum >= day;
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
