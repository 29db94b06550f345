/*
 * Plays one unit's word audio while showing a word list that follows the playback position.
 * initView reads the intent extras, wires up the controls and builds a PlayerHandler around
 * myHandler, then changeFlipper loads the word file on a worker thread. loadWord fills the
 * parallel lists timeList, queryWordsList, yinbiaoList and haveMoreDictBooleanList, one element
 * per line, and posts the explanations as message 200; message 100 then binds WordsListAdapter to
 * the list view. During playback myHandler treats message 201 as a position and highlights the
 * matching row, and 202 as the end of playback. Whether playback is running is tracked by the tag
 * on operateBtn, not by the player.
 */
package com.privetia.englishprimary.exam;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextPaint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.privetia.englishprimary.BaseActivity;
import com.privetia.englishprimary.R;
import com.privetia.englishprimary.book.NewWordsActivity;
import com.privetia.englishprimary.common.CommonUtil;
import com.privetia.englishprimary.common.Constant;
import com.privetia.englishprimary.common.DataBaseHelper;
import com.privetia.englishprimary.common.DataNewwordHelper;
import com.privetia.englishprimary.common.MyPlaySeekbar;
import com.privetia.englishprimary.common.PopuwindowDialog;
import com.privetia.englishprimary.common.PrefUtil;
import com.privetia.englishprimary.common.SetDialog;
import com.privetia.englishprimary.common.SetDialog.SetDialogListener;
import com.privetia.englishprimary.model.Dict;
import com.privetia.englishprimary.model.NewWord;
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
 * 单词播放页面
 */
public class PlayerWordsActivity extends BaseActivity implements
		OnClickListener {

	/**
	 * onClick compares operateBtn's tag with these values to choose between play and pause, and
	 * operateShowPlay/operateShowPause always set the tag and the icon together.
	 */
	public String TAG_BTN_PLAY = "play";
	public String TAG_BTN_PAUSE = "pause";

	private ListView mListView;
	private PopuwindowDialog popupWindowShowStyle;
	private ViewFlipper flipper;
	private MyPlaySeekbar seekbar;
	private ImageView seekbarNightIv,setBtn, operateBtn, toPracticeBtn,
			toNewBtn, setNewPoint;
	private WordsListAdapter listAdapter;
	private TextView speedValueTv;

	private String unitName;
	// 单词音频文件路径
	private String filePath;
	// 第几册
	private int termIndex, unitIndex, termAddValue, wordRawId;
	/**
	 * Selects the flipper child as flipperIndex%2; it is only ever set to 0, so the first child is
	 * used and the first-open tip is checked.
	 */
	private int flipperIndex;
	private boolean havePractice;
	/**
	 * The lists are parallel: index i in each describes the same line of the word file, so they
	 * must grow in step.
	 */
	private ArrayList<Integer> timeList;
	private ArrayList<String> chineseWordsList;
	private ArrayList<String> queryWordsList;
	private ArrayList<String> yinbiaoList;
	private ArrayList<Boolean> haveMoreDictBooleanList;
	private DataBaseHelper dbHelper;
	private DataNewwordHelper newwordHelper;
	private boolean clickAutoPlay;
	/**
	 * Index of the highlighted row; changeFlipper resets it to 0 and message 201 moves it.
	 */
	private int curPlayIndex;
	/**
	 * Lets the stop timer add one pass only once per pass; it is re-armed when the highlight
	 * returns to row 0 or 1.
	 */
	private boolean isTimeRemark = true;
	private int normalTextColor, selectTextColor, explainTextColor;
	private int dialogTitleColor;
	/**
	 * Set by setChangeNightStyle before any row is inflated, because getView and showDictDialog
	 * read it.
	 */
	int lineResId = 0;
	private boolean night;
	private PlayerHandler mPlayerHandler;
	private View contentLayoutView;
	private PhoneListener phoneListener;

	private int fontSize;
	private Typeface typeface;
	/**
	 * Milliseconds of finished full passes, compared with the stop-time setting in message 201.
	 */
	private long timeClock;// 定时停止计时器变量
	/**
	 * 0 shows both lines, 1 only the English line, 2 only the explanation.
	 */
	private int showStyleValue = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView looks up views in this layout, so the content view must be set first.
		setContentView(R.layout.activity_play_words);
		Log.v("info", "play activity create");
		initView();
	}

	protected void onResume() {
		super.onResume();
	}

	/**
	 * 初始化控件，及相应数据
	 */
	public void initView() {
		// Any exception from telephony, the receiver or the database is swallowed; dbHelper may
		// then stay null, and its later uses sit in try blocks, so rows get no "more" button and
		// lookups end in the failure toast.
		try {
			// 防止锁屏
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			// 电话状态监听
			TelephonyManager TManager = (TelephonyManager) this
					.getSystemService(Context.TELEPHONY_SERVICE);
			// The listener is kept so onDestroy can detach it with LISTEN_NONE.
			TManager.listen(phoneListener = new PhoneListener(),
					PhoneStateListener.LISTEN_CALL_STATE);
			// 耳机监听广播
			registerErjiReceiver();
			dbHelper = new DataBaseHelper();
			dbHelper.open(this);
		} catch (Exception ex) {
		}
		// 单词速度显示
		speedValueTv = (TextView) findViewById(R.id.play_seekbar_speed_tv);
		speedValueTv.setOnClickListener(this);
		speedValueTv.setText(CommonUtil.getSpeedStr_listen(this));
		timeList = new ArrayList<Integer>();
		chineseWordsList = new ArrayList<String>();
		queryWordsList = new ArrayList<String>();
		yinbiaoList = new ArrayList<String>();
		haveMoreDictBooleanList = new ArrayList<Boolean>();
		// Must run before the adapter draws rows, since getView reads the colours, lineResId and
		// night.
		setChangeNightStyle();

		showStyleValue = PrefUtil.get_SHOW_STYLE_WORD(this);//获取词库默认显示样式
		
		// Redraws the rows in the new style and restores the first visible row, so the list does
		// not jump back to the top.
		popupWindowShowStyle = new PopuwindowDialog() {
			@Override
			public void clickItem(int position) {
				showStyleValue = position;
				int index = mListView.getFirstVisiblePosition();
				listAdapter.notifyDataSetChanged();
				mListView.setSelection(index);
			}
		};
		popupWindowShowStyle.initChangeShowStyleView(this);
		flipper = (ViewFlipper) findViewById(R.id.play_flipper);
		flipperIndex = 0;// 默认显示第一页ListView
		seekbar = (MyPlaySeekbar) findViewById(R.id.play_words_seekbar);

		// The activity needs extras; with none, getExtras returns null and these reads throw.
		Bundle bundle = getIntent().getExtras();
		termIndex = bundle.getInt(Constant.EXTRA_TERM_INDEX);
		unitIndex = bundle.getInt(Constant.EXTRA_UNIT_INDEX);
		unitName = bundle.getString(Constant.EXTRA_UNIT_NAME);
		filePath = getIntent().getExtras().getString(
				Constant.EXTRA_WORD_MP3_PATH);
		termAddValue = getIntent().getExtras().getInt("termAddValue");
		wordRawId = bundle.getInt(Constant.EXTRA_WORD_RAW_ID);
		havePractice = getIntent().getExtras().getBoolean(
				Constant.EXTRA_HAVE_PRACTICE);

		listAdapter = new WordsListAdapter();

		operateBtn = (ImageView) findViewById(R.id.play_playorpause);
		setBtn = (ImageView) findViewById(R.id.play_set);
		toNewBtn = (ImageView)findViewById(R.id.play_to_new_iv);
		
		// Starts in the play state, so the first tap on the button starts playback.
		operateShowPlay();
		toPracticeBtn = (ImageView) findViewById(R.id.play_practice);

		if (havePractice) {
			toPracticeBtn.setVisibility(View.VISIBLE);
			toPracticeBtn.setOnClickListener(this);
		} else {
			toPracticeBtn.setVisibility(View.GONE);
		}

		setTopbarTitle(CommonUtil.clipStr(unitName, 23));
		initButtonClickListener();
		timeClock = 0;// 用于定时停止计时器
		// Must exist before changeFlipper, because startPlayerService calls initData on it.
		mPlayerHandler = new PlayerHandler(this, myHandler);
		changeFlipper();

		setNewPoint = (ImageView) findViewById(R.id.play_set_new_point);
		// The new-feature dot shows only when the app is not on its first start and the flag is
		// still set; tapping the settings button clears it.
		if (!PrefUtil.get_IS_FIRST_START_APP_PRE(mContext) && PrefUtil.get_IS_SHOW_SET_NEW_POINT(mContext)) {
			setNewPoint.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Picks day or night colours, the divider drawable and the page background; in night mode it
	 * also shows the seekbar overlay image.
	 */
	private void setChangeNightStyle() {
		night = night();
		contentLayoutView = findViewById(R.id.play_layout);
		if (night) {
			lineResId = R.drawable.line_dark;

			normalTextColor = getResources().getColor(
					R.color.dark_normal_text_color);
			selectTextColor = getResources().getColor(
					R.color.dark_select_text_color);

			dialogTitleColor = getResources().getColor(
					R.color.dark_select_text_color);

			explainTextColor = getResources().getColor(
					R.color.explain_color_night);
			contentLayoutView.setBackgroundColor(getResources().getColor(
					R.color.dark_bg_color));

			seekbarNightIv = (ImageView) findViewById(R.id.seekbar_night_iv);
			seekbarNightIv.setVisibility(View.VISIBLE);

		} else {
			lineResId = R.drawable.bg_line;
			normalTextColor = getResources().getColor(
					R.color.dialog_title_txt_color);
			selectTextColor = getResources().getColor(R.color.textgreen);
			dialogTitleColor = getResources().getColor(R.color.black);

			explainTextColor = getResources().getColor(
					R.color.explain_color_day);
			contentLayoutView.setBackgroundColor(getResources().getColor(
					R.color.white));

		}

	}

	/**
	 * 初始化播放，后台读取单词数据后显示listview
	 */
	public void changeFlipper() {
		// loadWord posts 200 before this thread posts 100, and both go to the main thread in that
		// order, so the explanation list is in place when the adapter is bound.
		curPlayIndex = 0;
		startPlayerService();
		showProgressDialog("文件读取中，请稍候...");
		new Thread(new Runnable() {
			public void run() {
				// Font settings are read here, off the main thread, so the first rows already use
				// the stored typeface and size.
				changeFontAndSize();
				loadData();
				myHandler.obtainMessage(100).sendToTarget();
			}
		}).start();

	}

	public void loadData() {
		loadWord();

	}

	/**
	 * listview 设置item listener
	 */
	public void stuffFlipView(ListView mListView) {
		mListView.setAdapter(listAdapter);
		initListListener(mListView);
	}

	public void initListListener(ListView mListView) {
		mListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Tapping a row seeks to that row's start time.
				sendClickPlayerMessage(timeList.get(position));
			}
		});
		mListView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 200 is read as "already in the word book", any other positive value as success,
				// and 0 or less, including the -1 from a failed insert, as failure.
				long result = insertIntoNewword(position);
				if(result == 200){
					showToast("生词本内已存在该单词");
				}else if (result > 0) {
					showToast("添加成功");
				} else {
					showToast("添加失败");
				}
				return true;
			}
		});
	}

	/**
	 * Opens the word-book helper on first use, then builds a NewWord from the parallel lists at
	 * position, using the term index plus termAddValue. havemore is "0" when the word has a
	 * dictionary entry and "1" otherwise. Returns -1 when the insert throws.
	 */
	public long insertIntoNewword(final int position){
		if(newwordHelper == null){
			newwordHelper = new DataNewwordHelper();
			newwordHelper.openNewword(this);
		}
		NewWord newWord = new NewWord();
		newWord.setTerm(termIndex + termAddValue);
		newWord.setUnit(unitIndex);
		newWord.setWord(queryWordsList.get(position));
		newWord.setYinbiao(yinbiaoList.get(position));
		newWord.setExplain(chineseWordsList.get(position));
		newWord.setHavemore((haveMoreDictBooleanList.get(position)? "0" :"1"));
		long result = -1;
		try{
			result = newwordHelper.insertNewwordsData(newWord);
		}catch(Exception e){
		}
		return result;
	}

	/**
	 * 进入生词本页面
	 */
	public void gotoNewWord() {
		// Pauses first so the audio does not keep running behind the next screen.
		sendPauseMessage();
		Bundle bundle = new Bundle();
		bundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex + termAddValue);
		bundle.putInt(Constant.EXTRA_UNIT_INDEX, unitIndex);// 课文id
		gotoActivity(bundle, NewWordsActivity.class, false);
	}

	/**
	 * 进入练习页面
	 */
	public void gotoPractice() {
		sendPauseMessage();
		Bundle bundle = new Bundle();
		bundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex + termAddValue);
		bundle.putInt(Constant.EXTRA_UNIT_INDEX, unitIndex);
		gotoActivity(bundle, PracticeActivity.class, false);
	}

	public void initButtonClickListener() {
		operateBtn.setOnClickListener(this);
		setBtn.setOnClickListener(this);
		toNewBtn.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.play_playorpause:// 操作按钮播放或暂停点击事件
			// The tag says "play" while stopped, so a tap then starts playback; otherwise it
			// pauses.
			if (operateBtn.getTag().toString().equals(TAG_BTN_PLAY)) {
				sendPlayerMessage();
			} else {
				sendPauseMessage();
			}
			break;
		case R.id.play_practice:// 进入练习页面
			gotoPractice();
			break;
		case R.id.play_set:
			showPopupWindow();
			//播放设置，新功能提示消失
			if(setNewPoint.getVisibility() == View.VISIBLE){
				setNewPoint.setVisibility(View.GONE);
				PrefUtil.save_IS_SHOW_SET_NEW_POINT(mContext, false);
			}
			break;
		case R.id.play_to_new_iv:
			gotoNewWord();
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the settings popup anchored at the play button and pauses playback. On confirm it
	 * applies the loop setting, restarts only when asked, and refreshes the speed label; on cancel
	 * it only restarts when asked.
	 */
	private void showPopupWindow() {
		SetDialog mDialog = new SetDialog(this);
		mDialog.showPopupWindow(operateBtn);
		mDialog.setSetDialogListener(new SetDialogListener() {
			
			@Override
			public void doSetOk(boolean isRestart, boolean isChangePlayStyle) {
				mPlayerHandler.setLoop(isChangePlayStyle);
				if(isRestart){
					sendPlayerMessage();
				}
				speedValueTv.setText(CommonUtil.getSpeedStr_listen(mContext));
				// Message 8 reloads font and size and redraws the rows. Whether playback resumes was
				// decided by isRestart above, so clickAutoPlay is cleared first.
				clickAutoPlay = false;
				myHandler.sendEmptyMessage(8);
			}

			@Override
			public void doSetCancel(boolean isRestart) {
				if(isRestart){
					sendPlayerMessage();
				}
			}
		});
		sendPauseMessage();
	}

	/**
	 * Starts 500 ms before the row's time so its start is not clipped, never below zero. A row at
	 * 300 ms gives -200, which is clamped to 0; a row at 12000 ms starts at 11500.
	 */
	public void sendClickPlayerMessage(int time) {
		operateShowPause();
		time = time - 500;
		int start = time < 0 ? 0 : time;
		mPlayerHandler.clickItemPlay(start, PrefUtil.get_PLAY_SPEED_LISTEN(this));
	}

	/**
	 * 暂停 发送消息
	 */
	public void sendPauseMessage() {
		// The phone listener and the headset receiver are registered before mPlayerHandler is
		// built, so a call arriving in that gap finds it null.
		if (mPlayerHandler == null) {
			return;
		}
		operateShowPlay();
		mPlayerHandler.pause();
	}

	public void sendPlayerMessage() {
		operateShowPause();
		// Each start reads the stored listening speed, so a speed change takes effect on the next
		// play.
		mPlayerHandler.play(PrefUtil.get_PLAY_SPEED_LISTEN(this));
	}

	public void sendChangeSourceMessage() {
		// 切换音频源
		mPlayerHandler.changePlaySource(filePath);
	}

	/**
	 * 初始化播放数据，设置是否循环播放
	 */
	public void startPlayerService() {
		boolean isLoop;
		// PLAY_STYLE 1 means loop; any other value plays once. Message 202 reads the same
		// preference.
		isLoop = (PrefUtil.get_PLAY_STYLE(mContext) == 1 ? true : false);
		mPlayerHandler.initData(filePath, isLoop);
	}

	public void operateShowPlay() {
		operateBtn.setTag(TAG_BTN_PLAY);
		operateBtn.setImageResource(R.drawable.ic_play);
	}

	public void operateShowPause() {
		operateBtn.setTag(TAG_BTN_PAUSE);
		operateBtn.setImageResource(R.drawable.ic_pause);
	}
	
	/**
	 * 第一次打开时显示提示
	 */
	public void chargeTipDialog() {
		// Shows the tip only while the flag is set, then clears it, so it appears once.
		if(PrefUtil.get_IS_FIRST_OPEN_PLAY_BOOK_X_RJB(mContext)){
			showTipDialog(getResources().getString(R.string.book_word_show_tip), "我知道了");
			PrefUtil.save_IS_FIRST_OPEN_PLAY_BOOK_X_RJB(mContext, false);
		}
	}

	/**
	 * Style 0 loads segoeui from assets and 1 loads genar; any other value leaves typeface null,
	 * which getView passes straight to setTypeface.
	 */
	public void changeFontAndSize() {
		//单词字体设置
		int typefaceValue = PrefUtil.get_PLAY_TEXT_FONT_STYLE(mContext);
		if (typefaceValue == 0) {
			typeface = Typeface.createFromAsset(getAssets(),"font/segoeui.ttf");
		}else if (typefaceValue == 1) {
			typeface = Typeface.createFromAsset(getAssets(),"font/genar.TTF");
		} else if (typefaceValue == 2) {
			typeface = null;
		}else{
			typeface = null;
		}
		
		//单词字体大小
		fontSize = PrefUtil.get_PLAY_TEXT_SIZE(mContext);
	}

	/****************************** 读取文件 发送消息 **************************************/
	Handler myHandler = new Handler() {
		// Runs on the main thread; any exception ends handling of that message without effect.
		public void handleMessage(
				Message msg) {
			try {
				switch (msg.what) {
				// 110 only closes the progress dialog and rereads the font settings.
				case 110:
					stopProgressDialog();
					changeFontAndSize();
					break;
				case 100:
					stopProgressDialog();
					if (flipperIndex == 0) {
						chargeTipDialog();
					}
					// The seekbar runs 10 s past the last line's time: a last time of 95000 gives
					// a maximum of 105000. An empty list leaves the seekbar unchanged.
					if (timeList.size() > 0) {
						seekbar.setMax(timeList.get(timeList.size()-1)+10000);
						seekbar.setProgress(0);
					}
					// The list view is picked only here, so code that uses mListView before
					// message 100 finds it null.
					mListView = (ListView) flipper.getChildAt(flipperIndex%2);
					stuffFlipView(mListView);
					flipper.setDisplayedChild(flipperIndex%2);
					break;
				case 8:
					changeFontAndSize();
					listAdapter.notifyDataSetChanged();
					if (clickAutoPlay) {//查询前是否自动播放
						sendPlayerMessage();
					}
					break;
				case 200:
					// 200 replaces the explanation list with the one built by loadWord; since
					// getCount reads it, the row count changes only here, on the main thread.
					if (chineseWordsList.size() > 0) {
						chineseWordsList.clear();
					}
					if (msg.obj != null) {
						chineseWordsList = (ArrayList<String>) msg.obj;
					}
					listAdapter.notifyDataSetChanged();
					break;
				case 201:
		
					// A row is highlighted when the position is 0 to 1000 ms past its start. With
					// times 1700 and 4700, position 2300 is 600 past row 0 and selects it;
					// position 3000 matches no row and keeps the old highlight. The loop does not
					// stop at a match, so if two rows start within 1 s of each other, the later
					// one wins.
					int currentPosition = ((Integer) msg.obj).intValue();
					seekbar.setProgress(currentPosition);
					for (int i = 0; i < timeList.size(); i++) {
						int difference = currentPosition - timeList.get(i);
						// 播放进度落在某行起始时间后1秒内，则高亮该行
						if (difference >= 0 && difference <= 1000) {
							curPlayIndex = i;
							listAdapter.notifyDataSetChanged();
							if(curPlayIndex == 0){
								mListView.setSelection(0);
							}
	
							if (curPlayIndex < 2) {
								isTimeRemark = true;
							}
							// When the highlighted row reaches the bottom of the screen, the list
							// scrolls so three later rows come into view; both flipper branches do
							// the same.
							if (mListView != null && curPlayIndex == mListView.getLastVisiblePosition()) {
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
							
							// On reaching the last row, a full pass (last time + 10000, the same
							// as the seekbar maximum) is added to timeClock, unless the stop time
							// is -1. With 5 minutes (300000 ms) and a last time of 95000, each
							// pass adds 105000, and the third brings it to 315000, which pauses
							// and resets the timer. The return ends the loop.
							if (isTimeRemark == true && curPlayIndex == listAdapter.getCount() - 1) {
								isTimeRemark = false;
								int settingTime = PrefUtil.get_PLAY_STOP_TIME(mContext);
								if(settingTime != -1){
									if (timeList.size() > 0) {
										timeClock = timeClock + timeList.get(timeList.size() - 1).intValue() + 10000;
										if (timeClock >= settingTime * 60* 1000) {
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
					break;
				case 202:
					// Style 0 only shows the play icon again; style 1 scrolls to the top and plays
					// again; any other value does nothing.
					int playStyle = PrefUtil.get_PLAY_STYLE(mContext);
					if (playStyle == 0) {//顺序播放
						operateShowPlay();
					} else if (playStyle == 1){//循环播放
						mListView.setSelection(0);
						sendPlayerMessage();
						showToast("重新循环播放");
					} 
					break;
				}
			} catch (Exception ex) {
			}
		};
	};

	/****************************** 广播接收器 处理广播、线程 **************************************/

	/**
	 * 通话状态监听，来电时暂停播放
	 */
	private class PhoneListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			// Playback pauses when a call rings; going idle does not resume it.
			case TelephonyManager.CALL_STATE_RINGING:
				sendPauseMessage();
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the player, the headset receiver and the call listener before the activity is
		// destroyed.
		if(mPlayerHandler != null){
			mPlayerHandler.destory();
		}
		if (erjiReceiver != null) {
			unregisterReceiver(erjiReceiver);
		}
		if (phoneListener != null) {
			((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
					.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		}
		super.onDestroy();
	}

	/**
	 * 注册广播接收器监听耳机拔出
	 */
	private void registerErjiReceiver() {
		// AudioManager sends this broadcast when output is about to move to the speaker, for
		// example when headphones are unplugged; the receiver pauses playback.
		IntentFilter filter = new IntentFilter(
				AudioManager.ACTION_AUDIO_BECOMING_NOISY);
		registerReceiver(erjiReceiver, filter);
	}

	/**
	 * 处理声音流输出广播，监听耳机拔出
	 */
	private BroadcastReceiver erjiReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
				sendPauseMessage();
			}
		}
	};

	class AutoStopThread extends Thread {
		public void run() {
			super.run();
		}
	}

	/**
	 * Caches a row's views in the row's tag, so recycled rows skip the lookups.
	 */
	static class ViewHolder {
		TextView textview_en;
		TextView textview_ch;
		ImageView lineIv, moreIv;

		RelativeLayout moreLayout;

	}

	class WordsListAdapter extends BaseAdapter {
		/**
		 * The row count comes from the explanation list alone, so before message 200 arrives there
		 * are no rows, and the other lists must be at least this long.
		 */
		public int getCount() {
			if (chineseWordsList == null) {
				return 0;
			}
			return chineseWordsList.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			View returnView;
			// New rows get the divider and the day/night button background once; recycled rows
			// keep them, since the night setting is read only in initView.
			if (convertView == null) {
				holder = new ViewHolder();
				returnView = getLayoutInflater().inflate(
						R.layout.item_play_word, parent, false);
				returnView.setTag(holder);
				holder.textview_en = (TextView) returnView
						.findViewById(R.id.item_textview_english);
				holder.textview_ch = (TextView) returnView
						.findViewById(R.id.item_textview_chinese);
				holder.moreLayout = (RelativeLayout) returnView
						.findViewById(R.id.item_play_layout_more);
				holder.moreIv = (ImageView) returnView
						.findViewById(R.id.item_play_iv_more);
				holder.lineIv = (ImageView) returnView
						.findViewById(R.id.item_unit_line);
				holder.lineIv.setBackgroundResource(lineResId);
				if (night) {
					holder.moreLayout
							.setBackgroundResource(R.drawable.btn_grey_night_selector);
				} else {
					holder.moreLayout
							.setBackgroundResource(R.drawable.btn_grey_light_selector);
				}
			} else {
				returnView = convertView;
				holder = (ViewHolder) returnView.getTag();
			}
			// Font and size are applied on every bind so message 8 takes effect on notify; the
			// explanation is 2 sp smaller.
			holder.textview_en.setTypeface(typeface);
			holder.textview_en.setTextSize(fontSize);

			holder.textview_ch.setTypeface(typeface);
			holder.textview_ch.setTextSize(fontSize - 2);

			// 当前播放文字设置高亮
			TextPaint tp = holder.textview_en.getPaint();
			// Reset on every bind because a recycled row may have been bold.
			tp.setFakeBoldText(false);
			if (position == curPlayIndex) {
				holder.textview_en.setTextColor(selectTextColor);
				holder.textview_ch.setTextColor(selectTextColor);
			} else {
				holder.textview_en.setTextColor(normalTextColor);
				holder.textview_ch.setTextColor(explainTextColor);
			}

			// A trailing "&" marks a bold entry: "xyz&" is shown as "xyz" with a bold English
			// line. An "&" anywhere else in the text is left as it is.
			String chNameStr = chineseWordsList.get(position);
			int endCharIndex = chNameStr.lastIndexOf("&");
			if (endCharIndex == chNameStr.length() - 1 && endCharIndex !=-1) {
				chNameStr = chNameStr.substring(0, endCharIndex);
				TextPaint tp2 = holder.textview_en.getPaint();
				tp2.setFakeBoldText(true);
			} 
			// The English line is the word, two spaces, then the bracketed phonetic, which may be
			// empty.
			String showText = queryWordsList.get(position) + "  "
					+ yinbiaoList.get(position);
			
			holder.textview_en.setVisibility(View.VISIBLE);
			holder.textview_ch.setVisibility(View.VISIBLE);
			if(showStyleValue == 0){
				holder.textview_en.setVisibility(View.VISIBLE);
				holder.textview_en.setText(showText);
				holder.textview_ch.setVisibility(View.VISIBLE);
				holder.textview_ch.setText(chNameStr);
			}else if(showStyleValue == 1){
				holder.textview_en.setVisibility(View.VISIBLE);
				holder.textview_en.setText(showText);
				holder.textview_ch.setVisibility(View.GONE);
			}else if(showStyleValue == 2){
				holder.textview_en.setVisibility(View.GONE);
				holder.textview_ch.setVisibility(View.VISIBLE);
				holder.textview_ch.setText(chNameStr);
			}

			// 监听是否有详细释义
			if (haveMoreDictBooleanList.get(position)) {
				holder.moreLayout.setVisibility(View.VISIBLE);
				holder.moreLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 判断是否自动播放，查询后是否自动播放
						if (operateBtn.getTag().toString()
								.equals(TAG_BTN_PAUSE)) {
							clickAutoPlay = true;
						} else {
							clickAutoPlay = false;
						}
						sendPauseMessage();

						Dict dict = null;
						try{
							 dict = dbHelper.queryParaphrase(queryWordsList.get(position));
						}catch(Exception ex){}
						showDictDialog(dict);
					}
				});
			} else {
				holder.moreLayout.setVisibility(View.GONE);
			}
			return returnView;
		}

	}

	/**
	 * Returns the text unchanged.
	 */
	public String formatShowText(String showText) {
		return showText;
	}

	/**
	 * Reads the word file on the worker thread. Each line must start with a bracketed time, then
	 * either "word [phonetic]explanation", "word#explanation" or just the word. For example
	 * "[00:05.20]cat [kat]x" gives time 4900, word "cat", phonetic "[kat]" and explanation "x".
	 */
	public void loadWord() {
		ArrayList<String> explainList = new ArrayList<String>();
		if (timeList != null) {
			timeList.clear();
		}
		if (queryWordsList != null) {
			queryWordsList.clear();
		}
		if (yinbiaoList != null) {
			yinbiaoList.clear();
		}
		InputStream is = getResources().openRawResource(wordRawId);
		QueryTestActivity test = new QueryTestActivity("aaa");
		// The raw resource stream goes through jiemi on a QueryTestActivity, and the returned
		// bytes are read as UTF-8 lines.
		byte[] bytearray = test.jiemi(is, this);
		InputStream tempIs = new ByteArrayInputStream(bytearray);
		InputStreamReader reader = null;
		try {
			reader = new InputStreamReader(tempIs, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		BufferedReader br = new BufferedReader(reader);

		String line = "";
		try {
			// Each line adds exactly one element to every list, which keeps the row indexes
			// aligned.
			while ((line = br.readLine()) != null) {
				String timeStr = "";
				String word = "";
				String yin_biao = "";
				String explainStr = "";
				int begin_index = line.indexOf("[");
				int end_index = line.indexOf("]");
				timeStr = line.substring(begin_index + 1, end_index);
				timeList.add(timeToMsec(timeStr));
				String temp = "";
				temp = line.substring(end_index + 1);
				// 判断带不带音标
				begin_index = temp.indexOf("[");
				end_index = temp.indexOf("]");
				if (-1 != begin_index) {
					word = temp.substring(0, begin_index).trim();
					yin_biao = temp.substring(begin_index, end_index + 1);
					explainStr = temp.substring(end_index + 1);
				}
				// 判断是否含cutline
				else {
					// The "#" form has no phonetic; with neither marker the whole rest of the line
					// is the word, left untrimmed, and the explanation is empty.
					begin_index = temp.indexOf("#");
					if (-1 != begin_index) {
						word = temp.substring(0, begin_index).trim();
						yin_biao = "";
						explainStr = temp.substring(begin_index + 1);
					} else {
						word = temp;
					}
				}
				queryWordsList.add(word);
				yinbiaoList.add(yin_biao);
				explainList.add(explainStr);
				// 判断是否包含更多解释，即是否查数据库
				boolean haveMore = false;
				try{
					// One database lookup per word; if it fails, the word is treated as having no
					// entry.
					haveMore = dbHelper.wordHaveMoreDict(word);
				}catch(Exception ex){}
				haveMoreDictBooleanList.add(haveMore);

			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			br.close();
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The explanations are handed to the main thread as message 200 instead of being assigned
		// here.
		myHandler.obtainMessage(200, explainList)
				.sendToTarget();

	}

	/**
	 * 显示单词详细释义对话框，dict是检索下来的单词解释、例句等信息
	 */
	public void showDictDialog(Dict dict) {
		// A null entry, whether none was found or the query threw, shows a toast; playback is not
		// resumed here, even if it was playing before.
		if (dict == null) {
			showToast("查询失败");
			return;
		}
		LayoutInflater layoutInflater = LayoutInflater.from(this);
		View v = layoutInflater.inflate(R.layout.dialog_dict, null);
		final Dialog dialog = new Dialog(mContext, R.style.commondialog);
		Button closeBtn = (Button) v.findViewById(R.id.dictdialog_close);
		closeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				//查询前是否自动播放
				if (clickAutoPlay) {
					sendPlayerMessage();
				}
			}
		});
		TextView englishTv = (TextView) v.findViewById(R.id.dialog_english);
		TextView chineseTv = (TextView) v.findViewById(R.id.dialog_chinese);
		TextView useMethodTv = (TextView) v
				.findViewById(R.id.dialog_use_method);
		TextView exampleTv = (TextView) v.findViewById(R.id.dialog_example);
		
		TextView chineseTitleTv = (TextView) v.findViewById(R.id.dialog_chinese_title_tv);
		TextView title01Tv = (TextView) v.findViewById(R.id.dialog_title01);
		TextView title02Tv = (TextView) v.findViewById(R.id.dialog_title02);
		
		RelativeLayout bottomLayout = (RelativeLayout) v.findViewById(R.id.dictdialog_bottomlayout);
		View contentlayout = v.findViewById(R.id.dialog_content_layout);
		
	
		// Night mode uses dark backgrounds and dialogTitleColor for the headings; day mode shows
		// the section titles in red.
		if (night()) {
			contentlayout.setBackgroundColor(mContext.getResources().getColor(R.color.dark_bg_color));
			bottomLayout.setBackgroundColor(mContext.getResources().getColor(R.color.btn_press_night));
			englishTv.setTextColor(dialogTitleColor);
			chineseTv.setTextColor(normalTextColor);
			useMethodTv.setTextColor(normalTextColor);
			exampleTv.setTextColor(normalTextColor);
			chineseTitleTv.setTextColor(dialogTitleColor);
			title01Tv.setTextColor(dialogTitleColor);
			title02Tv.setTextColor(dialogTitleColor);

			closeBtn.setBackgroundResource(R.drawable.btn_grey_black_selector);
		} else {
			contentlayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
			bottomLayout.setBackgroundColor(mContext.getResources().getColor(R.color.bottom_bar_bg_color));
			englishTv.setTextColor(dialogTitleColor);
			chineseTv.setTextColor(normalTextColor);
			useMethodTv.setTextColor(normalTextColor);
			exampleTv.setTextColor(normalTextColor);
			
			int color = mContext.getResources().getColor(R.color.normal_red_color);
			chineseTitleTv.setTextColor(color);
			title01Tv.setTextColor(color);
			title02Tv.setTextColor(color);
			
			closeBtn.setBackgroundResource(R.drawable.btn_word_more_selector);
		}
		ImageView line01Iv = (ImageView) v.findViewById(R.id.dialog_dict_line01);
		ImageView line02Iv = (ImageView) v.findViewById(R.id.dialog_dict_line02);
		line01Iv.setBackgroundResource(lineResId);
		line02Iv.setBackgroundResource(lineResId);

		englishTv.setText(dict.getEnglish());
		chineseTv.setText((dict.getChinese() == null ? "" : dict.getChinese()));
		// A usage or example of two characters or fewer, or null, is shown as "无".
		useMethodTv
				.setText(dict.getUseMethod() == null
						|| dict.getUseMethod().length() <= 2 ? "无" : dict
						.getUseMethod());
		exampleTv
				.setText(dict.getExample() == null
						|| dict.getExample().length() <= 2 ? "无" : dict
						.getExample());

		dialog.setContentView(v);
		dialog.show();
	}

	/**
	 * 返回毫秒值
	 */
	public int timeToMsec(String timeStr) {
		// Reads "mm:ss.xx", treating the last field as hundredths, and subtracts 300 ms. For
		// example "01:02.50" gives 60000 + 2000 + 500 - 300 = 62200.
		int index_one = timeStr.indexOf(":");
		int index_two = timeStr.indexOf(".");
		int min = Integer.valueOf(timeStr.substring(0, index_one)).intValue();
		int sec = Integer.valueOf(
				timeStr.substring(index_one + 1, index_two)).intValue();
		int msecond = Integer.valueOf(timeStr.substring(index_two + 1))
				.intValue();
		return min * 60 * 1000 + sec * 1000 + msecond * 10 - 300;
	}

	/**
	 * Lowers each character code by one, so "bcd" becomes "abc".
	 */
	public String removeSecret(String str) {
		StringBuffer sb = new StringBuffer();
		char[] chars = str.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			sb.append("" + (char) (chars[i] - 1));
		}
		return sb.toString();
	}

	/**
	 * Names shorter than length are returned unchanged; otherwise the first length-2 characters
	 * are kept plus "...". For example ("abcde", 5) gives "abc...", one character longer than
	 * length.
	 */
	public String clipString(String name, int length) {
		if (name.length() < length) {
			return name;
		}
		return name.substring(0, length - 2) + "...";
	}

	public void onPause() {
		super.onPause();
	}
}
