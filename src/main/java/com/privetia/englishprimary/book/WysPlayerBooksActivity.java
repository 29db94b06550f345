/*
 * Plays a unit's audio while showing its text as a list whose current line is highlighted, on
 * three swipeable pages that each load a different raw text resource. Any page change (tab tap,
 * toPre/toNext or swipe) reaches onPageSelected, which pauses playback, points the player at the
 * page's file and starts a worker thread that reads and parses that page's resource. The parsed
 * rows and their start times come back to the main thread as message 100 on myHandler, which
 * rebinds the list. Messages 201 carry the playback position, move the highlight and drive the
 * optional stop timer. Calls, headphone unplugging and the settings dialog pause through
 * sendPauseMessage, which keeps the play button's tag in step with the player.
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

public class WysPlayerBooksActivity extends BaseActivity implements View.OnClickListener {

	private PlayerHandler mPlayerHandler;

	private String filePath;
	private ArrayList<String> wordsList;
	private ArrayList<Integer> timeList;
	/**
	 * Only loadWords fills this, and only while it is empty, so it keeps the bracketed suffix of
	 * each row from the first load of page 0; getView reads it by row position on page 0 only.
	 */
	private ArrayList<String> wordsYinbiaoList;// 如果是单词的话就存这一条数据，句子的话为空

	private int termIndex;
	private int unitIndex;
	private String unitName;
	/**
	 * Row that getView highlights; changeFlipper resets it to 0 on every page load and message 201
	 * moves it as playback advances.
	 */
	private int curPlayIndex;

	private Typeface typeface;
	private int fontSize;
	private int normalTextColor;// 普通文本颜色
	private int selectTextColor;// 选中文本颜色
	private int explainTextColor;//提示文本颜色
	private int tabNormalTextColor;
	private int tabSelectTextColor;
	private int tabSelectBgColor;
	private TextView speedValueTv;// 播放速度
	// 顶部导航
	private TextView topMenuTv01, topMenuTv02, topMenuTv03;
	private ImageView topMenuSelectIv01, topMenuSelectIv02, topMenuSelectIv03;

	DataBaseHelper dbHelper;
	
	private boolean night;
	private MyPlaySeekbar progressbar;// 进度条
	private ListView mListView;
	private WordsListAdapter listAdapter;
	private ImageButton operateBtn;
	private ImageButton setBtn;
	private ImageButton toPracticeBtn;
	private ImageButton toExplainBtn;

	/**
	 * Letter put into the file path for the page whose flipperIndex matches the array index, so
	 * there must be one entry per page.
	 */
	private String[] prefixArray = new String[] { "a", "b", "c" };
	private TextView[] topMenuTvArray = new TextView[3];
	private ImageView[] topMenuSelectIvArray = new ImageView[3];
	private int playVersionIndex;
	private int flipperIndex;// viewpager的显示页
	Drawable lineDrawable = null;
	/**
	 * While true, startPlayerService initialises the player instead of only changing its source;
	 * the first call clears it.
	 */
	private boolean isCreate = true;
	/**
	 * Read by getView on every row; changing it needs only a list refresh, not a reload.
	 */
	private int showStyleValue = 0;// 显示样式，默认为0：全部显示，1：英文显示，2：中文显示
	/**
	 * Added to termIndex only when opening practice; the explain screen gets the plain termIndex.
	 */
	private int termAddValue;// 跳转到练习时学期索引的增加值
	private boolean autoPlayBook;

	/**
	 * Values stored as operateBtn's tag; onClick compares the tag with TAG_BTN_PLAY to choose play
	 * or pause, so the two strings must differ.
	 */
	public String TAG_BTN_PLAY = "play";
	public String TAG_BTN_PAUSE = "pause";

	private boolean clickAutoPlay;

	private PlayerPagerChangeListener mChangeListener;//viewpager滑动监听器
	private PlayerPageAdapter mPagerAdapter;//viewpager适配器
	private ViewPager playViePager;
	private ArrayList<View> viewList;//滑动list集合
	
	private PopuwindowDialog popupWindowShowStyle;

	private PhoneListener phoneListener;
	/**
	 * Held by the worker thread around loadData and its read of loadedTimeList, so the time list
	 * it sends was built by the same load as the rows.
	 */
	private final Object loadLock = new Object();
	/**
	 * Replaced by loadWords or loadBook on the worker thread; the main thread gets it only through
	 * the message 100 bundle.
	 */
	private ArrayList<Integer> loadedTimeList;

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_books_wys);
		Log.v("info", "play activity create");
		initView();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void initView() {
		// Keeps the screen on for as long as this window is shown, so playback and the highlight
		// stay visible.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The listener pauses playback when a call rings; onDestroy detaches it with LISTEN_NONE.
		phoneListener = new PhoneListener();
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);

		// erjiReceiver is set by a field initialiser, so it already exists here; onDestroy
		// unregisters it.
		registerErjiReceiver();
		dbHelper = new DataBaseHelper(); // 数据库连接
		dbHelper.open(this);

		// The launching intent must carry these extras, since every value below is read from this
		// bundle without a null check.
		Bundle bundle = this.getIntent().getExtras();
		termIndex = bundle.getInt(Constant.EXTRA_TERM_INDEX);
		unitIndex = bundle.getInt(Constant.EXTRA_UNIT_INDEX);
		unitName = bundle.getString(Constant.EXTRA_UNIT_NAME);
		termAddValue = bundle.getInt("termAddValue");
		
		/**
		 * 加载显示样式
		 */
		showStyleValue = PrefUtil.get_SHOW_STYLE_WORD(this);
		// The chosen style is applied by refreshing the adapter; the first visible row is saved
		// first and restored after, so the list does not jump.
		popupWindowShowStyle = new PopuwindowDialog() {		
			@Override
			public void clickItem(int showStyleValue) {
				WysPlayerBooksActivity.this.showStyleValue = showStyleValue;
				int pos = mListView.getFirstVisiblePosition();
				listAdapter.notifyDataSetChanged();	
				mListView.setSelection(pos);			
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
		topMenuSelectIv01 = (ImageView) findViewById(R.id.play_books_topmenu_line01);
		topMenuSelectIv02 = (ImageView) findViewById(R.id.play_books_topmenu_line02);
		topMenuSelectIv03 = (ImageView) findViewById(R.id.play_books_topmenu_line03);
		topMenuSelectIvArray[0] = topMenuSelectIv01;
		topMenuSelectIvArray[1] = topMenuSelectIv02;
		topMenuSelectIvArray[2] = topMenuSelectIv03;
		topMenuTvArray[0] = topMenuTv01;
		topMenuTvArray[1] = topMenuTv02;
		topMenuTvArray[2] = topMenuTv03;

		// 分别为词汇、第1课、第2课
		String[] menuArray = new String[] { "word", "unit1", "unit2"};

		for (int i = 0; i < menuArray.length; i++) {
			topMenuTvArray[i].setText(menuArray[i]);
			topMenuTvArray[i].setOnClickListener(this);
		}

		playVersionIndex = (Integer) bundle.getInt("versionPage");
		if (playVersionIndex == 11) {
			String[] unitArray = new String[] { "课文1", "课文2", "课文3"};
		}

		flipperIndex = 0;

		progressbar = (MyPlaySeekbar) findViewById(R.id.play_books_seekbar);

		listAdapter = new WordsListAdapter();

		operateBtn = (ImageButton) findViewById(R.id.play_playorpause);
		setBtn = (ImageButton) findViewById(R.id.play_set);
		toExplainBtn = (ImageButton) findViewById(R.id.play_explain);
		toPracticeBtn = (ImageButton) findViewById(R.id.play_practice);
		checkBtnShowOrHidd();

		setChangeNightStyle();

		// Must exist before changeFlipper at the end of this method, which reaches it through
		// startPlayerService.
		mPlayerHandler = new PlayerHandler(this, myHandler);

		// Makes the first startPlayerService call use initData rather than changePlaySource.
		isCreate = true;
		changeTopMenuBg(0);
		
		/*
		 * viewpager页面
		 */
		LayoutInflater inflater = getLayoutInflater();
		View view01 = inflater.inflate(R.layout.viewpager_lv, null);
		View view02 = inflater.inflate(R.layout.viewpager_lv, null);
		View view03 = inflater.inflate(R.layout.viewpager_lv, null);
		viewList = new ArrayList<>();
		viewList.add(view01);
		viewList.add(view02);
		viewList.add(view03);
		mPagerAdapter = new PlayerPageAdapter();
		mChangeListener = new PlayerPagerChangeListener();
		// The first page is not loaded by onPageSelected: the listener is attached only after
		// setCurrentItem(0), so changeFlipper is called directly at the end instead.
		mChangeListener.setAutoPlay(false);
		
		playViePager = (ViewPager) findViewById(R.id.play_viewpager);
		playViePager.setAdapter(mPagerAdapter);
		playViePager.setCurrentItem(0);
		playViePager.setOnPageChangeListener(mChangeListener);
		
		operateShowPlay();
		
		setTopbarTitle(unitName);
		initButtonClickListener();
		changeFontAndSize();

		// Must be bound before changeFlipper, because message 100 sets the divider and adapter on
		// mListView.
		mListView = (ListView) viewList.get(0).findViewById(R.id.play_listview_item);
		changeFlipper(false);
	}

	/**
	 * 设置夜间模式显示效果
	 */
	private ImageView seekbarNightIv;
	/**
	 * Sets text and tab colours, backgrounds and the list divider drawable for night or day mode;
	 * message 100 later applies lineDrawable as the divider.
	 */
	private void setChangeNightStyle() {
		night = night();
		View mVFullBg = findViewById(R.id.play_layout);
		View playerLayout = findViewById(R.id.play_bottombar_layout);
		if (night) { // note night mode here
			Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.line_dark);
			lineDrawable = new BitmapDrawable(bitmap);

			normalTextColor = getResources().getColor(R.color.dark_normal_text_color);
			selectTextColor = getResources().getColor(R.color.dark_select_text_color);
			mVFullBg.setBackgroundColor(getResources().getColor(R.color.dark_bg_color));

			tabNormalTextColor = getResources().getColor(R.color.dark_normal_text_color);
			tabSelectTextColor = getResources().getColor(R.color.dark_select_text_color);
			tabSelectBgColor=getResources().getColor(R.color.dark_bg_color);
			
			seekbarNightIv = (ImageView)findViewById(R.id.seekbar_night_iv);
			seekbarNightIv.setVisibility(View.VISIBLE);
			explainTextColor=getResources().getColor(R.color.explain_color_night);
			playerLayout.setBackgroundColor(getResources().getColor(R.color.dark_bottom_color));			
		} else {
			Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.bg_line);
			lineDrawable = new BitmapDrawable(bitmap);

			normalTextColor = getResources().getColor(R.color.common_txt_color);
			selectTextColor = getResources().getColor(R.color.textgreen);
			mVFullBg.setBackgroundColor(getResources().getColor(R.color.white));

			tabNormalTextColor = getResources().getColor(R.color.common_txt_color);
			tabSelectTextColor = getResources().getColor(R.color.black);
			tabSelectBgColor=getResources().getColor(R.color.commonbg_color);
			explainTextColor=getResources().getColor(R.color.explain_color_day);
			playerLayout.setBackgroundColor(getResources().getColor(R.color.bottom_bar_bg_color));
		}
	}	

	public void changeFlipper(boolean autoPlay) {
		// For flipperIndex 1, termIndex 2 and unitIndex 3 the name part is "b2_3", between the
		// storage prefix and the file suffix.
		filePath = Constant.STORAGE_PATH_ROOT_PREFIX_X_WYS + prefixArray[flipperIndex] + termIndex + "_" + unitIndex + Constant.FILE_HOUZUI;

		// Reset before loading so the highlight starts at the first row of the new page.
		curPlayIndex = 0;
		startPlayerService();
		final boolean autoPlayBook = autoPlay;

		// Parsing runs off the main thread; the results travel in a Bundle so the main thread
		// never touches the worker's lists until message 100 arrives.
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<String> tempList;
				ArrayList<Integer> tempTimeList;
				synchronized (loadLock) {
					tempList = loadData();
					tempTimeList = loadedTimeList;
				}
				// 在子线程中处理数据
				Message msg = new Message();
				msg.what = 100;
				Bundle bd = new Bundle();
				bd.putStringArrayList("datalist", tempList);
				bd.putBoolean("autoplay", autoPlayBook);
				bd.putIntegerArrayList("timelist", tempTimeList);
				msg.setData(bd);
				myHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * The base id of the term's "_00" resource is picked by page and termIndex, then unitIndex is
	 * added, so a term's unit resources must have consecutive raw ids. For example flipperIndex 2
	 * and termIndex 1 give R.raw.wys_unitbook_c01_00 + unitIndex. termIndex must be 0 to 7; any
	 * page index other than 0 to 2 yields -1.
	 */
	public int getRawId() {
		int[] bookArray = new int[] { R.raw.wys_unitbook_a00_00, R.raw.wys_unitbook_a01_00, R.raw.wys_unitbook_a02_00, R.raw.wys_unitbook_a03_00, R.raw.wys_unitbook_a04_00, R.raw.wys_unitbook_a05_00, R.raw.wys_unitbook_a06_00, R.raw.wys_unitbook_a07_00 };
		int[] bookArray01 = new int[] { R.raw.wys_unitbook_b00_00, R.raw.wys_unitbook_b01_00, R.raw.wys_unitbook_b02_00, R.raw.wys_unitbook_b03_00, R.raw.wys_unitbook_b04_00, R.raw.wys_unitbook_b05_00, R.raw.wys_unitbook_b06_00, R.raw.wys_unitbook_b07_00 };
		int[] bookArray02 = new int[] { R.raw.wys_unitbook_c00_00, R.raw.wys_unitbook_c01_00, R.raw.wys_unitbook_c02_00, R.raw.wys_unitbook_c03_00, R.raw.wys_unitbook_c04_00, R.raw.wys_unitbook_c05_00, R.raw.wys_unitbook_c06_00, R.raw.wys_unitbook_c07_00 };
		switch (flipperIndex) {
		case 0:// 音标单词
			return bookArray[termIndex] + unitIndex;
		case 1:
			return bookArray01[termIndex] + unitIndex;
		case 2:
			return bookArray02[termIndex] + unitIndex;
		default:
			return -1;
		}
	}


	/**
	 * Same lookup as getRawId on one fixed table, used for the resource id passed to the explain
	 * screen.
	 */
	private int getExplainId() {
		int[] bookArray01 = new int[] { R.raw.wys_grammer00_00, R.raw.wys_grammer01_00, R.raw.wys_grammer02_00, R.raw.wys_grammer03_00, R.raw.wys_grammer04_00, R.raw.wys_grammer05_00, R.raw.wys_grammer06_00, R.raw.wys_grammer07_00 };
		return bookArray01[termIndex] + unitIndex;
	}

public void stuffFlipView(ListView lv) {
	lv.setAdapter(listAdapter);
	initListListener(lv);
}

public void initListListener(ListView lv) {
	lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			// Row position maps straight to its start time, so timeList and the adapter's rows
			// must be in the same order and of the same length.
			sendClickPlayerMessage(timeList.get(position));
		}
	});
}

public void gotoPractice() {// 跳转到练习
	// Pauses before leaving, so audio does not keep playing under the practice screen.
	sendPauseMessage();
	Bundle bd = new Bundle();
	bd.putInt(Constant.EXTRA_TERM_INDEX, termIndex + termAddValue);
	bd.putInt(Constant.EXTRA_UNIT_INDEX, unitIndex);
	gotoActivity(bd, PracticeActivity.class, false);
}



public void gotoExplainShow() {// 跳转到讲解
	sendPauseMessage();
	Bundle bd = new Bundle();
	bd.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
	bd.putInt(Constant.EXTRA_UNIT_INDEX, unitIndex);
	bd.putString(Constant.EXTRA_UNIT_NAME, unitName);
	bd.putInt(Constant.EXTRA_EXPLAIN_RAW_ID, getExplainId());
	gotoActivity(bd, ExplainTabActivity.class, false);
}

public void initButtonClickListener() {
	operateBtn.setOnClickListener(this);
	toPracticeBtn.setOnClickListener(this);
	toExplainBtn.setOnClickListener(this);
	setBtn.setOnClickListener(this);
}

// 设置按钮点击监听器
@Override
public void onClick(View v) {
	switch (v.getId()) {
	case R.id.play_set:// 设置
		showPopupWindow();
		break;
	case R.id.play_explain:
		gotoExplainShow();
		break;
	case R.id.play_playorpause:// 播放或暂停

		// The tag, not the player, decides the action; operateShowPlay and operateShowPause keep
		// it matched to the icon.
		if (operateBtn.getTag().toString().equals(TAG_BTN_PLAY)) {
			sendPlayerMessage();
		} else {
			sendPauseMessage();
		}
		break;
	// 词汇、第1课、第2课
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
	case R.id.play_practice:// 开始测试
		gotoPractice();
		break;
	default:
		break;

	}
}

private void checkTipDialog() {
	// The tip is shown only once: the preference is cleared right after showing it.
	if (PrefUtil.get_IS_CONTROL_CHANGE_CLICK_SHOW(this)) {
		showTipDialog(getResources().getString(R.string.control_change_tip_click), "我知道了");
		PrefUtil.save_IS_CONTROL_CHANGE_CLICK_SHOW(this, false);
	}
}

/**
 * Uses only its argument, not the field of the same name, so it can be called before flipperIndex
 * is updated.
 */
public void changeTopMenuBg(int flipperIndex) {
	for (int i = 0; i < topMenuTvArray.length; i++) {
		topMenuTvArray[i].setBackgroundColor(getResources().getColor(R.color.transparent));
		topMenuTvArray[i].setTextColor(tabNormalTextColor);
		topMenuSelectIvArray[i].setVisibility(View.INVISIBLE);
	}
	topMenuTvArray[flipperIndex].setTextColor(getResources().getColor(R.color.bottom_bar_text_color_select));
	topMenuSelectIvArray[flipperIndex].setVisibility(View.VISIBLE);
}

// 点击topmenu切换
public void toSelect(int index, boolean autoPlay) {
	// Tapping the current tab does nothing, so the page is not reloaded.
	if (flipperIndex == index) {
		return;
	}
	changeTopMenuBg(index);
	flipperIndex = index;
	mChangeListener.setAutoPlay(autoPlay);
	// Changing the pager's item fires onPageSelected, which does the actual reload with the
	// autoPlay flag set just above.
	playViePager.setCurrentItem(flipperIndex);
}

public void toPre() {
	// Stops at the first page; toNext likewise stops at the last tab index.
	if (flipperIndex == 0) {
		return;
	}
	flipperIndex--;
	changeTopMenuBg(flipperIndex);
	mChangeListener.setAutoPlay(false);
	playViePager.setCurrentItem(flipperIndex);
}

public void toNext(boolean autoPlay) {
	if (flipperIndex >= topMenuTvArray.length - 1) {
		return;
	}
	flipperIndex++;
	changeTopMenuBg(flipperIndex);
	mChangeListener.setAutoPlay(autoPlay);
	playViePager.setCurrentItem(flipperIndex);
}

private void checkBtnShowOrHidd(){
	
}

// 参数设置PopupWindow
private void showPopupWindow() {
	// The dialog is shown first and playback paused afterwards; each listener callback resumes
	// only when its isPlay argument is true.
	SetDialog setDialog = new SetDialog(this);
	setDialog.showPopupWindow(operateBtn);
	setDialog.setSetDialogListener(new SetDialog.SetDialogListener() {

		@Override
		public void doSetOk(boolean isPlay, boolean isLoop) {
			mPlayerHandler.setLoop(isLoop);
			if (isPlay) {
				sendPlayerMessage();
			}
			speedValueTv.setText(CommonUtil.getSpeedStr_listen(mContext));
			// Message 8 reloads the typeface and size from preferences and redraws the rows.
			myHandler.sendEmptyMessage(8);
		}

		@Override
		public void doSetCancel(boolean isPlay) {
			if (isPlay) {
				sendPlayerMessage();
			}
		}

	});
	sendPauseMessage();
}

public String formatShowText(String str) {
	return str;
}

public void gotoNewword() {
	
}

// 点击listview某项播放
public void sendClickPlayerMessage(int recNum) {
	// The button switches to pause at once, before the player starts from the row's time at the
	// saved speed.
	operateShowPause();
	mPlayerHandler.clickItemPlay(recNum, PrefUtil.get_PLAY_SPEED_LISTEN(this));
}

// 暂停发送
public void sendPauseMessage() {
	operateShowPlay();
	mPlayerHandler.pause();
}

// 播放发送
public void sendPlayerMessage() {
	operateShowPause();
	mPlayerHandler.play(PrefUtil.get_PLAY_SPEED_LISTEN(this));
}

public void sendChangeSourceMessage() {
	mPlayerHandler.changePlaySource(filePath);
}

public void startPlayerService() {
	// The first call sets up the player with the loop mode from preferences (style 1 means loop);
	// later calls only swap the source file.
	if (isCreate) {
		boolean isLoop = PrefUtil.get_PLAY_STYLE(mContext) == 1;
		mPlayerHandler.initData(filePath, isLoop);
	} else {
		mPlayerHandler.changePlaySource(filePath);
	}	
	isCreate = false;
}

public void operateShowPlay() {
	operateBtn.setTag(TAG_BTN_PLAY);
	operateBtn.setImageResource(R.drawable.ic_play);
}

public void operateShowPause() {
	operateBtn.setTag(TAG_BTN_PAUSE);
	operateBtn.setImageResource(R.drawable.ic_pause);
}

Handler myHandler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
		// All cases run on the main thread, so they may touch the views and the lists that getView
		// reads.
		switch (msg.what) {
		case 100:// 翻页时处理的逻辑
			stopProgressDialog();
			doChange();
			Bundle bd = msg.getData();
			timeList = bd.getIntegerArrayList("timelist");
			// The seekbar's maximum is the last row's start time, not the track length; with no
			// rows the old maximum stays.
			if (timeList.size() > 0) {
				progressbar.setMax(timeList.get(timeList.size() - 1));
				progressbar.setProgress(0);
			}
			wordsList = bd.getStringArrayList("datalist");
			autoPlayBook = bd.getBoolean("autoplay");
			mListView.setDivider(lineDrawable);
			mListView.setDividerHeight(1);
			stuffFlipView(mListView);
			listAdapter.notifyDataSetChanged();
			// Autoplay comes from the page change that asked for the load, so tab taps and swipes
			// load paused.
			if (autoPlayBook) {
				sendPlayerMessage();
			} else {
				operateShowPlay();
			}
			
			// First-open tip, shown once and then turned off in preferences.
			if(PrefUtil.get_IS_FIRST_OPEN_PLAY_BOOK_X_RJB(mContext)){
				showTipDialog(getResources().getString(R.string.book_word_show_tip), "我知道了");
				PrefUtil.save_IS_FIRST_OPEN_PLAY_BOOK_X_RJB(mContext, false);
			}
			
			break;
		case 201:// 播放进度更新
			// A row becomes current when the position is 0 to 1000 ms past its start. With times
			// 0, 3000 and 7000 and a position of 3500, row 0 is 3500 past (skipped) and row 1 is
			// 500 past, so row 1 is highlighted.
			int truePos = (int) msg.obj;
			progressbar.setProgress(truePos);
			for (int i = 0; i < timeList.size(); i++) {
				int compareNum = truePos - timeList.get(i);
				if (compareNum < 0 || compareNum > 1000) {
					continue;
				}
				curPlayIndex = i;
				listAdapter.notifyDataSetChanged();
				if (curPlayIndex == 0) {
					mListView.setSelection(0);
				}
				// 处理除最后一个的所有循环切换
				if (curPlayIndex < 2) {
					isTimeRemark = true;
				}
				// When the current row is the last one visible, the list scrolls ahead three rows
				// so upcoming lines stay on screen.
				if (mListView != null && curPlayIndex == mListView.getLastVisiblePosition()) {
					if (flipperIndex == 0) {// 列表
						if (mListView != null) {
							mListView.smoothScrollToPosition(curPlayIndex + 3);
						}
					} else {
						if (mListView != null) {
							mListView.smoothScrollToPosition(curPlayIndex + 3);
						}
					}
				}
				// 处理最后定时的时候
				if (isTimeRemark && curPlayIndex == listAdapter.getCount() - 1) {
					isTimeRemark = false;
					int timeClockMax = PrefUtil.get_PLAY_STOP_TIME(mContext);
					if (timeClockMax != -1) {
						if (timeList.size() > 0) {
							// 紧接着循环后
							timeClock = timeClock + (timeList.get(timeList.size() - 1) + 10000);
							if (timeClock >= timeClockMax * 60 * 1000) {
								operateShowPlay();
								sendPauseMessage();
								showToast("定时停止");
								timeClock = 0;
								// Leaves handleMessage at once, so no later row is checked after
								// the stop.
								return;
							}
						}
					}
				}
			}
			break;
		case 202:
			// 非自动播放的将按钮设置为播放
			if (PrefUtil.get_PLAY_STYLE(mContext) == 0) {
				operateShowPlay();
			}
			break;
		case 8:// 播放参数改变
			changeFontAndSize();
			listAdapter.notifyDataSetChanged();
			break;
		case 200:// 清空数据并刷新列表
			// Replaces the rows with msg.obj when one is given; otherwise the list is only
			// emptied.
			if (wordsList.size() > 0) {
				wordsList.clear();
			}

			if (msg.obj != null) {
				wordsList = (ArrayList<String>) msg.obj;
			}
			listAdapter.notifyDataSetChanged();
			break;
		}
	}
};

private boolean isTimeRemark = true;// 在定时中是否增加

private long timeClock;

public void changeFontAndSize() {
	int fontStyleIndex = PrefUtil.get_PLAY_TEXT_FONT_STYLE(mContext);
	// Styles 0 and 1 load fonts from assets; any other value uses null, the system default
	// typeface.
	if (fontStyleIndex == 0) {
		typeface = Typeface.createFromAsset(getAssets(), "font/segoeui.ttf");
	} else if (fontStyleIndex == 1) {
		typeface = Typeface.createFromAsset(getAssets(), "font/genar.TTF");
	} else if (fontStyleIndex == 2) {
		typeface = null;
	} else {
		typeface = null;
	}
	fontSize = PrefUtil.get_PLAY_TEXT_SIZE(mContext);
}

public void doChange() {
}

public ArrayList<String> loadData() {
	ArrayList<String> dataList = null;
	// Page 0 uses loadWords, which also fills the bracketed suffix list; the other pages use
	// loadBook.
	if (flipperIndex == 0) {// 音标单词
		dataList = loadWords();
	} else {
		dataList = loadBook();
	}
	return dataList;
}

/**
 * Even lines hold "[time]text" with an optional trailing "[...]", odd lines the matching second
 * text; each pair becomes one row "text_____second". For "[00:01.20]apple[x]" the time becomes 800
 * ms, the text "apple" and the suffix "[x]".
 */
public ArrayList<String> loadWords() {
	ArrayList<String> list = new ArrayList<String>();
	loadedTimeList = new ArrayList<Integer>();
	InputStream is = getResources().openRawResource(getRawId());
	QueryTestActivity qta = new QueryTestActivity("aaa");
	byte[] data = qta.jiemi(is, this);

	ByteArrayInputStream bais = new ByteArrayInputStream(data);
	InputStreamReader isr = null;
	try {
		isr = new InputStreamReader(bais, "utf-8");
	} catch (UnsupportedEncodingException e1) {
		e1.printStackTrace();
	}

	BufferedReader reader = new BufferedReader(isr); // 存放数据读取的行
	String str = "";
	int j = 0;
	// The suffix list is filled only on the first load, so a reload adds no duplicates.
	boolean isHave = wordsYinbiaoList.size() > 0 ? true : false;
	try {
		StringBuffer sb = new StringBuffer();
		while ((str = reader.readLine()) != null) {
			if (j % 2 == 0) {// 偶数行
				int index01 = str.indexOf("[");
				int index02 = str.indexOf("]");
				int lastLeftIndex = str.lastIndexOf("[");
				int lastRightIndex = str.lastIndexOf("]");
				// When the first and last '[' are the same, there is no trailing bracket, and an
				// empty suffix keeps the list aligned with the rows.
				if (lastLeftIndex == index01) {// 没有音标的时候
					String time = str.substring(index01 + 1, index02);
					String words = str.substring(index02 + 1);
					loadedTimeList.add(timeToMsec(time));
					sb.append(words);
					if (!isHave) {
						wordsYinbiaoList.add("");
					}
				} else {
					String time = str.substring(index01 + 1, index02);
					String words = str.substring(index02 + 1, lastLeftIndex);
					loadedTimeList.add(timeToMsec(time));
					sb.append(words);
					if (!isHave) {
						String wordsYinbiao = str.substring(lastLeftIndex, lastRightIndex + 1);
						wordsYinbiaoList.add(wordsYinbiao);
					}
				}
			} else {
				// The five-underscore separator is what getView splits on, so neither text may
				// contain it.
				list.add(sb.append("_____").append(str).toString());
				sb = new StringBuffer();
			}

			j++;
		}
		// 行数为奇数时，最后一条没有释义，单独处理
		if (j % 2 == 1) {
			list.add(sb.append("_____").append(" ").toString());
		}
	} catch (IOException e) {
		e.printStackTrace();
	}
	try {
		reader.close();
		isr.close();
	} catch (IOException e) {
		e.printStackTrace();
	}
	return list;
}

public ArrayList<String> loadBook() {
	ArrayList<String> list = new ArrayList<String>();
	loadedTimeList = new ArrayList<Integer>();
	InputStream is = getResources().openRawResource(getRawId());
	QueryTestActivity qta = new QueryTestActivity("aaa");
	byte[] data = qta.jiemi(is, this);

	ByteArrayInputStream bais = new ByteArrayInputStream(data);
	InputStreamReader isr = null;
	try {
		isr = new InputStreamReader(bais, "utf-8");
	} catch (UnsupportedEncodingException e1) {
		e1.printStackTrace();
	}

	BufferedReader reader = new BufferedReader(isr); // 存放数据读取的行
	String str = "";
	int j = 0;
	try {
		StringBuffer sb = new StringBuffer();
		while ((str = reader.readLine()) != null) {
			if (j % 2 == 0) {// 偶数行
				int index01 = str.indexOf("[");
				int index02 = str.indexOf("]");
				String time = "00:00.00";
				String mean = "";
				// A line without both brackets is taken whole as text with time "00:00.00", which
				// timeToMsec turns into -400.
				if (index01 == -1 || index02 == -1) {
					// 没有时间标签时整行作为内容
					mean = str;
				} else {
					time = str.substring(index01 + 1, index02);
					mean = str.substring(index02 + 1);
				}
				loadedTimeList.add(timeToMsec(time));
				sb.append(mean);

			} else {
				list.add(sb.append("_____").append(str).toString());
				sb = new StringBuffer();
			}

			j++;
		}
		// 行数为奇数时，最后一条没有释义，单独处理
		if (j % 2 == 1) {
			list.add(sb.append("_____").append(" ").toString());
		}
	} catch (IOException e) {
		e.printStackTrace();
	}
	try {
		reader.close();
		isr.close();
	} catch (IOException e) {
		e.printStackTrace();
	}
	return list;
}

/**
 * 00:00.00的msec数
 */
public int timeToMsec(String timeStr) {
	int min;
	int sec;
	int dot;
	int miseration;
	int index01 = timeStr.indexOf(":");
	int index02 = timeStr.indexOf(".");
	// Expects "mm:ss.xx"; a string without ':' or '.' makes substring throw. "01:02.50" gives
	// 60000 + 2000 + 500 - 400 = 62100 ms, so every time is shifted 400 ms earlier.
	min = Integer.valueOf(timeStr.substring(0, index01));
	sec = Integer.valueOf(timeStr.substring(index01 + 1, index02));
	dot = Integer.valueOf(timeStr.substring(index02 + 1));
	miseration = min * 60 * 1000 + sec * 1000 + dot * 10-400;
	return miseration;
}

/**
 * Returns str with each character's code lowered by one, for example 'b' becomes 'a'.
 */
public String removeSecret(String str) {
	StringBuffer sb = new StringBuffer();
	char[] charArray = str.toCharArray();
	for (int c = 0; c < charArray.length; c++) {
		char cr = (char) ((charArray[c]- 1));
		sb.append("" + cr);
	}
	return sb.toString();
}

@Override
public void onPause() {
	super.onPause();
}

@Override
protected void onDestroy() {
	// Undoes what initView set up: the player, the call listener and the headphone receiver.
	if (mPlayerHandler != null) {
		mPlayerHandler.destory();
	}
	if (phoneListener != null) {
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
	}
	if (erjiReceiver != null) {
		unregisterReceiver(erjiReceiver);
	}
	super.onDestroy();
}

/**
 * Cached on each row view through setTag, so a recycled row skips findViewById.
 */
static class ViewHolder {
	TextView textview_en, textview_ch;// 显示文本
}

class WordsListAdapter extends BaseAdapter {

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public int getCount() {
		// A null list, possible after message 100 with a missing entry, shows as an empty list
		// rather than failing.
		if (wordsList == null) {
			return 0;
		}
		return wordsList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder vh; // 实例化显示控件
		View rowView = convertView;
		if (rowView == null) {
			vh = new ViewHolder();
			LayoutInflater inflater = getLayoutInflater();

			rowView = inflater.inflate(R.layout.item_play_book_old, arg2, false);
			rowView.setTag(vh);

			vh.textview_en = (TextView) rowView.findViewById(R.id.item_textview_english);
			vh.textview_ch = (TextView) rowView.findViewById(R.id.item_textview_chinese);
		} else {
			vh = (ViewHolder) rowView.getTag();
		}

		// Font settings are reapplied on every bind, so message 8 only needs a refresh; the second
		// line is 2 units smaller.
		vh.textview_en.setTypeface(typeface);
		vh.textview_en.setTextSize(fontSize);
		vh.textview_ch.setTypeface(typeface);
		vh.textview_ch.setTextSize(fontSize - 2);
		// Only the row equal to curPlayIndex uses the select colour; others use the normal colour
		// and the explain colour.
		if (position == curPlayIndex) {// 当前选中
			vh.textview_en.setTextColor(selectTextColor);
			vh.textview_ch.setTextColor(selectTextColor);
		} else {
			vh.textview_en.setTextColor(normalTextColor);
			vh.textview_ch.setTextColor(explainTextColor);
		}
		String str = wordsList.get(position);
		vh.textview_en.setVisibility(View.GONE);
		vh.textview_ch.setVisibility(View.GONE);

		// Splits at the first separator; i + 5 skips its five underscores.
		int i = str.indexOf("_____");
		String showEn = str.substring(0, i);
		String shoewCh = str.substring(i + 5);

		// 显示音标
		if (flipperIndex == 0) {
			showEn = showEn + " " + wordsYinbiaoList.get(position);
		}
		vh.textview_en.setVisibility(View.VISIBLE);
		vh.textview_ch.setVisibility(View.VISIBLE);
		// 0 shows both lines, 1 only the first, 2 only the second; any other value leaves both
		// visible with their old text.
		if (showStyleValue == 0) {// 全部显示
			vh.textview_en.setVisibility(View.VISIBLE);
			vh.textview_en.setText(showEn);

			vh.textview_ch.setVisibility(View.VISIBLE);
			vh.textview_ch.setText(shoewCh);
		} else if (showStyleValue == 1) {// 英文
			vh.textview_en.setVisibility(View.VISIBLE);
			vh.textview_en.setText(showEn);

			vh.textview_ch.setVisibility(View.GONE);
		} else if (showStyleValue == 2) {// 中文
			vh.textview_en.setVisibility(View.GONE);

			vh.textview_ch.setVisibility(View.VISIBLE);
			vh.textview_ch.setText(shoewCh);
		}
		return rowView;
	}
}

private class PhoneListener extends PhoneStateListener {
	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		// Only ringing pauses; answering or ending a call does nothing, and play is never resumed
		// here.
		switch (state) {
		case TelephonyManager.CALL_STATE_OFFHOOK: // 通话
			break;
		case TelephonyManager.CALL_STATE_IDLE: // 无动作
			break;
		case TelephonyManager.CALL_STATE_RINGING: // 响铃
			sendPauseMessage();
			break;
		}
	}
}

/**
 * 注册广播接收器
 */
private void registerErjiReceiver() {
	IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
	registerReceiver(erjiReceiver, intentFilter);
}

/**
 * 耳机拔出广播接收器
 */
private BroadcastReceiver erjiReceiver = new BroadcastReceiver() {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Fires when audio output is about to move to the speaker, such as when headphones are
		// unplugged, so playback pauses.
		if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
			sendPauseMessage();
		}
	}
};
/**
 * PagerAdapter
 *
 */
class PlayerPageAdapter extends PagerAdapter{

	@Override
	public int getCount() {
		// The three views are made once in initView and reused; the page count follows viewList.
		return viewList.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The same view instance is removed here and added back by instantiateItem, so each page
		// keeps its ListView.
		container.removeView((View)object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View vv = viewList.get(position);
		container.addView(vv);
		return vv;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

}
/*
 * viewpage变换监听
 */
class PlayerPagerChangeListener implements ViewPager.OnPageChangeListener {

	/**
	 * Set by toSelect, toPre, toNext and initView before a page change; onPageSelected hands it to
	 * changeFlipper.
	 */
	private boolean autoPlay;

	public boolean isAutoPlay() {
		return autoPlay;
	}

	public void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// 清空原来的数据
		if (wordsList != null) {
			wordsList.clear();
		}
		if (listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}
		sendPauseMessage();
		// Detaches the adapter from the old page's list, since the same adapter is then attached
		// to the new page's list.
		mListView.setAdapter(null);
		flipperIndex = position;
		changeTopMenuBg(position);
		mListView = null;
		// Points mListView at the new page's list before changeFlipper, because message 100 binds
		// the loaded rows to it.
		mListView = (ListView) viewList.get(position).findViewById(R.id.play_listview_item);
		changeFlipper(autoPlay);
	}
	
}
}
