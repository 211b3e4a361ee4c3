/*
 * Shows an app update prompt inside the shared dialog from AlertDialogUtil: a title, an optional
 * message, a right button, an optional left button, and a link for downloading through the
 * browser. Every show overload forwards to the six-argument form, which fills the views and opens
 * the dialog. Each button closes the dialog before calling the listener's cancel or clickbtn. The
 * browser link copies the stored url to the clipboard and then opens it, so setUrl has to be
 * called before the link is tapped.
 */
package com.lorlaren.dyrs.life.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.raltetor.base.common.widget.AlertDialogUtil;
import com.lorlaren.dyrs.life.R;

public class WJDialogViewUpdateApp extends LinearLayout {
    private Context context;
    private TextView tvDialogTitle;
    private TextView tvDialogLeftBtn;
    private TextView tvDialogRightBtn;
    private TextView tvDialogContent;
    private TextView tv_browser_download;
    private View line;
    private OnClickDialogLeftBtnListener mListener;

    private View dialogView;
    private String url;



    public WJDialogViewUpdateApp(Context context) {
        this(context, null);
    }

    public WJDialogViewUpdateApp(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WJDialogViewUpdateApp(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflated with no parent, so this LinearLayout stays empty and only dialogView is placed
        // in the dialog.
        dialogView = inflate(context, R.layout.layout_dialog_update_app, null);
        line = dialogView.findViewById(R.id.line);
        tvDialogTitle = dialogView.findViewById(R.id.tv_dialog_title);
        tvDialogContent = dialogView.findViewById(R.id.tv_dialog_content);
        tv_browser_download = dialogView.findViewById(R.id.tv_browser_download);
        tvDialogLeftBtn = dialogView.findViewById(R.id.tv_dialog_left_btn);
        tvDialogLeftBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialogUtil.dismissDialog();
                if (mListener != null) {
                    mListener.cancel();
                }
            }
        });

        tvDialogRightBtn = dialogView.findViewById(R.id.tv_dialog_right_btn);
        tvDialogRightBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialogUtil.dismissDialog();
                if (mListener != null) {
                    mListener.clickbtn();
                }
            }
        });
        tv_browser_download.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                copyContentToClipboard(url, getContext());
                openBrowser(url);
            }
        });

    }

    /**
     * Right-button text comes before left-button text in this overload, matching the order of the
     * six-argument form.
     */
    public void show(String title, String info, String right_btn, String left_btn, boolean cancelabl) {
        show(-1, title, info, right_btn, left_btn, cancelabl);
    }

    public void show(String title, String info, String btn_text, boolean cancel) {
        show(-1, title, info, btn_text, null, cancel);
    }

    public void show(String title, String info, String btn_text) {
        show(-1, title, info, btn_text, null, true);
    }

    /**
     * Passes no button texts, so the right button keeps its earlier label and the left button is
     * hidden.
     */
    public void show(int resId, String title, String info) {
        show(resId, title, info, null, null, true);
    }

    public void show(int resId, String title, String info, String btn_text, String left_btn_text, boolean cancel) {
        // An empty text leaves the right button's current label in place, whether it came from the
        // layout or from an earlier show.
        if (!TextUtils.isEmpty(btn_text)) {
            tvDialogRightBtn.setText(btn_text);
        }
        // The divider line is shown and hidden together with the left button, so a lone right
        // button has no divider beside it.
        if (!TextUtils.isEmpty(left_btn_text)) {
            tvDialogLeftBtn.setText(left_btn_text);
            tvDialogLeftBtn.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        }else{
            tvDialogLeftBtn.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }

        tvDialogTitle.setText(title);
        // An empty message hides the content view instead of leaving a blank area.
        if (!TextUtils.isEmpty(info)) {
            tvDialogContent.setText(info);
            tvDialogContent.setVisibility(View.VISIBLE);
        } else {
            tvDialogContent.setVisibility(View.GONE);
        }
        AlertDialogUtil.showCustomViewDialog(context, dialogView);

    }
    protected void openBrowser(String targetUrl) {
        if (TextUtils.isEmpty(targetUrl) || targetUrl.startsWith("file://")) {// 无访问地址或隐藏URL地址
            Toast.makeText(getContext(), targetUrl
                    + " 该链接无法使用浏览器打开。", Toast.LENGTH_SHORT).show();
            return;
        }

        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(targetUrl)); //Url 就是你要打开的网址
        context.startActivity(intent);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Puts the text on the system clipboard as a plain-text clip and confirms with a toast. The
     * download link calls this before openBrowser, so the link is copied even when the browser
     * refuses it.
     */
    public void copyContentToClipboard(String textToCopy, Context context) {
        ClipboardManager clipboardManager = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("Label", textToCopy);
        clipboardManager.setPrimaryClip(clipData);
        Toast.makeText(getContext(), "下载链接已复制到剪贴板",Toast.LENGTH_SHORT).show();
    }

    public void setOnClickDialogLeftBtnListener(OnClickDialogLeftBtnListener listener) {
        mListener = listener;
    }

    public interface OnClickDialogLeftBtnListener {
        void cancel();

        void clickbtn();
    }
}
