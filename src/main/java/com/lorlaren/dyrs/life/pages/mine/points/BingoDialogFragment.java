/*
 * Shows the result of a shake draw in a non-cancelable dialog with three panels: a sign-in notice,
 * a win panel with the gift name and redeem code, and a no-win panel with one of two messages.
 * Each show method removes this fragment, shows it again and records a status. Because the show
 * transaction runs later, initView then reads that status and reveals the matching panel. Only the
 * sign-in notice closes by itself; the other panels close through their confirm buttons.
 */
package com.lorlaren.dyrs.life.pages.mine.points;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlaren.dyrs.life.R;

import java.util.Timer;
import java.util.TimerTask;

public class BingoDialogFragment extends DialogFragment {

    private TextView tvSignIn;
    private LinearLayout llContainerYes;
    private TextView tvGiftName;
    private TextView tvCode;
    private TextView tvSure;
    private TextView tvFailedSure;
    private LinearLayout llContainerNo;
    private TextView tvFailedContent;
    /**
     * Selects the panel that initView reveals; 0 shows none, and the four constants match the four
     * show methods.
     */
    private int status = 0;
    private static final int STATUS_SIGN_IN = 1;
    private static final int STATUS_BINGO_YES = 2;
    private static final int STATUS_BINGO_NO = 3;
    private static final int STATUS_BINGO_NO_END = 4;
    /**
     * code and gift are read only by the win panel.
     */
    private String code;
    private String gift;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden on the host activity's window.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }


    @Override
    public void onResume() {
        super.onResume();

        // The window is sized in onResume, once the dialog exists: full width, height from its
        // content, centred.
        Window window = getDialog().getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_NoTitle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches do not close the dialog; only its buttons or the
        // sign-in timer do.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(initView());
        return dialog;
    }

    private View initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_bingo_shake, null);
        tvSignIn = rootView.findViewById(R.id.tv_sign_in);
        llContainerYes = rootView.findViewById(R.id.ll_container_yes);
        tvGiftName = rootView.findViewById(R.id.tv_gift_name);
        tvCode = rootView.findViewById(R.id.tv_code);
        tvSure = rootView.findViewById(R.id.tv_sure);
        tvFailedSure = rootView.findViewById(R.id.tv_failed_sure);
        llContainerNo = rootView.findViewById(R.id.ll_container_no);
        tvFailedContent = rootView.findViewById(R.id.tv_failed_content);

        // All panels start hidden so that the switch below reveals exactly one.
        tvSignIn.setVisibility(View.GONE);
        llContainerYes.setVisibility(View.GONE);
        llContainerNo.setVisibility(View.GONE);

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvFailedSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // No branch matches status 0, so a dialog shown without a show method stays blank.
        switch (status){
            case STATUS_SIGN_IN:
                setSignInSucceed();
                break;
            case STATUS_BINGO_YES:
                setBingoYes();
                break;
            case STATUS_BINGO_NO:
                setBingoYNo();
                break;
            case STATUS_BINGO_NO_END:
                setBingoYNoEND();
                break;
        }

        return rootView;
    }

    public void showSignInSucceed(FragmentManager fm, String tag) {
        try {
            // Removing first lets the same instance be shown again with a new status. A failure in
            // either step is only printed, and the status is still set.
            fm.beginTransaction().remove(this).commit();
            super.show(fm, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Setting status after show works because show commits a transaction that runs later on
        // the main thread, so initView sees the new value as long as the caller is on that thread.
        this.status = STATUS_SIGN_IN;
        // The sign-in notice closes itself after 2 seconds; dismiss runs on the Timer's thread,
        // also after the screen has saved its state or is gone.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                if (isAdded()) {
                    dismissAllowingStateLoss();
                }
            }
        }, 2000);
    }

    public void showBingoYes(FragmentManager fm, String tag, String gift, String code) {
        try {
            fm.beginTransaction().remove(this).commit();
            super.show(fm, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // gift and code are stored for setBingoYes, which runs when the view is built.
        this.status = STATUS_BINGO_YES;
        this.gift = gift;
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

    public void showBingoYNoEnd(FragmentManager fm, String tag) {
        try {
            fm.beginTransaction().remove(this).commit();
            super.show(fm, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.status = STATUS_BINGO_NO_END;
    }

    private void setSignInSucceed(){
        tvSignIn.setVisibility(View.VISIBLE);
        llContainerYes.setVisibility(View.GONE);
        llContainerNo.setVisibility(View.GONE);
    }

    private void setBingoYes(){
        tvSignIn.setVisibility(View.GONE);
        llContainerYes.setVisibility(View.VISIBLE);
        llContainerNo.setVisibility(View.GONE);

        // The gift name is wrapped in a coloured font tag and rendered through Html.fromHtml, so
        // only the name is coloured.
        String temp = String.format("中得<font color=\"#FDBD08\">%s</font>一个", gift);
        tvGiftName.setText(Html.fromHtml(temp));
        tvCode.setText("（兑换码："+code+" ）");
    }

    /**
     * Message for losing this round, with a later round still to come.
     */
    private void setBingoYNo(){
        tvSignIn.setVisibility(View.GONE);
        llContainerYes.setVisibility(View.GONE);
        llContainerNo.setVisibility(View.VISIBLE);
        tvFailedContent.setText("（请再接再厉，等待下一轮抽奖）");
    }

    /**
     * Message for when every prize has been drawn and the activity is over.
     */
    private void setBingoYNoEND(){
        tvSignIn.setVisibility(View.GONE);
        llContainerYes.setVisibility(View.GONE);
        llContainerNo.setVisibility(View.VISIBLE);
        tvFailedContent.setText("（所有奖项均已开完，活动结束）");
    }
}
