/*
 * Checks paying a water order from the campus card. The pay screen loads the card balance and the
 * order amount. A paid order lowers the stored balance, moves the order to state 2 and shows up in
 * the shop's order list. A balance below the amount is refused, and neither the balance nor the
 * order state changes.
 */
package com.bravara.water;

import android.content.Intent;
import android.widget.ListView;

import com.bravara.main.dating.dingshui.My_dingshui_Activity;
import com.bravara.main.dating.dingshui.OrderPayActivity;
import com.bravara.main.pingtai.dsfw.OrderManageActivity;
import com.example.fragmenttabhost_njlg.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** C3: paying an order with the campus card. */
public class CardPaymentTest extends WaterBase {

	private OrderPayActivity pay(String ddid) throws Exception {
		final OrderPayActivity pay = open(OrderPayActivity.class, intent(OrderPayActivity.class)
				.putExtra("ORDER_ID", ddid).putExtra("FROM", "DO_ORDER"));
		// The balance text arrives asynchronously, so pay returns only once it is filled in.
		waitFor(() -> text(pay, R.id.card_balance).length() > 0);
		return pay;
	}

	private int balance(String card) {
		// nMoney holds hundredths: the screen shows 50.0 for a stored 5000.
		return server.find("water_card", "sIDNo", card).get("nMoney").getAsInt();
	}

	@Test
	public void orderIsPaidFromTheCard() throws Exception {
		signIn("lisi");
		final OrderPayActivity pay = pay("3");
		assertEquals("lisi", text(pay, R.id.pay_card_no));
		assertEquals("36.0", text(pay, R.id.orderpay_amount));
		assertEquals("50.0", text(pay, R.id.card_balance));
		tap(pay.findViewById(R.id.orderpay_submit));
		assertFalse(pay.findViewById(R.id.orderpay_submit).isEnabled()); // no second payment while this one is on its way
		waitFor(() -> pay.isFinishing());
		Intent next = next(pay);
		assertEquals(My_dingshui_Activity.class.getName(), next.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Worked through: 5000 minus 3600 for the 36.0 order leaves 1400.
		assertEquals(1400, balance("lisi"));
		assertEquals(2, state("3"));

		signIn("zhangsan");
		OrderManageActivity shop = open(OrderManageActivity.class, intent(OrderManageActivity.class));
		final ListView list = ((PullToRefreshListView) shop.findViewById(R.id.ds_orderlist_refreshlist)).getRefreshableView();
		// The shop, signed in as zhangsan, sees three orders, with the paid one in the first row
		// and its status text.
		waitFor(() -> rows(list) == 3);
		assertEquals("DS202603073", text(row(list, 0), R.id.ds_orderlist_num));
		assertEquals("待受理", text(row(list, 0), R.id.ds_orderlist_status));
	}

	@Test
	public void tooLittleBalanceIsRefused() throws Exception {
		signIn("zhangsan");
		final OrderPayActivity pay = pay("3");
		// zhangsan's card holds 5.0 (500) against the 36.0 order, so submitting only shows the
		// refusal toast.
		assertEquals("5.0", text(pay, R.id.card_balance));
		tap(pay.findViewById(R.id.orderpay_submit));
		assertEquals("余额不足!", ShadowToast.getTextOfLatestToast());
		assertFalse(pay.isFinishing());
		assertEquals(500, balance("zhangsan"));
		assertEquals(1, state("3"));
	}
}
