/*
 * Drives the first start under Robolectric against TestServer's shared server. One test accepts
 * the agreement, grants permissions and waits out the splash to reach the book grid; the other
 * declines and checks the follow-up notice.
 */
package com.privetia.englishprimary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: agreement, permissions, splash, tab 1. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void acceptingLeadsAfterTheSplashToTheBookGrid() throws Exception {
		HomeGroupActivity activity = Screen.start(TestServer.url()).get();
		// Screen.start stops before the agreement is answered, so its dialog is on screen.
		assertTrue(Screen.describe(activity).contains("《隐私政策》"));

		Screen.dialog().findViewById(R.id.commondialog_ok).performClick();
		Screen.grantPermissions(activity);
		// 2500 ms lets the splash finish.
		Screen.run(2500);

		assertEquals(View.GONE, activity.findViewById(R.id.base_start_layout).getVisibility());
		Activity tab = activity.getLocalActivityManager().getCurrentActivity();
		assertTrue(tab instanceof GroupMainActivity);
		GridView books = (GridView) tab.findViewById(R.id.main_grid_view);
		assertTrue(books.isShown());
		// Tab 1's grid shows 8 books.
		assertEquals(8, books.getAdapter().getCount());
	}

	@Test
	public void decliningShowsTheSecondNotice() throws Exception {
		HomeGroupActivity activity = Screen.start(TestServer.url()).get();
		Screen.dialog().findViewById(R.id.commondialog_cancel).performClick();
		assertTrue(Screen.describe(activity).contains("因为您选择了[不同意]"));
	}
}
