/*
 * Tests the video screens end to end under Robolectric. HomeGroupActivity's tabs lead to
 * UnitVideoActivity's term lists, whose rows download lesson videos from TestServer's shared
 * server and charge points both locally and on the server; VideoPlayerActivity plays a downloaded
 * grammar video. Each test saves book version, login or download count before starting with
 * Screen.startAccepted, then follows each started intent by building that activity with
 * Robolectric. Downloads and server calls are awaited with waitFor, which advances real time and
 * the main looper. Playback runs on the main looper alone and is advanced by play without
 * sleeping.
 */
package com.privetia.englishprimary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.privetia.englishprimary.book.UnitVideoActivity;
import com.privetia.englishprimary.book.VideoPlayerActivity;
import com.privetia.englishprimary.common.CommonUtil;
import com.privetia.englishprimary.common.Constant;
import com.privetia.englishprimary.common.PrefUtil;
import com.yuefu.primaryenglish.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** 课程 and 语法: the video tab, the unit lists, video downloads with their points, and the player. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

	/**
	 * Stored on the server as the password in the form the app sends. Tests only name the account
	 * in prefs and never type a password.
	 */
	private static final String PASSWORD = "e14fcd72fc01736928c70c08a0328de5";

	/**
	 * LoadDataManager is not reset here because Screen.start resets it.
	 */
	@Before
	public void freshApp() {
		// Tests save prefs before the start: reset first so they land in this test's app.
		PrefUtil.preferences = null;
	}

	// 1. The 课程 tab and the unit lists

	@Test
	public void courseTabShowsForJjbAlwaysAndForRjbOnlyWhenLoggedInOrAfterTwoDownloads() throws Exception {
		// Each videoTabAtStart is a full new start within this test, so prefs and count files
		// saved so far carry into it. Version 6 shows the tab with no login and no downloads.
		PrefUtil.save_BOOK_VERSION(app(), 6);
		assertEquals(View.VISIBLE, videoTabAtStart());
		PrefUtil.save_BOOK_VERSION(app(), 0);
		CommonUtil.inputDownloadCountToFile(1);
		// A count of 1 in the download-count file keeps the tab hidden for version 0.
		assertEquals(View.GONE, videoTabAtStart());
		CommonUtil.inputDownloadCountToFile(2);
		// At a count of 2 it shows.
		assertEquals(View.VISIBLE, videoTabAtStart());
		PrefUtil.save_BOOK_VERSION(app(), 1);
		// Version 1 hides the tab even with the count still at 2.
		assertEquals(View.GONE, videoTabAtStart());
		PrefUtil.save_BOOK_VERSION(app(), 0);
		CommonUtil.inputDownloadCountToFile(0);
		// With the count back at 0, a saved username alone brings the tab back.
		login(0);
		assertEquals(View.VISIBLE, videoTabAtStart());
	}

	@Test
	public void rjbTermListsItsUnitsWithTopPictureSizeAndPriceForALoggedInUser() throws Exception {
		PrefUtil.save_BOOK_VERSION(app(), 0);
		login(0);
		HomeGroupActivity home = Screen.startAccepted(TestServer.url()).get();
		// The second bottom tab's grid holds the terms.
		GridView grid = (GridView) Screen.tab(home, R.id.main_group_bottombar_layout02).findViewById(R.id.main_grid_view);
		assertEquals(8, grid.getAdapter().getCount());
		// getView with no convertView builds the tile the way the adapter would, so it can be read
		// and clicked without laying out the grid.
		View tile = grid.getAdapter().getView(0, null, grid);
		assertEquals("三年级上册英语课堂", text(tile, R.id.item_unit_video_title));
		assertEquals(R.drawable.ic_wordvideo_0, resId(((ImageView) tile.findViewById(R.id.item_unit_video_pic)).getDrawable()));
		tile.performClick();
		// The tap only queues an intent; started builds the activity from it.
		UnitVideoActivity unit = started(home, UnitVideoActivity.class).get();

		assertEquals("动画学英语", text(unit.getWindow().getDecorView(), R.id.topbar_text));
		View header = header(unit);
		assertEquals("动画学英语-三年级上册英语课堂", text(header, R.id.unit_video_title_tv));
		assertEquals("8 节课", text(header, R.id.unit_video_title_tv_num));
		assertEquals(R.drawable.ic_wordvideo_0, resId(header.findViewById(R.id.unit_video_ad_iv).getBackground()));
		// The download-all button shows for this logged-in version 0 user.
		assertEquals(View.VISIBLE, header.findViewById(R.id.unit_download_all).getVisibility());
		assertEquals(8, units(unit));
		View first = row(unit, 0);
		assertEquals("Unit1", text(first, R.id.item_unit_play_pic_txt));
		assertEquals("Unit1-Hello (1)", text(first, R.id.item_unit_textview));
		assertEquals("25.8MB", text(first, R.id.item_unit_size));
		assertEquals("免费", text(first, R.id.item_unit_textview_price));
		// item_right is hidden while a unit's file is missing.
		assertEquals(View.GONE, first.findViewById(R.id.item_right).getVisibility());
		assertEquals("Unit4-My Family (2)", text(row(unit, 7), R.id.item_unit_textview));
		// Paid units cost 50, which is the amount the download tests charge.
		assertEquals("50学币", text(row(unit, 7), R.id.item_unit_textview_price));
	}

	@Test
	public void jjbTermListsLessonsWithPagesAndNoPriceForAGuest() throws Exception {
		// Version 6 with no saved username is a guest.
		PrefUtil.save_BOOK_VERSION(app(), 6);
		HomeGroupActivity home = Screen.startAccepted(TestServer.url()).get();
		UnitVideoActivity unit = videoTerm(home, 2);

		View header = header(unit);
		assertEquals("动画学英语-四年级上册英语课堂", text(header, R.id.unit_video_title_tv));
		assertEquals("34 节课", text(header, R.id.unit_video_title_tv_num));
		assertEquals(R.drawable.ic_wordvideo_jjb_2, resId(header.findViewById(R.id.unit_video_ad_iv).getBackground()));
		// Hidden here, unlike the version 0 list with a login.
		assertEquals(View.GONE, header.findViewById(R.id.unit_download_all).getVisibility());
		assertEquals(34, units(unit));
		View first = row(unit, 0);
		assertEquals("Lesson 1 Read", text(first, R.id.item_unit_textview));
		assertEquals("6.3MB", text(first, R.id.item_unit_size));
		assertEquals("第2页", text(first, R.id.item_unit_page));
		assertEquals(View.VISIBLE, first.findViewById(R.id.item_unit_textview_price).getVisibility());
		// The price view is shown but empty.
		assertEquals("", text(first, R.id.item_unit_textview_price));
	}

	@Test
	public void grammarMenuListsTheGrammarVideosWithTheirPictures() throws Exception {
		// No book version is saved, and the grammar list does not depend on one.
		HomeGroupActivity home = Screen.startAccepted(TestServer.url()).get();
		UnitVideoActivity unit = grammar(home);

		assertEquals("小学英语基础语法", text(unit.getWindow().getDecorView(), R.id.topbar_text));
		View header = header(unit);
		assertEquals("Esther老师讲语法", text(header, R.id.unit_video_title_tv));
		assertEquals("25 节课", text(header, R.id.unit_video_title_tv_num));
		assertEquals(R.drawable.ic_video_grammer_demo_full, resId(header.findViewById(R.id.unit_video_ad_iv).getBackground()));
		assertEquals(25, units(unit));
		View fourth = row(unit, 3);
		assertEquals("物主代词", text(fourth, R.id.item_unit_textview));
		assertEquals("97.7MB", text(fourth, R.id.item_unit_size));
		// Each grammar row has its own picture, here the one for row 3.
		assertEquals(R.drawable.video_grammer_pic4, resId(fourth.findViewById(R.id.item_unit_play_pic).getBackground()));
	}

	// 2. Downloads, the points gate and the charge

	@Test
	public void firstUnitIsFreeAndAPaidUnitIsChargedLocallyAndOnTheServerWithStatistics() throws Exception {
		PrefUtil.save_BOOK_VERSION(app(), 0);
		String user = login(100);
		UnitVideoActivity unit = videoTerm(Screen.startAccepted(TestServer.url()).get(), 0);
		// The baseline is read after the start, so the check below counts only this test's
		// downloads.
		int statistics = server("tongji", "enprvideo02");

		download(unit, 0);
		assertEquals(View.VISIBLE, row(unit, 0).findViewById(R.id.item_right).getVisibility());
		assertEquals(View.GONE, row(unit, 0).findViewById(R.id.item_unit_textview_price).getVisibility());
		// Unit 0 is free, so the balance stays at 100.
		assertEquals(100, PrefUtil.getPoints(unit));

		download(unit, 1);
		// Unit 1 costs 50 locally.
		assertEquals(50, PrefUtil.getPoints(unit));
		// Two downloads raise the statistics total by one, and the server balance drops to the
		// same 50.
		waitFor(() -> server("points", user) == 50 && server("tongji", "enprvideo02") == statistics + 1);
		assertEquals(0, PrefUtil.getPOINT_SPEND_FAILED(unit));
		// The count includes the free unit 0.
		assertEquals(2, PrefUtil.get_DOWNLOAD_COUNT_BOOK_VIDEO(unit));
	}

	@Test
	public void twoTrialDownloadsThenTheRechargeScreenWhileUnitZeroStaysFree() throws Exception {
		PrefUtil.save_BOOK_VERSION(app(), 0);
		login(0);
		UnitVideoActivity unit = videoTerm(Screen.startAccepted(TestServer.url()).get(), 0);

		download(unit, 1);
		download(unit, 2);
		assertEquals(2, PrefUtil.get_DOWNLOAD_COUNT_BOOK_VIDEO(unit));
		// With 0 points, units 1 and 2 still download as trial downloads and charge nothing.
		assertEquals(0, PrefUtil.getPoints(unit));

		row(unit, 3).performClick();
		ok();
		assertRecharge(unit);
		// After two trial downloads a third paid unit goes to recharge and writes no file.
		assertFalse(unit.unitFileExist(0, 3));

		download(unit, 0);
		// Unit 0 stays free after the trial runs out, and it still adds to the count, which
		// reaches 3.
		assertEquals(3, PrefUtil.get_DOWNLOAD_COUNT_BOOK_VIDEO(unit));

		header(unit).findViewById(R.id.unit_download_all).performClick();
		ok();
		// Download-all also leads to recharge.
		assertRecharge(unit);
	}

	@Test
	public void aFullDeviceGetsNoTrialDownload() throws Exception {
		PrefUtil.save_BOOK_VERSION(app(), 0);
		login(0);
		// With a download count of 11 already in the file, no trial download is given, so the
		// first paid unit goes straight to recharge.
		CommonUtil.inputDownloadCountToFile(11);
		UnitVideoActivity unit = videoTerm(Screen.startAccepted(TestServer.url()).get(), 0);

		row(unit, 1).performClick();
		ok();
		assertRecharge(unit);
	}

	@Test
	public void aFailedServerSpendIsKeptForALaterRetry() throws Exception {
		PrefUtil.save_BOOK_VERSION(app(), 0);
		String user = login(100);
		UnitVideoActivity unit = videoTerm(Screen.startAccepted(TestServer.url()).get(), 0);
		// The server balance is dropped to 20 after the start, below the 50 charge, so the server
		// spend fails.
		TestServer.setPoints(user, 20);

		download(unit, 1);
		assertEquals(50, PrefUtil.getPoints(unit));
		// The local charge still happens (100 to 50), and the 50 is queued for a later retry while
		// the server keeps 20.
		waitFor(() -> PrefUtil.getPOINT_SPEND_FAILED(unit) == 50);
		assertEquals(20, server("points", user));
	}

	@Test
	public void downloadAllFetchesBothHalvesAndChargesAllButTheFreeUnitOncePerRun() throws Exception {
		PrefUtil.save_BOOK_VERSION(app(), 0);
		String user = login(800);
		ActivityController<UnitVideoActivity> controller = videoTermController(Screen.startAccepted(TestServer.url()).get(), 0);
		UnitVideoActivity unit = controller.get();
		// Kept so the check below can show the second address was not rotated.
		String other = Constant.URL_IP_OTHER;

		// The second half comes from the fixed other address, which the device's proxy sends to
		// the stand-in: no file fails, so neither address is rotated.
		downloadAll(unit);
		assertEquals(other, Constant.URL_IP_OTHER);
		assertEquals(TestServer.url(), Constant.URL_IP);
		assertTrue(unit.isAllFileAlreadyDownload());
		assertEquals(View.GONE, header(unit).findViewById(R.id.unit_download_all).getVisibility());
		// 800 less 350: seven paid units at 50 each, with unit 0 free out of 8.
		assertEquals(450, PrefUtil.getPoints(unit));
		waitFor(() -> server("points", user) == 450);

		// Delete the term, come back to the list and fetch it all again: charged once more.
		unit.findViewById(R.id.topbar_right_iv).performClick();
		ok();
		ok();
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// Runs onPause and onResume, as coming back to the list would, so the list reflects the
		// deleted files.
		controller.pause().resume();
		downloadAll(unit);
		assertTrue(unit.isAllFileAlreadyDownload());
		// The second run charges 350 again: 450 less 350 leaves 100.
		assertEquals(100, PrefUtil.getPoints(unit));
		waitFor(() -> server("points", user) == 100);
	}

	@Test
	public void downloadAllWithTooFewPointsOffersTheRechargeScreen() throws Exception {
		PrefUtil.save_BOOK_VERSION(app(), 0);
		login(100);
		UnitVideoActivity unit = videoTerm(Screen.startAccepted(TestServer.url()).get(), 0);

		header(unit).findViewById(R.id.unit_download_all).performClick();
		ok();
		// 100 points fall short of the 400 the dialog names, so it asks to recharge.
		assertTrue(Screen.describe(unit).contains("全部下载共需要400学币,当前仅剩余100，是否充值？"));
		ok();
		assertRecharge(unit);
		// Declining for lack of points fetches nothing, not even the free unit 0.
		assertFalse(unit.unitFileExist(0, 0));
	}

	@Test
	public void longPressFetchesADownloadedUnitAgainAndChargesIt() throws Exception {
		PrefUtil.save_BOOK_VERSION(app(), 0);
		String user = login(100);
		UnitVideoActivity unit = videoTerm(Screen.startAccepted(TestServer.url()).get(), 0);
		download(unit, 1);

		row(unit, 2).performLongClick();
		// Long-pressing a unit that has not been downloaded opens no dialog.
		assertNull(Screen.dialog());

		// A damaged file: as long as the real one, but unplayable.
		File file = new File(Constant.STORAGE_PATH_ROOT_PREFIX_BOOK_RJB_VIDEO + "0_1");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// 29612651 zero bytes give the file the length of the real unit, so a length check
			// alone sees it as complete.
			out.write(new byte[29612651]);
		}
		row(unit, 1).performLongClick();
		// A long press on a downloaded unit offers to download it again.
		assertTrue(Screen.describe(unit).contains("重新下载"));
		int toasts = ShadowToast.shownToastCount();
		ok();
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertArrayEquals(TestServer.served("a_video_rjb/term0/unit1.mp4"), Files.readAllBytes(file.toPath()));
		// Downloading again costs 50 once more: 50 to 0.
		assertEquals(0, PrefUtil.getPoints(unit));
		waitFor(() -> server("points", user) == 0);
	}

	@Test
	public void interruptedDownloadResumesWhereItStopped() throws Exception {
		UnitVideoActivity unit = grammar(Screen.startAccepted(TestServer.url()).get());
		byte[] video = TestServer.served("a_video_grammer/term0/unit0.mp4");
		File file = new File(Constant.STORAGE_PATH_ROOT_PREFIX_GRAMMER_VIDEO + "0_0");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Writes two fifths plus one byte. For a 1000-byte video that is 401 bytes, or 40.1%,
			// which the prompt shows as 40%.
			out.write(video, 0, video.length * 2 / 5 + 1);
		}
		// A partial file does not count as downloaded.
		assertEquals(View.GONE, row(unit, 0).findViewById(R.id.item_right).getVisibility());

		row(unit, 0).performClick();
		assertTrue(Screen.describe(unit).contains("你已下载部分文件（40%）"));
		int toasts = ShadowToast.shownToastCount();
		ok();
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
		// The rest was appended, so the file now equals the served video.
		assertArrayEquals(video, Files.readAllBytes(file.toPath()));
	}

	@Test
	public void grammarUnitZeroFromTheExamTabCountsAsDownloaded() throws Exception {
		HomeGroupActivity home = Screen.startAccepted(TestServer.url()).get();
		// The third tab's grammar entry opens the same grammar list by another path.
		Screen.tab(home, R.id.main_group_bottombar_layout03).findViewById(R.id.group_exam_grammer_layout).performClick();
		UnitVideoActivity unit = started(home, UnitVideoActivity.class).get();

		download(unit, 0);
		assertEquals(View.VISIBLE, row(unit, 0).findViewById(R.id.item_right).getVisibility());
	}

	// 3. The player

	@Test
	public void downloadedVideoPlaysOnTapPausesResumesSeeksAndHidesItsControls() throws Exception {
		VideoPlayerActivity player = openGrammarVideo();
		createSurface(player);
		// The 3000 ms duration comes from the media info that Screen.start gives every player,
		// shown as 00:03.
		assertEquals("00:03", text(player, R.id.cover_time));
		assertEquals("00:03", text(player, R.id.tv_end_time));
		SeekBar seek = (SeekBar) player.findViewById(R.id.tv_progess);
		// The seek bar runs in milliseconds, up to the duration.
		assertEquals(3000, seek.getMax());
		ImageView button = (ImageView) player.findViewById(R.id.playOrPause);

		// Tapping the cover starts playback and hides the cover.
		player.findViewById(R.id.cover_layout).performClick();
		assertEquals(View.GONE, player.findViewById(R.id.cover_layout).getVisibility());
		assertEquals(R.drawable.ic_pause_white_nocircle, resId(button.getDrawable()));
		play(1100);
		assertEquals("00:01", text(player, R.id.tv_start_time));
		// After 1100 ms the position is at least 1000.
		assertTrue(seek.getProgress() >= 1000);

		button.performClick();
		assertEquals(R.drawable.ic_play_white_no_circle, resId(button.getDrawable()));
		int paused = seek.getProgress();
		play(600);
		// While paused, the progress holds across 600 ms.
		assertEquals(paused, seek.getProgress());

		button.performClick();
		assertEquals(R.drawable.ic_pause_white_nocircle, resId(button.getDrawable()));
		// Seeks to 2500; 250 ms later the clock shows 00:02.
		drag(seek, 2500);
		play(250);
		assertEquals("00:02", text(player, R.id.tv_start_time));
		assertTrue(seek.getProgress() >= 2500);

		View topbar = player.findViewById(R.id.topbar_video_layout);
		View controls = player.findViewById(R.id.control_ll);
		play(4000);
		// After 4000 ms more, the bars are still in place.
		assertEquals(0f, topbar.getTranslationY(), 0f);
		play(1500);
		// A positive height keeps the next checks from passing on zero translations.
		assertTrue(topbar.getHeight() > 0);
		// By 5500 ms the top bar has moved up by its own height and the controls down by theirs.
		assertEquals(-topbar.getHeight(), topbar.getTranslationY(), 0f);
		assertEquals(controls.getHeight(), controls.getTranslationY(), 0f);
	}

	@Test
	public void subtitlesFollowTheFourDisplayModes() throws Exception {
		VideoPlayerActivity player = openGrammarVideo();
		// The default mode shows both languages.
		assertEquals("中英", text(player, R.id.video_control_srt_show_or_hidden));
		createSurface(player);
		player.findViewById(R.id.cover_layout).performClick();
		play(400);
		// At 400 ms no subtitle is due yet.
		assertEquals("", text(player, R.id.tv_srt));

		play(900);
		assertEquals("I have a book.\n我有一本书。", text(player, R.id.tv_srt));
		// The outline view repeats the subtitle text.
		assertEquals(text(player, R.id.tv_srt), text(player, R.id.tv_srt_miaobian));
		// Popup item 1 shows English only, 2 Chinese only and 3 hides subtitles.
		chooseSubtitles(player, 1);
		assertEquals("英文", text(player, R.id.video_control_srt_show_or_hidden));
		assertEquals("I have a book.", text(player, R.id.tv_srt));
		chooseSubtitles(player, 2);
		assertEquals("我有一本书。", text(player, R.id.tv_srt));
		chooseSubtitles(player, 3);
		assertEquals("隐藏", text(player, R.id.video_control_srt_show_or_hidden));
		assertEquals("", text(player, R.id.tv_srt));
		// The chosen mode, 3, is saved to prefs.
		assertEquals(3, PrefUtil.get_SRT_SHOW(player));
	}

	@Test
	public void surfaceMadeBeforeTheSourceOrMadeAgainStillPlaysTheVideo() throws Exception {
		UnitVideoActivity unit = grammar(Screen.startAccepted(TestServer.url()).get());
		download(unit, 0);
		row(unit, 0).performClick();
		// Built from the intent but not yet set up, so the surface can be faked first.
		ActivityController<VideoPlayerActivity> controller = Robolectric.buildActivity(VideoPlayerActivity.class,
				shadowOf(unit).getNextStartedActivity());
		// The surface is made as soon as the screen is, before the loaded video path arrives.
		new Handler(Looper.getMainLooper()).postAtFrontOfQueue(() -> {
			for (SurfaceHolder.Callback callback : callbacks(controller.get())) {
				callback.surfaceCreated(holder(controller.get()));
			}
		});
		VideoPlayerActivity player = controller.setup().get();
		// Waits for the loading dialog to close.
		waitFor(() -> Screen.dialog() == null);
		assertEquals("00:03", text(player, R.id.cover_time));

		// Back from the background: Android destroys the surface and makes a new one.
		for (SurfaceHolder.Callback callback : callbacks(player)) {
			callback.surfaceDestroyed(holder(player));
		}
		// Surface destroyed, then made anew.
		createSurface(player);
		player.findViewById(R.id.cover_layout).performClick();
		play(1100);
		assertEquals("00:01", text(player, R.id.tv_start_time));
	}

	@Test
	public void leavingTheScreenStopsTheVideoAndComingBackGoesOnFromThere() throws Exception {
		VideoPlayerActivity player = openGrammarVideo();
		createSurface(player);
		player.findViewById(R.id.cover_layout).performClick();
		play(300);

		// Home: Android destroys the surface, and nothing plays without it.
		for (SurfaceHolder.Callback callback : callbacks(player)) {
			callback.surfaceDestroyed(holder(player));
		}
		play(1500);
		// With no surface the position stays at 00:00.
		assertEquals("00:00", text(player, R.id.tv_start_time));

		createSurface(player);
		play(1100);
		assertEquals("00:01", text(player, R.id.tv_start_time));
		// At least 1300 ms: the 300 ms before, plus time after the surface returns. Playback
		// resumes by itself, as the pause icon shows.
		assertTrue(((SeekBar) player.findViewById(R.id.tv_progess)).getProgress() >= 1300);
		assertEquals(R.drawable.ic_pause_white_nocircle,
				resId(((ImageView) player.findViewById(R.id.playOrPause)).getDrawable()));
	}

	// The app from its start

	/** A fresh account with points on the server, logged in as the login screen saves it. */
	private static String login(int points) throws Exception {
		// The nanoTime suffix gives each call a new account on the shared server.
		String name = "video" + System.nanoTime();
		TestServer.account(name, PASSWORD, points);
		PrefUtil.saveUsername(app(), name);
		// Saved to prefs as the login screen would save them; must come before the start that
		// reads them.
		PrefUtil.savePoints(app(), points);
		return name;
	}

	/** Whether the 课程 tab shows once the splash of a new start is over. */
	private static int videoTabAtStart() throws Exception {
		HomeGroupActivity home = Screen.startAccepted(TestServer.url()).get();
		// Checks the splash is over, so the tab state read below is final.
		assertEquals(View.GONE, home.findViewById(R.id.base_start_layout).getVisibility());
		return home.findViewById(R.id.main_group_bottombar_video_layout).getVisibility();
	}

	private static ActivityController<UnitVideoActivity> videoTermController(HomeGroupActivity home, int term) {
		GridView grid = (GridView) Screen.tab(home, R.id.main_group_bottombar_layout02).findViewById(R.id.main_grid_view);
		// Taps a tile built by the adapter, as in the list tests.
		grid.getAdapter().getView(term, null, grid).performClick();
		return started(home, UnitVideoActivity.class);
	}

	private static UnitVideoActivity videoTerm(HomeGroupActivity home, int term) {
		return videoTermController(home, term).get();
	}

	private static UnitVideoActivity grammar(HomeGroupActivity home) {
		GridView menu = (GridView) Screen.tab(home, R.id.main_group_bottombar_layout01).findViewById(R.id.main_grid_view_menu);
		// Item 2 of the first tab's menu opens grammar.
		menu.getAdapter().getView(2, null, menu).performClick();
		return started(home, UnitVideoActivity.class).get();
	}

	private static VideoPlayerActivity openGrammarVideo() throws Exception {
		UnitVideoActivity unit = grammar(Screen.startAccepted(TestServer.url()).get());
		download(unit, 0);
		row(unit, 0).performClick();
		VideoPlayerActivity player = started(unit, VideoPlayerActivity.class).get();
		// Waits for the player's loading dialog to close.
		waitFor(() -> Screen.dialog() == null);
		return player;
	}

	private static <T extends Activity> ActivityController<T> started(Activity from, Class<T> type) {
		// Takes the next queued intent and asserts it targets type before building it.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	private static void assertRecharge(UnitVideoActivity unit) {
		// Lets the recharge intent get posted before it is read.
		Screen.run(100);
		Intent pay = shadowOf(unit).getNextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(unit.getString(R.string.points_top_tip_video_flash), pay.getStringExtra(Constant.EXTRA_POINTS_TIP));
		// The recharge screen is handed the prompt and the value 50.
		assertEquals("50", pay.getStringExtra(Constant.EXTRA_POINTS_TIP_VALUE));
		WXPayEntryActivity screen = Robolectric.buildActivity(WXPayEntryActivity.class, pay).setup().get();
		// The recharge screen shows the prompt it was given.
		assertTrue(Screen.describe(screen).contains(unit.getString(R.string.points_top_tip_video_flash)));
	}

	private static void download(UnitVideoActivity unit, int position) {
		// Counting toasts before the tap lets the wait notice a new one even if its text repeats.
		int toasts = ShadowToast.shownToastCount();
		row(unit, position).performClick();
		ok();
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
		// Always checks term 0; all callers use term 0 or the grammar list.
		assertTrue(unit.unitFileExist(0, position));
	}

	/** Runs a download-all and checks that its two halves end in one result. */
	private static void downloadAll(UnitVideoActivity unit) {
		int toasts = ShadowToast.shownToastCount();
		header(unit).findViewById(R.id.unit_download_all).performClick();
		assertTrue(Screen.describe(unit).contains("下载共需花费 400 学币"));
		ok();
		waitFor(() -> ShadowToast.shownToastCount() > toasts);
		// An extra 500 ms would catch a second toast from the other half; exactly one new toast is
		// required.
		Screen.run(500);
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
		assertNull(Screen.dialog());
	}

	private static void ok() {
		// Expects an open dialog; with none, dialog() is null and the call throws.
		Screen.dialog().findViewById(R.id.commondialog_ok).performClick();
		Screen.run(50);
	}

	// Screen helpers

	private static View row(UnitVideoActivity unit, int position) {
		ListView list = (ListView) unit.findViewById(R.id.unit_listview);
		// Adapter positions include the header rows, so the header count is added. Position 0 maps
		// to the first unit.
		return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
	}

	private static View header(UnitVideoActivity unit) {
		ListView list = (ListView) unit.findViewById(R.id.unit_listview);
		// Position 0 is the header.
		return list.getAdapter().getView(0, null, list);
	}

	private static int units(UnitVideoActivity unit) {
		ListView list = (ListView) unit.findViewById(R.id.unit_listview);
		// The count without the header rows is the number of units.
		return list.getAdapter().getCount() - list.getHeaderViewsCount();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	private static int resId(android.graphics.drawable.Drawable drawable) {
		// Reads which drawable resource a view uses, via the shadow.
		return shadowOf(drawable).getCreatedFromResId();
	}

	private static ShadowSurfaceView.FakeSurfaceHolder holder(VideoPlayerActivity player) {
		return shadowOf((SurfaceView) player.findViewById(R.id.surfaceView)).getFakeSurfaceHolder();
	}

	private static ArrayList<SurfaceHolder.Callback> callbacks(VideoPlayerActivity player) {
		// Copied so each loop walks a fixed snapshot of the callbacks.
		return new ArrayList<>(holder(player).getCallbacks());
	}

	/** The device makes the video surface. */
	private static void createSurface(VideoPlayerActivity player) {
		for (SurfaceHolder.Callback callback : callbacks(player)) {
			callback.surfaceCreated(holder(player));
		}
		// 100 ms lets the player handle the new surface.
		play(100);
	}

	/** The user drags the seek bar's thumb to the given progress. */
	private static void drag(SeekBar seek, int progress) {
		float x = seek.getPaddingLeft()
				+ (seek.getWidth() - seek.getPaddingLeft() - seek.getPaddingRight()) * progress / (float) seek.getMax();
		float y = seek.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		seek.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// A down and up at the same point, which the seek bar treats as a jump to that spot.
		seek.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Lets playback time pass: the player and its controls run on the main looper alone. */
	private static void play(long millis) {
		// Advances the main looper's clock without sleeping, unlike Screen.run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static void chooseSubtitles(VideoPlayerActivity player, int mode) {
		player.findViewById(R.id.video_control_srt_show_or_hidden).performClick();
		// The mode menu opens as a popup; the latest one is used.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		AdapterView<?> list = (AdapterView<?>) popup.getContentView().findViewById(R.id.popup_night_choose_lv);
		// The position passed is the mode number.
		list.performItemClick(list.getAdapter().getView(mode, null, list), mode, 0);
		play(250);
	}

	private static void waitFor(BooleanSupplier done) {
		// 200 rounds of 50 ms: up to 10 s.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Screen.run(50);
		}
		// Fails the test on timeout, unlike ServerJobsTest's waitFor.
		assertTrue(done.getAsBoolean());
	}

	private static void assertArrayEquals(byte[] expected, byte[] actual) {
		// Compares arrays by content via Arrays.equals.
		assertTrue(Arrays.equals(expected, actual));
	}

	/** A value the server stand-in keeps: an account's points or a statistics total. */
	@SuppressWarnings("unchecked")
	private static int server(String table, String key) {
		try {
			Class<?> server = Class.forName("AppServer");
			// The same monitor that TestServer.put locks.
			synchronized (server) {
				Map<String, Integer> map = (Map<String, Integer>) ReflectionHelpers.getStaticField(server, table);
				// An absent key counts as 0.
				return map.getOrDefault(key, 0);
			}
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private static android.app.Application app() {
		return RuntimeEnvironment.getApplication();
	}
}
