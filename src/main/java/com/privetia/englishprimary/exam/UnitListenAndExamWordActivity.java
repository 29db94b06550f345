/*
 * Lists the units of one term, opens the word player for a unit whose audio file is complete, and
 * otherwise offers to download it, charging a per-unit price in points. Row taps go to itemClick
 * or itemLongClick, which either launch a player activity or go through downloadOrReload to
 * download. The download-all button does the same for every unfinished unit. Each download runs on
 * a new thread through DownloadThread, downloadSingle and downloadFile or downResumeFile, sharing
 * mLoadCount, succedCount and failedCount with the UI and posting progress and completion messages
 * to myHandler. A unit counts as downloaded once its local file holds at least the expected byte
 * size.
 */
package com.privetia.englishprimary.exam;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privetia.englishprimary.BaseActivity;
import com.privetia.englishprimary.HomeGroupActivity;
import com.privetia.englishprimary.R;
import com.privetia.englishprimary.bean.ChangePointBean;
import com.privetia.englishprimary.common.BuilderDialog;
import com.privetia.englishprimary.common.CommonUtil;
import com.privetia.englishprimary.common.Constant;
import com.privetia.englishprimary.common.MyProgressDialog;
import com.privetia.englishprimary.common.PrefUtil;
import com.privetia.englishprimary.net.LoadDataManager;
import com.yuefu.primaryenglish.wxapi.WXPayEntryActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * 听写单词的单元
 */
public class UnitListenAndExamWordActivity extends BaseActivity {
	private String storePathDir;// 保存文件的路径
	private String urlPathTerm;// 对应服务器的路径
	/**
	 * Unit count per term, indexed by termIndex; it bounds the whole-term size and completeness
	 * loops and is passed as the loop bound for download-all.
	 */
	public int[] termCountArray;
	private int termIndex;
	private View contentLayoutView;
	private Button downloadAllBtn;
	private ListView mListView;
	private String[] unitNameArray;
	private UnitListAdapter listAdapter;
	/**
	 * Expected byte size of each unit's file; a zero entry makes unitFileExist report the unit as
	 * complete without looking on disk.
	 */
	private int[] singleUnitFileSize;
	private MyProgressDialog progressDialog;
	/**
	 * Byte counter for the progress dialog: seeded from a partial file's length before a resume,
	 * reset to 0 for fresh or full downloads, then raised by every chunk read.
	 */
	private long mLoadCount;
	private long allShouldLoadFileSize;
	private LoadDataManager loadManager;
	private int firstTextRawId;
	/**
	 * The value -1 makes itemClick launch PlayerWordsActivity; any other value launches
	 * ListenPlayerActivity with a second raw id.
	 */
	private int firstOtherRawId = -1;
	/**
	 * Added to termIndex to form the preference key for the last clicked row and scroll position;
	 * the values 1500, 100 and 200 also pick the practice flag and the points tip text.
	 */
	private int termAddValue;
	// 夜间模式
	private boolean night;
	int lineResId = 0;
	private int selectTextColor;
	/**
	 * Lets the first onResume skip the adapter refresh, since changeView already refreshed it in
	 * onCreate.
	 */
	private boolean isCreate = true;
	/**
	 * Row drawn in blue when its unit is downloaded; restored from preferences in initView and
	 * saved in onDestroy.
	 */
	private int clickPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unit);
		initView();
		changeView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Files can change while another activity is in front, so the button state is rechecked on
		// every resume.
		checkDownLoadAllBtnState();
		if(!isCreate){
			listAdapter.notifyDataSetChanged();
		}
		isCreate=false;
	}

	public void initView() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			termIndex = bundle.getInt(Constant.EXTRA_TERM_INDEX);
			setTopbarTitle(bundle.getString(Constant.EXTRA_TERM_NAME));
			storePathDir = bundle.getString(Constant.EXTRA_STORE_PATH_DIR);
			urlPathTerm = bundle.getString(Constant.EXTRA_URL_PATH_TERM);
			termCountArray = bundle
					.getIntArray(Constant.EXTRA_TERM_COUNT_ARRAY);
			unitNameArray = bundle
					.getStringArray(Constant.EXTRA_UNIT_NAME_ARRAY);
			singleUnitFileSize = bundle
					.getIntArray(Constant.EXTRA_FILE_SIZE_ARRAY);
			firstTextRawId = bundle
					.getInt(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID);
			// If the bundle lacks this key, Bundle.getInt yields 0 rather than -1, so itemClick
			// takes the ListenPlayerActivity branch.
			firstOtherRawId = bundle
					.getInt(Constant.EXTRA_WORD_OTHER_FIRST_RAW_ID);
			termAddValue = bundle.getInt("termAddValue");
		}
		// Uses the same key, termIndex plus termAddValue, that onDestroy writes to.
		clickPosition = PrefUtil.getUnitLastClickIndex(mContext, termIndex
				+ termAddValue);
		// Must run before the adapter renders rows, because getView reads lineResId,
		// selectTextColor and night.
		setChangeNightStyle();
		// The per-unit price must be set before rows are drawn, since each row's price label shows
		// it.
		spend_single = Constant.SPEND_SINGLE_POINTS_OTHER;
		downloadAllBtn = (Button) findViewById(R.id.unit_download_all);
		mListView = (ListView) findViewById(R.id.unit_listview);
		listAdapter = new UnitListAdapter();
		mListView.setAdapter(listAdapter);
		progressDialog = new MyProgressDialog(this, night());
		mListView.setSelection(PrefUtil.getListViewScrollIndex(mContext,
				termIndex + termAddValue));
		loadManager = LoadDataManager.getInstance(this);
	}

	private void setChangeNightStyle() {
		night = night();
		contentLayoutView = findViewById(R.id.content_layout);
		if (night) {
			lineResId = R.drawable.line_dark;
			selectTextColor = getResources().getColor(
					R.color.dark_select_text_color);
			contentLayoutView.setBackgroundColor(getResources().getColor(
					R.color.dark_bg_color));
		} else {
			lineResId = R.drawable.bg_line;
			selectTextColor = getResources().getColor(R.color.dialog_title_txt_color);
			contentLayoutView.setBackgroundColor(getResources().getColor(
					R.color.bg_color));
		}

	}

	public void changeView() {
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * 下载中断时提示是否继续下载
	 * 
	 * @param downloadAll
	 */
	private void showDownloadFailedDialog(final int position,
			final boolean downloadAll) {
		// The positive button restarts the same download with isReload false, so files left
		// partial are resumed, not deleted.
		BuilderDialog alertDialog = new BuilderDialog(UnitListenAndExamWordActivity.this) {
			@Override
			public void positiveDo(Dialog dialog) {
				dialog.cancel();
				download(position, termIndex, downloadAll, false);
			}
		};
		// The percentage is mLoadCount over the download-all total, or over the single unit's
		// expected size.
		alertDialog
				.show("提示",
						downloadAll ? ("已下载（"
								+ CommonUtil.getPercentStr(mLoadCount,
										allShouldLoadFileSize) + "）"
								+ "，部分文件下载中断，点击下方按钮，可以继续下载。") : ("已下载（"
							+ CommonUtil.getPercentStr(mLoadCount,
									singleUnitFileSize[position]) + "），"
							+ "部分文件下载中断，点击下方按钮，可以继续下载。"), "继续下载", "取消", false);
	}

	public void cancelProgressDialog() {
		if (progressDialog != null) {
			progressDialog.setProgress(0);
			progressDialog.cancel();
		}
		// Refreshes the rows so downloaded units show their arrow and lose the price label.
		listAdapter.notifyDataSetChanged();
	}

	// 页面显示时 或 下载结束后，会调用该方法
	public void checkDownLoadAllBtnState() {
		// The button is hidden when no username is stored or when every unit of the term is
		// complete.
		if (PrefUtil.getUsername(mContext) == null
				|| isAllFileAlreadyDownload()) {
			downloadAllBtn.setVisibility(View.GONE);
		} else {
			downloadAllBtn.setVisibility(View.VISIBLE);
			downloadAllBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!haveInternet()) {
						showToast("网络连接失败");
						return;
					}
					final int shouldLoadCount = getShouldLoadUnitCount();
					final int myPoints = getPoints();
					// Price times the number of unfinished units, e.g. 4 unfinished units at 5
					// points each need 20 points.
					final int spendPoints = spend_single * shouldLoadCount;
					if (myPoints < spendPoints) {
						BuilderDialog alertDialog = new BuilderDialog(mContext) {
							@Override
							public void positiveDo(Dialog dialog) {
								dialog.cancel();
								// Message 5 makes the handler open the recharge screen,
								// WXPayEntryActivity.
								myHandler.sendEmptyMessage(5);
							}
						};
						alertDialog.show("提示", "全部下载共需要" + spendPoints
								+ "学币,当前账户的学币余额为" + myPoints + "，余额不足，是否充值？",
								"去充值", "取消", false);
						return;
					}

					BuilderDialog downloadDialog = new BuilderDialog(
							UnitListenAndExamWordActivity.this) {
						public void positiveDo(Dialog dialog) {
							dialog.cancel();
							// With downloadAll true the position argument is the term's unit
							// count, which DownloadThread uses as the upper bound of its unit
							// loop.
							download(
									termCountArray[UnitListenAndExamWordActivity.this.termIndex],
									UnitListenAndExamWordActivity.this.termIndex,
									true, false);
						}
					};
					// Remaining bytes across the term, with bytes already on disk subtracted;
					// mLoadCount starts at 0, so progress is measured against this remainder.
					allShouldLoadFileSize = getAllUnloadFileSizeInt();
					mLoadCount = 0;// 这个初始化很关键，保证进度框不至于出错

					downloadDialog.show(
							"提示",
							!isWifi() ? ("剩余的课件总大小为：" + formatFileSize(
									(int) allShouldLoadFileSize)
									+ "（请留意手机流量），" + "下载共需花费 " + spendPoints
									+ " 学币，当前账户的学币余额为" + myPoints + "。") : ("剩余的课件总大小为："
									+ formatFileSize((int) allShouldLoadFileSize) + "，"
									+ "下载共需花费 " + spendPoints + " 学币，当前账户的学币余额为"
									+ myPoints + "。"), "下载（" + spendPoints + "学币）",
							"取消", false);
				}
			});
		}
	}

	private void itemClick(int position) {
		// Completeness is judged by file size, so a partly downloaded unit leads to the download
		// prompt.
		if (unitFileExist(termIndex, position)) {
			// 已下载就进入单词列表，否则给出提示是否下载？
			Bundle bundle = new Bundle();
			bundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
			bundle.putInt(Constant.EXTRA_UNIT_INDEX, position);
			String unitName = unitNameArray[position];
			bundle.putString(Constant.EXTRA_UNIT_NAME, unitName);
			bundle.putInt("termAddValue", termAddValue);
			if (termAddValue == 1500) {
				bundle.putBoolean(Constant.EXTRA_HAVE_PRACTICE, true);
			}
			// Base path without a suffix; the same dir + term + "_" + unit pattern names the
			// stored file.
			String storeMp3Path = storePathDir + termIndex + "_" + position;
			bundle.putString(Constant.EXTRA_WORD_MP3_PATH, storeMp3Path);
			if (firstOtherRawId == -1) {
				bundle.putInt(Constant.EXTRA_WORD_RAW_ID,
						getRawTextId(position));
				gotoActivity(bundle, PlayerWordsActivity.class, false);
			} else {
				bundle.putInt(Constant.EXTRA_WORD_RAW_ID,
						getRawTextId(position));
				bundle.putInt(Constant.EXTRA_OTHER_RAW_ID,
						getRawOtherId(position));
				gotoActivity(bundle, ListenPlayerActivity.class, false);
			}
			// Set after launching, so the row is drawn highlighted once onResume refreshes the
			// list.
			clickPosition = position;
		} else {
			downloadOrReload(position, false);
		}
	}

	private void itemLongClick(int position) {
		// Only units with a nonzero expected size that are already complete offer a redownload on
		// long press.
		if (singleUnitFileSize[position] > 0) {
			if (unitFileExist(termIndex, position)) {
				downloadOrReload(position, true);
			}
		}
	}

	/**
	 * Unit n uses the raw id firstTextRawId + n, e.g. first id 200 and unit 3 give 203.
	 */
	private int getRawTextId(int position) {
		return firstTextRawId + position;
	}

	private int getRawOtherId(int position) {
		return firstOtherRawId + position;
	}

	public void downloadOrReload(final int position, final boolean isRedownload) {
		if (!haveInternet()) {
			showToast("网络连接失败");
			return;
		}
		BuilderDialog downloadOrReloadDialog = new BuilderDialog(mContext) {
			@Override
			public void positiveDo(Dialog dialog) {
				dialog.cancel();
				int myPoint = getPoints();
				// A redownload skips the balance check; a new download goes ahead when the balance
				// covers one unit's price.
				if (isRedownload || (myPoint >= spend_single)) {
					download(position, UnitListenAndExamWordActivity.this.termIndex,
							false, isRedownload);
				} else if (PrefUtil.get_DOWNLOAD_COUNT_BOOK_EXAM(mContext) < Constant.LARGEST_COUNT_SHOW_PAY
						&& !downloadFull()) {
					download(position, UnitListenAndExamWordActivity.this.termIndex,
							false, isRedownload);
				} else {
					myHandler.sendEmptyMessage(5);
				}
			}
		};
		if (isRedownload) {
			// Reset because downloadFile deletes the existing file on reload, so progress restarts
			// from zero.
			mLoadCount = 0;// 这个初始化很关键，保证进度框不至于出错
			downloadOrReloadDialog.show("提示", "如果出现无法播放语音的情况"
					+ "，可以重新下载文件。" + "你确定要重新下载吗?", "重新下载", "取消", false);
		} else {
			String path = storePathDir + termIndex + "_" + position
					+ Constant.FILE_HOUZUI;
			File f = new File(path);
			String remindStr = null;
			// A partial file seeds mLoadCount with its length so the dialog resumes there, e.g.
			// 500000 expected with 200000 on disk reports 300000 remaining.
			if (f.exists()) {
				mLoadCount = f.length();
				int shouldLoadSize = (int) (singleUnitFileSize[position] - mLoadCount);
				remindStr = "你已下载该单元的部分文件（"
						+ CommonUtil.getPercentStr(mLoadCount,
								singleUnitFileSize[position]) + "），"
						+ "剩余文件总大小为：" + formatFileSize(shouldLoadSize);
			} else {
				remindStr = "本单元的单词录音、讲解、例句等文件" + "总大小为："
						+ formatFileSize(singleUnitFileSize[position]);
				mLoadCount = 0;
			}
			downloadOrReloadDialog.show("提示", isWifi() ? remindStr
					+ " ,当前为wifi网络，可直接下载。" : (remindStr + " ，请留意您的手机流量。"), "下载",
					"取消", false);
		}
	}

	public void download(int position, int termIndex, boolean downloadAll,
			boolean isReload) {
		// Each call starts its own thread; the result comes back to myHandler as message 13.
		Thread downloadThread = new Thread(new DownloadThread(position,
				termIndex, downloadAll, isReload));
		downloadThread.start();
	}

	class DownloadThread implements Runnable {
		private int position;
		private boolean downloadAll;
		private int termIndex;
		private boolean reload;

		public DownloadThread(int position, int termIndex, boolean downloadAll,
				boolean reload) {
			this.position = position;
			this.downloadAll = downloadAll;
			this.termIndex = termIndex;
			this.reload = reload;
		}

		@Override
		public void run() {
			// failedCount is reset for each run, and succedBefore snapshots the success count so
			// only this run's successes are added to countFromFile.
			failedCount = 0;
			int succedBefore = succedCount;
			Message msg = new Message();
			msg.what = 1;
			if (downloadAll) {
				// Message 1 sets the dialog maximum to this total and shows the dialog.
				msg.obj = allShouldLoadFileSize;
				myHandler.sendMessage(msg);
				// Walks units 0 to position - 1 and skips those already complete.
				for (int i = 0; i < position; i++) { // 批量下载每个单元
					if (!unitFileExist(termIndex, i)) {
						downloadSingle(i, false);
					}
				}
			} else {
				msg.obj = singleUnitFileSize[position];
				myHandler.sendMessage(msg);
				downloadSingle(position, reload);
			}
			HomeGroupActivity.countFromFile += succedCount - succedBefore;
			CommonUtil.inputDownloadCountToFile(HomeGroupActivity.countFromFile);

			// Message 13 carries position and downloadAll so the handler can retry or offer to
			// resume with the same arguments.
			Message msg2 = new Message();
			msg2.what = 13;
			msg2.arg1 = position;
			msg2.obj = downloadAll;
			myHandler.sendMessage(msg2);
		}
	}

	/**
	 * 下载一个文件
	 * 
	 * @param position
	 */
	public void downloadSingle(int position, boolean reload) {
		// The remote file is URL_IP + URL_DIR_ROOT + urlPathTerm + termIndex + "/unit" + position
		// + FILE_MP3, stored locally under the FILE_HOUZUI suffix.
		String remoteBaseUrl = Constant.URL_IP
				+ Constant.URL_DIR_ROOT
				+ urlPathTerm
				+ termIndex;
		String remoteMp3Path = remoteBaseUrl + "/unit" + position
				+ Constant.FILE_MP3;
		String storeMp3Path = storePathDir + termIndex + "_" + position
				+ Constant.FILE_HOUZUI;
		boolean b1 = downloadFile(remoteMp3Path, storeMp3Path, reload);
		// A failed unit increments failedCount, which the completion message reads, and calls
		// CommonUtil.changeUriIp.
		if(!b1){
			failedCount++;
			CommonUtil.changeUriIp(this);
			return;
		}
	}

	private int spend_single; // 每个单元要消耗的积分
	/**
	 * Created when the activity is constructed on the main thread, so its messages are handled
	 * there and can touch views posted from download threads.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 11:
				checkDownLoadAllBtnState();
				break;
			case 1: // 设置进度条框的最大值
				if (msg.obj != null) {
					progressDialog.setMax(Integer.valueOf(msg.obj.toString()));
				}
				if (progressDialog != null) {
					if (!progressDialog.isShowing()) {
						// A dialog that opens on a resume shows the bytes already present; a fresh
						// one shows a connecting tip at zero.
						if (mLoadCount == 0) {
							progressDialog.setProgress(0);
							progressDialog.setTip("服务器连接中，请稍候...");
						} else {
							progressDialog.setProgress((int) mLoadCount);
							progressDialog.setTip("文件下载中，请稍候...");
						}
						progressDialog.show();
					}
				}
				break;
			case 2:
				if (msg.obj != null) {
					// obj holds the cumulative mLoadCount, not the chunk size.
					progressDialog.setProgress(Integer.valueOf(msg.obj
							.toString()));
					progressDialog.setTip("文件下载中，请稍候...");
				}
				break;
			case 13:
				// With no failures the dialog closes and points are charged for the succeeded
				// units; if nothing succeeded, CommonUtil.changeUriIp is called instead.
				if (failedCount == 0) {
					cancelProgressDialog();
					if (succedCount > 0) {
						showToast("下载成功");
						subPoints(succedCount);
					} else {
						CommonUtil.changeUriIp(mContext);
					}
					succedCount = 0;
				} else {
					// Failed runs retry automatically: failedTimes goes 1 and 2 with a retry each
					// time, and on 3 the partial successes are charged and the resume dialog is
					// shown.
					failedTimes++;
					if (failedTimes > 2) {
						cancelProgressDialog();
						if (succedCount > 0) {
							subPoints(succedCount);
							succedCount = 0;
						}
						failedTimes = 0;
						showDownloadFailedDialog(msg.arg1,
								Boolean.valueOf(msg.obj.toString()));
					} else {
						download(msg.arg1, termIndex,
								Boolean.valueOf(msg.obj.toString()), false);
					}
				}
				checkDownLoadAllBtnState();
				// Cleared here as well as at thread start, so a retry begins with no failures.
				failedCount = 0;
				break;
			case 5:
				Bundle bundle = new Bundle();
				
				// The tip text depends on termAddValue; other values send only the price.
				if(termAddValue==1500 || termAddValue==100){
					bundle.putString(Constant.EXTRA_POINTS_TIP, getResources()
							.getString(R.string.points_top_tip_word));
				}else if(termAddValue==200){
					bundle.putString(Constant.EXTRA_POINTS_TIP, getResources()
							.getString(R.string.points_top_tip_listen));
				}
				bundle.putString(Constant.EXTRA_POINTS_TIP_VALUE, spend_single
						+ "");
				gotoActivity(bundle, WXPayEntryActivity.class,
						false);
				break;
			}
		}
	};

	private int failedTimes;
	private int failedCount;
	private int succedCount;

	private int getShouldLoadUnitCount() {
		int shouldLoadUnitCount = 0;
		// Counts over unitNameArray's length, whereas the size and completeness checks loop over
		// termCountArray[termIndex].
		for (int i = 0; i < unitNameArray.length; i++) {
			if (!unitFileExist(termIndex, i)) {
				shouldLoadUnitCount++;
			}
		}
		return shouldLoadUnitCount;
	}

	private void subPoints(final int succeedCount) {
		int myPoints = PrefUtil.getPoints(this);
		// The download counter grows by the succeeded units whether or not points are deducted.
		int downloadCount = PrefUtil
				.get_DOWNLOAD_COUNT_BOOK_EXAM(mContext) + succeedCount;
		PrefUtil.save_DOWNLOAD_COUNT_BOOK_EXAM(mContext,
				downloadCount);
		// Deducts only from a positive balance, clamping at zero, e.g. 8 points minus 2 units at 5
		// each gives -2, saved as 0.
		if (myPoints > 0) {
			// deduct points
			final int subValue = spend_single * succeedCount;
			myPoints = myPoints - subValue;
			if (myPoints <= 0) {
				myPoints = 0;
			}
			PrefUtil.savePoints(this, myPoints);
			// The server call runs off the main thread; on code 0 the server total replaces the
			// local balance, otherwise the unsent amount is added to POINT_SPEND_FAILED.
			new Thread(new Runnable() {

				@Override
				public void run() {
					ChangePointBean downloadBean = loadManager
							.getSpendPointBean(subValue);
					if (downloadBean != null && downloadBean.getCode() == 0) {
						PrefUtil.savePoints(mContext,
								downloadBean.getCountPoints());
					} else {
						int spendFailedValue = PrefUtil
								.getPOINT_SPEND_FAILED(mContext);
						PrefUtil.savePOINT_SPEND_FAILED(mContext,
								(spendFailedValue + subValue));
					}
				}
			}).start();
		}
	}

	/**
	 * 已下载的单词文件数或下载次数是否已达上限
	 * 
	 * @return
	 */
	public boolean downloadFull() {
		// A missing path or one that is not a directory returns false without checking
		// countFromFile.
		File file = new File(Constant.WORDS_DIR_PATH);
		if (!file.exists()) {
			return false;
		}
		if (!file.isDirectory()) {
			return false;
		}
		int downLoadFileCount = file.listFiles() == null ? 0 : file
				.listFiles().length;
		// Fourteen or more entries in the words directory, or a file-based count above 10, count
		// as full.
		if (downLoadFileCount >= 14) {
			return true;
		}
		return HomeGroupActivity.countFromFile > 10;
	}

	public boolean downloadFile(String remoteUrl, String localPath,
			boolean reload) {
		File checkFile = new File(localPath);
		// An existing file is deleted when reloading; otherwise it is resumed from its current
		// length instead of rewritten.
		if (checkFile.exists()) {
			if (reload) {
				checkFile.delete();
			} else {
				return downResumeFile(remoteUrl, localPath);
			}
		}
		URLConnection connection = null;
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		URL url = null;
		try {
			url = new URL(remoteUrl);
			connection = url.openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(20000);
			InputStream inputStream = connection.getInputStream();

			in = new BufferedInputStream(inputStream);

			File file = new File(localPath);
			// Opened without append, so the file is written from its start.
			out = new BufferedOutputStream(new FileOutputStream(file, false));
			int len = -1;
			byte[] buffer = new byte[102400];
			while ((len = in.read(buffer, 0, buffer.length)) != -1) {
				out.write(buffer, 0, len);
				// Every chunk adds to the shared mLoadCount and posts message 2 so the dialog
				// moves as data arrives.
				mLoadCount += len;
				Message m = new Message();
				m.obj = mLoadCount;
				m.what = 2;
				myHandler.sendMessage(m);
			}
			out.flush();
			boolean result;
			// 文件过小视为下载失败
			if ((file.length()) < 10000) {
				file.delete();
				result = false;
			} else {
				result = true;
			}
			if (result) {
				succedCount++;
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
		return false;
	}

	/**
	 * 单个文件的大小，接着上次断点，继续下载。
	 * 
	 * @param remoteUrl
	 *            网络路径
	 * @param localPath
	 *            保存到本地的路径
	 */
	public boolean downResumeFile(String remoteUrl, String localPath) {
		HttpURLConnection conn = null;
		RandomAccessFile accessFile = null;
		InputStream stream = null;
		try {
			File file = new File(localPath);
			if (!file.exists()) {
				file.createNewFile();
			}
			accessFile = new RandomAccessFile(new File(
					localPath), "rw");
			// Writing starts at the end of the partial file, and the Range header asks the server
			// only for bytes from that offset onward.
			long localFileLength = accessFile.length();
			accessFile.seek(localFileLength);
			URL url = new URL(remoteUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(20000);
			conn.setRequestProperty("User-Agent", "NetFox");
			conn.setRequestProperty("RANGE", "bytes=" + localFileLength + "-");
			byte[] buffer = new byte[1024];
			// HTTP 416 means the requested range is past the end, so the file is taken as
			// complete; succedCount is not raised here.
			if (conn.getResponseCode() == 416) {
				return true;
			}
			stream = conn.getInputStream();
			if (conn.getContentLength() == 0) {
				return true;
			}
			int len = -1;
			while ((len = stream.read(buffer)) != -1) {
				accessFile.write(buffer, 0, len);
				mLoadCount += len;
				Message m = new Message();
				m.obj = mLoadCount;
				m.what = 2;
				myHandler.sendMessage(m);
			}
			stream.close();
			accessFile.close();
			// Counted as one success, which later drives the points charge.
			succedCount++;
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
				}
			}
			if (accessFile != null) {
				try {
					accessFile.close();
				} catch (IOException e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return false;
	}

	public String getAllUnloadFileSizeStr() {
		return formatFileSize(getAllUnloadFileSizeInt());
	}

	/**
	 * 获取该学习包总的课件大小 将单元中剩下的没下载的文件大小加起来(剪去部分下载过的)
	 * 
	 * @return 返回剩余的文件总大小
	 */
	public int getAllUnloadFileSizeInt() {
		// Sums expected sizes and subtracts bytes already on disk, e.g. units of 300 and 200 with
		// 100 present give 400.
		int shouldLoadSize = 0;
		int downloadedSize = 0;
		for (int i = 0; i < termCountArray[termIndex]; i++) {
			String path = storePathDir + termIndex + "_" + i
					+ Constant.FILE_HOUZUI;
			File file = new File(path);
			if (file.exists()) {
				downloadedSize += file.length();
			}
			shouldLoadSize += singleUnitFileSize[i];
		}
		return shouldLoadSize - downloadedSize;
	}

	public boolean isAllFileAlreadyDownload() {
		// Returns false at the first unit that is not complete.
		for (int i = 0; i < termCountArray[termIndex]; i++) {
			if (!unitFileExist(termIndex, i)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 文件已经下载返回true， 未完全下载，或未下载返回false
	 * 
	 * @param termIndex
	 *            Term的索引 第几册
	 * @param position
	 *            第几单元
	 * @return 文件是否下载完
	 */
	public boolean unitFileExist(int termIndex, int position) {
		int fileSize = singleUnitFileSize[position];
		if (fileSize == 0) {
			return true;
		}

		long totalFileSize = 0;
		String path = storePathDir + termIndex + "_" + position
				+ Constant.FILE_HOUZUI;
		File file = new File(path);
		// Prefers the FILE_HOUZUI file and falls back to a file with the FILE_MP3 suffix.
		if (file.exists()) {
			totalFileSize += file.length();
		} else {
			String path2 = storePathDir + termIndex + "_" + position
					+ Constant.FILE_MP3;
			File file2 = new File(path2);
			if (file2.exists()) {
				totalFileSize += file2.length();
			}
		}
		// A file at or above the expected size counts as complete; a larger file also passes.
		if (totalFileSize < singleUnitFileSize[position]) {
			return false;
		}
		return true;
	}

	/**
	 * Caches a row's views in the row's tag so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		ImageView itemTag;
		ImageView itemRight;
		ImageView lineIv;
		TextView wordTextView;
		TextView textView_price;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PrefUtil.saveUnitLastClickIndex(mContext, termIndex + termAddValue,
				clickPosition);
	}

	class UnitListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if (unitNameArray == null) {
				return 0;
			}
			return unitNameArray.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// Background and divider are set only when a row is inflated.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.item_unit, parent, false);
				if(night){
					convertView.setBackgroundResource(R.drawable.btn_item_click_selector_night);
				}else{
					convertView.setBackgroundResource(R.drawable.btn_word_more_selector);
				}
				holder = new ViewHolder();
				holder.itemTag = (ImageView) convertView
						.findViewById(R.id.item_unit_tag);
				holder.itemTag.setVisibility(View.VISIBLE);
				holder.itemRight = (ImageView) convertView
						.findViewById(R.id.item_right);
				holder.lineIv = (ImageView) convertView
						.findViewById(R.id.item_unit_line);
				holder.lineIv
						.setBackgroundResource(lineResId);
				holder.wordTextView = (TextView) convertView
						.findViewById(R.id.item_unit_textview);
				holder.textView_price = (TextView) convertView
						.findViewById(R.id.item_unit_textview_price);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.wordTextView.setTextColor(selectTextColor);
			// The price label is hidden by default and shown only for unfinished units while a
			// username is stored.
			holder.textView_price.setVisibility(View.GONE);
			holder.textView_price.setText(spend_single
					+ "学币");
			if (unitFileExist(termIndex, position)) {
				holder.itemRight.setVisibility(View.VISIBLE);
				if(clickPosition==position){
					holder.wordTextView.setTextColor(getResources().getColor(R.color.normal_blue_color));
				}
			} else {
				holder.itemRight.setVisibility(View.INVISIBLE);
				if (PrefUtil.getUsername(mContext) != null) {
					holder.textView_price.setVisibility(View.VISIBLE);
				}
			}
			String unitName = unitNameArray[position];
			holder.wordTextView.setText(unitName);
			// Listeners are rebound on every call so a recycled row acts on its current position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					itemClick(position);
				}
			});

			convertView.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					itemLongClick(position);
					return true;
				}
			});

			return convertView;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
