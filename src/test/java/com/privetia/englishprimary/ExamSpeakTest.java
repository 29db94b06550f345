/*
 * Covers tab 3 and the 点读 menu on tab 1. Each test starts the app in @Before, moves on by tapping
 * rows, and builds every started activity from the intent the previous screen recorded. Each built
 * controller goes into screens so that @After can take screens down, newest first. A create
 * listener puts every MediaPlayer the app makes into players, so lastPlayer() is the one made most
 * recently. Lists are measured and laid out at 1080 by 6000 pixels before rows are read, so
 * getChildAt reaches every row.
 */
package com.privetia.englishprimary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.privetia.englishprimary.book.BooksPlayerCommonActivityNew;
import com.privetia.englishprimary.book.UnitBookActivity;
import com.privetia.englishprimary.common.Constant;
import com.privetia.englishprimary.common.PrefUtil;
import com.privetia.englishprimary.exam.ExamExplainUnitActivity;
import com.privetia.englishprimary.exam.ListenPlayerActivity;
import com.privetia.englishprimary.explain.ExplainTabActivity;
import com.privetia.englishprimary.zong.YinbiaoPlayerActivity;
import com.privetia.englishprimary.zong.YinbiaoUnitActivity;
import com.yuefu.primaryenglish.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** 小升初 (tab 3) and the 点读 menu on tab 1: word lists, letters, listening, 口语, 音标 and 句子. */
@RunWith(RobolectricTestRunner.class)
public class ExamSpeakTest {

	/**
	 * Filled in creation order by the create listener.
	 */
	private final List<MediaPlayer> players = new ArrayList<>();
	private final List<ActivityController<?>> screens = new ArrayList<>();
	private HomeGroupActivity home;

	@Before
	public void startApp() throws Exception {
		// Set before the app starts, so players made during start-up are caught as well.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		home = Screen.startAccepted(TestServer.url()).get();
		// The permission request is recorded as a started activity; the screens come after it.
		shadowOf(home).clearNextStartedActivities();
	}

	@After
	public void nothingLeftBehindAndNoDownloadFailedOver() throws Exception {
		// Leaving the screens ends the players' position threads.
		for (int i = screens.size() - 1; i >= 0; i--) {
			// Skips screens a test has already taken down, such as the phonetic player that
			// phoneticUnitPlaysItsSymbolClipsUntilLeft destroys itself.
			if (!screens.get(i).get().isDestroyed()) {
				screens.get(i).pause().stop().destroy();
			}
		}
		// Fails the test if any download moved the app off the test server's address.
		assertEquals(TestServer.url(), Constant.URL_IP);
	}

	// ---- the jobs, from the app's start ----

	@Test
	public void wordAndLetterGroupsDownloadAUnitAndPlayItsWordPage() {
		Activity exam = Screen.tab(home, R.id.main_group_bottombar_layout03);

		row((AdapterView<?>) exam.findViewById(R.id.group_exam_gridview01), 0).performClick();
		UnitBookActivity words = next(home, UnitBookActivity.class);
		assertEquals("问候类单词", shown((AdapterView<?>) words.findViewById(R.id.unit_listview)).get(0));
		// The first tap downloads the unit and the second opens it in the player.
		BooksPlayerCommonActivityNew player = downloadAndOpen(words, 0, BooksPlayerCommonActivityNew.class);
		// Each word row shows the word with its phonetic spelling, then the meaning.
		assertEquals(Arrays.asList("hello  [həˈləʊ]", "你好", "name  [neɪm]", "名字"), shown(page(player)).subList(0, 4));
		assertEquals(View.GONE, player.findViewById(R.id.play_books_topmenu_layout).getVisibility());
		// Tapping a row creates a new player for it, which is why lastPlayer() is checked.
		tapPageRow(player, 1);
		assertTrue(lastPlayer().isPlaying());

		row((AdapterView<?>) exam.findViewById(R.id.group_exam_gridview02), 0).performClick();
		UnitBookActivity letters = next(home, UnitBookActivity.class);
		assertEquals("A-G", text(letters.findViewById(R.id.topbar_text)));
		player = downloadAndOpen(letters, 0, BooksPlayerCommonActivityNew.class);
		assertEquals(Arrays.asList("Aa  [eɪ]", "字母 A"), shown(page(player)).subList(0, 2));

		// Both downloads were free trials of the exam counter, not of the textbook one.
		assertEquals(2, PrefUtil.get_DOWNLOAD_COUNT_BOOK_EXAM(home));
		assertEquals(0, PrefUtil.get_DOWNLOAD_COUNT_BOOK_RJB(home));
	}

	@Test
	public void listeningSetDownloadsAndShowsQuestionsPlayingAndAnswers() throws Exception {
		// Every media source reports a duration of 20000 ms and no preparation delay, so the seek
		// to 3000 ms below falls inside the clip.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
		Activity exam = Screen.tab(home, R.id.main_group_bottombar_layout03);
		row((AdapterView<?>) exam.findViewById(R.id.group_exam_gridview03), 0).performClick();
		UnitBookActivity sets = next(home, UnitBookActivity.class);
		assertEquals("第1套试题", shown((AdapterView<?>) sets.findViewById(R.id.unit_listview)).get(0));

		ListenPlayerActivity listen = downloadAndOpen(sets, 0, ListenPlayerActivity.class);
		// The player gets its audio path from the intent; its length shows that the whole file
		// arrived.
		String audio = listen.getIntent().getStringExtra(Constant.EXTRA_WORD_MP3_PATH);
		assertEquals(1170735, new File(audio).length());
		// The question list is the flipper's first child.
		ListView questions = (ListView) ((ViewFlipper) listen.findViewById(R.id.play_flipper)).getChildAt(0);
		// Each question row carries its own 原文 button, which is why 原文 follows each question in
		// the flattened texts.
		assertEquals(Arrays.asList("一、听录音，选出你所听到的单词。（每小题读两遍）",
				"1. A. father    B. rice    C. Friday", "原文", "2. A. doll    B. mother    C. farmer", "原文"),
				shown(questions));

		// 原文 shows the question's transcript block.
		row(questions, 1).findViewById(R.id.item_yuanwen).performClick();
		// The transcript opens in a dialog, which is closed with OK before the answers are
		// checked.
		assertTrue(Screen.texts(Screen.dialog().getWindow().getDecorView()).contains("1. father, father."));
		Screen.dialog().findViewById(R.id.commondialog_ok).performClick();

		TextView answers = (TextView) listen.findViewById(R.id.topbar_right_tv);
		// The top-right button toggles answers: the first click shows them and relabels it 隐藏答案,
		// the second hides them again.
		answers.performClick();
		assertEquals("隐藏答案", answers.getText().toString());
		assertEquals("【答案】A", text(row(questions, 1), R.id.item_answer));
		assertEquals("【答案】B", text(row(questions, 2), R.id.item_answer));
		answers.performClick();
		assertEquals(View.GONE, row(questions, 1).findViewById(R.id.item_answer).getVisibility());

		// Question 2 starts at 00:03.00: a tap plays the downloaded audio from there and marks the row.
		questions.performItemClick(row(questions, 2), 2, 0);
		// Gives the player time to prepare, seek and start, and gives the position updates time to
		// reach the seek bar.
		Screen.run(500);
		MediaPlayer player = lastPlayer();
		assertTrue(player.isPlaying());
		assertTrue(player.getCurrentPosition() >= 3000);
		assertTrue(((SeekBar) listen.findViewById(R.id.play_words_seekbar)).getProgress() >= 3000);
		TextView question2 = (TextView) row(questions, 2).findViewById(R.id.item_textview);
		// The row being played is marked in the textgreen color.
		assertEquals(listen.getResources().getColor(R.color.textgreen), question2.getCurrentTextColor());
		listen.findViewById(R.id.play_playorpause).performClick();
		assertFalse(player.isPlaying());
		// Pausing leaves the downloaded audio file in place.
		assertTrue(new File(audio).exists());
	}

	@Test
	public void speakingGroupDownloadsAUnitAndPlaysItsSentenceAndDialoguePages() {
		MainSpeakActivity speak = menu(0, MainSpeakActivity.class);
		ListView groups = (ListView) speak.findViewById(R.id.group_exam_gridview01);
		// The speaking menu has six groups; each row shows the group's title and its number.
		assertEquals(6, groups.getAdapter().getCount());
		assertEquals(Arrays.asList("小学英语基础口语300句", "第 1 组"), Screen.texts(row(groups, 0)));

		row(groups, 0).performClick();
		UnitBookActivity units = next(speak, UnitBookActivity.class);
		BooksPlayerCommonActivityNew player = downloadAndOpen(units, 0, BooksPlayerCommonActivityNew.class);
		assertEquals("句子", text(player.findViewById(R.id.play_books_topmenu_tv01)));
		assertEquals(Arrays.asList("Hello! I'm Tom.", "你好！我是汤姆。", "What's your name?", "你叫什么名字？"),
				shown(page(player)));

		// The second top tab switches the pager to the dialogue page; page() then finds the list
		// that now has an adapter.
		player.findViewById(R.id.play_books_topmenu_tv02).performClick();
		Screen.run(300);
		assertEquals(Arrays.asList("A: What's your name?", "A：你叫什么名字？", "B: My name is Amy.", "B：我的名字叫埃米。"),
				shown(page(player)));
		tapPageRow(player, 1);
		assertTrue(lastPlayer().isPlaying());
		// Both pages played the downloaded files where they are (a failed load renames them).
		assertEquals(1274977, new File(Constant.STORAGE_PATH_ROOT_PREFIX_X_SPEAK + "a0_0").length());
		assertEquals(1274978, new File(Constant.STORAGE_PATH_ROOT_PREFIX_X_SPEAK + "b0_0").length());
	}

	@Test
	public void longPressOnASpeakingSentenceAddsNoWordAndTheRowStillPlays() {
		MainSpeakActivity speak = menu(0, MainSpeakActivity.class);
		row((ListView) speak.findViewById(R.id.group_exam_gridview01), 0).performClick();
		UnitBookActivity units = next(speak, UnitBookActivity.class);
		BooksPlayerCommonActivityNew player = downloadAndOpen(units, 0, BooksPlayerCommonActivityNew.class);
		// The new-word button is hidden for speaking units.
		assertEquals(View.GONE, player.findViewById(R.id.topbar_right_tv_newword).getVisibility());

		ListView sentences = page(player);
		ShadowToast.reset();
		// Calls the listener directly; it returns true, meaning the long press was handled, yet no
		// toast follows, so no word was added.
		assertTrue(sentences.getOnItemLongClickListener().onItemLongClick(sentences, row(sentences, 0), 0, 0));
		Screen.run(100);
		assertNull(ShadowToast.getTextOfLatestToast());
		tapPageRow(player, 0);
		assertTrue(lastPlayer().isPlaying());
	}

	@Test
	public void phoneticUnitPlaysItsSymbolClipsUntilLeft() {
		YinbiaoUnitActivity unitsScreen = menu(1, YinbiaoUnitActivity.class);
		ListView units = (ListView) unitsScreen.findViewById(R.id.unit_listview);
		// The six phonetic units, read from the laid-out list.
		assertEquals(Arrays.asList("单元音", "双元音", "清浊辅音", "鼻音", "其他辅音", "半元音"), shown(units));

		units.performItemClick(row(units, 0), 0, 0);
		ActivityController<YinbiaoPlayerActivity> controller = nextController(unitsScreen, YinbiaoPlayerActivity.class);
		YinbiaoPlayerActivity yinbiao = controller.get();
		ListView symbols = (ListView) yinbiao.findViewById(R.id.play_yinbiao_listview);
		// Thirteen rows: a header at row 0, then one row per symbol.
		assertEquals(13, symbols.getCount());
		assertEquals(Arrays.asList("[iː]", "see tea eat", "（长）"), Screen.texts(row(symbols, 1)));
		assertEquals(Arrays.asList("[ɪ]", "sit big fish", "（短）"), Screen.texts(row(symbols, 2)));

		symbols.performItemClick(row(symbols, 2), 2, 0);
		MediaPlayer clip = lastPlayer();
		assertTrue(clip.isPlaying());
		// Row 2 plays the raw resource yb00_01.
		assertEquals(R.raw.yb00_01, shadowOf(clip).getSourceResId());

		controller.pause().stop().destroy();
		// Taking the screen down releases its player, leaving it in the END state.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(clip).getState());
	}

	@Test
	public void sentenceTypeListsItsUnitsAndAUnitShowsItsExplanation() throws Exception {
		MainGrammerActivity types = menu(3, MainGrammerActivity.class);
		assertEquals("句子", text(types.findViewById(R.id.topbar_text)));
		ListView list = (ListView) types.findViewById(R.id.group_exam_gridview01);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			titles.add(text(row(list, i), R.id.item_group_gridview_tv));
		}
		// Titles are read from each row's own text view, so other texts in the rows are left out.
		assertEquals(Arrays.asList("陈述句", "疑问句", "祈使句", "感叹句", "There be句型"), titles);

		row(list, 1).performClick();
		ExamExplainUnitActivity unitsScreen = next(types, ExamExplainUnitActivity.class);
		ListView units = (ListView) unitsScreen.findViewById(R.id.unit_listview);
		assertEquals(Arrays.asList("一般疑问句", "特殊疑问句", "选择疑问句"), shown(units));

		units.performItemClick(row(units, 2), 2, 0);
		ExplainTabActivity explain = next(unitsScreen, ExplainTabActivity.class);
		assertEquals("选择疑问句", text(explain.findViewById(R.id.topbar_text)));
		// The explanation shows the raw resource's full text, read as UTF-8.
		assertEquals(raw(R.raw.juzi01_02), text(explain.findViewById(R.id.explain_text_tv)));
	}

	// ---- the rules those jobs rest on ----

	@Test
	public void pastTheFreeTrialsWithoutPointsAListeningUnitLeadsToRechargeAndDownloadsNothing() {
		// Sets the exam counter to Constant.LARGEST_COUNT_SHOW_PAY with no account logged in, so
		// the next download takes the recharge path.
		PrefUtil.save_DOWNLOAD_COUNT_BOOK_EXAM(home, Constant.LARGEST_COUNT_SHOW_PAY);
		Activity exam = Screen.tab(home, R.id.main_group_bottombar_layout03);
		row((AdapterView<?>) exam.findViewById(R.id.group_exam_gridview03), 0).performClick();
		UnitBookActivity sets = next(home, UnitBookActivity.class);

		tapUnit(sets, 0);
		Screen.dialog().findViewById(R.id.commondialog_ok).performClick();
		Screen.run(200);
		Intent pay = shadowOf(sets).getNextStartedActivity();
		assertEquals(WXPayEntryActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(sets.getString(R.string.points_top_tip_listen), pay.getStringExtra(Constant.EXTRA_POINTS_TIP));
		// The amount passed for a listening set is 10, not the 20 that textbook units show.
		assertEquals("10", pay.getStringExtra(Constant.EXTRA_POINTS_TIP_VALUE));
		// No audio file was written for the set.
		assertFalse(new File(Constant.STORAGE_PATH_ROOT_PREFIX_X_LISTEN + "0_0").exists());
	}

	@Test
	public void aPartlyDownloadedSpeakingUnitResumesItsFileAndFetchesTheOther() throws Exception {
		byte[] sentences = TestServer.served("speak/term0/speaka0.mp3");
		File a = new File(Constant.STORAGE_PATH_ROOT_PREFIX_X_SPEAK + "a0_0");
		try (FileOutputStream out = new FileOutputStream(a)) {
			// With the file's 1274977 bytes, half plus one is 637489, about 25% of the 2549955
			// bytes in both of the unit's files, which is the percentage the prompt shows.
			out.write(sentences, 0, sentences.length / 2 + 1);
		}
		MainSpeakActivity speak = menu(0, MainSpeakActivity.class);
		row((ListView) speak.findViewById(R.id.group_exam_gridview01), 0).performClick();
		UnitBookActivity units = next(speak, UnitBookActivity.class);

		tapUnit(units, 0);
		assertTrue(Screen.texts(Screen.dialog().getWindow().getDecorView()).get(0).startsWith("你已下载该单元的部分文件（25%）"));
		Screen.dialog().findViewById(R.id.commondialog_ok).performClick();
		waitFor(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
		// The resumed file reaches its full length, and the missing second file is fetched whole.
		assertEquals(1274977, a.length());
		assertEquals(1274978, new File(Constant.STORAGE_PATH_ROOT_PREFIX_X_SPEAK + "b0_0").length());
		assertTrue(units.unitFileExist(0, 0));
	}

	@Test
	public void longPressOnASpeakingGroupDeletesOnlyThatGroupsFilesAndOpensNothing() throws Exception {
		// These names belong to the first group and a1_0 to the second, as the later checks on
		// which files survive show.
		String[] group1 = { "a0_0", "b0_0", "a0_4", "b0_4" };
		for (String name : group1) {
			assertTrue(new File(Constant.STORAGE_PATH_ROOT_PREFIX_X_SPEAK + name).createNewFile());
		}
		File group2 = new File(Constant.STORAGE_PATH_ROOT_PREFIX_X_SPEAK + "a1_0");
		assertTrue(group2.createNewFile());
		MainSpeakActivity speak = menu(0, MainSpeakActivity.class);

		View row = row((ListView) speak.findViewById(R.id.group_exam_gridview01), 0);
		// A real touch sequence, so the row's own long-press handling runs instead of an item
		// click.
		longPress(row);
		// The long press only asks to delete; it starts no screen.
		assertNull(shadowOf(speak).getNextStartedActivity());
		assertTrue(Screen.texts(Screen.dialog().getWindow().getDecorView()).contains("确定要删除该部分所有课件吗？ 【注】删除后，以后再次使用时，需要重新下载。"));

		Screen.dialog().findViewById(R.id.commondialog_ok).performClick();
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		for (String name : group1) {
			assertFalse(name, new File(Constant.STORAGE_PATH_ROOT_PREFIX_X_SPEAK + name).exists());
		}
		assertTrue(group2.exists());
	}

	@Test
	public void theSecondPhoneticUnitStartsAtItsOwnFirstClipAndTheHeaderPlaysNothing() {
		YinbiaoUnitActivity unitsScreen = menu(1, YinbiaoUnitActivity.class);
		ListView units = (ListView) unitsScreen.findViewById(R.id.unit_listview);
		units.performItemClick(row(units, 1), 1, 0);
		YinbiaoPlayerActivity yinbiao = next(unitsScreen, YinbiaoPlayerActivity.class);
		ListView symbols = (ListView) yinbiao.findViewById(R.id.play_yinbiao_listview);
		// One row per item in the unit's string array, plus the header row.
		assertEquals(yinbiao.getResources().getStringArray(R.array.yinbiao_items01).length + 1, symbols.getCount());

		int before = players.size();
		symbols.performItemClick(row(symbols, 0), 0, 0);
		// A tap on the header creates no player.
		assertEquals(before, players.size());
		symbols.performItemClick(row(symbols, 1), 1, 0);
		// Row 1 of the second unit plays yb01_01.
		assertEquals(R.raw.yb01_01, shadowOf(lastPlayer()).getSourceResId());
	}

	// ---- helpers ----

	/** Taps entry i of the menu on tab 1 and builds the screen it starts. */
	private <T extends Activity> T menu(int i, Class<T> type) {
		Activity main = Screen.tab(home, R.id.main_group_bottombar_layout01);
		// The menu grid on tab 1 starts its screens through home.
		row((AdapterView<?>) main.findViewById(R.id.main_grid_view_menu), i).performClick();
		return next(home, type);
	}

	/** The shown row at position, the screen laid out tall enough to show every row. */
	private static View row(AdapterView<?> list, int position) {
		shown(list);
		// Child views are indexed from the first visible position, so the position is offset by
		// it.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The texts list shows, laid out tall enough to show every row. */
	private static List<String> shown(AdapterView<?> list) {
		View root = list.getRootView();
		// Exact sizes force a layout tall enough for every row to exist as a child.
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 6000);
		return Screen.texts(list);
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private static String text(View row, int id) {
		return text(row.findViewById(id));
	}

	private static String raw(int id) throws Exception {
		try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(id)) {
			// Reads the whole resource as UTF-8 text so that it can be compared with what the
			// screen shows.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private <T extends Activity> T next(Activity from, Class<T> type) {
		return nextController(from, type).get();
	}

	private <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails at once if the tap started a different screen.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// setup() runs the activity through create, start and resume; the controller is kept for
		// teardown in @After.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		screens.add(controller);
		// Lets work that the new screen posts during start-up run before the test reads it.
		Screen.run(300);
		return controller;
	}

	private static void tapUnit(UnitBookActivity units, int unit) {
		row((ListView) units.findViewById(R.id.unit_listview), unit).findViewById(R.id.item_unit_line_layout).performClick();
	}

	/** Taps a unit not yet there, accepts the download, waits for it and taps the unit again. */
	private <T extends Activity> T downloadAndOpen(UnitBookActivity units, int unit, Class<T> player) {
		tapUnit(units, unit);
		// Clears earlier toasts so the wait ends only on this download's success.
		ShadowToast.reset();
		Screen.dialog().findViewById(R.id.commondialog_ok).performClick();
		waitFor(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
		// The unit's files now exist, so the same tap opens the player instead of asking to
		// download.
		tapUnit(units, unit);
		return next(units, player);
	}

	/** The list of the player page shown: the one page whose list has the words adapter. */
	private static ListView page(BooksPlayerCommonActivityNew player) {
		// The pager keeps several page views; only the page on show has the words adapter set on
		// its list.
		ViewGroup pager = (ViewGroup) player.findViewById(R.id.play_viewpager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			ListView list = (ListView) pager.getChildAt(i).findViewById(R.id.play_listview_item);
			if (list.getAdapter() != null) {
				return list;
			}
		}
		throw new AssertionError("no page shown");
	}

	private void tapPageRow(BooksPlayerCommonActivityNew player, int position) {
		ListView list = page(player);
		list.performItemClick(row(list, position), position, 0);
	}

	private MediaPlayer lastPlayer() {
		return players.get(players.size() - 1);
	}

	/** Holds a finger on the view past the long-press time, then lifts it, as a user would. */
	private static void longPress(View view) {
		long down = SystemClock.uptimeMillis();
		// The down event's time is reused for the up event, so the two form one gesture.
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// 800 ms is held as the long-press time, letting the long-press callback fire before the
		// finger lifts.
		Screen.run(800);
		view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
		Screen.run(100);
	}

	private static void waitFor(BooleanSupplier condition) {
		// Up to 100 rounds of 100 ms, ten seconds of looper time; the check after the loop fails
		// if the condition was never met.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Screen.run(100);
		}
		assertTrue(condition.getAsBoolean());
	}
}
