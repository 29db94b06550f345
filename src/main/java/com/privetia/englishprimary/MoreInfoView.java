/*
 * Builds the account and settings page. initView inflates the layout, looks up the views and wires
 * their click handlers once, then shows the logged-in or logged-out state through changeLoginStat.
 * Account state lives in PrefUtil. changeLoginStat reads it at the end of initView, on each
 * onResume, and after logout or account removal, both of which first clear the stored username,
 * points and phone. The other entries open login, payment, help and about screens, run an update
 * check, or share a web page to WeChat through shareToWeixin.
 */
package com.privetia.englishprimary;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privetia.englishprimary.common.BuilderDialog;
import com.privetia.englishprimary.common.CommonUtil;
import com.privetia.englishprimary.common.PrefUtil;
import com.privetia.englishprimary.common.Util_weixin;
import com.privetia.englishprimary.more.AboutUsActivity;
import com.privetia.englishprimary.more.ChangjianQuestionActivity;
import com.privetia.englishprimary.more.LoginActivity;
import com.privetia.englishprimary.update.CheckVersionManager;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yuefu.primaryenglish.wxapi.WXPayEntryActivity;

public class MoreInfoView {
	private RelativeLayout loginEdLayout, notLoginLayout;
	private TextView usernameTv, myPointsValueTv, chongzhiTv, exitTv, destoryZhanghaoTv;
	private Activity mActivity;
	private ImageView verifyPhontIv;
	private View rootView;

	public MoreInfoView(Activity activity) {
		this.mActivity = activity;
		this.rootView = LayoutInflater.from(activity).inflate(R.layout.activity_more, null);
		
		initView();
	}
	
	public View getView(){
		return rootView;
	}
	
	/**
	 * Re-reads the stored account each time it is called, so the account area matches whatever the
	 * preferences hold at that moment.
	 */
	protected void onResume() {
		changeLoginStat();
	}
	

	protected void initView() {
		notLoginLayout = (RelativeLayout) rootView.findViewById(R.id.more_personal_notlogin);
		loginEdLayout = (RelativeLayout) rootView.findViewById(R.id.more_personal_login_ed);

		usernameTv = (TextView) rootView.findViewById(R.id.more_personal_username_tv);
		myPointsValueTv = (TextView) rootView.findViewById(R.id.more_personal_point_tv);

		chongzhiTv = (TextView) rootView.findViewById(R.id.more_personal_chongzhi);
		verifyPhontIv = (ImageView) rootView.findViewById(R.id.iv_verify_phone);
		
		exitTv = (TextView) rootView.findViewById(R.id.more_exit_v);
		destoryZhanghaoTv = (TextView) rootView.findViewById(R.id.more_destory_zhanghao_tv);

		// Opens the login screen without waiting for a result. The panel changes only when
		// changeLoginStat runs again.
		notLoginLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CommonUtil.gotoActivity(mActivity,  null, LoginActivity.class);
			}
		});
		
		chongzhiTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommonUtil.gotoActivity(mActivity, null, WXPayEntryActivity.class);
			}
		});

		verifyPhontIv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		exitTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Logs out only after the user confirms. Username and phone are set to null,
				// points to 0, and the saved user file is overwritten with empty strings. Then
				// changeLoginStat sees the null username and shows the logged-out panel, so those
				// clears must come before that call.
				new BuilderDialog(mActivity) {
					public void positiveDo(Dialog dialog) {
						dialog.cancel();
						PrefUtil.saveUsername(mActivity, null);
						PrefUtil.savePoints(mActivity, 0);
						PrefUtil.savePhone(mActivity, null);
						
						CommonUtil.saveUserInfoToFile(mActivity, "", "");
						
						changeLoginStat();
					}
				}.show("提示", "确定要退出登录吗？", "确定", "取消", true);
			}
		});
		
		destoryZhanghaoTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Account removal needs two confirmations. The first dialog is cancelled before
				// the second opens, and only the second dialog's positive button takes any action.
				new BuilderDialog(mActivity) {
					public void positiveDo(Dialog dialog) {
						dialog.cancel();
						
						new BuilderDialog(mActivity) {
							public void positiveDo(Dialog dialog) {
								
								// The username is read before the preferences are cleared, because
								// it is the value passed to saveDestoryToFile and added to
								// destoryList.
								String destoryName = PrefUtil.getUsername(mActivity);
								CommonUtil.saveDestoryToFile(destoryName);
								
								// destoryList is a static field that may be null, so it is added
								// to only when present. The file write happens either way.
								if(HomeGroupActivity.destoryList != null) {
									HomeGroupActivity.destoryList.add(destoryName);
								}
								
								PrefUtil.saveUsername(mActivity, null);
								PrefUtil.savePoints(mActivity, 0);
								PrefUtil.savePhone(mActivity, null);
								
								CommonUtil.saveUserInfoToFile(mActivity, "", "");
								
								changeLoginStat();
							}
						}.show("title", "注销操作无法恢复，确定要继续操作吗？", "继续注销", "取消", false);
					}
				}.show("警告", "注销后，该账号的所有信息和数据都将被完全销毁，账号完全封闭，无法再次登录使用。确定要注销该账号吗？", "确定", "取消", false);
			}
		});
		rootView.findViewById(R.id.more_advice).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommonUtil.gotoActivity(mActivity, null, ChangjianQuestionActivity.class);
			}
		});
		
		rootView.findViewById(R.id.more_aboutus).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CommonUtil.gotoActivity(mActivity, null, AboutUsActivity.class);
			}
		});
		
		// Starts a version check. Only onPre gives feedback, as a toast; onPost does nothing here.
		rootView.findViewById(R.id.more_checkupdate).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CheckVersionManager.getManager().checkVersion(mActivity, new CheckVersionManager.ICheckManager() {
					
					@Override
					public void onPre() {
						CommonUtil.showToast(mActivity, "检查更新中...");
					}
					
					@Override
					public void onPost() {
						
					}
				});
			}
		});
		
		// This entry passes 0, which shareToWeixin maps to the timeline scene. The next entry
		// passes 1, which maps to a chat session.
		rootView.findViewById(R.id.more_share_friend).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareToWeixin(0);
			}
		});
		
		rootView.findViewById(R.id.more_share_weixin).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				shareToWeixin(1);
			}
		});
		
		//课堂帮软件推介
		ImageView moreMysoftLineIv = (ImageView)rootView.findViewById(R.id.more_mysoft_line_iv);
		View moreMysoft = rootView.findViewById(R.id.more_mysoft);
		PrefUtil.get_DOWNLOAD_COUNT_BOOK_RJB(mActivity);
		// The recommendation row and its divider line are shown or hidden together, depending on
		// CommonUtil.isShowKetangbang.
		boolean isShowKetangbang = CommonUtil.isShowKetangbang(mActivity); 
		if(isShowKetangbang) {
			moreMysoft.setVisibility(View.VISIBLE);
			moreMysoftLineIv.setVisibility(View.VISIBLE);
		} else {
			moreMysoft.setVisibility(View.GONE);
			moreMysoftLineIv.setVisibility(View.GONE);
		}
		
		rootView.findViewById(R.id.more_mysoft).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new BuilderDialog(mActivity) {
					public void positiveDo(Dialog dialog) {
						dialog.cancel();
					}
				}.showKetangBangDialog("确定");
			}
		});
		
		changeLoginStat();
	}
	
	/**
	 * Switches layouts by the stored username: null means logged out, and the exit and
	 * remove-account links appear only when logged in. When logged in, it also fills in the name
	 * and points and picks the verified or not-verified icon by whether a phone is stored.
	 */
	private void changeLoginStat() {
		
		String loginedUsername = PrefUtil.getUsername(mActivity);
		if (loginedUsername == null) {
			notLoginLayout.setVisibility(View.VISIBLE);
			loginEdLayout.setVisibility(View.GONE);
			exitTv.setVisibility(View.GONE);
			destoryZhanghaoTv.setVisibility(View.GONE);
		} else {
			notLoginLayout.setVisibility(View.GONE);
			loginEdLayout.setVisibility(View.VISIBLE);
			exitTv.setVisibility(View.VISIBLE);
			destoryZhanghaoTv.setVisibility(View.VISIBLE);
			usernameTv.setText(PrefUtil.getUsername(mActivity));
			myPointsValueTv.setText("积分  " + PrefUtil.getPoints(mActivity));
			
			String phone = PrefUtil.getPhone(mActivity);
			if(phone != null) {
				verifyPhontIv.setImageResource(R.drawable.ic_already_verify);
			} else {
				verifyPhontIv.setImageResource(R.drawable.ic_not_verify);
			}
		}
	}
	
	/**
	 * Builds a web page share with a title, a description and a thumbnail made from the share
	 * icon, then sends it through the WeChat SDK. Type 0 selects the timeline scene, and any other
	 * value selects the chat session scene.
	 */
	private void shareToWeixin(int type) {
    	final IWXAPI api = WXAPIFactory.createWXAPI(mActivity, "YOUR_WX_APP_ID");		
		api.registerApp("YOUR_WX_APP_ID");
		
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://www.share.example:8080/cms/share_page/index_en_primary.htm";
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "小学英语智能点读";
		msg.description = "小学英语课本智能点读，小升初专题复习。";
		Bitmap thumb = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.icon_share);
		msg.thumbData = Util_weixin.bmpToByteArray(thumb, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		int isWeixinFriend = type;
		req.scene = isWeixinFriend == 0 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
    }
	/**
	 * Returns type followed by the current time in milliseconds, or just the time when type is
	 * null. For example, "webpage" yields "webpage" plus that number, so requests sent in
	 * different milliseconds carry different transaction tags.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
}
