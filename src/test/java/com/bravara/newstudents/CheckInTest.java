/*
 * Checks the check-in screens against the stub server's student records. szyx_bdtj shows counts
 * and percentages per student type and is switched to postgraduates through the same popup as the
 * enrolment notes. szyx_wdbd lists the signed-in student's steps, each marked done or not done.
 */
package com.bravara.newstudents;

import android.widget.ListView;

import com.bravara.main.dating.szyx.szyx_bdtj;
import com.bravara.main.dating.szyx.szyx_wdbd;
import com.example.fragmenttabhost_njlg.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class CheckInTest extends WelcomeTest {

	@Test
	public void statisticsForUndergraduatesThenPostgraduates() throws Exception {
		final szyx_bdtj stats = Robolectric.buildActivity(szyx_bdtj.class).setup().get();
		// The screen fills all its fields from one answer; waiting on bdtj_Bqbbl being non-empty
		// marks that answer as arrived.
		waitFor(() -> text(stats, R.id.bdtj_Bqbbl).length() > 0);
		// undergraduates: 4 students, 3 checked in, 2 paid, 1 with supplies, 2 housed, 1 with every step
		assertEquals("3", text(stats, R.id.bdtj_Bbdybl));
		assertEquals("1", text(stats, R.id.bdtj_Bbdwbl));
		// Percentages are shares of the 4 undergraduates with two decimals: 3 of 4 checked in
		// gives 75.00%, and 1 of 4 gives 25.00%.
		assertEquals("75.00%", text(stats, R.id.bdtj_Bbdbl));
		assertEquals("25.00%", text(stats, R.id.bdtj_Bylbl));
		assertEquals("1", text(stats, R.id.bdtj_Bqbybl));
		// Every step done: 1 student; not every step done: the other 3.
		assertEquals("3", text(stats, R.id.bdtj_Bqbwbl));

		stats.findViewById(R.id.szyx_bdtj_ll_studentchose).performClick();
		popup().findViewById(R.id.szyx_rxxz_ppwindow_tv2).performClick();
		// The undergraduate checked-in count was 3, so polling for 1 detects the postgraduate
		// reload.
		waitFor(() -> text(stats, R.id.bdtj_Bbdybl).equals("1"));
		assertEquals("研究生", text(stats, R.id.szyx_bdtj_studentchose));
		assertEquals("50.00%", text(stats, R.id.bdtj_Bjfbl));
		assertEquals("2", text(stats, R.id.bdtj_Bzswbl));
		assertEquals("0.00%", text(stats, R.id.bdtj_Bqbbl));
	}

	@Test
	public void myStepsShowDoneAndNotDone() throws Exception {
		signIn("lisi");
		szyx_wdbd mine = Robolectric.buildActivity(szyx_wdbd.class).setup().get();
		final ListView list = (ListView) mine.findViewById(R.id.wdbd_listview);
		waitFor(() -> rows(list) == 4);
		assertEquals("报到注册", rowText(list, 0, R.id.wdbd_tv));
		// The status label is read through rowText like the step name, so the row's wdbd_iv view
		// carries text.
		assertEquals("已办理", rowText(list, 0, R.id.wdbd_iv));
		assertEquals("领取用品", rowText(list, 2, R.id.wdbd_tv));
		assertEquals("未办理", rowText(list, 2, R.id.wdbd_iv));
		assertEquals("已办理", rowText(list, 3, R.id.wdbd_iv));
	}
}
