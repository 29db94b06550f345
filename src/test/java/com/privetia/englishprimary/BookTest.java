/*
 * Drives the textbook tab end to end against TestServer, as a user would: each test calls start(),
 * picks a version or a term, builds the UnitBookActivity that the tap starts, and acts on its unit
 * rows. Downloads go through download(). It clicks OK on the open dialog, then advances the looper
 * through await() until the success toast shows. start() sets the static home field, and
 * openTerm() and login() both read it, so start() must run first in every test. The checks cover
 * preferences, files under the storage paths, a counter file on external storage and the points
 * held on the server.
 */
package com.privetia.englishprimary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privetia.englishprimary.bean.UserBean;
import com.privetia.englishprimary.book.UnitBookActivity;
import com.privetia.englishprimary.common.Constant;
import com.privetia.englishprimary.common.PrefUtil;
import com.privetia.englishprimary.net.LoadDataManager;
import com.yuefu.primaryenglish.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** 点读: book version and term, the unit list, unit downloads with their points gate and charge. */
@RunWith(RobolectricTestRunner.class)
public class BookTest {

	/**
	 * Set on each start() call; openTerm takes the next started intent from it and login uses it
	 * as the context, so either one called before start() has no current activity to work with.
	 */
	static HomeGroupActivity home;

	@Test
	public void versionDialogOffersEveryVersionAndATermOpensItsUnits() throws Exception {
		GroupMainActivity tab = start();
		ListView versions = openVersions(tab);
		// The popup lists all eight versions even for a guest; only the visibility of each row
		// changes.
		assertEquals(8, versions.getAdapter().getCount());
		// A new user without an account sees the three 人教 versions only.
		assertEquals(View.GONE, versions.getAdapter().getView(7, null, versions)
				.findViewById(R.id.popup_night_layout).getVisibility());
		// Zero points is enough, because only having an account matters here; the popup is then
		// opened again so its rows are built with the login in place.
		login(0);
		versions = openVersions(tab);
		View hjb = versions.getAdapter().getView(7, null, versions);
		assertEquals(View.VISIBLE, hjb.findViewById(R.id.popup_night_layout).getVisibility());
		assertEquals("沪教版", ((TextView) hjb.findViewById(R.id.popup_night_item_tv)).getText().toString());
		// The position clicked is stored as the version, so row 7 becomes the preference value 7
		// checked below.
		versions.performItemClick(hjb, 7, 0);

		assertEquals("沪教版", ((TextView) tab.findViewById(R.id.topbar_collect_middle_tv)).getText().toString());
		assertEquals(7, PrefUtil.get_BOOK_VERSION(tab));
		// Grid position 3 of this version is the term whose screen shows 四年级下.
		UnitBookActivity units = openTerm(tab, 3);
		assertTrue(Screen.describe(units).contains("四年级下"));
		ListView list = (ListView) units.findViewById(R.id.unit_listview);
		assertEquals(12, list.getAdapter().getCount());
		View row = row(units, 0);
		assertEquals(tab.getResources().getStringArray(R.array.array_unit_name_hjb03)[0], text(row, R.id.item_unit_textview));
		// Logged in and not downloaded: the price shows, the downloaded mark does not.
		assertEquals(View.VISIBLE, row.findViewById(R.id.item_unit_textview_price).getVisibility());
		// The same price of 20 points appears again as the recharge amount in the points test.
		assertEquals("20学币", text(row, R.id.item_unit_textview_price));
		assertEquals(View.INVISIBLE, row.findViewById(R.id.item_right).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.item_unit_tag).getVisibility());
	}

	@Test
	public void aFreeDownloadResumesItsPartialFileAndARedownloadIsNotCharged() throws Exception {
		UnitBookActivity units = openTerm(start(), 0);
		View row = row(units, 0);
		// Not logged in: no price, and nothing downloaded yet.
		assertEquals(View.GONE, row.findViewById(R.id.item_unit_textview_price).getVisibility());
		assertEquals(View.INVISIBLE, row.findViewById(R.id.item_right).getVisibility());
		// The unit's full file as the server holds it; only the first 126000 bytes are written
		// below, to stand for a download that stopped partway.
		byte[] served = TestServer.served("rjb/rjb_term0/unitbooka0.mp3");
		File partial = new File(Constant.STORAGE_PATH_ROOT_PREFIX_X_RJB + "2014a0_0");
		// 126000 bytes is 5% of 2519761, the maximum that the progress bar shows later, which
		// matches the 5% in the prompt.
		Files.write(partial.toPath(), Arrays.copyOf(served, 126000));

		row.findViewById(R.id.item_unit_line_layout).performClick();
		assertTrue(Screen.describe(units).contains("你已下载该单元的部分文件（5%）"));
		download();

		// The finished file equals the server's bytes exactly, so the download carried on from
		// byte 126000 without writing the existing part twice.
		assertArrayEquals(served, Files.readAllBytes(partial.toPath()));
		// The progress dialog opened on the part already there.
		Dialog progress = shownDialog(R.id.download_progressbar);
		assertEquals(2519761, ((ProgressBar) progress.findViewById(R.id.download_progressbar)).getMax());
		assertEquals("文件下载中，请稍候...", text(progress.getWindow().getDecorView(), R.id.download_tip));
		// Rows are built fresh from the adapter, so the row is fetched again to see the state
		// after the download.
		row = row(units, 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.item_right).getVisibility());
		// One unit counted once, in the preferences and in the counter that outlives a reinstall.
		assertEquals(1, PrefUtil.get_DOWNLOAD_COUNT_BOOK_RJB(units));
		// The counter file holds the count as plain UTF-8 text.
		assertEquals("1", new String(Files.readAllBytes(counterFile().toPath()), StandardCharsets.UTF_8));

		// A long click on a downloaded unit offers to download it again; both counters staying at
		// 1 below shows that the second download is neither counted nor charged.
		row.findViewById(R.id.item_unit_line_layout).performLongClick();
		assertTrue(Screen.describe(units).contains("你确定要重新下载吗"));
		download();
		assertEquals(View.VISIBLE, row(units, 0).findViewById(R.id.item_right).getVisibility());
		assertEquals(1, PrefUtil.get_DOWNLOAD_COUNT_BOOK_RJB(units));
		assertEquals(1, HomeGroupActivity.countFromFile);
	}

	@Test
	public void onADeviceWithoutWifiAUnitAsksToMindMobileData() throws Exception {
		UnitBookActivity units = openTerm(start(), 0);
		// Clearing the Wi-Fi network info makes the device look as if it has no Wi-Fi connection.
		shadowOf((ConnectivityManager) units.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		row(units, 0).findViewById(R.id.item_unit_line_layout).performClick();
		assertTrue(Screen.describe(units).contains("，请留意您的手机流量。"));
	}

	@Test
	public void withoutPointsOrFreeDownloadsLeftTheRechargeScreenOpens() throws Exception {
		// Seven downloads counted on this card before a reinstall.
		Files.createDirectories(counterFile().getParentFile().toPath());
		// Written before start() so the app reads a count of 7 when it launches; with no account
		// and no points, this count leaves no free download.
		Files.write(counterFile().toPath(), "7".getBytes(StandardCharsets.UTF_8));
		UnitBookActivity units = openTerm(start(), 0);
		row(units, 0).findViewById(R.id.item_unit_line_layout).performClick();
		Screen.dialog().findViewById(R.id.commondialog_ok).performClick();
		// Gives the main looper time to start the recharge screen after OK.
		Screen.run(100);

		Intent pay = shadowOf(units).getNextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(units.getString(R.string.points_top_tip_book), pay.getStringExtra(Constant.EXTRA_POINTS_TIP));
		// The amount passed on is the per-unit price, 20.
		assertEquals("20", pay.getStringExtra(Constant.EXTRA_POINTS_TIP_VALUE));
		String shown = Screen.describe(Robolectric.buildActivity(WXPayEntryActivity.class, pay).setup().get());
		assertTrue(shown.contains(units.getString(R.string.points_top_tip_book)));
		assertTrue(shown.contains("下载每个单元消耗 20 积分"));
		assertFalse(new File(Constant.STORAGE_PATH_ROOT_PREFIX_X_RJB + "2014a0_0").exists());
	}

	@Test
	public void aLoggedInDownloadIsChargedOnTheServerAndAFailedChargeIsKept() throws Exception {
		GroupMainActivity tab = start();
		String user = login(30);
		UnitBookActivity units = openTerm(tab, 0);
		// Topped up on another device: the server's balance after the charge is taken.
		TestServer.setPoints(user, 50);
		row(units, 0).findViewById(R.id.item_unit_line_layout).performClick();
		download();
		// The charge finishes off the main thread, so the points are polled rather than read once.
		await(() -> PrefUtil.getPoints(units) == 30);
		assertEquals(30, LoadDataManager.getInstance(units).getQueryPointBean().getCountPoints());

		// Spent on another device: the server refuses the charge, which waits for the next start.
		TestServer.setPoints(user, 5);
		row(units, 1).findViewById(R.id.item_unit_line_layout).performClick();
		download();
		await(() -> PrefUtil.getPOINT_SPEND_FAILED(units) == 20);
		assertEquals(10, PrefUtil.getPoints(units));
		assertEquals(2, PrefUtil.get_DOWNLOAD_COUNT_BOOK_RJB(units));
	}

	@Test
	public void downloadAllFetchesEveryMissingUnitForItsPoints() throws Exception {
		GroupMainActivity tab = start();
		login(200);
		UnitBookActivity units = openTerm(tab, 0);
		View all = units.findViewById(R.id.unit_download_all);
		assertEquals(View.VISIBLE, all.getVisibility());
		all.performClick();
		// Six missing units at 20 each comes to 120; with 200 points, the wait below expects 200 -
		// 120 = 80.
		assertTrue(Screen.describe(units).contains("下载（120学币）"));
		download();

		for (int unit = 0; unit < 6; unit++) {
			assertEquals(View.VISIBLE, row(units, unit).findViewById(R.id.item_right).getVisibility());
		}
		// The download-all button hides once no unit is missing.
		assertEquals(View.GONE, all.getVisibility());
		await(() -> PrefUtil.getPoints(units) == 80);
		assertEquals(80, LoadDataManager.getInstance(units).getQueryPointBean().getCountPoints());
	}

	@Test
	public void aFailedFileMovesTheServerSettingToAFixedAddressAndTheNextDownloadStillArrives() throws Exception {
		GroupMainActivity tab = start();
		// 三年级下 is not on the server: its files fail, and each failure moves to the next address.
		UnitBookActivity missing = openTerm(tab, 1);
		row(missing, 0).findViewById(R.id.item_unit_line_layout).performClick();
		Screen.dialog().findViewById(R.id.commondialog_ok).performClick();
		// Waits until the interrupted-download dialog is shown, after the failures have moved
		// through the addresses.
		await(() -> Screen.dialog() != null && Screen.describe(missing).contains("部分文件下载中断"));
		String setting = PrefUtil.get_URL_IP_USE(missing);
		assertTrue(Arrays.asList(Constant.URL_IP_FIRST, Constant.URL_IP_BACKUP, Constant.URL_IP_THIRD, Constant.URL_IP_FOURTH)
				.contains(setting));
		// The live address in Constant follows the saved setting.
		assertEquals(setting, Constant.URL_IP);
		Screen.dialog().findViewById(R.id.commondialog_cancel).performClick();

		UnitBookActivity units = openTerm(tab, 0);
		row(units, 0).findViewById(R.id.item_unit_line_layout).performClick();
		// A unit that exists on the server still downloads under the address the failures moved
		// to.
		download();
		assertEquals(View.VISIBLE, row(units, 0).findViewById(R.id.item_right).getVisibility());
	}

	/** Starts the app as a user does and returns tab 1. */
	static GroupMainActivity start() throws Exception {
		// Starts the app with its address pointed at the test server, and keeps the home activity
		// for the other helpers.
		home = Screen.startAccepted(TestServer.url()).get();
		return Screen.tab(home, R.id.main_group_bottombar_layout01);
	}

	static ListView openVersions(GroupMainActivity tab) {
		tab.findViewById(R.id.topbar_collect_middle_tv).performClick();
		// The version list lives in a popup, found as the most recent popup window shown by the
		// application.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return (ListView) popup.getContentView().findViewById(R.id.popup_night_choose_lv);
	}

	static UnitBookActivity openTerm(GroupMainActivity tab, int term) {
		GridView books = (GridView) tab.findViewById(R.id.main_grid_view);
		// The cell is built straight from the adapter and clicked, so it opens the term through a
		// listener that the adapter puts on the cell. The activity it starts is recorded on home,
		// not on the tab.
		books.getAdapter().getView(term, null, books).performClick();
		return Robolectric.buildActivity(UnitBookActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	static View row(UnitBookActivity units, int unit) {
		ListView list = (ListView) units.findViewById(R.id.unit_listview);
		// Each call builds a fresh view for the given position.
		return list.getAdapter().getView(unit, null, list);
	}

	/** Registers and logs in a new account with the given points on the server, as the login screen does. */
	static String login(int points) throws Exception {
		// nanoTime keeps each account name unique, so registration returns code 0 in every run.
		String user = "p4_" + System.nanoTime();
		LoadDataManager server = LoadDataManager.getInstance(home);
		assertEquals(0, server.getRegisterBean(user, "pw").getCode());
		// The points are set before logging in, so the login result carries them.
		TestServer.setPoints(user, points);
		UserBean bean = server.getLoginBean(user, "pw");
		PrefUtil.saveUsername(home, bean.getUsername());
		PrefUtil.savePoints(home, bean.getPoints());
		return user;
	}

	/** Confirms the open download dialog and waits for the download to succeed. */
	static void download() {
		// Clears earlier toasts so that an older 下载成功 cannot end the wait at once.
		ShadowToast.reset();
		Screen.dialog().findViewById(R.id.commondialog_ok).performClick();
		await(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
		// No dialog stays open once the download has finished.
		assertNull(Screen.dialog());
	}

	static void await(BooleanSupplier done) {
		// Up to 200 rounds of 50 ms, ten seconds of looper time; the assertion after the loop
		// fails if the condition was never met.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Screen.run(50);
		}
		assertTrue(done.getAsBoolean());
	}

	static Dialog shownDialog(int viewId) {
		// Returns the first shown dialog that contains the view, such as the progress dialog found
		// by its progress bar.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.findViewById(viewId) != null) {
				return dialog;
			}
		}
		throw new AssertionError("no dialog with " + viewId);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static File counterFile() {
		// Sits on external storage outside the app's preferences, so it keeps its count when
		// preferences are cleared.
		return new File(Environment.getExternalStorageDirectory(), ".qqbookxxyyxkb/temp.txt");
	}
}
