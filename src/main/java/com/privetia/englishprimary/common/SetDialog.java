/*
 * Shows a playback settings dialog whose radio buttons start from the values PrefUtil holds for
 * text size, font, play style, stop time and listening speed. When OK is tapped, the checked
 * buttons are saved back. The tapped view's tag decides clickAutoPlay, which travels unchanged to
 * whichever SetDialogListener callback runs. The listener should be set before OK or Cancel is
 * tapped; with none set, the dialog still saves and closes. Night mode, read from PrefUtil, picks
 * darker backgrounds.
 */
package com.privetia.englishprimary.common;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.privetia.englishprimary.R;

public class SetDialog {
	private Activity mContext;
	/**
	 * Captured from the tag on each showPopupWindow call and handed back to the listener.
	 */
	private boolean clickAutoPlay = false;
	/**
	 * Set from the checked play-style button on OK; if no button there is checked, it keeps its
	 * last value, which is false at first.
	 */
	private boolean isLoop;
	/**
	 * When false, the play-style title and radio group are hidden, but their preselected button
	 * stays checked, so OK still saves it.
	 */
	private boolean isShowPlayStyleSet = true;

	private SetDialogListener iSetOkListener;

	public SetDialog(Activity context) {
		this.mContext = context;
	}

	public SetDialog(Activity context, boolean isShowPlayStyleSet) {
		this.mContext = context;
		this.isShowPlayStyleSet = isShowPlayStyleSet;
	}

	public SetDialogListener getSetDialogListener() {
		return iSetOkListener;
	}

	public void setSetDialogListener(SetDialogListener setOkListener) {
		this.iSetOkListener = setOkListener;
	}

	public void showPopupWindow(View view) {
		// A tag equal to "pause" sets clickAutoPlay and any other tag clears it; a null tag throws
		// here.
		if (view.getTag().toString().equals("pause")) {
			clickAutoPlay = true;
		} else {
			clickAutoPlay = false;
		}

		// A new view and Dialog are built on every call, so each opening reflects the current
		// preferences.
		final View playdialogView = mContext.getLayoutInflater().inflate(
				R.layout.dialog_playset_word, null);
		final Dialog dialog = new Dialog(mContext, R.style.commondialog);
		
		Button ok_btn = (Button) playdialogView.findViewById(R.id.playdialog_ok);
		Button cancel_btn = (Button) playdialogView.findViewById(R.id.playdialog_cancel);
		
		View dialogcontent = playdialogView.findViewById(R.id.dialog_content_layout);
		View dialogbottom = playdialogView.findViewById(R.id.playdialog_bottom);
		ImageView row_line = (ImageView) playdialogView
				.findViewById(R.id.playdialog_row_line);
		
		boolean isNight = PrefUtil.get_IS_NIGHT(mContext);
		// Each styled view is null-checked, so a layout lacking one of them is still themed as far
		// as possible.
		if (isNight) {
			if (dialogcontent!=null) {
				dialogcontent.setBackgroundResource(R.drawable.board_red_darkgrey_shape);
			}
			if (dialogbottom!=null) {
				dialogbottom.setBackgroundColor(mContext.getResources().getColor(R.color.btn_press_night));
			}
			if (ok_btn!=null) {
				ok_btn.setBackgroundResource(R.drawable.btn_grey_black_selector);
			}
			if (cancel_btn!=null) {
				cancel_btn.setBackgroundResource(R.drawable.btn_grey_black_selector);
			}
			if (row_line!=null) {
				row_line.setBackgroundColor(mContext.getResources().getColor(R.color.black));
			}
		}else {
			if (dialogcontent!=null) {
				dialogcontent.setBackgroundResource(R.drawable.board_red_white_shape);
			}
			if (dialogbottom!=null) {
				dialogbottom.setBackgroundColor(mContext.getResources().getColor(R.color.bottom_bar_bg_color));
			}
			if (ok_btn!=null) {
				ok_btn.setBackgroundResource(R.drawable.btn_word_more_selector);
			}
			if (cancel_btn!=null) {
				cancel_btn.setBackgroundResource(R.drawable.btn_word_more_selector);
			}
			if (row_line!=null) {
				row_line.setBackgroundColor(mContext.getResources().getColor(R.color.line_grey_color));
			}
		}

		int textSize = PrefUtil.get_PLAY_TEXT_SIZE(mContext);
		RadioButton rb_size = null;
		// Preselection reads the stored text size as 14, 16 or 18; anything else checks the fourth
		// button.
		if (textSize == 14) {
			rb_size = (RadioButton) playdialogView
					.findViewById(R.id.playdialog_size01);
		} else if (textSize == 16) {
			rb_size = (RadioButton) playdialogView
					.findViewById(R.id.playdialog_size02);
		} else if (textSize == 18) {
			rb_size = (RadioButton) playdialogView
					.findViewById(R.id.playdialog_size03);
		} else {
			rb_size = (RadioButton) playdialogView
					.findViewById(R.id.playdialog_size04);
		}
		rb_size.setChecked(true);

		int textStyle = PrefUtil.get_PLAY_TEXT_FONT_STYLE(mContext);
		RadioButton rb_font = null;
		// A stored font of 0 or 1 checks the first or second button; any other value checks the
		// third.
		if (textStyle == 0) {
			rb_font = (RadioButton) playdialogView
					.findViewById(R.id.playdialog_font01);
		} else if (textStyle == 1) {
			rb_font = (RadioButton) playdialogView
					.findViewById(R.id.playdialog_font02);
		} else {
			rb_font = (RadioButton) playdialogView
					.findViewById(R.id.playdialog_font03);
		}
		rb_font.setChecked(true);

		RadioButton rb_playStyle = null;
		int playStyle = PrefUtil.get_PLAY_STYLE(mContext);
		// Only stored play styles 0 and 1 pick a button.
		if (playStyle == 0) {
			rb_playStyle = (RadioButton) playdialogView
					.findViewById(R.id.playdialog_playstyle01);
		} else if (playStyle == 1) {
			rb_playStyle = (RadioButton) playdialogView
					.findViewById(R.id.playdialog_playstyle02);
		}
		rb_playStyle.setChecked(true);
		if (!isShowPlayStyleSet) {//不显示播放模式设置
			View tv = playdialogView.findViewById(R.id.playdialog_playstyle_title_tv);
			tv.setVisibility(View.GONE);
			View mRadioGroup = playdialogView.findViewById(R.id.playdialog_rg_play_style);
			mRadioGroup.setVisibility(View.GONE);
		}

		int stopTime = PrefUtil.get_PLAY_STOP_TIME(mContext);
		RadioButton rb_time = null;
		// A stop time of -1, 10 or 20 checks the matching button; any other value checks the
		// fourth.
		if (stopTime == -1) {
			rb_time = (RadioButton) playdialogView
					.findViewById(R.id.playdialog_time01);
		} else if (stopTime == 10) {
			rb_time = (RadioButton) playdialogView
					.findViewById(R.id.playdialog_time02);
		} else if (stopTime == 20) {
			rb_time = (RadioButton) playdialogView
					.findViewById(R.id.playdialog_time03);
		} else {
			rb_time = (RadioButton) playdialogView
					.findViewById(R.id.playdialog_time04);
		}
		rb_time.setChecked(true);
		
		// Below API 23 the speed title and row are hidden, but a speed button is still preselected
		// below and saved on OK.
		if (Build.VERSION.SDK_INT < 23) {
			View tv = playdialogView.findViewById(R.id.playdialog_speed_title_tv);
			tv.setVisibility(View.GONE);
			View speed_layout=playdialogView.findViewById(R.id.playdialog_speed_layout);
			speed_layout.setVisibility(View.GONE);
		}
		
		float listenspeed = PrefUtil.get_PLAY_SPEED_LISTEN(mContext);
		RadioButton rb_speed = null;
		// These are exact float comparisons: the stored speed must equal 0.6f, 0.8f, 1f or 1.3f.
		// Any other value falls back to the third button, the same one that 1f selects.
		if (listenspeed == 0.6f) {
			rb_speed = (RadioButton) playdialogView
					.findViewById(R.id.playdialog_speed01);
		} else if (listenspeed == 0.8f) {
			rb_speed = (RadioButton) playdialogView
					.findViewById(R.id.playdialog_speed02);
		} else if (listenspeed == 1f) {
			rb_speed = (RadioButton) playdialogView
					.findViewById(R.id.playdialog_speed03);
		} else if (listenspeed == 1.3f) {
			rb_speed = (RadioButton) playdialogView
					.findViewById(R.id.playdialog_speed04);
		} else {
			rb_speed = (RadioButton) playdialogView
					.findViewById(R.id.playdialog_speed03);
		}
		rb_speed.setChecked(true);

		// 确定按钮
		ok_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each group is read by its checked button id; a group with nothing checked
				// matches no case and leaves its preference untouched.
				RadioGroup rg_text_font = (RadioGroup) playdialogView
						.findViewById(R.id.playdialog_rg_font);
				switch (rg_text_font.getCheckedRadioButtonId()) {
				case R.id.playdialog_font01:
					PrefUtil.save_PLAY_TEXT_FONT_STYLE(mContext, 0);
					break;
				case R.id.playdialog_font02:
					PrefUtil.save_PLAY_TEXT_FONT_STYLE(mContext, 1);
					break;
				case R.id.playdialog_font03:
					PrefUtil.save_PLAY_TEXT_FONT_STYLE(mContext, 2);
					break;
				}

				RadioGroup rg_text_size = (RadioGroup) playdialogView
						.findViewById(R.id.playdialog_rg_size);
				switch (rg_text_size.getCheckedRadioButtonId()) {
				case R.id.playdialog_size01:
					PrefUtil.save_PLAY_TEXT_SIZE(mContext, 0);
					break;
				case R.id.playdialog_size02:
					PrefUtil.save_PLAY_TEXT_SIZE(mContext, 1);
					break;
				case R.id.playdialog_size03:
					PrefUtil.save_PLAY_TEXT_SIZE(mContext, 2);
					break;
				case R.id.playdialog_size04:
					PrefUtil.save_PLAY_TEXT_SIZE(mContext, 3);
					break;
				}

				RadioGroup rg_play_style = (RadioGroup) playdialogView
						.findViewById(R.id.playdialog_rg_play_style);
				switch (rg_play_style.getCheckedRadioButtonId()) {
				case R.id.playdialog_playstyle01:
					PrefUtil.save_PLAY_STYLE(mContext, 0);
					// Play style 0 means no loop and 1 means loop; both are saved and mirrored
					// into isLoop.
					isLoop = false;
					break;
				case R.id.playdialog_playstyle02:
					PrefUtil.save_PLAY_STYLE(mContext, 1);
					isLoop = true;
					break;
				}

				RadioGroup rg_play_time = (RadioGroup) playdialogView
						.findViewById(R.id.playdialog_rg_time);
				// The stop time is saved as the value itself: -1, 10, 20 or 30.
				switch (rg_play_time.getCheckedRadioButtonId()) {
				case R.id.playdialog_time01:
					PrefUtil.save_PLAY_STOP_TIME(mContext, -1);
					break;
				case R.id.playdialog_time02:
					PrefUtil.save_PLAY_STOP_TIME(mContext, 10);
					break;
				case R.id.playdialog_time03:
					PrefUtil.save_PLAY_STOP_TIME(mContext, 20);
					break;
				case R.id.playdialog_time04:
					PrefUtil.save_PLAY_STOP_TIME(mContext, 30);
					break;
				}
				
				RadioGroup rg_spleed=(RadioGroup)playdialogView.findViewById(R.id.playdialog_rg_speed);
				switch (rg_spleed.getCheckedRadioButtonId()) {
				case R.id.playdialog_speed01:
					PrefUtil.save_PLAY_SPEED_LISTEN(mContext, 0);
					break;
				case R.id.playdialog_speed02:
					PrefUtil.save_PLAY_SPEED_LISTEN(mContext, 1);
					break;
				case R.id.playdialog_speed03:
					PrefUtil.save_PLAY_SPEED_LISTEN(mContext, 2);
					break;
				case R.id.playdialog_speed04:
					PrefUtil.save_PLAY_SPEED_LISTEN(mContext, 3);
					break;
				}

				// The dialog closes before the listener runs, so the callback sees all preferences
				// already saved.
				dialog.cancel();

				if (iSetOkListener != null) {
					iSetOkListener.doSetOk(clickAutoPlay, isLoop);
				}
			}
		});
		// 取消按钮
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel saves nothing and reports only clickAutoPlay.
				dialog.cancel();
				if (iSetOkListener != null) {
					iSetOkListener.doSetCancel(clickAutoPlay);
				}
			}
		});
		dialog.setContentView(playdialogView);
		// setCancelable is not called, so the back key can close the dialog without either
		// callback running.
		dialog.show();
	}

	/**
	 * Callbacks for the two buttons: doSetOk gets clickAutoPlay and the loop choice, while
	 * doSetCancel gets clickAutoPlay only.
	 */
	public interface SetDialogListener {
		public void doSetOk(boolean clickAutoPlay, boolean isLoop);

		public void doSetCancel(boolean clickAutoPlay);
	}
}
