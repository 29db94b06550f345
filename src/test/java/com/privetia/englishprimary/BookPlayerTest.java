/*
 * Robolectric tests of the book player of a downloaded unit: playback and page changes, playback
 * settings, recording, the new-word book, and the explanation and practice screens it opens. The
 * setup opens term 0, downloads unit 0 and builds the player from the intent its units screen
 * starts. Helpers read private fields such as mPlayerHandler and mMediaPlayer by reflection, so
 * renaming them breaks these tests.
 */
package com.privetia.englishprimary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.privetia.englishprimary.book.BooksPlayerCommonActivityNew;
import com.privetia.englishprimary.book.NewWordsActivity;
import com.privetia.englishprimary.book.UnitBookActivity;
import com.privetia.englishprimary.common.Constant;
import com.privetia.englishprimary.common.PrefUtil;
import com.privetia.englishprimary.explain.ExplainTabActivity;
import com.privetia.englishprimary.practice.PracticeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** 点读: the book player of a downloaded unit and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class BookPlayerTest {

	BooksPlayerCommonActivityNew player;

	@Before
	public void openDownloadedUnit() throws Exception {
		GroupMainActivity tab = BookTest.start();
		// Clips of 10 s, so that every line of a page is reached while playing.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		UnitBookActivity units = BookTest.openTerm(tab, 0);
		// The unit row is clicked before and after BookTest.download; the player intent is taken
		// from the second click.
		BookTest.row(units, 0).findViewById(R.id.item_unit_line_layout).performClick();
		BookTest.download();
		BookTest.row(units, 0).findViewById(R.id.item_unit_line_layout).performClick();
		// Built from the intent the units screen actually started, so the player gets its real
		// extras.
		player = Robolectric.buildActivity(BooksPlayerCommonActivityNew.class, shadowOf(units).getNextStartedActivity())
				.setup().get();
		Screen.run(200);
	}

	@Test
	public void playsThePageLinesFromTheDownloadedAudioAndChangesPage() throws Exception {
		assertTrue(Screen.describe(player).contains(player.getString(R.string.book_word_show_tip)));
		assertEquals(4, lines().getAdapter().getCount());
		assertEquals("hello  [həˈləʊ]", lineText(0));
		assertEquals("你好", BookTest.text(line(0), R.id.item_textview_explain));
		// mFilePath names the page's audio: page a here, b after the second tab, d on the last
		// page.
		assertEquals(Constant.STORAGE_PATH_ROOT_PREFIX_X_RJB + "2014a0_0", ReflectionHelpers.getField(handler(), "mFilePath"));

		click(R.id.play_playorpause);
		BookTest.await(() -> highlighted(0));
		assertTrue(media().isPlaying());
		// A tapped line plays from its time (3.5 s less 0.5 s); the highlight follows playback.
		lines().performItemClick(line(1), 1, 0);
		Screen.run(50);
		assertTrue(media().getCurrentPosition() >= 3000 && media().getCurrentPosition() < 3500);
		shadowOf(media()).setCurrentPosition(5500);
		BookTest.await(() -> highlighted(2));
		assertFalse(highlighted(1));
		click(R.id.play_playorpause);
		assertFalse(media().isPlaying());

		click(R.id.play_books_topmenu_tv02);
		Screen.run(100);
		assertTrue(Screen.describe(player).contains(player.getString(R.string.control_change_tip_click)));
		assertEquals("Hello! I'm Tom.", lineText(0));
		assertEquals("你好！我是汤姆。", BookTest.text(line(0), R.id.item_textview_explain));
		assertEquals(Constant.STORAGE_PATH_ROOT_PREFIX_X_RJB + "2014b0_0", ReflectionHelpers.getField(handler(), "mFilePath"));
		((ViewPager) player.findViewById(R.id.play_viewpager)).setCurrentItem(2);
		Screen.run(100);
		assertEquals("What's your name?", lineText(0));
		click(R.id.play_next);
		Screen.run(100);
		assertEquals("My name is Amy.", lineText(0));
		// Next from the last page wraps to the first page's "hello".
		click(R.id.play_next);
		Screen.run(100);
		assertEquals("hello  [həˈləʊ]", lineText(0));
		// Previous from the first page goes to the last one.
		click(R.id.play_pre);
		Screen.run(100);
		assertEquals("My name is Amy.", lineText(0));
		assertEquals(Constant.STORAGE_PATH_ROOT_PREFIX_X_RJB + "2014d0_0", ReflectionHelpers.getField(handler(), "mFilePath"));
	}

	@Test
	public void settingsChineseLinesSingleSentenceLoopAndDictation() throws Exception {
		click(R.id.play_control_explain);
		assertEquals(View.GONE, line(0).findViewById(R.id.item_textview_explain).getVisibility());
		click(R.id.play_control_explain);
		assertEquals(View.VISIBLE, line(0).findViewById(R.id.item_textview_explain).getVisibility());

		click(R.id.play_playorpause);
		click(R.id.play_set);
		// These options are picked while audio plays and take effect only on OK.
		for (int id : new int[] { R.id.playdialog_playstyle02, R.id.playdialog_speed04, R.id.playdialog_font03,
				R.id.playdialog_size03, R.id.playdialog_time02 }) {
			Screen.dialog().findViewById(id).performClick();
		}
		// The typeface is taken before OK, so a changed font shows as a different object
		// afterwards.
		Object font = ((TextView) line(0).findViewById(R.id.item_textview)).getTypeface();
		Screen.dialog().findViewById(R.id.playdialog_ok).performClick();
		Screen.run(100);
		assertTrue(media().isPlaying());
		assertTrue(media().isLooping());
		// speed04 gives a rate of 1.3, read from the params field of the extracted
		// SpeedMediaPlayer and labelled "快速".
		assertEquals(1.3f, ((SpeedMediaPlayer) Shadow.extract(media())).params.getSpeed(), 0);
		assertEquals("快速", BookTest.text(player.getWindow().getDecorView(), R.id.play_seekbar_speed_tv));
		TextView text = (TextView) line(0).findViewById(R.id.item_textview);
		// 18 sp becomes pixels through scaledDensity, so the check holds on any screen density.
		assertEquals(18 * player.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01);
		assertNotEquals(font, text.getTypeface());
		TextView counter = (TextView) player.findViewById(R.id.play_time_counter_tv);
		assertEquals(View.VISIBLE, counter.getVisibility());
		// A ten-minute timer that has just started shows 09:5x.
		assertTrue(counter.getText().toString(), counter.getText().toString().startsWith("09:5"));

		// Single-sentence loop: reaching the next line goes back to the start of this one.
		click(R.id.play_danju_xunhuan);
		assertEquals("单句循环播放", ShadowToast.getTextOfLatestToast());
		lines().performItemClick(line(0), 0, 0);
		shadowOf(media()).setCurrentPosition(2950);
		BookTest.await(() -> media().getCurrentPosition() < 2000);
		assertTrue(highlighted(0));

		// Dictation: the English hidden, a pause of 2 s at each line.
		click(R.id.play_listen_write);
		Screen.dialog().findViewById(R.id.commondialog_ok).performClick();
		assertEquals(View.GONE, line(0).findViewById(R.id.item_textview).getVisibility());
		shadowOf(media()).setCurrentPosition(2950);
		BookTest.await(() -> !media().isPlaying());
		assertTrue(highlighted(1));
		// 1.5 s into the 2 s pause the player is still stopped.
		Screen.run(1500);
		assertFalse(media().isPlaying());
		BookTest.await(() -> media().isPlaying());
		assertTrue(media().getCurrentPosition() >= 3000 && media().getCurrentPosition() < 3500);

		// The timed stop pauses when its 10 minutes are over.
		ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
		Screen.run(50);
		assertEquals("定时停止", ShadowToast.getTextOfLatestToast());
		assertFalse(media().isPlaying());
		assertEquals(View.GONE, counter.getVisibility());
		// After it fires, the stored stop time is reset to -1.
		assertEquals(-1, PrefUtil.get_PLAY_STOP_TIME(player));
	}

	@Test
	public void recordModeRecordsALineAndPlaysItBackOrTheOriginal() throws Exception {
		click(R.id.play_record);
		assertEquals(View.VISIBLE, line(0).findViewById(R.id.item_play_record_layout).getVisibility());
		assertEquals(View.GONE, line(1).findViewById(R.id.item_play_record_layout).getVisibility());
		// Play before a line is chosen plays the first line.
		click(R.id.play_playorpause);
		Screen.run(50);
		assertTrue(media().isPlaying());
		assertTrue(media().getCurrentPosition() >= 500 && media().getCurrentPosition() < 800);
		click(R.id.play_playorpause);

		line(0).findViewById(R.id.item_play_record).performClick();
		assertEquals("请先录音", ShadowToast.getTextOfLatestToast());
		line(0).findViewById(R.id.item_record_single_word).performClick();
		View stop = Screen.dialog().findViewById(R.id.dialog_recording_stop_btn);
		// this$0 is the outer instance of the stop button's anonymous listener, giving the
		// recording object that owns recordUtils.
		Object recording = ReflectionHelpers.getField(shadowOf(stop).getOnClickListener(), "this$0");
		MediaRecorder recorder = ReflectionHelpers.getField(ReflectionHelpers.getField(recording, "recordUtils"), "mMediaRecorder");
		File amr = new File(Constant.WORDS_DIR_PATH + "/record/hello_record.amr");
		// The recording is named after the line's word: hello_record.amr in the record folder.
		assertEquals(amr.getPath(), shadowOf(recorder).getOutputPath());
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
		stop.performClick();
		Screen.run(1200);
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
		assertNull(Screen.dialog());
		// What the microphone recorded, which Robolectric's recorder does not write.
		Files.write(amr.toPath(), new byte[600]);

		line(0).findViewById(R.id.item_play_record).performClick();
		MediaPlayer recordPlayer = ReflectionHelpers.getField(ReflectionHelpers.getField(player, "mPlayRecordHandler"), "mMediaPlayer");
		assertTrue(recordPlayer.isPlaying());
		line(0).findViewById(R.id.item_play_single_word).performClick();
		// Starting the original audio stops the recording's playback.
		assertFalse(recordPlayer.isPlaying());
		assertTrue(media().isPlaying());
	}

	@Test
	public void aLongPressedWordGoesToTheNewWordBookWithItsDictionaryEntry() throws Exception {
		assertEquals("book  [bʊk]", lineText(3));
		longPress(lines(), 3);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		// A second long press on the same word reports it already present.
		longPress(lines(), 3);
		assertEquals("生词本内已经有拉", ShadowToast.getTextOfLatestToast());
		longPress(lines(), 0);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		// A word book that takes no more words (here a trigger refuses them).
		SQLiteDatabase book = SQLiteDatabase.openDatabase(Constant.WORDS_DIR_PATH + "/" + Constant.DB_NEWWORD_NAME, null,
				SQLiteDatabase.OPEN_READWRITE);
		// The trigger makes every insert into newword abort, so the add fails; it is dropped right
		// after so later steps can use the database.
		book.execSQL("CREATE TRIGGER full BEFORE INSERT ON newword BEGIN SELECT RAISE(ABORT, 'full'); END");
		longPress(lines(), 1);
		assertEquals("添加失败", ShadowToast.getTextOfLatestToast());
		book.execSQL("DROP TRIGGER full");
		book.close();

		click(R.id.topbar_right_tv_newword);
		NewWordsActivity words = Robolectric.buildActivity(NewWordsActivity.class, shadowOf(player).getNextStartedActivity())
				.setup().get();
		Screen.run(200);
		ListView list = (ListView) words.findViewById(R.id.newword_listview);
		int hello = -1;
		int bookIndex = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			String word = BookTest.text(list.getAdapter().getView(i, null, list), R.id.item_textview_english);
			// The rows are found by text, so the checks do not rely on list order.
			hello = word.equals("hello  [həˈləʊ]") ? i : hello;
			bookIndex = word.equals("book  [bʊk]") ? i : bookIndex;
		}
		assertTrue(hello >= 0 && bookIndex >= 0);
		// A new install's word book holds only what the user added.
		assertEquals(2, list.getAdapter().getCount());
		View bookRow = list.getAdapter().getView(bookIndex, null, list);
		assertEquals("书", BookTest.text(bookRow, R.id.item_textview_chinese));
		// "more" only where the dictionary has the word.
		assertEquals(View.GONE, list.getAdapter().getView(hello, null, list).findViewById(R.id.item_play_layout_more).getVisibility());
		assertEquals(View.VISIBLE, bookRow.findViewById(R.id.item_play_layout_more).getVisibility());
		bookRow.findViewById(R.id.item_play_layout_more).performClick();
		View dict = Screen.dialog().getWindow().getDecorView();
		assertEquals("book", BookTest.text(dict, R.id.dialog_english));
		assertEquals("n. 书", BookTest.text(dict, R.id.dialog_chinese));
		assertEquals("This is my English book. 这是我的英语书。", BookTest.text(dict, R.id.dialog_example));
		dict.findViewById(R.id.dictdialog_close).performClick();

		int count = list.getAdapter().getCount();
		// The removal is confirmed; a new activity built from the same intent then shows one row
		// fewer, so the removal is stored.
		longPress(list, hello);
		Screen.dialog().findViewById(R.id.commondialog_ok).performClick();
		assertEquals("移除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(count - 1, list.getAdapter().getCount());
		NewWordsActivity again = Robolectric.buildActivity(NewWordsActivity.class, words.getIntent()).setup().get();
		Screen.run(200);
		assertEquals(count - 1, ((ListView) again.findViewById(R.id.newword_listview)).getAdapter().getCount());
	}

	@Test
	public void explanationAndPracticeOfTheUnit() throws Exception {
		click(R.id.topbar_right_tv_jiangjie);
		ExplainTabActivity explain = Robolectric.buildActivity(ExplainTabActivity.class, shadowOf(player).getNextStartedActivity())
				.setup().get();
		String shown = Screen.describe(explain);
		assertTrue(shown.contains("Unit 1 Hello"));
		assertTrue(shown.contains("【本课句型】What's your name? My name is ..."));

		click(R.id.topbar_right_tv_practice);
		PracticeActivity practice = Robolectric.buildActivity(PracticeActivity.class, shadowOf(player).getNextStartedActivity())
				.setup().get();
		Screen.run(200);
		assertTrue(Screen.describe(practice).contains("题目精练（共3题）"));
		ViewGroup questions = (ViewGroup) practice.findViewById(R.id.activity_practice_content_layout);
		assertEquals(3, questions.getChildCount());
		View first = questions.getChildAt(0);
		assertEquals("—Hello! I'm Sarah. —______", BookTest.text(first, R.id.item_practice_question));
		// Choosing B on a question whose answer is A marks B with × and A with √, and shows the
		// explanation.
		first.findViewById(R.id.item_practice_rb02).performClick();
		assertEquals("回答错误，正确答案为：A", BookTest.text(first, R.id.item_practice_answer_result_tv));
		assertEquals("Goodbye!   ×", BookTest.text(first, R.id.item_practice_rb02));
		assertEquals("Hello! I'm Mike.   √", BookTest.text(first, R.id.item_practice_rb01));
		assertEquals("【解析】：别人向你打招呼并介绍自己时，应回应问候并介绍自己。", BookTest.text(first, R.id.item_practice_explain_tv));
		// Choosing A afterwards turns the result to correct and unchecks B.
		first.findViewById(R.id.item_practice_rb01).performClick();
		assertEquals("回答正确", BookTest.text(first, R.id.item_practice_answer_result_tv));
		// One answer at a time.
		assertFalse(((RadioButton) first.findViewById(R.id.item_practice_rb02)).isChecked());
		// The fourth option is hidden because the question has none.
		assertEquals(View.GONE, first.findViewById(R.id.item_practice_rb04).getVisibility());
	}

	@Test
	public void aPageLoadedFromItsRenamedAudioStillReportsTheEndOfTheTrack() throws Exception {
		// What an earlier failed load of page 2 leaves behind: its audio renamed with the .mp3 suffix.
		File audio = new File(Constant.STORAGE_PATH_ROOT_PREFIX_X_RJB + "2014b0_0");
		assertTrue(audio.renameTo(new File(audio.getPath() + Constant.FILE_MP3)));
		click(R.id.play_books_topmenu_tv02);
		Screen.run(100);
		click(R.id.play_playorpause);
		Screen.run(50);
		assertTrue(media().isPlaying());
		assertEquals("pause", player.findViewById(R.id.play_playorpause).getTag());

		// Idling 11 s passes the 10 s clip end, so completion sets the tag back to "play".
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		Screen.run(100);
		assertFalse(media().isPlaying());
		assertEquals("play", player.findViewById(R.id.play_playorpause).getTag());
	}

	static void longPress(ListView list, int row) {
		// The listener is called directly with a newly made row view, not a view on screen.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(row, null, list), row, 0);
	}

	Object handler() {
		return ReflectionHelpers.getField(player, "mPlayerHandler");
	}

	MediaPlayer media() {
		return ReflectionHelpers.getField(handler(), "mMediaPlayer");
	}

	void click(int id) {
		player.findViewById(id).performClick();
	}

	View line(int row) {
		ListView list = lines();
		// Each call makes a new row view from the adapter, so it reflects the adapter's state at
		// that moment.
		return list.getAdapter().getView(row, null, list);
	}

	String lineText(int row) {
		return BookTest.text(line(row), R.id.item_textview);
	}

	boolean highlighted(int row) {
		// A row counts as highlighted when its text color is textgreen.
		return ((TextView) line(row).findViewById(R.id.item_textview)).getCurrentTextColor()
				== player.getResources().getColor(R.color.textgreen);
	}

	/** The list of the page shown: the only page list with the player's adapter. */
	ListView lines() {
		ViewPager pager = (ViewPager) player.findViewById(R.id.play_viewpager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			ListView list = (ListView) pager.getChildAt(i);
			if (list.getAdapter() != null) {
				return list;
			}
		}
		// null when no page list has an adapter yet.
		return null;
	}
}
