/*
 * Drives the canteen courier screens under Robolectric against the test server's tables. These are
 * the list of a canteen's couriers, the detail screen used both to add and to edit, and the admin
 * picker that fills in a new courier's account. Robolectric does not launch started activities
 * itself, so each test builds the next screen from the intent the previous one started (through
 * next) or from a result intent. The tests then check the rows written to canteen_couriers, the
 * grid rows and the toasts. The shared field keeps the list's controller so a test can pause and
 * resume it to reload the grid.
 */
package com.bravara.canteenmanage;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravara.main.dating.dc.DC_Manage_RestauntList_name;
import com.bravara.main.dating.dc.DC_Manage_RestauntList_yuangong;
import com.bravara.main.dating.dc.DC_Manage_deliveryperson_info;
import com.example.fragmenttabhost_njlg.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** 派送人员: the couriers of a canteen, add one picked from the admins, edit, delete. */
public class CouriersTest extends CanteenManageBase {

	/**
	 * Set by couriers() and later paused and resumed by addEditAndDeleteCourier, after which the
	 * grid must show the added courier.
	 */
	private ActivityController<DC_Manage_RestauntList_yuangong> staff_;

	/** Platform tab 派送人员 → the canteen → its couriers. */
	private DC_Manage_RestauntList_yuangong couriers() throws Exception {
		// The list is built from the intent firstCanteen gives for the account, and the assertions
		// below pin the seed state: two couriers, the first on duty (上班) and the second on leave
		// (休假).
		staff_ = Robolectric.buildActivity(DC_Manage_RestauntList_yuangong.class, firstCanteen("songcanren")).setup();
		GridView grid = (GridView) staff_.get().findViewById(R.id.dc_manage_deliveryperson_gv);
		// The grid fills asynchronously, so waitFor polls until both seed rows are there before
		// any row is read.
		waitFor(() -> rows(grid) == 2);
		assertEquals("张三", text(row(grid, 0), R.id.dc_manage_deliveryperson_item_name));
		assertEquals("上班", text(row(grid, 0), R.id.dc_manage_deliveryperson_status));
		assertEquals("休假", text(row(grid, 1), R.id.dc_manage_deliveryperson_status));
		return staff_.get();
	}

	@Test
	public void addEditAndDeleteCourier() throws Exception {
		DC_Manage_RestauntList_yuangong staff = couriers();
		GridView grid = (GridView) staff.findViewById(R.id.dc_manage_deliveryperson_gv);

		staff.findViewById(R.id.dc_manage_deliveryperson_add).performClick();
		// next(staff) yields the intent the add button started, and it is turned into a real
		// detail activity here.
		DC_Manage_deliveryperson_info add = Robolectric.buildActivity(DC_Manage_deliveryperson_info.class, next(staff)).setup().get();
		add.findViewById(R.id.dc_manage_deliveryperson_info_user).performClick();
		// The account picker is started for a result, and the captured IntentForResult keeps its
		// request intent so the picker's answer can be fed back to the same request.
		ShadowActivity.IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
		DC_Manage_RestauntList_name admins = Robolectric.buildActivity(DC_Manage_RestauntList_name.class, pick.intent).setup().get();
		ListView names = (ListView) admins.findViewById(R.id.dc_manage_restauntinfo_restauntlist_list);
		waitFor(() -> rows(names) == 1); // 管理员只有张三
		// Tapping the only admin sets RESULT_OK on the picker, and receiveResult hands its result
		// intent back to the detail screen, which must then show 张三 in the name field.
		names.performItemClick(row(names, 0), 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(admins).getResultCode());
		shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(admins).getResultIntent());
		assertEquals("张三", ((EditText) add.findViewById(R.id.dc_manage_deliveryperson_info_name)).getText().toString());
		((EditText) add.findViewById(R.id.dc_manage_deliveryperson_info_name)).setText("张三（晚班）");
		((EditText) add.findViewById(R.id.dc_manage_deliveryperson_info_tel)).setText("13800000009");
		add.findViewById(R.id.dc_manage_deliveryperson_info_save).performClick();
		waitFor(add::isFinishing);
		// The new row is found by the edited name, and its CtID must be the canteen id C1 passed
		// in the add intent. Isxj starts at "0" and is checked on this same object after the edit.
		JsonObject k = server.find("canteen_couriers", "HM_Name", "张三（晚班）");
		assertEquals("C1", k.get("CtID").getAsString());
		assertEquals("8f14e45f-ceea-467a-9a36-dedd4bea2543", k.get("MID").getAsString());
		assertEquals("0", k.get("Isxj").getAsString());

		staff_.pause().resume();
		waitFor(() -> rows(grid) == 3);
		// Position 2 is the third row, the courier just added.
		grid.performItemClick(row(grid, 2), 2, 2);
		DC_Manage_deliveryperson_info edit = Robolectric.buildActivity(DC_Manage_deliveryperson_info.class, next(staff)).setup().get();
		assertEquals("13800000009", ((TextView) edit.findViewById(R.id.dc_manage_deliveryperson_info_tel)).getText().toString());
		((CheckBox) edit.findViewById(R.id.dc_manage_deliveryperson_info_status)).performClick(); // 休假
		edit.findViewById(R.id.dc_manage_deliveryperson_info_save).performClick();
		waitFor(edit::isFinishing);
		assertEquals("1", k.get("Isxj").getAsString());

		// A long press on row 0 (seed courier K1) asks for confirmation, and confirm() accepts it.
		// The grid drops back to two rows and K1 must be gone from the table.
		grid.getOnItemLongClickListener().onItemLongClick(grid, row(grid, 0), 0, 0);
		confirm();
		waitFor(() -> rows(grid) == 2);
		assertNull(server.find("canteen_couriers", "ID", "K1"));
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void adminListEmptiedOnReturn() throws Exception {
		// Built without an intent, the admin list still loads the single seed admin. After
		// zhangsan's UserType changes, a pause and resume must reload the list and leave it empty
		// rather than keep the stale row.
		ActivityController<DC_Manage_RestauntList_name> admins = Robolectric.buildActivity(DC_Manage_RestauntList_name.class).setup();
		ListView names = (ListView) admins.get().findViewById(R.id.dc_manage_restauntinfo_restauntlist_list);
		waitFor(() -> rows(names) == 1);
		server.find("users", "ManageID", "zhangsan").addProperty("UserType", "student"); // 已无管理员
		admins.pause().resume();
		waitFor(() -> names.getCount() == 0);
	}

	@Test
	public void newCourierNeedsAnAccount() throws Exception {
		// Opens the detail screen directly in add mode (panduan "tianjia") with an empty
		// yuangongId, so no account was picked. Saving must be refused with a toast, and the table
		// keeps its two seed couriers.
		DC_Manage_deliveryperson_info add = Robolectric.buildActivity(DC_Manage_deliveryperson_info.class, new Intent()
				.putExtra("panduan", "tianjia").putExtra("id", "C1").putExtra("yuangongId", "")).setup().get();
		((EditText) add.findViewById(R.id.dc_manage_deliveryperson_info_name)).setText("王五");
		((EditText) add.findViewById(R.id.dc_manage_deliveryperson_info_tel)).setText("13900000005");
		add.findViewById(R.id.dc_manage_deliveryperson_info_save).performClick();
		waitToast("请选择派送人");
		assertEquals(2, server.table("canteen_couriers").size());
	}
}
