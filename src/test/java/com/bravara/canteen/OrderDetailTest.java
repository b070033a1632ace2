/*
 * Opens the order detail screen on an order added with addOrder and works its single action
 * button, qvxiaodingdan, whose label and effect follow the order's state and payment. open passes
 * the extras the list passes and waits for the state text, because the order loads after setup.
 * Results from child screens are handed back by hand, since each activity here is built on its
 * own.
 */
package com.bravara.canteen;

import android.content.Intent;

import com.bravara.main.dating.dc.DC_OrderCancleActivity;
import com.bravara.main.dating.dc.LD_OrderPayActivity;
import com.bravara.main.dating.dc.LD_YuDing_Infor;
import com.example.fragmenttabhost_njlg.R;
import com.example.fragmenttabhost_njlg.wxapi.WXPayRefundActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderDetailTest extends CanteenBase {

	/** The detail screen as the order list opens it. */
	private LD_YuDing_Infor open(String id, final String state) throws Exception {
		final LD_YuDing_Infor d = Robolectric.buildActivity(LD_YuDing_Infor.class, new Intent()
				.putExtra("InfoID", id).putExtra("flag", "").putExtra("chzf", "1")).setup().get();
		waitFor(() -> state.equals(text(d, R.id.xianshi)));
		return d;
	}

	@Test
	public void confirmingReceiptFinishesTheOrder() throws Exception {
		signIn("zhangsan");
		addOrder("B6", ZHANGSAN, 3, "1", "0", "2026-12-14 08:00:00");
		LD_YuDing_Infor d = open("B6", "订单正在配送");
		// In state 3 the button confirms receipt. The number shown is the DC-prefixed OrderBm, and
		// the total comes from the B1 copy.
		assertEquals("确认收餐", text(d, R.id.qvxiaodingdan));
		assertEquals("DCB6", text(d, R.id.dingcanhao));
		assertTrue(text(d, R.id.zongjiazhi).startsWith("17.5"));
		d.findViewById(R.id.qvxiaodingdan).performClick();
		waitFor(d::isFinishing);
		// Confirming moves the order to state 4. A second screen opened on it offers a review
		// instead, started with the order's id.
		assertEquals(4, order("ID", "B6").get("BookState").getAsInt());
		// 再打开：待评价，去评价
		LD_YuDing_Infor again = open("B6", "订单已完成,待评价");
		again.findViewById(R.id.qvxiaodingdan).performClick();
		assertEquals("B6", shadowOf(again).getNextStartedActivity().getStringExtra("NO"));
	}

	@Test
	public void cancellingAPaidOrderRefundsIt() throws Exception {
		signIn("zhangsan");
		// UserType 2 with return_code 1 marks a paid online order. PayType and PayNum give the
		// refund a method and an amount.
		addOrder("B6", ZHANGSAN, 1, "2", "1", "2026-12-14 08:00:00");
		order("ID", "B6").addProperty("PayType", "一卡通支付");
		order("ID", "B6").addProperty("PayNum", "17.5");
		LD_YuDing_Infor d = open("B6", "订单待受理");
		d.findViewById(R.id.qvxiaodingdan).performClick();
		// The cancel screen is started for a result and built separately. After a reason is
		// tapped, its result code and intent are passed to the detail screen with receiveResult.
		Intent cancel = shadowOf(d).getNextStartedActivityForResult().intent;
		DC_OrderCancleActivity c = Robolectric.buildActivity(DC_OrderCancleActivity.class, cancel).setup().get();
		tap(c.findViewById(R.id.cancle_reason_1));
		waitFor(c::isFinishing);
		shadowOf(d).receiveResult(cancel, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		waitToast("订单取消成功");
		Intent refund = shadowOf(d).getNextStartedActivity();
		assertEquals(WXPayRefundActivity.class.getName(), refund.getComponent().getClassName());
		Robolectric.buildActivity(WXPayRefundActivity.class, refund).setup();
		waitFor(() -> "SUCCESS".equals(order("ID", "B6").get("RefundState").getAsString()));
		// The card balance is expected to have risen by the refunded 17.5, and the order ends in
		// state 5.
		assertEquals("117.5", server.find("canteen_cards", "MID", ZHANGSAN).get("balance").getAsString());
		assertEquals(5, order("ID", "B6").get("BookState").getAsInt());
	}

	@Test
	public void anUnpaidOnlineOrderOffersPayment() throws Exception {
		signIn("zhangsan");
		addOrder("B6", ZHANGSAN, 1, "2", "0", "2026-12-14 08:00:00");
		LD_YuDing_Infor d = open("B6", "订单待支付");
		assertEquals("立即支付", text(d, R.id.qvxiaodingdan));
		d.findViewById(R.id.qvxiaodingdan).performClick();
		Intent pay = shadowOf(d).getNextStartedActivity();
		assertEquals(LD_OrderPayActivity.class.getName(), pay.getComponent().getClassName());
		// The payment intent reuses the order's out_trade_no, which is T followed by its id.
		assertEquals("TB6", pay.getStringExtra("NO"));
		assertEquals(16.5, pay.getDoubleExtra("PRICE", 0), 0.001);
	}
}
