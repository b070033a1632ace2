/*
 * Tests the manage hub and two screens reached from it. The hub's order entry must open the order
 * list. The operation log is searched through its popup form by keyword and date range. Serving
 * management is tested on hall order lines that the line helper inserts into hm_lines. Serving a
 * dish's lines must set their Issc flag and shift the canteen's counts from waiting to done.
 */
package com.bravara.canteenmanage;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravara.main.dating.dc.DC_Manage_Operationlog;
import com.bravara.main.dating.dc.DC_Manage_Serving;
import com.bravara.main.dating.dc.DC_Manage_ServingRestauntList;
import com.bravara.main.dating.dc.DC_Manage_main;
import com.bravara.main.dating.dc.DC_Mange_Serving_list;
import com.bravara.main.dating.dc.LD_YuDing_slList;
import com.example.fragmenttabhost_njlg.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The manage tab (DC_Manage_main): its operation log and the hall's serving management. */
public class ManageHubTest extends CanteenManageBase {

	/**
	 * Builds a fresh hub, taps one of its entries and returns the Intent that entry started; the
	 * hub itself is thrown away.
	 */
	private Intent open(int entry) {
		DC_Manage_main hub = Robolectric.buildActivity(DC_Manage_main.class).setup().get();
		hub.findViewById(entry).performClick();
		return next(hub);
	}

	@Test
	public void orderHandlingEntry() {
		assertEquals(LD_YuDing_slList.class.getName(), open(R.id.dc_manage_main_order).getComponent().getClassName());
	}

	@Test
	public void operationLogSearch() throws Exception {
		DC_Manage_Operationlog log = Robolectric.buildActivity(DC_Manage_Operationlog.class, open(R.id.dc_manage_main_log)).setup().get();
		// The log first loads today's entries; the search is started only once the empty marker is
		// shown.
		waitFor(() -> log.findViewById(R.id.dc_manage_operationlog_none).getVisibility() == View.VISIBLE); // 今天没有记录
		log.findViewById(R.id.dc_manage_operationlog_research).performClick();
		// The search form lives in a popup window, so its fields are reached through the latest
		// popup's content view.
		View p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) p.findViewById(R.id.dc_manage_operationlog_research_content)).setText("受理");
		((TextView) p.findViewById(R.id.dc_manage_operationlog_research_stime)).setText("2026-12-01");
		((TextView) p.findViewById(R.id.dc_manage_operationlog_research_etime)).setText("2026-12-02");
		p.findViewById(R.id.dc_manage_operationlog_research_submit).performClick();
		ListView list = (ListView) log.findViewById(R.id.dc_manage_operationlog_list);
		// Two entries match the keyword in the range, and they are listed newest first, as the
		// order IDs on rows 0 and 1 show.
		waitFor(() -> rows(list) == 2);
		assertEquals("DC2026120201", ((java.util.Map<?, ?>) data(list).getItem(0)).get("OrderID"));
		assertEquals("DC2026120101", ((java.util.Map<?, ?>) data(list).getItem(1)).get("OrderID"));
	}

	/**
	 * Inserts one hall order line for canteen H1. MID groups lines of the same dish, n is the
	 * number of portions, vip is "1" or "0", and Issc "0" marks a line that is not yet served.
	 */
	private void line(String id, String dish, String name, int n, String vip, String person) {
		JsonObject l = new JsonObject();
		l.addProperty("ID", id);
		l.addProperty("HM_OrderID", "O" + id);
		l.addProperty("CtID", "H1");
		l.addProperty("MID", dish);
		l.addProperty("HM_Name", name);
		l.addProperty("IsVIP", vip);
		l.addProperty("HM_OrderSDID", "0");
		l.addProperty("HM_DeliveryAddress", "");
		l.addProperty("HM_PersonName", person);
		l.addProperty("HM_PartNum", n);
		// 600000 ms puts the line ten minutes in the past, so it falls on today.
		l.addProperty("HM_Operator_Date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 600000)));
		l.addProperty("HM_Remark", "");
		l.addProperty("Issc", "0");
		server.table("hm_lines").add(l);
	}

	@Test
	public void serveADish() throws Exception {
		// 今天在大厅点的菜：雁塔一餐厅 红烧肉 2+1 份、米饭 3 份；长安二餐厅没有
		line("S1", "P1", "红烧肉", 2, "1", "王五");
		line("S2", "P1", "红烧肉", 1, "0", "赵六");
		line("S3", "P2", "米饭", 3, "0", "赵六");
		DC_Manage_ServingRestauntList cts = Robolectric.buildActivity(DC_Manage_ServingRestauntList.class, open(R.id.dc_manage_main_serving)).setup().get();
		ListView ctList = (ListView) cts.findViewById(R.id.dc_manage_servingreatauntlist_lv);
		// Only one canteen is listed because every inserted line belongs to H1.
		waitFor(() -> rows(ctList) == 1);
		assertEquals("雁塔一餐厅", text(row(ctList, 0), R.id.dc_scgl_item_ctname));
		// dsl shows 6, the sum 2 + 1 + 3 over the three lines, and dwc shows 0 because nothing has
		// been served yet.
		assertEquals("6", text(row(ctList, 0), R.id.dc_scgl_item_dsl));
		assertEquals("0", text(row(ctList, 0), R.id.dc_scgl_item_dwc));
		ctList.performItemClick(row(ctList, 0), 0, 0);

		DC_Manage_Serving serving = Robolectric.buildActivity(DC_Manage_Serving.class, next(cts)).setup().get();
		ListView dishes = (ListView) serving.findViewById(R.id.manage_serving_list);
		// The lines are grouped by dish: P1 sums to 1 + 2 = 3 portions, and its VIP marker shows
		// because line S1 has IsVIP "1".
		waitFor(() -> rows(dishes) == 2);
		assertEquals("红烧肉", text(row(dishes, 0), R.id.manage_serving_list_item_name));
		assertEquals("3", text(row(dishes, 0), R.id.manage_serving_list_item_num));
		assertEquals(View.VISIBLE, row(dishes, 0).findViewById(R.id.manage_serving_list_item_vip).getVisibility());
		dishes.performItemClick(row(dishes, 0), 0, 0);

		DC_Mange_Serving_list lines = Robolectric.buildActivity(DC_Mange_Serving_list.class, next(serving)).setup().get();
		ListView ls = (ListView) lines.findViewById(R.id.manage_serving_dialog_list);
		waitFor(() -> rows(ls) == 2);
		// The VIP line comes first, and its name is shown with a VIP prefix.
		assertEquals("VIP王五", text(row(ls, 0), R.id.manage_serving_dialog_list_item_name));
		((CheckBox) row(ls, 0).findViewById(R.id.manage_serving_dialog_list_item_check)).performClick();
		lines.findViewById(R.id.manage_serving_dialog_save).performClick();
		waitFor(lines::isFinishing);
		// Only the ticked line S1 is marked served; S2 of the same dish stays "0".
		assertEquals("1", server.find("hm_lines", "ID", "S1").get("Issc").getAsString());
		assertEquals("0", server.find("hm_lines", "ID", "S2").get("Issc").getAsString());

		// A fresh list reloads the counts: 6 - 2 = 4 portions still waiting and the 2 portions of
		// S1 done.
		DC_Manage_ServingRestauntList again = Robolectric.buildActivity(DC_Manage_ServingRestauntList.class).setup().get();
		ListView ctList2 = (ListView) again.findViewById(R.id.dc_manage_servingreatauntlist_lv);
		waitFor(() -> rows(ctList2) == 1);
		assertEquals("4", text(row(ctList2, 0), R.id.dc_scgl_item_dsl));
		assertEquals("2", text(row(ctList2, 0), R.id.dc_scgl_item_dwc));
	}
}
