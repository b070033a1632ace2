/*
 * Shared setup for the canteen-management tests: each test begins signed in as the manager
 * account. firstCanteen walks from the canteen list into the one canteen that account manages and
 * returns the Intent of the screen that opens next. printerService turns on a faked Bluetooth
 * adapter and binds the printer service, so that printing tests can read what was printed.
 * Subclasses call firstCanteen and printerService themselves; only the sign-in runs automatically
 * before each test.
 */
package com.bravara.canteenmanage;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ListView;

import com.bravara.AppTest;
import com.bravara.main.dating.dc.DC_Manage_RestauntList;
import com.example.fragmenttabhost_njlg.R;
import com.gprinter.service.GpPrintService;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The canteen manager (张三, who manages 第一食堂 C1) signed in; his canteen list and the printer service. */
public abstract class CanteenManageBase extends AppTest {

	@Before
	public void manager() {
		signIn("zhangsan");
	}

	/** A platform tab entry to the manager's canteens (panduan caipin, songcanren): taps 第一食堂; the screen it starts. */
	static Intent firstCanteen(String panduan) throws Exception {
		// The extra chooses which list this is for; the subclasses pass "caipin" for dishes and
		// "songcanren" for couriers.
		DC_Manage_RestauntList ct = open(DC_Manage_RestauntList.class, new Intent().putExtra("panduan", panduan));
		ListView list = (ListView) ct.findViewById(R.id.dc_manage_restauntinfo_restauntlist_list);
		waitFor(() -> rows(list) == 1); // 张三 只管第一食堂
		assertEquals("第一食堂", text(row(list, 0), R.id.dc_manage_restauntlist_item_ctname));
		list.performItemClick(row(list, 0), 0, 0);
		return next(ct);
	}

	/** Bluetooth on and the receipt printer's print service bound (a pretend printer whose printed pages are cleared). */
	static void printerService() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		// Routes a bindService call for the printer action and this package to a running service
		// instance, so the binding code gets a live binder.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent().setAction("com.gprinter.aidl.GpPrintService").setPackage(app.getPackageName()),
				new ComponentName(app, GpPrintService.class), Robolectric.setupService(GpPrintService.class).onBind(null));
		// PRINTED is static and outlives a single test, so it is emptied here; otherwise pages
		// from an earlier test would be counted.
		GpPrintService.PRINTED.clear();
	}
}
