/*
 * Starts the canteen hub DC_main under two Robolectric shadows that make its tabs behave as on a
 * device. It then checks which tabs the hub builds for the signed-in user. hub builds the
 * activity, keeps it in dc and waits for the TOGO tab, which shows the tabs were added after the
 * rights lookup. The tests read each tab's content intent from its spec.
 */
package com.bravara.canteenmanage;

import android.app.TabActivity;
import android.content.Intent;
import android.widget.TabHost;

import com.bravara.main.dating.dc.DC_Manage_main;
import com.bravara.main.dating.dc.DC_main;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The canteen hub DC_main (the platform tab's 订餐平台 cell opens it: DashboardTest); its 管理 tab only for canteen managers. */
public class CanteenHubTest extends CanteenManageBase {

	/**
	 * Set by hub(); tests read it only after calling hub.
	 */
	private DC_main dc;

	/** Robolectric's TabActivity makes a TabHost of its own, with no tab widget; this one keeps the layout's. */
	@Implements(TabActivity.class)
	public static class LayoutTabActivity extends ShadowActivityGroup {
	}

	/** Robolectric's tab host, but like a device it selects no tab while it has none (TabActivity selects tab 0 early). */
	@Implements(TabHost.class)
	public static class NoEmptyTabHost extends ShadowTabHost {
		@Override
		@Implementation
		protected void setCurrentTab(int index) {
			// Counts the specs added so far through the shadow's private tabSpecs list and ignores
			// an index past them. So setCurrentTab(0) on an empty host does nothing.
			if (index < ReflectionHelpers.<List<?>>getField(this, "tabSpecs").size()) super.setCurrentTab(index);
		}
	}

	/** The hub as the platform cell starts it, once it knows the user's rights. */
	private ShadowTabHost hub() throws Exception {
		dc = Robolectric.buildActivity(DC_main.class, new Intent()).setup().get();
		ShadowTabHost tabs = Shadow.extract(dc.getTabHost());
		// Tabs are added after setup returns, so the wait is on a tag appearing.
		waitFor(() -> tabs.getSpecByTag("TOGO") != null);
		return tabs;
	}

	@Test
	@Config(shadows = {LayoutTabActivity.class, NoEmptyTabHost.class})
	public void managerGetsTheManageTab() throws Exception {
		ShadowTabHost tabs = hub();
		// This test signs in no one itself; the manage tab is expected for the session it runs
		// with. DINE is the selected tab even with manage present.
		assertEquals("DINE", dc.getTabHost().getCurrentTabTag());
		Intent manage = shadowOf(tabs.getSpecByTag("manage")).getContentAsIntent();
		assertEquals(DC_Manage_main.class.getName(), manage.getComponent().getClassName());
		// The TOGO tab opens with type 1, the same value that opens the delivery canteen list in
		// MenuTest.
		assertEquals("1", shadowOf(tabs.getSpecByTag("TOGO")).getContentAsIntent().getStringExtra("type"));
	}

	@Test
	@Config(shadows = {LayoutTabActivity.class, NoEmptyTabHost.class})
	public void customersGetNoManageTab() throws Exception {
		signIn("lisi");
		// Signing in as the other user leaves the manage spec absent, while TOGO still appears,
		// since hub waits for it.
		assertNull(hub().getSpecByTag("manage"));
	}
}
