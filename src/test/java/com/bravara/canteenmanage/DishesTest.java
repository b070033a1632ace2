/*
 * Tests dish management for the managed canteen, checking each change in the canteen_dishes table
 * of the in-memory server. The tests list the canteen's four seed dishes, flip a dish's takeaway
 * flag from its row checkbox, and delete a dish after confirmation. They also edit a price, add a
 * dish into an existing category, and show that a dish with no name is refused. The list_
 * controller is paused and resumed so the list reloads after the detail screen finishes.
 */
package com.bravara.canteenmanage;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.bravara.main.dating.dc.DC_Manage_DishInfo;
import com.bravara.main.dating.dc.DC_Manage_DishList;
import com.example.fragmenttabhost_njlg.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** 菜品管理: the manager's canteens, their dishes, takeaway switch, delete, edit and add. */
public class DishesTest extends CanteenManageBase {

	private ActivityController<DC_Manage_DishList> list_;

	/** Platform tab 菜品管理 → the canteen → its dish list. */
	private DC_Manage_DishList dishes() throws Exception {
		Intent it = firstCanteen("caipin");
		// The Intent from the canteen list must carry the canteen name under "ctname".
		assertEquals("第一食堂", it.getStringExtra("ctname"));
		list_ = Robolectric.buildActivity(DC_Manage_DishList.class, it).setup();
		DC_Manage_DishList d = list_.get();
		// Four of the canteen's dishes are listed, although the table holds five rows in all, as
		// dishWithoutNameIsRefused counts.
		waitFor(() -> rows((ListView) d.findViewById(R.id.dc_manage_dish_list)) == 4);
		return d;
	}

	@Test
	public void switchTakeawayAndDelete() throws Exception {
		DC_Manage_DishList d = dishes();
		ListView list = (ListView) d.findViewById(R.id.dc_manage_dish_list);
		assertEquals("自助套餐", text(row(list, 3), R.id.dc_manage_dish_list_item_dish));
		// 显示各行不改动服务器上的外卖标记
		assertEquals("0", server.find("canteen_dishes", "ID", "D4").get("Iswm").getAsString());
		((CheckBox) row(list, 3).findViewById(R.id.dc_manage_dish_list_item_check)).performClick();
		// The row checkbox writes straight to the server: D4 goes from "0" to "1" with no save
		// step.
		waitFor(() -> server.find("canteen_dishes", "ID", "D4").get("Iswm").getAsString().equals("1"));

		row(list, 0).findViewById(R.id.dc_manage_dish_list_item_del).performClick();
		confirm();
		// After the confirm dialog D1 is gone, and the former row 1 moves up to row 0.
		waitFor(() -> rows(list) == 3);
		assertNull(server.find("canteen_dishes", "ID", "D1"));
		assertEquals("宫保鸡丁", text(row(list, 0), R.id.dc_manage_dish_list_item_dish));
	}

	@Test
	public void editAndAddDish() throws Exception {
		DC_Manage_DishList d = dishes();
		ListView list = (ListView) d.findViewById(R.id.dc_manage_dish_list);
		list.performItemClick(row(list, 1), 1, 1);
		// Tapping row 1 opens the detail screen for D2, prefilled with its name and its price of
		// 12.5.
		DC_Manage_DishInfo info = Robolectric.buildActivity(DC_Manage_DishInfo.class, next(d)).setup().get();
		EditText price = (EditText) info.findViewById(R.id.dc_manage_dishinfo_price);
		assertEquals("宫保鸡丁", ((EditText) info.findViewById(R.id.dc_manage_dishinfo_name)).getText().toString());
		assertEquals("12.5", price.getText().toString());
		price.setText("13");
		info.findViewById(R.id.dc_manage_dishinfo_save).performClick();
		waitFor(info::isFinishing);
		// The stored price matches the typed text "13" exactly.
		assertEquals("13", server.find("canteen_dishes", "ID", "D2").get("CpPrice").getAsString());

		d.findViewById(R.id.dc_manage_dish_add).performClick();
		Intent add = next(d);
		assertEquals("tianjia", add.getStringExtra("panduan"));
		DC_Manage_DishInfo n = Robolectric.buildActivity(DC_Manage_DishInfo.class, add).setup().get();
		((EditText) n.findViewById(R.id.dc_manage_dishinfo_name)).setText("红烧肉");
		((EditText) n.findViewById(R.id.dc_manage_dishinfo_lbmc)).setText("小炒");
		((EditText) n.findViewById(R.id.dc_manage_dishinfo_price)).setText("16");
		((EditText) n.findViewById(R.id.dc_manage_dishinfo_kcsl)).setText("30");
		// Clicking the takeaway control on the add form makes the new dish's Iswm "1".
		n.findViewById(R.id.dc_manage_dishinfo_iswm).performClick();
		n.findViewById(R.id.dc_manage_dishinfo_save).performClick();
		waitFor(n::isFinishing);
		JsonObject dish = server.find("canteen_dishes", "CpName", "红烧肉");
		assertEquals("C1", dish.get("CtID").getAsString());
		assertEquals("L2", dish.get("LbID").getAsString()); // 归入已有的“小炒”，顾客按分类能看到
		assertEquals("1", dish.get("Iswm").getAsString());

		// 回到列表时重新加载
		list_.pause().resume();
		// Four listed dishes plus the new one give five rows.
		waitFor(() -> rows(list) == 5);
	}

	@Test
	public void dishWithoutNameIsRefused() throws Exception {
		// Opened directly in add mode, with an empty ID and a price but no name or category.
		DC_Manage_DishInfo n = Robolectric.buildActivity(DC_Manage_DishInfo.class, new Intent()
				.putExtra("panduan", "tianjia").putExtra("ID", "").putExtra("ctid", "C1").putExtra("CtName", "第一食堂")).setup().get();
		((EditText) n.findViewById(R.id.dc_manage_dishinfo_price)).setText("16");
		n.findViewById(R.id.dc_manage_dishinfo_save).performClick();
		waitToast("请输入菜品名称和类别");
		assertTrue(!n.isFinishing());
		// Still the five seed rows: nothing was written, and the screen stayed open.
		assertEquals(5, server.table("canteen_dishes").size());
	}
}
