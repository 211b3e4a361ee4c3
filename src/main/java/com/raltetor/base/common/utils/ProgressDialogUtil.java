/*
 * Shows and hides one shared loading dialog stored in a static field. Showing always dismisses the
 * previous dialog first, so at most one is tracked at a time.
 */
package com.raltetor.base.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltetor.base.common.R;

public class ProgressDialogUtil {
	private static Dialog loadingDialog;


	public static synchronized void showLoadingDialog(final Activity activity, final int messageResId) {
		try {
			dismissLoadingDialog();
			// Always true after the dismiss above nulls the field, so every call builds a fresh
			// 120 by 120 dp dialog for the given activity.
			if(loadingDialog == null){
				View dialogView = LayoutInflater.from(activity).inflate(R.layout.loading_dialog, null);
				TextView tipTextView = dialogView.findViewById(R.id.tipTextView);
				tipTextView.setText(activity.getString(messageResId));//载入文案
				
				loadingDialog = new Dialog(activity, R.style.progress_loading_dialog);
				loadingDialog.setCancelable(true);
				loadingDialog.setContentView(dialogView, new LinearLayout.LayoutParams(
						DensityUtil.dp2px(activity, 120f), DensityUtil.dp2px(activity, 120f)));  //dp
			}
			loadingDialog.show();
		} catch (Exception e) {
			JLog.e("ProgressDialogUtil", e.toString());
		}
	}

    public static void dismissLoadingDialog() {
		try {
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			// Also cleared when the user already closed the dialog with the back key, which
			// setCancelable(true) allows.
			loadingDialog = null;
		} catch (Exception e) {
			JLog.e("ProgressDialogUtil", e.toString());
		}
	}
}
