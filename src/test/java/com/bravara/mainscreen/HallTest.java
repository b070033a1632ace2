/*
 * Checks how the hall grid and its more grid route a tap by each module's mode. An app-mode module
 * starts its screen, and a news-mode one starts the news list with its type number. An html-mode
 * one opens the web page when signed in and the login screen otherwise. Item positions follow the
 * seeded navigation data, and the more grid holds one item per appnav row.
 */
package com.bravara.mainscreen;

import android.content.Intent;
import android.widget.GridView;

import com.bravara.main.YDHQ_Login;
import com.bravara.main.YDHQ_Main;
import com.bravara.main.dating.essc.YDHQ_ESSC;
import com.bravara.main.dating.more.YDHQ_Main_DT_More;
import com.bravara.main.dating.xwtz.CommonWebviewActivity;
import com.bravara.main.dating.xwtz.YDHQ_Main_dt_xwtz;
import com.bravara.woyao.WY_BaoXiu;
import com.example.fragmenttabhost_njlg.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class HallTest extends MainScreenBase {

	@Test
	public void hallAndMoreServicesRouteByMode() throws Exception {
		YDHQ_Main main = main(new Intent()).get();
		GridView hall = (GridView) main.findViewById(R.id.gv_ydhq_dating);
		assertEquals("校园资讯", hall.getAdapter().getItem(5));
		assertEquals("会议预定", hall.getAdapter().getItem(6));
		clickItem(hall, 4);
		next(WY_BaoXiu.class);
		clickItem(hall, 5); // 资讯模式
		assertEquals("02", next(YDHQ_Main_dt_xwtz.class).getStringExtra("TypeNo"));
		clickItem(hall, 6); // html模式，未登录
		next(YDHQ_Login.class);

		clickItem(hall, 7); // 更多
		final YDHQ_Main_DT_More more = openNext(YDHQ_Main_DT_More.class);
		final GridView grid = (GridView) more.findViewById(R.id.gv_ydhq_dating_more_fwdt);
		waitFor(() -> grid.getAdapter() != null);
		assertEquals(server.table("appnav").size(), grid.getAdapter().getCount());
		clickItem(grid, 2); // app模式 1
		assertEquals("二手市场", next(YDHQ_ESSC.class).getStringExtra("biaoti"));
		clickItem(grid, 6); // app模式 6，未登录
		next(YDHQ_Login.class);

		// Signing in after the grid is built still changes where item 1 goes, so sign-in is
		// checked when the item is tapped.
		signIn("zhangsan");
		clickItem(grid, 1); // html模式，已登录
		assertEquals("会议预定", next(CommonWebviewActivity.class).getStringExtra("TypeName"));
	}
}
