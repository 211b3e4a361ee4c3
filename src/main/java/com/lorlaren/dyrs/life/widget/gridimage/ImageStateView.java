/*
 * Square image cell that loads a URL into its ImageView through ImageManager. Only the
 * single-argument constructor inflates the layout and finds iv_img, which both setUrl and setSize
 * use.
 */
package com.lorlaren.dyrs.life.widget.gridimage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.utils.image.ImageManager;

public class ImageStateView extends LinearLayout {

    private Context mContext;

    private ImageView iv_img;


    public ImageStateView(Context context) {
        super(context);
        mContext = context;
        // Inflates with this view as parent, so initView can find iv_img among its children.
        LayoutInflater.from(context).inflate(R.layout.item_image_state_view, this);
        initView();
    }

    public ImageStateView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    private void initView() {
        iv_img = findViewById(R.id.iv_img);
    }


    public void setUrl(String url) {
        ImageManager.getInstance().showImage(mContext, url, iv_img);
    }


    /**
     * Sets both width and height to the given pixel value, making the image square.
     */
    public void setSize(int screenDegree) {
        ViewGroup.LayoutParams layoutParams = iv_img.getLayoutParams();
        layoutParams.width = screenDegree;
        layoutParams.height = screenDegree;
        iv_img.setLayoutParams(layoutParams);
    }
}
