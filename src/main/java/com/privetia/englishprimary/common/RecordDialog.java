/*
 * Records audio to a given path while showing a non-cancelable recording dialog, and reports
 * completion through the abstract positiveDo. showRecordingDialog checks the microphone permission
 * first. showDialog then starts the spinner animation and the recorder and notes the start time.
 * The stop button ends recording, and it stretches any take shorter than one second by a delay
 * sent through recordHandler.
 */
package com.privetia.englishprimary.common;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.privetia.englishprimary.R;

import java.util.Calendar;

public abstract class RecordDialog {
	private Context mContext;
	private Dialog dialog;
	String pathRecord;
	private long startTime;
	private long endTime;
	private long sleepTime;
	private AudioRecoderUtils recordUtils;

	public RecordDialog(Context context,String path) {
		mContext = context;
		pathRecord=path;
	}

	public void showRecordingDialog() {
		//检查权限
		Activity mactivity=(Activity)mContext;
		// From API 23, when the permission is not granted, it is requested and no recording
		// starts on this call. Request code 10 reaches the activity's permission callback.
		if (Build.VERSION.SDK_INT >= 23) {
			if (ActivityCompat.checkSelfPermission(mContext,
					Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions((Activity) mContext,
						new String[] { Manifest.permission.RECORD_AUDIO },
						10);
			} else {
				showDialog();
			}
		} else {
			showDialog();
		}
	}

	///显示提示dialog
	private void showDialog(){
		dialog = new Dialog(mContext, R.style.commondialog);
		View view = dialog.getLayoutInflater().inflate(R.layout.dialog_recording, null);
		
		final Button stopBtn=(Button)view.findViewById(R.id.dialog_recording_stop_btn);
		stopBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				endTime = System.currentTimeMillis();
				long TotalTime = endTime - startTime;
				// 录音不足1秒时延迟停止
				if (TotalTime < 1000) {
					// Example: tapping stop after 400 ms gives sleepTime 1000 - 400 + 100 = 700,
					// so recording stops about 1100 ms after it began. The button is disabled so
					// that a second tap cannot trigger a second stop.
					sleepTime=1000-TotalTime+100;
					stopBtn.setText("正在停止录音.....");
					stopBtn.setEnabled(false);
					recordHandler.sendEmptyMessageDelayed(100, sleepTime);
				}else {
					if (recordUtils != null) {
						recordUtils.stopRecord();
					}
					dialog.cancel();
					positiveDo(dialog);
				}
			}
		});
		dialog.setContentView(view);
		dialog.setCancelable(false);
		dialog.getWindow().setDimAmount(0.0f);
		dialog.show();

		ImageView loadingIv=(ImageView)view.findViewById(R.id.recording_rotate_imageview);
		AnimationDrawable animationdrawable=(AnimationDrawable)loadingIv.getBackground();
		animationdrawable.start();

		// Recording starts only after the dialog is shown, and startTime is taken after
		// startRecord returns, so the measured length excludes recorder setup.
		recordUtils=new AudioRecoderUtils(pathRecord);
		recordUtils.startRecord();
		startTime=System.currentTimeMillis();
	}

	/**
	 * Closes without a result, so positiveDo is not called.
	 */
	public void negativeDo() {
		cancel();
	}

	public void cancel() {
		dialog.cancel();
	}

	/**
	 * Created with no Looper argument, so it handles messages on the thread that constructed this
	 * object; message 100 is the delayed stop.
	 */
	private Handler recordHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what ==100 ) {
				if (recordUtils != null) {
					recordUtils.stopRecord();
				}
				dialog.cancel();
				positiveDo(dialog);
			}
		}

	};

	public boolean night() {
		return PrefUtil.get_IS_NIGHT(mContext);
	}

	/**
	 * True from 21:00 through 07:59, since hours 21 to 23 and 0 to 7 match; 08:00 gives false.
	 */
	public boolean isNightTime() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		return hour >= 21 || hour <= 7;
	}

	public abstract void positiveDo(Dialog dialog);

}
