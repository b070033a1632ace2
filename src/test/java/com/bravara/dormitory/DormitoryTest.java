/*
 * Helpers shared by the dormitory screen tests, built on the row, text and tap helpers of AppTest.
 */
package com.bravara.dormitory;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.bravara.AppTest;

import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

/** Reading the rows of the dormitory screens' lists, and picking from their option dialogs. */
public abstract class DormitoryTest extends AppTest {

	/**
	 * Reads the view id in adapter row i; index 0 is the first adapter row, which on these screens
	 * can be a header.
	 */
	static String text(ListView list, int i, int id) {
		return text(row(list, i), id);
	}

	/** Taps the filter and then the option at this index of the dialog it opens. */
	static void pick(View filter, int which) throws Exception {
		// The dialog shown before the tap is remembered so the wait can tell when a new one has
		// opened.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		tap(filter);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
	}
}
