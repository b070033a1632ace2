/*
 * Exercises the arrival form szyx_dzxx for a signed-in student. A saved arrival loads into the
 * fields, and edits made through the pick lists, text fields and date/time dialog are saved to the
 * stub server's szyx_arrival table. A fresh screen then loads those values back. pick, pickTime
 * and type drive the inputs, and server.find and server.filter on STUDENTID check what was stored.
 */
package com.bravara.newstudents;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TimePicker;

import com.bravara.main.dating.szyx.szyx_dzxx;
import com.example.fragmenttabhost_njlg.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ArrivalTest extends WelcomeTest {

	/**
	 * Clicks a row of the most recent popup; the popup's content view must be a ListView, or the
	 * cast fails.
	 */
	private void pick(int item) {
		((ListView) popup()).performItemClick(null, item, item);
	}

	/** Picks a date and time in the dialog the time field opens. */
	private void pickTime(szyx_dzxx screen, int year, int month, int day, int hour, int minute) {
		// The dialog is opened by the field's own click, so getLatestDialog returns this dialog
		// and not an earlier one.
		screen.findViewById(R.id.dzxx_time).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// DatePicker months are zero-based, so a month argument of 8 shows as 09 in the field, as
		// the assertions expect.
		find(dialog.getWindow().getDecorView(), DatePicker.class).updateDate(year, month, day);
		TimePicker time = find(dialog.getWindow().getDecorView(), TimePicker.class);
		time.setHour(hour);
		time.setMinute(minute);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The field text is set from the positive button's callback; idling the main looper lets
		// that run before the caller reads the field.
		ShadowLooper.idleMainLooper();
	}

	private static void type(szyx_dzxx screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void savedArrivalIsEditedAndLoadsAgain() throws Exception {
		signIn("lisi");
		final szyx_dzxx screen = Robolectric.buildActivity(szyx_dzxx.class).setup().get();
		// The train number appearing marks the stored record as loaded; the other fields are read
		// right after, on the assumption that they fill in the same step.
		waitFor(() -> text(screen, R.id.dzxx_qchb).equals("K12"));
		assertEquals("大巴", text(screen, R.id.dzxx_jtlx));
		assertEquals("城东客运站", text(screen, R.id.dzxx_ddzd));

		screen.findViewById(R.id.dzxx_jtlx).performClick();
		// Row 0 of the transport list and row 1 of the station list are the values asserted in the
		// saved record below.
		pick(0);
		screen.findViewById(R.id.dzxx_ddzd).performClick();
		pick(1);
		type(screen, R.id.dzxx_qchb, "G88");
		type(screen, R.id.dzxx_rs, "3");
		pickTime(screen, 2026, 8, 1, 14, 5);
		assertEquals("2026年09月01日 14:05", text(screen, R.id.dzxx_time));
		screen.findViewById(R.id.dzxx_bit).performClick();
		waitToast("保存成功");

		JsonObject saved = server.find("szyx_arrival", "STUDENTID", LISI);
		assertEquals("火车", saved.get("TRAINTYPE").getAsString());
		assertEquals("西安火车站北", saved.get("TRAINADDRESS").getAsString());
		// A single record for the student shows that saving an existing arrival updates it rather
		// than adding a second one.
		assertEquals(1, server.filter("szyx_arrival", "STUDENTID", LISI).size());

		final szyx_dzxx again = Robolectric.buildActivity(szyx_dzxx.class).setup().get();
		waitFor(() -> text(again, R.id.dzxx_qchb).equals("G88"));
		assertEquals("火车", text(again, R.id.dzxx_jtlx));
		assertEquals("西安火车站北", text(again, R.id.dzxx_ddzd));
		assertEquals("2026年09月01日 14:05", text(again, R.id.dzxx_time));
		assertEquals("3", text(again, R.id.dzxx_rs));
		// dzxx_bz was never typed in this test, so this value comes from the stored record and
		// survived the update.
		assertEquals("父母陪同", text(again, R.id.dzxx_bz));
	}

	@Test
	public void newArrivalNeedsTrainNumberAndKeepsTheStationShown() throws Exception {
		JsonObject user = signIn("zhangsan");
		final szyx_dzxx screen = Robolectric.buildActivity(szyx_dzxx.class).setup().get();
		type(screen, R.id.dzxx_rs, "1");
		type(screen, R.id.dzxx_bz, "独自到校");
		pickTime(screen, 2026, 8, 2, 9, 30);
		screen.findViewById(R.id.dzxx_bit).performClick();
		// The missing train number is rejected on the click itself, with no wait, and the null
		// find below shows that nothing reached the server.
		assertEquals("请填入车次", ShadowToast.getTextOfLatestToast());
		assertNull(server.find("szyx_arrival", "STUDENTID", user.get("MID").getAsString()));

		type(screen, R.id.dzxx_qchb, "T7");
		screen.findViewById(R.id.dzxx_bit).performClick();
		waitToast("保存成功");
		JsonObject saved = server.find("szyx_arrival", "STUDENTID", user.get("MID").getAsString());
		// The station was never picked here, so the one shown by default is what gets saved.
		assertEquals(text(screen, R.id.dzxx_ddzd), saved.get("TRAINADDRESS").getAsString());
		assertEquals("2026年09月02日 09:30", saved.get("TRAINTIME").getAsString());
	}
}
