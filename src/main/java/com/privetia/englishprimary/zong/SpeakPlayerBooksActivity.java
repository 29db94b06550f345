/*
 * Plays one unit's textbook speaking audio and shows its lines in a two-page pager (sentences and
 * dialogues), highlighting the line being heard. Picking a tab or swiping sets flipperIndex, which
 * selects both the audio path given to PlayerHandler and the raw text resource. A background
 * thread parses that resource into display items and a parallel list of start times, and hands
 * them back to myHandler. myHandler also receives progress, completion and settings messages; it
 * matches the play position against the start times to move the highlight, scroll the list and
 * apply the timed stop. Incoming calls and unplugged headphones pause playback, and onDestroy
 * releases the player and both listeners.
 */
package com.privetia.englishprimary.zong;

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
 * 播放课本（小学）
 */
public class SpeakPlayerBooksActivity extends BaseActivity implements View.OnClickListener {

	DataBaseHelper dbHelper;
	
	private int unitIndex;
	private int termIndex;
	/**
	 * Current pager page and tab: 0 selects the "a" sentence data, 1 the "b" dialogue data,
	 * through prefixArray and getRawId.
	 */
	private int flipperIndex;
	/**
	 * Row drawn in the selected colours by WordsListAdapter; it is reset to 0 on each page load
	 * and updated from play progress.
	 */
	private int curPlayIndex;
	private TextView topMenuTv01, topMenuTv02;
	private ImageView topMenuSelectIv01, topMenuSelectIv02;
	private String[] prefixArray = new String[]{"a", "b"};
	private TextView[] topMenuTvArray = new TextView[2];
	private ImageView[] topMenuSelectIvArray = new ImageView[2];
	private ImageButton setBtn, operateBtn, toExplainBtn, toPracticeBtn;
	private TextView speedValueTv;
	private PopuwindowDialog popupWindowShowStyle;

	Drawable lineDrawable = null;

	private ListView mListView;
	private WordsListAdapter listAdapter;
	
	private String unitName;
	//计时
	private ArrayList<Integer> timeList;

	// 音频相关变量
	private MyPlaySeekbar progressbar;
	/**
	 * Accumulated listening time in milliseconds for the timed stop; it grows by one pass of the
	 * unit each time the last item is reached.
	 */
	private long timeClock;
	/**
	 * Lets the timed stop count only once per pass; it is re-armed when playback is back at item 0
	 * or 1.
	 */
	private boolean isTimeRemark = true;;
	
	//播放文件路径
	private String filePath;
	
/* 播放状态变量 */
	//是否一进来就自动播放
	private boolean autoPlayBook;
	
	//是否点击自动播放按钮
	private boolean clickAutoPlay;;
	//播放点击文字，白天文字颜色和背景，夜晚文字颜色和背景
	private int normalTextColor, selectTextColor;
	private int tabNormalTextColor, tabSelectTextColor, tabSelectBgColor;
	private int explainTextColor;
	
	private boolean night;
	/**
	 * True until the first startPlayerService call, which must initialise the player; later calls
	 * only swap the source.
	 */
	private boolean isCreate = true;
	/**
	 * Values stored as the play button's tag, so onClick can tell whether the button currently
	 * means play or pause.
	 */
	public String TAG_BTN_PLAY = "play", TAG_BTN_PAUSE = "pause";
	private int showStyleValue = 0;//显示风格 对照，正文，翻译
	private int fontSize;
	private Typeface typeface;
	private ArrayList<String> wordsList, wordsYinbiaoList;
	
	private ImageView seekbarNightIv;
	
	private ViewPager playViePager;
	private PlayerHandler mPlayerHandler;
	
	private PlayerPageAdapter mPagerAdapter;
	private PlayerPagerChangeListener mChangeListener;
	
	private ArrayList<View> viewList;
	
	private PhoneListener phoneListener;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_play_speak);
		Log.v("info", "play activity create");
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	public void initView(){
		
		// Keeps the screen on while this window is showing, so playback and highlighting stay
		// visible.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		//来电时暂停播放
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		phoneListener = new PhoneListener();
		// The listener stays registered until onDestroy switches it to LISTEN_NONE.
		telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);//注册来电监听器
		//拔出耳机后主动暂停
		registerErjiReceiver();
		
		dbHelper = new DataBaseHelper();
		dbHelper.open(this);
		
		// getExtras returns null when the starting intent carries no extras, and the reads below
		// would then throw, so callers must supply term, unit and unit name.
		Bundle bundle = getIntent().getExtras();
		termIndex = bundle.getInt(Constant.EXTRA_TERM_INDEX);//年级（跟id无关）
		unitIndex = bundle.getInt(Constant.EXTRA_UNIT_INDEX);
		unitName = bundle.getString(Constant.EXTRA_UNIT_NAME);
		
		speedValueTv = (TextView)findViewById(R.id.play_seekbar_speed_tv);
		speedValueTv.setOnClickListener(this);
		speedValueTv.setText(CommonUtil.getSpeedStr_listen(this));
		
		
		showStyleValue = PrefUtil.get_SHOW_STYLE_WORD(this);
		popupWindowShowStyle = new PopuwindowDialog() {
			@Override
			public void clickItem(int keyValue) {
				showStyleValue = keyValue;
				// Remembers the top visible row so that switching the display style redraws every
				// row without jumping the list back to the top.
				int topPosition = mListView.getFirstVisiblePosition();
				
				listAdapter.notifyDataSetChanged();
				mListView.setSelection(topPosition);
			}
		};
		popupWindowShowStyle.initChangeShowStyleView(this);
		
		timeList = new ArrayList<Integer>();
		wordsList = new ArrayList<String>();
		
		wordsYinbiaoList = new ArrayList<String>();
		
		topMenuTv01 = (TextView)findViewById(R.id.play_books_topmenu_tv01);
		topMenuTv02 = (TextView)findViewById(R.id.play_books_topmenu_tv02);
		
		topMenuSelectIv01 = (ImageView)findViewById(R.id.play_books_topmenu_line01);
		topMenuSelectIv02 = (ImageView)findViewById(R.id.play_books_topmenu_line02);
		
		topMenuSelectIvArray[0] = topMenuSelectIv01;
		topMenuSelectIvArray[1] = topMenuSelectIv02;
		
		topMenuTvArray[0] = topMenuTv01;
		topMenuTvArray[1] = topMenuTv02;
		
		String[] titles = new String[]{"句子", "对话"};
		for (int i = 0; i < titles.length; i++) {
			topMenuTvArray[i].setText(titles[i]);
			topMenuTvArray[i].setOnClickListener(this);
		}
		
		flipperIndex = 0;	
		
		progressbar = (MyPlaySeekbar)findViewById(R.id.play_books_seekbar);
		
		listAdapter = new WordsListAdapter();
		
		//控制按钮
		operateBtn = (ImageButton)findViewById(R.id.play_playorpause);
		setBtn = (ImageButton)findViewById(R.id.play_set);
		
		toExplainBtn = (ImageButton)findViewById(R.id.play_explain);
		toPracticeBtn = (ImageButton)findViewById(R.id.play_practice);
		
		
		checkBtnShowOrHidd();//隐藏讲解和练习按钮
		
		setChangeNightStyle();
		
		// The player is given myHandler so that its progress and completion messages (201, 202)
		// arrive on the UI thread.
		mPlayerHandler = new PlayerHandler(this, myHandler);
		
		//音频变量初始化
		isCreate = true;
		
		// Runs after setChangeNightStyle because it reads tabNormalTextColor, which that method
		// sets.
		changeTopMenuBg(0);
		
		LayoutInflater mLi = getLayoutInflater();
		View view1 = mLi.inflate(R.layout.viewpager_lv, null);
		View view2 = mLi.inflate(R.layout.viewpager_lv, null);
		
		viewList = new ArrayList<View>();
		viewList.add(view1);
		viewList.add(view2);
		
		mPagerAdapter = new PlayerPageAdapter();
		mChangeListener = new PlayerPagerChangeListener();
		// The first page shows its text without starting playback.
		mChangeListener.setAutoPlay(false);
		
		playViePager = (ViewPager)findViewById(R.id.play_viewpager);
		playViePager.setAdapter(mPagerAdapter);
		playViePager.setCurrentItem(0);
		playViePager.setOnPageChangeListener(mChangeListener);
		
		// Sets the button tag before any click can reach onClick, which calls getTag().toString()
		// on it.
		operateShowPlay();
		
		//设置标题
		setTopbarTitle(unitName);
		//绑事件
		initButtonClickListener();
		
		//刷新变量（字体、大小）
		changeFontAndSize();
		
		// mListView must point to page 0's list before changeFlipper, because the message 100
		// handler binds the adapter to whatever mListView holds.
		mListView = (ListView)viewList.get(0).findViewById(R.id.play_listview_item);
		changeFlipper(false);//切换列表（句子、对话），读取文件并更新
	}
	
	private void checkBtnShowOrHidd(){
		toExplainBtn.setVisibility(View.GONE);
		toPracticeBtn.setVisibility(View.GONE);
	}
	
	private void setChangeNightStyle(){
		// Every colour and the divider drawable are chosen here, so this must run before the tab
		// highlight and the list adapter use them.
		night = night();
		
		View playLayout = findViewById(R.id.play_layout);
		View bottomBarLayout = findViewById(R.id.play_bottombar_layout);
		
		if(night){		
			Bitmap mBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.line_dark);
			lineDrawable = new BitmapDrawable(mBitmap);	

			normalTextColor = getResources().getColor(R.color.dark_normal_text_color);
			selectTextColor = getResources().getColor(R.color.dark_select_text_color);
			playLayout.setBackgroundColor(getResources().getColor(R.color.dark_bg_color));

			tabNormalTextColor = getResources().getColor(R.color.dark_normal_text_color);
			tabSelectTextColor = getResources().getColor(R.color.dark_select_text_color);
			tabSelectBgColor = getResources().getColor(R.color.dark_bg_color);

			seekbarNightIv = (ImageView)findViewById(R.id.seekbar_night_iv);
			seekbarNightIv.setVisibility(View.VISIBLE);
			
			explainTextColor = getResources().getColor(R.color.explain_color_night);
			bottomBarLayout.setBackgroundColor(getResources().getColor(R.color.dark_bottom_color));
		}else{
			//设置分割线
			Bitmap mBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.bg_line);
			lineDrawable = new BitmapDrawable(mBitmap);	
			
			normalTextColor = getResources().getColor(R.color.common_txt_color);
			selectTextColor = getResources().getColor(R.color.textgreen);
			playLayout.setBackgroundColor(getResources().getColor(R.color.white));

			tabNormalTextColor = getResources().getColor(R.color.common_txt_color);
			tabSelectTextColor = getResources().getColor(R.color.black);
			tabSelectBgColor = getResources().getColor(R.color.commonbg_color);
			
			explainTextColor = getResources().getColor(R.color.explain_color_day);
			bottomBarLayout.setBackgroundColor(getResources().getColor(R.color.bottom_bar_bg_color));
			
		}
	}
	
	/**
	 * 切换翻转布局数据
	 */
	public void changeFlipper(final boolean autoPlay){
		// Example: flipperIndex 1, termIndex 2, unitIndex 3 gives the root prefix followed by
		// "b2_3" and the file suffix.
		this.filePath = Constant.STORAGE_PATH_ROOT_PREFIX_X_SPEAK + prefixArray[flipperIndex] + termIndex + "_" + unitIndex + Constant.FILE_HOUZUI;
		//刷新对应索引列表
		curPlayIndex = 0;
		//加载播放器
		
		startPlayerService();
		
		// Parses the text off the UI thread; the result travels in message 100 with the autoplay
		// flag, so the list is filled and playback optionally started on the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				//载入数据
				ArrayList<String> dataList = loadData();
				Message msg = new Message();
				msg.what = 100;
				//将加载后的集合放到消息的data中
				Bundle b = new Bundle();//存放数据
				b.putStringArrayList("datalist", dataList);
				b.putBoolean("autoplay", autoPlay);
				msg.setData(b);
				myHandler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * Relies on each term's unit resources having ids that follow its _00 id one by one, so adding
	 * unitIndex reaches the unit's file; termIndex must be 0 to 5.
	 */
	public int getRawId(){
		int rawAId[] = new int[]{R.raw.speak_a00_00, R.raw.speak_a01_00, R.raw.speak_a02_00, R.raw.speak_a03_00, R.raw.speak_a04_00, R.raw.speak_a05_00};
		int rawBId[] = new int[]{R.raw.speak_b00_00, R.raw.speak_b01_00, R.raw.speak_b02_00, R.raw.speak_b03_00, R.raw.speak_b04_00, R.raw.speak_b05_00};
		
		switch (flipperIndex) {
		case 0:
			// Example: term 2, unit 3 on the sentence page gives the id of speak_a02_00 plus 3.
			return rawAId[termIndex] + unitIndex;
		case 1:
			return rawBId[termIndex] + unitIndex;
		default:
			break;
		}
		return -1;
	}
	
	/**
	 * 填充view数据
	 */
	public void stuffFlipView(ListView mListView) {
		// Runs on every page load because onPageSelected detaches the adapter from the previous
		// page's list.
		mListView.setAdapter(listAdapter);
		initListListener(mListView);
	}
	
	public void initListListener(ListView mListView){
		//给listview绑定监听器
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			//点击listview中的某一项
			@Override
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
				// Plays from the tapped row's start time; this relies on timeList and the adapter
				// rows having the same order and length.
				sendClickPlayerMessage(timeList.get(position));
			}
		});
	}
	
	public void gotoPractice(){
		// Pauses first so audio does not continue behind the practice screen.
		sendPauseMessage();
		Bundle b = new Bundle();
		b.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
		b.putInt(Constant.EXTRA_UNIT_INDEX, unitIndex);
		gotoActivity(b, PracticeActivity.class, false);
	}
	
	public void gotoExplainShow(){
		
	}
	
	public void  gotoNewword(){
		
	}
	
	public void doChange(){
		
	}
	
	public String formatShowText(String showText){
		return showText;
	}
	
	public void initButtonClickListener(){
		operateBtn.setOnClickListener(this);
		toPracticeBtn.setOnClickListener(this);
		toExplainBtn.setOnClickListener(this);
		setBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v){
		int vId = v.getId();
		switch (vId) {
			case R.id.play_playorpause:
				// The tag, not the image, decides the action; operateShowPlay and operateShowPause
				// keep the tag in step with the icon.
				if(operateBtn.getTag().toString().equals(TAG_BTN_PLAY)){
					//开始播放
					sendPlayerMessage();
				}else{
					//暂停播放
					sendPauseMessage();
				}
				break;
			case R.id.play_set:
				showPopupWindow();
				break;
			case R.id.play_explain:
				gotoExplainShow();
				break;
			case R.id.play_practice:
				gotoPractice();
				break;
			// Each tab click switches pages and may show the one-time control tip.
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
	
	private void checkTipDialog(){
		// The tip appears once; the preference is cleared right after it is shown.
		if(PrefUtil.get_IS_CONTROL_CHANGE_CLICK_SHOW(this)){
			showTipDialog(getResources().getString(R.string.control_change_tip_click), "我知道了");
			PrefUtil.save_IS_CONTROL_CHANGE_CLICK_SHOW(this, false);
		}
	}
	
	//顶部标签点击时，更换背景
	public void changeTopMenuBg(int index){
		for (int i = 0; i < topMenuTvArray.length; i++) {
			topMenuTvArray[i].setBackgroundColor(getResources().getColor(R.color.transparent));
			topMenuTvArray[i].setTextColor(tabNormalTextColor);
			
			topMenuSelectIvArray[i].setVisibility(View.INVISIBLE);
		}
		topMenuTvArray[index].setTextColor(getResources().getColor(R.color.bottom_bar_text_color_select));
		
		topMenuSelectIvArray[index].setVisibility(View.VISIBLE);
	}
	
	/**
	 * 点击顶部某个标签，切换布局数据
	 * @param index
	 * @param autoPlay 切换后是否自动播放
	 */
	public void toSelect(final int index, boolean autoPlay){
		// Tapping the current tab does nothing, so the page is not reloaded and playback is not
		// interrupted.
		if(flipperIndex == index){
			return;
		}
		
		changeTopMenuBg(index);
		// Set before setCurrentItem; onPageSelected sets it again and loads that page's data.
		flipperIndex = index;
		
		// onPageSelected takes no autoplay argument, so the wish is stored on the listener before
		// the page change fires it.
		mChangeListener.setAutoPlay(autoPlay);
		playViePager.setCurrentItem(flipperIndex);
	}
	
	/**
	 * 上一个内容
	 */
	public void toPre(){
		// Stops at the first page; moving back never auto-plays.
		if(flipperIndex == 0){
			return;
		}
		
		flipperIndex--;
		changeTopMenuBg(flipperIndex);
		
		mChangeListener.setAutoPlay(false);
		playViePager.setCurrentItem(flipperIndex);
	}
	
		/**
	 * 下一个内容
	 */
	public void toNext(boolean autoPlay){
		// Stops at the last tab, the second of the two pages.
		if(flipperIndex >= topMenuTvArray.length - 1){
			return;
		}
		
		flipperIndex++;
		changeTopMenuBg(flipperIndex);
		
		mChangeListener.setAutoPlay(autoPlay);
		playViePager.setCurrentItem(flipperIndex);
	}
	
	private void showPopupWindow(){
		// Settings changes reach this screen only through the listener callbacks below.
		SetDialog d = new SetDialog(this);
		d.showPopupWindow(operateBtn);
		d.setSetDialogListener(new SetDialog.SetDialogListener() {
			@Override
			public void doSetOk(boolean isUpdateProgress, boolean playStyle) {
				// playStyle true makes the player loop.
				mPlayerHandler.setLoop(playStyle);
				//继续播放
				if(isUpdateProgress){
					sendPlayerMessage();
				}
				speedValueTv.setText(CommonUtil.getSpeedStr_listen(mContext));
				// Message 8 reloads font and size and redraws the rows with them.
				myHandler.sendEmptyMessage(8);
			}			
			@Override
			public void doSetCancel(boolean isUpdateProgress) {
				if(isUpdateProgress){
					sendPlayerMessage();
				}
			}
		});
		// Playback is paused while the dialog is open; OK or Cancel resumes it only when
		// isUpdateProgress is true.
		sendPauseMessage();
	}
	
	public void sendClickPlayerMessage(int clickTime){
		operateShowPause();
		// Marks the button as pause and plays from clickTime at the stored listening speed.
		mPlayerHandler.clickItemPlay(clickTime, PrefUtil.get_PLAY_SPEED_LISTEN(this));
	}
	
	public void sendPauseMessage(){
		operateShowPlay();
		mPlayerHandler.pause();
	}
	
	public void sendPlayerMessage(){
		operateShowPause();
		mPlayerHandler.play(PrefUtil.get_PLAY_SPEED_LISTEN(this));
	}
	
	public void sendChangeSourceMessage(){
		mPlayerHandler.changePlaySource(filePath);
	}
	
	public void startPlayerService(){
		if (isCreate) {
			// PLAY_STYLE 1 means loop, matching message 202, where style 0 restores the play
			// button at completion.
			boolean loop = PrefUtil.get_PLAY_STYLE(mContext) == 1;
			mPlayerHandler.initData(filePath, loop);
		}else{
			mPlayerHandler.changePlaySource(filePath);
		}
		
		isCreate = false;
	}
	
	public void operateShowPlay(){
		operateBtn.setTag(TAG_BTN_PLAY);
		operateBtn.setImageResource(R.drawable.ic_play);
	}
	
	public void operateShowPause(){
		operateBtn.setTag(TAG_BTN_PAUSE);
		operateBtn.setImageResource(R.drawable.ic_pause);
	}
	
	public void changeFontAndSize(){
		int fontStyle = PrefUtil.get_PLAY_TEXT_FONT_STYLE(mContext);
		
		// Value 0 and value 1 load fonts from assets; 2 and any other value leave the typeface
		// null, so the rows use the default font.
		if(fontStyle == 0){
			typeface = Typeface.createFromAsset(getAssets(), "font/segoeui.ttf");
		}else if(fontStyle == 1){
			typeface = Typeface.createFromAsset(getAssets(), "font/genar.TTF");
		}else if(fontStyle == 2){
			typeface = null;
		}else{
			typeface = null;
		}
		
		fontSize = PrefUtil.get_PLAY_TEXT_SIZE(mContext);
	}
	
	//加载数据
	public ArrayList<String> loadData(){
		return loadBook();
	}
	
	/**
	 * 加载课本
	 * @return
	 */
	public ArrayList<String> loadBook(){
		// Builds one display item from each pair of lines, "text_____translation", and records the
		// start time of the pair's first line.
		ArrayList<String> mArrayList = new ArrayList<String>();
		
		final ArrayList<Integer> newTimeList = new ArrayList<Integer>();
		//加载文本
		InputStream is = this.getResources().openRawResource(getRawId());
		QueryTestActivity q = new QueryTestActivity("aaa");
		// The returned bytes are read as UTF-8 text.
		byte[] jiemi=q.jiemi(is,this);
		ByteArrayInputStream dis = new ByteArrayInputStream(jiemi);
		InputStreamReader inputStreamReader = null;
		try {
			inputStreamReader = new InputStreamReader(dis, "utf-8");
		} catch (UnsupportedEncodingException e2) {
			e2.printStackTrace();
		}

				//读取文件
				BufferedReader reader = new BufferedReader(inputStreamReader);
				
					StringBuffer sb = new StringBuffer();
					
					String line;
					int lineIndex = 0;
					
					try {
						while((line = reader.readLine()) != null){
							// Even-indexed lines carry an optional "[mm:ss.xx]" prefix that is
							// stripped into a time; odd-indexed lines are the translation that
							// completes the item.
							if(lineIndex % 2 == 0){						
								int indexS = line.indexOf("[");
								int indexE = line.indexOf("]");
								
								// A line without brackets gets time "00:00.00", which timeToMsec
								// turns into -400.
								String str = "00:00.00";
								if(indexS != -1 && indexE != -1){
									str = line.substring(indexS+1, indexE);
									line = line.substring(indexE + 1);
								}
								// One time is added per even line, so timeList ends with exactly
								// one entry per display item.
								newTimeList.add(timeToMsec(str));
								sb.append(line);
							}else{
								sb.append("_____").append(line);
								mArrayList.add(sb.toString());
								sb = new StringBuffer();
							}
							lineIndex++;
						}
						
						// With an odd number of lines, the last text line gets a blank translation
						// so its time still has a row.
						if(lineIndex % 2 == 1){
							sb.append("_____").append(" ");
							mArrayList.add(sb.toString());
						}
						
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					try {
						reader.close();
						inputStreamReader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				// Clears the times in place on the UI thread, so the list is rebuilt in step with
				// the new text items before message 100 is handled.
				myHandler.post(new Runnable() {
					@Override
					public void run() {
						if(timeList!=null){
							timeList.clear();
							timeList.addAll(newTimeList);
						}
					}
				});
				return mArrayList;
	}
	
	/**
	 * Expects "m:s.cc" with both separators; without them substring throws. Example: "01:23.45"
	 * gives 60000 + 23000 + 450 - 400 = 83050.
	 */
	public int timeToMsec(String time){
		int index01 = time.indexOf(":");
		int index02 = time.indexOf(".");
		String min = time.substring(0, index01);
		String sec = time.substring(index01+1, index02);
		String msec = time.substring(index02+1);
		//格式为 分:秒.百分秒，换算成毫秒，并提前0.4秒播放
		return Integer.valueOf(min) * 60 * 1000 + Integer.valueOf(sec) * 1000 + Integer.valueOf(msec) * 10 - 400;
	}
	
	public String  removeSecret(String data) {
		StringBuffer sb = new StringBuffer();
		char[] array = data.toCharArray();
		for (int i = 0; i < array.length; i++) {
			sb.append((char) (array[i]-1) + "");
		}
		return sb.toString();
	}

	/**
	 * Runs on the UI thread: 100 finishes a page load, 200 replaces the rows, 201 reports play
	 * position, 202 reports completion, and 8 applies changed settings.
	 */
	Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 100: 
					//载入数据
					stopProgressDialog();
					doChange();
					if(timeList.size() > 0){
						// The seekbar range ends at the last item's start time.
						progressbar.setMax(timeList.get(timeList.size() - 1));					
						progressbar.setProgress(0);
					}
					
					Bundle b = msg.getData();
					// The rows come from the parsed list in the message; timeList was already
					// refreshed by the runnable posted before this message.
					wordsList = b.getStringArrayList("datalist");
					
					autoPlayBook = b.getBoolean("autoplay");
					//设置分割线
					mListView.setDivider(lineDrawable);//1像素分割线
					mListView.setDividerHeight(1);//分割线空间
					
					stuffFlipView(mListView);
					
					listAdapter.notifyDataSetChanged();
					
					if(autoPlayBook){//一进来就播放
						sendPlayerMessage();
					}else{//一进来不播放
						operateShowPlay();
					}
					
					if(PrefUtil.get_IS_FIRST_OPEN_PLAY_BOOK_X_RJB(mContext)){
						showTipDialog(getResources().getString(R.string.book_word_show_tip), "我知道了");
						PrefUtil.save_IS_FIRST_OPEN_PLAY_BOOK_X_RJB(mContext, false);
					}
					
					break;
				case 200://发送过来本页需要显示的单词列表
					// msg.obj, when present, becomes the new row list; otherwise the list stays
					// cleared.
					if(wordsList.size() > 0){
						wordsList.clear();
					}
					
					if(msg.obj != null){
						wordsList = (ArrayList<String>)msg.obj;
					}
					
					listAdapter.notifyDataSetChanged();
					break;
				case 201://更新播放进度界面
					// msg.obj holds the current play position in milliseconds.
					int totalTime = (Integer)msg.obj;
					progressbar.setProgress(totalTime);
					
					for (int i = 0; i < timeList.size(); i++) {
						// A row counts as playing if its start time is 0 to 1000 ms behind the
						// position. Example: at 5200 a row starting at 4500 matches (700), one at
						// 4000 does not (1200).
						int l = totalTime - timeList.get(i);
						if(l >= 0 && l <= 1000){	
							curPlayIndex = i;

							listAdapter.notifyDataSetChanged();
							
							if(curPlayIndex == 0){
								mListView.setSelection(0);//如果是第0个了，那么把第一个显示出来，听到第零个的时候，可能还看不到
							}
							
							if(curPlayIndex < 2){
								isTimeRemark = true;
							}
							
							//当前播放项到达最后一个可见位置时，向下滚动列表
							if(mListView != null && curPlayIndex == mListView.getLastVisiblePosition()){
								if(flipperIndex == 0){
									if(mListView != null){
										mListView.smoothScrollToPosition(curPlayIndex + 3);
									}
								}else{
									if(mListView != null){
										mListView.smoothScrollToPosition(curPlayIndex + 3);
									}
									
								}
								
							}
							
							//定时停止
							if(isTimeRemark && curPlayIndex == listAdapter.getCount() - 1){
								isTimeRemark = false;//防止多次计时
								int playStopTime = PrefUtil.get_PLAY_STOP_TIME(mContext);
								// A stop time of -1 turns the timed stop off.
								if(playStopTime != -1 && timeList.size() > 0){//-1为不使用定时停止
									timeClock += (timeList.get(timeList.size() - 1) + 10000);
									if(timeClock >= playStopTime * 60 * 1000){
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
				case 202://播放完成时候,如果设置了单曲循环，就不会走完成回调
					//获取当前播放风格
					int playStyle = PrefUtil.get_PLAY_STYLE(mContext);
					// With style 0 nothing loops, so the button goes back to play at the end.
					if(playStyle == 0){
						operateShowPlay();
					}
					break;
				case 8://设置完状态后，改变各个状态
					changeFontAndSize();
					listAdapter.notifyDataSetChanged();
					break;
			}
		}
		
	};
	
	/**
	 * Caches a row's two text views in its tag so recycled rows skip findViewById.
	 */
	static class ViewHolder { 
		TextView textview_en;
		TextView textview_ch;
	}
	
	/**
	 * The two pages are the pre-inflated views in viewList, added and removed as the pager asks.
	 */
	class PlayerPageAdapter extends PagerAdapter{
		
		@Override
		public int getCount() {
			return viewList.size();
		}
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View mView = viewList.get(position);
			container.addView(mView);
			return mView;
		}
	}
	
	class PlayerPagerChangeListener implements ViewPager.OnPageChangeListener{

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
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
			// Clears the old rows and pauses before the lists are swapped; the new page's data
			// arrives later through message 100.
			if(wordsList != null){
				wordsList.clear();
			}
			
			if(listAdapter != null){
				listAdapter.notifyDataSetChanged();
			}
			
			//更换列表前，必须停止
			sendPauseMessage();
			
			// Detaches the adapter from the old page's list, since the single WordsListAdapter is
			// rebound to the newly selected list.
			mListView.setAdapter(null);
			
			flipperIndex = index;
			changeTopMenuBg(index);
			mListView = null;
			mListView = (ListView)viewList.get(index).findViewById(R.id.play_listview_item);
			// Loads the selected page and auto-plays only if the caller stored that choice through
			// setAutoPlay.
			changeFlipper(autoPlay);
			
		}
		
	}
	
	class WordsListAdapter extends BaseAdapter{  
		@Override
		public int getCount() {
			// Returns 0 while wordsList is null so the list can be drawn before any data arrives.
			if(wordsList == null){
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			ViewHolder viewHolder;
			View view;
			// Rows are recycled, so every field below is set again on each bind.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				view = getLayoutInflater().inflate(R.layout.item_play_book_old, parent,
						false);
				view.setTag(viewHolder);
				viewHolder.textview_en = (TextView) view
						.findViewById(R.id.item_textview_english);
				viewHolder.textview_ch = (TextView) view
						.findViewById(R.id.item_textview_chinese);
			} else {
				view = convertView;
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			viewHolder.textview_en.setTypeface(typeface);
			viewHolder.textview_en.setTextSize(fontSize);
			
			viewHolder.textview_ch.setTypeface(typeface);
			// The translation line is drawn 2 units smaller than the text line.
			viewHolder.textview_ch.setTextSize(fontSize - 2);
			
			// Both colours are set on every bind because a recycled view may still carry the
			// highlight from another row.
			if(position == curPlayIndex){//选中状态，注意，view是不断变化，重用的，所以在这个点击事件里，每次获取该view的时候，都有可能是重用的，也有可能不是点击的view
				viewHolder.textview_en.setTextColor(selectTextColor);
				viewHolder.textview_ch.setTextColor(selectTextColor);
				
			}else{//正常状态
				viewHolder.textview_en.setTextColor(normalTextColor);
				viewHolder.textview_ch.setTextColor(explainTextColor);
			}
			
			String text = wordsList.get(position);
			viewHolder.textview_en.setVisibility(View.GONE);
			viewHolder.textview_ch.setVisibility(View.GONE);
			
			String text03 = null;
			String text02 = null;
			// Splits at the first "_____", which each item built by loadBook contains; the 5 skips
			// the separator's length.
			int index = text.indexOf("_____");
			text03 = text.substring(0, index);
			text02 = text.substring(index + 5);
			
			viewHolder.textview_en.setVisibility(View.VISIBLE);
			viewHolder.textview_ch.setVisibility(View.VISIBLE);
			
			// Style 0 shows both lines, 1 only the text and 2 only the translation.
			if(showStyleValue == 0){//全部显示 显示两行
				viewHolder.textview_en.setVisibility(View.VISIBLE);
				viewHolder.textview_en.setText(text03);
				
				viewHolder.textview_ch.setVisibility(View.VISIBLE);
				viewHolder.textview_ch.setText(text02);
			}else if(showStyleValue == 1){//只显示正文 显示一行
				viewHolder.textview_en.setVisibility(View.VISIBLE);
				viewHolder.textview_en.setText(text03);
				
				viewHolder.textview_ch.setVisibility(View.GONE);
			}else if(showStyleValue == 2){//显示翻译 显示一行
				viewHolder.textview_en.setVisibility(View.GONE);
				
				viewHolder.textview_ch.setVisibility(View.VISIBLE);
				viewHolder.textview_ch.setText(text02);
			}
			
			return view;
		}
	} 
	
	/**
	 * 来电响铃时暂停播放
	 */
	private class PhoneListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
				// Only ringing pauses; answering or ending a call does not resume playback.
				case TelephonyManager.CALL_STATE_RINGING:
					sendPauseMessage();
					break;
				case TelephonyManager.CALL_STATE_IDLE:
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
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
		// Releases the player and removes both listeners registered in initView before the
		// activity is torn down.
		if (mPlayerHandler != null) {
			mPlayerHandler.destory();
		}
		
		if (erjiReceiver != null) {
			unregisterReceiver(erjiReceiver);
		}
		
		if (phoneListener != null) {
			TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		}
		
		super.onDestroy();
	}
	
	//拔出耳机后暂停播放
	private BroadcastReceiver erjiReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The system sends this broadcast when audio output is about to switch to the speaker,
			// such as when headphones are unplugged.
			if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
				sendPauseMessage();
			}
		}
	};
	/**
	 * Called from initView and matched by unregisterReceiver in onDestroy.
	 */
	private void registerErjiReceiver() {
		IntentFilter filter = new IntentFilter(
				AudioManager.ACTION_AUDIO_BECOMING_NOISY);
		registerReceiver(erjiReceiver, filter);
	}
}
