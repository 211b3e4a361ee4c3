/*
 * Shows short custom toasts near the bottom of the screen, keeping at most one on screen through a
 * shared static Toast that each new call cancels before replacing it. The exception method maps
 * network and parse failures to fixed messages and passes through the message of anything else.
 */
package com.raltetor.base.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONException;
import com.raltetor.base.common.R;
import com.raltetor.base.common.utils.JLog;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

public class ToastView {

    /**
     * Static, so it outlives any caller and is shared by all of them.
     */
    private static Toast mToast;

    public static void showAutoDismiss(Context context, String message) {
        // Cancelling runs before the null check, so even a null context dismisses the current
        // toast.
        closeToastIfShowing();

        if(context==null){
            return;
        }
        // The application context keeps the toast from holding on to an Activity.
        if(context.getApplicationContext()!=null) {
            context = context.getApplicationContext();
        }
        View toastView = LayoutInflater.from(context).inflate(R.layout.toast_bottom,null);
        TextView toast_text = toastView.findViewById(R.id.toast_text);
        toast_text.setText(message);
        mToast = new Toast(context);
        // Offsets the toast 200 px up from the bottom edge.
        mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 200);
        mToast.setDuration(Toast.LENGTH_SHORT);
        mToast.setView(toastView);
        mToast.show();
    }
    public static void closeToastIfShowing() {
        if (mToast != null) {
            mToast.cancel();
        }
    }

    public static void showNetWorkExceptionAutoDissmiss(Context context, Throwable throwable) {
        JLog.e("toast exception",throwable.getStackTrace().toString());
        if (throwable instanceof SocketTimeoutException) {
            ToastView.showAutoDismiss(context, "网络请求超时");

        } else if (throwable instanceof ConnectException) {
            ToastView.showAutoDismiss(context, "网络连接错误，请检查网络后再试");

        } else if (throwable instanceof JSONException) {
            ToastView.showAutoDismiss(context, "解析异常，请稍后重试");

        } else {
            if (throwable.getStackTrace() != null)
                Log.e("ToastView", TextUtils.join("\n", throwable.getStackTrace()));
            ToastView.showAutoDismiss(context, throwable.getMessage());
        }
    }
}
