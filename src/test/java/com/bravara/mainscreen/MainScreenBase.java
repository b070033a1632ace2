/*
 * Shared helpers for the main screen tests. They build the main screen and wait until its module
 * keys appear in preferences, switch tabs directly, and read the next started screen, numeric
 * labels and visibility.
 */
package com.bravara.mainscreen;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;

import com.bravara.AppTest;
import com.bravara.main.YDHQ_Main;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the main screen's tests: the main screen, its tabs and the screens it starts. */
public abstract class MainScreenBase extends AppTest {
	/** The main screen, shown, with the hall's modules loaded. */
	static ActivityController<YDHQ_Main> main(Intent intent) throws Exception {
		ActivityController<YDHQ_Main> c = Robolectric.buildActivity(YDHQ_Main.class, intent).setup();
		// The wait for the ershoushichang key keeps callers from tapping the hall grid before its
		// modules are stored in preferences.
		waitFor(() -> prefs().contains("ershoushichang"));
		return c;
	}

	/** The main screen of the signed-in zhangsan, once his modules (报修 among them) are loaded. */
	ActivityController<YDHQ_Main> mainSignedIn() throws Exception {
		signIn("zhangsan");
		ActivityController<YDHQ_Main> c = main(new Intent());
		// The baoxiu key is waited on separately, after sign-in, before the screen is handed to
		// the caller.
		waitFor(() -> prefs().contains("baoxiu"));
		return c;
	}

	/** Selects tab i (0 大厅, 1 平台, 2 我的, 3 更多); Robolectric's TabHost keeps no tab views to click. */
	static void tab(Activity main, int i) {
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(i);
		// Runs the work posted by the tab change before callers look up the new tab's views.
		ShadowLooper.idleMainLooper();
	}

	/** The intent of the screen the app started last, checking its class. */
	static Intent next(Class<?> c) {
		// Reads from the application's shadow, which gathers starts from every activity, and
		// removes the intent so repeated calls see successive starts. With no start pending the
		// intent is null and the next line throws.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(c.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static int number(Activity a, int id) {
		// Throws NumberFormatException on an empty or non-numeric label, so callers wait for text
		// before reading.
		return Integer.parseInt(text(a, id));
	}

	static boolean shown(Activity a, int id) {
		// A missing view counts as not shown.
		return a.findViewById(id) != null && a.findViewById(id).getVisibility() == View.VISIBLE;
	}
}
