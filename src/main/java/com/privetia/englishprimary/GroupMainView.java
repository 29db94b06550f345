/*
 * Builds and drives the main screen that a host activity embeds through getView(): it inflates the
 * layout, fills one grid with the grade terms of the chosen textbook version and two grids with
 * four extra study sections, and launches the matching activity when a cell is tapped. The shared
 * state is currentBookVersion, a 0–7 index into the two version-name arrays, and titles, the term
 * list it selects. Grid taps go to clickItem, which picks one getBundle_* builder by version and
 * starts UnitBookActivity with it. The version popup saves a new index to PrefUtil and calls
 * refreshView, which swaps titles and rebuilds the term grid. onResume shows the version switcher
 * only once the login or download-count rules are met.
 */
package com.privetia.englishprimary;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privetia.englishprimary.book.UnitBookActivity;
import com.privetia.englishprimary.book.UnitVideoActivity;
import com.privetia.englishprimary.common.CommonUtil;
import com.privetia.englishprimary.common.Constant;
import com.privetia.englishprimary.common.MyListView;
import com.privetia.englishprimary.common.PrefUtil;
import com.privetia.englishprimary.zong.YinbiaoUnitActivity;

public class GroupMainView {

	/**
	 * mGridview lists the terms of the current version; the two menu grids show the same four
	 * sections, one with titles and one with images only.
	 */
	private GridView mGridview,mGridview_menu,mGridview_menu_large;
	
	/**
	 * Term names shown by the term grid and passed as the term name in each book bundle; it points
	 * at titles01 or titles02 and is null until refreshView first runs.
	 */
	String[] titles;
	/**
	 * Eight entries, which matches the eight rows in the fileSizeArray of every version that uses
	 * this list.
	 */
	private String[] titles01 = new String[] { "三年级上", "三年级下", "四年级上", "四年级下", "五年级上", "五年级下", "六年级上", "六年级下" };
	/**
	 * Twelve entries, which matches the twelve rows in the fileSizeArray of versions 3 and 4.
	 */
	private String[] titles02 = new String[] { "一年级上", "一年级下", "二年级上", "二年级下", "三年级上", "三年级下", "四年级上", "四年级下", "五年级上",
			"五年级下", "六年级上", "六年级下" };
	/**
	 * Its length sets the cell count of both menu grids, and clickItemMenu handles positions 0 to
	 * 3.
	 */
	private String[] titles_menu =new String[]{"口语","音标","语法","句子"};
	
	/**
	 * Full version names for the popup list; position i here is the version index i stored in
	 * PrefUtil and held in currentBookVersion.
	 */
	private String[] collectTopMiddle = new String[] { "人教版", "外研社版", "牛津译林版", "人教版（一年级起点）", "外研社版（一年级起点）","人教版（精通版）","冀教版","沪教版" };
	/**
	 * Short names for the top bar, in the same order as collectTopMiddle, so one index reads both
	 * arrays.
	 */
	private String[] collectTopMiddle_show = new String[] { "人教版", "外研社版", "牛津译林版", "人教版(一)", "外研社版(一)","人教精通版","冀教版","沪教版" };
	private Activity mActivity;
	private TextView middleCollectTopTv;
	/**
	 * Valid range is 0–7, the length of both name arrays; initView indexes collectTopMiddle_show
	 * with it straight away.
	 */
	private int currentBookVersion;
	private PopupWindow changeCollectPw;
	/**
	 * Computed when the popup opens and read by ChooseListViewAdapter.getView to decide whether to
	 * hide some versions.
	 */
	private boolean isShowOther;
	private RelativeLayout middleLayout;
	private ImageView versionNewTipIv;
	private LinearLayout layout01,layout02;
	private View rootView;

	/**
	 * The root view is inflated with no parent and initView runs at once, so every field it
	 * assigns is set before the host can call onResume or getView.
	 */
	public GroupMainView(Activity activity) {
		mActivity = activity;
		rootView=LayoutInflater.from(activity).inflate(R.layout.activity_group_main_new, null);
		initView();
	}
	
	/**
	 * Hands the host the inflated root so it can attach it to its own hierarchy.
	 */
	public View getView(){
		return rootView;
	}

	/**
	 * Delegates to checkIsShowChangeVersion, so the version switcher can appear once the host
	 * resumes after downloads or a login.
	 */
	public void onResume() {
		checkIsShowChangeVersion();
	}
	
	/**
	 * Looks up every child view, loads the saved version, wires the top-bar label to open the
	 * version popup and sets up all three grids. The term grid is then filled through refreshView.
	 */
	public void initView() {
		layout01=(LinearLayout) rootView.findViewById(R.id.group_main_layout_01);
		layout02=(LinearLayout) rootView.findViewById(R.id.group_main_layout_02);
		mGridview = (GridView) rootView.findViewById(R.id.main_grid_view);
		mGridview_menu = (GridView) rootView.findViewById(R.id.main_grid_view_menu);
		mGridview_menu_large = (GridView) rootView.findViewById(R.id.main_grid_view_menu_large);
		// Read before the label text is set, because collectTopMiddle_show is indexed with this
		// value two steps later.
		currentBookVersion = PrefUtil.get_BOOK_VERSION(mActivity);
		middleLayout = (RelativeLayout) rootView.findViewById(R.id.topbar_middle_layout);
		middleCollectTopTv = (TextView) rootView.findViewById(R.id.topbar_collect_middle_tv);
		middleCollectTopTv.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showChangeBookVersionPop();
			}
		});
		// For example, a saved version of 5 shows the sixth short name.
		middleCollectTopTv.setText(collectTopMiddle_show[currentBookVersion]);
		
		// Both menu grids get a transparent selector, so a tapped cell shows no highlight.
		mGridview_menu.setAdapter(new GridViewAdapterMenu());
		mGridview_menu.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		mGridview_menu_large.setAdapter(new GridViewAdapterMenu_large());
		mGridview_menu_large.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// This picks titles for the saved version and attaches a fresh adapter to the term grid.
		refreshView();
		
		versionNewTipIv = (ImageView) rootView.findViewById(R.id.topbar_version_new_iv);
		// The first layout starts visible and the second starts hidden.
		layout01.setVisibility(View.VISIBLE);
		layout02.setVisibility(View.GONE);
	}
	
	/**
	 * Maps the version to a term list. Versions 0, 1, 2, 5, 6 and 7 get the eight-entry titles01,
	 * and 3 and 4 get the twelve-entry titles02. A value outside 0–7 leaves titles unchanged. A
	 * new adapter is set each time so the grid re-reads the count and each cell's image.
	 */
	private void refreshView(){
		if (currentBookVersion < 3) {
			titles = titles01;
		} else if (currentBookVersion == 3) {
			titles = titles02;
		} else if (currentBookVersion == 4) {
			titles = titles02;
		}else if (currentBookVersion == 5) {
			titles = titles01;
		}else if (currentBookVersion == 6) {
			titles = titles01;
		}else if (currentBookVersion == 7) {
			titles = titles01;
		}
		// GridViewAdapter reads currentBookVersion and titles while it binds cells, so both must
		// be updated before this line.
		mGridview.setAdapter(new GridViewAdapter());
		mGridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	// 已登录或下载次数足够时，显示切换教材版本的按钮
	private void checkIsShowChangeVersion() {
		// Any exception while reading preferences or updating views is caught and dropped, which
		// leaves the switcher in its current state.
		try {
			if (middleLayout == null) {
				return;
			}
			// Only acts while the bar is hidden. Once shown, it stays shown and the tip icon is
			// not updated again here.
			int tbCount = middleLayout.getVisibility();
			if (tbCount != View.VISIBLE) {
				// Exam downloads are added only while book downloads are below 2. For example,
				// book 1 plus exam 1 gives 2 and shows the bar, while book 3 keeps 3.
				int count = PrefUtil.get_DOWNLOAD_COUNT_BOOK_RJB(mActivity);
				if (count < 2) {
					count += PrefUtil.get_DOWNLOAD_COUNT_BOOK_EXAM(mActivity);
				}
				// Any one of a saved username, two or more counted downloads, or
				// HomeGroupActivity.countFromFile above 2 is enough.
				if (PrefUtil.getUsername(mActivity) != null || count >= 2|| HomeGroupActivity.countFromFile > 2) {
					middleLayout.setVisibility(View.VISIBLE);
					// The new tip follows a saved flag that showChangeBookVersionPop clears, so
					// after the first popup it stays hidden.
					if (PrefUtil.get_IS_SHOW_NEW_VERSION_TIP_IV(mActivity)) {
						versionNewTipIv.setVisibility(View.VISIBLE);
					}else {
						versionNewTipIv.setVisibility(View.INVISIBLE);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * index is the tapped grid position. Every builder uses it for both titles[index] and
	 * fileSizeArray[index], so it must be below the length of the current titles array.
	 */
	public void clickItem(int index) {// 根据不同教材版本点击的时候，打开不同教材单元
		if (currentBookVersion == 0) {// 人教版
			CommonUtil.gotoActivity(mActivity, getBundle_rjb(index), UnitBookActivity.class);
		} else if (currentBookVersion == 1) {// 外研社版
			CommonUtil.gotoActivity(mActivity, getBundle_wys(index), UnitBookActivity.class);
		} else if (currentBookVersion == 2) {// 牛津译林
			CommonUtil.gotoActivity(mActivity, getBundle_njb(index), UnitBookActivity.class);
		} else if (currentBookVersion == 3) {// 人教版(一)
			CommonUtil.gotoActivity(mActivity, getBundle_yiqi_rjb(index), UnitBookActivity.class);
		} else if (currentBookVersion == 4) {// 外研社版(一)
			CommonUtil.gotoActivity(mActivity, getBundle_yiqi_wys(index), UnitBookActivity.class);
		} else if (currentBookVersion == 5) {// 人教精通版
			CommonUtil.gotoActivity(mActivity, getBundle_jtb(index), UnitBookActivity.class);
		}else if (currentBookVersion == 6) {// 冀教版
			CommonUtil.gotoActivity(mActivity, getBundle_jjb(index), UnitBookActivity.class);
		}else if (currentBookVersion == 7) {// 沪教版
			CommonUtil.gotoActivity(mActivity, getBundle_hjb(index), UnitBookActivity.class);
		}
	}
	
	/**
	 * index is a menu grid position from 0 to 3 matching titles_menu. Position 0 passes a null
	 * bundle, 1 an empty one, 2 a video bundle for term 0 and 3 a bundle with its own name and
	 * offset.
	 */
	public void clickItemMenu(int index) {
		if (index == 0) {
			CommonUtil.gotoActivity(mActivity, null, MainSpeakActivity.class);
		}else if (index == 1) {
			Bundle bundle =new Bundle();
			CommonUtil.gotoActivity(mActivity, bundle, YinbiaoUnitActivity.class);
		}else if (index == 2) {
			String introduce=mActivity.getResources().getString(R.string.esther_introduce);
			CommonUtil.gotoActivity(mActivity, getBundle_video_grammer(0,introduce), UnitVideoActivity.class);
		}else if (index == 3) {
			Bundle bundle =new Bundle();
			// The sections screen gets its own termAddValue of 1200, distinct from the per-version
			// book offsets used by the builders below.
			bundle.putInt("termAddValue", 1200);
			bundle.putString(Constant.EXTRA_UNIT_NAME, titles_menu[index]);
			CommonUtil.gotoActivity(mActivity, bundle, MainGrammerActivity.class);
		}
	}

	/**
	 * Builds the extras for UnitVideoActivity. Every per-term array here holds a single entry, so
	 * index must be 0, which is the only value clickItemMenu passes.
	 */
	private Bundle getBundle_video_grammer(int index,String name) {
		// One row of byte sizes per term, each entry one unit file; this row has 25 entries.
		int[][] fileSizeArray = { {45396474 , 63900922 , 70049236 , 102456962 , 78377043 , 81694480
				,57079922 
				, 106250552
				,50733569 , 74619140 , 59536398 , 69444755 , 69273829 , 57572349 , 95461444 
				, 72552994 , 103280057 , 94306661 , 69516079 , 63355243
				, 103057355 , 68875702 , 73198312 , 67422614 
				, 77519308 
				}
		};
		// Raw resource for the first text file of each term, indexed by index like the size rows.
		int[] grammerSrtArray = { R.raw.unit_video_grammer_srt00_00
				};
		Bundle bundle = new Bundle();
		bundle.putInt(Constant.EXTRA_TERM_INDEX, index);
		// A fixed offset for this content, 6500, unlike the 0–900 offsets of the book builders.
		bundle.putInt("termAddValue", 6500);
		bundle.putString(Constant.EXTRA_TERM_NAME, name);
		bundle.putString(Constant.EXTRA_STORE_PATH_DIR, Constant.STORAGE_PATH_ROOT_PREFIX_GRAMMER_VIDEO);
		bundle.putString(Constant.EXTRA_URL_PATH_TERM, "/a_video_grammer/term");
		bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, mActivity.getResources().getIntArray(R.array.termCountArray_video_grammer));
		// The string array id is a base plus index, so index 0 reads the base id itself. The same
		// pattern gives the book-page array two lines down.
		bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, mActivity.getResources().getStringArray(2130837697 + index));
		// Passes the size row for the chosen term, so the unit-name array and this row describe
		// the same units.
		bundle.putIntArray(Constant.EXTRA_FILE_SIZE_ARRAY, fileSizeArray[index]);
		bundle.putStringArray(Constant.EXTRA_BOOK_PAGE_ARRAY, mActivity.getResources().getStringArray(2130837706 + index));
		bundle.putString(Constant.EXTRA_TONGJI_STR, "enprvideo03");
		bundle.putInt("spendSingle", Constant.SPEND_SINGLE_POINTS_VIDEO_GRAMMER);
		bundle.putInt(Constant.EXTRA_WORD_VIDEO_TOP_IMG_RESID, R.drawable.ic_video_grammer_demo_full);
		// The Bundle is returned to clickItemMenu, which starts UnitVideoActivity with it.
		bundle.putInt(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID, grammerSrtArray[index]);
		return bundle;
	}
	
	/**
	 * Builds the extras for version 0. Every book builder fills the same keys and differs only in
	 * termAddValue, URL path, term-count array, unit-name base id and size table.
	 */
	private Bundle getBundle_rjb(int index) {
		// Rows follow the grade order of titles01, one row per term and one size per unit; six
		// rows hold six sizes and the last holds four.
		int[][] fileSizeArray = { {2519761,3330184,3955869,3937896,4010621,4318657},
								   {6264916,6357703,10045358,5998048,6522170,7294768},
								   {12361655,14888010,16007666,14460486,11978958,12271321},
								   {6073920,6467428,6280809,5711340,5018781,5096104},
								   {5832829,5801482,4996284,5774733,5262941,4931082},
								   {17449922,16229063,19530941,17750435,18351043,17512616},
								   {5548408,6772820,6674390,6216934,6084650,6961528},
								   {18144571,16644932,19071604,16715567},
		};
		Bundle bundle = new Bundle();
		bundle.putInt(Constant.EXTRA_TERM_INDEX, index);
		// Each version uses its own offset: 0 here, then 300, 400, 500, 700, 800, 900 and 600 for
		// versions 1 to 7 in turn.
		bundle.putInt("termAddValue", 0);
		bundle.putInt("spendSingle", Constant.SPEND_SINGLE_POINTS_BOOK);
		// titles must already be set for this version, which refreshView does before the grid can
		// be tapped.
		bundle.putString(Constant.EXTRA_TERM_NAME, titles[index]);
		bundle.putString(Constant.EXTRA_URL_PATH_TERM, "/rjb/rjb_term");
		bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, mActivity.getResources().getIntArray(R.array.termCountArray_rjb));
		// Unit names come from consecutive array ids; for example, term 2 reads id 2130837683 + 2
		// = 2130837685.
		bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, mActivity.getResources().getStringArray(2130837683 + index));
		// Only the chosen term's row is passed, so the unit count the next screen sees is that
		// row's length.
		bundle.putIntArray(Constant.EXTRA_FILE_SIZE_ARRAY, fileSizeArray[index]);
		return bundle;
	}

	/**
	 * Builds the extras for version 1; its eight rows of ten sizes line up with the eight titles01
	 * terms.
	 */
	private Bundle getBundle_wys(int index) {
		// Ten unit sizes per term, in the same order as the names read from 2130837722 + index.
		int[][] fileSizeArray = { {2291506,2114681,2280759,2057796,2281581,2020099,2081660,2456316,2098024,1821398},
								   {8809326,8600347,8291891,9714626,9500212,10671752,10006361,11099742,11305796,11037885},
								   {10060245,9134922,10187430,9233751,9603213,10393845,11320836,8979798,9598626,8609502},
								   {2250917,2407861,2586539,2498350,2375887,2246738,2837732,3196133,2949746,2858631},
								   {6983201,6113243,6129319,5754764,6753313,5479719,6533623,7113845,6248759,6186611},
								   {7789888,4990175,6249905,7323641,6205183,6858452,6950404,6236112,7155624,6897742},
								   {5393759,6190808,7084822,6917638,6755053,5172660,5188544,5918716,5773265,4800675},
								   {5451602,4503639,5073636,4399017,5134208,5660837,6100528,5792911,6104292,5668360},
								   };
		Bundle bundle = new Bundle();
		bundle.putInt(Constant.EXTRA_TERM_INDEX, index);
		bundle.putInt("termAddValue", 300);
		bundle.putInt("spendSingle", Constant.SPEND_SINGLE_POINTS_BOOK);
		bundle.putString(Constant.EXTRA_TERM_NAME, titles[index]);
		bundle.putString(Constant.EXTRA_URL_PATH_TERM, "/wys/term");
		bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, mActivity.getResources().getIntArray(R.array.termCountArray_wys));
		bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, mActivity.getResources().getStringArray(
				2130837722 + index));
		bundle.putIntArray(Constant.EXTRA_FILE_SIZE_ARRAY, fileSizeArray[index]);
		return bundle;
	}

	/**
	 * Builds the extras for version 2, with eight rows of eight unit sizes matching titles01.
	 */
	private Bundle getBundle_njb(int index) {
		int[][] fileSizeArray = { {3208398,2381904,2676306,3581196,2875632,3290547,3066618,4001532},
								  {4522365,4627032,3582447,5104080,4351812,4464402,5719989,3820554},
								  {2986734,4425326,3413919,5060682,5147532,4240724,4618922,3308759},
								  {4320810,5070253,4813437,3858846,4846446,4107453,3439734,4146796},
								  {3941228,4883212,4023146,5898688,3722146,5176513,4708804,5443864},
								  {3958125,4296030,4454108,4867935,5261592,4265027,4923806,4523532},
								  {4404118,5920790,4406953,5135444,5349356,5275686,4496668,4572518},
								  {4265364,6082248,4054160,3960157,4449692,4113840,4074070,5250546},
								  };
		Bundle bundle = new Bundle();
		bundle.putInt(Constant.EXTRA_TERM_INDEX, index);
		bundle.putInt("termAddValue", 400);
		bundle.putInt("spendSingle", Constant.SPEND_SINGLE_POINTS_BOOK);
		bundle.putString(Constant.EXTRA_TERM_NAME, titles[index]);
		bundle.putString(Constant.EXTRA_URL_PATH_TERM, "/njb/term");
		bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, mActivity.getResources().getIntArray(R.array.termCountArray_njb));
		bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, mActivity.getResources().getStringArray(2130837675 + index));
		bundle.putIntArray(Constant.EXTRA_FILE_SIZE_ARRAY, fileSizeArray[index]);
		return bundle;
	}
	
	/**
	 * Builds the extras for version 3, which uses the twelve-term titles02, so index may go up to
	 * 11.
	 */
	private Bundle getBundle_yiqi_rjb(int index) {
		// Twelve rows of six sizes, one row for each entry of titles02.
		int[][] fileSizeArray = { {10917792,8015172,11429973,10497359,9804532,9696992},
								   {8224044,5509913,5165692,9100167,5075383,4812857},
								   {1700556,1913340,1994226,1788930,2331463,3367329},
								   {2052102,3864094,2088840,2170428,2043522,2056782},
								   {1959048,3621023,2318550,2872272,2725442,2403960},
								   {1815778,1909362,1872780,3951361,2151474,2017938},
								   {2403024,3013842,2973048,2366598,2598492,3004560},
								   {2456532,2191098,1972619,1789335,1765608,2030574},
								   {8961165,2723916,2563158,2560428,2168244,3279848},
								   {2583714,2513628,2598056,2404201,2309955,2280835},
								   {9890907,3113760,2744430,2975466,3327168,3519672},
								   {2511496,1922027,1910504,2254712,2446612,2210365},
								   };
		Bundle bundle = new Bundle();
		bundle.putInt(Constant.EXTRA_TERM_INDEX, index);
		bundle.putInt("termAddValue", 500);
		bundle.putInt("spendSingle", Constant.SPEND_SINGLE_POINTS_BOOK);
		bundle.putString(Constant.EXTRA_TERM_NAME, titles[index]);
		bundle.putString(Constant.EXTRA_URL_PATH_TERM, "/yiqi_rjb/term");
		bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, mActivity.getResources().getIntArray(R.array.termCountArray_yiqi_rjb));
		bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, mActivity.getResources().getStringArray(2130837731 + index));
		bundle.putIntArray(Constant.EXTRA_FILE_SIZE_ARRAY, fileSizeArray[index]);
		return bundle;
	}
	
	/**
	 * Builds the extras for version 5, with eight rows of six sizes matching titles01.
	 */
	private Bundle getBundle_jtb(int index) {
		int[][] fileSizeArray = { {1376593,1206551,1449630,1209708,1607424,1238091},
								   {6486018,5632419,5579460,6837549,7231197,6044832},
								   {1311423,1369323,1219821,1421482,1316190,1590113},
								   {1928538,1849068,1702038,1880947,2053318,2301390},
								   {3273909,1758198,1764204,1990872,1725672,1782690},
								   {2007720,2113566,2172456,2234232,2033694,7616088},
								   {2385552,1927770,2400684,2160054,2883686,2443740},
								   {3339570,3313362,3249558,1714830,2617758,1291134},
								   };
		Bundle bundle = new Bundle();
		bundle.putInt(Constant.EXTRA_TERM_INDEX, index);
		bundle.putInt("termAddValue", 700);
		bundle.putInt("spendSingle", Constant.SPEND_SINGLE_POINTS_BOOK);
		bundle.putString(Constant.EXTRA_TERM_NAME, titles[index]);
		bundle.putString(Constant.EXTRA_URL_PATH_TERM, "/jtb/term");
		bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, mActivity.getResources().getIntArray(R.array.termCountArray_jtb));
		bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, mActivity.getResources().getStringArray(2130837667 + index));
		bundle.putIntArray(Constant.EXTRA_FILE_SIZE_ARRAY, fileSizeArray[index]);
		return bundle;
	}
	
	/**
	 * Builds the extras for version 6, with eight rows of eight sizes matching titles01.
	 */
	private Bundle getBundle_jjb(int index) {
		int[][] fileSizeArray = { {2681025,4674522,2888324,3557909,4173119,2678491,4161527,2948225},
								   {4184379,3751137,3941038,3455232,3441486,3902328,3846565,3771236},
								   {4238740,5144583,3326151,3854720,2924530,5356493,2978590,4123415},
								   {3510476,5081530,3832162,4802823,2198510,4299144,2623229,4187255},
								   {3801794,3352584,2112810,3656161,3085276,4816253,3296061,3961871},
								   {4976911,3584709,3966982,4245841,3389873,4906542,3643275,4186802},
								   {3583293,4032527,3288884,3905109,3838326,4169470,2933091,4708584},
								   {3379714,3329943,2995296,3829340,2982681,3584911,3586986,4778426},
								   };
		Bundle bundle = new Bundle();
		bundle.putInt(Constant.EXTRA_TERM_INDEX, index);
		bundle.putInt("termAddValue", 800);
		bundle.putInt("spendSingle", Constant.SPEND_SINGLE_POINTS_BOOK);
		bundle.putString(Constant.EXTRA_TERM_NAME, titles[index]);
		bundle.putString(Constant.EXTRA_URL_PATH_TERM, "/jjb/term");
		bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, mActivity.getResources().getIntArray(R.array.termCountArray_jjb));
		bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, mActivity.getResources().getStringArray(2130837659 + index));
		bundle.putIntArray(Constant.EXTRA_FILE_SIZE_ARRAY, fileSizeArray[index]);
		return bundle;
	}
	
	/**
	 * Builds the extras for version 7, with eight rows of twelve sizes matching titles01.
	 */
	private Bundle getBundle_hjb(int index) {
		int[][] fileSizeArray = { {4551620,4659915,2855786,4439551,2694904,4477126,4372584,4879018,3051098,4231108,3174420,2716188},
								   {5680298,4586038,5011730,4085876,4990446,3223248,3683358,3638912,6729471,3960050,3171290,3437954},
								   {4630496,4586676,4237994,4924716,3950660,4738794,4038300,4135956,4061462,3606360,2698034,5652128},
								   {4061497,5255444,6504940,4651354,4623184,7649894,5441366,6543752,6088021,2928602,2658796,4318948},
								   {4941192,5228526,6760348,5356856,6714024,6094910,5875184,6558150,5334320,5231030,4891738,5667978},
								   {8883740,7723136,7716250,6463612,6970672,7085868,5997254,7057072,9431490,4866698,5191592,4079190},
								   {6438584,7314358,6833590,6216980,9294396,5631670,6898068,8287162,6752836,6257670,5836369,7910298},
								   {8810486,9288762,6891808,7600440,9092198,7233604,7585416,7294323,7363186,6529354,8543822,4474819},
								   };
		Bundle bundle = new Bundle();
		bundle.putInt(Constant.EXTRA_TERM_INDEX, index);
		bundle.putInt("termAddValue", 900);
		bundle.putInt("spendSingle", Constant.SPEND_SINGLE_POINTS_BOOK);
		bundle.putString(Constant.EXTRA_TERM_NAME, titles[index]);
		bundle.putString(Constant.EXTRA_URL_PATH_TERM, "/hjb/term");
		bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, mActivity.getResources().getIntArray(R.array.termCountArray_hjb));
		bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, mActivity.getResources().getStringArray(2130837651 + index));
		bundle.putIntArray(Constant.EXTRA_FILE_SIZE_ARRAY, fileSizeArray[index]);
		return bundle;
	}
	
	/**
	 * Builds the extras for version 4, which uses titles02, so index may go up to 11.
	 */
	private Bundle getBundle_yiqi_wys(int index) {
		// Twelve rows of ten sizes, one row for each entry of titles02.
		int[][] fileSizeArray = { {1804602,1862784,1906476,1933464,1773318,1815996,1853748,3622320,1262820,1785888},
								   {1907412,2603412,2103348,1822002,2327442,2901033,2052102,2450370,1989546,1625442},
								   {6358002,10213333,10237134,8377731,9263837,8114575,9058401,8712368,9839147,9269006},
								   {1737840,1701336,1794234,1941420,1845168,1659528,1866306,2986094,1935648,2043210},
								   {1913562,1724946,1765842,2051244,1684332,1384206,1765296,1915524,1624272,2243595},
								   {623072,805774,631954,837225,745743,915644,703217,696947,646060,728451},
								   {2341482,3655670,1589328,2608179,2473302,2360372,1909284,2663238,1897350,1991886},
								   {642508,784979,816013,683938,656300,704941,641202,665599,857704,762566},
								   {2855748,521656,1492055,692289,1327067,798032,698871,653836,598247,624109},
								   {3815429,4712791,4332224,4731674,5000082,4775364,5529296,4120722,4694517,4566880},
								   {762140,702371,611779,1095407,712036,601329,652583,618361,770029,581790},
								   {853002,720980,708336,901381,694335,956081,835292,796944,1001674,788741},
								   }; 
		Bundle bundle = new Bundle();
		bundle.putInt(Constant.EXTRA_TERM_INDEX, index);
		bundle.putInt("termAddValue", 600);
		bundle.putInt("spendSingle", Constant.SPEND_SINGLE_POINTS_BOOK);
		bundle.putString(Constant.EXTRA_TERM_NAME, titles[index]);
		bundle.putString(Constant.EXTRA_URL_PATH_TERM, "/yiqi_wys/term");
		bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, mActivity.getResources().getIntArray(R.array.termCountArray_yiqi_wys));
		bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, mActivity.getResources().getStringArray(
				2130837743 + index));
		bundle.putIntArray(Constant.EXTRA_FILE_SIZE_ARRAY, fileSizeArray[index]);
		return bundle;
	}

	/**
	 * Opens a drop-down list of all eight versions under the top-bar label. Picking a new one
	 * saves it, updates the label and term grid, and increments the saved change counter; picking
	 * the current one only closes the list.
	 */
	public void showChangeBookVersionPop() {
		PrefUtil.save_IS_SHOW_NEW_VERSION_TIP_IV(mActivity, false);//点开“面板”后，需要去掉new字样
		// Computed before the adapter is built because ChooseListViewAdapter reads this field
		// while binding rows.
		isShowOther = isShowOtherVersion();
		versionNewTipIv.setVisibility(View.INVISIBLE);
		// A new window is created on every call, so the listener below closes the window built in
		// this call.
		changeCollectPw = null;
		View mView = mActivity.getLayoutInflater().inflate(R.layout.popup_version_view, null);
		changeCollectPw = new PopupWindow(mView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// A background drawable together with outside-touchable lets a touch outside the popup
		// dismiss it, and focusable lets it take key events.
		changeCollectPw.setBackgroundDrawable(new BitmapDrawable());
		changeCollectPw.setFocusable(true);
		changeCollectPw.setOutsideTouchable(true);
		// Shown 25 pixels to the right of the label's lower-left corner.
		changeCollectPw.showAsDropDown(middleCollectTopTv, 25, 0);
		MyListView versionLv = (MyListView) mView.findViewById(R.id.popup_night_choose_lv);
		// The saved version is passed as the highlighted row, so the tick marks the version stored
		// in PrefUtil.
		versionLv.setAdapter(new ChooseListViewAdapter(collectTopMiddle, PrefUtil.get_BOOK_VERSION(mActivity)));
		versionLv.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// Re-selecting the current version closes the list without saving or counting a
				// change.
				if (PrefUtil.get_BOOK_VERSION(mActivity) == position) {
					changeCollectPw.dismiss();
					return;
				}
				// Saved first so PrefUtil and currentBookVersion agree before refreshView rebuilds
				// the grid.
				PrefUtil.save_BOOK_VERSION(mActivity, position);
				currentBookVersion = position;
				middleCollectTopTv.setText(collectTopMiddle_show[position]);
				changeCollectPw.dismiss();
				// A count above zero makes ChooseListViewAdapter show every version the next time,
				// whatever isShowOther says.
				int count = PrefUtil.get_VERSION_CHANGE_CLICK(mActivity);
				count++;
				PrefUtil.save_VERSION_CHANGE_CLICK(mActivity, count);
				// This only calls refreshView, which picks the new term list and rebuilds the grid
				// adapter.
				showChangeVersionSuccessDialog();
			}
		});
	}

	/**
	 * Same inputs as checkIsShowChangeVersion but with stricter limits: a saved username, more
	 * than four counted downloads, or countFromFile above 4.
	 */
	private boolean isShowOtherVersion() {
		int count = PrefUtil.get_DOWNLOAD_COUNT_BOOK_RJB(mActivity);
		// Exam downloads are added only while book downloads are under 2. So book 3 plus exam 10
		// stays 3 and returns false unless another condition holds.
		if (count < 2) {
			count += PrefUtil.get_DOWNLOAD_COUNT_BOOK_EXAM(mActivity);
		}
		if (PrefUtil.getUsername(mActivity) != null || count > 4 || HomeGroupActivity.countFromFile > 4) {
			return true;
		}
		return false;
	}

	// 切换版本后刷新教材列表
	public void showChangeVersionSuccessDialog() {
		refreshView();
	}
	
	/**
	 * Rows of the version popup; titles here shadows the outer field and holds the full version
	 * names.
	 */
	class ChooseListViewAdapter extends BaseAdapter {
		String[] titles;
		/**
		 * The row drawn as selected, fixed when the adapter is created.
		 */
		int selectIndex;

		public ChooseListViewAdapter(String[] titles, int selectIndex) {
			this.titles = titles;
			this.selectIndex = selectIndex;
		}

		/**
		 * A null array gives an empty list instead of a crash.
		 */
		public int getCount() {
			return titles == null? 0 : titles.length;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Binds one version row, hiding some rows and styling the selected one. Each attribute is
		 * reset on every call because a recycled view may keep the state of another position.
		 */
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = mActivity.getLayoutInflater().inflate(R.layout.item_group_pop_choose_list, parent, false);
			}
			// Read on each bind, so a change made in the same session takes effect the next time
			// the popup opens.
			int vCount = PrefUtil.get_VERSION_CHANGE_CLICK(mActivity);
			View vLayout = (View) view.findViewById(R.id.popup_night_layout);
			// Reset to visible first so a recycled row hidden for another position does not stay
			// hidden.
			vLayout.setVisibility(View.VISIBLE);
			// Until the first version change, and while isShowOther is false, rows 1, 2, 4, 6 and
			// 7 are hidden, leaving 0, 3 and 5 to choose from.
			if (vCount == 0) {
				if (position == 1 || position == 2 || position == 4 || position == 6 || position == 7) {
					if (isShowOther == false) {
						vLayout.setVisibility(View.GONE);
					}
				}
			}
			TextView title = (TextView) view.findViewById(R.id.popup_night_item_tv);
			ImageView chooseIv = (ImageView) view.findViewById(R.id.popup_night_select01);
			title.setText(titles[position]);

			// Default style first, then the selected row gets a tick, darker bold text and size 15
			// instead of 14.
			chooseIv.setVisibility(View.GONE);
			title.setTextColor(mActivity.getResources().getColor(R.color.common_txt_color));
			title.getPaint().setFakeBoldText(false);
			title.setTextSize(14);
			if (selectIndex == position) {
				chooseIv.setVisibility(View.VISIBLE);
				title.setTextColor(mActivity.getResources().getColor(R.color.black_text_color));
				title.getPaint().setFakeBoldText(true);
				title.setTextSize(15);
			}
			return view;
		}
	}

	/**
	 * Image-only menu grid; taps go to the same clickItemMenu as the titled grid.
	 */
	class GridViewAdapterMenu_large extends BaseAdapter {
		public int getCount() {
			return titles_menu == null ? 0 : titles_menu.length;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Only imageIv is set in this holder, so titleTv stays null for views made here.
		 */
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder = null;
			if (view == null) {
				view = mActivity.getLayoutInflater().inflate(R.layout.item_group_main_menu_large, parent, false);
				holder = new ViewHolder();
				holder.imageIv = (ImageView) view.findViewById(R.id.item_group_main_iv);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// 菜单图片资源按位置连续编号
			holder.imageIv.setImageResource(2131165621 + position);
			// The listener is set on each bind because a recycled view may now stand for another
			// position.
			view.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					clickItemMenu(position);
				}
			});
			return view;
		}
	}
	
	/**
	 * Titled menu grid with one cell per titles_menu entry; its images use a base id plus
	 * position.
	 */
	class GridViewAdapterMenu extends BaseAdapter {
		public int getCount() {
			return titles_menu == null ? 0 : titles_menu.length;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder = null;
			if (view == null) {
				view = mActivity.getLayoutInflater().inflate(R.layout.item_group_main_menu, parent, false);
				holder = new ViewHolder();
				holder.titleTv = (TextView) view.findViewById(R.id.item_group_main_tv);
				holder.imageIv = (ImageView) view.findViewById(R.id.item_group_main_iv);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.titleTv.setText(titles_menu[position]);
			// For example, position 3 uses image id 2131165477 + 3 = 2131165480.
			holder.imageIv.setImageResource(2131165477 + position);
			// The listener is rebound on every call so each recycled cell opens its current
			// position.
			view.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					clickItemMenu(position);
				}
			});
			return view;
		}
	}
	
	/**
	 * Caches a cell's child views in its tag so rebinding does not repeat findViewById; each
	 * adapter sets the fields its own layout has.
	 */
	static class ViewHolder {
		TextView titleTv;
		ImageView imageIv;
	}

	/**
	 * Term grid for the current version; it reads titles for the count and labels and
	 * currentBookVersion for the cover image.
	 */
	class GridViewAdapter extends BaseAdapter {
		public int getCount() {
			return titles == null ? 0 : titles.length;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder = null;
			if (view == null) {
				view = mActivity.getLayoutInflater().inflate(R.layout.item_group_main_new, parent, false);
				holder = new ViewHolder();
				holder.titleTv = (TextView) view.findViewById(R.id.item_group_main_tv);
				holder.imageIv = (ImageView) view.findViewById(R.id.item_group_main_iv);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// position is always below titles.length, because getCount returns that length.
			holder.titleTv.setText(titles[position]);
			// 各版本的封面图片资源按年级连续编号
			if (currentBookVersion == 0) {
				holder.imageIv.setImageResource(2131165315 + position);
			}
			if (currentBookVersion == 1) {
				holder.imageIv.setImageResource(2131165704 + position);
			}
			if (currentBookVersion == 2) {
				holder.imageIv.setImageResource(2131165627 + position);
			}
			if (currentBookVersion == 3) {
				holder.imageIv.setImageResource(2131165712 + position);
			}
			if (currentBookVersion == 4) {
				holder.imageIv.setImageResource(2131165724 + position);
			}
			if (currentBookVersion == 5) {
				holder.imageIv.setImageResource(2131165604 + position);
			}
			if (currentBookVersion == 6) {
				holder.imageIv.setImageResource(2131165596 + position);
			}
			if (currentBookVersion == 7) {
				holder.imageIv.setImageResource(2131165381 + position);
			}
			// The click passes only the position, and clickItem picks the bundle builder from
			// currentBookVersion at the time of the tap.
			view.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					clickItem(position);
				}
			});
			return view;
		}
	}
	
}
