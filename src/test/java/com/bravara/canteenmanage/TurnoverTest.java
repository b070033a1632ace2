/*
 * Checks the turnover and delivery lists per canteen over a date range. search opens the screen's
 * popup, sets the start and end dates through their DatePickerDialogs via pickDate, and submits.
 * Each list then fills asynchronously, so every check waits for the expected row before reading
 * it.
 */
package com.bravara.canteenmanage;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.view.View;
import android.widget.ListView;

import com.bravara.main.dating.dc.PaisongliangActivity;
import com.bravara.main.dating.dc.YingyeerActivity;
import com.example.fragmenttabhost_njlg.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 营业额 and 配送量: per canteen of the manager, counted from the accepted orders of the chosen days. */
public class TurnoverTest extends CanteenManageBase {

	/** Opens the search popup, picks both dates in their date pickers and submits. */
	private static void search(Activity a, int search, String from, String to) throws Exception {
		a.findViewById(search).performClick();
		// The popup is taken as the application's latest popup window, so this must run right
		// after the button opens it.
		View p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		pickDate(p.findViewById(R.id.slist_research_stime), from);
		pickDate(p.findViewById(R.id.slist_research_etime), to);
		p.findViewById(R.id.slist_research_submit).performClick();
	}

	private static void pickDate(View field, String date) {
		field.performClick();
		// The latest dialog is cast to DatePickerDialog; this throws if the field opened anything
		// else.
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// date is year, month and day separated by '-'. parseInt drops leading zeros, and the
		// month is made zero-based for updateDate.
		String[] ymd = date.split("-");
		d.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
		d.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work posted by the positive button before the next field
		// is touched.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void turnoverOfDecember() throws Exception {
		YingyeerActivity a = Robolectric.buildActivity(YingyeerActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.listview);
		search(a, R.id.zousuo, "2026-12-01", "2026-12-31");
		// Waiting on the total as well as the row count keeps the check from passing on an older
		// list.
		waitFor(() -> rows(list) == 1 && text(row(list, 0), R.id.heji).equals("42.5元"));
		View r = row(list, 0);
		assertEquals("第一食堂", text(r, R.id.canting));
		assertEquals("25元", text(r, R.id.qiandan)); // 签单 CM1
		assertEquals("17.5元", text(r, R.id.xianjinzhifu)); // 货到付款 B1（菜 13.5 + 配送 3 + 餐盒 1），驳回的 CM2 不算
		assertEquals("0元", text(r, R.id.zaixianzhifu));

		// 只查 12月1日：只有 B1
		search(a, R.id.zousuo, "2026-12-01", "2026-12-01");
		// Searching again on the same screen replaces the rows, so the wait checks the new total.
		waitFor(() -> rows(list) == 1 && text(row(list, 0), R.id.heji).equals("17.5元"));
	}

	@Test
	public void deliveriesOfDecember() throws Exception {
		PaisongliangActivity a = Robolectric.buildActivity(PaisongliangActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.listview);
		search(a, R.id.sousuo, "2026-12-01", "2026-12-31");
		waitFor(() -> rows(list) == 1 && text(row(list, 0), R.id.num).equals("2次")); // B1 配送中，CM1 已完成
		assertEquals("第一食堂", text(row(list, 0), R.id.name));
	}
}
