/*
 * Covers the staff-side repair query and statistics screens. It tests search by keyword and state
 * over all orders, the department and satisfaction rankings, a month chosen while the year is
 * still loading, and failures from the server or the network. The department figures are recounted
 * in the test from repair_orders for the current year, so the assertion follows the seed data.
 * Failures are forced by editing a seed row or going offline.
 */
package com.bravara.repair;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravara.main.pingtai.wxfw.PT_WXFW_DataQuery;
import com.bravara.main.pingtai.wxfw.wxtj.PT_WXFW_Ranking;
import com.bravara.main.pingtai.wxfw.wxtj.WXFW_Ranking_PersonalMYD;
import com.bravara.main.pingtai.wxfw.wxtj.WXFW_Statistics_Dept;
import com.bravara.utils.Loading;
import com.bravara.woyao.WY_BaoXiu;
import com.example.fragmenttabhost_njlg.R;
import com.google.gson.JsonElement;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class QueryAndStatisticsTest extends RepairTest {

	@Test
	public void searchAndFilterAllOrders() throws Exception {
		signIn(STAFF);
		PT_WXFW_DataQuery query = open(PT_WXFW_DataQuery.class, new Intent());
		final ListView lv = (ListView) query.findViewById(R.id.pingtai_wxfw_dataquery_listview);
		// Waits for the first load (order 5 listed) before typing, so the keyword results are not
		// mixed with it.
		waitFor(() -> row(lv, "InfoID", "5") >= 0);

		// a keyword with a space goes into the path encoded
		((EditText) query.findViewById(R.id.pingtai_wxfw_dataquery_ett)).setText("管 漏");
		// Typing alone starts the search. "管 漏" must match only order 4, and 漏水 orders 1 and 4 but
		// not 5.
		waitFor(() -> row(lv, "InfoID", "4") >= 0 && rows(lv) == 1);
		((EditText) query.findViewById(R.id.pingtai_wxfw_dataquery_ett)).setText("漏水");
		waitFor(() -> row(lv, "InfoID", "1") >= 0 && row(lv, "InfoID", "4") >= 0 && row(lv, "InfoID", "5") < 0);

		// filter by state 维修中 (the popup's fourth row), keeping the keyword
		query.findViewById(R.id.pingtai_wxfw_dataquery_state).performClick();
		final ListView states = (ListView) popup().getContentView().findViewById(R.id.pingtai_wxfw_dataquery_cz_listview);
		waitFor(() -> count(states) == 8);
		// An item click with a null view on position 3 selects the state. Combined with the kept
		// keyword, only order 4 remains.
		states.performItemClick(null, 3, 3);
		waitFor(() -> row(lv, "InfoID", "1") < 0 && rows(lv) == 1);
		assertTrue(row(lv, "InfoID", "4") >= 0);

		query.findViewById(R.id.wlbx_add).performClick();
		openNext(WY_BaoXiu.class);
	}

	@Test
	public void statisticsAreCountedFromTheOrders() throws Exception {
		signIn(STAFF);
		PT_WXFW_Ranking menu = open(PT_WXFW_Ranking.class, new Intent());
		menu.findViewById(R.id.tv_wxtj_dept).performClick();
		WXFW_Statistics_Dept dept = openNext(WXFW_Statistics_Dept.class);
		final ListView lv = (ListView) dept.findViewById(R.id.pingtai_wxfw_statistics_dept_listview);
		waitFor(() -> count(lv) > 0);
		// For D1's orders whose BstateTime starts with the current year, all are counted along
		// with those with wg "1". The first row, 水电班, must show both numbers.
		String year = new SimpleDateFormat("yyyy").format(new Date());
		int d1 = 0, done = 0;
		for (JsonElement e : server.filter("repair_orders", "AcceptDept", "D1"))
			if (s(e.getAsJsonObject(), "BstateTime").startsWith(year)) {
				d1++;
				if (s(e.getAsJsonObject(), "wg").equals("1")) done++;
			}
		android.view.View first = lv.getAdapter().getView(0, null, lv);
		assertEquals("水电班", ((TextView) first.findViewById(R.id.pingtai_wxfw_statistics_dept_item_deptName)).getText().toString());
		assertEquals(String.valueOf(d1), ((TextView) first.findViewById(R.id.pingtai_wxfw_statistics_dept_item_gzl)).getText().toString());
		assertEquals(String.valueOf(done), ((TextView) first.findViewById(R.id.pingtai_wxfw_statistics_dept_item_wcsl)).getText().toString());

		menu.findViewById(R.id.tv_wxtj_myd).performClick();
		WXFW_Ranking_PersonalMYD myd = openNext(WXFW_Ranking_PersonalMYD.class);
		final ListView ranking = (ListView) myd.findViewById(R.id.pingtai_wxfw_ranking_dept_listview);
		waitFor(() -> count(ranking) > 0);
		// In the satisfaction ranking, 张师傅 is the top row.
		android.view.View zhang = ranking.getAdapter().getView(0, null, ranking);
		assertEquals("张师傅", ((TextView) zhang.findViewById(R.id.pingtai_wxfw_ranking_dept_item_deptName)).getText().toString());
	}

	@Test
	public void departmentStatisticsOfAMonthChosenWhileTheYearLoadsAreNotMixedWithIt() throws Exception {
		signIn(STAFF);
		final WXFW_Statistics_Dept dept;
		// Holding the server's monitor keeps both the year load and the month load waiting. The
		// 300 ms sleep lets the month click be made while they wait.
		synchronized (server) { // both loads wait for the server
			dept = open(WXFW_Statistics_Dept.class, new Intent());
			dept.findViewById(R.id.benyue).performClick();
			Thread.sleep(300);
		}
		final ListView lv = (ListView) dept.findViewById(R.id.pingtai_wxfw_statistics_dept_listview);
		waitFor(() -> count(lv) > 0);
		// After a further second of idling, the list must still hold the month's single row and
		// nothing from the year's answer.
		idleFor(1000);
		assertEquals(1, count(lv));
	}

	@Test
	public void departmentStatisticsTellWhenTheServerFails() throws Exception {
		signIn(STAFF);
		server.find("repair_wg", "InfoID", "5").addProperty("CMoney", ""); // the server errs on it
		open(WXFW_Statistics_Dept.class, new Intent());
		waitToast("加载失败");
	}

	@Test
	public void personalRankingWithoutANetworkClosesTheLoadingDialog() throws Exception {
		signIn(STAFF);
		// With no network, the loading dialog that the ranking screen shows must still be
		// dismissed.
		offline();
		open(WXFW_Ranking_PersonalMYD.class, new Intent());
		waitFor(() -> !Loading.getDiaObject().isShowing());
	}
}
