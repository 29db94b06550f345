/*
 * Plays one listening-exercise audio unit and shows its questions in a list whose rows are
 * highlighted as playback reaches each cue time. onCreate builds the views and starts the player
 * through PlayerHandler, then a worker thread fills questionList, textList, answerArray and
 * timeList from raw and array resources and posts what 9 to myHandler, which creates
 * WordsListAdapter and binds it on the main thread. Position updates arriving on myHandler as what
 * 201 move curPlayIndex, which getView reads to colour the active row. Row p, for p above 0, uses
 * timeList entry p - 1 as its start time and answerArray entry p - 1 as its answer. Incoming
 * calls, becoming-noisy broadcasts and the settings dialog pause playback through
 * sendPauseMessage.
 */
package com.privetia.englishprimary.exam;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.privetia.englishprimary.BaseActivity;
import com.privetia.englishprimary.R;
import com.privetia.englishprimary.common.BuilderDialog;
import com.privetia.englishprimary.common.CommonUtil;
import com.privetia.englishprimary.common.Constant;
import com.privetia.englishprimary.common.MyPlaySeekbar;
import com.privetia.englishprimary.common.PrefUtil;
import com.privetia.englishprimary.common.SetDialog;
import com.privetia.englishprimary.query.QueryTestActivity;
import com.privetia.englishprimary.second.PlayerHandler;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class ListenPlayerActivity extends BaseActivity implements
		View.OnClickListener {
	private WordsListAdapter listAdapter;// 听力

	/**
	 * Index into timeList of the cue now playing; the highlighted row is curPlayIndex + 1, so the
	 * starting value -2 points at row -1 and highlights nothing.
	 */
	private int curPlayIndex = -2;
	/**
	 * Tag values stored on operateBtn; onClick compares the tag with TAG_BTN_PLAY to decide
	 * whether a press plays or pauses.
	 */
	public String TAG_BTN_PLAY = "play";
	public String TAG_BTN_PAUSE = "pause";
	private ViewFlipper flipper;
	private ImageView operateBtn, setBtn;
	/**
	 * Selects the flipper child (flipperIndex % 2) and the list source: 0 shows questionList, any
	 * other value shows textList.
	 */
	private int flipperIndex;
	private ListView mListView;

	private MyPlaySeekbar seekbar;
	private TextView speedValueTv;

	private int rawQueId;
	private int rawTextId;

	private String unitName;
	private String filePathMp;
	/**
	 * Cue start times in milliseconds with a leading 0, so entry i is the start of row i + 1 and
	 * the last entry sets the seekbar maximum.
	 */
	private ArrayList<Integer> timeList;
	private ArrayList<String> questionList, textList;
	private Typeface typeface;
	private int fontSize;
	private int termIndex;
	private int unitIndex;
	private boolean night;
	private int normalTextColor, selectTextColor;
	private ImageView seekbarNightIv;

	private PlayerHandler mPlayerHandler;
	private PhoneListener phoneListener;

	/**
	 * Answers for rows 1 and up; row p shows answerArray[p - 1].
	 */
	private String[] answerArray;
	private TextView controlAnswerBtn;
	private boolean showAnswer = false;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_listen);
		initView();

		// The resource loads run off the main thread, and the list is bound only when myHandler
		// receives what 9, so listAdapter stays null until then.
		showProgressDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				loadQuestionData();
				loadTextData();
				loadAnswerArray();
				loadTimeList();
				myHandler.obtainMessage(9)
						.sendToTarget();
			}
		}).start();
	}

	/**
	 * 初始化数据
	 */
	@SuppressWarnings("deprecation")
	public void initView() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Listening to call state lets a ringing phone pause playback; onDestroy stops this
		// listening with LISTEN_NONE.
		phoneListener = new PhoneListener();
		((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(
				phoneListener, PhoneStateListener.LISTEN_CALL_STATE);

		registerErjiReceiver();

		setChangeNightStyle();

		mPlayerHandler = new PlayerHandler(this, myHandler);
		timeList = new ArrayList<Integer>();
		questionList = new ArrayList<String>();
		textList = new ArrayList<String>();

		flipper = (ViewFlipper) findViewById(R.id.play_flipper);
		flipperIndex = 0;

		seekbar = (MyPlaySeekbar) findViewById(R.id.play_words_seekbar);
		speedValueTv = (TextView) findViewById(R.id.play_seekbar_speed_tv);
		speedValueTv.setOnClickListener(this);
		speedValueTv.setText(CommonUtil.getSpeedStr_listen(this));

		// The launching intent must carry these extras; termIndex and unitIndex later select the
		// answer and time arrays.
		Bundle b = getIntent().getExtras();
		termIndex = b.getInt(Constant.EXTRA_TERM_INDEX);
		unitIndex = b.getInt(Constant.EXTRA_UNIT_INDEX);
		unitName = b.getString(Constant.EXTRA_UNIT_NAME);
		filePathMp = b.getString(Constant.EXTRA_WORD_MP3_PATH);
		rawTextId = b.getInt(Constant.EXTRA_WORD_RAW_ID);
		rawQueId = b.getInt(Constant.EXTRA_OTHER_RAW_ID);

		// Called after the extras are read because it passes filePathMp and the loop preference to
		// PlayerHandler.initData.
		startPlayerService();
		operateBtn = (ImageView) findViewById(R.id.play_playorpause);
		setBtn = (ImageView) findViewById(R.id.play_set);

		controlAnswerBtn = (TextView) findViewById(R.id.topbar_right_tv);
		controlAnswerBtn.setVisibility(View.VISIBLE);
		controlAnswerBtn.setText("显示答案");
		controlAnswerBtn.setOnClickListener(this);

		// Starts in the play look so the first press of operateBtn starts playback.
		operateShowPlay();
		setTopbarTitle(unitName);

		initButtonClickListener();
		changeFontAndSize();
	}

	/**
	 * Chooses the row colours and background from night(); getView applies the normal and select
	 * colours chosen here.
	 */
	private void setChangeNightStyle() {
		night = night();
		View playLayout = findViewById(R.id.play_layout);

		if (night) {
			normalTextColor = getResources().getColor(
					R.color.dark_normal_text_color);
			selectTextColor = getResources().getColor(R.color.dark_select_text_color);
			playLayout.setBackgroundColor(getResources().getColor(
					R.color.dark_bg_color));
			seekbarNightIv = (ImageView) findViewById(R.id.seekbar_night_iv);
			seekbarNightIv.setVisibility(View.VISIBLE);
		} else {
			normalTextColor = getResources().getColor(R.color.common_txt_color);
			selectTextColor = getResources().getColor(R.color.textgreen);
			playLayout.setBackgroundColor(getResources()
					.getColor(R.color.bg_color));
		}
	}

	/**
	 * 改变 展示的view
	 */
	public void changeView() {
		changeFlipper();
	}

	/**
	 * 改变当前翻页
	 */
	public void changeFlipper() {
		// Cleared so no row keeps a highlight from before the rebuild.
		curPlayIndex = -2;

		// The seekbar range ends at the last cue start time; after loadTimeList the list holds at
		// least the leading 0.
		seekbar.setMax(timeList.get(timeList.size() - 1));
		seekbar.setProgress(0);

		// flipperIndex % 2 picks which of the flipper's children gets the adapter and is
		// displayed.
		mListView = (ListView) flipper.getChildAt(flipperIndex % 2);
		stuffFlipView(mListView);
		flipper.setDisplayedChild(flipperIndex % 2);
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * 加载数据
	 */
	public void stuffFlipView(ListView v) {
		v.setAdapter(listAdapter);
		initListListener(v);
	}

	/***
	 * 设置ListView的点击监听事件
	 */
	public void initListListener(ListView listview) {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long l) {
				// Row 0 has no cue; row p seeks to timeList[p - 1], so with timeList [0, 5000,
				// 12000] row 2 starts playback at 5000 ms.
				if (position != 0) {
					sendClickPlayerMessage(timeList.get(position - 1));
				}
			}
		});
	}

	/**
	 * 操作按钮设置点击监听
	 */
	public void initButtonClickListener() {
		operateBtn.setOnClickListener(this);
		setBtn.setOnClickListener(this);
		controlAnswerBtn.setOnClickListener(this);
	}

	/**
	 * 按钮点击回调函数
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play_playorpause:
			// The tag, not the image, records the button state; operateShowPlay and
			// operateShowPause set it.
			if (operateBtn.getTag().toString().equals(TAG_BTN_PLAY)) {
				sendPlayerMessage();
			} else {
				sendPauseMessage();
			}

			break;
		case R.id.play_set:
			showPopupWindow();
			break;

		case R.id.topbar_right_tv:
			// Toggles answer display and the button label; notifyDataSetChanged makes getView show
			// or hide answerTv on question rows.
			if (showAnswer) {
				showAnswer = false;
				controlAnswerBtn.setText("显示答案");
			} else {
				showAnswer = true;
				controlAnswerBtn.setText("隐藏答案");
			}
			listAdapter.notifyDataSetChanged();

			break;
		default:
			break;
		}
	}

	// 载入答案array
	public void loadAnswerArray() {
		// Skips reloading when answers are already present.
		if (answerArray != null && (answerArray.length > 0)) {
			return;
		}

		Resources res = getResources();
		int[] textArrayIDs = { R.array.listen_answer00_00,
				R.array.listen_answer01_00, R.array.listen_answer02_00,
				R.array.listen_answer03_00, R.array.listen_answer04_00 };

		// Relies on a term's unit arrays having consecutive resource ids after its _00 entry:
		// termIndex 1 with unitIndex 2 reads the id of listen_answer01_00 plus 2. termIndex must
		// be 0 to 4.
		answerArray = res.getStringArray(textArrayIDs[termIndex] + unitIndex);
	}

	// 载入时间列表
	public void loadTimeList() {
		if (timeList != null && (timeList.size() > 0)) {
			return;
		}

		Resources res = getResources();

		int[] textArrayIDs = { R.array.listen_time00_00,
				R.array.listen_time01_00, R.array.listen_time02_00,
				R.array.listen_time03_00, R.array.listen_time04_00 };
		// Same id arithmetic as loadAnswerArray, applied to the time arrays.
		String[] time = res.getStringArray(textArrayIDs[termIndex] + unitIndex);

		// The leading 0 makes row 1 start at the beginning of the audio and shifts parsed time k
		// to index k + 1; the strings ["[00:05.00]"] give timeList [0, 5000].
		timeList.add(0);
		for (int index = 0; index < time.length; index++) {
			timeList.add(timeToMsec(time[index]));
		}
	}

	/**
	 * 发送点击之后的播放信息，该方法后起动播放
	 */
	public void sendClickPlayerMessage(int sec) {
		// Switches the button to the pause look, then PlayerHandler seeks to the given timeList
		// value in milliseconds and plays at the stored listening speed.
		operateShowPause();
		mPlayerHandler.clickItemPlay(sec,
				PrefUtil.get_PLAY_SPEED_LISTEN(this));

	}

	/**
	 * 发送暂停播放的信息
	 */
	public void sendPauseMessage() {
		operateShowPlay();
		mPlayerHandler.pause();
	}

	/**
	 * 发送播放信息
	 */
	public void sendPlayerMessage() {
		operateShowPause();
		mPlayerHandler.play(PrefUtil.get_PLAY_SPEED_LISTEN(this));
	}

	/**
	 * 发送播放新的文件的信息
	 */
	public void sendChangeSourceMessage() {
		mPlayerHandler.changePlaySource(filePathMp);
	}

	/**
	 * 显示设置弹窗
	 */
	private void showPopupWindow() {

		SetDialog setDialog = new SetDialog(this, false);
		setDialog.showPopupWindow(operateBtn);

		// The listener resumes playback only when the dialog reports isPlay; on OK it also applies
		// the repeat choice, refreshes the speed label and posts what 8 so the font settings are
		// reloaded into the list.
		setDialog.setSetDialogListener(new SetDialog.SetDialogListener() {
			public void doSetOk(boolean isPlay, boolean isRepeat) {
				mPlayerHandler.setLoop(isRepeat);
				if (isPlay) {
					sendPlayerMessage();
				}

				speedValueTv.setText(CommonUtil
						.getSpeedStr_listen(mContext));
				myHandler
						.sendEmptyMessage(8);
			}

			public void doSetCancel(boolean isPlay) {
				if (isPlay) {
					sendPlayerMessage();
				}
			}
		});
		// Pauses playback while the dialog is open, after the listener is attached.
		sendPauseMessage();

	}

	/**
	 * 第一次开始时 初始化mediaplayer
	 */
	public void startPlayerService() {
		// A PLAY_STYLE of 1 means loop; any other value plays once.
		boolean playLoop = PrefUtil.get_PLAY_STYLE(mContext) == 1;
		mPlayerHandler.initData(filePathMp, playLoop);
	}

	/**
	 * 操作 状态 转化为 播放 状态
	 */
	public void operateShowPlay() {
		operateBtn.setTag(TAG_BTN_PLAY);
		operateBtn.setImageResource(R.drawable.ic_play);
	}

	/**
	 * 操作 状态 转化为 暂停状态
	 */
	public void operateShowPause() {
		operateBtn.setTag(TAG_BTN_PAUSE);
		operateBtn.setImageResource(R.drawable.ic_pause);
	}

	/**
	 * 修改字体和 字号的大小
	 */
	public void changeFontAndSize() {
		int fontStyle = PrefUtil.get_PLAY_TEXT_FONT_STYLE(mContext);
		// A null typeface leaves the TextView on its default font. Any value other than 0 or 1
		// falls back to that.
		if (fontStyle == 0) {
			typeface = Typeface.createFromAsset(getAssets(),
					"font/segoeui.ttf");
		} else if (fontStyle == 1) {
			typeface = Typeface.createFromAsset(getAssets(), "font/genar.TTF");
		} else {
			typeface = null;
		}
		// fontSize is applied to each row in getView through setTextSize.
		fontSize = PrefUtil.get_PLAY_TEXT_SIZE(mContext);
	}

	/**
	 * 构造听力题目列表
	 */

	public void loadQuestionData() {
		// Returns at once if questions are already parsed, so a second call adds nothing.
		if (questionList.size() > 0) {
			return;
		}

		StringBuffer sb = new StringBuffer();
		// The raw bytes go through q.jiemi before being read, and the returned bytes are decoded
		// as UTF-8 text.
		InputStream in = getResources().openRawResource(getRawQuId());// 获取对应的文件,得到其输入流

		QueryTestActivity q = new QueryTestActivity("aaa");
		byte[] tmp = q.jiemi(in, this);

		ByteArrayInputStream inn = new ByteArrayInputStream(tmp);

		// index counts lines within the current item so a newline goes before every line but the
		// first.
		int index = 0;
		InputStreamReader isr = null;
		try {
			isr = new InputStreamReader(inn, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		BufferedReader br = new BufferedReader(isr);
		String line = null;
		try {
			while (true) {
				line = br.readLine();
				if (line == null) {
					break;
				} else {
					index++;
					// Any line under 2 characters counts as a separator, so two such lines in a
					// row add an empty item. The lines "Q1", "A. cat", "" give the item "Q1\nA.
					// cat".
					if (line.length() < 2) {
						// 空行结束一项，下一项重新计行
						questionList.add(sb.toString());
						sb = new StringBuffer();
						index = 0;
					} else {
						if (index != 1) {
							sb.append("\n");
						}
						sb.append(line);
					}
				}
			}
			// The last item needs no trailing separator but is kept only if longer than 2
			// characters.
			if (sb.toString().length() > 2) {
				questionList.add(sb.toString());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			br.close();
			isr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parses the text resource into textList with the same separator rules as loadQuestionData,
	 * then prefixes the first item with a heading.
	 */
	public void loadTextData() {
		if (textList.size() > 0) {
			return;
		}

		StringBuffer sb = new StringBuffer();
		InputStream in = getResources().openRawResource(getRawTeId());// 获取对应的文件,得到其输入流

		QueryTestActivity q = new QueryTestActivity("aaa");
		byte[] tmp = q.jiemi(in, this);

		ByteArrayInputStream inn = new ByteArrayInputStream(tmp);

		int index = 0;
		InputStreamReader isr = null;
		try {
			isr = new InputStreamReader(inn, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		BufferedReader br = new BufferedReader(isr);
		String line = null;
		try {
			while (true) {
				line = br.readLine();
				if (line == null) {
					break;
				} else {
					index++;
					if (line.length() < 2) {
						// 空行结束一项，下一项重新计行
						textList.add(sb.toString());
						sb = new StringBuffer();
						index = 0;
					} else {
						if (index != 1) {
							sb.append("\n");
						}
						sb.append(line);
					}
				}
			}
			if (sb.toString().length() > 2) {
				textList.add(sb.toString());
			}

			// 第一项前加上标题
			String tmp23 = textList.get(0);
			textList.set(0, "【听力原文】：\n" + tmp23);

		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			br.close();
			isr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public int getRawQuId() {
		return rawQueId;
	}

	public int getRawTeId() {
		return rawTextId;
	}

	/**
	 * 时间字符串 转为毫秒数
	 */
	public int timeToMsec(String value) {
		// The brackets are dropped by position: whenever a '[' appears anywhere, the first and
		// last characters are removed.
		if (value.indexOf("[") != -1) {
			value = value.substring(1, (value.length() - 1));
		}

		int index1 = value.indexOf(":");
		int index2 = value.indexOf(".");
		// Expects minutes:seconds.hundredths; "[01:23.45]" gives 1*60000 + 23*1000 + 45*10 = 83450
		// ms.
		return Integer.valueOf(value.substring(0, index1)) * 60 * 1000
				+ Integer.valueOf(value.substring(index1 + 1, index2)) * 1000
				+ Integer.valueOf(value.substring(index2 + 1)) * 10;
	}

	// 去除密码
	public String removeSecret(String tString) {
		// Lowers each character code by one, so "bcd" becomes "abc".
		StringBuffer t = new StringBuffer();
		char[] c = tString.toCharArray();

		for (int i = 0; i < c.length; i++) {
			t.append("" + (char) (c[i] - 1));
		}

		return t.toString();
	}

	/**
	 * Strings shorter than length come back unchanged; otherwise the first length - 2 characters
	 * plus "..." are kept, so "abcdefghij" with length 8 becomes "abcdef...", 9 characters.
	 */
	public String clipString(String s, int length) {
		if (s.length() < length) {
			return s;
		}
		return s.substring(0, length - 2) + "...";
	}

	/**
	 * Handles codes 201, 8, 9 and 202 on the main thread; other codes fall through the switch with
	 * no effect.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 201:
				// obj carries the playback position in milliseconds, the same unit as timeList.
				int cur = (Integer) msg.obj;
				seekbar.setProgress(cur);

				// Each cue that the position is at most 1000 ms past sets curPlayIndex, so the
				// last match wins and between windows the previous highlight stays. cur 5300 with
				// timeList [0, 5000, 12000] matches index 1 and highlights row 2.
				for (int index = 0; index < timeList.size(); index++) {
					int tmp = cur - timeList.get(index);
					if (tmp >= 0 && tmp <= 1000) {
						if (msg.obj != null) {
							curPlayIndex = index;
							listAdapter.notifyDataSetChanged();
						}
					}
				}

				break;
			case 8:
				changeFontAndSize();
				listAdapter.notifyDataSetChanged();
				break;
			case 9:

				// Created only once the worker thread has filled the lists, so getCount sees the
				// loaded data.
				if (listAdapter == null) {
					listAdapter = new WordsListAdapter();
				}

				changeView();

				stopProgressDialog();

				// The tip appears only while the first-open flag is true, and the flag is cleared
				// right after.
				if (PrefUtil.get_IS_FIRST_OPEN_PLAY_BOOK_LISTEN(mContext)) {
					showTipDialog(getResources().getString(R.string.listen_show_tip),
							"我知道了");
					PrefUtil.save_IS_FIRST_OPEN_PLAY_BOOK_LISTEN(mContext,
							false);
				}
				break;
			case 202:
				// Restores the play look without calling the player.
				operateShowPlay();

				break;
			}
		}
	};

	private class PhoneListener extends PhoneStateListener {
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			// 1 is TelephonyManager.CALL_STATE_RINGING; other states leave playback alone.
			case 1:
				sendPauseMessage();
				break;
			}
		}
	}

	/**
	 * 媒体服务广播接收
	 */
	class MediaReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Forwards the position as what 7 and, for each cue the position is at most 1000 ms
			// past, a what 6 message carrying the cue index.
			if (intent.getAction().equals(Constant.ACTION_MEDIA_CUR)) {
				int cur = intent.getExtras().getInt(
						Constant.EXTRA_MEIDA_CUR);
				Log.v("info", "cur pos:" + cur);
				Message m = new Message();
				m.what = 7;
				m.obj = cur;

				myHandler.sendMessage(m);

				for (int index = 0; index < timeList.size(); index++) {
					int tmp = cur - timeList.get(index);
					if (tmp >= 0 && tmp <= 1000) {
						Message cc = new Message();
						cc.obj = index;
						cc.what = 6;
						myHandler.sendMessage(cc);
					}
				}

			}

			// 服务启动完成
			if (intent.getAction().equals(
					Constant.ACTION_COMPLETE_START_SERVICE)) {
				// Hands the audio path to PlayerHandler as the play source.
				sendChangeSourceMessage();
			}

			// 播放完成
			if (intent.getAction().equals(
					Constant.ACTION_COMPLETE_MEDIAPLAY)) {
				operateShowPlay();
			}
		}
	}

	// listview 中每行的信息类
	static class ViewHolder {
		/**
		 * Views of one row, cached in the row's tag so recycled rows skip findViewById.
		 */
		TextView wordTv;
		TextView answerTv;
		TextView yuanwenTv;
	}

	/**
	 * 自定义 listview 适配器
	 */
	class WordsListAdapter extends BaseAdapter {
		/**
		 * The count follows flipperIndex so it matches the list getView reads.
		 */
		public int getCount() {
			if (flipperIndex == 0) {
				return questionList.size();
			} else {
				return textList.size();
			}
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
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.item_play_listen, parent, false);
				holder = new ViewHolder();
				holder.wordTv = ((TextView) convertView
						.findViewById(R.id.item_textview));
				holder.answerTv = ((TextView) convertView
						.findViewById(R.id.item_answer));
				holder.yuanwenTv = ((TextView) convertView
						.findViewById(R.id.item_yuanwen));

				// The underlined label is set only when the row is inflated; recycled rows keep
				// it.
				holder.yuanwenTv.setText(Html.fromHtml("<u>原文</u>"));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// A null typeface puts the row back on the default font.
			holder.wordTv.setTypeface(typeface);
			holder.wordTv.setTextSize(fontSize);
			// Row p is highlighted when p equals curPlayIndex + 1, because timeList entry i is the
			// start of row i + 1.
			if (position == curPlayIndex + 1) {
				holder.wordTv.setTextColor(selectTextColor);
			} else {
				holder.wordTv.setTextColor(normalTextColor);
			}

			if (flipperIndex == 0) {
				holder.wordTv.setText((String) questionList.get(position));
			} else {
				holder.wordTv.setText((String) textList.get(position));
			}

			// Answers appear only on question rows after row 0, indexed one lower: row 3 shows
			// answerArray[2].
			if (showAnswer && flipperIndex == 0 && position != 0) {
				holder.answerTv.setVisibility(View.VISIBLE);
				holder.answerTv.getPaint().setFakeBoldText(true);

				String answer = answerArray[position - 1];
				holder.answerTv.setText("【答案】" + answer);
			} else {
				holder.answerTv.setVisibility(View.GONE);
			}

			if (position != 0) {
				holder.yuanwenTv.setVisibility(View.VISIBLE);
			} else {
				holder.yuanwenTv.setVisibility(View.GONE);
			}

			// A new listener is set on each bind so the captured position matches the row's
			// current content; the dialog shows the textList item at the same position as the row.
			holder.yuanwenTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new BuilderDialog(ListenPlayerActivity.this) {

						@Override
						public void positiveDo(Dialog dialog) {
						}

					}.showTipDialog(textList.get(position), "确定");
				}
			});

			return convertView;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * 释放播放器并注销耳机广播
	 */
	@Override
	protected void onDestroy() {
		// Releases the player, the noisy-audio receiver and the call-state listener set up in
		// initView.
		if (mPlayerHandler != null) {
			mPlayerHandler.destory();
		}
		if (erjiReceiver != null) {
			unregisterReceiver(erjiReceiver);
		}
		if (phoneListener != null) {
			((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(
					phoneListener, PhoneStateListener.LISTEN_NONE);
		}
		super.onDestroy();
	}

	/**
	 * 注册耳机拔出广播
	 */
	private void registerErjiReceiver() {
		IntentFilter filter = new IntentFilter(
				AudioManager.ACTION_AUDIO_BECOMING_NOISY);
		// Registered from initView and unregistered in onDestroy.
		registerReceiver(erjiReceiver, filter);
	}

	private BroadcastReceiver erjiReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The becoming-noisy broadcast comes when audio output is about to move to the
			// speaker, for example when headphones are unplugged; playback pauses then.
			if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
				sendPauseMessage();
			}
		}
	};

	/**
	 * Returns its argument unchanged.
	 */
	public String formatShowText(String tmpString) {

		return tmpString;
	}
}
