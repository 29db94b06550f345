/*
 * Lists the phonetic-symbol units from a fixed string array in a night-aware ListView. Tapping a
 * row opens YinbiaoPlayerActivity with the term index from this activity's own Intent, the row
 * position as the unit index and the row's name. An underlined link below the list shows a dialog
 * whose handler only cancels it. setChangeNightStyle must run before the list and tip are built,
 * because both read the divider and colour fields it fills.
 */
package com.privetia.englishprimary.zong;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.privetia.englishprimary.BaseActivity;
import com.privetia.englishprimary.R;
import com.privetia.englishprimary.common.BuilderDialog;
import com.privetia.englishprimary.common.Constant;

public class YinbiaoUnitActivity extends BaseActivity {

	private UnitListAdapter listAdapter;
	private TextView tipTv;
	private ListView mListView;
	private TextView gotoYinbiaoTv;

	private int termIndex;
	private String[] unitNameArray;

	private boolean night;
	private int selectTextColor;
	Drawable lineDrawable = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_unit_yinbiao);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void initView() {
		setChangeNightStyle();
		// getExtras() must be non-null, so this activity has to be started with a bundle; a
		// missing EXTRA_TERM_INDEX reads as 0.
		termIndex = getIntent().getExtras().getInt(Constant.EXTRA_TERM_INDEX);
		unitNameArray = loadArrayData(termIndex);
		setTopbarTitle("英语国际音标");
		mListView = (ListView) findViewById(R.id.unit_listview);
		mListView.setDivider(lineDrawable);
		mListView.setDividerHeight(1);
		listAdapter = new UnitListAdapter();
		mListView.setAdapter(listAdapter);
		tipTv = (TextView) findViewById(R.id.unit_tiptv);
		tipTv.setTextColor(selectTextColor);

		initListListener();
		gotoYinbiaoTv = (TextView) findViewById(R.id.unit_goto_yinbiao_learn);
		// setFlags replaces the paint's flags, so anti-aliasing is passed together with the
		// underline to keep the text smooth.
		gotoYinbiaoTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		gotoYinbiaoTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The anonymous BuilderDialog overrides positiveDo so that it only cancels the
				// dialog it is given.
				new BuilderDialog(mContext) {
					@Override
					public void positiveDo(Dialog dialog) {
						dialog.cancel();
					}
				}.showKetangBangDialog("关闭");
			}
		});
	}

	private void setChangeNightStyle() {
		night = night();
		View layout = findViewById(R.id.content_layout);
		if (night) {
			Bitmap lineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.line_dark);
			lineDrawable = new BitmapDrawable(lineBitmap);
			selectTextColor = getResources().getColor(R.color.dark_select_text_color);
			layout.setBackgroundColor(getResources().getColor(R.color.dark_bg_color));
		} else {
			Bitmap lineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_line);
			lineDrawable = new BitmapDrawable(lineBitmap);
			// In day mode the list and tip use the common text colour rather than a highlight
			// colour.
			selectTextColor = getResources().getColor(R.color.common_txt_color);
			layout.setBackgroundColor(getResources().getColor(R.color.commonbg_color));
		}
	}

	public void initListListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putInt(Constant.EXTRA_TERM_INDEX, termIndex);
				// This list has no header view, so the row position equals the array index. The
				// player uses it to pick its item array, header tip and audio base id, so the
				// order of unitNameArray must match those resources.
				bundle.putInt(Constant.EXTRA_UNIT_INDEX, position);
				bundle.putString(Constant.EXTRA_UNIT_NAME, unitNameArray[position]);
				gotoActivity(bundle, YinbiaoPlayerActivity.class, false);
			}
		});
	}

	public String[] loadArrayData(int index) {
		String[] items = mContext.getResources().getStringArray(R.array.unitNameArray_yinbiao);
		return items;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	class UnitListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return unitNameArray == null ? 0 : unitNameArray.length;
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
			// convertView is recycled, but colour and text are set on every bind, since the row
			// may have shown another unit.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_unit, parent, false);
			}
			TextView title = (TextView) convertView.findViewById(R.id.item_unit_textview);
			title.setTextColor(selectTextColor);
			title.setText(unitNameArray[position]);
			return convertView;
		}
	}
}
