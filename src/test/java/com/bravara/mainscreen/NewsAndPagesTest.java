/*
 * Checks the news list and the web pages opened for a signed-in user. The news screen opened from
 * the hall's first item lists every type. Each row shows an unread marker that disappears once the
 * item is opened and the user returns. A later notice is listed first even when it is stored last
 * in the table. The web pages must load URLs carrying the user's id and URL-encoded name.
 */
package com.bravara.mainscreen;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.bravara.main.YDHQ_Main;
import com.bravara.main.dating.xwtz.CommonWebviewActivity;
import com.bravara.main.dating.xwtz.YDHQ_Main_dt_xwtz;
import com.example.fragmenttabhost_njlg.R;
import com.google.gson.JsonParser;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewsAndPagesTest extends MainScreenBase {

	@Test
	public void newsAreListedByTypeAndReadOnesLoseTheirMarker() throws Exception {
		YDHQ_Main main = main(new Intent()).get();
		clickItem((GridView) main.findViewById(R.id.gv_ydhq_dating), 0); // 新闻通知：全部
		final YDHQ_Main_dt_xwtz news = openNext(YDHQ_Main_dt_xwtz.class);
		assertEquals("新闻通知", text(news, R.id.title_text));
		final ListView lv = (ListView) news.findViewById(R.id.lv_xwtz);
		// Three items in total, as no type is filtered here.
		waitFor(() -> lv.getAdapter().getCount() == 3);
		assertEquals(View.VISIBLE, lv.getAdapter().getView(1, null, lv).findViewById(R.id.xwtz_item_iv).getVisibility());
		clickItem(lv, 1);
		// The detail is shown within the same screen, swapping the list for sv_xwtz_info.
		waitFor(() -> shown(news, R.id.sv_xwtz_info));
		assertEquals("冬季供暖检修通知", text(news, R.id.tv_xwtz_title));
		assertEquals("12月8日东区宿舍暂停供暖检修。", text(news, R.id.tv_xwtz_content).trim());
		// Back from the detail returns to the list instead of finishing the screen.
		news.onBackPressed();
		assertTrue(shown(news, R.id.lv_xwtz));
		// A freshly built row for position 1 now hides the marker, so the read state is kept in
		// the data, not only in the old view.
		assertEquals(View.GONE, lv.getAdapter().getView(1, null, lv).findViewById(R.id.xwtz_item_iv).getVisibility());

		// a later notice added last to the table still comes first
		server.table("news").add(JsonParser.parseString("{\"ID\": \"4\", \"TypeNo\": \"01\", \"Title\": \"寒假离校通知\", \"Ntime\": \"2026-12-20\"}"));
		// TypeNo 01 limits the list to that type: three rows, the added notice among them and
		// first.
		final YDHQ_Main_dt_xwtz type01 = open(YDHQ_Main_dt_xwtz.class,
				new Intent().putExtra("TypeNo", "01").putExtra("TypeName", "通知"));
		final ListView lv01 = (ListView) type01.findViewById(R.id.lv_xwtz);
		waitFor(() -> lv01.getAdapter().getCount() == 3);
		assertEquals("寒假离校通知", text(lv01.getAdapter().getView(0, null, lv01), R.id.xwtz_item_title));
	}

	@Test
	public void webPagesGetTheUsersValues() throws Exception {
		YDHQ_Main main = mainSignedIn().get();
		tab(main, 1);
		main.findViewById(R.id.fangjianguanli).performClick();
		CommonWebviewActivity page = openNext(CommonWebviewActivity.class);
		assertEquals("房间管理", text(page, R.id.title_text));
		// The name is UTF-8 percent-encoded in the query. The room page sends the login name as
		// ManageID, while the booking page below sends the ZHANGSAN value as UserID.
		assertEquals("http://portal.example/wap/room?ManageID=zhangsan&UserName=%E5%BC%A0%E4%B8%89",
				shadowOf((WebView) page.findViewById(R.id.common_webview)).getLastLoadedUrl());
		tab(main, 2);
		main.findViewById(R.id.huiyishi).performClick();
		page = openNext(CommonWebviewActivity.class);
		assertEquals("我的预定", text(page, R.id.title_text));
		assertEquals("http://hq-service.example/wap/MyBookinfo?UserID=" + ZHANGSAN + "&UserName=%E5%BC%A0%E4%B8%89",
				shadowOf((WebView) page.findViewById(R.id.common_webview)).getLastLoadedUrl());
		// The web page screen stays open after loading.
		assertFalse(page.isFinishing());
	}
}
