/*
 * Opens each new-student article screen and follows the same path each time: a list loads from the
 * stub server, a row click opens the detail activity, and that activity's WebView must have
 * received the expected HTML. Lists are polled with rows() and read and clicked with rowText and
 * performItemClick. On the news and notes lists the last row is read at a position equal to the
 * row count, while on the campus-life list rows start at position 0.
 */
package com.bravara.newstudents;

import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.bravara.main.dating.szyx.szyx_rxxz;
import com.bravara.main.dating.szyx.szyx_rxxz_web;
import com.bravara.main.dating.szyx.szyx_xxgk;
import com.bravara.main.dating.szyx.szyx_xysh;
import com.bravara.main.dating.szyx.szyx_xysh_details;
import com.bravara.main.dating.szyx.szyx_yxkx;
import com.bravara.main.dating.szyx.szyx_yxkx_web;
import com.example.fragmenttabhost_njlg.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ArticlesTest extends WelcomeTest {

	@Test
	public void schoolOverviewShowsItsArticle() throws Exception {
		szyx_xxgk overview = Robolectric.buildActivity(szyx_xxgk.class).setup().get();
		final WebView web = (WebView) overview.findViewById(R.id.szyx_xxgk_wb);
		// The article loads asynchronously, and html() returns an empty string until content is
		// loaded, so polling with contains never throws.
		waitFor(() -> html(web).contains("学校简介"));
		assertTrue(html(web).contains("学校设有二十个学院"));
	}

	@Test
	public void newsListOpensTheArticle() throws Exception {
		szyx_yxkx news = Robolectric.buildActivity(szyx_yxkx.class).setup().get();
		final ListView list = (ListView) news.findViewById(R.id.yxkx_listview);
		// Three rows are reported, yet the last one is read and clicked at position 3, so position
		// 0 here is not one of the counted rows.
		waitFor(() -> rows(list) == 3);
		assertEquals("迎新志愿者招募", rowText(list, 3, R.id.yxkx_title));
		list.performItemClick(null, 3, 3);
		// openNext opens the activity that the row click started.
		szyx_yxkx_web article = openNext(szyx_yxkx_web.class);
		assertTrue(html((WebView) article.findViewById(R.id.szyx_yxkx_web)).contains("欢迎老生报名担任迎新志愿者"));
	}

	@Test
	public void enrolmentNotesForPostgraduates() throws Exception {
		szyx_rxxz notes = Robolectric.buildActivity(szyx_rxxz.class).setup().get();
		final ListView list = (ListView) notes.findViewById(R.id.rxxz_listview);
		waitFor(() -> rows(list) == 2);
		assertEquals("本科生军训安排", rowText(list, 2, R.id.yxkx_title));
		notes.findViewById(R.id.szyx_rxxz_ll_studentchose).performClick();
		// The popup's second text view switches the list to postgraduates; the list reloads from
		// two rows to one, and the header label changes.
		popup().findViewById(R.id.szyx_rxxz_ppwindow_tv2).performClick();
		waitFor(() -> rows(list) == 1);
		assertEquals("研究生", text(notes, R.id.szyx_rxxz_studentchose));
		assertEquals("研究生报到须知", rowText(list, 1, R.id.yxkx_title));
		list.performItemClick(null, 1, 1);
		szyx_rxxz_web article = openNext(szyx_rxxz_web.class);
		assertTrue(html((WebView) article.findViewById(R.id.szyx_rxxz_web)).contains("请携带档案材料到学院报到"));
	}

	@Test
	public void campusLifeByCategory() throws Exception {
		szyx_xysh life = Robolectric.buildActivity(szyx_xysh.class).setup().get();
		final ListView list = (ListView) life.findViewById(R.id.szyx_xysh_list);
		waitFor(() -> rows(list) == 1);
		assertEquals("学生食堂介绍", rowText(list, 0, R.id.szyx_xysh_lv_item_tv));
		((GridView) life.findViewById(R.id.szyx_xysh_gv)).performItemClick(null, 1, 1);
		waitFor(() -> rows(list) == 2);
		assertEquals("校园班车时刻", rowText(list, 1, R.id.szyx_xysh_lv_item_tv));
		list.performItemClick(null, 1, 1);
		szyx_xysh_details article = openNext(szyx_xysh_details.class);
		assertTrue(html((WebView) article.findViewById(R.id.szyx_xysh_detail_wb)).contains("班车每半小时一班"));
	}
}
