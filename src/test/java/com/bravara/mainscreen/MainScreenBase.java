package com.bravara.mainscreen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bravara.AppTest;
import com.bravara.main.YDHQ_Main;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the main screen's tests: the main screen, its tabs and the screens it starts. */
public abstract class MainScreenBase extends AppTest {
	static final String MID = "8f14e45f-ceea-467a-9a36-dedd4bea2543"; // zhangsan

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("passwordFile", 0);
	}

	/** The main screen, shown, with the hall's modules loaded. */
	static ActivityController<YDHQ_Main> main(Intent intent) throws Exception {
		ActivityController<YDHQ_Main> c = Robolectric.buildActivity(YDHQ_Main.class, intent).setup();
		waitFor(() -> prefs().contains("ershoushichang"));
		return c;
	}

	/** Selects tab i (0 大厅, 1 平台, 2 我的, 3 更多); Robolectric's TabHost keeps no tab views to click. */
	static void tab(Activity main, int i) {
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(i);
		ShadowLooper.idleMainLooper();
	}

	/** The intent of the screen the app started last, checking its class. */
	static Intent next(Class<?> c) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(c.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static <T extends Activity> T start(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	static void clickItem(AdapterView<?> v, int position) {
		v.performItemClick(v.getAdapter().getView(position, null, v), position, position);
	}

	/** Answers the latest dialog with its positive button. */
	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	static int number(Activity a, int id) {
		return Integer.parseInt(text(a, id));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static boolean shown(Activity a, int id) {
		return a.findViewById(id) != null && a.findViewById(id).getVisibility() == View.VISIBLE;
	}
}
