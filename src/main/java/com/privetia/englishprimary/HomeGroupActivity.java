/*
 * Runs the app's main tabbed screen as an ActivityGroup that embeds one child activity's window at
 * a time into a container, switched by four bottom-bar buttons. Startup runs in a fixed order:
 * onCreate takes a wake lock and, on first launch, gates everything behind an agreement dialog.
 * permissionDo then requests runtime permissions, and the permission result calls
 * initOriginViewAndData. That method binds views, fills the shared static path fields on Constant,
 * registers a night-mode receiver and starts a background loading thread. After a delay, that
 * thread posts message 10 to the handler, which hides the splash layout and opens the first tab.
 * Point and login syncing run on their own threads.
 */
package com.privetia.englishprimary;

import android.Manifest;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

/**
 * 所有Activity的根Activity
 * 
 */
public class HomeGroupActivity extends ActivityGroup implements View.OnClickListener {

	/**
	 * Parent view that child activity windows are swapped into; each tab switch in onClick empties
	 * it before adding the next one.
	 */
	private LinearLayout container;
	private LinearLayout bar_layout01;
	private LinearLayout bar_layout02;
	private LinearLayout bar_layout03;
	private LinearLayout bar_layout04;
	/**
	 * Splash layout that stays visible until the handler receives message 10.
	 */
	private RelativeLayout startLayout;

	private LoadDataManager loadManager;

	/**
	 * Public static flag, true from onCreate until onDestroy.
	 */
	public static boolean isAppStart = false;
	// 密码下载小学课本次数
	public static int countFromFile = 0;
	// 密码开启过期后删除数据
	public static ArrayList<String> destoryList = null;

	/**
	 * Delay of 1800 ms, counted from the end of background loading, before message 10 is handled.
	 */
	private int showSplashTimes = 3600 / 2;

	/**
	 * Requested together under request code 10, and only on API 23 and above.
	 */
	private final String[] BASIC_PERMISSIONS = { Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO };

	/**
	 * Written by the background loading thread and read by the handler, but only when the stored
	 * book version is 0.
	 */
	private boolean isShowVideoRjb = false;

	private TextView topBarTextView;

	/**
	 * Created on the main thread during activity construction, so handleMessage runs on the UI
	 * thread and may touch views.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 10) {
				int bookVersion = PrefUtil.get_BOOK_VERSION(mContext);
				// Video tab rule: book version 6 always shows it, version 0 shows it only if
				// isShowVideoRjb was set, and any other version hides it.
				if (bookVersion == 6) {
					findViewById(R.id.main_group_bottombar_video_layout).setVisibility(View.VISIBLE);
				} else if (bookVersion == 0) {
					if (isShowVideoRjb) {
						findViewById(R.id.main_group_bottombar_video_layout).setVisibility(View.VISIBLE);
					} else {
						findViewById(R.id.main_group_bottombar_video_layout).setVisibility(View.GONE);
					}
				} else {
					findViewById(R.id.main_group_bottombar_video_layout).setVisibility(View.GONE);
				}
				startLayout.setVisibility(View.GONE);
				findViewById(R.id.main_group_bottombar_layout01_parent).setVisibility(View.VISIBLE);
				bar_layout01.setVisibility(View.VISIBLE);
				// Opens the first tab through the same path as a user tap, so the bar highlight,
				// title and child activity are all set up together.
				onClick(bar_layout01);
				// 是否显示底部按钮角标
				if (PrefUtil.get_IS_SHOW_BOTTOM_NEW(mContext)) {
					bottomNewIv.setVisibility(View.VISIBLE);
				} else {
					bottomNewIv.setVisibility(View.GONE);
				}
				// Shows the agreement dialog again with a no-op positive action if the flag is
				// still set, then clears the flag so it is not shown a second time.
				if (PrefUtil.get_IS_SHOW_YINSI_SHENGMING(mContext)) {
					new BuilderDialog(mContext) {
						@Override
						public void positiveDo(Dialog dialog) {

						}
					}.showXieyiDialog();
					PrefUtil.save_IS_SHOW_YINSI_SHENGMING(mContext, false);
				}
				initDataTemp();
			}

		};
	};

	private PopupWindow ketangbangPop;
	private ImageView nightIv;
	/**
	 * layoutList, imageViewList and textViewList hold the tabs in the same order, so index 0..3
	 * matches the who argument of changeBottomBc.
	 */
	private ArrayList<LinearLayout> layoutList;
	private ArrayList<ImageView> imageViewList;
	private ArrayList<TextView> textViewList;
	/**
	 * Indexed like the tab lists: normalIds[i] is tab i's idle icon and selectIds[i] its
	 * highlighted icon.
	 */
	private int[] normalIds = { R.drawable.ic_bottombar01_normal, R.drawable.ic_bottombar02_normal,
			R.drawable.ic_bottombar03_normal, R.drawable.ic_bottombar04_normal };
	private int[] selectIds = { R.drawable.ic_bottombar01_press, R.drawable.ic_bottombar02_press,
			R.drawable.ic_bottombar03_press, R.drawable.ic_bottombar04_press };
	/**
	 * Index of the highlighted tab. It starts at 0, so the first changeBottomBc call resets tab 0
	 * before highlighting the new tab.
	 */
	private int preFocusIndex;
	private View topbar_layout;
	private ImageView bottomNewIv;
	private Context mContext;
	private PowerManager.WakeLock mWakeLock;
	private ShowNightReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_group);
		mContext = this;
		// 内容展示的父视图
		container = (LinearLayout) findViewById(R.id.lay_contant);

		// Taken before any setup and released only in onDestroy.
		acquireWakeLock();

		isAppStart = true;
		// Initializes PrefUtil before any of its getters are read below.
		PrefUtil.getInstance(this);
		// First-launch gate: agreeing clears the flag and requests permissions. Declining opens a
		// second dialog that offers to choose again or exit.
		if (PrefUtil.get_IS_SHOW_YINSI_SHENGMING(mContext)) {
			BuilderDialog builderDialog = new BuilderDialog(mContext) {
				@Override
				public void positiveDo(Dialog dialog) {
					PrefUtil.save_IS_SHOW_YINSI_SHENGMING(mContext, false);
					permissionDo();
				}
			};
			builderDialog.setiCancelListener(new BuilderDialog.CancelListener() {
				@Override
				public void doCancel() {

					// The positive button only dismisses this notice. The cancel listener set
					// below finishes the activity.
					BuilderDialog builderDialog = new BuilderDialog(mContext) {
						@Override
						public void positiveDo(Dialog dialog) {
							dialog.cancel();
						}
					};
					builderDialog.show("提示",
							"因为您选择了[不同意]软件的相关协议和隐私政策，因此软件将无法继续为您提供服务。您可以返回协议页面，重新选择。或直接退出软件。",
							"重新选择", "退出软件", false);
					builderDialog.setiCancelListener(new BuilderDialog.CancelListener() {

						@Override
						public void doCancel() {
							finish();
						}
					});
				}
			});
			builderDialog.showXieyiDialog();
		} else {
			permissionDo();
		}
	}

	/**
	 * On API 23+ initialization waits for onRequestPermissionsResult with code 10. Older versions
	 * grant permissions at install time, so setup runs at once.
	 */
	private void permissionDo() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			ActivityCompat.requestPermissions(this, BASIC_PERMISSIONS, 10);
		} else {
			initOriginViewAndData();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Every branch under code 10 calls initOriginViewAndData, so setup proceeds whatever the
		// user granted.
		if (requestCode == 10) {

			if (grantResults != null && grantResults.length > 1) {
				if (grantResults[1] != PackageManager.PERMISSION_GRANTED) {
					initOriginViewAndData();
				} else {
					initOriginViewAndData();
				}
			} else {
				initOriginViewAndData();
			}
		}
		// Under code 11, setup continues only if the first permission was granted. Otherwise a tip
		// dialog is shown whose button closes the activity.
		if (requestCode == 11) {
			if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {// 允许
				initOriginViewAndData();
			} else {
				new BuilderDialog(this) {

					@Override
					public void positiveDo(Dialog dialog) {
						finish();
					}
				}.showTipDialogListener("您没有允许软件获取基本权限，无法正常开启。", "关闭");
			}

		}
	}

	@QDTCProtect
	public void initOriginViewAndData() {
		// 初始化内容
		initView();

		loadManager = LoadDataManager.getInstance(mContext);

		String rootPath = PrefUtil.get_ROOT_PATH(HomeGroupActivity.this);
		// On first run no root path is stored, so the default is used and saved. Later runs reuse
		// the saved path.
		if (rootPath == null) {
			Constant.WORDS_DIR_PATH = Constant.ROOT_PATH;
			PrefUtil.save_ROOT_PATH(HomeGroupActivity.this, Constant.ROOT_PATH);
		} else {
			Constant.WORDS_DIR_PATH = rootPath;
		}
		Constant.URL_IP = PrefUtil.get_URL_IP_USE(HomeGroupActivity.this);

		// Must follow the assignment of WORDS_DIR_PATH, because initDir creates that directory.
		initDir();

		// 初始化文件存放变量
		String uniqueStr = CommonUtil.getUniqueStr(HomeGroupActivity.this);
		// Each prefix is a hidden dot-directory under WORDS_DIR_PATH, named from the unique string
		// plus a suffix. For example, root "/x" and unique string "abc" give "/x/.abc_rjb".
		Constant.STORAGE_PATH_ROOT_PREFIX_X_RJB = Constant.WORDS_DIR_PATH + "/." + uniqueStr + "_rjb";
		Constant.STORAGE_PATH_ROOT_PREFIX_X_WYS = Constant.WORDS_DIR_PATH + "/." + uniqueStr + "_wys";
		Constant.STORAGE_PATH_ROOT_PREFIX_X_NJB = Constant.WORDS_DIR_PATH + "/." + uniqueStr + "_njb";
		Constant.STORAGE_PATH_ROOT_PREFIX_X_YIQI_RJB = Constant.WORDS_DIR_PATH + "/." + uniqueStr + "_yiqi_rjb";
		Constant.STORAGE_PATH_ROOT_PREFIX_X_YIQI_WYS = Constant.WORDS_DIR_PATH + "/." + uniqueStr + "_yiqi_wys";
		Constant.STORAGE_PATH_ROOT_PREFIX_X_JTB = Constant.WORDS_DIR_PATH + "/." + uniqueStr + "_jtb";
		Constant.STORAGE_PATH_ROOT_PREFIX_X_JJB = Constant.WORDS_DIR_PATH + "/." + uniqueStr + "_jjb";
		Constant.STORAGE_PATH_ROOT_PREFIX_X_HJB = Constant.WORDS_DIR_PATH + "/." + uniqueStr + "_hjb";
		Constant.STORAGE_PATH_ROOT_PREFIX_X_EXAM_WORD = Constant.WORDS_DIR_PATH + "/." + uniqueStr + "_examword";
		Constant.STORAGE_PATH_ROOT_PREFIX_X_LISTEN = Constant.WORDS_DIR_PATH + "/." + uniqueStr + "_listen";
		Constant.STORAGE_PATH_ROOT_PREFIX_X_SPEAK = Constant.WORDS_DIR_PATH + "/." + uniqueStr + "_speak";
		Constant.STORAGE_PATH_ROOT_PREFIX_X_EXAM_WORD_ZIMU = Constant.WORDS_DIR_PATH + "/." + uniqueStr + "_wordzimu";

		Constant.STORAGE_PATH_ROOT_PREFIX_BOOK_JJB_VIDEO = Constant.WORDS_DIR_PATH + "/." + uniqueStr + "_video_jjb";
		Constant.STORAGE_PATH_ROOT_PREFIX_BOOK_RJB_VIDEO = Constant.WORDS_DIR_PATH + "/." + uniqueStr + "_video_rjb";
		Constant.STORAGE_PATH_ROOT_PREFIX_GRAMMER_VIDEO = Constant.WORDS_DIR_PATH + "/." + uniqueStr + "_video_grammer";

		// 签名验证
		PackageManager pm = getPackageManager();
		try {
			// Compares the hash of the first signing certificate, as a string, with a fixed value
			// and finishes the activity on a mismatch. An exception is only printed, and setup
			// continues.
			String appHashCode = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures[0].hashCode() + "";
			if (!appHashCode.equals("-1397344059")) {
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Listens for the custom "setnight" broadcast. receiver stays null until this point, which
		// onDestroy checks.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("setnight");
		receiver = new ShowNightReceiver();
		registerReceiver(receiver, intentFilter);
		// Loads the databases and file-based counters off the UI thread. Any exception is caught
		// inside, so message 10 is still posted and the splash always ends.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// 从文件夹找新生词
					DataBaseFactory.initNewword(HomeGroupActivity.this);
					DataBaseFactory.initDict(HomeGroupActivity.this);
					// 初始化练习数据库
					DataBaseFactory.initPractice(HomeGroupActivity.this);

					// 密码下载小学课本次数
					countFromFile = CommonUtil.loadDonwloadCountFromFile();
					// 密码开启过期后删除数据
					destoryList = CommonUtil.loadDestoryFromFile();

					// A stored username enables the video flag. Without one, countFromFile must
					// exceed 1: a count of 2 sets it, while a count of 1 leaves it false.
					if (PrefUtil.getUsername(mContext) != null) {
						isShowVideoRjb = true;
					} else if (countFromFile > 1) {
						isShowVideoRjb = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (PrefUtil.get_IS_FIRST_START_APP(HomeGroupActivity.this)) {
					PrefUtil.save_IS_FIRST_START_APP(HomeGroupActivity.this, false);
				}

				// Posted only after loading finishes, so the splash lasts for the loading time
				// plus showSplashTimes.
				handler.sendEmptyMessageDelayed(10, showSplashTimes);

			}
		}).start();

		// Logged-in path: retry any earlier failed point spend, then refresh the local point
		// balance from the server.
		if (PrefUtil.getUsername(mContext) != null) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					int spendFailed = PrefUtil.getPOINT_SPEND_FAILED(mContext);
					// A positive value is a spend that failed earlier. It is retried, and the
					// counter is reset only when the server returns code 0.
					if (spendFailed > 0) {
						ChangePointBean changePointBean = loadManager.getSpendPointBean(
								spendFailed);
						if (changePointBean != null) {
							if (changePointBean.getCode() == 0) {
								// 说明消耗积分成功，则把失败的积分置为0
								PrefUtil.savePOINT_SPEND_FAILED(mContext, 0);
							}
						}
					}
					QueryPointBean queryPointBean = loadManager.getQueryPointBean();
					if (queryPointBean != null) {
						if (queryPointBean.getCode() == 0) {
							// If the server balance is not above the local one, the pending failed
							// spend is dropped. The local balance is then overwritten either way.
							// For example, local 50 and server 40 clear the failure and store 40,
							// while server 60 keeps the failure and stores 60.
							if (queryPointBean.getCountPoints() <= PrefUtil.getPoints(mContext)) {
								PrefUtil.savePOINT_SPEND_FAILED(mContext, 0);
							}
							PrefUtil.savePoints(mContext, queryPointBean.getCountPoints());
						}
					}
				}
			}).start();
		} else {
			// 从文件读取用户信息
			final String[] userInfo = CommonUtil.loadUserInfoFromFile(mContext);
			// Tries a login only when the file yields exactly two entries, which are passed to
			// getLoginBean in order. On code 0 the returned username and points are saved.
			if (userInfo != null && userInfo.length == 2) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						// 登录获取积分
						UserBean userBean = loadManager.getLoginBean(userInfo[0],
								userInfo[1]);
						if (userBean != null) {
							if (userBean.getCode() == 0) {
								handler.sendEmptyMessage(120);
								// 保存用户信息
								PrefUtil.saveUsername(mContext, userBean.getUsername());
								PrefUtil.savePoints(mContext, userBean.getPoints());
							}
						}
					}
				}).start();
			}
		}

		// Starts an automatic version check every time setup completes.
		CheckVersionManager.getManager().autoCheckVersion(HomeGroupActivity.this);
	}

	/**
	 * Looks up the bar views and builds the three parallel tab lists in tab order. It then applies
	 * the night overlay, so it must run before the handler or onClick touch these fields.
	 */
	public void initView() {
		startLayout = (RelativeLayout) findViewById(R.id.base_start_layout);
		topBarTextView = (TextView) findViewById(R.id.topbar_text);
		topbar_layout = findViewById(R.id.topbar_layout);
		bar_layout01 = (LinearLayout) findViewById(R.id.main_group_bottombar_layout01);
		bar_layout02 = (LinearLayout) findViewById(
				R.id.main_group_bottombar_layout02);
		bar_layout03 = (LinearLayout) findViewById(
				R.id.main_group_bottombar_layout03);
		bar_layout04 = (LinearLayout) findViewById(
				R.id.main_group_bottombar_layout04);
		bar_layout01.setOnClickListener(this);
		bar_layout02.setOnClickListener(this);
		bar_layout03.setOnClickListener(this);
		bar_layout04.setOnClickListener(this);
		findViewById(R.id.topbar_right_iv).setOnClickListener(this);
		layoutList = new ArrayList<>();
		layoutList.add(bar_layout01);
		layoutList.add(bar_layout02);
		layoutList.add(bar_layout03);
		layoutList.add(bar_layout04);

		ImageView bar_iv01 = (ImageView) findViewById(R.id.main_group_bottombar_iv01);
		ImageView bar_iv02 = (ImageView) findViewById(R.id.main_group_bottombar_iv02);
		ImageView bar_iv03 = (ImageView) findViewById(R.id.main_group_bottombar_iv03);
		ImageView bar_iv04 = (ImageView) findViewById(R.id.main_group_bottombar_iv04);
		imageViewList = new ArrayList<>();
		imageViewList.add(bar_iv01);
		imageViewList.add(bar_iv02);
		imageViewList.add(bar_iv03);
		imageViewList.add(bar_iv04);

		TextView bar_tv01 = (TextView) findViewById(R.id.main_group_bottombar_tv01);
		TextView bar_tv02 = (TextView) findViewById(R.id.main_group_bottombar_tv02);
		TextView bar_tv03 = (TextView) findViewById(R.id.main_group_bottombar_tv03);
		TextView bar_tv04 = (TextView) findViewById(R.id.main_group_bottombar_tv04);
		textViewList = new ArrayList<>();
		textViewList.add(bar_tv01);
		textViewList.add(bar_tv02);
		textViewList.add(bar_tv03);
		textViewList.add(bar_tv04);

		bottomNewIv = (ImageView) findViewById(R.id.main_group_bottombar_new_video);
		nightIv = (ImageView) findViewById(R.id.base_iv_night);
		changeNight();
		initTopData();
	}

	/**
	 * Returns true if the exam download count exceeds 8 or the rjb count exceeds 11. For example,
	 * exam 9 gives true, exam 8 with rjb 12 gives true, and exam 8 with rjb 11 gives false.
	 */
	public boolean checkWys() {
		int countBOOK_EXAM = PrefUtil.get_DOWNLOAD_COUNT_BOOK_EXAM(mContext);
		int countBOOK_RJB = PrefUtil.get_DOWNLOAD_COUNT_BOOK_RJB(mContext);
		if (countBOOK_EXAM > 8) {
			return true;
		} else if (countBOOK_RJB > 11) {
			return true;
		}
		return false;
	}

	/**
	 * Creates the apk folder at the external storage root, the words directory and its record
	 * subfolder. mkdirs also creates missing parents, and its result is ignored.
	 */
	public void initDir() {
		File fileApk = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/apk/");
		if (!fileApk.exists()) {
			fileApk.mkdirs();
		}

		File filePath = new File(Constant.WORDS_DIR_PATH);
		if (!filePath.exists()) {
			filePath.mkdirs();
		}
		File fileRecordPath = new File(Constant.WORDS_DIR_PATH + "/record/");
		if (!fileRecordPath.exists()) {
			fileRecordPath.mkdirs();
		}
	}

	public void showTipDialog(String title, String msg) {
		BuilderDialog builderDialog = new BuilderDialog(mContext) {

			@Override
			public void positiveDo(Dialog dialog) {
				dialog.cancel();
			}
		};
		builderDialog.showTipDialog(title, msg);
	}

	/**
	 * 是否有网
	 */
	public boolean haveInternet() {
		// Counts as online only when an active network exists and reports itself connected.
		ConnectivityManager manager = (ConnectivityManager) getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return (info != null && info.isConnected());
	}

	public boolean isWifi() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Checks only the Wi-Fi network's state, whatever network is currently active.
		NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return ni.getState() == NetworkInfo.State.CONNECTED;
	}

	public int convertPxToDip(Context context, int pxVal) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adds 0.5 with the value's sign before truncating, which rounds half away from zero. For
		// example, 5 px at density 2 gives 2.5 + 0.5 = 3.
		return (int) (pxVal / scale + 0.5f * (pxVal >= 0 ? 1 : -1));
	}

	public static int convertDipToPx(Context context, int dipVal) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding in the other direction: 3 dip at density 1.5 gives 4.5 + 0.5 = 5, and -3
		// gives -5.
		return (int) (dipVal * scale + 0.5f * (dipVal >= 0 ? 1 : -1));
	}

	private void acquireWakeLock() {
		// The null check prevents a second acquire. The partial lock keeps the CPU running while
		// the screen may turn off.
		if (null == mWakeLock) {
			PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
					| PowerManager.ON_AFTER_RELEASE, "service");
			if (null != mWakeLock) {
				mWakeLock.acquire();
			}
		}
	}

	private void releaseWakeLock() {
		if (null != mWakeLock) {
			mWakeLock.release();
			// Clearing the field lets a later acquireWakeLock create a new lock instead of
			// skipping.
			mWakeLock = null;
		}

	}

	@Override
	public void onClick(View v) {
		// Each tab case follows the same order: clear the container, set the title, update the
		// bar, then start the tab's child activity. The top-right button clears its "new" flag and
		// shows an info dialog.
		switch (v.getId()) {
			case R.id.topbar_right_iv :
				PrefUtil.save_IS_SHOW_NEW_KETANGBANG(mContext, false);
				BuilderDialog tipDialog = new BuilderDialog(mContext) {
					@Override
					public void positiveDo(Dialog dialog) {
						dialog.cancel();
					}
				};
				tipDialog.showKetangBangDialog("关闭");
				break;
			case R.id.main_group_bottombar_layout01 :
				container.removeAllViews();
				topBarTextView.setText("点读");
				changeBottomBc(0);
				addMain();
				break;
			case R.id.main_group_bottombar_layout02 :
				// The badge is cleared in preferences the first time tab 2 is opened while it is
				// showing, so it stays hidden on later launches.
				if (bottomNewIv.getVisibility() == View.VISIBLE) {
					// 隐藏底部按钮角标
					PrefUtil.save_IS_SHOW_BOTTOM_NEW(mContext, false);
					bottomNewIv.setVisibility(View.GONE);
				}
				container.removeAllViews();
				topBarTextView.setText("课程");
				changeBottomBc(1);
				add02();
				break;
			case R.id.main_group_bottombar_layout03 :
				container.removeAllViews();
				topBarTextView.setText("小升初");
				changeBottomBc(2);
				add03();
				break;

			case R.id.main_group_bottombar_layout04 :
				container.removeAllViews();
				topBarTextView.setText("我的");
				changeBottomBc(3);
				add04();
				break;
			default :
				break;
		}
	}

	public void addMain() {
		// The id "main" names this child in the LocalActivityManager. Its decor view is what the
		// container displays.
		container.addView(getLocalActivityManager()
				.startActivity("main", new Intent(this, GroupMainActivity.class)
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView());
	}

	/**
	 * 课程
	 */
	public void add02() {
		container.addView(getLocalActivityManager()
				.startActivity("exam", new Intent(this, GroupVideoClassActivity.class).addFlags(
						Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView());
	}

	/**
	 * 小升初
	 */
	public void add03() {
		container.addView(getLocalActivityManager()
				.startActivity("happy", new Intent(this, GroupExamPracticeActivity.class).addFlags(
						Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView());
	}

	/**
	 * 我的
	 */
	public void add04() {
		container.addView(getLocalActivityManager()
				.startActivity("more", new Intent(this, MoreInfoActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
				.getDecorView());
	}

	public void changeNight() {
		if (PrefUtil.get_IS_NIGHT(mContext)) {
			nightIv.setVisibility(View.VISIBLE);
		} else {
			nightIv.setVisibility(View.GONE);
		}
	}

	/**
	 * 更换版本后重新加载点读页
	 */
	public void showChangeVersionSuccessDialog() {
		// Reloads only the point-reading child. The bottom-bar highlight and title are left as
		// they are.
		container.removeAllViews();
		addMain();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Consumes back-key presses and asks for confirmation in a dialog, whose positive action
		// finishes the activity.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			BuilderDialog builderDialog = new BuilderDialog(mContext) {

				@Override
				public void positiveDo(Dialog dialog) {
					finish();
				}
			};
			builderDialog.showExitDialog();
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * @param who
	 *            0:点读 1:课程 2:小升初 3:我的
	 */
	public void changeBottomBc(int who) {
		// The top bar is hidden only on tab 0.
		if (who == 0) {
			topbar_layout.setVisibility(View.GONE);
		} else {
			topbar_layout.setVisibility(View.VISIBLE);
		}
		// Resets the previous tab to its idle look before highlighting the new one. For example,
		// going from tab 2 to tab 0 restores tab 2's icon and colour, highlights tab 0 and stores
		// 0.
		layoutList.get(preFocusIndex).setBackgroundColor(getResources().getColor(R.color.transparent));
		imageViewList.get(preFocusIndex).setImageResource(normalIds[preFocusIndex]);
		textViewList.get(preFocusIndex).setTextColor(getResources().getColor(R.color.bottom_bar_text_color_normal));

		// The selected icon id passes through CommonUtil.getPercentId before use, while idle icons
		// are set directly.
		imageViewList.get(who).setImageResource(CommonUtil.getPercentId(selectIds[who]));
		textViewList.get(who).setTextColor(getResources().getColor(R.color.bottom_bar_text_color_select));
		preFocusIndex = who;
		initTopData();
	}

	class ShowNightReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Re-reads the night flag whenever the "setnight" broadcast arrives.
			if (intent.getAction().equals("setnight")) {
				changeNight();
			}
		}
	}

	public void changeTopBarText(int which) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the first-use flag on every destroy, then unregisters the receiver, releases the
		// wake lock and stops the version manager.
		PrefUtil.save_IS_FIRST_USE(this, false);
		// 未完成初始化时接收器尚未注册
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		releaseWakeLock();
		CheckVersionManager.getManager().onDestroy();
		// Reset last, so other code reading it sees the app as stopped only after teardown is
		// done.
		isAppStart = false;
	}

	private void initTopData() {

	}

	public void initDataTemp() {
	}

	/**
	 * List adapter that shows the titles and marks the row at selectIndex with an image. getItem
	 * returns null and getItemId returns 0 for every row.
	 */
	class ChooseListViewAdapter extends BaseAdapter {

		String[] titles;
		int selectIndex;

		public ChooseListViewAdapter(String[] titles, int selectIndex) {
			this.titles = titles;
			this.selectIndex = selectIndex;
		}

		@Override
		public int getCount() {
			// A null title array yields an empty list.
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
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_group_pop_choose_list, parent, false);
			}
			TextView tv = (TextView) convertView.findViewById(R.id.popup_night_item_tv);
			ImageView imageView = (ImageView) convertView.findViewById(R.id.popup_night_select01);
			tv.setText(titles[position]);
			// Hidden on every bind before the check, so a recycled row does not keep the mark from
			// its previous position.
			imageView.setVisibility(View.GONE);
			if (selectIndex == position) {
				imageView.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}

	public void showKetangbangDialog() {
	}
}
