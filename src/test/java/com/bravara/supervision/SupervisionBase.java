package com.bravara.supervision;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravara.AppTest;
import com.bravara.main.dating.fwjd.FWJD_Reply;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the supervision tests: open screens, read lists, click the action popups. */
abstract class SupervisionBase extends AppTest {

	static final String LISI = "c9f0f895-fb98-4b91-9a7d-0d1a2c3b4e5f";
	static final String ZHANGSAN = "8f14e45f-ceea-467a-9a36-dedd4bea2543";

	static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	static Intent intent(Class<?> c) {
		return new Intent(org.robolectric.RuntimeEnvironment.getApplication(), c);
	}

	static FWJD_Reply post(String infoId) throws Exception {
		final FWJD_Reply a = open(FWJD_Reply.class, intent(FWJD_Reply.class).putExtra("InfoID", infoId));
		waitFor(() -> text(a, com.example.fragmenttabhost_njlg.R.id.tv_fwjd_reply_title).length() > 0);
		return a;
	}

	/**
	 * Opens a post that has replies and waits until both reply fetches (onCreate's and onResume's) have
	 * set their lists, so that later clicks act on the list that stays.
	 */
	static FWJD_Reply postWithReplies(String infoId) throws Exception {
		ActivityController<FWJD_Reply> c = Robolectric.buildActivity(FWJD_Reply.class, intent(FWJD_Reply.class).putExtra("InfoID", infoId)).create();
		final FWJD_Reply a = c.get();
		final ListView lv = (ListView) a.findViewById(com.example.fragmenttabhost_njlg.R.id.lv_fwjd_reply_gt);
		waitFor(() -> rows(lv) != null && text(a, com.example.fragmenttabhost_njlg.R.id.tv_fwjd_reply_title).length() > 0);
		final Object first = rows(lv);
		c.start().resume().visible();
		waitFor(() -> rows(lv) != first && lv.getChildCount() == rows(lv).getCount() && !lv.isLayoutRequested());
		return a;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The list's own adapter (without XListView's header and footer), or null before it is set. */
	static ListAdapter rows(AdapterView<?> l) {
		ListAdapter a = (ListAdapter) l.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	static int count(AdapterView<?> l) {
		return rows(l) == null ? -1 : rows(l).getCount();
	}

	/** Clicks a row of an XListView (position 0 is its header). */
	static void clickRow(AdapterView<?> l, int row) {
		l.performItemClick(null, row + 1, row + 1);
	}

	/** Clicks item i of the TitlePopup held in field titlePopup of the owner. */
	static void popup(Object owner, int i) {
		PopupWindow p = ReflectionHelpers.getField(owner, "titlePopup");
		((ViewGroup) p.getContentView()).getChildAt(i).performClick();
	}

	static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}
}
