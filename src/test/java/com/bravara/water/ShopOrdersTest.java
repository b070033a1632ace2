/*
 * Drives the shop's order screens through the app's UI and checks both the views and the stored
 * order records. Each test signs in, opens the order list or the detail screen for order 1, taps
 * buttons and confirms dialogs. It then reads the order back through order() and state() to check
 * its ddzt state and the fields that were written. detail() comes before any tap because the tests
 * treat a detail screen as loaded only once its status text is non-empty.
 */
package com.bravara.water;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bravara.main.pingtai.dsfw.OrderDetailActivity;
import com.bravara.main.pingtai.dsfw.OrderManageActivity;
import com.example.fragmenttabhost_njlg.R;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** P1, P2: the shop's order list, and accepting, dispatching and refusing an order. */
public class ShopOrdersTest extends WaterBase {

	private OrderDetailActivity detail(String ddid) throws Exception {
		final OrderDetailActivity d = open(OrderDetailActivity.class, intent(OrderDetailActivity.class).putExtra("ORDER_ID", ddid));
		// Returns only after the status view has text, which the tests take as the order having
		// been shown.
		waitFor(() -> text(d, R.id.ds_dtail_order_status).length() > 0);
		return d;
	}

	@Test
	public void orderIsAcceptedAndDispatched() throws Exception {
		signIn("zhangsan");
		final OrderManageActivity manage = open(OrderManageActivity.class, intent(OrderManageActivity.class));
		final ListView list = ((PullToRefreshListView) manage.findViewById(R.id.ds_orderlist_refreshlist)).getRefreshableView();
		waitFor(() -> rows(list) == 2); // order 3 waits for its payment
		assertEquals("DS202603051", text(row(list, 1), R.id.ds_orderlist_num));
		// tap() uses raw positions with header rows counted, so its index need not match the index
		// that row() takes.
		tap(list, 2);
		assertEquals("1", next(manage).getStringExtra("ORDER_ID"));

		final OrderDetailActivity d = detail("1");
		assertEquals("待受理", text(d, R.id.ds_dtail_order_status));
		assertEquals("李四", text(d, R.id.ds_order_username));
		assertEquals("东区东1栋301", text(d, R.id.ds_order_useraddress));
		// Accepting needs the confirm dialog, after which the screen closes itself and the stored
		// state becomes 3.
		tap(d.findViewById(R.id.ds_dtail_order_accept));
		confirm();
		waitFor(() -> d.isFinishing());
		assertEquals(3, state("1"));

		final OrderDetailActivity accepted = detail("1");
		// Once the order is accepted, the same button reads 派送 and opens a list of deliverers
		// instead of accepting again.
		assertEquals("派送", text(accepted, R.id.ds_dtail_order_accept));
		tap(accepted.findViewById(R.id.ds_dtail_order_accept));
		PopupWindow ppw = ReflectionHelpers.getField(accepted, "ppw");
		final ListView people = (ListView) ppw.getContentView().findViewById(R.id.show_pop_list);
		// One deliverer is offered for this order, and picking it dispatches the order and closes
		// the screen.
		waitFor(() -> rows(people) == 1);
		tap(people, 0);
		waitFor(() -> accepted.isFinishing());
		JsonObject o = order("1");
		// Dispatching sets state 4, records the chosen deliverer's id in psryid and fills pssj.
		assertEquals(4, o.get("ddzt").getAsInt());
		assertEquals("1", o.get("psryid").getAsString());
		assertFalse(o.get("pssj").getAsString().isEmpty());
	}

	@Test
	public void orderIsRefusedWithAReason() throws Exception {
		signIn("zhangsan");
		final OrderDetailActivity d = detail("1");
		// With an empty reason the refuse button shows only a toast; the second tap below, made
		// with a reason, goes through.
		tap(d.findViewById(R.id.ds_dtail_order_cancle));
		assertEquals("请输入驳回原因!", ShadowToast.getTextOfLatestToast());
		((EditText) d.findViewById(R.id.order_cancle_reason)).setText("地址不在配送范围");
		tap(d.findViewById(R.id.ds_dtail_order_cancle));
		confirm();
		waitFor(() -> d.isFinishing());
		JsonObject o = order("1");
		// Refusing sets state 8 and stores the reason in bhyy and the signed-in user's id in bhr.
		assertEquals(8, o.get("ddzt").getAsInt());
		assertEquals("地址不在配送范围", o.get("bhyy").getAsString());
		assertEquals("zhangsan", o.get("bhr").getAsString());
	}

	@Test
	public void anOrderAlreadyHandledIsNotHandledAgain() throws Exception {
		signIn("zhangsan");
		// Both screens show order 1 in its waiting state before either acts, so the second screen
		// still offers refusal after the first has accepted.
		final OrderDetailActivity first = detail("1");
		final OrderDetailActivity second = detail("1");
		tap(first.findViewById(R.id.ds_dtail_order_accept));
		confirm();
		waitFor(() -> first.isFinishing());
		((EditText) second.findViewById(R.id.order_cancle_reason)).setText("重复");
		tap(second.findViewById(R.id.ds_dtail_order_cancle));
		confirm();
		// The late refusal is rejected with a toast, the screen stays open, and the order keeps
		// the accepted state 3 rather than becoming 8.
		waitToast("订单状态已变化，请刷新");
		assertFalse(second.isFinishing());
		assertEquals(3, state("1"));
	}
}
