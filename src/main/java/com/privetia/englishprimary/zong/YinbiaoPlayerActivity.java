/*
 * Plays the phonetic-symbol sounds of one unit. The unit index and name come from the launching
 * Intent and select the item string array and the header tip. These fill a ListView whose first
 * row is that header. Night-mode colours and the saved font preferences are read into fields
 * before the adapter is built, and the adapter reads them when it inflates rows. Tapping a row
 * marks it as selected, redraws the list and plays a raw clip whose id is derived from the unit
 * and the row position. Only one MediaPlayer is held at a time, and it is released in onDestroy.
 */
package com.privetia.englishprimary.zong;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.privetia.englishprimary.BaseActivity;
import com.privetia.englishprimary.R;
import com.privetia.englishprimary.common.Constant;
import com.privetia.englishprimary.common.PrefUtil;

public class YinbiaoPlayerActivity extends BaseActivity {

	private PlayListAdapter listAdapter;
	private ListView mListView;

	private int unitIndex;
	private String unitName;
	private String[] unitNameArray;
	private MediaPlayer mMediaPlayer;
	private Typeface typeface;
	private int fontSize;

	private boolean night;
	private int selectTextColor, normalTextColor;
	/**
	 * Divider image chosen by setChangeNightStyle; it must be set before initView hands it to the
	 * ListView.
	 */
	Drawable lineDrawable = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_yinbiao);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void initView() {
		// Style and font must load first, because the header tip and every row the adapter
		// inflates read normalTextColor, selectTextColor, typeface and fontSize from these fields.
		setChangeNightStyle();
		changeFontAndSize();
		// getExtras() must be non-null here. The unit index selects the item array, the header tip
		// and the audio base id, so all three resources need an entry for it.
		unitIndex = getIntent().getExtras().getInt(Constant.EXTRA_UNIT_INDEX);
		unitName = getIntent().getExtras().getString(Constant.EXTRA_UNIT_NAME);
		unitNameArray = loadArrayData(unitIndex);
		setTopbarTitle(unitName);
		mListView = (ListView) findViewById(R.id.play_yinbiao_listview);
		mListView.setDivider(lineDrawable);
		mListView.setDividerHeight(1);

		View headView = getLayoutInflater().inflate(R.layout.headview_play_yinbiao, null);
		TextView tipTextView = (TextView) headView.findViewById(R.id.play_yinbiao_tv_toptip);
		tipTextView.setTextColor(normalTextColor);
		String[] unitTopTip = getResources().getStringArray(R.array.play_yinbiao_top_tip);
		tipTextView.setText(unitTopTip[unitIndex]);
		// The header takes list position 0, so adapter row n appears at list position n + 1. It is
		// added before setAdapter, which older ListView versions require.
		mListView.addHeaderView(headView);

		listAdapter = new PlayListAdapter();
		mListView.setAdapter(listAdapter);
		initListListener();
		chargeTipDialog();
	}

	/**
	 * Adapter index of the highlighted row; -2 matches no row, so nothing is highlighted until the
	 * first tap.
	 */
	private int currentSelect = -2;

	private void setChangeNightStyle() {
		night = night();
		View layout = findViewById(R.id.play_layout);
		if (night) {
			Bitmap lineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.line_dark);
			lineDrawable = new BitmapDrawable(lineBitmap);
			normalTextColor = getResources().getColor(R.color.dark_normal_text_color);
			selectTextColor = getResources().getColor(R.color.dark_select_text_color);
			layout.setBackgroundColor(getResources().getColor(R.color.dark_bg_color));
		} else {
			Bitmap lineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_line);
			lineDrawable = new BitmapDrawable(lineBitmap);
			normalTextColor = getResources().getColor(R.color.common_txt_color);
			selectTextColor = getResources().getColor(R.color.textgreen);
			layout.setBackgroundColor(getResources().getColor(R.color.commonbg_color));
		}
	}

	public void changeFontAndSize() {
		// Values 0 and 1 load bundled fonts; 2 and any other value leave typeface null, so rows
		// use the TextView default.
		int fontStyle = PrefUtil.get_PLAY_TEXT_FONT_STYLE(mContext);
		if (fontStyle == 0) {
			typeface = Typeface.createFromAsset(getAssets(), "font/segoeui.ttf");
		} else if (fontStyle == 1) {
			typeface = Typeface.createFromAsset(getAssets(), "font/genar.TTF");
		} else if (fontStyle == 2) {
			typeface = null;
		} else {
			typeface = null;
		}
		fontSize = PrefUtil.get_PLAY_TEXT_SIZE(mContext);
	}

	public void chargeTipDialog() {
		// The flag is cleared right after the dialog is shown, so the tip appears only on the
		// first visit.
		if (PrefUtil.get_IS_FIRST_OPEN_YINBIAO_PLAY(mContext)) {
			showTipDialog(getResources().getString(R.string.playtip_yinbiao), "我知道了");
			PrefUtil.save_IS_FIRST_OPEN_YINBIAO_PLAY(mContext, false);
		}
	}

	public void initListListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the header, which neither selects nor plays. Other positions shift
				// down by one to the adapter index, and notifyDataSetChanged makes getView
				// recolour the old and new selection.
				if (position != (0)) {
					currentSelect = position - 1;
					listAdapter.notifyDataSetChanged();
					play(position);
				}
			}
		});
	}

	public void play(int position) {
		try {
			// The previous player is stopped and released before a new one is created, so rapid
			// taps never leave two clips playing or leave an old player unreleased.
			if (mMediaPlayer != null) {
				if (mMediaPlayer.isPlaying()) {
					mMediaPlayer.stop();
				}
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
			mMediaPlayer = MediaPlayer.create(this, getPlayRaw(position));
			mMediaPlayer.start();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	public int getPlayRaw(int index) {
		int[] playResId = { R.raw.yb00_00, R.raw.yb01_01, R.raw.yb02_00, R.raw.yb03_00, R.raw.yb04_00, R.raw.yb05_00, };
		// Each unit's clips must have consecutive raw ids starting at the listed base. The
		// position counts the header, so position 1 gives the base clip, and for unit 2 position 3
		// gives the id two past yb02_00.
		return playResId[unitIndex] + index - 1;
	}

	public String[] loadArrayData(int index) {
		// the per-unit item arrays have consecutive resource ids
		@SuppressWarnings("static-access")
		String[] items = this.mContext.getResources().getStringArray(2130837597 + unitIndex);
		return items;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the player from the last tap so its resources do not outlive the activity.
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	/**
	 * Row count follows unitNameArray. getItem and getItemId return fixed values because clicks
	 * are resolved by position alone.
	 */
	class PlayListAdapter extends BaseAdapter {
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
			ViewHolder holder = null;
			// Colour, typeface and size are set only when a row is first inflated, since those
			// fields do not change after initView; recycled rows keep them.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_play_yinbiao, parent, false);
				holder = new ViewHolder();
				holder.yinbiaoTv = (TextView) convertView.findViewById(R.id.item_yinbiao_textview_yinbiao);
				holder.tipTv = (TextView) convertView.findViewById(R.id.item_yinbiao_textview_tip);
				holder.tagTv = (TextView) convertView.findViewById(R.id.item_yinbiao_textview_tag);

				holder.yinbiaoTv.setTextColor(normalTextColor);
				holder.tipTv.setTextColor(normalTextColor);
				holder.yinbiaoTv.setTypeface(typeface);
				holder.tipTv.setTypeface(typeface);
				holder.tagTv.setTypeface(typeface);
				// Sizes are relative to the saved preference: with fontSize 16 the symbol is 20
				// and the tip and tag are 14, in scaled pixels.
				holder.yinbiaoTv.setTextSize(fontSize + 4);
				holder.tipTv.setTextSize(fontSize - 2);
				holder.tagTv.setTextSize(fontSize - 2);
				holder.yinbiaoTv.getPaint().setFakeBoldText(true);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String item_text = unitNameArray[position];
			// Splits after the first ']': "[ab]cd" gives "[ab]" and "cd". With no ']', indexOf
			// returns -1 and tipIndex is 0, so the symbol is empty and the whole text goes to the
			// tip.
			int tipIndex = item_text.indexOf("]") + 1;
			holder.yinbiaoTv.setText(item_text.subSequence(0, tipIndex));
			holder.tipTv.setText(item_text.substring(tipIndex));

			// Units 0 and 2 alternate two labels by row parity, starting at row 0. Other units
			// hide the tag, but INVISIBLE still keeps its space in the layout.
			if (unitIndex == 0) {
				holder.tagTv.setVisibility(View.VISIBLE);
				if (position % 2 == 0) {
					holder.tagTv.setText("（长）");
				} else {
					holder.tagTv.setText("（短）");
				}
			} else if (unitIndex == 2) {
				holder.tagTv.setVisibility(View.VISIBLE);
				if (position % 2 == 0) {
					holder.tagTv.setText("（清）");
				} else {
					holder.tagTv.setText("（浊）");
				}
			} else {
				holder.tagTv.setVisibility(View.INVISIBLE);
			}

			// Colour is set on every bind, not only on inflate, because a recycled view may carry
			// the highlight from another row.
			if (position == currentSelect) {
				holder.tipTv.setTextColor(selectTextColor);
			} else {
				holder.tipTv.setTextColor(normalTextColor);
			}
			return convertView;
		}
	}

	static class ViewHolder {
		TextView yinbiaoTv, tipTv, tagTv;
	}
}
