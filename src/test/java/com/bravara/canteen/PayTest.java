/*
 * Exercises the payment screen for a canteen order and for a bill without an order number. pay
 * adds the unpaid online order B5 for the given user and opens the screen with NO set to TB5, the
 * out_trade_no addOrder derives, so the stub can find the order. Tests tap a payment method, wait
 * for the screen to finish, then check the card balance, the order's payment fields and the result
 * screen it starts.
 */
package com.bravara.canteen;

import android.content.Intent;
import android.widget.TextView;

import com.bravara.main.dating.dc.DC_PayResultActivity;
import com.bravara.main.dating.dc.LD_OrderPayActivity;
import com.bravara.main.dating.dc.LD_YuDing_Infor;
import com.bravara.main.dating.dc.LD_YuDing_list;
import com.example.fragmenttabhost_njlg.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayTest extends CanteenBase {

	/** The payment screen as the order screen opens it for an unpaid online order. */
	private LD_OrderPayActivity pay(String user, String price) {
		addOrder("B5", user, 1, "2", "0", "2026-12-14 08:00:00");
		return Robolectric.buildActivity(LD_OrderPayActivity.class, new Intent().putExtra("DESC", "第一食堂")
				.putExtra("PRICE", Double.valueOf(price)).putExtra("NO", "TB5").putExtra("CTID", "C1")).setup().get();
	}

	@Test
	public void theCampusCardPaysTheOrderAndTheResultLeadsToIt() throws Exception {
		signIn("zhangsan");
		LD_OrderPayActivity p = pay(ZHANGSAN, "17.5");
		// PRICE is shown with two decimals: 17.5 appears as ￥17.50.
		assertEquals("￥17.50", ((TextView) p.findViewById(R.id.orderpay_price)).getText().toString());
		tap(p.findViewById(R.id.orderpay_card));
		waitFor(p::isFinishing);
		// 82.5 is the balance left once 17.5 is taken from the card. The order is then marked paid
		// with return_code 1.
		assertEquals("82.5", server.find("canteen_cards", "MID", ZHANGSAN).get("balance").getAsString());
		assertEquals("1", order("ID", "B5").get("return_code").getAsString());
		assertEquals("一卡通支付", order("ID", "B5").get("PayType").getAsString());

		Intent shown = shadowOf(p).getNextStartedActivity();
		// RESULT true makes the result screen show something other than 支付失败.
		assertTrue(shown.getBooleanExtra("RESULT", false));
		final DC_PayResultActivity r = Robolectric.buildActivity(DC_PayResultActivity.class, shown).setup().get();
		assertFalse("支付失败".equals(((TextView) r.findViewById(R.id.payresult_show)).getText().toString()));
		// 订单详情：状态查询回来之前按钮打不开（result 还没有）
		Intent detail = tapUntilStarted(r, R.id.pay_orderinfo);
		assertEquals(LD_YuDing_Infor.class.getName(), detail.getComponent().getClassName());
		assertEquals("B5", detail.getStringExtra("InfoID"));
		// The order-list link opens on state 1, the state the paid order is still in.
		tap(r.findViewById(R.id.pay_orderlist));
		Intent list = shadowOf(r).getNextStartedActivity();
		assertEquals(LD_YuDing_list.class.getName(), list.getComponent().getClassName());
		assertEquals("1", list.getStringExtra("BookState"));
	}

	@Test
	public void tooLittleOnTheCardIsRefusedByTheServer() throws Exception {
		signIn("lisi");
		LD_OrderPayActivity p = pay(LISI, "17.5");
		tap(p.findViewById(R.id.orderpay_card));
		// The refusal comes from the stub, so the toast is awaited and the screen stays open. A
		// balance of 5 is below 17.5, and neither the balance nor return_code changes.
		waitToast("一卡通余额不足");
		assertFalse(p.isFinishing());
		assertEquals("5", server.find("canteen_cards", "MID", LISI).get("balance").getAsString());
		assertEquals("0", order("ID", "B5").get("return_code").getAsString());
	}

	@Test
	public void weChatPayStaysUnpaid() throws Exception {
		signIn("zhangsan");
		LD_OrderPayActivity p = pay(ZHANGSAN, "17.5");
		tap(p.findViewById(R.id.orderpay_wx));
		waitFor(p::isFinishing);
		Intent shown = shadowOf(p).getNextStartedActivity();
		// The WeChat path ends with RESULT false and the order unpaid, yet a prepay_id of wx plus
		// the trade number is stored.
		assertFalse(shown.getBooleanExtra("RESULT", true));
		DC_PayResultActivity r = Robolectric.buildActivity(DC_PayResultActivity.class, shown).setup().get();
		assertEquals("支付失败", ((TextView) r.findViewById(R.id.payresult_show)).getText().toString());
		assertEquals("0", order("ID", "B5").get("return_code").getAsString());
		assertEquals("wxTB5", order("ID", "B5").get("prepay_id").getAsString());
	}

	@Test
	public void withoutAnOrderNumberOneIsFetchedFirst() throws Exception {
		signIn("zhangsan");
		final LD_OrderPayActivity p = Robolectric.buildActivity(LD_OrderPayActivity.class, new Intent()
				.putExtra("DESC", "电费充值").putExtra("PRICE", 50.0).putExtra("order_no", "").putExtra("CTID", "R101")
				.putExtra("dainfei", "dianfei")).setup().get();
		// With an empty order_no the screen first fetches a number. Taps before it arrives do not
		// finish the screen, so the wait taps again on every check.
		waitFor(() -> { tap(p.findViewById(R.id.orderpay_wx)); return p.isFinishing(); });
		Intent shown = shadowOf(p).getNextStartedActivity();
		// The started intent carries ORDER_TYPE 3, the dianfei extra passed through and a fetched
		// ORDER_ID longer than 10 characters.
		assertEquals(3, shown.getIntExtra("ORDER_TYPE", 0));
		assertEquals("dianfei", shown.getStringExtra("dianfei"));
		assertTrue(shown.getStringExtra("ORDER_ID").length() > 10);
	}
}
