/*
 * Non-cancelable dialog that downloads an app update APK through the appupdate DownloadManager and
 * shows the percentage done. Building the dialog's view also starts the download, so setUrl has to
 * be called before show. The url is saved in instance state, so a recreated dialog downloads the
 * same file. Download callbacks drive the progress bar and the isLoading flag. The cancel button
 * stops the manager, notifies the optional CancelDownloadListener and dismisses the dialog.
 */
package com.lorlaren.dyrs.life.update;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.azhon.appupdate.config.UpdateConfiguration;
import com.azhon.appupdate.listener.OnDownloadListener;
import com.azhon.appupdate.manager.DownloadManager;
import com.raltetor.base.common.widget.ToastView;
import com.lorlaren.dyrs.life.R;
import com.lorlaren.dyrs.life.utils.RunTimeConstant;

import java.io.File;

public class WJDialogFragmentDownLoadApp extends DialogFragment {

	private DownloadManager manager;
	public ProgressBar progress_bar_h;
	public TextView tv_progress;
	public TextView tv_cancel_btn;
	private CancelDownloadListener cancelDownloadListener;
	private String url = "";
	/**
	 * True from the download's start callback until done, cancel, error or the cancel button
	 * clears it.
	 */
	private boolean isLoading = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			url = savedInstanceState.getString("url", url);
		}
		// Sets the host activity's window so the soft keyboard stays hidden.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("url", url);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Full width, wrapped height and centred; applied here because the dialog window exists by
		// the time the fragment resumes.
		getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		getDialog().getWindow().setGravity(Gravity.CENTER);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), R.style.Dialog_NoTitle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(initView());
		// Returning true for back consumes the key, so together with setCancelable(false) the user
		// can only close the dialog through the cancel button.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// 屏蔽返回键
				return keyCode == KeyEvent.KEYCODE_BACK;
			}
		});
		return dialog;
	}

	/**
	 * Called from onCreateDialog, so every dialog creation, recreation included, starts a new
	 * download of url.
	 */
	private View initView() {
		View contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_update_app, null);
		progress_bar_h = contentView.findViewById(R.id.progress_bar_h);
		tv_cancel_btn = contentView.findViewById(R.id.tv_cancel_btn);
		tv_progress = contentView.findViewById(R.id.tv_progress);
		tv_cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (manager != null){
					manager.cancel();
				}
				if (cancelDownloadListener != null){
					cancelDownloadListener.cancel();
				}
				isLoading = false;
				dismiss();
			}
		});

		UpdateConfiguration configuration = new UpdateConfiguration()
				//输出错误日志
				.setEnableLog(true)
				//下载完成自动跳动安装页面
				.setJumpInstallPage(true)
				.setOnDownloadListener(new OnDownloadListener() {
					@Override
					public void start() {
						isLoading = true;
						// A max of 0 leaves the bar empty until the first downloading callback
						// sets the 0–100 scale.
						progress_bar_h.setMax(0);
					}

					@Override
					public void downloading(int max, int progress) {
						// Converts to a whole percent, so 500000 of 2000000 gives 25; dividing as
						// double keeps the fraction until the int cast truncates it.
						int curr = (int) (progress / (double) max * 100.0);
						tv_progress.setText("正在下载..." + curr + "%");
						progress_bar_h.setMax(100);
						progress_bar_h.setProgress(curr);
					}

					@Override
					public void done(File apk) {
						isLoading = false;
					}

					@Override
					public void cancel() {
						isLoading = false;
					}

					@Override
					public void error(Exception e) {
						isLoading = false;
						ToastView.showAutoDismiss(getContext(), "更新异常");
					}
				});
		// Configured and started straight away with the current url and listener configuration.
		manager = DownloadManager.getInstance(getContext());
		manager.setApkName(RunTimeConstant.APP_NAME + ".apk")
				.setApkUrl(url)
				.setConfiguration(configuration)
				.setSmallIcon(R.mipmap.app_logo)
				.download();
		return contentView;
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		// Skips the call when the fragment is already added, visible or being removed, so repeated
		// calls never attach it twice.
		if (!isAdded() && !isVisible() && !isRemoving()) {
			super.show(manager, tag);
		}
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public interface CancelDownloadListener {
		void cancel();
	}

	public void setCancelDownloadListener(CancelDownloadListener cancelDownloadListener) {
		this.cancelDownloadListener = cancelDownloadListener;
	}

	public boolean isLoading() {
		return isLoading;
	}
}
