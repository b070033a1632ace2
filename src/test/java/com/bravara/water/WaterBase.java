package com.bravara.water;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bravara.AppTest;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the water tests: open screens, read and click lists, answer dialogs, read the stub's orders. */
abstract class WaterBase extends AppTest {

	static Intent intent(Class<?> c) {
		return new Intent(RuntimeEnvironment.getApplication(), c);
	}

	static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	static <T extends Activity> ActivityController<T> start(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup();
	}

	/** The screen the activity started last, as the app started it. */
	static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The list's own adapter (without headers and footers), or null before it is set. */
	static ListAdapter rows(AdapterView<?> l) {
		ListAdapter a = (ListAdapter) l.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	static int count(AdapterView<?> l) {
		return rows(l) == null ? -1 : rows(l).getCount();
	}

	/** A row's view as the list's adapter makes it (its buttons work like the shown row's). */
	static View row(AdapterView<?> l, int row) {
		return rows(l).getView(row, null, l);
	}

	/** Taps a row; headers count, as they do for the app's listeners. */
	static void tap(AdapterView<?> l, int position) throws InterruptedException {
		pause();
		l.performItemClick(null, position, position);
	}

	/** Clicks a view whose listener xUtils bound (@Event). */
	static void click(View v) throws InterruptedException {
		pause();
		v.performClick();
	}

	/** xUtils drops an @Event click that comes within 300 ms of the one before. */
	static void pause() throws InterruptedException {
		Thread.sleep(350);
	}

	/** AppTest's waitFor, telling on a time-out what the screen said last. */
	protected static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		try {
			AppTest.waitFor(condition);
		} catch (AssertionError e) {
			throw new AssertionError("timed out; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), e);
		}
	}

	static void confirm() {
		Dialog d = ShadowDialog.getLatestDialog();
		((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	JsonObject order(String ddid) {
		return server.find("water_order", "ddid", ddid);
	}

	int state(String ddid) {
		return order(ddid).get("ddzt").getAsInt();
	}
}
