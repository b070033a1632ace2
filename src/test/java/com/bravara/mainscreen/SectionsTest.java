/*
 * Checks that the main screen's sections follow the login state. Before sign-in, only the public
 * module key is in prefs and the restricted views stay hidden. After signIn and a pause/resume of
 * the same activity, the module keys appear and the tabs show their views. Logout takes both away
 * again. The assertions run on one activity instance throughout, so they check that the screen
 * refreshes in place.
 */
package com.bravara.mainscreen;

import android.content.Intent;

import com.bravara.main.YDHQ_Main;
import com.example.fragmenttabhost_njlg.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SectionsTest extends MainScreenBase {

	@Test
	public void theUsersModulesShowTheirSectionsAfterLogin() throws Exception {
		// The controller is kept, not just the activity, because the test later pauses and resumes
		// it to trigger a reload.
		ActivityController<YDHQ_Main> c = main(new Intent());
		YDHQ_Main main = c.get();
		// 未登录：只有公开的模块
		assertEquals("0", prefs().getString("ershoushichang", ""));
		assertFalse(prefs().contains("baoxiu"));
		tab(main, 1);
		assertFalse(shown(main, R.id.baoxiu));
		assertFalse(shown(main, R.id.fuwujiandu));

		signIn("zhangsan"); // 如同从登录页返回
		// Signing in alone changes nothing on screen; the waitFor below only passes once the
		// resumed activity has fetched and stored the signed-in user's modules.
		c.pause().resume();
		// Only baoxiu is polled, and the other keys are read straight after it, so this relies on
		// all module keys being written in the same step.
		waitFor(() -> "3".equals(prefs().getString("baoxiu", "")));
		assertEquals("4", prefs().getString("fuwujiandu", ""));
		assertEquals("6", prefs().getString("panduan", ""));
		assertEquals("8", prefs().getString("dingshui", ""));
		tab(main, 2);
		assertTrue(shown(main, R.id.baoxiu));
		assertTrue(shown(main, R.id.dingcan));
		tab(main, 1);
		assertTrue(shown(main, R.id.baoxiu));
		assertTrue(shown(main, R.id.fuwujiandu));
		assertTrue(shown(main, R.id.dingshui));
	}

	@Test
	public void logoutReturnsTheTabsToTheLoggedOutState() throws Exception {
		YDHQ_Main main = mainSignedIn().get();
		tab(main, 2);
		assertTrue(shown(main, R.id.ll_logined));
		main.findViewById(R.id.tv_wode_logout).performClick();
		// The logout click asks for confirmation; until confirm() answers it, loginState and MID
		// stay in prefs.
		confirm();
		assertFalse(prefs().contains("loginState"));
		assertFalse(prefs().contains("MID"));
		// The switch to the logged-out view and the removal of the module keys can land after the
		// click, so both conditions are polled together.
		waitFor(() -> shown(main, R.id.ll_notlogin) && !prefs().contains("baoxiu"));
		tab(main, 1);
		assertFalse(shown(main, R.id.baoxiu));
		assertFalse(shown(main, R.id.pingtai_wxsl_count));
	}
}
