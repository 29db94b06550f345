/*
 * Shows one textbook unit as five swipeable pages (a word list, three lessons and a story), each a
 * list of timed English rows with their second-line text, and highlights and scrolls to the row
 * that matches the audio position. Choosing a page, by tab click or by swipe, reaches
 * onPageSelected, which clears the list and calls changeFlipper. changeFlipper builds the audio
 * path, hands it to the PlayerHandler and loads that page's text on a background thread. The
 * loader posts message 100 to myHandler on the main thread, which installs the rows and their
 * start times; message 201 then carries playback positions that drive highlighting, scrolling and
 * the timed stop. The fields timeList, wordsList, wordsYinbiaoList, curPlayIndex, flipperIndex and
 * showStyleValue are shared state that WordsListAdapter reads when it draws each row.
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
 * Listens for clicks on the five tabs and on the play, settings, practice and explain buttons;
 * onClick routes each view id to its action.
 */
public class YiqiRjbPlayerBooksActivity extends BaseActivity implements View.OnClickListener{

    // 视图相关
    private MyPlaySeekbar progressbar;
    /**
     * The list of the page now on screen. onPageSelected replaces it with the list inside the
     * newly chosen page's view, so it always points at the current page and not at the first.
     */
    private ListView mListView;
    private ImageButton operateBtn; //暂停或播放
    private ImageButton setBtn; //设置播放
    private ImageButton toExplainBtn; //语法解释
    private ImageButton toPracticeBtn; //到练习界面
    /**
     * Start time in milliseconds of each row, index for index with wordsList. It is replaced
     * whenever message 100 arrives, and the progress bar's maximum is set to its last entry.
     */
    private ArrayList<Integer> timeList; //保存每个时间点的数组
    private WordsListAdapter listAdapter;
    /**
     * True until the last row has been reached once in the current pass, so the stop timer adds a
     * pass only once; it is set back to true when playback returns to row 0 or 1.
     */
    private boolean isTimeRemark = true; //是否统计关闭计时
    /**
     * Tag values that operateShowPlay and operateShowPause put on operateBtn; onClick compares the
     * tag with TAG_BTN_PLAY to decide between playing and pausing.
     */
    public String TAG_BTN_PLAY = "play"; //播放
    public String TAG_BTN_PAUSE = "pause"; //暂停

    // 播放相关
    private String filePath;
    private PlayerHandler mPlayerHandler;
    /**
     * Index into the 12-entry id arrays in getRawId and getExplainId, so it must be 0 to 11.
     */
    private int termIndex; //第几册
    private int unitIndex; //第几课
    private String unitName; // 课程标题
    /**
     * Row that WordsListAdapter draws in the selected colour; message 201 sets it and
     * changeFlipper resets it to 0.
     */
    private int curPlayIndex; // 正在播放第几行
    /**
     * Added to termIndex only in the extras passed to the practice screen; audio and text lookups
     * use termIndex alone.
     */
    private int termAddValue;//册数增加值
    private boolean autoPlayBook; //播放音频后是否自动阅读
    private boolean clickAutoPlay; //点击item播放

    /**
     * Current page, 0 to 4. It picks the letter in prefixArray, the id array in getRawId, and
     * whether loadData reads words (page 0) or a book text.
     */
    private int flipperIndex = 0; //viewpager当前索引
    private int normalTextColor, selectTextColor;
    private int explainTextColor;
    private boolean night;
    private ImageView seekbarNightIv;
    private TextView speedValueTv;
    private TextView topMenuTv01, topMenuTv02, topMenuTv03, topMenuTv04, topMenuTv05;
    private int tabNormalTextColor, tabSelectTextColor, tabSelectBgColor;
    private ImageView topMenuSelectIv01, topMenuSelectIv02, topMenuSelectIv03, topMenuSelectIv04, topMenuSelectIv05;
    private ViewPager playViePager;

    /**
     * One letter per page, in tab order; changeFlipper puts it at the front of the audio file
     * name.
     */
    private String[] prefixArray = new String[]{"a", "b", "c", "d", "e"};
    private TextView[] topMenuTvArray = new TextView[5];
    private ImageView[] topMenuSelectIvArray = new ImageView[5];

    DataBaseHelper dbHelper;

    Drawable lineDrawable = null;

    private ArrayList<View> viewList;

    private PlayerPageAdapter mPagerAdapter;
    private PlayerPagerChangeListener mChangeListener;
    private ArrayList<String> wordsList; //每行单词数据源
    private ArrayList<String> wordsYinbiaoList; //每个单词音标
    private Typeface typeface;
    private int fontSize;
    /**
     * When true, startPlayerService calls initData on the PlayerHandler; after the first call it
     * calls changePlaySource instead.
     */
    private boolean isCreate = true; //是否第一次开启播放

    private PopuwindowDialog popupWindowShowStyle;
    /**
     * Written when an item in the popup is clicked, and read on each getView call, so a change
     * shows up as soon as the list is redrawn.
     */
    private int showStyleValue = 0; //单词显示形式，0：中英都显示， 1：只显示英文，2：只显示中文

    // 定时停止播放
    private long timeClock;

    private PhoneListener phoneListener;
    /**
     * Held by each loader thread for the whole load-and-post, so two quick page switches cannot
     * interleave their writes to loadedTimeList and wordsYinbiaoList.
     */
    private final Object loadLock = new Object();
    /**
     * Written by loadWords or loadBook on the loader thread and copied into the message 100 bundle
     * while loadLock is still held.
     */
    private ArrayList<Integer> loadedTimeList;

    /**
     * Created during activity construction on the main thread, so its messages run on the main
     * thread and may touch views. Loader threads and the PlayerHandler talk to the screen only
     * through it.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 201:
                    // msg.obj is a playback position on the same millisecond scale as the timeList
                    // entries.
                    int position = (Integer) msg.obj;
                    progressbar.setProgress(position);
                    // A row matches when the position is 0 to 1000 ms past its start. With start
                    // times [0, 2500, 5000] and position 2900, only i = 1 gives 400, so row 1 is
                    // highlighted. If two starts are under a second apart, the later match wins
                    // because the loop does not stop.
                    for (int i = 0; i < timeList.size(); i++) {
                        int minus = position - timeList.get(i);
                        if (minus >= 0 && minus <= 1000) {
                            curPlayIndex = i;
                            listAdapter.notifyDataSetChanged();
                            if(curPlayIndex == 0){ //第一个时置顶
                                mListView.setSelection(0);
                            }
                            if(curPlayIndex < 2){ //开始部分空白时，重置开始播放时初始点是否移动标记

                                isTimeRemark = true;
                            }

                            // Once the highlighted row reaches the bottom visible row, the list
                            // scrolls so that three rows past it come into view, which keeps the
                            // playing line on screen.
                            if(mListView !=null && curPlayIndex == mListView.getLastVisiblePosition()){
                                // 跳到下一页
                                if(flipperIndex == 0){
                                    if(mListView !=null){
                                        mListView.smoothScrollToPosition(curPlayIndex + 3);
                                    }
                                }else{
                                    if(mListView !=null){
                                        mListView.smoothScrollToPosition(curPlayIndex + 3);
                                    }
                                }
                            }

                            // 定时停止播放,播放到最后一个且isTimeRemark为true时统计播放时间
                            if(isTimeRemark && curPlayIndex == listAdapter.getCount()-1){
                                isTimeRemark = false;
                                int timer = PrefUtil.get_PLAY_STOP_TIME(mContext);
                                if(timer != -1 && timeList.size() > 0){
                                    timeClock += (timeList.get(timeList.size() - 1) + 10000);
                                    if(timeClock >= (timer*60*1000)){
                                        operateShowPlay();
                                        sendPauseMessage();
                                        showToast("定时停止");
                                        timeClock = 0;
                                        // Returns before the rest of the loop, so no later row is
                                        // matched after the pause.
                                        return;
                                    }

                                }

                            }
                        }
                    }
                    break;
                // Sent by the loader thread in changeFlipper once a page's text is read; the
                // bundle holds the rows, their times and whether to start playing.
                case 100: // 读取数据成功

                    stopProgressDialog();

                    doChange();

                    timeList = msg.getData().getIntegerArrayList("timelist");
                    if(timeList.size() > 0){
                        // The progress bar runs from 0 to the last row's start time; with no rows
                        // the previous maximum stays.
                        progressbar.setMax(timeList.get(timeList.size() - 1));
                        progressbar.setProgress(0);
                    }


                    Bundle bundle = msg.getData();
                    // The field is replaced, not filled; the adapter reads the field on each call,
                    // so it sees the new list.
                    wordsList = bundle.getStringArrayList("datalist");
                    autoPlayBook = bundle.getBoolean("autoplay");
                    mListView.setDivider(lineDrawable);
                    mListView.setDividerHeight(1);
                    // The adapter and click listener are attached to the current page's list only
                    // here, after its data is ready; onPageSelected detached the old list first.
                    stuffFlipView(mListView);
                    listAdapter.notifyDataSetChanged();

                    if(autoPlayBook){ //自动播放
                        sendPlayerMessage();
                    }else{
                        operateShowPlay();
                    }

                    /**
                     * 首次打开时显示提示
                     */
                    if (PrefUtil.get_IS_FIRST_OPEN_PLAY_BOOK_X_RJB(mContext)) {
                        showTipDialog(getResources().getString(R.string.book_word_show_tip), "我知道了");

                        PrefUtil.save_IS_FIRST_OPEN_PLAY_BOOK_X_RJB(mContext, false);
                    }

                    break;
                // Replaces the rows with the list in msg.obj when one is given, or leaves them
                // cleared when it is null.
                case 200:
                    if (wordsList.size() > 0)
                        wordsList.clear();
                    if (msg.obj != null)
                        wordsList = (ArrayList<String>) msg.obj;
                    listAdapter.notifyDataSetChanged();
                    break;
                // With play style 0 only the button icon goes back to play; with other styles
                // nothing changes here.
                case 202: //播放完毕检测是否重新播放
                    if (PrefUtil.get_PLAY_STYLE(mContext) == 0) {
                        operateShowPlay();
                    }
                    break;
                // Sent by the settings dialog's OK handler so that a new font or size is read
                // again and the rows are redrawn.
                case 8:

                    changeFontAndSize();
                    listAdapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_books_yiqi_rjb);
        Log.v("info", "play activity create");
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Order matters here. The night colours must be set before changeTopMenuBg uses
     * tabNormalTextColor; the play tag must be set by operateShowPlay before the click listeners
     * exist; and mListView must be assigned before changeFlipper, whose message 100 uses it.
     */
    public void initView() {

        //保持当前屏幕不变暗
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 监听电话
        TelephonyManager mTm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        phoneListener = new PhoneListener();
        // Registers the listener so that an incoming call pauses playback; onDestroy removes it
        // with LISTEN_NONE.
        mTm.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);

        registerErjiReceiver();

        dbHelper = new DataBaseHelper();
        dbHelper.open(this);
        // 获取之前选择的行列
        Bundle bundle = getIntent().getExtras();
        // Reads the extras without a null check, so this screen must be started with a bundle
        // holding these keys.
        termIndex = bundle.getInt(Constant.EXTRA_TERM_INDEX);
        unitIndex = bundle.getInt(Constant.EXTRA_UNIT_INDEX);
        unitName = bundle.getString(Constant.EXTRA_UNIT_NAME);
        termAddValue = bundle.getInt("termAddValue");
        timeList = new ArrayList<Integer>();
        wordsList = new ArrayList<String>();
        wordsYinbiaoList = new ArrayList<String>();

        // 获取原来选择的单词显示形式
        showStyleValue = PrefUtil.get_SHOW_STYLE_WORD(YiqiRjbPlayerBooksActivity.this);
        // Item positions 0, 1 and 2 map to both languages, English only and translation only, the
        // values getView checks.
        popupWindowShowStyle = new PopuwindowDialog() {
            @Override
            public void clickItem(int position) {
                showStyleValue = position;
                // 更改单词显示形式
                int firstLine = mListView.getFirstVisiblePosition();//首行位置，在这里的话刷新之后会卡一下。
                listAdapter.notifyDataSetChanged();
                mListView.setSelection(firstLine); //刷新后跳到刷新前的位置
            }
        };
        popupWindowShowStyle.initChangeShowStyleView(YiqiRjbPlayerBooksActivity.this);

        speedValueTv = (TextView) findViewById(R.id.play_seekbar_speed_tv);
        speedValueTv.setOnClickListener(this);
        speedValueTv.setText(CommonUtil.getSpeedStr_listen(this));

        /********************************viewpager 相关**********************************/

        topMenuTv01 = (TextView) findViewById(R.id.play_books_topmenu_tv01);
        topMenuTv02 = (TextView) findViewById(R.id.play_books_topmenu_tv02);
        topMenuTv03 = (TextView) findViewById(R.id.play_books_topmenu_tv03);
        topMenuTv04 = (TextView) findViewById(R.id.play_books_topmenu_tv04);
        topMenuTv05 = (TextView) findViewById(R.id.play_books_topmenu_tv05);

        topMenuSelectIv01 = (ImageView) findViewById(R.id.play_books_topmenu_line01);
        topMenuSelectIv02 = (ImageView) findViewById(R.id.play_books_topmenu_line02);
        topMenuSelectIv03 = (ImageView) findViewById(R.id.play_books_topmenu_line03);
        topMenuSelectIv04 = (ImageView) findViewById(R.id.play_books_topmenu_line04);
        topMenuSelectIv05 = (ImageView) findViewById(R.id.play_books_topmenu_line05);

        topMenuSelectIvArray[0] = topMenuSelectIv01;
        topMenuSelectIvArray[1] = topMenuSelectIv02;
        topMenuSelectIvArray[2] = topMenuSelectIv03;
        topMenuSelectIvArray[3] = topMenuSelectIv04;
        topMenuSelectIvArray[4] = topMenuSelectIv05;

        topMenuTvArray[0] = topMenuTv01;
        topMenuTvArray[1] = topMenuTv02;
        topMenuTvArray[2] = topMenuTv03;
        topMenuTvArray[3] = topMenuTv04;
        topMenuTvArray[4] = topMenuTv05;
        String[] menuTitles = new String[]{"Word", "Lesson1", "Lesson2", "Lesson3", "Story"};


        for (int i = 0; i < menuTitles.length; i++){
            topMenuTvArray[i].setText(menuTitles[i]);
            topMenuTvArray[i].setOnClickListener(this);
        }

        flipperIndex = 0; // 默认是第一个

        progressbar = (MyPlaySeekbar) findViewById(R.id.play_books_seekbar);

        listAdapter = new WordsListAdapter();

        operateBtn = (ImageButton) findViewById(R.id.play_playorpause);
        setBtn = (ImageButton) findViewById(R.id.play_set);
        toExplainBtn = (ImageButton) findViewById(R.id.play_explain);
        toPracticeBtn = (ImageButton) findViewById(R.id.play_practice);
        // Terms below index 6 have no grammar resource in getExplainId, so the explain button is
        // hidden for them.
        if(termIndex < 6){
            toExplainBtn.setVisibility(View.GONE);
        }

        checkBtnShowOrHidd();

        setChangeNightStyle();

        mPlayerHandler = new PlayerHandler(this, myHandler);
        isCreate = true; // 第一次播放音频标记

        // 初始化topmenu
        changeTopMenuBg(0);

        /********************************viewpager 相关**********************************/
        LayoutInflater mInflater = getLayoutInflater();

        // Five copies of the same list layout, one per tab; PlayerPageAdapter hands these same
        // views out again and does not inflate new ones.
        View viewItem01 = mInflater.inflate(R.layout.viewpager_lv, null);
        View viewItem02 = mInflater.inflate(R.layout.viewpager_lv, null);
        View viewItem03 = mInflater.inflate(R.layout.viewpager_lv, null);
        View viewItem04 = mInflater.inflate(R.layout.viewpager_lv, null);
        View viewItem05 = mInflater.inflate(R.layout.viewpager_lv, null);

        viewList = new ArrayList<View>();
        viewList.add(viewItem01);
        viewList.add(viewItem02);
        viewList.add(viewItem03);
        viewList.add(viewItem04);
        viewList.add(viewItem05);

        mPagerAdapter = new PlayerPageAdapter();
        mChangeListener = new PlayerPagerChangeListener();
        // The first page is loaded by the direct changeFlipper call below and not through the
        // listener, so its flag stays false here.
        mChangeListener.setAutoPlay(false); // 初始不自动播放

        playViePager = (ViewPager) findViewById(R.id.play_viewpager);
        playViePager.setAdapter(mPagerAdapter);
        playViePager.setCurrentItem(0);
        // Setting current item 0 before attaching the listener does not fire onPageSelected, so
        // the first load comes only from changeFlipper(false) below.
        playViePager.setOnPageChangeListener(mChangeListener);

        operateShowPlay();

        setTopbarTitle(unitName);

        initButtonClickListener();

        changeFontAndSize();

        // 默认第一次、
        mListView = (ListView) viewList.get(0).findViewById(R.id.play_listview_item);
        // Loads page 0 without starting playback; message 100 then leaves the button showing play.
        changeFlipper(false);

    }

    /**
     * 切换夜间模式
     */
    private void setChangeNightStyle() {
        // Both branches set the same colour fields, plus a line image used as the list divider;
        // only night mode shows the seekbar overlay image.
        night = night();
        View contentView = findViewById(R.id.play_layout);
        View bottomView = findViewById(R.id.play_bottombar_layout);
        if(night){

            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.line_dark);
            lineDrawable = new BitmapDrawable(bitmap);

            normalTextColor = getResources().getColor(R.color.dark_normal_text_color);
            selectTextColor = getResources().getColor(R.color.dark_select_text_color);
            contentView.setBackgroundColor(getResources().getColor(R.color.dark_bg_color));

            tabNormalTextColor = getResources().getColor(R.color.dark_normal_text_color);
            tabSelectTextColor = getResources().getColor(R.color.dark_select_text_color);
            tabSelectBgColor = getResources().getColor(R.color.dark_bg_color);

            seekbarNightIv = (ImageView) findViewById(R.id.seekbar_night_iv);
            seekbarNightIv.setVisibility(View.VISIBLE);
            explainTextColor = getResources().getColor(R.color.explain_color_night);
            bottomView.setBackgroundColor(getResources().getColor(R.color.dark_bottom_color));

        }else{

            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_line);
            lineDrawable = new BitmapDrawable(bitmap);

            normalTextColor = getResources().getColor(R.color.common_txt_color);
            selectTextColor = getResources().getColor(R.color.textgreen);
            contentView.setBackgroundColor(getResources().getColor(R.color.white));

            tabNormalTextColor = getResources().getColor(R.color.common_txt_color);
            tabSelectTextColor = getResources().getColor(R.color.black);
            tabSelectBgColor = getResources().getColor(R.color.commonbg_color);
            explainTextColor = getResources().getColor(R.color.explain_color_day);
            bottomView.setBackgroundColor(getResources().getColor(R.color.bottom_bar_bg_color));
        }
    }

    public void changeFlipper(final boolean autoPlay){
        // The audio path is the storage root, the page letter, termIndex, "_", unitIndex and the
        // file suffix; for example, page 2, term 3, unit 5 gives root + "c3_5" + suffix.
        filePath =  Constant.STORAGE_PATH_ROOT_PREFIX_X_YIQI_RJB + prefixArray[flipperIndex] + termIndex + "_" + unitIndex + Constant.FILE_HOUZUI;
        // 初始化参数为0
        curPlayIndex = 0;
        // The audio source is switched before the text is loaded, so playback can be set up while
        // the rows are still being read.
        startPlayerService();
        // 开始播放开启线程加载数据与播放分离
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Loading and posting happen inside one lock, so loadedTimeList is put into the
                // bundle before another loader can overwrite it.
                synchronized (loadLock) {
                    // 加载数据
                    ArrayList<String> listData = loadData();
                    Message msg = new Message();
                    msg.what = 100; // 读取数据完毕
                    Bundle data = new Bundle();
                    data.putStringArrayList("datalist", listData); // 传递List
                    data.putIntegerArrayList("timelist", loadedTimeList);
                    data.putBoolean("autoplay", autoPlay);
                    msg.setData(data);
                    myHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * 获取原来的资源id
     * @return
     */
    public int getRawId(){
        // Each array holds, per term 0 to 11, the id of unit 0 for one page. The unit's id is
        // found by adding unitIndex to it, so the ids of later units must follow that entry one by
        // one. For example, page 0, term 2, unit 4 returns aRawIds[2] + 4. Any page outside 0 to 4
        // returns -1.
        int[] aRawIds = new int[]{
                R.raw.yiqi_rjb_unitbook_a00_00,
                R.raw.yiqi_rjb_unitbook_a01_00,
                R.raw.yiqi_rjb_unitbook_a02_00,
                R.raw.yiqi_rjb_unitbook_a03_00,
                R.raw.yiqi_rjb_unitbook_a04_00,
                R.raw.yiqi_rjb_unitbook_a05_00,
                R.raw.yiqi_rjb_unitbook_a06_00,
                R.raw.yiqi_rjb_unitbook_a07_00,
                R.raw.yiqi_rjb_unitbook_a08_00,
                R.raw.yiqi_rjb_unitbook_a09_00,
                R.raw.yiqi_rjb_unitbook_a10_00,
                R.raw.yiqi_rjb_unitbook_a11_00,
                        };
        //b系列
        int[] bRawIds = new int[]{
                R.raw.yiqi_rjb_unitbook_b00_00,
                R.raw.yiqi_rjb_unitbook_b01_00,
                R.raw.yiqi_rjb_unitbook_b02_00,
                R.raw.yiqi_rjb_unitbook_b03_00,
                R.raw.yiqi_rjb_unitbook_b04_00,
                R.raw.yiqi_rjb_unitbook_b05_00,
                R.raw.yiqi_rjb_unitbook_b06_00,
                R.raw.yiqi_rjb_unitbook_b07_00,
                R.raw.yiqi_rjb_unitbook_b08_00,
                R.raw.yiqi_rjb_unitbook_b09_00,
                R.raw.yiqi_rjb_unitbook_b10_00,
                R.raw.yiqi_rjb_unitbook_b11_00,
        };
        //c系列
        int[] cRawIds = new int[]{
                R.raw.yiqi_rjb_unitbook_c00_00,
                R.raw.yiqi_rjb_unitbook_c01_00,
                R.raw.yiqi_rjb_unitbook_c02_00,
                R.raw.yiqi_rjb_unitbook_c03_00,
                R.raw.yiqi_rjb_unitbook_c04_00,
                R.raw.yiqi_rjb_unitbook_c05_00,
                R.raw.yiqi_rjb_unitbook_c06_00,
                R.raw.yiqi_rjb_unitbook_c07_00,
                R.raw.yiqi_rjb_unitbook_c08_00,
                R.raw.yiqi_rjb_unitbook_c09_00,
                R.raw.yiqi_rjb_unitbook_c10_00,
                R.raw.yiqi_rjb_unitbook_c11_00,
        };
        //d部分
        int[] dRawIds = new int[]{
                R.raw.yiqi_rjb_unitbook_d00_00,
                R.raw.yiqi_rjb_unitbook_d01_00,
                R.raw.yiqi_rjb_unitbook_d02_00,
                R.raw.yiqi_rjb_unitbook_d03_00,
                R.raw.yiqi_rjb_unitbook_d04_00,
                R.raw.yiqi_rjb_unitbook_d05_00,
                R.raw.yiqi_rjb_unitbook_d06_00,
                R.raw.yiqi_rjb_unitbook_d07_00,
                R.raw.yiqi_rjb_unitbook_d08_00,
                R.raw.yiqi_rjb_unitbook_d09_00,
                R.raw.yiqi_rjb_unitbook_d10_00,
                R.raw.yiqi_rjb_unitbook_d11_00,
        };
        //e部分
        int[] eRawIds = new int[]{
                R.raw.yiqi_rjb_unitbook_e00_00,
                R.raw.yiqi_rjb_unitbook_e01_00,
                R.raw.yiqi_rjb_unitbook_e02_00,
                R.raw.yiqi_rjb_unitbook_e03_00,
                R.raw.yiqi_rjb_unitbook_e04_00,
                R.raw.yiqi_rjb_unitbook_e05_00,
                R.raw.yiqi_rjb_unitbook_e06_00,
                R.raw.yiqi_rjb_unitbook_e07_00,
                R.raw.yiqi_rjb_unitbook_e08_00,
                R.raw.yiqi_rjb_unitbook_e09_00,
                R.raw.yiqi_rjb_unitbook_e10_00,
                R.raw.yiqi_rjb_unitbook_e11_00,
        };

        switch (flipperIndex){
            case 0:
                return aRawIds[termIndex] + unitIndex;
            case 1:
                return bRawIds[termIndex] + unitIndex;
            case 2:
                return cRawIds[termIndex] + unitIndex;
            case 3:
                return dRawIds[termIndex] + unitIndex;
            case 4:
                return eRawIds[termIndex] + unitIndex;
        }

        return -1;
    }

    /**
     * 跳转语法解释资源id
     */
    private int getExplainId(){
        // Entries for terms 0 to 5 are 0; it is reached only from the explain button, which
        // initView hides for those terms. As in getRawId, unitIndex is added to the id of the
        // term's first grammar resource.
        int[] rawId = new int[]{
                0,
                0,
                0,
                0,
                0,
                0,
                R.raw.yiqi_rjb_grammer06_00,
                R.raw.yiqi_rjb_grammer07_00,
                R.raw.yiqi_rjb_grammer08_00,
                R.raw.yiqi_rjb_grammer09_00,
                R.raw.yiqi_rjb_grammer10_00,
                R.raw.yiqi_rjb_grammer11_00,
        };
        return rawId[termIndex] + unitIndex;
    }

    public void stuffFlipView(ListView lvSubject) {
        lvSubject.setAdapter(listAdapter);
        // Each call sets a new item listener on the list; a tapped row sends its start time to the
        // player.
        initListListener(lvSubject);
    }

    public void initListListener(ListView lv) {

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 获取item对应的时间并发送播放消息

                int timePos = timeList.get(position);
                sendClickPlayerMessage(timePos);
            }
        });

    }

    public void doChange(){

    }

    /**
     * 跳到练习
     */
    public void gotoPractice(){
        sendPauseMessage();
        Bundle bundle = new Bundle();
        // The practice screen gets termIndex shifted by termAddValue, while the explain screen
        // below gets the plain termIndex.
        bundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex + termAddValue);
        bundle.putInt(Constant.EXTRA_UNIT_INDEX, unitIndex);
        gotoActivity(bundle, PracticeActivity.class, false);
    }

    /**
     * 跳到语法解释界面
     */
    public void gotoExplainShow(){
        sendPauseMessage();
        // 跳入新界面
        Bundle bundle = new Bundle();
        bundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
        bundle.putInt(Constant.EXTRA_UNIT_INDEX, unitIndex);
        bundle.putString(Constant.EXTRA_UNIT_NAME, unitName);
        bundle.putInt(Constant.EXTRA_EXPLAIN_RAW_ID, getExplainId());
        gotoActivity(bundle, ExplainTabActivity.class, false);
    }

    public void gotoNewword(){

    }

    public void initButtonClickListener(){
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
            case R.id.play_books_topmenu_tv05:
                toSelect(4, false);
                checkTipDialog();
                break;
            case R.id.play_playorpause:
                // Uses the tag set by operateShowPlay or operateShowPause, not the player's own
                // state: the play tag means play now, and any other tag means pause.
                if (operateBtn.getTag().toString().equals(TAG_BTN_PLAY)) {
                    sendPlayerMessage();
                } else {
                    sendPauseMessage();
                }
                break;
            case R.id.play_set:
                showPopupWindow();
                break;
            case R.id.play_practice:
                gotoPractice();
                break;
            case R.id.play_explain:
                gotoExplainShow();
                break;

        }
    }

    private void checkTipDialog() {
        // Shown once: the preference is turned off right after the tip is displayed.
        if(PrefUtil.get_IS_CONTROL_CHANGE_CLICK_SHOW(YiqiRjbPlayerBooksActivity.this)){ //点击单项单项切换
            showTipDialog(getResources().getString(R.string.control_change_tip_click), "我知道了");
            PrefUtil.save_IS_CONTROL_CHANGE_CLICK_SHOW(YiqiRjbPlayerBooksActivity.this, false);
        }
    }

    /**
     * Resets all five tabs to the normal colour with a hidden underline, then marks only the one
     * at index. index must be 0 to 4.
     */
    public void changeTopMenuBg(int index){
        for(int i = 0; i < topMenuTvArray.length; i++){
            topMenuTvArray[i].setBackgroundColor(getResources().getColor(R.color.transparent));
            topMenuTvArray[i].setTextColor(tabNormalTextColor);
            topMenuSelectIvArray[i].setVisibility(View.INVISIBLE);
        }
        topMenuTvArray[index].setTextColor(getResources().getColor(R.color.bottom_bar_text_color_select));
        topMenuSelectIvArray[index].setVisibility(View.VISIBLE);
    }

    /**
     * Returns early when the tab is already current, since setCurrentItem to the same page would
     * not fire onPageSelected to reload anything. The autoplay flag is stored on the listener
     * because the load happens there.
     */
    public void toSelect(int curIndex, boolean isAutoPlay){

        if(flipperIndex == curIndex){
            return;
        }

        changeTopMenuBg(curIndex);
        flipperIndex = curIndex;
        mChangeListener.setAutoPlay(isAutoPlay);
        playViePager.setCurrentItem(flipperIndex);
    }


    /**
     * Moves one page back and never starts playback; does nothing on page 0.
     */
    public void toPre(){

        if(flipperIndex == 0){
            return;
        }

        --flipperIndex;
        changeTopMenuBg(flipperIndex);
        mChangeListener.setAutoPlay(false);
        playViePager.setCurrentItem(flipperIndex);
    }

    /**
     * Moves one page forward; does nothing on the last page, whose index is viewList.size() - 1,
     * which is 4.
     */
    public void toNext(boolean isAutoPlay){

        if(flipperIndex == viewList.size() - 1){
            return;
        }

        ++flipperIndex;
        changeTopMenuBg(flipperIndex);
        mChangeListener.setAutoPlay(isAutoPlay);
        playViePager.setCurrentItem(flipperIndex);
    }

    /**
     * click设置按钮弹出对话框
     */
    private void showPopupWindow() {

        // The dialog is anchored to the play button and playback is paused while it is open. OK
        // applies loop mode, may resume, refreshes the speed label and sends message 8 to reload
        // the font; cancel only resumes when asked to.
        SetDialog setDialog = new SetDialog(this);
        setDialog.showPopupWindow(operateBtn);
        setDialog.setSetDialogListener(new SetDialog.SetDialogListener() {
            @Override
            public void doSetOk(boolean play, boolean loop) {
                mPlayerHandler.setLoop(loop);
                if(play){
                    sendPlayerMessage();
                }
                speedValueTv.setText(CommonUtil.getSpeedStr_listen(mContext));
                myHandler.sendEmptyMessage(8);
            }

            @Override
            public void doSetCancel(boolean play) {
                if(play){
                    sendPlayerMessage();
                }
            }
        });
        sendPauseMessage();//停止播放
    }

    /**
     * 向service发送消息,改变播放进度
     *
     * @param pos
     */
    public void sendClickPlayerMessage(int pos) {
        // Seeks to the tapped row's start time and plays at the saved listening speed; the button
        // switches to pause first.
        operateShowPause();
        mPlayerHandler.clickItemPlay(pos, PrefUtil.get_PLAY_SPEED_LISTEN(YiqiRjbPlayerBooksActivity.this));

    }

    /**
     * 向service发送暂停消息播放
     */
    public void sendPauseMessage() {
        // Each pause path sets the button icon before telling the player, so the icon and tag
        // follow every pause, including the call and headset pauses.
        operateShowPlay();
        mPlayerHandler.pause();
    }

    /**
     * 向service发送播放消息
     */
    public void sendPlayerMessage() {
        operateShowPause();
        mPlayerHandler.play(PrefUtil.get_PLAY_SPEED_LISTEN(YiqiRjbPlayerBooksActivity.this));
    }

    /**
     * 向service发送改变音频信息
     */
    public void sendChangeSourceMessage() {
        // Swaps the audio file to the current filePath without the loop setting that the first
        // initData call applies.
        mPlayerHandler.changePlaySource(filePath);
    }

    private void checkBtnShowOrHidd() {

    }

    /**
     * 开启播放service
     */
    public void startPlayerService() {
        // Loop mode is read from play style 1 only on the first call; later page changes just swap
        // the file.
        if (isCreate) {
            boolean isLoop;
            isLoop = PrefUtil.get_PLAY_STYLE(mContext) == 1;
            mPlayerHandler.initData(filePath, isLoop);
        } else {
            mPlayerHandler.changePlaySource(filePath);
        }
        // Cleared even on the first call, so every later page change takes the changePlaySource
        // path.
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

    public void changeFontAndSize() {
        // 字体
        int fontStyle = PrefUtil.get_PLAY_TEXT_FONT_STYLE(mContext);
        // Values 0 and 1 load asset fonts; any other value leaves typeface null, which makes
        // setTypeface in getView use the default font.
        if (fontStyle == 0) {
            typeface = Typeface.createFromAsset(this.getAssets(), "font/segoeui.ttf");
        } else if (fontStyle == 1) {
            typeface = Typeface.createFromAsset(this.getAssets(), "font/genar.TTF");
        } else if (fontStyle == 2) { // 系统默认字体
            typeface = null;
        } else {
            typeface = null;
        }

        // 字号
        fontSize = PrefUtil.get_PLAY_TEXT_SIZE(mContext);

    }

    /**
     * 加载文本数据
     *
     * @return
     */
    public ArrayList<String> loadData() {
        ArrayList<String> list = new ArrayList<String>();
        // Page 0 is the word list with phonetic marks; pages 1 to 4 use the plain book format.
        if (flipperIndex == 0) {
            list = loadWords();
        } else {
            list = loadBook();
        }
        return list;

    }

    /**
     * 加载单词数据
     *
     * @return
     */
    public ArrayList<String> loadWords() {
        // Rows come in pairs of lines: an even line holds "[time]word", with an optional
        // "[phonetic]" part after it, and the odd line holds the text shown under it. The pair is
        // stored as word + "_____" + second line. For example, "[00:01.20]apple[x]" and then "Y"
        // give the time 1800 ms, the row "apple_____Y" and the mark "[x]", brackets kept.
        ArrayList<String> list = new ArrayList<String>();
        // A fresh list so times from the previous page do not come before the new ones.
        ArrayList<Integer> timeList = new ArrayList<Integer>();
        InputStream input = getResources().openRawResource(getRawId());
        // The raw resource is read into a byte array by jiemi and then decoded as UTF-8 text.
        byte[] encrypted = new QueryTestActivity("aaa").jiemi(input, YiqiRjbPlayerBooksActivity.this);
        ByteArrayInputStream ByteArrayInputStream = new ByteArrayInputStream(encrypted);
        InputStreamReader InputStreamReader = null;
        try {
            InputStreamReader = new InputStreamReader(ByteArrayInputStream, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        BufferedReader reader = new BufferedReader(InputStreamReader);
        // 分组[][]规则,主要获取[index]内容

        int readBackOrder = 0; //0为从文件读取音标放到wordsYinbiaoList中，1为从wordsYinbiaoList读取音标，防止重复读取重复添加
        // The phonetic list is filled only on the first word load. Page 0 always reads the same
        // resource for this unit, so later loads reuse the list instead of appending duplicates,
        // and it stays index for index with the rows.
        if(wordsYinbiaoList.size() > 0){
            readBackOrder = 1;
        }

        StringBuffer szTemp = null;
        try {
            int lines = 0;
            String line = null;
            szTemp = new StringBuffer(); // 一起行的单词
            while ((line = reader.readLine()) != null) {
                if (lines % 2 == 0) {
                    int t1 = line.indexOf("[");
                    int t2 = line.indexOf("]");
                    int t3 = line.lastIndexOf("[");
                    int t4 = line.lastIndexOf("]");
                    String time, word, yinbiaoStr;
                    // When the first and last '[' are the same there is no phonetic part; an empty
                    // mark is still added so that indexes stay aligned.
                    if (t3 == t1) { //没有音标
                        time = line.substring(t1+1, t2);
                        word = line.substring(t2+1);
                        timeList.add(timeToMsec(time));
                        szTemp.append(word);
                        if(readBackOrder == 0){
                            wordsYinbiaoList.add("");
                        }
                    }else { //有音标
                        time = line.substring(t1+1, t2);
                        word = line.substring(t2 + 1, t3);
                        timeList.add(timeToMsec(time));
                        szTemp.append(word);
                        if(readBackOrder == 0){ //从文件读取音标
                            yinbiaoStr = line.substring(t3, t4+1);
                            wordsYinbiaoList.add(yinbiaoStr);
                        }
                    }
                } else {// 读取的内容的第二行
                    String chineseStr = szTemp.append("_____").append(line).toString();
                    list.add(chineseStr);
                    szTemp = new StringBuffer();
                }
                lines++;
            }
            // An odd line count means a final even line had no partner; it still becomes a row,
            // with a single space as its second part, and its time is already in the list.
            if (lines % 2 == 1) { // 最后一行为单数行时,第二行补空格
                String chineseStr = szTemp.append("_____").append(" ").toString();
                list.add(chineseStr);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            reader.close();
            // If the UTF-8 reader could not be created it stays null, and this close would throw a
            // NullPointerException, which the IOException catch does not handle.
            InputStreamReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        loadedTimeList = timeList;
        return list;

    }

    /**
     * 加载课文数据
     *
     * @return
     */
    public ArrayList<String> loadBook() {
        // Same paired-line format as loadWords but without phonetic marks. An even line without
        // both brackets keeps the whole line as the text and gets time "00:00.00", which
        // timeToMsec turns into -400.
        ArrayList<String> list = new ArrayList<String>();
        ArrayList<Integer> timeList = new ArrayList<Integer>();
        InputStream input = getResources().openRawResource(getRawId());
        byte[] encrypted = new QueryTestActivity("aaa").jiemi(input, YiqiRjbPlayerBooksActivity.this);
        ByteArrayInputStream ByteArrayInputStream = new ByteArrayInputStream(encrypted);
        InputStreamReader InputStreamReader = null;
        try {
            InputStreamReader = new InputStreamReader(ByteArrayInputStream, "utf-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        BufferedReader reader = new BufferedReader(InputStreamReader);
        // 分组[][]规则,主要获取[index]内容

        StringBuffer szTemp = null;
        try {
            int lines = 0;
            String line = null;
            szTemp = new StringBuffer();
            while ((line = reader.readLine()) != null) {
                if (lines % 2 == 0) { //时间与英文
                    int t1 = line.indexOf("[");
                    int t2 = line.indexOf("]");
                    String time, word;

                    // Only the first '[' and ']' are used, so any later brackets stay in the
                    // English text.
                    if(t1 == -1 || t2 == -1){
                        time = "00:00.00";
                        word = line;
                    }else{
                        time = line.substring(t1+1, t2);
                        word = line.substring(t2+1);
                    }
                    timeList.add(timeToMsec(time));
                    szTemp.append(word);
                } else {// 读取的内容的第二行
                    String secondStr = szTemp.append("_____").append(line).toString();
                    list.add(secondStr);
                    szTemp = new StringBuffer();
                }
                lines++;
            }
            if (lines % 2 == 1) { // 最后一行为单数行时,第二行补空格
                String secondStr = szTemp.append("_____").append(" ").toString();
                list.add(secondStr);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            reader.close();
            InputStreamReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        loadedTimeList = timeList;
        return list;

    }

    // 每个字符减一,还原字符串
    public String removeSecret(String secrectStr) {
        // Works on UTF-16 chars one at a time, so "bcd" gives "abc"; a char with value 0 would
        // wrap to 0xFFFF.
        StringBuffer sb = new StringBuffer();
        char[] c = secrectStr.toCharArray();
        for (int i = 0; i < c.length; i++) {
            c[i] -= 1;
            String szChar = "" + c[i];
            sb.append(szChar);
        }
        return sb.toString();
    }

    /**
     * 将时间点转换为毫秒值
     *
     * @param time
     * @return
     */
    public int timeToMsec(String time) {
        // Expects "m:s.cc" with the last part in hundredths of a second, and subtracts a fixed 400
        // ms. For example, "01:02.50" gives 60000 + 2000 + 500 - 400 = 62100. A string without ':'
        // or '.' makes substring throw.
        int a = time.indexOf(":");
        int b = time.indexOf(".");

        return Integer.valueOf(time.substring(0, a)) * 60 * 1000 + Integer.valueOf(time.substring(a + 1, b)) * 1000 + Integer.valueOf(time.substring(b + 1)) * 10 - 400;
    }

    @Override
    public void onPause() {
        super.onPause();

    }


    // 监听电话
    private class PhoneListener extends PhoneStateListener {
        /**
         * Only the ringing state pauses; the end of a call does not resume playback.
         */
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                    // 响铃,暂停
                    sendPauseMessage();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Frees the player, stops listening for call state and unregisters the headset receiver
     * registered in initView, before the base class teardown.
     */
    @Override
    protected void onDestroy() {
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

    // 耳机拔出时暂停
    private BroadcastReceiver erjiReceiver = new BroadcastReceiver() {
        // AUDIO_BECOMING_NOISY is broadcast when audio is about to move to the phone's speaker,
        // such as when wired headphones are unplugged, so playback pauses instead of sounding
        // aloud.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
                sendPauseMessage();
            }
        }
    };

    private void registerErjiReceiver() {
        IntentFilter erji = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        registerReceiver(erjiReceiver, erji);
    }

    public String formatShowText(String originalText) {
        return originalText;
    }

    /***************************viewpager 使用的 **********************************/
    class PlayerPagerChangeListener implements ViewPager.OnPageChangeListener{

        /**
         * Set by toSelect and toNext before setCurrentItem, and read when the page change arrives.
         * Swipes keep the last value set, and toPre sets it to false.
         */
        private boolean autoPlay;

        public boolean isAutoPlay() {
            return autoPlay;
        }

        public void setAutoPlay(boolean isAutoPlay) {
            this.autoPlay = isAutoPlay;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * Runs on every page change, whether from a tab click, toPre or toNext, or a swipe. It
         * empties the rows, pauses, detaches the adapter from the old list, points mListView at
         * the new page's list and reloads through changeFlipper. flipperIndex is set here as well,
         * so swipes update it too.
         */
        @Override
        public void onPageSelected(int position) {
            // 恢复默认值 , 清空数据源
            if (wordsList != null)
                wordsList.clear();
            if (listAdapter != null)
                listAdapter.notifyDataSetChanged();
            sendPauseMessage();

            // 清除原listview的数据
            mListView.setAdapter(null);

            flipperIndex = position;

            changeTopMenuBg(position);
            // mListView is set to null and then read again from the page's view, so message 100
            // later fills the list of the page now shown.
            mListView = null;
            mListView = (ListView) viewList.get(position).findViewById(R.id.play_listview_item);

            // 加载对应的音频信息
            changeFlipper(autoPlay);

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }


    /**
     * Serves the five pre-inflated views from viewList. Pages are added and removed from the
     * container but never rebuilt, so each page's list keeps its identity across swipes.
     */
    class PlayerPageAdapter extends PagerAdapter{

        public int getCount() {
            return viewList.size();
        }

        public boolean isViewFromObject(View arg0, Object arg1) {
            // Works because instantiateItem returns the view itself as the page key.
            return arg0==arg1;
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        public Object instantiateItem(ViewGroup container, int position) {
            View child = viewList.get(position);
            container.addView(child);
            return child;
        }
    }

    /**
     * Caches the two text views of a row in the view's tag, so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView textview_en;
        TextView textview_ch;
    }

    class WordsListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads the field on each call, so replacing wordsList in message 100 or 200 is enough
            // for notifyDataSetChanged.
            return wordsList == null ? 0 : wordsList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = (View) getLayoutInflater().inflate(
                        R.layout.item_play_book_old, parent, false);
                convertView.setTag(holder);
                holder.textview_en = (TextView) convertView.findViewById(R.id.item_textview_english);
                holder.textview_ch = (TextView) convertView.findViewById(R.id.item_textview_chinese);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.textview_en.setTypeface(typeface);
            holder.textview_en.setTextSize(fontSize);
            holder.textview_ch.setTypeface(typeface);
            // The second line is drawn two size units smaller than the English line.
            holder.textview_ch.setTextSize(fontSize - 2);

            // 进行页面改变
            if (position == curPlayIndex) { // 获取当前playindex
                holder.textview_en.setTextColor(selectTextColor);
                holder.textview_ch.setTextColor(selectTextColor);
            } else {
                holder.textview_en.setTextColor(normalTextColor);
                holder.textview_ch.setTextColor(explainTextColor);
            }

            // 处理数据

            String str = wordsList.get(position);
            holder.textview_en.setVisibility(View.GONE);
            holder.textview_ch.setVisibility(View.GONE);
            // The row is split at the five-underscore separator, and a + 5 skips it. For example,
            // "apple_____Y" gives "apple" and "Y". Every row built by the loaders contains it.
            int a = str.indexOf("_____");
            String str_en = str.substring(0, a);
            String str_ch = str.substring(a + 5);
            // 单词页在英文后附加音标
            if(flipperIndex == 0){
                str_en = str_en + " " + wordsYinbiaoList.get(position);
            }

            holder.textview_en.setVisibility(View.VISIBLE);
            holder.textview_ch.setVisibility(View.VISIBLE);

            // Any other style value leaves both views visible but does not set their text, so a
            // recycled row would show its previous content.
            if(showStyleValue == 0){ //中英都显示
                holder.textview_en.setVisibility(View.VISIBLE);
                holder.textview_en.setText(str_en);
                holder.textview_ch.setVisibility(View.VISIBLE);
                holder.textview_ch.setText(str_ch);
            }else if(showStyleValue == 1){ //只显示英文
                holder.textview_en.setVisibility(View.VISIBLE);
                holder.textview_en.setText(str_en);
                holder.textview_ch.setVisibility(View.GONE);
            }else if(showStyleValue == 2){ //只显示中文
                holder.textview_en.setVisibility(View.GONE);
                holder.textview_ch.setVisibility(View.VISIBLE);
                holder.textview_ch.setText(str_ch);
            }

            return convertView;
        }
    }
}
