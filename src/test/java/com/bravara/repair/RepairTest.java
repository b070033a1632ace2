package com.bravara.repair;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bravara.AppTest;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the repair tests: lisi reports, zhangsan (a manager of 水电班) accepts and repairs. */
public abstract class RepairTest extends AppTest {
	static final String USER = "lisi", STAFF = "zhangsan";

	static <T extends Activity> T start(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** Builds the screen the app started last, checking its class. */
	static <T extends Activity> T next(Class<T> c) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(c.getName(), intent.getComponent().getClassName());
		return start(c, intent);
	}

	/** The position of the row whose map holds key=value, or -1 (list screens add a header row). */
	static int row(ListView lv, String key, String value) {
		ListAdapter a = lv.getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++)
			if (a.getItem(i) instanceof Map && value.equals(((Map<?, ?>) a.getItem(i)).get(key))) return i;
		return -1;
	}

	static void click(ListView lv, int position) {
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	/** The order rows shown (without the list's header and footer). */
	static int rows(ListView lv) {
		int n = 0;
		for (int i = 0; i < count(lv); i++) if (lv.getAdapter().getItem(i) instanceof Map) n++;
		return n;
	}

	static int count(ListView lv) {
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
	}

	JsonObject order(String id) {
		return server.find("repair_orders", "InfoID", id);
	}

	static String s(JsonObject o, String k) {
		return o.get(k).getAsString();
	}

	static void waitToast(String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}
}
