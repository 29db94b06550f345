/*
 * Runs the app's server jobs under Robolectric against AppServer. AppServer is loaded by name and
 * started inside this JVM, either as TestServer's shared instance or as a second instance on a
 * free port made by versionServer. Each test first seeds accounts, points or prefs, then starts
 * the app with Screen.startAccepted. It then polls with waitFor, which lets real time and the main
 * looper advance while the app's own threads do the network work. freshApp clears the app's
 * statics before each test, and leaveNoStateBehind clears AppServer's version statics afterwards,
 * because every AppServer instance in the JVM shares those statics.
 */
package com.privetia.englishprimary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;
import android.widget.TextView;

import com.privetia.englishprimary.common.CommonUtil;
import com.privetia.englishprimary.common.Constant;
import com.privetia.englishprimary.common.PrefUtil;
import com.privetia.englishprimary.more.ModifyPwdActivity;
import com.privetia.englishprimary.more.MoreInfoActivity;
import com.privetia.englishprimary.net.LoadDataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/**
 * The jobs that run against the server: auto-login and points sync at start, the update check at
 * start and from 我的, the change of password, and a start with the server out of reach.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

	/**
	 * These are the update file's bytes. versionServer writes them to a temp file for AppServer to
	 * serve, and the accepting test expects the file saved under apk/update2.apk to equal them
	 * byte for byte.
	 */
	private static final byte[] APK = { 'P', 'K', 3, 4, 1, 2, 3 };

	private Application app;

	@Before
	public void freshApp() {
		// Robolectric makes a new Application for each test, so this field is set again before
		// every test.
		app = RuntimeEnvironment.getApplication();
		// Tests save prefs and use the server client before the start, or never start: reset first.
		PrefUtil.preferences = null;
		// Nulling the static client, as Screen.start also does, means a client made before the
		// start does not carry over from an earlier test.
		ReflectionHelpers.setStaticField(LoadDataManager.class, "manager", null);
	}

	@After
	public void leaveNoStateBehind() throws Exception {
		// versionServer's version lives in AppServer's statics, which TestServer's instance shares
		Class<?> server = Class.forName("AppServer");
		// Locks the AppServer class object, which is the same monitor that TestServer.put and
		// VideoTest's table reads use.
		synchronized (server) {
			// Clears the version and the file that versionServer stored. TestServer's instance
			// shares these statics, so later tests are not offered that update.
			ReflectionHelpers.setStaticField(server, "versionCode", 0);
			ReflectionHelpers.setStaticField(server, "apk", null);
		}
	}

	// ---- the jobs ----

	@Test
	public void startLogsInFromTheSavedUserFile() throws Exception {
		// The nanoTime suffix gives each run a new name, so accounts left on the shared server by
		// earlier tests cannot collide with this one.
		String user = register("auto", "pw");
		TestServer.setPoints(user, 30);
		// Writes the name and hashed password to the user file the app reads at start. No prefs
		// username is saved here, so the username checked below has to come from the app's own
		// login.
		CommonUtil.saveUserInfoToFile(app, user, CommonUtil.getMD5Pwd("pw"));

		Screen.startAccepted(TestServer.url());

		// Login runs off the main thread, so this polls. waitFor returns false after 5 s instead
		// of throwing, which is why it is wrapped in assertTrue.
		assertTrue(waitFor(() -> user.equals(PrefUtil.getUsername(app))));
		// The balance of 30 set on the server has been copied into local prefs by the login.
		assertEquals(30, PrefUtil.getPoints(app));
	}

	@Test
	public void startRetriesTheFailedSpendThenStoresTheServerBalance() throws Exception {
		String user = register("sync", "pw");
		TestServer.setPoints(user, 50);
		PrefUtil.saveUsername(app, user);
		PrefUtil.savePoints(app, 20);
		// Local state is 20 points with a queued failed spend of 10. The server holds 50, so the
		// expected 40 comes from the server's balance, not from the local 20.
		PrefUtil.savePOINT_SPEND_FAILED(app, 10);

		Screen.startAccepted(TestServer.url());

		// 50 on the server, less the 10 retried
		assertTrue(waitFor(() -> PrefUtil.getPoints(app) == 40));
		// The queue is emptied once the server accepts the retried spend.
		assertEquals(0, PrefUtil.getPOINT_SPEND_FAILED(app));
	}

	@Test
	public void startWithTheAppUpToDateOffersNoUpdate() throws Exception {
		// the server names the manifest's own versionCode
		HomeGroupActivity home = Screen.startAccepted(versionServer(1)).get();
		// An extra second, so that a late update answer would have time to show a dialog or toast
		// before the checks.
		Screen.run(1000);

		assertNull(Screen.dialog());
		assertNull(ShadowToast.getLatestToast());
		// The start stays on tab 1 instead of being diverted by an update prompt.
		assertTrue(home.getLocalActivityManager().getCurrentActivity() instanceof GroupMainActivity);
	}

	@Test
	public void startOffersANewerVersionAndAcceptingHandsTheApkToAndroid() throws Exception {
		// Version 2 is above the manifest's versionCode of 1, named in the up-to-date test, so an
		// update is offered.
		HomeGroupActivity home = Screen.startAccepted(versionServer(2)).get();

		assertTrue(waitFor(() -> Screen.dialog() != null));
		assertTrue(Screen.describe(home).contains("发现新版本，是否下载更新？"));
		// Accepts the download.
		Screen.dialog().findViewById(R.id.commondialog_ok).performClick();

		// A one-element array lets the lambda store the Intent it finds, because a lambda may only
		// capture effectively final locals.
		Intent[] install = new Intent[1];
		// getNextStartedActivity takes intents off a queue, so each poll drops any intent that is
		// not the view intent being looked for.
		assertTrue(waitFor(() -> (install[0] = shadowOf(home).getNextStartedActivity()) != null
				&& Intent.ACTION_VIEW.equals(install[0].getAction())));
		// Android's MIME type for a package file, so the intent asks the system installer to open
		// the download.
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		assertTrue(install[0].getData().toString().endsWith("/apk/update2.apk"));
		File saved = new File(Environment.getExternalStorageDirectory(), "apk/update2.apk");
		// The download must land under external storage at apk/update2.apk with exactly the served
		// bytes.
		assertArrayEquals(APK, Files.readAllBytes(saved.toPath()));
	}

	@Test
	public void checkUpdateFromMoreSaysUpToDate() throws Exception {
		// TestServer's instance offers no version, because leaveNoStateBehind clears it after each
		// test.
		HomeGroupActivity home = Screen.startAccepted(TestServer.url()).get();
		// The fourth bottom tab is 我的.
		Activity more = Screen.tab(home, R.id.main_group_bottombar_layout04);
		assertTrue(more instanceof MoreInfoActivity);

		more.findViewById(R.id.more_checkupdate).performClick();
		// onPre's progress dialog, closed by onPost
		assertTrue(Screen.describe(home).contains("检查中，请稍候..."));

		// The check runs on app threads; the toast is its result.
		assertTrue(waitFor(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast())));
		// The progress dialog has closed.
		assertNull(Screen.dialog());
	}

	@Test
	public void modifyPasswordChecksTheOldOneAndTheNewOneLogsIn() throws Exception {
		String user = register("pwd", "old1");
		Screen.startAccepted(TestServer.url());
		// Taken after the start, so this client talks to the server the start saved. It is used
		// below to log in directly.
		LoadDataManager loadManager = LoadDataManager.getInstance(app);
		// Names the account whose password the screen changes.
		PrefUtil.saveUsername(app, user);
		ModifyPwdActivity activity = Robolectric.buildActivity(ModifyPwdActivity.class).setup().get();

		submit(activity, "wrong", "new2");
		assertTrue(waitFor(() -> "旧密码错误".equals(ShadowToast.getTextOfLatestToast())));
		// After a wrong old password the screen stays open so the user can retry.
		assertFalse(activity.isFinishing());

		submit(activity, "old1", "new2");
		assertTrue(waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(activity.isFinishing());
		// A successful change finishes the screen with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

		// Code 0 for the new password and 1 for the old one show that the server now stores the
		// change.
		assertEquals(0, loadManager.getLoginBean(user, CommonUtil.getMD5Pwd("new2")).getCode());
		assertEquals(1, loadManager.getLoginBean(user, CommonUtil.getMD5Pwd("old1")).getCode());
	}

	// ---- rules, branches and error paths ----

	@Test
	public void aRefusedRetryStaysQueuedWhileTheServerHasMoreThanTheApp() throws Exception {
		String user = register("short", "pw");
		TestServer.setPoints(user, 5);
		PrefUtil.saveUsername(app, user);
		PrefUtil.savePoints(app, 0);
		// The queued spend of 10 exceeds the server's 5, so the retry is refused. The server's 5
		// still replaces the local 0, while the 10 stays queued.
		PrefUtil.savePOINT_SPEND_FAILED(app, 10);

		Screen.startAccepted(TestServer.url());

		assertTrue(waitFor(() -> PrefUtil.getPoints(app) == 5));
		assertEquals(10, PrefUtil.getPOINT_SPEND_FAILED(app));
	}

	@Test
	public void anUnreachableServerAnswersNullAndTheStartCarriesOn() throws Exception {
		// Not registered: this account exists only in the user file.
		String user = "down" + System.nanoTime();
		CommonUtil.saveUserInfoToFile(app, user, CommonUtil.getMD5Pwd("pw"));
		// freePort's socket is already closed, so nothing listens on this port and connections to
		// it are refused.
		String closed = "http://127.0.0.1:" + freePort();

		HomeGroupActivity home = Screen.startAccepted(closed).get();
		// Gives the failing requests time to end before the checks.
		Screen.run(1000);

		// A refused connection yields null rather than an exception.
		assertNull(LoadDataManager.getInstance(app).getLoginBean(user, CommonUtil.getMD5Pwd("pw")));
		assertNull(PrefUtil.getUsername(app));
		assertNull(Screen.dialog());
		Activity tab = home.getLocalActivityManager().getCurrentActivity();
		// Tab 1 is still built with its 8 books after the login fails.
		assertEquals(8, ((GridView) tab.findViewById(R.id.main_grid_view)).getAdapter().getCount());
		// The saved server address is kept after the failure, not swapped for another.
		assertEquals(closed, Constant.URL_IP);
	}

	// ---- helpers ----

	/** A second server stand-in that names versionCode and a small APK. */
	private static String versionServer(int versionCode) throws Exception {
		// Deleted when the JVM exits.
		File apk = File.createTempFile("update", ".apk");
		apk.deleteOnExit();
		Files.write(apk.toPath(), APK);
		int port = freePort();
		// Reflection is needed because AppServer is in the default package, which a named package
		// cannot import. The arguments are port, content folder, versionCode and file path, which
		// is TestServer's call plus the last two.
		Class.forName("AppServer").getMethod("main", String[].class).invoke(null,
				(Object) new String[] { "" + port, "stubs/content", "" + versionCode, apk.getPath() });
		// Loopback is reached directly, not through the proxy that Screen.start sets.
		return "http://127.0.0.1:" + port;
	}

	/** A new account on the test server, with the password as the app sends it. */
	private String register(String prefix, String pwd) throws Exception {
		String user = prefix + System.nanoTime();
		// Stores the MD5 form the app sends, with a balance of 0.
		TestServer.account(user, CommonUtil.getMD5Pwd(pwd), 0);
		return user;
	}

	/**
	 * Fills both fields and taps commit without waiting; callers wait for the toast.
	 */
	private static void submit(ModifyPwdActivity activity, String oldPwd, String newPwd) {
		((TextView) activity.findViewById(R.id.modify_edit_pwd_old)).setText(oldPwd);
		((TextView) activity.findViewById(R.id.modify_edit_password_new)).setText(newPwd);
		activity.findViewById(R.id.modify_tv_commit).performClick();
	}

	/** Runs the app until condition holds, at most 5 s. */
	private static boolean waitFor(BooleanSupplier condition) {
		// 50 rounds of 100 ms cap the wait at 5 s.
		for (int i = 0; i < 50; i++) {
			if (condition.getAsBoolean()) {
				return true;
			}
			Screen.run(100);
		}
		// One last check so the final 100 ms of running also counts.
		return condition.getAsBoolean();
	}

	private static int freePort() throws Exception {
		// Port 0 asks the OS for a free port. The socket closes at the end of the try block, which
		// frees the port for AppServer to bind.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}
}
