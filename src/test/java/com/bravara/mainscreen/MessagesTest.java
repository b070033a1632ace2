/*
 * Follows the message flow from the mine tab: the unread count, the paged list with its load-more
 * footer, and reading a message. Reading one hides its unread marker, sets its stored state and
 * lowers the count once the main screen resumes.
 */
package com.bravara.mainscreen;

import android.content.Intent;
import android.view.View;

import com.bravara.main.YDHQ_Main;
import com.bravara.main.wode.msg.WoDe_Msg_XX;
import com.bravara.main.wode.msg.WoDe_Msgs;
import com.example.fragmenttabhost_njlg.R;

import java.util.Map;

import library.view.XListView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

public class MessagesTest extends MainScreenBase {

	@Test
	public void messagesListLoadMoreAndReading() throws Exception {
		signIn("zhangsan");
		ActivityController<YDHQ_Main> c = main(new Intent());
		YDHQ_Main main = c.get();
		tab(main, 2);
		waitFor(() -> "2".equals(text(main, R.id.tv_wode_msg_count)));
		main.findViewById(R.id.ll_wode_xiaoxi).performClick();
		WoDe_Msgs msgs = openNext(WoDe_Msgs.class);
		final XListView lv = (XListView) msgs.findViewById(R.id.wode_msgs_listview);
		// 一页五条，最新的在前；加页后是第六条
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 5 + 2);
		assertEquals("报修已完工", ((Map<?, ?>) lv.getAdapter().getItem(1)).get("Title"));
		View footer = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
		((android.view.ViewGroup) footer).getChildAt(0).performClick();
		waitFor(() -> lv.getAdapter().getCount() == 6 + 2);
		assertEquals("您的报修已受理", ((Map<?, ?>) lv.getAdapter().getItem(6)).get("Title"));

		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals(View.VISIBLE, row.findViewById(R.id.msg_item_iv).getVisibility());
		// Clicking position 1 hides the unread marker on the same row view and starts the detail
		// screen with that message's ID.
		lv.performItemClick(row, 1, 1);
		assertEquals(View.GONE, row.findViewById(R.id.msg_item_iv).getVisibility());
		Intent open = next(WoDe_Msg_XX.class);
		assertEquals("6", open.getStringExtra("ID"));
		final WoDe_Msg_XX xx = open(WoDe_Msg_XX.class, open);
		waitFor(() -> "您的报修已完工，请评价。".equals(text(xx, R.id.wode_msg_xx_msg)));
		// Opening the detail stores the message as read: its state becomes 1.
		assertEquals("1", server.find("messages", "ID", "6").get("state").getAsString());

		c.pause().resume();
		// After the resume the unread count drops from 2 to 1.
		waitFor(() -> "1".equals(text(main, R.id.tv_wode_msg_count)));
	}
}
