/*
 * Tests lisi's own listings in service supervision against the stub server. WoDe_FaTie starts on
 * one list and switches to my posts, YDHQ_FWJD with isMine lists only that user's posts of one
 * type, and WoDe_Collection lists collected posts. Each test taps the first row and checks the
 * Intent that would open the post.
 */
package com.bravara.supervision;

import android.content.Intent;

import com.bravara.main.dating.fwjd.FWJD_Reply;
import com.bravara.main.dating.fwjd.YDHQ_FWJD;
import com.bravara.main.wode.WoDe_Collection;
import com.bravara.main.wode.WoDe_FaTie;
import com.example.fragmenttabhost_njlg.R;

import org.junit.Test;

import library.view.XListView;

import static org.junit.Assert.assertEquals;

/** Mine tab: my posts and replies (WoDe_FaTie), my posts by type (YDHQ_FWJD isMine), my collections. */
public class MyPostsTest extends SupervisionBase {

	@Test
	public void myRepliesThenMyPostsOpenThePost() throws Exception {
		signIn("lisi");
		final WoDe_FaTie ft = open(WoDe_FaTie.class, intent(WoDe_FaTie.class));
		final XListView lv = (XListView) ft.findViewById(R.id.wode_fatie_listview);
		waitFor(() -> rows(lv) == 1);
		ft.findViewById(R.id.wode_fatie_wdft).performClick();
		// The first list shows one row and the my-posts tab shows four; the first post opens as
		// InfoID 1, with jmbz wdft passed along.
		waitFor(() -> rows(lv) == 4);
		assertEquals("我的发帖", text(ft, R.id.wode_fatie_title));
		clickRow(lv, 0);
		Intent i = next(ft);
		assertEquals(FWJD_Reply.class.getName(), i.getComponent().getClassName());
		assertEquals("1", i.getStringExtra("InfoID"));
		assertEquals("wdft", i.getStringExtra("jmbz"));
	}

	@Test
	public void myPostsOfOneType() throws Exception {
		signIn("lisi");
		final YDHQ_FWJD mine = open(YDHQ_FWJD.class, intent(YDHQ_FWJD.class).putExtra("isMine", true).putExtra("fwlx", "04"));
		final XListView lv = (XListView) mine.findViewById(R.id.ydhq_fwjd_listview);
		waitFor(() -> rows(lv) == 1);
		assertEquals("我的发帖", text(mine, R.id.ydhq_fwjd_title));
		clickRow(lv, 0);
		assertEquals("4", next(mine).getStringExtra("InfoID"));
	}

	@Test
	public void collectedPostAppearsInMyCollections() throws Exception {
		signIn("lisi");
		FWJD_Reply a = post("3");
		a.findViewById(R.id.iv_fwjd_reply_comment).performClick();
		popup(a, 1);
		// Popup choice 1 collects post 3; waiting for lisi's second ssp_collect row shows that one
		// collection already existed.
		waitFor(() -> server.filter("ssp_collect", "UID", LISI).size() == 2);

		final WoDe_Collection sc = open(WoDe_Collection.class, intent(WoDe_Collection.class));
		final XListView lv = (XListView) sc.findViewById(R.id.wode_fatie_listview);
		waitFor(() -> rows(lv) == 2);
		assertEquals("我的收藏", text(sc, R.id.wode_fatie_title));
		clickRow(lv, 0);
		assertEquals("3", next(sc).getStringExtra("InfoID"));
	}
}
