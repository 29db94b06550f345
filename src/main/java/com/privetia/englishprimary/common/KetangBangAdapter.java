/*
 * List adapter over the appNames strings, one TextView per name; nothing in this class adds names,
 * so getCount is 0 and the list stays empty.
 */
package com.privetia.englishprimary.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 课堂帮（推荐软件）列表的适配器。
 * 这是一个简单的替代品：代码中没有推荐软件的数据，列表为空，只保证对话框能打开。
 */
public class KetangBangAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<String> appNames = new ArrayList<String>();

	public KetangBangAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return appNames.size();
	}

	@Override
	public Object getItem(int position) {
		return appNames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is cast back to TextView, which holds because this getView only returns
		// TextViews.
		TextView tv = convertView == null ? new TextView(mContext) : (TextView) convertView;
		tv.setText(appNames.get(position));
		return tv;
	}
}
