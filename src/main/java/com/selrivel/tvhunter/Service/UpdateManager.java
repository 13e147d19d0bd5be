/*
 * Walks the user through an app update. checkUpdate() shows a prompt, and accepting it opens a
 * progress dialog and starts a pool download of the URL into the save directory. When the download
 * completes, the handler dismisses the dialog and launches the package installer on the file. The
 * download thread and the UI share progress, cancelUpdate and the dialog fields, and the thread
 * reports only through mHandler messages. An empty or null URL just shows a no-update toast.
 */
package com.selrivel.tvhunter.Service;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.selrivel.tvhunter.R;
import com.selrivel.tvhunter.tools.ThreadPoolUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// 软件更新：提示框 -> 下载进度 -> 安装
public class UpdateManager {

	/**
	 * DOWNLOAD refreshes the bar from progress; DOWNLOAD_FINISH closes the dialog and installs.
	 */
	private static final int DOWNLOAD = 1;
	private static final int DOWNLOAD_FINISH = 2;

	private Context mContext;
	private String mUrl;
	private String mName;
	private String mSavePath;
	/**
	 * Percentage 0 to 100, written by the download thread and read when a DOWNLOAD message is
	 * handled.
	 */
	private int progress;
	/**
	 * Set by the cancel button; the loop checks it before each read, and once it is set no install
	 * follows.
	 */
	private boolean cancelUpdate = false;
	private ProgressBar mProgress;
	private Dialog mDownloadDialog;

	/**
	 * Created with no looper argument, so messages run on the thread that constructs the manager,
	 * which must therefore have a looper.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD:
				mProgress.setProgress(progress);
				break;
			case DOWNLOAD_FINISH:
				mDownloadDialog.dismiss();
				installApk();
				break;
			}
		}
	};

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	public void checkUpdate(String url, String name) {
		// Stored before the check so the download thread and installApk() can read them later.
		mUrl = url;
		mName = name;
		if (url == null || url.length() == 0) {
			Toast.makeText(mContext, R.string.soft_update_no, Toast.LENGTH_LONG).show();
			return;
		}
		showNoticeDialog();
	}

	private void showNoticeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.soft_update_title);
		builder.setMessage(R.string.soft_update_info);
		builder.setPositiveButton(R.string.soft_update_updatebtn,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The download begins only after the user accepts; the other button just
						// closes the prompt.
						showDownloadDialog();
					}
				});
		builder.setNegativeButton(R.string.soft_update_later,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	private void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(R.string.soft_updating);
		View v = LayoutInflater.from(mContext).inflate(R.layout.softupdate_progress, null);
		// mProgress must be set before the download starts, since the handler writes to it.
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		builder.setView(v);
		builder.setNegativeButton(R.string.soft_update_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						cancelUpdate = true;
					}
				});
		mDownloadDialog = builder.create();
		mDownloadDialog.show();
		ThreadPoolUtils.execute(new downloadApkThread());
	}

	private class downloadApkThread implements Runnable {
		@Override
		public void run() {
			HttpURLConnection conn = null;
			try {
				// Kept in a field because installApk() rebuilds the file path from it.
				mSavePath = FileManager.getSaveFilePath();
				File dir = new File(mSavePath);
				dir.mkdirs();
				conn = (HttpURLConnection) new URL(mUrl).openConnection();
				conn.connect();
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				FileOutputStream fos = new FileOutputStream(new File(dir, mName));
				int count = 0;
				int numread;
				byte buf[] = new byte[4096];
				// Stops on cancel or at end of stream; a read of 0 also ends the loop.
				while (!cancelUpdate && (numread = is.read(buf)) > 0) {
					fos.write(buf, 0, numread);
					count += numread;
					// With no Content-Length (-1) progress stays unchanged; 2500000 of 5000000
					// bytes gives 50.
					if (length > 0) {
						progress = (int) (((float) count / length) * 100);
					}
					mHandler.sendEmptyMessage(DOWNLOAD);
				}
				fos.close();
				is.close();
				// A cancelled download leaves the partial file in place and starts no install.
				if (!cancelUpdate) {
					mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Dismissed through the handler because the dialog belongs to the handler's
				// thread, not this pool thread.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						mDownloadDialog.dismiss();
					}
				});
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}

	private void installApk() {
		File apkfile = new File(mSavePath, mName);
		// Nothing happens if the file is missing.
		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
		// NEW_TASK lets the installer start even when the context is not an activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
}
