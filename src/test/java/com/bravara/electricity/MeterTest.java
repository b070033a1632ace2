/*
 * Drives the meter screen through its chain of drop-downs (area, building, floor, room). It then
 * checks the readings fetched for the chosen room and the records and recharge screens it starts,
 * and that picking another area drops the room. Each drop-down is a popup window whose content is
 * a ListView. The helpers find the latest popup, wait for its list to reach an expected size and
 * tap a row. Started screens are read from the intents queued on the activity's shadow.
 */
package com.bravara.electricity;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bravara.AppTest;
import com.bravara.main.dating.dc.DC_PayResultActivity;
import com.bravara.main.dating.dc.LD_OrderPayActivity;
import com.bravara.main.dating.df.DfMainActivity;
import com.bravara.main.dating.df.JlActivity;
import com.example.fragmenttabhost_njlg.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Meter lookup (area → building → floor → room), its recharge and its purchase records. */
public class MeterTest extends AppTest {

	/**
	 * The most recently shown popup in the application, which may be an earlier one that is
	 * already closed; pick therefore also checks isShowing and the item count.
	 */
	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Waits for a drop-down with the given number of items and taps one. */
	static void pick(final int count, int position) throws Exception {
		// Waiting on both showing and the exact count keeps the tap off a closed earlier popup and
		// off a list that hasn't filled yet.
		waitFor(() -> popup() != null && popup().isShowing() && ((ListView) popup().getContentView()).getAdapter().getCount() == count);
		ListView l = (ListView) popup().getContentView();
		clickItem(l, position);
	}

	@Test
	public void lookUpAMeterThenRechargeAndRecords() throws Exception {
		final DfMainActivity a = Robolectric.buildActivity(DfMainActivity.class, new Intent()).setup().get();
		a.findViewById(R.id.all_louyu).performClick();
		// Tapping the building row before any area is chosen gives this toast.
		assertEquals("请选择区域！", ShadowToast.getTextOfLatestToast());

		// The area list may not be ready at first, so the tap is repeated inside the wait until a
		// popup with two areas appears.
		waitFor(() -> { a.findViewById(R.id.all_qvyu).performClick(); return popup() != null && ((ListView) popup().getContentView()).getAdapter().getCount() == 2; });
		pick(2, 0);
		assertEquals("充值详细地址：南校区", text(a, R.id.sushe));
		a.findViewById(R.id.all_louyu).performClick();
		pick(2, 0);
		a.findViewById(R.id.all_louceng).performClick();
		pick(3, 0); // floors 1 to 3
		a.findViewById(R.id.all_sushe).performClick();
		pick(2, 1);
		// The address grows with each pick, joined by hyphens. Room position 1 is the second room,
		// which the later checks show as meter M10102.
		assertEquals("充值详细地址：南校区-南1栋-1层-南1栋102", text(a, R.id.sushe));
		// The readings arrive after the room pick, so the test waits for the first one to fill
		// before it checks all three.
		waitFor(() -> text(a, R.id.touzhijine).length() > 0);
		assertEquals("透支金额：5.20", text(a, R.id.touzhijine));
		assertEquals("剩余电量：0.00", text(a, R.id.shengyudian));
		assertEquals("最后抄表时间：2026-12-13 08:00", text(a, R.id.lasttime));

		a.findViewById(R.id.chongzhijilu).performClick();
		// getNextStartedActivity removes the intent from the queue, so the later recharge check
		// sees only its own start.
		Intent records = shadowOf(a).getNextStartedActivity();
		assertEquals(JlActivity.class.getName(), records.getComponent().getClassName());
		assertEquals("M10102", records.getStringExtra("id"));

		a.findViewById(R.id.qvchongzhi).performClick();
		// Recharging before an amount is chosen is refused with this toast.
		assertEquals("请选择充值金额", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.chongzhijine).performClick();
		// Six amounts are offered; position 3 is 50, as the next assertion shows.
		pick(6, 3);
		assertEquals("充值金额：50元", text(a, R.id.chongzhijine));
		a.findViewById(R.id.qvchongzhi).performClick();
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals(LD_OrderPayActivity.class.getName(), pay.getComponent().getClassName());
		// The amount travels as a double under PRICE and the meter id under CTID. The following
		// steps show the id still reaching the result screen's order-detail button.
		assertEquals(50.0, pay.getDoubleExtra("PRICE", 0), 0);
		assertEquals("M10102", pay.getStringExtra("CTID"));
		assertEquals("dianfei", pay.getStringExtra("dainfei"));

		// the result's 订单详情 opens this meter's records
		LD_OrderPayActivity p = Robolectric.buildActivity(LD_OrderPayActivity.class, pay).setup().get();
		// The payment intent is replayed into a fresh pay screen. The intent started by tapping
		// its orderpay_wx button then builds the result screen.
		DC_PayResultActivity r = Robolectric.buildActivity(DC_PayResultActivity.class, tapUntilStarted(p, R.id.orderpay_wx)).setup().get();
		Intent detail = tapUntilStarted(r, R.id.pay_orderinfo);
		assertEquals(JlActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("M10102", detail.getStringExtra("id"));
	}

	@Test
	public void anotherAreaDropsThePickedRoom() throws Exception {
		final DfMainActivity a = Robolectric.buildActivity(DfMainActivity.class, new Intent()).setup().get();
		waitFor(() -> { a.findViewById(R.id.all_qvyu).performClick(); return popup() != null && ((ListView) popup().getContentView()).getAdapter().getCount() == 2; });
		pick(2, 0);
		a.findViewById(R.id.all_louyu).performClick();
		pick(2, 0);
		a.findViewById(R.id.all_louceng).performClick();
		pick(3, 0);
		a.findViewById(R.id.all_sushe).performClick();
		pick(2, 1);
		a.findViewById(R.id.chongzhijine).performClick();
		pick(6, 3);

		// Choosing another area after a full selection resets the address to the area alone.
		a.findViewById(R.id.all_qvyu).performClick();
		pick(2, 1);
		assertEquals("充值详细地址：北校区", text(a, R.id.sushe));
		a.findViewById(R.id.qvchongzhi).performClick();
		assertEquals("请选择房间", ShadowToast.getTextOfLatestToast());
		// Nothing starts: the amount picked earlier doesn't get past the dropped room.
		assertNull(shadowOf(a).getNextStartedActivity());
	}
}
