/*
 * SeekBar used only to show progress: onTouchEvent returns false, so touches are not consumed and
 * the thumb never follows the finger.
 */
package com.privetia.englishprimary.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 播放进度条：只显示播放进度（setMax/setProgress，单位毫秒），不响应拖动，
 * 因为播放界面没有给它设置拖动监听。
 */
public class MyPlaySeekbar extends SeekBar {

	public MyPlaySeekbar(Context context) {
		super(context);
	}

	public MyPlaySeekbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyPlaySeekbar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
}
