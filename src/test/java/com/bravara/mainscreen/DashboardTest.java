/*
 * Checks that the main screen's counters are computed from stored server rows rather than fixed.
 * The first test reads each counter on the mine tab as a baseline and adds rows to the server's
 * tables for the signed-in user. It then pauses and resumes the activity and expects each counter
 * to rise by a predicted amount. The second test does the same for the platform tab's badges, then
 * checks that each platform row starts its module.
 */
package com.bravara.mainscreen;

import com.bravara.main.YDHQ_Main;
import com.bravara.main.dating.dc.DC_main;
import com.bravara.main.dating.dc.LD_YuDing_slList;
import com.bravara.main.pingtai.fwjd.fwsl.PT_FWJD_FWSL;
import com.bravara.main.pingtai.wxfw.wxsl.PT_WXFW_WXSL;
import com.example.fragmenttabhost_njlg.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

public class DashboardTest extends MainScreenBase {

	/**
	 * Appends a row built from alternating key and value strings. kv must have an even length, or
	 * kv[i + 1] throws.
	 */
	private JsonObject row(String table, String... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
		server.table(table).add(o);
		return o;
	}

	/** A copy of a seeded row under a new key value, with some fields changed. */
	private void copy(String table, String key, String from, String to, String... kv) {
		// deepCopy leaves the seeded row untouched, so the new key and changed fields affect only
		// the added copy.
		JsonObject o = server.find(table, key, from).deepCopy();
		o.addProperty(key, to);
		for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
		server.table(table).add(o);
	}

	@Test
	public void mineCountersAreCountedFromTheStoredData() throws Exception {
		ActivityController<YDHQ_Main> c = mainSignedIn();
		YDHQ_Main main = c.get();
		tab(main, 2);
		assertEquals("小张", text(main, R.id.tv_wode_name));
		assertEquals("13800000001", text(main, R.id.tv_wode_phone));
		// Waiting for the message count, and then for tv_wddc_dsh, keeps the baselines from being
		// read before these counters are filled.
		waitFor(() -> "2".equals(text(main, R.id.tv_wode_msg_count)));
		int[] ids = {R.id.tv_wdft_zx, R.id.tv_wdessc_all, R.id.tv_wdessc_qg, R.id.tv_wdessc_cs, R.id.tv_wdswzl_sw,
				R.id.tv_wdswzl_zl, R.id.tv_wdbx_dsl, R.id.tv_wddc_dsh};
		// Expected increments, one per entry of ids: the five added rows should raise six
		// counters, while the fourth and sixth stay unchanged.
		int[] added = {1, 1, 1, 0, 1, 0, 1, 1};
		int[] before = new int[ids.length];
		waitFor(() -> !text(main, R.id.tv_wddc_dsh).isEmpty());
		// Counters are compared with baselines rather than fixed numbers, so changes to the seeded
		// data don't break the test.
		for (int i = 0; i < ids.length; i++) before[i] = number(main, ids[i]);

		copy("ssp_post", "InfoID", "1", "90", "BuserID", ZHANGSAN, "TypeID", "03");
		row("market", "ID", "90", "MID", ZHANGSAN, "MarketType", "1", "title", "求购台灯");
		row("lostget", "ID", "90", "MID", ZHANGSAN, "LgType", "0", "title", "丢失钥匙");
		copy("repair_orders", "InfoID", "1", "90", "BuserID", ZHANGSAN, "Bstate", "1");
		row("canteen_orders", "ID", "90", "UserID", ZHANGSAN, "BookState", "3", "UserType", "1");
		// The counts are expected to change after the main screen is paused and resumed.
		c.pause().resume();
		// Only the first and last counters are waited on. The loop then checks all eight, which
		// assumes the others have settled by then.
		waitFor(() -> number(main, R.id.tv_wdft_zx) == before[0] + 1 && number(main, R.id.tv_wddc_dsh) == before[7] + 1);
		for (int i = 0; i < ids.length; i++) assertEquals(before[i] + added[i], number(main, ids[i]));
	}

	@Test
	public void platformBadgesAreCountedFromPostsAndRepairs() throws Exception {
		ActivityController<YDHQ_Main> c = mainSignedIn();
		YDHQ_Main main = c.get();
		tab(main, 1);
		// zhangsan 受理饮食服务中心的帖子，是水电班的维修员
		waitFor(() -> shown(main, R.id.pingtai_fwsl_count));
		idleFor(1000); // 四个计数都已返回
		final int posts = number(main, R.id.pingtai_fwsl_count);
		// These badges may be hidden, and a hidden one counts as 0. number alone would fail on its
		// text.
		final int accept = shown(main, R.id.pingtai_wxsl_count) ? number(main, R.id.pingtai_wxsl_count) : 0;
		final int work = shown(main, R.id.pingtai_wwc_count) ? number(main, R.id.pingtai_wwc_count) : 0;
		// Each addition is expected to raise one badge by one. The unchecked post copy should
		// raise fwsl. The repair_staff row puts ZHANGSAN in dept D9, so the order accepted by D9
		// with Bstate 1 should raise wxsl. The order with his WorkerID, Bstate 4 and isqd 1 should
		// raise wwc.
		copy("ssp_post", "InfoID", "1", "93", "IsCheck", "0");
		row("repair_staff", "UserID", ZHANGSAN, "Dept_Serial", "D9");
		copy("repair_orders", "InfoID", "1", "91", "AcceptDept", "D9", "Bstate", "1", "IsShut", "0");
		copy("repair_orders", "InfoID", "1", "92", "WorkerID", ZHANGSAN, "Bstate", "4", "isqd", "1", "wc", "0");
		c.pause().resume();
		waitFor(() -> number(main, R.id.pingtai_fwsl_count) == posts + 1);
		waitFor(() -> shown(main, R.id.pingtai_wxsl_count) && number(main, R.id.pingtai_wxsl_count) == accept + 1);
		waitFor(() -> shown(main, R.id.pingtai_wwc_count) && number(main, R.id.pingtai_wwc_count) == work + 1);
		// 每一行打开其模块
		main.findViewById(R.id.tv_pingtai_jd_fwsl).performClick();
		next(PT_FWJD_FWSL.class);
		main.findViewById(R.id.tv_pingtai_wx_wxsl).performClick();
		next(PT_WXFW_WXSL.class);
		main.findViewById(R.id.tv_pingtai_dc_dcgl).performClick();
		next(LD_YuDing_slList.class);
		main.findViewById(R.id.tv_pingtai_dc).performClick(); // 订餐平台: the canteen hub
		next(DC_main.class);
	}
}
