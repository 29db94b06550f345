/*
 * Hosts the app's main screen: a title bar, a four-tab bottom bar and a container that shows one
 * embedded child activity at a time. Startup runs in a fixed order: onCreate shows the privacy
 * agreement while its preference flag is set, then permissionDo, then initOriginViewAndData once
 * the permission request returns. initOriginViewAndData sets the global storage paths in Constant,
 * starts background threads for database setup and account points, and ends the splash through a
 * delayed handler message. The handler selects the first tab, and onClick swaps child activities
 * through the LocalActivityManager. The static fields let other code read startup state and data
 * loaded from files.
 */
package com.privetia.englishprimary;

import android.Manifest;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privetia.englishprimary.bean.ChangePointBean;
import com.privetia.englishprimary.bean.QueryPointBean;
import com.privetia.englishprimary.bean.UserBean;
import com.privetia.englishprimary.common.BuilderDialog;
import com.privetia.englishprimary.common.CommonUtil;
import com.privetia.englishprimary.common.Constant;
import com.privetia.englishprimary.common.DataBaseFactory;
import com.privetia.englishprimary.common.PrefUtil;
import com.privetia.englishprimary.more.MoreInfoActivity;
import com.privetia.englishprimary.net.LoadDataManager;
import com.privetia.englishprimary.query.QDTCProtect;
import com.privetia.englishprimary.update.CheckVersionManager;

import java.io.File;
import java.util.ArrayList;

public class HomeGroupActivityTT extends ActivityGroup implements View.OnClickListener {

	private Context mContext;

	/**
	 * Milliseconds that the splash layout stays up after the background database and file loading
	 * finishes, so the total splash time is that loading time plus 1500.
	 */
	private int showSplashTimes = 1500;

	private View topbar_layout;
	private TextView topBarTextView;
	private ImageView topbar_right_iv;
	private LinearLayout container;

	private ImageView nightIv;
	private ShowNightReceiver receiver;

	private PowerManager.WakeLock mWakeLock;

	private LoadDataManager loadManager;

	/**
	 * Asked for as one batch with request code 10 on API 23 and above; the result handler only
	 * checks index 1, the storage entry.
	 */
	private final String[] BASIC_PERMISSIONS = new String[] {
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.RECORD_AUDIO };

	/**
	 * Set true in onCreate and false in onDestroy, so other code can tell whether this screen is
	 * alive.
	 */
	public static boolean isAppStart;
	/**
	 * Both are filled by the startup worker thread; a failure there is swallowed, so they may keep
	 * their defaults (0 and null).
	 */
	public static int countFromFile;
	public static ArrayList<String> destoryList;
	private RelativeLayout startLayout;
	/**
	 * Runs on the main thread; message 10 is posted by the startup worker once its loading is done
	 * and ends the splash.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 10) {
				startLayout.setVisibility(View.GONE);
				((RelativeLayout) findViewById(R.id.main_group_bottombar_layout01_parent))
						.setVisibility(View.VISIBLE);
				bar_layout01.setVisibility(View.VISIBLE);
				// Selecting tab 0 here loads the first child activity and sets up the bar
				// highlighting and title bar visibility.
				onClick(bar_layout01);
				// The badge is shown only if the app is past its first start and the badge flag is
				// still set; on first start it is hidden, and otherwise the layout's default
				// visibility is kept.
				if (!PrefUtil.get_IS_FIRST_START_APP_PRE(mContext)) {
					if (PrefUtil.get_IS_SHOW_BOTTOM_NEW(mContext)) {
						bottomNewIv.setVisibility(View.VISIBLE);
					}
				} else {
					bottomNewIv.setVisibility(View.GONE);
				}
				// This agreement dialog clears its own flag as soon as it is shown, so it appears
				// at most once per flag reset.
				if (PrefUtil.get_IS_SHOW_YINSI_SHENGMING(mContext)) {
					BuilderDialog dialog = new BuilderDialog(mContext) {
						@Override
						public void positiveDo(Dialog dialog) {
						}
					};

					dialog.showXieyiDialog();
					PrefUtil.save_IS_SHOW_YINSI_SHENGMING(mContext, false);
				}

				initDataTemp();
			}
		}
	};
	private LinearLayout bar_layout01, bar_layout02, bar_layout03, bar_layout04;
	private ArrayList<LinearLayout> layoutList;
	private ArrayList<ImageView> imageViewList;
	private ArrayList<TextView> textViewList;
	private ImageView bottomNewIv;
	/**
	 * Indexed by tab position 0 to 3, the same order as layoutList, imageViewList and
	 * textViewList; changeBottomBc relies on all four lining up.
	 */
	final private int[] normalIds = new int[] {
			R.drawable.ic_bottombar01_normal, R.drawable.ic_bottombar02_normal,
			R.drawable.ic_bottombar03_normal, R.drawable.ic_bottombar04_normal };
	final private int[] selectIds = new int[] {
			R.drawable.ic_bottombar01_press, R.drawable.ic_bottombar02_press,
			R.drawable.ic_bottombar03_press, R.drawable.ic_bottombar04_press };
	private PopupWindow ketangbangPop;
	private ImageView ketangbangNewTipIv;

	public static boolean isHaveNewVersion = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The layout must be set before any findViewById call, including the container lookup just
		// below.
		setContentView(R.layout.activity_group);
		mContext = this;

		container = (LinearLayout) findViewById(R.id.lay_contant);
		// The wake lock is taken before anything else and held until onDestroy releases it.
		acquireWakeLock();
		isAppStart = true;
		// PrefUtil is set up here before any of its static getters and savers are called.
		PrefUtil.getInstance(this);

		// Startup is gated on the agreement: agreeing clears the flag and moves on to permissions,
		// while declining opens a second dialog offering to choose again or to close this
		// activity.
		if (PrefUtil.get_IS_SHOW_YINSI_SHENGMING(mContext)) {
			BuilderDialog dialog = new BuilderDialog(mContext) {
				@Override
				public void positiveDo(Dialog dialog) {
					PrefUtil.save_IS_SHOW_YINSI_SHENGMING(HomeGroupActivityTT.this.mContext, false);
					HomeGroupActivityTT.this.permissionDo();
				}
			};
			dialog.setiCancelListener(new BuilderDialog.CancelListener() {

				@Override
				public void doCancel() {

					BuilderDialog dialog2 = new BuilderDialog(mContext) {
						
						@Override
						public void positiveDo(Dialog dialog) {
							// Choosing again only closes this dialog; the first agreement dialog
							// was set up to stay open, so the user can pick again.
							dialog.cancel();
						}
					};
					dialog2.show("提示", "因为您选择了[不同意]软件的相关协议和隐私政策，因此软件将无法继续为您提供服务。您可以返回协议页面，重新选择。或直接退出软件。", "重新选择", "退出软件", false);
					dialog2.setiCancelListener(new BuilderDialog.CancelListener() {
						
						@Override
						public void doCancel() {
							finish();
						}
					});
					
				}
			});
			dialog.showXieyiDialog();

		} else {
			permissionDo();
		}

	}

	/**
	 * On API 23 and above, initialization waits for onRequestPermissionsResult; below that,
	 * permissions come from the install and startup goes on at once.
	 */
	private void permissionDo() {
		if (Build.VERSION.SDK_INT >= 23) {

			ActivityCompat.requestPermissions(this, BASIC_PERMISSIONS, 10);
		} else {
			initOriginViewAndData();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// All three branches call initOriginViewAndData, so startup goes on whether or not the
		// permissions were granted; the branches only separate an empty result and a denied
		// storage permission from a full grant.
		if (requestCode == 10) {
			if (grantResults == null || grantResults.length <= 1) {
				initOriginViewAndData();
			} else if (grantResults[1] != PackageManager.PERMISSION_GRANTED) {
				initOriginViewAndData();
			} else {
				initOriginViewAndData();
			}
		}
		if (requestCode == 11) {
			if (grantResults == null || grantResults.length <= 0
					|| grantResults[0] != PackageManager.PERMISSION_GRANTED) {

				BuilderDialog dialog = new BuilderDialog(this) {

					@Override
					public void positiveDo(Dialog dialog) {
						HomeGroupActivityTT.this.finish();
					}
				};

				dialog.showTipDialogListener("您没有允许软件获取基本权限，无法正常开启。", "关闭");
			} else {
				initOriginViewAndData();
			}

		}
	}

	@QDTCProtect
	public void initOriginViewAndData() {
		initView();
		loadManager = LoadDataManager.getInstance(mContext);

		String prefRootPath = PrefUtil.get_ROOT_PATH(this);
		// The first run saves the default root so later runs reuse the same directory even if
		// Constant.ROOT_PATH changes.
		if (prefRootPath == null) {
			Constant.WORDS_DIR_PATH = Constant.ROOT_PATH;
			PrefUtil.save_ROOT_PATH(this, Constant.ROOT_PATH);
		} else {
			Constant.WORDS_DIR_PATH = prefRootPath;
		}

		Constant.URL_IP = PrefUtil.get_URL_IP_USE(this);

		// Runs after WORDS_DIR_PATH is set, because initDir creates directories under that path.
		initDir();
		String uniqueStr = CommonUtil.getUniqueStr(this);
		// Each book prefix is WORDS_DIR_PATH + "/." + unique string + suffix; with root
		// "/sdcard/words" and unique string "abc" this gives "/sdcard/words/.abc_rjb". The leading
		// dot makes the folder hidden to file browsers that follow the Unix naming rule.
		Constant.STORAGE_PATH_ROOT_PREFIX_X_RJB = Constant.WORDS_DIR_PATH
				+ "/." + uniqueStr + "_rjb";
		Constant.STORAGE_PATH_ROOT_PREFIX_X_WYS = Constant.WORDS_DIR_PATH
				+ "/." + uniqueStr + "_wys";
		Constant.STORAGE_PATH_ROOT_PREFIX_X_NJB = Constant.WORDS_DIR_PATH
				+ "/." + uniqueStr + "_njb";

		Constant.STORAGE_PATH_ROOT_PREFIX_X_YIQI_RJB = Constant.WORDS_DIR_PATH
				+ "/." + uniqueStr + "_yiqi_rjb";
		Constant.STORAGE_PATH_ROOT_PREFIX_X_YIQI_WYS = Constant.WORDS_DIR_PATH
				+ "/." + uniqueStr + "_yiqi_wys";
		Constant.STORAGE_PATH_ROOT_PREFIX_X_JTB = Constant.WORDS_DIR_PATH
				+ "/." + uniqueStr + "_jtb";
		Constant.STORAGE_PATH_ROOT_PREFIX_X_JJB = Constant.WORDS_DIR_PATH
				+ "/." + uniqueStr + "_jjb";
		Constant.STORAGE_PATH_ROOT_PREFIX_X_HJB = Constant.WORDS_DIR_PATH
				+ "/." + uniqueStr + "_hjb";

		Constant.STORAGE_PATH_ROOT_PREFIX_X_EXAM_WORD =
				Constant.WORDS_DIR_PATH + "/." + uniqueStr + "_examword";
		Constant.STORAGE_PATH_ROOT_PREFIX_X_LISTEN =
				Constant.WORDS_DIR_PATH + "/." + uniqueStr + "_listen";
		Constant.STORAGE_PATH_ROOT_PREFIX_X_SPEAK =
				Constant.WORDS_DIR_PATH + "/." + uniqueStr + "_speak";
		Constant.STORAGE_PATH_ROOT_PREFIX_X_EXAM_WORD_ZIMU =
				Constant.WORDS_DIR_PATH + "/." + uniqueStr + "_wordzimu";

		Constant.STORAGE_PATH_ROOT_PREFIX_BOOK_JJB_VIDEO =
				Constant.WORDS_DIR_PATH + "/." + uniqueStr + "_video_jjb";

		PackageManager pm = this.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(this.getPackageName(),
					PackageManager.GET_SIGNATURES);
			String xx = "" + pi.signatures[0].hashCode();
			// the comparison result is not used
			xx.equals("-1397344059");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The receiver lets other screens switch the night overlay by broadcasting the "setnight"
		// action; onDestroy unregisters it.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("setnight");
		receiver = new ShowNightReceiver();
		registerReceiver(receiver, intentFilter);

		// The worker sets up the databases and reads saved counts off the main thread, then posts
		// message 10. Because the delay starts only after that loading ends, the splash can never
		// close before the databases are ready.
		new Thread(new Runnable() {

			public void run() {
				try {
					DataBaseFactory.initNewword(HomeGroupActivityTT.this);
					DataBaseFactory.initPractice(HomeGroupActivityTT.this);

					countFromFile = CommonUtil.loadDonwloadCountFromFile();

					destoryList = CommonUtil.loadDestoryFromFile();

				} catch (Exception e) {
				}
				// The first-start flag is cleared here, after loading, so code that runs before
				// this point still sees the first start.
				if (PrefUtil.get_IS_FIRST_START_APP(HomeGroupActivityTT.this)) {
					PrefUtil.save_IS_FIRST_START_APP(HomeGroupActivityTT.this,
							false);
				}
				handler.sendEmptyMessageDelayed(10, showSplashTimes);
			}
		}).start();

		// A saved username means a logged-in account: a points spend that failed before is resent
		// and the local points are refreshed from the server. Otherwise a login is tried with
		// credentials stored in a file.
		if (PrefUtil.getUsername(mContext) != null) {
			new Thread(new Runnable() {

				@Override
				public void run() {

					int POINT_SPEND_FAILED =
							PrefUtil.getPOINT_SPEND_FAILED(mContext);
					// A value above 0 is a number of points whose earlier spend request failed; it
					// is cleared only when the server answers with code 0.
					if (POINT_SPEND_FAILED > 0) {
						ChangePointBean spendPointBean =
								loadManager.getSpendPointBean(
										POINT_SPEND_FAILED);
						if (spendPointBean != null
								&& spendPointBean.getCode() == 0) {
							PrefUtil.savePOINT_SPEND_FAILED(mContext, 0);
						}
					}

					QueryPointBean queryPointBean =
							loadManager.getQueryPointBean();
					if (queryPointBean != null
							&& queryPointBean.getCode() == 0) {

						// If the server total is not above the local total, the pending failed
						// spend is dropped. For example, local 50 and server 40 clears it, and the
						// local value then becomes 40.
						if (queryPointBean.getCountPoints() <=
								PrefUtil.getPoints(mContext)) {
							PrefUtil.savePOINT_SPEND_FAILED(mContext, 0);
						}

						PrefUtil.savePoints(mContext,
								queryPointBean.getCountPoints());
					}
				}
			}).start();
		} else {
			final String[] infoArray = CommonUtil.loadUserInfoFromFile(mContext);
			// The file must yield exactly two entries, used as username and password in that
			// order; anything else skips the automatic login.
			if (infoArray != null && infoArray.length == 2) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						UserBean loginBean = loadManager
								.getLoginBean(infoArray[0], infoArray[1]);
						if (loginBean != null && loginBean.getCode() == 0) {
							handler.sendEmptyMessage(120);
							PrefUtil.saveUsername(mContext,
									loginBean.getUsername());
							PrefUtil.savePoints(mContext,
									loginBean.getPoints());
						}
					}
				}).start();
			}
		}
		CheckVersionManager.getManager().autoCheckVersion(this);
	}

	/**
	 * Looks up the bar and top-bar views and builds the three parallel lists that changeBottomBc
	 * indexes by tab position.
	 */
	public void initView() {
		startLayout = (RelativeLayout) findViewById(R.id.base_start_layout);
		topBarTextView = (TextView) findViewById(R.id.topbar_text);
		topbar_right_iv = (ImageView) findViewById(R.id.topbar_right_iv);
		topbar_right_iv.setOnClickListener(this);
		topbar_layout = findViewById(R.id.topbar_layout);

		bar_layout01 =
				(LinearLayout) findViewById(R.id.main_group_bottombar_layout01);
		bar_layout02 =
				(LinearLayout) findViewById(R.id.main_group_bottombar_layout02);
		bar_layout03 =
				(LinearLayout) findViewById(R.id.main_group_bottombar_layout03);
		bar_layout04 =
				(LinearLayout) findViewById(R.id.main_group_bottombar_layout04);
		bar_layout01.setOnClickListener(this);
		bar_layout02.setOnClickListener(this);
		bar_layout03.setOnClickListener(this);
		bar_layout04.setOnClickListener(this);
		layoutList = new ArrayList<LinearLayout>();
		layoutList.add(bar_layout01);
		layoutList.add(bar_layout02);
		layoutList.add(bar_layout03);
		layoutList.add(bar_layout04);

		ImageView iv01 = (ImageView) this.findViewById(R.id.main_group_bottombar_iv01);
		ImageView iv02 = (ImageView) this.findViewById(R.id.main_group_bottombar_iv02);
		ImageView iv03 = (ImageView) this.findViewById(R.id.main_group_bottombar_iv03);
		ImageView iv04 = (ImageView) this.findViewById(R.id.main_group_bottombar_iv04);

		imageViewList = new ArrayList<ImageView>();
		imageViewList.add(iv01);
		imageViewList.add(iv02);
		imageViewList.add(iv03);
		imageViewList.add(iv04);

		TextView tv01 = (TextView) this.findViewById(R.id.main_group_bottombar_tv01);
		TextView tv02 = (TextView) this.findViewById(R.id.main_group_bottombar_tv02);
		TextView tv03 = (TextView) this.findViewById(R.id.main_group_bottombar_tv03);
		TextView tv04 = (TextView) this.findViewById(R.id.main_group_bottombar_tv04);

		textViewList = new ArrayList<TextView>();
		textViewList.add(tv01);
		textViewList.add(tv02);
		textViewList.add(tv03);
		textViewList.add(tv04);

		ketangbangNewTipIv =
				(ImageView) this.findViewById(R.id.topbar_ketangbang_new_iv);

		// The video entry in the bottom bar is shown only when the saved book version is 6.
		if (PrefUtil.get_BOOK_VERSION(this) == 6) {
			this.findViewById(R.id.main_group_bottombar_video_layout)
					.setVisibility(View.VISIBLE);
		} else {
			this.findViewById(R.id.main_group_bottombar_video_layout)
					.setVisibility(View.GONE);
		}
		bottomNewIv =
				(ImageView) this.findViewById(R.id.main_group_bottombar_new_video);
		nightIv = (ImageView) findViewById(R.id.base_iv_night);
		changeNight();
		initTopData();
	}

	/**
	 * Returns true when more than 8 exam books or more than 11 rjb books have been downloaded; for
	 * example, counts of 8 and 12 give true.
	 */
	public boolean checkWys() {
		int downloadCountExam =
				PrefUtil.get_DOWNLOAD_COUNT_BOOK_EXAM(mContext);
		int downloadCountRjb = PrefUtil.get_DOWNLOAD_COUNT_BOOK_RJB(mContext);
		if (downloadCountExam > 8 || downloadCountRjb > 11) {
			return true;
		}
		return false;
	}

	/**
	 * mkdirs also creates missing parent folders; its boolean result is ignored, so a failure
	 * shows up only later when files are written.
	 */
	public void initDir() {
		File file = new File(
				Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/apk/");
		if (!file.exists()) {
			file.mkdirs();
		}
		file = new File(Constant.WORDS_DIR_PATH);
		if (!file.exists()) {
			file.mkdirs();
		}
		file = new File(Constant.WORDS_DIR_PATH + "/record/");
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * Called once the splash ends; it closes the activity unless the installed version code is 3
	 * and the package name equals the given string.
	 */
	public void initDataTemp() {
		try {
			PackageInfo packageInfo = getPackageManager()
					.getPackageInfo(getPackageName(), 0);
			if (packageInfo.versionCode != 3) {
				finish();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (!getPackageName().equals("com.yuefu.primaryenglish")) {
			finish();
		}
	}

	public void showTipDialog(String title, String msg) {
		BuilderDialog dialog = new BuilderDialog(mContext) {

			@Override
			public void positiveDo(Dialog dialog) {
				dialog.cancel();
			}
		};

		dialog.showTipDialog(title, msg);
	}

	/**
	 * 判断手机是否联网
	 */
	public boolean haveInternet() {
		boolean netSataus = false;

		// Only the active network is checked, and it counts only when it is connected, not just
		// connecting.
		ConnectivityManager cwjManager = (ConnectivityManager) getSystemService(
				Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo activeNetworkInfo = cwjManager.getActiveNetworkInfo();  
		if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
			netSataus = true;
		}

		return netSataus;
	}
	
	public boolean isWifi() {
		boolean isWifi = false;

		ConnectivityManager conMan =
				(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reads the Wi-Fi network's state only; being connected on mobile data gives false.
		NetworkInfo.State wifi =
				conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		if (wifi == NetworkInfo.State.CONNECTED) {
			isWifi = true;
		}

		return isWifi;
	}

	/**
	 * Rounds half away from zero. With density 2.0, 75 px gives 37.5 + 0.5 = 38, and -75 px gives
	 * -37.5 - 0.5 = -38.
	 */
	public int convertPxToDip(Context context, int pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f * (pxValue >= 0 ? 1 : -1));
	}

	public static int convertDipToPx(Context context, int dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;

		// Same rounding the other way: 15 dip at density 1.5 gives 22.5 + 0.5 = 23.
		return (int) (dipValue * scale + 0.5f * (dipValue >= 0 ? 1 : -1));
	}

	private void acquireWakeLock() {
		if (mWakeLock == null) {
			PowerManager pm =
					(PowerManager) this.getSystemService(Context.POWER_SERVICE);
			// A partial lock keeps the CPU running while the screen may turn off; the null check
			// on the field stops a second acquire from leaking an unreleased lock.
			mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
					| PowerManager.ON_AFTER_RELEASE, "service");
			if (null != mWakeLock) {
				mWakeLock.acquire();
			}
		}
	}

	/**
	 * The field is cleared after release so a repeat call does nothing instead of releasing twice.
	 */
	private void releaseWakeLock() {
		if (mWakeLock != null) {
			mWakeLock.release();
			mWakeLock = null;
		}
	}

	/**
	 * Each tab first empties the container so only one child window is attached, then updates the
	 * bar highlighting and loads its child activity.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.main_group_bottombar_layout01:
				container.removeAllViews();
				topBarTextView.setText("点读");

				changeBottomBc(0);
				addMain();
				break;
			case R.id.main_group_bottombar_layout02:
				// Opening tab 2 while its badge is showing hides the badge for good by saving the
				// flag as false.
				if (bottomNewIv.getVisibility() == View.VISIBLE) {
					PrefUtil.save_IS_SHOW_BOTTOM_NEW(mContext, false);
					bottomNewIv.setVisibility(View.GONE);
				}
				container.removeAllViews();
				topBarTextView.setText("课程");

				changeBottomBc(1);
				add02();

				break;
			case R.id.main_group_bottombar_layout03:
				container.removeAllViews();
				topBarTextView.setText("小升初");

				changeBottomBc(2);
				add03();
				break;
			case R.id.main_group_bottombar_layout04:
				container.removeAllViews();
				topBarTextView.setText("我的");

				changeBottomBc(3);
				add04();
				break;
			case R.id.topbar_right_iv:
				// The new-feature badge on the top bar is dismissed for good once the icon is
				// tapped.
				ketangbangNewTipIv.setVisibility(View.INVISIBLE);
				PrefUtil.save_IS_SHOW_NEW_KETANGBANG(mContext, false);
				BuilderDialog dialog = new BuilderDialog(mContext) {

					@Override
					public void positiveDo(Dialog dialog) {
						dialog.cancel();
					}
				};
				dialog.showKetangBangDialog("关闭");
				break;
			default:
				break;
		}
	}

	/**
	 * Each add method starts its child activity under a fixed id and attaches the returned
	 * window's decor view to the container. With FLAG_ACTIVITY_CLEAR_TOP set, an activity already
	 * running under that id is finished and started again, unless it is single-top.
	 */
	public void addMain() {
		container.addView(getLocalActivityManager().startActivity(
				"main",
				new Intent(this,
						com.privetia.englishprimary.GroupMainActivity.class)
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView());
	}

	public void add02() {
		container.addView(getLocalActivityManager().startActivity(
				"exam",
				new Intent(this,
						com.privetia.englishprimary.GroupVideoClassActivity.class)
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView());
	}

	public void add03() {
		container.addView(getLocalActivityManager().startActivity(
				"happy",
				new Intent(this, GroupExamPracticeActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView());
	}

	public void add04() {
		container.addView(getLocalActivityManager()
				.startActivity(
						"more",
						new Intent(this, MoreInfoActivity.class)
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView());
	}

	/**
	 * Shows or hides the overlay image from the saved night setting; it is called at view setup
	 * and from ShowNightReceiver.
	 */
	public void changeNight() {
		if (PrefUtil.get_IS_NIGHT(mContext)) {
			nightIv.setVisibility(View.VISIBLE);
		} else {
			nightIv.setVisibility(View.GONE);
		}
	}

	/**
	 * Reloads the first tab's child activity without touching the bottom-bar highlight.
	 */
	public void showChangeVersionSuccessDialog() {
		container.removeAllViews();
		addMain();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-down half of Back is taken; it opens an exit confirmation, and only its
		// positive action finishes the activity. Key-up and all other keys pass through.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			BuilderDialog exitDialog = new BuilderDialog(mContext) {
				@Override
				public void positiveDo(Dialog dialog) {
					HomeGroupActivityTT.this.finish();
				}
			};
			exitDialog.showExitDialog();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onPause() {
		super.onPause();
	}

	class ShowNightReceiver extends BroadcastReceiver {

		public void onReceive(Context context, Intent intent) {
			// Only the "setnight" action is handled; the registered filter lets no other action
			// through.
			if (intent.getAction().equals("setnight")) {
				changeNight();
			}
		}
	}

	/**
	 * Resets the styles of the previously selected tab and highlights the new one. For example,
	 * moving from 0 to 2 resets entry 0 to its normal icon and text color and gives entry 2 its
	 * pressed look. The top bar is hidden only on tab 0.
	 */
	public void changeBottomBc(int currentIndex) {
		if (currentIndex == 0) {
			topbar_layout.setVisibility(View.GONE);
		} else {
			topbar_layout.setVisibility(View.VISIBLE);
		}
		// Only the background of the old tab is reset; the new tab's background is never set here.
		layoutList.get(preFocusIndex)
				.setBackgroundColor(getResources().getColor(R.color.transparent));
		imageViewList.get(preFocusIndex)
				.setImageResource(normalIds[preFocusIndex]);
		textViewList.get(preFocusIndex)
				.setTextColor(getResources().getColor(R.color.bottom_bar_text_color_normal));

		imageViewList.get(currentIndex).setImageResource(
				CommonUtil.getPercentId(selectIds[currentIndex]));
		textViewList.get(currentIndex)
				.setTextColor(getResources().getColor(R.color.bottom_bar_text_color_select));

		preFocusIndex = currentIndex;

		initTopData();
	}

	/**
	 * Starts at 0, which matches the first tab that the splash handler selects.
	 */
	private int preFocusIndex = 0;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver is null when startup never reached initOriginViewAndData, for example if
		// the agreement was declined, so the check avoids unregistering a receiver that was never
		// registered.
		PrefUtil.save_IS_FIRST_USE(this, false);
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		releaseWakeLock();
		CheckVersionManager.getManager().onDestroy();
		isAppStart = false;
	}

	/**
	 * Adapter for a list of titles that marks the row at selectIndex with a check image.
	 */
	class ChooseListViewAdapter extends BaseAdapter {

		String[] titles;
		int selectIndex;

		public ChooseListViewAdapter(String[] titles, int selectIndex) {
			super();
			this.titles = titles;
			this.selectIndex = selectIndex;
		}

		@Override
		public int getCount() {
			if (titles == null) {
				return 0;
			}
			return titles.length;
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
		public View getView(int position, View convertView, ViewGroup parent) {

			// Rows are reused, so the check image is reset to GONE on every bind; without that, a
			// recycled row could keep the mark of another position.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.item_group_pop_choose_list,
						parent, false);
			}

			TextView tv =
					(TextView) convertView.findViewById(R.id.popup_night_item_tv);
			ImageView iv =
					(ImageView) convertView.findViewById(R.id.popup_night_select01);
			tv.setText(titles[position]);
			iv.setVisibility(View.GONE);
			if (selectIndex == position) {
				iv.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

	}

	private void initTopData() {
	}

	public void changeTopBarText(int type) {
	}

	public void showKetangbangDialog() {
	}
}
