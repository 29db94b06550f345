/*
 * Builds and shows the app's modal dialogs from one Context: an exit prompt that may add a rating
 * request, a settings panel for listen-and-write pauses, a copy-and-launch prompt, a consent
 * notice with policy links, a grid view, and several plain tip or two-button confirms. Each show
 * method inflates a layout into a new Dialog, stores it in the shared dialog field, wires its
 * buttons and calls show. All but one of them also apply day or night colors through
 * setNightStyle. Positive buttons go to the subclass's positiveDo, and negative buttons usually go
 * to negativeDo, which closes the current dialog and then notifies the optional CancelListener.
 * HTML tip text becomes clickable spans whose href values act as keys that choose an in-app page
 * or the store listing.
 */
package com.privetia.englishprimary.common;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.privetia.englishprimary.R;
import com.privetia.englishprimary.explain.YinsishengmingActivity;

import java.util.Calendar;

/**
 * Subclasses supply positiveDo, which receives the live dialog. One instance reuses a single
 * dialog field, so showing a second dialog replaces the reference that cancel() and negativeDo()
 * act on.
 */
public abstract class BuilderDialog {
	/**
	 * Used for preferences, resources, system services and starting activities.
	 */
	private Context mContext;
	/**
	 * Assigned by each show method before display and null until then, so cancel() and
	 * negativeDo() need an earlier show call or they throw NullPointerException.
	 */
	private Dialog dialog;

	public CancelListener getiCancelListener() {
		return iCancelListener;
	}

	public void setiCancelListener(CancelListener iCancelListener) {
		this.iCancelListener = iCancelListener;
	}

	/**
	 * Optional. negativeDo and the consent dialog's cancel button check it for null before calling
	 * it.
	 */
	private CancelListener iCancelListener;

	public BuilderDialog(Context context) {
		mContext = context;
	}

	/**
	 * The OK button cancels first and then calls positiveDo, so the subclass receives a dialog
	 * that is already closed. The rating text and the relabeled button appear only when the
	 * condition below holds; otherwise the layout's own text is kept.
	 */
	public void showExitDialog() {
		dialog = new Dialog(mContext, R.style.commondialog);
		LayoutInflater factory = dialog.getLayoutInflater();
		final View layout = factory.inflate(R.layout.dialog_exit, null);

		Button cancelBtn = (Button) layout.findViewById(R.id.commondialog_cancel);
		cancelBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				dialog.cancel();
			}
		});

		Button okBtn = (Button) layout.findViewById(R.id.commondialog_ok);
		okBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				dialog.cancel();
				positiveDo(dialog);
			}
		});

		// 弹出温馨提示
		Calendar calendar = Calendar.getInstance();
		// A rough day index, not a calendar day count: MONTH is zero-based and every month counts
		// as 30 days. For example, March 15 gives 15 + 2*30 = 75. The index restarts each January,
		// so early January against a stored late-December value (5 vs 20 + 11*30 = 350) gives -345,
		// which is shifted by the 12*30 cycle to 15 and stays inside the window.
		int nowDay = calendar.get(Calendar.DAY_OF_MONTH) + calendar.get(Calendar.MONTH) * 30;
		// Subtracts the index saved the last time the rating text was shown.
		int days = nowDay - PrefUtil.get_CLICK_EXIT_DIALOG_MONTH(mContext);
		// A value below -20 can only come from a year wrap, so one 360-day cycle is added back.
		// With indices between 1 and 361 the result is never below -20 after this step, so the
		// check that follows reduces to days > 20. Example: saved 75 (March 15) and now 100 (April
		// 10) gives 25, so the prompt is due; now 90 gives 15, so it is not.
		if (days < -20) {
			days += 12 * 30;
		}
		// 20天以内不弹
		boolean isAfter9Day = (days <= 20&& days >= -20) ? false : true;

		// All three must hold: some points are stored, the feedback flag is still true, and more
		// than 20 index days have passed. Clicking either link saves the flag as false in
		// setLinkClickable, which keeps this branch off until something sets it true again.
		if (PrefUtil.getPoints(mContext) > 0 && PrefUtil.get_IS_CLICK_FEEDBACK_DIALOG(mContext) && isAfter9Day) {
			TextView tipTextView = (TextView) layout.findViewById(R.id.commondialog_tipmsg);
			tipTextView.setText(getClickableHtml("如果您对我们的产品感到满意，期待您的<a  href='good'>五星好评</a>；如果您在使用中觉得产品有某些不足，期待您在评论区给我们<a  style=\"color:#337FE5;\" href='bad'>提出意见</a>。"));
			tipTextView.setMovementMethod(LinkMovementMethod.getInstance());
			tipTextView.setGravity(Gravity.LEFT);

			// The index is saved only when the prompt is actually shown, so the 20-day window
			// restarts from this display.
			PrefUtil.save_CLICK_EXIT_DIALOG_MONTH(mContext, nowDay);
			okBtn.setText("直接退出");
			layout.findViewById(R.id.commondialog_top_title).setVisibility(View.VISIBLE);
		}

		// Runs after the tip text is set. It recolors the whole TextView, but the link ranges stay
		// blue because their ForegroundColorSpan overrides the view color.
		setNightStyle(layout);

		dialog.setContentView(layout);
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * A type of 0 labels the pause as per sentence; any other value labels it as per word, and
	 * both share the same stored values. The buttons map to pauses of 2, 4, 6, 8 and 12 seconds,
	 * and to hide modes 0 and 1.
	 */
	public void showListenWriteDailogSet(int type) {
		dialog = new Dialog(mContext, R.style.commondialog);
		LayoutInflater factory = dialog.getLayoutInflater();
		final View layout = factory.inflate(R.layout.dialog_listen_write_set, null);
		setNightStyle(layout);
		TextView dialog_listen_set_title01 = (TextView) layout
				.findViewById(R.id.dialog_listen_set_title01);
		if (type == 0) {
			dialog_listen_set_title01.setText("每句播放后的停顿时间（秒）");
		} else {
			dialog_listen_set_title01.setText("每词播放后的停顿时间（秒）");
		}

		// A stored value other than 2, 4, 6, 8 or 12 preselects the first button, so pressing OK
		// without changing anything then stores 2.
		int i = PrefUtil.get_PREF_LISTEN_WRITE_JIANGE(mContext);
		RadioButton rb;
		if (i == 2) {
			rb = (RadioButton) layout.findViewById(R.id.listen_write_dialog_jiange01);
		} else if (i == 4) {
			rb = (RadioButton) layout.findViewById(R.id.listen_write_dialog_jiange02);
		} else if (i == 6) {
			rb = (RadioButton) layout.findViewById(R.id.listen_write_dialog_jiange03);
		} else if (i == 8) {
			rb = (RadioButton) layout.findViewById(R.id.listen_write_dialog_jiange04);
		} else if (i == 12) {
			rb = (RadioButton) layout.findViewById(R.id.listen_write_dialog_jiange05);
		} else {
			rb = (RadioButton) layout.findViewById(R.id.listen_write_dialog_jiange01);
		}
		rb.setChecked(true);

		// Same fallback: any value other than 0 or 1 checks the first button.
		i = PrefUtil.get_PREF_LISTEN_WRITE_HIDDEN(mContext);
		if (i == 0) {
			rb = (RadioButton) layout.findViewById(R.id.listen_write_dialog_hidden01);
		} else if (i == 1) {
			rb = (RadioButton) layout.findViewById(R.id.listen_write_dialog_hidden02);
		} else {
			rb = (RadioButton) layout.findViewById(R.id.listen_write_dialog_hidden01);
		}
		rb.setChecked(true);

		Button okBtn = (Button) layout.findViewById(R.id.commondialog_ok);
		// This OK button does not close the dialog itself; positiveDo receives it and must cancel
		// it if needed. A checked id with no matching case leaves the stored value unchanged.
		okBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				RadioGroup radioGroup = (RadioGroup) layout
						.findViewById(R.id.listen_write_dialog_jiange_group);
				int radioButtonId = radioGroup.getCheckedRadioButtonId();
				switch (radioButtonId) {
				case R.id.listen_write_dialog_jiange01:
					PrefUtil.save_PREF_LISTEN_WRITE_JIANGE(mContext, 2);
					break;
				case R.id.listen_write_dialog_jiange02:
					PrefUtil.save_PREF_LISTEN_WRITE_JIANGE(mContext, 4);
					break;
				case R.id.listen_write_dialog_jiange03:
					PrefUtil.save_PREF_LISTEN_WRITE_JIANGE(mContext, 6);
					break;
				case R.id.listen_write_dialog_jiange04:
					PrefUtil.save_PREF_LISTEN_WRITE_JIANGE(mContext, 8);
					break;
				case R.id.listen_write_dialog_jiange05:
					PrefUtil.save_PREF_LISTEN_WRITE_JIANGE(mContext, 12);
					break;
				}

				radioGroup = (RadioGroup) layout.findViewById(R.id.listen_write_dialog_hidden_group);
				radioButtonId = radioGroup.getCheckedRadioButtonId();

				switch (radioButtonId) {
				case R.id.listen_write_dialog_hidden01:
					PrefUtil.save_PREF_LISTEN_WRITE_HIDDEN(mContext, 0);
					break;
				case R.id.listen_write_dialog_hidden02:
					PrefUtil.save_PREF_LISTEN_WRITE_HIDDEN(mContext, 1);
					break;
				}

				positiveDo(dialog);
			}
		});

		Button cancelBtn = (Button) layout.findViewById(R.id.commondialog_cancel);
		cancelBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes the dialog first and then notifies the cancel listener.
				negativeDo();

			}
		});

		dialog.setContentView(layout);
		dialog.setCancelable(true);
		dialog.show();

	}

	/**
	 * title and content fill two text views. OK closes the dialog, copies a fixed text to the
	 * clipboard and then tries to open an external app whose package name is hard-coded.
	 */
	public void showForgetDialog(String title, String content) {

		dialog = new Dialog(mContext, R.style.commondialog);
		LayoutInflater factory = dialog.getLayoutInflater();
		final View layout = factory.inflate(R.layout.dialog_forget_pwd, null);

		TextView textView01 = (TextView) layout.findViewById(R.id.commondialog_tipmsg);
		textView01.setText(title);
		TextView textView02 = (TextView) layout.findViewById(R.id.commondialog_tipmsg02);
		textView02.setText(content);

		Button okBtn = (Button) layout.findViewById(R.id.commondialog_ok);
		okBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				dialog.cancel();
				try {
					ClipboardManager cmb = (ClipboardManager) mContext
							.getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setPrimaryClip(ClipData.newPlainText("Label", "demo_wechat_id"));
					Toast.makeText(mContext, "复制成功", Toast.LENGTH_SHORT).show();
					// getLaunchIntentForPackage returns null when that package has no launch
					// entry, and getComponent then throws. The catch ends the handler after the
					// copy and the toast have already happened.
					final PackageManager packageManager = mContext.getPackageManager();
					// 得到微信的信息
					Intent wechatIntent = packageManager.getLaunchIntentForPackage("com.tencent.mm");
					// 创建意图
					Intent mainIntent = new Intent(Intent.ACTION_MAIN);
					// A fresh launcher intent that takes only the component from the package's own
					// intent. NEW_TASK lets startActivity run from a context that is not an
					// Activity.
					mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// 设置微信的启动组件
					mainIntent.setComponent(wechatIntent.getComponent());

					mContext.startActivity(mainIntent);
				} catch (Exception e) {
				}
			}
		});

		Button cancelBtn = (Button) layout.findViewById(R.id.commondialog_cancel);
		cancelBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				dialog.cancel();
			}
		});

		setNightStyle(layout);

		dialog.setContentView(layout);
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * setCancelable(false) blocks back presses and outside taps. The cancel button does not close
	 * the dialog; it only calls the listener, so with no listener set that button does nothing. OK
	 * cancels and then calls positiveDo.
	 */
	public void showXieyiDialog() {
		dialog = new Dialog(mContext, R.style.commondialog);
		LayoutInflater factory = dialog.getLayoutInflater();
		final View layout = factory.inflate(R.layout.dialog_yinsi_shengming, null);
		TextView tipTextView = (TextView) layout.findViewById(R.id.commondialog_tipmsg);
		tipTextView
				.setText(getClickableHtml("感谢您使用 [新课标小学英语助手]！<strong><span style=\"color:#000000;\"><br>1. 我们会申请手机存储权限，用于存储下载的课件，方便离线使用。<br>2. 我们会申请获取手机设备信息权限，用于识别手机设备、运营商网络，保证帐号安全。<br>3.我们会申请录音权限，用于录制单词发音，进行发音校准。</span></strong><br>我们非常重视您的个人信息和隐私保护，为了更好地保障您的个人权益，我们依据最新法律法规要求，通过<a  href='yinsi'>《隐私政策》</a>、<a  style=\"color:#337FE5;\" href='xieyi'>《用户协议》</a>向您明确信息收集、使用规则，并经您确认同意。"));
		tipTextView.setMovementMethod(LinkMovementMethod.getInstance());

		Button cancelBtn = (Button) layout.findViewById(R.id.commondialog_cancel);
		cancelBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (iCancelListener != null) {
					iCancelListener.doCancel();
				}
			}
		});

		Button okBtn = (Button) layout.findViewById(R.id.commondialog_ok);
		okBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				positiveDo(dialog);
			}
		});
		setNightStyle(layout);
		dialog.setContentView(layout);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Lays a ClickableSpan over exactly the range and flags of the given URLSpan. The href is
	 * treated as a key compared by equals, not as an address.
	 */
	private void setLinkClickable(final SpannableStringBuilder clickableHtmlBuilder,
			final URLSpan urlSpan) {
		int start = clickableHtmlBuilder.getSpanStart(urlSpan);
		int end = clickableHtmlBuilder.getSpanEnd(urlSpan);
		int flags = clickableHtmlBuilder.getSpanFlags(urlSpan);
		ClickableSpan clickableSpan = new ClickableSpan() {
			public void onClick(View view) {
				String url = urlSpan.getURL();
				// "xieyi" and "yinsi" both open the same activity, passing a page title and the
				// raw resource id of the text to display.
				if (url.equals("xieyi")) {
					Bundle bundle = new Bundle();
					bundle.putString(Constant.EXTRA_UNIT_NAME, "用户协议");
					bundle.putInt(Constant.EXTRA_EXPLAIN_RAW_ID, R.raw.yonghu_xieyi);
					Intent intent = new Intent();
					intent.setClass(mContext, YinsishengmingActivity.class);
					if (bundle != null) {
						intent.putExtras(bundle);
					}
					mContext.startActivity(intent);
				}

				if (url.equals("yinsi")) {
					Bundle bundle = new Bundle();
					bundle.putString(Constant.EXTRA_UNIT_NAME, "隐私政策");
					bundle.putInt(Constant.EXTRA_EXPLAIN_RAW_ID, R.raw.yinsi_shengming);
					Intent intent = new Intent();
					intent.setClass(mContext, YinsishengmingActivity.class);
					if (bundle != null) {
						intent.putExtras(bundle);
					}
					mContext.startActivity(intent);

				}

				// 好评
				if (url.equals("good") || url.equals("bad")) {
					// "good" and "bad" behave the same. The flag is cleared first, so the exit
					// dialog stops adding the rating text even when no store app opens.
					PrefUtil.save_IS_CLICK_FEEDBACK_DIALOG(mContext, false);
					Uri uri = Uri.parse("market://details?id=" + mContext.getPackageName());
					Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
					goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						mContext.startActivity(goToMarket);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(mContext, "无法启动应用市场 !", Toast.LENGTH_SHORT).show();
					}
				}
			}
		};

		clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags);
	}

	/**
	 * Parses the HTML with Html.fromHtml, then for each URLSpan adds click behavior and a blue
	 * color over the same range. Text without links comes back parsed but otherwise unchanged.
	 */
	private CharSequence getClickableHtml(String html) {
		Spanned spannedHtml = Html.fromHtml(html);
		SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(spannedHtml);
		int end = spannedHtml.length();

		// The spans are collected into an array before the loop, so spans added inside the loop
		// are never revisited.
		URLSpan[] urls = clickableHtmlBuilder.getSpans(0, end, URLSpan.class);
		for (final URLSpan span : urls) {
			setLinkClickable(clickableHtmlBuilder, span);
			clickableHtmlBuilder.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(
					R.color.normal_blue_color)), clickableHtmlBuilder.getSpanStart(span),
					clickableHtmlBuilder.getSpanEnd(span),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		}
		return clickableHtmlBuilder;
	}

	/**
	 * Only the OK button is wired, relabeled to close. The grid content comes entirely from the
	 * adapter.
	 */
	public void showKetangBangDialog(String title) {
		dialog = new Dialog(mContext, R.style.commondialog);
		LayoutInflater factory = dialog.getLayoutInflater();
		final View layout = factory.inflate(R.layout.dialog_ketangbang_view, null);

		Button okBtn = (Button) layout.findViewById(R.id.commondialog_ok);
		okBtn.setText("关闭");
		okBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		MyGridView gridView = (MyGridView) layout.findViewById(R.id.dialog_ketangbang_gridview);
		gridView.setAdapter(new KetangBangAdapter(mContext));

		setNightStyle(layout);

		dialog.setContentView(layout);
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * Shortcut for the six-argument show with flag set to true.
	 */
	public void show(String title, String tip, String positiveTxt, String negativeTxt,
			boolean isCenter) {
		show(title, tip, positiveTxt, negativeTxt, isCenter, true);
	}

	/**
	 * setNightStyle is not applied here; it would replace the red tip color set below with the
	 * theme text color.
	 */
	public void showWarnDialog(String tip, String okTxt) {

		dialog = new Dialog(mContext, R.style.commondialog);
		LayoutInflater factory = dialog.getLayoutInflater();
		final View layout = factory.inflate(R.layout.dialog_tip, null);

		TextView tipText = (TextView) layout.findViewById(R.id.commondialog_tipmsg);
		tipText.setText(tip);
		tipText.setTextColor(mContext.getResources().getColor(R.color.red));

		tipText.setGravity(Gravity.CENTER);

		Button okBtn = (Button) layout.findViewById(R.id.commondialog_ok);
		okBtn.setText(okTxt);
		okBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		dialog.setContentView(layout);
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * Two-button confirm. The positive button calls positiveDo without closing the dialog, leaving
	 * that to the subclass, and the negative button goes through negativeDo. isCenter chooses
	 * centered or left-aligned tip text.
	 */
	public void show(String title, String tip, String positiveTxt, String negativeTxt,
			boolean isCenter, boolean flag) {
		dialog = new Dialog(mContext, R.style.commondialog);
		LayoutInflater factory = dialog.getLayoutInflater();
		final View layout = factory.inflate(R.layout.dialog_common, null);
		TextView tipText = (TextView) layout.findViewById(R.id.commondialog_tipmsg);
		if (isCenter) {
			tipText.setGravity(Gravity.CENTER);
		} else {
			tipText.setGravity(Gravity.LEFT);
		}
		tipText.setText(tip);
		setNightStyle(layout);

		Button okBtn = (Button) layout.findViewById(R.id.commondialog_ok);
		okBtn.setText(positiveTxt);
		okBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				positiveDo(dialog);
			}
		});

		Button cancelBtn = (Button) layout.findViewById(R.id.commondialog_cancel);
		cancelBtn.setText(negativeTxt);
		cancelBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				negativeDo();
			}
		});

		dialog.setContentView(layout);
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * Same as the six-argument show, except that back presses and outside taps cannot dismiss it.
	 * It closes only through positiveDo or negativeDo.
	 */
	public void showNoCancel(String title, String tip, String positiveTxt, String negativeTxt,
			boolean isCenter) {
		dialog = new Dialog(mContext, R.style.commondialog);
		LayoutInflater factory = dialog.getLayoutInflater();
		final View layout = factory.inflate(R.layout.dialog_common, null);
		TextView tipText = (TextView) layout.findViewById(R.id.commondialog_tipmsg);
		if (isCenter) {
			tipText.setGravity(Gravity.CENTER);
		} else {
			tipText.setGravity(Gravity.LEFT);
		}
		tipText.setText(tip);
		setNightStyle(layout);

		Button okBtn = (Button) layout.findViewById(R.id.commondialog_ok);
		okBtn.setText(positiveTxt);
		okBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				positiveDo(dialog);
			}
		});

		Button cancelBtn = (Button) layout.findViewById(R.id.commondialog_cancel);
		cancelBtn.setText(negativeTxt);

		cancelBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				negativeDo();
			}
		});

		dialog.setContentView(layout);
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Single-button notice whose button only closes the dialog; nothing reaches positiveDo.
	 */
	public void showTipDialog(String tip, String okTxt) {

		dialog = new Dialog(mContext, R.style.commondialog);
		LayoutInflater factory = dialog.getLayoutInflater();
		final View layout = factory.inflate(R.layout.dialog_tip, null);

		TextView tipText = (TextView) layout.findViewById(R.id.commondialog_tipmsg);
		tipText.setText(tip);

		Button okBtn = (Button) layout.findViewById(R.id.commondialog_ok);
		okBtn.setText(okTxt);
		okBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		setNightStyle(layout);

		dialog.setContentView(layout);
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * Like showTipDialog, except that after closing it calls positiveDo with the closed dialog.
	 */
	public void showTipDialogListener(String tip, String okTxt) {
		dialog = new Dialog(mContext, R.style.commondialog);
		LayoutInflater factory = dialog.getLayoutInflater();
		final View layout = factory.inflate(R.layout.dialog_tip, null);

		TextView tipText = (TextView) layout.findViewById(R.id.commondialog_tipmsg);
		tipText.setText(tip);

		Button okBtn = (Button) layout.findViewById(R.id.commondialog_ok);
		okBtn.setText(okTxt);
		okBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				positiveDo(dialog);
			}
		});

		setNightStyle(layout);

		dialog.setContentView(layout);
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * Receives the dialog that was current when the button was pressed. Some callers have already
	 * cancelled it and others leave it open, so implementations should not assume either state.
	 */
	public abstract void positiveDo(Dialog dialog);

	/**
	 * Subclasses may override this. The default closes the current dialog before notifying the
	 * listener, so the listener always runs after the dialog is closed.
	 */
	public void negativeDo() {
		cancel();

		if (iCancelListener != null) {
			iCancelListener.doCancel();
		}
	}

	/**
	 * Acts on whichever dialog this instance showed most recently.
	 */
	public void cancel() {
		dialog.cancel();
	}

	public interface CancelListener {
		public void doCancel();
	}

	/**
	 * Each view is looked up by a shared id and skipped when null, because not every dialog layout
	 * contains all six. Night mode uses dark backgrounds and grey-black button selectors; day mode
	 * uses white and light variants.
	 */
	private void setNightStyle(View layout) {
		View content_layout = layout.findViewById(R.id.dialog_content_layout);
		View commondialog_bottom_layout = layout.findViewById(R.id.commondialog_bottom_layout);
		TextView commondialog_tipmsg = (TextView) layout.findViewById(R.id.commondialog_tipmsg);
		Button commondialog_ok = (Button) layout.findViewById(R.id.commondialog_ok);
		Button commondialog_cancel = (Button) layout.findViewById(R.id.commondialog_cancel);
		ImageView commondialog_row_line = (ImageView) layout.findViewById(R.id.commondialog_row_line);

		if (night()) {
			if (content_layout != null) {
				content_layout.setBackgroundResource(R.drawable.board_red_darkgrey_shape);
			}
			if (commondialog_tipmsg != null) {
				commondialog_tipmsg.setTextColor(mContext.getResources().getColor(
						R.color.dark_select_text_color));
			}
			if (commondialog_bottom_layout != null) {
				commondialog_bottom_layout.setBackgroundColor(mContext.getResources().getColor(
						R.color.btn_press_night));
			}
			if (commondialog_ok != null) {
				commondialog_ok.setBackgroundResource(R.drawable.btn_grey_black_selector);
			}

			if (commondialog_cancel != null) {
				commondialog_cancel.setBackgroundResource(R.drawable.btn_grey_black_selector);
			}
			if (commondialog_row_line != null) {
				commondialog_row_line.setBackgroundColor(mContext.getResources().getColor(
						R.color.black));
			}
		} else {

			if (content_layout != null) {
				content_layout.setBackgroundResource(R.drawable.board_red_white_shape);
			}
			if (commondialog_tipmsg != null) {
				commondialog_tipmsg.setTextColor(mContext.getResources().getColor(
						R.color.common_txt_color));
			}

			if (commondialog_bottom_layout != null) {
				commondialog_bottom_layout.setBackgroundColor(mContext.getResources().getColor(
						R.color.bottom_bar_bg_color));
			}
			if (commondialog_ok != null) {
				commondialog_ok.setBackgroundResource(R.drawable.btn_word_more_selector);
			}
			if (commondialog_cancel != null) {
				commondialog_cancel.setBackgroundResource(R.drawable.btn_word_more_selector);
			}
			if (commondialog_row_line != null) {
				commondialog_row_line.setBackgroundColor(mContext.getResources().getColor(
						R.color.line_grey_color));
			}
		}
	}

	/**
	 * Reads the stored night flag. setNightStyle follows this flag, not the clock.
	 */
	public boolean night() {
		return PrefUtil.get_IS_NIGHT(mContext);
	}
	
	/**
	 * True for hours 21 through 23 and 0 through 7 inclusive, so 07:59 counts as night and 08:00
	 * does not.
	 */
	public boolean isNightTime(){
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis()); //时间戳
		int hour = calendar.get(Calendar.HOUR_OF_DAY) ;// 时
		return  (hour >= 21 || hour <= 7) ;
	}

}
