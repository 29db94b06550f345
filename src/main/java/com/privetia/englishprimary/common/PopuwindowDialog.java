/*
 * Drives a top-bar selector for how word text is shown, with three modes: standard, hide
 * translation and hide English. initChangeShowStyleView must run first, because it stores the
 * activity and finds the views the popup later uses. Tapping the bar opens a dropdown list.
 * Picking a different mode persists its index through PrefUtil, updates the bar label and hands
 * the index to the subclass's clickItem. The saved index is also used as the index into the label
 * array, so it has to stay within 0 to 2.
 */
package com.privetia.englishprimary.common;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privetia.englishprimary.R;

public abstract class PopuwindowDialog {

	private Activity activity;
	private RelativeLayout showstyleTopLayout;
	private TextView showstyleTopTv;
	private ImageView showStyleNewTipIv;
	private PopupWindow showstylePw;

	private String[] showstyleTopMiddle = { "标准显示", "隐藏翻译", "隐藏英文" };

	public void initChangeShowStyleView(Activity activity) {
		this.activity = activity;
		showstyleTopLayout = (RelativeLayout) activity
				.findViewById(R.id.topbar_change_showstyle_layout);
		showstyleTopLayout.setVisibility(View.VISIBLE);
		showstyleTopLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showChangePlayStylePop();
			}
		});
		showstyleTopTv = (TextView) activity
				.findViewById(R.id.topbar_change_playstyle_middle_tv);
		showStyleNewTipIv = (ImageView) activity
				.findViewById(R.id.topbar_change_playstyle_new_iv);
		// The "new" badge shows until the popup is opened once, since showChangePlayStylePop
		// clears the flag.
		if (PrefUtil.get_IS_SHOW_NEW_SHOWSTYLE_TIP_IV(activity)) {
			showStyleNewTipIv.setVisibility(View.VISIBLE);
		} else {
			showStyleNewTipIv.setVisibility(View.INVISIBLE);
		}

		int showstyleIndex = PrefUtil.get_SHOW_STYLE_WORD(activity);
		showstyleTopTv.setText(showstyleTopMiddle[showstyleIndex]);
	}

	public void showChangePlayStylePop() {
		showStyleNewTipIv.setVisibility(View.INVISIBLE);
		PrefUtil.save_IS_SHOW_NEW_SHOWSTYLE_TIP_IV(activity, false);

		// A fresh PopupWindow and list are built on every open, so the checked row reflects the
		// index saved at that moment.
		showstylePw = null;
		View view = activity.getLayoutInflater().inflate(
				R.layout.popup_show_oprate_view, null);
		showstylePw = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置背景,以实现点击activity的其它区域取消显示
		showstylePw.setBackgroundDrawable(new BitmapDrawable());
		showstylePw.setFocusable(true);
		showstylePw.setOutsideTouchable(true);
		// Anchored under the bar and shifted 25 px to the right.
		showstylePw.showAsDropDown(showstyleTopLayout, 25, 0);

		MyListView lv = (MyListView) view
				.findViewById(R.id.popup_night_choose_lv);
		lv.setAdapter(new ShowStyleListViewAdapter(showstyleTopMiddle, PrefUtil
				.get_SHOW_STYLE_WORD(activity)));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Picking the mode that is already saved just closes the popup, so clickItem fires
				// only on a real change.
				if (PrefUtil.get_SHOW_STYLE_WORD(activity) == position) {
					showstylePw.dismiss();
					return;
				}
				PrefUtil.save_SHOW_STYLE_WORD(activity, position);
				showstyleTopTv.setText(showstyleTopMiddle[position]);
				showstylePw.dismiss();
				clickItem(position);
			}
		});
	}

	/**
	 * Shows each label with a check mark on the row whose position equals selectIndex; getItem and
	 * getItemId return fixed values.
	 */
	class ShowStyleListViewAdapter extends BaseAdapter {

		String[] titles;
		int selectIndex;

		public ShowStyleListViewAdapter(String[] titles, int selectIndex) {
			this.titles = titles;
			this.selectIndex = selectIndex;
		}

		@Override
		public int getCount() {
			return titles == null ? 0 : titles.length;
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
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(
						R.layout.item_group_pop_choose_list, parent, false);
			}
			TextView titleTv = (TextView) convertView
					.findViewById(R.id.popup_night_item_tv);
			ImageView selectIv = (ImageView) convertView
					.findViewById(R.id.popup_night_select01);
			titleTv.setText(titles[position]);
			// Recycled rows may still carry a visible check mark, so it is hidden first and shown
			// only for the selected row.
			selectIv.setVisibility(View.GONE);
			if (selectIndex == position) {
				selectIv.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

	}

	public boolean night() {
		return PrefUtil.get_IS_NIGHT(activity);
	}

	/**
	 * Receives the newly chosen position, which has already been saved to preferences.
	 */
	public abstract void clickItem(int pos);

}
