/*
 * Checks the customer's order list and the deliverer's list against orders added to the stub. open
 * builds the list with an optional BookState extra and waits for an exact row count. The tests
 * then switch state tabs, page, open details and delete. Rows are newest first by dcTime, which
 * the date and row assertions depend on.
 */
package com.bravara.canteen;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bravara.main.dating.dc.LD_YuDing_Infor;
import com.bravara.main.dating.dc.LD_YuDing_list;
import com.bravara.main.dating.dc.LD_YuDing_list_peisong;
import com.example.fragmenttabhost_njlg.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MyOrdersTest extends CanteenBase {

	/** Twelve orders of zhangsan, one a minute, in states 1 to 4 (the first unpaid online). */
	private void twelveOrders() {
		// 1 + i % 4 gives states 2, 3, 4, 1 repeating: state 3 for i = 2, 6, 10 and state 1 for i
		// = 4, 8, 12. Only i = 4 is online (UserType 2), and all are stored with return_code 0.
		for (int i = 1; i <= 12; i++)
			addOrder("M" + (100 + i), ZHANGSAN, 1 + i % 4, i == 4 ? "2" : "1", "0", String.format("2026-12-13 10:%02d:00", i));
	}

	private ListView open(String bookState, final int expect) throws Exception {
		Intent it = new Intent();
		// With no extra the list opens unfiltered; a value opens it on that state's tab.
		if (bookState != null) it.putExtra("BookState", bookState);
		LD_YuDing_list a = Robolectric.buildActivity(LD_YuDing_list.class, it).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.wode_dingcan_list_listview);
		waitFor(() -> rows(list) == expect);
		return list;
	}

	@Test
	public void theListOpensOnTheCallersStateAndTheTabsFilterIt() throws Exception {
		signIn("zhangsan");
		twelveOrders();
		// Three orders are in state 3; the newest is the 10:10 one.
		ListView list = open("3", 3);
		assertEquals("配送中", text(row(list, 0), R.id.my_order_state));
		assertEquals("2026-12-13 10:10:00", text(row(list, 0), R.id.my_order_date));

		LD_YuDing_list a = (LD_YuDing_list) list.getContext();
		// State 1 is split by payment. Tab 0 shows only the unpaid online order, i = 4, and tab 1
		// shows the two cash orders, i = 8 and 12.
		a.findViewById(R.id.tv_sl_state0).performClick();
		waitFor(() -> rows(list) == 1);
		assertEquals("待支付", text(row(list, 0), R.id.my_order_state));
		a.findViewById(R.id.tv_sl_state1).performClick();
		waitFor(() -> rows(list) == 2);
		assertEquals("待受理", text(row(list, 0), R.id.my_order_state));
	}

	@Test
	public void moreLoadsTheOlderOrdersAndARowOpensItsDetail() throws Exception {
		signIn("zhangsan");
		twelveOrders();
		// The first page holds 10 of the 12 orders, and the adapter's last view is the footer.
		final ListView list = open(null, 10);
		// 列表脚的“查看更多”
		TextView more = (TextView) ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
		assertEquals("查看更多", more.getText().toString());
		more.performClick();
		waitFor(() -> rows(list) == 12);
		// After loading more, the oldest order, 10:01, is last at index 11. Row 0 is still the
		// newest, M112.
		assertEquals("2026-12-13 10:01:00", text(row(list, 11), R.id.my_order_date));

		row(list, 0).findViewById(R.id.wodedingcanlist).performClick();
		Intent it = shadowOf((LD_YuDing_list) list.getContext()).getNextStartedActivity();
		assertEquals(LD_YuDing_Infor.class.getName(), it.getComponent().getClassName());
		assertEquals("M112", it.getStringExtra("InfoID"));
	}

	@Test
	public void aFinishedOrderCanBeDeletedFromTheList() throws Exception {
		signIn("zhangsan");
		addOrder("M1", ZHANGSAN, 4, "1", "0", "2026-12-13 10:01:00");
		addOrder("M2", ZHANGSAN, 2, "1", "0", "2026-12-13 10:02:00");
		final ListView list = open(null, 2);
		// Newest first puts M1, the finished state-4 order, in row 1. confirm() answers the dialog
		// the long click opens. The order stays in the stub, marked UserDel 1.
		row(list, 1).findViewById(R.id.wodedingcanlist).performLongClick();
		confirm();
		waitFor(() -> rows(list) == 1);
		assertEquals("1", order("ID", "M1").get("UserDel").getAsString());
	}

	@Test
	public void theDelivererSeesTheOrdersGivenToHimAndOpensThem() throws Exception {
		signIn("zhangsan");
		LD_YuDing_list_peisong p = Robolectric.buildActivity(LD_YuDing_list_peisong.class).setup().get();
		final ListView list = (ListView) p.findViewById(R.id.wode_dingcan_list_listview);
		// No orders are added here: the one row is the seed order B1, given to this user to
		// deliver.
		waitFor(() -> rows(list) == 1);
		assertEquals("第一食堂", text(row(list, 0), R.id.order_restaurant_name));
		row(list, 0).findViewById(R.id.wodedingcanlist).performClick();
		Intent it = shadowOf(p).getNextStartedActivity();
		assertEquals("B1", it.getStringExtra("InfoID"));
		// 配送单没有带餐盒费，详情从订单里取
		final LD_YuDing_Infor d = Robolectric.buildActivity(LD_YuDing_Infor.class, it).setup().get();
		waitFor(() -> ((TextView) d.findViewById(R.id.zongjiazhi)).getText().toString().startsWith("17.5"));
	}
}
