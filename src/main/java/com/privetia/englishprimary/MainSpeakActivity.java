/*
 * Lists six speaking-practice groups, each with an icon, a shared title and a "group N" subtitle.
 * A tap builds a Bundle with the group's index, mode 1300, a points cost, a URL path, term counts,
 * unit names and per-unit file sizes, and then opens UnitBookActivity. A long press opens a
 * confirmation dialog; once confirmed, the group's downloaded files are deleted on a worker
 * thread, and message 2 to exportHandler closes the progress dialog and shows a toast on the UI
 * thread.
 */
package com.privetia.englishprimary;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privetia.englishprimary.book.UnitBookActivity;
import com.privetia.englishprimary.common.BuilderDialog;
import com.privetia.englishprimary.common.Constant;
import com.privetia.englishprimary.common.MyListView;

import java.io.File;

public class MainSpeakActivity extends BaseActivity {

	private MyListView mGridView01;

	/**
	 * All six titles are the same, so rows differ only by the subtitle in titles01_small. Both
	 * arrays must be as long as titles01, because getCount uses its length.
	 */
	String[] titles01 = { "小学英语基础口语300句", "小学英语基础口语300句", "小学英语基础口语300句",
			"小学英语基础口语300句", "小学英语基础口语300句", "小学英语基础口语300句" };

	String[] titles01_small = { "第 1 组", "第 2 组", "第 3 组", "第 4 组", "第 5 组",
			"第 6 组" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_speak);
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		showOrHidderNightIv();
	}

	public void initView() {
		mGridView01 = (MyListView) findViewById(R.id.group_exam_gridview01);
		mGridView01.setAdapter(new GridViewAdapter());
		mGridView01.setSelector(new ColorDrawable(0));

		// The header's background is chosen once, at setup, from the night-mode flag.
		View topLayoutView = findViewById(R.id.main_speak_top_layout);
		if (night()) {
			topLayoutView.setBackgroundResource(R.drawable.board_dark_corner_selector);
		} else {
			topLayoutView.setBackgroundResource(R.drawable.btn_white_corner_selector);
		}
		
		setTopbarTitle("口语");
	}

	static class ViewHolder {
		TextView titleTv, titleTvSmall;
		ImageView picIv;
	}

	class GridViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return titles01 == null ? 0 : titles01.length;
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.item_group_zong, parent, false);
				holder = new ViewHolder();

				holder.titleTv = (TextView) convertView
						.findViewById(R.id.item_group_gridview_tv);
				holder.titleTvSmall = (TextView) convertView
						.findViewById(R.id.item_group_gridview_tv_small);
				holder.picIv = (ImageView) convertView
						.findViewById(R.id.item_list_speak_iv);

				if (night()) {
					convertView
							.setBackgroundResource(R.drawable.board_dark_corner_selector);
				} else {
					convertView
							.setBackgroundResource(R.drawable.btn_white_corner_selector);
				}

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// For position 2 this shows the subtitle "第 3 组" and the drawable with id 2131165442.
			holder.titleTv.setText(titles01[position]);
			holder.titleTvSmall.setText(titles01_small[position]);
			// group icons have consecutive drawable resource ids
			holder.picIv.setImageResource(2131165440 + position);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickItem(position, titles01[position]);
				}
			});

			// Returning true consumes the long press so that the click listener does not also
			// fire.
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					deleteFile(position);
					return true;
				}
			});
			return convertView;
		}
	}

	public void clickItem(int termIndex, String termName) {
		gotoActivity(getBundle_speak(termIndex), UnitBookActivity.class, false);
	}

	/**
	 * Each row of fileSizes_speak holds five sizes for one group, so termIndex must be 0–5; the
	 * row is passed whole as EXTRA_FILE_SIZE_ARRAY.
	 */
	private Bundle getBundle_speak(int termIndex) {
		int[][] fileSizes_speak = {
				{ 2549955, 3082047, 2775969, 2728431, 3105399 },
				{ 3327660, 2972376, 3127917, 2991141, 3120828 },
				{ 3288462, 3722559, 2574141, 3002817, 3073290 },
				{ 3263442, 3462768, 2737188, 2949024, 2974878 },
				{ 3460683, 2841021, 2655873, 3349344, 2861871 },
				{ 3230082, 4016961, 4059912, 3619143, 4007370 }, };

		Bundle bundle = new Bundle();
		bundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
		bundle.putInt("termAddValue", 1300);
		bundle.putInt("spendSingle", Constant.SPEND_SINGLE_POINTS_OTHER);
		bundle.putString(Constant.EXTRA_TERM_NAME, titles01[termIndex]);
		bundle.putString(Constant.EXTRA_URL_PATH_TERM, "/speak/term");
		// Per-group unit counts come from the termCountArray_speak resource and are passed on
		// unchanged.
		bundle.putIntArray(Constant.EXTRA_TERM_COUNT_ARRAY, getResources()
				.getIntArray(R.array.termCountArray_speak));
		// unit name string-arrays of the groups have consecutive resource ids
		bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, getResources()
				.getStringArray(2130837691 + termIndex));
		bundle.putIntArray(Constant.EXTRA_FILE_SIZE_ARRAY, fileSizes_speak[termIndex]);
		return bundle;
	}

	public void deleteFile(int position) {
		// A final copy is needed for capture by the anonymous dialog and thread classes.
		final int term = position;

		new BuilderDialog(mContext) {
			@Override
			public void positiveDo(Dialog dialog) {
				dialog.cancel();
				showProgressDialog("文件删除中，请稍候...");
				new Thread(new Runnable() {
					@Override
					public void run() {
						deleteUnitFile(term);
						// Only posts code 2, because the worker thread must not touch dialogs or
						// views.
						exportHandler.sendEmptyMessage(2);
					}
				}).start();
			}
		}.show("警告！！！", "确定要删除该部分所有课件吗？ 【注】删除后，以后再次使用时，需要重新下载。",
				"确定删除", "取消", false);

	}

	/**
	 * Bound to the main thread's Looper, since it is created during construction; it reacts only
	 * to code 2.
	 */
	Handler exportHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 2) {
				stopProgressDialog();
				showToast("删除成功");
			}
		}
	};

	/**
	 * Five file indices per group, matching the five sizes in each row of fileSizes_speak.
	 */
	int[] termSizeCount_speak = { 5, 5, 5, 5, 5, 5 };

	/**
	 * For termIndex 0 it tries a0_0, b0_0 through a0_4, b0_4 under the speak storage prefix,
	 * deleting only the files that exist.
	 */
	private long deleteUnitFile(int termIndex) {
		long length = 0;
		File file;
		String url, prefix[] = { "a", "b" };
		for (int i = 0; i < termSizeCount_speak[termIndex]; i++) {
			for (int j = 0; j < prefix.length; j++) {
				url = Constant.STORAGE_PATH_ROOT_PREFIX_X_SPEAK + prefix[j] + termIndex
						+ "_" + i + Constant.FILE_HOUZUI;
				file = new File(url);
				if (file.exists()) {
					file.delete();
				}
			}
		}
		return length;
	}

}
