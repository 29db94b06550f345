/*
 * Holds the app's shared constants as static fields: playback speeds and modes, point costs,
 * intent extra keys, message codes, broadcast action strings, SQLite file, table and column names,
 * network timeouts, server base URLs, font sizes and storage paths. Final fields are fixed at
 * compile time, or when the class loads in the case of ROOT_PATH. The other fields are plain
 * mutable statics, so one assignment anywhere changes the value every reader in the process sees.
 * WORDS_DIR_PATH and the STORAGE_PATH_* fields start as null and must be assigned before any code
 * builds a path from them, as DataBaseFactory and DataBaseHelper do with WORDS_DIR_PATH.
 */
package com.privetia.englishprimary.common;

import android.os.Environment;

public class Constant {
	
	public final static String APP_ID = "7";
	
	/**
	 * Four speed factors in ascending order, from 0.6f to 1.3f; PLAY_SPEED03 is the factor 1.0f,
	 * so it neither slows nor speeds playback.
	 */
	public final static float PLAY_SPEED01 = 0.6f;
	public final static float PLAY_SPEED02 = 0.8f;
	public final static float PLAY_SPEED03 = 1.0f;
	public final static float PLAY_SPEED04 = 1.3f;
	
	/**
	 * The two play modes are compared by value, so the two codes must stay distinct.
	 */
	public final static int PLAY_STYLE_LEARN = 0;
	public final static int PLAY_STYLE_LOOP = 1;
	
	/**
	 * These thresholds are not final, so any code can reassign them at runtime and every later
	 * reader gets the new value.
	 */
	public static int LARGEST_COUNT_SHOW_PAY = 4;
	public static int LARGEST_COUNT_SHOW_PAY_VIDEO = 2;
	
	
	// 积分常量 
	public static int SPEND_SINGLE_POINTS_BOOK =20;//课本每课
	public static int SPEND_SINGLE_POINTS_OTHER =10;//其它每讲
	/**
	 * Point costs are mutable statics too, and the video costs differ by series:
	 * SPEND_SINGLE_POINTS_VIDEO_RJB is 50 while SPEND_SINGLE_POINTS_VIDEO_JJB is 10.
	 */
	public static int SPEND_SINGLE_POINTS_VIDEO =10;//视频
	public static int SPEND_SINGLE_POINTS_VIDEO_RJB =50;//视频
	public static int SPEND_SINGLE_POINTS_VIDEO_JJB =10;//视频
	public static int SPEND_SINGLE_POINTS_VIDEO_GRAMMER =50;//视频
	
	/**
	 * Intent extras are matched by exact key string, so the sender and the receiving screen must
	 * both use the same constant for a value to arrive.
	 */
	public static final String EXTRA_SPEND_SINGLE ="spendSingle";

	public static final String EXTRA_TERM_ADD_VALUE ="termAddValue";
	public static final String EXTRA_TERM_TAG= "termTag";
	

	

	
	/**
	 * 播放时间常量
	 * */
	public static final int PLAY_TIME_NO = -1;
	/**
	 * The values are 10, 20 and 30, and PLAY_TIME_NO at -1 is a value that no positive time can
	 * take.
	 */
	public static final int PLAY_TIME_TWENTY = 10;
	public static final int PLAY_TIME_FORTY = 20;
	public static final int PLAY_TIME_SIXTY = 30;
	
	/**
	 * The bases are spaced at least 100 apart, starting from ZERO_TERM_X_RJB at 0. An offset added
	 * to one base stays below the next base only while the offset is smaller than the gap. For
	 * example, ZERO_TERM_X_WYS 300 plus 50 gives 350, which is still under ZERO_TERM_X_NJB at 400.
	 */
	public static final int ZERO_TERM_EXAM_WORD =100;
	
	public static final int ZERO_TERM_EXAM_LISTEN =200;
	
	public static final int ZERO_TERM_X_RJB =0;
	public static final int ZERO_TERM_X_NJB =400;
	public static final int ZERO_TERM_X_WYS =300;
	public static final int ZERO_TERM_X_YIQI_RJB =500;
	public static final int ZERO_TERM_X_YIQI_WYS =600;
	
	public static final int ZERO_TERM_X_JTB =700;
	public static final int ZERO_TERM_X_JJB =800;
	public static final int ZERO_TERM_X_HJB =900;
	
	public static final int ZERO_TERM_EXAM_TXT_CIHUI =1000;
	public static final int ZERO_TERM_EXAM_TXT_YUFA =1100;
	public static final int ZERO_TERM_EXAM_TXT_QINGJING =1200;
	public static final int ZERO_TERM_EXAM_TXT_JUZI =1200;
	public static final int ZERO_TERM_ZONG_SPEAK =1300;
	public static final int ZERO_TERM_EXAM_WORD_ZIMU =1500;
	
	public static final int ZERO_TERM_VIDEO_BOOK_JJB =5000;
	public static final int ZERO_TERM_VIDEO_BOOK_RJB =6000;
	public static final int ZERO_TERM_VIDEO_GRAMMER =6500;
	
	public static final int SECRET_INT = 0x1;
	
	/**
	 * A receiver tells these message codes apart only by their int value, so codes sent to the
	 * same receiver must differ.
	 */
	public static final int MSG_SHOW_DIALOG = 1;//显示对话框
	public static final int MSG_CHANGE_PROGRESS = 2;//改变进度条
	public static final int MSG_DOWNLOAD_FAILED = 3;
	public static final int MSG_DOWNLOAD_SUCCEED = 4;
	public static final int MSG_NO_POINTS = 5;
	public static final int MSG_CURRENT_MEDIAPLAY_LINE_INDEX = 6;
	public static final int MSG_CURRENT_PLAY_PROGRESS = 7;
	public static final int MSG_REFRESH_PLAY_LISTVIEW = 8;
	public static final int MSG_CANCEL_DIALOG = 9;
	public static final int MSG_DISPLAY_START_IMAGE = 10;//展示Servie，界面
	public static final int MSG_CHECK_DOWNLOAD_ALL_BTN_STATE = 11;// 检查按钮的状态
	public static final int MSG_DOWNLOAD_RESULT = 13;
	
	 /**
	  * These codes sit in their own ranges, 201-202 and 501, away from the 1-13 codes above.
	  */
	 public static final int MSG_MEDIA_CUR = 201;
	 public static final int MSG_MEDIA_COMPLETE = 202;
	 public static final int MSG_REGISTER_SHOW = 501;
	 
	/**
	 * Queries built from these names only work while the names match the columns stored in the
	 * bundled practice database file.
	 */
	public static final String TABLE_PRACTICE_ERROR = "error";
	public static final String TABLE_PRACTICE_EXPLAIN = "explain";
	public static final String TABLE_PRACTICE_UNIT = "unit";
	public static final String TABLE_PRACTICE_TERM = "term";
	public static final String TABLE_PRACTICE_QUESTION = "question";
	public static final String TABLE_PRACTICE_OPTION1 = "option1";
	public static final String TABLE_PRACTICE_OPTION2 = "option2";
	public static final String TABLE_PRACTICE_OPTION3 = "option3";
	public static final String TABLE_PRACTICE_OPTION4 = "option4";
	public static final String TABLE_PRACTICE_ANSWER = "answer";
	public static final String TABLE_PRACTICE_ID = "_id";
	
	public static final String TABLE_NEWWORDS_UNIT = "unit";
	public static final String TABLE_NEWWORDS_WORD = "word";
	public static final String TABLE_NEWWORDS_YINBIAO = "yinbiao";
	public static final String TABLE_NEWWORDS_EXPLAIN = "explain";
	public static final String TABLE_NEWWORDS_TERM = "term";
	public static final String TABLE_NEWWORDS_HAVEMORE = "havemore";
	public static final String TABLE_NEWWORDS_KEY_ID = "_id";
	
	//数据库
	public final static  int DB_VERSION_PRACTICE = 1;
	public final static  int DB_VERSION = 1;
	/**
	 * DataBaseFactory joins these file names to WORDS_DIR_PATH when it copies the bundled
	 * databases, and DataBaseHelper opens DB_DB_NAME at that same path.
	 */
	public final static String DB_DB_NAME = "dict_more.db";
	public final static String DB_TABLE_DICT = "worddict";
	public final static String DB_NEWWORD_NAME = "newword.db";
	public final static String DB_TABLE_NEWWORDS = "newword";
	public final static String DB_DB_PRACTICE = "en_primary_practice09_t02.db";
	
	
	public final static String DB_TABLE_PRACTICE = "practice";
	
	public final static String DB_DB_PRACTICE_ERROR = "word_error.db";
	
	
	/**
	 * DataBaseHelper matches rows on the english column and reads chinese, use_method and example
	 * from the row it finds.
	 */
	public final static String TABLE_DICT_ID ="_id";
	public final static String TABLE_DICT_ENGLISH ="english";
	public final static String TABLE_DICT_CHINESE ="chinese";
	public final static String TABLE_DICT_EXAMPLE ="example";
	public final static String TABLE_DICT_USE_METHOD ="use_method";
	public final static String TABLE_DICT_TAG ="tag";
	
	
	 /**
	  * Broadcast action strings are plain mutable statics, and a receiver only gets an intent
	  * whose action equals the string it registered for.
	  */
	 public static String ACTION_PAUSE = "click.pause";
	 public static String ACTION_COMPLETE_MEDIAPLAY = "complete.mediaplay";
	 public static String ACTION_CLICK_ITEM_PLAYER = "click.item.player";
	 public static String ACTION_CHANGE_PLAYSOURCE = "btn.change.source";
	 public static String ACTION_PLAYER = "click.player";
	 public static String ACTION_MEDIA_CUR = "media.cur";
	 public static String ACTION_COMPLETE_START_SERVICE = "complete.start.service";

	 public static String ACTION_SHARED_REFRESH_POINTS = "click.share.points";//分享文章，刷新积分
	 
	 /**
	  * These fields have no initializer, so each stays null until some code assigns it;
	  * concatenating a null field into a path yields the text "null".
	  */
	 public static String STORAGE_PATH_ROOT_PREFIX_X_RJB ;
	 public static String STORAGE_PATH_ROOT_PREFIX_X_NJB ;
	 public static String STORAGE_PATH_ROOT_PREFIX_X_WYS ;
	 public static String STORAGE_PATH_ROOT_PREFIX_X_YIQI_RJB ;
	 public static String STORAGE_PATH_ROOT_PREFIX_X_YIQI_WYS ;
	 public static String STORAGE_PATH_ROOT_PREFIX_X_HJB ;
	 public static String STORAGE_PATH_ROOT_PREFIX_X_JJB ;
	 public static String STORAGE_PATH_ROOT_PREFIX_X_JTB ;
	 
	 public static String STORAGE_PATH_ROOT_PREFIX_X_LISTEN ;
	 public static String STORAGE_PATH_ROOT_PREFIX_X_SPEAK ;
	 
	 public static String STORAGE_PATH_ROOT_PREFIX_BOOK_JJB_VIDEO ;
	 public static String STORAGE_PATH_ROOT_PREFIX_BOOK_RJB_VIDEO ;
	 public static String STORAGE_PATH_ROOT_PREFIX_GRAMMER_VIDEO ;
	 
	 
	 public static  String STORAGE_PATH_ROOT_PREFIX_X_EXAM_WORD ;
	 public static  String STORAGE_PATH_ROOT_PREFIX_X_EXAM_WORD_ZIMU;
	 
	/**
	 * This path is computed once, when the class loads, from the external storage directory, and
	 * being final it never follows later changes.
	 */
	public static final String ROOT_PATH=Environment.getExternalStorageDirectory().getAbsolutePath() + "/yuefu_en_primary";//根目录
	/**
	 * This must be set before DataBaseFactory or DataBaseHelper runs; otherwise their file paths
	 * start with "null/".
	 */
	public static String WORDS_DIR_PATH;//生词，短语，句子的保存路径

	 
	public static String  EXTRA_STORE_PATH_DIR = "storePathDir";//本地路径
	public static String  EXTRA_STORE_PATH_UNIT = "storePathDir_unit";//本地路径
	public static String  EXTRA_STORE_PATH_CI = "storePathDir_ci";//词汇的路径
	public static String  EXTRA_WORD_MP4_PATH = "storePathDir_mp4";//mp4的本地路径
	public static String  EXTRA_WORD_MP3_PATH = "mp3_path";//mp3的本地路径
	
	public static String  EXTRA_URL_PATH_TERM = "urlDir";//学期
	public static String  EXTRA_WORD_RAW_ID = "word_raw_id";//00单词（音标）
	public static String  EXTRA_EXPLAIN_RAW_ID = "explain_raw_id";
	public static String  EXTRA_OTHER_RAW_ID = "other_raw_id";
	
	public static String  EXTRA_WORD_OTHER_FIRST_RAW_ID = "other_first_raw_id";
	public static String  EXTRA_WORD_TXT_FIRST_RAW_ID = "text_first_raw_id";

	public static String  EXTRA_WORD_VIDEO_TOP_IMG_RESID = "topimgid";

	
	public static String  EXTRA_TERM_NAME = "termName";//学期名
	public static String  EXTRA_UNIT_NAME = "unitName";//单元名
	public static String  EXTRA_TERM_INDEX = "termIndex";//学期索引
	public static String  EXTRA_UNIT_INDEX = "unitIndex";//单元索引
	
	public static String EXTRA_CLICK_PLAYER_TIME = "clickPlayTime";
	public static String EXTRA_MEIDA_CUR = "mediaCurPosition";

	public static String EXTRA_DATA_SOURCE = "dataSource";//数据

	/**
	 * Both timeouts are in milliseconds: 15 * 1000 is 15000 ms to connect and 20 * 1000 is 20000
	 * ms to read.
	 */
	public static final int CONN_TIME_OUT = 15 * 1000;// 连接超时时间15s
	public static final int READ_TIME_OUT = 20 * 1000;// 读取超时时间20s

	/**
	 * The four text sizes run in descending order: 21, 18, 16 and 14.
	 */
	public static final int FONT_SIZE_TOO_BIG = 21; // textsize 超大
	public static final int FONT_SIZE_LARGE = 18; // textsize 大
	public static final int FONT_SIZE_MIDDLE = 16; // textsize 中
	public static final int FONT_SIZE_SMALL = 14; // textsize 小
	
	/**
	 * Unlike most other MSG_ codes, these two are not final, and they use a 301-302 range of their
	 * own.
	 */
	public static int MSG_MEDIA_START = 301;
	public static int MSG_MEDIA_STOP = 302;
	
	/**
	 * URL_IP starts equal to URL_IP_FIRST and URL_IP_OTHER starts equal to URL_IP_BACKUP. Both are
	 * mutable, so code can switch the active host at runtime while the four final URLs stay fixed.
	 */
	public static String URL_IP = "http://203.0.113.1:8080";
	
	public static final String URL_IP_FIRST   = "http://203.0.113.1:8080";
	public static final String URL_IP_BACKUP  = "http://203.0.113.2:8080";
	public static final String URL_IP_THIRD   = "http://203.0.113.3:8080";
	public static final String URL_IP_FOURTH   = "http://203.0.113.4:8080";
	public static String URL_IP_OTHER ="http://203.0.113.2:8080";
	 
	 

	/**
	 * The leading slash lets this be appended directly after a host base URL such as URL_IP.
	 */
	public static String URL_DIR_ROOT = "/privetia_en_primary";// url根目录
	public static String FILE_MP3 = ".mp3";
	public static String FILE_MP4 = ".mp4";
	/**
	 * Lyric text for audio uses the .txt extension.
	 */
	public static String FILE_LRC = ".txt";//音频的歌词
	public static String FILE_HOUZUI = "";//文件后缀类型

	
	/**
	 * The receiving side must read each array extra with the getter for the same array type that
	 * was put in.
	 */
	public static String EXTRA_TERM_COUNT_ARRAY = "termCountArray";// 学期
	public static String EXTRA_TOP_MENU_ARRAY = "topMenuArray";// topmenu名称
	public static String EXTRA_PREFIX_QIANZUI_ARRAY = "qianzuiArray";// 前缀

	public static String EXTRA_UNIT_NAME_ARRAY = "unitNameArray";// 单元名字
	public static String EXTRA_BOOK_PAGE_ARRAY = "bookPageArray";// 单元页
	public static String EXTRA_RAWID_ARRAY = "rawIdArray";// raw路径id

	public static String EXTRA_FILE_SIZE_ARRAY= "fileSizeArray";// 文件大小
	public static String EXTRA_STORE_PATH_ARRAY= "storePathArray";// list的文件路径

	public static String EXTRA_HAVE_PRACTICE = "havePractice";//是否有练习
	public static String EXTRA_HAVE_JIANGJIE = "isHaveJiangjie";//是否有讲解
	
	public static String EXTRA_UNITLIST_POSITION = "unitlistpos";

	public static String EXTRA_GRID_INDEX = "gridIndex";
	public static String EXTRA_POINTS_TIP = "points_tip";
	public static String EXTRA_POINTS_TIP_VALUE = "points_tip_value";
	
	public static String EXTRA_TONGJI_STR = "tongji_str";//统计数据

}
