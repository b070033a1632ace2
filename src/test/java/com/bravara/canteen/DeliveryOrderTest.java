/*
 * Drives the delivery order screen end to end. The tests first write cart rows with inCart, then
 * confirm opens the screen with the extras the menu passes and waits for the default address.
 * pickTime chooses an entry in the delivery-time dialog, and the submit button sends the order to
 * the stub. Each test then checks the toast, the next activity started and the saved
 * canteen_orders row. Clicking hdfk makes a cash order; without it the order goes on to online
 * payment.
 */
package com.bravara.canteen;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.bravara.main.dating.dc.DC_QueRenDingDan;
import com.bravara.main.dating.dc.LD_OrderPayActivity;
import com.bravara.main.dating.dc.LD_YuDing_list;
import com.example.fragmenttabhost_njlg.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class DeliveryOrderTest extends CanteenBase {

	/** The order screen as the menu opens it (the menu's fee: 3 below 30 yuan). */
	static DC_QueRenDingDan confirm(String fee) throws Exception {
		// The three start/end pairs together cover the whole day with no gap: 00:00–09:59,
		// 10:00–15:59 and 16:00–23:59. The fee is passed as text.
		Intent it = new Intent().putExtra("jmtzbj", "LD_DianCai").putExtra("_ctid", "C1").putExtra("DESC", "第一食堂")
				.putExtra("peisongfei", fee).putExtra("zaokaishi", "00:00").putExtra("zaojieshu", "09:59")
				.putExtra("zhongkaishi", "10:00").putExtra("zhongjieshu", "15:59").putExtra("wankaishi", "16:00")
				.putExtra("wanjieshu", "23:59").putExtra("CT_Chf", "1");
		final DC_QueRenDingDan q = Robolectric.buildActivity(DC_QueRenDingDan.class, it).setup().get();
		// The address arrives after setup, so the wait returns the screen only once the address
		// shows, before any price is read or button clicked.
		waitFor(() -> "东区1号楼101".equals(text(q, R.id.dc_querendingdan_songcandizhi)));
		return q;
	}

	/**
	 * Opens the delivery-time dialog and clicks the entry at index item. The tests expect item 2
	 * to give 12:00 and item 0 to be stored as 立即送餐 in UserTime.
	 */
	static void pickTime(DC_QueRenDingDan q, int item) throws Exception {
		q.findViewById(R.id.dc_querendingdan_sdsj).performClick();
		// The dialog appears only after the click has been handled, so the newest dialog is
		// awaited before its list is clicked.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(d).clickOnItem(item);
	}

	@Test
	public void aDeliveryOrderPaidInCashIsSavedAndListed() throws Exception {
		signIn("zhangsan");
		inCart("D2", "宫保鸡丁", 1, "12.5", "小炒", "1");
		inCart("D1", "米饭", 2, "1", "主食", "0");
		DC_QueRenDingDan q = confirm("3");
		// 菜 14.5 + 配送费 3 + 餐盒费 1
		assertEquals("￥18.50", text(q, R.id.dc_querendingdan_zongprice));
		pickTime(q, 2);
		assertEquals("12:00", text(q, R.id.dc_querendingdan_sdsj_tv));
		// After the hdfk click the saved row has UserType 1 and BookState 1, and the screen opens
		// the order list on state 1 instead of a payment screen.
		q.findViewById(R.id.dc_querendingdan_hdfk).performClick();
		((TextView) q.findViewById(R.id.dc_querendingdan_beizhu)).setText("不要香菜");
		q.findViewById(R.id.dc_querendingdan_lijixiadan_bt).performClick();
		// Submission is asynchronous and the screen finishes only once the stub has taken the
		// order, so the toast and the next intent are read after that.
		waitFor(q::isFinishing);
		assertEquals("下单成功", ShadowToast.getTextOfLatestToast());
		Intent list = shadowOf(q).getNextStartedActivity();
		assertEquals(LD_YuDing_list.class.getName(), list.getComponent().getClassName());
		assertEquals("1", list.getStringExtra("BookState"));

		JsonObject o = server.filter("canteen_orders", "UserID", ZHANGSAN).get(0).getAsJsonObject();
		// Amount holds only the dishes, 12.5 + 2 × 1 = 14.5. psf and chzf are stored separately,
		// while the screen total adds them: 14.5 + 3 + 1 = 18.5.
		assertEquals("14.5", o.get("Amount").getAsString());
		assertEquals("3", o.get("psf").getAsString());
		assertEquals("1", o.get("chzf").getAsString());
		assertEquals("1", o.get("UserType").getAsString());
		assertEquals("东区1号楼101", o.get("UserAddress").getAsString());
		assertEquals("不要香菜", o.get("UserMemo").getAsString());
		assertEquals(1, o.get("BookState").getAsInt());
		// UserTime keeps a date part before the chosen time, so only its ending is compared.
		assertEquals(true, o.get("UserTime").getAsString().endsWith(" 12:00"));
	}

	@Test
	public void anOnlineOrderGoesOnToPayment() throws Exception {
		signIn("zhangsan");
		inCart("D2", "宫保鸡丁", 2, "12.5", "小炒", "1");
		inCart("D3", "鱼香肉丝", 1, "11", "小炒", "1");
		DC_QueRenDingDan q = confirm("0.0");
		pickTime(q, 0);
		q.findViewById(R.id.dc_querendingdan_lijixiadan_bt).performClick();
		waitFor(q::isFinishing);
		Intent pay = shadowOf(q).getNextStartedActivity();
		assertEquals(LD_OrderPayActivity.class.getName(), pay.getComponent().getClassName());
		// Both dishes have ISHAVE 1, so the expected box fee counts all three portions, 2 + 1 = 3.
		// The dishes come to 2 × 12.5 + 11 = 36, and with a fee of 0.0 the total is 36 + 3 = 39.
		assertEquals(39.0, pay.getDoubleExtra("PRICE", 0), 0.001);
		// The payment intent's NO extra is the order's out_trade_no, which is how the saved row is
		// found.
		JsonObject o = server.find("canteen_orders", "out_trade_no", pay.getStringExtra("NO"));
		assertEquals("立即送餐", o.get("UserTime").getAsString());
		assertEquals("2", o.get("UserType").getAsString());
		// return_code 0 shows that the online order is stored unpaid before the payment screen
		// opens.
		assertEquals("0", o.get("return_code").getAsString());
		assertEquals("36.0", o.get("Amount").getAsString());
		assertEquals("3", o.get("chzf").getAsString());
	}

	@Test
	public void pickingUpAtTheCanteenChargesNoDeliveryFee() throws Exception {
		signIn("zhangsan");
		inCart("D2", "宫保鸡丁", 1, "12.5", "小炒", "1");
		inCart("D1", "米饭", 2, "1", "主食", "0");
		DC_QueRenDingDan q = confirm("3");
		idleFor(300);
		q.findViewById(R.id.dc_querendingdan_songcandizhi_rl).performClick();
		// The address picker is started for a result. receiveResult hands back result code 102
		// with 餐厅自取, which makes the order a pick-up and drops the fee from both the saved psf and
		// the shown total.
		Intent address = shadowOf(q).getNextStartedActivityForResult().intent;
		shadowOf(q).receiveResult(address, 102, new Intent().putExtra("Address", "餐厅自取")
				.putExtra("UserTel", "13800000001").putExtra("num", "-1").putExtra("num1", "1"));
		pickTime(q, 0);
		q.findViewById(R.id.dc_querendingdan_lijixiadan_bt).performClick();
		waitFor(q::isFinishing);
		// 菜 14.5 + 餐盒费 1，无配送费：付的就是显示的
		Intent pay = shadowOf(q).getNextStartedActivity();
		assertEquals(15.5, pay.getDoubleExtra("PRICE", 0), 0.001);
		assertEquals("￥15.50", text(q, R.id.dc_querendingdan_zongprice));
		JsonObject o = server.find("canteen_orders", "out_trade_no", pay.getStringExtra("NO"));
		assertEquals("0", o.get("psf").getAsString());
		assertEquals("1", o.get("chzf").getAsString());
	}

	@Test
	public void withoutADeliveryTimeNothingIsOrdered() throws Exception {
		signIn("zhangsan");
		inCart("D2", "宫保鸡丁", 1, "12.5", "小炒", "1");
		DC_QueRenDingDan q = confirm("3");
		// With no time picked, the screen refuses at once. The toast is checked right after the
		// click without waiting, and the user has no order row.
		q.findViewById(R.id.dc_querendingdan_lijixiadan_bt).performClick();
		assertEquals("请选择送餐时间", ShadowToast.getTextOfLatestToast());
		assertNull(order("UserID", ZHANGSAN));
	}

	@Test
	public void moreThanTheStockIsRefusedByTheCanteen() throws Exception {
		signIn("zhangsan");
		// Three portions of 鱼香肉丝 exceed the stock the stub holds for that dish, even though the
		// cart row says 10. The stub refuses the order, so its toast has to be awaited.
		inCart("D3", "鱼香肉丝", 3, "11", "小炒", "1");
		DC_QueRenDingDan q = confirm("3");
		pickTime(q, 0);
		q.findViewById(R.id.dc_querendingdan_hdfk).performClick();
		q.findViewById(R.id.dc_querendingdan_lijixiadan_bt).performClick();
		waitToast("鱼香肉丝库存不足");
		assertNull(order("UserID", ZHANGSAN));
	}
}
