/*
 * Follows lisi's orders through the customer screens: my orders, an order's detail, receipt,
 * rating, cancel and delete, with each step checked by the order's state on the server. detail
 * opens an order by ddid and waits until its status is shown. It is called afresh after each
 * change, since each change finishes the screen. The states seen here are 4 before receipt, 5
 * after it, 7 after rating and 6 after a cancel.
 */
package com.bravara.water;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import com.bravara.main.dating.dingshui.Dingshui_xiangqing_new;
import com.bravara.main.dating.dingshui.My_dingshui_Activity;
import com.bravara.main.dating.dingshui.Songshui_pingjia;
import com.example.fragmenttabhost_njlg.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import library.view.XListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** C4-C6: my orders, an order's detail with its QR code, receipt, rating, cancel and delete. */
public class MyOrdersTest extends WaterBase {

	private Dingshui_xiangqing_new detail(String ddid) throws Exception {
		final Dingshui_xiangqing_new d = open(Dingshui_xiangqing_new.class,
				intent(Dingshui_xiangqing_new.class).putExtra("ddid", ddid));
		waitFor(() -> text(d, R.id.zhuangtai).length() > 0);
		return d;
	}

	@Test
	public void orderIsReceivedAndRated() throws Exception {
		signIn("lisi");
		final My_dingshui_Activity mine = open(My_dingshui_Activity.class, intent(My_dingshui_Activity.class));
		final XListView list = (XListView) mine.findViewById(R.id.songshui_list_view);
		waitFor(() -> rows(list) == 3);
		View second = row(list, 1); // newest first: orders 3, 2, 1
		assertEquals("待收货", text(second, R.id.zhuangtai));
		assertEquals("纯净桶装水", text(second, R.id.shangpinmingcheng));
		assertEquals("1桶", text(second, R.id.shuliang));
		second.performClick();
		// A row click opens the detail with the order's ddid.
		Intent open = next(mine);
		assertEquals("2", open.getStringExtra("ddid"));

		final Dingshui_xiangqing_new d = detail("2");
		assertEquals("待收货", text(d, R.id.zhuangtai));
		assertEquals("派送人姓名：张三", text(d, R.id.name_paisongren));
		assertEquals(View.VISIBLE, d.findViewById(R.id.erweima).getVisibility());
		// createQRImage gives a path to a non-empty picture of the order id.
		assertTrue(new File(com.bravara.utils.PublicUtils.createQRImage("2")).length() > 0);
		// Confirming receipt finishes the screen with a toast.
		d.findViewById(R.id.querenshouhuo).performClick();
		waitFor(() -> d.isFinishing());
		assertEquals("收货成功", ShadowToast.getTextOfLatestToast());
		assertEquals(5, state("2"));

		final Dingshui_xiangqing_new done = detail("2");
		// Once the order is received, the rate button is shown.
		assertEquals(View.VISIBLE, done.findViewById(R.id.pingjia).getVisibility());
		done.findViewById(R.id.pingjia).performClick();
		final Songshui_pingjia rate = open(Songshui_pingjia.class, next(done));
		((RatingBar) rate.findViewById(R.id.fuwuzhiliang)).setRating(4);
		((RatingBar) rate.findViewById(R.id.xiangyingsudu)).setRating(5);
		((EditText) rate.findViewById(R.id.pingjianeirong)).setText("送得很快");
		rate.findViewById(R.id.tijiaopingjia).performClick();
		waitFor(() -> rate.isFinishing());
		JsonObject pj = server.find("water_rating", "ddid", "2");
		assertEquals(4, pj.get("fwzl").getAsInt());
		assertEquals(5, pj.get("xysd").getAsInt());
		// Saving the rating stores both star counts and moves the order to state 7.
		assertEquals(7, state("2"));

		final Dingshui_xiangqing_new rated = detail("2");
		assertEquals("已评价", text(rated, R.id.zhuangtai));
		// The detail shows a text for the 4-star service rating instead of the number.
		assertEquals("很满意", text(rated, R.id.fuwuzhiliang));
		assertEquals("送得很快", text(rated, R.id.pingjianeirong));
	}

	@Test
	public void unpaidOrderIsCancelledThenDeleted() throws Exception {
		signIn("lisi");
		final Dingshui_xiangqing_new d = detail("3");
		Button cancel = (Button) d.findViewById(R.id.shanchu);
		// For an unpaid order, this button is the cancel button.
		assertEquals("取消", cancel.getText().toString());
		cancel.performClick();
		waitFor(() -> d.isFinishing());
		assertEquals(6, state("3"));

		final Dingshui_xiangqing_new cancelled = detail("3");
		assertEquals("已取消", text(cancelled, R.id.zhuangtai));
		// On a cancelled order the same button deletes, after which the order is gone from the
		// server.
		cancelled.findViewById(R.id.shanchu).performClick();
		waitFor(() -> cancelled.isFinishing());
		assertNull(order("3"));
	}

	@Test
	public void ratingNeedsBothStars() throws Exception {
		signIn("lisi");
		Songshui_pingjia rate = open(Songshui_pingjia.class, intent(Songshui_pingjia.class).putExtra("id", "1"));
		((RatingBar) rate.findViewById(R.id.fuwuzhiliang)).setRating(3);
		// Only one rating bar is set, so the save is refused.
		rate.findViewById(R.id.tijiaopingjia).performClick();
		assertEquals("请选择星数", ShadowToast.getTextOfLatestToast());
		assertNull(server.find("water_rating", "ddid", "1"));
	}
}
