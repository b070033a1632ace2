/*
 * Checks that three labelled entries on the hall's more grid each start their own screen. The test
 * signs in, builds the more screen and waits until its grid has an adapter. For each label it then
 * clicks the matching item and reads the class of the activity that was started next.
 */
package com.bravara.electricity;

import android.content.Intent;
import android.widget.GridView;

import com.bravara.AppTest;
import com.bravara.main.dating.df.DfMainActivity;
import com.bravara.main.dating.dianfeichongzhi.Activity_address_dainfei;
import com.bravara.main.dating.dianfeichongzhi.MainActivity_dianfei;
import com.bravara.main.dating.more.YDHQ_Main_DT_More;
import com.example.fragmenttabhost_njlg.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The hall's "more" page starts the three electricity screens. */
public class HallRouteTest extends AppTest {

	/**
	 * Clicks every item whose adapter value equals name, then reads the class of the next started
	 * activity. Each call takes one intent off the shadow's queue, so the three checks don't see
	 * each other's starts. If no item matches, getNextStartedActivity returns null and the call
	 * throws.
	 */
	static String open(YDHQ_Main_DT_More more, GridView grid, String name) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if (name.equals(grid.getAdapter().getItem(i))) clickItem(grid, i);
		return shadowOf(more).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void moreStartsRechargeLookupAndMeter() throws Exception {
		signIn("lisi");
		YDHQ_Main_DT_More more = Robolectric.buildActivity(YDHQ_Main_DT_More.class, new Intent()).setup().get();
		final GridView grid = (GridView) more.findViewById(R.id.gv_ydhq_dating_more_fwdt);
		waitFor(() -> grid.getAdapter() != null);
		assertEquals(MainActivity_dianfei.class.getName(), open(more, grid, "电费充值"));
		assertEquals(Activity_address_dainfei.class.getName(), open(more, grid, "电费查询"));
		assertEquals(DfMainActivity.class.getName(), open(more, grid, "电表充值"));
	}
}
