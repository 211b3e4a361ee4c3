package com.raltetor.base.common.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Puts text on the system clipboard.
 */
public class ClipBoardUtil {

    /**
     * Copies text to the clipboard under the given label.
     */
    public static void setDataToClipBoard(Context context, String label, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // getSystemService may return null; then nothing is copied.
        if (cm != null) {
            // Replaces whatever was on the clipboard. The label describes the clip; only the text
            // is pasted.
            cm.setPrimaryClip(ClipData.newPlainText(label, text));
        }
    }
}
