package com.lorlaren.dyrs.life.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lorlaren.dyrs.life.pages.main.activity.FunSignInDetailActivity;
import com.lorlaren.dyrs.life.pages.mine.PersonCardActivity;
import com.lorlaren.dyrs.life.pages.web.WebViewActivity;
import com.raltetor.base.common.widget.ToastView;

/**
 * Jumps shared by many screens: a tapped avatar or name opens that user's card, and a scanned
 * QR code opens what its text names.
 */
public class JumpUtil {

    /**
     * Opens the business card of the user an avatar or name belongs to.
     */
    public static void avatarNameJump(Context context, int userId) {
        // Without a context there is nothing to start from, so the tap is ignored.
        if (context == null) {
            return;
        }
        // Wrapped so a non-activity context can start the card too; startable adds
        // FLAG_ACTIVITY_NEW_TASK for it.
        PersonCardActivity.startActivity(ModularJumpUtil.startable(context), userId);
    }

    /**
     * Same as {@link #avatarNameJump(Context, int)} for an id held as text; a non-numeric id does
     * nothing.
     */
    public static void avatarNameJump(Context context, String userId) {
        // Surrounding spaces are allowed, so " 42 " opens user 42. Anything else with a non-digit,
        // such as "-3", does nothing.
        if (TextUtils.isEmpty(userId) || !userId.trim().matches("\\d+")) {
            return;
        }
        avatarNameJump(context, Integer.parseInt(userId.trim()));
    }

    /**
     * Opens what a scanned text names: an event check-in (a sign route carrying the event id,
     * e.g. "https://host/sign/activity?id=12" or "dyrs://app/activity_sign?id=12") opens the
     * event's check-in page; any other web address opens in the web page; an app route opens its
     * screen; anything else is reported as unknown.
     */
    public static void jumpByQRcode(Activity activity, String text) {
        // With no activity there is nothing to start from or toast on.
        if (activity == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            ToastView.showAutoDismiss(activity, "无法识别的二维码");
            return;
        }
        String code = text.trim();
        // Only the part before the query is tested for "sign", so a query value holding that word
        // does not count.
        String path = code.contains("?") ? code.substring(0, code.indexOf('?')) : code;
        String id = ModularJumpUtil.getParam(code, "id");
        // Runs before the web test, so a sign web address with an id opens the check-in page,
        // never a web page. The test ignores case.
        if (path.toLowerCase().contains("sign") && !TextUtils.isEmpty(id)) {
            FunSignInDetailActivity.startActivity(activity, id);
        } else if (code.startsWith("http://") || code.startsWith("https://")) {
            WebViewActivity.startActivity(activity, code, "详情", "");
        } else if (!ModularJumpUtil.modularJump(activity, code)) {
            ToastView.showAutoDismiss(activity, "无法识别的二维码");
        }
    }
}
