/*
 * Shows the result of a grab in a full-screen, non-cancelable dialog, with either a win panel
 * showing a score and a colour bar or a no-win panel. The show methods remove this fragment, show
 * it again, then record the status and code. initView reads those values when the queued
 * transaction builds the dialog. The close icon is the only way to dismiss it.
 */
package com.lorlaren.dyrs.life.pages.mine.points;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlaren.dyrs.life.R;

public class BingoGrabDialogFragment extends DialogFragment {
    private ImageView iv_close;
    private LinearLayout llContainerYes;
    private LinearLayout llContainerNo;
    private TextView tvScore;
    private ImageView point_colour_bar;
    /**
     * 0 leaves both panels hidden; the show methods set it before the view is built.
     */
    private int status = 0;
    private static final int STATUS_BINGO_YES = 2;
    private static final int STATUS_BINGO_NO = 3;
    /**
     * Displayed as the score on the win panel.
     */
    private String code;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden on the host activity's window.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }


    @Override
    public void onResume() {
        super.onResume();

        // Sizing waits for onResume because the dialog's window exists by then.
        Window window = getDialog().getWindow();
        // Assign window properties to fill the parent
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.CENTER);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_NoTitle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches do nothing; only iv_close dismisses.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(initView());
        return dialog;
    }

    private View initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_bingo_grab, null);
        llContainerYes = rootView.findViewById(R.id.ll_container_yes);
        llContainerNo = rootView.findViewById(R.id.ll_container_no);
        tvScore = rootView.findViewById(R.id.tv_score);
        iv_close = rootView.findViewById(R.id.iv_close);
        point_colour_bar = rootView.findViewById(R.id.point_colour_bar);
        // Both panels stay hidden until the switch picks one; status 0 picks neither.
        llContainerYes.setVisibility(View.GONE);
        llContainerNo.setVisibility(View.GONE);

        iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });

        switch (status){
            case STATUS_BINGO_YES:
                setBingoYes();
                break;
            case STATUS_BINGO_NO:
                setBingoYNo();
                break;
        }

        return rootView;
    }

    public void showBingoYes(FragmentManager fm, String tag, String code) {
        try {
            // Removing first lets the instance be shown again; an exception in either step is
            // printed, and the status is still set.
            fm.beginTransaction().remove(this).commit();
            super.show(fm, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These are set after show, but the queued transaction builds the view later, so they are
        // in place when initView runs, provided the caller is on the main thread.
        this.status = STATUS_BINGO_YES;
        this.code = code;
    }

    public void showBingoYNo(FragmentManager fm, String tag) {
        try {
            fm.beginTransaction().remove(this).commit();
            super.show(fm, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.status = STATUS_BINGO_NO;
    }

    private void setBingoYes(){
        llContainerYes.setVisibility(View.VISIBLE);
        llContainerNo.setVisibility(View.GONE);
        point_colour_bar.setVisibility(View.VISIBLE);
        // The code passed to showBingoYes becomes the score text.
        tvScore.setText(code + "");
    }

    private void setBingoYNo(){
        llContainerYes.setVisibility(View.GONE);
        llContainerNo.setVisibility(View.VISIBLE);
        // The colour bar appears only with a win.
        point_colour_bar.setVisibility(View.GONE);
    }
}
