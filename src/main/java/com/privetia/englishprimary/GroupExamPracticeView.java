/*
 * Builds an exam-practice page for a host Activity and turns taps on it into launches of other
 * activities. The constructor inflates the layout and calls initView, which fills three grids with
 * adapters and adds a click handler to the grammar-video row; callers then take the inflated tree
 * from getView. Every grid tap ends in clickItem, which picks a getBundle_* builder by grid index.
 * Each builder packs a term index, a name, resource arrays and raw ids into a Bundle that
 * CommonUtil.gotoActivity hands to the chosen activity.
 */
package com.privetia.englishprimary;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privetia.englishprimary.book.UnitBookActivity;
import com.privetia.englishprimary.book.UnitVideoActivity;
import com.privetia.englishprimary.common.CommonUtil;
import com.privetia.englishprimary.common.Constant;
import com.privetia.englishprimary.common.MyGridView;
import com.privetia.englishprimary.exam.ExamExplainUnitActivity;

public class GroupExamPracticeView {
	/**
	 * Host used for inflation and resource lookups, and passed as the context to
	 * CommonUtil.gotoActivity.
	 */
	private Activity mActivity;

	private View rootView;
	private MyGridView mGridView01, mGridView02, mGridView03;

	private RelativeLayout group_exam_grammer_layout;

	public GroupExamPracticeView(Activity context) {
		this.mActivity = context;

		// With a null parent, the root's layout_ attributes are not turned into LayoutParams, so
		// whatever adds getView's result supplies its own.
		rootView = LayoutInflater.from(context).inflate(R.layout.activity_group_exam_gridmutil, null);
		// initView must run after the inflate because every findViewById in it searches rootView.
		initView();
	}

	public View getView() {
		return rootView;
	}

	/**
	 * Grid 0 titles; each position becomes the term index in getBundle_examword and picks a row of
	 * its three-row size table.
	 */
	String[] titles01 = { "单词分类 1", "单词分类 2", "单词分类 3" };
	/**
	 * Grid 1 titles; the cells hide this text and show an image chosen by position, but the string
	 * still travels as the term name.
	 */
	String[] titles02 = { "A-G", "H-Q", "R-Z" };
	/**
	 * Grid 2 titles, paired by index with titles03_small; five entries match the five size rows
	 * and five raw ids in getBundle_listen.
	 */
	String[] titles03 = { "听力训练第 1 组", "听力训练第 2 组", "听力训练第 3 组", "听力训练第 4 组", "听力训练第 5 组" };
	String[] titles03_small = { "10套试题", "10套试题", "10套试题", "5套试题", "10套试题" };

	public void initView() {
		mGridView01 = (MyGridView) rootView.findViewById(R.id.group_exam_gridview01);
		mGridView01.setAdapter(new GridViewAdapter(titles01, 0));
		// Columns stretch to fill the width, and the transparent selector hides the press
		// highlight; taps are handled by listeners on each cell, not by an item click listener.
		mGridView01.setStretchMode(MyGridView.STRETCH_COLUMN_WIDTH);
		mGridView01.setSelector( new ColorDrawable(Color.TRANSPARENT));
		
		mGridView02 = (MyGridView) rootView.findViewById(R.id.group_exam_gridview02);
		mGridView02.setAdapter(new GridViewAdapter(titles02, 1));
		mGridView02.setStretchMode(MyGridView.STRETCH_COLUMN_WIDTH);
		mGridView02.setSelector( new ColorDrawable(Color.TRANSPARENT));
		
		mGridView03 = (MyGridView) rootView.findViewById(R.id.group_exam_gridview03);
		// The listening grid has its own adapter because its cells carry a second, smaller line of
		// text.
		mGridView03.setAdapter(new GridViewAdapterListen(titles03, 2));
		mGridView03.setStretchMode(MyGridView.STRETCH_COLUMN_WIDTH);
		mGridView03.setSelector( new ColorDrawable(Color.TRANSPARENT));
		
		
		group_exam_grammer_layout = (RelativeLayout) rootView.findViewById(R.id.group_exam_grammer_layout);

		group_exam_grammer_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The grammar row opens UnitVideoActivity for term 0 of the video set, titled with
				// the esther_introduce string rather than a grid title.
				String title_name = mActivity.getResources().getString(R.string.esther_introduce);
				Bundle bundle = getBundle_video_grammer(0, title_name);
				CommonUtil.gotoActivity(mActivity, bundle, UnitVideoActivity.class);
			}
		});

	}

	public void onResume() {
	}

	/**
	 * Adapter for grids 0 and 1; gridIndex decides which icon is shown and is passed back to
	 * clickItem so the outer class can route the tap.
	 */
	class GridViewAdapter extends BaseAdapter {
		String[] titles;
		int mGridIndex;

		public GridViewAdapter(String[] titles, int gridIndex) {
			this.titles = titles;
			this.mGridIndex = gridIndex;
		}

		@Override
		public int getCount() {
			// A null title array yields an empty grid instead of a NullPointerException.
			return titles == null ? 0 : titles.length;
		}

		/**
		 * getItem and getItemId carry no data; the grid is driven only by getCount and getView.
		 */
		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// A new cell is inflated only when none is offered for reuse, and its child lookups
			// are cached in a ViewHolder stored as the tag, so reuse skips findViewById.
			if (convertView == null) {
				convertView = mActivity.getLayoutInflater().inflate(R.layout.item_group_exam_grid, parent, false);
				holder = new ViewHolder();

				holder.titleTv = (TextView) convertView.findViewById(R.id.item_textview);
				holder.mp3TagIv = (ImageView) convertView.findViewById(R.id.item_iv_tag_mp3);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The icon is hidden and the colour set on every bind because a recycled cell may
			// still show the state of another position.
			holder.titleTv.setText(titles[position]);
			holder.mp3TagIv.setVisibility(View.GONE);
			holder.titleTv.setTextColor(mActivity.getResources().getColor(R.color.common_txt_color));

			if (mGridIndex == 0) {
				holder.mp3TagIv.setVisibility(View.VISIBLE);
				holder.mp3TagIv.setImageResource(R.drawable.ic_word_fenlei);
			}
			if (mGridIndex == 1) {
				// letter-range items show an image instead of the title text
				holder.mp3TagIv.setVisibility(View.VISIBLE);
				// Picks the drawable by adding position to the first id, which assumes the three
				// letter-range images have consecutive resource ids; position 2 gives
				// ic_examword_zimu_0 + 2.
				holder.mp3TagIv.setImageResource(R.drawable.ic_examword_zimu_0 + position);
				holder.titleTv.setVisibility(View.GONE);
			}

			// A fresh listener is attached on each bind so a recycled cell reports its current
			// position, not the one it was first built for.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					clickItem(mGridIndex, position, titles[position]);
				}
			});

			return convertView;
		}
	}

	/**
	 * Adapter for the listening grid; it inflates a different cell layout whose count line is
	 * filled from titles03_small.
	 */
	class GridViewAdapterListen extends BaseAdapter {
		String[] titles;
		int mGridIndex;

		public GridViewAdapterListen(String[] titles, int gridIndex) {
			this.titles = titles;
			this.mGridIndex = gridIndex;
		}

		@Override
		public int getCount() {
			return titles == null ? 0 : titles.length;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				convertView = mActivity.getLayoutInflater().inflate(R.layout.item_group_exam_listen, parent, false);
				holder = new ViewHolder();

				holder.titleTv = (TextView) convertView.findViewById(R.id.item_textview);
				holder.titleTv_small = (TextView) convertView.findViewById(R.id.item_textview_num);
				holder.mp3TagIv = (ImageView) convertView.findViewById(R.id.item_iv_tag_mp3);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.titleTv.setText(titles[position]);
			// Indexes the outer titles03_small with the same position, so this adapter only fits
			// title arrays no longer than that one.
			holder.titleTv_small.setText(titles03_small[position]);
			holder.mp3TagIv.setVisibility(View.GONE);
			holder.titleTv.setTextColor(mActivity.getResources().getColor(R.color.common_txt_color));

			holder.mp3TagIv.setVisibility(View.GONE);
			holder.mp3TagIv.setImageResource(R.drawable.ic_word_fenlei);

			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					clickItem(mGridIndex, position, titles[position]);
				}
			});

			return convertView;
		}
	}

	/**
	 * Caches one cell's child views; titleTv_small is set only by the listening adapter.
	 */
	static class ViewHolder {
		TextView titleTv;
		TextView titleTv_small;
		ImageView newIv;
		ImageView mp3TagIv;
	}

	/**
	 * Routes a tap by grid: 0 to UnitBookActivity for positions below 3 or to
	 * ExamExplainUnitActivity for 3 and above, 1 and 2 to UnitBookActivity, and 3 to 5 to
	 * ExamExplainUnitActivity. An index outside 0 to 5 does nothing. For example grid 1, position
	 * 2 builds getBundle_examword_zimu(2, "R-Z") and opens UnitBookActivity.
	 */
	public void clickItem(int gridIndex, final int position, String title_name) {
		Bundle bundle;
		if (gridIndex == 0) {
			if (position < 3) {
				bundle = getBundle_examword(position, title_name);
				CommonUtil.gotoActivity(mActivity, bundle, UnitBookActivity.class);
			} else {
				bundle = getBundle_txt_cihui(position, title_name);
				CommonUtil.gotoActivity(mActivity, bundle, ExamExplainUnitActivity.class);
			}

		} else if (gridIndex == 1) {
			bundle = getBundle_examword_zimu(position, title_name);
			CommonUtil.gotoActivity(mActivity, bundle, UnitBookActivity.class);
		} else if (gridIndex == 2) {
			bundle = getBundle_listen(position, title_name);
			CommonUtil.gotoActivity(mActivity, bundle, UnitBookActivity.class);
		} else if (gridIndex == 3) {
			bundle = getBundle_txt_yufa(position, title_name);
			CommonUtil.gotoActivity(mActivity, bundle, ExamExplainUnitActivity.class);
		} else if (gridIndex == 4) {
			bundle = getBundle_txt_juzi(position, title_name);
			CommonUtil.gotoActivity(mActivity, bundle, ExamExplainUnitActivity.class);
		} else if (gridIndex == 5) {
			bundle = getBundle_txt_qingjing(position, title_name);
			CommonUtil.gotoActivity(mActivity, bundle, ExamExplainUnitActivity.class);
		}

	}

	/**
	 * Position is both the term index and the row of file_size_array, so it must be 0 to 2 or the
	 * row lookup throws ArrayIndexOutOfBoundsException.
	 */
	private Bundle getBundle_examword(int position, String title_name) {
		int[][] file_size_array = { { 1831563, 984671, 808710, 3223678, 3301419, 1987773, 2827872, 1361361, 2238273, 1249797 },
				{ 2417124, 2947825, 4049148, 763153, 3532968, 3239979, 3739440, 3717706, 4250604, 4292400, 4454149, 795335, 1556021 },
				{ 609537, 720628, 1019409, 402919, 528725, 616496, 4124428, 2770658, 2593024, 608972, 866854, 1685636, 1309470 } };

		Bundle bundle = new Bundle();
		bundle.putInt(Constant.EXTRA_TERM_INDEX, position);
		// termAddValue and spendSingle are plain string keys rather than Constant fields, so
		// receivers must read them with the same literals.
		bundle.putInt("termAddValue", 100);
		bundle.putInt("spendSingle", Constant.SPEND_SINGLE_POINTS_OTHER);
		bundle.putString(Constant.EXTRA_TERM_NAME, title_name);

		bundle.putString(Constant.EXTRA_URL_PATH_TERM, "/examword/term");
		bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, mActivity.getResources().getIntArray(R.array.termCountArray_examword));
		// Unit names come from the array whose id is examword_data_array_0 plus position, relying
		// on consecutive array ids.
		bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, mActivity.getResources().getStringArray(R.array.examword_data_array_0 + position));

		// The whole row for this term is passed; row 0 has ten entries and rows 1 and 2 have
		// thirteen.
		bundle.putIntArray(Constant.EXTRA_FILE_SIZE_ARRAY, file_size_array[position]);

		return bundle;
	}

	/**
	 * Same shape as getBundle_examword for the letter-range grid, with its own URL path, count
	 * array, termAddValue 1500 and a table of three ten-entry rows; unit names are read from
	 * examword_grammer_data_array_0 plus position.
	 */
	private Bundle getBundle_examword_zimu(int position, String title_name) {
		int[][] file_zimu_size_array = { { 9812298, 6580074, 5584098, 9573222, 7546818, 9966810, 9186942, 6885966, 6402594, 9887466 },
				{ 12428562, 2730846, 2634798, 3078498, 8501034, 10959654, 6826458, 4911762, 6371274, 8721318 },
				{ 6605130, 9333102, 11254062, 10766514, 9228702, 9094026, 2301762, 1662834, 12455706, 2338302 } };

		Bundle bundle = new Bundle();
		bundle.putInt(Constant.EXTRA_TERM_INDEX, position);
		bundle.putInt("termAddValue", 1500);
		bundle.putInt("spendSingle", Constant.SPEND_SINGLE_POINTS_OTHER);
		bundle.putString(Constant.EXTRA_TERM_NAME, title_name);

		bundle.putString(Constant.EXTRA_URL_PATH_TERM, "/examword_zimu/term");
		bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, mActivity.getResources().getIntArray(R.array.termCountArray_examword_zimu));
		bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, mActivity.getResources().getStringArray(R.array.examword_grammer_data_array_0 + position));

		bundle.putIntArray(Constant.EXTRA_FILE_SIZE_ARRAY, file_zimu_size_array[position]);

		return bundle;
	}

	/**
	 * Position 0 to 4 selects a size row, the unit-name array and the first text and question raw
	 * ids; row 3 has five entries and the others ten.
	 */
	private Bundle getBundle_listen(int position, String title_name) {
		int[][] file_size_array = new int[][] { { 1170735, 1439901, 1528926, 1460381, 1345442, 1416077, 1356727, 1377207, 1608756, 1464143 },
				{ 1534778, 1368848, 1559019, 1701543, 1582843, 1867891, 1291107, 1380551, 1552750, 1559019 },
				{ 1570722, 1421929, 1582843, 1374699, 1344606, 1403956, 1356727, 1505521, 1364668, 1362578 }, { 1594964, 1374699, 1336247, 1725367, 1475532 },
				{ 2426703, 2391594, 2397027, 2973811, 2302151, 2961690, 2688763, 2349380, 2224828, 2284178 } };

		Bundle bundle = new Bundle();
		bundle.putInt(Constant.EXTRA_TERM_INDEX, position);
		bundle.putInt("termAddValue", 200);
		bundle.putInt("spendSingle", Constant.SPEND_SINGLE_POINTS_OTHER);
		bundle.putString(Constant.EXTRA_TERM_NAME, title_name);

		bundle.putString(Constant.EXTRA_URL_PATH_TERM, "/listen/term");
		bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, mActivity.getResources().getIntArray(R.array.termCountArray_listen));
		bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, mActivity.getResources().getStringArray(R.array.listen_grammer_data_array_0 + position));

		bundle.putIntArray(Constant.EXTRA_FILE_SIZE_ARRAY, file_size_array[position]);

		// Only the first raw id of each group is passed, and both arrays must keep the same order
		// as titles03.
		int[] le_text_first = new int[] { R.raw.unit_le_text00_00, R.raw.unit_le_text01_00, R.raw.unit_le_text02_00, R.raw.unit_le_text03_00, R.raw.unit_le_text04_00 };
		int[] le_other_first = new int[] { R.raw.unit_le_qu00_00, R.raw.unit_le_qu01_00, R.raw.unit_le_qu02_00, R.raw.unit_le_qu03_00, R.raw.unit_le_qu04_00 };

		bundle.putInt(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID, le_text_first[position]);
		bundle.putInt(Constant.EXTRA_WORD_OTHER_FIRST_RAW_ID, le_other_first[position]);

		return bundle;
	}

	/**
	 * Reached from grid 0 at positions 3 and up, so position is shifted down by 3: position 4
	 * gives term index 1, unit array examword_data_array_5 + 1 and raw id cihui01_00. Unlike the
	 * book builders it sets no URL path, count array or size array, and positions above 5 overrun
	 * cihui_id_array.
	 */
	private Bundle getBundle_txt_cihui(int position, String title_name) {
		Bundle bundle = new Bundle();
		bundle.putInt(Constant.EXTRA_TERM_INDEX, position - 3);
		bundle.putInt("termAddValue", 1000);
		bundle.putString(Constant.EXTRA_TERM_NAME, title_name);

		bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, mActivity.getResources().getStringArray(R.array.examword_data_array_5 + position - 3));

		int[] cihui_id_array = new int[] { R.raw.cihui00_00, R.raw.cihui01_00, R.raw.cihui02_00 };
		bundle.putInt(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID, cihui_id_array[position - 3]);
		return bundle;
	}

	/**
	 * Extras for grid 3: position indexes eleven yufa raw ids and the arrays starting at
	 * examword_data_array_8, so it must be 0 to 10.
	 */
	private Bundle getBundle_txt_yufa(int position, String title_name) {
		Bundle bundle = new Bundle();
		bundle.putInt(Constant.EXTRA_TERM_INDEX, position);
		bundle.putInt("termAddValue", 1100);
		bundle.putString(Constant.EXTRA_TERM_NAME, title_name);

		bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, mActivity.getResources().getStringArray(R.array.examword_data_array_8 + position));

		int[] yufa_id_array = new int[] { R.raw.yufa00_00, R.raw.yufa01_00, R.raw.yufa02_00, R.raw.yufa03_00, R.raw.yufa04_00, R.raw.yufa05_00,
				R.raw.yufa06_00, R.raw.yufa07_00, R.raw.yufa08_00, R.raw.yufa09_00, R.raw.yufa10_00 };
		bundle.putInt(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID, yufa_id_array[position]);
		return bundle;
	}

	/**
	 * Extras for grid 4, with five juzi raw ids and unit names from examword_data_array_3 onward,
	 * so valid positions are 0 to 4; it shares termAddValue 1200 with getBundle_txt_qingjing.
	 */
	private Bundle getBundle_txt_juzi(int position, String title_name) {
		Bundle bundle = new Bundle();
		bundle.putInt(Constant.EXTRA_TERM_INDEX, position);
		bundle.putInt("termAddValue", 1200);
		bundle.putString(Constant.EXTRA_TERM_NAME, title_name);

		bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, mActivity.getResources().getStringArray(R.array.examword_data_array_3 + position));

		int[] yufa_id_array = new int[] { R.raw.juzi00_00, R.raw.juzi01_00, R.raw.juzi02_00, R.raw.juzi03_00, R.raw.juzi04_00 };
		bundle.putInt(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID, yufa_id_array[position]);
		return bundle;
	}

	/**
	 * Extras for grid 5, with two qingjing raw ids and unit names from examword_data_array_18
	 * onward, so only positions 0 and 1 work.
	 */
	private Bundle getBundle_txt_qingjing(int position, String title_name) {
		Bundle bundle = new Bundle();
		bundle.putInt(Constant.EXTRA_TERM_INDEX, position);
		bundle.putInt("termAddValue", 1200);
		bundle.putString(Constant.EXTRA_TERM_NAME, title_name);

		bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, mActivity.getResources().getStringArray(R.array.examword_data_array_18 + position));

		int[] yufa_id_array = new int[] { R.raw.qingjing00_00, R.raw.qingjing01_00 };
		bundle.putInt(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID, yufa_id_array[position]);
		return bundle;
	}

	/**
	 * The only caller passes 0, and file_size_array and juzi_id_array each hold one entry, so any
	 * other position overruns them. Unlike the book builders, this adds a storage directory, a
	 * page array from video_grammer_data_array_16 plus position, the EXTRA_TONGJI_STR tag, a video
	 * spend value and a top image.
	 */
	private Bundle getBundle_video_grammer(int position, String title_name) {
		int[][] file_size_array = { { 45396474, 63900922, 70049236, 102456962, 78377043, 81694480, 57079922, 106250552, 50733569, 74619140, 59536398,
				69444755, 69273829, 57572349, 95461444, 72552994, 103280057, 94306661, 69516079, 63355243, 103057355, 68875702, 73198312, 67422614,
				77519308 } };

		Bundle bundle = new Bundle();
		bundle.putInt(Constant.EXTRA_TERM_INDEX, position);
		bundle.putInt("termAddValue", 6500);
		bundle.putString(Constant.EXTRA_TERM_NAME, title_name);

		bundle.putString(Constant.EXTRA_STORE_PATH_DIR, Constant.STORAGE_PATH_ROOT_PREFIX_GRAMMER_VIDEO);
		bundle.putString(Constant.EXTRA_URL_PATH_TERM, "/a_video_grammer/term");
		bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, mActivity.getResources().getIntArray(R.array.termCountArray_video_grammer));
		bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, mActivity.getResources().getStringArray(R.array.video_grammer_data_array_0 + position));

		// The single size row has twenty-five entries, one per item in this video set's size
		// table.
		bundle.putIntArray(Constant.EXTRA_FILE_SIZE_ARRAY, file_size_array[position]);

		bundle.putStringArray(Constant.EXTRA_BOOK_PAGE_ARRAY, mActivity.getResources().getStringArray(R.array.video_grammer_data_array_16 + position));

		bundle.putString(Constant.EXTRA_TONGJI_STR, "enprvideo03");

		bundle.putInt("spendSingle", Constant.SPEND_SINGLE_POINTS_VIDEO_GRAMMER);

		bundle.putInt(Constant.EXTRA_WORD_VIDEO_TOP_IMG_RESID, R.drawable.ic_video_grammer_demo_full);

		int[] juzi_id_array = new int[] { R.raw.unit_video_grammer_srt00_00 };
		bundle.putInt(Constant.EXTRA_WORD_TXT_FIRST_RAW_ID, juzi_id_array[position]);
		return bundle;
	}

}
