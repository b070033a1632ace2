/*
 * Places water orders as lisi through the order screen and checks what reaches the server.
 * pickGoods handles the goods screen's round trip: it reads the intent the order screen started
 * for a result, opens that screen itself, taps the goods and hands its result back with
 * receiveResult. The tests cover a delivered order paid by card, a pickup order at the pickup
 * price, a cart that survives leaving the screen, and a cancelled goods pick that must not undo
 * the chosen address.
 */
package com.bravara.water;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import com.bravara.main.dating.dingshui.My_dingshui_Activity;
import com.bravara.main.dating.dingshui.OrderPayActivity;
import com.bravara.main.dating.dingshui.ShangpinxuanzeActivity;
import com.bravara.main.dating.dingshui.XiadanActivity;
import com.bravara.main.dating.dingshui.dingshui_ManagerAddress;
import com.bravara.sqlite.water.NoteDao;
import com.example.fragmenttabhost_njlg.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import library.view.XListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C1: pick goods into the cart, choose the time slot, place the order paid by campus card. */
public class CustomerOrderTest extends WaterBase {

	/** Picks goods on the selection screen, as the "商品选择" row does; position 1 is the first goods. */
	private void pickGoods(XiadanActivity x, int position) throws Exception {
		x.findViewById(R.id.shangpinxuanze).performClick();
		// Robolectric records started activities without launching them, so the started intent is
		// taken and opened by hand.
		Intent pick = shadowOf(x).getNextStartedActivityForResult().intent;
		final ShangpinxuanzeActivity goods = open(ShangpinxuanzeActivity.class, pick);
		final XListView list = (XListView) goods.findViewById(R.id.shangpinlist);
		waitFor(() -> rows(list) == 2);
		// Position 1 is the first goods, because the XListView header is position 0.
		tap(list, position);
		// The goods screen's result code and intent are passed back as if it had finished.
		shadowOf(x).receiveResult(pick, shadowOf(goods).getResultCode(), shadowOf(goods).getResultIntent());
	}

	@Test
	public void orderIsPlacedAndShowsInMyOrders() throws Exception {
		signIn("lisi");
		final XiadanActivity x = open(XiadanActivity.class, intent(XiadanActivity.class));
		waitFor(() -> text(x, R.id.dizhi).length() > 0);
		assertEquals("东区东1栋301", text(x, R.id.dizhi));

		pickGoods(x, 1); // 山泉桶装水, 送水 12.00
		assertEquals("12.00", text(x, R.id.heji));

		ListView cart = (ListView) x.findViewById(R.id.dingdanlistview);
		// The plus button on the one cart row raises the quantity to 2, so the total is 2 × 12.00
		// = 24.00.
		row(cart, 0).findViewById(R.id.jiahao).performClick();
		assertEquals("24.00", text(x, R.id.heji));

		final Spinner slots = (Spinner) x.findViewById(R.id.yuyueshijianduan);
		// The time slots come as three entries; index 1 is the one stored as 14:00-16:00.
		waitFor(() -> slots.getAdapter() != null && slots.getAdapter().getCount() == 3);
		slots.setSelection(1);
		x.findViewById(R.id.xiadantijiao).performClick();
		waitFor(() -> x.isFinishing());

		Intent pay = next(x);
		assertEquals(OrderPayActivity.class.getName(), pay.getComponent().getClassName());
		JsonObject o = order(pay.getStringExtra("ORDER_ID"));
		assertEquals("lisi", o.get("userid").getAsString());
		assertEquals(1, o.get("ddzt").getAsInt()); // waits for the card payment
		assertEquals(3, o.get("zffs").getAsInt());
		// compareTo ignores scale, so 24 and 24.00 both match.
		assertEquals(0, o.get("je").getAsBigDecimal().compareTo(new java.math.BigDecimal("24")));
		assertEquals("14:00-16:00", o.get("pssd").getAsString());
		// The delivery date is today, in the format the server stores.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), o.get("psrq").getAsString());
		// The NoteDao store is empty once the order is placed.
		assertTrue(new NoteDao(RuntimeEnvironment.getApplication()).queryAll().isEmpty());

		final My_dingshui_Activity mine = open(My_dingshui_Activity.class, intent(My_dingshui_Activity.class));
		final XListView orders = (XListView) mine.findViewById(R.id.songshui_list_view);
		// My orders now has four rows, with the new order first.
		waitFor(() -> rows(orders) == 4);
		assertEquals(o.get("ddbh").getAsString(), text(row(orders, 0), R.id.bianhao));
		assertEquals("待付款", text(row(orders, 0), R.id.zhuangtai));
	}

	@Test
	public void selfPickupIsPricedAtThePickupPrice() throws Exception {
		signIn("lisi");
		// the phone of the profile, which the login makes the user fill in
		prefs().edit().putString("Mobile", "13900000002").commit();
		final XiadanActivity x = open(XiadanActivity.class, intent(XiadanActivity.class));
		waitFor(() -> text(x, R.id.dizhi).length() > 0);
		pickGoods(x, 1); // 山泉桶装水, 自取 10.00
		// The address row opens the address book for a result, and its pickup button answers at
		// once.
		x.findViewById(R.id.dizhihedianhua).performClick();
		Intent choose = shadowOf(x).getNextStartedActivityForResult().intent;
		dingshui_ManagerAddress book = open(dingshui_ManagerAddress.class, choose);
		book.findViewById(R.id.ziqv).performClick();
		shadowOf(x).receiveResult(choose, shadowOf(book).getResultCode(), shadowOf(book).getResultIntent());
		assertEquals("自取", text(x, R.id.dizhi));
		// With pickup chosen, the contact label is shown without a name.
		assertEquals("联系人：", text(x, R.id.lianxiren));
		x.findViewById(R.id.xiadantijiao).performClick();
		waitFor(() -> x.isFinishing());

		JsonObject o = order(next(x).getStringExtra("ORDER_ID"));
		assertEquals(2, o.get("psfs").getAsInt());
		// The pickup price of 10.00 is charged instead of the 12.00 delivery price, and no address
		// is sent.
		assertEquals(0, o.get("je").getAsBigDecimal().compareTo(new java.math.BigDecimal("10")));
		assertFalse(o.has("address"));
	}

	@Test
	public void cartIsKeptWhenTheScreenIsLeft() throws Exception {
		signIn("lisi");
		final XiadanActivity x = open(XiadanActivity.class, intent(XiadanActivity.class));
		pickGoods(x, 2); // 纯净桶装水, 送水 15.00
		// Leaving by the back button keeps the cart for the next visit.
		x.findViewById(R.id.back).performClick();

		XiadanActivity again = open(XiadanActivity.class, intent(XiadanActivity.class));
		// A fresh order screen shows the one goods and its 15.00 total.
		assertEquals("总共1种商品", text(again, R.id.jizongshangpin));
		assertEquals("15.00", text(again, R.id.heji));
	}

	@Test
	public void aCancelledGoodsPickKeepsTheChosenAddress() throws Exception {
		signIn("lisi");
		final XiadanActivity x = open(XiadanActivity.class, intent(XiadanActivity.class));
		waitFor(() -> text(x, R.id.dizhi).length() > 0);
		x.findViewById(R.id.dizhihedianhua).performClick();
		Intent choose = shadowOf(x).getNextStartedActivityForResult().intent;
		dingshui_ManagerAddress book = open(dingshui_ManagerAddress.class, choose);
		book.findViewById(R.id.ziqv).performClick();
		shadowOf(x).receiveResult(choose, shadowOf(book).getResultCode(), shadowOf(book).getResultIntent());
		assertEquals("自取", text(x, R.id.dizhi));

		x.findViewById(R.id.shangpinxuanze).performClick();
		Intent pick = shadowOf(x).getNextStartedActivityForResult().intent;
		// A cancelled pick comes back with no intent.
		shadowOf(x).receiveResult(pick, Activity.RESULT_CANCELED, null); // back from the goods list
		// Time is let pass so that any reload the result started has run before the address is
		// checked.
		idleFor(1000);
		assertEquals("自取", text(x, R.id.dizhi));
	}
}
