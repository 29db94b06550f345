/*
 * Shows a list of grammar topics or sentence patterns and opens an explanation screen for the one
 * tapped. The mode comes from the "termAddValue" intent extra: 1100 picks the eleven
 * parts-of-speech and tense labels, and 1200 picks the five sentence-type labels. A tap passes the
 * row index and label to clickItem, which builds a Bundle for that mode and starts
 * ExamExplainUnitActivity. deleteFile asks for confirmation, deletes a group's files on a worker
 * thread, and then sends message 2 so exportHandler can close the progress dialog on the UI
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
import android.widget.TextView;

import com.privetia.englishprimary.common.BuilderDialog;
import com.privetia.englishprimary.common.Constant;
import com.privetia.englishprimary.common.MyListView;
import com.privetia.englishprimary.exam.ExamExplainUnitActivity;

import java.io.File;

public class MainGrammerActivity extends BaseActivity {

	private MyListView mGridView01;

	/**
	 * titles01 has no initializer, so it stays null unless initView assigns one of the two arrays;
	 * the adapter then reports zero rows. titles04 has eleven entries, one per raw id in
	 * getBundle_txt_yufa.
	 */
	String[] titles01, titles04 = { "名词", "冠词", "代词", "形容词", "副词", "数词",
			"介词", "动词", "连词", "叹词", "时态" };

	/**
	 * Five entries, matching the five raw ids in getBundle_txt_juzi.
	 */
	String[] titles05 = { "陈述句", "疑问句", "祈使句", "感叹句", "There be句型", };

	/**
	 * Mode code taken from the intent; clickItem branches on it again, so with any value other
	 * than 1100 or 1200 a click does nothing.
	 */
	private int termAddValue;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_grammer);
		initView();
	}

	@Override
	public void onResume() {
		super.onResume();
		showOrHidderNightIv();
	}

	public void initView() {
		// getExtras() must not be null here; a missing "termAddValue" key gives 0 from getInt,
		// which matches neither mode.
		termAddValue=getIntent().getExtras().getInt("termAddValue");
		setTopbarTitle(getIntent().getExtras().getString(Constant.EXTRA_UNIT_NAME));
		if (termAddValue == 1100) {
			titles01=titles04;
		}else if (termAddValue == 1200) {
			titles01=titles05;
		}
		// titles01 is chosen above, before the adapter is attached, because getCount and getView
		// read it.
		mGridView01 = (MyListView) findViewById(R.id.group_exam_gridview01);
		mGridView01.setAdapter(new GridViewAdapter());
		// A fully transparent ColorDrawable hides the default selection highlight, leaving each
		// row's own selector background visible.
		mGridView01.setSelector(new ColorDrawable(0));
	}

	static class ViewHolder {
		TextView titleTv, titleTvSmall;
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
		public View getView(final int position, View convertView, ViewGroup arg2) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.item_main_grammer, arg2, false);
				holder = new ViewHolder();

				holder.titleTv = (TextView) convertView
						.findViewById(R.id.item_group_gridview_tv);
				holder.titleTvSmall = (TextView) convertView
						.findViewById(R.id.item_group_gridview_tv_small);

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
			holder.titleTv.setText(titles01[position]);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickItem(position, titles01[position]);
				}
			});
			return convertView;
		}
	}

	/**
	 * termIndex must be a valid index into the chosen title array, since the bundle builders index
	 * fixed arrays with it.
	 */
	public void clickItem(int termIndex, String termName) {
		if (termAddValue == 1100) {
			gotoActivity(getBundle_txt_yufa(termIndex, termName),
					ExamExplainUnitActivity.class, false);
		}else if (termAddValue == 1200) {
			gotoActivity(getBundle_txt_juzi(termIndex, termName),
					ExamExplainUnitActivity.class, false);
		}
		
	}

	/**
	 * Valid for termIndex 0–10; a larger index throws from the raw-id array. For example,
	 * termIndex 3 reads the string array with id 2130837643 and puts R.raw.yufa03_00.
	 */
	private Bundle getBundle_txt_yufa(int termIndex, String termName) {
		Bundle bundle = new Bundle();
		bundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
		bundle.putInt("termAddValue", 1100);
		bundle.putString(Constant.EXTRA_TERM_NAME, termName);
		// unit name string-arrays of the terms have consecutive resource ids
		bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, getResources()
				.getStringArray(2130837640 + termIndex));
		bundle.putInt(
				Constant.EXTRA_WORD_TXT_FIRST_RAW_ID,
				new int[] { R.raw.yufa00_00, R.raw.yufa01_00, R.raw.yufa02_00,
						R.raw.yufa03_00, R.raw.yufa04_00, R.raw.yufa05_00,
						R.raw.yufa06_00, R.raw.yufa07_00, R.raw.yufa08_00,
						R.raw.yufa09_00, R.raw.yufa10_00 }[termIndex]);
		return bundle;
	}
	/**
	 * Valid for termIndex 0–4. For example, termIndex 1 reads string array 2130837623 and puts
	 * R.raw.juzi01_00.
	 */
	private Bundle getBundle_txt_juzi(int termIndex, String termName) {
		Bundle bundle = new Bundle();
		bundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
		bundle.putInt("termAddValue", 1200);
		bundle.putString(Constant.EXTRA_TERM_NAME, termName);
		// unit name string-arrays of the terms have consecutive resource ids
		bundle.putStringArray(Constant.EXTRA_UNIT_NAME_ARRAY, getResources()
				.getStringArray(2130837622 + termIndex));
		bundle.putInt(
				Constant.EXTRA_WORD_TXT_FIRST_RAW_ID,
				new int[] { R.raw.juzi00_00, R.raw.juzi01_00, R.raw.juzi02_00,
						R.raw.juzi03_00, R.raw.juzi04_00 }[termIndex]);
		return bundle;
	}

	/**
	 * Number of file indices deleteUnitFile tries for each group; its six entries allow termIndex
	 * 0–5.
	 */
	int[] termSizeCount_speak = { 5, 5, 5, 5, 5, 5 };

	public void deleteFile(int position) {
		// Copied into a final local so the anonymous dialog and Runnable can capture it.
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
						// Runs on the worker thread, so it only posts code 2 to the handler
						// instead of touching the UI.
						exportHandler.sendEmptyMessage(2);
					}
				}).start();
			}
		}.show("警告！！！", "确定要删除该部分所有课件吗？ 【注】删除后，以后再次使用时，需要重新下载。",
				"确定删除", "取消", true);

	}

	/**
	 * Created without a Looper while the activity is constructed, so it is bound to the main
	 * thread, and handleMessage can safely dismiss dialogs and show toasts.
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
	 * Tries two paths for each index, prefix "a" and "b", and skips files that do not exist. For
	 * termIndex 2 it checks a2_0 and b2_0 through a2_4 and b2_4 under the storage prefix with the
	 * file suffix, which makes 10 candidates.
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
