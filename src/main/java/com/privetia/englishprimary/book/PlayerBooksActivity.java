/*
 * Plays a textbook unit's audio while showing its timed lines in four swipeable tabs: one word
 * list and three text pages. Each tab change builds a file path, points the PlayerHandler at it,
 * then parses a raw resource on a worker thread into "english_____chinese" rows plus a parallel
 * list of millisecond timestamps. The result is posted to myHandler, which binds the rows to the
 * current page's ListView. Later position messages move the highlighted row, scroll the list and
 * count finished passes toward the optional stop timer. Phone ringing, headphone unplugging and
 * leaving for the practice or explain screens all pause playback through sendPauseMessage.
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

public class PlayerBooksActivity extends BaseActivity implements
        View.OnClickListener
{
    private ViewPager playViePager;
    private TextView speedValueTv;
    /**
     * Used as an index into the eight-entry raw id arrays in getRawId and getExplainId, so it must
     * be 0 to 7; it also picks the tab labels in initView.
     */
    private int termIndex;
    private int unitIndex;
    private String unitName;
    private ListView mListView;
    private MyPlaySeekbar progressbar;
    /**
     * Selected tab, 0 to 3. It picks the file prefix and raw id array, and chooses the word parser
     * (0) or the text parser (otherwise). It is also kept in step with the ViewPager page.
     */
    private int flipperIndex;
    private int explainTextColor;// 中文翻译颜色
    private WordsListAdapter listAdapter;
    /**
     * Start time in milliseconds of each row, index for index with wordsList. The last entry
     * serves as the seekbar maximum and as the length of one pass.
     */
    private ArrayList<Integer> timeList;
    private String filePath;
    /**
     * wordsList rows have the form english + "_____" + chinese. wordsYinbiaoList holds one
     * phonetic string per word row, or "" when a line has none.
     */
    private ArrayList<String> wordsList, wordsYinbiaoList;
    private Typeface typeface;
    private int normalTextColor, selectTextColor;
    /**
     * Row drawn in the highlight color. Position messages update it, and it is reset to 0 on every
     * tab load.
     */
    private int curPlayIndex;
    private ImageButton operateBtn, setBtn;
    private ImageButton toPracticeBtn, toExplainBtn;
    private boolean autoPlayBook;
    private PlayerHandler mPlayerHandler;
    private int fontSize;
    /**
     * Lets the stop timer count a pass only once when the last row starts. It is cleared there and
     * set again once playback is back on row 0 or 1.
     */
    private boolean isTimeRemark = true;
    /**
     * These tags mark what the play/pause button currently offers. "play" means audio is paused
     * and a click should start it.
     */
    public String TAG_BTN_PLAY = "play";
    public String TAG_BTN_PAUSE = "pause";
    /**
     * One file prefix per tab, indexed by flipperIndex in changeFlipper.
     */
    private String[] prefixArray = { "2014a", "2014b", "2014c", "2014d" };
    private PlayerPageAdapter mPagerAdapter;
    private PlayerPagerChangeListener mChangeListener;
    private ArrayList<View> viewList;
    /**
     * Each tab's label and its underline share an index, 0 to 3, matching ViewPager pages.
     */
    private TextView[] topMenuTvArray = new TextView[4];
    private ImageView[] topMenuSelectIvArray = new ImageView[4];// 底部横线引导
    private TextView topMenuTv01, topMenuTv02, topMenuTv03, topMenuTv04;
    private ImageView topMenuSelectIv01, topMenuSelectIv02, topMenuSelectIv03, topMenuSelectIv04;
    private boolean clickAutoPlay;
    Drawable lineDrawable = null;
    /**
     * Milliseconds of playback counted toward the stop timer. Each full pass adds the last
     * timestamp plus 10,000, and the count goes back to 0 when the timer fires.
     */
    private long timeClock;
    /**
     * True until the first startPlayerService call. That call initializes the player, and every
     * later call only swaps its source.
     */
    private boolean isCreate = true;
    // 显示风格：0正常显示；1单词；2中文
    private int showStyleValue = 0;
    private boolean night;
    private ImageView seekbarNightIv;
    private PopuwindowDialog popupWindowShowStyle;
    
    /**
     * Runs on the main thread. Code 8 reloads font settings, and code 100 receives the parsed rows
     * from changeFlipper's worker thread. Codes 200, 201 and 202 carry list replacements, playback
     * positions and end-of-track notices.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Posted after the settings dialog is confirmed. Redrawing the list applies the
                // new typeface and size to visible rows.
                case 8:
                    changeFontAndSize();
                    listAdapter.notifyDataSetChanged();
                    break;
                // Load result for the current tab. The rows and times arrive in a Bundle, so the
                // lists built on the worker thread are only bound to views here on the main
                // thread.
                case 100:
                    stopProgressDialog();
                    doChange();
                    Bundle data = msg.getData();
                    timeList = data.getIntegerArrayList("timelist");
                    // An empty time list leaves the seekbar as it was. For example, times {0,
                    // 2600, 5100} set the max to 5100.
                    if (timeList.size() > 0) {
                        progressbar.setMax(timeList.get(timeList.size() - 1));
                        progressbar.setProgress(0);
                    }
                    wordsList = data.getStringArrayList("datalist");
                    autoPlayBook = data.getBoolean("autoplay");
                    mListView.setDivider(lineDrawable);
                    mListView.setDividerHeight(1);
                    // mListView has already been switched to the new page by onPageSelected, so
                    // the adapter is attached to the visible list.
                    stuffFlipView(mListView);
                    listAdapter.notifyDataSetChanged();
                    // The autoplay flag comes from the tab switch that triggered this load. A
                    // plain tab click passes false and only shows the play icon.
                    if (autoPlayBook) {
                        sendPlayerMessage();
                    }
                    else {
                        operateShowPlay();
                    }
                    // 第一次进入，显示tip
                    if (PrefUtil.get_IS_FIRST_OPEN_PLAY_BOOK_X_RJB(mContext)) {
                        showTipDialog(getResources().getString(R.string.book_word_show_tip), "我知道了");
                        PrefUtil.save_IS_FIRST_OPEN_PLAY_BOOK_X_RJB(mContext, false);
                    }
                    break;
                // With a non-null obj the list is replaced by it. Otherwise the current list is
                // emptied, and the redraw shows no rows.
                case 200:
                    if (wordsList.size() > 0) {
                        wordsList.clear();
                    }
                    if (msg.obj != null) {
                        wordsList = (ArrayList<String>)msg.obj;
                    }
                    listAdapter.notifyDataSetChanged();
                    break;
                case 201:// 根据监听回来的音频当前位置来设置不同的效果
                    // The row whose start time is 0 to 1000 ms before the position becomes
                    // current. If several match, the last one wins. For example, at 5300 with
                    // times {4800, 5100}: j=500 and j=200 both match, so row 1 is kept.
                    int curpos = (Integer)msg.obj;
                    progressbar.setProgress(curpos);
                    for (int i = 0; i < timeList.size(); i++) {
                        int j = curpos - timeList.get(i);
                        if (j >= 0 && j <= 1000) {
                            curPlayIndex = i;
                            listAdapter.notifyDataSetChanged();
                            if (curPlayIndex == 0) {
                                mListView.setSelection(0);
                            }
                            // 播放第二段才重新启用下一次连续播放
                            if (curPlayIndex < 2) {
                                isTimeRemark = true;
                            }
                            // 当前正在播放的文字是在listview的最后一个位置时候，才滚动；否则都不滚动
                            if (mListView != null && curPlayIndex == mListView.getLastVisiblePosition()) {
                                if (flipperIndex == 0) {
                                    if (mListView != null) {
                                        mListView.smoothScrollToPosition(curPlayIndex + 3);
                                    }
                                }
                                else {
                                    if (mListView != null) {
                                        mListView.smoothScrollToPosition(curPlayIndex + 3);
                                    }
                                }
                            }
                            // Fires only as the final row starts, so each full pass through the
                            // track is counted once.
                            if (isTimeRemark && curPlayIndex == listAdapter.getCount() - 1) {
                                isTimeRemark = false;
                                int time = PrefUtil.get_PLAY_STOP_TIME(mContext);// 单位：分
                                if (time != -1) {
                                    if (timeList.size() > 0) {
                                        // Example with a 30 minute stop time (1,800,000 ms) and a
                                        // last timestamp of 120,000: each pass adds 130,000, so 13
                                        // passes give 1,690,000 and the 14th gives 1,820,000,
                                        // which pauses playback.
                                        timeClock += (timeList.get(timeList.size() - 1) + 10 * 1000);// 时间累计，10为补偿时间
                                        if (timeClock >= time * 60 * 1000) {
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
                // End of track. In pause mode (style 0) the button returns to play. In sequential
                // mode it keeps showing pause.
                case 202:
                    // 如果播放完毕后没有设置顺序播放和自动连续播放，则暂停播放
                    int style = PrefUtil.get_PLAY_STYLE(mContext);// 0暂停播放，1顺序播放
                    if (style == 0) {
                        operateShowPlay();
                    }
                    break;
                default:
                    break;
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
     * Order matters here. Night colors must be set before changeTopMenuBg reads them,
     * mPlayerHandler and isCreate must exist before changeFlipper calls startPlayerService, and
     * mListView must be set before the load result arrives in code 100. The intent extras must
     * hold term index, unit index and unit name.
     */
    public void initView() {
        // 设置常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        phoneListener = new PhoneListener();
        // Ringing calls pause playback via PhoneListener. The listener is removed again in
        // onDestroy.
        tm.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        registerErjiReceiver();
        Bundle bundle = getIntent().getExtras();
        termIndex = bundle.getInt(Constant.EXTRA_TERM_INDEX);
        unitIndex = bundle.getInt(Constant.EXTRA_UNIT_INDEX);
        unitName = bundle.getString(Constant.EXTRA_UNIT_NAME);
        showStyleValue = PrefUtil.get_SHOW_STYLE_WORD(PlayerBooksActivity.this);
        // 初始化改变风格的对话框
        popupWindowShowStyle = new PopuwindowDialog() {
            @Override
            public void clickItem(int position) {
                // 修改变量的值
                showStyleValue = position;
                // 刷新列表
                int ii = mListView.getFirstVisiblePosition();
                listAdapter.notifyDataSetChanged();
                mListView.setSelection(ii);
            }
        };
        popupWindowShowStyle.initChangeShowStyleView(this);
        speedValueTv = (TextView)findViewById(R.id.play_seekbar_speed_tv);
        speedValueTv.setOnClickListener(this);
        speedValueTv.setText(CommonUtil.getSpeedStr_listen(this));
        timeList = new ArrayList<Integer>();
        wordsList = new ArrayList<String>();
        wordsYinbiaoList = new ArrayList<String>();
        topMenuTv01 = (TextView)findViewById(R.id.play_books_topmenu_tv01);
        topMenuTv02 = (TextView)findViewById(R.id.play_books_topmenu_tv02);
        topMenuTv03 = (TextView)findViewById(R.id.play_books_topmenu_tv03);
        topMenuTv04 = (TextView)findViewById(R.id.play_books_topmenu_tv04);
        topMenuSelectIv01 = (ImageView)findViewById(R.id.play_books_topmenu_line01);
        topMenuSelectIv02 = (ImageView)findViewById(R.id.play_books_topmenu_line02);
        topMenuSelectIv03 = (ImageView)findViewById(R.id.play_books_topmenu_line03);
        topMenuSelectIv04 = (ImageView)findViewById(R.id.play_books_topmenu_line04);
        topMenuSelectIvArray[0] = topMenuSelectIv01;
        topMenuSelectIvArray[1] = topMenuSelectIv02;
        topMenuSelectIvArray[2] = topMenuSelectIv03;
        topMenuSelectIvArray[3] = topMenuSelectIv04;
        
        topMenuTvArray[0] = topMenuTv01;
        topMenuTvArray[1] = topMenuTv02;
        topMenuTvArray[2] = topMenuTv03;
        topMenuTvArray[3] = topMenuTv04;
        String[] nameBangList;
        // Terms 0 to 3 get a words tab plus three text tabs. Later terms get words, text, songs
        // and expressions, always four labels to match the four pages.
        if (termIndex < 4) {
            nameBangList = new String[] { "单词", "课文A", "课文B", "课文C" };
        }
        else {
            nameBangList = new String[] { "单词", "课文", "歌曲", "表达" };
        }
        
        for (int i = 0; i < nameBangList.length; i++) {
            topMenuTvArray[i].setText(nameBangList[i]);
            topMenuTvArray[i].setOnClickListener(this);
        }
        
        flipperIndex = 0;
        progressbar = (MyPlaySeekbar)findViewById(R.id.play_books_seekbar);
        listAdapter = new WordsListAdapter();
        operateBtn = (ImageButton)findViewById(R.id.play_playorpause);
        setBtn = (ImageButton)findViewById(R.id.play_set);
        toExplainBtn = (ImageButton)findViewById(R.id.play_explain);
        toPracticeBtn = (ImageButton)findViewById(R.id.play_practice);
        checkBtnShowOrHidd();
        setChangeNightStyle();
        mPlayerHandler = new PlayerHandler(this, myHandler);
        isCreate = true;
        changeTopMenuBg(0);
        // 定义四屏
        LayoutInflater inflater = getLayoutInflater();
        View view1 = inflater.inflate(R.layout.viewpager_lv, null);
        View view2 = inflater.inflate(R.layout.viewpager_lv, null);
        View view3 = inflater.inflate(R.layout.viewpager_lv, null);
        View view4 = inflater.inflate(R.layout.viewpager_lv, null);
        viewList = new ArrayList<View>();
        viewList.add(view1);
        viewList.add(view2);
        viewList.add(view3);
        viewList.add(view4);
        
        // All four pages reuse the same layout, and each holds its own ListView. Only the list on
        // the current page is bound to the adapter.
        mPagerAdapter = new PlayerPageAdapter();// 设置适配器
        
        mChangeListener = new PlayerPagerChangeListener();
        mChangeListener.setAutoPlay(false);
        
        playViePager = (ViewPager)findViewById(R.id.play_viewpager);
        playViePager.setAdapter(mPagerAdapter);
        // The page is set before the listener is attached, so this call does not trigger
        // onPageSelected. The first load comes from changeFlipper(false) below.
        playViePager.setCurrentItem(0);
        playViePager.setOnPageChangeListener(mChangeListener);
        operateShowPlay();
        setTopbarTitle(unitName);
        initButtonClickListener();
        changeFontAndSize();
        mListView = (ListView)viewList.get(0).findViewById(R.id.play_listview_item);
        changeFlipper(false);
        setNewPoint = (ImageView)findViewById(R.id.play_set_new_point);
        // The settings dot appears only when the app has been started before and the dot has not
        // yet been dismissed by opening the settings popup.
        if (!PrefUtil.get_IS_FIRST_START_APP_PRE(mContext)
                && PrefUtil.get_IS_SHOW_SET_NEW_POINT(mContext)) {
            setNewPoint.setVisibility(View.VISIBLE);
        }
    }
    
    private ImageView setNewPoint;
    private PhoneListener phoneListener;
    /**
     * Written by loadWords or loadBook on the worker thread, then read under the same lock, so the
     * times handed to code 100 belong to the rows parsed in that call.
     */
    private ArrayList<Integer> loadedTimeList;
    
    /**
     * Picks divider, text, tab and background colors from the night() setting. Rows use
     * selectTextColor for the current line and explainTextColor for Chinese on other lines.
     */
    private void setChangeNightStyle() {
        // 初始化白天或夜晚
        night = night();
        View rootLayout = (View)findViewById(R.id.play_layout);
        // 底部栏背景
        View rootBootomBar = (View)findViewById(R.id.play_bottombar_layout);
        if (night) {
            Bitmap bitmap1 = BitmapFactory.decodeResource(this.getResources(), R.drawable.line_dark);
            lineDrawable = new BitmapDrawable(bitmap1);
            normalTextColor = getResources().getColor(R.color.dark_normal_text_color);
            selectTextColor = getResources().getColor(R.color.dark_select_text_color);
            rootLayout.setBackgroundColor(getResources().getColor(R.color.dark_bg_color));
            tabNormalTextColor = getResources().getColor(R.color.dark_normal_text_color);
            tabSelectTextColor = getResources().getColor(R.color.dark_select_text_color);
            tabSelectBgColor = getResources().getColor(R.color.dark_bg_color);
            // 进度条上的指示小灯效果
            seekbarNightIv = (ImageView)findViewById(R.id.seekbar_night_iv);
            seekbarNightIv.setVisibility(View.VISIBLE);
            explainTextColor = getResources().getColor(R.color.explain_color_night);
            rootBootomBar.setBackgroundColor(getResources().getColor(R.color.dark_bottom_color));
        }
        else {
            Bitmap bitmap1 = BitmapFactory.decodeResource(this.getResources(), R.drawable.bg_line);
            lineDrawable = new BitmapDrawable(bitmap1);
            normalTextColor = getResources().getColor(R.color.common_txt_color);
            selectTextColor = getResources().getColor(R.color.textgreen);
            rootLayout.setBackgroundColor(getResources().getColor(R.color.white));
            tabNormalTextColor = getResources().getColor(R.color.common_txt_color);
            tabSelectTextColor = getResources().getColor(R.color.black);
            tabSelectBgColor = getResources().getColor(R.color.commonbg_color);
            explainTextColor = getResources().getColor(R.color.explain_color_day);
            rootBootomBar.setBackgroundColor(getResources().getColor(R.color.bottom_bar_bg_color));
        }
    }
    
    private int tabSelectTextColor;
    private int tabNormalTextColor;
    private int tabSelectBgColor;
    
    /**
     * Loads the current tab. Example: tab 1, term 2, unit 3 gives the path prefix + "2014b" +
     * "2_3" + suffix. The player is pointed at that file at once, and parsing runs on a new thread
     * whose result is posted as message 100.
     */
    public void changeFlipper(boolean autoPlay) {
        filePath = Constant.STORAGE_PATH_ROOT_PREFIX_X_RJB + prefixArray[flipperIndex] + termIndex
                + "_" + unitIndex + Constant.FILE_HOUZUI;
        // Resetting the highlight avoids pointing at a row from the previous tab while the new
        // rows load.
        curPlayIndex = 0;
        startPlayerService();
        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> data;
                ArrayList<Integer> times;
                // Locking on the activity keeps two quick tab changes from interleaving writes to
                // the shared loadedTimeList field.
                synchronized (PlayerBooksActivity.this) {
                    data = loadData();
                    times = loadedTimeList;
                }
                Message msg = new Message();
                msg.what = 100;
                Bundle data2 = new Bundle();
                data2.putStringArrayList("datalist", data);
                data2.putIntegerArrayList("timelist", times);
                data2.putBoolean("autoplay", autoPlay);
                msg.setData(data2);
                myHandler.sendMessage(msg);
            }
        }).start();
    }
    
    /**
     * The raw resource id is the term's base id plus the unit index. This relies on the units of
     * one term having consecutive ids. Any tab index other than 0 to 3 returns -1.
     */
    public int getRawId() {
        final int[] rawIdArray_a = new int[] { R.raw.unitbook2014_a00_00,
                R.raw.unitbook2014_a01_00, R.raw.unitbook2014_a02_00, R.raw.unitbook2014_a03_00,
                R.raw.unitbook2014_a04_00, R.raw.unitbook2014_a05_00, R.raw.unitbook2014_a06_00,
                R.raw.unitbook2014_a07_00 };
        
        final int[] rawIdArray_b = new int[] { R.raw.unitbook2014_b00_00,
                R.raw.unitbook2014_b01_00, R.raw.unitbook2014_b02_00, R.raw.unitbook2014_b03_00,
                R.raw.unitbook2014_b04_00, R.raw.unitbook2014_b05_00, R.raw.unitbook2014_b06_00,
                R.raw.unitbook2014_b07_00 };
        
        final int[] rawIdArray_c = new int[] { R.raw.unitbook2014_c00_00,
                R.raw.unitbook2014_c01_00, R.raw.unitbook2014_c02_00, R.raw.unitbook2014_c03_00,
                R.raw.unitbook2014_c04_00, R.raw.unitbook2014_c05_00, R.raw.unitbook2014_c06_00,
                R.raw.unitbook2014_c07_00 };
        
        final int[] rawIdArray_d = new int[] { R.raw.unitbook2014_d00_00,
                R.raw.unitbook2014_d01_00, R.raw.unitbook2014_d02_00, R.raw.unitbook2014_d03_00,
                R.raw.unitbook2014_d04_00, R.raw.unitbook2014_d05_00, R.raw.unitbook2014_d06_00,
                R.raw.unitbook2014_d07_00 };
        
        switch (flipperIndex) {
            case 0:
                return rawIdArray_a[termIndex] + unitIndex;
            case 1:
                return rawIdArray_b[termIndex] + unitIndex;
            case 2:
                return rawIdArray_c[termIndex] + unitIndex;
            case 3:
                return rawIdArray_d[termIndex] + unitIndex;
        }
        return -1;
    }
    
    /**
     * Same base-plus-unit scheme as getRawId, over one array shared by all tabs. The result is
     * passed to the explain screen.
     */
    private int getExplainId() {
        final int[] rawIdArray = new int[] { R.raw.rjb_grammer00_00, R.raw.rjb_grammer01_00,
                R.raw.rjb_grammer02_00, R.raw.rjb_grammer03_00, R.raw.rjb_grammer04_00,
                R.raw.rjb_grammer05_00, R.raw.rjb_grammer06_00, R.raw.rjb_grammer07_00 };
        int result = rawIdArray[termIndex] + unitIndex;
        return result;
    }
    
    /**
     * Binds the shared adapter to whichever page's list is current and attaches the row click
     * handler.
     */
    public void stuffFlipView(ListView mListView) {
        mListView.setAdapter(listAdapter);
        initListListener(mListView);
    }
    
    public void initListListener(ListView mListView) {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Rows and times share indices, so a click plays from the tapped row's start time.
                sendClickPlayerMessage(timeList.get(position));
            }
        });
    }
    
    public void doChange() {
        
    }
    
    /**
     * Pauses first so audio does not keep running behind the practice screen.
     */
    public void gotoPractice() {
        sendPauseMessage();
        Bundle bundle = new Bundle();
        bundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
        bundle.putInt(Constant.EXTRA_UNIT_INDEX, unitIndex);
        gotoActivity(bundle, PracticeActivity.class, false);
    }
    
    public void gotoNewword() {
    }
    
    /**
     * Passes the grammar raw id computed from the same term and unit along with the unit details.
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
    public void onClick(View arg0) {
        // Tab clicks only move the pager through toSelect. Reloading then happens in
        // onPageSelected.
        switch (arg0.getId()) {
            case R.id.play_books_topmenu_tv01:
                toSelect(0, false);// 单词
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
                // The tag, not the icon, decides the action. It is set only by operateShowPlay and
                // operateShowPause.
                if (operateBtn.getTag().toString().equals(TAG_BTN_PLAY)) {
                    sendPlayerMessage();
                }
                else {
                    sendPauseMessage();
                }
                break;
            case R.id.play_set:
                showPopupWindow();// 底部播放控制设置
                if (setNewPoint.getVisibility() == View.VISIBLE) {
                    setNewPoint.setVisibility(View.GONE);
                    PrefUtil.save_IS_SHOW_SET_NEW_POINT(mContext, false);
                }
                break;
            case R.id.play_explain:
                gotoExplainShow();
                break;
            case R.id.play_practice:
                gotoPractice();
                break;
        }
    }
    
    /**
     * Shows the tab-switch tip once and then clears its preference flag.
     */
    private void checkTipDialog() {
        if (PrefUtil.get_IS_CONTROL_CHANGE_CLICK_SHOW(this)) {
            showTipDialog(getResources().getString(R.string.control_change_tip_click), "我知道了");
            PrefUtil.save_IS_CONTROL_CHANGE_CLICK_SHOW(this, false);
        }
    }
    
    /**
     * Resets all four tabs and then marks one. The index must be 0 to 3.
     */
    public void changeTopMenuBg(int index) {
        for (int i = 0; i < topMenuTvArray.length; i++) {
            topMenuTvArray[i].setBackgroundColor(getResources().getColor(R.color.transparent));
            topMenuTvArray[i].setTextColor(tabNormalTextColor);
            topMenuSelectIvArray[i].setVisibility(View.INVISIBLE);
        }
        topMenuTvArray[index].setTextColor(getResources().getColor(
                R.color.bottom_bar_text_color_select));
        topMenuSelectIvArray[index].setVisibility(View.VISIBLE);
    }
    
    /**
     * Clicking the current tab does nothing. Otherwise setCurrentItem fires onPageSelected, which
     * reloads using the autoplay flag stored here.
     */
    public void toSelect(int index, boolean autoOn) {
        if (flipperIndex == index) {
            return;
        }
        else {
            changeTopMenuBg(index);
            flipperIndex = index;
            mChangeListener.setAutoPlay(autoOn);
            playViePager.setCurrentItem(flipperIndex);
        }
    }
    
    /**
     * Stops at the first tab and never auto-plays the earlier page.
     */
    public void toPre() {
        if (flipperIndex == 0) {// 第一个
            return;
        }
        else {
            flipperIndex--;
            changeTopMenuBg(flipperIndex);
            mChangeListener.setAutoPlay(false);
            playViePager.setCurrentItem(flipperIndex);
        }
    }
    
    /**
     * Stops at the last tab (index 3). The caller decides whether the next page plays on load.
     */
    public void toNext(boolean autoOn) {
        if (flipperIndex == 3) {// 最后一个
            return;
        }
        else {
            flipperIndex++;
            changeTopMenuBg(flipperIndex);
            mChangeListener.setAutoPlay(autoOn);
            playViePager.setCurrentItem(flipperIndex);
        }
    }
    
    /**
     * 底部工具栏设置弹窗
     */
    private void showPopupWindow() {
        // Playback is paused while the settings popup is open. Both callbacks resume it only when
        // playOn is true.
        SetDialog popuWindowSetDialog = new SetDialog(this);
        popuWindowSetDialog.showPopupWindow(operateBtn);
        popuWindowSetDialog.setSetDialogListener(new SetDialog.SetDialogListener() {
            @Override
            public void doSetOk(boolean playOn, boolean autoPlayOn) {
                // Confirming applies the loop setting, refreshes the speed label and posts code 8
                // so new font settings reach the list.
                mPlayerHandler.setLoop(autoPlayOn); // 自动循环开关设置
                if (playOn) {
                    sendPlayerMessage();
                }
                // 速度显示
                speedValueTv.setText(CommonUtil.getSpeedStr_listen(mContext));
                myHandler.sendEmptyMessage(8);// 刷新字体和字号
            }
            
            @Override
            public void doSetCancel(boolean playOn) {
                if (playOn) {
                    sendPlayerMessage();
                }
            }
        });
        sendPauseMessage();
    }
    
    /**
     * Jumps to the given millisecond offset at the saved listening speed and switches the button
     * to pause.
     */
    public void sendClickPlayerMessage(int time) {
        operateShowPause();
        mPlayerHandler.clickItemPlay(time, PrefUtil.get_PLAY_SPEED_LISTEN(this));
    }
    
    /**
     * Every pause path goes through here, so the icon and the player state change together.
     */
    public void sendPauseMessage() {
        operateShowPlay();
        mPlayerHandler.pause();
    }
    
    /**
     * Starts or resumes at the saved listening speed.
     */
    public void sendPlayerMessage() {
        operateShowPause();
        mPlayerHandler.play(PrefUtil.get_PLAY_SPEED_LISTEN(this));
    }
    
    public void sendChangeSourceMessage() {
        mPlayerHandler.changePlaySource(filePath);
    }
    
    /**
     * Only the first call initializes the player, with looping on when the saved play style is 1.
     * Every later tab change just swaps the source file.
     */
    public void startPlayerService() {
        if (isCreate) {
            boolean b = PrefUtil.get_PLAY_STYLE(mContext) == 1 ? true : false;
            mPlayerHandler.initData(filePath, b);
        }
        else {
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
     * Style 0 and style 1 load bundled fonts. Any other value sets typeface to null, which leaves
     * the text views on the default font. The saved size is applied as sp in getView.
     */
    public void changeFontAndSize() {
        int style = PrefUtil.get_PLAY_TEXT_FONT_STYLE(mContext);
        if (style == 0) {
            typeface = Typeface.createFromAsset(getAssets(), "font/segoeui.ttf");
        }
        else if (style == 1) {
            typeface = Typeface.createFromAsset(getAssets(), "font/genar.TTF");
        }
        else if (style == 2) {
            typeface = null;
        }
        else {
            typeface = null;
        }
        fontSize = PrefUtil.get_PLAY_TEXT_SIZE(mContext);
    }
    
    /**
     * Tab 0 uses the word format with phonetics. Every other tab uses the text format.
     */
    public ArrayList<String> loadData() {
        if (flipperIndex == 0) {
            return loadWords();
        }
        else {
            return loadBook();
        }
    }
    
    /**
     * Lines come in pairs: an even line "[mm:ss.xx]word" with an optional trailing "[phonetic]",
     * then an odd line with its translation. For example, "[00:01.20]cat[kat]" gives the time 800,
     * the text "cat" and the phonetic "[kat]", brackets kept.
     */
    public ArrayList<String> loadWords() {
        ArrayList<String> datalist = new ArrayList<String>();
        loadedTimeList = new ArrayList<Integer>();
        InputStream is = this.getResources().openRawResource(getRawId());
        /** 解密 **/
        QueryTestActivity queryTestActivity = new QueryTestActivity("aaa");
        // jiemi turns the raw stream into the bytes that are read below as UTF-8 lines.
        byte[] data = queryTestActivity.jiemi(is, this);
        InputStream bis = new ByteArrayInputStream(data);
        InputStreamReader isr = null;
        try {
            isr = new InputStreamReader(bis, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        BufferedReader br = new BufferedReader(isr);
        String str;
        int count = 0;
        boolean haveYinbiao = false;
        // The phonetic list is filled only on the first word load. Reloading tab 0 therefore does
        // not append a second set, which would break the index match in getView.
        if (wordsYinbiaoList.size() > 0) {
            haveYinbiao = true;
        }
        try {
            StringBuffer stringBuffer = new StringBuffer();
            while ((str = br.readLine()) != null) {
                if (count % 2 == 0) {
                    int before_index = str.indexOf("[");
                    int after_index = str.indexOf("]");
                    int next_before_index = str.lastIndexOf("[");
                    int next_after_index = str.lastIndexOf("]");
                    // A single bracket pair means there is no phonetic, so the rest of the line is
                    // the word.
                    if (next_before_index == before_index) {
                        String audio_time = str.substring(before_index + 1, after_index);
                        String showText = str.substring(after_index + 1, str.length());
                        loadedTimeList.add(timeToMsec(audio_time));
                        stringBuffer.append(showText);
                        if (!haveYinbiao) {
                            wordsYinbiaoList.add("");
                        }
                    }
                    else {
                        String audio_time = str.substring(before_index + 1, after_index);
                        String showText = str.substring(after_index + 1, next_before_index);
                        loadedTimeList.add(timeToMsec(audio_time));
                        stringBuffer.append(showText);
                        if (!haveYinbiao) {
                            String yinbiao = str.substring(next_before_index, next_after_index + 1);
                            wordsYinbiaoList.add(yinbiao);
                        }
                    }
                }
                else {
                    // The translation line closes the row, and the buffer is reset for the next
                    // pair.
                    stringBuffer.append("_____").append(str);
                    datalist.add(stringBuffer.toString());
                    stringBuffer = new StringBuffer();
                }
                count++;
            }
            // With an odd number of lines the last word has no translation. It is kept with a
            // blank Chinese part so rows and times stay the same length.
            if (count % 2 == 1) {// 不是偶数，漏了一个，少读了一条
                stringBuffer.append("_____").append(" ");
                datalist.add(stringBuffer.toString());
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
        return datalist;
    }
    
    /**
     * Same line pairing as loadWords, but without phonetics. An even line missing either bracket
     * is shown whole at time "00:00.00", which timeToMsec turns into -400.
     */
    public ArrayList<String> loadBook() {
        ArrayList<String> datalist = new ArrayList<String>();
        loadedTimeList = new ArrayList<Integer>();
        InputStream is = this.getResources().openRawResource(getRawId());
        /** 解密 **/
        QueryTestActivity queryTestActivity = new QueryTestActivity("aaa");
        byte[] data = queryTestActivity.jiemi(is, this);
        InputStream bis = new ByteArrayInputStream(data);
        InputStreamReader isr = null;
        try {
            isr = new InputStreamReader(bis, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        BufferedReader br = new BufferedReader(isr);
        String str;
        int count = 0;
        try {
            StringBuffer stringBuffer = new StringBuffer();
            int before_index, after_index;
            while ((str = br.readLine()) != null) {
                if (count % 2 == 0) {
                    before_index = str.indexOf("[");
                    after_index = str.indexOf("]");
                    String audio_time;
                    String showText = null;
                    if ((before_index == -1) || (after_index == -1)) {
                        audio_time = "00:00.00";//若没有时间标签，显示00:00.00
                        showText = str;//没有时间标签显示本身
                    }
                    else {
                        audio_time = str.substring(before_index + 1, after_index);
                        showText = str.substring(after_index + 1, str.length());
                    }
                    // A time is added for every even line, matching the row it will join.
                    loadedTimeList.add(timeToMsec(audio_time));
                    stringBuffer.append(showText);
                }
                else {
                    stringBuffer.append("_____").append(str);
                    datalist.add(stringBuffer.toString());
                    stringBuffer = new StringBuffer();
                }
                count++;
            }
            if (count % 2 == 1) {// 不是偶数，漏了一个，少读了一条
                stringBuffer.append("_____").append(" ");
                datalist.add(stringBuffer.toString());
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
        return datalist;
    }
    
    public int timeToMsec(String time) {
        int colon_index = time.indexOf(":");
        String min = time.substring(0, colon_index);
        String slash_index = ".";
        int dot_index = time.indexOf(slash_index);
        String sec = time.substring(colon_index + 1, dot_index);
        String msec = time.substring(dot_index + 1);
        return (Integer.valueOf(min) * 60 * 1000) + Integer.valueOf(sec) * 1000
                + Integer.valueOf(msec) * 10-400;
    }
    
    /**
     * Subtracts one from every character code, so "b" becomes "a".
     */
    public String removeSecret(String str) {
        StringBuffer sb_decode = new StringBuffer();
        char[] decode_str = str.toCharArray();
        for (int i = 0; i < decode_str.length; i++) {
            char shift_char = (char)(decode_str[i] - 1);
            sb_decode.append(shift_char + "");
        }
        return sb_decode.toString();
    }
    
    /**
     * Holds a recycled row's two text views so getView skips repeated lookups.
     */
    static class ViewHolder {
        TextView textview_en, textview_ch;
    }
    
    /**
     * Draws wordsList rows with the current font, size, highlight and show style. It reads
     * activity fields directly, so any change to them needs notifyDataSetChanged.
     */
    class WordsListAdapter extends BaseAdapter {
        
        @Override
        public int getCount() {
            if (wordsList == null) {
                return 0;
            }
            else {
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
        
        /**
         * Colors are set on every call because recycled views keep the previous row's highlight.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mHolder;
            if (convertView == null) {
                mHolder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_play_book_old, parent,
                        false);
                convertView.setTag(mHolder);
                mHolder.textview_en = (TextView)convertView.findViewById(R.id.item_textview_english);
                mHolder.textview_ch = (TextView)convertView.findViewById(R.id.item_textview_chinese);
            }
            else {
                mHolder = (ViewHolder)convertView.getTag();
            }
            mHolder.textview_en.setTypeface(typeface);
            mHolder.textview_en.setTextSize(fontSize);
            mHolder.textview_ch.setTypeface(typeface);
            mHolder.textview_ch.setTextSize(fontSize - 2);
            if (position == curPlayIndex) {
                mHolder.textview_en.setTextColor(selectTextColor);
                mHolder.textview_ch.setTextColor(selectTextColor);
            }
            else {
                mHolder.textview_en.setTextColor(normalTextColor);
                mHolder.textview_ch.setTextColor(explainTextColor);
            }
            String str = wordsList.get(position);
            mHolder.textview_en.setVisibility(View.GONE);
            mHolder.textview_ch.setVisibility(View.GONE);
            // 分隔英文和中文
            int spliter = str.indexOf("_____");
            // The split depends on the "_____" separator written by the loaders. Adding 5, its
            // length, skips it.
            String english = str.substring(0, spliter);
            String chinese = str.substring(spliter + 5);
            // The phonetic is looked up by row index, so on the word tab wordsYinbiaoList must be
            // at least as long as wordsList.
            if (flipperIndex == 0) {
                english += " " + wordsYinbiaoList.get(position);
            }
            mHolder.textview_en.setVisibility(View.VISIBLE);
            mHolder.textview_ch.setVisibility(View.VISIBLE);
            // 判断显示的风格 0正常显示；1单词；2中文
            if (showStyleValue == 0) {
                mHolder.textview_en.setVisibility(View.VISIBLE);
                mHolder.textview_en.setText(english);
                mHolder.textview_ch.setVisibility(View.VISIBLE);
                mHolder.textview_ch.setText(chinese);
            }
            else if (showStyleValue == 1) {
                mHolder.textview_en.setVisibility(View.VISIBLE);
                mHolder.textview_en.setText(english);
                mHolder.textview_ch.setVisibility(View.GONE);
            }
            else if (showStyleValue == 2) {
                mHolder.textview_en.setVisibility(View.GONE);
                mHolder.textview_ch.setVisibility(View.VISIBLE);
                mHolder.textview_ch.setText(chinese);
            }
            return convertView;
        }
    }
    
    /**
     * Returns its input unchanged.
     */
    public String formatShowText(String str) {
        return str;
    }
    
    /**
     * Serves the four prebuilt views from viewList. Each page object is the view itself, hence the
     * identity check.
     */
    class PlayerPageAdapter extends PagerAdapter {
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
        
        @Override
        public int getCount() {
            return viewList.size();
        }
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }
        
        /**
         * The stored view is added and returned as the page key, so the same instance comes back
         * each time the page is created.
         */
        public Object instantiateItem(ViewGroup container, int position) {
            View view = viewList.get(position);
            container.addView(view);
            return view;
        }
    }
    
    /**
     * Carries the autoplay choice from toSelect or toNext to the reload that follows the page
     * change.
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
        public void onPageScrollStateChanged(int arg0) {
        }
        
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
        
        /**
         * Every page change, by swipe or tab click, ends up here. The old rows are cleared and
         * playback paused, and the old list loses its adapter. mListView then becomes the new
         * page's list before changeFlipper starts the load.
         */
        @Override
        public void onPageSelected(int newPage) {
            if (wordsList != null) {
                wordsList.clear();
            }
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
            sendPauseMessage();
            mListView.setAdapter(null);
            flipperIndex = newPage;
            changeTopMenuBg(flipperIndex);
            mListView = null;
            mListView = (ListView)viewList.get(newPage).findViewById(R.id.play_listview_item);
            changeFlipper(autoPlay);
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    protected void onDestroy() {
        // Releases the player, stops call-state updates and unregisters the headphone receiver
        // that initView registered.
        if (mPlayerHandler != null) {
            mPlayerHandler.destory();
        }
        if (phoneListener != null) {
            ((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).listen(phoneListener,
                    PhoneStateListener.LISTEN_NONE);
        }
        if (erjiReceiver != null) {
            unregisterReceiver(erjiReceiver);
        }
        super.onDestroy();
    }
    
    /**
     * Only a ringing call pauses playback. No other call state resumes it.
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
    
    /** 注册receiver **/
    private void registerErjiReceiver() {
        // Audio-becoming-noisy is broadcast when the audio output changes, for example when
        // headphones are unplugged. The receiver field is set at construction, so it already
        // exists when initView calls this.
        IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        registerReceiver(erjiReceiver, intentFilter);
    }
    
    /** 监听耳机拔出广播 **/
    private BroadcastReceiver erjiReceiver = new BroadcastReceiver() {
        // Pauses for the noisy broadcast only and ignores any other action.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                sendPauseMessage();
            }
        }
    };
    
    private void checkBtnShowOrHidd() {
        return;
    }
    
}
