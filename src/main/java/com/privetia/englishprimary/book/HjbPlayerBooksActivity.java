/*
 * Plays a unit's audio next to a scrolling list of its rows, across four tabs: one word list and
 * three texts, each a page of a ViewPager. Switching tabs by tap, swipe, toPre or toNext runs
 * changeFlipper. It points the player at that tab's file and reads the matching raw resource on a
 * worker thread into row strings and start times. The result comes back to myHandler as message
 * 100, which installs both lists and may start playback. During playback, message 201 carries the
 * position, which picks the highlighted row, scrolls the list and counts toward the timed stop.
 * The settings dialog writes preferences and then refreshes rows through message 8.
 */
package com.privetia.englishprimary.book;

import android.app.Dialog;
import android.content.Context;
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
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.privetia.englishprimary.BaseActivity;
import com.privetia.englishprimary.R;
import com.privetia.englishprimary.common.Constant;
import com.privetia.englishprimary.common.MyPlaySeekbar;
import com.privetia.englishprimary.common.PrefUtil;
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

public class HjbPlayerBooksActivity extends BaseActivity implements OnClickListener{
	/**
	 * Audio source built by changeFlipper from the tab letter, term and unit, and handed to
	 * mPlayerHandler.
	 */
	private String filePath;

	private MyPlaySeekbar progressbar;

	private PlayerHandler mPlayerHandler;
	private ImageButton toExplainBtn,operateBtn,toPracticeBtn,setBtn;

	/**
	 * Row that getView draws in the selected colour; reset to 0 on every tab load and moved by
	 * message 201.
	 */
	private int curPlayIndex;
	private ListView mListView;
	/**
	 * Lets the timed-stop check run once per pass through the list; it is set again once playback
	 * is back at row 0 or 1.
	 */
	private boolean isTimeRemark=true;
	private boolean autoPlayBook;
	/**
	 * Records whether audio was playing when the settings dialog opened, so Cancel can resume it.
	 */
	private boolean clickAutoPlay;
	/**
	 * The play button's tag holds one of these two values; onClick and showPopupWindow read it to
	 * tell whether audio is playing.
	 */
	public String TAG_BTN_PLAY="play";
	public String TAG_BTN_PAUSE="pause";

	private Typeface typeface;
	private int normalTextColor;
	/**
	 * Start time in milliseconds of each row, in the same order as wordsList; the list click
	 * handler and message 201 index into it.
	 */
	private ArrayList<Integer> timeList;
	private ArrayList<String> wordsList;

	private int fontSize;


	//栏目
	private TextView topMenuTv01,topMenuTv02,topMenuTv03,topMenuTv04,operateShowExplainTv;
	private ImageView topMenuSelectIv01,topMenuSelectIv02,topMenuSelectIv03,topMenuSelectIv04;
	private ImageView seekbarNightIv;
	/**
	 * Filled by setChangeNightStyle from the day or night palette; getView and changeTopMenuBg
	 * read these colours.
	 */
	private int tabSelectBgColor,tabNormalTextColor,tabSelectTextColor,selectTextColor,explainTextColor;
	private boolean night;

	/**
	 * Current tab, 0 to 3. It selects the file letter, the raw resource array and the row layout;
	 * 0 is the word tab.
	 */
	private int flipperIndex;
	private WordsListAdapter listAdapter;
	private int termIndex;
	private int unitIndex;
	private String unitName;
	/**
	 * Added to termIndex only when opening the practice screen; file and resource lookup use
	 * termIndex unchanged.
	 */
	private int termAddValue;
	private ViewPager playViePager;
	private PlayerPageAdapter mPagerAdapter;
	private PlayerPagerChangeListener mChangeListener;
	private ArrayList<View> viewList;
	private ArrayList<String> wordsYinbiaoList;
	/**
	 * Milliseconds counted toward the timed stop. It grows by one full pass each time the last row
	 * is reached.
	 */
	private long timeClock;
	private PhoneListener phoneListener;
	/**
	 * The worker thread takes this lock while loadData fills loadedTimeList, so reading the list
	 * and taking its time list happen as one step.
	 */
	private final Object loadLock=new Object();
	/**
	 * Time list built by the latest loadWords or loadBook call. The worker copies the reference
	 * into its message.
	 */
	private ArrayList<Integer> loadedTimeList;
	/**
	 * Incremented for each load; message 100 is dropped unless its serial matches, so an older,
	 * slower load cannot overwrite a newer tab's rows.
	 */
	private int loadSerial;

	/**
	 * Per-tab letter placed into the file path; index matches flipperIndex.
	 */
	private String[] prefixArray={"a","b","c","d"};
	
	 private TextView[] topMenuTvArray = new TextView[4];
	 private ImageView[] topMenuSelectIvArray = new ImageView[4];
	 /**
	  * Divider for the current list, decoded from the day or night line image.
	  */
	 Drawable lineDrawable=null;
	 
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
	 * True until the first startPlayerService call, which initialises the player; later calls only
	 * swap its source.
	 */
	private boolean isCreate = true;
	private boolean showExplain=true;
	/**
	 * Order matters here: the palette must be set before changeTopMenuBg reads tabNormalTextColor,
	 * and the player handler must exist before changeFlipper starts the first load.
	 */
	public void initView() {
		// Keeps the screen on while this screen is shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		phoneListener=new PhoneListener();
		// Listens for call state changes so an incoming call pauses playback; onDestroy removes
		// the listener.
		tManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);  

		Bundle bundle = getIntent().getExtras();
		// Assumes the launching intent carries extras; a missing bundle would throw here.
		termIndex=bundle.getInt(Constant.EXTRA_TERM_INDEX);
		unitIndex=bundle.getInt(Constant.EXTRA_UNIT_INDEX);
		unitName=bundle.getString(Constant.EXTRA_UNIT_NAME);
		
		termAddValue=bundle.getInt("termAddValue");

		timeList=new ArrayList<Integer>();
		wordsList=new ArrayList<String>();
		wordsYinbiaoList=new ArrayList<String>();

		topMenuTv01=(TextView) findViewById(R.id.play_books_topmenu_tv01);
		topMenuTv02=(TextView) findViewById(R.id.play_books_topmenu_tv02);
		topMenuTv03=(TextView) findViewById(R.id.play_books_topmenu_tv03);
		topMenuTv04=(TextView) findViewById(R.id.play_books_topmenu_tv04);
		topMenuSelectIv01=(ImageView) findViewById(R.id.play_books_topmenu_line01);
		topMenuSelectIv02=(ImageView) findViewById(R.id.play_books_topmenu_line02);
		topMenuSelectIv03=(ImageView) findViewById(R.id.play_books_topmenu_line03);
		topMenuSelectIv04=(ImageView) findViewById(R.id.play_books_topmenu_line04);
		 topMenuSelectIvArray[0]=topMenuSelectIv01;
		 topMenuSelectIvArray[1]=topMenuSelectIv02;
		 topMenuSelectIvArray[2]=topMenuSelectIv03;
		 topMenuSelectIvArray[3]=topMenuSelectIv04;

		 topMenuTvArray[0]=topMenuTv01;
		 topMenuTvArray[1]=topMenuTv02;
		 topMenuTvArray[2]=topMenuTv03;
		 topMenuTvArray[3]=topMenuTv04;
		 
		 // Tab captions in display order; index i labels tab i.
		 String[] topMenuTitle={"单词","课文1","课文2","课文3"};
		 for (int i = 0; i < topMenuTitle.length; i++) {
			 topMenuTvArray[i].setText(topMenuTitle[i]);
			 topMenuTvArray[i].setOnClickListener(this);
		}
		flipperIndex=0;

		progressbar = (MyPlaySeekbar) findViewById(R.id.play_books_seekbar);
		listAdapter=new WordsListAdapter();
		operateBtn=(ImageButton) findViewById(R.id.play_playorpause);
		setBtn=(ImageButton) findViewById(R.id.play_set);
		toExplainBtn=(ImageButton) findViewById(R.id.play_explain);

		toPracticeBtn=(ImageButton) findViewById(R.id.play_practice);
		operateShowExplainTv=(TextView) findViewById(R.id.topbar_right_tv);
		operateShowExplainTv.setOnClickListener(this);
		operateShowExplainTv.setVisibility(View.VISIBLE);
		showExplain= PrefUtil.get_IS_SHOW_EXPLAIN(mContext);
		operateExplainControlTv();

		checkBtnShowOrHidd();
		setChangeNightStyle();

		mPlayerHandler=new PlayerHandler(this,myHandler);
		
		isCreate = true;
		// Highlights tab 0 to match flipperIndex, set to 0 above.
		changeTopMenuBg(0);
		
		LayoutInflater mInflater = getLayoutInflater();
		// All four pages come from the same layout; each has its own ListView found by the same
		// id.
		View popView01 = mInflater.inflate(R.layout.viewpager_lv, null);
		View popView02 = mInflater.inflate(R.layout.viewpager_lv, null);
		View popView03 = mInflater.inflate(R.layout.viewpager_lv, null);
		View popView04 = mInflater.inflate(R.layout.viewpager_lv, null);

		viewList=new ArrayList<View>();
		viewList.add(popView01);
		viewList.add(popView02);
		viewList.add(popView03);
		viewList.add(popView04);
		mPagerAdapter=new PlayerPageAdapter();
		
		
		mChangeListener=new PlayerPagerChangeListener();
		// The first tab loads without autoplay; toSelect and toNext set this flag again before
		// each page change.
		mChangeListener.setAutoPlay(false);
		
		playViePager=(ViewPager) findViewById(R.id.play_viewpager);
		playViePager.setAdapter(mPagerAdapter);
		playViePager.setCurrentItem(0);
		playViePager.setOnPageChangeListener(mChangeListener);
		operateShowPlay();

		setTopbarTitle(unitName);
		
		initButtonClickListener();
		changeFontAndSize();
		
		// The list of page 0 is taken directly and loaded through changeFlipper, since this
		// start-up path does not call onPageSelected.
		mListView=(ListView) viewList.get(0).findViewById(R.id.play_listview_item);
		changeFlipper(false);
	}

	/**
	 * Sets the top-right link text to match showExplain: one caption while translations are shown,
	 * the other while they are hidden.
	 */
	private void operateExplainControlTv() {
		if (showExplain) {
			operateShowExplainTv.setText(Html.fromHtml("<u>隐藏翻译</u>"));
		}else {
			operateShowExplainTv.setText(Html.fromHtml("<u>显示翻译</u>"));
		}
	}
	/**
	 * Reads the night flag and picks either the dark or the light colours, background and divider
	 * image. Only the night branch shows the seekbar overlay image.
	 */
	private void setChangeNightStyle() {
		night=night();
		View layout00=findViewById(R.id.play_layout);
		View bottomLayout=findViewById(R.id.play_bottombar_layout);

		Bitmap imgBitamp=null;
		if (night) {
			imgBitamp=BitmapFactory.decodeResource(getResources(), R.drawable.line_dark);
			
			lineDrawable = new BitmapDrawable(imgBitamp);
			
			normalTextColor=getResources().getColor(R.color.dark_normal_text_color);
			selectTextColor=getResources().getColor(R.color.dark_select_text_color);
			layout00.setBackgroundColor(getResources().getColor(R.color.dark_bg_color));	
			tabNormalTextColor=getResources().getColor(R.color.dark_normal_text_color);
			tabSelectTextColor=getResources().getColor(R.color.dark_select_text_color);
			tabSelectBgColor=getResources().getColor(R.color.dark_bg_color);		
			seekbarNightIv=(ImageView) findViewById(R.id.seekbar_night_iv);
			seekbarNightIv.setVisibility(View.VISIBLE);

			explainTextColor=getResources().getColor(R.color.explain_color_night);
			bottomLayout.setBackgroundColor(getResources().getColor(R.color.dark_bottom_color));			 
		}else {
			imgBitamp=BitmapFactory.decodeResource(getResources(), R.drawable.bg_line);
			
			lineDrawable = new BitmapDrawable(imgBitamp);
			
			normalTextColor=getResources().getColor(R.color.common_txt_color);
			selectTextColor=getResources().getColor(R.color.textgreen);
			layout00.setBackgroundColor(getResources().getColor(R.color.white));
			tabNormalTextColor=getResources().getColor(R.color.common_txt_color);
			tabSelectTextColor=getResources().getColor(R.color.black);
			tabSelectBgColor=getResources().getColor(R.color.commonbg_color);
			explainTextColor=getResources().getColor(R.color.explain_color_day);
			bottomLayout.setBackgroundColor(getResources().getColor(R.color.bottom_bar_bg_color));		 
		}
	}

	/**
	 * Reloads the current tab. It builds the file path, resets the highlight to row 0, sets up or
	 * switches the player source, then reads rows off the main thread. Example: flipperIndex 1,
	 * termIndex 3, unitIndex 2 gives the root prefix + "b3_2" + the file suffix.
	 */
	public void changeFlipper(final boolean autoPlay) {
		filePath=Constant.STORAGE_PATH_ROOT_PREFIX_X_HJB+prefixArray[flipperIndex]+termIndex+"_"+unitIndex+Constant.FILE_HOUZUI;
		curPlayIndex=0;
		startPlayerService();

		// Rows are read off the main thread. The result comes back through myHandler as what=100,
		// which fills the list and starts playback when autoPlay is set. loadWords and loadBook
		// build a new time list on this thread, which replaces timeList when the result arrives.
		final int serial=++loadSerial;
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<String> dataList;
				ArrayList<Integer> times;
				// loadData fills loadedTimeList as a side effect. Holding the lock across both
				// reads pairs each row list with the time list built in the same call.
				synchronized (loadLock) {
					dataList=loadData();
					times=loadedTimeList;
				}
				Message msg=new Message();
				msg.what=100;
				Bundle bundle=new Bundle();
				bundle.putStringArrayList("datalist", dataList);
				bundle.putBoolean("autoplay", autoPlay);
				bundle.putIntegerArrayList("timelist", times);
				bundle.putInt("serial", serial);
				msg.setData(bundle);
				myHandler.sendMessage(msg);
			}
		}).start();
	}
	/**
	 * Maps tab, term and unit to a raw resource id. Each tab has its own array indexed by term,
	 * where terms 0 to 2 hold -1. The unit index is added to that term's base id. Example: tab 0,
	 * term 3, unit 2 returns the id two past R.raw.hjb_unitbook_a03_00. A flipperIndex outside 0
	 * to 3 returns -1.
	 */
	public int getRawId() {
		int[] aIdArray={-1,-1,-1,
				R.raw.hjb_unitbook_a03_00,R.raw.hjb_unitbook_a04_00
				,R.raw.hjb_unitbook_a05_00,R.raw.hjb_unitbook_a06_00
				,R.raw.hjb_unitbook_a07_00};

		int[] bIdArray={-1,-1,-1,
				R.raw.hjb_unitbook_b03_00,R.raw.hjb_unitbook_b04_00
				,R.raw.hjb_unitbook_b05_00,R.raw.hjb_unitbook_b06_00
				,R.raw.hjb_unitbook_b07_00};

		int[] cIdArray={-1,-1,-1,
				R.raw.hjb_unitbook_c03_00,R.raw.hjb_unitbook_c04_00
				,R.raw.hjb_unitbook_c05_00,R.raw.hjb_unitbook_c06_00
				,R.raw.hjb_unitbook_c07_00};

		int[] dIdArray={-1,-1,-1,
				R.raw.hjb_unitbook_d03_00,R.raw.hjb_unitbook_d04_00
				,R.raw.hjb_unitbook_d05_00,R.raw.hjb_unitbook_d06_00
				,R.raw.hjb_unitbook_d07_00};


		switch (flipperIndex) {
		case 0:
			return aIdArray[termIndex]+unitIndex;
		case 1:
			return bIdArray[termIndex]+unitIndex;
		case 2:
			return cIdArray[termIndex]+unitIndex;
		case 3:
			return dIdArray[termIndex]+unitIndex;
		default:
			break;
		}

		return -1;
	}

	/**
	 * Attaches the shared adapter to the given page's list and wires row taps to seek the audio.
	 */
	public void stuffFlipView(ListView mListView) {
		mListView.setAdapter(listAdapter);
		initListListener(mListView);
	}

	public void initListListener(final ListView mListView) {
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A tapped row seeks to its start time; position indexes timeList, so both lists
				// must be the same length.
				sendClickPlayerMessage(timeList.get(position));
			}
		});
	}
	public void gotoExplainShow() {
	}

	public void gotoNewword() {
	}

	/**
	 * Pauses before leaving. The practice screen receives the term shifted by termAddValue.
	 */
	public void gotoPractice() {
		sendPauseMessage();
		Bundle bundle=new Bundle();
		bundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex+termAddValue);
		bundle.putInt(Constant.EXTRA_UNIT_INDEX, unitIndex);
		gotoActivity(bundle, PracticeActivity.class, false);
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
		case R.id.play_explain:
			gotoExplainShow();
			break;
		case R.id.play_playorpause:
			if (operateBtn.getTag().toString().equals(TAG_BTN_PLAY)) {
				sendPlayerMessage();
			}else {
				sendPauseMessage();
			}
			break;
		case R.id.play_practice:
			gotoPractice();
			break;
		case R.id.play_set:
			showPopupWindow();
			break;
		case R.id.topbar_right_tv:
			showExplain=!showExplain;
			PrefUtil.save_IS_SHOW_EXPLAIN(mContext, showExplain);
			operateExplainControlTv();
			// Saves the scroll position before redrawing, then restores it, so the list does not
			// jump when rows change height.
			int firstVisiblePosition = mListView.getFirstVisiblePosition();
			listAdapter.notifyDataSetChanged();
			mListView.setSelection(firstVisiblePosition);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the tab-switch tip once, then clears the preference so it never shows again.
	 */
	private void checkTipDialog() {
		if(PrefUtil.get_IS_CONTROL_CHANGE_CLICK_SHOW(this)){
			showTipDialog(getResources().getString(R.string.control_change_tip_click), "我知道了");
			PrefUtil.save_IS_CONTROL_CHANGE_CLICK_SHOW(this,false);
		}			
	}

	private void checkBtnShowOrHidd() { 
	}
	/**
	 * Resets all four tabs to the normal colour with the underline hidden, then marks pageIndex.
	 * pageIndex must be 0 to 3.
	 */
	public void changeTopMenuBg(int pageIndex) {
		for (int i = 0; i < topMenuTvArray.length; i++) {				
			topMenuTvArray[i].setBackgroundColor(getResources().getColor(R.color.transparent));
			topMenuTvArray[i].setTextColor(tabNormalTextColor);
			topMenuSelectIvArray[i].setVisibility(View.INVISIBLE);
		}		
		topMenuTvArray[pageIndex].setTextColor(getResources().getColor(R.color.bottom_bar_text_color_select));
		topMenuSelectIvArray[pageIndex].setVisibility(View.VISIBLE);
	}

	/**
	 * Tapping the tab that is already current does nothing. Otherwise the autoplay flag is set
	 * before setCurrentItem, since the page listener reads it when the page changes.
	 */
	public void toSelect(int index,boolean bb) {
		if (flipperIndex==index) {
			return;
		}
		changeTopMenuBg(index);
		flipperIndex=index;
		mChangeListener.setAutoPlay(bb);
		playViePager.setCurrentItem(flipperIndex);
	}
 
	/**
	 * Pauses first, remembering through the button tag whether audio was playing, then builds a
	 * settings dialog styled for day or night.
	 */
	private void showPopupWindow() {
		if (operateBtn.getTag().toString().equals(TAG_BTN_PAUSE)) {
			clickAutoPlay=true;
		}else {
			clickAutoPlay=false;
		}
		sendPauseMessage();

		LayoutInflater dialogInflater = getLayoutInflater();
		final View dialogView = dialogInflater.inflate(R.layout.dialog_playset_word, null);
		final Dialog dialog=new Dialog(mContext,R.style.commondialog);
		Button okBtn=(Button) dialogView.findViewById(R.id.playdialog_ok);
		Button cancelBtn=(Button) dialogView.findViewById(R.id.playdialog_cancel);
		
		View contentLayout=dialogView.findViewById(R.id.dialog_content_layout);
		View bottomLayout=dialogView.findViewById(R.id.playdialog_bottom);
		ImageView imgIv=(ImageView) dialogView.findViewById(R.id.playdialog_row_line);
		if (night) {
			if (contentLayout!=null) {
				contentLayout.setBackgroundResource(R.drawable.board_red_darkgrey_shape);
			}
			if (bottomLayout!=null) {
				bottomLayout.setBackgroundColor(mContext.getResources().getColor(R.color.btn_press_night));
			}
			if (okBtn!=null) {
				okBtn.setBackgroundResource(R.drawable.btn_grey_black_selector);
			}
			if (cancelBtn!=null) {
				cancelBtn.setBackgroundResource(R.drawable.btn_grey_black_selector);
			}			
			if (imgIv!=null) {
				imgIv.setBackgroundColor(mContext.getResources().getColor(R.color.black));
			}
		}else {
			if (contentLayout!=null) {
				contentLayout.setBackgroundResource(R.drawable.board_red_white_shape);
			}
			if (bottomLayout!=null) {
				bottomLayout.setBackgroundColor(mContext.getResources().getColor(R.color.bottom_bar_bg_color));
			}
			if (okBtn!=null) {
				okBtn.setBackgroundResource(R.drawable.btn_word_more_selector);
			}
			if (cancelBtn!=null) {
				cancelBtn.setBackgroundResource(R.drawable.btn_word_more_selector);
			}			
			if (imgIv!=null) {
				imgIv.setBackgroundColor(mContext.getResources().getColor(R.color.line_grey_color));
			}
		}

		// The stored size selects the checked button: 14, 16 and 18 check the first three and any
		// other value checks the fourth.
		int fontStyle=PrefUtil.get_PLAY_TEXT_SIZE(HjbPlayerBooksActivity.this);
		RadioButton textSizeBtn = null;
		if (fontStyle==14) {
			textSizeBtn=(RadioButton) dialogView.findViewById(R.id.playdialog_size01);
		}else if (fontStyle==16) {
			textSizeBtn=(RadioButton) dialogView.findViewById(R.id.playdialog_size02);
		}else if (fontStyle==18) {
			textSizeBtn=(RadioButton) dialogView.findViewById(R.id.playdialog_size03);
		}else {
			textSizeBtn=(RadioButton) dialogView.findViewById(R.id.playdialog_size04);
		}
		textSizeBtn.setChecked(true);

		// Font style 0 and 1 check the first two buttons; any other value checks the third.
		int fontFamily=PrefUtil.get_PLAY_TEXT_FONT_STYLE(mContext);
		RadioButton fontFamilyBtn=null;
		if (fontFamily==0) {
			fontFamilyBtn=(RadioButton) dialogView.findViewById(R.id.playdialog_font01);
		}else if (fontFamily==1) {
			fontFamilyBtn=(RadioButton) dialogView.findViewById(R.id.playdialog_font02);
		}else {
			fontFamilyBtn=(RadioButton) dialogView.findViewById(R.id.playdialog_font03);
		}
		fontFamilyBtn.setChecked(true);

		int playStyle=PrefUtil.get_PLAY_STYLE(mContext);
		RadioButton playStyleBtn=null;
		if (playStyle==0) {
			playStyleBtn=(RadioButton) dialogView.findViewById(R.id.playdialog_playstyle01);
		}else if (playStyle==1) {
			playStyleBtn=(RadioButton) dialogView.findViewById(R.id.playdialog_playstyle02);
		}
		playStyleBtn.setChecked(true);

		// Stop time -1 means no timed stop; 10 and 20 check their own buttons and any other value
		// checks the last one.
		int timeStop=PrefUtil.get_PLAY_STOP_TIME(mContext);
		RadioButton stopTimeBtn=null;
		if (timeStop==-1) {
			stopTimeBtn=(RadioButton) dialogView.findViewById(R.id.playdialog_time01);
		}else if (timeStop==10) {
			stopTimeBtn=(RadioButton) dialogView.findViewById(R.id.playdialog_time02);
		}else if (timeStop==20) {
			stopTimeBtn=(RadioButton) dialogView.findViewById(R.id.playdialog_time03);
		}else {
			stopTimeBtn=(RadioButton) dialogView.findViewById(R.id.playdialog_time04);
		}
		stopTimeBtn.setChecked(true);

		// Writes each group's choice to preferences. Play style also switches looping at once.
		// Then message 8 reloads font and size and redraws the rows.
		okBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				RadioGroup fontGroup=(RadioGroup) dialogView.findViewById(R.id.playdialog_rg_font);
				switch (fontGroup.getCheckedRadioButtonId()) {
				case R.id.playdialog_font01:
					PrefUtil.save_PLAY_TEXT_FONT_STYLE(mContext, 0);
					break;
				case R.id.playdialog_font02:
					PrefUtil.save_PLAY_TEXT_FONT_STYLE(mContext, 1);
					break;
				case R.id.playdialog_font03:
					PrefUtil.save_PLAY_TEXT_FONT_STYLE(mContext, 2);
					break;
				default:
					break;
				}

				// Size is stored as the button's index, 0 to 3.
				RadioGroup sizeGroup=(RadioGroup) dialogView.findViewById(R.id.playdialog_rg_size);
				switch (sizeGroup.getCheckedRadioButtonId()) {
				case R.id.playdialog_size01:
					PrefUtil.save_PLAY_TEXT_SIZE(mContext, 0);
					break;
				case R.id.playdialog_size02:
					PrefUtil.save_PLAY_TEXT_SIZE(mContext, 1);
					break;
				case R.id.playdialog_size03:
					PrefUtil.save_PLAY_TEXT_SIZE(mContext, 2);
					break;
				case R.id.playdialog_size04:
					PrefUtil.save_PLAY_TEXT_SIZE(mContext, 3);
					break;
				default:
					break;
				}	
				RadioGroup playStyleGroup=(RadioGroup) dialogView.findViewById(R.id.playdialog_rg_play_style);
				switch (playStyleGroup.getCheckedRadioButtonId()) {
				case R.id.playdialog_playstyle01:
					PrefUtil.save_PLAY_STYLE(mContext, 0);
					mPlayerHandler.setLoop(false);
					break;
				case R.id.playdialog_playstyle02:
					PrefUtil.save_PLAY_STYLE(mContext, 1);
					mPlayerHandler.setLoop(true);
					break;
				default:
					break;
				}	
				RadioGroup stopTimeGroup=(RadioGroup) dialogView.findViewById(R.id.playdialog_rg_time);
				switch (stopTimeGroup.getCheckedRadioButtonId()) {
				case R.id.playdialog_time01:
					PrefUtil.save_PLAY_STOP_TIME(mContext, -1);
					break;
				case R.id.playdialog_time02:
					PrefUtil.save_PLAY_STOP_TIME(mContext, 10);
					break;
				case R.id.playdialog_time03:
					PrefUtil.save_PLAY_STOP_TIME(mContext, 20);
					break;
				case R.id.playdialog_time04:
					PrefUtil.save_PLAY_STOP_TIME(mContext, 30);
					break;
				default:
					break;
				}			
				dialog.cancel();
				myHandler.sendEmptyMessage(8);
			}
		});

		// Cancel saves nothing and resumes playback only if it was running when the dialog opened.
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				if (clickAutoPlay) {
					sendPlayerMessage();
				}
			}
		});

		dialog.setContentView(dialogView);
		dialog.show();
	}

	/**
	 * Caches a row's two text views so recycled rows skip findViewById.
	 */
	static class ViewHolder{
		TextView textview_en;
		TextView textview_ch;
	}

	/**
	 * Runs on the main thread and handles all list and button updates. 100 is a finished load, 200
	 * replaces the rows, 8 reapplies font settings, 202 resets the button, and 201 carries the
	 * playback position in milliseconds.
	 */
	Handler myHandler = new Handler() {  
		@Override  
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				if (msg.getData().getInt("serial")!=loadSerial) {
					break;
				}
				// The time list arrives with its rows; the progress bar's range is the last row's
				// start time.
				timeList=msg.getData().getIntegerArrayList("timelist");
				stopProgressDialog();
				doChange();
				if (timeList.size()>0) {
					progressbar.setMax(timeList.get(timeList.size()-1));
					progressbar.setProgress(0);
				}

				Bundle bundle=msg.getData();	
				wordsList=bundle.getStringArrayList("datalist");
				autoPlayBook= bundle.getBoolean("autoplay");
				mListView.setDivider(lineDrawable);
				mListView.setDividerHeight(1);
				stuffFlipView(mListView);
				listAdapter.notifyDataSetChanged();

				if (autoPlayBook) {
					sendPlayerMessage();
				}else {
					operateShowPlay();
				}
				
				//第一次打开练单词界面
				if (PrefUtil.get_IS_FIRST_OPEN_PLAY_BOOK_X_RJB(mContext)) {
					showTipDialog(HjbPlayerBooksActivity.this.getResources().getString(R.string.book_word_show_tip), "我知道了");
					PrefUtil.save_IS_FIRST_OPEN_PLAY_BOOK_X_RJB(mContext, false);
				}	
				break;
			case 200:
				// When msg.obj is null the rows are only cleared; otherwise the list is replaced
				// by the object sent.
				if (wordsList.size()>0) {
					wordsList.clear();
				}
				if (msg.obj!=null) {
					wordsList=(ArrayList<String>) msg.obj;
				}
				listAdapter.notifyDataSetChanged();
				break;
			case 8:
				changeFontAndSize();
				listAdapter.notifyDataSetChanged();
				break;
			case 202:
				// Resets the button to play only in play style 0, the non-looping mode saved by
				// the dialog.
				if (PrefUtil.get_PLAY_STYLE(mContext)==0) {
					operateShowPlay();
				}
				break;
			case 201:
				// The position selects any row whose start is 0 to 1000 ms behind it. Example:
				// rows starting at 5000 and 8000 with position 5600 mark row 0. Each match redraws
				// the list and may scroll it three rows ahead once the highlight reaches the last
				// visible row.
				int projectIndex=(Integer) msg.obj;
				progressbar.setProgress(projectIndex);
				for (int i = 0; i < timeList.size(); i++) {
					int temp = projectIndex-timeList.get(i).intValue();
					if (temp>=0 && temp<=1000) {			
						curPlayIndex=i;
						listAdapter.notifyDataSetChanged();
						if (curPlayIndex==0) {
							mListView.setSelection(0);
						}
						if (curPlayIndex<2) {
							isTimeRemark = true;
						}
						if (mListView!=null && curPlayIndex==mListView.getLastVisiblePosition()) {
							if (flipperIndex==0) {
								if (mListView!=null) {
									mListView.smoothScrollToPosition(curPlayIndex+3);
								}
							}else {
								if (mListView!=null) {
									mListView.smoothScrollToPosition(curPlayIndex+3);
								}
							}
						}

						//定时停止
						if (isTimeRemark && curPlayIndex==listAdapter.getCount()-1) {
							isTimeRemark=false;
							int timeClose=PrefUtil.get_PLAY_STOP_TIME(mContext);
							if (timeClose!=-1 && timeList.size()>0) {
								timeClock=timeClock+ (timeList.get(timeList.size()-1)+10000);
								if (timeClock>=timeClose*60*1000) {
									operateShowPlay();
									sendPauseMessage();
									showToast("定时停止");
									timeClock=0;
									// Returns at once, so no later rows in this message are
									// checked after the stop.
									return;
								}
							}
						}
					}
				}
				break;
			default:
				break;
			}
		};
	}; 
	/**
	 * Row source for whichever tab is current. Each string holds the English part and the
	 * translation separated by "_____".
	 */
	class WordsListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// A null list shows as empty rather than throwing.
			if (wordsList==null) {
				return 0;
			}else {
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
			ViewHolder holder;
			View currentView = convertView;
			if (currentView == null) {
				holder = new ViewHolder();
				currentView = getLayoutInflater().inflate(R.layout.item_play_book_old, parent, false);
				currentView.setTag(holder);
				holder.textview_en = (TextView) currentView
						.findViewById(R.id.item_textview_english);
				holder.textview_ch = (TextView) currentView
						.findViewById(R.id.item_textview_chinese);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Font and size are applied on every bind, since recycled rows may carry old settings;
			// the translation is two units smaller.
			holder.textview_en.setTypeface(typeface);
			holder.textview_en.setTextSize(fontSize);
			holder.textview_ch.setTypeface(typeface);
			holder.textview_ch.setTextSize(fontSize-2);

			// Only the row at curPlayIndex uses the selected colour for both lines; other rows
			// keep the translation in its own colour.
			if (position==curPlayIndex) {
				holder.textview_en.setTextColor(selectTextColor);
				holder.textview_ch.setTextColor(selectTextColor);
			}else {
				holder.textview_en.setTextColor(normalTextColor);
				holder.textview_ch.setTextColor(explainTextColor);
			}

			String text=wordsList.get(position);
			holder.textview_en.setVisibility(View.GONE);
			holder.textview_ch.setVisibility(View.GONE);
			holder.textview_en.getPaint().setFakeBoldText(false);

			// On the word tab, text after the last "&" is dropped and the remaining line is drawn
			// bold.
			if (flipperIndex==0) {
				int bIndex=text.lastIndexOf("&");
				if (bIndex!=-1) {
					text=text.substring(0,bIndex);
					holder.textview_en.getPaint().setFakeBoldText(true);
				}
			}

			StringBuffer item_sb_en = null; 
			int markerIndex = 0;
			String show_1 = "";
			String show_2 = "";
			// Splits the row at the first marker; the +5 skips its five underscores. Example:
			// "cat_____猫" gives "cat" and "猫".
			markerIndex = text.indexOf("_____");
			show_1 = text.substring(0, markerIndex);
			show_2 =  text.substring(markerIndex +5 );
			// With translations on, both lines show. With them off, only the English line shows.
			// On the word tab, the phonetic text at the same index follows the word.
			if (showExplain) {
				holder.textview_en.setVisibility(View.VISIBLE);
				holder.textview_ch.setVisibility(View.VISIBLE);

				if (flipperIndex==0) {
					item_sb_en = new StringBuffer();
					item_sb_en.append(show_1).append(" ").append(wordsYinbiaoList.get(position)).append(" ");
					holder.textview_en.setText(item_sb_en.toString());
					holder.textview_ch.setText(show_2);
				}else {
					holder.textview_en.setText(show_1);
					holder.textview_ch.setText(show_2);
				}
			}else {
				holder.textview_en.setVisibility(View.VISIBLE);
				if (flipperIndex==0) {
					item_sb_en = new StringBuffer();
					item_sb_en.append(show_1).append(" ").append(wordsYinbiaoList.get(position)).append(" ");
					holder.textview_en.setText(item_sb_en.toString());
				}else {
					holder.textview_en.setText(show_1);
				}
			}

			return currentView;
		}
	}

	/**
	 * Each of these helpers updates the button icon and tag before calling the player, so the tag
	 * always shows what the next tap will do.
	 */
	public void sendClickPlayerMessage(int time) {
		operateShowPause();
		mPlayerHandler.clickItemPlay(time);
	}

	public void sendPauseMessage() {
		operateShowPlay();
		mPlayerHandler.pause(); 
	}

	public void sendPlayerMessage() {
		operateShowPause();
		mPlayerHandler.play();
	}
	public void sendChangeSourceMessage() {
		mPlayerHandler.changePlaySource(filePath);
	}

	/**
	 * The first call initialises the player, with looping taken from play style 1; every later
	 * call only changes its source.
	 */
	public void startPlayerService() {
		if (isCreate) {
			boolean loop= PrefUtil.get_PLAY_STYLE(mContext)==1?true:false;
			mPlayerHandler.initData(filePath,loop);
		}else {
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

	/**
	 * Style 0 and 1 load bundled fonts from assets; any other value clears the typeface so the
	 * default font is used. Size is read unchanged and later passed to setTextSize.
	 */
	public void changeFontAndSize() {
		int fontStyle=PrefUtil.get_PLAY_TEXT_FONT_STYLE(mContext);
		if (fontStyle==0) {
			typeface=Typeface.createFromAsset(getAssets(), "font/segoeui.ttf");
		}else if (fontStyle==1) {
			typeface=Typeface.createFromAsset(getAssets(), "font/genar.TTF");
		}else if (fontStyle==2) {
			typeface=null;
		}else {
			typeface=null;
		}
		fontSize=PrefUtil.get_PLAY_TEXT_SIZE(mContext);
	}

	/**
	 * The word tab uses the word format with phonetics; the three text tabs use the two-line text
	 * format.
	 */
	public ArrayList<String> loadData() {
		if (flipperIndex==0) {
			return loadWords();
		}else {
			return loadBook();
		}
	}
	public String formatShowText(String text) {
		return text;
	}
	public void doChange() {
	}
	
	 @Override
	 public void onPause() {
		 super.onPause();
	 }
	
	/**
	 * Releases the player and stops call-state updates before the activity goes away.
	 */
	@Override
	protected void onDestroy() {
		if (mPlayerHandler!=null) {
			mPlayerHandler.destory();
		}
		if (phoneListener!=null) {
			((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener, PhoneStateListener.LISTEN_NONE);
		}
		super.onDestroy();
	}

	/**
	 * Reads the word file after jiemi converts the raw resource to bytes, which are read as UTF-8
	 * lines. Only even lines are used. Each has the form "[time]text", optionally followed by
	 * "[phonetic]". Odd lines are skipped.
	 */
	public ArrayList<String> loadWords() {
		ArrayList<String> sentencesList = new ArrayList<String>();
		// This local shadows the field timeList; the new list reaches the main thread through
		// loadedTimeList.
		ArrayList<Integer> timeList = new ArrayList<Integer>();
		loadedTimeList = timeList;

		int rawIndex=getRawId();
		InputStream in = getResources().openRawResource(rawIndex); 
		QueryTestActivity decoder=new QueryTestActivity("aaa");
		byte[] fromBase64 = decoder.jiemi(in, this);
		ByteArrayInputStream inputStream = new ByteArrayInputStream(fromBase64);	
		InputStreamReader isr = null;
		try {
			isr = new InputStreamReader(inputStream, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		BufferedReader br = new BufferedReader(isr);
		String line = null;
		int index=0;
		// Phonetics are collected only while the shared list is empty, so reloading the word tab
		// does not add a second copy.
		boolean isYinBiaoExist=wordsYinbiaoList.size()>0?true:false;
		String sentence = null;
		try {
			while ((line = br.readLine()) != null) {
				if (index%2==0) {
					int bIndex=line.indexOf("[");
					int eIndex=line.indexOf("]");

					int last_bIndex=line.lastIndexOf("[");
					int last_eIndex=line.lastIndexOf("]");

					// When the first and last "[" are the same, the line has only its time tag and
					// an empty phonetic keeps the lists aligned. Otherwise the text ends at the
					// last "[" and that bracketed part, brackets included, is stored as the
					// phonetic.
					if (last_bIndex==bIndex) {
						String time=line.substring(bIndex+1, eIndex);
						sentence=line.substring(eIndex+1);

						timeList.add(timeToMsec(time));
						if (!isYinBiaoExist) {
							wordsYinbiaoList.add("");
						}
					}else {
						String time=line.substring(bIndex+1, eIndex);
						sentence=line.substring(eIndex+1, last_bIndex);

						timeList.add(timeToMsec(time));
						if (!isYinBiaoExist) {
							String yinbiao=line.substring(last_bIndex, last_eIndex+1);
							wordsYinbiaoList.add(yinbiao);
						}
					}

					// "#" in the source becomes the five-underscore marker that getView splits on.
					String sentence_str_1=sentence.replace("#","_____");
					sentencesList.add(sentence_str_1);
				}
				index++;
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
		return sentencesList;
	}
	/**
	 * Reads the text format in pairs. An even line is "[time]sentence", or a bare sentence timed
	 * at "00:00.00". The next odd line is its translation. Each pair becomes
	 * "sentence_____translation".
	 */
	public ArrayList<String> loadBook() {
		ArrayList<String> sentencesList = new ArrayList<String>();
		ArrayList<Integer> timeList = new ArrayList<Integer>();
		loadedTimeList = timeList;
		int rawIndex=getRawId();
		InputStream in = getResources().openRawResource(rawIndex); 
		QueryTestActivity decoder=new QueryTestActivity("aaa");
		byte[] fromBase64 = decoder.jiemi(in, this);
		ByteArrayInputStream inputStream = new ByteArrayInputStream(fromBase64);	
		InputStreamReader isr = null;
		try {
			isr = new InputStreamReader(inputStream, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		BufferedReader br = new BufferedReader(isr);
		String line = null;
		int index=0;

		try {
			String sentence_str="";
			String en_str="";
			StringBuffer sb=new StringBuffer();
			while ((line = br.readLine()) != null) {
				if (index%2==0) {
					String time="00:00.00";

					int bIndex=line.indexOf("[");
					int eIndex=line.indexOf("]");

					if (bIndex!=-1 && eIndex!=-1) {
						time=line.substring(bIndex+1, eIndex);
						sentence_str=line.substring(eIndex+1);
					}else {
						sentence_str=line;
					}
					timeList.add(timeToMsec(time));

					sb.append(sentence_str);
				}else {
					en_str=line;
					sb.append("_____").append(en_str);
					sentencesList.add(sb.toString());	
					sb=new StringBuffer();
				}
				index++;
			}
			// An odd line count means the last sentence had no translation line; it is closed with
			// a marker and a space so getView can still split it.
			if (index%2==1) {
				sb.append("_____").append(" ");
				sentencesList.add(sb.toString());	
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
		return sentencesList;
	}
	/**
	 * Converts "mm:ss.xx" with hundredths into milliseconds, then starts 400 ms earlier. Example:
	 * "01:02.50" gives 60000 + 2000 + 500 - 400 = 62100. "00:00.00" gives -400.
	 */
	public int timeToMsec(String time) {
		int firstIndex = time.indexOf(":");
		int sIndex = time.indexOf(".");

		String min_str = time.substring(0, firstIndex);
		int min_msec = Integer.valueOf(min_str) * 60 * 1000;

		int sec_msec = Integer.valueOf(time.substring(firstIndex + 1, sIndex)) * 1000;

		int msec = Integer.valueOf(time.substring(sIndex + 1)) * 10;
		
		return min_msec + sec_msec + msec - 400;
	}
	/**
	 * Returns a copy of the text with each char lowered by one code unit.
	 */
	public String removeSecret(String text) {
		StringBuffer sb_1 = new StringBuffer();

		char[] charArray = text.toCharArray();
		for (int i = 0; i < charArray.length; i++) {
			int temp = charArray[i];
			char cc = (char) (temp-1);
			sb_1.append(""+cc);
		}
		return sb_1.toString();
	}

	/**
	 * Serves the four prebuilt page views in fixed order. A page is added on instantiate, removed
	 * on destroy, and matched by identity.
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
			View view=viewList.get(position);
			container.addView(view);
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view==object;
		}

	
	}
	class PlayerPagerChangeListener implements OnPageChangeListener{
		private boolean autoPlay;
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		public boolean isAutoPlay() {
			return autoPlay;
		}
		public void setAutoPlay(boolean autoPlay) {
			this.autoPlay = autoPlay;
		}
		/**
		 * Clears the old rows and pauses, then detaches the adapter from the old page's list. Next
		 * it records the new tab, takes that page's list, and reloads with the stored autoplay
		 * flag.
		 */
		@Override
		public void onPageSelected(int position) {
			
			//清除列表数据
			if (wordsList!=null) {
				wordsList.clear();
			}
			if (listAdapter!=null) {
				listAdapter.notifyDataSetChanged();
			}
			
			sendPauseMessage();
			mListView.setAdapter(null);
			
			flipperIndex=position;
			changeTopMenuBg(position);
			mListView=null;
			mListView=(ListView) viewList.get(position).findViewById(R.id.play_listview_item);
			changeFlipper(autoPlay);
		}

	}
	/**
	 * Moves one tab back without autoplay; does nothing on the first tab.
	 */
	public void toPre() {
		if (flipperIndex==0) {
			return;
		}
		flipperIndex=flipperIndex-1;
		changeTopMenuBg(flipperIndex);
		mChangeListener.setAutoPlay(false);
		playViePager.setCurrentItem(flipperIndex);
	}
	/**
	 * Moves one tab forward with the given autoplay flag; does nothing on the last tab, index 3.
	 */
	public void toNext(boolean autoPlay) {
		if (flipperIndex==3) {
			return;
		}
		flipperIndex=flipperIndex+1;
		changeTopMenuBg(flipperIndex);
		mChangeListener.setAutoPlay(autoPlay);
		playViePager.setCurrentItem(flipperIndex);
	}
	 /**
	  * Only the ringing state pauses playback; idle and off-hook leave it as it is.
	  */
	 private class PhoneListener extends PhoneStateListener {  
		  @Override  
		  public void onCallStateChanged(int state,String incomingNumber) {  
		      switch (state) {  
		      case TelephonyManager.CALL_STATE_IDLE:  
		         
		          break;  
		      case TelephonyManager.CALL_STATE_OFFHOOK:  
		         
		          break;  
		      case TelephonyManager.CALL_STATE_RINGING:  
		    	  sendPauseMessage();
		          break;  
		      default:  break;
		      }  
	    }  
	}  
}
