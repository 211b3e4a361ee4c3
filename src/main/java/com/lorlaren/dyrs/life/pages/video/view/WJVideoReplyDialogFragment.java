/*
 * Bottom-anchored, full-width dialog for typing a reply, with a send button that stays grey and
 * disabled until the input holds non-blank text. Callers set the hint text and callbacks before
 * the dialog is created, because initView reads them only once. Sending passes the text to
 * EditTextCallBack and dismisses. Every dismissal, whether by sending or by touching outside, then
 * runs DismissCallBack through onDismiss.
 */
package com.lorlaren.dyrs.life.pages.video.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.dyrs.life.R;

public class WJVideoReplyDialogFragment extends DialogFragment {

    private EditText etReplyContent;
    private String addUserName;
    /**
     * When non-empty, replaces the default reply hint built from addUserName.
     */
    private String full_hint_str;
    private EditTextCallBack editTextCallBack;
    private DismissCallBack dismissCallBack;

    public interface EditTextCallBack {
        void backText(String text);
    }

    public interface DismissCallBack {
        void call();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the soft-input mode of the host activity's window, not the dialog's window.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//隐藏键盘
    }

    /**
     * Size and gravity are reapplied on each resume so the dialog always spans the width and sits
     * at the bottom.
     */
    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.Dialog_NoTitle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //不能直接返回关闭，点击空白处可以关闭
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(initView());

        return dialog;
    }

    private View initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_wj_video_reply_dialog, null);
        etReplyContent = view.findViewById(R.id.et_reply_content);
        // Default hint is the reply prefix plus addUserName; a non-empty full_hint_str then
        // overrides it.
        etReplyContent.setHint("回复@" + addUserName);
        if (!TextUtils.isEmpty(full_hint_str)) {
            etReplyContent.setHint(full_hint_str);
        }
        final TextView tvSendReply = view.findViewById(R.id.tv_send_reply);
        tvSendReply.setTextColor(getContext().getResources().getColor(R.color.color_999999));
        // Starts disabled because the input is empty when the view is first built.
        tvSendReply.setEnabled(false);
        etReplyContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blank input means empty after trimming, so whitespace-only text such as three
                // spaces keeps the button grey and disabled.
                if (TextUtils.isEmpty(etReplyContent.getText().toString().trim())) {
                    tvSendReply.setTextColor(getContext().getResources().getColor(R.color.color_999999));
                    tvSendReply.setEnabled(false);
                } else {
                    tvSendReply.setTextColor(getContext().getResources().getColor(R.color.color_theme));
                    tvSendReply.setEnabled(true);
                }
            }
        });
        tvSendReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no EditTextCallBack set, a click shows the toast even when text is present.
                if (!TextUtils.isEmpty(etReplyContent.getText().toString().trim()) && editTextCallBack != null) {
                    // Sends the untrimmed text, so input "  hi " reaches the callback with its
                    // spaces.
                    editTextCallBack.backText(etReplyContent.getText().toString());
                    dismiss();
                } else {
                    ToastView.showAutoDismiss(getContext(), "请填写回复内容");
                }
            }
        });
        return view;
    }

    /**
     * Runs after the framework dismissal on every close path, including the dismiss after sending.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissCallBack != null) {
            dismissCallBack.call();
        }
    }

    public void setFull_hint_str(String full_hint_str) {
        this.full_hint_str = full_hint_str;
    }

    /**
     * Stores the user name that initView puts after the reply prefix in the hint.
     */
    public void setEtHint(String addUserName) {
        this.addUserName = addUserName;
    }

    public void setEditTextCallBack(EditTextCallBack editTextCallBack) {
        this.editTextCallBack = editTextCallBack;
    }

    public void setDismissCallBack(DismissCallBack dismissCallBack) {
        this.dismissCallBack = dismissCallBack;
    }
}
