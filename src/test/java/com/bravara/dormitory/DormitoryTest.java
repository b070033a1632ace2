package com.bravara.dormitory;

import android.app.AlertDialog;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravara.AppTest;

import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

/** Reading the rows of the dormitory screens' lists, and picking from their option dialogs. */
public abstract class DormitoryTest extends AppTest {

	/** The list's own adapter (an XListView wraps it with its header and footer). */
	static ListAdapter data(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	static int rows(ListView list) {
		return data(list) == null ? 0 : data(list).getCount();
	}

	static View row(ListView list, int i) {
		return data(list).getView(i, null, list);
	}

	static String text(ListView list, int i, int id) {
		return ((TextView) row(list, i).findViewById(id)).getText().toString();
	}

	static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/** xUtils drops an @Event click that comes within 300 ms of the one before: wait that out first. */
	static void settle() throws InterruptedException {
		Thread.sleep(350);
	}

	/** Taps the filter and then the option at this index of the dialog it opens. */
	static void pick(View filter, int which) throws Exception {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		settle();
		filter.performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
	}
}
