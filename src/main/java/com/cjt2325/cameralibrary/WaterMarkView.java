/*
 * Inflates a watermark layout into this frame and fills its text views with time, date plus
 * weekday, address and an optional nickname. A rotation container is moved and turned against the
 * device angle so the watermark stays upright. The placement math reads measured widths and
 * heights, so the rotation calls only place it correctly after layout. The left text block and the
 * right logo can each be rendered to a bitmap through their drawing caches.
 */
package com.cjt2325.cameralibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cjt2325.cameralibrary.util.ScreenUtils;

public class WaterMarkView extends FrameLayout {
    private RelativeLayout watermarkLayout;
    private TextView tvTime, tvDate, tvAddress, tvNickName;
    private ImageView rightLogo;
    private LinearLayout ll_rotation;//旋转组件

    /**
     * Holds the raw value passed to a rotation setter, before values of 360 or more are folded to
     * 0, so 360 is stored and returned as 360.
     */
    private float angle;//角度

    public WaterMarkView(Context context) {
        this(context, null);
    }

    public WaterMarkView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaterMarkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.watermark_view, this);
        watermarkLayout = findViewById(R.id.watermark_layout);
        ll_rotation = findViewById(R.id.ll_rotation);
        rightLogo = findViewById(R.id.tv_logo);
        tvTime = findViewById(R.id.tv_time);
        tvDate = findViewById(R.id.tv_date);
        tvAddress = findViewById(R.id.tv_address);
        tvNickName = findViewById(R.id.tv_nick_name);
        tvTime.setBackgroundColor(Color.TRANSPARENT);
        tvDate.setBackgroundColor(Color.TRANSPARENT);
        tvAddress.setBackgroundColor(Color.TRANSPARENT);
        tvNickName.setBackgroundColor(Color.TRANSPARENT);
    }

    public void setWaterMarkInfo(String time, String date, String week, String address, String nickName) {
        tvTime.setText(time);
        // Weekday goes on its own line below the date.
        tvDate.setText(date + "\n" + week);
        tvAddress.setText(address);
        // A null or empty nickname hides the view with GONE, so it takes no space in the layout.
        if (!TextUtils.isEmpty(nickName)) {
            tvNickName.setText(nickName);
            tvNickName.setVisibility(VISIBLE);
        } else {
            tvNickName.setVisibility(GONE);
        }
    }

    public float getAngle() {
        return angle;
    }

    public void setViewRotation(float angle) {
        this.angle = angle;
        FrameLayout.LayoutParams lp = (LayoutParams) ll_rotation.getLayoutParams();
        // Only exactly 0, 90, 180 and 270 change placement after this fold; any other angle keeps
        // the previous gravity and translation but is still rotated below.
        angle = angle >= 360 ? 0 : angle;
        if (angle == 0) {
            ll_rotation.setTranslationY(0);
            ll_rotation.setTranslationX(0);
            lp.gravity = Gravity.TOP | Gravity.RIGHT;
        } else if (angle == 90) {
            // The width and height are ints, so the halving is integer division before widening to
            // float; a 1080 px frame with a 200 px tall container gives (1080 - 200) / 2 = 440,
            // shifted left.
            float xZ = (getWidth() - ll_rotation.getHeight()) / 2;
            ll_rotation.setTranslationX(-xZ);
            // Half the width-height difference pulls the container up, then 250 dp pushes it down;
            // a 600 by 200 px container gives -(300 - 100) = -200 px plus 250 dp.
            ll_rotation.setTranslationY(-(ll_rotation.getWidth() / 2 - ll_rotation.getHeight() / 2) + ScreenUtils.dp2px(getContext(),250));
            lp.gravity = Gravity.TOP | Gravity.LEFT;
        } else if (angle == 180) {
            ll_rotation.setTranslationX(0);
            ll_rotation.setTranslationY(0);
            lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
        } else if (angle == 270) {
            float xZ = (getWidth() - ll_rotation.getHeight()) / 2;
            ll_rotation.setTranslationX(xZ);
            ll_rotation.setTranslationY(ll_rotation.getWidth() / 2 - ll_rotation.getHeight() / 2);
            lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;

        }
        // Gravity changes only take effect once the params are set back on the view.
        ll_rotation.setLayoutParams(lp);
        // Rotates against the device using the folded angle, so 360 rotates by 0.
        ll_rotation.setRotation(-angle);
    }

    public void setMarginTop(int marginTop) {
        LayoutParams lp = (LayoutParams) ll_rotation.getLayoutParams();
        // The argument is in dp and is converted to pixels here.
        lp.topMargin = ScreenUtils.dp2px(getContext(), marginTop);
        ll_rotation.setLayoutParams(lp);
    }

    /**
     * 简单版
     */
    public void setViewRotationForSimple(float angle) {
        // Same as setViewRotation except the vertical offsets: 180 dp is subtracted before
        // negating at 90 degrees, and 80 dp is subtracted at 270 degrees.
        this.angle = angle;
        FrameLayout.LayoutParams lp = (LayoutParams) ll_rotation.getLayoutParams();
        angle = angle >= 360 ? 0 : angle;
        if (angle == 0) {
            ll_rotation.setTranslationY(0);
            ll_rotation.setTranslationX(0);
            lp.gravity = Gravity.TOP | Gravity.RIGHT;
        } else if (angle == 90) {
            float xZ = (getWidth() - ll_rotation.getHeight()) / 2;
            ll_rotation.setTranslationX(-xZ);
            float yZ = (ll_rotation.getWidth() / 2 - ll_rotation.getHeight() / 2 - ScreenUtils.dp2px(getContext(), 180));
            ll_rotation.setTranslationY(-yZ);
            lp.gravity = Gravity.TOP | Gravity.LEFT;
        } else if (angle == 180) {
            ll_rotation.setTranslationX(0);
            ll_rotation.setTranslationY(0);
            lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
        } else if (angle == 270) {
            float xZ = (getWidth() - ll_rotation.getHeight()) / 2;
            ll_rotation.setTranslationX(xZ);
            ll_rotation.setTranslationY(ll_rotation.getWidth() / 2 - ll_rotation.getHeight() / 2 - ScreenUtils.dp2px(getContext(), 80));
            lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        }
        ll_rotation.setLayoutParams(lp);
        ll_rotation.setRotation(-angle);
    }

    /**
     * @return 返回左侧水印
     */
    public Bitmap getLeftWatermark() {
        // Destroying first forces the bitmap to show the current text instead of an earlier cache;
        // the returned bitmap belongs to the view's cache and is dropped on the next call.
        watermarkLayout.destroyDrawingCache();
        watermarkLayout.buildDrawingCache();
        return watermarkLayout.getDrawingCache();
    }

    /**
     * @return 右侧水印
     */
    public Bitmap getRightWatermark() {
        // Same cache refresh as the left watermark, applied to the logo image.
        rightLogo.destroyDrawingCache();
        rightLogo.buildDrawingCache();
        return rightLogo.getDrawingCache();
    }
}
