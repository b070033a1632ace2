/*
 * Checks the electricity screens fed by the test server. These are a room's daily use, recharge
 * records from two systems chosen by the dkcj extra, the payment result screen that leads to those
 * records, the room query, and a meter's purchase records. Most tests build the activity from an
 * intent with extras, then use listed to wait for the shared _listview's adapter before reading
 * rows with rowText. The meter tests hold the server's monitor or remove a field from a seed row
 * to control when the answer arrives and how a bad one is reported.
 */
package com.bravara.electricity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravara.AppTest;
import com.bravara.main.dating.dc.DC_PayResultActivity;
import com.bravara.main.dating.df.JlActivity;
import com.bravara.main.dating.dianfeichongzhi.Activity_chaxun;
import com.bravara.main.dating.dianfeichongzhi.Activity_chongzhijilu;
import com.bravara.main.dating.dianfeichongzhi.Activity_riyongdian;
import com.example.fragmenttabhost_njlg.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Daily use, recharge records, the room query and the meter's purchase records. */
public class RecordsTest extends AppTest {

	/** The screen's list, once it has its adapter. */
	private static ListView listed(Activity a) throws Exception {
		// Every screen here uses the same list id. waitFor polls until an adapter is attached,
		// because the screens fill the list asynchronously.
		final ListView list = (ListView) a.findViewById(R.id._listview);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	@Test
	public void dailyUseOfARoomWithTwoDecimals() throws Exception {
		signIn("lisi");
		Activity_riyongdian a = Robolectric.buildActivity(Activity_riyongdian.class,
				intent(Activity_riyongdian.class).putExtra("xiaoqvid", "1").putExtra("roomid", "1001")).setup().get();
		final ListView list = listed(a);
		// Three days of use, each amount shown with two decimals (3.46 and 2.44).
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("2026-12-10", rowText(list, 0, R.id.name));
		assertEquals("3.46", rowText(list, 0, R.id.money));
		assertEquals("2.44", rowText(list, 2, R.id.money));
	}

	@Test
	public void rechargeRecordsOfBothSystemsNewestFirst() throws Exception {
		signIn("lisi");
		Activity_chongzhijilu a = Robolectric.buildActivity(Activity_chongzhijilu.class, intent(Activity_chongzhijilu.class)
				.putExtra("xiaoqvid", "1").putExtra("roomid", "1001").putExtra("dkcj", "1")).setup().get();
		final ListView list = listed(a);
		assertEquals(2, list.getAdapter().getCount());
		// Newest record first, with units appended: 元 for the amount paid and 度 for the energy
		// bought.
		assertEquals("2026-12-01 09:12:00", rowText(list, 0, R.id.time));
		assertEquals("30元", rowText(list, 0, R.id.money));
		assertEquals("60度", rowText(list, 0, R.id.num));
		assertEquals("支付宝", rowText(list, 0, R.id.type));

		// the other system: by room number only (its campus id is never known on that path)
		Activity_chongzhijilu b = Robolectric.buildActivity(Activity_chongzhijilu.class, intent(Activity_chongzhijilu.class)
				.putExtra("roomid", "A0412").putExtra("dkcj", "0")).setup().get();
		final ListView other = listed(b);
		assertEquals(1, other.getAdapter().getCount());
		// The room field of this system's row comes from the record itself, not from the A0412
		// extra passed in.
		assertEquals("120212000024680", rowText(other, 0, R.id.fangjian));
	}

	@Test
	public void payResultOpensTheRoomsRecords() throws Exception {
		signIn("lisi");
		// as the payment screen sends it after an electricity recharge
		final DC_PayResultActivity r = Robolectric.buildActivity(DC_PayResultActivity.class, intent(DC_PayResultActivity.class)
				.putExtra("RESULT", true).putExtra("ORDER_TYPE", 3).putExtra("dianfei", "dianfei")
				.putExtra("xiaoqvid", "1").putExtra("roomid", "1001").putExtra("dkcj", "1")).setup().get();
		// These extras mark an electricity recharge. The intent started by tapping pay_orderinfo
		// must open the recharge records and carry the room and system extras, so the list holds
		// the same two rows as above.
		Intent next = tapUntilStarted(r, R.id.pay_orderinfo);
		assertEquals(Activity_chongzhijilu.class.getName(), next.getComponent().getClassName());
		Activity_chongzhijilu a = Robolectric.buildActivity(Activity_chongzhijilu.class, next).setup().get();
		final ListView list = listed(a);
		assertEquals(2, list.getAdapter().getCount());
	}

	@Test
	public void queryFindsRoomsByNumberAndShowsTheirAmounts() throws Exception {
		final Activity_chaxun a = Robolectric.buildActivity(Activity_chaxun.class, intent(Activity_chaxun.class)).setup().get();
		final TextView result = (TextView) a.findViewById(R.id.chaxun_result);
		((TextView) a.findViewById(R.id.chaxun_room)).setText("10");
		// The room number "10" matches two rooms, with "102" second. Tapping row 0 writes its
		// name, charged and remaining energy with two decimals into the result view.
		a.findViewById(R.id.chaxun_ok).performClick();
		final ListView list = listed(a);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("102", list.getAdapter().getItem(1));
		ListAdapter rows = list.getAdapter();
		list.performItemClick(rows.getView(0, null, list), 0, 0);
		waitFor(() -> result.getText().length() > 0);
		// 40 + 60 kWh charged, 10 used
		assertEquals("东区1#101\n充值电量：100.00\n剩余电量：90.00", result.getText().toString());

		((TextView) a.findViewById(R.id.chaxun_room)).setText("999");
		// An unknown number empties the list and shows the not-found text in the result view.
		a.findViewById(R.id.chaxun_ok).performClick();
		waitFor(() -> list.getAdapter().getCount() == 0);
		assertEquals("没有找到该房间", result.getText().toString());
	}

	@Test
	public void meterPurchaseRecords() throws Exception {
		JlActivity a;
		// Holding the server's monitor keeps the answer back while setup runs, so the list can be
		// seen empty before the answer arrives.
		synchronized (server) { // the stub answers once the screen is up
			a = Robolectric.buildActivity(JlActivity.class, intent(JlActivity.class).putExtra("id", "M10101")).setup().get();
		}
		final ListView list = (ListView) a.findViewById(R.id._listview);
		// the answer is in once the main thread has work; the list's rows change only there, with its notice
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		// Sleeps in 20 ms steps, at most 500 times (10 s), while the main looper is idle. Once the
		// answer's work is queued but not yet run, the list must still show 0 rows, and waitFor
		// then lets it run.
		for (int i = 0; i < 500 && main.isIdle(); i++) Thread.sleep(20);
		assertEquals(0, list.getAdapter().getCount());
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("南1栋101", rowText(list, 0, R.id.fangjian));
		assertEquals("100", rowText(list, 0, R.id.num));
		assertEquals("50", rowText(list, 0, R.id.money));
		// Row 0 is a finished purchase (已充值) and row 1 one still in progress (充值中).
		assertEquals("已充值", rowText(list, 0, R.id.type));
		assertEquals("充值中", rowText(list, 1, R.id.type));
	}

	@Test
	public void meterPurchaseRecordsTellWhenTheAnswerIsBad() throws Exception {
		// Removing TheGross from the meter's sale row makes the answer unusable, and the screen
		// must report it with a 加载失败 toast.
		server.find("meter_sales", "AmMeter_ID", "M10101").remove("TheGross");
		Robolectric.buildActivity(JlActivity.class, intent(JlActivity.class).putExtra("id", "M10101")).setup();
		waitToast("加载失败");
	}
}
