/*
 * Tests the campus-card screens. XiaoYuanKa shows the signed-in user's card, XiaoYuanKa_XFJL lists
 * transactions for a date range picked in a calendar, and XiaoYuanKa_GuaShi changes the card's
 * status after a password check. Tests seed rows into the server's cardtrans table, open each
 * screen from the intent the previous one started, and compare screen text with server rows.
 * Calendar cells are found by walking the view tree and reading each cell's tag by reflection.
 */
package com.bravara.campuscard;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bravara.AppTest;
import com.bravara.main.dating.school_card.MyListView;
import com.bravara.main.dating.school_card.XiaoYuanKa;
import com.bravara.main.dating.school_card.XiaoYuanKa_GuaShi;
import com.bravara.main.dating.school_card.XiaoYuanKa_XFJL;
import com.example.fragmenttabhost_njlg.R;
import com.google.gson.JsonObject;
import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.CalendarPickerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** 校园卡：卡信息、按日历选的日期查记录、挂失和解挂（大厅 → 更多 → 校园卡，需登录）。 */
public class SchoolCardTest extends AppTest {

	/**
	 * Signs in before building the activity, since the card screen loads for the current user, and
	 * returns once the card number is filled so callers can read every field at once.
	 */
	private XiaoYuanKa openCard() throws Exception {
		signIn("zhangsan");
		final XiaoYuanKa card = Robolectric.buildActivity(XiaoYuanKa.class).setup().get();
		waitFor(() -> !text(card, R.id.xyk_kh).isEmpty());
		return card;
	}

	@Test
	public void cardInfoShowsNumberBalanceDatesAndStatus() throws Exception {
		XiaoYuanKa card = openCard();
		assertEquals("100001", text(card, R.id.xyk_kh));
		assertEquals("张三", text(card, R.id.xyk_xm));
		assertEquals("58.60", text(card, R.id.xyk_kye));
		assertEquals("2016-09-01", text(card, R.id.xyk_zcsj));
		assertEquals("2030-07-01", text(card, R.id.xyk_sxsj));
		// Status 在用 pairs with the button label 我要挂失; after a loss report both change, as the loss
		// test shows.
		assertEquals("在用", text(card, R.id.xyk_kzt));
		assertEquals("我要挂失", text(card, R.id.xyk_guashi));
	}

	@Test
	public void recordsBetweenPickedDaysAreGroupedByDay() throws Exception {
		// Records are dated relative to today, so the default one-month range and the picked start
		// day keep the same meaning whenever the test runs.
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -1);
		String yesterday = day.format(c.getTime());
		addRecord(yesterday + " 12:05:00", "-8.50", "000000010001第一食堂一楼");
		addRecord(yesterday + " 07:30:00", "-3.00", "000000010001第一食堂一楼");
		// Worked offsets: c starts at yesterday (-1) and moves to -4 for the supermarket row. It
		// then moves to -2 for start, so a range from two days ago holds only yesterday's two
		// rows.
		c.add(Calendar.DAY_OF_MONTH, -3);
		addRecord(day.format(c.getTime()) + " 18:00:00", "-20.00", "000000030002校园超市");
		c.add(Calendar.DAY_OF_MONTH, 2);
		Date start = c.getTime(); // 前天：只留下昨天的两条

		XiaoYuanKa card = openCard();
		card.findViewById(R.id.xyk_rl2).performClick();
		Intent next = shadowOf(card).getNextStartedActivity();
		final XiaoYuanKa_XFJL records = Robolectric.buildActivity(XiaoYuanKa_XFJL.class, next).setup().get();
		assertEquals("消费记录", text(records, R.id.xyk_xfjl_title));

		final MyListView list = (MyListView) records.findViewById(R.id.xyk_xfjl_listview);
		waitFor(() -> list.getAdapter() != null); // 默认近一个月
		// The start field opens the calendar that clickDay searches; the label changes only after
		// the tap is handled, hence the wait.
		records.findViewById(R.id.tv_starttime).performClick();
		clickDay(records, start);
		waitFor(() -> text(records, R.id.tv_starttime).equals(day.format(start)));
		records.findViewById(R.id.ib_search).performClick();
		// Three adapter entries are one day header plus yesterday's two rows. The row at 1 is the
		// 12:05 record, and its merchant is shown without the digit prefix stored in smtOrgName.
		waitFor(() -> list.getAdapter().getCount() == 3);
		View header = list.getAdapter().getView(0, null, list);
		assertEquals(yesterday, ((TextView) header.findViewById(R.id.wode_xyk_day)).getText().toString());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("12:05", ((TextView) row.findViewById(R.id.xyk_xfjl_item_sj)).getText().toString());
		assertEquals("第一食堂一楼", ((TextView) row.findViewById(R.id.xyk_xfjl_item_sh)).getText().toString());
		assertEquals("-8.50", ((TextView) row.findViewById(R.id.xyk_xfjl_item_je)).getText().toString());
	}

	/**
	 * Seeds one transaction for zhangsan straight into the server's cardtrans table; time uses the
	 * yyyy-MM-dd HH:mm:ss form that the screen shows as a day header and an HH:mm time.
	 */
	private void addRecord(String time, String money, String org) {
		JsonObject o = new JsonObject();
		o.addProperty("ManageID", "zhangsan");
		o.addProperty("leixing", "-1");
		o.addProperty("smtDealDateTimeTxt", time);
		o.addProperty("smtTransMoney", money);
		o.addProperty("machineId", "POS-0107");
		o.addProperty("smtOrgName", org);
		server.table("cardtrans").add(o);
	}

	/** Taps the day in the calendar the screen popped up. */
	private static void clickDay(XiaoYuanKa_XFJL records, Date date) throws Exception {
		// The calendar view is read from the activity's private field, and each month's view is
		// built fresh from its adapter.
		CalendarPickerView calendar = ReflectionHelpers.getField(records, "calendarPickerView");
		ListAdapter months = calendar.getAdapter();
		String want = new SimpleDateFormat("yyyy-MM-dd").format(date);
		// Months are searched from the last one back and the first matching cell is clicked; if no
		// month shows the date, an AssertionError names it.
		for (int i = months.getCount() - 1; i >= 0; i--) {
			CalendarCellView cell = find(months.getView(i, null, calendar), want);
			if (cell != null) {
				cell.performClick();
				return;
			}
		}
		throw new AssertionError("no cell for " + want);
	}

	/**
	 * Depth-first search for a cell whose tag's getDate() formats to want. Only tagged cells of
	 * the month itself count, so a day repeated in a neighbouring month's padding returns null at
	 * that node.
	 */
	private static CalendarCellView find(View v, String want) throws Exception {
		if (v instanceof CalendarCellView && v.getTag() != null) {
			CalendarCellView cell = (CalendarCellView) v;
			return cell.isCurrentMonth() && want.equals(new SimpleDateFormat("yyyy-MM-dd").format((Date) ReflectionHelpers.callInstanceMethod(v.getTag(), "getDate"))) ? cell : null;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				CalendarCellView c = find(((ViewGroup) v).getChildAt(i), want);
				if (c != null) return c;
			}
		}
		return null;
	}

	/**
	 * xyk_rl3 opens the loss screen, which carries over the card number 100001 shown on the info
	 * screen.
	 */
	private XiaoYuanKa_GuaShi openGuaShi() throws Exception {
		XiaoYuanKa card = openCard();
		card.findViewById(R.id.xyk_rl3).performClick();
		Intent next = shadowOf(card).getNextStartedActivity();
		XiaoYuanKa_GuaShi gs = Robolectric.buildActivity(XiaoYuanKa_GuaShi.class, next).setup().get();
		assertEquals("我要挂失", text(gs, R.id.xyk_gs_title));
		assertEquals("100001", text(gs, R.id.xyk_gs_kh));
		return gs;
	}

	@Test
	public void rightPasswordReportsLossAndTheInfoScreenShowsIt() throws Exception {
		final XiaoYuanKa_GuaShi gs = openGuaShi();
		((EditText) gs.findViewById(R.id.xyk_gs_mm)).setText("123456");
		// Password 123456 is accepted: the screen finishes, the server's smtEndcodeTxt becomes 挂失,
		// and a fresh info screen is started.
		gs.findViewById(R.id.xyk_gs_tj).performClick();
		waitFor(() -> gs.isFinishing());
		assertEquals("挂失成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("挂失", server.find("card", "ManageID", "zhangsan").get("smtEndcodeTxt").getAsString());

		Intent next = shadowOf(gs).getNextStartedActivity();
		final XiaoYuanKa card = Robolectric.buildActivity(XiaoYuanKa.class, next).setup().get();
		// The rebuilt info screen shows 挂失, and its button flips to 我要解挂.
		waitFor(() -> text(card, R.id.xyk_kzt).equals("挂失"));
		assertEquals("我要解挂", text(card, R.id.xyk_guashi));

		// 解挂
		card.findViewById(R.id.xyk_rl3).performClick();
		// The same GuaShi screen with the same password reverses the status to 在用.
		final XiaoYuanKa_GuaShi jg = Robolectric.buildActivity(XiaoYuanKa_GuaShi.class, shadowOf(card).getNextStartedActivity()).setup().get();
		((EditText) jg.findViewById(R.id.xyk_gs_mm)).setText("123456");
		jg.findViewById(R.id.xyk_gs_tj).performClick();
		waitFor(() -> jg.isFinishing());
		assertEquals("解挂成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("在用", server.find("card", "ManageID", "zhangsan").get("smtEndcodeTxt").getAsString());
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		final XiaoYuanKa_GuaShi gs = openGuaShi();
		((EditText) gs.findViewById(R.id.xyk_gs_mm)).setText("000000");
		// A wrong password only shows a failure toast: the status stays 在用 and no activity is
		// started.
		gs.findViewById(R.id.xyk_gs_tj).performClick();
		waitToast("挂失失败！");
		assertEquals("在用", server.find("card", "ManageID", "zhangsan").get("smtEndcodeTxt").getAsString());
		assertNull(shadowOf(gs).getNextStartedActivity());
	}
}
