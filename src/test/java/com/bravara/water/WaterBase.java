/*
 * Shared helpers for the water tests, built on AppTest. start() returns a fully set-up activity
 * controller, and tap() clicks a row by its raw position. order() and state() read an order record
 * by its ddid from the server's water_order table.
 */
package com.bravara.water;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;

import com.bravara.AppTest;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Helpers of the water tests: start screens, tap list rows, read the stub's orders. */
abstract class WaterBase extends AppTest {

	static <T extends Activity> ActivityController<T> start(Class<T> c, Intent i) {
		// setup() runs create, start, postCreate, resume and visible, so the screen is live when
		// it is returned.
		return Robolectric.buildActivity(c, i).setup();
	}

	/** Taps a row; headers count, as they do for the app's listeners. */
	static void tap(AdapterView<?> l, int position) throws InterruptedException {
		settle();
		l.performItemClick(null, position, position);
	}

	JsonObject order(String ddid) {
		return server.find("water_order", "ddid", ddid);
	}

	int state(String ddid) {
		return order(ddid).get("ddzt").getAsInt();
	}
}
