/*
 * Checks the self-service order confirmation screen: it totals the cart, validates the remark,
 * table and phone, and stores the order with one item row per dish. Cart lines are seeded through
 * CanteenBase's inCart, and fill types the three fields and taps the order button.
 */
package com.bravara.canteen;

import android.content.Intent;
import android.widget.TextView;

import com.bravara.main.dating.dc.DC_QueRenDingDan_zizhu;
import com.example.fragmenttabhost_njlg.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class SelfServiceOrderTest extends CanteenBase {

	private DC_QueRenDingDan_zizhu open() {
		// jmtzbj and _ctid are the extras this screen is opened with here; _ctid names the canteen
		// C1.
		return Robolectric.buildActivity(DC_QueRenDingDan_zizhu.class,
				new Intent().putExtra("jmtzbj", "LD_DianCai").putExtra("_ctid", "C1")).setup().get();
	}

	private void fill(DC_QueRenDingDan_zizhu z, String memo, String table, String phone) {
		((TextView) z.findViewById(R.id.dc_querendingdan_beizhu)).setText(memo);
		((TextView) z.findViewById(R.id.zhuohao)).setText(table);
		((TextView) z.findViewById(R.id.tel)).setText(phone);
		z.findViewById(R.id.dc_querendingdan_lijixiadan_bt).performClick();
	}

	@Test
	public void aSelfServiceOrderIsSavedForTheTable() throws Exception {
		signIn("zhangsan");
		inCart("D4", "自助套餐", 2, "15", "主食", "0");
		inCart("D2", "宫保鸡丁", 1, "12.5", "小炒", "1");
		DC_QueRenDingDan_zizhu z = open();
		// The total is 2 × 15 + 1 × 12.5 = 42.5, shown with two decimals after the currency sign.
		assertEquals("￥42.50", ((TextView) z.findViewById(R.id.dc_querendingdan_zongprice)).getText().toString());
		fill(z, "少放辣", "12", "17700000001"); // 17x 号段
		waitFor(z::isFinishing);
		assertEquals("下单成功", ShadowToast.getTextOfLatestToast());
		// The stored order has BookType "2", the table number as UserAddress, the amount 42.5, and
		// two item rows, one per dish in the cart.
		JsonObject o = server.filter("canteen_orders", "UserID", ZHANGSAN).get(0).getAsJsonObject();
		assertEquals("2", o.get("BookType").getAsString());
		assertEquals("12", o.get("UserAddress").getAsString());
		assertEquals("42.5", o.get("Amount").getAsString());
		assertEquals("0", o.get("chzf").getAsString());
		assertEquals(2, server.filter("canteen_order_items", "BookID", o.get("ID").getAsString()).size());
	}

	@Test
	public void anEmptyRemarkOrABadPhoneIsRefused() throws Exception {
		signIn("zhangsan");
		inCart("D4", "自助套餐", 1, "15", "主食", "0");
		DC_QueRenDingDan_zizhu z = open();
		// A remark of a single space is refused like an empty one.
		fill(z, " ", "12", "13800000001");
		assertEquals("请填写备注信息", ShadowToast.getTextOfLatestToast());
		// A 10-digit phone is refused, and neither refusal stores an order.
		fill(z, "少放辣", "12", "1770000000");
		assertEquals("请填写正确电话好吗", ShadowToast.getTextOfLatestToast());
		assertNull(order("UserID", ZHANGSAN));
	}
}
