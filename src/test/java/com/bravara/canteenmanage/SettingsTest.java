/*
 * Exercises the settings screen. The order-alert toggle starts OrderNotifyService and reveals the
 * alert options. Auto print is refused until the print service switch is on. Settings are read
 * back through PublicUtils.getUserData, and the auto-print count is checked after the activity has
 * been torn down.
 */
package com.bravara.canteenmanage;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.bravara.main.dating.dc.DC_ConfigActivity;
import com.bravara.main.dating.dc.notify.OrderNotifyService;
import com.bravara.utils.PublicUtils;
import com.example.fragmenttabhost_njlg.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 系统设置: new-order alert, auto print (only with the print service on), and the print service switch. */
public class SettingsTest extends CanteenManageBase {

	@Test
	public void alertPrintServiceAndAutoPrint() throws Exception {
		ActivityController<DC_ConfigActivity> c = Robolectric.buildActivity(DC_ConfigActivity.class).setup();
		DC_ConfigActivity a = c.get();
		// The alert options stay hidden until the alert is switched on.
		assertEquals(View.GONE, a.findViewById(R.id.dc_notify_config).getVisibility());

		a.findViewById(R.id.dc_order_notify).performClick();
		// The started service is read from the application shadow, because the screen starts it
		// through the context.
		Intent alert = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(OrderNotifyService.class.getName(), alert.getComponent().getClassName());
		assertEquals("ON", PublicUtils.getUserData("NOTIFY_ON"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.dc_notify_config).getVisibility());

		// 打印服务未开时不能自动打印
		tap(a.findViewById(R.id.dc_order_print));
		assertEquals("请打开打印机服务并配置打印机", ShadowToast.getTextOfLatestToast());
		// The refused tap leaves AUTO_PRINT as an empty string.
		assertEquals("", PublicUtils.getUserData("AUTO_PRINT"));

		tap(a.findViewById(R.id.print_switch));
		assertEquals("YES", PublicUtils.getUserData("ISPRINTON"));
		// Turning the switch on stores YES and starts a service by the startPrint action rather
		// than by class.
		assertEquals("com.bravara.print.startPrint", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
		tap(a.findViewById(R.id.dc_order_print));
		assertEquals("ON", PublicUtils.getUserData("AUTO_PRINT"));
		((EditText) a.findViewById(R.id.dc_notify_auto_print_count)).setText("2");
		// The typed count is checked only after pause, stop and destroy have run, by which point
		// the screen has stored it.
		c.pause().stop().destroy();
		assertEquals("2", PublicUtils.getUserData("AUTO_COUNT"));
	}

	@Test
	public void alertStartedOnThisPageCanBeSwitchedOff() throws Exception {
		DC_ConfigActivity a = Robolectric.buildActivity(DC_ConfigActivity.class).setup().get();
		a.findViewById(R.id.dc_order_notify).performClick();
		// A running OrderNotifyService is created so the toggle-off can be seen stopping it.
		ServiceController<OrderNotifyService> sc = Robolectric.buildService(OrderNotifyService.class).create();
		OrderNotifyService s = sc.get();
		tap(a.findViewById(R.id.dc_order_notify));
		assertEquals("OFF", PublicUtils.getUserData("NOTIFY_ON"));
		// isStoppedBySelf shows the service stopped itself rather than being stopped from outside.
		assertEquals(true, shadowOf(s).isStoppedBySelf());
		assertEquals(View.GONE, a.findViewById(R.id.dc_notify_config).getVisibility());
		sc.destroy();
	}
}
