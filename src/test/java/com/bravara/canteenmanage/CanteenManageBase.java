package com.bravara.canteenmanage;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.bravara.AppTest;

import org.junit.Before;

import static org.robolectric.Shadows.shadowOf;

/** The canteen manager (张三, who manages 第一食堂 C1) signed in; reading list rows and the screens started. */
public abstract class CanteenManageBase extends AppTest {

	@Before
	public void manager() {
		signIn("zhangsan");
	}

	static Adapter data(AbsListView list) {
		Adapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	static int rows(AbsListView list) {
		return data(list) == null ? 0 : data(list).getCount();
	}

	static View row(AbsListView list, int i) {
		return data(list).getView(i, null, list);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The screen the activity started last (null when none). */
	static Intent started(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** xUtils drops an @Event click that comes within 300 ms of the one before: wait that out first. */
	static void settle() throws InterruptedException {
		Thread.sleep(350);
	}
}
