/*
 * Checks cancelling canteen orders through the cancel screen, both by the buyer with a set reason
 * and by the seller with a typed one, and refunding a cancelled card-paid order. Each test signs
 * in, seeds an order through CanteenBase's addOrder, opens the screen with the order's ID and
 * reads the order back from the stub server through order. tap waits out xUtils' click gap before
 * each click.
 */
package com.bravara.canteen;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.bravara.main.dating.dc.DC_OrderCancleActivity;
import com.example.fragmenttabhost_njlg.R;
import com.example.fragmenttabhost_njlg.wxapi.WXPayRefundActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CancelOrderTest extends CanteenBase {

	@Test
	public void cancellingWithAReasonCancelsTheOrder() throws Exception {
		signIn("zhangsan");
		addOrder("B7", ZHANGSAN, 1, "1", "0", "2026-12-14 08:00:00");
		DC_OrderCancleActivity c = Robolectric.buildActivity(DC_OrderCancleActivity.class,
				new Intent().putExtra("ID", "B7")).setup().get();
		// Tapping a set reason submits at once: the screen finishes with RESULT_OK and CODE 101,
		// the order's BookState becomes 5 and the reason text is stored as SlUserMemo.
		tap(c.findViewById(R.id.cancle_reason_3));
		waitFor(c::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
		assertEquals(101, shadowOf(c).getResultIntent().getIntExtra("CODE", 0));
		assertEquals(5, order("ID", "B7").get("BookState").getAsInt());
		assertEquals("送餐时间太长", order("ID", "B7").get("SlUserMemo").getAsString());
	}

	@Test
	public void anAcceptedOrderCanNoLongerBeCancelled() throws Exception {
		signIn("zhangsan");
		addOrder("B7", ZHANGSAN, 2, "1", "0", "2026-12-14 08:00:00");
		DC_OrderCancleActivity c = Robolectric.buildActivity(DC_OrderCancleActivity.class,
				new Intent().putExtra("ID", "B7")).setup().get();
		tap(c.findViewById(R.id.cancle_submit));
		// With BookState 2 the cancel is refused with a toast, and the state stays 2.
		waitToast("订单取消失败!");
		assertEquals(2, order("ID", "B7").get("BookState").getAsInt());
	}

	@Test
	public void theManagerCancelsWithTheTypedReason() throws Exception {
		signIn("zhangsan");
		addOrder("B7", LISI, 1, "1", "0", "2026-12-14 08:00:00");
		// The order belongs to lisi while the extras pass SlUserID and BookState; on this path the
		// reason comes from the typed text box.
		DC_OrderCancleActivity c = Robolectric.buildActivity(DC_OrderCancleActivity.class, new Intent()
				.putExtra("ID", "B7").putExtra("BookState", "1").putExtra("SlUserID", ZHANGSAN)).setup().get();
		((EditText) c.findViewById(R.id.manage_cancle_reason)).setText("今日已售完");
		tap(c.findViewById(R.id.cancle_submit));
		waitFor(c::isFinishing);
		assertEquals(5, order("ID", "B7").get("BookState").getAsInt());
		assertEquals("今日已售完", order("ID", "B7").get("SlUserMemo").getAsString());
	}

	@Test
	public void aCancelledCardPaidOrderIsRefundedToTheCard() throws Exception {
		signIn("zhangsan");
		addOrder("B7", ZHANGSAN, 5, "2", "1", "2026-12-14 08:00:00");
		order("ID", "B7").addProperty("PayType", "一卡通支付");
		order("ID", "B7").addProperty("PayNum", "17.5");
		Intent it = new Intent().putExtra("ORDER_NO", "DCB7").putExtra("MONEY", "13.5").putExtra("TYPE", "一卡通支付")
				.putExtra("ID", "B7").putExtra("AUTO", "YES").putExtra("PHONE", "02988880001").putExtra("TIME", "");
		// AUTO "YES" sends the refund as soon as the screen opens; the card balance then reads
		// 117.5.
		WXPayRefundActivity r = Robolectric.buildActivity(WXPayRefundActivity.class, it).setup().get();
		waitToast("退款提交成功");
		assertEquals("117.5", server.find("canteen_cards", "MID", ZHANGSAN).get("balance").getAsString());
		assertEquals(View.GONE, r.findViewById(R.id.wx_refund_fail).getVisibility());

		// 再打开时查询退款状态：已退款
		WXPayRefundActivity again = Robolectric.buildActivity(WXPayRefundActivity.class,
				new Intent(it).putExtra("AUTO", "NO")).setup().get();
		// Reopening with AUTO "NO" only queries the refund status; step 3 gaining a background is
		// the wait, and the unchanged balance shows no second refund was made.
		waitFor(() -> again.findViewById(R.id.wx_refund_step3).getBackground() != null);
		assertEquals("117.5", server.find("canteen_cards", "MID", ZHANGSAN).get("balance").getAsString());
	}
}
