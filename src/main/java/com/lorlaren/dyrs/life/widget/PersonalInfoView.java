/*
 * A relative layout showing an avatar, a name and a position line inflated from
 * layout_personal_info. Setters change the texts and the avatar size, and getters expose the child
 * views for further styling. The children are inflated and looked up only in the two-argument
 * constructor, which is the one used when the view is inflated from XML.
 */
package com.lorlaren.dyrs.life.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltetor.base.common.utils.DensityUtil;
import com.lorlaren.dyrs.life.R;

public class PersonalInfoView extends RelativeLayout {

    private ImageView           ivAvater;
    private TextView            tvName;
    private TextView            tvPosition;

    public ImageView getIvAvater() {
        return ivAvater;
    }

    public PersonalInfoView(final Context context) {
        super(context);
    }

    public PersonalInfoView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        // With this as the root, the layout's children are attached to this view and the returned
        // view is this layout itself, so initViews searches its children.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.layout_personal_info, this);

        initViews(view);

    }

    private void initViews(final View view) {

        ivAvater = view.findViewById(R.id.iv_avater);
        tvName = view.findViewById(R.id.tv_name);
        tvPosition = view.findViewById(R.id.tv_position);
    }

    /**
     * Width and height go through DensityUtil.dp2px before being applied. The cast uses
     * RelativeLayout.LayoutParams, so the avatar's parent in the layout has to be a
     * RelativeLayout.
     */
    public void setIvAvaterSize(final Context context, final int width, final int height) {
        LayoutParams mLayoutParams = (LayoutParams) ivAvater.getLayoutParams();
        mLayoutParams.width = DensityUtil.dp2px(context, width);
        mLayoutParams.height = DensityUtil.dp2px(context, height);
        ivAvater.setLayoutParams(mLayoutParams);
    }

    public void setTvName(final String name) {
        tvName.setText(name);
    }
    
    public void setTvPosition(final String position) {
        tvPosition.setText(position);
    }

    public TextView getTvName() {
        return tvName;
    }

    public TextView getTvPosition() {
        return tvPosition;
    }

}
