package com.privetia.englishprimary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app under Robolectric, its host here, and prints what the screen shows. Not a test:
 * the README's start command runs it with -Dtest=Launcher; -Dserver (default http://127.0.0.1:8080)
 * sets the app's server setting, -Dagree=true accepts the agreement as the user would.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() {
		ActivityController<HomeGroupActivity> controller = Screen.start(System.getProperty("server", "http://127.0.0.1:8080"));
		HomeGroupActivity activity = controller.get();
		if (Boolean.getBoolean("agree") && Screen.dialog() != null) {
			Screen.dialog().findViewById(R.id.commondialog_ok).performClick();
			Screen.grantPermissions(activity);
			Screen.run(3000);
		}
		System.out.println(Screen.describe(activity));
	}
}
