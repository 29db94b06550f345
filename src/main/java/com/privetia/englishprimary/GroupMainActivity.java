/*
 * Drives the textbook home screen: a four-cell menu grid opens the speaking, phonetics,
 * grammar-video and sentence screens, and a book grid shows one cell per term of the selected
 * textbook edition. The edition index currentBookVersion is read from PrefUtil at start and
 * changed through the drop-down popup on the top bar. It is the shared state every branch keys on:
 * it picks the term titles, the cell images, the bundle builder a tap uses and the file set a long
 * press deletes. A tap on a term goes through clickItem to one of eight getBundle methods, which
 * pack the term index, title, resource arrays and per-unit file sizes into a Bundle for
 * UnitBookActivity. A long press asks for confirmation, deletes that term's files on a worker
 * thread and reports back through exportHandler on the main thread. Choosing another edition saves
 * it, updates the label and calls refreshView, which swaps the title array and installs a fresh
 * grid adapter.
 */
package com.privetia.englishprimary;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privetia.englishprimary.book.UnitBookActivity;
import com.privetia.englishprimary.book.UnitVideoActivity;
import com.privetia.englishprimary.common.BuilderDialog;
import com.privetia.englishprimary.common.Constant;
import com.privetia.englishprimary.common.MyListView;
import com.privetia.englishprimary.common.PrefUtil;
import com.privetia.englishprimary.zong.YinbiaoUnitActivity;

import java.io.File;

public class GroupMainActivity extends BaseActivity{
    
    private GridView mGridview;
    private GridView mGridview_menu;
    /**
     * Term labels of the edition in use. refreshView points this at titles01 or titles02, and both
     * the book grid and the getBundle methods index it by term, so its length must match the row
     * counts of the matching size tables.
     */
    String[] titles;
	/**
	 * Eight terms, upper and lower, for grades three to six; used by every edition index except 3
	 * and 4.
	 */
	private String[] titles01={"三年级上","三年级下","四年级上","四年级下","五年级上","五年级下","六年级上","六年级下"};
	/**
	 * Twelve terms from grade one to grade six; used by editions 3 and 4, whose size tables and
	 * unit-count arrays have twelve rows.
	 */
	private String[] titles02={"一年级上","一年级下","二年级上","二年级下","三年级上","三年级下","四年级上","四年级下","五年级上","五年级下","六年级上","六年级下"};
	/**
	 * Order matters: clickItemMenu dispatches on the position, and GridViewAdapterMenu adds the
	 * same position to ic_menu_speak to pick the icon.
	 */
	private String[] titles_menu = {"口语","音标","语法","句子"};
    /**
     * Edition index from 0 to 7, matching positions in collectTopMiddle; loaded in initView and
     * rewritten when a popup row is picked.
     */
    private int currentBookVersion;
	/**
	 * Tip icon on the top bar; showChangeBookVersionPop hides it as soon as the popup opens.
	 */
	private ImageView versionNewTipIv;
	/**
	 * Rebuilt each time the version popup opens; the row listener reads this field to dismiss it.
	 */
	private PopupWindow changeCollectPw;
	private TextView middleCollectTopTv;
	private RelativeLayout middleLayout;
	/**
	 * Full edition names listed in the popup. The row position a user taps is saved as the edition
	 * index, so this order fixes the meaning of 0 to 7 everywhere else in the class.
	 */
	private String[] collectTopMiddle = {
			"人教版",
			"外研社版",
			"牛津译林版",
			"人教版（一年级起点）",
			"外研社版（一年级起点）",
			"人教版（精通版）",
			"冀教版",
			"沪教版",
			};
	/**
	 * Short names for the top bar, indexed by currentBookVersion, so indices 0 to 7 all have a label.
	 */
	private String[] collectTopMiddle_show = {
			"人教版",
			"外研社版",
			"牛津译林版",
			"人教版(一)",
			"外研社版(一)",
			"人教精通版",
			"冀教版",
			"沪教版",
			};

	// 各版本每册的单元数，删除课件时使用
	int[] termSizeCount_rjb = {6,6,6,6,6,6,6,4};
	/**
	 * Each count must equal the row length of the matching getBundle size table; for example, the
	 * last rjb term has four sizes there and 4 here. The yiqi arrays have twelve entries because
	 * those editions use the twelve-term titles02.
	 */
	int[] termSizeCount_wys = {10,10,10,10,10,10,10,10};
	int[] termSizeCount_njb = {8,8,8,8,8,8,8,8};
	int[] termSizeCount_rjb_yiqi = {6,6,6,6,6,6,6,6,6,6,6,6};
	int[] termSizeCount_wys_yiqi = {10,10,10,10,10,10,10,10,10,10,10,10};
	int[] termSizeCount_rjb_jtb = {6,6,6,6,6,6,6,6};
	int[] termSizeCount_jjb = {8,8,8,8,8,8,8,8};
	int[] termSizeCount_hjb = {12,12,12,12,12,12,12,12};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_main_new);
		// The layout must be set before initView looks up its views.
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		showOrHidderNightIv();
		checkIsShowChangeVersion();
	}
	
    public void initView(){
        mGridview = (GridView)findViewById(R.id.main_grid_view);
        mGridview_menu = (GridView)findViewById(R.id.main_grid_view_menu);
        
		// Read before the label text and the book grid are built, because both use it as an index.
		currentBookVersion = PrefUtil.get_BOOK_VERSION(this);
		
		middleLayout = (RelativeLayout) findViewById(R.id.topbar_middle_layout);
		middleCollectTopTv = (TextView) findViewById(R.id.topbar_collect_middle_tv);
		// Tapping the edition label opens the chooser popup.
		middleCollectTopTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showChangeBookVersionPop();
			}
		});
		middleCollectTopTv.setText(collectTopMiddle_show[currentBookVersion]);
	
		mGridview_menu.setAdapter(new GridViewAdapterMenu());
		mGridview_menu.setSelector(new ColorDrawable(Color.TRANSPARENT)); //去掉默认的黄色条目效果
		
		// refreshView needs currentBookVersion to be set already. versionNewTipIv is looked up
		// afterwards and is first used only when the popup opens, after initView has finished.
		refreshView();
		versionNewTipIv = (ImageView) findViewById(R.id.topbar_version_new_iv);
		
    }
    
	private void refreshView() {
		// Editions 3 and 4 start at grade one and get twelve terms; every other index gets the
		// eight-term list. Example: index 4 selects titles02, so the grid shows 12 cells, and taps
		// at 0 to 11 reach rows 0 to 11 of getBundle_yiqi_wys.
		if (currentBookVersion < 3) {
	    	titles = titles01;
	    }else if (currentBookVersion == 3) {
	    	titles = titles02;
	    }else if (currentBookVersion == 4) {
	    	titles = titles02;
	    }else if (currentBookVersion == 5) {
	    	titles = titles01;
	    }else if (currentBookVersion == 6) {
	    	titles = titles01;
	    }else if (currentBookVersion == 7) {
	    	titles = titles01;
	    }
		
        // A new adapter is set rather than the old one being notified, so getCount and every cell
        // are read again with the new titles and edition.
        mGridview.setAdapter(new GridViewAdapter());
        mGridview.setSelector(new ColorDrawable(Color.TRANSPARENT)); //去掉默认的黄色条目效果
	}
    
	/**
	 * 处理Grid中的项被点击
	 * 
	 * @param i
	 */
	public void clickItem(int i) {
		// The cell position i is passed on as the term index. Each edition has its own bundle
		// builder, and all of them open UnitBookActivity.
		if (currentBookVersion == 0) {
	    	gotoActivityFromMain(getBundle_rjb(i), UnitBookActivity.class);
	    }else if (currentBookVersion == 1) {
	    	gotoActivityFromMain(getBundle_wys(i), UnitBookActivity.class);
	    }else if (currentBookVersion == 2) {
	    	gotoActivityFromMain(getBundle_njb(i), UnitBookActivity.class);
	    }else if (currentBookVersion == 3) {
	    	gotoActivityFromMain(getBundle_yiqi_rjb(i), UnitBookActivity.class);
	    }else if (currentBookVersion == 4) {
	    	gotoActivityFromMain(getBundle_yiqi_wys(i), UnitBookActivity.class);
	    }else if (currentBookVersion == 5) {
	    	gotoActivityFromMain(getBundle_jtb(i), UnitBookActivity.class);
	    }else if (currentBookVersion == 6) {
	    	gotoActivityFromMain(getBundle_jjb(i), UnitBookActivity.class);
	    }else if (currentBookVersion == 7) {
	    	gotoActivityFromMain(getBundle_hjb(i), UnitBookActivity.class);
	    }
	}
	 
	/**
	 * 处理Grid中的项被点击
	 * 
	 * @param i
	 */
	public void clickItemMenu(int i) {
		// 参数i为项的下标，最左上角的下标为0
		if (i == 0) {
			// The speaking screen is given null extras, while the phonetics screen is given an
			// empty Bundle.
			gotoActivityFromMain(null,MainSpeakActivity.class);
		}else if (i == 1) {//音标教学
			gotoActivityFromMain(new Bundle(),YinbiaoUnitActivity.class);
		}else if (i == 2) {//语法教学
			// Grammar videos have a single course, so the term passed is 0; the title comes from a
			// string resource.
			gotoActivityFromMain(getBundle_video_grammer(0, getResources().getString(R.string.esther_introduce)),UnitVideoActivity.class);
		}else if (i == 3) {//句子教学
			Bundle bundle = new Bundle();
			// 1200 is this screen's offset value, distinct from the 0 to 900 used by the book
			// bundles and the 6500 used by the grammar bundle.
			bundle.putInt("termAddValue", 1200);
			bundle.putString(Constant.EXTRA_UNIT_NAME, titles_menu[i]);
			gotoActivityFromMain(bundle,MainGrammerActivity.class);
		}
	}
	
	/**
	 * "语法教程"子课程系列
	 * @return
	 */
	private Bundle getBundle_video_grammer(int term,String title){
		// One row of 25 size values, one per grammar video unit. Because this table and resids
		// each have only one entry, the method works only for term 0.
		int[][] fileSize = new int[][] 
		{
			{
				45396474,
				63900922,
				70049236,
				102456962,
				78377043,
				81694480,
				57079922,
				106250552,
				50733569,
				74619140,
				59536398,
				69444755,
				69273829,
				57572349,
				95461444,
				72552994,
				103280057,
				94306661,
				69516079,
				63355243,
				103057355,
				68875702,
				73198312,
				67422614,
				77519308
			},
		};
		Bundle bundle_video_grammer = new Bundle();
		bundle_video_grammer.putInt(Constant.EXTRA_TERM_INDEX, term);
		bundle_video_grammer.putInt("termAddValue", 6500);
		bundle_video_grammer.putString(Constant.EXTRA_TERM_NAME, title);
		bundle_video_grammer.putString(Constant.EXTRA_STORE_PATH_DIR, Constant.STORAGE_PATH_ROOT_PREFIX_GRAMMER_VIDEO);
		bundle_video_grammer.putString(Constant.EXTRA_URL_PATH_TERM, "/a_video_grammer/term");
		// The unit-name and page arrays below are found by adding term to the id of the 00 array,
		// which assumes those resources have consecutive ids in term order.
		bundle_video_grammer.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY,getResources().getIntArray(R.array.termCountArray_video_grammer));
		bundle_video_grammer.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY,getResources().getStringArray(R.array.array_unit_name_video_grammer_00 + term));
		bundle_video_grammer.putIntArray(Constant.EXTRA_FILE_SIZE_ARRAY, fileSize[term]);
		bundle_video_grammer.putStringArray(Constant.EXTRA_BOOK_PAGE_ARRAY,getResources().getStringArray(R.array.array_unit_name_video_grammer_00_page + term));
		bundle_video_grammer.putString(Constant.EXTRA_TONGJI_STR, "enprvideo03");
		bundle_video_grammer.putInt("spendSingle", Constant.SPEND_SINGLE_POINTS_VIDEO_GRAMMER);
		bundle_video_grammer.putInt(Constant.EXTRA_WORD_VIDEO_TOP_IMG_RESID, R.drawable.ic_video_grammer_demo_full);
		int[] resids = new int[]{
				R.raw.unit_video_grammer_srt00_00
		};
		// The raw resource for the first unit's text is taken from resids by term, so resids needs
		// an entry for every term passed in.
		bundle_video_grammer.putInt(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID, resids[term]);
		return bundle_video_grammer;
	}

	
	/**
 	 * 删除对应内容的课件
 	 * @param term
 	 */
 	public void deleteFile(final int term){
		// Only positiveDo is overridden, so deletion starts only from the confirm button.
		BuilderDialog builder = new BuilderDialog(mContext) {
			@Override
			public void positiveDo(final Dialog dialog) {
				// Closes the confirm dialog first, then shows progress while the files are
				// removed.
				dialog.cancel();
				showProgressDialog("文件删除中，请稍候...");
				// Deletion runs off the main thread. The result goes back through exportHandler
				// because the progress dialog and the toast must be handled on the main thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						deleteUnitFile(term);
						exportHandler.sendEmptyMessage(2);
					}
				}).start();
			}
		};
		builder.show("警告！！！", "确定要删除该册教材的所有课件吗？ 【注】删除后，以后再次使用该课本时，需要重新下载。",
				"确定删除", "取消", false);
 	}
 	
 	/**
 	 * Created by the no-argument Handler constructor while the activity is being built, so it is
 	 * bound to the main thread's Looper and handleMessage runs there. Message code 2 means
 	 * deletion finished; other codes are ignored.
 	 */
 	Handler exportHandler =new Handler(){
 		@Override
 		public void handleMessage(Message msg) {
 			if (msg.what == 2) {
 				stopProgressDialog();
 				showToast("删除成功");
			}
 		};
 	};
 	
 	/**
 	 * 删除本地文件
 	 * @param term
 	 * @return always 0
 	 */
 	private long deleteUnitFile(final int term){// 注意：不要单独启动一个线程，这个线程需要放在线程中调用
		// Each edition has its own directory prefix, letter set and unit-count table, and the file
		// name is prefix + letter + term + "_" + unit + suffix. Example: edition 1, term 2, unit 3
		// with letter "a" gives prefix + "a2_3" + suffix.
		if (currentBookVersion == 0) {
			// The rjb set uses longer tags, so each unit tries four names, such as prefix +
			// "2014a0_5" + suffix for term 0, unit 5.
			String[] unit = {"2014a","2014b","2014c","2014d"};
			// term must be below the table length: 8, or 12 for editions 3 and 4. This holds
			// because term is a grid position over a titles array of the same length.
			for (int i = 0; i < termSizeCount_rjb[term]; i++) {
				for (int j = 0; j < unit.length; j++) {
					final String fileDeleteName = Constant.STORAGE_PATH_ROOT_PREFIX_X_RJB+unit[j]+term+"_"+i+Constant.FILE_HOUZUI;
					File fileDelete = new File(fileDeleteName);
					// Missing files are skipped, so deleting a term that was never downloaded does
					// nothing.
					if (fileDelete.exists()) {
						fileDelete.delete();
					}
				}
			}
		}else if (currentBookVersion == 1) {
			String[] unit = {"a","b","c"};
			for (int i = 0; i < termSizeCount_wys[term]; i++) {
				for (int j = 0; j < unit.length; j++) {
					final String fileDeleteName = Constant.STORAGE_PATH_ROOT_PREFIX_X_WYS+unit[j]+term+"_"+i+Constant.FILE_HOUZUI;
					File fileDelete = new File(fileDeleteName);
					if (fileDelete.exists()) {
						fileDelete.delete();
					}
				}
			}
		}else if (currentBookVersion == 2) {
			String[] unit = {"a","b","c","d"};
			for (int i = 0; i < termSizeCount_njb[term]; i++) {
				for (int j = 0; j < unit.length; j++) {
					final String fileDeleteName = Constant.STORAGE_PATH_ROOT_PREFIX_X_NJB+unit[j]+term+"_"+i+Constant.FILE_HOUZUI;
					File fileDelete = new File(fileDeleteName);
					if (fileDelete.exists()) {
						fileDelete.delete();
					}
				}
			}
		}else if (currentBookVersion == 3) {
			// Edition 3 tries five letters per unit, so a six-unit term checks up to 30 names.
			String[] unit = {"a","b","c","d","e"};
			for (int i = 0; i < termSizeCount_rjb_yiqi[term]; i++) {
				for (int j = 0; j < unit.length; j++) {
					final String fileDeleteName = Constant.STORAGE_PATH_ROOT_PREFIX_X_YIQI_RJB+unit[j]+term+"_"+i+Constant.FILE_HOUZUI;
					File fileDelete = new File(fileDeleteName);
					if (fileDelete.exists()) {
						fileDelete.delete();
					}
				}
			}
		}else if (currentBookVersion == 4) {
			String[] unit = {"a","b","c"};
			for (int i = 0; i < termSizeCount_wys_yiqi[term]; i++) {
				for (int j = 0; j < unit.length; j++) {
					final String fileDeleteName = Constant.STORAGE_PATH_ROOT_PREFIX_X_YIQI_WYS+unit[j]+term+"_"+i+Constant.FILE_HOUZUI;
					File fileDelete = new File(fileDeleteName);
					if (fileDelete.exists()) {
						fileDelete.delete();
					}
				}
			}
		}else if (currentBookVersion == 5) {
			String[] unit = {"a","b","c","d"};
			for (int i = 0; i < termSizeCount_rjb_jtb[term]; i++) {
				for (int j = 0; j < unit.length; j++) {
					final String fileDeleteName = Constant.STORAGE_PATH_ROOT_PREFIX_X_JTB+unit[j]+term+"_"+i+Constant.FILE_HOUZUI;
					File fileDelete = new File(fileDeleteName);
					if (fileDelete.exists()) {
						fileDelete.delete();
					}
				}
			}
		}else if (currentBookVersion == 6) {
			String[] unit = {"a","b","c","d"};
			for (int i = 0; i < termSizeCount_jjb[term]; i++) {
				for (int j = 0; j < unit.length; j++) {
					final String fileDeleteName = Constant.STORAGE_PATH_ROOT_PREFIX_X_JJB+unit[j]+term+"_"+i+Constant.FILE_HOUZUI;
					File fileDelete = new File(fileDeleteName);
					if (fileDelete.exists()) {
						fileDelete.delete();
					}
				}
			}
		}else if (currentBookVersion == 7) {
			String[] unit = {"a","b","c","d"};
			for (int i = 0; i < termSizeCount_hjb[term]; i++) {
				for (int j = 0; j < unit.length; j++) {
					final String fileDeleteName = Constant.STORAGE_PATH_ROOT_PREFIX_X_HJB+unit[j]+term+"_"+i+Constant.FILE_HOUZUI;
					File fileDelete = new File(fileDeleteName);
					if (fileDelete.exists()) {
						fileDelete.delete();
					}
				}
			}
		}
 		return 0;
 	}
 	
	/**
	 * Builds the UnitBookActivity extras for one term of edition 0. termAddValue 0 here differs
	 * from the other edition builders, which use 300 to 900.
	 */
	private Bundle getBundle_rjb(int term){
		// Row term holds one size per unit of that term, so the row lengths mirror
		// termSizeCount_rjb: six units for each of the first seven terms and four for the last.
		int[][] fileSize = new int[][] 
				{
				{2519761,3330184,3955869,3937896,4010621,4318657}, // 三年级上6
				{6264916,6357703,10045358,5998048,6522170,7294768}, // 三年级下6
				{12361655,14888010,16007666,14460486,11978958,12271321}, // 四年级上6
				{6073920,6467428,6280809,5711340,5018781,5096104}, // 四年级下6
				{5832829,5801482,4996284,5774733,5262941,4931082}, // 五年级上6
				{17449922,16229063,19530941,17750435,18351043,17512616}, // 五年级下6
				{5548408,6772820,6674390,6216934,6084650,6961528}, // 六年级上6
				{18144571,16644932,19071604,16715567}, // 六年级下4
				};
		Bundle bundle_book01 = new Bundle();
		bundle_book01.putInt(Constant.EXTRA_TERM_INDEX, term);
		bundle_book01.putInt("termAddValue", 0);
		bundle_book01.putInt("spendSingle", Constant.SPEND_SINGLE_POINTS_BOOK);
		// The title is read from titles, so refreshView must already have set that array for this
		// edition.
		bundle_book01.putString(Constant.EXTRA_TERM_NAME, titles[term]);
		bundle_book01.putString(Constant.EXTRA_URL_PATH_TERM, "/rjb/rjb_term");
		bundle_book01.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY,getResources().getIntArray(R.array.termCountArray_rjb));
		// Unit names come from adding term to the id of array_unit_name_rjb00, which needs the
		// eight rjb name arrays to have consecutive ids in term order.
		bundle_book01.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY,getResources().getStringArray(R.array.array_unit_name_rjb00 + term));
		// Only the chosen term's row is passed; a term past the last row throws
		// ArrayIndexOutOfBoundsException.
		bundle_book01.putIntArray(Constant.EXTRA_FILE_SIZE_ARRAY, fileSize[term]);
		return bundle_book01;
	}
	
	/**
	 * Same bundle shape as getBundle_rjb, for edition 1: ten size values per term, termAddValue
	 * 300 and URL path /wys/term.
	 */
	private Bundle getBundle_wys(int term){
		int[][] termSizeCount = new int[][] 
				{
				{2291506,2114681,2280759,2057796,2281581,2020099,2081660,2456316,2098024,1821398},//三年级上10
				{8809326,8600347,8291891,9714626,9500212,10671752,10006361,11099742,11305796,11037885},//三年级下10
				{10060245,9134922,10187430,9233751,9603213,10393845,11320836,8979798,9598626,8609502},//四年级上10
				{2250917,2407861,2586539,2498350,2375887,2246738,2837732,3196133,2949746,2858631},//四年级下10
				{6983201,6113243,6129319,5754764,6753313,5479719,6533623,7113845,6248759,6186611},//五年级上10
				{7789888,4990175,6249905,7323641,6205183,6858452,6950404,6236112,7155624,6897742},//五年级下10
				{5393759,6190808,7084822,6917638,6755053,5172660,5188544,5918716,5773265,4800675},//六年级上10
				{5451602,4503639,5073636,4399017,5134208,5660837,6100528,5792911,6104292,5668360},//六年级下10
				};
		Bundle bundle_book02 = new Bundle();
		bundle_book02.putInt(Constant.EXTRA_TERM_INDEX, term);
		bundle_book02.putInt("termAddValue", 300);
		bundle_book02.putInt("spendSingle", Constant.SPEND_SINGLE_POINTS_BOOK);
		bundle_book02.putString(Constant.EXTRA_TERM_NAME, titles[term]);
		bundle_book02.putString(Constant.EXTRA_URL_PATH_TERM, "/wys/term");
		bundle_book02.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY,getResources().getIntArray(R.array.termCountArray_wys));
		bundle_book02.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY,getResources().getStringArray(R.array.array_unit_name_wys00+term));
		bundle_book02.putIntArray(Constant.EXTRA_FILE_SIZE_ARRAY, termSizeCount[term]);
		return bundle_book02;
	}
	
	// 牛津译林版
	private Bundle getBundle_njb(int term){
		// Edition 2: eight size values per term, termAddValue 400 and URL path /njb/term.
		int[][] termSizeCount = new int[][] 
				{
				{3208398,2381904,2676306,3581196,2875632,3290547,3066618,4001532}, // 三年级上8
				{4522365,4627032,3582447,5104080,4351812,4464402,5719989,3820554}, // 三年级下8
				{2986734,4425326,3413919,5060682,5147532,4240724,4618922,3308759}, // 四年级上8
				{4320810,5070253,4813437,3858846,4846446,4107453,3439734,4146796}, // 四年级下8
				{3941228,4883212,4023146,5898688,3722146,5176513,4708804,5443864}, // 五年级上8
				{3958125,4296030,4454108,4867935,5261592,4265027,4923806,4523532}, // 五年级下8
				{4404118,5920790,4406953,5135444,5349356,5275686,4496668,4572518}, // 六年级上8
				{4265364,6082248,4054160,3960157,4449692,4113840,4074070,5250546}, // 六年级下8
				};
		Bundle bundle_book03 = new Bundle();
		bundle_book03.putInt(Constant.EXTRA_TERM_INDEX, term);
		bundle_book03.putInt("termAddValue", 400);
		bundle_book03.putInt("spendSingle", Constant.SPEND_SINGLE_POINTS_BOOK);
		bundle_book03.putString(Constant.EXTRA_TERM_NAME, titles[term]);
		bundle_book03.putString(Constant.EXTRA_URL_PATH_TERM, "/njb/term");
		bundle_book03.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY,getResources().getIntArray(R.array.termCountArray_njb));
		bundle_book03.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY,getResources().getStringArray(R.array.array_unit_name_njb00+term));
		bundle_book03.putIntArray(Constant.EXTRA_FILE_SIZE_ARRAY	, termSizeCount[term]);
		return bundle_book03;
	}
	// 一起点人教版
	private Bundle getBundle_yiqi_rjb(int term){
		// Edition 3 has twelve rows because it uses titles02, so term 0 here is the first term of
		// grade one, not of grade three. termAddValue is 500.
		int[][] termSizeCount = new int[][] 
				{
				{10917792,8015172,11429973,10497359,9804532,9696992}, // 一年级上6
				{8224044,5509913,5165692,9100167,5075383,4812857}, // 一年级下6
				{1700556,1913340,1994226,1788930,2331463,3367329}, // 二年级上6
				{2052102,3864094,2088840,2170428,2043522,2056782}, // 二年级下6
				{1959048,3621023,2318550,2872272,2725442,2403960}, // 三年级上6
				{1815778,1909362,1872780,3951361,2151474,2017938}, // 三年级下6
				{2403024,3013842,2973048,2366598,2598492,3004560}, // 四年级上6
				{2456532,2191098,1972619,1789335,1765608,2030574}, // 四年级下6
				{8961165,2723916,2563158,2560428,2168244,3279848}, // 五年级上6
				{2583714,2513628,2598056,2404201,2309955,2280835}, // 五年级下6
				{9890907,3113760,2744430,2975466,3327168,3519672}, // 六年级上6
				{2511496,1922027,1910504,2254712,2446612,2210365}, // 六年级下6
				};
		Bundle bundle_book04 = new Bundle();
		bundle_book04.putInt(Constant.EXTRA_TERM_INDEX, term);
		bundle_book04.putInt("termAddValue", 500);
		bundle_book04.putInt("spendSingle", Constant.SPEND_SINGLE_POINTS_BOOK);
		bundle_book04.putString(Constant.EXTRA_TERM_NAME, titles[term]);
		bundle_book04.putString(Constant.EXTRA_URL_PATH_TERM, "/yiqi_rjb/term");
		bundle_book04.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY,getResources().getIntArray(R.array.termCountArray_yiqi_rjb));
		bundle_book04.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY,getResources().getStringArray(R.array.array_unit_name_yiqi_rjb00+term));
		bundle_book04.putIntArray(Constant.EXTRA_FILE_SIZE_ARRAY, termSizeCount[term]);
		return bundle_book04;
	}
	
	// 人教精通版
	private Bundle getBundle_jtb(int term){
		// Edition 5: six size values per term and termAddValue 700.
		int[][] termSizeCount = new int[][] 
				{
				{1376593,1206551,1449630,1209708,1607424,1238091}, // 三年级上6
				{6486018,5632419,5579460,6837549,7231197,6044832}, // 三年级下6
				{1311423,1369323,1219821,1421482,1316190,1590113}, // 四年级上6
				{1928538,1849068,1702038,1880947,2053318,2301390}, // 四年级下6
				{3273909,1758198,1764204,1990872,1725672,1782690}, // 五年级上6
				{2007720,2113566,2172456,2234232,2033694,7616088}, // 五年级下6
				{2385552,1927770,2400684,2160054,2883686,2443740}, // 六年级上6
				{3339570,3313362,3249558,1714830,2617758,1291134}, // 六年级下6
				};
		Bundle bundle_book04 = new Bundle();
		bundle_book04.putInt(Constant.EXTRA_TERM_INDEX, term);
		bundle_book04.putInt("termAddValue", 700);
		bundle_book04.putInt("spendSingle", Constant.SPEND_SINGLE_POINTS_BOOK);
		bundle_book04.putString(Constant.EXTRA_TERM_NAME, titles[term]);
		bundle_book04.putString(Constant.EXTRA_URL_PATH_TERM, "/jtb/term");
		bundle_book04.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY,getResources().getIntArray(R.array.termCountArray_jtb));
		bundle_book04.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY,getResources().getStringArray(R.array.array_unit_name_jtb00+term));
		bundle_book04.putIntArray(Constant.EXTRA_FILE_SIZE_ARRAY, termSizeCount[term]);
		return bundle_book04;
	}
	
	// 冀教版
	private Bundle getBundle_jjb(int term){
		// Edition 6: eight size values per term and termAddValue 800.
		int[][] termSizeCount = new int[][] 
				{
				{2681025,4674522,2888324,3557909,4173119,2678491,4161527,2948225}, // 三年级上8
				{4184379,3751137,3941038,3455232,3441486,3902328,3846565,3771236}, // 三年级下8
				{4238740,5144583,3326151,3854720,2924530,5356493,2978590,4123415}, // 四年级上8
				{3510476,5081530,3832162,4802823,2198510,4299144,2623229,4187255}, // 四年级下8
				{3801794,3352584,2112810,3656161,3085276,4816253,3296061,3961871}, // 五年级上8
				{4976911,3584709,3966982,4245841,3389873,4906542,3643275,4186802}, // 五年级下8
				{3583293,4032527,3288884,3905109,3838326,4169470,2933091,4708584}, // 六年级上8
				{3379714,3329943,2995296,3829340,2982681,3584911,3586986,4778426}, // 六年级下8
				};
		Bundle bundle_book05 = new Bundle();
		bundle_book05.putInt(Constant.EXTRA_TERM_INDEX, term);
		bundle_book05.putInt("termAddValue", 800);
		bundle_book05.putInt("spendSingle", Constant.SPEND_SINGLE_POINTS_BOOK);
		bundle_book05.putString(Constant.EXTRA_TERM_NAME, titles[term]);
		bundle_book05.putString(Constant.EXTRA_URL_PATH_TERM, "/jjb/term");
		bundle_book05.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY,getResources().getIntArray(R.array.termCountArray_jjb));
		bundle_book05.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY,getResources().getStringArray(R.array.array_unit_name_jjb00+term));
		bundle_book05.putIntArray(Constant.EXTRA_FILE_SIZE_ARRAY, termSizeCount[term]);
		return bundle_book05;
	}
	
	// 沪教版
	private Bundle getBundle_hjb(int term){
		// Edition 7: twelve size values per term and termAddValue 900, matching the twelve units
		// per term in termSizeCount_hjb.
		int[][] termSizeCount = new int[][] 
				{
				{4551620,4659915,2855786,4439551,2694904,4477126,4372584,4879018,3051098,4231108,3174420,2716188}, // 三年级上12
				{5680298,4586038,5011730,4085876,4990446,3223248,3683358,3638912,6729471,3960050,3171290,3437954}, // 三年级下12
				{4630496,4586676,4237994,4924716,3950660,4738794,4038300,4135956,4061462,3606360,2698034,5652128}, // 四年级上12
				{4061497,5255444,6504940,4651354,4623184,7649894,5441366,6543752,6088021,2928602,2658796,4318948}, // 四年级下12
				{4941192,5228526,6760348,5356856,6714024,6094910,5875184,6558150,5334320,5231030,4891738,5667978}, // 五年级上12
				{8883740,7723136,7716250,6463612,6970672,7085868,5997254,7057072,9431490,4866698,5191592,4079190}, // 五年级下12
				{6438584,7314358,6833590,6216980,9294396,5631670,6898068,8287162,6752836,6257670,5836369,7910298}, // 六年级上12
				{8810486,9288762,6891808,7600440,9092198,7233604,7585416,7294323,7363186,6529354,8543822,4474819}, // 六年级下12
        		};
		Bundle bundle_book06 = new Bundle();
		bundle_book06.putInt(Constant.EXTRA_TERM_INDEX, term);
		bundle_book06.putInt("termAddValue", 900);
		bundle_book06.putInt("spendSingle", Constant.SPEND_SINGLE_POINTS_BOOK);
		bundle_book06.putString(Constant.EXTRA_TERM_NAME, titles[term]);
		bundle_book06.putString(Constant.EXTRA_URL_PATH_TERM, "/hjb/term");
		bundle_book06.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY,getResources().getIntArray(R.array.termCountArray_hjb));
		bundle_book06.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY,getResources().getStringArray(R.array.array_unit_name_hjb00+term));
		bundle_book06.putIntArray(Constant.EXTRA_FILE_SIZE_ARRAY, termSizeCount[term]);
		return bundle_book06;
	}

	// 外研社一起点
	private Bundle getBundle_yiqi_wys(int term){
		// Edition 4: twelve rows of ten sizes and termAddValue 600. Its unit-name base is
		// array_unit_name_wys_yiqi_00, so the same consecutive-id rule applies to that group.
		int[][] termSizeCount = new int[][] 
				{
				{1804602,1862784,1906476,1933464,1773318,1815996,1853748,3622320,1262820,1785888}, // 一年级上10
				{1907412,2603412,2103348,1822002,2327442,2901033,2052102,2450370,1989546,1625442}, // 一年级下10
				{6358002,10213333,10237134,8377731,9263837,8114575,9058401,8712368,9839147,9269006}, // 二年级上10
				{1737840,1701336,1794234,1941420,1845168,1659528,1866306,2986094,1935648,2043210}, // 二年级下10
				{1913562,1724946,1765842,2051244,1684332,1384206,1765296,1915524,1624272,2243595}, // 三年级上10
				{623072,805774,631954,837225,745743,915644,703217,696947,646060,728451}, // 三年级下10
				{2341482,3655670,1589328,2608179,2473302,2360372,1909284,2663238,1897350,1991886}, // 四年级上10
				{642508,784979,816013,683938,656300,704941,641202,665599,857704,762566}, // 四年级下10
				{2855748,521656,1492055,692289,1327067,798032,698871,653836,598247,624109}, // 五年级上10
				{3815429,4712791,4332224,4731674,5000082,4775364,5529296,4120722,4694517,4566880}, // 五年级下10
				{762140,702371,611779,1095407,712036,601329,652583,618361,770029,581790}, // 六年级上10
				{853002,720980,708336,901381,694335,956081,835292,796944,1001674,788741}, // 六年级下10
				};
		Bundle bundle_book07 = new Bundle();
		bundle_book07.putInt(Constant.EXTRA_TERM_INDEX, term);
		bundle_book07.putInt("termAddValue", 600);
		bundle_book07.putInt("spendSingle", Constant.SPEND_SINGLE_POINTS_BOOK);
		bundle_book07.putString(Constant.EXTRA_TERM_NAME, titles[term]);
		bundle_book07.putString(Constant.EXTRA_URL_PATH_TERM, "/yiqi_wys/term");
		bundle_book07.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY,getResources().getIntArray(R.array.termCountArray_yiqi_wys));
		bundle_book07.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY,getResources().getStringArray(R.array.array_unit_name_wys_yiqi_00+term));
		bundle_book07.putIntArray(Constant.EXTRA_FILE_SIZE_ARRAY, termSizeCount[term]);
		return bundle_book07;
	}

	/**
	 * 弹出更换版本的pop
	 */
	public void showChangeBookVersionPop(){
		// Stores false for the new-version tip flag and hides its icon whenever the popup is
		// opened.
		PrefUtil.save_IS_SHOW_NEW_VERSION_TIP_IV(mContext,false);
    	// Must be computed before the adapter is built, because ChooseListViewAdapter.getView
    	// reads it to decide which rows to hide.
    	isShowOther = isShowOtherVersion();
		versionNewTipIv.setVisibility(View.INVISIBLE);
		
		// A new PopupWindow and view are made each time the label is tapped; the previous
		// reference is dropped.
		changeCollectPw =null;
		View popView = getLayoutInflater().inflate(R.layout.popup_version_view, null);
		changeCollectPw = new PopupWindow(popView,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A non-null background, together with the focusable and outside-touchable settings, lets
		// a touch outside the popup dismiss it.
		changeCollectPw.setBackgroundDrawable(new BitmapDrawable());
		changeCollectPw.setFocusable(true);
		changeCollectPw.setOutsideTouchable(true);
		// Anchored under the edition label and shifted 25 pixels to the right.
		changeCollectPw.showAsDropDown(middleCollectTopTv ,25, 0);

		MyListView choose01lv = (MyListView)popView.findViewById(R.id.popup_night_choose_lv);
		// The check mark goes to the saved edition, which is read again from PrefUtil rather than
		// taken from currentBookVersion.
		ChooseListViewAdapter adapter1 = new ChooseListViewAdapter(collectTopMiddle, PrefUtil.get_BOOK_VERSION(mContext));
		choose01lv.setAdapter(adapter1);
		choose01lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// Compares the row with the saved value. Picking the current edition only closes
				// the popup and leaves the preferences, the click count and the grid unchanged.
				int currentBook = PrefUtil.get_BOOK_VERSION(mContext);
				if (currentBook == position) {
					changeCollectPw.dismiss();
					return;
				}else {
					// Saved first so the next launch and the next popup both see the new edition;
					// the field and the label then follow.
					PrefUtil.save_BOOK_VERSION(mContext, position);
					currentBookVersion = position;
					middleCollectTopTv.setText(collectTopMiddle_show[position]);
					changeCollectPw.dismiss();
					// The counter rises on every real change. Once it is above 0,
					// ChooseListViewAdapter shows every edition whatever isShowOther says.
					int clicks = PrefUtil.get_VERSION_CHANGE_CLICK(mContext)+1;
					PrefUtil.save_VERSION_CHANGE_CLICK(mContext, clicks);
					// Rebuilds the grid for the new edition.
					showChangeVersionSuccessDialog();
				}
			}
		});
    }

	/**
	 * Snapshot taken each time the popup opens; only ChooseListViewAdapter reads it.
	 */
	private boolean isShowOther;
	private boolean isShowOtherVersion(){
		int rjb = PrefUtil.get_DOWNLOAD_COUNT_BOOK_RJB(mContext);
		// The exam count is added only when the rjb count is below 2. Example: rjb 1 and exam 3
		// give 4, and with no username and countFromFile 2 the result is false. With rjb 2 and
		// exam 9 the sum is skipped, rjb stays 2, and under the same conditions the result is
		// still false.
		if (rjb < 2) {
			rjb = rjb+PrefUtil.get_DOWNLOAD_COUNT_BOOK_EXAM(mContext);
		}
    	// Returns false, which hides some editions, only when there is no username and both
    	// download measures are under 5; any one of those failing gives true.
    	if (PrefUtil.getUsername(mContext)==null&&rjb<5&&HomeGroupActivity.countFromFile<5) {
	    	return false;
		}else {
			return true;
		}
	}
	/**
	 * 重新设置了课本版本之后，重新加载页面
	 */
	public void showChangeVersionSuccessDialog(){
		// No dialog is shown here; this only calls refreshView so the grid picks up the new title
		// list and images.
		refreshView();
    }

	
	private void checkIsShowChangeVersion(){
	}
	
	

	/**
	 * Fixed four-cell menu grid; each cell's click goes to clickItemMenu with its position.
	 */
	class GridViewAdapterMenu extends BaseAdapter {
		@Override
		public int getCount() {
			if (titles_menu == null)
				return 0;
			return titles_menu.length;
		}

		@Override
		public Object getItem(int i) { 
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(final int i, View view, ViewGroup parent) {
			final ViewHolder holder;
			if (view == null) {
				view = getLayoutInflater().inflate(
						R.layout.item_group_main_menu, parent, false);
				holder = new ViewHolder();
				holder.titleTv = (TextView) view
						.findViewById(R.id.item_group_main_tv);
				holder.imageIv = (ImageView) view
						.findViewById(R.id.item_group_main_iv);
				view.setTag(holder);
			} else {
				 holder = (ViewHolder) view.getTag();
			}
			holder.titleTv.setText(titles_menu[i]);
			// The icon id is ic_menu_speak plus the position, which needs the four menu icons to
			// have consecutive drawable ids in titles_menu order.
			holder.imageIv.setImageResource(R.drawable.ic_menu_speak+i);
			// A new listener is set on every bind so that a recycled cell reports its current
			// position.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickItemMenu(i);
				}
			});
			return view;
		}

	}
    /**
     * Holder shared by both grid adapters, so both item layouts must contain item_group_main_tv
     * and item_group_main_iv.
     */
    static class ViewHolder {
    	TextView titleTv;
        ImageView imageIv;
	}
    
    
    
    /**
     * Book grid with one cell per entry in titles. The image and the click target depend on
     * currentBookVersion, which is why refreshView replaces this adapter whenever that changes.
     */
    class GridViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
        	if (titles == null) return 0;
            return titles.length;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup parent) {
        	final ViewHolder holder;
            if (view == null) {
                view = getLayoutInflater().inflate(
                        R.layout.item_group_main_new, parent, false);
                holder = new ViewHolder(); 
                holder.titleTv = (TextView) view
                        .findViewById(R.id.item_group_main_tv);
                holder.imageIv = (ImageView) view
                        .findViewById(R.id.item_group_main_iv);
                view.setTag(holder);
            }else {
            	holder = (ViewHolder) view.getTag();
			}
            holder.titleTv.setText(titles[i]);
            // The image id is the edition's first-term drawable plus the position; for example,
            // edition 2, cell 3 gives ic_sanyishang_view_njb + 3. This needs each edition's term
            // images to have consecutive ids.
            if (currentBookVersion == 0) {
            	holder.imageIv.setImageResource(R.drawable.ic_sanyishang_view + i);
			}
            if (currentBookVersion == 1) {
            	holder.imageIv.setImageResource(R.drawable.ic_sanyishang_view_wys + i);
			}
            if (currentBookVersion == 2) {
            	holder.imageIv.setImageResource(R.drawable.ic_sanyishang_view_njb + i);
			}
            if (currentBookVersion == 3) {
            	holder.imageIv.setImageResource(R.drawable.ic_sanyishang_view_yiqi_rjb + i);
			}
            if (currentBookVersion == 4) {
            	holder.imageIv.setImageResource(R.drawable.ic_sanyishang_view_yiqi_wys + i);
			}
            if (currentBookVersion == 5) {
            	holder.imageIv.setImageResource(R.drawable.ic_sanyishang_view_jtb + i);
			}
            if (currentBookVersion == 6) {
            	holder.imageIv.setImageResource(R.drawable.ic_sanyishang_view_jjb + i);
			}
            if (currentBookVersion == 7) {
            	holder.imageIv.setImageResource(R.drawable.ic_sanyishang_view_hjb + i);
			}
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	clickItem(i);
                }
            });
            // A long press starts deletion of that term's files. Returning true consumes the
            // event, so the ordinary click does not also open the book.
            view.setOnLongClickListener(new View.OnLongClickListener() {
            	
            	@Override
            	public boolean onLongClick(View v) {
            		deleteFile(i);
					return true;
            	}
			});
            return view;
        }

    }
    
    /**
     * Rows for the edition chooser. The titles field here holds the constructor argument and hides
     * the activity's titles inside this class; selectIndex marks the row drawn as chosen.
     */
    class ChooseListViewAdapter extends BaseAdapter{
    	
    	int selectIndex;
    	String[] titles;

		public ChooseListViewAdapter(String[] titles,int selectIndex) {
			this.titles = titles;
			this.selectIndex = selectIndex;
		}
    	
    	@Override
    	public int getCount() {
    		if (titles == null) return 0;
    		return titles.length;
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
    	public View getView(int i, View v, ViewGroup parent) {
    		if (v == null) {
    			v = getLayoutInflater().inflate(R.layout.item_group_pop_choose_list, parent,false);
    		}
    		// Read for each row, so a change in the counter shows up the next time the popup is
    		// built.
    		int clicks = PrefUtil.get_VERSION_CHANGE_CLICK(mContext);
    		View view = v.findViewById(R.id.popup_night_layout);
    		// Reset to visible first, because a recycled row may have been hidden.
    		view.setVisibility(View.VISIBLE);
    		// Before any edition change, and while isShowOther is false, rows 1, 2, 4, 6 and 7 are
    		// hidden, leaving only positions 0, 3 and 5 to choose from.
    		if (clicks == 0&&(i==1||i==2||i==4||i==6||i==7)&&!isShowOther) {
    			view.setVisibility(View.GONE);
    		}
    		TextView choose01Tv = (TextView) v.findViewById(R.id.popup_night_item_tv);
    		ImageView iv00 = (ImageView) v.findViewById(R.id.popup_night_select01);
    		choose01Tv.setText(titles[i]);
    		// Every row is first reset to the plain style, since a recycled view may still carry
    		// the bold, larger, checked look of the selected row.
    		iv00.setVisibility(View.GONE);
			choose01Tv.setTextColor(getResources().getColor(R.color.common_txt_color));
			choose01Tv.getPaint().setFakeBoldText(false);
			choose01Tv.setTextSize(14);
    		// Only the saved edition gets the check icon, black bold text and size 15.
    		if (selectIndex == i) {
    			iv00.setVisibility(View.VISIBLE);
    			choose01Tv.setTextColor(getResources().getColor(R.color.black_text_color));
    			choose01Tv.getPaint().setFakeBoldText(true);
    			choose01Tv.setTextSize(15);
			}
    		return v;
    	}
    }
    
    
}
