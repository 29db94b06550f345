/*
 * Wraps a non-cancelable Dialog that shows a download's byte progress as megabytes and a
 * percentage. The constructor builds the view at once. setMax must come before setProgress,
 * because every progress value is compared against max. Reaching max closes the dialog instead of
 * drawing a full bar.
 */
package com.privetia.englishprimary.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privetia.englishprimary.R;

import java.text.DecimalFormat;

public class MyProgressDialog {
	
	private Context mContext;
	private Dialog downloadDialog;
	private TextView sizeTv;
	private TextView percentTv;
	private TextView tipTv;
	private ProgressBar progressBar;
	private int max;

	/**
	 * The context is cast to Activity to get its layout inflater, so passing any other kind of
	 * Context fails here.
	 */
	public MyProgressDialog(Context context, boolean isNight) {
		mContext = context;
		initDownloadDialog(isNight);
	}

	private void initDownloadDialog(boolean isNight) {
		View view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.dialog_download, null);
		
		downloadDialog = new Dialog(mContext, R.style.commondialog);
		sizeTv = (TextView) view.findViewById(R.id.download_size_tv);
		percentTv = (TextView) view.findViewById(R.id.download_percent_tv);
		tipTv = (TextView) view.findViewById(R.id.download_tip);
		progressBar = (ProgressBar) view.findViewById(R.id.download_progressbar);
		View dialogcontent = view.findViewById(R.id.dialog_content_layout);
		if (isNight) {
			dialogcontent.setBackgroundColor(mContext.getResources().getColor(R.color.dark_bg_color));
		}else {
			dialogcontent.setBackgroundColor(mContext.getResources().getColor(R.color.commonbg_color));
		}
		
		downloadDialog.setContentView(view);
		// The back key cannot dismiss it; only cancel, or setProgress reaching max, closes it.
		downloadDialog.setCancelable(false);

	}
	
	public void setMax(int max) {
		this.max = max;
		progressBar.setMax(max);
	}
	
	public void setTip(String tip) {
		tipTv.setText(tip);
	}
	
	public boolean isShowing() {
		return downloadDialog.isShowing();
	}
	
	/**
	 * Example: max 5242880 and progress 2621440 show "2.5/5.0M" (with a dot decimal separator) and
	 * "50%". If setMax was never called, max is 0, so a progress of 0 closes the dialog at once.
	 */
	public void setProgress(int progress) {
		if (progress == max) {
			cancel();
		}else {
			progressBar.setProgress(progress);
			DecimalFormat df = new DecimalFormat("0.0");
			String currSize = df.format(progress / 1024f / 1024f);
			String totalSize = df.format(max / 1024f / 1024f) + "M";
			String sizeTxt = currSize + "/" + totalSize;
			sizeTv.setText(sizeTxt);
			String percentTxt = (int)((progress / (float)max) * 100) + "%";
			percentTv.setText(percentTxt);
		}
		
	}
	
	public void show() {
		downloadDialog.show();
	}
	public void cancel() {
		downloadDialog.cancel();
	}
}
