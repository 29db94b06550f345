/*
 * Builds the "more" screen: account panel, top-up, sign-out, account cancellation, feedback,
 * about, usage tips, update check and sharing a web page to WeChat. Which account views show is
 * decided entirely by changeLoginStat from the username, points and phone kept in PrefUtil, and it
 * runs on every onResume, so returning from the login screen refreshes the panel. Sign-out and
 * cancellation clear the same stored fields and then call changeLoginStat directly to update the
 * views right away.
 */
package com.privetia.englishprimary.more;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privetia.englishprimary.BaseActivity;
import com.privetia.englishprimary.HomeGroupActivity;
import com.privetia.englishprimary.R;
import com.privetia.englishprimary.common.BuilderDialog;
import com.privetia.englishprimary.common.CommonUtil;
import com.privetia.englishprimary.common.PrefUtil;
import com.privetia.englishprimary.common.Util_weixin;
import com.privetia.englishprimary.update.CheckVersionManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yuefu.primaryenglish.wxapi.WXPayEntryActivity;

public class MoreInfoActivity extends BaseActivity {

	private RelativeLayout notLoginLayout, loginEdLayout;
	private TextView usernameTv, myPointsValueTv, chongzhiTv, exitTv, destoryZhanghaoTv;
	private ImageView verifyPhontIv;

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, not only at creation, so login or cancellation done
		// elsewhere shows up here.
		changeLoginStat();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);

		notLoginLayout = (RelativeLayout) findViewById(R.id.more_personal_notlogin);
		loginEdLayout = (RelativeLayout) findViewById(R.id.more_personal_login_ed);
		usernameTv = (TextView) findViewById(R.id.more_personal_username_tv);
		myPointsValueTv = (TextView) findViewById(R.id.more_personal_point_tv);
		chongzhiTv = (TextView) findViewById(R.id.more_personal_chongzhi);
		verifyPhontIv = (ImageView) findViewById(R.id.iv_verify_phone);
		exitTv = (TextView) findViewById(R.id.more_exit_v);
		destoryZhanghaoTv = (TextView) findViewById(R.id.more_destory_zhanghao_tv);

		notLoginLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoActivityFromMain(null, LoginActivity.class);
			}
		});
		chongzhiTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoActivityFromMain(null, WXPayEntryActivity.class);
			}
		});
		verifyPhontIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		exitTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BuilderDialog dialog5 = new BuilderDialog(mContext) {
					@Override
					public void positiveDo(Dialog dialog) {
						dialog.cancel();
						// Username and phone are stored as null and points as 0, the state
						// changeLoginStat treats as signed out.
						PrefUtil.saveUsername(mContext, null);
						PrefUtil.savePoints(mContext, 0);
						PrefUtil.savePhone(mContext, null);
						CommonUtil.saveUserInfoToFile(mContext, "", "");
						changeLoginStat();
					}
				};

				dialog5.show("提示", "确定要退出登录吗？", "确定", "取消", true);
			}
		});
		destoryZhanghaoTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BuilderDialog dialog5 = new BuilderDialog(mContext) {
					@Override
					public void positiveDo(Dialog dialog) {
						dialog.cancel();
						// The button is only visible when a username is stored, so the name read
						// here is that of the current account.
						String username = PrefUtil.getUsername(mContext);
						// The name is written to file and, when the in-memory list exists, added
						// to it, before the preferences are cleared; clearing first would lose the
						// name.
						CommonUtil.saveDestoryToFile(username);
						if (HomeGroupActivity.destoryList != null) {
							HomeGroupActivity.destoryList.add(username);
						}
						PrefUtil.saveUsername(mContext, null);
						PrefUtil.savePoints(mContext, 0);
						PrefUtil.savePhone(mContext, null);
						CommonUtil.saveUserInfoToFile(mContext, "", "");
						changeLoginStat();
					}
				};
				dialog5.show("警告", "注销后，该账号的所有信息都将被清理，无法再次登录。确定要注销该账号吗？", "确定", "取消", false);
			}
		});

		findViewById(R.id.more_advice).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new BuilderDialog(mContext) {
					
					@Override
					public void positiveDo(Dialog dialog) {
					}
				}.showForgetDialog(getResources().getString(R.string.advice_dialog_tip01), getResources().getString(R.string.advice_dialog_tip02));
			}
		});
		findViewById(R.id.more_aboutus).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoActivityFromMain(null, AboutUsActivity.class);
			}
		});
		findViewById(R.id.more_usetip).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoActivityFromMain(null, UseTipActivity.class);
			}
		});
		findViewById(R.id.more_checkupdate).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CheckVersionManager.getManager().checkVersion(MoreInfoActivity.this, new CheckVersionManager.ICheckManager() {

					@Override
					public void onPre() {
						showProgressDialog("检查中，请稍候...");
					}

					@Override
					public void onPost() {
						stopProgressDialog();
					}
				});
			}
		});
		findViewById(R.id.more_share_friend).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareToWeixin(0);
			}
		});
		findViewById(R.id.more_share_weixin).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareToWeixin(1);
			}
		});
		ImageView mysoftLineIv = (ImageView)findViewById(R.id.more_mysoft_line_iv);
		View mysoftView = findViewById(R.id.more_mysoft);
		// The entry is hidden only when both hold: for example 3 downloads on first use hides it,
		// while 6 downloads, or any count after first use, shows it.
		if(PrefUtil.get_DOWNLOAD_COUNT_BOOK_RJB(this) <= 5&&PrefUtil.get_IS_FIRST_USE(this)){
			mysoftView.setVisibility(View.GONE);
			mysoftLineIv.setVisibility(View.GONE);
		}else{
			mysoftView.setVisibility(View.VISIBLE);
			mysoftLineIv.setVisibility(View.VISIBLE);
		}
		findViewById(R.id.more_mysoft).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new BuilderDialog(mContext) {
					@Override
					public void positiveDo(Dialog dialog) {
						dialog.cancel();
					}
				}.showKetangBangDialog("确定");
			}
		});
	}

	/**
	 * Without a stored username the signed-in panel, sign-out and cancel buttons are hidden, and
	 * the sign-in prompt is also hidden when getPoints() is above zero; with a username the
	 * signed-in views show its name, points and a verified or not-verified icon depending on
	 * whether a phone is stored.
	 */
	private void changeLoginStat() {
		String username = PrefUtil.getUsername(this);
		if (username == null) {
			if (getPoints() > 0) {
				notLoginLayout.setVisibility(View.GONE);
			} else {
				notLoginLayout.setVisibility(View.VISIBLE);
			}
			loginEdLayout.setVisibility(View.GONE);

			exitTv.setVisibility(View.GONE);
			destoryZhanghaoTv.setVisibility(View.GONE);
		} else {
			notLoginLayout.setVisibility(View.GONE);
			loginEdLayout.setVisibility(View.VISIBLE);

			exitTv.setVisibility(View.VISIBLE);
			destoryZhanghaoTv.setVisibility(View.VISIBLE);

			usernameTv.setText(PrefUtil.getUsername(this));
			myPointsValueTv.setText("积分  " + PrefUtil.getPoints(this));
			if (PrefUtil.getPhone(this) != null) {
				verifyPhontIv.setImageResource(R.drawable.ic_already_verify);
			} else {
				verifyPhontIv.setImageResource(R.drawable.ic_not_verify);
			}
		}
	}

	/**
	 * flag 0 posts to the WeChat timeline and any other value sends to a chat, as the two share
	 * buttons pass 0 and 1.
	 */
	private void shareToWeixin(int flag) {
		IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		// The app must be registered with the SDK before sendReq is called.
		api.registerApp("YOUR_WX_APP_ID");

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://www.share.example:8080/cms/share_page/index_en_primary.htm";
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "小学英语智能点读";
		msg.description = "小学英语课本智能点读，小升初专题复习。";
		Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon_share);
		// The share thumbnail is the icon_share drawable converted to bytes, since the message
		// carries image data rather than a resource id.
		msg.thumbData = Util_weixin.bmpToByteArray(thumb, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// 0 分享到朋友圈，其他分享给好友
		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	/**
	 * Gives each request a transaction id from the type plus the current time in milliseconds,
	 * such as "webpage" followed by the millisecond count; a null type yields the time alone.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
