/*
 * Shows the saved new words for one term and unit in a list, removes a word after a confirmed long
 * press, and opens a dictionary dialog when a row's more area is tapped. onCreate opens the
 * new-word database, reads the term and unit indices from the intent, picks night or day colors,
 * attaches the adapter and calls loadData. loadData queries on a worker thread and posts the list
 * to myHandler, which stores it in wordsModelList on the main thread and refreshes the list. The
 * adapter, the long-press listener and the delete dialog all read that one list by position. The
 * dictionary database is opened only on the first more tap.
 */
package com.privetia.englishprimary.book;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privetia.englishprimary.BaseActivity;
import com.privetia.englishprimary.R;
import com.privetia.englishprimary.common.BuilderDialog;
import com.privetia.englishprimary.common.Constant;
import com.privetia.englishprimary.common.DataBaseHelper;
import com.privetia.englishprimary.common.DataNewwordHelper;
import com.privetia.englishprimary.common.PrefUtil;
import com.privetia.englishprimary.model.Dict;
import com.privetia.englishprimary.model.NewWord;

import java.util.ArrayList;

public class NewWordsActivity extends BaseActivity {
	private DataNewwordHelper dbHelper;
	private DataBaseHelper dbDictHelper;
	private NewWordsListAdapter listAdapter;
	private ListView mListView;
	/**
	 * Null until the first query result reaches myHandler. Its order matches the adapter's row
	 * order, so list positions index straight into it.
	 */
	private ArrayList<NewWord> wordsModelList;
	private int unitIndex;
	private int termIndex;
	/**
	 * Set once in setChangeNightStyle; row backgrounds and the dictionary dialog branch on it.
	 */
	private boolean night;
	private View contentLayoutView;
	/**
	 * These three colors are filled by setChangeNightStyle: selectTextColor tints list rows, while
	 * dialogTitleColor and normalTextColor tint the dictionary dialog.
	 */
	private int normalTextColor;
	private int dialogTitleColor;
	private int selectTextColor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newword);
		dbHelper = new DataNewwordHelper();
		// Must be opened before loadData, since the worker thread queries through this helper.
		dbHelper.openNewword(this);
		setTopbarTitle("生词本");
		mContext = this;
		Bundle bundle = getIntent().getExtras();
		// Requires the launching intent to carry extras; a missing index key reads as 0.
		termIndex = bundle.getInt(Constant.EXTRA_TERM_INDEX);
		unitIndex = bundle.getInt(Constant.EXTRA_UNIT_INDEX);
		// Runs before the adapter is attached, so lineResId and the text colors are already set
		// when getView first inflates rows.
		setChangeNightStyle();
		mListView = (ListView) this.findViewById(R.id.newword_listview);
		initListListener();
		listAdapter = new NewWordsListAdapter();
		mListView.setAdapter(listAdapter);
		loadData();
	}

	/**
	 * In both branches selectTextColor and normalTextColor come from the same color resource; only
	 * the dialog title color and the background differ from them.
	 */
	private void setChangeNightStyle() {
		night = night();
		contentLayoutView = findViewById(R.id.unit_layout);
		if (night) {
			lineResId = R.drawable.line_dark;
			selectTextColor = getResources().getColor(
					R.color.dark_normal_text_color);
			contentLayoutView.setBackgroundColor(getResources().getColor(
					R.color.dark_bg_color));
			dialogTitleColor = getResources().getColor(
					R.color.dark_select_text_color);
			normalTextColor = getResources().getColor(
					R.color.dark_normal_text_color);
		} else {
			lineResId = R.drawable.bg_line;
			selectTextColor = getResources().getColor(
					R.color.dialog_title_txt_color);
			contentLayoutView.setBackgroundColor(getResources().getColor(
					R.color.white));
			dialogTitleColor = getResources().getColor(R.color.black);
			normalTextColor = getResources().getColor(
					R.color.dialog_title_txt_color);
		}
	}

	public void loadData() {
		// Stopped in myHandler when the result message arrives.
		showProgressDialog("数据查询中，请稍候...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs the query off the main thread. The result goes to myHandler as msg.obj with
				// what 0, so wordsModelList is only assigned on the main thread.
				ArrayList<NewWord> list = dbHelper.queryNewwordsUnit(
						termIndex, unitIndex);
				myHandler.obtainMessage(0, list).sendToTarget();
			}
		}).start();
	}

	/**
	 * Divider drawable for row and dialog separator lines; it stays 0 until setChangeNightStyle
	 * runs.
	 */
	int lineResId = 0;
	/**
	 * Created as a field initializer while the activity is constructed on the main thread, so
	 * handleMessage runs on the main looper.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				stopProgressDialog();
				// A null result keeps the previous list and only shows the empty-list tip.
				if (msg.obj != null) {
					wordsModelList = (ArrayList<NewWord>) msg.obj;
					listAdapter.notifyDataSetChanged();
					if (wordsModelList == null
							|| wordsModelList.size() == 0) {
						findViewById(R.id.newword_tip).setVisibility(
								View.VISIBLE);
					} else {
						findViewById(R.id.newword_tip).setVisibility(
								View.GONE);
						// The removal hint shows once. The preference is cleared right after the
						// first non-empty load displays it.
						if (PrefUtil.get_IS_SHOW_REMOVE_NEW_WORD_TIP(mContext)) {
							showTipDialog(getResources().getString(R.string.newword_move_tip), "我知道了");
							PrefUtil.save_IS_SHOW_REMOVE_NEW_WORD_TIP(mContext, false);
						}
					}
				} else {
					findViewById(R.id.newword_tip).setVisibility(View.VISIBLE);
				}
			}
		};
	};

	public void initListListener() {
		// list长按事件
		mListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// Position indexes wordsModelList directly, which works because getView
						// builds rows in the same order.
						createDeleteTipDialog(
								wordsModelList.get(position).getWord(),
								position);
						return false;
					}
				});
	}

	public void createDeleteTipDialog(String word, final int pos) {
		new BuilderDialog(mContext) {
			@Override
			public void positiveDo(Dialog dialog) {
				// Deletes the database row by the entry's key, then removes the same position from
				// the in-memory list, so both stay in step. pos must still be valid when the user
				// confirms.
				dbHelper.deleteNewwordsData(wordsModelList.get(pos).getKey());
				wordsModelList.remove(pos);
				listAdapter
						.notifyDataSetChanged();
				if (wordsModelList
						.size() == 0) {
					// Brings back the empty tip once the last word is removed, matching what
					// handleMessage shows for an empty load.
					findViewById(R.id.newword_tip).setVisibility(View.VISIBLE);
				}
				dialog.cancel();
				Toast.makeText(mContext, "移除成功", 2000).show();
			}
		}.show("提示", "确定要移除吗？", "确定", "取消", true);
	}

	class NewWordsListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Returns 0 before the first load, so getView never indexes a null list.
			return wordsModelList == null ? 0 : wordsModelList.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Colors, backgrounds and the divider are set only when a row is inflated, because
			// they do not depend on position; recycled rows keep them.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.item_play_word, parent, false);
				holder = new ViewHolder();
				holder.wordTv = (TextView) convertView
						.findViewById(R.id.item_textview_english);
				holder.chineseTv = (TextView) convertView
						.findViewById(R.id.item_textview_chinese);
				holder.wordTv.setTextColor(selectTextColor);
				holder.chineseTv.setTextColor(selectTextColor);
				holder.moreLayout = (RelativeLayout) convertView
						.findViewById(R.id.item_play_layout_more);
				holder.moreIv = (ImageView) convertView
						.findViewById(R.id.item_play_iv_more);
				if (night) {
					holder.moreLayout
							.setBackgroundResource(R.drawable.btn_grey_night_selector);
				} else {
					holder.moreLayout
							.setBackgroundResource(R.drawable.btn_grey_light_selector);
				}
				holder.lineIv = (ImageView) convertView
						.findViewById(R.id.item_unit_line);
				holder.lineIv.setBackgroundResource(lineResId);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final NewWord model = wordsModelList.get(position);
			// Joins the word and its phonetic with two spaces. For example, word "cat" with
			// phonetic "[kæt]" shows "cat  [kæt]".
			holder.wordTv.setText(model.getWord() + "  " + model.getYinbiao());
			holder.chineseTv.setText(model.getExplain());
			// Only a havemore value of "0" shows the more area. Rows are recycled, so the else
			// branch must hide it again.
			if (model.getHavemore().equals("0")) {
				holder.moreLayout.setVisibility(View.VISIBLE);
				// A new listener is set on every bind, replacing the one from the row's earlier
				// position, so a tap looks up the word currently shown.
				holder.moreLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opened on the first tap and reused for later lookups in this activity.
						if (dbDictHelper == null) {
							dbDictHelper = new DataBaseHelper();
							dbDictHelper.open(mContext);
						}
						Dict dict = dbDictHelper.queryParaphrase(model
								.getWord());
						showDictDialog(dict);
					}
				});
			} else {
				holder.moreLayout.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	/**
	 * Caches a row's subviews in its tag so rebinding a recycled row skips the findViewById
	 * lookups.
	 */
	static class ViewHolder {
		TextView wordTv;
		ImageView moreIv;
		RelativeLayout moreLayout;
		TextView chineseTv;
		ImageView lineIv;
	}

	/**
	 * 生词查词
	 **/
	public void showDictDialog(Dict dict) {
		// A failed lookup shows a toast and no dialog.
		if (dict == null) {
			showToast("查询失败");
			return;
		}
		View dictView = LayoutInflater.from(this).inflate(
				R.layout.dialog_dict, null);
		final Dialog dialog = new Dialog(mContext, R.style.commondialog);
		final Button dialogCloseBtn = (Button) dictView
				.findViewById(R.id.dictdialog_close);
		dialogCloseBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		TextView dialogEnglishTv = (TextView) dictView
				.findViewById(R.id.dialog_english);
		TextView dialogChineseTv = (TextView) dictView
				.findViewById(R.id.dialog_chinese);
		TextView dialogUseMethodTv = (TextView) dictView
				.findViewById(R.id.dialog_use_method);
		TextView dialogExampleTv = (TextView) dictView
				.findViewById(R.id.dialog_example);
		TextView dialogChineseTitleTv = (TextView) dictView
				.findViewById(R.id.dialog_chinese_title_tv);
		TextView dialogTitle01Tv = (TextView) dictView
				.findViewById(R.id.dialog_title01);
		TextView dialogTitle02Tv = (TextView) dictView
				.findViewById(R.id.dialog_title02);
		RelativeLayout dictDialogBottomLayout = (RelativeLayout) dictView
				.findViewById(R.id.dictdialog_bottomlayout);
		View dialogContentLayout = dictView
				.findViewById(R.id.dialog_content_layout);
		// Night mode uses dialogTitleColor for the three heading views. Day mode below overrides
		// those headings with red.
		if (night) {
			dialogContentLayout.setBackgroundColor(mContext.getResources()
					.getColor(R.color.dark_bg_color));
			dictDialogBottomLayout.setBackgroundColor(mContext.getResources()
					.getColor(R.color.btn_press_night));
			dialogEnglishTv.setTextColor(dialogTitleColor);
			dialogChineseTv.setTextColor(normalTextColor);
			dialogUseMethodTv.setTextColor(normalTextColor);
			dialogExampleTv.setTextColor(normalTextColor);
			dialogChineseTitleTv.setTextColor(dialogTitleColor);
			dialogTitle01Tv.setTextColor(dialogTitleColor);
			dialogTitle02Tv.setTextColor(dialogTitleColor);
			dialogCloseBtn
					.setBackgroundResource(R.drawable.btn_grey_black_selector);
		} else {
			dialogContentLayout.setBackgroundColor(mContext.getResources()
					.getColor(R.color.white));
			dictDialogBottomLayout.setBackgroundColor(mContext.getResources()
					.getColor(R.color.bottom_bar_bg_color));
			dialogEnglishTv.setTextColor(dialogTitleColor);
			dialogChineseTv.setTextColor(normalTextColor);
			dialogUseMethodTv.setTextColor(normalTextColor);
			dialogExampleTv.setTextColor(normalTextColor);
			int red = mContext.getResources().getColor(R.color.normal_red_color);
			dialogChineseTitleTv.setTextColor(red);
			dialogTitle01Tv.setTextColor(red);
			dialogTitle02Tv.setTextColor(red);
			dialogCloseBtn.setBackgroundResource(R.drawable.btn_word_more_selector);
		}
		ImageView line01Iv = (ImageView) dictView.findViewById(R.id.dialog_dict_line01);
		ImageView line02Iv = (ImageView) dictView.findViewById(R.id.dialog_dict_line02);
		line01Iv.setBackgroundResource(lineResId);
		line02Iv.setBackgroundResource(lineResId);
		dialogEnglishTv.setText(dict.getEnglish());
		// A null Chinese text is shown as an empty string rather than passed to setText.
		String chinese = dict.getChinese() == null ? "" : dict.getChinese();
		dialogChineseTv.setText(chinese);
		// Usage and example text show only when longer than two characters, otherwise "无". For
		// example, a length-2 value is replaced, while a length-3 value is shown as is.
		dialogUseMethodTv.setText(dict.getUseMethod() != null
				&& dict.getUseMethod().length() > 2 ? dict.getUseMethod() : "无");
		dialogExampleTv.setText(dict.getExample() != null
				&& dict.getExample().length() > 2 ? dict.getExample() : "无");
		// Each call inflates a fresh view and builds a new Dialog; the close button cancels that
		// dialog only.
		dialog.setContentView(dictView);
		dialog.show();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
