/*
 * Drives the staff screens of service supervision against the test server, signed in as zhangsan,
 * and checks both what the screens show and what the server holds afterwards. Each test opens a
 * screen, waits for its load to fill a list, then acts through clicks and compares rows, texts and
 * server records. The pending-count endpoint is read before and after the official reply, showing
 * that accepting a post removes it from the pending set. The ranking and statistics tests also
 * cover a tab tapped mid-load and screens opened with no network.
 */
package com.bravara.supervision;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravara.main.dating.fwjd.FWJD_Reply;
import com.bravara.main.pingtai.fwjd.fltj.FLTJ_Common;
import com.bravara.main.pingtai.fwjd.fltj.PT_FWJD_FLTJ;
import com.bravara.main.pingtai.fwjd.fltj.PT_FWJD_Ranking_Type;
import com.bravara.main.pingtai.fwjd.fwsl.PT_FWJD_FWSL;
import com.bravara.main.pingtai.fwjd.tjph.PT_FWJD_TJPH;
import com.bravara.main.pingtai.fwjd.tjph.TJPH_DWHFXLPM;
import com.bravara.main.pingtai.fwjd.tjph.TJPH_DWMYDPM;
import com.bravara.main.pingtai.fwjd.tzgl.PT_FWJD_TZGL;
import com.bravara.utils.HttpUtil;
import com.bravara.utils.Loading;
import com.example.fragmenttabhost_njlg.R;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import library.view.XListView;

import static org.junit.Assert.assertEquals;

/** Staff side of service supervision: pending posts and their filters, acceptance, post management, statistics, rankings. */
public class StaffTest extends SupervisionBase {

	private static String pendingCount() {
		// Returns the raw response body of the pending-count endpoint for ZHANGSAN, so assertions
		// compare it as a string such as "2".
		return HttpUtil.sendGet("http://backend.example/sspwcf/SspService/getNotAcceptCount/" + ZHANGSAN);
	}

	@Test
	public void pendingPostsAreFilteredAndAcceptedByAnOfficialReply() throws Exception {
		signIn("zhangsan");
		assertEquals("2", pendingCount());
		final PT_FWJD_FWSL sl = open(PT_FWJD_FWSL.class, intent(PT_FWJD_FWSL.class));
		final XListView lv = (XListView) sl.findViewById(R.id.pingtai_fwjd_sl_listview);
		waitFor(() -> rows(lv) == 2);

		sl.findViewById(R.id.pingtai_fwjd_sl_state).performClick();
		// The state, project and type dropdowns are all read through the same field,
		// statelistView, so it is fetched again after each click to get the list that click
		// filled.
		final ListView states = ReflectionHelpers.getField(sl, "statelistView");
		waitFor(() -> rows(states) == 3);
		// Position 2 of the three states, with the same value passed as the id; only post 5
		// matches it.
		states.performItemClick(null, 2, 2);
		waitFor(() -> rows(lv) == 1 && "5".equals(((Map<?, ?>) data(lv).getItem(0)).get("InfoID")));

		sl.findViewById(R.id.pingtai_fwjd_sl_project).performClick();
		final ListView projects = ReflectionHelpers.getField(sl, "statelistView");
		waitFor(() -> rows(projects) == 2);
		// Project 0 brings both pending posts back, so the type filter below starts from the full
		// list.
		projects.performItemClick(null, 0, 0);
		waitFor(() -> rows(lv) == 2);

		sl.findViewById(R.id.pingtai_fwjd_sl_all).performClick();
		final ListView types = ReflectionHelpers.getField(sl, "statelistView");
		waitFor(() -> rows(types) == 4);
		// Type 1 of the four leaves only post 2, which the reply below accepts.
		types.performItemClick(null, 1, 1);
		waitFor(() -> rows(lv) == 1 && "2".equals(((Map<?, ?>) data(lv).getItem(0)).get("InfoID")));

		clickRow(lv, 0);
		final FWJD_Reply a = post(next(sl));
		// The reply-to-poster choice is made before typing; the saved reply must then carry
		// Officialreply "0".
		a.findViewById(R.id.tv_reply_louzhu).performClick();
		((EditText) a.findViewById(R.id.et_reply)).setText("本周五起一食堂增设清淡窗口。");
		a.findViewById(R.id.tv_reply_ok).performClick();
		// Acceptance shows on the server as IsCheck "2" for post 2, and the pending count falls
		// from 2 to 1.
		waitFor(() -> "2".equals(server.find("ssp_post", "InfoID", "2").get("IsCheck").getAsString()));
		assertEquals("0", server.find("ssp_reply", "CommentDes", "本周五起一食堂增设清淡窗口。").get("Officialreply").getAsString());
		assertEquals("1", pendingCount());
	}

	@Test
	public void postManagementListsAllPostsWithContent() throws Exception {
		signIn("zhangsan");
		final PT_FWJD_TZGL tz = open(PT_FWJD_TZGL.class, intent(PT_FWJD_TZGL.class));
		final XListView lv = (XListView) tz.findViewById(R.id.ydhq_fwjd_listview);
		waitFor(() -> rows(lv) == 5);
		View first = row(lv, 0);
		// The first of the five rows shows its content text rather than hiding it.
		assertEquals(View.VISIBLE, first.findViewById(R.id.jyxc_item_nr).getVisibility());
		assertEquals("中午十二点以后餐桌上的残渣没人收拾。", text(first, R.id.jyxc_item_nr));
	}

	@Test
	public void statisticsByCategoryAreCountedFromThePosts() throws Exception {
		signIn("zhangsan");
		PT_FWJD_FLTJ menu = open(PT_FWJD_FLTJ.class, intent(PT_FWJD_FLTJ.class));
		ListView items = (ListView) menu.findViewById(R.id.fwjd_menu_list);
		items.performItemClick(null, 0, 0);
		final FLTJ_Common lb = open(FLTJ_Common.class, next(menu));
		final ListView lv = (ListView) lb.findViewById(R.id.pingtai_fwjd_ranking_type_listview);
		waitFor(() -> rows(lv) == 5);
		// Four category rows are followed by a total row at index 4: 4 posts, 2 replied and 1 in
		// fltj_pjgfhf.
		View total = row(lv, 4);
		assertEquals("合计", text(total, R.id.fltj_xh));
		assertEquals("4", text(total, R.id.fltj_sl));
		assertEquals("2", text(total, R.id.fltj_hfsl));
		assertEquals("1", text(total, R.id.fltj_pjgfhf));
		assertEquals("类别统计", text(lb, R.id.pingtai_fwjd_ranking_type_title));
	}

	@Test
	public void statisticsTabTappedWhileLoadingCountsEachPostOnce() throws Exception {
		signIn("zhangsan");
		final FLTJ_Common lb;
		synchronized (server) { // both loads wait for the server
			lb = open(FLTJ_Common.class, intent(FLTJ_Common.class).putExtra("flag", "lb"));
			// The year tab is tapped while the first load is still held back, so two loads run for
			// the same list.
			lb.findViewById(R.id.pingtai_fwjd_ranking_type_year).performClick();
		}
		final ListView lv = (ListView) lb.findViewById(R.id.pingtai_fwjd_ranking_type_listview);
		waitFor(() -> rows(lv) == 5);
		// Gives a late second response time to append rows; the total must still read 4, not a
		// doubled count.
		idleFor(1000);
		assertEquals("4", text(row(lv, 4), R.id.fltj_sl));
		// the tabs not chosen keep the layout's text colour
		int plain = layoutTextColor(lb, R.layout.pingtai_fwjd_fltj_conmon, R.id.pingtai_fwjd_ranking_type_month);
		assertEquals(plain, ((TextView) lb.findViewById(R.id.pingtai_fwjd_ranking_type_today)).getCurrentTextColor());
	}

	@Test
	public void rankingsOfDepartmentsAndServiceTypes() throws Exception {
		signIn("zhangsan");
		PT_FWJD_TJPH menu = open(PT_FWJD_TJPH.class, intent(PT_FWJD_TJPH.class));
		ListView items = (ListView) menu.findViewById(R.id.fwjd_menu_list);

		items.performItemClick(null, 0, 0);
		// Menu item 0 opens the reply-count ranking, which must hold one department with one
		// reply.
		final TJPH_DWHFXLPM xl = open(TJPH_DWHFXLPM.class, next(menu));
		final ListView xlv = (ListView) xl.findViewById(R.id.pingtai_fwjd_tjph_com_listview);
		waitFor(() -> rows(xlv) == 1);
		View row = row(xlv, 0);
		assertEquals("饮食服务中心", text(row, R.id.tjph_fwdw));
		assertEquals("1", text(row, R.id.tjph_hfcs));

		items.performItemClick(null, 1, 1);
		final TJPH_DWMYDPM my = open(TJPH_DWMYDPM.class, next(menu));
		final ListView mlv = (ListView) my.findViewById(R.id.pingtai_fwjd_tjph_com_listview);
		waitFor(() -> rows(mlv) == 1);
		assertEquals("1", text(row(mlv, 0), R.id.tjph_hfsj));
		// the tabs not chosen keep the layout's text colour
		my.findViewById(R.id.pingtai_fwjd_tjph_com_month).performClick();
		int plain = layoutTextColor(my, R.layout.pingtai_fwjd_tjph_common, R.id.pingtai_fwjd_tjph_com_week);
		assertEquals(plain, ((TextView) my.findViewById(R.id.pingtai_fwjd_tjph_com_year)).getCurrentTextColor());
		// Lets the month tab's reload finish before the next menu screen opens and its own loading
		// dialog is checked.
		waitFor(() -> !Loading.getDiaObject().isShowing());

		items.performItemClick(null, 2, 2);
		final PT_FWJD_Ranking_Type type = open(PT_FWJD_Ranking_Type.class, next(menu));
		final ListView tlv = (ListView) type.findViewById(R.id.pingtai_fwjd_ranking_type_listview);
		// The type ranking lists four types, with 20 posts in the top row.
		waitFor(() -> rows(tlv) == 4);
		View top = row(tlv, 0);
		assertEquals("水电供应", text(top, R.id.fltj_lx));
		assertEquals("20", text(top, R.id.fltj_sl));
	}

	@Test
	public void rankingsWithoutANetworkCloseTheLoadingDialog() throws Exception {
		signIn("zhangsan");
		// With the network off, each of the three ranking and statistics screens must dismiss its
		// loading dialog and show the none_data view.
		offline();
		final TJPH_DWHFXLPM xl = open(TJPH_DWHFXLPM.class, intent(TJPH_DWHFXLPM.class));
		waitFor(() -> !Loading.getDiaObject().isShowing());
		assertEquals(View.VISIBLE, xl.findViewById(R.id.none_data).getVisibility());
		final TJPH_DWMYDPM my = open(TJPH_DWMYDPM.class, intent(TJPH_DWMYDPM.class));
		waitFor(() -> !Loading.getDiaObject().isShowing());
		assertEquals(View.VISIBLE, my.findViewById(R.id.none_data).getVisibility());
		final FLTJ_Common lb = open(FLTJ_Common.class, intent(FLTJ_Common.class).putExtra("flag", "lb"));
		waitFor(() -> !Loading.getDiaObject().isShowing());
		assertEquals(View.VISIBLE, lb.findViewById(R.id.none_data).getVisibility());
	}
}
