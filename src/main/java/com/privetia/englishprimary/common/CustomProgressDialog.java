/*
 * Loading dialog made only through createDialog, as the constructor is private; the constructor
 * inflates the layout and finds both text views. Both setMessage forms return the dialog so calls
 * chain, e.g. createDialog(ctx).setMessage(text).show().
 */
package com.privetia.englishprimary.common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.privetia.englishprimary.R;

/**
 * 加载中对话框：转圈加提示文字，可再显示一行进度文字
 */
public class CustomProgressDialog extends Dialog {

	private TextView msgTv;
	private TextView progressTv;

	private CustomProgressDialog(Context context) {
		super(context, R.style.commondialog);
		setContentView(R.layout.dialog_custom_progress);
		msgTv = (TextView) findViewById(R.id.custom_progress_msg_tv);
		progressTv = (TextView) findViewById(R.id.custom_progress_progress_tv);
	}

	public static CustomProgressDialog createDialog(Context context) {
		return new CustomProgressDialog(context);
	}

	/**
	 * The one-argument form hides the progress line, so progress text set earlier does not linger.
	 */
	public CustomProgressDialog setMessage(String msg) {
		msgTv.setText(msg);
		progressTv.setVisibility(View.GONE);
		return this;
	}

	public CustomProgressDialog setMessage(String msg, String progress) {
		msgTv.setText(msg);
		progressTv.setText(progress);
		progressTv.setVisibility(View.VISIBLE);
		return this;
	}
}
