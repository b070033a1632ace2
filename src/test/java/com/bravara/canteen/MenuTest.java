/*
 * Walks the customer's path from the hall's more-services grid to a canteen list, into a canteen's
 * menu and on to the order screen. canteens finds the grid cell by scanning the stub's appnav
 * table, clicks it and builds the next activity from the started intent. menu chains onto that by
 * clicking the first canteen. Each helper waits until its list adapter has the data. inCartCount
 * reads back the cart table the menu writes, so tests can check what their clicks stored.
 */
package com.bravara.canteen;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravara.main.dating.dc.DC_LeiXingXuanZe;
import com.bravara.main.dating.dc.DC_QueRenDingDan;
import com.bravara.main.dating.dc.LD_DianCai;
import com.bravara.main.dating.more.YDHQ_Main_DT_More;
import com.bravara.sqlite.SelectedDishDB;
import com.example.fragmenttabhost_njlg.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MenuTest extends CanteenBase {

	/** The canteen list for delivery ("1") or self-service ("2"), opened from the hall's more-services grid. */
	DC_LeiXingXuanZe canteens(String type, final int rows) throws Exception {
		YDHQ_Main_DT_More more = Robolectric.buildActivity(YDHQ_Main_DT_More.class).setup().get();
		final GridView grid = (GridView) more.findViewById(R.id.gv_ydhq_dating_more_fwdt);
		waitFor(() -> grid.getAdapter() != null);
		// 点餐服务 (Htmlurl 6) opens the delivery canteens, 订餐服务 (7) the self-service ones
		int at = 0;
		while (!server.table("appnav").get(at).getAsJsonObject().get("Htmlurl").getAsString().equals(type.equals("1") ? "6" : "7")) at++;
		// at is the position of the first appnav row whose Htmlurl is 6 for delivery or 7 for
		// self-service, and it is used directly as the grid position. The loop has no bound, so if
		// no such row exists, get throws.
		clickItem(grid, at);
		Intent it = shadowOf(more).getNextStartedActivity();
		// The clicked cell must carry the same type, 1 or 2, that was used to find it.
		assertEquals(type, it.getStringExtra("type"));
		final DC_LeiXingXuanZe a = Robolectric.buildActivity(DC_LeiXingXuanZe.class, it).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.canting_listview);
		// Waiting for the exact row count, not just an adapter, keeps callers from reading a
		// half-filled list: 2 canteens for delivery, 1 for self-service.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
		return a;
	}

	/** The menu of the first canteen, opened from the canteen list. */
	LD_DianCai menu(String type) throws Exception {
		DC_LeiXingXuanZe c = canteens(type, type.equals("1") ? 2 : 1);
		clickItem((ListView) c.findViewById(R.id.canting_listview), 0);
		final LD_DianCai m = Robolectric.buildActivity(LD_DianCai.class, shadowOf(c).getNextStartedActivity()).setup().get();
		final ListView dishes = (ListView) m.findViewById(R.id.listView2);
		// Both lists are awaited because they fill separately: listView2 holds the dishes and
		// listView1 the categories.
		waitFor(() -> dishes.getAdapter() != null && dishes.getAdapter().getCount() > 0
				&& ((ListView) m.findViewById(R.id.listView1)).getAdapter() != null);
		return m;
	}

	static View dish(LD_DianCai m, int i) {
		ListView dishes = (ListView) m.findViewById(R.id.listView2);
		// Builds a new row view from the adapter on each call instead of taking the one on screen.
		// Its buttons still reach the menu's handlers, as the add clicks below show.
		return dishes.getAdapter().getView(i, null, dishes);
	}

	static int inCartCount(String dish) {
		SQLiteDatabase db = new SelectedDishDB(RuntimeEnvironment.getApplication()).getSelectedDishDatabase();
		Cursor c = db.query("selecteddish", null, "KEY_ID=?", new String[]{dish}, null, null, null);
		// Reads column index 3 of the first row with that KEY_ID as an integer; with no such row
		// the count is 0.
		int n = c.moveToFirst() ? Integer.parseInt(c.getString(3)) : 0;
		c.close();
		return n;
	}

	@Test
	public void canteensForDeliveryShowWhetherTheyTakeOrders() throws Exception {
		signIn("zhangsan");
		DC_LeiXingXuanZe c = canteens("1", 2);
		ListView list = (ListView) c.findViewById(R.id.canting_listview);
		assertEquals("订餐餐厅", ((TextView) c.findViewById(R.id.grbm_frag_tvtitle)).getText().toString());
		assertEquals("第一食堂", rowText(list, 0, R.id.dc_lxxz_item_ctname));
		// Canteen 0 takes orders and canteen 1 is resting. The intent for canteen 0 carries its
		// id, its xiuxima code and the fee as text.
		assertEquals("接受预定", rowText(list, 0, R.id.tv_isRest));
		assertEquals("休息中", rowText(list, 1, R.id.tv_isRest));
		clickItem(list, 0);
		Intent it = shadowOf(c).getNextStartedActivity();
		assertEquals("C1", it.getStringExtra("_ctid"));
		assertEquals("buxiuxi", it.getStringExtra("xiuxima"));
		assertEquals("3", it.getStringExtra("peisongfei"));
		// 自助只列出有自助的餐厅
		assertEquals("自助餐厅", ((TextView) canteens("2", 1).findViewById(R.id.grbm_frag_tvtitle)).getText().toString());
	}

	@Test
	public void theCartIsCappedAtTheStockAndReachesTheOrderScreen() throws Exception {
		signIn("zhangsan");
		LD_DianCai m = menu("1");
		ListView dishes = (ListView) m.findViewById(R.id.listView2);
		assertEquals(3, dishes.getAdapter().getCount());
		assertEquals(2, ((ListView) m.findViewById(R.id.listView1)).getAdapter().getCount());
		assertEquals("鱼香肉丝", text(dish(m, 2), R.id.list_xs_cpname));

		View yuxiang = dish(m, 2);
		// Three taps on a dish whose stock allows 2 leave 2 in the cart; the third tap only shows
		// the limit toast.
		for (int i = 0; i < 3; i++) yuxiang.findViewById(R.id.list_xs_add).performClick();
		assertEquals("已经达到最大份数", ShadowToast.getTextOfLatestToast());
		assertEquals(2, inCartCount("D3"));

		dish(m, 1).findViewById(R.id.list_xs_add).performClick();
		assertEquals(1, inCartCount("D2"));
		// The cart badge adds up portions across dishes: 2 + 1 = 3.
		assertEquals("3", ((TextView) m.findViewById(R.id.diancai_count)).getText().toString());
		assertTrue(m.findViewById(R.id.diancai_submit).isEnabled());

		// The cart holds 2 × 11 + 12.5 = 34.5 yuan, which is above 30. So the intent to the order
		// screen carries the fee 0.0, and the menu finishes.
		m.findViewById(R.id.diancai_submit).performClick();
		Intent it = shadowOf(m).getNextStartedActivity();
		assertEquals(DC_QueRenDingDan.class.getName(), it.getComponent().getClassName());
		// 满30元免配送费
		assertEquals("0.0", it.getStringExtra("peisongfei"));
		assertTrue(m.isFinishing());
	}

	@Test
	public void belowTheMinimumTheOrderCannotGoOn() throws Exception {
		signIn("zhangsan");
		LD_DianCai m = menu("1");
		dish(m, 0).findViewById(R.id.list_xs_add).performClick();
		// One portion of dish 0 stays below the minimum, so submit is disabled and its label
		// states how many yuan are still missing.
		assertFalse(m.findViewById(R.id.diancai_submit).isEnabled());
		assertEquals("还差9.0元起送", ((TextView) m.findViewById(R.id.diancai_submit)).getText().toString());
	}

	@Test
	public void searchAndCategoriesFilterTheDishes() throws Exception {
		signIn("zhangsan");
		final LD_DianCai m = menu("1");
		final ListView dishes = (ListView) m.findViewById(R.id.listView2);
		((TextView) m.findViewById(R.id.sousuo)).setText("鸡");
		// Setting the search text filters the list with no submit, and the filter applies after
		// the text change, so the count is awaited.
		waitFor(() -> dishes.getAdapter().getCount() == 1);
		assertEquals("宫保鸡丁", text(dish(m, 0), R.id.list_xs_cpname));
		// 自助的菜单只有自助菜
		LD_DianCai z = menu("2");
		// The self-service menu is reached through a new canteen list of type 2 and lists its own
		// three dishes.
		ListView zd = (ListView) z.findViewById(R.id.listView2);
		assertEquals(3, zd.getAdapter().getCount());
		assertEquals("自助套餐", text(dish(z, 2), R.id.list_xs_cpname));
	}
}
