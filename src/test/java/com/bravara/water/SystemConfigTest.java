/*
 * Walks the settings screens that add an area, add a building to an area and add a deliverer, then
 * edits and deletes a building, checking each change in the server's tables. Each list screen is
 * started with start() so that the test keeps its ActivityController. After a child screen saves
 * and finishes, pause().resume() on that controller is expected to make the list screen load
 * again, and the test then waits for the new row count.
 */
package com.bravara.water;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.bravara.main.pingtai.dsfw.AddLouYuActivity;
import com.bravara.main.pingtai.dsfw.AddqvyuActivity;
import com.bravara.main.pingtai.dsfw.DeliveryAddActivity;
import com.bravara.main.pingtai.dsfw.DeliveryAreaChooseActivity;
import com.bravara.main.pingtai.dsfw.DeliveryManageActivity;
import com.bravara.main.pingtai.dsfw.DeliveryQvyuActivity;
import com.bravara.main.pingtai.dsfw.SystemConfigActivity;
import com.example.fragmenttabhost_njlg.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** P9-P11: system settings: areas, the buildings of an area, deliverers. */
public class SystemConfigTest extends WaterBase {

	@Test
	public void areaBuildingAndDelivererAreAdded() throws Exception {
		signIn("zhangsan");
		SystemConfigActivity config = open(SystemConfigActivity.class, intent(SystemConfigActivity.class));

		tap(config.findViewById(R.id.ds_sysconfig_delivery_area));
		// next(config) is the intent the settings screen just started; keeping the controller lets
		// this screen be paused and resumed below.
		ActivityController<DeliveryQvyuActivity> ca = start(DeliveryQvyuActivity.class, next(config));
		final ListView areas = (ListView) ca.get().findViewById(R.id.ds_delivery_manager_list);
		waitFor(() -> rows(areas) == 2);
		ca.get().findViewById(R.id.title_right).performClick();
		final AddqvyuActivity addArea = open(AddqvyuActivity.class, next(ca.get()));
		((EditText) addArea.findViewById(R.id.delivery_modify_value)).setText("北区");
		addArea.findViewById(R.id.delivery_modify_save).performClick();
		waitFor(() -> addArea.isFinishing());
		// The list is expected to reload on resume and pick up the area that was just saved.
		ca.pause().resume();
		waitFor(() -> rows(areas) == 3);

		tap(config.findViewById(R.id.ds_sysconfig_delivery_build));
		ActivityController<DeliveryAreaChooseActivity> cb = start(DeliveryAreaChooseActivity.class, next(config));
		final ListView list = (ListView) cb.get().findViewById(R.id.ds_delivery_manager_list);
		// The new area appears as a third row in the area chooser.
		waitFor(() -> rows(list) == 3);
		tap(list, 2); // 北区
		// The same list now shows the picked area's buildings, and the new area has none yet.
		waitFor(() -> rows(list) == 0);
		cb.get().findViewById(R.id.title_right).performClick();
		// The chooser builds this intent after an area was picked; the saved building's qyid of 3
		// shows that it carries the third area.
		Intent addIntent = next(cb.get());
		final AddLouYuActivity addBuilding = open(AddLouYuActivity.class, addIntent);
		// Without the edit extras the building screen is in add mode and titled 新增楼宇.
		assertEquals("新增楼宇", text(addBuilding, R.id.title_text));
		((EditText) addBuilding.findViewById(R.id.delivery_modify_value)).setText("北1栋");
		addBuilding.findViewById(R.id.delivery_modify_save).performClick();
		waitFor(() -> addBuilding.isFinishing());
		JsonObject b = server.find("water_building", "lymc", "北1栋");
		assertEquals("3", b.get("qyid").getAsString());
		cb.pause().resume();
		waitFor(() -> rows(list) == 1);

		tap(config.findViewById(R.id.ds_sysconfig_delivery_person));
		ActivityController<DeliveryManageActivity> cp = start(DeliveryManageActivity.class, next(config));
		final GridView people = (GridView) cp.get().findViewById(R.id.ds_delivery_manager_list);
		// One deliverer exists before the add.
		waitFor(() -> rows(people) == 1);
		cp.get().findViewById(R.id.title_right).performClick();
		final DeliveryAddActivity addPerson = open(DeliveryAddActivity.class, next(cp.get()));
		final Spinner area = (Spinner) addPerson.findViewById(R.id.delivery_add_area);
		// Waits until the spinner holds all three areas, the new one included, before one is
		// selected.
		waitFor(() -> area.getAdapter() != null && area.getAdapter().getCount() == 3);
		((EditText) addPerson.findViewById(R.id.delivery_add_name)).setText("王五");
		((EditText) addPerson.findViewById(R.id.delivery_add_phone)).setText("13700000003");
		((EditText) addPerson.findViewById(R.id.delivery_add_userid)).setText("wangwu");
		// Position 1 is the second area, which is stored as qyid 2 below.
		area.setSelection(1); // 西区
		tap(addPerson.findViewById(R.id.delivery_add_save));
		waitFor(() -> addPerson.isFinishing());
		JsonObject d = server.find("water_deliverer", "psryxm", "王五");
		assertEquals("2", d.get("qyid").getAsString());
		assertEquals("wangwu", d.get("userid").getAsString());
		cp.pause().resume();
		waitFor(() -> rows(people) == 2);
	}

	@Test
	public void buildingIsRenamedAndDeleted() throws Exception {
		signIn("zhangsan");
		// panduan "1" together with name, id and qvyuid puts the building screen into edit mode
		// for building 2 of area 1, titled 编辑楼宇.
		Intent edit = intent(AddLouYuActivity.class).putExtra("panduan", "1").putExtra("name", "东2栋")
				.putExtra("id", "2").putExtra("qvyuid", "1");
		final AddLouYuActivity a = open(AddLouYuActivity.class, edit);
		assertEquals("编辑楼宇", text(a, R.id.title_text));
		((EditText) a.findViewById(R.id.delivery_modify_value)).setText("东二栋");
		a.findViewById(R.id.delivery_modify_save).performClick();
		waitFor(() -> a.isFinishing());
		assertEquals("东二栋", server.find("water_building", "lyid", "2").get("lymc").getAsString());

		// The same intent reopens edit mode, where title_right deletes the building after a
		// confirm.
		final AddLouYuActivity d = open(AddLouYuActivity.class, edit);
		d.findViewById(R.id.title_right).performClick();
		confirm();
		waitFor(() -> d.isFinishing());
		// Only building 2 is removed; building 1 of the same area remains.
		assertEquals(null, server.find("water_building", "lyid", "2"));
		assertNotNull(server.find("water_building", "lyid", "1"));
	}
}
