/*
 * Renders birthday rows in three layouts chosen from each item's gift_status, and lets the user
 * move a row between them: the wish button turns a normal row into a send row, and cancel turns it
 * back. The send row builds a four-column GiftAdapter from the "gift_dict" config, checks the wish
 * text and the gift choice, and hands them to the SendGiftListener set by the caller. A completed
 * row shows the stored wish and the picture of the gift that was given.
 */
package com.lorlaren.dyrs.life.pages.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.bean.BirthDayBean;
import com.lorlaren.dyrs.life.bean.ClueConfig;
import com.lorlaren.dyrs.life.utils.AppDictSPUtil;
import com.lorlaren.dyrs.life.utils.JumpUtil;
import com.lorlaren.dyrs.life.utils.image.ImageManager;
import com.lorlaren.dyrs.life.widget.WJUserHeadImage;

import java.util.List;

public class BirthdayListAdapter extends BaseQuickAdapter<BirthDayBean, BaseViewHolder> {

    private static final int BIRTHDAY_TYPE_NORMAL = 1;
    private static final int BIRTHDAY_TYPE_SEND = 2;
    private static final int BIRTHDAY_TYPE_COMPLETE = 3;

    public BirthdayListAdapter() {
        super(R.layout.item_birthday_send);
        // gift_status 1 maps to the completed layout and 2 to the send layout; any other value,
        // such as the 0 set by cancel, gets the normal layout.
        setMultiTypeDelegate(new MultiTypeDelegate<BirthDayBean>() {
            @Override
            protected int getItemType(BirthDayBean birthDayBean) {
                switch (birthDayBean.getGift_status()) {
                    case 1:
                        return BIRTHDAY_TYPE_COMPLETE;
                    case 2:
                        return BIRTHDAY_TYPE_SEND;
                    default:
                        return BIRTHDAY_TYPE_NORMAL;
                }
            }
        });
        getMultiTypeDelegate().registerItemType(BIRTHDAY_TYPE_NORMAL, R.layout.item_birthday_normal)
                .registerItemType(BIRTHDAY_TYPE_SEND, R.layout.item_birthday_send)
                .registerItemType(BIRTHDAY_TYPE_COMPLETE, R.layout.item_birthday_complete);

    }

    /**
     * Points text shown on every send row; setPoints only stores it, so rows already bound show
     * the new value once they are bound again.
     */
    private String points = "0";

    public void setPoints(String points) {
        this.points = points;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final BirthDayBean item) {
        final int pos = helper.getLayoutPosition();
        // Layout position 1 gets the rounded-top background, and every other position gets plain
        // white.
        if (pos == 1) {
            helper.getView(R.id.ll_container).setBackgroundResource(R.drawable.shape_white_corner_5dp_top);
        } else {
            helper.getView(R.id.ll_container).setBackgroundResource(R.color.color_white);
        }
        WJUserHeadImage userHeadImage = helper.getView(R.id.user_head_img);
        userHeadImage.setUserInfo(item.getHead_img_small(), item.getNickname(), item.getCompany_name(), item.getName());
        userHeadImage.setHeadImgNameClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtil.avatarNameJump(v.getContext(), Integer.valueOf(item.getId()));
            }
        });

        // The gift config list is read again on each bind and is shared by the send grid and the
        // completed row's picture lookup.
        final List<ClueConfig.ConfigItem> items = AppDictSPUtil.getConfigItemByColumn(mContext, "gift_dict").getItems();
        switch (helper.getItemViewType()) {
            case BIRTHDAY_TYPE_NORMAL:
                helper.getView(R.id.tv_wish).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Changing gift_status and then refreshing the whole list makes the
                        // delegate choose the send layout for this item on the next bind.
                        item.setGift_status(2);
                        notifyDataSetChanged();
                    }
                });
                break;
            case BIRTHDAY_TYPE_SEND:
                helper.setText(R.id.tv_points, Html.fromHtml(String.format("我有<font color=\"#FF5253\">%s</font>东币", points)));
                RecyclerView giftList = helper.getView(R.id.gift_list);
                giftList.setLayoutManager(new GridLayoutManager(mContext, 4));
                // A new GiftAdapter is created on every bind, so any refresh of the outer list
                // binds this row again with no gift selected.
                final GiftAdapter giftAdapter = new GiftAdapter();
                giftList.setAdapter(giftAdapter);
                giftAdapter.setNewData(items);
                giftAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        giftAdapter.setSelectGift(position);
                    }
                });
                final EditText editText = helper.getView(R.id.et_wish_words);
                // An empty birth_info fills the box with a default wish; otherwise the stored text
                // is shown.
                if (TextUtils.isEmpty(item.getBirth_info())) {
                    editText.setText("祝你生日快乐，天天开心！");
                } else {
                    editText.setText("" + item.getBirth_info());
                }
                helper.getView(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With no listener the tap does nothing; with one, an empty wish or no
                        // selected gift only shows a toast and returns.
                        if (giftListener != null) {
                            String text = editText.getText().toString();
                            String gift = giftAdapter.getSelectGift();

                            if (TextUtils.isEmpty(text)) {
                                ToastView.showAutoDismiss(mContext, "请输入祝福语");
                                return;
                            }

                            if (TextUtils.isEmpty(gift)) {
                                ToastView.showAutoDismiss(mContext, "请选择礼物");
                                return;
                            }
                            // The listener receives the layout position minus one, so a row at
                            // layout position 1 is reported as index 0, along with the selected
                            // gift type and the wish text.
                            giftListener.sendListener(pos - 1, gift, text);
                        }
                    }
                });
                helper.getView(R.id.tv_cannel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Status 0 falls to the default case, so the refresh binds this row again
                        // with the normal layout.
                        item.setGift_status(0);
                        notifyDataSetChanged();

                    }
                });
                break;
            case BIRTHDAY_TYPE_COMPLETE:
                helper.setText(R.id.tv_whis, item.getBirth_info());
                String giftPic = "";

                // The loop does not stop at the first match, so the last config item whose type
                // equals birth_gift supplies the picture.
                for (ClueConfig.ConfigItem item1 : items) {
                    if (item.getBirth_gift().equals(item1.getType())) {
                        giftPic = item1.getPic();
                    }
                }

                ImageManager.getInstance().showImage(mContext,
                        giftPic,
                        (ImageView) helper.getView(R.id.iv_gift));
                break;
        }
    }

    /**
     * Set by the caller and read only when a send button is tapped, so it can be set after rows
     * are bound.
     */
    private SendGiftListener giftListener;

    public void setGiftListener(SendGiftListener giftListener) {
        this.giftListener = giftListener;
    }

    public interface SendGiftListener {
        void sendListener(int pos, String gift, String sayWords);
    }
}
