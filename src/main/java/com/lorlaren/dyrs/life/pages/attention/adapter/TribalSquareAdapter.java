/*
 * Binds each community-square item to a row: loads the cover image into the photo view, sets the
 * board name, and rebuilds a stacked row of follower avatars. convert first stores the row's
 * PileLayout in a shared field and then calls initPraises, which draws into that field, so the
 * pile must be stored before initPraises runs.
 */
package com.lorlaren.dyrs.life.pages.attention.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.pages.attention.bean.TribalSquareItemInfo;
import com.lorlaren.dyrs.life.utils.image.ImageManager;
import com.lorlaren.dyrs.life.widget.pilelayout.PileLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/***
 * 社区广场列表
 */
public class TribalSquareAdapter extends BaseQuickAdapter<TribalSquareItemInfo, BaseViewHolder> {
    private Context mContext;

    /**
     * Refreshed on every bind, so it points at the pile of the row bound most recently.
     */
    private PileLayout pileLayout;

    public TribalSquareAdapter(Context mContext) {
        super(R.layout.item_tribal_square);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, TribalSquareItemInfo item) {
        // Must come before initPraises, which reads this field instead of taking the view as a
        // parameter.
        pileLayout = helper.getView(R.id.pile_layout);
        initPraises(item.getFollow_list());

        ImageView img = helper.getView(R.id.iv_waterfall_photo);
        ImageManager.getInstance().showImage(mContext, item.getCover_img(), img);

        // Appending an empty string turns a null name into the text "null" rather than passing
        // null to setText.
        helper.setText(R.id.tv_board_name, item.getName() + "");
    }


    /**
     * Shows at most five follower avatars; with exactly five or more, the fifth gets the shadow
     * overlay. A null list shows none.
     */
    public void initPraises(List<TribalSquareItemInfo.FollowListBean> follow_list) {
        // Rows are recycled, so avatars from a previous item are cleared before new ones are
        // added.
        pileLayout.removeAllViews();
        if (follow_list == null) {
            return;
        }
        int drawableSize = follow_list.size();
        final LayoutInflater inflater = LayoutInflater.from(mContext);
        if (follow_list.size() >= 5) {
            drawableSize = 5;
        }

        // Each avatar is inflated without attaching to the pile, then appended by addView in list
        // order, so the first follower ends up leftmost in the stack.
        for (int i = 0; i < drawableSize; i++) {
            View layout = inflater.inflate(R.layout.item_praise, pileLayout, false);

            CircleImageView civ = layout.findViewById(R.id.circle_view);
            FrameLayout flShadow = layout.findViewById(R.id.fl_shadow);

            if (drawableSize == 5) {
                if (i == drawableSize - 1) {
                    flShadow.setVisibility(View.VISIBLE);
                } else {
                    flShadow.setVisibility(View.GONE);
                }
            } else {
                flShadow.setVisibility(View.GONE);
            }
            ImageManager.getInstance().showImageCircle(mContext, follow_list.get(i).getHead_img(), civ);
            pileLayout.addView(layout);
        }
    }

}
