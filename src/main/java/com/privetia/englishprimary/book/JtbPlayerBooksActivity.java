/*
 * Plays a unit's audio text across four swipeable pages: a word list and three further pages. It
 * highlights the row being heard, and tapping a row seeks the audio to it. A tab tap, a swipe,
 * toPre or toNext all end in onPageSelected, which pauses playback, points mListView at that
 * page's list and calls changeFlipper. changeFlipper builds the audio file path, hands it to the
 * PlayerHandler, and parses the matching raw text resource on a worker thread into
 * "text_____translation" rows, each with a start time. The rows return to the main thread as
 * message 100 on myHandler, which also takes playback progress (201) to move the highlight and run
 * the stop timer. The term, unit, version and page indexes pick both the audio path and the raw
 * resource.
 */
package com.privetia.englishprimary.book;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privetia.englishprimary.BaseActivity;
import com.privetia.englishprimary.R;
import com.privetia.englishprimary.common.CommonUtil;
import com.privetia.englishprimary.common.Constant;
import com.privetia.englishprimary.common.DataBaseHelper;
import com.privetia.englishprimary.common.MyPlaySeekbar;
import com.privetia.englishprimary.common.PopuwindowDialog;
import com.privetia.englishprimary.common.PrefUtil;
import com.privetia.englishprimary.common.SetDialog;
import com.privetia.englishprimary.explain.ExplainTabActivity;
import com.privetia.englishprimary.practice.PracticeActivity;
import com.privetia.englishprimary.query.QueryTestActivity;
import com.privetia.englishprimary.second.PlayerHandler;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class JtbPlayerBooksActivity extends BaseActivity implements
		View.OnClickListener {

	private int termIndex; // 第几下
	private int unitIndex; // 第几单元
	private String unitName;
	private int flipperIndex;// 页面索引
	/**
	 * Offset added to termIndex only when opening the practice screen; the explain screen and all
	 * resource lookups use termIndex alone.
	 */
	private int termAddValue;
	private boolean night;// ture:夜间模式
	private int normalTextColor;// 单词正常显示颜色
	private int selectTextColor;// 单词选择得颜色
	private int explainTextColor;// 中文解释显示颜色
	private int tabNormalTextColor;
	private int tabSelectTextColor;
	private int tabSelectBgColor;
	private int playVersionIndex;// 版本索引，10和11使用各自的资源

	/**
	 * While true, the stop timer may count the next time playback reaches the last row. It is
	 * cleared after counting so one pass adds once, and set again when playback returns to the
	 * first two rows.
	 */
	private boolean isTimeRemark = true;
	private long timeClock;// 时间时钟，与定时停止联系
	public String TAG_BTN_PLAY = "play";
	public String TAG_BTN_PAUSE = "pause";

	private ViewPager playViePager;
	private ArrayList<View> viewList;
	private PlayerPageAdapter mPagerAdapter;
	private PlayerPagerChangeListener mChangeListener;

	/**
	 * One letter per page index, placed before the term and unit in the file name: page 0 uses
	 * "a", page 3 uses "d".
	 */
	private String[] prefixArray = { "a", "b", "c", "d" };
	private String filePath;

	private boolean autoPlayBook;// 是否自动播放。切换时是否要播放背诵书

	private TextView[] topMenuTvArray = new TextView[4];
	private ImageView[] topMenuSelectIvArray = new ImageView[4];

	private ListView mListView;
	private MyPlaySeekbar progressbar;
	/**
	 * Start time in ms of each shown row, index-aligned with wordsList, so row n starts at
	 * timeList.get(n).
	 */
	private ArrayList<Integer> timeList;// 时间列表
	/**
	 * Written by the loaders on the worker thread while it holds the activity lock, and read in
	 * that same locked block.
	 */
	private ArrayList<Integer> parseTimeList;
	private PhoneListener pListener;
	private ArrayList<String> wordsList;// 整个文件的分离，按换行
	private ArrayList<String> wordsYinbiaoList;// 保留音标
	/**
	 * Row drawn in the select colour; reset to 0 on each page load and moved by progress messages.
	 */
	private int curPlayIndex;
	private WordsListAdapter listAdapter;
	DataBaseHelper dbHelper;

	private PopuwindowDialog popupWindowShowStyle;
	private int showStyleValue = 0;// 显示形式：0.中英，1.单英，2.单汉

	private int fontSize;
	private Typeface typeface;

	private boolean clickAutoPlay;
	private ImageButton operateBtn; // 播放/暂停按钮
	private ImageButton setBtn; // 设置按钮
	private ImageButton toExplainBtn; // 讲解按钮
	private ImageButton toPracticeBtn; // 练习按钮

	private TextView topMenuTv01;
	private TextView topMenuTv02;
	private TextView topMenuTv03;
	private TextView topMenuTv04;

	private ImageView topMenuSelectIv01;
	private ImageView topMenuSelectIv02;
	private ImageView topMenuSelectIv03;
	private ImageView topMenuSelectIv04;

	private ImageView seekbarNightIv;

	private TextView speedValueTv;

	private PlayerHandler mPlayerHandler;
	/**
	 * Divider bitmap for the day or night style, built in setChangeNightStyle and set on a page's
	 * list when that page's data arrives.
	 */
	Drawable lineDrawable = null;

	/**
	 * True until the first startPlayerService call, which makes that call use initData instead of
	 * changePlaySource.
	 */
	private boolean isCreate = true;

	/**
	 * Dispatches by msg.what: 100 is a finished page load, 200 replaces the rows, 201 carries the
	 * play position in ms, 202 may reset the button, and 8 is sent by the settings dialog below to
	 * refresh fonts.
	 */
	Handler myHandler = new Handler() {
		// 处理消息
		@Override
		public void handleMessage(Message msg) {
			int msgType = msg.what;
			switch (msgType) {
			case 100:
				// 数据加载完成
				stopProgressDialog();
				doChange();
				timeList = msg.getData().getIntegerArrayList("timelist");
				// The seekbar's maximum is the start time of the last row, so the bar is full once
				// the last row begins, not at the end of the audio.
				if (timeList.size() > 0) {
					progressbar.setMax(timeList.get(timeList.size() - 1));
					progressbar.setProgress(0);
				}
				Bundle bundle = msg.getData();
				// The parsed lists replace wordsList and timeList only here, on the main
				// thread.
				wordsList = bundle.getStringArrayList("datalist");
				autoPlayBook = bundle.getBoolean("autoplay");
				mListView.setDivider(lineDrawable);
				mListView.setDividerHeight(1);
				// Reattaches the shared adapter and the tap listener to the current page's list,
				// which onPageSelected had detached.
				stuffFlipView(mListView);
				listAdapter.notifyDataSetChanged();
				// The flag was packed by the worker from changeFlipper's argument, so a tab tap
				// (false) leaves the button on play, while toNext(true) starts playback at once.
				if (autoPlayBook) {
					sendPlayerMessage();
				} else {
					operateShowPlay();
				}
				// The tip shows on the first load only; saving false stops it from appearing
				// again.
				if (PrefUtil.get_IS_FIRST_OPEN_PLAY_BOOK_X_RJB(mContext)) {
					showTipDialog(
							getResources().getString(
									R.string.book_word_show_tip), "我知道了");
					PrefUtil.save_IS_FIRST_OPEN_PLAY_BOOK_X_RJB(mContext, false);
				}
				break;

			case 200:
				// Clears the rows, then adopts msg.obj as the new list when present; with a null
				// obj the list stays empty.
				if (wordsList.size() > 0) {
					wordsList.clear();
				}
				if (msg.obj != null) {
					wordsList = (ArrayList<String>) msg.obj;
				}
				listAdapter.notifyDataSetChanged();
				break;

			case 201:
				// 播放进度更新
				int mseccurrentposition = (Integer) msg.obj;
				progressbar.setProgress(mseccurrentposition);
				// Every row whose start lies 0 to 1000 ms before the position matches, and later
				// matches overwrite earlier ones. Example: position 5300 with times 0, 4800, 5200
				// matches rows 1 and 2, and row 2 ends highlighted.
				for (int i = 0; i < timeList.size(); i++) {
					int temp = mseccurrentposition - timeList.get(i);
					if (temp >= 0 && temp <= 1000) {
						curPlayIndex = i;
						listAdapter.notifyDataSetChanged();
						if (curPlayIndex == 0) {
							mListView.setSelection(0);
						}
						if (curPlayIndex < 2) {
							isTimeRemark = true;// 当时间第一个时，重新标识，重新获取时间
						}
						// When the highlighted row is the last visible one, scrolls so about three
						// more rows come into view.
						if (mListView != null
								&& curPlayIndex == mListView
										.getLastVisiblePosition()) {
							if (flipperIndex == 0) {
								if (mListView != null) {
									mListView.smoothScrollToPosition(curPlayIndex + 3);
								}
							} else {
								if (mListView != null) {
									mListView.smoothScrollToPosition(curPlayIndex + 3);
								}
							}
						}
						// Example: a 10 minute stop time is 600000 ms. If the last row starts at
						// 110000, each counted pass adds 120000, so the fifth pass reaches 600000,
						// pauses and resets the clock.
						if (isTimeRemark
								&& curPlayIndex == listAdapter.getCount() - 1) {
							isTimeRemark = false;
							int timeSetted = PrefUtil
									.get_PLAY_STOP_TIME(mContext);
							// -1 means no stop time is set, so passes are not counted.
							if (timeSetted != -1 && timeList.size() > 0) {
								timeClock += (timeList.get(timeList.size() - 1) + 10000);
								if (timeClock >= timeSetted * 60 * 1000) {
									operateShowPlay();
									sendPauseMessage();
									showToast("定时停止");
									timeClock = 0;
									return;
								}
							}

						}
					}
				}
				break;
			case 202:
				// 播放风格为0时显示播放按钮
				if (PrefUtil.get_PLAY_STYLE(mContext) == 0) {
					operateShowPlay();
				}
				break;
			case 8:
				// 设置改变后刷新字体和列表
				changeFontAndSize();
				listAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	public void doChange() {

	};

	// 耳机拔出时暂停播放
	private BroadcastReceiver erjiReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
				sendPauseMessage();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_books);
		Log.v("info", "play activity create");
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Call order matters here: the night colours come before changeTopMenuBg, the player handler,
	 * adapter and page-0 list all exist before changeFlipper, and playVersionIndex is read before
	 * the file path is built.
	 */
	public void initView() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Registered here and removed in onDestroy, as is the headphone receiver.
		TelephonyManager tpM = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		pListener = new PhoneListener();
		tpM.listen(pListener, PhoneStateListener.LISTEN_CALL_STATE);// 注册
		registerErjiReceiver();
		dbHelper = new DataBaseHelper();
		dbHelper.open(this);
		// Expects the launching intent to carry extras; the term, unit and version read from them
		// fix the resources for the activity's whole life.
		Bundle bundle = getIntent().getExtras();
		termIndex = bundle.getInt(Constant.EXTRA_TERM_INDEX);
		unitIndex = bundle.getInt(Constant.EXTRA_UNIT_INDEX);
		unitName = bundle.getString(Constant.EXTRA_UNIT_NAME);
		termAddValue = bundle.getInt("termAddValue");
		speedValueTv = (TextView) findViewById(R.id.play_seekbar_speed_tv);
		speedValueTv.setOnClickListener(this);

		speedValueTv.setText(CommonUtil.getSpeedStr_listen(this));

		showStyleValue = PrefUtil.get_SHOW_STYLE_WORD(this);
		popupWindowShowStyle = new PopuwindowDialog() {
			@Override
			public void clickItem(int clickPosition) {
				showStyleValue = clickPosition;
				// 显示风格改变时，刷新页面并保持位置
				int currentIndex = mListView.getFirstVisiblePosition();
				listAdapter.notifyDataSetChanged();
				mListView.setSelection(currentIndex);
			}
		};
		popupWindowShowStyle.initChangeShowStyleView(this);
		operateBtn = (ImageButton) findViewById(R.id.play_playorpause);
		setBtn = (ImageButton) findViewById(R.id.play_set);
		toExplainBtn = (ImageButton) findViewById(R.id.play_explain);
		toPracticeBtn = (ImageButton) findViewById(R.id.play_practice);
		timeList = new ArrayList<Integer>();
		wordsList = new ArrayList<String>();
		wordsYinbiaoList = new ArrayList<String>();

		// 变量初始化
		// 初始化界面菜单栏
		topMenuTv01 = (TextView) findViewById(R.id.play_books_topmenu_tv01);
		topMenuTv02 = (TextView) findViewById(R.id.play_books_topmenu_tv02);
		topMenuTv03 = (TextView) findViewById(R.id.play_books_topmenu_tv03);
		topMenuTv04 = (TextView) findViewById(R.id.play_books_topmenu_tv04);
		topMenuSelectIv01 = (ImageView) findViewById(R.id.play_books_topmenu_line01);
		topMenuSelectIv02 = (ImageView) findViewById(R.id.play_books_topmenu_line02);
		topMenuSelectIv03 = (ImageView) findViewById(R.id.play_books_topmenu_line03);
		topMenuSelectIv04 = (ImageView) findViewById(R.id.play_books_topmenu_line04);

		// 初始化菜单栏tabImageview
		topMenuSelectIvArray[0] = topMenuSelectIv01;
		topMenuSelectIvArray[1] = topMenuSelectIv02;
		topMenuSelectIvArray[2] = topMenuSelectIv03;
		topMenuSelectIvArray[3] = topMenuSelectIv04;
		topMenuTvArray[0] = topMenuTv01;
		topMenuTvArray[1] = topMenuTv02;
		topMenuTvArray[2] = topMenuTv03;
		topMenuTvArray[3] = topMenuTv04;
		// 初始化菜单栏textView
		String memu[] = null;
		// Lesson labels count from unitIndex * 6 + 1: unit 1 gives "lesson7-8", "lesson9-10" and
		// "lesson11-12". Term 7 has fixed task labels for units 3 to 5.
		int i = unitIndex * 6 + 1;
		if (termIndex == 7) {
			if (unitIndex < 3) {
				memu = new String[] { "word", "lesson" + i + "-" + (i + 1),
						"lesson" + (i + 2) + "-" + (i + 3),
						"lesson" + (i + 4) + "-" + (i + 5) };
			} else if (unitIndex == 3) {
				memu = new String[] { "word", "task1/3", "task6/7", "task8/11" };
			} else if (unitIndex == 4) {
				memu = new String[] { "word", "task1/4/5", "task7/8",
						"task10-11" };
			} else if (unitIndex == 5) {
				memu = new String[] { "word", "task1/5", "task6/7", "task10" };
			}

		} else {
			memu = new String[] { "word", "lesson" + i + "-" + (i + 1),
					"lesson" + (i + 2) + "-" + (i + 3),
					"lesson" + (i + 4) + "-" + (i + 5) };
		}

		// Versions 10 and 11 replace the labels chosen above. Version 10 counts three per unit:
		// unit 2 gives lesson7, lesson8 and lesson9.
		playVersionIndex = bundle.getInt("versionPage");
		if (playVersionIndex == 10) {// 隐藏讲解和练习按钮
			toExplainBtn.setVisibility(View.GONE);
			toPracticeBtn.setVisibility(View.GONE);
			memu = new String[] { "word", "lesson" + (1 + unitIndex * 3),
					"lesson" + (2 + unitIndex * 3),
					"lesson" + (3 + unitIndex * 3) };
		}
		if (playVersionIndex == 11) {// 隐藏讲解和练习按钮
			toExplainBtn.setVisibility(View.GONE);
			toPracticeBtn.setVisibility(View.GONE);
			memu = new String[] { "单词", "课时1",
					"课时2", "课时3" };
		}

		// Each label array built above has four entries, one per tab.
		for (int j = 0; j < memu.length; j++) {
			topMenuTvArray[j].setText(memu[j]);
			topMenuTvArray[j].setOnClickListener(this);
		}
		flipperIndex = 0;
		progressbar = (MyPlaySeekbar) findViewById(R.id.play_books_seekbar);
		listAdapter = new WordsListAdapter();
		// 检查音标按钮的显示或者隐藏
		checkBtnShowOrHidd();
		setChangeNightStyle();
		// Must exist before changeFlipper, whose startPlayerService calls it.
		mPlayerHandler = new PlayerHandler(this, myHandler);
		isCreate = true;
		// 变化菜单栏背景
		changeTopMenuBg(0);

		// 获取ViewPager控件和数据源
		LayoutInflater mInflater = getLayoutInflater();
		// Four inflations of one layout give each page its own ListView; the single
		// WordsListAdapter is moved between them.
		View view01 = mInflater.inflate(R.layout.viewpager_lv, null);
		View view02 = mInflater.inflate(R.layout.viewpager_lv, null);
		View view03 = mInflater.inflate(R.layout.viewpager_lv, null);
		View view04 = mInflater.inflate(R.layout.viewpager_lv, null);
		viewList = new ArrayList<View>();
		viewList.add(view01);
		viewList.add(view02);
		viewList.add(view03);
		viewList.add(view04);
		// 创建适配器PagerAdapter和数据源
		mPagerAdapter = new PlayerPageAdapter();
		// 创建切换事件
		mChangeListener = new PlayerPagerChangeListener();
		// Starts without autoplay; a swipe then reuses whatever flag the last toSelect, toPre or
		// toNext set.
		mChangeListener.setAutoPlay(false);
		playViePager = (ViewPager) findViewById(R.id.play_viewpager);
		playViePager.setAdapter(mPagerAdapter);
		playViePager.setCurrentItem(0);
		playViePager.setOnPageChangeListener(mChangeListener);
		operateShowPlay();

		setTopbarTitle(unitName);
		initButtonClickListener();
		changeFontAndSize();
		// Page 0's list must be set before the first load, because message 100 attaches the
		// adapter to mListView.
		mListView = (ListView) viewList.get(0).findViewById(
				R.id.play_listview_item);
		changeFlipper(false);
	}

	/**
	 * Sets the colour fields that getView and changeTopMenuBg read, so it has to run before either
	 * is used.
	 */
	private void setChangeNightStyle() {
		night = night();
		View view = findViewById(R.id.play_layout);
		View bottom_layout = findViewById(R.id.play_bottombar_layout);
		if (night) {
			Bitmap bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.line_dark);
			lineDrawable = new BitmapDrawable(bmp);
			normalTextColor = getResources().getColor(
					R.color.dark_normal_text_color);
			selectTextColor = getResources().getColor(
					R.color.dark_select_text_color);
			view.setBackgroundColor(getResources().getColor(
					R.color.dark_bg_color));
			tabNormalTextColor = getResources().getColor(
					R.color.dark_normal_text_color);
			tabSelectTextColor = getResources().getColor(
					R.color.dark_select_text_color);
			tabSelectBgColor = getResources().getColor(R.color.dark_bg_color);
			seekbarNightIv = (ImageView) findViewById(R.id.seekbar_night_iv);
			seekbarNightIv.setVisibility(View.VISIBLE);
			explainTextColor = getResources().getColor(
					R.color.explain_color_night);
			bottom_layout.setBackgroundColor(getResources().getColor(
					R.color.dark_bottom_color));
		} else {
			Bitmap bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.bg_line);
			lineDrawable = new BitmapDrawable(bmp);
			normalTextColor = getResources().getColor(R.color.common_txt_color);
			selectTextColor = getResources().getColor(R.color.textgreen);
			view.setBackgroundColor(getResources().getColor(R.color.white));
			tabNormalTextColor = getResources().getColor(
					R.color.common_txt_color);
			tabSelectTextColor = getResources().getColor(R.color.black);
			tabSelectBgColor = getResources().getColor(R.color.commonbg_color);
			explainTextColor = getResources().getColor(
					R.color.explain_color_day);
			bottom_layout.setBackgroundColor(getResources().getColor(
					R.color.bottom_bar_bg_color));
		}
	}

	/**
	 * Reloads the current page. Example: page 1, term 2, unit 3 gives the version's prefix, then
	 * "b2_3", then the file suffix.
	 */
	public void changeFlipper(boolean autoPlay) {
		if (playVersionIndex == 10) {
			filePath = Constant.STORAGE_PATH_ROOT_PREFIX_X_JJB
					+ prefixArray[flipperIndex] + termIndex + "_" + unitIndex
					+ Constant.FILE_HOUZUI;
		} else if (playVersionIndex == 11) {
			filePath = Constant.STORAGE_PATH_ROOT_PREFIX_X_HJB
					+ prefixArray[flipperIndex] + termIndex + "_" + unitIndex
					+ Constant.FILE_HOUZUI;
		} else {
			filePath = Constant.STORAGE_PATH_ROOT_PREFIX_X_JTB
					+ prefixArray[flipperIndex] + termIndex + "_" + unitIndex
					+ Constant.FILE_HOUZUI;
		}

		// Reset before the load so the new rows start with the first one highlighted.
		curPlayIndex = 0;
		startPlayerService();
		// Parsing runs off the main thread; only message 100 hands the result to the UI.
		new Thread(new Runnable() {
			public void run() {
				ArrayList<String> list;
				ArrayList<Integer> times;
				// The loaders replace parseTimeList and extend wordsYinbiaoList, so two quick page
				// changes must not parse at once. Taking the list and its times in one locked
				// block keeps them from the same parse.
				synchronized (JtbPlayerBooksActivity.this) {
					list = loadData();
					times = parseTimeList;
				}
				Message msg = new Message();
				msg.what = 100;
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("datalist", list);
				bundle.putIntegerArrayList("timelist", times);
				bundle.putBoolean("autoplay", autoPlay);
				msg.setData(bundle);
				myHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Picks the resource table by version: 10 and 11 have their own tables, and every other value
	 * uses the default one.
	 */
	public int getRawId() {
		if (playVersionIndex == 10) {
			return getRawId_jjb();
		} else if (playVersionIndex == 11) {
			return getRawId_hjb();
		} else {
			return getRawId_jtb();
		}

	}

	/**
	 * Each array holds eight ids, one per term, so termIndex must be 0 to 7. The result is the
	 * term's first id plus unitIndex, so a term's unit ids must follow one another.
	 */
	public int getRawId_jtb() {
		int[] unitRawIdArray_A = new int[] { R.raw.jtb_unitbook_a00_00,
				R.raw.jtb_unitbook_a01_00, R.raw.jtb_unitbook_a02_00,
				R.raw.jtb_unitbook_a03_00, R.raw.jtb_unitbook_a04_00,
				R.raw.jtb_unitbook_a05_00, R.raw.jtb_unitbook_a06_00,
				R.raw.jtb_unitbook_a07_00 };
		int[] unitRawIdArray_B = new int[] { R.raw.jtb_unitbook_b00_00,
				R.raw.jtb_unitbook_b01_00, R.raw.jtb_unitbook_b02_00,
				R.raw.jtb_unitbook_b03_00, R.raw.jtb_unitbook_b04_00,
				R.raw.jtb_unitbook_b05_00, R.raw.jtb_unitbook_b06_00,
				R.raw.jtb_unitbook_b07_00 };
		int[] unitRawIdArray_C = new int[] { R.raw.jtb_unitbook_c00_00,
				R.raw.jtb_unitbook_c01_00, R.raw.jtb_unitbook_c02_00,
				R.raw.jtb_unitbook_c03_00, R.raw.jtb_unitbook_c04_00,
				R.raw.jtb_unitbook_c05_00, R.raw.jtb_unitbook_c06_00,
				R.raw.jtb_unitbook_c07_00 };
		int[] unitRawIdArray_D = new int[] { R.raw.jtb_unitbook_d00_00,
				R.raw.jtb_unitbook_d01_00, R.raw.jtb_unitbook_d02_00,
				R.raw.jtb_unitbook_d03_00, R.raw.jtb_unitbook_d04_00,
				R.raw.jtb_unitbook_d05_00, R.raw.jtb_unitbook_d06_00,
				R.raw.jtb_unitbook_d07_00 };
		int temp = -1;
		switch (flipperIndex) {
		case 0:
			temp = unitRawIdArray_A[termIndex] + unitIndex;
			break;
		case 1:
			temp = unitRawIdArray_B[termIndex] + unitIndex;
			break;
		case 2:
			temp = unitRawIdArray_C[termIndex] + unitIndex;
			break;
		case 3:
			temp = unitRawIdArray_D[termIndex] + unitIndex;
			break;
		}
		return temp;
	}

	/**
	 * Same scheme as the page tables: the term's first grammar id plus unitIndex.
	 */
	private int getExplainId() {
		int[] explainRawIdArray = new int[] { R.raw.jtb_grammer00_00,
				R.raw.jtb_grammer01_00, R.raw.jtb_grammer02_00,
				R.raw.jtb_grammer03_00, R.raw.jtb_grammer04_00,
				R.raw.jtb_grammer05_00, R.raw.jtb_grammer06_00,
				R.raw.jtb_grammer07_00 };
		return explainRawIdArray[termIndex] + unitIndex;
	}

	/**
	 * Same lookup as getRawId_jtb over the version 10 resources.
	 */
	public int getRawId_jjb() {
		int[] unitRawIdArray_A = new int[] { R.raw.jjb_unitbook_a00_00,
				R.raw.jjb_unitbook_a01_00, R.raw.jjb_unitbook_a02_00,
				R.raw.jjb_unitbook_a03_00, R.raw.jjb_unitbook_a04_00,
				R.raw.jjb_unitbook_a05_00, R.raw.jjb_unitbook_a06_00,
				R.raw.jjb_unitbook_a07_00 };
		int[] unitRawIdArray_B = new int[] { R.raw.jjb_unitbook_b00_00,
				R.raw.jjb_unitbook_b01_00, R.raw.jjb_unitbook_b02_00,
				R.raw.jjb_unitbook_b03_00, R.raw.jjb_unitbook_b04_00,
				R.raw.jjb_unitbook_b05_00, R.raw.jjb_unitbook_b06_00,
				R.raw.jjb_unitbook_b07_00 };
		int[] unitRawIdArray_C = new int[] { R.raw.jjb_unitbook_c00_00,
				R.raw.jjb_unitbook_c01_00, R.raw.jjb_unitbook_c02_00,
				R.raw.jjb_unitbook_c03_00, R.raw.jjb_unitbook_c04_00,
				R.raw.jjb_unitbook_c05_00, R.raw.jjb_unitbook_c06_00,
				R.raw.jjb_unitbook_c07_00 };
		int[] unitRawIdArray_D = new int[] { R.raw.jjb_unitbook_d00_00,
				R.raw.jjb_unitbook_d01_00, R.raw.jjb_unitbook_d02_00,
				R.raw.jjb_unitbook_d03_00, R.raw.jjb_unitbook_d04_00,
				R.raw.jjb_unitbook_d05_00, R.raw.jjb_unitbook_d06_00,
				R.raw.jjb_unitbook_d07_00 };
		int temp = -1;
		switch (flipperIndex) {
		case 0:
			temp = unitRawIdArray_A[termIndex] + unitIndex;
			break;
		case 1:
			temp = unitRawIdArray_B[termIndex] + unitIndex;
			break;
		case 2:
			temp = unitRawIdArray_C[termIndex] + unitIndex;
			break;
		case 3:
			temp = unitRawIdArray_D[termIndex] + unitIndex;
			break;
		}
		return temp;
	}

	/**
	 * Same lookup over the version 11 resources; terms 0 to 2 have no resource and hold -1.
	 */
	public int getRawId_hjb() {
		int[] unitRawIdArray_A = new int[] { -1, -1, -1,
				R.raw.hjb_unitbook_a03_00, R.raw.hjb_unitbook_a04_00,
				R.raw.hjb_unitbook_a05_00, R.raw.hjb_unitbook_a06_00,
				R.raw.hjb_unitbook_a07_00 };
		int[] unitRawIdArray_B = new int[] { -1, -1, -1,
				R.raw.hjb_unitbook_b03_00, R.raw.hjb_unitbook_b04_00,
				R.raw.hjb_unitbook_b05_00, R.raw.hjb_unitbook_b06_00,
				R.raw.hjb_unitbook_b07_00 };
		int[] unitRawIdArray_C = new int[] { -1, -1, -1,
				R.raw.hjb_unitbook_c03_00, R.raw.hjb_unitbook_c04_00,
				R.raw.hjb_unitbook_c05_00, R.raw.hjb_unitbook_c06_00,
				R.raw.hjb_unitbook_c07_00 };
		int[] unitRawIdArray_D = new int[] { -1, -1, -1,
				R.raw.hjb_unitbook_d03_00, R.raw.hjb_unitbook_d04_00,
				R.raw.hjb_unitbook_d05_00, R.raw.hjb_unitbook_d06_00,
				R.raw.hjb_unitbook_d07_00 };
		int temp = -1;
		switch (flipperIndex) {
		case 0:
			temp = unitRawIdArray_A[termIndex] + unitIndex;
			break;
		case 1:
			temp = unitRawIdArray_B[termIndex] + unitIndex;
			break;
		case 2:
			temp = unitRawIdArray_C[termIndex] + unitIndex;
			break;
		case 3:
			temp = unitRawIdArray_D[termIndex] + unitIndex;
			break;
		}
		return temp;
	}

	/**
	 * Used after each load, so the adapter and the seek-on-tap listener always follow the visible
	 * page.
	 */
	public void stuffFlipView(ListView listView) {
		listView.setAdapter(listAdapter);
		initListListener(listView);
	}

	/**
	 * Draws wordsList rows, splitting each at "_____" into an English line and a Chinese line.
	 */
	class WordsListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			if (wordsList == null) {
				return 0;
			} else {
				return wordsList.size();
			}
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
			// Reuses recycled rows through the holder stored in the view tag, so findViewById runs
			// only for new rows.
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.item_play_book_old, parent, false);
				convertView.setTag(holder);
				holder.textview_en = (TextView) convertView
						.findViewById(R.id.item_textview_english);
				holder.textview_ch = (TextView) convertView
						.findViewById(R.id.item_textview_chinese);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Font and size are reapplied on every bind, so a settings change shows after
			// notifyDataSetChanged; the Chinese line is 2 units smaller.
			holder.textview_en.setTypeface(typeface);
			holder.textview_en.setTextSize(fontSize);
			holder.textview_ch.setTypeface(typeface);
			holder.textview_ch.setTextSize(fontSize - 2);
			// The playing row uses the select colour for both lines; other rows use separate
			// English and Chinese colours.
			if (position == curPlayIndex) {
				holder.textview_en.setTextColor(selectTextColor);
				holder.textview_ch.setTextColor(selectTextColor);

			} else {
				holder.textview_en.setTextColor(normalTextColor);
				holder.textview_ch.setTextColor(explainTextColor);
			}
			String item = wordsList.get(position);
			holder.textview_en.setVisibility(View.GONE);
			holder.textview_ch.setVisibility(View.GONE);
			holder.textview_en.getPaint().setFakeBoldText(false);
			// On the word page, "&" in a row is shown as a space and makes the English line bold.
			if (flipperIndex == 0) {
				if (item.indexOf("&") != -1) {
					item = item.replace("&", " ");
					holder.textview_en.getPaint().setFakeBoldText(true);
				}
			}
			// Every loader row holds "_____", so the English part is the text before it and the
			// Chinese part is the text after its five characters.
			int split = item.indexOf("_____");
			String english = item.substring(0, split);
			String chinese = item.substring(split + 5);
			// The phonetic is found by row position, so wordsYinbiaoList needs at least as many
			// entries as the word page has rows.
			if (flipperIndex == 0) {// 单词音标，做特殊处理
				english += " " + wordsYinbiaoList.get(position);
			}
			holder.textview_en.setVisibility(View.VISIBLE);
			holder.textview_ch.setVisibility(View.VISIBLE);

			// 0 shows both lines, 1 shows English only, 2 shows Chinese only.
			if (showStyleValue == 0) {
				holder.textview_en.setVisibility(View.VISIBLE);
				holder.textview_en.setText(english);
				holder.textview_ch.setVisibility(View.VISIBLE);
				holder.textview_ch.setText(chinese);
			} else if (showStyleValue == 1) {
				holder.textview_en.setVisibility(View.VISIBLE);
				holder.textview_en.setText(english);
				holder.textview_ch.setVisibility(View.GONE);
			} else if (showStyleValue == 2) {
				holder.textview_en.setVisibility(View.GONE);
				holder.textview_ch.setVisibility(View.VISIBLE);
				holder.textview_ch.setText(chinese);
			}
			return convertView;
		}
	}

	public void initListListener(ListView listView) {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Seeks to the row's start time, which depends on timeList having one entry per
				// row in the same order.
				sendClickPlayerMessage(timeList.get(position));
			}
		});

	}

	static class ViewHolder {
		TextView textview_en;
		TextView textview_ch;
	}

	/**
	 * Pauses first so audio does not keep playing under the practice screen.
	 */
	public void gotoPractice() {
		sendPauseMessage();
		Bundle bundle = new Bundle();
		bundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex + termAddValue);
		bundle.putInt(Constant.EXTRA_UNIT_INDEX, unitIndex);
		gotoActivity(bundle, PracticeActivity.class, false);
	}

	public void gotoNewword() {

	}

	/**
	 * Passes the grammar resource id computed from the same term and unit.
	 */
	public void gotoExplainShow() {
		sendPauseMessage();
		Bundle bundle = new Bundle();
		bundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
		bundle.putInt(Constant.EXTRA_UNIT_INDEX, unitIndex);
		bundle.putString(Constant.EXTRA_UNIT_NAME, unitName);
		bundle.putInt(Constant.EXTRA_EXPLAIN_RAW_ID, getExplainId());
		gotoActivity(bundle, ExplainTabActivity.class, false);
	}

	public void initButtonClickListener() {
		operateBtn.setOnClickListener(this);
		toPracticeBtn.setOnClickListener(this);
		toExplainBtn.setOnClickListener(this);
		setBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play_books_topmenu_tv01:
			toSelect(0, false);
			checkTipDialog();
			break;
		case R.id.play_books_topmenu_tv02:
			toSelect(1, false);
			checkTipDialog();
			break;
		case R.id.play_books_topmenu_tv03:
			toSelect(2, false);
			checkTipDialog();
			break;
		case R.id.play_books_topmenu_tv04:
			toSelect(3, false);
			checkTipDialog();
			break;
		case R.id.play_playorpause:
			// The button's tag, set by operateShowPlay and operateShowPause, is the only record of
			// the state, so each change of icon must also change the tag.
			if (operateBtn.getTag().toString().equals(TAG_BTN_PLAY)) {
				sendPlayerMessage();
			} else {
				sendPauseMessage();
			}
			break;
		case R.id.play_set:
			showPopupWindow();
			break;
		case R.id.play_practice: // 练习
			gotoPractice();
			break;
		case R.id.play_explain: // 讲解
			gotoExplainShow();
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the tab-switch tip once, then saves false.
	 */
	private void checkTipDialog() {
		if (PrefUtil.get_IS_CONTROL_CHANGE_CLICK_SHOW(this)) {
			showTipDialog(getResources().getString(R.string.control_change_tip_click), "我知道了");
			PrefUtil.save_IS_CONTROL_CHANGE_CLICK_SHOW(this, false);
		}
	}

	// 检查音标按钮的显示或者隐藏
	private void checkBtnShowOrHidd() {
	}

	/**
	 * Resets all four tabs to transparent and the normal colour with the marker hidden, then marks
	 * only the given tab.
	 */
	public void changeTopMenuBg(int position) {
		for (int i = 0; i < topMenuTvArray.length; i++) {
			topMenuTvArray[i].setBackgroundColor(getResources().getColor(
					R.color.transparent));
			topMenuTvArray[i].setTextColor(tabNormalTextColor);
			topMenuSelectIvArray[i].setVisibility(View.INVISIBLE);
		}
		// The selected tab uses one fixed colour resource in both day and night styles.
		topMenuTvArray[position].setTextColor(getResources().getColor(
				R.color.bottom_bar_text_color_select));
		topMenuSelectIvArray[position].setVisibility(View.VISIBLE);
	}

	/**
	 * Does nothing for the current page, because setCurrentItem would not fire onPageSelected and
	 * the flag would stay set. Otherwise the flag is stored before setCurrentItem, which reads it.
	 */
	public void toSelect(int position, boolean autoPlay) {
		if (flipperIndex == position) {// 当前就在这一页，就退出
			return;
		}
		changeTopMenuBg(position);
		flipperIndex = position;
		mChangeListener.setAutoPlay(autoPlay);
		playViePager.setCurrentItem(flipperIndex);
	}

	/**
	 * Stops at page 0 and never autoplays.
	 */
	public void toPre() {
		if (flipperIndex == 0) {// 已经是第一页，就退出
			return;
		}
		flipperIndex -= 1;
		changeTopMenuBg(flipperIndex);
		mChangeListener.setAutoPlay(false);
		playViePager.setCurrentItem(flipperIndex);
	}

	/**
	 * Stops at page 3; the caller decides whether the next page plays at once.
	 */
	public void toNext(boolean autoPlay) {
		if (flipperIndex == 3) {// 已经是最后一页，就退出
			return;
		}
		flipperIndex += 1;
		changeTopMenuBg(flipperIndex);
		mChangeListener.setAutoPlay(autoPlay);
		playViePager.setCurrentItem(flipperIndex);
	}

	/**
	 * Pauses once the dialog is showing. Confirm applies the loop setting, refreshes the speed
	 * label, sends message 8 for fonts and resumes playback if the dialog asks; cancel only
	 * resumes.
	 */
	private void showPopupWindow() {
		SetDialog mySetDialog = new SetDialog(this);
		mySetDialog.showPopupWindow(operateBtn);
		mySetDialog.setSetDialogListener(new SetDialog.SetDialogListener() {
			@Override
			public void doSetOk(boolean resumePlay, boolean loop) {
				mPlayerHandler.setLoop(loop);
				if (resumePlay) {
					sendPlayerMessage();
				}
				speedValueTv.setText(CommonUtil.getSpeedStr_listen(mContext));
				myHandler.sendEmptyMessage(8);
			}

			@Override
			public void doSetCancel(boolean resumePlay) {
				if (resumePlay) {
					sendPlayerMessage();
				}
			}
		});
		sendPauseMessage();
	}

	/**
	 * Reads the listening speed each time, so a speed changed in settings applies from the next
	 * tap or play.
	 */
	public void sendClickPlayerMessage(int progress) {
		operateShowPause();
		float speed = PrefUtil.get_PLAY_SPEED_LISTEN(JtbPlayerBooksActivity.this);
		mPlayerHandler.clickItemPlay(progress, speed);
	}

	public void sendPauseMessage() {
		operateShowPlay();
		mPlayerHandler.pause();
	}

	public void sendPlayerMessage() {
		operateShowPause();
		float speed = PrefUtil.get_PLAY_SPEED_LISTEN(JtbPlayerBooksActivity.this);
		mPlayerHandler.play(speed);
	}

	public void sendChangeSourceMessage() {
		mPlayerHandler.changePlaySource(filePath);
	}

	/**
	 * The first call passes the play-style setting (1 means true) to initData; later calls only
	 * swap the source file.
	 */
	public void startPlayerService() {
		if (isCreate) {
			boolean listenStyle = PrefUtil.get_PLAY_STYLE(mContext) == 1 ? true
					: false;
			mPlayerHandler.initData(filePath, listenStyle);
		} else {
			mPlayerHandler.changePlaySource(filePath);
		}
		isCreate = false;
	}

	/**
	 * Shows the play icon and sets the tag onClick reads as "paused".
	 */
	public void operateShowPlay() {
		operateBtn.setTag(TAG_BTN_PLAY);
		operateBtn.setImageResource(R.drawable.ic_play);
	}

	public void operateShowPause() {
		operateBtn.setTag(TAG_BTN_PAUSE);
		operateBtn.setImageResource(R.drawable.ic_pause);
	}

	/**
	 * Serves the four prebuilt page views, adding and removing them from the pager as pages come
	 * and go.
	 */
	class PlayerPageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		// 初始化position位置的界面
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = viewList.get(position);
			container.addView(view);
			return view;
		}

		// 销毁position位置的界面
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * Holds the autoplay flag for the next page change, since the pager's callback cannot carry
	 * it.
	 */
	class PlayerPagerChangeListener implements ViewPager.OnPageChangeListener {
		private boolean autoPlay;

		public boolean isAutoPlay() {
			return autoPlay;
		}

		public void setAutoPlay(boolean autoPlay) {
			this.autoPlay = autoPlay;
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		/**
		 * Empties and pauses the old page, detaches its adapter, switches mListView to the new
		 * page's list, then reloads. Syncing flipperIndex and the tab here also covers swipes,
		 * which skip toSelect.
		 */
		@Override
		public void onPageSelected(int position) {
			if (wordsList != null) {
				wordsList.clear();
			}
			if (listAdapter != null) {
				listAdapter.notifyDataSetChanged();
			}
			sendPauseMessage();
			mListView.setAdapter(null);
			flipperIndex = position;
			changeTopMenuBg(position);
			mListView = null;
			mListView = (ListView) viewList.get(position).findViewById(
					R.id.play_listview_item);
			changeFlipper(autoPlay);
			
		}

	}

	/**
	 * Style 0 and 1 load bundled fonts; any other value gives null, which leaves the default
	 * typeface. The English text size comes straight from preferences.
	 */
	public void changeFontAndSize() {
		int fontStyle = PrefUtil.get_PLAY_TEXT_FONT_STYLE(mContext);
		if (fontStyle == 0) {
			typeface = Typeface.createFromAsset(getAssets(),
					"font/segoeui.ttf");
		} else if (fontStyle == 1) {
			typeface = Typeface.createFromAsset(getAssets(), "font/genar.TTF");
		} else if (fontStyle == 2) {
			typeface = null;
		} else {
			typeface = null;
		}
		fontSize = PrefUtil.get_PLAY_TEXT_SIZE(mContext);
	}

	// 处理文件的载入.1.解密，2.时间选取
	public ArrayList<String> loadData() {
		// Page 0 is parsed by loadWords, which also collects phonetics; the other pages use
		// loadBook.
		ArrayList<String> list = null;
		if (flipperIndex == 0) {
			list = loadWords();
		} else {
			list = loadBook();
		}
		return list;
	}

	// 加载单词
	public ArrayList<String> loadWords() {
		ArrayList<String> list = new ArrayList<String>();
		// Replaced, not cleared, so a list already handed to the UI is never changed.
		parseTimeList = new ArrayList<Integer>();
		// The raw resource for the current page goes through jiemi, and the returned bytes are
		// read as UTF-8 lines.
		InputStream inputStream = getResources().openRawResource(getRawId());
		QueryTestActivity findOldOrNew = new QueryTestActivity("aaa");
		byte[] datas = findOldOrNew.jiemi(inputStream, this);
		ByteArrayInputStream bis = new ByteArrayInputStream(datas);
		InputStreamReader in = null;
		try {
			in = new InputStreamReader(bis, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		BufferedReader buffreader = new BufferedReader(in);
		boolean isYinbiaoRemark = false;
		// Phonetics are collected only while the list is empty, so the first word load fills it
		// and later loads keep it.
		if (wordsYinbiaoList.size() > 0) {
			isYinbiaoRemark = true;
		}

		try {
			StringBuffer sb = new StringBuffer();
			String line = null;
			int flag = 0;
			// The file alternates lines. Even lines hold "[time]word" with an optional trailing
			// "[phonetic]". Odd lines hold the translation. Each pair becomes one entry,
			// "word_____translation", and one parseTimeList value, so parseTimeList and list stay
			// index-aligned.
			while ((line = buffreader.readLine()) != null) {
				// Example: "[00:01.20]apple[x]" gives time "00:01.20", word "apple" and phonetic
				// "[x]". The next line is the translation, giving "apple_____" plus that line.
				if (flag % 2 == 0) {
					int start = line.indexOf("[");
					int end = line.indexOf("]");
					int yinbiaoStart = line.lastIndexOf("[");
					int yinbiaoEnd = line.lastIndexOf("]");
					Log.v("info", line);
					// With only one "[" on the line, all text after the time is the word and an
					// empty phonetic keeps the positions aligned.
					if (yinbiaoStart == start) {
						String time = line.substring(start + 1, end);
						String word = line.substring(end + 1);
						parseTimeList.add(timeToMsec(time));
						sb.append(word);
						if (!isYinbiaoRemark) {
							wordsYinbiaoList.add("");
						}
					} else {
						String time = line.substring(start + 1, end);// 时间
						String word = line.substring(end + 1, yinbiaoStart);// 单词
						parseTimeList.add(timeToMsec(time));
						sb.append(word);
						if (!isYinbiaoRemark) {
							String yinbiao = line.substring(yinbiaoStart,
									yinbiaoEnd + 1);// 音标
							wordsYinbiaoList.add(yinbiao);
						}
					}
				} else {
					list.add(sb.append("_____").append(line).toString());
					sb = new StringBuffer();
				}
				flag++;
			}
			// With an odd line count, the last word has no translation line and gets " ", so each
			// time still has a row.
			if (flag % 2 == 1) {
				list.add(sb.append("_____").append(" ").toString());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			buffreader.close();
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Same pairing as loadWords but without phonetics; a line without brackets is kept whole as
	 * the text.
	 */
	public ArrayList<String> loadBook() {
		ArrayList<String> list = new ArrayList<String>();
		parseTimeList = new ArrayList<Integer>();
		InputStream inputStream = getResources().openRawResource(getRawId());
		QueryTestActivity findOldOrNew = new QueryTestActivity("aaa");
		byte[] datas = findOldOrNew.jiemi(inputStream, this);
		ByteArrayInputStream bis = new ByteArrayInputStream(datas);
		InputStreamReader in = null;
		try {
			in = new InputStreamReader(bis, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		BufferedReader buffreader = new BufferedReader(in);
		try {
			StringBuffer sb = new StringBuffer();
			String line = null;
			int flag = 0;
			while ((line = buffreader.readLine()) != null) {
				if (flag % 2 == 0) {
					// A line without brackets keeps this default, which timeToMsec turns into -400
					// ms.
					String time = "00:00.00";
					String word = null;
					int start = line.indexOf("[");
					int end = line.indexOf("]");
					if (start != -1 && end != -1) {
						time = line.substring(start + 1, end);// 时间
						word = line.substring(end + 1);// 单词
						line = word;
					}
					parseTimeList.add(timeToMsec(time));
					sb.append(line);
				} else {
					list.add(sb.append("_____").append(line).toString());
					sb = new StringBuffer();
				}
				flag++;
			}
			if (flag % 2 == 1) {
				list.add(sb.append("_____").append(" ").toString());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			buffreader.close();
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Reads "mm:ss.cc", where the part after the dot counts hundredths. Example: "01:02.50" gives
	 * 60000 + 2000 + 500 - 400 = 62100 ms. Each start is moved 400 ms earlier.
	 */
	public int timeToMsec(String time) {
		int endSec = time.indexOf(":");
		int endHaimiao = time.indexOf(".");
		int minute = (Integer.valueOf(time.substring(0, endSec)));
		int second = (Integer.valueOf(time.substring(endSec + 1, endHaimiao)));
		int haimiao = (Integer.valueOf(time.substring(endHaimiao + 1))) * 10;
		return minute * 60 * 1000 + second * 1000 + haimiao - 400;
	}

	// 解密函数
	public String removeSecret(String yuanwen) {
		// Subtracts one from each character's value, so "bcd" becomes "abc".
		StringBuffer buffer = new StringBuffer();
		char[] c = yuanwen.toCharArray();// 密文转非密文
		for (int i = 0; i < c.length; i++) {
			c[i] = (char) (c[i] - 1);
			buffer.append(c[i] + "");
		}
		String mima = buffer.toString();
		return mima;
	}

	public String formatShowText(String text) {
		return text;
	}

	/**
	 * Only an incoming ring pauses playback; other call states are ignored.
	 */
	private class PhoneListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				sendPauseMessage();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Releases the player, stops call-state listening and unregisters the headphone receiver,
		// undoing what initView set up.
		if (mPlayerHandler != null) {
			mPlayerHandler.destory();
		}
		if (pListener != null) {
			TelephonyManager tpM = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			tpM.listen(pListener, PhoneStateListener.LISTEN_NONE);
		}
		if (erjiReceiver != null) {
			unregisterReceiver(erjiReceiver);
		}
		super.onDestroy();
	}

	// 注册广播接收者：注册入耳式耳机广播
	private void registerErjiReceiver() {
		// The noisy-audio broadcast is what lets erjiReceiver pause playback when headphones are
		// unplugged.
		IntentFilter filter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
		registerReceiver(erjiReceiver, filter);
	}

}
