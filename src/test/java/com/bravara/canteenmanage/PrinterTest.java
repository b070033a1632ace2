/*
 * Walks the printer settings end to end. A faked paired Bluetooth printer is set up, the print
 * service is switched on from the config screen and run with the Intent it started, and the
 * printer is picked from the found list and connected. A test page is printed and checked in
 * PRINTED, the character count is saved, and the printer is disconnected again. print holds the
 * service so stopPrinting can destroy it after the test.
 */
package com.bravara.canteenmanage;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bravara.main.dating.dc.DC_ConfigActivity;
import com.bravara.print.PrintConfigActivity;
import com.bravara.print.PrintService;
import com.bravara.utils.PublicUtils;
import com.example.fragmenttabhost_njlg.R;
import com.gprinter.service.GpPrintService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.nio.charset.Charset;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 打印机设置: the print service switched on in the settings, a paired printer added, connected and a test page printed. */
public class PrinterTest extends CanteenManageBase {

	private ServiceController<PrintService> print;

	@After
	public void stopPrinting() {
		if (print != null) print.destroy();
	}

	@Test
	public void connectPrinterAndPrintTestPage() throws Exception {
		printerService();
		BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice printer = bt.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(printer).setName("GP-58");
		// The paired list holds only this one named device, so it is the only row the config
		// screen can find.
		shadowOf(bt).setBondedDevices(Collections.singleton(printer));

		// 系统设置里打开打印服务
		DC_ConfigActivity config = Robolectric.buildActivity(DC_ConfigActivity.class).setup().get();
		config.findViewById(R.id.print_switch).performClick();
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Switching on the setting starts PrintService by Intent; the test captures that Intent
		// and runs the service with it.
		print = Robolectric.buildService(PrintService.class, start).create().startCommand(0, 1);
		tap(config.findViewById(R.id.tv_more_print));
		Intent it = shadowOf(config).getNextStartedActivity();
		assertEquals(PrintConfigActivity.class.getName(), it.getComponent().getClassName());

		PrintConfigActivity p = Robolectric.buildActivity(PrintConfigActivity.class, it).setup().get();
		ListView found = (ListView) p.findViewById(R.id.print_bt_list);
		// Each found row shows the device name and its address on two lines.
		assertEquals("GP-58\n00:11:22:33:44:55", found.getAdapter().getItem(0));
		settle();
		found.performItemClick(row(found, 0), 0, 0);
		ListView printers = (ListView) p.findViewById(R.id.print_conn_list);
		assertEquals(1, rows(printers));
		assertEquals("未连接", text(row(printers, 0), R.id.print_cl_status));
		row(printers, 0).findViewById(R.id.print_cl_conn).performClick();
		waitFor(() -> text(row(printers, 0), R.id.print_cl_status).equals("已连接"));

		View test = row(printers, 0).findViewById(R.id.print_cl_test);
		test.performClick();
		// The test page is asserted without waiting, so it is printed during the click.
		assertEquals(1, GpPrintService.PRINTED.size());
		assertTrue(new String(GpPrintService.PRINTED.get(0), Charset.forName("GBK")).contains("打印测试页 00:11:22:33:44:55"));

		((EditText) p.findViewById(R.id.print_id)).setText("0");
		((EditText) p.findViewById(R.id.print_charcount)).setText("32");
		tap(p.findViewById(R.id.print_config_save));
		// The character count is saved under "PRINT" plus the printer id, here PRINT0 = "32".
		assertEquals("32", PublicUtils.getUserData("PRINT0"));

		// 断开
		row(printers, 0).findViewById(R.id.print_cl_conn).performClick();
		waitFor(() -> text(row(printers, 0), R.id.print_cl_status).equals("未连接"));
	}
}
