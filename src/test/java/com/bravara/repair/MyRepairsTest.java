/*
 * Follows a reporter's own repair orders. It checks the counters on the my-repairs screen, the
 * detail of a finished order with its materials, rating that order through the rating screen, and
 * the tab text colours. Screens are opened with open and openNext from RepairTest, rows are found
 * by InfoID with row, and the stored rating is read through order and s.
 */
package com.bravara.repair;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravara.main.pingtai.wxfw.WXFW_Detail;
import com.bravara.main.pingtai.wxfw.wxhf.WoDe_PingJia;
import com.bravara.main.wode.WoDe_BaoXiu;
import com.example.fragmenttabhost_njlg.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MyRepairsTest extends RepairTest {

	@Test
	public void rateMyFinishedRepair() throws Exception {
		signIn(USER);
		final WoDe_BaoXiu mine = open(WoDe_BaoXiu.class, new Intent().putExtra("state", "all"));
		// The counters arrive asynchronously: one order waits for a rating and the user has two in
		// all.
		waitFor(() -> "1".equals(((TextView) mine.findViewById(R.id.daipingjia)).getText().toString()));
		assertEquals("2", ((TextView) mine.findViewById(R.id.quanbu)).getText().toString());

		mine.findViewById(R.id.wode_baoxiu_dpj).performClick();
		final ListView lv = (ListView) mine.findViewById(R.id.wode_baoxiu_listview);
		// The waiting-for-rating tab must list order 2 and not order 1.
		waitFor(() -> row(lv, "InfoID", "2") >= 0 && row(lv, "InfoID", "1") < 0);
		clickItem(lv, row(lv, "InfoID", "2"));
		final WXFW_Detail detail = openNext(WXFW_Detail.class);
		final View rate = detail.findViewById(R.id.pingtai_wxfw_accept_detail_cz);
		// The rate button appears only once the detail has loaded, and one materials row is shown
		// for the work done.
		waitFor(() -> rate.getVisibility() == View.VISIBLE);
		// the work done is shown to the reporter: labour and materials
		waitFor(() -> ((android.view.ViewGroup) detail.findViewById(R.id.weixiucailiao)).getChildCount() == 1);
		assertEquals("下水道堵塞", ((TextView) detail.findViewById(R.id.pingtai_wxfw_accept_detail_content)).getText().toString());

		rate.performClick();
		WoDe_PingJia pj = openNext(WoDe_PingJia.class);
		assertEquals("维修评价", ((TextView) pj.findViewById(R.id.wode_pingjia_title)).getText().toString());
		// Choosing jbmy and submitting must store ispj "1" and EScore "3" on order 2.
		pj.findViewById(R.id.wode_pingjia_jbmy).performClick();
		((TextView) pj.findViewById(R.id.wode_pingjia_content)).setText("修得挺快");
		pj.findViewById(R.id.wode_pingjia_submit).performClick();
		waitToast("提交成功");
		assertEquals("1", s(order("2"), "ispj"));
		assertEquals("3", s(order("2"), "EScore"));

		// rated: no longer waiting for a rating, and the detail offers no second rating
		final WoDe_BaoXiu again = open(WoDe_BaoXiu.class, new Intent().putExtra("state", "dpj"));
		// After rating, the dpj tab shows its empty view. A detail opened with zhuangtai dpj must
		// hide the rate button once its content has loaded.
		waitFor(() -> again.findViewById(R.id.none_data).getVisibility() == View.VISIBLE);
		WXFW_Detail rated = open(WXFW_Detail.class, new Intent().putExtra("InfoID", "2").putExtra("zhuangtai", "dpj"));
		final TextView content = (TextView) rated.findViewById(R.id.pingtai_wxfw_accept_detail_content);
		waitFor(() -> content.getText().length() > 0);
		assertEquals(View.GONE, rated.findViewById(R.id.pingtai_wxfw_accept_detail_cz).getVisibility());
	}

	@Test
	public void unselectedTabsHaveTheLayoutsTextColour() throws Exception {
		signIn(USER);
		WoDe_BaoXiu mine = open(WoDe_BaoXiu.class, new Intent().putExtra("state", "dsl"));
		// layoutTextColor gives the colour the layout itself assigns to the dwg tab. The
		// unselected tabs must keep that colour both before and after switching tabs.
		int plain = layoutTextColor(mine, R.layout.wode_baoxiu, R.id.wode_baoxiu_dwg);
		assertEquals(plain, ((TextView) mine.findViewById(R.id.wode_baoxiu_quanbu)).getCurrentTextColor());
		mine.findViewById(R.id.wode_baoxiu_yhf).performClick();
		assertEquals(plain, ((TextView) mine.findViewById(R.id.wode_baoxiu_dsl)).getCurrentTextColor());
	}
}
