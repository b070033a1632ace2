/*
 * Checks the entry gate of the 公寓 menu: zhangsan gets the menu and can go on to 学生查询, while lisi
 * is turned away with a toast.
 */
package com.bravara.dormitory;

import com.bravara.gongyu.Activity_XSCX;
import com.bravara.gongyu.Activity_gongyu;
import com.bravara.utils.Loading;
import com.example.fragmenttabhost_njlg.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class GongyuEntryTest extends DormitoryTest {

	@Test
	public void dormManagerEntersTheMenu() throws Exception {
		signIn("zhangsan");
		Activity_gongyu menu = Robolectric.buildActivity(Activity_gongyu.class).setup().get();
		// The wait ends once the shared Loading dialog is gone; the menu must still be open at
		// that point.
		waitFor(() -> !Loading.getDiaObject().isShowing());
		assertFalse(menu.isFinishing());
		menu.findViewById(R.id.xueshengchaxun).performClick();
		// xueshengchaxun starts the student search screen.
		assertEquals(Activity_XSCX.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void otherUserIsTurnedAway() throws Exception {
		signIn("lisi");
		Activity_gongyu menu = Robolectric.buildActivity(Activity_gongyu.class).setup().get();
		waitFor(() -> menu.isFinishing());
		assertEquals("没有权限进入", ShadowToast.getTextOfLatestToast());
	}
}
