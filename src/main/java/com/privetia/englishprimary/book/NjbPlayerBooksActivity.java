/*
 * Plays the audio for one textbook unit and shows its timed transcript in four swipeable tabs:
 * words, story, a third tab labelled "Cartoon" or "Sound", and other. Picking a tab sets
 * flipperIndex and builds a new audio path. A background thread then reads that tab's raw resource
 * into text rows and start times and posts the result to myHandler as message 100. The handler
 * swaps in the data and binds the tab's list view. Progress messages (201) from the player
 * highlight and scroll to the current row and count completed passes for the timed stop. Play and
 * pause calls go through PlayerHandler and always update the play/pause button first, so the
 * button's tag shows the current playback state.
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

/**
 * Holds all player and transcript state on the UI thread. Only loadData and the loaders it calls
 * run on a worker thread, and their results come back through myHandler.
 */
public class NjbPlayerBooksActivity extends BaseActivity implements
		View.OnClickListener {
	DataBaseHelper dbHelper;
	private int termIndex;// 课本册数
	private int unitIndex;// 课本单位序号
	private int flipperIndex;// 当前标签页,0:单词
	private ImageButton operateBtn;// 播放，暂停按钮
	private MyPlaySeekbar progressbar;// 进度条
	private TextView speedValueTv;// 播放速度显示
	private ListView mListView;// 单词列表
	/**
	 * Start time in milliseconds of each transcript row, in the same order as wordsList, so a row
	 * position is also an index into this list; it is replaced as a whole when message 100
	 * arrives.
	 */
	private ArrayList<Integer> timeList;// 每一条对应的开始时间
	/**
	 * Written by loadWords or loadBook while they run and read under loadLock in changeFlipper, so
	 * each posted time list belongs to the same load as its rows.
	 */
	private ArrayList<Integer> loadedTimeList;// 最近一次加载得到的时间
	private final Object loadLock = new Object();
	private PhoneListener phoneListener;
	private ArrayList<String> wordsList;// 单词列表数据
	private ArrayList<String> wordsYinbiaoList;// 音标数据
	private WordsListAdapter listAdapter;// 单词数据
	/**
	 * Row highlighted by getView; set from playback progress in message 201 and reset to 0 for
	 * each new tab.
	 */
	private int curPlayIndex;// 当前播放到的序号
	private String unitName;// 单元名称
	private String filePath;// 文件存放路径
	/**
	 * Lets the last-row check in message 201 count a pass only once: it is cleared when the last
	 * row is reached and set again once playback is back on row 0 or 1.
	 */
	private boolean isTimeRemark = true;
	private ImageButton setBtn;// 设置
	/**
	 * Added to termIndex only for the practice screen; the explain screen and the resource lookups
	 * use termIndex alone.
	 */
	private int termAddValue;// 二级目录添加的值
	/**
	 * Stored as the play button's tag; TAG_BTN_PLAY means the play icon is shown, so a tap should
	 * start playback.
	 */
	public String TAG_BTN_PLAY = "play";
	public String TAG_BTN_PAUSE = "pause";
	private ImageButton toPracticeBtn;// 做练习
	private ImageButton toExplainBtn;// 讲解
	private Typeface typeface;
	private int fontSize;
	private boolean autoPlayBook;
	private int normalTextColor;
	private int selectTextColor;
	private int tabSelectTextColor;
	private int tabSelectBgColor;
	private int tabNormalTextColor;
	private boolean night;
	private ImageView seekbarNightIv;
	/**
	 * Milliseconds of playback counted toward the timed stop, summed one full pass at a time in
	 * message 201 and reset to 0 when the stop fires.
	 */
	private long timeClock;
	private ViewPager playViePager;
	private ArrayList<View> viewList;
	private PlayerHandler mPlayerHandler;
	private PlayerPageAdapter mPagerAdapter;
	private PlayerPagerChangeListener mChangeListener;
	/**
	 * File-name letter for each tab, indexed by flipperIndex (0 to 3), used when building filePath
	 * in changeFlipper.
	 */
	private String[] prefixArray = { "a", "b", "c", "d" };
	private boolean clickAutoPlay;
	private int explainTextColor;

	private TextView topMenuTv01;
	private TextView topMenuTv02;
	private TextView topMenuTv03;
	private TextView topMenuTv04;

	private ImageView topMenuSelectIv01;
	private ImageView topMenuSelectIv02;
	private ImageView topMenuSelectIv03;
	private ImageView topMenuSelectIv04;

	/**
	 * The tab labels and underline images for the four tabs, indexed like flipperIndex so
	 * changeTopMenuBg can loop over them.
	 */
	private TextView[] topMenuTvArray = new TextView[4];
	private ImageView[] topMenuSelectIvArray = new ImageView[4];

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
	 * Sets up listeners, reads the unit from the intent extras and builds the four pages, then
	 * calls changeFlipper(false) to load tab 0 without playing. mListView, lineDrawable and the
	 * colours are assigned before that call because message 100 uses them.
	 */
	@SuppressWarnings("deprecation")
	public void initView() {
		// Keeps the screen on while this activity is visible so the transcript stays readable
		// during playback.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Pauses playback when a call rings; onDestroy removes this listener with LISTEN_NONE.
		TelephonyManager tpm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		phoneListener = new PhoneListener();
		tpm.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		// Pauses on ACTION_AUDIO_BECOMING_NOISY; the receiver is unregistered in onDestroy.
		registerErjiReceiver();
		dbHelper = new DataBaseHelper();
		dbHelper.open(this);
		// The extras must be present; termIndex picks the entry in the resource arrays of getRawId
		// and getExplainId, so it must be between 0 and 7.
		Bundle bundle = getIntent().getExtras();
		termIndex = bundle.getInt(Constant.EXTRA_TERM_INDEX);
		unitIndex = bundle.getInt(Constant.EXTRA_UNIT_INDEX);
		unitName = bundle.getString(Constant.EXTRA_UNIT_NAME);
		termAddValue = bundle.getInt("termAddValue");
		showStyleValue = PrefUtil.get_SHOW_STYLE_WORD(this);
		// Changing the display style keeps the first visible row, so the list does not jump back
		// to the top after notifyDataSetChanged.
		popupWindowShowStyle = new PopuwindowDialog() {
			@Override
			public void clickItem(int value) {
				// 改变单词显示的模式
				showStyleValue = value;
				// 记录当前显示在第几项
				int curitem = mListView.getFirstVisiblePosition();
				listAdapter.notifyDataSetChanged();
				// 刷新到原来的位置
				mListView.setSelection(curitem);
			}
		};
		popupWindowShowStyle.initChangeShowStyleView(this);
		speedValueTv = (TextView) findViewById(R.id.play_seekbar_speed_tv);
		speedValueTv.setOnClickListener(this);
		speedValueTv.setText(CommonUtil.getSpeedStr_listen(this));
		timeList = new ArrayList<Integer>();
		wordsList = new ArrayList<String>();
		wordsYinbiaoList = new ArrayList<String>();
		topMenuTv01 = (TextView) findViewById(R.id.play_books_topmenu_tv01);
		topMenuTv02 = (TextView) findViewById(R.id.play_books_topmenu_tv02);
		topMenuTv03 = (TextView) findViewById(R.id.play_books_topmenu_tv03);
		topMenuTv04 = (TextView) findViewById(R.id.play_books_topmenu_tv04);
		topMenuSelectIv01 = (ImageView) findViewById(R.id.play_books_topmenu_line01);
		topMenuSelectIv02 = (ImageView) findViewById(R.id.play_books_topmenu_line02);
		topMenuSelectIv03 = (ImageView) findViewById(R.id.play_books_topmenu_line03);
		topMenuSelectIv04 = (ImageView) findViewById(R.id.play_books_topmenu_line04);
		topMenuSelectIvArray[0] = topMenuSelectIv01;
		topMenuSelectIvArray[1] = topMenuSelectIv02;
		topMenuSelectIvArray[2] = topMenuSelectIv03;
		topMenuSelectIvArray[3] = topMenuSelectIv04;
		topMenuTvArray[0] = topMenuTv01;
		topMenuTvArray[1] = topMenuTv02;
		topMenuTvArray[2] = topMenuTv03;
		topMenuTvArray[3] = topMenuTv04;
		String[] titleArray;
		// Terms below 4 label the third tab "Cartoon", later terms "Sound"; only the label
		// differs, and the content still comes from prefix "c".
		if (termIndex < 4)
			titleArray = new String[] { "Word", "Story", "Cartoon", "Other" };
		else
			titleArray = new String[] { "Word", "Story", "Sound", "Other" };

		for (int i = 0; i < titleArray.length; i++) {
			topMenuTvArray[i].setText(titleArray[i]);
			topMenuTvArray[i].setOnClickListener(this);
		}
		flipperIndex = 0;
		progressbar = (MyPlaySeekbar) findViewById(R.id.play_books_seekbar);
		listAdapter = new WordsListAdapter();
		operateBtn = (ImageButton) findViewById(R.id.play_playorpause);
		setBtn = (ImageButton) findViewById(R.id.play_set);
		toExplainBtn = (ImageButton) findViewById(R.id.play_explain);
		toPracticeBtn = (ImageButton) findViewById(R.id.play_practice);
		checkBtnShowOrHidd();
		// Must run before the first load because message 100 sets lineDrawable as the list
		// divider.
		setChangeNightStyle();
		mPlayerHandler = new PlayerHandler(this, myHandler);
		// Makes the first startPlayerService call use initData; later calls only change the
		// source.
		isCreate = true;
		changeTopMenuBg(0);
		// All four pages inflate the same layout, so each page has its own list view with the same
		// id, looked up through viewList.
		LayoutInflater mLi = getLayoutInflater();
		/* listview */
		View view1 = mLi.inflate(R.layout.viewpager_lv, null);
		View view2 = mLi.inflate(R.layout.viewpager_lv, null);
		View view3 = mLi.inflate(R.layout.viewpager_lv, null);
		View view4 = mLi.inflate(R.layout.viewpager_lv, null);

		viewList = new ArrayList<View>();// 将要分页显示的View装入数组中
		viewList.add(view1);
		viewList.add(view2);
		viewList.add(view3);
		viewList.add(view4);

		mPagerAdapter = new PlayerPageAdapter();
		mChangeListener = new PlayerPagerChangeListener();
		// A programmatic setCurrentItem(0) does not autoplay; toSelect and toNext set this flag
		// before each tab change.
		mChangeListener.setAutoPlay(false);
		playViePager = (ViewPager) findViewById(R.id.play_viewpager);// 实例化ViewPager

		playViePager.setAdapter(mPagerAdapter);// 绑定Adapter
		playViePager.setCurrentItem(0);
		playViePager.setOnPageChangeListener(mChangeListener);// 设置监听事件

		operateShowPlay();
		setTopbarTitle(unitName);
		initButtonClickListener();
		changeFontAndSize();
		// Points at page 0's list so the first message 100 has a list to fill before any page
		// change event.
		mListView = (ListView) viewList.get(0).findViewById(
				R.id.play_listview_item);
		changeFlipper(false);
	}

	/**
	 * Picks day or night colours and the divider bitmap from night(). The seekbar overlay is made
	 * visible only in night mode and is not hidden again in the day branch.
	 */
	private void setChangeNightStyle() {
		night = night();
		View backView = (View) findViewById(R.id.play_layout);
		View bottom_bar_layout = (View) findViewById(R.id.play_bottombar_layout);
		if (night) {
			Bitmap bm = BitmapFactory.decodeResource(getResources(),
					R.drawable.line_dark);
			lineDrawable = new BitmapDrawable(bm);
			normalTextColor = getResources().getColor(
					R.color.dark_normal_text_color);
			selectTextColor = getResources().getColor(
					R.color.dark_select_text_color);
			int commonBg_white = getResources().getColor(R.color.dark_bg_color);
			backView.setBackgroundColor(commonBg_white);
			tabNormalTextColor = getResources().getColor(
					R.color.dark_normal_text_color);
			tabSelectTextColor = getResources().getColor(
					R.color.dark_select_text_color);
			tabSelectBgColor = getResources().getColor(R.color.dark_bg_color);
			seekbarNightIv = (ImageView) findViewById(R.id.seekbar_night_iv);
			seekbarNightIv.setVisibility(View.VISIBLE);
			explainTextColor = getResources().getColor(R.color.explain_color_night);
			int bottom = getResources().getColor(R.color.dark_bottom_color);
			bottom_bar_layout.setBackgroundColor(bottom);
		} else {
			Bitmap bm = BitmapFactory.decodeResource(getResources(),
					R.drawable.bg_line);
			lineDrawable = new BitmapDrawable(bm);
			normalTextColor = getResources()
					.getColor(R.color.common_txt_color);
			selectTextColor = getResources().getColor(R.color.textgreen);
			int commonBg_white = getResources().getColor(R.color.white);
			backView.setBackgroundColor(commonBg_white);
			tabNormalTextColor = getResources()
					.getColor(R.color.common_txt_color);
			tabSelectTextColor = getResources().getColor(R.color.black);
			tabSelectBgColor = getResources().getColor(R.color.commonbg_color);
			explainTextColor = getResources().getColor(R.color.explain_color_day);
			int bottom = getResources().getColor(R.color.bottom_bar_bg_color);
			bottom_bar_layout.setBackgroundColor(bottom);
		}
	}

	private boolean isCreate = true;
	private int showStyleValue = 0;

	// 改变目录
	public void changeFlipper(final boolean autoPlay) {
		// Built from tab prefix, term and unit, for example tab 1, term 2, unit 3 gives the root
		// prefix + "b2_3" + the file suffix.
		filePath = Constant.STORAGE_PATH_ROOT_PREFIX_X_NJB
				+ prefixArray[flipperIndex] + termIndex + "_" + unitIndex
				+ Constant.FILE_HOUZUI;
		// Resetting the row index means the first row is highlighted until progress messages
		// arrive for the new source.
		curPlayIndex = 0;
		// 初始化播放服务
		startPlayerService();
		// Resources are read and parsed off the UI thread; list views are only touched in message
		// 100 on the handler's thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<String> dataList;
				ArrayList<Integer> times;
				// loadData replaces loadedTimeList while it runs, so reading it inside the same
				// lock pairs this time list with this data list even when another load starts.
				synchronized (loadLock) {
					dataList = loadData();
					times = loadedTimeList;
				}
				Message m = new Message();
				m.what = 100;
				m.obj = times;
				Bundle b = new Bundle();
				b.putStringArrayList("datalist", dataList);
				b.putBoolean("autoplay", autoPlay);
				m.setData(b);
				myHandler.sendMessage(m);
			}
		}).start();
	}

	// 获取各标签页的加密文件
	public int getRawId() {
		// Each array holds the base resource for terms 0 to 7 of one tab.
		int[] rawArray1 = { R.raw.njb_unitbook_a00_00,
				R.raw.njb_unitbook_a01_00, R.raw.njb_unitbook_a02_00,
				R.raw.njb_unitbook_a03_00, R.raw.njb_unitbook_a04_00,
				R.raw.njb_unitbook_a05_00, R.raw.njb_unitbook_a06_00,
				R.raw.njb_unitbook_a07_00 };
		int[] rawArray2 = { R.raw.njb_unitbook_b00_00,
				R.raw.njb_unitbook_b01_00, R.raw.njb_unitbook_b02_00,
				R.raw.njb_unitbook_b03_00, R.raw.njb_unitbook_b04_00,
				R.raw.njb_unitbook_b05_00, R.raw.njb_unitbook_b06_00,
				R.raw.njb_unitbook_b07_00 };
		int[] rawArray3 = { R.raw.njb_unitbook_c00_00,
				R.raw.njb_unitbook_c01_00, R.raw.njb_unitbook_c02_00,
				R.raw.njb_unitbook_c03_00, R.raw.njb_unitbook_c04_00,
				R.raw.njb_unitbook_c05_00, R.raw.njb_unitbook_c06_00,
				R.raw.njb_unitbook_c07_00 };
		int[] rawArray4 = { R.raw.njb_unitbook_d00_00,
				R.raw.njb_unitbook_d01_00, R.raw.njb_unitbook_d02_00,
				R.raw.njb_unitbook_d03_00, R.raw.njb_unitbook_d04_00,
				R.raw.njb_unitbook_d05_00, R.raw.njb_unitbook_d06_00,
				R.raw.njb_unitbook_d07_00 };
		// The result is the term's base id plus unitIndex, so a unit's resource must have the id
		// exactly unitIndex past its term's base; for example term 1, unit 2 on tab 0 gives
		// R.raw.njb_unitbook_a01_00 + 2. An unknown tab returns -1.
		switch (flipperIndex) {
		case 0:
			return rawArray1[termIndex] + unitIndex;
		case 1:
			return rawArray2[termIndex] + unitIndex;
		case 2:
			return rawArray3[termIndex] + unitIndex;
		case 3:
			return rawArray4[termIndex] + unitIndex;
		}
		return -1;
	}

	/**
	 * Uses the same base-plus-unitIndex lookup for the grammar resource, independent of the
	 * current tab.
	 */
	private int getExplainId() {
		int[] rawArray1 = { R.raw.njb_grammer00_00, R.raw.njb_grammer01_00,
				R.raw.njb_grammer02_00, R.raw.njb_grammer03_00,
				R.raw.njb_grammer04_00, R.raw.njb_grammer05_00,
				R.raw.njb_grammer06_00, R.raw.njb_grammer07_00 };
		return rawArray1[termIndex] + unitIndex;
	}

	// 得到单词数据
	public ArrayList<String> loadData() {
		// Tab 0 uses the word parser, which also collects phonetics; every other tab uses the
		// plain line parser.
		if (flipperIndex == 0) {
			return loadWords();
		} else
			return loadBook();
	}

	Drawable lineDrawable = null;

	// 填充或刷新列表
	public void stuffFlipView(final ListView mListView) {
		// Rebinding the shared adapter to whichever list is current lets one WordsListAdapter
		// serve all four pages.
		mListView.setAdapter(listAdapter);
		initListListener(mListView);
	}

	/**
	 * Dispatches on msg.what: 8 reapplies font settings, 100 installs a finished load, 200
	 * replaces the rows, 201 reports playback position and 202 means playback ended.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case 8:
				changeFontAndSize();
				listAdapter.notifyDataSetChanged();
				break;
			case 100:
				// The time list arrives in obj and the rows arrive in the bundle; both come from
				// the same locked load in changeFlipper.
				timeList = (ArrayList<Integer>) msg.obj;
				stopProgressDialog();
				// 改变界面操作
				doChange();
				// 改变seekbar长度
				if (timeList.size() > 0) {
					// The seekbar range ends at the start time of the last row, not at the audio
					// length, so progress past that point is clamped by the bar.
					progressbar
							.setMax(timeList.get(timeList.size() - 1).intValue());
					progressbar.setProgress(0);
				}
				Bundle bd = msg.getData();
				wordsList = bd.getStringArrayList("datalist");
				autoPlayBook = bd.getBoolean("autoplay");
				// 设置分割线
				mListView.setDivider(lineDrawable);
				mListView.setDividerHeight(1);
				// 展示数据
				stuffFlipView(mListView);
				listAdapter.notifyDataSetChanged();
				// Playback starts only when the tab change requested it; otherwise the button is
				// reset to the play icon.
				if (autoPlayBook) {
					sendPlayerMessage();
				} else {
					operateShowPlay();
				}
				// The word-display tip is shown once; saving false stops it on later loads.
				if (PrefUtil.get_IS_FIRST_OPEN_PLAY_BOOK_X_RJB(mContext)) {
					String string = getResources().getString(
							R.string.book_word_show_tip);
					showTipDialog(string, "我知道了");
					PrefUtil.save_IS_FIRST_OPEN_PLAY_BOOK_X_RJB(mContext,
							false);
				}
				break;
			case 200:// 更新列表
				// When obj is null the list is emptied and not replaced, so the adapter shows zero
				// rows.
				if (wordsList.size() > 0)
					wordsList.clear();
				if (msg.obj != null)
					wordsList = (ArrayList<String>) msg.obj;
				listAdapter.notifyDataSetChanged();
				break;
			case 201:// 播放进度
				// The position in obj is compared against the millisecond start times in timeList.
				final int time = (Integer) msg.obj;
				progressbar.setProgress(time);
				// 重点说明：谨慎更改
				// 当time和当前时间-time小于1秒时更新列表
				for (int i = 0, size = timeList.size(); i < size; i++) {
					// A row matches when playback is 0 to 1000 ms past its start. With starts 0,
					// 3000 and 6000 and time 3400, only row 1 matches. If starts are closer than
					// one second, the loop keeps going and the later row wins.
					int subTime = time - timeList.get(i).intValue();
					if (subTime >= 0 && subTime <= 1000) {
						curPlayIndex = i;
						listAdapter.notifyDataSetChanged();
						// Row 0 forces the list back to the top when a pass restarts.
						if (curPlayIndex == 0)
							mListView.setSelection(0);

						// Back at the start of a pass, the timed-stop check is armed again.
						if (curPlayIndex < 2)
							isTimeRemark = true;

						// When the current row reaches the bottom visible row, the list scrolls so
						// about three more rows come into view.
						if (mListView != null
								&& curPlayIndex == mListView
										.getLastVisiblePosition()) {
							// 单词
							if (flipperIndex == 0) {
								if (mListView != null) {
										mListView
												.smoothScrollToPosition((curPlayIndex+3)>0?curPlayIndex+3:0);
								}
							} else if (mListView != null) {
								mListView.smoothScrollToPosition((curPlayIndex+3)>0?curPlayIndex+3:0);
							}
						}
						if (isTimeRemark) {
							// Reaching the last row counts as one finished pass.
							if (curPlayIndex == listAdapter.getCount()-1) {
								isTimeRemark = false;
								// 定时停止的分钟数
								int timeMinute = PrefUtil
										.get_PLAY_STOP_TIME(mContext);
								// A setting of -1 means the timed stop is off.
								if (timeMinute != -1) {
									if (timeList.size() > 0) {
										// 加上最后一个单词的时长
										timeClock += timeList.get(timeList
												.size() - 1) + 10000;
										// Each pass adds the last row's start time plus 10000 ms.
										// With a 5 minute setting (300000 ms) and a last row at
										// 50000 ms, every pass adds 60000, so playback pauses at
										// the end of the fifth pass.
										if (timeClock >= timeMinute * 60 * 1000) {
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
					}
				}
				break;
			// 播放完毕的消息
			case 202:
				// Style 0 plays once, so the button returns to the play icon; in loop mode (style
				// 1) it keeps showing pause.
				if (PrefUtil.get_PLAY_STYLE(mContext) == 0) {
					// 改变图片显示
					operateShowPlay();
				}
				break;
			}
		}
	};

	public void initListListener(ListView mListView) {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Uses the row position as an index into timeList, so playback starts from that
				// row's start time.
				int time = timeList.get(position).intValue();
				sendClickPlayerMessage(time);
			}
		});
	}

	// 到做题页
	public void gotoPractice() {
		sendPauseMessage();
		Bundle bundle = new Bundle();
		// Practice gets the term with termAddValue added, unlike the explain screen.
		bundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex + termAddValue);
		bundle.putInt(Constant.EXTRA_UNIT_INDEX, unitIndex);
		gotoActivity(bundle, PracticeActivity.class, false);
	}

	// 讲解
	public void gotoExplainShow() {
		sendPauseMessage();
		Bundle bundle = new Bundle();
		bundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
		bundle.putInt(Constant.EXTRA_UNIT_INDEX, unitIndex);
		bundle.putString(Constant.EXTRA_UNIT_NAME, unitName);
		// Passes the grammar resource id so the explain screen can open it directly.
		bundle.putInt(Constant.EXTRA_EXPLAIN_RAW_ID, getExplainId());
		gotoActivity(bundle, ExplainTabActivity.class, false);
	}

	// 按钮点击事件
	public void initButtonClickListener() {
		operateBtn.setOnClickListener(this);
		toPracticeBtn.setOnClickListener(this);
		toExplainBtn.setOnClickListener(this);
		setBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play_practice:// 做练习
			gotoPractice();
			break;
		case R.id.play_playorpause:// 播放或暂停
			// The tag set by operateShowPlay or operateShowPause decides the action, so the tag
			// must always match the icon.
			if (operateBtn.getTag().toString().equals(TAG_BTN_PLAY)) {
				sendPlayerMessage();
			} else {
				sendPauseMessage();
			}
			break;
		case R.id.play_set:// 设置
			showPopupWindow();
			break;
		case R.id.play_explain:// 听力讲解
			gotoExplainShow();
			break;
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
		default:
			break;
		}
	}

	/**
	 * 显示点击提示
	 */
	private void checkTipDialog() {
		// The control tip is shown once, after the first tab tap, and then turned off in
		// preferences.
		if (PrefUtil.get_IS_CONTROL_CHANGE_CLICK_SHOW(this)) {
			showTipDialog(getResources().getString(R.string.control_change_tip_click), "我知道了");
			PrefUtil.save_IS_CONTROL_CHANGE_CLICK_SHOW(this, false);
		}
	}

	// 更改顶部菜单背景色
	public void changeTopMenuBg(int index) {
		// Clears every tab first, so exactly one tab shows the select colour and underline
		// afterwards.
		for (int i = 0; i < topMenuTvArray.length; i++) {
			topMenuTvArray[i]
					.setBackgroundColor(getResources().getColor(
							R.color.transparent));
			topMenuTvArray[i].setTextColor(tabNormalTextColor);
			topMenuSelectIvArray[i].setVisibility(View.INVISIBLE);
		}
		topMenuTvArray[index].setTextColor(getResources().getColor(
				R.color.bottom_bar_text_color_select));
		topMenuSelectIvArray[index].setVisibility(View.VISIBLE);
	}

	public void toSelect(int index, boolean autoPlay) {
		// Tapping the current tab does nothing, so the tab is not reloaded or paused.
		if (flipperIndex == index)
			return;
		changeTopMenuBg(index);
		flipperIndex = index;
		// Must be set before setCurrentItem, because onPageSelected reads the flag when the page
		// changes.
		mChangeListener.setAutoPlay(autoPlay);
		playViePager.setCurrentItem(flipperIndex);
	}

	// 上一个
	public void toPre() {
		// Tab 0 is the first tab, so there is nothing to step back to.
		if (flipperIndex == 0)
			return;
		flipperIndex--;
		changeTopMenuBg(flipperIndex);
		mChangeListener.setAutoPlay(false);
		playViePager.setCurrentItem(flipperIndex);

	}

	// 下一个
	public void toNext(boolean autoPlay) {
		// Stops at tab 3, the last of the four pages.
		if (flipperIndex == 3)
			return;
		flipperIndex++;
		changeTopMenuBg(flipperIndex);
		mChangeListener.setAutoPlay(autoPlay);
		playViePager.setCurrentItem(flipperIndex);
	}

	/**
	 * Carries the autoplay choice from toSelect, toPre or toNext to the reload that follows a page
	 * change; swipes reuse whatever value was set last.
	 */
	class PlayerPagerChangeListener implements ViewPager.OnPageChangeListener {
		private boolean autoPlay;

		public boolean isAutoPlay() {
			return autoPlay;
		}

		// 是否自动播放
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

		@Override
		public void onPageSelected(int position) {
			// The old rows are cleared and refreshed before the list is detached, so the old page
			// does not show stale text while the new data loads.
			if (wordsList != null)
				wordsList.clear();
			if (listAdapter != null)
				listAdapter.notifyDataSetChanged();
			// Pauses before the source changes; changeFlipper then points the player at the new
			// tab's audio.
			sendPauseMessage();
			// Detaching the shared adapter from the old list stops that list from showing the new
			// tab's rows.
			mListView.setAdapter(null);
			flipperIndex = position;
			changeTopMenuBg(flipperIndex);
			mListView = null;
			// Every page has a list with the same id, so the lookup goes through the selected
			// page's view.
			mListView = (ListView) viewList.get(position).findViewById(
					R.id.play_listview_item);
			// Reloads data and audio for the new tab; the autoPlay flag decides whether message
			// 100 starts playback.
			changeFlipper(autoPlay);
		}

	}

	/**
	 * Serves the four pre-inflated pages from viewList; the key returned by instantiateItem is the
	 * view itself, which is why isViewFromObject compares by identity.
	 */
	class PlayerPageAdapter extends PagerAdapter {
		// 标签数量
		@Override
		public int getCount() {
			return viewList.size();
		}

		// 判断是否构建
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		// 销毁视界
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		// Object 是PagerAdapter内部的唯一标识
		// 创建视界
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = viewList.get(position);
			container.addView(view);
			return view;
		}
	}

	private PopuwindowDialog popupWindowShowStyle;

	private void showPopupWindow() {
		// The dialog is shown first and playback is paused right after; whether to resume is
		// decided in the two callbacks below.
		SetDialog setDialog = new SetDialog(this);
		setDialog.showPopupWindow(operateBtn);
		setDialog.setSetDialogListener(new SetDialog.SetDialogListener() {
			@Override
			public void doSetOk(boolean isAutoExplain, boolean isLoop) {
				// Loop mode is applied directly to the player; the speed is read from preferences
				// on the next play call.
				mPlayerHandler.setLoop(isLoop);
				if (isAutoExplain)
					sendPlayerMessage();
				speedValueTv.setText(CommonUtil
						.getSpeedStr_listen(mContext));
				// 改变显示字体和大小
				myHandler.sendEmptyMessage(8);
			}

			@Override
			public void doSetCancel(boolean isAutoExplain) {
				if (isAutoExplain)
					sendPlayerMessage();
			}
		});
		sendPauseMessage();
	}

	/**
	 * 点击列表运行
	 */
	public void sendClickPlayerMessage(int time) {
		operateShowPause();
		mPlayerHandler.clickItemPlay(time, PrefUtil.get_PLAY_SPEED_LISTEN(this));
	}

	/**
	 * 暂停运行
	 */
	public void sendPauseMessage() {
		operateShowPlay();
		mPlayerHandler.pause();
	}

	/**
	 * 重新运行
	 */
	public void sendPlayerMessage() {
		operateShowPause();
		mPlayerHandler.play(PrefUtil.get_PLAY_SPEED_LISTEN(this));
	}

	/**
	 * 改变运行的资源
	 */
	public void sendChangeSourceMessage() {
		mPlayerHandler.changePlaySource(filePath);
	}

	/**
	 * 初始化播放服务
	 */
	public void startPlayerService() {
		// The first call (isCreate true) sets up the player with the saved loop style, where style
		// 1 means loop; later tab changes only swap the audio path.
		if (isCreate) {
			boolean isLoop = PrefUtil.get_PLAY_STYLE(mContext) == 1 ? true
					: false;
			mPlayerHandler.initData(filePath, isLoop);
		} else {
			// 连续播放的时候改变播放音频的路径
			mPlayerHandler.changePlaySource(filePath);
		}
		isCreate = false;
	}

	// 显示播放按钮
	public void operateShowPlay() {
		// Changing the tag together with the icon keeps onClick's tag check in step with what the
		// user sees.
		operateBtn.setTag(TAG_BTN_PLAY);
		operateBtn.setImageResource(R.drawable.ic_play);
	}

	// 显示暂停按钮
	public void operateShowPause() {
		operateBtn.setTag(TAG_BTN_PAUSE);
		operateBtn.setImageResource(R.drawable.ic_pause);
	}

	private BroadcastReceiver erjiReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Audio becoming noisy, for example when headphones are unplugged, pauses playback.
			if (AudioManager.ACTION_AUDIO_BECOMING_NOISY
					.equals(intent.getAction())) {
				sendPauseMessage();
			}
		}
	};

	private void registerErjiReceiver() {
		IntentFilter filter = new IntentFilter(
				AudioManager.ACTION_AUDIO_BECOMING_NOISY);
		registerReceiver(erjiReceiver, filter);
	}

	private class PhoneListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String ignored) {
			switch (state) {
			case TelephonyManager.CALL_STATE_OFFHOOK: // 电话将要拨出和接通后...
				break;
			case TelephonyManager.CALL_STATE_RINGING: // 电话打来的时候...
				// Only an incoming ring pauses; taking or ending the call does not resume
				// playback.
				sendPauseMessage();
				break; // CAll_STATE_RINGING
			case TelephonyManager.CALL_STATE_IDLE: // 终止电话
				break;
			}
		}
	}

	// 改变字体和大小
	public void changeFontAndSize() {
		// Style 0 and style 1 load fonts from the assets; any other value leaves typeface null,
		// which keeps the default font.
		int fontStyle = PrefUtil.get_PLAY_TEXT_FONT_STYLE(mContext);
		if (fontStyle == 0) {

			// 微软 字体
			typeface = Typeface.createFromAsset(getAssets(),
					"font/segoeui.ttf");
		} else if (fontStyle == 1) {
			// 手绘
			typeface = Typeface
					.createFromAsset(getAssets(), "font/genar.TTF");
		} else if (fontStyle == 2) {
			// 系统默认
			typeface = null;
		} else {
			typeface = null;
		}
		fontSize = PrefUtil.get_PLAY_TEXT_SIZE(mContext);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Rows are strings of the form English + "_____" + Chinese; getCount returns 0 while wordsList
	 * is null.
	 */
	class WordsListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			if (wordsList == null) {
				return 0;
			}
			return wordsList.size();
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
		public View getView(int position, View convertView, final ViewGroup parent) {
			// Reuses the row view and its holder when convertView is given, so every field set
			// below must be set again on each call.
			ViewHolder viewHolder = null;
			View view = convertView;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				view = getLayoutInflater().inflate(R.layout.item_play_book_old,
						parent, false);
				view.setTag(viewHolder);
				// 列表项有两行文字
				viewHolder.textview_en = (TextView) view
						.findViewById(R.id.item_textview_english);
				viewHolder.textview_ch = (TextView) view
						.findViewById(R.id.item_textview_chinese);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.textview_en.setTypeface(typeface);
			viewHolder.textview_en.setTextSize(fontSize);

			viewHolder.textview_ch.setTypeface(typeface);
			viewHolder.textview_ch.setTextSize(fontSize - 2);
			// 高亮显示
			if (position == curPlayIndex) {
				// The current row uses the select colour on both lines; other rows use the normal
				// colour for English and the explain colour for Chinese.
				viewHolder.textview_en.setTextColor(selectTextColor);
				viewHolder.textview_ch.setTextColor(selectTextColor);
			} else {
				viewHolder.textview_en.setTextColor(normalTextColor);
				viewHolder.textview_ch.setTextColor(explainTextColor);
			}

			// 设置数据 初始化统一下标的显示值
			String showText = wordsList.get(position);
			// 英文
			String engText = "";
			// 中文
			String chText = "";
			viewHolder.textview_en.setVisibility(View.GONE);
			viewHolder.textview_ch.setVisibility(View.GONE);
			// Splits at the five-underscore marker: "cat_____x" gives "cat" and "x", since the
			// Chinese text starts at index + 5.
			int index = showText.indexOf("_____");
			engText = showText.substring(0, index);
			chText = showText.substring(index + 5);
			// 单词处理音标
			if (flipperIndex == 0) {
				// 音标添加
				engText = engText + " " + wordsYinbiaoList.get(position);
			}
			{
				viewHolder.textview_en.setVisibility(View.VISIBLE);
				viewHolder.textview_ch.setVisibility(View.VISIBLE);
			}
			// 设置显示数据
			if (showStyleValue == 0) {
				// Style 0 shows both lines, 1 shows English only and 2 shows Chinese only.
				viewHolder.textview_en.setVisibility(View.VISIBLE);
				viewHolder.textview_en.setText(engText);

				viewHolder.textview_ch.setVisibility(View.VISIBLE);
				viewHolder.textview_ch.setText(chText);
			} else if (showStyleValue == 1) {
				viewHolder.textview_en.setVisibility(View.VISIBLE);
				viewHolder.textview_en.setText(engText);

				viewHolder.textview_ch.setVisibility(View.GONE);
			} else if (showStyleValue == 2) {
				viewHolder.textview_en.setVisibility(View.GONE);

				viewHolder.textview_ch.setVisibility(View.VISIBLE);
				viewHolder.textview_ch.setText(chText);
			}
			return view;
		}

	}

	static class ViewHolder {
		TextView textview_en;// 英语
		TextView textview_ch;// 中文解释
	}

	// 单词数据
	public ArrayList<String> loadWords() {
		// Parses the word file as pairs of lines: an even line with "[mm:ss.xx]" and the English
		// text, then an odd line with the Chinese text.
		ArrayList<String> result = new ArrayList<String>();
		String line;
		ArrayList<Integer> timeList = new ArrayList<Integer>();
		// Publishes the new time list at once, so changeFlipper can read it under loadLock after
		// this method returns.
		loadedTimeList = timeList;
		// 加密文件
		InputStream is = getResources().openRawResource(getRawId());

		// The raw resource stream goes through jiemi, and the bytes it returns are read as UTF-8
		// text.
		byte[] b = new QueryTestActivity("aaa").jiemi(is, this);
		ByteArrayInputStream bii = new ByteArrayInputStream(b);
		InputStreamReader li = null;
		try {
			li = new InputStreamReader(bii, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		BufferedReader in = new BufferedReader(li);
		// 控制开关
		int i = 0;
		// 音标列表已有数据时不再添加
		int flipValue = wordsYinbiaoList.size() > 0 ? 1 : 0;
		try {
			StringBuffer sb = new StringBuffer();
			// Parsing ends at the first null from readLine; on an IOException the rows collected
			// so far are still returned.
			while ((line = in.readLine()) != null) {
				if (i % 2 == 0) {
					// 找到开头和结尾
					int firstNum = line.indexOf("[");
					int lastNum = line.indexOf("]");
					// A line with one bracket pair has no phonetic, so the first and last "[" are
					// at the same index; a second pair marks the phonetic.
					int firstYinbiao = line.lastIndexOf("[");
					int lastYinbiao = line.lastIndexOf("]");
					// 不带音标的单词
					if (firstYinbiao == firstNum) {
						// For "[00:01.20]cat" the time is "00:01.20" and the English text is
						// "cat".
						String time = line.substring(firstNum + 1, lastNum);
						String engText = line.substring(lastNum + 1);
						timeList.add(timeToMsec(time));
						sb.append(engText);
						if (flipValue == 0)
							wordsYinbiaoList.add("");
					} else {
						// 带音标的单词
						String time = line.substring(firstNum + 1, lastNum);
						// With a phonetic, the English text ends just before the second "[", and
						// the phonetic is kept with its brackets.
						String engText = line
								.substring(lastNum + 1, firstYinbiao);
						timeList.add(timeToMsec(time));
						sb.append(engText);
						// Phonetics are added only while wordsYinbiaoList is empty, so a later
						// reload keeps the first list; getView indexes it by row position.
						if (flipValue == 0) {
							String yinbiaoText = line.substring(firstYinbiao,
									lastYinbiao + 1);
							wordsYinbiaoList.add(yinbiaoText);
						}
					}
				} else {
					String chText = line;
					// Closes one row and starts a new buffer for the next English line.
					result.add(sb.append("_____").append(chText).toString());
					// 清空数据
					sb = new StringBuffer();
				}
				// 每两个添加一次;[单词 \n 中文解释]
				i++;
			}
			// 如果最后的数据不为偶数
			if (i % 2 == 1) {
				// A final English line without a Chinese line still becomes a row, with a single
				// space as its Chinese text, so rows and times stay the same length.
				String chText = " ";
				result.add(sb.append("_____").append(chText).toString());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			in.close();
			li.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	// 课文或对话
	public ArrayList<String> loadBook() {
		ArrayList<String> result = new ArrayList<String>();
		String line;
		ArrayList<Integer> timeList = new ArrayList<Integer>();
		// Same publishing rule as loadWords; this parser handles story and dialogue text without
		// phonetics.
		loadedTimeList = timeList;
		// 加密文件
		InputStream is = getResources().openRawResource(getRawId());
		byte[] b = new QueryTestActivity("aaa").jiemi(is, this);
		ByteArrayInputStream bii = new ByteArrayInputStream(b);
		InputStreamReader li = null;
		try {
			li = new InputStreamReader(bii, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		BufferedReader in = new BufferedReader(li);

		// 控制开关
		int i = 0;
		try {
			StringBuffer sb = new StringBuffer();
			while ((line = in.readLine()) != null) {
				if (i % 2 == 0) {
					// 找到开头和结尾
					int firstIndex = line.indexOf("[");
					int lastIndex = line.indexOf("]");
					String time;
					// A line without brackets gets the default time "00:00.00", which timeToMsec
					// turns into -400, and the whole line is kept as text.
					if (firstIndex != -1 && lastIndex != -1) {
						time = line.substring(firstIndex + 1, lastIndex);
						line = line.substring(lastIndex + 1);
					} else {
						// 无时间时使用默认值
						time = "00:00.00";
					}
					timeList.add(timeToMsec(time));
					sb.append(line);
				} else {
					String chText = line;
					result.add(sb.append("_____").append(chText).toString());
					sb = new StringBuffer();
				}
				i++;
			}
			if (i % 2 == 1) {
				String chText = " ";
				result.add(sb.append("_____").append(chText).toString());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			in.close();
			li.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	// 将时间(xx:xx.xx)转换为毫秒
	public int timeToMsec(String time) {
		// Converts "mm:ss.xx" to milliseconds minus 400, for example "01:02.50" gives 60000 + 2000
		// + 500 - 400 = 62100. Input without ":" or "." makes substring or valueOf throw.
		int index = time.indexOf(":");
		int index2 = time.indexOf(".");
		int value = Integer.valueOf(time.substring(0, index)) * 60 * 1000
				+ Integer.valueOf(time.substring(index + 1, index2)) * 1000
				+ Integer.valueOf(time.substring(index2 + 1)) * 10 - 400;
		return value;
	}

	public String removeSecret(String value) {
		StringBuffer buffer = new StringBuffer();
		// 每个字符减一
		char[] ss = value.toCharArray();
		for (int i = 0; i < ss.length; i++) {
			buffer.append((char) (ss[i] - 1) + "");
		}
		return buffer.toString();
	}

	@Override
	protected void onDestroy() {
		// Releases the player, the noisy-audio receiver and the phone listener, in that order,
		// before the activity ends.
		if (mPlayerHandler != null)
			mPlayerHandler.destory();
		if (erjiReceiver != null)
			unregisterReceiver(erjiReceiver);
		if (phoneListener != null)
			((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
					.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}

	public void doChange() {
	}

	private void checkBtnShowOrHidd() {
	}

	public void gotoNewword() {
	}

	public String formatShowText(String text) {
		return text;
	}
}
