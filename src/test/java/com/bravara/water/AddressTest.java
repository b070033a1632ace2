/*
 * Exercises the water delivery address book as lisi. One test adds an address through the form
 * with its area and building spinners, makes it the default, deletes the old address and picks the
 * remaining one back to the caller. Two more open an edit, reject a bad phone number, and keep the
 * form open when the server refuses a save. Because the form's spinners fill asynchronously, every
 * test opens it through openForm, and results are checked in the server's water_address table.
 */
package com.bravara.water;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.bravara.main.dating.dingshui.Dingshui_ManagerAddress_Add;
import com.bravara.main.dating.dingshui.dingshui_ManagerAddress;
import com.example.fragmenttabhost_njlg.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** C2: the delivery address book, with the shop's areas and buildings. */
public class AddressTest extends WaterBase {

	/**
	 * Returns the form only once both spinner adapters exist and the building list has entries,
	 * because the buildings fill after the areas.
	 */
	private Dingshui_ManagerAddress_Add openForm(Intent i) throws Exception {
		final Dingshui_ManagerAddress_Add form = open(Dingshui_ManagerAddress_Add.class, i);
		final Spinner areas = (Spinner) form.findViewById(R.id.qvyu_xuanze);
		final Spinner buildings = (Spinner) form.findViewById(R.id.louyu_xuanze);
		waitFor(() -> areas.getAdapter() != null && buildings.getAdapter() != null && buildings.getAdapter().getCount() > 0);
		return form;
	}

	@Test
	public void addressesAreAddedMadeDefaultDeletedAndPicked() throws Exception {
		signIn("lisi");
		// Started through a controller so the test can later pause and resume the book.
		ActivityController<dingshui_ManagerAddress> c = start(dingshui_ManagerAddress.class,
				intent(dingshui_ManagerAddress.class).putExtra("aaa", ""));
		final dingshui_ManagerAddress book = c.get();
		final ListView list = (ListView) book.findViewById(R.id.dc_manageraddress_listview);
		waitFor(() -> rows(list) == 1);

		((View) ReflectionHelpers.getField(book, "footerViewLayout")).performClick();
		final Dingshui_ManagerAddress_Add form = openForm(next(book));
		final Spinner areas = (Spinner) form.findViewById(R.id.qvyu_xuanze);
		final Spinner buildings = (Spinner) form.findViewById(R.id.louyu_xuanze);
		assertEquals(2, buildings.getAdapter().getCount()); // 东区: 东1栋, 东2栋
		// Choosing area 1 reloads the building spinner with its single building, which becomes the
		// selection.
		areas.setSelection(1);
		waitFor(() -> buildings.getAdapter().getCount() == 1 && "西1栋".equals(buildings.getSelectedItem()));
		((EditText) form.findViewById(R.id.dc_manageraddress_add_address)).setText("李四");
		((EditText) form.findViewById(R.id.dc_manageraddress_add_phone)).setText("13900000009");
		((EditText) form.findViewById(R.id.xiangxidizhi)).setText("205");
		form.findViewById(R.id.dc_manageraddress_add_save).performClick();
		waitFor(() -> form.isFinishing());
		JsonArray mine = server.filter("water_address", "userid", "lisi");
		assertEquals(2, mine.size());
		JsonObject added = mine.get(1).getAsJsonObject();
		// The stored address joins area, building and detail with #. The new entry has area id 2
		// and building id 3, and dzzt "0" marks it as not the default.
		assertEquals("西区#西1栋#205", added.get("dzxq").getAsString());
		assertEquals("2", added.get("qyid").getAsString());
		assertEquals("3", added.get("lyid").getAsString());
		assertEquals("0", added.get("dzzt").getAsString());

		// After a pause and resume, the list must show the new address as a second row.
		c.pause().resume();
		waitFor(() -> rows(list) == 2);
		row(list, 1).findViewById(R.id.sheweimoren).performClick();
		waitToast("设置成功");
		// the list reloads after the change; let it arrive before the next change
		waitFor(() -> !((Dialog) ReflectionHelpers.getField(book, "loadingDialog")).isShowing());
		// Only one address stays default: the new one becomes "1" and address 1 drops to "0".
		assertEquals("1", added.get("dzzt").getAsString());
		assertEquals("0", server.find("water_address", "dzid", "1").get("dzzt").getAsString());
		// Deleting the old row leaves lisi with one address, the new one.
		row(list, 0).findViewById(R.id.shanchu).performClick();
		waitFor(() -> rows(list) == 1);
		assertEquals(1, server.filter("water_address", "userid", "lisi").size());

		// Tapping the remaining row returns its dzid and lyid to the caller with result code 0.
		tap(list, 0);
		assertEquals(0, shadowOf(book).getResultCode());
		Intent picked = shadowOf(book).getResultIntent();
		assertEquals(added.get("dzid").getAsString(), picked.getStringExtra("dzid"));
		assertEquals("3", picked.getStringExtra("lyid"));
	}

	/** 李四 signed in, editing his address 1 as the address book opens it. */
	private Dingshui_ManagerAddress_Add editFirstAddress() throws Exception {
		signIn("lisi");
		return openForm(intent(Dingshui_ManagerAddress_Add.class).putExtra("biaozhi", "gengxin")
				.putExtra("dizhi", "东区#东1栋#301").putExtra("dianhua", "13800000002").putExtra("dzid", "1")
				.putExtra("qyid", "1").putExtra("lyid", "1").putExtra("xm", "李四"));
	}

	@Test
	public void addressIsEditedAndAWrongPhoneRefused() throws Exception {
		final Dingshui_ManagerAddress_Add form = editFirstAddress();
		assertEquals("修改送水地址", text(form, R.id.dc_address_add_title));
		((EditText) form.findViewById(R.id.dc_manageraddress_add_phone)).setText("1390000");
		form.findViewById(R.id.dc_manageraddress_add_save).performClick();
		assertEquals("请正确填写联系电话", ShadowToast.getTextOfLatestToast());

		((EditText) form.findViewById(R.id.dc_manageraddress_add_phone)).setText("13900000009");
		((EditText) form.findViewById(R.id.xiangxidizhi)).setText("302");
		form.findViewById(R.id.dc_manageraddress_add_save).performClick();
		waitFor(() -> form.isFinishing());
		JsonObject a = server.find("water_address", "dzid", "1");
		// Area and building come from the extras, so only the detail part changes to 302.
		assertEquals("东区#东1栋#302", a.get("dzxq").getAsString());
		assertEquals("13900000009", a.get("lxdh").getAsString());
	}

	@Test
	public void anEditTheServerRefusesKeepsTheForm() throws Exception {
		final Dingshui_ManagerAddress_Add form = editFirstAddress();
		server.table("water_address").remove(server.find("water_address", "dzid", "1")); // deleted meanwhile
		form.findViewById(R.id.dc_manageraddress_add_save).performClick();
		waitToast("保存失败");
		// The failed save shows its toast and leaves the form open with the input.
		assertFalse(form.isFinishing());
	}
}
