/*
 * Covers the electricity screens: my room's power as read from two systems, the recharge chain
 * from the confirmation dialog through the amount choice to the pay screen, and the campus,
 * building and room lookup. room() opens MainActivity_dianfei and waits until the remaining power
 * is shown, so every check after it reads loaded data. lisi's room offers daily use and zhangsan's
 * does not. The recharge test marks the order paid in the server's power_wechat_paid table before
 * paying, then reopens the room to read the new charged total.
 */
package com.bravara.electricity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.bravara.AppTest;
import com.bravara.main.dating.dc.DC_PayResultActivity;
import com.bravara.main.dating.dc.LD_OrderPayActivity;
import com.bravara.main.dating.dianfeichongzhi.Activity_address_dainfei;
import com.bravara.main.dating.dianfeichongzhi.Activity_chaxun;
import com.bravara.main.dating.dianfeichongzhi.Activity_chongzhijilu;
import com.bravara.main.dating.dianfeichongzhi.Activity_qvchongzhi;
import com.bravara.main.dating.dianfeichongzhi.Activity_riyongdian;
import com.bravara.main.dating.dianfeichongzhi.MainActivity_dianfei;
import com.example.fragmenttabhost_njlg.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My room's electricity in both systems, going to recharge, and the campus/building/room lookup. */
public class ElectricityTest extends AppTest {

	/** The room screen for the intent (without extras: my room), once it shows the room's power. */
	private static MainActivity_dianfei room(Intent intent) throws Exception {
		final MainActivity_dianfei a = open(MainActivity_dianfei.class, intent);
		// The remaining-power field is the last to fill, so its text marks the room as loaded.
		waitFor(() -> text(a, R.id.shengyudian).length() > 0);
		return a;
	}

	@Test
	public void myRoomInTheHydfSystem() throws Exception {
		signIn("lisi");
		final MainActivity_dianfei a = room(new Intent());
		assertEquals("宿舍门牌：东区1#101", text(a, R.id.sushe));
		assertEquals("宿舍人数：3", text(a, R.id.renshu));
		assertEquals("宿舍人员：王五   赵六   ", text(a, R.id.renyuan));
		assertEquals("充值电量：100.0", text(a, R.id.chongzhidianliang));
		assertEquals("剩余电量：90.0", text(a, R.id.shengyudian));
		// Daily use is offered for lisi's room; zhangsan's room below hides it.
		assertEquals(View.VISIBLE, a.findViewById(R.id.ridianliang).getVisibility());

		a.findViewById(R.id.ridianliang).performClick();
		Intent daily = shadowOf(a).getNextStartedActivity();
		assertEquals(Activity_riyongdian.class.getName(), daily.getComponent().getClassName());
		// The daily screen gets the campus and room ids as string extras.
		assertEquals("1", daily.getStringExtra("xiaoqvid"));
		assertEquals("1001", daily.getStringExtra("roomid"));
		a.findViewById(R.id.chongzhijilu).performClick();
		Intent records = shadowOf(a).getNextStartedActivity();
		assertEquals(Activity_chongzhijilu.class.getName(), records.getComponent().getClassName());
		// dkcj is "1" here and "0" for the other system, as the pay intent below shows.
		assertEquals("1", records.getStringExtra("dkcj"));
	}

	@Test
	public void myRoomInTheOtherSystemAndItsRechargePaid() throws Exception {
		signIn("zhangsan");
		final MainActivity_dianfei a = room(new Intent());
		assertEquals("宿舍门牌：北苑A栋412", text(a, R.id.sushe));
		assertEquals("宿舍人数：2", text(a, R.id.renshu));
		assertEquals("充值电量：100.0", text(a, R.id.chongzhidianliang));
		assertEquals("剩余电量：94.75", text(a, R.id.shengyudian));
		assertEquals(View.GONE, a.findViewById(R.id.ridianliang).getVisibility());

		// The click is repeated inside the wait because the dialog carries the room's address only
		// once it is loaded. Each try opens a new dialog, and the latest one is checked.
		waitFor(() -> {
			a.findViewById(R.id.qvchongzhi).performClick(); // the room's address, once it is known
			return "A栋412".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		});
		// Confirming the dialog starts the recharge form.
		confirm();
		Intent form = shadowOf(a).getNextStartedActivity();
		assertEquals(Activity_qvchongzhi.class.getName(), form.getComponent().getClassName());

		final Activity_qvchongzhi q = Robolectric.buildActivity(Activity_qvchongzhi.class, form).setup().get();
		assertEquals("zhangsan", text(q, R.id.name));
		assertEquals("A栋412", text(q, R.id.didian));
		q.findViewById(R.id.likechongzhi).performClick();
		// Pressing recharge before choosing an amount only shows a toast.
		assertEquals("请选择充值金额", ShadowToast.getTextOfLatestToast());
		q.findViewById(R.id.jine).performClick();
		// Item 4 of the amount list is 50元.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
		assertEquals("50元", text(q, R.id.jine));
		q.findViewById(R.id.likechongzhi).performClick();
		Intent pay = shadowOf(q).getNextStartedActivity();
		assertEquals(LD_OrderPayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("电费充值", pay.getStringExtra("DESC"));
		// PRICE is a double; a delta of 0 demands exactly 50.0.
		assertEquals(50.0, pay.getDoubleExtra("PRICE", 0), 0);
		// NO is 15 characters long and is reused below as order_no.
		assertEquals(15, pay.getStringExtra("NO").length());
		assertEquals("A0412", pay.getStringExtra("roomid"));
		assertEquals("0", pay.getStringExtra("dkcj"));
		assertEquals("北苑", pay.getStringExtra("name_xiaoqv"));
		// The form finishes itself once the pay screen is started.
		assertTrue(q.isFinishing());

		JsonObject paid = new JsonObject(); // the billing stand-in has the order paid
		paid.addProperty("order_no", pay.getStringExtra("NO"));
		// The paid row for this order number is added before paying, so the WeChat payment is seen
		// as paid.
		server.table("power_wechat_paid").add(paid);
		final LD_OrderPayActivity p = Robolectric.buildActivity(LD_OrderPayActivity.class, pay).setup().get();
		tap(p.findViewById(R.id.orderpay_wx));
		final Intent[] result = new Intent[1];
		// result is a one-element array so the lambda can keep the started intent it finds.
		waitFor(() -> (result[0] = shadowOf(p).getNextStartedActivity()) != null);
		assertEquals(DC_PayResultActivity.class.getName(), result[0].getComponent().getClassName());
		// RESULT true reports a successful payment to the result screen.
		assertTrue(result[0].getBooleanExtra("RESULT", false));
		assertEquals(3, result[0].getIntExtra("ORDER_TYPE", 0));
		final MainActivity_dianfei after = room(new Intent());
		// Reopening my room shows the charged total after the recharge.
		assertEquals("充值电量：200.0", text(after, R.id.chongzhidianliang));
	}

	@Test
	public void lookupPicksCampusBuildingAndRoom() throws Exception {
		final Activity_address_dainfei a = Robolectric.buildActivity(Activity_address_dainfei.class, new Intent()).setup().get();
		final ListView left = (ListView) a.findViewById(R.id.woyao_baoxiu_arealist_left);
		final ListView right = (ListView) a.findViewById(R.id.woyao_baoxiu_arealist_right);
		// The right list's adapter appearing marks the first campus load as done.
		waitFor(() -> right.getAdapter() != null);
		assertEquals("东区", text(a, R.id.woyao_baoxiu_arealist_title));
		assertEquals(2, left.getAdapter().getCount());
		assertEquals("1号", rowText(left, 0, R.id.tv_item));
		assertEquals(2, right.getAdapter().getCount());

		// Picking the second building reloads the right list with only that building's rooms.
		clickItem(left, 1); // 2#: its own rooms
		waitFor(() -> right.getAdapter().getCount() == 1);
		assertEquals("201", rowText(right, 0, R.id.list_contect1));
		clickItem(right, 0);
		Intent picked = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity_dianfei.class.getName(), picked.getComponent().getClassName());
		// The picked room travels as xiaoqvid, louyuid and shusheid, and room() shows that room
		// instead of the user's.
		assertEquals("1", picked.getStringExtra("xiaoqvid"));
		assertEquals("12", picked.getStringExtra("louyuid"));
		assertEquals("1201", picked.getStringExtra("shusheid"));
		final MainActivity_dianfei room = room(picked);
		assertEquals("宿舍门牌：2#201", text(room, R.id.sushe));
		assertEquals("", text(room, R.id.renshu)); // who lives there is not known here
		assertEquals("", text(room, R.id.renyuan));
		assertEquals("充值电量：20.0", text(room, R.id.chongzhidianliang));
		assertEquals("剩余电量：20.0", text(room, R.id.shengyudian));

		// The title opens the campus choice; item 1 switches to 西区 and both lists reload.
		a.findViewById(R.id.woyao_baoxiu_arealist_title).performClick(); // another campus
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// All three conditions are waited on together because the two lists reload separately.
		waitFor(() -> left.getAdapter().getCount() == 1 && right.getAdapter().getCount() == 1 && "301".equals(rowText(right, 0, R.id.list_contect1)));
		assertEquals("西区", text(a, R.id.woyao_baoxiu_arealist_title));
		assertEquals("5号", rowText(left, 0, R.id.tv_item));

		a.findViewById(R.id.chaxun).performClick();
		// chaxun starts the query screen.
		assertEquals(Activity_chaxun.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
