/*
 * Tests szyx_main, the new-student home page. It shows up to three latest news items and three
 * questions from the stub server, each opening its detail screen, plus a grid of tiles. openHome
 * builds the activity and waits until the third slot of both blocks is filled. A test that removes
 * an article must use its own wait, since the third news slot then stays empty.
 */
package com.bravara.newstudents;

import android.webkit.WebView;
import android.widget.GridView;

import com.bravara.main.dating.szyx.szyx_cjwt_details;
import com.bravara.main.dating.szyx.szyx_dxlx;
import com.bravara.main.dating.szyx.szyx_main;
import com.bravara.main.dating.szyx.szyx_yxkx_web;
import com.example.fragmenttabhost_njlg.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HomeTest extends WelcomeTest {

	private szyx_main openHome() throws Exception {
		final szyx_main home = Robolectric.buildActivity(szyx_main.class).setup().get();
		// News and questions fill separately, so both third titles are polled before any slot is
		// read.
		waitFor(() -> text(home, R.id.szyx_yxkx3_title).length() > 0 && text(home, R.id.szyx_cjwt3_title).length() > 0);
		return home;
	}

	@Test
	public void homeShowsLatestNewsAndQuestionsAndOpensThem() throws Exception {
		szyx_main home = openHome();
		assertEquals("迎新工作安排", text(home, R.id.szyx_yxkx1_title));
		assertEquals("2026-08-25", text(home, R.id.szyx_yxkx3_time));
		assertEquals("可以提前到校吗？", text(home, R.id.szyx_cjwt1_title));

		home.findViewById(R.id.szyx_yxkx2_ll).performClick();
		szyx_yxkx_web article = openNext(szyx_yxkx_web.class);
		// Clicking the second news slot opens the second article, not the first.
		assertTrue(html((WebView) article.findViewById(R.id.szyx_yxkx_web)).contains("入学教育于9月3日开始"));

		home.findViewById(R.id.szyx_cjwt3_ll).performClick();
		szyx_cjwt_details question = openNext(szyx_cjwt_details.class);
		// The question screen prefixes the title with "主题：".
		assertEquals("主题：报到需要带哪些材料？", text(question, R.id.szyx_cjwt_detail_head_name));
	}

	@Test
	public void homeShowsTheNewsItHasWhenFewerThanThree() throws Exception {
		// Deleting index 2 leaves two articles, so only two news slots fill.
		server.table("szyx_article").remove(2);
		final szyx_main home = Robolectric.buildActivity(szyx_main.class).setup().get();
		// Waits on the second news slot, since the third never fills.
		waitFor(() -> text(home, R.id.szyx_yxkx2_title).length() > 0 && text(home, R.id.szyx_cjwt3_title).length() > 0);
		assertEquals("迎新工作安排", text(home, R.id.szyx_yxkx1_title));
		assertEquals("", text(home, R.id.szyx_yxkx3_title));
	}

	@Test
	public void routeTileShowsTheRouteToSchool() throws Exception {
		szyx_main home = openHome();
		GridView tiles = (GridView) home.findViewById(R.id.szyx_main_gv);
		// the header row takes one row of cells; the tile positions follow it
		tiles.performItemClick(null, Math.max(1, tiles.getNumColumns()) + 8, 8);
		final szyx_dxlx route = openNext(szyx_dxlx.class);
		final WebView web = (WebView) route.findViewById(R.id.szyx_dxlx_wb);
		// The route page loads after the activity opens, so the test waits for its heading before
		// checking the body text.
		waitFor(() -> html(web).contains("到校路线"));
		assertTrue(html(web).contains("火车站乘地铁二号线至学校站下车"));
	}
}
