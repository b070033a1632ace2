/*
 * Exercises the canteen address manager DC_ManagerAddress and its add/edit form
 * DC_ManagerAddress_Add for zhangsan. It covers adding, editing, setting the default, deleting and
 * returning a picked address to the caller. The list's adapter ends with a footer entry, so counts
 * are rows plus one. Form activities are built from the intents the list starts, and each change
 * is checked against the server's canteen_addresses rows.
 */
package com.bravara.canteen;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravara.main.dating.dc.DC_ManagerAddress;
import com.bravara.main.dating.dc.DC_ManagerAddress_Add;
import com.example.fragmenttabhost_njlg.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddressTest extends CanteenBase {

	/**
	 * Waits for rows plus one adapter entries because the last entry is the add footer; with two
	 * addresses the footer sits at position 2.
	 */
	private ActivityController<DC_ManagerAddress> open(final int rows) throws Exception {
		Intent it = new Intent().putExtra("AddressSize", 2).putExtra("aaa", "0");
		ActivityController<DC_ManagerAddress> c = Robolectric.buildActivity(DC_ManagerAddress.class, it).setup();
		final ListView list = (ListView) c.get().findViewById(R.id.dc_manageraddress_listview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows + 1);
		return c;
	}

	/**
	 * Builds a fresh view for position i from the adapter instead of finding an on-screen child,
	 * so its buttons carry the adapter's listeners for that row.
	 */
	private View row(DC_ManagerAddress a, int i) {
		ListView list = (ListView) a.findViewById(R.id.dc_manageraddress_listview);
		return list.getAdapter().getView(i, null, list);
	}

	private void save(Intent it, String address, String phone) throws Exception {
		DC_ManagerAddress_Add add = Robolectric.buildActivity(DC_ManagerAddress_Add.class, it).setup().get();
		((TextView) add.findViewById(R.id.dc_manageraddress_add_address)).setText(address);
		((TextView) add.findViewById(R.id.dc_manageraddress_add_phone)).setText(phone);
		add.findViewById(R.id.dc_manageraddress_add_save).performClick();
		// Returns only once the form finishes after save, so callers can check the server right
		// after.
		waitFor(add::isFinishing);
	}

	@Test
	public void addEditSetDefaultDeleteAndPick() throws Exception {
		signIn("zhangsan");
		ActivityController<DC_ManagerAddress> c = open(2);
		DC_ManagerAddress a = c.get();
		assertEquals("默认地址", ((TextView) row(a, 0).findViewById(R.id.dc_manageraddress_item_szmr)).getText().toString());

		// 新增：页脚打开新增页
		ListView list = (ListView) a.findViewById(R.id.dc_manageraddress_listview);
		list.getAdapter().getView(2, null, list).performClick();
		Intent add = shadowOf(a).getNextStartedActivity();
		// The footer starts the form with biaozhi "add", while a row's edit button passes the
		// row's current address as dizhi.
		assertEquals("add", add.getStringExtra("biaozhi"));
		save(add, "西区5号楼302", "13900000002");
		// Pausing and resuming the list makes it reload, showing three addresses plus the footer.
		c.pause().resume();
		waitFor(() -> ((ListView) a.findViewById(R.id.dc_manageraddress_listview)).getAdapter().getCount() == 4);

		// 编辑第一条：默认标记保留
		row(a, 0).findViewById(R.id.bianjidizhi).performClick();
		Intent edit = shadowOf(a).getNextStartedActivity();
		assertEquals("东区1号楼101", edit.getStringExtra("dizhi"));
		save(edit, "东区1号楼102", "13800000001");
		assertEquals("东区1号楼102", server.find("canteen_addresses", "ID", "A1").get("Address").getAsString());
		// Editing keeps DefaultAddress "1" on A1.
		assertEquals("1", server.find("canteen_addresses", "ID", "A1").get("DefaultAddress").getAsString());

		// 设为默认
		row(a, 1).findViewById(R.id.sheweimorendizhi).performClick();
		// Setting A2 as default clears A1's flag, so only one address is default at a time.
		waitFor(() -> "1".equals(server.find("canteen_addresses", "ID", "A2").get("DefaultAddress").getAsString()));
		assertEquals("0", server.find("canteen_addresses", "ID", "A1").get("DefaultAddress").getAsString());

		// 删除
		row(a, 0).findViewById(R.id.shanchudizhi).performClick();
		waitFor(() -> server.find("canteen_addresses", "ID", "A1") == null);
		waitToast("删除成功");

		// 选择一条返回给确认订单页
		waitFor(() -> ((ListView) a.findViewById(R.id.dc_manageraddress_listview)).getAdapter().getCount() == 3);
		list = (ListView) a.findViewById(R.id.dc_manageraddress_listview);
		// After the delete, two rows and the footer remain; tapping row 0 finishes the screen with
		// that row's address in the result.
		list.performItemClick(row(a, 0), 0, 0);
		assertTrue(a.isFinishing());
		assertEquals("图书馆三楼", shadowOf(a).getResultIntent().getStringExtra("Address"));
	}

	@Test
	public void aPhoneOfOtherThan8Or11DigitsIsRefused() throws Exception {
		signIn("zhangsan");
		DC_ManagerAddress_Add add = Robolectric.buildActivity(DC_ManagerAddress_Add.class,
				new Intent().putExtra("biaozhi", "add")).setup().get();
		((TextView) add.findViewById(R.id.dc_manageraddress_add_address)).setText("西区5号楼302");
		((TextView) add.findViewById(R.id.dc_manageraddress_add_phone)).setText("1390000");
		// A seven-digit phone is refused with a toast before saving, and zhangsan still has two
		// addresses.
		add.findViewById(R.id.dc_manageraddress_add_save).performClick();
		assertEquals("请正确填写联系电话", ShadowToast.getTextOfLatestToast());
		assertEquals(2, server.filter("canteen_addresses", "UserID", ZHANGSAN).size());
	}

	@Test
	public void pickingUpAtTheCanteenReturnsTheUsersPhone() throws Exception {
		signIn("zhangsan");
		DC_ManagerAddress a = open(2).get();
		// ziqv sets a result holding the fixed 餐厅自取 text and the user's own phone instead of an
		// address row.
		a.findViewById(R.id.ziqv).performClick();
		assertEquals("餐厅自取", shadowOf(a).getResultIntent().getStringExtra("Address"));
		assertEquals("13800000001", shadowOf(a).getResultIntent().getStringExtra("UserTel"));
	}
}
