/*
 * Shows a full-width reply dialog anchored to the bottom of the screen, with one text field and a
 * send control. The caller sets the reply name, an optional full hint, a send callback and a
 * dismiss callback before the dialog is shown, because initView reads the hint fields while
 * onCreateDialog builds the view. The send control is enabled once the trimmed text is non-empty.
 * Sending passes the text to the callback and dismisses the dialog, and every dismissal then
 * reaches the dismiss callback through onDismiss.
 */
package com.lorlaren.dyrs.life.widget;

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
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.dyrs.life.R;

/**
 * Description: 回复弹出框
 */
public class WJReplyDialogFragment extends DialogFragment {

    /**
     * Name placed after "回复@" in the default hint; it is read only when the view is built.
     */
    private String addUserName;
    private EditText etReplyContent;
    private WJReplyDialogFragment.EditTextCallBack editTextCallBack;
    private WJReplyDialogFragment.DismissCallBack dismissCallBack;
    /**
     * When non-empty, this hint replaces the "回复@" hint entirely.
     */
    private String full_hint_str;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden; this sets the host activity's window, not the dialog's.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        //设置布局宽度为全屏
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        //设置Dialog显示在屏幕的位置，底部
        window.setGravity(Gravity.BOTTOM);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.Dialog_NoTitle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(true);
        // The content view is built here, so hint setters called after the dialog is created do
        // not change it.
        View contentView = initView();
        dialog.setContentView(contentView);
        return dialog;
    }

    /**
     * 初始化界面
     */
    private View initView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_wj_reply_dialog, null);
        etReplyContent = rootView.findViewById(R.id.et_reply_content);
        // The default hint comes first, so addUserName "abc" gives "回复@abc" unless full_hint_str
        // is non-empty.
        etReplyContent.setHint("回复@" + addUserName);
        if (!TextUtils.isEmpty(full_hint_str)) {
            etReplyContent.setHint(full_hint_str);
        }
        final TextView tvSendReply = rootView.findViewById(R.id.tv_send_reply);
        tvSendReply.setTextColor(getContext().getResources().getColor(R.color.color_999999));
        // Send starts greyed and disabled because the field starts empty.
        tvSendReply.setEnabled(false);

        //监听EditText
        etReplyContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //根据输入内容切换发送按钮状态
                if (TextUtils.isEmpty(etReplyContent.getText().toString().trim())) {
                    tvSendReply.setTextColor(getContext().getResources().getColor(R.color.color_999999));
                    tvSendReply.setEnabled(false);
                } else {
                    tvSendReply.setTextColor(getContext().getResources().getColor(R.color.color_theme));
                    tvSendReply.setEnabled(true);

                }
            }
        });

        //发送评论
        tvSendReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked again on click; a missing callback also leads to the fill-in toast, so
                // no text is sent without a receiver.
                if (TextUtils.isEmpty(etReplyContent.getText().toString().trim()) || editTextCallBack == null) {
                    ToastView.showAutoDismiss(getContext(), "请填写回复内容");
                    return;
                }
                // The callback gets the untrimmed text, and the dialog closes only after that
                // hand-off.
                editTextCallBack.backText(etReplyContent.getText().toString());
                dismiss();
            }
        });
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissCallBack != null) {
            dismissCallBack.call();
        }
    }


    /**
     * 设置默认输入控件hint
     *
     * @param name 回复人名字
     */
    public void setEtHint(String name) {
        addUserName = name;
    }

    /**
     * 回复按钮提供者
     *
     * @param editTextCallBack 编辑回复回调
     */
    public void setEditTextCallBack(EditTextCallBack editTextCallBack) {
        this.editTextCallBack = editTextCallBack;
    }

    /**
     * 界面消失回调
     *
     * @param dismissCallBack 界面消失回调
     */
    public void setDismissCallBack(DismissCallBack dismissCallBack) {
        this.dismissCallBack = dismissCallBack;
    }

    /**
     * 编辑按钮点击提供者
     */
    public interface EditTextCallBack {
        void backText(String text);
    }

    /**
     * 界面消失提供者
     */
    public interface DismissCallBack {
        void call();
    }

    /**
     * Takes priority over the name from setEtHint when the view is built, so it must be set before
     * the dialog is created.
     */
    public void setFull_hint_str(String full_hint_str) {
        this.full_hint_str = full_hint_str;
    }
}
