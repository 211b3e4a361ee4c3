/*
 * A non-cancellable dialog that collects a one-to-five star rating and a text comment and hands
 * them to an OnSelectItem listener. onCreateDialog builds the content view, which caches the
 * comment field and the five star images. A single onClick handles every tap: star taps update
 * count and redraw the stars, while submit and close only notify the listener. Neither submit nor
 * close dismisses the dialog here, and without a listener both taps are ignored. onResume resizes
 * the window width against the screen on each resume.
 */
package com.lorlaren.dyrs.life.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlaren.dyrs.life.R;

public class HitchhikingDialogFragment extends DialogFragment implements android.view.View.OnClickListener {

    /**
     * Star images in display order; setStart indexes exactly these five slots.
     */
    private ImageView[]          imageViews = new ImageView[5];
    private EditText             etHitchhikingContent;
    /**
     * Current rating from 1 to 5; it starts at 5, so submitting without touching a star reports
     * five.
     */
    private int                  count      = 5;
    private OnSelectItem         mListener;

    /**
     * Returns a fresh instance with no arguments; the listener is attached separately through
     * setOnSelectItemListener.
     */
    public static HitchhikingDialogFragment newIntance() {
        return new HitchhikingDialogFragment();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies to the host activity's window, asking it to keep the soft keyboard hidden.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onResume() {

        super.onResume();
        // Runs on every resume; for example a screen 1080 px wide gives a dialog 810 px wide,
        // while the height stays whatever the dialog window already has.
        Window window = getDialog().getWindow();
        DisplayMetrics dispalay = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dispalay);
        int width = dispalay.widthPixels;

        // Set the width of the dialog proportional to 75% of the screen width
        window.setLayout((int) (width * 0.75), getDialog().getWindow().getAttributes().height);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_NoTitle_DialogFragment);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back press and outside taps are both disabled, so leaving goes through the close icon
        // and the listener.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(initView());
        return dialog;

    }

    private View initView() {

        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.layout_hitchhiking_dialog,
                null);

        etHitchhikingContent = inflate.findViewById(R.id.et_hitchhiking_content);
        TextView tvSubmit = inflate.findViewById(R.id.tv_hitchhiking_submit);
        ImageView ivClose = inflate.findViewById(R.id.iv_hitchhiking_close);

        imageViews[0] = (ImageView) inflate.findViewById(R.id.iv_hitch_start_1);
        imageViews[1] = (ImageView) inflate.findViewById(R.id.iv_hitch_start_2);
        imageViews[2] = (ImageView) inflate.findViewById(R.id.iv_hitch_start_3);
        imageViews[3] = (ImageView) inflate.findViewById(R.id.iv_hitch_start_4);
        imageViews[4] = (ImageView) inflate.findViewById(R.id.iv_hitch_start_5);

        tvSubmit.setOnClickListener(this);
        ivClose.setOnClickListener(this);

        for (int i = 0; i < imageViews.length; i++) {
            imageViews[i].setOnClickListener(this);
        }

        return inflate;
    }

    @Override
    public void onClick(final View v) {

        // Star n sets count to n and fills stars 1 to n; for example tapping the third star gives
        // count 3 with stars 1 to 3 selected and 4 and 5 unselected.
        switch (v.getId()) {
            case R.id.iv_hitch_start_1:
                count = 1;
                setStart(true, false, false, false, false);
                break;
            case R.id.iv_hitch_start_2:
                count = 2;
                setStart(true, true, false, false, false);
                break;
            case R.id.iv_hitch_start_3:
                count = 3;
                setStart(true, true, true, false, false);
                break;
            case R.id.iv_hitch_start_4:
                count = 4;
                setStart(true, true, true, true, false);
                break;
            case R.id.iv_hitch_start_5:
                count = 5;
                setStart(true, true, true, true, true);
                break;
            case R.id.tv_hitchhiking_submit:
                // The comment is trimmed, so whitespace-only input arrives as an empty string;
                // nothing is validated here, and count is sent as it stands.
                String content = etHitchhikingContent.getText().toString().trim();
                if (mListener != null) {
                    mListener.onReward(content, count);
                }
                break;
            case R.id.iv_hitchhiking_close:
                if (mListener != null) {
                    mListener.onCloseDialog();
                }
                break;
        }
    }

    /**
     * Takes one flag per star in order and needs at least five, or indexing throws
     * ArrayIndexOutOfBoundsException.
     */
    private void setStart(final boolean... isSelected) {
        imageViews[0]
                .setImageResource(isSelected[0] ? R.mipmap.ic_star_selected
                        : R.mipmap.ic_star_unselected);
        imageViews[1]
                .setImageResource(isSelected[1] ? R.mipmap.ic_star_selected
                        : R.mipmap.ic_star_unselected);
        imageViews[2]
                .setImageResource(isSelected[2] ? R.mipmap.ic_star_selected
                        : R.mipmap.ic_star_unselected);
        imageViews[3]
                .setImageResource(isSelected[3] ? R.mipmap.ic_star_selected
                        : R.mipmap.ic_star_unselected);
        imageViews[4]
                .setImageResource(isSelected[4] ? R.mipmap.ic_star_selected
                        : R.mipmap.ic_star_unselected);

    }

    public void setOnSelectItemListener(final OnSelectItem listener) {
        mListener = listener;
    }

    /**
     * onReward receives the trimmed comment and the rating from 1 to 5; onCloseDialog fires on the
     * close icon.
     */
    public interface OnSelectItem {

        void onCloseDialog();

        void onReward(String content, int count);
    }

}
