/*
 * Tests the staff member's work steps on orders already in the stub server. Each test starts from
 * its own list screen: sign-in on site (order 3), completion with labour items and an after photo
 * (order 4), finishing with materials and then checking them (order 5), and the return visit
 * (order 2). The private open overload finds an order by InfoID, taps it and waits for the detail
 * to load before the caller taps its action button. One more test checks that a list paged past
 * its first page reloads only that first page on resume.
 */
package com.bravara.repair;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravara.main.pingtai.wxfw.WXFW_Detail;
import com.bravara.main.pingtai.wxfw.wxhf.PT_WXFW_HuiFang;
import com.bravara.main.pingtai.wxfw.wxhf.WoDe_PingJia;
import com.bravara.main.pingtai.wxfw.wxqd.PT_WXFW_QianDao;
import com.bravara.main.pingtai.wxfw.wxwc.PT_WXFW_WanCheng;
import com.bravara.main.pingtai.wxfw.wxwc.WXFW_WanCheng_detail;
import com.bravara.main.pingtai.wxfw.wxwg.PT_WXFW_WanGong;
import com.bravara.main.pingtai.wxfw.wxwg.WGXX_Check;
import com.bravara.main.pingtai.wxfw.wxwg.WXFW_WanGong_detail;
import com.example.fragmenttabhost_njlg.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The worker's steps: sign in on site, complete (labour, photos), finish (materials) and check, return visit. */
public class WorkTest extends RepairTest {

	/** Taps the order in a list screen and waits for its detail to load. */
	private WXFW_Detail open(Activity list, int listId, String infoId) throws Exception {
		final ListView lv = (ListView) list.findViewById(listId);
		waitFor(() -> row(lv, "InfoID", infoId) >= 0);
		clickItem(lv, row(lv, "InfoID", infoId));
		final WXFW_Detail detail = openNext(WXFW_Detail.class);
		final View cz = detail.findViewById(R.id.pingtai_wxfw_accept_detail_cz);
		// Bstate is awaited as well as the button, so the order's state has been read before the
		// caller taps the action.
		waitFor(() -> cz.getVisibility() == View.VISIBLE && ReflectionHelpers.getField(detail, "Bstate") != null);
		return detail;
	}

	@Test
	public void signInOnSite() throws Exception {
		signIn(STAFF);
		PT_WXFW_QianDao list = open(PT_WXFW_QianDao.class, new Intent());
		final WXFW_Detail detail = open(list, R.id.pingtai_wxfw_qiandao_listview, "3");
		final TextView title = (TextView) detail.findViewById(R.id.pingtai_wxfw_accept_detail_title);
		waitFor(() -> "我要签到".equals(title.getText().toString()));
		// The confirm dialog must be accepted before the sign-in is sent; the server then sets the
		// order's isqd flag to 1.
		detail.findViewById(R.id.pingtai_wxfw_accept_detail_cz).performClick();
		confirm();
		waitToast("签到成功");
		assertEquals("1", s(order("3"), "isqd"));
		// now it waits to be completed, not to be signed in
		PT_WXFW_WanCheng wc = open(PT_WXFW_WanCheng.class, new Intent());
		final ListView wcList = (ListView) wc.findViewById(R.id.pingtai_wxfw_wancheng_listview);
		waitFor(() -> row(wcList, "InfoID", "3") >= 0);
		PT_WXFW_QianDao again = open(PT_WXFW_QianDao.class, new Intent());
		// The reopened sign-in list shows its empty-data view, so no order is left waiting there.
		waitFor(() -> again.findViewById(R.id.none_data).getVisibility() == View.VISIBLE);
	}

	@Test
	public void completeWithLabourAndPhotos() throws Exception {
		signIn(STAFF);
		PT_WXFW_WanCheng list = open(PT_WXFW_WanCheng.class, new Intent());
		open(list, R.id.pingtai_wxfw_wancheng_listview, "4").findViewById(R.id.pingtai_wxfw_accept_detail_cz).performClick();
		final WXFW_WanCheng_detail work = openNext(WXFW_WanCheng_detail.class);
		final ListView catalogue = (ListView) work.findViewById(R.id.pingtai_wxfw_completed_detail_select_listview);
		waitFor(() -> count(catalogue) == 2);
		// Catalogue item 0 is tapped once and item 1 twice, then position 2 of the chosen list is
		// tapped; afterwards the chosen list must hold exactly two entries.
		clickItem(catalogue, 0);
		clickItem(catalogue, 1);
		clickItem(catalogue, 1);
		ListView chosen = (ListView) work.findViewById(R.id.pingtai_wxfw_completed_detail_listview);
		clickItem(chosen, 2);
		assertEquals(2, count(chosen));

		work.findViewById(R.id.pingtai_wxfw_completed_detail_hou).performClick();
		pickPicture(work, "after-photo".getBytes("UTF-8"));

		work.findViewById(R.id.pingtai_wxfw_completed_detail_submit).performClick();
		waitFor(() -> work.isFinishing());
		assertEquals("1", s(order("4"), "wc"));
		double money = 0;
		String after = null;
		for (JsonElement e : server.filter("repair_wg", "InfoID", "4")) {
			JsonObject w = e.getAsJsonObject();
			// Rows of type gs are summed by CMoney, while the last zp row's SumScore is kept; the
			// order must total 50 with SumScore 3.0.
			if (s(w, "lb").equals("gs")) money += Double.parseDouble(s(w, "CMoney"));
			if (s(w, "lb").equals("zp")) after = s(w, "SumScore");
		}
		assertEquals(50.0, money, 0.001);
		assertEquals("3.0", after);
	}

	@Test
	public void backFromADetailAfterLoadingMoreTheListStartsAtItsFirstPage() throws Exception {
		// Ten copies of order 4, with InfoIDs 40 to 49, give eleven orders to complete, one more
		// than the first page of ten.
		for (int i = 0; i < 10; i++) {
			JsonObject o = order("4").deepCopy();
			o.addProperty("InfoID", "4" + i);
			server.table("repair_orders").add(o);
		}
		signIn(STAFF);
		ActivityController<PT_WXFW_WanCheng> screen = Robolectric.buildActivity(PT_WXFW_WanCheng.class, new Intent()).setup();
		final ListView lv = (ListView) screen.get().findViewById(R.id.pingtai_wxfw_wancheng_listview);
		waitFor(() -> rows(lv) == 10);
		idleFor(300);
		// The adapter's last position is the footer, and clicking its first child asks for the
		// next page, which brings in the eleventh row.
		ListAdapter a = lv.getAdapter();
		((ViewGroup) a.getView(a.getCount() - 1, null, lv)).getChildAt(0).performClick();
		waitFor(() -> rows(lv) == 11);
		// Pausing and resuming, as when coming back from a detail, must reload the first page
		// only: ten rows again, with order 4 among them.
		screen.pause().resume();
		waitFor(() -> rows(lv) == 10 && row(lv, "InfoID", "4") >= 0);
	}

	@Test
	public void finishWithMaterialsThenCheck() throws Exception {
		signIn(STAFF);
		PT_WXFW_WanGong list = open(PT_WXFW_WanGong.class, new Intent());
		open(list, R.id.pingtai_wxfw_wangong_listview, "5").findViewById(R.id.pingtai_wxfw_accept_detail_cz).performClick();
		final WXFW_WanGong_detail work = openNext(WXFW_WanGong_detail.class);
		final ListView catalogue = (ListView) work.findViewById(R.id.pingtai_wxfw_completed_detail_select_listview);
		waitFor(() -> count(catalogue) == 2);
		clickItem(catalogue, 0);
		work.findViewById(R.id.pingtai_wxfw_completed_detail_submit).performClick();
		waitFor(() -> work.isFinishing());
		assertEquals("1", s(order("5"), "wg"));
		assertEquals("0", s(order("5"), "ispj"));

		// finished and accounted: the detail now opens the check screen
		PT_WXFW_WanGong again = open(PT_WXFW_WanGong.class, new Intent());
		// The dpg tab is selected first, because order 5 is looked for among that tab's rows.
		again.findViewById(R.id.pingtai_wxfw_wangong_dpg).performClick();
		open(again, R.id.pingtai_wxfw_wangong_listview, "5").findViewById(R.id.pingtai_wxfw_accept_detail_cz).performClick();
		WGXX_Check check = openNext(WGXX_Check.class);
		final TextView sum = (TextView) check.findViewById(R.id.pingtai_wxfw_completed_detail_serial);
		// The total is polled until the loaded materials fill it, and only then compared with its
		// text.
		waitFor(() -> sum.getText().length() > 0);
		assertEquals("合计：42.0元", sum.getText().toString());
		assertEquals(2, count((ListView) check.findViewById(R.id.pingtai_wxfw_completed_detail_listview)));
	}

	@Test
	public void returnVisit() throws Exception {
		signIn(STAFF);
		PT_WXFW_HuiFang list = open(PT_WXFW_HuiFang.class, new Intent());
		open(list, R.id.pingtai_wxfw_huifang_listview, "2").findViewById(R.id.pingtai_wxfw_accept_detail_cz).performClick();
		WoDe_PingJia visit = openNext(WoDe_PingJia.class);
		assertEquals("维修回访", ((TextView) visit.findViewById(R.id.wode_pingjia_title)).getText().toString());
		((TextView) visit.findViewById(R.id.wode_pingjia_content)).setText("用户满意");
		visit.findViewById(R.id.wode_pingjia_submit).performClick();
		waitToast("提交成功");
		assertEquals("6", s(order("2"), "Bstate"));
		assertEquals("用户满意", s(server.find("repair_hf", "InfoID", "2"), "LogDesc"));
		// visited orders hide the visit button
		final WXFW_Detail detail = open(WXFW_Detail.class, new Intent().putExtra("InfoID", "2").putExtra("flag_from", "5"));
		final TextView content = (TextView) detail.findViewById(R.id.pingtai_wxfw_accept_detail_content);
		// The content is polled first, so the button's visibility is checked only after order 2
		// has loaded.
		waitFor(() -> content.getText().length() > 0);
		assertTrue(detail.findViewById(R.id.pingtai_wxfw_accept_detail_cz).getVisibility() != View.VISIBLE);
	}
}
