/*
 * Exercises the work-evaluation screens: the entry list of people filtered by department and role
 * pickers, the daily rating screen for each person, its monthly statistics, and the pickers'
 * select-all handling. Pickers report back by broadcast. pick() therefore checks which screen the
 * entry started, builds that screen from the intent, taps rows and confirm, and the test then
 * waits for the entry's list to shrink. The rating screen is opened either from the entry's own
 * intent or from evaluate(), which builds the same extras by hand.
 */
package com.bravara.workevaluation;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.bravara.AppTest;
import com.bravara.main.dating.gzkp.GZKP_XuanZeBuMen;
import com.bravara.main.dating.gzkp.GZKP_XuanZeJueSe;
import com.bravara.main.dating.gzkp.GongZuoKaoPing;
import com.bravara.main.dating.gzkp.GongZuoKaoPing2;
import com.bravara.main.dating.gzrz.YueTongJi;
import com.example.fragmenttabhost_njlg.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WorkEvaluationTest extends AppTest {

	static List<String> names(ListView list) {
		List<String> out = new ArrayList<String>();
		// Reads adapter items rather than row views; the tests compare them with names, so each
		// item's toString() must give the shown name.
		for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(list.getAdapter().getItem(i).toString());
		return out;
	}

	/** Opens a picker from the entry screen, taps the rows, confirms; the broadcast goes back to the entry. */
	private void pick(GongZuoKaoPing entry, int button, Class<? extends Activity> screen, int listId, int confirm, int... rows) throws Exception {
		entry.findViewById(button).performClick();
		Intent open = shadowOf(entry).getNextStartedActivity();
		// Fails early if the button started a different screen than the one this picker expects.
		assertEquals(screen.getName(), open.getComponent().getClassName());
		final Activity picker = Robolectric.buildActivity(screen, open).setup().get();
		final ListView list = (ListView) picker.findViewById(listId);
		// clickItem needs an adapter, which the picker sets only after loading.
		waitFor(() -> list.getAdapter() != null);
		for (int row : rows) clickItem(list, row);
		picker.findViewById(confirm).performClick();
		// Confirming must close the picker; the entry learns the choice only from the broadcast.
		assertTrue(picker.isFinishing());
	}

	@Test
	public void evaluatorPicksDepartmentAndRoleThenOpensAPerson() throws Exception {
		signIn("zhangsan");
		final GongZuoKaoPing entry = Robolectric.buildActivity(GongZuoKaoPing.class, new Intent()).setup().get();
		final ListView people = (ListView) entry.findViewById(R.id.gzkp_listview);
		// Before any filter is applied, all three people are listed.
		waitFor(() -> people.getAdapter().getCount() == 3);
		assertEquals(Arrays.asList("李四", "王五", "赵六"), names(people));

		pick(entry, R.id.gzkp_bumen, GZKP_XuanZeBuMen.class, R.id.xzbm_listview, R.id.xzbm_queding, 0); // 维修中心
		// The department pick leaves two people and the role pick then leaves one, so the filters
		// combine.
		waitFor(() -> people.getAdapter().getCount() == 2);
		assertEquals(Arrays.asList("李四", "王五"), names(people));
		pick(entry, R.id.gzkp_juese, GZKP_XuanZeJueSe.class, R.id.xzjs_listview, R.id.xzjs_queding, 0); // 班组长
		waitFor(() -> people.getAdapter().getCount() == 1);
		assertEquals("王五", names(people).get(0));

		clickItem(people, 0);
		Intent next = shadowOf(entry).getNextStartedActivity();
		assertEquals(GongZuoKaoPing2.class.getName(), next.getComponent().getClassName());
		// Tapping the only person passes that person's id, their place in the list (dangqianren)
		// and the list size (renshu), both 1 here, plus today's date as yyyy-MM-dd.
		assertEquals("kp-0003", next.getStringExtra("bkpr_id"));
		assertEquals("1", next.getStringExtra("dangqianren"));
		assertEquals("1", next.getStringExtra("renshu"));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), next.getStringExtra("date"));
		final GongZuoKaoPing2 kp = Robolectric.buildActivity(GongZuoKaoPing2.class, next).setup().get();
		assertEquals("王五", text(kp, R.id.gzkp2_name));
		// The counter shows place over total, so a single person gives (1/1).
		assertEquals("(1/1)", text(kp, R.id.gzkp2_renshutongji));
	}

	/** The intent the entry screen sends for the first of its two people on a day. */
	static Intent evaluate(String date) {
		// renshu 2, dangqianren 1 and two-entry all_id/all_name lists put the screen on the first
		// of two people, so moving on reaches the second and moving back returns to the first.
		return intent(GongZuoKaoPing2.class)
				.putExtra("bkpr_id", LISI).putExtra("bkpr_name", "李四").putExtra("renshu", "2").putExtra("dangqianren", "1")
				.putStringArrayListExtra("all_id", new ArrayList<String>(Arrays.asList(LISI, "kp-0003")))
				.putStringArrayListExtra("all_name", new ArrayList<String>(Arrays.asList("李四", "王五")))
				.putExtra("date", date);
	}

	@Test
	public void ratingADayIsStoredAndShowsAgain() throws Exception {
		signIn("zhangsan");
		final GongZuoKaoPing2 kp = Robolectric.buildActivity(GongZuoKaoPing2.class, evaluate("2026-11-03")).setup().get();
		// Waits for the plan logged for the starting day; the done text checked next comes from
		// the same log.
		waitFor(() -> text(kp, R.id.gzkp2_jihuaneirong).equals("更换一号楼灯管"));
		assertEquals("完成一半", text(kp, R.id.gzkp2_wanchengqingkuang));
		kp.findViewById(R.id.gzkp2_title_img2).performClick(); // 后一天
		waitFor(() -> text(kp, R.id.gzkp2_jihuaneirong).equals("巡查配电房"));
		assertEquals("2026-11-04", text(kp, R.id.gzkp2_title_date));
		// The next day is not rated yet, so the result is blank before the O button is pressed.
		assertEquals("", text(kp, R.id.gzkp2_kaopingjieguo));

		kp.findViewById(R.id.gzkp2_kpjg2).performClick(); // O, then on to the next person
		// Rating moves on to the next person; reaching the last one shows the 最后一个 toast and the
		// counter (2/2).
		waitFor(() -> text(kp, R.id.gzkp2_name).equals("王五"));
		assertEquals("(2/2)", text(kp, R.id.gzkp2_renshutongji));
		assertEquals("最后一个", ShadowToast.getTextOfLatestToast());
		// The grade is stored as kpjg on the worklog row for the date that was shown before the
		// move.
		assertEquals("O", server.find("worklog", "sdate", "2026-11-04").get("kpjg").getAsString());
		waitFor(() -> text(kp, R.id.gzkp2_jihuaneirong).isEmpty()); // 王五 wrote nothing that day

		// xiangshang goes back to the previous person and keeps the date, so the stored O and that
		// day's plan show again.
		kp.findViewById(R.id.gzkp2_xiangshang).performClick();
		waitFor(() -> text(kp, R.id.gzkp2_kaopingjieguo).equals("O"));
		assertEquals("李四", text(kp, R.id.gzkp2_name));
		assertEquals("巡查配电房", text(kp, R.id.gzkp2_jihuaneirong));
	}

	@Test
	public void monthlyStatisticsCountTheMonthsLogsAndRatings() throws Exception {
		signIn("zhangsan");
		GongZuoKaoPing2 kp = Robolectric.buildActivity(GongZuoKaoPing2.class, evaluate("2026-11-04")).setup().get();
		// The statistics screen opens for the rating screen's current person and the month of its
		// date.
		kp.findViewById(R.id.gzkp2_kptj).performClick();
		Intent stats = shadowOf(kp).getNextStartedActivity();
		final YueTongJi yt = Robolectric.buildActivity(YueTongJi.class, stats).setup().get();
		waitFor(() -> !text(yt, R.id.yuetongji_kaoping).isEmpty());
		assertEquals("李四", text(yt, R.id.yuetongji_name));
		assertEquals("2026-11", text(yt, R.id.yuetongji_yuefen));
		assertEquals("写了计划 3 天", text(yt, R.id.yuetongji_jihua)); // the October day is left out
		// Plans and done texts are counted separately, and only for days in the month shown, so
		// the counts are 3 and 2.
		assertEquals("写了完成情况 2 天", text(yt, R.id.yuetongji_wancheng));
		// Each of the five grades is counted for the month, and the line must match exactly,
		// spacing included.
		assertEquals("G：1 次  O：0 次  C：1 次  B：0 次  A：0 次", text(yt, R.id.yuetongji_kaoping));
	}

	@Test
	public void clearingAllAfterTapsSendsNoIds() throws Exception {
		signIn("zhangsan");
		GZKP_XuanZeJueSe picker = Robolectric.buildActivity(GZKP_XuanZeJueSe.class).setup().get();
		final ListView list = (ListView) picker.findViewById(R.id.xzjs_listview);
		waitFor(() -> list.getAdapter() != null);
		// One tapped row, then select-all, then select-all again clears every row, the tapped one
		// included.
		clickItem(list, 0);
		picker.findViewById(R.id.xzjs_quanxuan).performClick();
		// While all rows are selected, the button reads 全不选.
		assertEquals("全不选", text(picker, R.id.xzjs_quanxuan));
		picker.findViewById(R.id.xzjs_quanxuan).performClick();
		picker.findViewById(R.id.xzjs_queding).performClick();
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The last sent broadcast is the picker's, and it uses the action that pick() relies on to
		// reach the entry screen.
		assertEquals("com.shida.gzkp.MY_ACTION", sent.get(sent.size() - 1).getAction());
		assertTrue(sent.get(sent.size() - 1).getStringArrayListExtra("juese_id").isEmpty());
	}

	@Test
	public void selectAllSendsEveryId() throws Exception {
		signIn("zhangsan");
		GZKP_XuanZeBuMen picker = Robolectric.buildActivity(GZKP_XuanZeBuMen.class).setup().get();
		final ListView list = (ListView) picker.findViewById(R.id.xzbm_listview);
		waitFor(() -> list.getAdapter() != null);
		// The department picker also sends its ids under juese_id: here 11 and 12 for its two
		// rows, plus yixuanbumen set to ok.
		picker.findViewById(R.id.xzbm_quanxuan).performClick();
		picker.findViewById(R.id.xzbm_queding).performClick();
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals(Arrays.asList("11", "12"), sent.get(sent.size() - 1).getStringArrayListExtra("juese_id"));
		assertEquals("ok", sent.get(sent.size() - 1).getStringExtra("yixuanbumen"));
	}

	@Test
	public void uncheckingARowAfterSelectAllLeavesItsIdOut() throws Exception {
		signIn("zhangsan");
		GZKP_XuanZeBuMen picker = Robolectric.buildActivity(GZKP_XuanZeBuMen.class).setup().get();
		final ListView list = (ListView) picker.findViewById(R.id.xzbm_listview);
		waitFor(() -> list.getAdapter() != null);
		picker.findViewById(R.id.xzbm_quanxuan).performClick();
		// After select-all, tapping row 0 unchecks it, so only the second row's id, 12, is sent.
		clickItem(list, 0);
		picker.findViewById(R.id.xzbm_queding).performClick();
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals(Arrays.asList("12"), sent.get(sent.size() - 1).getStringArrayListExtra("juese_id"));
	}
}
