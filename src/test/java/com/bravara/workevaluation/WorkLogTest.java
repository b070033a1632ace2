/*
 * Tests lisi's weekly work log against the server's worklog table. The tests seed rows, open the
 * week view and move a week back through the popup. They also open the monthly statistics, edit
 * and save a day, and check that a failed save keeps the text. Dates come from the real current
 * day, with MONDAY as the start of the current week, so each day's row sits at its day-of-week
 * value minus one. A last test runs the week under a French default locale and checks that Sunday
 * stays the seventh row.
 */
package com.bravara.workevaluation;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bravara.AppTest;
import com.bravara.main.dating.gzrz.GongZuoRiZhi;
import com.bravara.main.dating.gzrz.GongZuoRiZhi2;
import com.bravara.main.dating.gzrz.YueTongJi;
import com.example.fragmenttabhost_njlg.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WorkLogTest extends AppTest {

	static final LocalDate TODAY = LocalDate.now();
	/**
	 * previousOrSame keeps today when it is a Monday; on a Sunday it goes back six days.
	 */
	static final LocalDate MONDAY = TODAY.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));

	/**
	 * Builds a fresh row view for the position with no view to recycle, so the cell reflects the
	 * adapter's data and not whatever is on screen.
	 */
	static TextView cell(ListView list, int row, int id) {
		return (TextView) list.getAdapter().getView(row, null, list).findViewById(id);
	}

	/**
	 * Adds a worklog row for lisi straight into the server table; the plan and completion times
	 * are empty strings.
	 */
	private void log(LocalDate day, String plan, String done, String grade) {
		JsonObject o = new JsonObject();
		o.addProperty("UserID", LISI);
		o.addProperty("sdate", day.toString());
		o.addProperty("gzjh", plan);
		o.addProperty("gzwc", done);
		o.addProperty("gzjhtime", "");
		o.addProperty("gzwctime", "");
		o.addProperty("kpjg", grade);
		server.table("worklog").add(o);
	}

	/**
	 * Returns only once the list has an adapter, so callers can read cells right away.
	 */
	private GongZuoRiZhi week() throws Exception {
		final GongZuoRiZhi rz = Robolectric.buildActivity(GongZuoRiZhi.class).setup().get();
		final ListView list = (ListView) rz.findViewById(R.id.gongzuorizhi_listview);
		waitFor(() -> list.getAdapter() != null);
		return rz;
	}

	/**
	 * Opens the operations popup, clicks the given item in the most recent popup, and requires the
	 * popup to have closed.
	 */
	private void popup(GongZuoRiZhi rz, int item) {
		rz.findViewById(R.id.gongzuorizhi_cz).performClick();
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		p.getContentView().findViewById(item).performClick();
		assertTrue(!p.isShowing());
	}

	@Test
	public void weekShowsTheDaysWithTodayMarkedAndMovesByWeeks() throws Exception {
		signIn("lisi");
		log(TODAY, "检修水泵", "修好了", "G");
		log(MONDAY.minusDays(7), "上周一的计划", "", "");
		GongZuoRiZhi rz = week();
		final ListView list = (ListView) rz.findViewById(R.id.gongzuorizhi_listview);
		assertEquals(7, list.getAdapter().getCount());
		// java.time numbers Monday 1 and Sunday 7, so Monday maps to row 0 and Sunday to row 6.
		int t = TODAY.getDayOfWeek().getValue() - 1;
		assertEquals(TODAY.toString(), cell(list, t, R.id.gongzuorizhi_riqi).getText().toString());
		assertEquals("检修水泵", cell(list, t, R.id.gongzuorizhi_anpai).getText().toString());
		assertEquals("G", cell(list, t, R.id.gongzuorizhi_pingjia).getText().toString());
		int red = RuntimeEnvironment.getApplication().getResources().getColor(R.color.red);
		assertEquals(red, cell(list, t, R.id.gongzuorizhi_anpai).getCurrentTextColor());
		// (t + 1) % 7 picks a different day, wrapping Sunday's row 6 to Monday's row 0, and that
		// day must not be red.
		assertNotEquals(red, cell(list, (t + 1) % 7, R.id.gongzuorizhi_anpai).getCurrentTextColor());
		assertEquals("星期一", cell(list, 0, R.id.gongzuorizhi_xingqi).getText().toString());
		assertEquals(MONDAY.plusDays(6).toString(), cell(list, 6, R.id.gongzuorizhi_riqi).getText().toString());

		popup(rz, R.id.gongzuorizhi_pop_shangyizhou);
		// One week back, row 0 must show the previous Monday together with its seeded plan.
		waitFor(() -> cell(list, 0, R.id.gongzuorizhi_riqi).getText().toString().equals(MONDAY.minusDays(7).toString()));
		assertEquals("上周一的计划", cell(list, 0, R.id.gongzuorizhi_anpai).getText().toString());

		popup(rz, R.id.gongzuorizhi_pop_yuetongji);
		Intent stats = shadowOf(rz).getNextStartedActivity();
		assertEquals(YueTongJi.class.getName(), stats.getComponent().getClassName());
		assertEquals(LISI, stats.getStringExtra("id"));
		// Statistics open with today's date even after the view has moved back a week.
		assertEquals(TODAY.toString(), stats.getStringExtra("date"));
	}

	@Test
	public void editingADayShowsInTheWeek() throws Exception {
		signIn("lisi");
		log(TODAY, "打扫仓库", "", "");
		GongZuoRiZhi rz = week();
		ListView list = (ListView) rz.findViewById(R.id.gongzuorizhi_listview);
		int t = TODAY.getDayOfWeek().getValue() - 1;
		// Clicking today's row starts the editor with today's date.
		clickItem(list, t);
		Intent open = shadowOf(rz).getNextStartedActivity();
		assertEquals(TODAY.toString(), open.getStringExtra("date"));

		final GongZuoRiZhi2 edit = Robolectric.buildActivity(GongZuoRiZhi2.class, open).setup().get();
		final EditText plan = (EditText) edit.findViewById(R.id.gongzuorizhi2_gongzuojihua2);
		waitFor(() -> plan.getText().toString().equals("打扫仓库"));
		assertEquals(TODAY.toString(), ((TextView) edit.findViewById(R.id.rizhi2_title)).getText().toString());
		((EditText) edit.findViewById(R.id.gongzuorizhi2_wanchengqingkuang2)).setText("仓库已打扫");
		edit.findViewById(R.id.rizhi2_wancheng).performClick();
		waitFor(() -> edit.isFinishing());
		JsonObject saved = server.find("worklog", "gzwc", "仓库已打扫");
		assertEquals(TODAY.toString(), saved.get("sdate").getAsString());
		assertEquals("打扫仓库", saved.get("gzjh").getAsString());
		// Saving keeps the plan and records a non-empty completion time.
		assertTrue(!saved.get("gzwctime").getAsString().isEmpty());

		Intent back = shadowOf(edit).getNextStartedActivity();
		assertEquals(GongZuoRiZhi.class.getName(), back.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The week is rebuilt from the returned intent and must show the saved text in today's
		// row.
		final GongZuoRiZhi again = Robolectric.buildActivity(GongZuoRiZhi.class, back).setup().get();
		final ListView l = (ListView) again.findViewById(R.id.gongzuorizhi_listview);
		waitFor(() -> l.getAdapter() != null);
		assertEquals("仓库已打扫", cell(l, t, R.id.gongzuorizhi_wancheng).getText().toString());
	}

	@Test
	public void aSaveTheServerFailsKeepsTheScreenAndTheText() throws Exception {
		signIn("lisi");
		log(TODAY, "打扫仓库", "", "");
		final GongZuoRiZhi2 edit = open(GongZuoRiZhi2.class, intent(GongZuoRiZhi2.class).putExtra("date", TODAY.toString()));
		final EditText plan = (EditText) edit.findViewById(R.id.gongzuorizhi2_gongzuojihua2);
		waitFor(() -> plan.getText().toString().equals("打扫仓库"));
		server.find("worklog", "gzjh", "打扫仓库").remove("sdate"); // a row without its day: the server answers 500
		((EditText) edit.findViewById(R.id.gongzuorizhi2_wanchengqingkuang2)).setText("仓库已打扫");
		edit.findViewById(R.id.rizhi2_wancheng).performClick();
		waitToast("保存失败");
		assertTrue(!edit.isFinishing());
		// The typed completion text is still in the field after the failed save.
		assertEquals("仓库已打扫", text(edit, R.id.gongzuorizhi2_wanchengqingkuang2));
	}

	@Test
	public void sundayEndsTheWeekWhereWeeksStartOnMonday() throws Exception {
		signIn("lisi");
		Locale before = Locale.getDefault();
		// France starts weeks on Monday, so row 6 must still be Sunday, MONDAY plus six days.
		Locale.setDefault(Locale.FRANCE);
		try {
			ListView list = (ListView) week().findViewById(R.id.gongzuorizhi_listview);
			assertEquals(MONDAY.plusDays(6).toString(), cell(list, 6, R.id.gongzuorizhi_riqi).getText().toString());
		} finally {
			// Restoring the saved default keeps the French locale out of the other tests.
			Locale.setDefault(before);
		}
	}
}
