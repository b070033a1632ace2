/*
 * Drives the report screens under Robolectric and checks both the URL each WebView loads and the
 * page that URL returns. Each flow clicks a menu entry and rebuilds the started activity from the
 * captured intent. It then opens a calendar for a result and taps day cells at computed
 * coordinates. Finally it hands the calendar's result code and intent back to the report screen
 * and reads the last loaded URL. fetch performs a real blocking HTTP GET, so the page checks need
 * the service at those hosts to answer.
 */
package com.bravara.canteenmanage;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.bravara.main.dating.dc.dc_baobiao.Activity_baobiao;
import com.bravara.main.dating.dc.dc_baobiao.Activity_day;
import com.bravara.main.dating.dc.dc_baobiao.Activity_mouth;
import com.bravara.main.dating.dc.dc_baobiao.CalendarCard;
import com.bravara.main.dating.dc.dc_baobiao.Calendar_Activity;
import com.bravara.main.dating.dc.dc_baobiao.Calendar_day_Activity;
import com.example.fragmenttabhost_njlg.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 报表: only canteen managers enter; the day report for a day picked in the calendar. */
public class ReportsTest extends CanteenManageBase {

	/**
	 * Reads the whole response body as one string: the \A delimiter matches only at the start of
	 * input, so next() returns everything up to the end. try-with-resources closes both the
	 * scanner and the stream. An empty body makes next() throw NoSuchElementException.
	 */
	static String fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, StandardCharsets.UTF_8.name())) {
			return s.useDelimiter("\\A").next();
		}
	}

	/** Taps a day on the month card (7 columns, 6 rows, the 1st in its weekday's column). */
	static void tapDay(CalendarCard card, int year, int month, int day) {
		// clear() zeroes every field so only the year, month and day set next matter; Calendar
		// months are zero-based, hence month - 1.
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, 1);
		// cell is the zero-based grid index: the weekday offset of the 1st (Sunday gives 0) plus
		// day - 1. For a month whose 1st is a Wednesday, DAY_OF_WEEK is 4, so day 2 lands in cell
		// 4, which is column 4 of row 0.
		int cell = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day - 1;
		// The point is the centre of that cell: column cell % 7 and row cell / 7, each plus half a
		// cell. Cell 9 gives column 2, row 1, so x = 2.5 × width/7 and y = 1.5 × height/6. If the
		// card has no size yet, every tap lands at 0,0.
		float x = (cell % 7 + 0.5f) * card.getWidth() / 7f, y = (cell / 7 + 0.5f) * card.getHeight() / 6f;
		// A DOWN followed by an UP at the same point forms the tap; one timestamp serves as both
		// downTime and eventTime.
		long t = SystemClock.uptimeMillis();
		card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void dayReportOfAPickedDay() throws Exception {
		Activity_baobiao b = Robolectric.buildActivity(Activity_baobiao.class).setup().get();
		// rijiesuan starts the day report with a plain startActivity, which the shadow captures
		// instead of launching.
		b.findViewById(R.id.rijiesuan).performClick();
		Intent it = shadowOf(b).getNextStartedActivity();
		assertEquals("pandaun", it.getStringExtra("panduan"));
		Activity_day d = Robolectric.buildActivity(Activity_day.class, it).setup().get();
		WebView web = (WebView) d.findViewById(R.id.webview);
		// Before any pick, the WebView has already loaded a URL ending in the MID parameter.
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("&MID=8f14e45f-ceea-467a-9a36-dedd4bea2543"));

		d.findViewById(R.id.zousuo).performClick();
		// zousuo opens the day calendar for a result. The same request intent both builds the
		// calendar and routes its result back.
		ShadowActivity.IntentForResult pick = shadowOf(d).getNextStartedActivityForResult();
		Calendar_day_Activity cal = Robolectric.buildActivity(Calendar_day_Activity.class, pick.intent).setup().get();
		Calendar now = Calendar.getInstance();
		// back counts the months from the current month to the target month (MONTH 11 is December,
		// since Calendar months start at 0). With the clock three months past the target, the
		// previous-month button is pressed three times. If the clock is before the target, back is
		// negative and the loop does nothing.
		int back = (now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH)) - (2026 * 12 + 11);
		for (int i = 0; i < back; i++) cal.findViewById(R.id.jianyi_yue_kaishi).performClick();
		// The tap is computed for the target month, so it hits day 2 only if rili_one is showing
		// that month.
		tapDay((CalendarCard) cal.findViewById(R.id.rili_one), 2026, 12, 2);
		cal.findViewById(R.id.queren).performClick();
		// Result code 2 marks a day pick. It is fed back with the original request intent so the
		// day screen reloads its WebView.
		assertEquals(2, shadowOf(cal).getResultCode());
		shadowOf(d).receiveResult(pick.intent, 2, shadowOf(cal).getResultIntent());

		String url = shadowOf(web).getLastLoadedUrl();
		// etime carries the picked day without zero-padding.
		assertEquals("http://service.example/cyfw/wap/SumCtRjshzb?etime=2026-12-2&MID=8f14e45f-ceea-467a-9a36-dedd4bea2543", url);
		String page = fetch(url);
		// 12月2日：签单的 CM1 (25)，驳回的 CM2 不算
		assertTrue(page, page.contains("<td>第一食堂</td><td>25</td><td>0</td><td>0</td><td>25</td>"));
		assertTrue(page, !page.contains("清真餐厅"));
	}

	@Test
	public void monthReportOfPickedDays() throws Exception {
		Activity_baobiao b = Robolectric.buildActivity(Activity_baobiao.class).setup().get();
		b.findViewById(R.id.yuepaihang).performClick();
		Activity_mouth m = Robolectric.buildActivity(Activity_mouth.class, shadowOf(b).getNextStartedActivity()).setup().get();
		WebView web = (WebView) m.findViewById(R.id.webview);
		// The ranking loads a default range on open; only the stime prefix is checked here.
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://hqservice.example/cyfw/wap/SumCtYphb?stime="));

		m.findViewById(R.id.zousuo).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(m).getNextStartedActivityForResult();
		Calendar_Activity cal = Robolectric.buildActivity(Calendar_Activity.class, pick.intent).setup().get();
		// 结束日期的日历从下个月开始（十二月的下个月是次年一月）
		Calendar next = Calendar.getInstance();
		next.add(Calendar.MONTH, 1);
		// MONTH is zero-based, so + 1 gives the month number as shown in the header.
		int y = next.get(Calendar.YEAR), mo = next.get(Calendar.MONTH) + 1;
		// The header nian shows year-month without padding.
		assertEquals(y + "-" + mo, ((TextView) cal.findViewById(R.id.nian)).getText().toString());
		Calendar now = Calendar.getInstance();
		// The start card rili_one is tapped on the 1st of the current month, and the end card
		// rili_two on the 3rd of the next month.
		tapDay((CalendarCard) cal.findViewById(R.id.rili_one), now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, 1);
		tapDay((CalendarCard) cal.findViewById(R.id.rili_two), y, mo, 3);
		cal.findViewById(R.id.queren).performClick();
		// Result code 1 marks a range pick, unlike the 2 returned by the day calendar.
		assertEquals(1, shadowOf(cal).getResultCode());
		shadowOf(m).receiveResult(pick.intent, 1, shadowOf(cal).getResultIntent());
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals("http://hqservice.example/cyfw/wap/SumCtYphb?stime=" + now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1)
				+ "-1&etime=" + y + "-" + mo + "-3&MID=8f14e45f-ceea-467a-9a36-dedd4bea2543", url);
		// The page shows the same range zero-padded by %04d and %02d, although the URL carries it
		// unpadded.
		assertTrue(fetch(url).contains(String.format("菜品排行 %04d-%02d-01 ~ %04d-%02d-03", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, y, mo)));
	}

	@Test
	public void dishRanking() throws Exception {
		// Fetches the dish ranking directly, without going through any screen.
		String page = fetch("http://service.example/cyfw/wap/SumCtRphb?etime=2026-12-1&MID=8f14e45f-ceea-467a-9a36-dedd4bea2543");
		assertTrue(page, page.contains("<td>1</td><td>第一食堂 米饭</td><td>1</td><td>1</td>"));
		assertTrue(page, page.contains("第一食堂 宫保鸡丁</td><td>1</td><td>12.5</td>"));
	}

	@Test
	public void othersMayNotEnter() throws Exception {
		// With lisi signed in, the access check fails: the screen finishes itself and shows the
		// refusal toast.
		signIn("lisi");
		Activity_baobiao b = Robolectric.buildActivity(Activity_baobiao.class).setup().get();
		waitFor(b::isFinishing);
		assertEquals("没有权限进入", ShadowToast.getTextOfLatestToast());
	}
}
