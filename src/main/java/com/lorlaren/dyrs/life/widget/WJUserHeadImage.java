/*
 * Builds an avatar row from one layout: a circular head image, a name, a company-and-job line and
 * an optional solved/unsolved badge. Every constructor runs init, which looks up the child views
 * and hides the badge until setSolve is called. Callers then fill in the data with setUserInfo,
 * may resize the image container, and attach one click listener that the avatar and the text panel
 * share.
 */
package com.lorlaren.dyrs.life.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltetor.base.common.utils.DensityUtil;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.utils.image.ImageManager;

public class WJUserHeadImage extends LinearLayout {

    private ImageView ivHeadImg;
    private TextView tvNameImg;
    private TextView tvName;
    private TextView tv_solve;
    private TextView tvCompanyJob;
    private View llUserTextPanel;
    private FrameLayout fl_container;

    public WJUserHeadImage(Context context) {
        super(context);
        init(context);
    }

    public WJUserHeadImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WJUserHeadImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflates with this view as parent and attaches the children, so the findViewById calls
        // below search inside this view.
        LayoutInflater.from(context).inflate(R.layout.view_user_head_image, this);

        ivHeadImg = findViewById(R.id.iv_wj_head_img);
        tvNameImg = findViewById(R.id.tv_wj_name_img);
        tvName = findViewById(R.id.tv_name);
        tv_solve = findViewById(R.id.tv_solve);
        tvCompanyJob = findViewById(R.id.tv_company_job);
        fl_container = findViewById(R.id.fl_container);
        // The badge stays hidden unless setSolve is called.
        tv_solve.setVisibility(View.GONE);
        llUserTextPanel = findViewById(R.id.ll_user_text_panel);
    }

    /**
     * Switches from the text avatar to the image avatar; company and job are joined by one space,
     * so "A" and "B" give "A B".
     */
    public void setUserInfo(String headImgUrl, String name, String key_company, String key_job) {
        ivHeadImg.setVisibility(View.VISIBLE);
        tvNameImg.setVisibility(View.GONE);
        ImageManager.getInstance().showImageCircle(getContext(), headImgUrl, ivHeadImg);
        tvName.setText(name);
        tvCompanyJob.setText(key_company + " " + key_job);
    }

    public void setImageSize(int img_width, int img_height) {
        // Sizes are given in dp and converted to pixels, and the existing layout params object is
        // changed in place.
        fl_container.getLayoutParams().width = DensityUtil.dp2px(getContext(), img_width);
        fl_container.getLayoutParams().height = DensityUtil.dp2px(getContext(), img_height);
    }

    public void setSolve(boolean isSolve) {
        tv_solve.setVisibility(View.VISIBLE);
        // mutate() gives this view its own background drawable, so recolouring it leaves other
        // views that share the drawable unchanged; the cast requires the layout's badge background
        // to be a GradientDrawable.
        if (isSolve) {
            ((GradientDrawable) tv_solve.getBackground().mutate()).setColor(Color.parseColor("#3326B81F"));
            tv_solve.setTextColor(Color.parseColor("#26B81F"));
            tv_solve.setText("已解决");
        } else {
            ((GradientDrawable) tv_solve.getBackground().mutate()).setColor(Color.parseColor("#33FF5153"));
            tv_solve.setTextColor(Color.parseColor("#FF5153"));
            tv_solve.setText("待解决");
        }
    }

    /**
     * 头像和用户信息点击事件
     */
    public void setHeadImgNameClick(OnClickListener itemListener) {
        // Avatar and text panel get the same listener, so a tap on either area triggers the same
        // action.
        if (ivHeadImg != null) {
            ivHeadImg.setOnClickListener(itemListener);

        }
        if (llUserTextPanel != null) {
            llUserTextPanel.setOnClickListener(itemListener);
        }
    }
}
