package com.privetia.englishprimary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, its host here, and prints what the screen shows. Not a test:
 * the README's start command runs it with -Dtest=Launcher; -Dserver (default http://127.0.0.1:8080)
 * sets the app's server setting and the device's HTTP proxy, -Dagree=true accepts the agreement as
 * the user would.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() {
		String server = System.getProperty("server", "http://127.0.0.1:8080");
		HomeGroupActivity activity = (Boolean.getBoolean("agree") ? Screen.startAccepted(server) : Screen.start(server)).get();
		System.out.println(Screen.describe(activity));
	}
}
