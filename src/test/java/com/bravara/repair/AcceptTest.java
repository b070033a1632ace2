/*
 * Tests staff handling of repair orders from the accept list PT_WXFW_WXSL. press opens an order's
 * WXFW_Detail, waits for its state and rights, opens the action grid and presses a button by
 * position. act completes the screen that button opens; actions without a screen are answered with
 * confirm(). Each step is then checked on the order in the stub server. As used here, positions 0
 * to 6 are respond, dispatch, transfer, reject, pause, close and delete, and pressing pause or
 * close again on a paused or closed order undoes it.
 */
package com.bravara.repair;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravara.main.pingtai.wxfw.WXFW_Detail;
import com.bravara.main.pingtai.wxfw.wxsl.PT_WXFW_WXSL;
import com.bravara.main.pingtai.wxfw.wxsl.WXFW_Accept_Detail_BH;
import com.bravara.main.pingtai.wxfw.wxsl.WXFW_Accept_Detail_GB;
import com.bravara.main.pingtai.wxfw.wxsl.WXFW_Accept_Detail_PG;
import com.bravara.main.pingtai.wxfw.wxsl.WXFW_Accept_Detail_ZD;
import com.bravara.main.pingtai.wxfw.wxsl.WXFW_Accept_Detail_ZT;
import com.bravara.main.pingtai.wxfw.wxsl.WXFW_Accept_Detail_Base;
import com.example.fragmenttabhost_njlg.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;

public class AcceptTest extends RepairTest {

	/** Opens the order from the accept list and presses the grid button `button` of its detail. */
	private WXFW_Detail press(PT_WXFW_WXSL list, String infoId, int button) throws Exception {
		final ListView lv = (ListView) list.findViewById(R.id.pingtai_wxfw_accept_listview);
		// The row index changes as the list reloads, so the test waits until the order is present
		// and looks it up again just before clicking.
		waitFor(() -> row(lv, "InfoID", infoId) >= 0);
		clickItem(lv, row(lv, "InfoID", infoId));
		final WXFW_Detail detail = openNext(WXFW_Detail.class);
		// Reads the detail's private fields by reflection and presses only once Bstate is loaded
		// and the seventh opt_rights entry is "yes". Pressing earlier could open the grid before
		// the loaded rights apply.
		waitFor(() -> ReflectionHelpers.getField(detail, "Bstate") != null
				&& "yes".equals(ReflectionHelpers.<String[]>getField(detail, "opt_rights")[6]));
		detail.findViewById(R.id.pingtai_wxfw_accept_detail_cz).performClick();
		// popup() here returns the PopupWindow itself, so its content view is taken explicitly.
		GridView grid = (GridView) popup().getContentView().findViewById(R.id.gv_wlbx_functions);
		grid.performItemClick(null, button, button);
		return detail;
	}

	private <T extends WXFW_Accept_Detail_Base> void act(Class<T> c, int choice, String reason) throws Exception {
		final T screen = openNext(c);
		final ListView choices = (ListView) screen.findViewById(R.id.wxfw_cz_listview);
		// A negative choice skips the list, for the pause and close screens, which take only a
		// reason.
		if (choice >= 0) {
			// count > choice guarantees the row at index choice exists before it is clicked.
			waitFor(() -> count(choices) > choice);
			clickItem(choices, choice);
		}
		((EditText) screen.findViewById(R.id.wxfw_cz_reason)).setText(reason);
		screen.findViewById(R.id.wxfw_cz_submit).performClick();
		// Submitting finishes the screen, and waiting for that lets the server update land before
		// the caller reads the order.
		waitFor(() -> screen.isFinishing());
	}

	@Test
	public void respondAndDispatchMoveTheOrderAndTheListFollows() throws Exception {
		signIn(STAFF);
		ActivityController<PT_WXFW_WXSL> controller = Robolectric.buildActivity(PT_WXFW_WXSL.class, new Intent()).setup();
		final PT_WXFW_WXSL list = controller.get();
		// One order is waiting for a response at the start.
		waitFor(() -> "1".equals(((TextView) list.findViewById(R.id.pingtai_wxsl_daixiangying)).getText().toString()));

		press(list, "1", 0);
		confirm();
		waitToast("响应成功");
		assertEquals("2", s(order("1"), "Bstate"));

		press(list, "1", 1);
		// Dispatch row 1 assigns worker w2, whose name is stored on the order.
		act(WXFW_Accept_Detail_PG.class, 1, "");
		assertEquals("3", s(order("1"), "Bstate"));
		assertEquals("w2", s(order("1"), "WorkerID"));
		assertEquals("李师傅", s(order("1"), "AcceptPersonName"));

		// back on the list: the 待派工 tab no longer holds it
		// the resume reloads the list it shows; let that answer arrive before the tab loads its own,
		// else it may come last and replace the tab's rows
		final ListView lv = (ListView) list.findViewById(R.id.pingtai_wxfw_accept_listview);
		final Object before = lv.getAdapter();
		controller.pause().resume();
		// Each answer sets a new adapter, so a changed adapter identity shows that the resume's
		// reload has arrived.
		waitFor(() -> lv.getAdapter() != before);
		final Object resumed = lv.getAdapter();
		list.findViewById(R.id.pingtai_wxfw_accept_dpg).performClick();
		waitFor(() -> lv.getAdapter() != resumed && list.findViewById(R.id.none_data).isShown());
		// -1 means no row holds the order.
		assertEquals(-1, row(lv, "InfoID", "1"));
	}

	@Test
	public void transferRejectPauseCloseAndDelete() throws Exception {
		signIn(STAFF);
		PT_WXFW_WXSL list = open(PT_WXFW_WXSL.class, new Intent());

		press(list, "1", 4);
		act(WXFW_Accept_Detail_ZT.class, -1, "等配件");
		assertEquals("S", s(order("1"), "Bstate"));
		// Pressing pause on a paused order asks for confirmation instead of opening ZT, and
		// confirming restores Bstate 1.
		press(list, "1", 4);
		confirm();
		waitToast("取消暂停成功");
		assertEquals("1", s(order("1"), "Bstate"));

		press(list, "1", 5);
		act(WXFW_Accept_Detail_GB.class, -1, "重复报修");
		assertEquals("1", s(order("1"), "IsShut"));
		press(list, "1", 5);
		confirm();
		waitToast("取消关闭成功");
		assertEquals("0", s(order("1"), "IsShut"));

		press(list, "1", 3);
		act(WXFW_Accept_Detail_BH.class, 0, "请联系宿管");
		assertEquals("B", s(order("1"), "Bstate"));
		// The reject log joins the chosen reason's text and the typed reason with one space.
		assertEquals("不属于维修范围 请联系宿管", s(server.filter("repair_logs", "LogState", "B").get(0).getAsJsonObject(), "LogDesc"));

		press(list, "1", 2);
		act(WXFW_Accept_Detail_ZD.class, 1, "");
		// Transfer row 1 moves the order to department D2.
		assertEquals("D2", s(order("1"), "AcceptDept"));

		// 水电班 no longer serves order 1; order 2 is deleted
		press(list, "2", 6);
		confirm();
		waitToast("删除成功");
		// The deleted order is gone from the server, so order() returns null.
		assertEquals(null, order("2"));
	}
}
