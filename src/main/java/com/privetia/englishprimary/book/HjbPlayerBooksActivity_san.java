/*
 * Shows one unit's textbook text as three swipeable book pages, with audio playback kept in step
 * with the text. Selecting a page builds the audio file path and hands it to PlayerHandler. A
 * worker thread then reads the page's raw resource into "text_____translation" entries plus start
 * times, and myHandler fills the list and seekbar from them. Play and pause commands go out
 * through PlayerHandler, whose position updates come back as message 201 to highlight, scroll and
 * run the timed stop. flipperIndex, timeList, wordsList, curPlayIndex and mListView are shared by
 * the page listener, the loader and myHandler.
 */
package com.privetia.englishprimary.book;

import android.app.Service;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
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
import com.privetia.englishprimary.common.MyPlaySeekbar;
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
 * Acts as the click listener for the play, practice, settings, tab, speed and translation-toggle
 * views, all routed through onClick.
 */
public class HjbPlayerBooksActivity_san extends BaseActivity implements View.OnClickListener {

	/**
	 * Result of night() as read in setChangeNightStyle; it picks the dark or light color set.
	 */
	private boolean night;
	
	private TextView topMenuTv01;
	private TextView topMenuTv02;
	private TextView topMenuTv03;
	private ImageView topMenuSelectIv01;
	private ImageView topMenuSelectIv02;
	private ImageView topMenuSelectIv03;
	
	private TextView operateShowExplainTv;
	
	private ImageView seekbarNightIv;
	
	private Typeface typeface;
	/**
	 * Text size from preferences; the translation line is drawn two units smaller than this.
	 */
	private int fontSize;
	private ImageButton operateBtn;
	private ImageButton setBtn;
	private ImageButton toPracticeBtn;
	private ImageButton toExplainBtn;
	private MyPlaySeekbar progressbar;
	private TextView speedValueTv;

	/**
	 * The three list colors are filled by setChangeNightStyle and read by
	 * WordsListAdapter.getView, so they must be set before the first list refresh.
	 */
	private int normalTextColor;
	private int selectTextColor;
	private int explainTextColor;
	
	private int tabNormalTextColor;
	private int tabSelectTextColor;
	private int tabSelectBgColor;

	private ListView mListView;
	private WordsListAdapter listAdapter;

	/**
	 * Row to highlight in the list; reset to 0 on each page load and moved by message 201.
	 */
	private int curPlayIndex;
	/**
	 * Start time in milliseconds of each list row, in the same order as wordsList, so index i of
	 * one matches row i of the other.
	 */
	private ArrayList<Integer> timeList;
	/**
	 * Each entry is one row as "text_____translation"; getView splits it at the first
	 * five-underscore marker.
	 */
	private ArrayList<String> wordsList;
	private ArrayList<String> wordsYinbiaoList;

	private int termIndex;
	private int unitIndex;
	/**
	 * Added to termIndex only when the term is passed on to the practice screen.
	 */
	private int termAddValue;
	private String unitName;
	/**
	 * Audio file for the current page, rebuilt by changeFlipper from prefixArray, termIndex and
	 * unitIndex.
	 */
	private String filePath;

	private PlayerHandler mPlayerHandler;

	private boolean autoPlayBook;
	
	//第几册
	private ViewPager playViePager;
	private ArrayList<View> viewList;
	private PlayerPageAdapter mPagerAdapter;
	private PlayerPagerChangeListener mChangeListener;
	
	private boolean isTimeRemark = true;//如果结束的时间只会进入一次
	
	/**
	 * Tag kept on operateBtn so onClick can tell which action the button currently shows;
	 * operateShowPlay and operateShowPause keep tag and icon in step.
	 */
	public String TAG_BTN_PLAY = "play";
	public String TAG_BTN_PAUSE = "pause";
	private boolean showExplain = true;
	private boolean clickAutoPlay;
	
	//xrjb b c d
	private String[] prefixArray = {"b", "c", "d"};
	/**
	 * Index of the current book page, 0 to 2; it selects the prefix, the raw resource table and
	 * the highlighted tab.
	 */
	private int flipperIndex;
	
	private TextView[] topMenuTvArray = new TextView[3];
	private ImageView[] topMenuSelectIvArray = new ImageView[3];
	/**
	 * Divider drawn between list rows, decoded from a night or day bitmap in setChangeNightStyle.
	 */
	Drawable lineDrawable = null;
	
	//定时停止的时间长
	private long timeClock;
	
	/**
	 * Kept so onDestroy can unregister the same listener with LISTEN_NONE.
	 */
	private PhoneListener phoneListener;

	/**
	 * onCreate:创建 . <br/>
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_books_san);
		Log.v("info", "play activity create");
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * initView:(初始化). <br/>
	 */
	public void initView() {
		// 常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		//对电话状态进行监听
		TelephonyManager tm = (TelephonyManager)getSystemService(Service.TELEPHONY_SERVICE);
		// Listens only for call state changes; PhoneListener pauses playback when a call rings.
		phoneListener = new PhoneListener();
		tm.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		Bundle extras = getIntent().getExtras();
		// The extras bundle is read without a null check, so this screen must be started with
		// these extras.
		termIndex = extras.getInt(Constant.EXTRA_TERM_INDEX);
		unitIndex = extras.getInt(Constant.EXTRA_UNIT_INDEX);
		unitName = extras.getString(Constant.EXTRA_UNIT_NAME);
		termAddValue = extras.getInt("termAddValue");
		timeList = new ArrayList<Integer>();
		wordsList = new ArrayList<String>();
		wordsYinbiaoList = new ArrayList<String>();
		
		topMenuTv01 = (TextView) findViewById(R.id.play_books_topmenu_tv01);
		topMenuTv02 = (TextView) findViewById(R.id.play_books_topmenu_tv02);
		topMenuTv03 = (TextView) findViewById(R.id.play_books_topmenu_tv03);
		
		topMenuSelectIv01 = (ImageView)findViewById(R.id.play_books_topmenu_line01);
		topMenuSelectIv02 = (ImageView)findViewById(R.id.play_books_topmenu_line02);
		topMenuSelectIv03 = (ImageView)findViewById(R.id.play_books_topmenu_line03);
		
		topMenuSelectIvArray[0] = topMenuSelectIv01;
		topMenuSelectIvArray[1] = topMenuSelectIv02;
		topMenuSelectIvArray[2] = topMenuSelectIv03;
		
		topMenuTvArray[0] = topMenuTv01;
		topMenuTvArray[1] = topMenuTv02;
		topMenuTvArray[2] = topMenuTv03;
		
		String[] bookArray = new String[]{"课本1", "课本2", "课本3"};
		for(int i = 0; i< bookArray.length;i++) {
			topMenuTvArray[i].setText(bookArray[i]);
			topMenuTvArray[i].setOnClickListener(this);
		}
		
		flipperIndex = 0;
		progressbar = (MyPlaySeekbar) findViewById(R.id.play_books_seekbar);
		listAdapter = new WordsListAdapter();
		operateBtn = (ImageButton) findViewById(R.id.play_playorpause);
		setBtn = (ImageButton) findViewById(R.id.play_set);
		toExplainBtn = (ImageButton) findViewById(R.id.play_explain);
		toPracticeBtn = (ImageButton) findViewById(R.id.play_practice);
		operateShowExplainTv = (TextView) findViewById(R.id.topbar_right_tv);
		operateShowExplainTv.setOnClickListener(this);
		operateShowExplainTv.setVisibility(View.VISIBLE);
		// The translation toggle is read from preferences, so its state survives restarts; the
		// label is set to match right away.
		showExplain = PrefUtil.get_IS_SHOW_EXPLAIN(mContext);
		operateExplainControlTv();
		checkBtnShowOrHidd();
		//根据日夜选择进行样式调整
		setChangeNightStyle();
		
		//设置handler
		mPlayerHandler = new PlayerHandler(this,myHandler);

		// With isCreate true, the first startPlayerService call sets the player up with initData
		// instead of only swapping its source.
		isCreate = true;
		
		//设置之前选定的按钮
		changeTopMenuBg(flipperIndex);
	
		LayoutInflater mInflater = getLayoutInflater();
		View view01 = mInflater.inflate(R.layout.viewpager_lv, null);
		View view02 = mInflater.inflate(R.layout.viewpager_lv, null);
		View view03 = mInflater.inflate(R.layout.viewpager_lv, null);
		mInflater.inflate(R.layout.viewpager_lv, null);
		
		viewList = new ArrayList<View>();
		viewList.add(view01);
		viewList.add(view02);
		viewList.add(view03);
		
		mPagerAdapter = new PlayerPageAdapter();
		mChangeListener = new PlayerPagerChangeListener();
		//在第一次加载是从第一册开始的，所以要默认为不自动播放
		mChangeListener.setAutoPlay(false);
		
		// The page listener is attached after setCurrentItem(0), so page 0 raises no selection
		// callback and its content is loaded explicitly by changeFlipper at the end of this
		// method.
		playViePager = (ViewPager) findViewById(R.id.play_viewpager);
		
		playViePager.setAdapter(mPagerAdapter);
		playViePager.setCurrentItem(0);
		playViePager.setOnPageChangeListener(mChangeListener);
		
		
		operateShowPlay();
		setTopbarTitle(unitName);
		initButtonClickListener();
		
		changeFontAndSize();
		
		// The list inside page 0 becomes the target list; onPageSelected replaces it on each page
		// change.
		mListView = (ListView)viewList.get(0).findViewById(R.id.play_listview_item);
		changeFlipper(false);
		
		speedValueTv = (TextView) findViewById(R.id.play_seekbar_speed_tv);
		speedValueTv.setOnClickListener(this);
		//显示速度
		speedValueTv.setText(CommonUtil.getSpeedStr_listen(this));
	}

	/**
	 * 
	 * operateExplainControlTv:切换翻译显示按钮的文字. <br/> 
	 */
	private void operateExplainControlTv(){
		if(showExplain){
			operateShowExplainTv.setText(Html.fromHtml("<u>隐藏翻译</u>"));
		} else {
			operateShowExplainTv.setText(Html.fromHtml("<u>显示翻译</u>"));
		}
	}
	
	private void checkBtnShowOrHidd() {
		
	}

	//根据日夜模式设置布局的样式
	private void setChangeNightStyle(){
		night = night();
		View contentLayout = (View)findViewById(R.id.play_layout);
		View bottomBarLayout = (View)findViewById(R.id.play_bottombar_layout);
		if (night) {
			Bitmap bg = BitmapFactory.decodeResource(getResources(),
					R.drawable.line_dark);
			lineDrawable = new BitmapDrawable(bg);
			normalTextColor = getResources().getColor(R.color.dark_normal_text_color);
			selectTextColor = getResources().getColor(R.color.dark_select_text_color);
			contentLayout.setBackgroundColor(getResources().getColor(R.color.dark_bg_color));
			
			tabNormalTextColor = getResources().getColor(R.color.dark_normal_text_color);
			tabSelectTextColor = getResources().getColor(R.color.dark_select_text_color);
			tabSelectBgColor = getResources().getColor(R.color.dark_bg_color);
			
			seekbarNightIv = (ImageView)findViewById(R.id.seekbar_night_iv);
			seekbarNightIv.setVisibility(View.VISIBLE);
			
			explainTextColor = getResources().getColor(R.color.explain_color_night);
			bottomBarLayout.setBackgroundColor(getResources().getColor(R.color.dark_bottom_color));
		} else {
			Bitmap bg = BitmapFactory.decodeResource(getResources(),
					R.drawable.bg_line);
			lineDrawable = new BitmapDrawable(bg);
			normalTextColor = getResources().getColor(R.color.common_txt_color);
			selectTextColor = getResources().getColor(R.color.textgreen);
			contentLayout.setBackgroundColor(getResources().getColor(R.color.white));
			tabNormalTextColor = getResources().getColor(R.color.common_txt_color);
			tabSelectTextColor = getResources().getColor(R.color.black);
			tabSelectBgColor = getResources().getColor(R.color.commonbg_color);
			
			explainTextColor = getResources().getColor(R.color.explain_color_day);
			bottomBarLayout.setBackgroundColor(getResources().getColor(R.color.bottom_bar_bg_color));
		}
	}
	
	
	/**
	 * changeFlipper:装入整个翻转对象. <br/>
	 * @param autoPlay
	 */
	public void changeFlipper(final boolean autoPlay) {
		// Builds the path from the root prefix, a page letter, the term and the unit, e.g.
		// flipperIndex 0, termIndex 1, unitIndex 3 gives root + "b1_3" + the file suffix.
		filePath = Constant.STORAGE_PATH_ROOT_PREFIX_X_HJB + prefixArray[flipperIndex]+ termIndex
				+ "_" + unitIndex + Constant.FILE_HOUZUI;
		// Resets the highlight to the first row before the new page's rows arrive.
		curPlayIndex = 0;
		startPlayerService();
		// The file is read off the main thread. timeList is built there and set on myHandler, and the list text
		// reaches the UI only through message 100 on myHandler.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				ArrayList<String> datalist;
				datalist = loadData();
				Message message = new Message();
				message.what = 100;
				Bundle data = new Bundle();
				data.putStringArrayList("datalist", datalist);
				data.putBoolean("autoplay", autoPlay);
				message.setData(data);
				myHandler.sendMessage(message);
			}
		}).start();
	}

	/**
	 * 
	 * getRawId:读取RAW资源. <br/>
	 * @return
	 */
	public int getRawId() {
		// The unit's resource id is found by adding unitIndex to the term's first id, so the unit
		// resources of a term must have consecutive ids; e.g. page 0, term 1, unit 2 gives
		// rawHjbIdsB[1] + 2.
		int[] rawHjbIdsB = new int[]{R.raw.hjb_unitbook_b00_00,R.raw.hjb_unitbook_b01_00,R.raw.hjb_unitbook_b02_00};
		int[] rawHjbIdsC = new int[]{R.raw.hjb_unitbook_c00_00,R.raw.hjb_unitbook_c01_00,R.raw.hjb_unitbook_c02_00};
		int[] rawHjbIdsD = new int[]{R.raw.hjb_unitbook_d00_00,R.raw.hjb_unitbook_d01_00,R.raw.hjb_unitbook_d02_00};
		switch (flipperIndex) {
		 	case 0:
		 		return rawHjbIdsB[termIndex]+unitIndex;
		 	case 1:
		 		return rawHjbIdsC[termIndex]+unitIndex;
		 	case 2:
		 		return rawHjbIdsD[termIndex]+unitIndex;
			// Any page index outside 0 to 2 yields -1, which is not a valid resource id.
			default:
				return -1;
		}
	}

	/**
	 * 
	 * stuffFlipView:装入一章节内容. <br/> 
	 * @param listView
	 */
	public void stuffFlipView(ListView listView) {
		// All three pages share the one listAdapter, so only the page being shown holds it at a
		// time.
		listView.setAdapter(listAdapter);
		initListListener(listView);
	}
	
	class PlayerPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Always three pages, one per book prefix, all inflated up front in initView.
			return viewList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Detaching a page only removes it from the container; the view stays in viewList and
			// is added back by instantiateItem.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = (View) viewList.get(position);
			container.addView(view);
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
	
	class PlayerPagerChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Decides whether the next page load starts playing at once; it stays set until toSelect,
		 * toPre or toNext changes it.
		 */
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
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	
		}
		
		@Override
		public void onPageSelected(int position) {
			// The old rows are emptied and playback paused before switching, so no row or position
			// from the previous page is shown while the new one loads.
			if (wordsList != null) {
				wordsList.clear();
			}
			if (listAdapter != null) {
				listAdapter.notifyDataSetChanged();
			}
			sendPauseMessage();
			// Detaches the shared adapter from the old page's list before mListView is pointed at
			// the new page's list.
			mListView.setAdapter(null);
			
			// Repeats the index already set by toSelect, toPre or toNext; for a swipe this is
			// where flipperIndex changes.
			flipperIndex = position;
			changeTopMenuBg(position);
			
			mListView = null;
			mListView = (ListView)viewList.get(position).findViewById(R.id.play_listview_item);
			changeFlipper(autoPlay);
		}
		
	}
	/**
	 * 
	 * gotoPractice:跳转到练习. <br/>
	 */
	public void gotoPractice() {
		sendPauseMessage();
		Bundle data = new Bundle();
		// The practice screen gets the term shifted by termAddValue, while the unit index passes
		// unchanged.
		data.putInt(Constant.EXTRA_TERM_INDEX, termIndex+termAddValue);
		data.putInt(Constant.EXTRA_UNIT_INDEX, unitIndex);
		gotoActivity(data, PracticeActivity.class, false);
	}
	
	/**
	 * 
	 * initButtonClickListener:设置按钮点击事件. <br/>
	 */
	public void initButtonClickListener(){
		operateBtn.setOnClickListener(this);
		toPracticeBtn.setOnClickListener(this);
		toExplainBtn.setOnClickListener(this);
		setBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play_playorpause:
			// The tag, not the icon, decides the action: TAG_BTN_PLAY starts playback, anything
			// else pauses.
			if(operateBtn.getTag().toString().equals(TAG_BTN_PLAY)){
				sendPlayerMessage();
			} else {
				sendPauseMessage();
			}
			break;
		case R.id.play_practice:
			gotoPractice();
			break;
		case R.id.play_explain:
			gotoExplainShow();
			break;
		case R.id.play_set:
			showPopupWindow();
			break;
		case R.id.play_books_topmenu_tv01:
			// Selecting a tab starts the new page without auto play; checkTipDialog then shows its
			// hint once.
			toSelect(0,false);
			checkTipDialog();
			break;
		case R.id.play_books_topmenu_tv02:
			toSelect(1,false);
			checkTipDialog();
			break;
		case R.id.play_books_topmenu_tv03:
			toSelect(2,false);
			checkTipDialog();
			break;
		case R.id.play_books_topmenu_tv04:
			toSelect(3,false);
			checkTipDialog();
			break;
		case R.id.topbar_right_tv:
			showExplain = !showExplain;
			PrefUtil.save_IS_SHOW_EXPLAIN(mContext, showExplain);
			operateExplainControlTv();
			// The first visible row is saved and restored so the list does not jump when the rows
			// change height after the toggle.
			int topItem = mListView.getFirstVisiblePosition();
			listAdapter.notifyDataSetChanged();
			mListView.setSelection(topItem);
			break;
		default:
			break;
		}
	}
	
	public void gotoExplainShow() {
		
	}

	private void checkTipDialog() {
		// The hint is shown once; the preference is cleared right after so later tab clicks skip
		// it.
		if(PrefUtil.get_IS_CONTROL_CHANGE_CLICK_SHOW(this)){
			showTipDialog(getResources().getString(R.string.control_change_tip_click), "我知道了");
			PrefUtil.save_IS_CONTROL_CHANGE_CLICK_SHOW(this, false);
		}
	}
	
	public void changeTopMenuBg(int tabIndex) {
		// Every tab is reset first so only the chosen tab keeps the highlight color and visible
		// underline.
		for(int i= 0;i<topMenuTvArray.length;i++) {
			topMenuTvArray[i].setBackgroundColor(getResources().getColor(R.color.transparent));
			topMenuTvArray[i].setTextColor(this.tabNormalTextColor);
			topMenuSelectIvArray[i].setVisibility(View.INVISIBLE);
		}
		topMenuTvArray[tabIndex].setTextColor(getResources().getColor(R.color.bottom_bar_text_color_select));
		topMenuSelectIvArray[tabIndex].setVisibility(View.VISIBLE);
	}
	
	public void toSelect(int index,boolean autoPlay) {
		// Selecting the page already shown does nothing, so it neither reloads nor restarts
		// playback.
		if (flipperIndex == index) {
			return;
		}
		changeTopMenuBg(index);
		this.flipperIndex = index;
		mChangeListener.setAutoPlay(autoPlay);
		playViePager.setCurrentItem(flipperIndex);
	}
	/**
	 * 
	 * toPre:跳转到前一册. <br/> 
	 */
	public void toPre() {
		// Stops at the first page; moving back never auto plays.
		if (flipperIndex == 0) {
			return;
		}
		flipperIndex--;
		changeTopMenuBg(flipperIndex);
		mChangeListener.setAutoPlay(false);
		playViePager.setCurrentItem(flipperIndex);
	}
	
	/**
	 * 
	 * toNext:跳转到后一册. <br/> 
	 */
	public void toNext(boolean autoplay) {
		// Stops at the last page, index 2; the caller chooses whether the next page auto plays.
		if (flipperIndex == 2) {
			return;
		}
		flipperIndex++;

		changeTopMenuBg(flipperIndex);
		
		mChangeListener.setAutoPlay(autoplay);
		playViePager.setCurrentItem(flipperIndex);
	}

	/**
	 * 此处需要抽象。 <br/>
	 */
	public void gotoNewword() {
		
		
	}
	
	public void doChange() {
		
	}
	
	/**
	 * 
	 * showPopupWindow:设置对话框. <br/>
	 */
	private void showPopupWindow() {
		// Playback is paused after the dialog is set up; the callbacks below resume it only when
		// playBackground is true.
		SetDialog dialog = new SetDialog(this);
		dialog.showPopupWindow(operateBtn);
		dialog.setSetDialogListener(new SetDialog.SetDialogListener(){
			
			@Override
			public void doSetOk(boolean playBackground,boolean isPlayLoop) {
				//需要重新设置循环与否
				mPlayerHandler.setLoop(isPlayLoop);
				//之后如果设置了音乐播放，则自动开始播放
				if(playBackground) {
					sendPlayerMessage();
				}
				//选择了速度设置并返回成功的时候设置速度后更新界面
				speedValueTv.setText(CommonUtil.getSpeedStr_listen(mContext));
				// Message 8 reloads the font and size preferences and redraws the list with them.
				myHandler.sendEmptyMessage(8);
			}

			@Override
			public void doSetCancel(boolean playBackground) {
				//如果设置了音乐播放，则自动开始播放
				if(playBackground) {
					sendPlayerMessage();
				}
			}
		});
		sendPauseMessage();
	}
	
	/**
	 * 
	 * sendClickPlayerMessage:通知服务进行选择播放.
	 * <br/>
	 * @param startTime
	 */
	public void sendClickPlayerMessage(int startTime) {
		operateShowPause();
		// Jumps playback to the given millisecond time at the speed stored in preferences and
		// shows the pause icon.
		mPlayerHandler.clickItemPlay(startTime,PrefUtil.get_PLAY_SPEED_LISTEN(this));
	}
	
	/**
	 * sendPauseMessage:通知服务暂停播放. <br/>
	 */
	public void sendPauseMessage() {
		operateShowPlay();
		mPlayerHandler.pause();
	}
	
	/**
	 * sendPlayerMessage:通知服务开始播放. <br/>
	 */
	public void sendPlayerMessage() {
		operateShowPause();
		mPlayerHandler.play(PrefUtil.get_PLAY_SPEED_LISTEN(this));
	}

	/**
	 * 
	 * sendChangeSourceMessage:(变换音乐资源). <br/> 
	 */
	public void sendChangeSourceMessage() {
		mPlayerHandler.changePlaySource(filePath);
	}
	
	private boolean isCreate = true;
	/**
	 * 
	 * startPlayerService:开启服务. <br/>
	 */
	public void startPlayerService(){
		// Loop mode is on only when the play style preference is 1; later calls keep the player
		// and just swap the file.
		if(isCreate){
			boolean loop = false;
			if(PrefUtil.get_PLAY_STYLE(mContext) == 1){
				loop = true;
			}
			mPlayerHandler.initData(filePath,loop);
		} else {
			mPlayerHandler.changePlaySource(filePath);
		}
		isCreate = false;
	}
	
	//显示播放图标，并且tag是播放
	public void operateShowPlay() {
		operateBtn.setTag(TAG_BTN_PLAY);
		operateBtn.setImageResource(R.drawable.ic_play);
	}

	//显示暂停图标，并且tag是暂停
	public void operateShowPause() {
		operateBtn.setTag(TAG_BTN_PAUSE);
		operateBtn.setImageResource(R.drawable.ic_pause);
	}

	/**
	 * 
	 * changeFontAndSize:(更改字体和字号). <br/> 
	 */
	public void changeFontAndSize(){
		// Styles 0 and 1 load fonts from assets; any other value leaves typeface null, which the
		// TextViews take as their default font.
		int fontStyle = PrefUtil.get_PLAY_TEXT_FONT_STYLE(mContext);
		if(fontStyle == 0){
			typeface = Typeface.createFromAsset(this.getAssets(), "font/segoeui.ttf");
		} else if(fontStyle == 1){
			typeface = Typeface.createFromAsset(this.getAssets(), "font/genar.TTF");
		} else if(fontStyle == 2){
			typeface = null;
		} else {
			typeface = null;
		}
		fontSize = PrefUtil.get_PLAY_TEXT_SIZE(mContext);
	}

	/**
	 * 
	 * loadData:(加载数据). <br/> 
	 * @return
	 */
	public ArrayList<String> loadData() {
		// Runs on the worker thread started by changeFlipper; it returns the rows and hands the
		// start times to myHandler.
		return loadBook();
	}

	/**
	 * 
	 * loadWords:加载单词. <br/> 
	 * @return
	 */
	public ArrayList<String> loadWords() {
		ArrayList<String> destList = new ArrayList<String>();
		if (timeList != null) {
			timeList.clear();
		}

		InputStream in = getResources().openRawResource(getRawId());
		// 解密
		QueryTestActivity clipTest = new QueryTestActivity("aaa");
		byte[] b = clipTest.jiemi(in, this);

		ByteArrayInputStream mbais = new ByteArrayInputStream(b);

		InputStreamReader isr = null;
		try {
			isr = new InputStreamReader(mbais, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		BufferedReader br = new BufferedReader(isr);
		String mimeTypeLine = null;
		boolean hasYinbiao = false;
		if (wordsYinbiaoList.size() > 0) {
			hasYinbiao = true;
		}
		try {
			StringBuffer sb = new StringBuffer();
			while ((mimeTypeLine = br.readLine()) != null) {
				int startIndex = mimeTypeLine.indexOf("[");
				int endIndex = mimeTypeLine.indexOf("]");

				int startIndex01 = mimeTypeLine.lastIndexOf("[");
				int endIndex01 = mimeTypeLine.lastIndexOf("]");

				if (startIndex01 == startIndex) {
					// 表示只有一个时间戳
					String timeStr = mimeTypeLine.substring(startIndex + 1,
							endIndex);
					String word = mimeTypeLine.substring(endIndex + 1);
					int time = timeToMsec(timeStr);
					timeList.add(time);
					sb.append(word);
					if (!hasYinbiao) {
						wordsYinbiaoList.add("");
					}

				} else {
					String timeStr = mimeTypeLine.substring(startIndex + 1,
							endIndex);
					String word = mimeTypeLine.substring(endIndex + 1,
							startIndex01);
					int time = timeToMsec(timeStr);
					timeList.add(time);
					sb.append(word);
					if (!hasYinbiao) {
						String yinbiao = mimeTypeLine.substring(startIndex01,
								endIndex01+1);
						wordsYinbiaoList.add(yinbiao);

					}
				}
				destList.add(sb.toString());
				sb = new StringBuffer();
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
		return destList;
	}
	
	/**
	 * 
	 * loadBook:从文件读取数据. <br/> 
	 * @return
	 */
	public ArrayList<String> loadBook() {
		// The times are gathered in a local list and swapped into timeList on the main thread, so
		// the UI never sees a list that is still filling.
		ArrayList<String> destList = new ArrayList<String>();
		final ArrayList<Integer> times = new ArrayList<Integer>();

		InputStream in = getResources().openRawResource(getRawId());
		// 解密
		QueryTestActivity clipTest = new QueryTestActivity("aaa");
		// The resource bytes pass through clipTest.jiemi first, and the result is read as UTF-8
		// text.
		byte[] b = clipTest.jiemi(in, this);

		ByteArrayInputStream mbais = new ByteArrayInputStream(b);
		
		InputStreamReader isr = null;
		try {
			isr = new InputStreamReader(mbais, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} 
		BufferedReader br = new BufferedReader(isr);
		String mimeTypeLine = null;
		int tag = 0;
		try {
			StringBuffer sb = new StringBuffer();
			while ((mimeTypeLine = br.readLine()) != null) {
				// Lines come in pairs: even-numbered lines carry an optional [mm:ss.xx] start time
				// and the text, and the line after is its translation. "[00:01.00]Hello" then "Hi"
				// makes the row "Hello_____Hi" with time 600.
				if (tag % 2 == 0) {
					int startIndex = mimeTypeLine.indexOf("[");
					int endIndex = mimeTypeLine.indexOf("]");
					// A line without brackets keeps its whole text and gets time "00:00.00", which
					// converts to -400.
					String timeStr = "00:00.00";
					if (startIndex != -1 && endIndex != -1){
						timeStr = mimeTypeLine.substring(startIndex + 1,
								endIndex);		
						mimeTypeLine = mimeTypeLine.substring(endIndex + 1);
						
					}
					
					int time = timeToMsec(timeStr);
					times.add(time);
					sb.append(mimeTypeLine);
				} else {
					sb.append("_____");
					sb.append(mimeTypeLine);
					destList.add(sb.toString());
					sb = new StringBuffer();
				}
				tag++;
			}
			// An odd line count leaves a last text line without a translation; it still becomes a
			// row, with a single space as its translation, so every row has the marker.
			if (tag % 2 == 1) {
				sb.append("_____");
				sb.append(" ");
				destList.add(sb.toString());
			}
			// Posted before changeFlipper sends message 100 on the same handler, so timeList is
			// replaced before message 100 reads it.
			myHandler.post(new Runnable() {
				@Override
				public void run() {
					timeList = times;
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			br.close();
			isr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return destList;
	}
	
	/**
	 * 
	 * timeToMsec:转换时间. <br/>
	 * @param time
	 * @return
	 */
	public int timeToMsec(String time) {
		// Minutes come before ':', seconds between ':' and '.', and hundredths after '.'. Then 400
		// is subtracted: "01:23.45" gives 60000 + 23000 + 450 - 400 = 83050. A string without ':'
		// or '.' makes substring throw.
		int mIndex = time.indexOf(":");
		int sIndex = time.indexOf(".");
		return Integer.valueOf(time.substring(0, mIndex)) * 60 * 1000
				+ Integer.valueOf(time.substring(mIndex + 1, sIndex)) * 1000
				+ Integer.valueOf(time.substring(sIndex + 1)) * 10 - 400;
	}

	/**
	 * 
	 * removeSecret:解密. <br/>
	 * @param word
	 * @return
	 */
	public String removeSecret(String word) {
		StringBuffer sb = new StringBuffer();
		char[] chars = word.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			char c = (char) (chars[i] - 1);
			sb.append(c + "");
		}
		return sb.toString();
	}
	
	/**
	 * formatShowText:返回要显示的文本.<br/>
	 * @param text
	 * @return
	 */
	public String formatShowText(String text) {		
		return text;
	}

	/**
	 * initListListener:listview的监听事件. <br/>
	 */
	public void initListListener(ListView listView) {
		// A tapped row starts playback at that row's time, so timeList must hold at least as many
		// entries as the list shows.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 点击播放某句话
				sendClickPlayerMessage(timeList.get(position));
			}
		});
	}

	class WordsListAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			// With a null wordsList the list shows no rows.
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Rows are recycled: the holder is made once per inflated view and found again through
			// its tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.item_play_book_old, parent, false);
				convertView.setTag(viewHolder);
				viewHolder.textview_en = (TextView) convertView
						.findViewById(R.id.item_textview_english);
				viewHolder.textview_ch = (TextView) convertView
						.findViewById(R.id.item_textview_chinese);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.textview_en.setTypeface(typeface);
			viewHolder.textview_en.setTextSize(fontSize);
			
			viewHolder.textview_ch.setTypeface(typeface);
			viewHolder.textview_ch.setTextSize(fontSize - 2);
			
			// The playing row has both lines in the select color; other rows use the normal color
			// for the text and the explain color for the translation.
			if (position == curPlayIndex) {
				viewHolder.textview_en.setTextColor(selectTextColor);
				viewHolder.textview_ch.setTextColor(selectTextColor);
			} else {
				viewHolder.textview_en.setTextColor(normalTextColor);
				viewHolder.textview_ch.setTextColor(explainTextColor);
			}

			String str = wordsList.get(position);
			// Both lines are hidden first, so a recycled view keeps no visibility from its last
			// row.
			viewHolder.textview_en.setVisibility(View.GONE);
			viewHolder.textview_ch.setVisibility(View.GONE);
			// The five-underscore marker splits the row; the translation starts five characters
			// after it.
			int ind = str.indexOf("_____");
			String text1 = str.substring(0, ind);
			String text2 = str.substring(ind + 5);
			
			// With translations hidden only the first line is shown; the translation view stays
			// GONE.
			if (showExplain) {
				viewHolder.textview_en.setVisibility(View.VISIBLE);
				viewHolder.textview_ch.setVisibility(View.VISIBLE);
				viewHolder.textview_en.setText(text1);
				viewHolder.textview_ch.setText(text2);
			} else {
				viewHolder.textview_en.setVisibility(View.VISIBLE);
				viewHolder.textview_en.setText(text1);
			}
			
			return convertView;
		}

	}

	static class ViewHolder {
		TextView textview_en;
		TextView textview_ch;
	}

	/**
	 * myHandler:消息队列接受处理. <br/>
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 202:
				//单句播放模式下播放结束后显示播放按钮
				if(PrefUtil.get_PLAY_STYLE(mContext) == 0) {
					operateShowPlay();
				}
				break;
			case 201:
				// msg.obj is the playback position in milliseconds, also used as the seekbar
				// progress.
				int position = (Integer)msg.obj;
				progressbar.setProgress(position);
				// A row matches when the position is 0 to 1000 ms past its start time; when
				// several rows match, the last one wins.
				for (int i = 0; i < timeList.size(); i++) {
					int temp = (position - timeList.get(i));
					if (temp >= 0 && temp <= 1000) {
						curPlayIndex = i;
						listAdapter.notifyDataSetChanged();
						if(curPlayIndex == 0){
							mListView.setSelection(0);
						}
						//每次开始都需要进行点击时间的初始化
						if(curPlayIndex < 2) {
							isTimeRemark = true;
						}
						
						// When the playing row reaches the bottom edge of the list, the list
						// scrolls so three more rows come into view.
						if(mListView != null&&curPlayIndex == mListView.getLastVisiblePosition()) {
							if(flipperIndex == 0){
								if(mListView != null){
									mListView.smoothScrollToPosition(curPlayIndex + 3);
								}
							} else {
								if(mListView != null){
									mListView.smoothScrollToPosition(curPlayIndex + 3);
								}
							}
						}
						//播放至最后一句话
						if(isTimeRemark) {
							if(curPlayIndex == listAdapter.getCount() - 1) {
								isTimeRemark = false;
								// -1 means no timed stop. Each pass adds the last start time plus
								// 10000 ms; with a 10 minute stop and a last time of 120000,
								// passes add 130000 each and the fifth pass reaches 650000 ≥
								// 600000, which pauses playback.
								int stopTime = PrefUtil.get_PLAY_STOP_TIME(mContext);
								if(stopTime != -1&&timeList.size() > 0) {
									timeClock = timeClock + timeList.get(timeList.size()-1)+10000;
									if(timeClock >= stopTime*60*1000) {
										//定时时间到，停止播放。
										operateShowPlay();
										sendPauseMessage();
										showToast("定时停止");
										timeClock = 0;
										// Returning leaves the handler at once, so no later rows
										// are checked for this position.
										return;
									}
								}
							}
						}
					}
				}
				break;
			case 100:
				stopProgressDialog();
				doChange();
				// timeList was replaced with the list built by loadBook before message 100 arrives, so its last time
				// sets the seekbar range.
				if (timeList.size() > 0) {
					progressbar.setMax(timeList.get(timeList.size() - 1));
					progressbar.setProgress(0);
				}
				
				Bundle data = msg.getData();
				// The rows come from the worker thread's bundle and replace the list object that
				// the adapter reads.
				wordsList = data.getStringArrayList("datalist");
				autoPlayBook = data.getBoolean("autoplay");
				
				mListView.setDivider(lineDrawable);
				mListView.setDividerHeight(1);
				
				// The shared adapter is attached to the current page's list here, with a new click
				// listener on that list.
				stuffFlipView(mListView);
				listAdapter.notifyDataSetChanged();
				// Plays at once only when the page change asked for auto play; otherwise the
				// button is reset to show play.
				if(autoPlayBook) {
					sendPlayerMessage();
				} else {
					operateShowPlay();
				}
				//首次打开时提示
				if(PrefUtil.get_IS_FIRST_OPEN_PLAY_BOOK_X_RJB(mContext)){
					showTipDialog(getResources().getString(R.string.book_word_show_tip), "我知道了");
					PrefUtil.save_IS_FIRST_OPEN_PLAY_BOOK_X_RJB(mContext, false);
				}
				break;
			case 200:
				// Replaces the rows with the list carried in msg.obj, or keeps the cleared list
				// when obj is null.
				if (wordsList.size() > 0) {
					wordsList.clear();
				}
				if (msg.obj != null) {
					wordsList = (ArrayList<String>) msg.obj;
				}
				listAdapter.notifyDataSetChanged();
				break;
			case 8:
				changeFontAndSize();
				listAdapter.notifyDataSetChanged();
				break;
			}
		};
	};
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		// The player is released and the call listener unregistered before the activity goes away.
		if(mPlayerHandler != null){
			mPlayerHandler.destory();
		}
		if(phoneListener != null){
			TelephonyManager tm = (TelephonyManager)getSystemService(Service.TELEPHONY_SERVICE);
			tm.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		}
		super.onDestroy();
	}
	
	//电话状态监听
	private class PhoneListener extends PhoneStateListener{
		
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch(state){
				// Only a ringing call causes an action; idle and off-hook states leave playback as
				// it is.
				case TelephonyManager.CALL_STATE_RINGING:
					//正在听歌时，来电话了，就暂停播放
					sendPauseMessage();
					break;
				case TelephonyManager.CALL_STATE_IDLE:
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					break;
			}
		}
	}
	
}
