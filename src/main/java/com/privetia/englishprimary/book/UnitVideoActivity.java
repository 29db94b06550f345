/*
 * Lists the units of one term of video lessons, plays a unit whose file is complete on disk, and
 * otherwise downloads it for a per-unit price in study coins. Term data arrives in the launching
 * intent's extras, and initView binds it to a header and a list adapter. Each row click goes
 * through itemClick to either the player or downloadOrReload. Downloads run on worker threads
 * through downloadSingle, then downloadFile or downResumeFile, and report progress and results to
 * myHandler on the main thread through shared counters such as mLoadCount, succedCount and
 * failedCount. A download-all splits the unit range at its middle between two threads using two
 * server addresses, and its result is handled only after both threads report, after which
 * subPoints charges for the units that succeeded.
 */
package com.privetia.englishprimary.book;

import android.Manifest;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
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
import com.privetia.englishprimary.common.MyScaleImageView;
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

public class UnitVideoActivity extends BaseActivity {

	/**
	 * Index of the current term, used to index termCountArray and the size arrays at the bottom,
	 * and as part of every stored file name.
	 */
	private int termIndex;

	private String title;

	/**
	 * Unit titles; their length sets the list row count and the range of getShouldLoadUnitCount,
	 * while the whole-term loops use termCountArray[termIndex].
	 */
	private String[] unitNameArray;

	private String[] pageArray;

	/**
	 * Expected byte size per unit. A zero entry makes unitFileExist report the unit as present,
	 * and a file at least this long counts as complete.
	 */
	private int[] singleUnitFileSize;

	/**
	 * Row last opened. It is restored from preferences under termOriginIndex_addvalue, drawn in
	 * blue, and saved again in onDestroy.
	 */
	private int clickPosition;

	private TextView downloadAllBtn;

	private MyProgressDialog progressDialog;

	/**
	 * Prefix for local files: a unit's file is storePathDir + termIndex + "_" + position +
	 * Constant.FILE_HOUZUI, so term 1, unit 3 gives the prefix plus "1_3" plus the suffix.
	 */
	private String storePathDir;

	private String urlPathTerm;

	private View headView;

	int lineColor = 0;

	private MyScaleImageView topImageView;

	/**
	 * Unit count per term; the entry at termIndex is shown in the header and bounds the whole-term
	 * loops.
	 */
	public int[] termCountArray;

	private LoadDataManager loadManager;

	/**
	 * Passed, together with the charged unit count, to loadManager.getTongjiBean after coins are
	 * spent.
	 */
	private String tongjiStr;

	private UnitListAdapter listAdapter;

	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before changeView, because it creates the listAdapter that changeView
		// refreshes.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unit_video);
		initView();
		changeView();
	}

	/**
	 * termIndex plus termAddValue, used as the key for the saved scroll position and the last
	 * clicked row so that terms of different series keep separate values; for example, term 2 with
	 * 6000 uses 6002.
	 */
	private int termOriginIndex_addvalue;

	/**
	 * Base id for grammar units; itemClick passes this value plus the row position.
	 */
	private int firstWordRawId;

	private boolean night;

	private ImageView rightDeleteIv;

	private int currentBookVersion;

	private int topImageResid;

	private int selectTextColor;

	/**
	 * 全部下载时需要下载的文件总大小
	 */
	private long allShouldLoadFileSize;

	/**
	 * Skips the list refresh on the first onResume, since onCreate has just refreshed it. Later
	 * resumes refresh the list so rows reflect files that changed meanwhile.
	 */
	private boolean isCreate = true;

	@Override
	protected void onResume() {
		super.onResume();
		checkDownLoadAllBtnState();
		if (!isCreate) {
			listAdapter.notifyDataSetChanged();
		}
		isCreate = false;
	}

	public void initView() {
		currentBookVersion = PrefUtil.get_BOOK_VERSION(UnitVideoActivity.this);
		Bundle b = getIntent().getExtras();
		if (b != null) {
			termIndex = b.getInt(Constant.EXTRA_TERM_INDEX);
			title = b.getString(Constant.EXTRA_TERM_NAME);
			storePathDir = b.getString(Constant.EXTRA_STORE_PATH_DIR);
			urlPathTerm = b.getString(Constant.EXTRA_URL_PATH_TERM);
			termCountArray = b
					.getIntArray(Constant.EXTRA_TERM_COUNT_ARRAY);
			unitNameArray = b.getStringArray(Constant.EXTRA_UNIT_NAME_ARRAY);
			pageArray = b.getStringArray(Constant.EXTRA_BOOK_PAGE_ARRAY);
			singleUnitFileSize = b
					.getIntArray(Constant.EXTRA_FILE_SIZE_ARRAY);
			firstWordRawId = b
					.getInt(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID);
			termAddValue = b.getInt("termAddValue");
			topImageResid = b
					.getInt(Constant.EXTRA_WORD_VIDEO_TOP_IMG_RESID);
			tongjiStr = b.getString(Constant.EXTRA_TONGJI_STR);
			spend_single = b.getInt("spendSingle");
			termOriginIndex_addvalue = termIndex + termAddValue;
			// Series 5000 and 6000 share one title; any other value, such as the grammar series
			// 6500, gets the other title.
			if (termAddValue == 6000 || termAddValue == 5000) {
				setTopbarTitle("动画学英语");
			} else {
				setTopbarTitle("小学英语基础语法");
			}
		}

		// The header is inflated before setChangeNightStyle runs, because that method reads views
		// from headView.
		headView = getLayoutInflater().inflate(R.layout.unit_video_ying_header,
				null, false);

		// If the extras were absent, termOriginIndex_addvalue stays 0 and that key is used.
		clickPosition = PrefUtil.getUnitLastClickIndex(mContext,
				termOriginIndex_addvalue);

		setChangeNightStyle();

		downloadAllBtn = (TextView) headView.findViewById(R.id.unit_download_all);
		mListView = (ListView) findViewById(R.id.unit_listview);
		// On older platform versions, addHeaderView has to be called before setAdapter.
		mListView.addHeaderView(headView);
		listAdapter = new UnitListAdapter();
		mListView.setAdapter(listAdapter);
		progressDialog = new MyProgressDialog(this, night());

		// The ListView position counts the header as row 0, and onDestroy saves positions in the
		// same numbering.
		int pos = PrefUtil.getListViewScrollIndex(mContext,
				termOriginIndex_addvalue);
		mListView.setSelection(pos);
		loadManager = LoadDataManager.getInstance(this);

		topImageView = (MyScaleImageView) headView
				.findViewById(R.id.unit_video_ad_iv);

		// The listener only removes itself after the first layout pass.
		topImageView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						topImageView.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
					}
				});

		View ll_layout = headView
				.findViewById(R.id.headview_info_layout);
		if (night()) {
			ll_layout
					.setBackgroundResource(R.drawable.board_dark_corner_shape);
			topImageView
					.setImageResource(R.drawable.bg_cover_corner_heng_full_dark);
		} else {
			topImageView
					.setImageResource(R.drawable.bg_cover_corner_heng_full);
			ll_layout
					.setBackgroundResource(R.drawable.board_white_corner_shape);
		}
		topImageView.setBackgroundResource(topImageResid);
		TextView title_tip_tv = (TextView) headView
				.findViewById(R.id.unit_video_title_tv);
		TextView title_listen_tv = (TextView) headView
				.findViewById(R.id.unit_video_title_tv_num);
		title_tip_tv.setText(title);
		// Requires the extras to have supplied termCountArray with an entry at termIndex.
		title_listen_tv.setText(termCountArray[termIndex] + " 节课");

		rightDeleteIv = (ImageView) findViewById(R.id.topbar_right_iv);
		rightDeleteIv.setVisibility(View.VISIBLE);
		rightDeleteIv.setImageResource(R.drawable.ic_delete_file);
		rightDeleteIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				deleteFile(termIndex);
			}
		});
	}

	/**
	 * Caches night() in the night field and picks the colors for night or day mode. The activity's
	 * content_layout and the header's own content_layout get the same background.
	 */
	private void setChangeNightStyle() {
		night = night();
		contentLayoutView = findViewById(R.id.content_layout);
		View headContentView = headView
				.findViewById(R.id.content_layout);
		if (night) {
			lineColor = getResources().getColor(R.color.black);
			selectTextColor = getResources().getColor(
					R.color.dark_select_text_color);
			contentLayoutView.setBackgroundColor(getResources().getColor(
					R.color.dark_bg_color));
			spaceViewColor = getResources().getColor(R.color.tran);
			headContentView.setBackgroundColor(getResources().getColor(
					R.color.dark_bg_color));
		} else {
			lineColor = getResources().getColor(R.color.line_grey_color);
			selectTextColor = getResources().getColor(
					R.color.dialog_title_txt_color);
			contentLayoutView.setBackgroundColor(getResources().getColor(
					R.color.commonbg_color));
			spaceViewColor = getResources().getColor(R.color.bg_color);
			headContentView.setBackgroundColor(getResources().getColor(
					R.color.commonbg_color));
		}

	}
	
	private View contentLayoutView;
	private int spaceViewColor;

	public void changeView() {
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * 下载出错时记录的异常信息，用于失败提示
	 */
	private String exceptionDownload = "";

	/**
	 * 全部下载时由两个线程分别发送结果消息，收到两条后才处理全部下载的结果。
	 */
	private int downloadResultReceivedCount = 0;

	/**
	 * 大全套时，提前下载了多少个单元。
	 */
	private int subAgoDownloadValue = 0;

	/**
	 * 第一个单元（免费）下载成功时为1，扣学币时不计入
	 */
	private int firstFreeCount = 0;

	/**
	 * Runs on the main thread and makes every dialog change asked for by the worker threads: what
	 * 1 sizes and shows the progress dialog, 2 advances it, 5 opens the payment screen, 11
	 * rechecks the download-all button, and 13 handles a finished download.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// obj holds either allShouldLoadFileSize, a Long, or one unit's size, an Integer.
				// Going through toString and Integer.valueOf accepts both, so the total has to fit
				// in an int.
				if (msg.obj != null) {
					progressDialog.setMax((Integer.valueOf(msg.obj.toString())));
				}
				// In a download-all, both threads send this message; only the first one shows the
				// dialog, because the second finds it already showing.
				if (progressDialog != null && !progressDialog.isShowing()) {
					// mLoadCount is zero for a fresh download, which shows the connecting tip. A
					// resumed download starts the bar at the bytes already on disk.
					if (mLoadCount == 0) {
						progressDialog.setProgress(0);
						progressDialog.setTip("服务器连接中，请稍候...");
					} else {
						progressDialog.setProgress((int) mLoadCount);
						progressDialog.setTip("文件下载中，请稍候...");
					}
					progressDialog.show();
				}
				break;
			case 2:
				if (msg.obj != null) {
					// The value is the cumulative mLoadCount, not the size of one read.
					progressDialog.setProgress((Integer.valueOf(msg.obj
							.toString())));
					progressDialog.setTip("文件下载中，请稍候...");
				}
				break;
			case 5:
				Bundle b = new Bundle();
				// The grammar series 6500 gets its own tip; the value passed is the per-unit
				// price.
				if (termAddValue == 6500) {
					b.putString(Constant.EXTRA_POINTS_TIP, getResources()
							.getString(R.string.points_top_tip_video_grammer));
				} else {
					b.putString(Constant.EXTRA_POINTS_TIP, getResources()
							.getString(R.string.points_top_tip_video_flash));
				}
				b.putString(Constant.EXTRA_POINTS_TIP_VALUE, "" + spend_single);
				gotoActivity(b, WXPayEntryActivity.class, false);
				break;
			case 11:
				checkDownLoadAllBtnState();
				break;
			case 13:
				// In download-all mode, each of the two threads sends one result. The first only
				// raises the counter, and the second, at count 2, processes the combined
				// succedCount and failedCount. A single-unit result is processed at once.
				boolean isAll = Boolean.valueOf(msg.obj.toString());
				if (isAll) {
					downloadResultReceivedCount++;
				}
				if (!isAll || downloadResultReceivedCount > 1) {
					// Success needs no failures since download() reset failedCount and at least
					// one finished file. The charge uses succedCount, which is then cleared.
					if (failedCount == 0 && succedCount > 0) {
						cancelProgressDialog();
						showToast("下载成功");
						subPoints(succedCount);
						succedCount = 0;
					} else {
						// A failed result restarts the same download automatically three times.
						// The fourth failed result stops retrying, still charges any units that
						// finished, and offers a manual retry.
						failedTimes++;
						if (failedTimes > 3) {
							cancelProgressDialog();
							if (succedCount > 0) {
								subPoints(succedCount);
								succedCount = 0;
							}
							failedTimes = 0;
							showDownloadFailedDialog(msg.arg1, isAll);
						} else {
							// arg1 is the unit position, or termCountArray[termIndex] for a
							// download-all. In the latter case only a DownloadThread is restarted,
							// which walks every unit below arg1 and skips complete ones;
							// downloadResultReceivedCount is already above 1, so that single
							// result is handled on arrival.
							download(msg.arg1, termIndex, isAll, false);
						}
					}
					checkDownLoadAllBtnState();
				}
				break;
			}
		}
	};

	/**
	 * For a download-all, position holds the unit count, so the percentage uses
	 * allShouldLoadFileSize instead of singleUnitFileSize[position]. The positive button calls
	 * download again with the same arguments.
	 */
	private void showDownloadFailedDialog(final int position,
			final boolean isAll) {
		BuilderDialog b = new BuilderDialog(UnitVideoActivity.this) {

			@Override
			public void positiveDo(Dialog dialog) {
				dialog.cancel();
				download(position, termIndex, isAll, false);
			}
		};
		String str;
		if (isAll) {
			str = "已下载（" + CommonUtil.getPercentStr(mLoadCount, allShouldLoadFileSize)
					+ "），部分文件下载中断，点击下方按钮，可以继续下载。"
					+ "\n" + CommonUtil.getExceptionShowStr(exceptionDownload)
					;
		} else {
			str = "已下载（" + CommonUtil.getPercentStr(mLoadCount, singleUnitFileSize[position])
					+ "），部分文件下载中断，点击下方按钮，可以继续下载。"
					+ "\n" + CommonUtil.getExceptionShowStr(exceptionDownload)
					;
		}
		b.show("提示", str, "继续下载", "取消", false);
	}

	/**
	 * Resets the bar and refreshes the list so that finished units show their downloaded state.
	 */
	public void cancelProgressDialog() {
		if (progressDialog != null) {
			progressDialog.setProgress(0);
			progressDialog.cancel();
		}
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * Receives message 2, which the delete thread sends when it is done.
	 */
	Handler exportHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				stopProgressDialog();
				showToast("删除成功");
				listAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	/**
	 * 已登录且还有未下载的文件时显示全部下载按钮，否则隐藏。
	 */
	public void checkDownLoadAllBtnState() {
		if (PrefUtil.getUsername(UnitVideoActivity.this) != null
				&& !isAllFileAlreadyDownload()) {
			downloadAllBtn.setVisibility(View.VISIBLE);
			// The listener is replaced on each call and reads the balance and remaining units when
			// tapped.
			downloadAllBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!haveInternet()) {
						showToast("网络连接失败");
						return;
					}
					// Cleared so that the free first unit is discounted only if downloadSingle
					// fetches unit 0 during this run.
					firstFreeCount = 0;
					// These values fix the quoted price, but the positive button checks the
					// balance again with a fresh getPoints().
					final int shouldUnit = getShouldLoadUnitCount();
					final int currentPoints = getPoints();
					BuilderDialog dd = new BuilderDialog(mContext) {

						@Override
						public void positiveDo(Dialog dialog) {
							dialog.cancel();
							// Needs spend_single * shouldUnit coins; for example, 10 units at 2
							// coins need 20. Units [0, mid) then go to the main server thread and
							// [mid, count) to the other one, so 25 units split at 12.
							if (getPoints() >= spend_single * shouldUnit) {
								int mid = termCountArray[termIndex] / 2;
								// Reset before both threads start, so case 13 waits for two fresh
								// results.
								downloadResultReceivedCount = 0;
								download(mid, termIndex, true,
										false);
								downloadOther(mid,
										termCountArray[termIndex], termIndex);
							} else {
								// With no coins at all, the payment screen opens directly;
								// otherwise a dialog shows the shortfall first.
								if (currentPoints == 0) {
									myHandler.sendEmptyMessage(5);
								} else {
									new BuilderDialog(mContext) {
										@Override
				                        public void positiveDo(Dialog dialog) {
											dialog.cancel();
				                            myHandler.sendEmptyMessage(5);
				                        }
				                    }.show("提示", "全部下载共需要" + spend_single
				                                * shouldUnit + "学币,当前仅剩余"
				                                + currentPoints + "，是否充值？",
				                                "去充值", "取消", false);
								}
							}
						}
					};
					// Computed before the threads start, because their first message and the
					// failure percentage both read it. mLoadCount starts at zero, so the bar
					// counts only bytes fetched in this run, matching a total that already
					// excludes bytes on disk.
					allShouldLoadFileSize = getAllUnloadFileSizeInt();
					mLoadCount = 0;
					String str = "剩余的动画课程总大小为："
							+ formatFileSize((int) allShouldLoadFileSize);
					if (!isWifi()) {
						str = str + "（请留意手机流量）";
					}
					str = str
							+ "，下载共需花费 "
							+ spend_single
							* shouldUnit
							+ " 学币，当前账户的学币余额为" + currentPoints + "。";
					dd.show("提示", str, "下载" + " （" + spend_single * shouldUnit + "学币）", "取消",
							false);
				}
			});
		} else {
			downloadAllBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * A complete unit opens VideoPlayerActivity with the local path without Constant.FILE_HOUZUI.
	 * A missing or partial unit goes to the download prompt.
	 */
	private void itemClick(int position) {
		if (unitFileExist(termIndex, position)) {
			clickPosition = position;
			Bundle bundle = new Bundle();
			bundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
			bundle.putInt(Constant.EXTRA_UNIT_INDEX, position);
			String name = unitNameArray[position];
			bundle.putString(Constant.EXTRA_UNIT_NAME, name);
			bundle.putInt("termAddValue", termAddValue);
			String path = storePathDir + termIndex + "_" + (position);
			bundle.putString(Constant.EXTRA_WORD_MP4_PATH, path);
			// Grammar units also get a raw id offset by the position.
			if (termAddValue == 6500) {
				// 语法的图片名
				bundle.putInt(Constant.EXTRA_WORD_RAW_ID, firstWordRawId
						+ position);
			}
			gotoActivity(bundle, VideoPlayerActivity.class, false);
		} else {
			downloadOrReload(position, false);
		}
	}

	/**
	 * Offers a forced re-download only for units that have a nonzero size and are already
	 * complete.
	 */
	private void itemLongClick(int position) {
		if (singleUnitFileSize[position] > 0) {
			if (unitFileExist(termIndex, position)) {
				downloadOrReload(position, true);
			}
		}
	}

	public void downloadOrReload(final int position, final boolean reload) {
		if (!haveInternet()) {
			showToast("网络连接失败");
			return;
		}
		// shouldShowRequestPermissionRationale returns true only after the user has denied the
		// permission before. In that case, this shows a dialog that requests it and stops;
		// otherwise the flow continues to the download prompt.
		if (Build.VERSION.SDK_INT >= 23) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(UnitVideoActivity.this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

				BuilderDialog bdiBuilderDialog = new BuilderDialog(mContext) {

					@Override
					public void positiveDo(Dialog dialog) {
						dialog.cancel();
						ActivityCompat.requestPermissions(UnitVideoActivity.this,
								new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
								10);
					}
				};
				bdiBuilderDialog.show("提示", "下载的课件，需存放到手机的存储卡里，因此需要获得您的授权。", "去授权", "取消", false);
				return;
			}
		}

		BuilderDialog d = new BuilderDialog(mContext) {
			@Override
			public void positiveDo(Dialog dialog) {
				dialog.cancel();
				int points = getPoints();
				firstFreeCount = 0;
				// Unit 0 and reloads skip the balance check. With too few coins, the download
				// still runs unless the stored download count has reached
				// Constant.LARGEST_COUNT_SHOW_PAY_VIDEO or downloadFull returns true, which opens
				// the payment screen instead.
				if (!reload && points < spend_single && position != 0) {
					if (PrefUtil.get_DOWNLOAD_COUNT_BOOK_VIDEO(UnitVideoActivity.this) >= Constant.LARGEST_COUNT_SHOW_PAY_VIDEO
							|| downloadFull()) {
						myHandler.sendEmptyMessage(5);
					} else {
						download(position, termIndex, false, reload);
					}
				} else {
					download(position, termIndex, false, reload);
				}
			}

		};
		if (reload) {
			// Starts at zero, because a reload makes downloadFile delete the old file and fetch it
			// whole.
			mLoadCount = 0;
			d.show("提示", "如果出现无法播放语音的情况，可以重新下载文件。你确定要重新下载吗?", "重新下载",
					"取消", false);
		} else {
			String filePath = storePathDir + termIndex + "_" + (position + 0)
					+ Constant.FILE_HOUZUI;
			String tip;
			File file = new File(filePath);
			// A partial file seeds mLoadCount with its length, so the bar and percentage continue
			// from there. For example, 30 MB of a 50 MB unit leaves 20 MB shown as remaining.
			if (file.exists()) {
				mLoadCount = file.length();
				int shengyu = (int) (singleUnitFileSize[position] - mLoadCount);
						tip = "你已下载部分文件（"
								+ CommonUtil.getPercentStr(mLoadCount, singleUnitFileSize[position])
								+ "），剩余文件总大小为："
								+ formatFileSize(shengyu);
			} else {
				tip = "本节视频课的文件的总大小为："
						+ formatFileSize(singleUnitFileSize[position]);
				mLoadCount = 0;
			}
			d.show("提示", isWifi() ? (tip + " ,当前为wifi网络，可直接下载。")
					: (tip + " ，请留意您的手机流量。"), "下载", "取消", false);
		}
	}

	/**
	 * Clears failedCount and starts one DownloadThread. A download-all calls this before
	 * downloadOther, so the count is cleared before either thread can fail.
	 */
	public void download(int position, int termIndex, boolean isAll,
			boolean reload) {
		failedCount = 0;
		DownloadThread thread = new DownloadThread(position, termIndex,
				isAll, reload);
		Thread t = new Thread(thread);
		t.start();
	}

	public void downloadOther(int start, int end, int termIndex) {
		DownloadThreadOther thread = new DownloadThreadOther(start, end,
				termIndex);
		Thread t = new Thread(thread);
		t.start();
	}

	/**
	 * Posts what 1 with the expected total, then downloads either each incomplete unit below
	 * position, which is the first half of a download-all, or the single requested unit. It then
	 * adds succedCount to HomeGroupActivity.countFromFile, writes that total out, and posts what
	 * 13 with arg1 set for a possible retry.
	 */
	class DownloadThread implements Runnable {
		private int position;
		private boolean reload;
		private boolean isAll;
		private int termIndex;

		public DownloadThread(int position, int termIndex, boolean isAll,
				boolean reload) {
			this.position = position;
			this.isAll = isAll;
			this.termIndex = termIndex;
			this.reload = reload;
		}

		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			if (isAll) {
				message.obj = allShouldLoadFileSize;
				myHandler.sendMessage(message);
				for (int i = 0; i < position; i++) {
					if (!unitFileExist(termIndex, i)) {
						downloadSingle(i, false, false);
					}
				}
			} else {
				message.obj = singleUnitFileSize[position];
				myHandler.sendMessage(message);
				downloadSingle(position, reload, false);
			}
			// succedCount is shared by both threads and cleared only in case 13, so this adds the
			// shared total as it stands when this thread finishes.
			HomeGroupActivity.countFromFile = HomeGroupActivity.countFromFile
					+ succedCount;
			CommonUtil.inputDownloadCountToFile(HomeGroupActivity.countFromFile);
			Message m = new Message();
			m.what = 13;
			if (isAll) {
				m.arg1 = termCountArray[termIndex];
			} else {
				m.arg1 = position;
			}
			m.obj = isAll;
			myHandler.sendMessage(m);
		}
	}

	/**
	 * Second half of a download-all: fetches every incomplete unit from start up to end through
	 * the alternate server with isOther set, then does the same bookkeeping and posts what 13 with
	 * obj true and arg1 end.
	 */
	private class DownloadThreadOther implements Runnable {
		private int start;
		private int end;
		private int termIndex;

		public DownloadThreadOther(int start, int end, int termIndex) {
			this.start = start;
			this.end = end;
			this.termIndex = termIndex;
		}

		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			message.obj = allShouldLoadFileSize;
			myHandler.sendMessage(message);
			for (int i = start; i < end; i++) {
				if (!unitFileExist(termIndex, i)) {
					downloadSingle(i, false, true);
				}
			}
			HomeGroupActivity.countFromFile = HomeGroupActivity.countFromFile
					+ succedCount;
			CommonUtil.inputDownloadCountToFile(HomeGroupActivity.countFromFile);
			Message m = new Message();
			m.what = 13;
			m.arg1 = end;
			m.obj = true;
			myHandler.sendMessage(m);
		}
	}

	/**
	 * 下载单个单元的文件，失败时记录失败次数并切换服务器地址。
	 */
	public void downloadSingle(int position, boolean overwrite,
			boolean isOther) {
		// The URL is server root + urlPathTerm + termIndex + "/unit" + position +
		// Constant.FILE_MP4, so unit 3 of term 1 ends in "1/unit3" plus the extension.
		String basePath = Constant.URL_IP + Constant.URL_DIR_ROOT
				+ urlPathTerm + termIndex;
		if (isOther) {
			basePath = Constant.URL_IP_OTHER + Constant.URL_DIR_ROOT
					+ urlPathTerm + termIndex;
		}
		String s = basePath + "/unit" + position + (Constant.FILE_MP4);
		String savePath = storePathDir + termIndex + "_" + (position)
				+ Constant.FILE_HOUZUI;
		boolean bool = downloadFile(s, savePath, overwrite);
		if (!bool) {
			// Both download threads can fail at the same time, so the increment locks the
			// activity, which is the same lock guarding the counters in downloadFile.
			synchronized (this) {
				failedCount++;
			}
			// Each server group has its own CommonUtil call, chosen by isOther.
			if (isOther) {
				CommonUtil.changeOtherUriIp(this);
			} else {
				CommonUtil.changeUriIp(this);
			}
		} else {
			checkIsAgoDownload(position);
			// Unit 0 is free, and subPoints takes firstFreeCount off the charged count.
			if (position == 0) {
				// 第一个单元免费，下载成功时记录
				firstFreeCount = 1;
			}
		}
	}

	/**
	 * Returns true when the root words directory holds at least 14 entries or
	 * HomeGroupActivity.countFromFile exceeds 10. A missing path, a path that is not a directory,
	 * or any exception gives false. The path is filled from preferences when it is null.
	 */
	public boolean downloadFull() {
		try {
			if (Constant.WORDS_DIR_PATH == null) {
				Constant.WORDS_DIR_PATH = PrefUtil
						.get_ROOT_PATH(UnitVideoActivity.this);
			}
			File file = new File(Constant.WORDS_DIR_PATH);
			if (!file.exists()) {
				return false;
			} else {
				if (!file.isDirectory()) {
					return false;
				} else {
					int count = file.listFiles() == null ? 0 : file.listFiles().length;
					if (count >= 14) {
						return true;
					} else {
						if (HomeGroupActivity.countFromFile > 10) {
							return true;
						}
						return false;
					}
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Files finished since case 13 last ran. Both download methods raise it under the activity
	 * lock, and it is read on the main thread.
	 */
	private int succedCount;

	/**
	 * 扣除下载次数和扣除学币
	 */
	private void subPoints(final int count) {
		/**
		 * 扣除的学币
		 */
		int subValue;
		
		/**
		 * 学币的值
		 */
		int points = PrefUtil.getPoints(UnitVideoActivity.this);
		// The stored download count grows by every success, including the free unit, before any
		// coin math.
		int countValue = PrefUtil.get_DOWNLOAD_COUNT_BOOK_VIDEO(mContext)
				+ count;
		PrefUtil.save_DOWNLOAD_COUNT_BOOK_VIDEO(mContext, countValue);

		// For example, 5 successes that include unit 0, with subAgoDownloadValue 0, give 4 charged
		// units. At 2 coins each, a balance of 7 becomes 0 locally, because 7 - 8 is clamped.
		countValue = count;
		// 如果第一个是免费，就少计算一个。
		countValue = countValue - firstFreeCount;
		// 记录为0
		firstFreeCount = 0;
		// 如果大全套提前下载过，就不需要更扣学币。
		countValue = countValue - subAgoDownloadValue;
		// 记录为0
		subAgoDownloadValue = 0;
		// Clamping stops the discounts from producing a negative charge. With a local balance of
		// zero, nothing is charged even if units succeeded.
		if (countValue < 0) {
			countValue = 0;
		}
		// 如果比0大，就扣
		if (points > 0 && countValue > 0) {
			subValue = spend_single * countValue;// 积分
			int index = points - subValue;
			// 扣学币
			PrefUtil.savePoints(UnitVideoActivity.this, index <= 0 ? 0
					: index);
			// The server charge runs on a new thread. Its returned balance replaces the local one,
			// or the amount is added to the stored failed-spend total. The statistics call runs in
			// both cases, and its exceptions are ignored.
			final int bv = subValue;
			final int countV = countValue;
			new Thread(new Runnable() {

				@Override
				public void run() {
					ChangePointBean b = loadManager.getSpendPointBean(bv);
					if (b != null && b.getCode() == 0) {
						// 学币成功
						PrefUtil.savePoints(mContext, b.getCountPoints());
					} else {
						// 学币失败记录，以便再次启动时更新。
						int speedSub = PrefUtil
								.getPOINT_SPEND_FAILED(mContext);
						PrefUtil.savePOINT_SPEND_FAILED(mContext, speedSub
								+ bv);
					}
					try {
						loadManager.getTongjiBean(tongjiStr, countV);
					} catch (Exception e) {
					}
				}
			}).start();
		}
	}

	/**
	 * Bytes shown on the current progress bar. It is seeded from a partial file in
	 * downloadOrReload, zeroed for download-all and reloads, and raised under the activity lock by
	 * both download threads.
	 */
	private long mLoadCount;

	/**
	 * Coins per unit, taken from the extras' spendSingle.
	 */
	private int spend_single;

	/**
	 * An existing file is resumed unless reload is set, in which case it is deleted and fetched
	 * whole. Data arrives in reads of up to 100 KB, each posting a what 2 message with the
	 * cumulative count. Any exception leaves the result false and stores its text for the failure
	 * dialog.
	 */
	public boolean downloadFile(String url, String path, boolean reload) {
		InputStream inputStream = null;
		BufferedOutputStream outputStream = null;
		File f = new File(path);
		if (f.exists()) {
			if (!reload) {
				// 续传
				return downResumeFile(url, path);
			} else {
				f.delete();
			}
		}
		boolean success = false;
		try {
			URL uri = new URL(url);
			URLConnection connection = uri.openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(20000);
			inputStream = connection.getInputStream();
			inputStream = new BufferedInputStream(inputStream);
			outputStream = new BufferedOutputStream(new FileOutputStream(f,
					false));
			byte[] buffer = new byte[100 * 1024];
			int length = 0;
			while ((length = inputStream.read(buffer, 0, buffer.length)) != -1) {
				outputStream.write(buffer, 0, length);
				Message message = new Message();
				synchronized (this) {
					mLoadCount += length;
					message.obj = mLoadCount;
				}
				message.what = 2;
				myHandler.sendMessage(message);
			}
			outputStream.flush();
			// The size check covers the whole file after flushing, so a response of only a few
			// hundred bytes is deleted and counted as a failure instead of a success.
			if (f.length() < 10000) {
				f.delete();
				success = false;
			} else {
				success = true;
				synchronized (this) {
					succedCount++;
				}
			}
		} catch (Exception e) {
			exceptionDownload = e.toString();
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
				}
			}
		}
		return success;
	}

	/**
	 * Appends to the existing file from its current length with an HTTP Range header of
	 * "bytes=N-", so a 3000000-byte partial file asks for bytes=3000000-. Every exception returns
	 * false and records its text with "resume" appended.
	 */
	public boolean downResumeFile(String path, String savePath) {
		HttpURLConnection conn = null;
		RandomAccessFile randomAccessFile = null;
		InputStream is = null;
		try {
			File file = new File(savePath);
			if (!file.exists()) {
				file.createNewFile();
			}
			// Opening in rw mode and seeking to the current length makes every write append to the
			// file.
			randomAccessFile = new RandomAccessFile(new File(savePath), "rw");
			long previousFileSize = randomAccessFile.length();
			long totalSize = previousFileSize;
			randomAccessFile.seek(totalSize);
			URL url = new URL(path);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(20000);
			conn.setRequestProperty("User-Agent", "NetFox");
			conn.setRequestProperty("RANGE", "bytes=" + previousFileSize + "-");
			byte[] buffer = new byte[1024];
			is = conn.getInputStream();
			// A content length of zero counts as already complete and returns true without raising
			// succedCount.
			if (conn.getContentLength() == 0)
				return true;
			int length = 0;
			while ((length = is.read(buffer)) != -1) {
				randomAccessFile.write(buffer, 0, length);
				Message message = new Message();
				synchronized (this) {
					mLoadCount += length;
					message.obj = mLoadCount;
				}
				message.what = 2;
				myHandler.sendMessage(message);
			}
			is.close();
			randomAccessFile.close();
			synchronized (this) {
				succedCount++;
			}
		} catch (FileNotFoundException e) {
			exceptionDownload = e.toString() + "resume";
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			exceptionDownload = e.toString() + "resume";
			e.printStackTrace();
			return false;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
			if (randomAccessFile != null) {
				try {
					randomAccessFile.close();
				} catch (IOException e) {
				}
			}
			if (conn != null)
				conn.disconnect();
		}
		return true;
	}

	private void checkIsAgoDownload(int index) {
	}

	/**
	 * Checks units 0 through termCountArray[termIndex] - 1 and stops at the first incomplete one.
	 */
	public boolean isAllFileAlreadyDownload() {
		for (int i = 0; i < termCountArray[termIndex]; i++) {
			if (!unitFileExist(termIndex, i)) {
				return false;
			}
		}
		return true;
	}

	public String getAllUnloadFileSizeStr() {
		return formatFileSize(getAllUnloadFileSizeInt());
	}

	/**
	 * Sums the expected sizes over the term and subtracts the bytes already on disk. Sizes 100 and
	 * 200, with a 50-byte partial file for the first, give 250; the result is an int, so the
	 * totals must fit in an int.
	 */
	public int getAllUnloadFileSizeInt() {
		int all = 0;
		int already = 0;
		for (int i = 0; i < termCountArray[termIndex]; i++) {
			String filePath = storePathDir + termIndex + "_" + i
					+ Constant.FILE_HOUZUI;
			File file = new File(filePath);
			if (file.exists()) {
				already = (int) (already + file.length());
			}
			all += singleUnitFileSize[i];
		}
		return all - already;
	}

	/**
	 * This count times spend_single is the price quoted for a download-all.
	 */
	private int getShouldLoadUnitCount() {
		int count = 0;
		for (int i = 0; i < unitNameArray.length; i++) {
			if (!unitFileExist(termIndex, i)) {
				count++;
			}
		}
		return count;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * A unit is complete when its expected size is zero or its local file is at least that long. A
	 * missing file counts as length 0, so any unit with a nonzero size is then incomplete.
	 */
	public boolean unitFileExist(int termIndex, int position) {
		if (singleUnitFileSize[position] == 0) {
			return true;
		}
		String s = storePathDir + termIndex + "_" + (position)
				+ Constant.FILE_HOUZUI;
		File f = new File(s);
		long count = 0;
		if (f.exists()) {
			count = f.length();
		}
		if (count >= singleUnitFileSize[position]) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Two confirmations come before deletion. The removal then runs on a new thread, and
	 * exportHandler message 2 closes the progress dialog and refreshes the list.
	 */
	public void deleteFile(final int termIndex) {
		BuilderDialog b = new BuilderDialog(mContext) {
			@Override
			public void positiveDo(Dialog dialog) {
				dialog.cancel();

				BuilderDialog b1 = new BuilderDialog(mContext) {
					public void positiveDo(Dialog dialog) {
						dialog.cancel();
						showProgressDialog("文件删除中，请稍候...");
						new Thread(new Runnable() {

							@Override
							public void run() {
								deleteUnitFile(termIndex);
								exportHandler.sendEmptyMessage(2);
							}
						}).start();
					}
				};
				b1.show("警告！！！", "确定删除吗？", "确定删除", "取消", false);
			}

		};
		b.show("警告！！！", "已下载的课程文件，可以通过点击该按钮，进行删除。确定要继续执行删除操作吗？" + " 【注】文件删除后不可恢复，以后若要再次使用，需要重新花费学币下载。", "确定删除", "取消", false);
	}

	/**
	 * 删除该学期已下载的视频文件
	 */
	private void deleteUnitFile(int termIndex) {
		// Uses fixed per-series storage prefixes and the unit counts at the bottom instead of
		// storePathDir; only series 6500, 6000 and 5000 delete anything. jianPinArray holds one
		// empty string, so each path is prefix + termIndex + "_" + i + Constant.FILE_HOUZUI.
		if (termAddValue == 6500) {
			String[] jianPinArray = {""};
			for (int i = 0; i < termSizeCount_grammer_video[termIndex]; i++) {
				for (int j = 0; j < jianPinArray.length; j++) {
					String path = Constant.STORAGE_PATH_ROOT_PREFIX_GRAMMER_VIDEO
							+ jianPinArray[j] + termIndex + "_" + i
							+ Constant.FILE_HOUZUI;
					File f = new File(path);
					if (f.exists()) {
						f.delete();
					}
				}
			}
		} else if (termAddValue == 6000) {
			String[] jianPinArray = {""};
			for (int i = 0; i < termSizeCount_rjb[termIndex]; i++) {
				for (int j = 0; j < jianPinArray.length; j++) {
					String s = Constant.STORAGE_PATH_ROOT_PREFIX_BOOK_RJB_VIDEO
							+ jianPinArray[j] + termIndex + "_" + i
							+ Constant.FILE_HOUZUI;
					File f = new File(s);
					if (f.exists()) {
						f.delete();
					}
				}
			}
		} else  if (termAddValue == 5000) {
			String[] jianPinArray = {""};
			for (int i = 0; i < termSizeCount_jjb[termIndex]; i++) {
				for (int j = 0; j < jianPinArray.length; j++) {
					String s = Constant.STORAGE_PATH_ROOT_PREFIX_BOOK_JJB_VIDEO
							+ jianPinArray[j] + termIndex + "_" + i
							+ Constant.FILE_HOUZUI;
					File f = new File(s);
					if (f.exists()) {
						f.delete();
					}
				}
			}
		}
	}

	/**
	 * Rows map one to one onto unitNameArray. getItem returns null and getItemId returns 0,
	 * because clicks are bound per row in getView.
	 */
	class UnitListAdapter extends BaseAdapter {
		public int getCount() {
			if (unitNameArray == null)
				return 0;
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
			if (convertView == null) {
				LayoutInflater layoutInflater = getLayoutInflater();
				// The layout is chosen by series when a row is inflated; recycled rows keep it,
				// which holds because termAddValue does not change after initView.
				if (termAddValue == 6500) {
					convertView = layoutInflater.inflate(
							R.layout.item_unit_video_grammer, parent, false);
				} else {
					convertView = layoutInflater.inflate(
							R.layout.item_unit_play, parent, false);
				}

				holder = new ViewHolder();
				holder.itemRight = (ImageView) convertView
						.findViewById(R.id.item_right);
				holder.wordTextView = (TextView) convertView
						.findViewById(R.id.item_unit_textview);
				holder.wordTextView_small = (TextView) convertView
						.findViewById(R.id.item_unit_textview_small);
				holder.unit_play_pic_txt = (TextView) convertView
						.findViewById(R.id.item_unit_play_pic_txt);
				holder.sizeTextView = (TextView) convertView
						.findViewById(R.id.item_unit_size);
				holder.pageTextView = (TextView) convertView
						.findViewById(R.id.item_unit_page);
				holder.priceTextView = (TextView) convertView
						.findViewById(R.id.item_unit_textview_price);
				holder.layoutView = convertView
						.findViewById(R.id.item_video_layout);
				holder.itemPicIv = (ImageView) convertView
						.findViewById(R.id.item_unit_play_pic);
				if (night()) {
					holder.layoutView
							.setBackgroundResource(R.drawable.board_dark_corner_selector);
				} else {
					holder.layoutView
							.setBackgroundResource(R.drawable.btn_white_corner_selector);
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The color is reset on every bind, because a recycled row may still carry the
			// highlight from another position.
			holder.wordTextView.setTextColor(getResources().getColor(R.color.black_text_color));
			if (clickPosition == position) {
				holder.wordTextView.setTextColor(getResources().getColor(
						R.color.normal_blue_color));
			}
			// The price label shows only for incomplete units, and it gets text only when a user
			// name is stored; unit 0 is shown as free.
			holder.priceTextView.setVisibility(View.GONE);
			holder.itemRight.setVisibility(View.GONE);
			if (unitFileExist(termIndex, position)) {
				holder.itemRight.setVisibility(View.VISIBLE);
			} else {
				holder.priceTextView.setVisibility(View.VISIBLE);
				holder.priceTextView.setText("");
				if (PrefUtil.getUsername(UnitVideoActivity.this) != null) {
					if (position == 0) {
						holder.priceTextView.setText("免费");
					} else {
						holder.priceTextView.setText(spend_single + "学币");
					}
				}
			}

			String name = unitNameArray[position];
			// A name containing an underscore shows only the part after the first one. Otherwise
			// the first two spaces are removed and the name is split into tag, main and small
			// text: "Reading-Fun" gives Reading, Reading and Fun, and "Unit 1-2" becomes
			// "Unit1-2", giving tag "2" and main "Unit1-2".
			if (termAddValue == 5000) {
				int index = name.indexOf("_");
				if (index != -1) {
					String bbString = name.substring(0, index);
					holder.wordTextView.setText(name.substring(index + 1));
				} else {
					name = name.replaceFirst(" ", "").replaceFirst(" ", "");
					String top;
					String main;
					String small;
					if (name.startsWith("Reading")) {
						top = "Reading";
						small = "";
						int index_ = name.indexOf("-");
						if (index_ != -1) {
							small = name.substring(index_ + 1);
							main = top;
						} else {
							main = "";
						}
					} else {
						int index_ = name.indexOf(" ");
						int index_t = name.indexOf("-");
						if (index_ != -1 && index_t != -1) {
							top = name.substring(name.indexOf("-"), index_);
							main = name.substring(0, index_);
							small = name.substring(index_);
						} else if (index_t != -1) {
							top = name.substring(name.indexOf("-") + 1);
							small = "";
							main = name;
						} else {
							top = "";
							small = "";
							main = name;
						}
					}
					holder.unit_play_pic_txt.setText(top);
					holder.wordTextView.setText(main);
					holder.wordTextView_small.setText(small);
				}
				holder.sizeTextView
						.setText(formatFileSize(singleUnitFileSize[position]));
				holder.pageTextView.setText("第" + pageArray[position] + "页");
			} else if (termAddValue == 6000) {
				// The tag text is everything before the first dash, so "U1-Hello" shows "U1".
				int index_ = name.indexOf("-");
				String top = "";
				if (index_ != -1) {
					top = name.substring(0, index_);
				}
				holder.unit_play_pic_txt.setText(top);
				holder.wordTextView.setText(name);
				holder.wordTextView_small.setText("");
				holder.sizeTextView
						.setText(formatFileSize(singleUnitFileSize[position]));
				holder.pageTextView.setText("");
			} else if (termAddValue == 6500) {
				holder.unit_play_pic_txt.setText("");
				holder.wordTextView.setText(name);
				holder.wordTextView_small.setText("");
				holder.sizeTextView
						.setText(formatFileSize(singleUnitFileSize[position]));
				holder.pageTextView.setText("");
				// Uses the resource id of video_grammer_pic1 plus the position, so position 2
				// takes that id plus 2.
				holder.itemPicIv.setBackgroundResource(R.drawable.video_grammer_pic1 + position);
			}

			// Listeners are rebound on every bind, so a recycled row acts on its current position.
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
	protected void onDestroy() {
		super.onDestroy();
		// Saves the first visible position, moved down by 2 when the last clicked row is more than
		// 3 rows below it; first visible 10 with clicked 15 saves 12. A clickPosition of 0 saves
		// the plain index.
		int index = mListView.getFirstVisiblePosition();
		if (clickPosition != 0 && clickPosition - index > 3) {
			PrefUtil.saveListViewScrollIndex(mContext,
					termOriginIndex_addvalue, index + 2);
		} else {
			PrefUtil.saveListViewScrollIndex(mContext,
					termOriginIndex_addvalue, index);
		}
		PrefUtil.saveUnitLastClickIndex(mContext, termOriginIndex_addvalue,
				clickPosition);
	}

	/**
	 * Unit counts per term, indexed by termIndex and used only by deleteUnitFile; the grammar
	 * series has one term of 25 units.
	 */
	int[] termSizeCount_grammer_video = {25};

	int[] termSizeCount_jjb = {32, 32, 34, 34, 35, 35, 35 , 35};
	// 人大 8 = 8 = 8 = 14 = 14 = 14 = 14 = 9
	int[] termSizeCount_rjb = {8, 8, 8, 14, 14, 14, 14, 9};
	
	static class ViewHolder {
		ImageView itemRight;
		View layoutView;
		TextView wordTextView;
		TextView wordTextView_small;
		TextView unit_play_pic_txt;
		TextView sizeTextView;
		TextView pageTextView;
		TextView priceTextView;
		ImageView itemPicIv;
	}

	/**
	 * Series code from the extras: 5000, 6000 and 6500 select the titles, row layout, name parsing
	 * and delete paths.
	 */
	private int termAddValue;

	/**
	 * Failures since the last download() call, shared by both download threads.
	 */
	private int failedCount;

	/**
	 * Consecutive failed results counted in case 13; it goes back to zero only when the retry
	 * dialog is shown.
	 */
	private int failedTimes;
}
