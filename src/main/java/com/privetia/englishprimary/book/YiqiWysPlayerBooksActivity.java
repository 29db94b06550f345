/*
 * Plays one unit's audio and shows its timed rows in three swipeable tabs, highlighting the row
 * being heard. initView wires up the phone listener, headset receiver, settings popup and tab
 * pages, then calls changeFlipper, which points the player at the tab's audio file and parses the
 * tab's rows on a background thread. The parsed cue times and rows go to myHandler as message 100.
 * The same handler takes position updates, moves the highlight and runs the timed stop. Tab
 * changes go through toSelect, toPre or toNext to the ViewPager, whose page listener clears the
 * old list and starts the next load.
 */
package com.privetia.englishprimary.book;

import android.app.Service;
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

public class YiqiWysPlayerBooksActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * True while the current pass may still add to the timed-stop clock. It is cleared when the
     * last row is reached and set again when playback is back on row 0 or 1, so each pass through
     * the list counts once.
     */
    private boolean isTimeRemark = true;
    /**
     * onClick compares the button's tag with TAG_BTN_PLAY. The play tag means the next press
     * starts playback, and any other tag means it pauses.
     */
    public String TAG_BTN_PLAY = "play";
    public String TAG_BTN_PAUSE = "pause";// 标注按钮现在的状态
    private ImageButton operateBtn;
    private ImageButton setBtn;
    private ImageButton toExplainBtn;
    private ImageButton toPracticeBtn;
    private WordsListAdapter listAdapter;
    /**
     * Cue start times in milliseconds, one per row in row order. Message 100 replaces this list,
     * and the position matcher and the row click handler read it.
     */
    private ArrayList<Integer> timeList;
    /**
     * Displayed rows, each stored as English text, the marker "_____" and then the translation;
     * the adapter splits each row on that marker.
     */
    private ArrayList<String> wordsList;
    /**
     * Phonetic strings for the word tab, indexed by row. Only a word load that finds the list
     * empty fills it; later loads keep those entries, and the adapter appends one to each word row
     * by position.
     */
    private ArrayList<String> wordsYinbiaoList;

    private int termIndex;
    private int unitIndex;
    private String unitName;
    /**
     * Read from the intent and used only when opening practice, where it is added to termIndex.
     */
    private int termAddValue;
    DataBaseHelper dbHelper;
    private PhoneListener phoneListener;
    /**
     * Raised on each load request. Message 100 is dropped unless the value it carries equals this
     * one, so only the newest load reaches the list.
     */
    private int loadGeneration;

    /**
     * Current tab, 0 to 2. It picks the file prefix and the raw resource table, and decides
     * whether rows are parsed as words (0) or as text.
     */
    private int flipperIndex;
    private MyPlaySeekbar progressbar;
    private ListView mListView;
    /**
     * Row highlighted by the adapter; each load resets it to 0 and the position matcher in message
     * 201 sets it.
     */
    private int curPlayIndex;
    private String filePath;
    /**
     * Autoplay flag of the last accepted load; when it is true, message 100 starts playback at
     * once.
     */
    private boolean autoPlayBook;
    private boolean clickAutoPlay;

    /**
     * File name prefixes for tabs 0, 1 and 2, joined with the term and unit to build the audio
     * path.
     */
    private String[] prefixArray = new String[] { "a", "b", "c" };
    private TextView[] topMenuTvArray = new TextView[3];
    private ImageView[] topMenuSelectIvArray = new ImageView[3];
    private TextView topMenuTv01, topMenuTv02, topMenuTv03;
    private ImageView topMenuSelectIv01, topMenuSelectIv02, topMenuSelectIv03;
    private ViewPager playViePager;
    private ArrayList<View> viewList;
    private PlayerPageAdapter mPagerAdapter;
    private PlayerHandler mPlayerHandler;

    private Typeface typeface;
    private int fontSize;
    private boolean night;
    private int normalTextColor;
    private int selectTextColor;
    // tab颜色
    private int tabNormalTextColor;
    private int tabSelectTextColor, tabSelectBgColor;
    private int explainTextColor;

    /**
     * List divider for day or night mode, chosen by setChangeNightStyle and set on the list at
     * each accepted load.
     */
    Drawable lineDrawable = null;
    /**
     * True until the first startPlayerService call, which initializes the player; later calls only
     * switch its source.
     */
    private boolean isCreate = true;
    /**
     * Play time in milliseconds summed for the timed stop. It grows once per completed pass and
     * goes back to 0 when the stop fires.
     */
    private long timeClock;
    private TextView speedValueTv;
    private PlayerPagerChangeListener mChangeListener;

    private PopuwindowDialog popupWindowShowStyle;
    /**
     * Row display mode: 0 shows both languages, 1 English only, 2 Chinese only. It is read from
     * preferences and changed by the popup.
     */
    private int showStyleValue = 0;

    /**
     * Looked up and shown only in night mode, so it stays null in day mode.
     */
    private ImageView seekbarNightIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_books_wys);
        Log.v("info", "play activity create");

        // All setup runs in initView after the layout is set, because initView looks up views by
        // ID.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void initView() {
        // Keeps the screen on while this activity is in front.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 来电
        TelephonyManager tm = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
        // Pauses on an incoming ring; onDestroy stops this listener with LISTEN_NONE.
        phoneListener = new PhoneListener();
        tm.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        // 耳机
        registerErjiReceiver();

        dbHelper = new DataBaseHelper();
        dbHelper.open(this);

        // getExtras is used without a null check, so the intent must carry extras; a missing int
        // key reads as 0.
        Bundle extras = getIntent().getExtras();
        termIndex = extras.getInt(Constant.EXTRA_TERM_INDEX);
        unitIndex = extras.getInt(Constant.EXTRA_UNIT_INDEX);
        unitName = extras.getString(Constant.EXTRA_UNIT_NAME);
        termAddValue = extras.getInt("termAddValue");

        timeList = new ArrayList<Integer>();
        wordsList = new ArrayList<String>();
        wordsYinbiaoList = new ArrayList<String>();
        // 保存单词显示样式，中文，英文，或者中英文都显示
        showStyleValue = PrefUtil.get_SHOW_STYLE_WORD(this);
        popupWindowShowStyle = new PopuwindowDialog() {
            @Override
            public void clickItem(int index) {
                // index is the chosen mode and becomes showStyleValue, which getView reads on the
                // next redraw.
                showStyleValue = index;
                int top = mListView.getFirstVisiblePosition();
                // 为了保持显示样式切换的时候歌词界面的位置是当前的位置,不回到最顶部
                listAdapter.notifyDataSetChanged();
                mListView.setSelection(top);
            }
        };
        // 初始化弹出菜单控件
        popupWindowShowStyle.initChangeShowStyleView(this);

        speedValueTv = (TextView) findViewById(R.id.play_seekbar_speed_tv);
        speedValueTv.setOnClickListener(this);
        // Shows the saved listening speed; the settings OK handler sets it again.
        speedValueTv.setText(CommonUtil.getSpeedStr_listen(this));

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
        // Three labels for the three tabs; the loop writes every TextView in topMenuTvArray.
        String[] tabArray = new String[] { "word", "unit1", "unit2" };
        for (int i = 0; i < tabArray.length; i++) {
            topMenuTvArray[i].setText(tabArray[i]);
            topMenuTvArray[i].setOnClickListener(this);
        }

        flipperIndex = 0;
        progressbar = (MyPlaySeekbar) findViewById(R.id.play_books_seekbar);
        listAdapter = new WordsListAdapter();
        operateBtn = (ImageButton) findViewById(R.id.play_playorpause);
        setBtn = (ImageButton) findViewById(R.id.play_set);
        toExplainBtn = (ImageButton) findViewById(R.id.play_explain);
        toPracticeBtn = (ImageButton) findViewById(R.id.play_practice);
        // Terms below 5 hide explain and practice; getExplainId has 0 in place of a grammar
        // resource for terms 0 to 4.
        if (termIndex < 5) {
            toExplainBtn.setVisibility(View.GONE);
            toPracticeBtn.setVisibility(View.GONE);
        }

        checkBtnShowOrHidd();

        // Must run before changeTopMenuBg(0) and before any load, because it sets
        // tabNormalTextColor, the row colors and lineDrawable that those read.
        setChangeNightStyle();

        // 初始化数据
        mPlayerHandler = new PlayerHandler(this, myHandler);

        isCreate = true;
        changeTopMenuBg(0);
        // All three pages inflate the same layout, so each has its own ListView with id
        // play_listview_item, and they all share listAdapter.
        LayoutInflater inflater = getLayoutInflater();
        View pageview01 = inflater.inflate(R.layout.viewpager_lv, null);
        View pageview02 = inflater.inflate(R.layout.viewpager_lv, null);
        View pageview03 = inflater.inflate(R.layout.viewpager_lv, null);
        viewList = new ArrayList<View>();
        viewList.add(pageview01);
        viewList.add(pageview02);
        viewList.add(pageview03);
        mPagerAdapter = new PlayerPageAdapter();
        mChangeListener = new PlayerPagerChangeListener();
        // The page listener is attached after setCurrentItem(0), so that call does not reach
        // onPageSelected; changeFlipper(false) at the end starts the first load instead.
        mChangeListener.setAutoPlay(false);
        playViePager = (ViewPager) findViewById(R.id.play_viewpager);
        playViePager.setAdapter(mPagerAdapter);
        playViePager.setCurrentItem(0);
        playViePager.setOnPageChangeListener(mChangeListener);

        operateShowPlay();
        setTopbarTitle(unitName);
        initButtonClickListener();
        changeFontAndSize();
        // mListView must be set before changeFlipper, because message 100 sets the divider and
        // adapter on it.
        mListView = (ListView) viewList.get(0).findViewById(
                R.id.play_listview_item);
        changeFlipper(false);

    }

    private void setChangeNightStyle() {
        // Reads the night flag once and picks the divider image, row, tab and explanation colors
        // and the backgrounds. getView and changeTopMenuBg read these fields later, so a mode
        // change needs this method to run again and the list to be redrawn.
        night = night();
        Bitmap lineBitmap;
        View layoutView = (View) findViewById(R.id.play_layout);
        View topResView = (View) findViewById(R.id.play_bottombar_layout);
        if (night) {
            lineBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.line_dark);
            lineDrawable = new BitmapDrawable(lineBitmap);
            normalTextColor = getResources().getColor(
                    R.color.dark_normal_text_color);
            selectTextColor = getResources().getColor(
                    R.color.dark_select_text_color);
            layoutView.setBackgroundColor(getResources().getColor(
                    R.color.dark_bg_color));

            tabNormalTextColor = getResources().getColor(
                    R.color.dark_normal_text_color);
            tabSelectTextColor = getResources().getColor(
                    R.color.dark_select_text_color);
            tabSelectBgColor = getResources()
                    .getColor(R.color.dark_bg_color);
            seekbarNightIv = (ImageView) findViewById(R.id.seekbar_night_iv);
            seekbarNightIv.setVisibility(View.VISIBLE);

            explainTextColor = getResources()
                    .getColor(R.color.explain_color_night);
            topResView.setBackgroundColor(getResources().getColor(
                    R.color.dark_bottom_color));
        } else {
            lineBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.bg_line);
            lineDrawable = new BitmapDrawable(lineBitmap);
            normalTextColor = getResources().getColor(R.color.common_txt_color);
            selectTextColor = getResources().getColor(R.color.textgreen);
            layoutView
                    .setBackgroundColor(getResources().getColor(R.color.white));
            tabNormalTextColor = getResources().getColor(R.color.common_txt_color);
            tabSelectTextColor = getResources().getColor(R.color.black);
            tabSelectBgColor = getResources().getColor(R.color.commonbg_color);
            explainTextColor = getResources()
                    .getColor(R.color.explain_color_day);
            topResView.setBackgroundColor(getResources().getColor(
                    R.color.bottom_bar_bg_color));
        }
    }

    /**
     * 切换listview
     * 
     * @param autoPlay
     */
    public void changeFlipper(final boolean autoPlay) {
        // The path is the storage root, the tab prefix, term, "_", unit and FILE_HOUZUI. For tab
        // 1, term 5, unit 2 the middle part is "b5_2".
        filePath = Constant.STORAGE_PATH_ROOT_PREFIX_X_YIQI_WYS
                + prefixArray[flipperIndex] + termIndex + "_" + unitIndex
                + Constant.FILE_HOUZUI;
        // The highlight goes back to the first row for the new source.
        curPlayIndex = 0;
        startPlayerService();
        // The generation is taken before the thread starts, so message 100 can tell whether a
        // newer load began in the meantime.
        final int generation = ++loadGeneration;

        new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<Integer> times = new ArrayList<Integer>();
                ArrayList<String> list;
                // Loads run one at a time on the activity's lock. loadData reads flipperIndex and
                // termIndex when this thread runs, not when changeFlipper was called. times is a
                // fresh list, so the shown timeList stays untouched until the handler swaps it in.
                synchronized (YiqiWysPlayerBooksActivity.this) {
                    list = loadData(times);
                }
                // Results go as what 100 with the generation and autoplay flag. myHandler was
                // created with the activity on the main thread, so handleMessage runs there.
                Message msg = new Message();
                msg.what = 100;
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("datalist", list);
                bundle.putIntegerArrayList("timelist", times);
                bundle.putInt("generation", generation);
                bundle.putBoolean("autoplay", autoPlay);
                msg.setData(bundle);
                myHandler.sendMessage(msg);
            }
        }).start();
    }

    public int getRawId() {
        // Picks the tab's table, takes the term's unit-00 resource ID and adds unitIndex, so it
        // relies on a term's unit resources having consecutive IDs after that entry. termIndex
        // must be 0 to 11 for these 12-entry tables, and a flipperIndex outside 0 to 2 returns -1.
        int[] a_long = { R.raw.yiqi_wys_unitbook_a00_00,
                R.raw.yiqi_wys_unitbook_a01_00, R.raw.yiqi_wys_unitbook_a02_00,
                R.raw.yiqi_wys_unitbook_a03_00, R.raw.yiqi_wys_unitbook_a04_00,
                R.raw.yiqi_wys_unitbook_a05_00, R.raw.yiqi_wys_unitbook_a06_00,
                R.raw.yiqi_wys_unitbook_a07_00, R.raw.yiqi_wys_unitbook_a08_00,
                R.raw.yiqi_wys_unitbook_a09_00, R.raw.yiqi_wys_unitbook_a10_00,
                R.raw.yiqi_wys_unitbook_a11_00,

        };
        int[] b_long = { R.raw.yiqi_wys_unitbook_b00_00,
                R.raw.yiqi_wys_unitbook_b01_00, R.raw.yiqi_wys_unitbook_b02_00,
                R.raw.yiqi_wys_unitbook_b03_00, R.raw.yiqi_wys_unitbook_b04_00,
                R.raw.yiqi_wys_unitbook_b05_00, R.raw.yiqi_wys_unitbook_b06_00,
                R.raw.yiqi_wys_unitbook_b07_00, R.raw.yiqi_wys_unitbook_b08_00,
                R.raw.yiqi_wys_unitbook_b09_00, R.raw.yiqi_wys_unitbook_b10_00,
                R.raw.yiqi_wys_unitbook_b11_00,

        };
        int[] c_long = { R.raw.yiqi_wys_unitbook_c00_00,
                R.raw.yiqi_wys_unitbook_c01_00, R.raw.yiqi_wys_unitbook_c02_00,
                R.raw.yiqi_wys_unitbook_c03_00, R.raw.yiqi_wys_unitbook_c04_00,
                R.raw.yiqi_wys_unitbook_c05_00, R.raw.yiqi_wys_unitbook_c06_00,
                R.raw.yiqi_wys_unitbook_c07_00, R.raw.yiqi_wys_unitbook_c08_00,
                R.raw.yiqi_wys_unitbook_c09_00, R.raw.yiqi_wys_unitbook_c10_00,
                R.raw.yiqi_wys_unitbook_c11_00,

        };
        switch (flipperIndex) {
        case 0:
            return a_long[termIndex] + unitIndex;
        case 1:
            return b_long[termIndex] + unitIndex;
        case 2:
            return c_long[termIndex] + unitIndex;
        }
        return -1;
    }

    private int getExplainId() {
        // Uses the same ID-plus-unit arithmetic for grammar resources; terms 0 to 4 have 0 in
        // place of an ID.
        int[] id_long = { 0, 0, 0, 0, 0, R.raw.yiqi_wys_grammer05_00,
                R.raw.yiqi_wys_grammer06_00, R.raw.yiqi_wys_grammer07_00,
                R.raw.yiqi_wys_grammer08_00, R.raw.yiqi_wys_grammer09_00,
                R.raw.yiqi_wys_grammer10_00, R.raw.yiqi_wys_grammer11_00, };

        return id_long[termIndex] + unitIndex;
    }

    public void stuffFlipView(ListView lv) {
        // Attaches the shared adapter and the row click handler to the given page's list.
        lv.setAdapter(listAdapter);
        initListListener(lv);
    }

    public void initListListener(ListView lv) {
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {

                // Parsing adds one cue per row, so timeList and the rows have equal length and
                // position is valid for both.
                sendClickPlayerMessage(timeList.get(position));
            }
        });
    }

    public void gotoPractice() {
        // Pauses before leaving. Practice gets termIndex plus termAddValue, while explain gets the
        // plain termIndex.
        sendPauseMessage();
        Bundle bundle = new Bundle();
        bundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex + termAddValue);
        bundle.putInt(Constant.EXTRA_UNIT_INDEX, unitIndex);
        gotoActivity(bundle, PracticeActivity.class, false);
    }

    public void gotoExplainShow() {
        sendPauseMessage();
        Bundle data = new Bundle();
        data.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
        data.putInt(Constant.EXTRA_UNIT_INDEX, unitIndex);
        data.putString(Constant.EXTRA_UNIT_NAME, unitName);
        // Passes the grammar raw resource ID from getExplainId along with the unit extras.
        data.putInt(Constant.EXTRA_EXPLAIN_RAW_ID, getExplainId());
        gotoActivity(data, ExplainTabActivity.class, false);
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
        case R.id.play_set:
            showPopupWindow();
            break;
        case R.id.play_playorpause:
            // The tag matches the icon: TAG_BTN_PLAY means playback is stopped, so the press
            // plays.
            String tag = operateBtn.getTag().toString();
            if (tag.equals(TAG_BTN_PLAY)) {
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
        case R.id.play_books_topmenu_tv01:
            // Tab presses never autoplay; checkTipDialog shows its hint the first time only.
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

    // 点击事件提示
    private void checkTipDialog() {
        // Shows the hint only while the preference is true, then saves false, so it appears once.
        boolean controlShow = PrefUtil
                .get_IS_CONTROL_CHANGE_CLICK_SHOW(YiqiWysPlayerBooksActivity.this);
        if (controlShow) {
            this.showTipDialog(
                    YiqiWysPlayerBooksActivity.this.getResources().getString(
                            R.string.control_change_tip_click), "我知道了");
            PrefUtil.save_IS_CONTROL_CHANGE_CLICK_SHOW(this, false);
        }
    }

    public void changeTopMenuBg(int index) {
        // Sets every tab transparent, in the normal color and with its underline hidden, then
        // gives index the selected color and a visible underline; index must be 0 to 2.
        for (int i = 0; i < topMenuTvArray.length; i++) {
            topMenuTvArray[i]
                    .setBackgroundColor(getResources().getColor(R.color.transparent));
            topMenuTvArray[i].setTextColor(tabNormalTextColor);
            topMenuSelectIvArray[i].setVisibility(View.INVISIBLE);
        }
        topMenuTvArray[index].setTextColor(getResources().getColor(
                R.color.bottom_bar_text_color_select));
        topMenuSelectIvArray[index].setVisibility(View.VISIBLE);
    }

    /**
     * 切换listview
     * 
     * @param i
     * @param autoplay
     *            自动播放
     */
    public void toSelect(int i, boolean autoplay) {
        // Choosing the current tab does nothing, so no reload happens.
        if (flipperIndex == i)
            return;

        changeTopMenuBg(i);
        flipperIndex = i;
        // Autoplay is stored before setCurrentItem because onPageSelected reads it when the page
        // changes.
        mChangeListener.setAutoPlay(autoplay);
        playViePager.setCurrentItem(flipperIndex);
    }

    public void toPre() {

        // Stops at tab 0; moving back never autoplays.
        if (flipperIndex == 0)
            return;
        flipperIndex--;
        changeTopMenuBg(flipperIndex);
        mChangeListener.setAutoPlay(false);
        playViePager.setCurrentItem(flipperIndex);

    }

    public void toNext(boolean autoPlay) {
        // Stops at the last tab; autoPlay is handed on to the page listener.
        if (flipperIndex >= topMenuTvArray.length - 1)
            return;
        flipperIndex++;
        changeTopMenuBg(flipperIndex);
        mChangeListener.setAutoPlay(autoPlay);
        playViePager.setCurrentItem(flipperIndex);
    }

    /**
     * Serves the three prebuilt views from viewList instead of creating pages. destroyItem only
     * detaches a view, so instantiateItem can add the same view again.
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
            View view = viewList.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its view.
            return view == object;
        }

    }

    /**
     * Any selected page, from a swipe or from setCurrentItem, reloads that tab. A swipe uses
     * whatever autoplay value was last stored by toSelect, toPre or toNext.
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
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Empties the shared rows and redraws, so the old tab's rows do not show while the new
            // load runs.
            if (wordsList != null) {
                wordsList.clear();
            }

            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
            sendPauseMessage();
            // Detaches the adapter from the old page's list before mListView moves to the new
            // page's list.
            mListView.setAdapter(null);

            // flipperIndex is set before changeFlipper so that the path and the parser match the
            // new tab.
            flipperIndex = position;
            changeTopMenuBg(position);
            mListView = null;
            mListView = (ListView) viewList.get(position).findViewById(
                    R.id.play_listview_item);

            changeFlipper(autoPlay);
        }

    }

    private void showPopupWindow() {
        // Opens the settings dialog and pauses. OK applies loop mode, plays if playerFlag is true,
        // refreshes the speed label and posts message 8 to reapply font and size; cancel only
        // plays again when playerFlag is true.
        SetDialog setDialog = new SetDialog(this);
        setDialog.showPopupWindow(operateBtn);
        setDialog.setSetDialogListener(new SetDialog.SetDialogListener() {

            @Override
            public void doSetOk(boolean playerFlag, boolean loop) {
                mPlayerHandler.setLoop(loop);
                if (playerFlag) {
                    sendPlayerMessage();
                }
                speedValueTv.setText(CommonUtil
                        .getSpeedStr_listen(mContext));
                myHandler.sendEmptyMessage(8);
            }

            @Override
            public void doSetCancel(boolean playerFlag) {
                if (playerFlag) {
                    sendPlayerMessage();
                }
            }
        });
        sendPauseMessage();
    }

    public void sendClickPlayerMessage(int time) {
        // Shows the pause icon and plays from time, at the saved listening speed.
        operateShowPause();
        mPlayerHandler.clickItemPlay(time,
                PrefUtil.get_PLAY_SPEED_LISTEN(this));
    }

    public void sendPauseMessage() {
        // The icon and tag switch to play before the player is told to pause.
        operateShowPlay();
        mPlayerHandler.pause();
    }

    public void sendPlayerMessage() {
        operateShowPause();
        mPlayerHandler.play(PrefUtil.get_PLAY_SPEED_LISTEN(this));
    }

    public void sendChangeSourceMessage() {
        mPlayerHandler.changePlaySource(filePath);
    }

    public void startPlayerService() {

        // The first call initializes the player with loop mode, which is on only when PLAY_STYLE
        // is 1. Later calls only change the source.
        if (isCreate) {
            boolean loop = false;
            // 播放方式为1时循环播放
            if (PrefUtil.get_PLAY_STYLE(mContext) == 1) {
                loop = true;
            } else {
                loop = false;
            }
            mPlayerHandler.initData(filePath, loop);
        } else {
            sendChangeSourceMessage();
        }
        isCreate = false;
    }

    public void operateShowPlay() {
        // The tag and icon always change together, keeping the tag in step with what the button
        // shows.
        operateBtn.setTag(TAG_BTN_PLAY);
        operateBtn.setImageResource(R.drawable.ic_play);
    }

    public void operateShowPause() {
        operateBtn.setTag(TAG_BTN_PAUSE);
        operateBtn.setImageResource(R.drawable.ic_pause);
    }

    /**
     * 更改数据显示的字体和大小（通过界面上的设置）
     */
    public void changeFontAndSize() {
        // Index 0 and 1 load asset fonts, and any other value leaves typeface null, which gives
        // the default. getView uses the saved size for English and two less for the translation.
        int textStyleIndex = PrefUtil.get_PLAY_TEXT_FONT_STYLE(mContext);
        if (textStyleIndex == 0) {
            typeface = Typeface.createFromAsset(getAssets(), "font/segoeui.ttf");
        } else if (textStyleIndex == 1) {
            typeface = Typeface.createFromAsset(getAssets(), "font/genar.TTF");
        } else if (textStyleIndex == 2) {
            typeface = null;
        } else {
            typeface = null;
        }
        fontSize = PrefUtil.get_PLAY_TEXT_SIZE(mContext);
    }

    /**
     * 开始读取数据（如果是flipperindex==0则调用单词表的读取方法 不为0则调用读取课文的方法）
     */
    public ArrayList<String> loadData() {
        // Fills the timeList field in place and returns new rows; the background loader uses the
        // private overload with its own list.
        return loadData(timeList);
    }

    private ArrayList<String> loadData(ArrayList<Integer> times) {
        // Tab 0 holds words with phonetics; the other tabs hold text.
        if (flipperIndex == 0) {
            return loadWords(times);
        } else {
            return loadBook(times);
        }
    }

    /** 从raw目录读取数据 单词表 */
    public ArrayList<String> loadWords() {
        return loadWords(timeList);
    }

    private ArrayList<String> loadWords(ArrayList<Integer> timeList) {
        // Reads lines in pairs: an even line (0, 2, ...) holds a time tag and English, sometimes
        // followed by a bracketed phonetic, and the next odd line holds the translation. Each pair
        // becomes one "English_____translation" row and one cue in timeList.
        ArrayList<String> wordsList = new ArrayList<String>();
        if (timeList != null) {
            // timeList is the list passed in and is refilled here. The row list
            // is local and reaches the UI only through message 100.
            timeList.clear();
        }
        // Reads the tab's raw resource, passes it through QueryTestActivity.jiemi and reads the
        // returned bytes as UTF-8 text.
        InputStream is = this.getResources().openRawResource(getRawId());
        QueryTestActivity queryTestActivity = new QueryTestActivity("aaa");
        byte[] bb = queryTestActivity.jiemi(is, this);
        ByteArrayInputStream bis = new ByteArrayInputStream(bb);
        InputStreamReader in = null;
        // UTF-8 is a charset every Java platform must support, so this catch is not reached in
        // practice.
        try {
            in = new InputStreamReader(bis, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BufferedReader br = new BufferedReader(in);
        String line;
        int linesize = 0;
        String time;
        // When earlier loads already collected phonetics, none are added, and the list keeps the
        // first load's entries.
        boolean have = (wordsYinbiaoList.size() > 0);
        try {
            StringBuffer english = new StringBuffer();
            while ((line = br.readLine()) != null) {
                if (linesize % 2 == 0) {
                    Log.v("info", line);
                    int index = line.indexOf("[");
                    int index_1 = line.indexOf("]");
                    int last_index = line.lastIndexOf("[");
                    int last_index_1 = line.lastIndexOf("]");
                    // A line with one bracket pair has no phonetic. "[00:01.20]cat" gives cue
                    // "00:01.20" and text "cat", and an empty phonetic is stored.
                    if (last_index == index) {
                        time = line.substring(index + 1, index_1);
                        String content = line.substring(index_1 + 1);

                        timeList.add(timeToMsec(time));
                        english.append(content);
                        if (!have) {
                            wordsYinbiaoList.add("");
                        }

                    } else {
                        // With two pairs, the text runs from the first "]" to the last "[" and the
                        // phonetic keeps its brackets: "[00:01.20]cat [kæt]" gives text "cat " and
                        // phonetic "[kæt]".
                        time = line.substring(index + 1, index_1);
                        String content = line.substring(index_1 + 1,
                                last_index);
                        timeList.add(timeToMsec(time));
                        english.append(content);
                        if (!have) {// 音标列表还没有填充时，将音标放到一个数组
                            String yinbiao = line.substring(last_index,
                                    last_index_1 + 1);
                            wordsYinbiaoList.add(yinbiao);
                        }
                    }
                } else {

                    // The odd line completes the row, and the buffer is renewed for the next pair.
                    english.append("_____").append(line);
                    wordsList.add(english.toString());
                    english = new StringBuffer();
                }
                linesize++;
            }
            // 单词表有的有中文翻译，有的没有。所以这里要进行判断。
            if (linesize % 2 == 1) {
                // An odd line count means the last timed line had no translation. It is still
                // added with a single space as its translation, so rows and cues stay equal in
                // number.
                english.append("_____").append(" ");
                wordsList.add(english.toString());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            br.close();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return wordsList;
    }

    /** 从raw目录读取数据 课文 */
    public ArrayList<String> loadBook() {
        return loadBook(timeList);
    }

    private ArrayList<String> loadBook(ArrayList<Integer> timeList) {
        // Uses the same pairing as loadWords but with no phonetics. An even line without a time
        // tag is kept whole and gets cue "00:00.00", which timeToMsec turns into -400.
        ArrayList<String> wordsList = new ArrayList<String>();
        if (timeList != null) {
            timeList.clear();
        }
        InputStream is = this.getResources().openRawResource(getRawId());
        QueryTestActivity queryTestActivity = new QueryTestActivity("aaa");
        byte[] bb = queryTestActivity.jiemi(is, this);
        ByteArrayInputStream bis = new ByteArrayInputStream(bb);
        InputStreamReader in = null;
        try {
            in = new InputStreamReader(bis, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BufferedReader br = new BufferedReader(in);
        String line;
        int linesize = 0;
        String time;
        try {
            StringBuffer english = new StringBuffer();
            while ((line = br.readLine()) != null) {
                if (linesize % 2 == 0) {
                    int index = line.indexOf("[");
                    int index_1 = line.indexOf("]");
                    if (index != -1 && index_1 != -1) {
                        time = line.substring(index + 1, index_1);
                        String content = line.substring(index_1 + 1);
                        line = content;
                    } else {
                        time = "00:00.00";
                    }
                    timeList.add(timeToMsec(time));
                    english.append(line);

                } else {
                    english.append("_____").append(line);
                    wordsList.add(english.toString());
                    english = new StringBuffer();
                }
                linesize++;
            }
            if (linesize % 2 == 1) {
                english.append("_____").append(" ");
                wordsList.add(english.toString());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            br.close();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return wordsList;
    }

    public int timeToMsec(String time) {
        // Parses "mm:ss.xx" with the digits after the dot counted as hundredths, then subtracts
        // 400 ms. "01:02.50" gives 60000 + 2000 + 500 - 400 = 62100. A string without ":" or "."
        // makes substring throw.
        int index_1 = time.indexOf(":");
        int index_2 = time.indexOf(".");

        int minutes = Integer.valueOf(time.substring(0, index_1));
        int seconds = Integer.valueOf(time.substring(index_1 + 1, index_2));
        int msec = Integer.valueOf(time.substring(index_2 + 1));

        int time_msec = minutes * 60 * 1000 + seconds * 1000 + msec * 10 - 400;

        return time_msec;
    }

    // 解密
    public String removeSecret(String text) {
        // Lowers each character's code by one, so "b" becomes "a" and "1" becomes "0".
        StringBuffer s = new StringBuffer();
        char[] txt = text.toCharArray();
        for (int i = 0; i < txt.length; i++) {
            s.append("" + (char) (txt[i] - 1));
        }
        return s.toString();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // 最后销毁播放器释放资源
        if (mPlayerHandler != null) {
            mPlayerHandler.destory();
        }

        // Undoes both registrations made in initView before super.onDestroy.
        if (phoneListener != null) {
            TelephonyManager tm = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
            tm.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        }

        if (erjiReceiver != null) {
            this.unregisterReceiver(erjiReceiver);
        }

        super.onDestroy();
    }

    /**************************** PLAYER CONTROLLER ********************************/

    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 100 installs a finished load, 200 replaces the rows with msg.obj, 201
            // carries the play position in ms as an Integer, 202 handles the end of playback, and
            // 8 reapplies the font settings.
            switch (msg.what) {
            case 100:
                // The progress dialog closes and doChange runs for every load result, including
                // outdated ones dropped just below.
                stopProgressDialog();
                doChange();
                Bundle bundle = msg.getData();
                if (bundle.getInt("generation") != loadGeneration) {
                    break;
                }
                timeList = bundle.getIntegerArrayList("timelist");
                if (timeList.size() > 0) {
                    // The bar's maximum is the last cue time, so the bar ends where the last row
                    // starts.
                    progressbar.setMax(timeList.get(timeList.size() - 1));
                    // 第一次读取的时候，将进度条设为0
                    progressbar.setProgress(0);
                }
                wordsList = bundle.getStringArrayList("datalist");
                autoPlayBook = bundle.getBoolean("autoplay");
                mListView.setDivider(lineDrawable);
                mListView.setDividerHeight(1);

                // The adapter is attached again each time because onPageSelected detached it from
                // the list.
                stuffFlipView(mListView);
                listAdapter.notifyDataSetChanged();
                if (autoPlayBook) {// 如果是自动播放的，就可以播放
                    sendPlayerMessage();
                } else {// 如果不是自动播放的，就发播放按钮
                    operateShowPlay();
                }

                // 首次打开播放界面给予提示
                boolean isFirst = PrefUtil.get_IS_FIRST_OPEN_PLAY_BOOK_X_RJB(mContext);
                if (isFirst) {
                    showTipDialog(getResources().getString(R.string.book_word_show_tip),
                            "我知道了");
                    PrefUtil.save_IS_FIRST_OPEN_PLAY_BOOK_X_RJB(mContext, false);
                }
                break;
            case 200:
                if (wordsList.size() > 0) {
                    wordsList.clear();
                }
                if (msg.obj != null) {
                    wordsList = (ArrayList<String>) msg.obj;
                }
                listAdapter.notifyDataSetChanged();
                break;
            case 201:
                // Row i matches when the position is 0 to 1000 ms past its cue. Every row is
                // checked and the last match wins: with cues 1000 and 1800 at position 2000, both
                // match and row 1 is highlighted.
                int currentPosition = (Integer) msg.obj;
                progressbar.setProgress(currentPosition);

                for (int i = 0; i < timeList.size(); i++) {// 进度条一有变化，就知道它现在在哪一个单词上面了然后就知道它是谁的翻译了
                    int time = currentPosition - timeList.get(i);
                    if (time >= 0 && time <= 1000) {
                        curPlayIndex = i;
                        listAdapter.notifyDataSetChanged();

                        // 当滚到第一条的时候在小屏幕上面会有点中文看不到
                        if (curPlayIndex == 0) {
                            mListView.setSelection(0);
                        }
                        // 播放到前两句时重置定时停止标记
                        if (curPlayIndex < 2) {
                            isTimeRemark = true;
                        }
                        // 当滚到最后一条可见的时候也会有一点看不见
                        if (mListView != null && curPlayIndex == mListView
                                .getLastVisiblePosition()) {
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

                        // 定时停止
                        if (isTimeRemark) {
                            if (curPlayIndex == listAdapter.getCount() - 1) {
                                isTimeRemark = false;
                                int timingTime = PrefUtil
                                        .get_PLAY_STOP_TIME(mContext);
                                if (timingTime != -1 && timeList.size() > 0) {
                                    timeClock = timeClock
                                            + timeList.get(timeList.size() - 1)
                                            + 10000;// 10秒为间隔时间
                                    if (timeClock >= timingTime * 60 * 1000) {
                                        operateShowPlay();
                                        sendPauseMessage();
                                        showToast("定时停止");
                                        timeClock = 0;
                                        // Leaves handleMessage at once, so the remaining rows are
                                        // not checked.
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
                break;
            case 202:
                int playerStyle = PrefUtil.get_PLAY_STYLE(mContext);
                // 播放方式为0时不循环，播放结束显示播放按钮
                if (playerStyle == 0) {
                    operateShowPlay();
                }
                break;
            case 8:
                // Posted after settings OK; rereads font and size and redraws the rows.
                changeFontAndSize();
                listAdapter.notifyDataSetChanged();
                break;
            default:
                break;
            }
        }
    };

    public String formatShowText(String text) {
        // Returns the text unchanged.
        return text;
    }

    /**
     * Reads wordsList, curPlayIndex, showStyleValue and the colors straight from the activity, so
     * changes to them show after notifyDataSetChanged.
     */
    class WordsListAdapter extends BaseAdapter {
        public int getCount() {
            if (wordsList == null)
                return 0;
            return wordsList.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View currentView = null;
            // Row views are reused; the holder in the view's tag keeps the two TextViews, found
            // only when the view is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                currentView = getLayoutInflater().inflate(R.layout.item_play_book_old, parent, false);
                currentView.setTag(holder);
                holder.textview_en = (TextView) currentView.findViewById(R.id.item_textview_english);
                holder.textview_ch = (TextView) currentView.findViewById(R.id.item_textview_chinese);

            } else {
                currentView = convertView;
                holder = (ViewHolder) currentView.getTag();
            }

            // Font and colors are set on every bind, because a reused view may still carry another
            // row's highlight.
            holder.textview_en.setTypeface(typeface);
            holder.textview_en.setTextSize(fontSize);
            holder.textview_ch.setTypeface(typeface);
            holder.textview_ch.setTextSize(fontSize-2);

            if (position == curPlayIndex) {
                holder.textview_en.setTextColor(selectTextColor);
                holder.textview_ch.setTextColor(selectTextColor);
            } else {

                holder.textview_en.setTextColor(normalTextColor);
                holder.textview_ch.setTextColor(explainTextColor);
            }
            String textRes = wordsList.get(position);

            holder.textview_en.setVisibility(View.GONE);
            holder.textview_ch.setVisibility(View.GONE);
            // Every parsed row holds the marker, and the translation starts 5 characters after it,
            // the marker's length.
            int index_int = textRes.indexOf("_____");
            String inglish = textRes.substring(0, index_int);
            String chinese = textRes.substring(index_int + 5);
            // Word rows get their phonetic by position, so wordsYinbiaoList needs at least as many
            // entries as there are rows.
            if (flipperIndex == 0) {// 因为单词的显示需要把音标显示出来
                inglish = inglish + " " + wordsYinbiaoList.get(position);
            }

            holder.textview_en.setVisibility(View.VISIBLE);
            holder.textview_ch.setVisibility(View.VISIBLE);

            if (showStyleValue == 0) {// 中英双语均显示
                holder.textview_en.setVisibility(View.VISIBLE);
                holder.textview_en.setText(inglish);
                holder.textview_ch.setVisibility(View.VISIBLE);
                holder.textview_ch.setText(chinese);
            } else if (showStyleValue == 1) {// 英文
                holder.textview_en.setVisibility(View.VISIBLE);
                holder.textview_en.setText(inglish);
                holder.textview_ch.setVisibility(View.GONE);
            } else if (showStyleValue == 2) {// 中文
                holder.textview_en.setVisibility(View.GONE);
                holder.textview_ch.setVisibility(View.VISIBLE);
                holder.textview_ch.setText(chinese);
            }

            return currentView;
        }
    }

    /**
     * Holds a row's two TextViews in the row view's tag.
     */
    static class ViewHolder {
        TextView textview_ch;
        TextView textview_en;
    }

    private class PhoneListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Only ringing pauses; answering or hanging up does nothing, so playback does not
            // resume by itself.
            switch (state) {
            case TelephonyManager.CALL_STATE_RINGING: // 响铃的状态
                sendPauseMessage();
                break;
            case TelephonyManager.CALL_STATE_IDLE: // 挂断的是状态

                break;
            case TelephonyManager.CALL_STATE_OFFHOOK: // 接听的状态

                break;
            }
        }
    }

    /**
     * 注册耳机广播事件
     */
    private void registerErjiReceiver() {
        // ACTION_AUDIO_BECOMING_NOISY is sent when audio is about to move from headphones to the
        // speaker, for example on unplugging.
        IntentFilter filter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        registerReceiver(erjiReceiver, filter);
    }

    /**
     * 耳机拔出时暂停播放
     */
    private BroadcastReceiver erjiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Pauses and shows the play icon; other actions are ignored.
            String action = intent.getAction();
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
                sendPauseMessage();
            }
        }
    };

    /**
     * Called from initView; its body is empty.
     */
    private void checkBtnShowOrHidd() {
    }

    public void doChange() {
    }

    public void gotoNewword() {

    }
}
