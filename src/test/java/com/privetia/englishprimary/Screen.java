package com.privetia.englishprimary;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.privetia.englishprimary.common.PrefUtil;
import com.privetia.englishprimary.net.LoadDataManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Android's part of a start under Robolectric, shared by the launcher and the tests: it starts
 * the launcher activity, answers what the device answers and reads what the screen shows.
 */
public final class Screen {

	private Screen() {
	}

	/**
	 * Starts HomeGroupActivity as Android would, with the app's server setting pointed at server
	 * and the device's HTTP proxy at server's host and port: what the app sends to the fixed
	 * addresses in Constant reaches server, while 127.0.0.1 is reached directly.
	 */
	public static ActivityController<HomeGroupActivity> start(String server) {
		URI proxy = URI.create(server);
		System.setProperty("http.proxyHost", proxy.getHost());
		System.setProperty("http.proxyPort", String.valueOf(proxy.getPort()));
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		// The tabs are activities run by a LocalActivityManager. With this platform flag on,
		// Android's ActivityThread asks its system context about them, which Robolectric lacks.
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		// A fresh install: the app keeps its preferences, server client and download count in
		// statics, and its root folder (Constant.ROOT_PATH) from the first test's card; Robolectric
		// clears none of them between tests.
		PrefUtil.preferences = null;
		ReflectionHelpers.setStaticField(LoadDataManager.class, "manager", null);
		HomeGroupActivity.countFromFile = 0;
		Application app = RuntimeEnvironment.getApplication();
		PrefUtil.save_ROOT_PATH(app, new File(Environment.getExternalStorageDirectory(), "yuefu_en_primary").getPath());
		PrefUtil.save_URL_IP_USE(app, server);
		ActivityController<HomeGroupActivity> controller = Robolectric.buildActivity(HomeGroupActivity.class).setup();
		run(100);
		return controller;
	}

	/**
	 * Starts the app against server as a user does: accepts the agreement (asked until it is
	 * accepted), grants the permissions and lets the splash pass, up to tab 1.
	 */
	public static ActivityController<HomeGroupActivity> startAccepted(String server) {
		ActivityController<HomeGroupActivity> controller = start(server);
		HomeGroupActivity home = controller.get();
		if (PrefUtil.get_IS_SHOW_YINSI_SHENGMING(home)) {
			dialog().findViewById(R.id.commondialog_ok).performClick();
		}
		grantPermissions(home);
		run(2500);
		return controller;
	}

	/**
	 * Taps the bottom tab barId and returns the tab's activity. Android gives an embedded activity
	 * its group as parent; Robolectric's shadow does not, so home is set as the tab's parent.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T tab(HomeGroupActivity home, int barId) {
		home.findViewById(barId).performClick();
		run(100);
		Activity tab = home.getLocalActivityManager().getCurrentActivity();
		shadowOf(tab).setParent(home);
		return (T) tab;
	}

	/** Grants the runtime permissions the activity asked for, as the user would. */
	public static void grantPermissions(Activity activity) {
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		if (request == null) {
			return;
		}
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
		int[] results = new int[request.requestedPermissions.length];
		Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
		run(100);
	}

	/** Lets millis of app time pass, giving the app's own threads real time to post their results. */
	public static void run(long millis) {
		for (long done = 0; done < millis; done += 50) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}

	/** The open dialog, or null. */
	public static Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** The texts of the shown views under root, in layout order. */
	public static List<String> texts(View root) {
		List<String> texts = new ArrayList<>();
		collect(root, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view == null || view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			String text = ((TextView) view).getText().toString().trim();
			if (!text.isEmpty()) {
				texts.add(text);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	/** What the screen shows: the open dialog's texts, then the activity's. */
	public static String describe(Activity activity) {
		StringBuilder out = new StringBuilder();
		Dialog dialog = dialog();
		if (dialog != null) {
			out.append("[dialog]\n");
			for (String text : texts(dialog.getWindow().getDecorView())) {
				out.append(text).append('\n');
			}
		}
		out.append("[screen]\n");
		for (String text : texts(activity.getWindow().getDecorView())) {
			out.append(text).append('\n');
		}
		return out.toString();
	}
}
