/*
 * Countdown for timed playback stop: the CountDownTimer base calls onTick each interval with the
 * milliseconds left, which go through CommonUtil.msecToTime into countTv, and onFinish hands off
 * to the listener set with setiCountStopListener.
 */
package com.privetia.englishprimary.common;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 播放定时停止的倒计时：每次计时把剩余时间（分:秒）写到TextView，结束时通知监听
 */
public class MyCountDownTimer_play extends CountDownTimer {

	private TextView countTv;
	private CountStopListener iCountStopListener;

	public interface CountStopListener {
		void doStopTimeCount();
	}

	public MyCountDownTimer_play(TextView countTv, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.countTv = countTv;
	}

	public void setiCountStopListener(CountStopListener listener) {
		iCountStopListener = listener;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		countTv.setText(CommonUtil.msecToTime(millisUntilFinished));
	}

	@Override
	public void onFinish() {
		// Without a listener the end passes silently, and countTv keeps its last tick's text,
		// since onFinish does not write it.
		if (iCountStopListener != null) {
			iCountStopListener.doStopTimeCount();
		}
	}
}
