/*
 * Drives the app's fourth tab under Robolectric against a test server, through the account,
 * points, recharge, sharing and help screens and the agreement dialog. Each test starts the home
 * screen through Screen, opens the tab or a screen launched from it, fills and clicks views, then
 * checks toasts, visibility, preferences, files and started intents. Activities the app starts by
 * intent are not run on their own here, so helpers read the next started intent from the
 * launcher's shadow and build that activity by hand. Server replies arrive later, so waitFor
 * re-checks a condition between calls to Screen.run.
 */
package com.privetia.englishprimary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.privetia.englishprimary.common.CommonUtil;
import com.privetia.englishprimary.common.Constant;
import com.privetia.englishprimary.common.MyGridView;
import com.privetia.englishprimary.common.PrefUtil;
import com.privetia.englishprimary.common.Util_weixin;
import com.privetia.englishprimary.explain.YinsishengmingActivity;
import com.privetia.englishprimary.more.AboutUsActivity;
import com.privetia.englishprimary.more.ChangjianQuestionActivity;
import com.privetia.englishprimary.more.LoginActivity;
import com.privetia.englishprimary.more.MoreInfoActivity;
import com.privetia.englishprimary.more.RegisterActivity;
import com.privetia.englishprimary.more.UseTipActivity;
import com.privetia.englishprimary.net.LoadDataManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.yuefu.primaryenglish.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Tab 4 (我的): account, points, recharge, sharing, help screens; the agreement's links. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

	/**
	 * Kept from the latest openMore so a test can pause and resume the home screen to make the tab
	 * re-read the account, or destroy it before starting the app again.
	 */
	private ActivityController<HomeGroupActivity> controller;
	/**
	 * The home activity of the latest start; started intents from the tab are read from its
	 * shadow.
	 */
	private HomeGroupActivity home;

	@Test
	public void registerFromTheLoginScreenLogsTheNewAccountIn() throws Exception {
		MoreInfoActivity more = openMore();
		LoginActivity login = openLogin(more);
		login.findViewById(R.id.login_tv_register).performClick();
		// The login screen opens registration for a result; the same intent is used to build
		// RegisterActivity and later to hand the result back to the login screen.
		Intent i = shadowOf(login).getNextStartedActivityForResult().intent;
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, i).setup().get();
		String name = name("reg");

		submit(register, R.id.register_edit_account, R.id.register_edit_password, R.id.register_tv_commit, name, "pw1");
		// Registration waits on the server, so the test polls until the screen finishes instead of
		// checking at once.
		waitFor(register::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
		// Robolectric does not pass the result back by itself; receiveResult delivers RESULT_OK to
		// the login screen, which must then finish.
		shadowOf(login).receiveResult(i, Activity.RESULT_OK, null);
		assertTrue(login.isFinishing());

		// Pausing and resuming the home screen makes the tab show the account that registration
		// logged in.
		controller.pause().resume();
		assertEquals(name, text(more, R.id.more_personal_username_tv));
		assertEquals("积分  0", text(more, R.id.more_personal_point_tv));

		// the name is now taken on the server
		Intent again = new Intent(home, RegisterActivity.class);
		// A second register screen, started from home this time, tries the same name with another
		// password.
		register = Robolectric.buildActivity(RegisterActivity.class, again).setup().get();
		submit(register, R.id.register_edit_account, R.id.register_edit_password, R.id.register_tv_commit, name, "other");
		waitForToast("该用户名已被注册");
		assertFalse(register.isFinishing());

		// 去登录: back to the login screen beneath, or, from a download gate, a new one
		while (shadowOf(register).getNextStartedActivity() != null) {
			// the starts seen so far
		}
		// The loop above has drained every start made so far, so the assertNull after this click
		// sees only what the click starts: nothing, as the login screen is beneath.
		register.findViewById(R.id.register_tv_login).performClick();
		assertTrue(register.isFinishing());
		assertNull(shadowOf(register).getNextStartedActivity());
		// With from_download set, 去登录 finishes this screen and starts a new LoginActivity.
		register = Robolectric.buildActivity(RegisterActivity.class, new Intent(again).putExtra("from_download", true)).setup().get();
		register.findViewById(R.id.register_tv_login).performClick();
		assertTrue(register.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loginShowsAccountAndPointsAndTheNextStartLogsInAgain() throws Exception {
		String name = name("log");
		MoreInfoActivity more = openMore();
		register(name, "secret");
		// Points are set on the server before login, so the 120 shown afterwards can only have
		// come from the login reply.
		TestServer.setPoints(name, 120);

		LoginActivity login = openLogin(more);
		submit(login, R.id.login_edit_account, R.id.login_edit_password, R.id.login_tv_commit, name, "secret");
		waitFor(login::isFinishing);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		controller.pause().resume();

		assertEquals(View.GONE, more.findViewById(R.id.more_personal_notlogin).getVisibility());
		assertEquals(name, text(more, R.id.more_personal_username_tv));
		assertEquals("积分  120", text(more, R.id.more_personal_point_tv));
		// the server sends no phone: not verified
		ImageView verify = (ImageView) more.findViewById(R.id.iv_verify_phone);
		assertEquals(R.drawable.ic_not_verify, shadowOf(verify.getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, more.findViewById(R.id.more_exit_v).getVisibility());
		// The stored pair is the name and the MD5 form of the password, the same form the app
		// sends, never the plain password.
		assertArrayEquals(new String[] { name, CommonUtil.getMD5Pwd("secret") }, CommonUtil.loadUserInfoFromFile(home));
		// the account and its password hash are kept in the app's own files, not on the shared card
		assertFalse(new File(Environment.getExternalStorageDirectory(), ".qqloyuefu02/temp.txt").exists());

		// the preferences are cleared (the account file stays): the next start logs in
		controller.pause().stop().destroy();
		// "pref" is the preferences file the app reads; clearing it while the account file remains
		// forces the next start to log in from that file.
		RuntimeEnvironment.getApplication().getSharedPreferences("pref", Context.MODE_PRIVATE).edit().clear().commit();
		openMore();
		// Login on start goes through the server, so the test polls until the name reaches the
		// preferences.
		waitFor(() -> name.equals(PrefUtil.getUsername(home)));
		assertEquals(120, PrefUtil.getPoints(home));
	}

	@Test
	public void loginRefusesEmptyFieldsAWrongPasswordAndADestroyedAccount() throws Exception {
		String name = name("bad");
		MoreInfoActivity more = openMore();
		register(name, "right");
		LoginActivity login = openLogin(more);

		// Empty fields are refused on the device with an immediate toast; only the wrong password
		// needs waitForToast, because that answer comes from the server.
		submit(login, R.id.login_edit_account, R.id.login_edit_password, R.id.login_tv_commit, "", "right");
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
		submit(login, R.id.login_edit_account, R.id.login_edit_password, R.id.login_tv_commit, name, "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		submit(login, R.id.login_edit_account, R.id.login_edit_password, R.id.login_tv_commit, name, "wrong");
		waitForToast("账号或密码错误");
		assertFalse(login.isFinishing());
		// A refused login leaves no username in the preferences.
		assertNull(PrefUtil.getUsername(home));

		// 注销账号 is kept on this device: the account can no longer log in here
		submit(login, R.id.login_edit_account, R.id.login_edit_password, R.id.login_tv_commit, name, "right");
		waitFor(login::isFinishing);
		controller.pause().resume();
		more.findViewById(R.id.more_destory_zhanghao_tv).performClick();
		// 注销账号 asks first; confirming logs out and adds the name to the list read by
		// loadDestoryFromFile.
		Screen.dialog().findViewById(R.id.commondialog_ok).performClick();
		assertNull(PrefUtil.getUsername(home));
		assertEquals(View.VISIBLE, more.findViewById(R.id.more_personal_notlogin).getVisibility());
		assertEquals(View.GONE, more.findViewById(R.id.more_destory_zhanghao_tv).getVisibility());
		assertTrue(CommonUtil.loadDestoryFromFile().contains(name));

		login = openLogin(more);
		submit(login, R.id.login_edit_account, R.id.login_edit_password, R.id.login_tv_commit, name, "right");
		// This refusal is decided from that local list before any request, so the toast is there
		// at once.
		assertEquals("该账号已注销，无法登录", ShadowToast.getTextOfLatestToast());
		// Time is run forward so that a login finishing late would show up in the next check.
		Screen.run(300);
		assertFalse(login.isFinishing());
	}

	@Test
	public void logoutClearsTheAccountAndThePanel() throws Exception {
		String name = name("out");
		MoreInfoActivity more = openMore();
		register(name, "pw");
		LoginActivity login = openLogin(more);
		submit(login, R.id.login_edit_account, R.id.login_edit_password, R.id.login_tv_commit, name, "pw");
		waitFor(login::isFinishing);
		controller.pause().resume();

		// 退出登录 only opens a confirming dialog; nothing is cleared until it is accepted.
		more.findViewById(R.id.more_exit_v).performClick();
		assertTrue(Screen.describe(home).contains("确定要退出登录吗？"));
		Screen.dialog().findViewById(R.id.commondialog_ok).performClick();

		assertNull(Screen.dialog());
		assertNull(PrefUtil.getUsername(home));
		// Logging out resets the stored points to 0 along with the name.
		assertEquals(0, PrefUtil.getPoints(home));
		assertEquals(View.VISIBLE, more.findViewById(R.id.more_personal_notlogin).getVisibility());
		assertEquals(View.GONE, more.findViewById(R.id.more_personal_login_ed).getVisibility());
		assertEquals(View.GONE, more.findViewById(R.id.more_exit_v).getVisibility());
		// The account file is kept but its name slot is emptied.
		assertEquals("", CommonUtil.loadUserInfoFromFile(home)[0]);
	}

	@Test
	public void rechargeShowsPointsAndPaysNothingWithoutWeChat() throws Exception {
		String name = name("pay");
		MoreInfoActivity more = openMore();
		register(name, "pw");
		TestServer.setPoints(name, 30);
		LoginActivity login = openLogin(more);
		submit(login, R.id.login_edit_account, R.id.login_edit_password, R.id.login_tv_commit, name, "pw");
		waitFor(login::isFinishing);
		controller.pause().resume();

		// 充值 starts the WeChat pay screen; without the gate extras its price line stays hidden.
		more.findViewById(R.id.more_personal_chongzhi).performClick();
		Intent i = shadowOf(home).getNextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), i.getComponent().getClassName());
		WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class, i).setup().get();
		assertEquals("充值", text(pay, R.id.topbar_text));
		assertEquals("我的积分：30", text(pay, R.id.pay_points_tv));
		assertEquals(View.GONE, pay.findViewById(R.id.pay_price_tv).getVisibility());

		// No WeChat app exists under Robolectric, so paying stops with this message in the result
		// line.
		pay.findViewById(R.id.pay_tv_commit).performClick();
		assertEquals("未安装微信，无法使用微信支付", text(pay, R.id.pay_result_tv));
		// WeChat's answer only shows the result: the points stay as the server has them
		pay.onResp(payResp(BaseResp.ErrCode.ERR_OK));
		assertEquals("支付完成，积分以服务器到账为准", text(pay, R.id.pay_result_tv));
		assertEquals(30, PrefUtil.getPoints(home));
		assertEquals(30, LoadDataManager.getInstance(home).getQueryPointBean().getCountPoints());
	}

	@Test
	public void rechargeShowsTheGatesPriceSendsGuestsToLoginAndShowsWeChatsResults() throws Exception {
		// Never started, yet uses prefs: reset first so they are this test's app's, not the last test's.
		PrefUtil.preferences = null;
		// as UnitBookActivity's points gate opens it
		Context app = RuntimeEnvironment.getApplication();
		// The extras a points gate passes: a tip text and the cost per unit as a string.
		Bundle gate = new Bundle();
		gate.putString(Constant.EXTRA_POINTS_TIP, app.getString(R.string.points_top_tip_book));
		gate.putString(Constant.EXTRA_POINTS_TIP_VALUE, "20");
		WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class,
				new Intent(app, WXPayEntryActivity.class).putExtras(gate)).setup().get();
		assertEquals(app.getString(R.string.points_top_tip_book), text(pay, R.id.pay_tip_tv));
		// The price line is built from the gate's value, here 20, and shown only because the value
		// is present.
		assertEquals("下载每个单元消耗 20 积分", text(pay, R.id.pay_price_tv));
		assertEquals("我的积分：0", text(pay, R.id.pay_points_tv));

		pay.findViewById(R.id.pay_tv_commit).performClick();
		// A guest cannot pay: the screen toasts and starts the login screen instead.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());

		pay.onResp(payResp(BaseResp.ErrCode.ERR_USER_CANCEL));
		assertEquals("已取消支付", text(pay, R.id.pay_result_tv));
		PayResp failed = payResp(BaseResp.ErrCode.ERR_COMM);
		failed.errStr = "签名错误";
		pay.onResp(failed);
		// A failed answer shows its error code, -1 for ERR_COMM here, and the errStr in brackets.
		assertEquals("支付失败（-1，签名错误）", text(pay, R.id.pay_result_tv));
	}

	@Test
	@Config(shadows = SentRequests.class)
	public void shareHandsTheRequestToTheWeChatSdkWithThePngThumbnail() throws Exception {
		MoreInfoActivity more = openMore();
		ShadowLog.clear();
		// The list is static and outlives a test, so it is emptied before the clicks.
		SentRequests.sent.clear();
		TextView friend = (TextView) more.findViewById(R.id.more_share_weixin);
		TextView moments = (TextView) more.findViewById(R.id.more_share_friend);
		assertEquals("分享给微信好友", friend.getText().toString());
		assertEquals("分享到微信朋友圈", moments.getText().toString());
		friend.performClick();
		moments.performClick();
		// Each share click hands exactly one request to the SDK: the first goes to a chat, the
		// second to the timeline.
		assertEquals(2, SentRequests.sent.size());
		assertEquals(SendMessageToWX.Req.WXSceneSession, ((SendMessageToWX.Req) SentRequests.sent.get(0)).scene);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) SentRequests.sent.get(1)).scene);
		// no WeChat on this machine: the SDK takes both requests and sends none
		long refused = ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
				.filter(log -> log.msg.contains("sendReq failed")).count();
		assertEquals(2, refused);

		Bitmap icon = BitmapFactory.decodeResource(more.getResources(), R.drawable.icon_share);
		// With true the source bitmap is recycled after encoding, and the bytes must stay within
		// the SDK's thumbnail limit.
		byte[] thumb = Util_weixin.bmpToByteArray(icon, true);
		assertTrue(icon.isRecycled());
		assertTrue(thumb.length <= WXMediaMessage.THUMB_LENGTH_LIMIT);
		Bitmap back = BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
		// Decoding the thumbnail back gives 96 by 96.
		assertEquals(96, back.getWidth());
		assertEquals(96, back.getHeight());
	}

	@Test
	public void helpScreensFeedbackAndKetangbang() throws Exception {
		MoreInfoActivity more = openMore();
		more.findViewById(R.id.more_aboutus).performClick();
		// Each help entry starts its own activity, which started builds from the intent.
		Activity about = started(AboutUsActivity.class);
		assertEquals("关于我们", text(about, R.id.topbar_text));
		assertTrue(Screen.describe(about).contains("新课标小学英语助手"));
		more.findViewById(R.id.more_usetip).performClick();
		Activity useTip = started(UseTipActivity.class);
		assertEquals("使用帮助", text(useTip, R.id.topbar_text));
		assertTrue(Screen.describe(useTip).contains("下载课件"));
		useTip.findViewById(R.id.topbar_left_iv).performClick();
		assertTrue(useTip.isFinishing());
		// The question screen is built directly, without a click on the tab.
		Activity question = Robolectric.buildActivity(ChangjianQuestionActivity.class).setup().get();
		assertEquals("常见问题", text(question, R.id.topbar_text));
		assertTrue(Screen.describe(question).contains("问：课件下载失败怎么办？"));

		more.findViewById(R.id.more_advice).performClick();
		// The feedback dialog is part of what describe reports for the home screen, so both tip
		// strings are found there.
		String feedback = Screen.describe(home);
		assertTrue(feedback.contains(more.getString(R.string.advice_dialog_tip01)));
		assertTrue(feedback.contains(more.getString(R.string.advice_dialog_tip02)));
		Screen.dialog().findViewById(R.id.commondialog_ok).performClick();
		assertNull(Screen.dialog());
		assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
		ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
		// Confirming copies the contact id to the clipboard.
		assertEquals("demo_wechat_id", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		// 课堂帮 from the top bar
		View ketangbang = home.findViewById(R.id.topbar_right_iv);
		assertTrue(ketangbang.isShown());
		ketangbang.performClick();
		assertNotNull(Screen.dialog().findViewById(R.id.dialog_ketangbang_gridview));
		Screen.dialog().findViewById(R.id.commondialog_ok).performClick();
		assertNull(Screen.dialog());
		// On the first start of this test the tab does not show the same entry.
		assertTrue(more.findViewById(R.id.more_mysoft).getVisibility() != View.VISIBLE);

		// and from 我的, which shows it from the second start on
		controller.pause().stop().destroy();
		more = openMore();
		View mysoft = more.findViewById(R.id.more_mysoft);
		assertTrue(mysoft.isShown());
		mysoft.performClick();
		Dialog dialog = Screen.dialog();
		assertTrue(dialog.findViewById(R.id.dialog_ketangbang_gridview) instanceof MyGridView);
		dialog.findViewById(R.id.commondialog_ok).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void theAgreementsLinksOpenTheirTexts() throws Exception {
		// Started without accepting, so the agreement dialog stays up and its text can be read.
		home = Screen.start(TestServer.url()).get();
		Spanned tip = (Spanned) ((TextView) Screen.dialog().findViewById(R.id.commondialog_tipmsg)).getText();
		// Each link is marked by a URLSpan whose URL names the page; the ClickableSpan at the same
		// start opens it, while the URLSpan's own onClick would start a view intent for that URL,
		// so it is not clicked.
		for (URLSpan link : tip.getSpans(0, tip.length(), URLSpan.class)) {
			int start = tip.getSpanStart(link);
			for (ClickableSpan span : tip.getSpans(start, start + 1, ClickableSpan.class)) {
				if (!(span instanceof URLSpan)) {
					span.onClick(null);
				}
			}
			Intent i = shadowOf(home).getNextStartedActivity();
			assertEquals(YinsishengmingActivity.class.getName(), i.getComponent().getClassName());
			Activity page = Robolectric.buildActivity(YinsishengmingActivity.class, i).setup().get();
			// The URL "yinsi" picks the privacy page; the other link is the user agreement.
			boolean privacy = link.getURL().equals("yinsi");
			assertEquals(privacy ? "隐私政策" : "用户协议", text(page, R.id.topbar_text));
			// The page body must match the raw resource text exactly.
			assertEquals(raw(privacy ? R.raw.yinsi_shengming : R.raw.yonghu_xieyi), text(page, R.id.explain_text_tv));
		}
		// Exactly two links, so the loop above checked both pages.
		assertEquals(2, tip.getSpans(0, tip.length(), URLSpan.class).length);
		// the agreement stays open behind the pages
		assertNotNull(Screen.dialog());
	}

	/** Starts the app as a user does and opens tab 4. */
	private MoreInfoActivity openMore() throws Exception {
		// Starts the app with the agreement accepted, as a returning user sees it.
		controller = Screen.startAccepted(TestServer.url());
		home = controller.get();
		// Clicks the fourth bottom-bar button and returns the tab's activity.
		return Screen.tab(home, R.id.main_group_bottombar_layout04);
	}

	private LoginActivity openLogin(MoreInfoActivity more) {
		more.findViewById(R.id.more_personal_notlogin).performClick();
		return (LoginActivity) started(LoginActivity.class);
	}

	/**
	 * Fails unless the next start from home is the expected class, then builds that activity
	 * through create, start and resume.
	 */
	private Activity started(Class<? extends Activity> cls) {
		Intent i = shadowOf(home).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** An account on the server, with the password as the app sends it. */
	private void register(String name, String pwd) {
		// Creates the account straight through LoadDataManager, with the password MD5-hashed as
		// the app sends it; code 0 is required.
		assertEquals(0, LoadDataManager.getInstance(home).getRegisterBean(name, CommonUtil.getMD5Pwd(pwd)).getCode());
	}

	/**
	 * Sets both fields and clicks without waiting; callers decide whether the answer is immediate
	 * or must be polled.
	 */
	private static void submit(Activity screen, int accountId, int pwdId, int commitId, String account, String pwd) {
		((EditText) screen.findViewById(accountId)).setText(account);
		((EditText) screen.findViewById(pwdId)).setText(pwd);
		screen.findViewById(commitId).performClick();
	}

	/** Notes each request that the app hands to the WeChat SDK's api, then lets the SDK take it. */
	@Implements(className = "com.tencent.mm.opensdk.openapi.WXAPIFactory", isInAndroidSdk = false)
	public static class SentRequests {
		/**
		 * Requests in the order the app sent them.
		 */
		static final List<BaseReq> sent = new ArrayList<>();

		@Implementation
		protected static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
			// The reflector's Direct call reaches the real factory method rather than this shadow,
			// so the real SDK api is built without recursion.
			IWXAPI sdk = reflector(Factory.class).createWXAPI(context, appId, checkSignature);
			// A dynamic proxy on IWXAPI records the first argument of sendReq and then forwards
			// every call, sendReq included, to the real api.
			return (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[] { IWXAPI.class },
					(proxy, method, args) -> {
						if (method.getName().equals("sendReq")) {
							sent.add((BaseReq) args[0]);
						}
						return method.invoke(sdk, args);
					});
		}

		/**
		 * Gives the shadow a handle on the factory's static method.
		 */
		@ForType(className = "com.tencent.mm.opensdk.openapi.WXAPIFactory")
		interface Factory {
			@Static
			@Direct
			IWXAPI createWXAPI(Context context, String appId, boolean checkSignature);
		}
	}

	/**
	 * A pay answer carrying only the error code; errStr stays null unless a test sets it.
	 */
	private static PayResp payResp(int errCode) {
		PayResp resp = new PayResp();
		resp.errCode = errCode;
		return resp;
	}

	private static String name(String kind) {
		// The nanoTime suffix makes each name new, so registrations on a server kept between tests
		// do not collide.
		return "p7" + kind + System.nanoTime();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Reads a raw resource whole and decodes it as UTF-8, for comparing with page text.
	 */
	private static String raw(int id) throws Exception {
		try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(id)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toString("UTF-8");
		}
	}

	private static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Up to 100 rounds of Screen.run(100), stopping early once the condition holds; a final check
	 * then fails with an assertion instead of hanging.
	 */
	private static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Screen.run(100);
		}
		assertTrue(condition.getAsBoolean());
	}
}
