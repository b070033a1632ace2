/*
 * Tests reporting a repair end to end against the stub server. The user fills the WY_BaoXiu form,
 * picks a small area and a project on their list screens, attaches a picked file and submits. The
 * test then checks the saved order, the stored photo bytes, the user's pending list and detail,
 * and that the staff member finds the order in the accept list. Other tests cover picking a small
 * area while another large area is loading, and the form's validation and its redirect to login.
 */
package com.bravara.repair;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravara.main.YDHQ_Login;
import com.bravara.main.pingtai.wxfw.WXFW_Detail;
import com.bravara.main.pingtai.wxfw.wxsl.PT_WXFW_WXSL;
import com.bravara.main.wode.WoDe_BaoXiu;
import com.bravara.woyao.AreaListActivity;
import com.bravara.woyao.ProjectListActivity;
import com.bravara.woyao.WY_BaoXiu;
import com.example.fragmenttabhost_njlg.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stubserver.Repair;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReportRepairTest extends RepairTest {

	@Test
	public void reportedRepairShowsInMyRepairsAndTheAcceptList() throws Exception {
		signIn(USER);
		final WY_BaoXiu form = open(WY_BaoXiu.class, new Intent());
		((EditText) form.findViewById(R.id.woyao_baoxiu_content)).setText("空调不制冷");
		((EditText) form.findViewById(R.id.woyao_baoxiu_address)).setText("305室");
		((EditText) form.findViewById(R.id.woyao_baoxiu_tel)).setText("13912345678");

		form.findViewById(R.id.woyao_baoxiu_area).performClick();
		AreaListActivity areas = openNext(AreaListActivity.class);
		final ListView smallAreas = (ListView) areas.findViewById(R.id.woyao_baoxiu_arealist_right);
		// Waits for the right-hand small-area list to hold both entries; position 1 is the second
		// one, and its name must come back into the form's area field.
		waitFor(() -> count(smallAreas) == 2);
		clickItem(smallAreas, 1);
		waitFor(() -> "东区2号楼".equals(((TextView) form.findViewById(R.id.woyao_baoxiu_area)).getText().toString()));

		form.findViewById(R.id.woyao_baoxiu_project).performClick();
		ProjectListActivity projects = openNext(ProjectListActivity.class);
		final ListView smallProjects = (ListView) projects.findViewById(R.id.woyao_baoxiu_arealist_right);
		waitFor(() -> count(smallProjects) == 2);
		clickItem(smallProjects, 1);
		// The project choice fills the accepting department, so the test waits for that text
		// before the photo and the submit.
		waitFor(() -> ((TextView) form.findViewById(R.id.woyao_baoxiu_dept)).getText().toString().contains("水电班"));

		// a photo picked from the files is uploaded with the order
		form.findViewById(R.id.woyao_baoxiu_addpic).performClick();
		File photo = pickPicture(form, "photo-bytes".getBytes("UTF-8"));

		form.findViewById(R.id.woyao_baoxiu_submit).performClick();
		waitFor(() -> form.isFinishing());
		assertEquals("报修成功", ShadowToast.getTextOfLatestToast());
		JsonObject saved = server.find("repair_orders", "Bcontent", "空调不制冷");
		assertEquals("东区2号楼", s(saved, "Area_Name"));
		// The saved order must carry the second small area's and small project's serials and the
		// department code D1, taken from the two list screens.
		assertEquals("0102", s(saved, "Area_Serial"));
		assertEquals("0102", s(saved, "Project_Serial"));
		assertEquals("D1", s(saved, "AcceptDept"));
		assertEquals("13912345678", s(saved, "Mobile"));
		JsonObject pic = server.find("repair_photos", "InfoID", s(saved, "InfoID"));
		// The stub server's stored file under the photo row's PhotoURL must equal the picked file
		// byte for byte, so the upload carried the photo's content.
		assertArrayEquals(Files.readAllBytes(photo.toPath()), Repair.FILES.get(s(pic, "PhotoURL")));

		final WoDe_BaoXiu mine = open(WoDe_BaoXiu.class, new Intent().putExtra("state", "dsl"));
		final ListView myList = (ListView) mine.findViewById(R.id.wode_baoxiu_listview);
		waitFor(() -> row(myList, "Bcontent", "空调不制冷") >= 0);
		// The pending counter is polled on its own because it can change after the list row has
		// appeared.
		waitFor(() -> "2".equals(((TextView) mine.findViewById(R.id.daishouli_txt)).getText().toString()));
		// not repaired yet: nothing to rate
		clickItem(myList, row(myList, "Bcontent", "空调不制冷"));
		final WXFW_Detail detail = openNext(WXFW_Detail.class);
		waitFor(() -> ((TextView) detail.findViewById(R.id.pingtai_wxfw_accept_detail_content)).getText().length() > 0);
		assertEquals(View.GONE, detail.findViewById(R.id.pingtai_wxfw_accept_detail_cz).getVisibility());

		// Signing in again switches the session to the staff member, so the accept list is fetched
		// for zhangsan.
		signIn(STAFF);
		PT_WXFW_WXSL accept = open(PT_WXFW_WXSL.class, new Intent());
		final ListView acceptList = (ListView) accept.findViewById(R.id.pingtai_wxfw_accept_listview);
		waitFor(() -> row(acceptList, "Bcontent", "空调不制冷") >= 0);
	}

	@Test
	public void aSmallAreaStillShownCanBePickedWhileTheNextAreaLoads() throws Exception {
		signIn(USER);
		AreaListActivity areas = open(AreaListActivity.class, new Intent());
		final ListView smallAreas = (ListView) areas.findViewById(R.id.woyao_baoxiu_arealist_right);
		waitFor(() -> count(smallAreas) == 2);
		// Tapping another large area starts loading its small areas, but the old list's second
		// entry is tapped before that load ends. The tap must still finish the screen and save
		// serial 0102 as area_no in the Area preferences.
		clickItem((ListView) areas.findViewById(R.id.woyao_baoxiu_arealist_left), 1);
		clickItem(smallAreas, 1);
		assertTrue(areas.isFinishing());
		assertEquals("0102", RuntimeEnvironment.getApplication().getSharedPreferences("Area", 0).getString("area_no", null));
	}

	@Test
	public void formRefusesEmptyContentAndAsksForLogin() throws Exception {
		signIn(USER);
		WY_BaoXiu form = open(WY_BaoXiu.class, new Intent());
		// The row count taken before any submit lets the last check prove that no refused submit
		// saved an order.
		int before = server.table("repair_orders").size();
		form.findViewById(R.id.woyao_baoxiu_submit).performClick();
		assertEquals("请填写报修内容", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.woyao_baoxiu_content)).setText("门锁坏了");
		form.findViewById(R.id.woyao_baoxiu_project).performClick();
		// A project cannot be picked before an area, and a submit that has content but no area is
		// refused as well.
		assertEquals("请先选择报修区域", ShadowToast.getTextOfLatestToast());
		form.findViewById(R.id.woyao_baoxiu_submit).performClick();
		assertEquals("请选择报修区域", ShadowToast.getTextOfLatestToast());
		assertEquals(before, server.table("repair_orders").size());

		// the hall's "more" grid opens the form without checking the login
		prefs().edit().clear().commit();
		// With the saved login cleared, the form finishes at once and starts the login screen
		// instead.
		WY_BaoXiu out = open(WY_BaoXiu.class, new Intent());
		assertTrue(out.isFinishing());
		assertEquals(YDHQ_Login.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}
}
