/*
 * Keeps the app's small persistent settings, flags, counters and account fields in one private
 * SharedPreferences file, reached through static getter and saver pairs. Each method first calls
 * getInstance, which opens the file once and caches it in the shared static preferences field, so
 * a caller only needs to pass any Context. Getters return a fixed default when a key has never
 * been written, and savers write a single key with commit. Two getters turn a stored index into a
 * display value (text size and playback speed), and two pairs build a per-book key from a book id.
 */
package com.privetia.englishprimary.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 偏好设置管理工具类。
 */
public class PrefUtil {
	// 偏好设置文件名称。
	private static String PREF = "pref";

    /**
     * Shared handle to the file named by PREF. It stays null until getInstance has run, so code
     * that reads this public field directly must call getInstance first. The string value of each
     * key constant below, not the field name, identifies the stored entry. If a value is changed,
     * data saved under the old string is no longer read, and the getter returns its default as on
     * a fresh install.
     */
    public static SharedPreferences preferences;

    // 是否显示隐私声明
    public static String IS_SHOW_YINSI_SHENGMING = "show_yinsi_shengming02";
    // 账号积分
    private static String POINTS = "points";
    // 用户的手机号码
    private static String PHONE = "phone";
    // 密码
    private static String PASSWORD = "password";
    /**
     * Read back as null by getUsername until saveUsername has stored a value.
     */
    private static String USERNAME = "username";
    /**
     * Read by getUUID and written by saveUUID. It is null until first saved, so the caller decides
     * when to create and store one.
     */
    private static String UDID = "udid"; //唯一标识
    public static String ROOT_PATH = "root_path";
    /**
     * Stored as an int, and get_BOOK_VERSION returns 0 when nothing has been saved yet.
     */
    public static String BOOK_VERSION = "book_version";
    public static String MORE_MOVE_NEW = "move_new";
    public static String PRACTICE_OPERATE = "practice_operate";
    //是否是第一次使用
    public static String IS_FIRST_USE = "is_first_use_app";
    //夜间模式
    public static String IS_NIGHT = "night_day";
    public static String IDIOM_HISTORY = "idiom_history";
    /**
     * Holds an index from 0 to 3, not a point size. get_PLAY_TEXT_SIZE converts the index, while
     * save_PLAY_TEXT_SIZE stores the raw index.
     */
    public static String PLAY_TEXT_SIZE = "textsize";
    public static String PLAY_TEXT_FONT_STYLE = "textFontStyle";
    public static String PLAY_STYLE = "playStyle";
    /**
     * Read with a default of -1, so a caller can tell "never set" apart from any stored time of 0
     * or more.
     */
    public static String PLAY_STOP_TIME = "playStopTime";
    public static String SHOW_STYLE_WORD="show_style_word";
    /**
     * These two keys differ only in their numeric suffix, so they are separate entries.
     * get_IS_FIRST_START_APP_PRE reads this one, and the get/save pair for IS_FIRST_START_APP uses
     * the other.
     */
    public static String IS_FIRST_START_APP_PRE="start_app09";
    public static String IS_FIRST_START_APP="start_app10";
    public static String IS_CLICK_YINBIAO="click_yinbiao01";
    public static String IS_SHOW_BOTTOM_NEW="bottom_new_kao05";
    public static String IS_SHOW_NEW_SHOWSTYLE_TIP_IV="show_new_showstyle_tip";
    //对应属性，设置处的新图
    public static String IS_SHOW_SET_NEW_POINT="set_new_2_2";
    /**
     * Each book type has its own first-open key. Saving false for one type leaves the others at
     * their default of true.
     */
    public static String IS_FIRST_OPEN_PLAY_BOOK_X_RJB="firstopenplay_xrjb";//小人教书
    public static String IS_FIRST_OPEN_YINBIAO_PLAY="yinbiao_player";//音标播放
    public static String IS_FIRST_OPEN_PLAY_BOOK_C_RJB="firstopenplay_crjb";//初人教书
    public static String IS_FIRST_OPEN_PLAY_BOOK_C_WYS="firstopenplay_cwys";//初外研社
    public static String IS_FIRST_OPEN_PLAY_BOOK_LISTEN="firstopenplay_listen";//听力
    public static String IS_FIRST_OPEN_PLAY_BOOK_OTHER="firstopenplay_other";//其他
    //对应属性，设置页播放速度
    public static String PLAY_SPEED_LISTEN="speed_listen";//0：0.6倍，1：0.8倍，2标准，3：1.3倍
    //是否第一次显示移除新词提示
    public static String IS_SHOW_REMOVE_NEW_WORD_TIP="isShowRemoveWordTip";

    /**
     * An int counter read with default 0. The saver overwrites it with whatever value is passed.
     */
    public static String POINT_SPEND_FAILED="pointsSpendFailed";
    public static String UNIQUE_STR="unique_str";//客户端标识
    /**
     * The three payment-failure keys are saved by separate methods, each with its own commit. They
     * are not written together as one unit, so a reader can see one of them updated before the
     * others.
     */
    public static String PAY_FAILED_CHANNEL="failedChannel";
    public static String PAY_FAILED_ORDERNUMBER="failedOrderNumber";
    public static String PAY_FAILED_MONEY="failedMoney";
    public static String IS_SHOW_CHANGE_VERSION="versionChange";
    public static String IS_PUSH_ALIAN_SETED="pushAlian";
    /**
     * The getter returns a built-in default address string until a value is saved. After that, the
     * saved string is returned as-is.
     */
    public static String URL_IP_USE="url_ip_use08";//用于切换服务器ip
    public static String VERSION_CHANGE_CLICK="version_change_click";
    public static String IS_SHOW_NEW_VERSION_TIP_IV="showVersionNewIv02";
    public static String IS_SHOW_NEW_KETANGBANG="ketangbang";
    /**
     * An int read with default 2 rather than 0.
     */
    public static String PREF_LISTEN_WRITE_JIANGE="listen_write_jian_ge";
    public static String IS_SHOW_ERROR_AUTO_ADD_TIP="showErrorAddTip";
    public static String IS_CONTROL_CHANGE_CLICK_SHOW="control_show_tip";
    //记录上次退出的页面
    public static String LAST_EXIT_PAGE_INDEX="last_page_index";
    //记录点击了反馈
    public static String IS_CLICK_FEEDBACK_DIALOG="isclick_feedback";
    //记录退出对话框的月份
    public static String CLICK_EXIT_DIALOG_MONTH="click_exit_dialog";
    //单句循环提示
    public static String IS_SHOW_DANJU_XUNHUAN_TIP="danju_xunhuan_tip";
    public static String IS_SHOW_HIDDEN_EXPLAIN_TIP="is_show_hidden_explain";
    public static String PREF_LISTEN_WRITE_HIDDEN="listen_write_hidden";
    public static String SRT_SHOW="srt_show";//听说文字显示方式
    public static String IS_SHOW_EXPLAIN="showExplain";//显示词语讲解
    //下载次数
    public static String DOWNLOAD_COUNT_BOOK_RJB="downloadcount_word_book";
    public static String DOWNLOAD_COUNT_BOOK_EXAM="downloadcount_exam";
    public static String DOWNLOAD_COUNT_BOOK_VIDEO="downloadcount_video";

    /**
     * 初始化偏好文件。
     * @param context 上下文
     */
    public static void getInstance(Context context){
        if (preferences == null){
            preferences = context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
        }
    }


    public static String get_ROOT_PATH(Context context) {
        getInstance(context);
        // Returns null until save_ROOT_PATH has run, so callers must handle a missing path.
        return preferences.getString(ROOT_PATH, null);
    }

    public static void save_ROOT_PATH(Context context, String str) {
        getInstance(context);
        // commit writes the edit to storage before returning, so the value is on disk when the
        // method ends. The boolean that commit returns is not used.
        preferences.edit().putString(ROOT_PATH, str).commit();
    }

    public static int get_BOOK_VERSION(Context context) {
        getInstance(context);
        return preferences.getInt(BOOK_VERSION, 0);
    }

    public static void save_BOOK_VERSION(Context context, int str) {
        getInstance(context);
        // A key must be read with the same type it was written with. For example, calling getInt
        // on a key saved through putBoolean throws ClassCastException, so a key constant must not
        // be reused with a different type.
        preferences.edit().putInt(BOOK_VERSION, str).commit();
    }

    public static boolean get_IS_FIRST_USE(Context context) {
        getInstance(context);
        // The default is true, so a fresh install counts as first use until false is saved.
        return preferences.getBoolean(IS_FIRST_USE, true);
    }

    public static void save_IS_FIRST_USE(Context context, boolean str) {
        getInstance(context);
        preferences.edit().putBoolean(IS_FIRST_USE, str).commit();
    }



    public static int get_DOWNLOAD_COUNT_BOOK_RJB(Context context) {
        getInstance(context);
        return preferences.getInt(DOWNLOAD_COUNT_BOOK_RJB, 0);
    }

    public static void save_DOWNLOAD_COUNT_BOOK_RJB(Context context, int str) {
        getInstance(context);
        preferences.edit().putInt(DOWNLOAD_COUNT_BOOK_RJB, str).commit();
    }

    public static int get_DOWNLOAD_COUNT_BOOK_EXAM(Context context) {
        getInstance(context);
        return preferences.getInt(DOWNLOAD_COUNT_BOOK_EXAM, 0);
    }

    public static void save_DOWNLOAD_COUNT_BOOK_EXAM(Context context, int str) {
        getInstance(context);
        preferences.edit().putInt(DOWNLOAD_COUNT_BOOK_EXAM, str).commit();
    }

    public static int get_DOWNLOAD_COUNT_BOOK_VIDEO(Context context) {
        getInstance(context);
        return preferences.getInt(DOWNLOAD_COUNT_BOOK_VIDEO, 0);
    }

    public static void save_DOWNLOAD_COUNT_BOOK_VIDEO(Context context, int str) {
        getInstance(context);
        preferences.edit().putInt(DOWNLOAD_COUNT_BOOK_VIDEO, str).commit();
    }


    public static String get_URL_IP_USE(Context context) {
        // CommonUtil.isAble is called before the read, and any value it returns is ignored here.
        CommonUtil.isAble(context);
        getInstance(context);
        return preferences.getString(URL_IP_USE, "http://203.0.113.10:8080");
    }

    public static void save_URL_IP_USE(Context context, String str) {
        getInstance(context);
        preferences.edit().putString(URL_IP_USE, str).commit();
    }



    public static boolean get_IS_NIGHT(Context context) {
        getInstance(context);
        // The default is false, so night mode is off until true is saved.
        return preferences.getBoolean(IS_NIGHT, false);
    }

    public static void save_IS_NIGHT(Context context, boolean str) {
        getInstance(context);
        preferences.edit().putBoolean(IS_NIGHT, str).commit();
    }
    public static String get_IDIOM_HISTORY(Context context) {
        getInstance(context);
        // The whole history is kept as one string, null until saved. Any splitting or joining of
        // entries happens outside this method.
        return preferences.getString(IDIOM_HISTORY, null);
    }

    public static void save_IDIOM_HISTORY(Context context, String str) {
        getInstance(context);
        preferences.edit().putString(IDIOM_HISTORY, str).commit();
    }

    public static int get_PLAY_TEXT_SIZE(Context context) {
        getInstance(context);
        // The stored value is an index with default 1, so an unset preference yields 16. The
        // branches map 0→14, 1→16, 2→18, 3→21. Any other value also yields 16: for example, a
        // stored 21 falls to the else branch and returns 16, not 21.
        int size=preferences.getInt(PLAY_TEXT_SIZE, 1);
        if(size==0){
            return 14;
        }else if(size==1){
            return 16;
        }else if(size==2){
            return 18;
        }else if(size==3){
            return 21;
        }else{
            return 16;
        }
    }


    public static boolean get_IS_SHOW_YINSI_SHENGMING(Context context) {
        getInstance(context);
        // The default is true, so the notice counts as still to be shown until false is saved.
        return preferences.getBoolean(IS_SHOW_YINSI_SHENGMING, true);
    }

    public static void save_IS_SHOW_YINSI_SHENGMING(Context context, boolean str) {
        getInstance(context);
        preferences.edit().putBoolean(IS_SHOW_YINSI_SHENGMING, str).commit();
    }


    public static void save_PLAY_TEXT_SIZE(Context context, int str) {
        getInstance(context);
        // Save the index 0 to 3, not the size that get_PLAY_TEXT_SIZE returns. Saving 18 would
        // make the getter return 16, because 18 is not a valid index.
        preferences.edit().putInt(PLAY_TEXT_SIZE, str).commit();
    }
    public static int get_PLAY_TEXT_FONT_STYLE(Context context) {
        getInstance(context);
        // The stored int is returned unchanged with default 0; no mapping is applied here, unlike
        // the text-size getter.
        int size=preferences.getInt(PLAY_TEXT_FONT_STYLE, 0);
        return size;
    }

    public static void save_PLAY_TEXT_FONT_STYLE(Context context, int str) {
        getInstance(context);
        preferences.edit().putInt(PLAY_TEXT_FONT_STYLE, str).commit();
    }
    public static int get_PLAY_STYLE(Context context) {
        getInstance(context);
        // Returned unchanged, defaulting to 0 when unset.
        int size=preferences.getInt(PLAY_STYLE, 0);
        return size;
    }

    public static void save_PLAY_STYLE(Context context, int str) {
        getInstance(context);
        preferences.edit().putInt(PLAY_STYLE, str).commit();
    }

    public static int get_PLAY_STOP_TIME(Context context) {
        getInstance(context);
        int size=preferences.getInt(PLAY_STOP_TIME, -1);
        return size;
    }

    public static void save_PLAY_STOP_TIME(Context context, int str) {
        getInstance(context);
        preferences.edit().putInt(PLAY_STOP_TIME, str).commit();
    }
    public static int get_SHOW_STYLE_WORD(Context context) {
        getInstance(context);
        // Returned unchanged, defaulting to 0 when unset.
        int size=preferences.getInt(SHOW_STYLE_WORD, 0);
        return size;
    }

    public static void save_SHOW_STYLE_WORD(Context context, int str) {
        getInstance(context);
        preferences.edit().putInt(SHOW_STYLE_WORD, str).commit();
    }

    public static boolean get_IS_SHOW_BOTTOM_NEW(Context context) {
        getInstance(context);
        // Like most flags here it defaults to true and turns false only after its saver stores
        // false.
        return preferences.getBoolean(IS_SHOW_BOTTOM_NEW, true);
    }

    public static void save_IS_SHOW_BOTTOM_NEW(Context context, boolean str) {
        getInstance(context);
        preferences.edit().putBoolean(IS_SHOW_BOTTOM_NEW, str).commit();
    }
    public static boolean get_IS_SHOW_NEW_SHOWSTYLE_TIP_IV(Context context) {
        getInstance(context);
        return preferences.getBoolean(IS_SHOW_NEW_SHOWSTYLE_TIP_IV, true);
    }

    public static void save_IS_SHOW_NEW_SHOWSTYLE_TIP_IV(Context context, boolean str) {
        getInstance(context);
        preferences.edit().putBoolean(IS_SHOW_NEW_SHOWSTYLE_TIP_IV, str).commit();
    }


    public static boolean get_IS_CLICK_YINBIAO(Context context) {
        getInstance(context);
        // Defaults to true until save_IS_CLICK_YINBIAO stores another value.
        return preferences.getBoolean(IS_CLICK_YINBIAO, true);
    }

    public static void save_IS_CLICK_YINBIAO(Context context, boolean str) {
        getInstance(context);
        preferences.edit().putBoolean(IS_CLICK_YINBIAO, str).commit();
    }


    public static boolean get_IS_FIRST_START_APP(Context context) {
        getInstance(context);
        // Reads the key with suffix 10. A device that only ever wrote the suffix-09 key still gets
        // true here.
        return preferences.getBoolean(IS_FIRST_START_APP, true);
    }

    public static void save_IS_FIRST_START_APP(Context context, boolean str) {
        getInstance(context);
        preferences.edit().putBoolean(IS_FIRST_START_APP, str).commit();
    }

    public static boolean  get_IS_FIRST_START_APP_PRE(Context context) {
        getInstance(context);
        // Reads the suffix-09 key, which is separate from the one read by get_IS_FIRST_START_APP,
        // and defaults to true.
        return preferences.getBoolean(IS_FIRST_START_APP_PRE, true);
    }

    public static boolean  get_IS_SHOW_SET_NEW_POINT(Context context) {
        getInstance(context);
        // Defaults to true until false is saved.
        return preferences.getBoolean(IS_SHOW_SET_NEW_POINT, true);
    }

    public static void save_IS_SHOW_SET_NEW_POINT(Context context, boolean str) {
        getInstance(context);
        preferences.edit().putBoolean(IS_SHOW_SET_NEW_POINT, str).commit();
    }

    public static boolean  get_IS_FIRST_OPEN_PLAY_BOOK_X_RJB(Context context) {
        getInstance(context);
        // Defaults to true. Each sibling book-type getter reads its own key with the same default.
        return preferences.getBoolean(IS_FIRST_OPEN_PLAY_BOOK_X_RJB, true);
    }

    public static void save_IS_FIRST_OPEN_PLAY_BOOK_X_RJB(Context context, boolean str) {
        getInstance(context);
        preferences.edit().putBoolean(IS_FIRST_OPEN_PLAY_BOOK_X_RJB, str).commit();
    }

    public static boolean  get_IS_FIRST_OPEN_YINBIAO_PLAY(Context context) {
        getInstance(context);
        return preferences.getBoolean(IS_FIRST_OPEN_YINBIAO_PLAY, true);
    }

    public static void save_IS_FIRST_OPEN_YINBIAO_PLAY(Context context, boolean str) {
        getInstance(context);
        preferences.edit().putBoolean(IS_FIRST_OPEN_YINBIAO_PLAY, str).commit();
    }

    public static boolean  get_IS_FIRST_OPEN_PLAY_BOOK_C_RJB(Context context) {
        getInstance(context);
        return preferences.getBoolean(IS_FIRST_OPEN_PLAY_BOOK_C_RJB, true);
    }

    public static void save_IS_FIRST_OPEN_PLAY_BOOK_C_RJB(Context context, boolean str) {
        getInstance(context);
        preferences.edit().putBoolean(IS_FIRST_OPEN_PLAY_BOOK_C_RJB, str).commit();
    }

    public static boolean  get_IS_FIRST_OPEN_PLAY_BOOK_C_WYS(Context context) {
        getInstance(context);
        return preferences.getBoolean(IS_FIRST_OPEN_PLAY_BOOK_C_WYS, true);
    }

    public static void save_IS_FIRST_OPEN_PLAY_BOOK_C_WYS(Context context, boolean str) {
        getInstance(context);
        preferences.edit().putBoolean(IS_FIRST_OPEN_PLAY_BOOK_C_WYS, str).commit();
    }

    public static boolean  get_IS_FIRST_OPEN_PLAY_BOOK_LISTEN(Context context) {
        getInstance(context);
        return preferences.getBoolean(IS_FIRST_OPEN_PLAY_BOOK_LISTEN, true);
    }

    public static void save_IS_FIRST_OPEN_PLAY_BOOK_LISTEN(Context context, boolean str) {
        getInstance(context);
        preferences.edit().putBoolean(IS_FIRST_OPEN_PLAY_BOOK_LISTEN, str).commit();
    }

    public static boolean  get_IS_FIRST_OPEN_PLAY_BOOK_OTHER(Context context) {
        getInstance(context);
        return preferences.getBoolean(IS_FIRST_OPEN_PLAY_BOOK_OTHER, true);
    }

    public static void save_IS_FIRST_OPEN_PLAY_BOOK_OTHER(Context context, boolean str) {
        getInstance(context);
        preferences.edit().putBoolean(IS_FIRST_OPEN_PLAY_BOOK_OTHER, str).commit();
    }

    public static float  get_PLAY_SPEED_LISTEN(Context context) {
        getInstance(context);
       // The default index 2 maps to normal speed 1.0. The branches map 0→0.6, 1→0.8, 2→1.0,
       // 3→1.3. Any other stored value, for example 4, also returns 1.0, so the result is always
       // one of these four factors.
       int speed= preferences.getInt(PLAY_SPEED_LISTEN, 2);
        float speeds=0;
        if(speed==0){
            speeds=0.6f;
        }else if(speed==1){
            speeds=0.8f;
        }else if(speed==2){
            speeds=1.0f;
        }else if(speed==3){
            speeds=1.3f;
        }else{
            speeds=1.0f;
        }
        return speeds;
    }

    public static void save_PLAY_SPEED_LISTEN(Context context, int speed) {
        getInstance(context);
        // Stores the index 0 to 3, not the float factor. Passing 1.3 is impossible with this int
        // parameter, and passing 13 would make the getter fall back to 1.0.
        preferences.edit().putInt(PLAY_SPEED_LISTEN, speed).commit();
    }

    public static boolean get_IS_SHOW_REMOVE_NEW_WORD_TIP(Context context) {
        getInstance(context);
        // Defaults to true until false is saved.
        return preferences.getBoolean(IS_SHOW_REMOVE_NEW_WORD_TIP, true);
    }

    public static void save_IS_SHOW_REMOVE_NEW_WORD_TIP(Context context, boolean str) {
        getInstance(context);
        preferences.edit().putBoolean(IS_SHOW_REMOVE_NEW_WORD_TIP, str).commit();
    }
    /**
     * 获取唯一识别码。
     * @param context 上下文
     * @return 唯一识别码
     */
    public static String getUUID(Context context){
        getInstance(context);
        // Returns null until saveUUID has stored an id.
        return preferences.getString(UDID, null);
    }

    /**
     * 储存唯一识别码。
     * @param context 上下文
     * @param udid 唯一识别码
     */
    public static void saveUUID(Context context, String udid){
        getInstance(context);
        preferences.edit().putString(UDID, udid).commit();
    }

    /**
     * 获取用户名。
     * @param context 上下文
     * @return 用户名
     */
    public static String getUsername(Context context){
        getInstance(context);
        // Returns null when no username has been stored.
        return preferences.getString(USERNAME, null);
    }

    /**
     * 储存用户名。
     * @param context 上下文
     * @param username 用户名
     */
    public static void saveUsername(Context context, String username){
        getInstance(context);
        preferences.edit().putString(USERNAME, username).commit();
    }
    /**
     * 获取密码。
     * @param context 上下文
     * @return 密码
     */
    public static String getPassword(Context context){
        getInstance(context);
        // Returns null when no value has been stored.
        return preferences.getString(PASSWORD, null);
    }

    /**
     * 储存密码。
     * @param context 上下文
     * @param pwdStr 密码
     */
    public static void savePassword(Context context, String pwdStr){
        getInstance(context);
        preferences.edit().putString(PASSWORD, pwdStr).commit();
    }

    /**
     * 获取用户的积分。
     * @param context 上下文
     * @return 积分数
     */
    public static int getPoints(Context context){
        getInstance(context);
        // Returns 0 when no points have been stored.
        return preferences.getInt(POINTS, 0);
    }

    /**
     * 保存用户的积分
     * @param context 上下文
     * @param points 积分数
     */
    public static void savePoints(Context context, int points){
        getInstance(context);
        // Replaces the stored total with the given value rather than adding to it, so callers pass
        // the new total.
        preferences.edit().putInt(POINTS, points).commit();
    }

    /**
     * 获取用户的手机号码
     * @param context 上下文
     * @return 用户的手机号码
     */
    public static String getPhone(Context context){
        getInstance(context);
        // Returns null when no number has been stored.
        return preferences.getString(PHONE, null);
    }

    /**
     * 保存用户的手机号码
     * @param context 上下文
     * @param phoneNum 用户的手机号码
     */
    public static void savePhone(Context context, String phoneNum){
        getInstance(context);
        preferences.edit().putString(PHONE, phoneNum).commit();
    }

    public static int getListViewScrollIndex(Context context,int bookId){
        getInstance(context);
        // The key is built by appending the book id: bookId 7 gives "listScollIndex7". Each book
        // therefore keeps its own position, and an unseen book starts at index 0.
        return preferences.getInt("listScollIndex"+bookId, 0);
    }

    public static void saveListViewScrollIndex(Context context, int bookId, int index){
        getInstance(context);
        preferences.edit().putInt("listScollIndex"+bookId, index).commit();
    }

    public static int getUnitLastClickIndex(Context context,int bookId){
        getInstance(context);
        // The default is -1, not 0, so "no unit clicked yet" stays distinct from a click on the
        // unit at index 0.
        return preferences.getInt("lastUnitIndex"+bookId, -1);
    }

    public static void saveUnitLastClickIndex(Context context, int bookId, int index){
        getInstance(context);
        // Writes the same concatenated key the getter reads. For example, bookId 3 and index 5
        // store 5 under "lastUnitIndex3".
        preferences.edit().putInt("lastUnitIndex"+bookId, index).commit();
    }

    public static boolean get_MORE_MOVE_NEW(Context context) {
        getInstance(context);
        // Defaults to true until false is saved.
        return preferences.getBoolean(MORE_MOVE_NEW, true);
    }

    public static void save_MORE_MOVE_NEW(Context context, boolean str) {
        getInstance(context);
        preferences.edit().putBoolean(MORE_MOVE_NEW, str).commit();
    }
    public static boolean get_PRACTICE_OPERATE(Context context) {
        getInstance(context);
        // Defaults to true until false is saved.
        return preferences.getBoolean(PRACTICE_OPERATE, true);
    }
    public static void save_PRACTICE_OPERATE(Context context, boolean str) {
        getInstance(context);
        preferences.edit().putBoolean(PRACTICE_OPERATE, str).commit();
    }
    public static boolean get_IS_SHOW_EXPLAIN(Context context) {
        getInstance(context);
        // Defaults to true, so explanations are on until false is saved.
        return preferences.getBoolean(IS_SHOW_EXPLAIN, true);
    }
    public static void save_IS_SHOW_EXPLAIN(Context context, boolean str) {
        getInstance(context);
        preferences.edit().putBoolean(IS_SHOW_EXPLAIN, str).commit();
    }
    public static int getPOINT_SPEND_FAILED(Context context) {
        getInstance(context);
        // Returns 0 when nothing has been stored.
        return preferences.getInt(POINT_SPEND_FAILED, 0);
    }
    public static void savePOINT_SPEND_FAILED(Context context, int points) {
        getInstance(context);
        preferences.edit().putInt(POINT_SPEND_FAILED, points).commit();
    }
    public static String get_UNIQUE_STR(Context context) {
        getInstance(context);
        // Returns null until a value is saved.
        return preferences.getString(UNIQUE_STR, null);
    }
    public static void save_UNIQUE_STR(Context context, String points) {
        getInstance(context);
        preferences.edit().putString(UNIQUE_STR, points).commit();
    }
    public static String get_PAY_FAILED_CHANNEL(Context context) {
        getInstance(context);
        // Returns null when no channel has been stored.
        return preferences.getString(PAY_FAILED_CHANNEL, null);
    }
    public static void save_PAY_FAILED_CHANNEL(Context context, String points) {
        getInstance(context);
        preferences.edit().putString(PAY_FAILED_CHANNEL, points).commit();
    }
    public static String get_PAY_FAILED_ORDERNUMBER(Context context) {
        getInstance(context);
        // Returns null when no order number has been stored.
        return preferences.getString(PAY_FAILED_ORDERNUMBER, null);
    }
    public static void save_PAY_FAILED_ORDERNUMBER(Context context, String points) {
        getInstance(context);
        preferences.edit().putString(PAY_FAILED_ORDERNUMBER, points).commit();
    }
    public static int get_PAY_FAILED_MONEY(Context context) {
        getInstance(context);
        // Returns 0 when no amount has been stored.
        return preferences.getInt(PAY_FAILED_MONEY, 0);
    }
    public static void save_PAY_FAILED_MONEY(Context context, int type) {
        getInstance(context);
        preferences.edit().putInt(PAY_FAILED_MONEY, type).commit();
    }
    public static boolean get_IS_SHOW_CHANGE_VERSION(Context context) {
        getInstance(context);
        // Defaults to true until false is saved.
        return preferences.getBoolean(IS_SHOW_CHANGE_VERSION, true);
    }

    public static void save_IS_SHOW_CHANGE_VERSION(Context context, boolean str) {
        getInstance(context);
        preferences.edit().putBoolean(IS_SHOW_CHANGE_VERSION, str).commit();
    }
    public static boolean get_IS_PUSH_ALIAN_SETED(Context context) {
        getInstance(context);
        // Unlike most flags here the default is false, so this reads true only after true has been
        // saved.
        return preferences.getBoolean(IS_PUSH_ALIAN_SETED, false);
    }

    public static void save_IS_PUSH_ALIAN_SETED(Context context, boolean str) {
        getInstance(context);
        preferences.edit().putBoolean(IS_PUSH_ALIAN_SETED, str).commit();
    }
    public static boolean get_IS_SHOW_NEW_VERSION_TIP_IV(Context context) {
        getInstance(context);
        // Defaults to true until false is saved.
        return preferences.getBoolean(IS_SHOW_NEW_VERSION_TIP_IV, true);
    }

    public static void save_IS_SHOW_NEW_VERSION_TIP_IV(Context context, boolean str) {
        getInstance(context);
        preferences.edit().putBoolean(IS_SHOW_NEW_VERSION_TIP_IV, str).commit();
    }


    public static boolean get_IS_SHOW_NEW_KETANGBANG(Context context) {
        getInstance(context);
        // Defaults to true until false is saved.
        return preferences.getBoolean(IS_SHOW_NEW_KETANGBANG, true);
    }

    public static void save_IS_SHOW_NEW_KETANGBANG(Context context, boolean str) {
        getInstance(context);
        preferences.edit().putBoolean(IS_SHOW_NEW_KETANGBANG, str).commit();
    }
    public static boolean get_IS_SHOW_ERROR_AUTO_ADD_TIP(Context context) {
        getInstance(context);
        // Defaults to true until false is saved.
        return preferences.getBoolean(IS_SHOW_ERROR_AUTO_ADD_TIP, true);
    }

    public static void save_IS_SHOW_ERROR_AUTO_ADD_TIP(Context context, boolean str) {
        getInstance(context);
        preferences.edit().putBoolean(IS_SHOW_ERROR_AUTO_ADD_TIP, str).commit();
    }
    public static boolean get_IS_CONTROL_CHANGE_CLICK_SHOW(Context context) {
        getInstance(context);
        // Defaults to true until false is saved.
        return preferences.getBoolean(IS_CONTROL_CHANGE_CLICK_SHOW, true);
    }

    public static void save_IS_CONTROL_CHANGE_CLICK_SHOW(Context context, boolean str) {
        getInstance(context);
        preferences.edit().putBoolean(IS_CONTROL_CHANGE_CLICK_SHOW, str).commit();
    }

    public static int getLAST_EXIT_PAGE_INDEX(Context context) {
        getInstance(context);
        // Returns 0 when nothing has been saved, which is the same result as a stored index of 0.
        return preferences.getInt(LAST_EXIT_PAGE_INDEX, 0);
    }

    public static void saveLAST_EXIT_PAGE_INDEX(Context context, int index){
        getInstance(context);
        preferences.edit().putInt(LAST_EXIT_PAGE_INDEX, index).commit();
    }
    public static boolean get_IS_CLICK_FEEDBACK_DIALOG(Context context) {
        getInstance(context);
        // Defaults to true until false is saved.
        return preferences.getBoolean(IS_CLICK_FEEDBACK_DIALOG, true);
    }
    public static void save_IS_CLICK_FEEDBACK_DIALOG(Context context, boolean str) {
        getInstance(context);
        preferences.edit().putBoolean(IS_CLICK_FEEDBACK_DIALOG, str).commit();
    }

    public static int get_CLICK_EXIT_DIALOG_MONTH(Context context) {
        getInstance(context);
        // Returns 0 until a month value is saved, so any stored month must be non-zero to be told
        // apart from "never saved".
        return preferences.getInt(CLICK_EXIT_DIALOG_MONTH, 0);
    }
    public static void save_CLICK_EXIT_DIALOG_MONTH(Context context, int str) {
        getInstance(context);
        preferences.edit().putInt(CLICK_EXIT_DIALOG_MONTH, str).commit();
    }


    public static boolean get_IS_SHOW_DANJU_XUNHUAN_TIP(Context context) {
        getInstance(context);
        // Defaults to true until false is saved.
        return preferences.getBoolean(IS_SHOW_DANJU_XUNHUAN_TIP, true);
    }
    public static void save_IS_SHOW_DANJU_XUNHUAN_TIP(Context context, boolean str) {
        getInstance(context);
        preferences.edit().putBoolean(IS_SHOW_DANJU_XUNHUAN_TIP, str).commit();
    }


    public static boolean get_IS_SHOW_HIDDEN_EXPLAIN_TIP(Context context) {
        getInstance(context);
        // Defaults to true until false is saved.
        return preferences.getBoolean(IS_SHOW_HIDDEN_EXPLAIN_TIP, true);
    }
    /**
     * The method name ends in TIPP, but it writes the same key that get_IS_SHOW_HIDDEN_EXPLAIN_TIP
     * reads.
     */
    public static void save_IS_SHOW_HIDDEN_EXPLAIN_TIPP(Context context, boolean str) {
        getInstance(context);
        preferences.edit().putBoolean(IS_SHOW_HIDDEN_EXPLAIN_TIP, str).commit();
    }

    public static int get_PREF_LISTEN_WRITE_JIANGE(Context context) {
    getInstance(context);
    // Defaults to 2 when nothing has been saved.
    return preferences.getInt(PREF_LISTEN_WRITE_JIANGE, 2);
}
    public static void save_PREF_LISTEN_WRITE_JIANGE(Context context, int points) {
        getInstance(context);
        preferences.edit().putInt(PREF_LISTEN_WRITE_JIANGE, points).commit();
    }
    public static int get_PREF_LISTEN_WRITE_HIDDEN(Context context) {
        getInstance(context);
        // Returns 0 when nothing has been saved.
        return preferences.getInt(PREF_LISTEN_WRITE_HIDDEN, 0);
    }
    public static void save_PREF_LISTEN_WRITE_HIDDEN(Context context, int points) {
        getInstance(context);
        preferences.edit().putInt(PREF_LISTEN_WRITE_HIDDEN, points).commit();
    }
    public static int get_SRT_SHOW(Context context) {
        getInstance(context);
        // Returns 0 when no display mode has been saved.
        return preferences.getInt(SRT_SHOW, 0);
    }
    public static void save_SRT_SHOW(Context context, int points) {
        getInstance(context);
        preferences.edit().putInt(SRT_SHOW, points).commit();
    }
    public static int get_VERSION_CHANGE_CLICK(Context context) {
        getInstance(context);
        // Returns 0 when nothing has been saved. The saver replaces the stored int with the passed
        // value.
        return preferences.getInt(VERSION_CHANGE_CLICK, 0);
    }
    public static void save_VERSION_CHANGE_CLICK(Context context, int points) {
        getInstance(context);
        preferences.edit().putInt(VERSION_CHANGE_CLICK, points).commit();
    }




}
