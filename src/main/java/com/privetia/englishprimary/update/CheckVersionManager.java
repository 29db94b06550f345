/*
 * Checks a server for a newer versionCode and, if the user agrees, downloads and installs the APK.
 * check runs the request on a worker thread and posts the result to a main-looper handler. A yes
 * in the dialog starts download, which writes the file on another thread and posts install or a
 * failure toast back. Every started job captures runId first and drops its result if onDestroy has
 * changed it since.
 */
package com.privetia.englishprimary.update;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.privetia.englishprimary.common.BuilderDialog;
import com.privetia.englishprimary.common.CommonUtil;
import com.privetia.englishprimary.common.Constant;
import com.privetia.englishprimary.net.LoadDataManager;

/**
 * 检查新版本：向服务器询问最新的 versionCode，比本机的大时提示更新；
 * 用户同意后把 APK 下载到 SD 卡的 apk/ 目录（HomeGroupActivity.initDir 建立），交给系统安装。
 */
public class CheckVersionManager {
	/**
	 * One lazily created instance, so every caller shares runId, the open download and the dialog.
	 */
	private static CheckVersionManager manager;
	/**
	 * Bound to the main looper, so posted results run on the UI thread whichever thread posts
	 * them.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	/** onDestroy 时加一，之前开始的工作不再回到界面。 */
	private volatile int runId;
	/**
	 * Volatile so onDestroy on the main thread sees the connection set by the download thread and
	 * can disconnect it.
	 */
	private volatile HttpURLConnection downloadConn;
	private BuilderDialog updateDialog;

	public interface ICheckManager {
		void onPre();

		void onPost();
	}

	public static synchronized CheckVersionManager getManager() {
		if (manager == null) {
			manager = new CheckVersionManager();
		}
		return manager;
	}

	/**
	 * 启动时静默检查，只有发现新版本时才提示。
	 */
	public void autoCheckVersion(Activity activity) {
		check(activity, null);
	}

	/**
	 * 用户主动检查：onPre 先调用，请求结束后在主线程调用 onPost，并告知结果。
	 */
	public void checkVersion(Activity activity, ICheckManager iCheckManager) {
		iCheckManager.onPre();
		check(activity, iCheckManager);
	}

	private void check(final Activity activity, final ICheckManager iCheckManager) {
		// Example: id 3 is captured here; if onDestroy then raises runId to 4, the posted callback
		// sees 3 != 4 and returns without touching the activity.
		final int id = runId;
		new Thread(new Runnable() {

			@Override
			public void run() {
				final JSONObject json = LoadDataManager.getInstance(activity).getVersionJson();
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (id != runId) {
							return;
						}
						if (iCheckManager != null) {
							// onPost runs before the result is judged, so it fires on success and
							// on failure alike, but not after cancellation.
							iCheckManager.onPost();
						}
						// A null reply or a missing or non-zero code (optInt gives -1 when absent)
						// is a failure, toasted only for a user-started check.
						if (json == null || json.optInt("code", -1) != 0) {
							if (iCheckManager != null) {
								Toast.makeText(activity, "检查更新失败，请检查网络", Toast.LENGTH_SHORT).show();
							}
						} else if (json.optInt("versionCode") > getVersionCode(activity)) {
							// Only a strictly greater code offers an update; if getVersionCode
							// fails it returns 0, so any positive server code qualifies.
							showUpdateDialog(activity, json.optInt("versionCode"), json.optString("url"));
						} else if (iCheckManager != null) {
							Toast.makeText(activity, "当前已是最新版本", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}).start();
	}

	private int getVersionCode(Activity activity) {
		try {
			return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	private void showUpdateDialog(final Activity activity, final int versionCode, final String url) {
		// A finishing activity gets no dialog.
		if (activity.isFinishing()) {
			return;
		}
		updateDialog = new BuilderDialog(activity) {

			@Override
			public void positiveDo(Dialog dialog) {
				dialog.cancel();
				download(activity, versionCode, url);
			}
		};
		updateDialog.show("发现新版本", "发现新版本，是否下载更新？", "立即更新", "以后再说", true);
	}

	private void download(final Activity activity, final int versionCode, final String url) {
		Toast.makeText(activity, "正在下载新版本...", Toast.LENGTH_SHORT).show();
		final int id = runId;
		// The name carries the version: versionCode 12 gives apk/update12.apk under the external
		// storage root.
		final File apk = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/apk/update"
				+ versionCode + ".apk");
		new Thread(new Runnable() {

			@Override
			public void run() {
				boolean succeed = false;
				HttpURLConnection conn = null;
				InputStream in = null;
				FileOutputStream out = null;
				try {
					// The url from the JSON is appended to Constant.URL_IP, so the server sends a
					// path relative to that base.
					conn = (HttpURLConnection) new URL(Constant.URL_IP + url).openConnection();
					downloadConn = conn;
					conn.setConnectTimeout(Constant.CONN_TIME_OUT);
					conn.setReadTimeout(Constant.READ_TIME_OUT);
					in = conn.getInputStream();
					out = new FileOutputStream(apk);
					byte[] buffer = new byte[1024 * 100];
					int len;
					// The loop also stops when runId changes, so a cancelled download stops
					// writing even while data still arrives.
					while ((len = in.read(buffer)) != -1 && id == runId) {
						out.write(buffer, 0, len);
					}
					out.close();
					in.close();
					// A download that ended because of cancellation counts as failed.
					succeed = id == runId;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// On an exception the closes above are skipped; these release the streams and
					// the connection on every path.
					CommonUtil.closeQuietly(out);
					CommonUtil.closeQuietly(in);
					if (conn != null) {
						conn.disconnect();
					}
				}
				if (!succeed) {
					// A failed or cancelled download deletes its partial file, so only a complete
					// file reaches install.
					apk.delete();
				}
				final boolean result = succeed;
				handler.post(new Runnable() {

					@Override
					public void run() {
						if (id != runId) {
							return;
						}
						if (result) {
							install(activity, apk);
						} else {
							Toast.makeText(activity, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}).start();
	}

	private void install(Activity activity, File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri uri;
		if (Build.VERSION.SDK_INT >= 24) {
			uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			uri = Uri.fromFile(apk);
		}
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}

	/**
	 * 停止已开始的检查和下载，关闭更新提示。
	 */
	public void onDestroy() {
		// Every id captured before this call now differs from runId, so pending checks and
		// downloads drop their results.
		runId++;
		HttpURLConnection conn = downloadConn;
		if (conn != null) {
			conn.disconnect();
		}
		if (updateDialog != null) {
			updateDialog.cancel();
			updateDialog = null;
		}
	}
}
