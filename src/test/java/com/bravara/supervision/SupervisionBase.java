/*
 * Shared helpers for tests that drive the reply screen of a post under Robolectric. They open a
 * post by InfoID and wait for its title, or open one whose replies load twice. They also click
 * XListView rows past the header and click items in a popup reached through reflection.
 */
package com.bravara.supervision;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bravara.AppTest;
import com.bravara.main.dating.fwjd.FWJD_Reply;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Helpers of the supervision tests: open posts, click XListView rows and the action popups. */
abstract class SupervisionBase extends AppTest {

	static FWJD_Reply post(String infoId) throws Exception {
		// InfoID is the only extra the reply screen gets here; the Intent overload does the
		// opening and the waiting.
		return post(intent(FWJD_Reply.class).putExtra("InfoID", infoId));
	}

	/** The post the intent opens, once its title is shown. */
	static FWJD_Reply post(Intent i) throws Exception {
		final FWJD_Reply a = open(FWJD_Reply.class, i);
		waitFor(() -> text(a, com.example.fragmenttabhost_njlg.R.id.tv_fwjd_reply_title).length() > 0);
		return a;
	}

	/**
	 * Opens a post that has replies and waits until both reply fetches (onCreate's and onResume's) have
	 * set their lists, so that later clicks act on the list that stays.
	 */
	static FWJD_Reply postWithReplies(String infoId) throws Exception {
		// Only create runs here, so the first reply fetch can be awaited on its own before start
		// and resume fire the second.
		ActivityController<FWJD_Reply> c = Robolectric.buildActivity(FWJD_Reply.class, intent(FWJD_Reply.class).putExtra("InfoID", infoId)).create();
		final FWJD_Reply a = c.get();
		final ListView lv = (ListView) a.findViewById(com.example.fragmenttabhost_njlg.R.id.lv_fwjd_reply_gt);
		waitFor(() -> data(lv) != null && text(a, com.example.fragmenttabhost_njlg.R.id.tv_fwjd_reply_title).length() > 0);
		// The first adapter is kept so the later wait can tell the second fetch's list from it by
		// identity.
		final Object first = data(lv);
		c.start().resume().visible();
		// The wait also needs every row laid out and no layout pending, so that clicks land on
		// views of the list that stays.
		waitFor(() -> data(lv) != first && lv.getChildCount() == data(lv).getCount() && !lv.isLayoutRequested());
		return a;
	}

	/** Clicks a row of an XListView (position 0 is its header). */
	static void clickRow(AdapterView<?> l, int row) {
		// The header shifts rows by one, so row 0 is clicked as position 1 with id 1.
		l.performItemClick(null, row + 1, row + 1);
	}

	/** Clicks item i of the TitlePopup held in field titlePopup of the owner. */
	static void popup(Object owner, int i) {
		// The popup is read through reflection, so a renamed field fails here at run time; item i
		// is the i-th child of its content view.
		PopupWindow p = ReflectionHelpers.getField(owner, "titlePopup");
		((ViewGroup) p.getContentView()).getChildAt(i).performClick();
	}
}
