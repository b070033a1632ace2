/*
 * Checks the per-area order counts on the analysis screen as the month, state and area pickers
 * change. choose() taps a picker and clicks an item in the latest dialog, so each pick must
 * directly follow the tap that opened its dialog.
 */
package com.bravara.water;

import android.app.AlertDialog;
import android.widget.ListView;

import com.bravara.main.pingtai.dsfw.DataAnalyzeActivity;
import com.example.fragmenttabhost_njlg.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** P5: orders per area, counted from the stored orders by month and state. */
public class StatisticsTest extends WaterBase {

	private void choose(DataAnalyzeActivity a, int picker, int item) throws Exception {
		tap(a.findViewById(picker));
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
	}

	@Test
	public void ordersAreCountedPerArea() throws Exception {
		signIn("zhangsan");
		final DataAnalyzeActivity a = open(DataAnalyzeActivity.class, intent(DataAnalyzeActivity.class));
		final ListView list = (ListView) a.findViewById(R.id.ds_analyze_list);
		waitFor(() -> rows(list) == 2);
		assertEquals("0单", text(row(list, 0), R.id.num)); // none this month

		// The picker with id ds_analyze_area gives the month list here, and ds_analyze_time gives
		// the area list, as the row comments show.
		choose(a, R.id.ds_analyze_area, 2); // 3月
		waitFor(() -> "3单".equals(text(row(list, 0), R.id.num)));
		assertEquals("东区", text(row(list, 0), R.id.qvyu));
		assertEquals("0单", text(row(list, 1), R.id.num));

		choose(a, R.id.ds_analyze_status, 2); // 待受理
		// The filters combine: with the month still chosen, only one of that area's three orders
		// is in the 待受理 state.
		waitFor(() -> "1单".equals(text(row(list, 0), R.id.num)));

		choose(a, R.id.ds_analyze_time, 2); // 西区
		// Choosing an area narrows the list to that single area's row.
		waitFor(() -> rows(list) == 1 && "西区".equals(text(row(list, 0), R.id.qvyu)));
		assertEquals("0单", text(row(list, 0), R.id.num));
	}
}
