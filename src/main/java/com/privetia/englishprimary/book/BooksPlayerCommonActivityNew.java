/*
 * Plays a unit's audio in step with a scrolling list of its text, with one ViewPager page per
 * top-menu tab. Each page change points the player at that tab's audio path. A background thread
 * then parses the tab's raw resource into "text_____translation" entries, start times and
 * phonetics under loadLock, and posts them to myHandler as message 100, which drops results from
 * older loads by generation number. Playback position messages (201) are matched to sentence start
 * times to highlight rows and to drive the single-sentence loop, dictation and recording modes;
 * the bottom buttons toggle these modes and every page change resets them. Long-pressing a word
 * stores it in the new-word database.
 */
package com.privetia.englishprimary.book;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privetia.englishprimary.BaseActivity;
import com.privetia.englishprimary.R;
import com.privetia.englishprimary.common.BuilderDialog;
import com.privetia.englishprimary.common.CommonUtil;
import com.privetia.englishprimary.common.Constant;
import com.privetia.englishprimary.common.DataBaseHelper;
import com.privetia.englishprimary.common.DataNewwordHelper;
import com.privetia.englishprimary.common.MyCountDownTimer_play;
import com.privetia.englishprimary.common.MyPlaySeekbar;
import com.privetia.englishprimary.common.PrefUtil;
import com.privetia.englishprimary.common.RecordDialog;
import com.privetia.englishprimary.common.SetDialog;
import com.privetia.englishprimary.explain.ExplainTabActivity;
import com.privetia.englishprimary.model.NewWord;
import com.privetia.englishprimary.practice.PracticeActivity;
import com.privetia.englishprimary.query.QueryTestActivity;
import com.privetia.englishprimary.second.PlayerHandler;
import com.privetia.englishprimary.second.PlayerRecordHandler;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/** 课本播放 */

public class BooksPlayerCommonActivityNew extends BaseActivity implements OnClickListener {
	/** 传递过来的数据 */
	private String unitName;
	/**
	 * Added to termIndex to form the term number stored with new words and passed to
	 * NewWordsActivity and PracticeActivity. The values 900, 1300, 100 and 1500 also choose which
	 * parser loadData uses.
	 */
	private int termAddValue;
	private boolean isHavePractice;
	private boolean isHaveJiangjie;
	private int unitIndex;
	private int termIndex;
	private String[] topMenuArray;
	/**
	 * Indexed by flipperIndex through getRawTextOrWordId, so it needs at least one entry per
	 * top-menu tab.
	 */
	private int[] rawIdArray;// 课本句子资源id数组 或者 单词资源id数组
	private int explainRawId;
	/**
	 * Read in changeFlipper as storePathArray[flipperIndex], so it needs one path per tab as well.
	 */
	private String[] storePathArray;// 每个页面对应的音频文件路径

	/** data */
	private ArrayList<String> wordsList;// 数据，单词text+中文释义
	/**
	 * Kept parallel to wordsList by position. The adapter reads it only on the word tab.
	 */
	private ArrayList<String> yinbiaoList;// 音标
	private PlayerPageAdapter mPagerAdapter;
	private ListView mListView; 
	private WordsListAdapter listAdapter;
	private ArrayList<View> viewList;
	/**
	 * Index of the page on screen. Only onPageSelected changes it after start-up, and the loaders,
	 * adapter and long-press handler all branch on whether it is 0.
	 */
	private int flipperIndex;// pager index
	private PlayerPagerChangeListener mChangeListener;
	private ViewPager playViePager;
	/**
	 * Start time in milliseconds of each entry, parallel to wordsList. Values come from
	 * timeToMsec, which already moves each start 200 ms earlier.
	 */
	private ArrayList<Integer> timeList;// 对应每个句子的开始时间
	/**
	 * -1 means no row is current. It drives the row highlight, the row that shows recording
	 * controls, and the sentence the loop and dictation modes replay.
	 */
	private int curPlayIndex = -1;// 当前播放的item
	/**
	 * Audio path of the current page, set from storePathArray before each load.
	 */
	private String filePath;// 资源文件的路径
	
	/** views */
	private TextView[] topMenuTvArray;
	private TextView newwordTv;
	private TextView jiangjieTv,practiceTv;
	private ImageButton operateExplainIv;
	private TextView speedValueTv;
	private ImageButton operateBtn;
	private ImageButton setBtn;
	private ImageButton danquXunhuanBtn;// 单句循环
	private ImageButton listenWriteBtn;// 听写
	private ImageButton recordBtn;// 录音
	private Button nextBtn;
	private Button preBtn;
	private TextView topMenuTv01;
	private TextView topMenuTv02;
	private TextView topMenuTv03;
	private TextView topMenuTv04;
	private TextView topMenuTv05;
	private int titleTvColor;
	private int tabNormalTextColor;
	private int tabSelectTextColor;
	private int lineResColor;
	private int normalTextColor;
	private int selectTextColor;
	private int explainTextColor;
	Drawable drawableBottom;

	/** flags */
	private boolean night;
	private boolean isDanjuXunhuan;
	private boolean clickAutoPlay;
	private boolean isListenWrite;
	private boolean isShowBookExplain;
	private boolean isRecording;// 录音模式
	private PlayerHandler mPlayerHandler;
	private PlayerRecordHandler mPlayRecordHandler;
	/**
	 * The tag on operateBtn records which icon it shows: TAG_BTN_PLAY while paused, TAG_BTN_PAUSE
	 * while playing. onClick and showPopupWindowSet read the tag to learn the playback state.
	 */
	public String TAG_BTN_PLAY = "play";
	public String TAG_BTN_PAUSE = "pause";
	/**
	 * Dictation pause between sentences in seconds. Handler case 201 multiplies it by 1000 for the
	 * delayed message 108.
	 */
	private int listen_write_jiange_time;
	/**
	 * When 0 during dictation, the adapter hides the English text of every row.
	 */
	private int listen_write_hidden_value;
	private MyCountDownTimer_play myCountDownTimer;
	private TextView countTimeTv;
	/**
	 * Sleep-timer minutes last applied; -1 means no timer. A timer is rebuilt only when the saved
	 * preference differs from this value.
	 */
	private int countTimeValue;
	/**
	 * Makes the first startPlayerService call initData and every later call changePlaySource.
	 */
	private boolean isCreate = true;
	private Typeface typeface;
	private int fontSize;
	private MyPlaySeekbar seekbar;
	private DataNewwordHelper newwordHelper;
	private PhoneListener phoneListener;
	/**
	 * Serialises the loader threads, because every loader writes into the two shared scratch lists
	 * below.
	 */
	private final Object loadLock = new Object();
	/**
	 * Scratch output of the loaders. Each loader clears it and changeFlipper copies it inside
	 * loadLock.
	 */
	private final ArrayList<Integer> loadTimeList = new ArrayList<Integer>();
	/**
	 * loadBook never clears or fills this list, so on book pages it keeps what the last word load
	 * left.
	 */
	private final ArrayList<String> loadYinbiaoList = new ArrayList<String>();
	/**
	 * Bumped on the main thread for every changeFlipper call. A load message whose arg1 no longer
	 * matches is ignored, so a slow parse of a page the user already left cannot overwrite the
	 * newer page's data.
	 */
	private int loadGeneration;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_new);
		initView();
	}

	/**
	 * Caches day or night colours into fields that changeTopMenuBg and the adapter read later, so
	 * it must run before either of them. initView calls it early for this reason.
	 */
	private void setChangeNightStyle02() {
		night = night();
		View bottombar_layout = findViewById(R.id.play_bottombar_layout);

		if (night) {
			titleTvColor = getResources().getColor(R.color.dark_select_text_color);
			tabNormalTextColor = getResources().getColor(R.color.dark_normal_text_color);
			tabSelectTextColor = getResources().getColor(R.color.bottom_bar_text_color_select);
			bottombar_layout.setBackgroundColor(getResources().getColor(R.color.dark_bottom_color));
			lineResColor = getResources().getColor(R.color.black);
			normalTextColor = getResources().getColor(R.color.dark_normal_text_color);
			selectTextColor = getResources().getColor(R.color.dark_select_text_color);
			explainTextColor = getResources().getColor(R.color.explain_color_night);
		} else {
			bottombar_layout.setBackgroundColor(getResources().getColor(R.color.bottom_bar_bg_color));
			titleTvColor = getResources().getColor(R.color.white);
			tabNormalTextColor = getResources().getColor(R.color.black_text_color);
			tabSelectTextColor = getResources().getColor(R.color.bottom_bar_text_color_select);
			lineResColor = getResources().getColor(R.color.line_grey_color);
			normalTextColor = getResources().getColor(R.color.common_txt_color);
			selectTextColor = getResources().getColor(R.color.textgreen);
			explainTextColor = getResources().getColor(R.color.explain_color_day);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void initView() {
		// Call-state and headset listeners are registered inside a try whose catch is empty. If
		// either registration throws, initView still goes on to build the screen.
		try {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			TelephonyManager phone = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			phoneListener = new PhoneListener();
			phone.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);// 监听
			// 注册广播接收器，监听耳机拔出事件
			registerErjiReceiver();
		} catch (Exception e) {
		}

		// The new-word database is opened once per activity and closed in onDestroy.
		if (newwordHelper == null) {
			newwordHelper = new DataNewwordHelper();
			newwordHelper.openNewword(this);
		}
		isCreate = true;
		timeList = new ArrayList<Integer>();
		wordsList = new ArrayList<String>();
		yinbiaoList = new ArrayList<String>();
		// The player is given myHandler, the handler that processes the 201 position and 202
		// end-of-play cases below. It must exist before changeFlipper calls startPlayerService.
		mPlayerHandler = new PlayerHandler(this, myHandler);
		drawableBottom = getResources().getDrawable(R.drawable.board_topmenu_bottom_line);

		// getExtras is used without a null check. A key missing from the bundle reads as 0, false
		// or null.
		Bundle bundle = getIntent().getExtras();
		termIndex = bundle.getInt(Constant.EXTRA_TERM_INDEX);
		unitIndex = bundle.getInt(Constant.EXTRA_UNIT_INDEX);
		unitName = bundle.getString(Constant.EXTRA_UNIT_NAME);
		topMenuArray = bundle.getStringArray(Constant.EXTRA_TOP_MENU_ARRAY);
		rawIdArray = bundle.getIntArray(Constant.EXTRA_RAWID_ARRAY);
		termAddValue = bundle.getInt("termAddValue");
		isHavePractice = bundle.getBoolean(Constant.EXTRA_HAVE_PRACTICE);
		isHaveJiangjie = bundle.getBoolean(Constant.EXTRA_HAVE_JIANGJIE);
		
		storePathArray=bundle.getStringArray(Constant.EXTRA_STORE_PATH_ARRAY);
		explainRawId=bundle.getInt(Constant.EXTRA_EXPLAIN_RAW_ID);
		
		// Set before operateShowExplain so the explain button starts with its hide icon.
		isShowBookExplain = true;
		operateExplainIv = (ImageButton) findViewById(R.id.play_control_explain);
		operateExplainIv.setOnClickListener(this);
		operateShowExplain();

		setChangeNightStyle02();

		// Must be 0 before changeFlipper reads storePathArray[flipperIndex] at the end of
		// initView.
		flipperIndex = 0;
		seekbar = (MyPlaySeekbar) findViewById(R.id.play_words_seekbar);

		// 语速
		speedValueTv = (TextView) findViewById(R.id.play_seekbar_speed_tv);
		speedValueTv.setOnClickListener(this);
		speedValueTv.setText(CommonUtil.getSpeedStr_listen(this));

		listAdapter = new WordsListAdapter();
		// 底部主操作栏
		operateBtn = (ImageButton) findViewById(R.id.play_playorpause);
		nextBtn = (Button) findViewById(R.id.play_next);
		preBtn = (Button) findViewById(R.id.play_pre);
		setBtn = (ImageButton) findViewById(R.id.play_set);
		danquXunhuanBtn = (ImageButton) findViewById(R.id.play_danju_xunhuan);
		listenWriteBtn = (ImageButton) findViewById(R.id.play_listen_write);
		recordBtn = (ImageButton) findViewById(R.id.play_record);
		danquXunhuanBtn.setOnClickListener(this);
		listenWriteBtn.setOnClickListener(this);
		recordBtn.setOnClickListener(this);

		newwordTv = (TextView) findViewById(R.id.topbar_right_tv_newword);
		newwordTv.setText("生词");
		newwordTv.setOnClickListener(this);
		practiceTv = (TextView) findViewById(R.id.topbar_right_tv_practice);
		practiceTv.setText("练习");
		practiceTv.setOnClickListener(this);
		jiangjieTv = (TextView) findViewById(R.id.topbar_right_tv_jiangjie);
		jiangjieTv.setText("讲解");
		jiangjieTv.setOnClickListener(this);

		if (isHavePractice) {
			practiceTv.setVisibility(View.VISIBLE);
		} else {
			practiceTv.setVisibility(View.GONE);
		}

		if (isHaveJiangjie) {
			jiangjieTv.setVisibility(View.VISIBLE);
		} else {
			jiangjieTv.setVisibility(View.GONE);
		}

		if (night) {
			setBtn.setBackgroundResource(R.drawable.btn_grey_night_selector);
		} else {
			setBtn.setBackgroundResource(R.drawable.btn_word_more_selector);
		}

		// 顶部主菜单栏
		topMenuTv01 = (TextView) findViewById(R.id.play_books_topmenu_tv01);
		topMenuTv02 = (TextView) findViewById(R.id.play_books_topmenu_tv02);
		topMenuTv03 = (TextView) findViewById(R.id.play_books_topmenu_tv03);
		topMenuTv04 = (TextView) findViewById(R.id.play_books_topmenu_tv04);
		topMenuTv05 = (TextView) findViewById(R.id.play_books_topmenu_tv05);
		TextView[] topMenuArray01 = { topMenuTv01, topMenuTv02, topMenuTv03, topMenuTv04, topMenuTv05 };

		// The layout has five fixed tabs, so topMenuArray may hold one to five titles. For
		// example, with three titles tabs four and five are hidden and only the first three get
		// text and click handlers.
		topMenuTvArray = new TextView[topMenuArray.length];

		for (int i = 0; i < topMenuArray01.length; i++) {//将不可以用的textview隐藏
			if (i < topMenuTvArray.length) {
				topMenuTvArray[i] = topMenuArray01[i];
			} else {
				topMenuArray01[i].setVisibility(View.GONE);
			}
		}

		for (int i = 0; i < topMenuArray.length; i++) {
			topMenuTvArray[i].setText(topMenuArray[i]);
			topMenuTvArray[i].setOnClickListener(this);
		}

		// With a single tab the whole menu bar is hidden and the new-word button is shown in its
		// place. The check below can still hide that button again for book-only terms.
		if (topMenuTvArray.length == 1) {
			topMenuTvArray[0].setVisibility(View.GONE);
			findViewById(R.id.play_books_topmenu_layout).setVisibility(View.GONE);
			newwordTv.setVisibility(View.VISIBLE);
		}

		// This term test is the same one used in loadData, in the adapter and in the long-press
		// listener, and all four must stay in step. Those terms get book text only, with no
		// new-word list.
		if ((termAddValue == 900 && termIndex < 3) || termAddValue == 1300) {// 暂无
			newwordTv.setVisibility(View.GONE);
		}

		// One ListView page is inflated per tab. All pages share the single listAdapter, and only
		// the current page's list has it attached.
		LayoutInflater layoutInflater = getLayoutInflater();
		viewList = new ArrayList<View>();
		for (int i = 0; i < topMenuArray.length; i++) {
			View v01 = layoutInflater.inflate(R.layout.viewpager_lv, null);
			viewList.add(v01);
		}

		mPagerAdapter = new PlayerPageAdapter();
		mChangeListener = new PlayerPagerChangeListener();
		// False so that the first load fills the list without starting playback.
		mChangeListener.setAutoPlay(false);
		playViePager = (ViewPager) findViewById(R.id.play_viewpager);
		playViePager.setAdapter(mPagerAdapter);
		// The page listener is attached only on the next line, so this call cannot reach
		// onPageSelected. The first load happens instead through the direct changeFlipper call at
		// the end of initView.
		playViePager.setCurrentItem(0);
		playViePager.setOnPageChangeListener(mChangeListener);
		operateShowPlay();

		// 左上角标题
		setTopbarTitle(unitName);
		// 监听事件
		initButtonClickListener();
		// 文本
		changeFontAndSize();
		// 切换
		changeTopMenuBg(0);
		// 定时停止播放
		countTimeTv = (TextView) findViewById(R.id.play_time_counter_tv);

		// Must point at page 0's list before the first load, because message 100 attaches the
		// adapter to whatever mListView holds when it arrives.
		mListView = (ListView) viewList.get(0).findViewById(R.id.play_listview_item);
		changeFlipper(false);
	}
	
	/**
	 * 切换翻页
	 * @param autoPlay  翻页时是否需要自动播放
	 */
	public void changeFlipper(final Boolean autoPlay) {
		// The player is switched to the new page's audio before its text is parsed, so the two
		// always come from the same flipperIndex.
		filePath = storePathArray[flipperIndex];
		startPlayerService();
		curPlayIndex = -1;
		// The old entries are cleared at once so the adapter shows an empty list instead of the
		// old rows against the incoming start times.
		if (wordsList != null && wordsList.size() > 0) {
			wordsList.clear();
			listAdapter.notifyDataSetChanged();
		}
		// 加载数据的时候开启线程，将数据解析好之后在想到界面
		final int generation = ++loadGeneration;
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<String> list;
				ArrayList<Integer> times;
				ArrayList<String> yinbiaos;
				// The copies are taken while still holding the lock, before another loader can
				// clear the scratch lists.
				synchronized (loadLock) {
					list = loadData();
					times = new ArrayList<Integer>(loadTimeList);
					yinbiaos = new ArrayList<String>(loadYinbiaoList);
				}
				Message msg = new Message();
				// Message 100 carries the entries, times and phonetics in its Bundle, plus the
				// autoPlay flag that decides whether playback starts once the list is filled.
				msg.what = 100;
				msg.arg1 = generation;
				Bundle bundle = new Bundle();
				bundle.putBoolean("autoPlay", autoPlay);
				bundle.putStringArrayList("dataList", list);
				bundle.putIntegerArrayList("timeList", times);
				bundle.putStringArrayList("yinbiaoList", yinbiaos);
				msg.setData(bundle);
				myHandler.sendMessage(msg);
			}
		}).start();
	}

	/** 加载数据 根据各种情况 */
	public ArrayList<String> loadData() {
		// Example routing: termAddValue 900 with termIndex 2 uses loadBook on every page.
		// termAddValue 100 or 1500 uses loadWord_examword on page 0. Any other term uses loadWords
		// on page 0 and loadBook on the other pages.
		if ((termAddValue == 900 && termIndex < 3) || termAddValue == 1300) {// 只有课本
			return loadBook();
		}

		if (flipperIndex == 0) {
			if (termAddValue == 100 || termAddValue == 1500) {// 特殊的两本
																											// 读取raw文件
				return loadWord_examword();
			}
			return loadWords();
		}
		return loadBook();// 课本
	}

	/** 填充listview，监听事件 */
	public void stuffFlipView(ListView listview) {
		// Called on every message 100 to attach the shared adapter to the current page's list,
		// because onPageSelected detaches it from the page being left.
		listview.setAdapter(listAdapter);
		initListListener(listview);
	}
	/** 设置listview的监听事件 */
	public void initListListener(ListView listview) {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In recording mode a tap only moves the current row, so its recording controls
				// appear. Outside it, a tap also seeks playback to that row's start.
				if (isRecording) {
					curPlayIndex = position;
					listAdapter.notifyDataSetChanged();
				} else {
					sendClickPlayerMessage(timeList.get(position));
					curPlayIndex = position;
				}
			}
		});
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Adding new words is offered only on the word tab of terms that have one.
				// Returning true consumes the long press, so the item click does not also fire.
				if (flipperIndex == 0 && !((termAddValue == 900 && termIndex < 3) || termAddValue == 1300)) {
					long result = insertIntoNewword(position);
					// The code reads 200 as "already in the new-word book", any other positive
					// value as success, and anything else as failure.
					if (result == 200) {
						showToast("生词本内已经有拉");
					} else if (result > 0) {
						showToast("添加成功");
					} else {
						showToast("添加失败");
					}
				}
				return true;
			}
		});
	}
	
	/** 加入生词本 */
	public long insertIntoNewword(int position) {
		NewWord newword = new NewWord();
		// The stored term is termIndex + termAddValue, the same number gotoNewWord passes, so new
		// words added here show up in NewWordsActivity's list for this unit.
		newword.setTerm(termIndex + termAddValue);
		newword.setUnit(unitIndex);
		String textStr = wordsList.get(position);
		String explainStr = "";
		// "_____" is five characters long. For example, "apple_____fruit" gives the text "apple"
		// and the explanation "fruit".
		int index = textStr.indexOf("_____");
		if (index != -1) {
			explainStr = textStr.substring(index + 5);
			textStr = textStr.substring(0, index);
		}
		// 不是课本
		if (flipperIndex == 0) {
			// Passed unescaped: DataNewwordHelper binds the word as an SQL parameter.
			newword.setWord(textStr);
			newword.setYinbiao(yinbiaoList.get(position));
			newword.setExplain(explainStr);
			DataBaseHelper dictHelper = new DataBaseHelper();
			dictHelper.open(this);
			// Havemore is stored as "0" when the dictionary helper reports more entries for the
			// word, and "1" otherwise. The dictionary database is opened and closed around this
			// one query.
			newword.setHavemore(dictHelper.wordHaveMoreDict(textStr) ? "0" : "1");
			dictHelper.close();
		} else {// 课本
			// Book sentences are stored as the whole entry, separator and translation included,
			// with no phonetic or explanation.
			newword.setWord(wordsList.get(position));
		}

		return newwordHelper.insertNewwordsData(newword);
	}

	/**
	 * This method and the other two goto methods pause playback before opening the next screen, so
	 * the audio does not keep running behind it.
	 */
	public void gotoNewWord() {
		sendPauseMessage();
		Bundle bundle = new Bundle();
		bundle.putInt(Constant.EXTRA_TERM_INDEX, (termIndex + termAddValue));
		bundle.putInt(Constant.EXTRA_UNIT_INDEX, unitIndex);
		gotoActivity(bundle, NewWordsActivity.class, false);
	}

	public void gotoJiangjie() {
		sendPauseMessage();
		Bundle bundle = new Bundle();
		bundle.putString(Constant.EXTRA_UNIT_NAME, unitName);
		bundle.putInt(Constant.EXTRA_EXPLAIN_RAW_ID, getRawJiangjieId());
		gotoActivity(bundle, ExplainTabActivity.class, false);
	}

	/**
	 * Returns the explanation resource id received in the extras.
	 */
	public int getRawJiangjieId() {
		return explainRawId;
	}

	public void gotoPractice() {
		sendPauseMessage();
		Bundle bundle = new Bundle();
		bundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex + termAddValue);
		bundle.putInt(Constant.EXTRA_UNIT_INDEX, unitIndex);
		gotoActivity(bundle, PracticeActivity.class, false);
	}

	/** 主操作栏按钮监听事件 */
	public void initButtonClickListener() {
		operateBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		preBtn.setOnClickListener(this);
		setBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Tabs two to five also show the one-time click tip. The first tab does not.
		switch (view.getId()) {
		case R.id.play_books_topmenu_tv01:
			select(0, false);
			break;
		case R.id.play_books_topmenu_tv02:
			select(1, false);
			checkFlingTip();
			break;
		case R.id.play_books_topmenu_tv03:
			select(2, false);
			checkFlingTip();
			break;
		case R.id.play_books_topmenu_tv04:
			select(3, false);
			checkFlingTip();
			break;
		case R.id.play_books_topmenu_tv05:
			select(4, false);
			checkFlingTip();
			break;
		case R.id.topbar_right_tv_newword:
			gotoNewWord();
			break;
		case R.id.topbar_right_tv_jiangjie:
			gotoJiangjie();
			break;
		case R.id.topbar_right_tv_practice:
			gotoPractice();
			break;
		case R.id.play_control_explain:// 是否显示课文解析
			if (PrefUtil.get_IS_SHOW_HIDDEN_EXPLAIN_TIP(this)) {
				showTipDialog(getResources().getString(R.string.show_explain_controll_tip), "我知道了");
				PrefUtil.save_IS_SHOW_HIDDEN_EXPLAIN_TIPP(this, false);
			}
			isShowBookExplain = !isShowBookExplain;
			operateShowExplain();
			// The first visible row is saved and restored around the refresh so that hiding or
			// showing translations keeps the reading position.
			int top = mListView.getFirstVisiblePosition();
			listAdapter.notifyDataSetChanged();
			mListView.setSelection(top);
			listAdapter.notifyDataSetChanged();
			break;
		case R.id.play_playorpause: // 播放或暂停
			// In recording mode, play restarts from the current row's start rather than resuming.
			// A curPlayIndex of -1 is clamped to row 0.
			if (operateBtn.getTag().toString().equals(TAG_BTN_PLAY)) {
				if (isRecording) {
					curPlayIndex = Math.max(curPlayIndex, 0);
					sendClickPlayerMessage(timeList.get(curPlayIndex));
				} else {
					sendPlayerMessage();
				}
			} else { // 已经开始播放
				// Clearing autoPlay means that a page change after this pause does not start
				// playback by itself.
				if (mChangeListener != null) {
					mChangeListener.setAutoPlay(false);// 自动播放清0
				}
				sendPauseMessage();
				if (isListenWrite) {
					// Removes the pending dictation replay, so a paused dictation does not resume
					// on its own after the interval.
					myHandler.removeMessages(108);
				}
			}
			break;
		case R.id.play_next:// 下一个页面
			toNext(false);
			break;
		case R.id.play_pre:// 上一个页面
			toPre();
			break;
		case R.id.play_set:// 设置
			showPopupWindowSet();
			break;
		case R.id.play_danju_xunhuan: // 单句循环
			if (isDanjuXunhuan) {
				danquXunhuanBtn.setImageResource(R.drawable.ic_bottom_danju);
				isDanjuXunhuan = false;
			} else {
				danquXunhuanBtn.setImageResource(R.drawable.ic_bottom_danju_select);
				isDanjuXunhuan = true;
				// The single-sentence loop toast appears only the first time, and then the
				// preference is cleared.
				if (PrefUtil.get_IS_SHOW_DANJU_XUNHUAN_TIP(mContext)) {
					showToast("单句循环播放");
					PrefUtil.save_IS_SHOW_DANJU_XUNHUAN_TIP(mContext, false);
				}
			}
			break;
		case R.id.play_listen_write: // 听写
			// Entering dictation pauses first and only marks the mode. The positive button of the
			// dialog is what turns off recording and the loop, reads the interval and hide
			// settings, and starts playback. The negative button reverts the mode.
			if (isListenWrite) {// 退出听写
				listenWriteBtn.setImageResource(R.drawable.ic_bottom_listen);
				isListenWrite = false;
				listAdapter.notifyDataSetChanged();
				sendPauseMessage();
			} else {
				sendPauseMessage();
				listenWriteBtn.setImageResource(R.drawable.ic_bottom_listen_select);
				isListenWrite = true;
				BuilderDialog listenDialog = new BuilderDialog(mContext) {
					@Override
					public void positiveDo(Dialog dialog) {
						dialog.cancel();
						recordBtn.setImageResource(R.drawable.ic_bottom_record);
						isRecording = false;
						danquXunhuanBtn.setImageResource(R.drawable.ic_bottom_danju);
						isDanjuXunhuan = false;
						isShowBookExplain = true;
						listen_write_jiange_time = PrefUtil.get_PREF_LISTEN_WRITE_JIANGE(BooksPlayerCommonActivityNew.this.mContext);
						listen_write_hidden_value = PrefUtil.get_PREF_LISTEN_WRITE_HIDDEN(BooksPlayerCommonActivityNew.this.mContext);
						listAdapter.notifyDataSetChanged();
						sendPlayerMessage();
					}

					@Override
					public void negativeDo() {
						super.negativeDo();
						listenWriteBtn.setImageResource(R.drawable.ic_bottom_listen);
						isListenWrite = false;
					}
				};
				// The dialog variant is chosen by page: 1 on the word tab, 0 on other pages.
				if (flipperIndex == 0) {
					listenDialog.showListenWriteDailogSet(1);
				} else {
					listenDialog.showListenWriteDailogSet(0);
				}
			}
			break;
		case R.id.play_record:// 录音
			// The recording player is created the first time recording is toggled. The adapter's
			// play-recording button relies on it having been created here.
			if (mPlayRecordHandler == null) {
				mPlayRecordHandler = new PlayerRecordHandler(this, myHandler);
			}
			sendPauseMessage();
			// Loop and dictation are switched off whenever recording is toggled, so at most one of
			// the three modes is active after this branch.
			danquXunhuanBtn.setImageResource(R.drawable.ic_bottom_danju);
			isDanjuXunhuan = false;
			listenWriteBtn.setImageResource(R.drawable.ic_bottom_listen);
			isListenWrite = false;
			if (isRecording) {
				recordBtn.setImageResource(R.drawable.ic_bottom_record);
				isRecording = false;
			} else {
				recordBtn.setImageResource(R.drawable.ic_bottom_record_select);
				isRecording = true;
			}
			listAdapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	/** 是否检查点击事件切换提示 */
	private void checkFlingTip() {
		// Shown once: after the first display the preference is saved as false.
		if (PrefUtil.get_IS_CONTROL_CHANGE_CLICK_SHOW(this)) {
			showTipDialog(getResources().getString(R.string.control_change_tip_click), "我知道了");
			PrefUtil.save_IS_CONTROL_CHANGE_CLICK_SHOW(BooksPlayerCommonActivityNew.this, false);
		}
	}

	/** 改变顶部导航背景 */
	public void changeTopMenuBg(int position) {
		// Besides moving the tab highlight, this resets the loop, dictation and recording modes.
		// Since it runs on every page change, no mode carries over to another page.
		for (int i = 0; i < topMenuTvArray.length; i++) {
			topMenuTvArray[i].setTextColor(tabNormalTextColor);
			topMenuTvArray[i].setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
		topMenuTvArray[position].setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawableBottom);
		topMenuTvArray[position].setTextColor(tabSelectTextColor);

		operateShowExplain();
		isDanjuXunhuan = false;
		danquXunhuanBtn.setImageResource(R.drawable.ic_bottom_danju);
		isRecording = false;
		recordBtn.setImageResource(R.drawable.ic_bottom_record);
		isListenWrite = false;
		listenWriteBtn.setImageResource(R.drawable.ic_bottom_listen);
	}

	/** 下一个翻页 */
	public void toNext(boolean isAutoPlay) {
		// Wraps around: with three tabs, index 2 goes to 0.
		if (flipperIndex == topMenuArray.length - 1) {
			select(0, isAutoPlay);
		} else {
			select(flipperIndex + 1, isAutoPlay);
		}
	}

	/** 前一个翻页 */
	public void toPre() {
		// Wraps the other way: from tab 0 it goes to the last tab.
		if (flipperIndex == 0) {
			select(topMenuArray.length - 1, false);
		} else {
			select(flipperIndex - 1, false);
		}
	}

	/** 选择主菜单栏选项 */
	public void select(int index, boolean isAutoPlay) {
		// Selecting the current page does nothing, not even storing isAutoPlay. With a single tab,
		// toNext(true) therefore neither changes page nor starts playback.
		if (flipperIndex == index) {
			return;
		}
		// Stored on the listener before the page change so onPageSelected can pass it on to
		// changeFlipper.
		mChangeListener.setAutoPlay(isAutoPlay);
		playViePager.setCurrentItem(index);
	}

	/** 设置对话框 */
	private void showPopupWindowSet() {
		// Records whether audio was playing when the dialog opened, so message 8 can resume
		// playback afterwards.
		if (operateBtn.getTag().toString().equals(TAG_BTN_PAUSE)) {
			clickAutoPlay = true;
		} else {
			clickAutoPlay = false;
		}
		sendPauseMessage();
		SetDialog setDialog = new SetDialog(BooksPlayerCommonActivityNew.this);
		setDialog.showPopupWindow(operateBtn);
		setDialog.setSetDialogListener(new SetDialog.SetDialogListener() {
			@Override
			public void doSetOk(boolean autoPlay, boolean isPaiChong) {
				mPlayerHandler.setLoop(isPaiChong);
				if (autoPlay) { // 是否自动播放setDialog对话框的监听事件
					sendPlayerMessage();
				}
				speedValueTv.setText(CommonUtil.getSpeedStr_listen(mContext));
				// 字体和字号
				myHandler.sendEmptyMessage(8);
				speedValueTv.setText(CommonUtil.getSpeedStr_listen(mContext));

				// 是否循环
				if (PrefUtil.get_PLAY_STYLE(mContext) == 1) {
					mPlayerHandler.setLoop(true);// 循环
				} else {
					mPlayerHandler.setLoop(false);// 非循环
				}
				// 定时停止
				int time = PrefUtil.get_PLAY_STOP_TIME(mContext);
				// A running countdown is replaced only when the stop time changed. For example, 15
				// minutes becomes a 900000 ms countdown ticking every 1000 ms, and -1 just hides
				// the counter.
				if (countTimeValue != time) {
					if (myCountDownTimer != null) {
						myCountDownTimer.cancel();
					}
					countTimeValue = time;
					if (time == -1) {
						countTimeTv.setVisibility(View.GONE);
					} else {
						countTimeTv.setVisibility(View.VISIBLE);
						myCountDownTimer = new MyCountDownTimer_play(countTimeTv, time * 60 * 1000, 1000);
						myCountDownTimer.setiCountStopListener(new MyCountDownTimer_play.CountStopListener() {
							@Override
							public void doStopTimeCount() {
								showToast("定时停止");
								countTimeTv.setVisibility(View.GONE);
								// The preference goes back to -1 when the timer fires, so the next
								// settings dialog starts with no timer.
								PrefUtil.save_PLAY_STOP_TIME(mContext, -1);
								sendPauseMessage();
							}
						});
						myCountDownTimer.start();
					}
				}
			}
			@Override
			public void doSetCancel(boolean autoPlay) {
				if (autoPlay) { // 是否自动播放 SetDialog的监听事件
					sendPlayerMessage();
				}
			}
		});
	}

	public void sendClickPlayerMessage(int playMsec) {
		operateShowPause();
		// Seeks 300 ms before the row's start time, clamped at 0. For example, a start of 1500
		// seeks to 1200, and a start of 100 seeks to 0.
		int msec = playMsec - 300;
		msec = msec < 0 ? 0 : msec;
		mPlayerHandler.clickItemPlay(msec, PrefUtil.get_PLAY_SPEED_LISTEN(this));
	}

	/** 发送暂停服务 */
	public void sendPauseMessage() {
		// mPlayerHandler is null after onDestroy, so late pause requests from the phone listener
		// or the headset receiver do nothing.
		if (mPlayerHandler == null) {
			return;
		}
		operateShowPlay();
		mPlayerHandler.pause();
	}

	/** 发送播放服务 一、开始播放控制 */
	public void sendPlayerMessage() {
		operateShowPause();
		mPlayerHandler.play(PrefUtil.get_PLAY_SPEED_LISTEN(this));
	}

	/** 发送播放服务 二、开始播放控制 */
	public void sendChangeSourceMessage() {
		mPlayerHandler.changePlaySource(filePath);
	}

	/** 开始播放前的初始化服务 */
	public void startPlayerService() {
		boolean isLoop;
		// The loop flag passed to the player follows the saved play style, where 1 means loop.
		if (PrefUtil.get_PLAY_STYLE(mContext) == 1) {
			isLoop = true;
		} else {
			isLoop = false;
		}
		if (isCreate) {
			mPlayerHandler.initData(filePath, isLoop);
		} else {
			mPlayerHandler.changePlaySource(filePath);
		}
		isCreate = false;
	}

	/** 控制显示 */
	public void operateShowPlay() {
		// The tag set here is what onClick and showPopupWindowSet read to decide whether audio is
		// playing.
		operateBtn.setTag(TAG_BTN_PLAY);
		operateBtn.setImageResource(R.drawable.ic_play);
	}

	/** 控制显示 */
	public void operateShowPause() {
		operateBtn.setTag(TAG_BTN_PAUSE);
		operateBtn.setImageResource(R.drawable.ic_pause);
	}
	/** 显示隐藏 */
	private void operateShowExplain() {
		if (isShowBookExplain) {
			operateExplainIv.setImageResource(R.drawable.ic_play_hidden_explain);
		} else {
			operateExplainIv.setImageResource(R.drawable.ic_play_show_explain);
		}
	}

	/** 什么时间显示对话框 */
	public void chargeTipDialog() {
		// Shows the tip only on the first load of page 0 ever, then clears the preference.
		if (PrefUtil.get_IS_FIRST_OPEN_PLAY_BOOK_X_RJB(mContext)) {
			showTipDialog(getResources().getString(R.string.book_word_show_tip), "我知道了");
			PrefUtil.save_IS_FIRST_OPEN_PLAY_BOOK_X_RJB(mContext, false);
		}

	}

	/** 字体和字号 */
	public void changeFontAndSize() {
		// Indexes 0 and 1 load bundled fonts. Any other value sets a null typeface, so the
		// TextViews use their default font. The adapter applies fontSize to the text and fontSize
		// - 3 to the translation.
		int typeIndex = PrefUtil.get_PLAY_TEXT_FONT_STYLE(mContext);
		if (typeIndex == 0) {
			typeface = Typeface.createFromAsset(getAssets(), "font/segoeui.ttf");
		} else if (typeIndex == 1) {
			typeface = Typeface.createFromAsset(getAssets(), "font/genar.TTF");
		} else if (typeIndex == 2) {// 黑体不修改
			typeface = null;
		} else {// 黑体不修改
			typeface = null;
		}
		fontSize = PrefUtil.get_PLAY_TEXT_SIZE(mContext);
	}
	
	/** 加载解密后的课本文本 */
	public ArrayList<String> loadBook() {
		ArrayList<String> list = new ArrayList<String>();
		// Only the time list is reset here. The phonetic scratch list is left as it is.
		loadTimeList.clear();
		// The byte array returned by QueryTestActivity.jiemi for the page's raw id is read as
		// UTF-8 text.
		byte[] wordBytes = new QueryTestActivity("aaa").jiemi(getRawTextOrWordId(), this);// 解密
		ByteArrayInputStream byIs = new ByteArrayInputStream(wordBytes);
		InputStreamReader inputReader = null;
		try {
			inputReader = new InputStreamReader(byIs, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		BufferedReader br = new BufferedReader(inputReader);
		String line = "";
		int count = 0;// 用于区掉正行和英文行

		try {
			StringBuffer sb = new StringBuffer();
			while ((line = br.readLine()) != null) {
				// Book text alternates lines: even lines are "[mm:ss.xx]sentence" and odd lines
				// are the translation. Each pair becomes one entry "sentence_____translation", and
				// one time goes into loadTimeList per even line. An even line without brackets keeps
				// its text and gets time "00:00.00".
				if (count % 2 == 0) {// 正行
					int indexStartTime = line.indexOf("[");
					int indexEndTime = line.indexOf("]");
					String strTime = "00:00.00";// 时间
					if (indexStartTime != -1 && indexEndTime != -1) {
						strTime = line.substring(indexStartTime + 1, indexEndTime);
						line = line.substring(indexEndTime + 1);
					}
					loadTimeList.add(timeToMsec(strTime));
					sb.append(line);
				} else {// 翻译行，中文
					sb.append("_____");
					sb.append(line);
					list.add(sb.toString());
					sb = new StringBuffer();
				}
				count++;// 辅助区分正行和英文行
			}
			// An odd line count means the last sentence had no translation line. It is closed with
			// a single space so entries and start times stay equal in number; for example, three
			// lines give two entries and two times.
			if (count % 2 == 1) {// 中文未被配
				sb.append("_____");
				sb.append(" ");
				list.add(sb.toString());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			br.close();
			inputReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}

	/** 加载解密后的单词文本，带音标 */
	public ArrayList<String> loadWords() {
		ArrayList<String> list = new ArrayList<String>();
		loadTimeList.clear();
		byte[] wordBytes = new QueryTestActivity("aaa").jiemi(getRawTextOrWordId(), this);
		ByteArrayInputStream byIs = new ByteArrayInputStream(wordBytes);
		InputStreamReader inputReader = null;
		try {
			inputReader = new InputStreamReader(byIs, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		BufferedReader br = new BufferedReader(inputReader);
		String line = "";
		int count = 0;
		// Phonetics are appended only when loadYinbiaoList was empty on entry. Otherwise the list
		// already built is reused as it is.
		boolean isYinbiaoMsgExist = loadYinbiaoList.size() > 0;// 音标是否已加载

		try {
			StringBuffer sb = new StringBuffer();
			while ((line = br.readLine()) != null) {
				// Unlike loadBook, every even line must contain a time bracket here. The phonetic,
				// if any, is the last bracket pair on the line.
				if (count % 2 == 0) {
					int indexStartTime = line.indexOf("[");
					int indexEndTime = line.indexOf("]");
					String strTime = line.substring(indexStartTime + 1, indexEndTime);
					int yinBiaoStartTime = line.lastIndexOf("[");
					int yinBiaoEndTime = line.lastIndexOf("]");
					// With only one bracket pair, the first and last "[" coincide, so the line has
					// no phonetic. For example, "[00:01.50]cat[kat]" gives the time "00:01.50",
					// the text "cat" and the phonetic "[kat]" with its brackets kept.
					if (yinBiaoStartTime == indexStartTime) {// 说明没有音标
						loadTimeList.add(timeToMsec(strTime));
						line = line.substring(indexEndTime + 1);
						sb.append(line);
						if (!isYinbiaoMsgExist) {
							loadYinbiaoList.add("");
						}
					} else {
						String text = line.substring(indexEndTime + 1, yinBiaoStartTime);
						loadTimeList.add(timeToMsec(strTime));
						sb.append(text);
						if (!isYinbiaoMsgExist) {
							loadYinbiaoList.add(line.substring(yinBiaoStartTime, yinBiaoEndTime + 1));
						}
					}
				} else {
					sb.append("_____");
					sb.append(line);
					list.add(sb.toString());
					sb = new StringBuffer();
				}
				count++;
			}
			if (count % 2 == 1) {// 中文未被配
				sb.append("_____");
				sb.append(" ");
				list.add(sb.toString());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			br.close();
			inputReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}

	/** 加载word（x&y）的examword */
	public ArrayList<String> loadWord_examword() {
		InputStream wordIs;
		ArrayList<String> list = new ArrayList<String>();
		// Both scratch lists are cleared, because in this format every line is one full entry with
		// no separate translation line.
		loadTimeList.clear();
		loadYinbiaoList.clear();
		// Unlike the other loaders, this one opens the raw resource as a stream and passes that
		// stream to jiemi.
		wordIs = getResources().openRawResource(getRawTextOrWordId());
		byte[] wordBytes = new QueryTestActivity("aaa").jiemi(wordIs, this);
		ByteArrayInputStream byIs = new ByteArrayInputStream(wordBytes);
		InputStreamReader inputReader = null;
		try {
			inputReader = new InputStreamReader(byIs, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		BufferedReader br = new BufferedReader(inputReader);
		String line = "";
		try {
			while ((line = br.readLine()) != null) {
				int indexStartTime = line.indexOf("[");
				int indexEndTime = line.indexOf("]");
				String strTime = line.substring(indexStartTime + 1, indexEndTime);
				loadTimeList.add(timeToMsec(strTime));
				line = line.substring(indexEndTime + 1);
				int indexStart = line.indexOf("[");
				int indexEnd = line.indexOf("]");
				String text = line;
				String yinbiao = "";
				String explain = "";
				// After the time, a bracket pair marks the phonetic and everything after it is the
				// explanation. Without brackets, "#" splits text from explanation. For example,
				// "[00:02.00]dog#animal" gives "dog", "animal" and an empty phonetic.
				if (-1 != indexStart) {
					text = line.substring(0, indexStart).trim();
					yinbiao = line.substring(indexStart, indexEnd + 1);
					explain = line.substring(indexEnd + 1);
				} else {
					int index = line.indexOf("#");
					if (index != -1) {
						text = line.substring(0, index).trim();
						explain = line.substring(index + 1);
					}
				}
				list.add(text + "_____" + explain);
				loadYinbiaoList.add(yinbiao);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			br.close();
			inputReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}

	/** 得到rawId */
	public int getRawTextOrWordId() {
		return rawIdArray[flipperIndex];
	}

	/** 将时间转换为毫秒 */
	public int timeToMsec(String time) {
		// Expects "m:ss.xx" with hundredths of a second, then subtracts 200 ms. For example,
		// "01:02.50" gives 60000 + 2000 + 500 - 200 = 62300, and "00:00.00" gives -200.
		int min, sec, msec;
		int index1 = time.indexOf(":");
		int index2 = time.indexOf(".");

		min = Integer.valueOf(time.substring(0, index1));
		sec = Integer.valueOf(time.substring(index1 + 1, index2));
		msec = Integer.valueOf(time.substring(index2 + 1)) * 10;
		return min * 60 * 1000 + sec * 1000 + msec - 200;
	}

	public String formatShowText(String text) {
		// Returns the text unchanged.
		return text;
	}

	// 去掉秘密符号
	public String removeSecret(String secretText) {
		// Lowers every character code by one. For example, "bcd" becomes "abc".
		StringBuffer sb = new StringBuffer();
		char[] ctemp = secretText.toCharArray();
		for (int i = 0; i < ctemp.length; i++) {
			sb.append((char) (ctemp[i] - 1) + "");
		}
		return sb.toString();
	}

	public String clipString(String oldstr, int length) {
		// A string shorter than length is returned as it is. Otherwise the first length - 2
		// characters are kept and "..." is added. For example, "abcdefgh" with length 5 gives
		// "abc...".
		if (oldstr.length() < length) {
			return oldstr;
		}
		return oldstr.substring(0, length - 2) + "...";
	}

	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The whole switch runs inside a try with an empty catch, so an exception in any case
			// ends handling of that message without any report.
			try {
				switch (msg.what) {
				case 100:// 数据加载完成，刷新列表
					// A result from a load started before the latest changeFlipper call is
					// dropped.
					if (msg.arg1 != loadGeneration) {
						break;
					}
					timeList = msg.getData().getIntegerArrayList("timeList");
					yinbiaoList = msg.getData().getStringArrayList("yinbiaoList");
					if (flipperIndex == 0) {
						chargeTipDialog();
					}
					if (timeList.size() > 0) {
						// The seek bar spans the last sentence's start plus 10000 ms. For example,
						// a last start of 62300 gives a maximum of 72300.
						seekbar.setMax(timeList.get(timeList.size() - 1) + 10000);
						seekbar.setProgress(0);
					}
					stuffFlipView(mListView);
					Bundle mBundle = msg.getData();
					// wordsList is replaced after the adapter is attached, and the notify call on
					// the next line redraws the rows with the new entries.
					wordsList = mBundle.getStringArrayList("dataList");
					listAdapter.notifyDataSetChanged();
					if (mBundle.getBoolean("autoPlay")) {
						sendPlayerMessage();
					}
					break;
				case 201: {
					// Message 201 carries the playback position in milliseconds as an Integer in
					// obj.
					int currentTime = (Integer) msg.obj;
					seekbar.setProgress(currentTime);
					for (int i = 0; i < timeList.size(); i++) {
						// Sentence i matches when the position is 150 to 400 ms before its start.
						// For example, a start of 5000 matches positions 4600 through 4850. The
						// loop runs on after a match unless a mode breaks out of it.
						if (currentTime - timeList.get(i) <= -150 && currentTime - timeList.get(i) >= -400) {
							// On reaching the next sentence's boundary, playback seeks back to the
							// previous sentence and curPlayIndex stays at i - 1. That sentence
							// then repeats each time the boundary comes round. At i = 0 no seek is
							// sent.
							if (isDanjuXunhuan) {// 单句循环播放
								if (i != curPlayIndex) {
									if (i > 0) {
										sendClickPlayerMessage(timeList.get(i - 1));
									}
									curPlayIndex = i - 1;
									break;
								}
							} else if (isListenWrite) { // 听写
								// Dictation pauses at every new sentence boundary and schedules
								// message 108 after the interval. For example, 3 seconds gives a
								// delay of 3000 ms, after which 108 replays sentence i.
								if (i != curPlayIndex) {// 停下并且切换到下一个item
									sendPauseMessage();
									curPlayIndex = i;
									myHandler.sendEmptyMessageDelayed(108, listen_write_jiange_time * 1000);
									break;
								}
							} else if (isRecording) {// 录音
								// Recording mode pauses at the next boundary, so only the chosen
								// sentence plays. curPlayIndex is left unchanged.
								if (i != curPlayIndex) {
									sendPauseMessage();
									break;
								}
							}
							curPlayIndex = i;
							listAdapter.notifyDataSetChanged();
							if (curPlayIndex == 0) {// 播放第一个item是，一定要到顶部
								mListView.setSelection(0);
							}
							// When the highlighted row reaches the last visible row, the list
							// scrolls ahead: two rows when screenHeight is at least 800, one row
							// otherwise. Both page branches do the same thing.
							if (mListView != null && (curPlayIndex >= mListView.getLastVisiblePosition())) {
								if (flipperIndex == 0) {
									if (mListView != null) {
										if (screenHeight >= 800) {
											mListView.smoothScrollToPosition(curPlayIndex + 2);
										} else {
											mListView.smoothScrollToPosition(curPlayIndex + 1);
										}
									}
								} else {
									if (mListView != null) {
										if (screenHeight >= 800) {
											mListView.smoothScrollToPosition(curPlayIndex + 2);
										} else {
											mListView.smoothScrollToPosition(curPlayIndex + 1);
										}
									}
								}
							}
						}
					}
				}
					break;
				case 108: // listenwrite show explain
					listAdapter.notifyDataSetChanged();// 重新画一次
					// Replays the sentence that dictation paused on, from 300 ms before its start.
					sendClickPlayerMessage(timeList.get(curPlayIndex));
					break;
				case 8:// 设置改变后的一系列操作
					changeFontAndSize();
					listAdapter.notifyDataSetChanged();
					if (clickAutoPlay) {
						sendPlayerMessage();
					}
					break;
				case 202:
					// Play style 0 just shows the play icon. Style 1 scrolls to the top and plays
					// again. Any other style moves to the next tab with autoplay, wrapping to the
					// first tab.
					int playstyle = PrefUtil.get_PLAY_STYLE(mContext);
					if (playstyle == 0) {
						operateShowPlay();
					} else if (playstyle == 1) {// 循环重新播放
						mListView.setSelection(0); // 顶部
						sendPlayerMessage();
						showToast("重新开始循环播放");
					} else {// 全部循环
						toNext(true);
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {

			}
		}
	};

	// 翻页监听
	class PlayerPagerChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Keeps its value after a page change; only select and the pause button set it again.
		 */
		private boolean autoPlay;   //是否翻页后自动播放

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
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}
		@Override
		public void onPageSelected(int position) {
			// The old page is emptied and paused, and its list loses the adapter, before
			// flipperIndex changes. flipperIndex then has to be set before changeTopMenuBg,
			// changeFlipper and the loaders read it.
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
			// mListView now points at the new page's list, so message 100 attaches the adapter
			// there.
			mListView = (ListView) viewList.get(position).findViewById(R.id.play_listview_item);
			changeFlipper(autoPlay);
		}
	}

	// 底部listview显示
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Each row view keeps a ViewHolder in its tag. Night or day backgrounds and the line
			// colour are set only when a row is inflated.
			ViewHolder holder = null;
			View view = null;
			if (convertView == null) {
				holder = new ViewHolder();
				view = getLayoutInflater().inflate(R.layout.item_play_book, parent, false);
				view.setTag(holder);
				holder.textview_en = (TextView) view.findViewById(R.id.item_textview);
				holder.textview_ch = (TextView) view.findViewById(R.id.item_textview_explain);
				holder.moreLayout = (RelativeLayout) view.findViewById(R.id.item_play_layout_more);
				holder.moreIv = (ImageView) view.findViewById(R.id.item_play_iv_more);
				if (night) {
					holder.moreLayout.setBackgroundResource(R.drawable.btn_grey_night_selector);
					view.setBackgroundResource(R.drawable.btn_grey_night_selector);
				} else {
					holder.moreLayout.setBackgroundResource(R.drawable.btn_grey_light_selector);
					view.setBackgroundResource(R.drawable.btn_grey_light_selector);
				}
				holder.lineIv = (ImageView) view.findViewById(R.id.item_unit_line);
				holder.lineIv.setBackgroundColor(lineResColor);
				holder.playSingleIv = (ImageView) view.findViewById(R.id.item_play_single_word);
				holder.playRecordIv = (ImageView) view.findViewById(R.id.item_play_record);
				holder.recordIv = (ImageView) view.findViewById(R.id.item_record_single_word);
				holder.recordLayout = (View) view.findViewById(R.id.item_play_record_layout);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			// Visibility, bold and colours are reset on every bind because row views are recycled
			// between positions.
			holder.textview_en.setVisibility(View.VISIBLE);
			holder.textview_ch.setVisibility(View.VISIBLE);
			holder.textview_en.getPaint().setFakeBoldText(false);

			holder.textview_en.setTypeface(typeface);
			holder.textview_en.setTextSize(fontSize);
			holder.textview_ch.setTypeface(typeface);
			holder.textview_ch.setTextSize(fontSize - 3);

			if (position == curPlayIndex) {
				holder.textview_en.setTextColor(selectTextColor);
				holder.textview_ch.setTextColor(selectTextColor);
			} else {
				holder.textview_en.setTextColor(normalTextColor);
				holder.textview_ch.setTextColor(explainTextColor);
			}

			String itemStr = wordsList.get(position);
			holder.textview_ch.setVisibility(View.GONE);
			String textStr = itemStr;
			String explainStr = "";
			holder.moreLayout.setVisibility(View.GONE);

			int index = textStr.indexOf("_____");
			if (index != -1) {
				explainStr = textStr.substring(index + 5);
				textStr = textStr.substring(0, index);
			}

			// 不是课本
			if (flipperIndex == 0 && !((termAddValue == 900 && termIndex < 3) || termAddValue == 1300)) {
				// A trailing "&" marks a word to show in bold. For example, "go&" is shown as "go"
				// in bold.
				int tag = textStr.lastIndexOf("&");
				if (tag == textStr.length() - 1 && tag != -1) {
					textStr = textStr.substring(0, tag);
					holder.textview_en.getPaint().setFakeBoldText(true);
				}
				// The phonetic follows the word after two spaces and is read at the same position
				// as wordsList.
				holder.textview_en.setText(textStr + "  " + yinbiaoList.get(position));
				if (isShowBookExplain) {
					holder.textview_ch.setVisibility(View.VISIBLE);
					holder.textview_ch.setText(explainStr);
				}
				holder.moreLayout.setVisibility(View.GONE);
			} else {
				holder.textview_en.setText(textStr);
				if (isShowBookExplain) {
					holder.textview_ch.setVisibility(View.VISIBLE);
					holder.textview_ch.setText(explainStr);
				}
			}

			// 听写
			if (isListenWrite && (listen_write_hidden_value == 0)) {// 只有隐藏
				holder.textview_en.setVisibility(View.GONE);
			} else if (TextUtils.isEmpty(itemStr) || !isShowBookExplain) {
				holder.textview_ch.setVisibility(View.GONE);
			}

			// 录音
			holder.recordLayout.setVisibility(View.GONE);
			if (isRecording) {
				// Recording controls appear on the current row only, or on row 0 while no row is
				// current.
				if (position == curPlayIndex || (position == 0 && curPlayIndex == -1)) {
					holder.recordLayout.setVisibility(View.VISIBLE);
					// The recording file is named after the row text. For example, "cat" maps to
					// WORDS_DIR_PATH + "/record/cat_record.amr".
					final String pathYinRecord = Constant.WORDS_DIR_PATH + "/record/" + textStr + "_record.amr";
					holder.recordIv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							new RecordDialog(mContext, pathYinRecord) {
								@Override
								public void positiveDo(Dialog dialog) {
									listAdapter.notifyDataSetChanged();
								}
							}.showRecordingDialog();
						}
					});
					// Whether this file exists decides between the active play-recording button
					// and a grey one that only shows a toast.
					File fileYin = new File(pathYinRecord);
					if (fileYin.exists()) {
						holder.playRecordIv.setImageResource(R.drawable.btn_play_record_kong_listitem_selector);
						holder.playRecordIv.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								sendPauseMessage();
								// Plays the user's recording through the separate recording
								// player, after pausing the main audio.
								mPlayRecordHandler.changePlaySource(pathYinRecord);
								mPlayRecordHandler.play();
							}
						});
					} else {
						holder.playRecordIv.setImageResource(R.drawable.ic_play_record_kong_listitem_grey);
						holder.playRecordIv.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Toast.makeText(mContext, "请先录音", Toast.LENGTH_SHORT).show();
							}
						});
					}
					holder.playSingleIv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Stops any recording playback before replaying the row's own sentence
							// from the main audio.
							if (null != mPlayRecordHandler) {
								mPlayRecordHandler.pause();
							}
							sendClickPlayerMessage(timeList.get(position));
							curPlayIndex = position;
						}
					});
				}
			}
			return view;
		}
	}

	
	class AutoStopThread extends Thread {
		@Override
		public void run() {
			super.run();

		}
	}

	/**
	 * Holds the row's child views so recycled rows skip the findViewById lookups.
	 */
	static class ViewHolder {
		TextView textview_ch;
		TextView textview_en;
		ImageView lineIv;
		RelativeLayout moreLayout;
		ImageView moreIv;
		ImageView recordIv;
		ImageView playRecordIv;
		ImageView playSingleIv;
		View recordLayout;
	}

	/**
	 * Pages are the views built in initView. Each is added to the container when instantiated and
	 * removed when destroyed, and a page matches its key object by identity.
	 */
	class PlayerPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return viewList.size();
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View v = viewList.get(position);
			container.addView(v);
			return v;
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Releases the timer, both players, the database, the call listener and the headset
		// receiver.
		if (null != myCountDownTimer) {
			myCountDownTimer.cancel();
		}
		if (null != mPlayRecordHandler) {
			mPlayRecordHandler.destory();
		}
		if (newwordHelper != null) {
			newwordHelper.close();
		}
		if (mPlayerHandler != null) {
			mPlayerHandler.destory();
			// Set to null so that any later sendPauseMessage call returns early.
			mPlayerHandler = null;
		}
		if (phoneListener != null) {
			TelephonyManager phone = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			phone.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		}
		if (erjiReceiver != null) {
			unregisterReceiver(erjiReceiver);
		}
		// The sleep-timer preference is reset so the next time this screen opens, no timer is set.
		if (PrefUtil.get_PLAY_STOP_TIME(mContext) != -1) {
			PrefUtil.save_PLAY_STOP_TIME(mContext, -1);
		}
		super.onDestroy();
	}
	

	/** 监听电话状态 */
	private class PhoneListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			// Only the ringing state pauses playback. Every other call state is ignored.
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING: // 来电了要暂停音乐
				try {
					sendPauseMessage();
				} catch (Exception e) {
					sendPauseMessage();
				}
				break;
			default:
				break;
			}
		}
	}

	private void registerErjiReceiver() {
		// ACTION_AUDIO_BECOMING_NOISY is broadcast when audio output is about to move to the
		// speaker, for example when headphones are unplugged.
		IntentFilter filter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
		registerReceiver(erjiReceiver, filter);
	}

	private BroadcastReceiver erjiReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Playback is paused so the audio does not continue out loud through the speaker.
			if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {// 拔出了手机耳机
				sendPauseMessage();
			}
		}
	};
}
