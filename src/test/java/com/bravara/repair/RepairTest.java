/*
 * Shared helpers for the repair UI tests. They read a screen's ListView by adapter position,
 * skipping any non-Map header or footer items, and fetch an order from the stub server's
 * repair_orders table by InfoID. They also read a JSON field as a string and return the latest
 * popup window the app showed.
 */
package com.bravara.repair;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bravara.AppTest;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the repair tests: lisi reports, zhangsan (a manager of 水电班) accepts and repairs. */
public abstract class RepairTest extends AppTest {
	static final String USER = "lisi", STAFF = "zhangsan";

	/** The position of the row whose map holds key=value, or -1 (list screens add a header row). */
	static int row(ListView lv, String key, String value) {
		ListAdapter a = lv.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++)
			if (a.getItem(i) instanceof Map && value.equals(((Map<?, ?>) a.getItem(i)).get(key))) return i;
		return -1;
	}

	/** The order rows shown (without the list's header and footer). */
	static int rows(ListView lv) {
		int n = 0;
		for (int i = 0; i < count(lv); i++) if (lv.getAdapter().getItem(i) instanceof Map) n++;
		return n;
	}

	/**
	 * A list that has no adapter yet counts as empty, so waitFor polls can start before the screen
	 * has loaded its data.
	 */
	static int count(ListView lv) {
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
	}

	JsonObject order(String id) {
		return server.find("repair_orders", "InfoID", id);
	}

	static String s(JsonObject o, String k) {
		return o.get(k).getAsString();
	}

	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}
}
